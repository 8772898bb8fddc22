/*
 * Static wrappers around a Google Analytics Tracker that skip the call when no tracker is given.
 * Screen views carry an android/real/ or android/demo/ prefix chosen by AppConfig.isReal.
 */
package com.cynotro.mobileclient.Helpers;

import android.net.Uri;
import android.util.Log;

import com.cynotro.mobileclient.commons.AppConfig;
import com.google.analytics.tracking.android.Tracker;

public class GoogleAnalyticsHelper {

	private static final String TAG = "GoogleAnalyticsHelper";

	public static void sendEvent(String category, String action, String label, Long value, Tracker tracker) {
		if (tracker != null) {
			tracker.sendEvent(category, action, label, value);
		}
	}

	public static void setCampainData(Uri referrer, Tracker tracker) {
		if (referrer != null && tracker != null) {
			// Only the referrer's path is sent as campaign data; a null referrer or tracker is
			// just logged.
			tracker.setCampaign(referrer.getPath());
		} else {
			Log.e(TAG, "did not find a valid referrer");
		}

	}

	public static void sendView(String appScreen, Tracker tracker) {
		String modePrefix = "Unknown";
		try {
			modePrefix = AppConfig.isReal ? "android/real/" : "android/demo/";
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tracker != null) {
			// Example: screen Home in demo mode is sent as android/demo/Home/.
			tracker.sendView(modePrefix + appScreen + "/");
		}
	}

}
