package com.cynotro.mobileclient.commons;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.cynotro.mobileclient.commons.priceinfo.ChartPriceRequestObj;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.configuration.DataHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * App-side configuration. Every getter reads DataHolder on each call, under a key named after the
 * getter, and falls back to the built-in default below.
 */
public class Definitions {

	/**
	 * Set once the chart service had to fall back, so the fallback is tried only once per process.
	 */
	public static boolean SHOULD_USE_OLD_CHART_SERVICE = false;

	// CHARTS
	public static boolean getShouldTryChartFallBack() {
		return DataHolder.getBoolean("ShouldTryChartFallBack", true);
	}

	/**
	 * The format takes three %s, in order: interval name ("OneMinute"...), number of candles,
	 * instrument id.
	 */
	public static String getPriceInfoUrl(ChartPriceRequestObj requestObj) {
		String format = DataHolder.getString("PriceInfoUrl", null);
		if (TextUtils.isEmpty(format))
			format = ETDefinitions.PRICE_INFO_URL_PRODUCTION();

		return String.format(format, requestObj.interval, requestObj.candleNum, requestObj.instrumentId);
	}

	// SERVICES
	public static String getConfigurationServiceUrl(Context context) {
		String url = DataHolder.getString("ConfigurationServiceUrl", "https://api.brokerstatic.example/etag-api/configuration/v1/mobilesettings/androidtrader");
		return url + (url.contains("?") ? "&" : "?") + DataHolder.APP_NAME_FIELD + "=" + AppConfig.APP_NAME
				+ "&" + DataHolder.APP_VAR_FIELD + "=" + getAppVersion(context);
	}

	/**
	 * One %s, the customer id.
	 */
	public static String getFTDUrl(int cid) {
		return String.format(DataHolder.getString("FTDUrl", "https://api.broker.example/deposits/v1/ftd/%s"), cid);
	}

	public static String getFapiInstrumentsUrl(boolean isReal) {
		return isReal ? DataHolder.getString("FapiInstrumentsUrlReal", "https://fapi.broker.example/real/instruments?format=json")
				: DataHolder.getString("FapiInstrumentsUrlDemo", "https://fapi.broker.example/demo/instruments?format=json");
	}

	public static String getFapiRatesUrl(boolean isReal) {
		return isReal ? DataHolder.getString("FapiRatesUrlReal", "https://fapi.broker.example/real/rates?format=json")
				: DataHolder.getString("FapiRatesUrlDemo", "https://fapi.broker.example/demo/rates?format=json");
	}

	public static String getCashierTokenUrl() {
		return DataHolder.getString("CashierTokenUrl", "https://cashier.broker.example/api/token");
	}

	public static String getOpenBookSiteDetail() {
		// the user names are appended to this, comma separated
		return DataHolder.getString("OpenBookSiteDetail", "https://openbook.broker.example/api/users/details/");
	}

	public static String getUpdateUserUrl() {
		return DataHolder.getString("UpdateUserUrl", "https://api.broker.example/users/v1/UpdateUserLanguage");
	}

	public static String getRafUrl(Context context) {
		// already carries a query, the caller appends "&ver=..."
		return DataHolder.getString("RafUrl", "https://www.broker.example/invite-friends?nativeHost=android");
	}

	/**
	 * The "dl" parameter of the invite page: the store page of this app, url encoded.
	 */
	public static String getDefaultDL(Context context) {
		String dl = DataHolder.getString("DefaultDL", "https://play.google.com/store/apps/details?id=" + context.getPackageName());
		try {
			return URLEncoder.encode(dl, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return dl;
		}
	}

	public static String getNotificationPressedUrl() {
		return DataHolder.getString("NotificationPressedUrl", "https://www.broker.example/");
	}

	public static String geteToroReferrerService() {
		// the decoded referrer is appended to this
		return DataHolder.getString("ReferrerService", "https://www.broker.example/api/referrer?referrer=");
	}

	public static String getQaLoginAddress(boolean isReal) {
		return isReal ? DataHolder.getString("QaLoginAddressReal", "qa-real.broker.example")
				: DataHolder.getString("QaLoginAddressDemo", "qa-demo.broker.example");
	}

	// SOAP (namespaces end with "/", the SOAP action is namespace + method)
	public static String getMainSoapNameSpace() {
		return DataHolder.getString("MainSoapNameSpace", "https://www.broker.example/");
	}

	public static String getSecondarySoapNameSpace() {
		return DataHolder.getString("SecondarySoapNameSpace", "https://ws.broker.example/");
	}

	public static String getMirrorWSAddress() {
		return DataHolder.getString("MirrorWSAddress", "https://ws.broker.example/MirrorService/MirrorService.asmx");
	}

	public static String getMirrorWsChangeMirrorAmour() {
		return DataHolder.getString("MirrorWsChangeMirrorAmour", "ChangeMirrorAmount");
	}

	public static String getMirrorWsUnregisterMirror() {
		return DataHolder.getString("MirrorWsUnregisterMirror", "UnregisterMirror");
	}

	public static String getMirrorWsPauseMirror() {
		return DataHolder.getString("MirrorWsPauseMirror", "PauseMirror");
	}

	public static String getMirrorWsCSLMirror() {
		return DataHolder.getString("MirrorWsCSLMirror", "ChangeMirrorCopyStopLoss");
	}

	public static String getMirrorValidations() {
		return DataHolder.getString("MirrorValidations", "GetMirrorValidations");
	}

	public static String getHistoryWSAddress() {
		// "?client_request_id=..." is appended by HistoryWS
		return DataHolder.getString("HistoryWSAddress", "https://ws.broker.example/HistoryService/HistoryService.asmx");
	}

	public static String getHistoryWSIsPositionOpen() {
		return DataHolder.getString("HistoryWSIsPositionOpen", "IsPositionOpen");
	}

	public static String getHistoryWSIsOrderOpen() {
		return DataHolder.getString("HistoryWSIsOrderOpen", "IsOrderOpen");
	}

	public static String getHistoryWSGetTradesHistory() {
		return DataHolder.getString("HistoryWSGetTradesHistory", "GetTradesHistory");
	}

	public static String getHistoryWSGetStocks() {
		return DataHolder.getString("HistoryWSGetStocks", "GetStocks");
	}

	public static String getBigFootAddress() {
		return DataHolder.getString("BigFootAddress", "https://ws.broker.example/BigFoot/Service.asmx");
	}

	public static String getForgotPassword() {
		return DataHolder.getString("ForgotPassword", "ForgotPassword");
	}

	// VOLLEY
	public static int getVolleyTimeout() {
		return DataHolder.getInt("VolleyTimeout", ETDefinitions.ET_VOLLEY_CUSTOM_TIMEOUT);
	}

	public static int getVolleyRetires() {
		return DataHolder.getInt("VolleyRetires", ETDefinitions.ET_VOLLEY_DEFAULT_RETRY);
	}

	public static float getVolleyBackoffMultiplayer() {
		return DataHolder.getFloat("VolleyBackoffMultiplayer", DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
	}

	// CASHIER
	/**
	 * The new cashier is used only above this API level.
	 */
	public static int getMinimumCasshierAPI() {
		return DataHolder.getInt("MinimumCasshierAPI", 10);
	}

	/**
	 * 0 to 9: users whose last CID digit is at most this value get the new cashier.
	 */
	public static int getCashierPrecentConfig() {
		return DataHolder.getInt("CashierPrecentConfig", 9);
	}

	// MISC
	public static int getRateUsDaysInterval() {
		return DataHolder.getInt("RateUsDaysInterval", 7);
	}

	/**
	 * Milliseconds between rate refreshes in Sit & Play.
	 */
	public static long getSitNPlayRefreshTime() {
		long time = DataHolder.getInt("SitNPlayRefreshTime", 5000);
		return time > 0 ? time : 5000;
	}

	/**
	 * The package's versionName when it reads as a number (servers parse it as a double),
	 * otherwise DataHolder.APP_VAR.
	 */
	public static String getAppVersion(Context context) {
		String version = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
			Double.parseDouble(version);
		} catch (Exception e) {
			version = null;
		}
		return version != null ? version : DataHolder.APP_VAR;
	}
}
