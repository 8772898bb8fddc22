/*
 * Callbacks for connection status, item updates, lost updates and reconnect requests; each
 * receives a phase value.
 */
package com.cynotro.tapi.helpers.lightStreamer;

import com.lightstreamer.ls_client.UpdateInfo;

public interface LightstreamerListener
{
	public void onLostUpdate(int phase,int itemPos, String itemName,int lostUpdates);
	public void onReconnectRequest(int phase);

	public void onItemRateUpdate(int phase, int itemPos, String itemName,	
			UpdateInfo updateInfo);
	
	void onStatusChange(int phase, int status, String message);
	void onItemUpdate(int phase, int itemPos, String itemName,	UpdateInfo updateInfo);

}
