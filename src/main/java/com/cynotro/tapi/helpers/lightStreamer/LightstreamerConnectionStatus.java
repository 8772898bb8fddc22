/*
 * Connection states as int codes from 0 to 8, compared against the status value passed to
 * onStatusChange.
 */
package com.cynotro.tapi.helpers.lightStreamer;

public class LightstreamerConnectionStatus
{
	public static final int DISCONNECTED = 0;
	public static final int CONNECTING = 1;
	public static final int CONNECTED = 2;
	public static final int STREAMING = 3;
	public static final int POLLING = 4;
	public static final int STALLED = 5;
	public static final int ERROR = 6;
	public static final int CONNECTION_ERROR = 7;
	public static final int SERVER_ERROR = 8;
	public static final int BEFORE_LOGIN_SERVER_ERROR = 8;
}
