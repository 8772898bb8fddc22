/*
 * Static wrappers that forward events and screen views to a Google Analytics Tracker; sendView
 * prefixes the screen name with a path segment chosen by the referrer's funnel id.
 */
package com.quasavik.helpers;

import com.google.analytics.tracking.android.Tracker;
import com.quasavik.commons.ReferrerInfo;

public class SignUpGoogleAnalyticsHelper {
	
	public static void sendEvent(String category, String action, String label, Long value, Tracker tracker){
		// The tracker is used directly, so it must not be null here.
		tracker.sendEvent(category, action, label, value);
	}
	
	/**
	 * Sends a path of the form /Android/Signup/<segment>/<screen>; an unrecognized funnel id gets
	 * the Unknown Caller segment, a null tracker sends nothing, and any exception is printed
	 * rather than thrown.
	 */
	public static void sendView(String appScreen, Tracker tracker){
		try {
			String partnerName;
			int fid = ReferrerInfo.getFunnelID();
			switch(fid) {
			case 42269: //social alerts's FID
				partnerName = "SocialAlerts/";
				break;
			case 45621: //open book's FID
				partnerName = "OpenBook/";
				break;
			case 27879: //trader's FID
				partnerName = "Trader/";
				break;
			default:
				partnerName = "Unknown Caller/";
			}
			if (tracker != null){
				tracker.sendView("/Android/Signup/" + partnerName + appScreen);
			}			
		} catch(Exception exception){
			exception.printStackTrace();
		}
	}
}
