package com.quasavik.helpers;

import android.app.Activity;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LanguageHelper {

	/**
	 * Applies the language chosen in the app's settings ("prefsLanguage", English by default) to
	 * the activity's resources.
	 */
	public static void setLanguage(Activity activity) {
		String language = PreferenceManager.getDefaultSharedPreferences(activity).getString("prefsLanguage", "en");

		if (!Locale.getDefault().getLanguage().equals(language)) {
			Locale locale = new Locale(language);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
		}
	}
}
