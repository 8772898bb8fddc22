package com.cynotro.mobileclient.Service;

import android.content.Context;
import android.util.Log;

import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.CachedParams;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.Singletons.RemoteParameters;
import com.cynotro.tapi.logs.ETLogActions;
import com.cynotro.tapi.logs.ETLogObject;
import com.cynotro.tapi.logs.ETLogStatus;
import com.cynotro.tapi.managers.ETCommonManager;

/**
 * Platform Operations like: logout etc
 * 
 *
 *
 */
public class PlatformOperations {
	private static final String TAG = "PlatformOperations";
	/**
	 * DO LOGOUT
	 * 
	 * @param context
	 * @return
	 */
	public static synchronized boolean Logout(Context context) {
			// Treated as a full logout: parameters are recycled.
			return Logout(context, false);
	}

	/**
	 * Logout
	 * 1) Stop the manual log sending and log the logout
	 * 2) Recycle the client and remote params unless reconnecting
	 * @param context
	 * @param isReconnect
	 * @return
	 */
	public static synchronized boolean Logout(Context context, boolean isReconnect) {
		CachedParams.getInstance();

		try {
			ETCommonManager.INSTANCE.DontSendLogManual();
			new ETLogObject.Builder(ETLogActions.LOUGOUT, ETLogStatus.OK).send();
			// On reconnect ClientParameters and RemoteParameters survive. A full logout swaps both
			// for fresh instances, and references held elsewhere keep the old data.
			if (!isReconnect) {
				ClientParameters.recycle();
				RemoteParameters.recycle();
			}
			return true;
		} catch (Exception ex) {
			// Context is dereferenced only here, so a null context throws out of the catch.
			Log.e(context.getString(R.string.logout), "Logout failed, perhaps the stream was closed");
			new ETLogObject.Builder(ETLogActions.LOUGOUT, ETLogStatus.CLIENT_EXCEPTION).setStatusDetials(ex.toString()).send();
			return false;
		}
		finally {
			// Runs on success and on failure alike.
			CachedParams.recycle();

		}
	}
}
