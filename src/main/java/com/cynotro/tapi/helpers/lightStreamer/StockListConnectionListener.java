package com.cynotro.tapi.helpers.lightStreamer;

import com.cynotro.tapi.helpers.PushConnectorlight;
import com.lightstreamer.ls_client.ConnectionListener;
import com.lightstreamer.ls_client.PushConnException;
import com.lightstreamer.ls_client.PushServerException;

/**
 * Turns the connection events of one LSClient session into LightstreamerConnectionStatus codes
 * for the listener. Events of a session whose phase is no longer current are dropped.
 */
public class StockListConnectionListener implements ConnectionListener
{
	private final LightstreamerListener listener;
	private final int phase;

	public StockListConnectionListener(LightstreamerListener listener, int phase)
	{
		this.listener = listener;
		this.phase = phase;
	}

	private void onStatusChange(int status, String message)
	{
		if (listener != null && PushConnectorlight.checkPhase(phase))
		{
			listener.onStatusChange(phase, status, message);
		}
	}

	@Override
	public void onConnectionEstablished()
	{
		// CONNECTING is not reported; the session start below completes the connection.
	}

	@Override
	public void onSessionStarted(boolean isPolling)
	{
		onStatusChange(LightstreamerConnectionStatus.CONNECTED, null);
	}

	@Override
	public void onNewBytes(long bytes)
	{
	}

	@Override
	public void onDataError(PushServerException e)
	{
	}

	@Override
	public void onActivityWarning(boolean warningOn)
	{
		if (warningOn)
		{
			onStatusChange(LightstreamerConnectionStatus.STALLED, null);
		}
	}

	/**
	 * Follows onEnd or onFailure, which report the cause, or a closeConnection we asked for. The
	 * session is over either way, which DISCONNECTED reports.
	 */
	@Override
	public void onClose()
	{
		onStatusChange(LightstreamerConnectionStatus.DISCONNECTED, "Session closed");
	}

	@Override
	public void onEnd(int cause)
	{
		onStatusChange(LightstreamerConnectionStatus.ERROR, "Session ended by the server, cause " + cause);
	}

	@Override
	public void onFailure(PushServerException e)
	{
		onStatusChange(LightstreamerConnectionStatus.SERVER_ERROR, e != null ? e.getMessage() : null);
	}

	@Override
	public void onFailure(PushConnException e)
	{
		onStatusChange(LightstreamerConnectionStatus.CONNECTION_ERROR, e != null ? e.getMessage() : null);
	}
}
