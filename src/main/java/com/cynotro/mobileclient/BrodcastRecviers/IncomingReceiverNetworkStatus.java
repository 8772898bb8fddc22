/*
 * Decides from a connectivity broadcast whether the network has been lost. Loss is taken from the
 * no-connectivity extra or from an attached NetworkInfo that is disconnected or unavailable. A
 * loss only sends an event through BugSenseHelper; otherwise the reconnect runnable held in the
 * CachedParams singleton is posted to its stored handler.
 */
package com.cynotro.mobileclient.BrodcastRecviers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.Singletons.CachedParams;

public class IncomingReceiverNetworkStatus extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(IncomingReceiverNetworkStatus.class.getSimpleName(), "action: " + intent.getAction());

		boolean lostConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		NetworkInfo mNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

		if(mNetworkInfo != null)
		{
			// A present NetworkInfo that is down can turn a false flag into a loss, but a
			// connected one never clears a true flag.
			if (!mNetworkInfo.isConnected() || !mNetworkInfo.isAvailable())
			{
				lostConnectivity = true;
			}
		}

		// if its mobile connection
		if(mNetworkInfo != null && mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
		{

			// Only logs: subtypes numbered 3 and above count as 3g and up, and nothing else
			// depends on this branch.
			if(mNetworkInfo.getSubtype() >= 3)
			{
				Log.i("Connection", " 3g and up");
			}
			else
			{
				Log.w("Connection", " mobile connection under 3g is not very good.");
			}
		}

		CachedParams cache =  CachedParams.getInstance();

		if (lostConnectivity)
		{
			BugSenseHelper.sendEvent("connection closed, exiting to login screen");			
		}		
		else
		{
			cache = CachedParams.getInstance();
			// With no handler stored, a restored connection triggers nothing here.
			if(cache.m_currenthandler != null)
				cache.m_currenthandler.post (cache.m_Reconnect);
		}
	}
	
}
