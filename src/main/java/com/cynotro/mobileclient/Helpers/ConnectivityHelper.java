/*
 * Checks the device's active network through ConnectivityManager: whether it is connected and
 * available, and whether it is a mobile link older than UMTS. A null context or no active network
 * counts as not connected.
 */
package com.cynotro.mobileclient.Helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConnectivityHelper {

	public static boolean isConnected(Context context) {
		boolean isConnected = false;
		NetworkInfo info = getNetworkInfo(context);
		isConnected = (info == null) ? false : info.isConnected() && info.isAvailable();

		return isConnected;
	}

	private static NetworkInfo getNetworkInfo(Context context) {
		NetworkInfo networkInfo = null;
		if (context != null) {
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = conMgr.getActiveNetworkInfo();
		}
		return networkInfo;
	}

	public static boolean is2G(Context inContext) {
		if(isConnected(inContext)){
			if (getNetworkInfo(inContext).getType() == ConnectivityManager.TYPE_MOBILE) {
				// Subtype codes below NETWORK_TYPE_UMTS, such as GPRS or EDGE, count as 2G.
				// Non-mobile networks return false.
				return getNetworkInfo(inContext).getSubtype() < TelephonyManager.NETWORK_TYPE_UMTS;
			}
		}
		return false;
	}

}
