/*
 * Answers connectivity questions from the platform ConnectivityManager's active network, through
 * one eagerly created shared instance. Each call queries the system again, so a result reflects
 * only the moment it was asked.
 */
package com.quasavik.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class SignUpConnectivityHelper {
	
	private static SignUpConnectivityHelper instance = new SignUpConnectivityHelper();
	
	public static SignUpConnectivityHelper getInstance(){
		return instance;
	}
	
	/**
	 * True only when an active network exists and reports both connected and available; with no
	 * active network the result is false.
	 */
	public boolean isConnected(Context context){
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();

		if (networkInfo != null) {

			if (networkInfo.isConnected()) {

				if (networkInfo.isAvailable()) {

					return true;

				}

			}

		}

		return false;
	}
	
	public NetworkInfo getNetworkInfo(Context context){
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// The platform returns null when there is no active network, so callers must check.
		return conMgr.getActiveNetworkInfo();
	}
	
	/**
	 * Any connected non-mobile network counts as not 2G, while a mobile link is rejected when its
	 * subtype matches the test below; a disconnected or missing network gives false.
	 */
	public boolean isNot2G(Context context){
		boolean connected = false;
		
		ConnectivityManager conMgr = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = conMgr.getActiveNetworkInfo();
		
		if(info != null && info.isConnected()){
			connected = true;
			
			if(info.getType() == ConnectivityManager.TYPE_MOBILE){
				int idx = info.getSubtype();
				
				// Mobile subtypes numbered below UMTS, plus CDMA, 1xRTT and iDEN, are treated as 2G.
				if(idx < TelephonyManager.NETWORK_TYPE_UMTS
						|| idx == TelephonyManager.NETWORK_TYPE_CDMA
						|| idx == TelephonyManager.NETWORK_TYPE_1xRTT
						|| idx == TelephonyManager.NETWORK_TYPE_IDEN){
					connected = false;
				}
			}
		}
		
		return connected;
	}
}
