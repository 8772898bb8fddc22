/*
 * Records install, update and named events on the MobileAppTracker instance that the application
 * object returns from getState. Only the registration and login-lead events carry extra data: an
 * item made of the encrypted CID joined by @!@ to a campaign id from shared preferences, with
 * value 0 and quantity 1. Every other event name is tracked by name alone.
 */
package com.cynotro.mobileclient.Helpers;

import android.content.Context;

import com.cynotro.mobileclient.Singletons.RemoteParameters;
import com.cynotro.mobileclient.cynoTroApp;
import com.mobileapptracker.MobileAppTracker;

import java.util.HashMap;
import java.util.Map;

public class MobileAppTrackerHelper
{
	public static final String FIRST_SIGNUP = "registration";
	public static final String FIRST_LOGIN = "login-lead";
	public static final String LOGIN_FAILED = "LoginFailed";

	private static final String ITEM_FIELD = "item";
	private static final String QUANTITY_FIELD = "quantity";
	private static final String VALUE_FIELD = "value";


	/**
	 * Takes the CID currently held by the RemoteParameters singleton.
	 */
	public static void setEvent(String eventName, cynoTroApp context)
	{
		setEvent(eventName, context, RemoteParameters.getInstance().m_nCID);
	}

	public static void setEvent(String eventName, cynoTroApp context, int CID)
	{
		MobileAppTracker mobileTracker = context.getState();

		if(eventName.equals(FIRST_LOGIN) || eventName.equals(FIRST_SIGNUP))
		{
			// A stored ga_source is kept only if it parses as an integer; a missing or non-numeric
			// value is replaced by the fixed default. Example: 123 is kept, abc becomes the
			// default.
			String RAFCampaignId = context.getSharedPreferences("CYNOTRO_PREFS",Context.MODE_PRIVATE).getString("ga_source",null);
			String defaultRAFCampaignId = String.valueOf(27879);
			if(RAFCampaignId != null)
			{
				try
				{
					// Parsed only as a check; the original string, not the parsed number, is what
					// gets sent.
					Integer.valueOf(RAFCampaignId);
				}
				catch (NumberFormatException e)
				{
					RAFCampaignId = defaultRAFCampaignId;
				}
			}
			else
				RAFCampaignId = defaultRAFCampaignId;


			String encCid = SimpleEncryption.encrypt(CID);

			Map<String,String> eventInfo = new HashMap<>();
			eventInfo.put(ITEM_FIELD,encCid + "@!@" + RAFCampaignId);
			eventInfo.put(VALUE_FIELD,"0");
			eventInfo.put(QUANTITY_FIELD,"1");

			mobileTracker.trackAction(eventName,eventInfo);
		}
		else // Event with no additional Info
		{
			mobileTracker.trackAction(eventName);
		}
	}


	public static MobileAppTracker getMobileTracker(cynoTroApp context)
	{
		MobileAppTracker mobileTracker = context.getState();
		return mobileTracker;
	}

	public static void trackInstall(cynoTroApp context)
	{
		MobileAppTracker mobileTracker  = context.getState();
		// Debug mode is switched off before every install and update call.
		mobileTracker.setDebugMode(false);
		mobileTracker.trackInstall();

	}

	public static void trackUpdate(cynoTroApp context)
	{
		MobileAppTracker mobileTracker  = context.getState();
		mobileTracker.setDebugMode(false);
		mobileTracker.trackUpdate();
	}
}
