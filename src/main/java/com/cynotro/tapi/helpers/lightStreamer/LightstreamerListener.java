package com.cynotro.tapi.helpers.lightStreamer;

import com.lightstreamer.ls_client.UpdateInfo;

/**
 * Connection and subscription events for a Lightstreamer client.
 */
public interface LightstreamerListener
{
	public void onLostUpdate(int instrumentId,int length, String instrumentName,int lost);
	public void onReconnectRequest(int applicationIdentifier);

	public void onItemRateUpdate(int instrumentId, int length, String instrumentName,	
			UpdateInfo updateInfo);
	
	/**
	 * The status is an int code.
	 */
	void onStatusChange(int applicationIdentifier, int status, String message);
	void onItemUpdate(int instrumentId, int length, String instrumentName,	UpdateInfo updateInfo);

}
