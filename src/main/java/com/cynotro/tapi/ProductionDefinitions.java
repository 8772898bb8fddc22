/*
 * Maps each EnvironmentDefinitions getter to a static URL string, so code holding an
 * EnvironmentDefinitions reference to this class reaches this set of endpoints without knowing the
 * concrete class. BASE_URL is a constant, and the user, token-service, login-data and trade bases
 * are built by appending a path to it when the class initializes. The other fields are mutable
 * public statics, and each getter reads its field on every call, so an assignment made elsewhere
 * changes what later callers receive.
 */
package com.cynotro.tapi;

public class ProductionDefinitions extends EnvironmentDefinitions {

	public final static String BASE_URL = "https://mobile.broker.example";
	
	public final static String BASE_URL_USERSTATS = "https://userstats.broker.example";
	public final static String BASE_URL_WATCHLIST = "https://watchlist.broker.example";
	
	/**
	 * Format template with three %s placeholders filled in order as modal, culture and OAuth
	 * token; String.format with fewer arguments throws MissingFormatArgumentException.
	 */
	public static String URL_KYC_PAGE = "https://kyc.broker.example/public/standalone.aspx?modal=%s&isCopyFunnel=true&isMobileNative=true&culture=%s&oauth_token=%s";
	
	/**
	 * Ends in a slash, so a path segment can be appended directly.
	 */
	public static String WATCH_SERVER_URL = "https://watchlist.broker.example/api/v1/watchlists/";
	public static String INSTRUMENTS_CATEGORIES_TREE_URL = 
			"https://cdn.brokerstatic.example/clients/category_tree.json";
	public static String INSTRUMENTS_WATCHDATA_URL = "https://meta.broker.example/V1.1/instruments?format=json";
	public static String ET_USER_API_BASE = BASE_URL + "/api/users/v1/users/aggregatedInfo";
	public static String ET_STS_URL_BASE = BASE_URL + "/api/sts/v2/";
	public static String ET_LOGIN_DATA_URL_BASE = BASE_URL + "/api/logininfo/v1.1/logindata";
	public static String CHANGE_PASSWORD_URL = "https://www.broker.example/s-login?nativeHost=Android&next=/settings/account&action=change-password";
	/**
	 * Ends with '?', so a query string can be appended directly.
	 */
	public static String ET_TWO_AUTO = "https://www.broker.example/login/twostep?";
	public static String ET_FORGAT_PASS = "https://www.broker.example/accounts/forgot-password?nativeHost=android";
	public static String ET_RESET_PASS_MSG = "https://www.broker.example/accounts/reset-password/messages/reset?nativeHost=android";
	/**
	 * Template whose three %s placeholders fill the locale and then the two app and user id
	 * parameters, in that order.
	 */
	public static String FUND_ACCOUNT_NEW_CYNOTRO = "https://www.broker.example/s-login?nativeHost=Android&standAlone&locale=%s&next=/deposit&appsFlyerAppId=%s&appsFlyerUserId=%s&AppID=15";
	/**
	 * The real and demo trade bases differ only in their last path segment, and both end in a
	 * slash.
	 */
	public static String ET_TAPI_URL_BASE_REAL = BASE_URL + "/sapi/trade-real/";
	public static String ET_TAPI_URL_BASE_DEMO = BASE_URL + "/sapi/trade-demo/";
	/**
	 * Unlike the bases derived from BASE_URL, this one already includes a version segment.
	 */
	public static String ET_TAPI_URL_BASE_META_DATA = "https://meta.broker.example/v1.1/";
	public static String ET_PUSH_URL = 
			"https://push-lightstreamer.cloud.broker.example/";
	public static String CONFIGURATION_URL = "https://api.brokerstatic.example/etag-api/configuration/v1/appsettings/androidtrader";
	
	@Override
	public String URL_KYC_PAGE() {
		return URL_KYC_PAGE;
	}

	@Override
	public String WATCH_SERVER_URL() {
		return WATCH_SERVER_URL;
	}

	@Override
	public String INSTRUMENTS_CATEGORIES_TREE_URL() {
		return INSTRUMENTS_CATEGORIES_TREE_URL;
	}

	@Override
	public String INSTRUMENTS_WATCHDATA_URL() {
		return INSTRUMENTS_WATCHDATA_URL;
	}

	@Override
	public String ET_USER_API_BASE() {
		return ET_USER_API_BASE;
	}

	@Override
	public String ET_STS_URL_BASE() {
		return ET_STS_URL_BASE;
	}

	@Override
	public String ET_LOGIN_DATA_URL_BASE() {
		return ET_LOGIN_DATA_URL_BASE;
	}
	
	@Override
	public String CHANGE_PASSWORD_URL() {
		return CHANGE_PASSWORD_URL;
	}
	@Override
	public String ET_TWO_AUTO() {
		return ET_TWO_AUTO;
	}
	@Override
	public String ET_FORGAT_PASS() {
		return ET_FORGAT_PASS;
	}
	@Override
	public String ET_RESET_PASS_MSG() {
		return ET_RESET_PASS_MSG;
	}
	
	@Override
	public String FUND_ACCOUNT_NEW_CYNOTRO() {
		return FUND_ACCOUNT_NEW_CYNOTRO;
	}

	@Override
	public String ET_TAPI_URL_BASE_REAL() {
		return ET_TAPI_URL_BASE_REAL;
	}

	@Override
	public String ET_TAPI_URL_BASE_DEMO() {
		return ET_TAPI_URL_BASE_DEMO;
	}

	@Override
	public String ET_TAPI_URL_BASE_META_DATA() {
		return ET_TAPI_URL_BASE_META_DATA;
	}

	@Override
	public String ET_PUSH_URL() {
		return ET_PUSH_URL;
	}

	@Override
	public String CONFIGURATION_URL() {
		return CONFIGURATION_URL;
	}

	/**
	 * Returns the constant that prefixes the derived bases above, so it always agrees with them.
	 */
	@Override
	public String BASE_URL() {
		return BASE_URL;
	}

}
