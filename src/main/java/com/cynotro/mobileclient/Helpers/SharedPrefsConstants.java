/*
 * Defines the string keys, named for shared-preference entries, under which the client saves
 * language choices, rate-us timing, one-time message flags, login and onboarding markers, and
 * install referrer data. It has no behavior: callers pass these constants to their own read and
 * write calls, so each key string must stay as it is for earlier saved values to be found again.
 */
package com.cynotro.mobileclient.Helpers;

/**
 * Holds only public static final String constants, and every value is distinct, so no two
 * constants point at the same entry.
 */
public class SharedPrefsConstants {
	//Names
	public static final String RATE_US_LAST_OPEN_DATE = "LastOpenDate";
	public static final String FIRST_REGISTRATION = "FirstRegistration";
	public static final String USER_CUSTOM_LANGUAGE = "prefsLanguage";
	public static final String USER_CUSTOM_LANGUAGE_CYNOTRO_CODE = "cynoTroLanguageCode";
	public static final String USER_CUSTOM_LANGUAGE_FIRST_CHECK = "LanguageFirstCheck";
	/**
	 * Demo and real servers get separate keys, so each keeps its own language code without
	 * overwriting the other.
	 */
	public static final String DEMO_CYNOTRO_SERVER_CURRENT_LANGAUGE_CODE = "DemoCynotroServersCurrentLanguageCode";
	public static final String REAL_CYNOTRO_SERVER_CURRENT_LANGAUGE_CODE = "RealCynotroServersCurrentLanguageCode";
	public static final String LAST_KNOWN_CID = "LastKnownCid";
	public static final String SHOW_SAVE_PASS_WARNING = "ShowSavePasswordWarning";
	public static final String VERSION_SPECIFIC_MESSAGE_SHOWN = "VersionSpecificMessageShown";
	/**
	 * The entry is found by the string value, not by the constant name, and here the two read
	 * differently; match on the value when reading data saved elsewhere.
	 */
	public static final String IS_FIRST_INSTALL = "hasInstalledBefore";
	public static final String IS_FIRST_LOGIN = "isFirstLogin";
	public static final String AT_MARKET_MESSAGE_NEVER_SHOW = "ShowAtMArket";
	public static final String CHECK_VERSION_LAST_TIMESTAMP = "LastVersionCheck";
	public static final String COPPER_MESSAGE_SHOWN = "CopperMessageShown";
	public static final String OIL_MESSAGE_SHOWN = "OilMessageShown";
	public static final String NATURAL_GAZ_MESSAGE_SHOWN = "NaturalGazMessageShown";
	public static final String TERMS_AND_CONDITIONS_LAST_VER = "TandCShownVer";
	public static final String REAL_CONVERTOR_LAST_OPEN_DATE = "RealConvertorLastOpenDate";
	public static final String REAL_NO_DEPOSIT_USER = "NoDepositUser";
	public static final String IS_ONBOARDING_DONE = "isOnboardingDone";
	public static final String IS_FIRST_SEARCH_DONE = "isFirstSearchDone";
	public static final String SHOW_RATE_US_DUE_TO_GAIN_LAST_SHOWN_DATE = "ShowRateUsDueToGainLastShownDate";
	public static final String UNIQUE_DAYS_COUNT = "UniqueDaysCount";
	public static final String SHOULD_CHECK_RATE_US = "ShouldCheckRateUs";
	public static final String LATER_PRESSED_DATE_STRING = "LaterPressedDate";
	public static final String LOGGED_IN_ONCE = "LoggedInOnce";
	public static final String PREFS_SHOW_CROSS_HAIR = "ShowCrossHair";
	public static final String PREFS_SHOW_CURRENT_PRICE_MARK = "ShowCurrentPriceMark";
	/**
	 * These two values are lower-case, unlike most others, and keys compare case-sensitively, so
	 * keep the exact spelling.
	 */
	public static final String REFERRER = "referrer";
	public static final String UTM_SOURCE = "ga_source";



}
