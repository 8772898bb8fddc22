/*
 * Keeps the app's UI locale and the server's language setting in line with the language code
 * stored in CustomPreferences. Static mappers turn a two-letter code into the language-region
 * form, and getEtorolanguageCode turns it into a 1-based index into SERVER_LANGUAGES. setLanguage
 * applies the stored code to the default Locale and the context resources, and the reset methods
 * then rebuild or relaunch the Activity so its views pick up the change.
 * checkAndNotifyServerForLangaugeUpdates posts the client code when it differs from the last one
 * the server accepted, and records it only after a response containing true.
 */
package com.cynotro.mobileclient.Helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.mobileclient.CustomPreferences;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.RemoteParameters;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.mobileclient.volley.toolbox.MyVolley;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LanguageHelper {

	/**
	 * Created eagerly; the instance keeps no state of its own and reads everything through the
	 * shared CustomPreferences.
	 */
	private static final LanguageHelper mInstance = new LanguageHelper();
	private static final CustomPreferences mPreferences = new CustomPreferences();

	private LanguageHelper() {
	}

	public static LanguageHelper getInstance() {
		return mInstance;
	}

	/**
	 * Maps a two-letter code to its region form, ignoring case; null becomes en-gb, while an
	 * unlisted code such as ko is returned unchanged. Example: DE gives de-de.
	 */
	public static String getLocalDefaultCode(String mLangauge) {
		String Language = mLangauge;
		if (Language != null) {
			if (Language.equalsIgnoreCase("en")) {
				Language = "en-gb";
			} else if (Language.equalsIgnoreCase("de")) {
				Language = "de-de";
			} else if (Language.equalsIgnoreCase("zh")) {
				Language = "zh-cn";
			} else if (Language.equalsIgnoreCase("ru")) {
				Language = "ru-ru";
			} else if (Language.equalsIgnoreCase("es")) {
				Language = "es-es";
			} else if (Language.equalsIgnoreCase("fr")) {
				Language = "fr-fr";
			} else if (Language.equalsIgnoreCase("it")) {
				Language = "it-it";
			} else if (Language.equalsIgnoreCase("ja")) {
				Language = "ja-jp";
			} else if (Language.equalsIgnoreCase("pt")) {
				Language = "pt-pt";
			} else if (Language.equalsIgnoreCase("hu")) {
				Language = "hu-hu";
			} else if (Language.equalsIgnoreCase("ar")) {
				Language = "ar-ar";
			} else if (Language.equalsIgnoreCase("ru")) {
				Language = "ru-ru";
			} else if (Language.equalsIgnoreCase("zh")) {
				Language = "zh-zh";
			}
		} else {
			Language = "en-gb";
		}
		return Language;
	}
	/**
	 * Order matters: getEtorolanguageCode returns the position plus one, so reordering changes the
	 * numbers sent to the server.
	 */
	private static final String[] SERVER_LANGUAGES = { "en", "de", "ar", "zh", "ru", "es", "fr", "it", "ja", "pt", "hu",
			"zh" };

	/**
	 * Same mapping as getLocalDefaultCode, except that an unlisted code also falls back to en-gb,
	 * so the result is always one of the listed forms.
	 */
	public static String getLocalDefaultCodeForServer(String mLangauge) {
		String Language = mLangauge;
		if (Language != null) {
			if (Language.equalsIgnoreCase("en")) {
				Language = "en-gb";
			} else if (Language.equalsIgnoreCase("de")) {
				Language = "de-de";
			} else if (Language.equalsIgnoreCase("zh")) {
				Language = "zh-cn";
			} else if (Language.equalsIgnoreCase("ru")) {
				Language = "ru-ru";
			} else if (Language.equalsIgnoreCase("es")) {
				Language = "es-es";
			} else if (Language.equalsIgnoreCase("fr")) {
				Language = "fr-fr";
			} else if (Language.equalsIgnoreCase("it")) {
				Language = "it-it";
			} else if (Language.equalsIgnoreCase("ja")) {
				Language = "ja-jp";
			} else if (Language.equalsIgnoreCase("pt")) {
				Language = "pt-pt";
			} else if (Language.equalsIgnoreCase("hu")) {
				Language = "hu-hu";
			} else if (Language.equalsIgnoreCase("ar")) {
				Language = "ar-ar";
			} else if (Language.equalsIgnoreCase("ru")) {
				Language = "ru-ru";
			} else if (Language.equalsIgnoreCase("zh")) {
				Language = "zh-zh";
			} else {
				Language = "en-gb";
			}

		} else {
			Language = "en-gb";
		}
		return Language;
	}

	/**
	 * The device-language match runs only while LanguageFirstCheck is unset or true. The stored
	 * language is applied either way, and the result is the matched display name, or an empty
	 * string when the check was skipped.
	 */
	public String setDefaultLocalForDevice(final Activity activity, final SharedPreferences mPrefs) {
		String mLastLocale = "";
		if (mPrefs.getBoolean("LanguageFirstCheck", true)) {
			final String Language = checkIfDefaultLocaleIsTranslated(activity);
			mLastLocale = Language;
		}
		setLanguage(activity);
		return mLastLocale;
	}

	public void setLanguage(Activity activity) {
		setLanguage(activity.getBaseContext());
	}

	/**
	 * Applies the stored language, then recreates or relaunches the Activity so views already
	 * inflated show it.
	 */
	public void setLanguageAndReset(Activity activity) {
		setLanguage(activity.getBaseContext());
		resetScreen(activity);
	}

	public void setLanguageAndReset(Activity activity, int whereToGo) {
		setLanguage(activity.getBaseContext());
		resetScreenAndReturnToScreen(activity, whereToGo);
	}

	/**
	 * Returns the 1-based position of the first case-insensitive match, or -1. Example: en gives
	 * 1, ar gives 3, xx gives -1. A null language throws.
	 */
	public int getEtorolanguageCode(String language) {
		int cynoTroCode = 1;
		boolean isFoundLanguage = false;
		for (int i = 0; i < SERVER_LANGUAGES.length; i++) {
			if (language.equalsIgnoreCase(SERVER_LANGUAGES[i])) {
				isFoundLanguage = true;
				break;
			}
			// Skipped on a match because of the break, so the counter equals the matched index
			// plus one.
			cynoTroCode++;
		}

		if (!isFoundLanguage) {
			return -1;
		}

		return cynoTroCode;
	}

	/**
	 * Does nothing when the stored client and server codes match. Otherwise one POST is queued,
	 * and the server code changes only on a success response, so a failed update is sent again on
	 * the next call.
	 */
	public void checkAndNotifyServerForLangaugeUpdates(final Context context) {

		final int currentClientLanguageCode = mPreferences.geteToroLanguageCode(context);

		final int currentServerLanguageCode = mPreferences.geteToroServerCurrentLanguageCode(context);

		if (currentClientLanguageCode != currentServerLanguageCode) {

			// A POST, so getParams below becomes the form body.
			StringRequest strq = new StringRequest(Request.Method.POST, Definitions.getUpdateUserUrl(), new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					Log.i("ValidResponse", response);
					// Any body containing true counts as success, and the stored server code
					// becomes the value captured when the request was built.
					if (response.contains("true")) {

						Log.i("a", "languge changed");
						new CustomPreferences().seteToroServerCurrentLanguageCode(context, currentClientLanguageCode);

					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {

					// Errors are only logged; the two stored codes stay different.
					Log.i("Error", "e");
				}
			}) {

				@Override
				protected Map<String, String> getParams() {

					Map<String, String> params = new HashMap<String, String>();
					params.put("Username", AppConfig.mUserName);
					params.put("AppName", "AndroidTrader");
					params.put("Ver", Definitions.getAppVersion(context));
					params.put("LanguageID", String.valueOf(currentClientLanguageCode));
					params.put("CID", String.valueOf(RemoteParameters.getInstance().m_nCID));
					// 1 for real mode and 0 for demo.
					params.put("ProviderID", String.valueOf(AppConfig.isReal ? 1 : 0));
					return params;
				}
			};

			// With no queue yet, the request is dropped until a later call.
			if (MyVolley.getRequestQueue() != null) {
				MyVolley.getRequestQueue().add(strq);
			}

		}

	}

	/**
	 * Returns the region form of the stored code, or en-gb when context is null; with a context it
	 * also marks the first language check as done.
	 */
	public String getLanguage(Context context) {
		String Language;
		if (context != null) {
			final SharedPreferences maPreferences = context.getSharedPreferences("CYNOTRO_PREFS",
					Context.MODE_PRIVATE);
			if (maPreferences.getBoolean("LanguageFirstCheck", true)) {
				maPreferences.edit().putBoolean("LanguageFirstCheck", false).commit();
			}
			String mLangauge = mPreferences.getLanguageCode(context);
			Language = getLocalDefaultCode(mLangauge);
		} else {
			Language = getLocalDefaultCode(null);
		}
		return Language;
	}

	public void setLanguage(Context context) {
		SharedPreferences maPreferences = context.getSharedPreferences("CYNOTRO_PREFS",
				Context.MODE_PRIVATE);
		if (maPreferences.getBoolean("LanguageFirstCheck", true)) {
			maPreferences.edit().putBoolean("LanguageFirstCheck", false).commit();
		}
		String mLangauge = mPreferences.getLanguageCode(context);

		// Compares the default Locale's bare language code with the stored string and skips the
		// resource update when they are equal, so repeated calls are cheap.
		if (!Locale.getDefault().getLanguage().equals(mLangauge)) {
			Locale locale = new Locale(mLangauge);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			// Changes Locale.getDefault and this context's resources only; screens already shown
			// keep their text until they are reset.
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		}

	}

	/**
	 * Matches the device language's display name against R.array.Languages unless it equals the
	 * stored code. On a match it stores the code and server id at the same index, applies them and
	 * returns the name; otherwise it returns the first entry. The three resource arrays must stay
	 * parallel.
	 */
	public String checkIfDefaultLocaleIsTranslated(Activity activity) {

		String[] languagesCode = activity.getResources().getStringArray(R.array.Language_code);
		String[] languages = activity.getResources().getStringArray(R.array.Languages);
		int[] cynoTroLanguageCodes = activity.getResources().getIntArray(R.array.cynoTro_language_code);

		String defaultLanguage = Locale.getDefault().getDisplayLanguage();
		CustomPreferences preferences = new CustomPreferences();
		String defaultLocale = preferences.getLanguageCode(activity);
		if (!defaultLocale.equalsIgnoreCase(defaultLanguage)) {
			for (int i = 0; i < languages.length; i++) {
				if (languages[i].equalsIgnoreCase(defaultLanguage)) {

					preferences.setLanguageCode(activity, languagesCode[i], cynoTroLanguageCodes[i]);
					setLanguage(activity);
					return languages[i];
				}
			}
		}
		return languages[0];
	}

	public boolean isDefaultLocaleSupported(Activity activity) {
		String[] languages = activity.getResources().getStringArray(R.array.Languages);
		String defaultLanguage = Locale.getDefault().getDisplayLanguage();
		boolean supported = false;
		// Starts at index 1, so a device language equal to the first entry counts as unsupported.
		for (int i = 1; i < languages.length; i++) {
			if (languages[i].equalsIgnoreCase(defaultLanguage)) {

				supported = true;
				break;
			}
		}
		return supported;
	}

	/**
	 * Honeycomb and later use recreate; older versions finish and relaunch the Activity from its
	 * own Intent with animations suppressed.
	 */
	@SuppressLint("NewApi")
	public void resetScreen(Activity activity) {

		if (activity != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				activity.recreate();
			} else {
				Intent intent = activity.getIntent();
				if (Build.VERSION.SDK_INT >= 5) {
					activity.overridePendingTransition(0, 0);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

				activity.finish();
				activity.startActivity(intent);
			}

		}

	}

	/**
	 * Always relaunches through the Intent, whatever the API level, and adds returnToPage so the
	 * restarted screen receives whereToGo.
	 */
	@SuppressLint("NewApi")
	public void resetScreenAndReturnToScreen(Activity activity, int whereToGo) {

		if (activity != null) {

			Intent intent = activity.getIntent();
			if (Build.VERSION.SDK_INT >= 5) {
				activity.overridePendingTransition(0, 0);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("returnToPage", whereToGo);
			activity.finish();
			activity.startActivity(intent);

		}

	}

	/**
	 * FragmentActivity variant of resetScreen; on older versions it suppresses the transition both
	 * before and after finish.
	 */
	@SuppressLint("NewApi")
	private void resetScreen(FragmentActivity fragmentActivity) {

		if (fragmentActivity != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				fragmentActivity.recreate();
			} else {
				Intent intent = fragmentActivity.getIntent();
				fragmentActivity.overridePendingTransition(0, 0);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				fragmentActivity.finish();
				fragmentActivity.overridePendingTransition(0, 0);
				fragmentActivity.startActivity(intent);
			}

		}

	}
}
