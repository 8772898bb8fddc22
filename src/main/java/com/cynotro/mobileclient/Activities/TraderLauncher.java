/*
 * Entry screen that decides where the app goes on launch, and finishes itself on every path. A
 * logged-in user goes straight to MainFragmentActivity, with any INSTRUMENT_ID extra passed along.
 * Otherwise tracking starts, old plain preferences move once into SecurePreferences, and the
 * launching extras decide between an automatic Login and a plain Login screen.
 */
package com.cynotro.mobileclient.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cynotro.mobileclient.CustomPreferences;
import com.cynotro.mobileclient.Helpers.AppsFlyerHelper;
import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.Helpers.GoogleAnalyticsHelper;
import com.cynotro.mobileclient.Helpers.MobileAppTrackerHelper;
import com.cynotro.mobileclient.Helpers.Safe;
import com.cynotro.mobileclient.Singletons.CachedParams;
import com.cynotro.mobileclient.Singletons.SecurePreferences;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.mobileclient.cynoTroApp;
import com.cynotro.tapi.managers.ETCommonManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.Locale;

public class TraderLauncher extends Activity
	{

		private GoogleAnalytics	mGaInstance;
		private Tracker			mGaTracker;
		private SharedPreferences	mPrefs;
		private CachedParams		mCache	= CachedParams.getInstance();
		private boolean			autologin;

		@Override
		protected void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				// Saves the device language only when no language code is stored yet; any failure
				// is ignored and launch continues.
				try
					{
						CustomPreferences p = new CustomPreferences();
						String langauge = p.getLanguageCodeWithNull(this);
						if (langauge == null)
							{
								p.setLanguageCode(this, Locale.getDefault().getLanguage(), 1);
							}
					}
				catch (Throwable e)
					{
					}

				if (ETCommonManager.INSTANCE.IsLoggedIn())
					{
						Intent loginIntent = new Intent(this, MainFragmentActivity.class);
						// -1 marks no redirect; the extra is removed from the launching intent
						// once it has been read.
						int redirectInstId = -1;

						if (getIntent() != null)
							{
								Bundle extras = getIntent().getExtras();
								if (extras != null && extras.containsKey("INSTRUMENT_ID"))
									{
										redirectInstId = extras.getInt("INSTRUMENT_ID");
										getIntent().removeExtra("INSTRUMENT_ID");
									}

							}

						if (redirectInstId != -1)
							{
								loginIntent.putExtra("INSTRUMENT_ID", redirectInstId);
							}

						// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainFragmentActivity to the
						// front and closes the activities above it in the task.
						loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(loginIntent);
						finish();
					}
				else
					{

						AppsFlyerHelper.SendTrackingSession(getApplicationContext());

						BugSenseHelper.initAndStartSession(getApplicationContext());

						mPrefs = getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE);

						// The migration runs only while the sec flag is unset; saveTosPrefs sets
						// it.
						if (!mPrefs.getBoolean("sec", false))
							{
								saveTosPrefs("REAL_PASSWORD", "REAL_USERNAME", "DEMO_USERNAME", "DEMO_PASS", "LastKnownCid");
							}
						mGaInstance = GoogleAnalytics.getInstance(getApplicationContext());
						mGaTracker = mGaInstance.getTracker("UA-00000000-0");
						GoogleAnalyticsHelper.setCampainData(getIntent().getData(), mGaTracker);

						commitToMobileTracker();

						if (preformAutoLogin())
							{
								finish();
							}
						else
							{
								startActivity(new Intent(TraderLauncher.this, Login.class));
								finish();
							}
					}
			}

		/**
		 * Moves the given values from the plain prefs into the secure prefs.
		 * 
		 * @param args
		 *            the pref keys to move
		 */
		private void saveTosPrefs(String... args)
			{
				SecurePreferences sPrefs = SecurePreferences.getInstance(getApplicationContext());
				String value = "";
				for (String withoutsec : args)
					{
						if (withoutsec.equalsIgnoreCase("LastKnownCid"))
							{
								// LastKnownCid is stored as an int, where 0 means absent; the
								// other keys are strings, where empty means absent. Only present
								// values are written to the secure store and then removed from the
								// plain prefs, and each removal is committed on its own.
								int res = mPrefs.getInt(withoutsec, 0);
								if (res == 0)
									{
										value = "";
									}
								else
									{
										value = String.valueOf(res);
									}
							}
						else
							{
								value = mPrefs.getString(withoutsec, "");
							}
						if (!TextUtils.isEmpty(value))
							{
								sPrefs.put(withoutsec, value);
								mPrefs.edit().remove(withoutsec).commit();
							}

					}
				// Set after the loop even when no key had a value, so the migration is not tried
				// again.
				mPrefs.edit().putBoolean("sec", true).commit();

			}

		@Override
		protected void onResume()
			{
				super.onResume();
				ETCommonManager.INSTANCE.KillLogoutTimer();
			}

		@Override
		protected void onPause()
			{
				super.onPause();
				ETCommonManager.INSTANCE.StartLogoutTimer();
			}

		private void commitToMobileTracker()
			{
				// Install tracking is sent once; the hasInstalledBefore flag stops it on later
				// launches.
				if (!mPrefs.getBoolean("hasInstalledBefore", false))
					{
						MobileAppTrackerHelper.trackInstall((cynoTroApp) getApplicationContext());
						mPrefs.edit().putBoolean("hasInstalledBefore", true).commit();
					}
			}

		/**
		 * Auto-login needs both the UN and IS_REAL_MODE extras; it then sets AppConfig.isReal from
		 * the flag and passes the whole bundle to Login. The bundle is stored in CachedParams
		 * whether or not auto-login happens, and true is returned only when Login was started
		 * here.
		 */
		private boolean preformAutoLogin()
			{
				Bundle bundle = getIntent().getExtras();
				mCache.m_StartUpBundle = bundle;// mark it for later use.

				autologin = false;
				if (bundle != null && bundle.containsKey("UN") && bundle.containsKey("IS_REAL_MODE"))
					{
						if (bundle.getBoolean("IS_REAL_MODE"))
							{
								AppConfig.isReal = true;
							}
						else
							{
								AppConfig.isReal = false;
							}
						autologin = true;
						getIntent().removeExtra("IS_REAL_MODE");
						getIntent().removeExtra("UN");
						Intent intent = new Intent(this, Login.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				return autologin;

			}

		@SuppressWarnings("unused")
		private boolean shouldLaunchSitNPlay()
			{
				boolean shouldLaunch = true;
				String tandver = mPrefs.getString("TandCShownVer", "");

				float ftandver = Safe.parseFloat(tandver);

				if (ftandver <= 20.118 && ftandver > 1f)
					{
						if (!autologin)
							{

								mPrefs.edit().putBoolean("LoggedInOnce", true).commit();
								String[] files = getCacheDir().list();
								for (String file : files)
									{
										Log.e("Cache", "" + file);
									}
							}
					}

				boolean was_ever_loggedin = mPrefs.getBoolean("LoggedInOnce", false);
				if (was_ever_loggedin)
					{
						shouldLaunch = false;
					}
				else
					{
						if (autologin)
							{
								shouldLaunch = false;
							}

					}
				return shouldLaunch;

			}
	}
