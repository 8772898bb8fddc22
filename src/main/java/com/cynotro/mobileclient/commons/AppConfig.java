/*
 * Keeps process-wide client settings: build flags, mutable static session fields, a lazily opened
 * SharedPreferences store and an eager singleton holding the active Configuration. Every
 * preference helper goes through GetSharedPref, so the first call with a non-null Context opens
 * the store and later calls may pass null. Failures in the helpers are reported through
 * BugSenseHelper and turned into default return values instead of exceptions.
 */
package com.cynotro.mobileclient.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.Singletons.RemoteParameters;
import com.cynotro.mobileclient.commons.configurations.Configuration;

public class AppConfig {
	public static final String APP_NAME="AndroidTrader";
	public  static final boolean isDebug = true;

	public static boolean isDev = false;

	public static boolean isQA = true;

	public static boolean isReal = true;

	/**
	 * Always equal to isDebug, so it is a compile-time constant as well.
	 */
	public static final boolean isCritersizem = isDebug;


	/**
	 * Evaluated once, when the class loads, from the running device's SDK level.
	 */
	public static final boolean SUPPORTS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	public static final boolean IS_MIXPANEL = true;
	public static String mUserName = null;
	public static String mPassword = null;
	public static String mUserEmail  = null;
	private static SharedPreferences mSharedPrefs;
	private static AppConfig mInstance = new AppConfig();
	
	
	
	
	private Configuration mConfigurations = null;

	private AppConfig()
	{
		
	}


	
	/**
	 * Returns false on devices at or below Definitions.getMinimumCasshierAPI(). Otherwise, with a
	 * positive CID it returns true only when the CID's last decimal digit is at most
	 * Definitions.getCashierPrecentConfig(). For example, CID 1234 gives digit 4, so a setting of
	 * 5 yields true and a setting of 3 yields false. With no RemoteParameters, or a CID of 0 or
	 * less, it returns true.
	 */
	public static boolean ismShouldGoToNewCashier() {
		boolean mShouldGoToNewCashier = false;
		if (Build.VERSION.SDK_INT > Definitions.getMinimumCasshierAPI()) {
			RemoteParameters remoteParams = RemoteParameters.getInstance();
			if (remoteParams != null && remoteParams.m_nCID > 0) {
				int cid = remoteParams.m_nCID;
				int precent = Definitions.getCashierPrecentConfig();
				int lastCidDigit = cid % 10;
				if (lastCidDigit <= precent)
					mShouldGoToNewCashier = true;
			} else
				mShouldGoToNewCashier = true;
		}
		return mShouldGoToNewCashier;
	}

	
	public static AppConfig getInstance()
	{
		return mInstance;
	}
	
	/**
	 * Opens the store only while it is still null and ctx is non-null, so a null ctx before the
	 * first initialisation returns null.
	 */
	public static SharedPreferences GetSharedPref(Context ctx)
	{
		SharedPreferences retVal = null;
		try {

			if(mSharedPrefs == null && ctx!=null)
			{
				InitSharedPref(ctx);
			}

			retVal = mSharedPrefs;
		}
		catch(Exception E) {
			   new BugSenseHelper.Builder("AppConfig", "GetSharedPref", E).send();
			   retVal = mSharedPrefs;

		}
		return retVal;
	}
	/**
	 * Synchronized and rechecks null, so concurrent first calls open the store only once, named
	 * after the package and in MODE_PRIVATE.
	 */
	public static synchronized void InitSharedPref(Context ctx) {

		try {
			if(mSharedPrefs == null)
			{
				mSharedPrefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
			}
		}
		catch(Exception E){
			   new BugSenseHelper.Builder("AppConfig", "InitSharedPref", E).send();
		}
	}
	
	/**
	 * An absent key reads as true, so a key counts as first-time until SetKeyFirstTime writes
	 * false. Any failure, including a null store, returns false.
	 */
	public static boolean IsAppsKeyFirstTime(Context ctx,String key)
	{
		boolean retVal = true;
		try {
			retVal = GetSharedPref(ctx).getBoolean(key, true);
		}
		catch(Exception E) {
			   new BugSenseHelper.Builder("AppConfig", "IsAppsKeyFirstTime", E).send();
			   retVal = false;

		}
		return retVal;
	}
	
	public static void SetKeyFirstTime(Context ctx,String key)
	{
		try {
			SharedPreferences mPrefs = GetSharedPref(ctx);
			SharedPreferences.Editor prefsEd = mPrefs.edit();
			prefsEd.putBoolean(key, false);
			prefsEd.commit();
		}
		catch(Exception E) {
			   new BugSenseHelper.Builder("AppConfig", "SetKeyFirstTime", E).send();

		}

	}
	
	public static String GetKeyString(Context ctx,String key)
	{
		String retVal = null;
		try {
			retVal = GetSharedPref(ctx).getString(key,null);
		}
		catch(Exception E) {
			   new BugSenseHelper.Builder("AppConfig", "IsAppsKeyFirstTime", E).send();

		}
		return retVal;
	}
	
	public static void SetKeyString(Context ctx,String key, String value)
	{
		try {
			SharedPreferences mPrefs = GetSharedPref(ctx);
			SharedPreferences.Editor prefsEd = mPrefs.edit();
			prefsEd.putString(key, value);
			prefsEd.commit();
		}
		catch(Exception E) {
			   new BugSenseHelper.Builder("AppConfig", "SetKeyFirstTime", E).send();

		}

	}

	public void setConfiguration (Configuration configuration) {
		mConfigurations = configuration;
	}
	
	public Configuration getConfigurations(){
		return mConfigurations;
	}
	
}
