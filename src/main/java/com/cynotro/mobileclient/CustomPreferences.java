/*
 * Shows the settings screen from R.xml.settings and keeps it in step with the default
 * SharedPreferences, while static and instance helpers let other code read the same keys. onCreate
 * loads the screen, drops the developer-only categories outside dev builds and wires the
 * change-password entry to a web view whose results come back through ResultReceiverCustom.
 * onStart caches the store in mPrefs, which onResume, onPause and onDestroy then use, so they rely
 * on onStart having run first. While the screen is resumed, a change listener reacts to language,
 * QA, manual IP and staging keys, and the logout timer is stopped.
 */
package com.cynotro.mobileclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cynotro.mobileclient.Helpers.EventWebView.EventWebViewShower;
import com.cynotro.mobileclient.Helpers.EventWebView.WebResultReceiverActions;
import com.cynotro.mobileclient.Helpers.GoogleAnalyticsHelper;
import com.cynotro.mobileclient.Helpers.LanguageHelper;
import com.cynotro.mobileclient.Helpers.PushIoManagerHelper;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.Singletons.SecurePreferences;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.managers.ETCommonManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPreferences extends PreferenceActivity 
{
	private static final String STAGING_CATEGORY 				= "StagingProductionCategory";
	private static final String IS_STAGING_ENVIROMENT_KEY 		= "StagingProductionEnv";
	private static final String IS_QA_ENVIROMENT_KEY = "QaEvironment";
	private static final String MANUAL_IP_CATEGORY_KEY = "manualIpCategory";
	public static final String MANUAL_IP_ADDRESS_FIELD_KEY = "ManualIpAddress";
	public static final String IS_MANUAL_IP_ENABLED_FIELD_KEY = "IsManualIpEnabled";
	
	
	private static final String PREFS_LANGAUGE_FIELD_KEY = "prefsLanguage";
	private static final String SHOW_NEW_TRADES_FEILD_KEY = "autoShowNewTrade";
	private static final String SHOW_TOAST_NOTIFICATIONS_FEILD_KEY = "ShowNotifications";
	private static final String PROMOTE_NOTIFICATION_FIELD_KEY = "notificaionsPromote";
	
	private static final String EXTRA_LANGUAGE_CHANGED = "ExtraLangaugeChanged";
	
	
	private CheckBoxPreference mIsManualIPEnabled;
	private EditTextPreference manualIpEditText;
	
	private SharedPreferences mPrefs;
	
	private CheckBoxPreference mStagingProductionEnv;

	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
	
	/**
	 * Static so code without this activity can read the flag; false until the staging checkbox has
	 * been stored.
	 */
	public static boolean isStagingEnvEnabled(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_STAGING_ENVIROMENT_KEY, false);
	}
	
	public static boolean isQAEnabled(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IS_QA_ENVIROMENT_KEY, false);
	}

	/**
	 * Returns the stored manual address when its flag is on, which can be an empty string if none
	 * was typed; otherwise the QA address for the current real or demo mode.
	 */
	public static String getQALoginIp(Context context){
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		
		if (preferences.getBoolean(IS_MANUAL_IP_ENABLED_FIELD_KEY, false)) {
			return  preferences.getString(MANUAL_IP_ADDRESS_FIELD_KEY, "");
		}	
		
		return  Definitions.getQaLoginAddress(AppConfig.isReal);
	}
	/**
	 * A null context gives true, the same default used for an unset key, so new trades show unless
	 * turned off.
	 */
	public static boolean IsAutoShowNewTrades(Context context)
	{
		boolean bResult = true;
		if (context != null)
		{
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context); 
				bResult = settings.getBoolean(SHOW_NEW_TRADES_FEILD_KEY, true);
		}
		
		return bResult;
	}
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.pref_screen));
		
		mGaInstance = GoogleAnalytics.getInstance(getApplicationContext());
		mGaTracker = mGaInstance.getTracker("UA-XXXXXXX-X"); 		
		
		// The language is re-applied only when the saved state carries EXTRA_LANGUAGE_CHANGED; a
		// fresh start skips this.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(EXTRA_LANGUAGE_CHANGED)) {
				LanguageHelper.getInstance().setLanguage(this);
			}
		}
		
		GoogleAnalyticsHelper.sendView("settings",mGaTracker);
		
		// Must run before every findPreference below, since those return null until the screen is
		// inflated.
		addPreferencesFromResource(R.xml.settings);
		
		// Both lookups happen before the manual IP category is removed, after which findPreference
		// on the screen no longer finds them; onStart uses mIsManualIPEnabled in every build.
		manualIpEditText = (EditTextPreference)getPreferenceScreen().findPreference(MANUAL_IP_ADDRESS_FIELD_KEY);
		mIsManualIPEnabled = (CheckBoxPreference)getPreferenceScreen().findPreference(IS_MANUAL_IP_ENABLED_FIELD_KEY);
		
		if (!AppConfig.isDev) {
			getPreferenceScreen().removePreference(getPreferenceScreen().findPreference(MANUAL_IP_CATEGORY_KEY));
		}
		
		// Looked up before the staging category is removed for the same reason; onStart sets its
		// checked state unconditionally.
		mStagingProductionEnv = (CheckBoxPreference)getPreferenceScreen().findPreference(IS_STAGING_ENVIROMENT_KEY);
		
		if(!AppConfig.isDev)
			getPreferenceScreen().removePreference(getPreferenceScreen().findPreference(STAGING_CATEGORY));
		
		// The summary shows the stored language, defaulting to en when nothing is stored.
		String lang = getLanguageCode(getBaseContext());
		setLanguageSummary(lang);
		
		// The screen resource must contain this key, or p is null here. The click opens a web view
		// on the change-password URL from DataHolder, and the Handler created on the UI thread
		// delivers its results to ResultReceiverCustom.
		Preference p = findPreference("changePAssword");
		p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
	 			EventWebViewShower.ShowWebView(CustomPreferences.this, new ResultReceiverCustom(new Handler()), DataHolder.getString("CHANGE_PASSWORD_URL", ETDefinitions.CHANGE_PASSWORD_URL()), false);
				return true;

			}
		});
		
	}	
	@Override
	protected void onStart() {
	
	    super.onStart();
	   
		// mPrefs is first set here; onResume, onPause and onDestroy dereference it, relying on
		// onStart running before them.
		mPrefs = getPreferenceScreen().getSharedPreferences();
		
		 // The manual IP checkbox is usable only while the QA flag is on, the same rule the change
		 // listener applies.
		 mIsManualIPEnabled.setEnabled(mPrefs.getBoolean(IS_QA_ENVIROMENT_KEY, false));			
		 mStagingProductionEnv.setChecked(mPrefs.getBoolean(IS_STAGING_ENVIROMENT_KEY, false));	
	}
	
	@Override
	protected void onResume() {
		// The logout timer is stopped while this screen is resumed and started again in onPause.
		ETCommonManager.INSTANCE.KillLogoutTimer();
		super.onResume();
		// Registered here and unregistered in onPause so changes are handled only while resumed;
		// kept in a field because SharedPreferences holds its listeners weakly.
		mPrefs.registerOnSharedPreferenceChangeListener(spChanged);	
		PushIoManagerHelper pm = new PushIoManagerHelper(this);
		
		// On each resume the promote checkbox is overwritten with the push registration state, so
		// it shows registration rather than the last stored tap.
		SharedPreferences.Editor edit = mPrefs.edit();

		if (pm.IsRegisteredToPromote()) {
			edit.putBoolean(PROMOTE_NOTIFICATION_FIELD_KEY, true);
		}
		else
		{
			edit.putBoolean(PROMOTE_NOTIFICATION_FIELD_KEY, false);
		}
		
		edit.commit();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		ETCommonManager.INSTANCE.StartLogoutTimer();

		mPrefs.unregisterOnSharedPreferenceChangeListener(spChanged);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears the manual IP flag when no address was stored, so getQALoginIp then returns the
		// QA address instead of an empty one.
		if (TextUtils.isEmpty(mPrefs.getString(MANUAL_IP_ADDRESS_FIELD_KEY, ""))) {
			mPrefs.edit().putBoolean(IS_MANUAL_IP_ENABLED_FIELD_KEY, false).commit();
		}
	}
	
	/**
	 * Runs for each changed key; each if is independent, and a key matching none is ignored.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener spChanged = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,String key) 
		{
			// A code of -1 from getEtorolanguageCode means no numeric mapping, so only the string
			// stays stored; the language is reset either way. setLanguageCode writes the same
			// string back, which SharedPreferences does not report again because the value is
			// unchanged.
			if (key.equalsIgnoreCase(PREFS_LANGAUGE_FIELD_KEY)) 
			{
				String lang = prefs.getString(key, "en");
				setLanguageSummary(lang);
				
				int cynotroLangCode = LanguageHelper.getInstance().getEtorolanguageCode(lang);
				if (cynotroLangCode!=-1) {
					setLanguageCode(getApplicationContext(), lang, cynotroLangCode);	
				}
				
				
				LanguageHelper.getInstance().setLanguageAndReset(CustomPreferences.this);
			}
			
			// Besides enabling the manual IP checkbox, this sets the global AppConfig.isQA, so the
			// flag follows the checkbox without a restart.
			if (key.equals(IS_QA_ENVIROMENT_KEY)) {
				
				boolean isQAEnv = prefs.getBoolean(IS_QA_ENVIROMENT_KEY,false);
				mIsManualIPEnabled.setEnabled(isQAEnv);		
				
				AppConfig.isQA = isQAEnv;
			}
			
			if (key.equals(IS_MANUAL_IP_ENABLED_FIELD_KEY)) {
				
				boolean isQAEnv = prefs.getBoolean(IS_MANUAL_IP_ENABLED_FIELD_KEY, false);
				manualIpEditText.setEnabled(isQAEnv);
			}
			
			// The checkbox state, not prefs, chooses staging or production, and that state is then
			// written back under the same key.
			if (key.equals(IS_STAGING_ENVIROMENT_KEY)) {
				if (mStagingProductionEnv.isChecked()) {
					ETDefinitions.setStagingEnvInSettings();
				}else {
					ETDefinitions.setProductionEnvInSettings();
				}
		
				prefs.edit().putBoolean(IS_STAGING_ENVIROMENT_KEY, mStagingProductionEnv.isChecked()).commit();
				
			}
		}		
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_OK on this activity, or on its parent when it has one, and finishes;
		// the event still goes on to super.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if (getParent() == null) {
				setResult(Activity.RESULT_OK);
			} else{
				getParent().setResult(Activity.RESULT_OK);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Entry 0 of the language list is the fallback, so the list must be non-empty. Example: an
	 * empty lang, or a value absent from the list's values, shows entry 0; a matching value shows
	 * its display entry.
	 */
	private void setLanguageSummary(String lang) {
		ListPreference langPrefs = (ListPreference) getPreferenceScreen().findPreference(PREFS_LANGAUGE_FIELD_KEY);
		String defaultLangauge = String.valueOf(langPrefs.getEntries()[0]);
		
		if (TextUtils.isEmpty(lang)) {
			langPrefs.setSummary(String.format(getBaseContext().getString(R.string.settings_language_summary,defaultLangauge)));
		}
		else {
			int index =langPrefs.findIndexOfValue(lang);
			
			if (index !=-1) {
				lang = String.valueOf(langPrefs.getEntries()[index]);
			}
			else {
				lang = defaultLangauge;
			}
		
			langPrefs.setSummary(String.format(getBaseContext().getString(R.string.settings_language_summary,lang)));
				
		}
	}
	
	/**
	 * A null context falls back to this activity's base context, so the instance helpers accept
	 * null.
	 */
	private SharedPreferences getPrefs(Context context)
	{
		if(context == null)
		{
			context = getBaseContext();
		}
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * These mode getters return fixed answers and ignore both context and stored values.
	 */
	public boolean IsSwpieMode(Context context)
	{
		return true;
	}
	
	public boolean IsAdvancedRateGraphics(Context context)
	{
	    return false;
	}

	public boolean IsInstrumentIconEnabled(Context context)
	{		
		return false;
	}
	
	
	/**
	 * Stores the string code under the same key as the language list and the numeric code beside
	 * it; getLanguageCode and geteToroLanguageCode read them back with defaults en and 1.
	 */
	public void setLanguageCode(Context context,String langugeCode,int cynotroLanguageCode)
	{
		SharedPreferences settings = getPrefs(context);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("prefsLanguage", langugeCode);
		edit.putInt("cynoTroLanguageCode", cynotroLanguageCode);
		edit.commit();
	}
	
	public String getLanguageCode(Context context)
	{
		SharedPreferences settings = getPrefs(context);
		return settings.getString("prefsLanguage", "en");
	}
	
	/**
	 * Same key as getLanguageCode but returns null when unset, so callers can tell no choice apart
	 * from English.
	 */
	public String getLanguageCodeWithNull(Context context)
	{
		SharedPreferences settings = getPrefs(context);
		return settings.getString("prefsLanguage", null);
	}
	
	public int geteToroLanguageCode(Context context)
	{
		SharedPreferences settings = getPrefs(context);
		return settings.getInt("cynoTroLanguageCode", 1);
	}
	
	/**
	 * Real and demo keep separate stored codes; AppConfig.isReal at call time picks the key, so a
	 * read after switching mode sees the other mode's value, default 1.
	 */
	public int geteToroServerCurrentLanguageCode(Context context) {
		if (AppConfig.isReal) {
			SharedPreferences settings = getPrefs(context);
			return settings.getInt("RealCynotroServersCurrentLanguageCode", 1);
		}
		else {
			SharedPreferences settings = getPrefs(context);
			return settings.getInt("DemoCynotroServersCurrentLanguageCode", 1);
		}
	}
	
	/**
	 * Writes to the key for the current mode; commit blocks until the value is saved.
	 */
	public void seteToroServerCurrentLanguageCode(Context context,int languageCode) {
		if (AppConfig.isReal) {
			SharedPreferences settings = getPrefs(context);
			SharedPreferences.Editor edit = settings.edit();
			edit.putInt("RealCynotroServersCurrentLanguageCode", languageCode).commit();
		}
		else {
			SharedPreferences settings = getPrefs(context);
			SharedPreferences.Editor edit = settings.edit();
			edit.putInt("DemoCynotroServersCurrentLanguageCode", languageCode).commit();
		}
		
	}
	
	public boolean IsOneClickMode(Context context)
	{
		return true;
	}
	
	public boolean IsImageMenuEnabled(Context context)
	{	
		return true;
	}
	
	/**
	 * Reads ShowNotifications, false when unset.
	 */
	public boolean IsNoticiationsEnabled(Context context)
	{
		SharedPreferences settings = getPrefs(context);
	    return settings.getBoolean("ShowNotifications", false);
	}
	
	public boolean IsExtendedInfoEnabled(Context context)
	{	
		return true;
	}
	
	public boolean IsKickEnabled(Context context)
	{	
		return true;
	}
	
	public boolean IsTradeGeoEnabled(Context context)
	{	
		return false;
	}
	
	/**
	 * Reads IsSelectIP, false when unset.
	 */
	public boolean IsSelectIP(Context context)
	{	
		SharedPreferences settings = getPrefs(context);
	    return settings.getBoolean("IsSelectIP", false);
	}
	/**
	 * Called after a checkbox has already stored its toggled state, so the reads below see the new
	 * value and report it to analytics as on or off.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,Preference preference)
	{
		if(SHOW_NEW_TRADES_FEILD_KEY.equals(preference.getKey()))
		{
			if(!preferenceScreen.getSharedPreferences().getBoolean(SHOW_NEW_TRADES_FEILD_KEY, true))
			{
				GoogleAnalyticsHelper.sendView("show_new_trade/off", mGaTracker);
			}
			else
			{
				GoogleAnalyticsHelper.sendView("show_new_trade/on", mGaTracker);
			}
		}		
		else if(SHOW_TOAST_NOTIFICATIONS_FEILD_KEY.equals(preference.getKey()))
		{
			if(!preferenceScreen.getSharedPreferences().getBoolean(SHOW_TOAST_NOTIFICATIONS_FEILD_KEY, true))
			{
				GoogleAnalyticsHelper.sendView("toast_notifications/off", mGaTracker);
			}
			else
			{
				GoogleAnalyticsHelper.sendView("toast_notifications/on", mGaTracker);
			}
		}
		else if(preference.getKey().equalsIgnoreCase(PROMOTE_NOTIFICATION_FIELD_KEY))
		{
			PushIoManagerHelper pm = new PushIoManagerHelper(this);

			if (preferenceScreen.getSharedPreferences().getBoolean(PROMOTE_NOTIFICATION_FIELD_KEY, true) && !pm.IsRegisteredToPromote()) {
				pm.RegisterToPromoteCategory();
			}
			else if (pm.IsRegisteredToPromote())
			{
				pm.UnRegisterFromPromoteCategory();
			}
			

		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	/**
	 * Only RESULT_WEB_RESULT_RECIVED is acted on; the load success and error codes are received
	 * and ignored.
	 */
	public class ResultReceiverCustom extends ResultReceiver {

		public ResultReceiverCustom (Handler handler) {
			super(handler);
		}
		
		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			if (resultCode == WebResultReceiverActions.RESULT_WEB_LOAD_SUCCESS) {
			}
			else if (resultCode == WebResultReceiverActions.RESULT_WEB_LOAD_ERR) {
			}
			else if (resultCode == WebResultReceiverActions.RESULT_WEB_RESULT_RECIVED) {
				
					// Expects a JSON string under result carrying an eventName field.
					if (resultData != null && resultData.get("result")!=null) {
						
						try {
							JSONObject eventObj = new JSONObject(resultData.getString("result"));
							
							if (eventObj != null) {
								try {
									// getString throws JSONException when eventName is absent,
									// which the catch below handles.
									if(eventObj.getString("eventName")!=null)
									{
										if(eventObj.getString("eventName").equalsIgnoreCase("changePassword.changePasswordSuccess"))
										{
											// The kept password is the old one now; the next log in keeps the new one.
											// The account has one password for both modes, so the other mode's goes too
											// where it keeps the same user.
											SecurePreferences prefs = SecurePreferences.getInstance(CustomPreferences.this);
											prefs.remove(AppConfig.isReal ? Utils.REAL_S_PASSWORD : Utils.DEMO_S_PASS);
											if (AppConfig.mUserName != null && AppConfig.mUserName.equals(prefs.getString(AppConfig.isReal ? Utils.DEMO_S_USERNAME : Utils.REAL_S_USERNAME)))
												prefs.remove(AppConfig.isReal ? Utils.DEMO_S_PASS : Utils.REAL_S_PASSWORD);
											// runOnUiThread puts the toast on the UI thread
											// whichever thread delivers the result.
											CustomPreferences.this.runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													Toast.makeText(getApplicationContext(), getString(R.string.change_pass_successs), Toast.LENGTH_SHORT).show();
												}
											});
										}
									}
								} catch (JSONException e) {
									// JSON and other errors are only printed; no message is shown
									// to the user.
									e.printStackTrace();
								}
						      }
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}
		}
		
	}
}
