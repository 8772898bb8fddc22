/*
 * Supplies a second set of endpoint URLs through the same EnvironmentDefinitions getters as
 * ProductionDefinitions, so an EnvironmentDefinitions reference to this class yields these values
 * instead. The user, token-service, login-data and trade bases are derived from this class's own
 * BASE_URL constant at class initialization. The rest are mutable public statics read fresh by
 * each getter, so an assignment elsewhere changes what later callers receive. Several values use
 * plain hosts with explicit ports rather than the production hosts.
 */
package com.cynotro.tapi;

public class StagingDefinitions extends EnvironmentDefinitions {
	public final static String BASE_URL = "http://10.161.0.202";
	
	/**
	 * Same value as the production user-stats base; only the other hosts differ.
	 */
	public final static String BASE_URL_USERSTATS = "https://userstats.broker.example";
	public final static String BASE_URL_WATCHLIST = "http://watchlist-staging.broker.example";
	
	public static String WATCH_SERVER_URL = "http://watchlist-staging.broker.example/api/v1/watchlists/";
	public static String ET_USER_API_BASE = BASE_URL + "/api/users/v1/users/aggregatedInfo";
	public static String ET_STS_URL_BASE = BASE_URL + "/api/sts/v2/";
	public static String ET_LOGIN_DATA_URL_BASE = BASE_URL + "/api/logininfo/v1.1/logindata";
	
	/**
	 * Same three %s placeholders, in the same order, as the production KYC template, so one format
	 * call serves both classes.
	 */
	public static String URL_KYC_PAGE = 
			"http://203.0.113.10:85/public/standalone.aspx?modal=%s&isCopyFunnel=true&isMobileNative=true&culture=%s&oauth_token=%s";
	/**
	 * The category tree, instrument data and metadata base all share one host and port here.
	 */
	public static String INSTRUMENTS_CATEGORIES_TREE_URL = "http://10.161.2.169:91/clients/category_tree.json";
	public static String INSTRUMENTS_WATCHDATA_URL = "http://10.161.2.169:91/V1.1/instruments?format=json";
	public static String CHANGE_PASSWORD_URL = "http://10.10.90.148:3001/s-login?nativeHost=Android&next=/settings/account&action=change-password";
	/**
	 * Ends with '?' for a query string to follow, matching production.
	 */
	public static String ET_TWO_AUTO = "http://10.10.90.148:3001/login/twostep?";
	public static String ET_FORGAT_PASS = "http://10.10.90.148:3001/accounts/forgot-password?nativeHost=android";
	public static String ET_RESET_PASS_MSG = "http://10.10.90.148:3001/accounts/reset-password/messages/reset?nativeHost=android";
	/**
	 * Keeps the same three placeholders, in the same order, as the production funding template.
	 */
	public static String FUND_ACCOUNT_NEW_CYNOTRO = "http://qa-host.example:3001/s-login?nativeHost=Android&standAlone&locale=%s&next=/deposit&appsFlyerAppId=%s&appsFlyerUserId=%s&AppID=15"; 
	public static String ET_TAPI_URL_BASE_REAL = BASE_URL + "/sapi/trade-real/";
	public static String ET_TAPI_URL_BASE_DEMO = BASE_URL + "/sapi/trade-demo/";
	/**
	 * Unlike the production metadata base, this one has no version segment, so the same relative
	 * path appended to each resolves differently.
	 */
	public static String ET_TAPI_URL_BASE_META_DATA = "http://10.161.2.169:91/";
	public static String ET_PUSH_URL = "http://stagingoldlightstreamer.broker.example/";
	public static String CONFIGURATION_URL = "https://appsettings-staging.broker.example/api/v1/appsettings/androidtrader";
	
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
	 * Returns this class's own constant, which prefixes every derived base above.
	 */
	@Override
	public String BASE_URL() {
		return BASE_URL;
	}

}
