/*
 * Watches connectivity broadcasts and reports to one INetWorkState listener whether a data network
 * is up, along with a number that depends on the network type. RegisterListener creates a
 * receiver. On each connectivity broadcast, that receiver recomputes the network and bandwidth
 * fields through isDataConnected and isHighBandwidth, then calls OnNetworkStateChange.
 * UnRegisterListener detaches the receiver from the same context. Both query helpers turn a
 * missing context, a missing service or any exception into false or 0, so the listener always gets
 * a value.
 */
package com.cynotro.tapi.helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class ETNetWorkHelper {

	 public interface INetWorkState
	 {
		 void OnNetworkStateChange(boolean isConnected, int bandwidth);
	 }

	 /**
	  * Last value computed by isHighBandwidth; it is overwritten on every broadcast and never
	  * cleared on unregister.
	  */
	 int bandwidth;
	 boolean network;

	 BroadcastReceiver netWrokListerner = null;
	 public boolean isRegistered(){
		 return isRegistered;
	 }
	 Context appContext;
	 INetWorkState stateListener = null;
	 public ETNetWorkHelper (Context context, INetWorkState netWorkState)
	 {
		 appContext = context;
		 stateListener = netWorkState;
	 }
	/**
	 * Set before the platform register or unregister call runs, so it reflects the last request
	 * made rather than that call's outcome.
	 */
	boolean isRegistered = false;
	 public void  UnRegisterListener(){

		 	if(netWrokListerner != null)
		 	{
		 		try {
					isRegistered = false;
					appContext.unregisterReceiver(netWrokListerner);
				} catch (Exception e) {
					e.printStackTrace();
				}
		 	}
			
	 }
	 
	 public void RegisterListener(){

		 if(appContext != null){
			 // Each call builds a fresh receiver and replaces this field, so UnRegisterListener
			 // can only detach the most recently created one.
			 netWrokListerner = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {

					// The connection check runs before the bandwidth query, and both results are
					// stored before the listener is told.
					network = isDataConnected();
					bandwidth = isHighBandwidth();
					if(stateListener != null){
						stateListener.OnNetworkStateChange(network, bandwidth);
					}

				}
			 };
			
				try {
					isRegistered = true;
					appContext.registerReceiver(netWrokListerner, new IntentFilter(
							ConnectivityManager.CONNECTIVITY_ACTION));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
		 }

	 }	 
	 private boolean isDataConnected() {
	        boolean result = false;
	        if(appContext == null){
		   return false;
	   }
	   try
	   {
	    ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if(cm == null){
		    return false;
	    }
	    if (cm.getActiveNetworkInfo() == null){
	    	return false;
	    }
	    // A network that is still connecting counts as connected here.
	    result = cm.getActiveNetworkInfo().isConnectedOrConnecting();
	    	
	   }
	   catch(Exception e)
	   {
	    return false;
	   }
	    return result;
	}


	/**
	 * The result's meaning depends on the network type. On Wi-Fi it is the link speed from
	 * WifiInfo, which Android reports in Mbps. On mobile it is the TelephonyManager network-type
	 * code, not a speed. For any other type, or no active network, it stays 0.
	 */
	private int isHighBandwidth() {

		Context appContext = this.appContext;
		int result = 0;
		ConnectivityManager connMngr;
		try {
			if (appContext == null) {
				return 0;
			}
			connMngr = (ConnectivityManager) this.appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connMngr == null) {
				return 0;
			}

			NetworkInfo activiNetInfo = connMngr.getActiveNetworkInfo();

			if (activiNetInfo != null
					&& activiNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiMngr = (WifiManager) this.appContext
						.getSystemService(Context.WIFI_SERVICE);
				if (wifiMngr == null) {
					return 0;
				}
				if(wifiMngr.getConnectionInfo() != null)
					result =wifiMngr.getConnectionInfo().getLinkSpeed();

			} else if (activiNetInfo != null && activiNetInfo
					.getType() == ConnectivityManager.TYPE_MOBILE) {
				TelephonyManager teleManager = (TelephonyManager) this.appContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (teleManager == null) {
					return 0;
				}
				// This yields a network-type constant, so a mobile value cannot be compared with a
				// Wi-Fi link speed.
				result = teleManager.getNetworkType();
			}

		} catch (Exception ex) {
			return 0;

		}
		return result;
	}

}
