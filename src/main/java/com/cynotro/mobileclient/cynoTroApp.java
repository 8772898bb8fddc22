package com.cynotro.mobileclient;

import android.app.Application;
import android.content.Context;

import com.cynotro.mobileclient.Helpers.Keys;
import com.cynotro.mobileclient.Helpers.PushIoManagerHelper;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.managers.ETCommonManager;
import com.mobileapptracker.MobileAppTracker;

/**
 * The application: keeps the app context for static callers, starts the trading library and, on the
 * first run, registers the push categories.
 */
public class cynoTroApp extends Application
	{
		private static Context		mAppContext;
		private MobileAppTracker	mTracker;

		@Override
		public void onCreate()
			{
				super.onCreate();
				mAppContext = getApplicationContext();
				// The saved configuration is loaded before ETDefinitions reads it, so the setting
				// decides every address and the environment only gives the defaults.
				DataHolder.mConfiguration = DataHolder.GetConfigurations(this);
				ETDefinitions.initEnvironment(true);
				ETCommonManager.INSTANCE.InitTAPIServices(mAppContext, ETDefinitions.ET_SPLUNK_URL, DataHolder.APP_VAR_FIELD, Definitions.getAppVersion(this),
						DataHolder.APP_NAME_FIELD, AppConfig.APP_NAME, ETDefinitions.CONFIGURATION_URL(), true);
				new PushIoManagerHelper(this).RegisterToAllCategories();
			}

		public static Context getAppContext()
			{
				return mAppContext;
			}

		public synchronized MobileAppTracker getState()
			{
				if (mTracker == null)
					{
						mTracker = new MobileAppTracker(this, Keys.ADVERTISER_ID, Keys.MOBILE_APP_TRACKER_KEY);
					}
				return mTracker;
			}
	}
