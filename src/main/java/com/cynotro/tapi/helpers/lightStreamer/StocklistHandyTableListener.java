/*
 * Forwards the item updates and lost-update counts of one subscribed table to a
 * LightstreamerListener, adding the phase given at construction; snapshot ends and unsubscriptions
 * are ignored.
 */
package com.cynotro.tapi.helpers.lightStreamer;

import com.lightstreamer.ls_client.HandyTableListener;
import com.lightstreamer.ls_client.UpdateInfo;

/**
 * Passes the updates of one subscribed table to the listener, tagged with the phase the table was
 * subscribed in.
 */
public class StocklistHandyTableListener implements HandyTableListener
{
	private final int phase;
	private final LightstreamerListener listener;

	public StocklistHandyTableListener(int phase, LightstreamerListener listener)
	{
		this.phase = phase;
		this.listener = listener;
	}

	@Override
	public void onUpdate(int itemPos, String itemName, UpdateInfo update)
	{
		// With a null listener each update is simply dropped, so the table can be subscribed
		// without one.
		if (listener != null)
		{
			listener.onItemUpdate(phase, itemPos, itemName, update);
		}
	}

	@Override
	public void onSnapshotEnd(int itemPos, String itemName)
	{
	}

	@Override
	public void onRawUpdatesLost(int itemPos, String itemName, int lostUpdates)
	{
		if (listener != null)
		{
			// The count of lost updates for the item is passed on unchanged.
			listener.onLostUpdate(phase, itemPos, itemName, lostUpdates);
		}
	}

	@Override
	public void onUnsubscr(int itemPos, String itemName)
	{
	}

	@Override
	public void onUnsubscrAll()
	{
	}
}
