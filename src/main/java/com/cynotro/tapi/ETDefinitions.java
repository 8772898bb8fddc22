/*
 * Central source of client settings, each looked up in DataHolder by key with a default. The
 * static fields are looked up once, when the class initializes. The URL methods look up on every
 * call and fall back to the current EnvironmentDefinitions, production or staging. initEnvironment
 * or a set method must therefore run before any of those methods. The API base is chosen per call
 * between real and demo from ETNetworkManager, and several URLs are built by appending fixed paths
 * to BASE_URL or the STS base.
 */
package com.cynotro.tapi;

import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.managers.ETNetworkManager;

public class ETDefinitions {
	
    /**
     * Null until initEnvironment or one of the set methods runs; the URL methods call it directly.
     */
    private static EnvironmentDefinitions mEnvironmentDefinitions;
    

    /**
     * These three are plain defaults, not looked up in DataHolder like the fields below.
     */
    public static int ET_VOLLEY_CUSTOM_TIMEOUT = 12000;
    public static int ET_VOLLEY_CUSTOM_TIMEOUT_LONG = 15000;
    public static int ET_VOLLEY_DEFAULT_RETRY = 2;
    /**
     * Static initializers run once, so a value DataHolder gains later does not reach these fields
     * unless they are reassigned.
     */
    public static int ET_LOGIN_DATA_STATUS_CODE_CODE = DataHolder.getInt("ET_LOGIN_DATA_STATUS_CODE_CODE",200);

    public static final String ET_APPLICATION_NAME = "AndroidTrader";

    public static String ET_SPLUNK_URL = DataHolder.getString("ET_SPLUNK_URL","https://logs.vendor.example/api/v2/monitoring");

    public static String PING_PUSH = DataHolder.getString("PING_PUSH","https://push.vendor.example/status.html");
    public static String PING_STS_NO_INCAPSUA = DataHolder.getString("PING_STS_NO_INCAPSUA","https://sts.vendor.example/status.html");


    public static boolean SHOULD_PING_OUTSIDE = DataHolder.getBoolean("SHOULD_PING_OUTSIDE",true);



    /**
     * Path segments, e.g. "rates" when DataHolder supplies nothing else under that key.
     */
    public static String ET_TAPI_URL_RATES = DataHolder.getString("ET_TAPI_URL_RATES","rates");
    public static String EY_TAPI_URL_POSITIONS = DataHolder.getString("EY_TAPI_URL_POSITIONS","positions");
    public static String ET_TAPI_URL_PORTFOLIO = DataHolder.getString("ET_TAPI_URL_PORTFOLIO","portfolios");
    public static String ET_TAPI_URL_PORTFOLIO_PRIVATE = DataHolder.getString("ET_TAPI_URL_PORTFOLIO_PRIVATE","private");
    public static String ET_TAPI_URL_PORTFOLIO_CREDIT = DataHolder.getString("ET_TAPI_URL_PORTFOLIO_CREDIT","credit");
    public static String ET_TAPI_URL_ORDERS = DataHolder.getString("ET_TAPI_URL_ORDERS","orders");
    public static String ET_TAPI_URL_MIRROR_VALIDATIONS = DataHolder.getString("ET_TAPI_URL_MIRROR_VALIDATIONS","mirror-validations");
    public static String ET_TAPI_URL_MIRROR = DataHolder.getString("ET_TAPI_URL_MIRROR","mirrors");
    public static String ET_TAPI_URL_MARKET_MODE = DataHolder.getString("ET_TAPI_URL_MARKET_MODE","market-mode");
    public static String ET_TAPI_URL_INSTRUMENTS = DataHolder.getString("ET_TAPI_URL_INSTRUMENTS","instruments");
    public static String ET_TAPI_URL_HISTORY_POSITIONS = DataHolder.getString("ET_TAPI_URL_HISTORY_POSITIONS","history-positions");
    public static String ET_TAPI_URL_HISTORY_ORDERS = DataHolder.getString("ET_TAPI_URL_HISTORY_ORDERS","history-orders");
    public static String ET_TAPI_URL_INSTRUMENTS_RATE = DataHolder.getString("ET_TAPI_URL_INSTRUMENTS_RATE","market");
    public static String ET_TAPI_URL_ENTRY_ORDER = DataHolder.getString("ET_TAPI_URL_ENTRY_ORDER","entry-orders");
    public static String ET_TAPI_URL_EXIT_ENTRY_ORDER = DataHolder.getString("ET_TAPI_URL_EXIT_ENTRY_ORDER","exit-orders");

    public static String ET_STS_URL_LOGIN = DataHolder.getString("ET_STS_URL_LOGIN","login");
    public static String ET_DEVICE_GUID = DataHolder.getString("ET_DEVICE_GUID","ET_DEVICE_GUID");

    public static String ET_LOGS_JUSTIFIED = DataHolder.getString("ET_LOGS_JUSTIFIED","[justified]");
    public static String ET_LOGS_ERROR = DataHolder.getString("ET_LOGS_ERROR","[ERROR]");
    public static String ET_LOGS_USER_CANCEL = DataHolder.getString("ET_LOGS_USER_CANCEL","Cancel");
    public static String ET_LOGS_NO_INTERNET = DataHolder.getString("ET_LOGS_NO_INTERNET","Internet");
    public static String ET_LOGS_TWO_STEP_VERIFICATION = DataHolder.getString("ET_LOGS_TWO_STEP_VERIFICATION","TwoStepVerification");
    public static String ET_LOGS_RESET_PASSWORD = DataHolder.getString("ET_LOGS_RESET_PASSWORD","ResetPassword");
    public static String ET_LOGS_MAINTNACE = DataHolder.getString("ET_LOGS_MAINTNACE","Maintenance");
    public static String ET_LOGS_CREDENTIALS = DataHolder.getString("ET_LOGS_CREDENTIALS","credentials");
    public static String ET_LOGS_EMPTY_CREDENTIALS = DataHolder.getString("ET_LOGS_EMPTY_CREDENTIALS","empty-credentials");
    public static String ET_LOGS_SUBSCRIBE = DataHolder.getString("ET_LOGS_SUBSCRIBE","subscribe");

    public static int ET_TIMEOUT_FOR_RELOGIN = DataHolder.getInt("ET_TIMEOUT_FOR_RELOGIN",15000);

    public static String ET_SHARED_PREF_INSTRUMENTS = DataHolder.getString("ET_SHARED_PREF_INSTRUMENTS", "et_instruments_saved");
    public static String ET_SHARED_PREF_INSTRUMENTS_META = DataHolder.getString("ET_SHARED_PREF_INSTRUMENTS_META", "et_instruments_metadata_saved");
    public static String ET_SHARED_PREF_INSTRUMENTS_LAST_UPDATE_TIME = DataHolder.getString("ET_SHARED_PREF_INSTRUMENTS_LAST_UPDATE_TIME", "et_instruments_last_update_time");
    /**
     * getInt gives an int widened to long, so the value cannot exceed Integer.MAX_VALUE.
     */
    public static long ET_INSTRUMENTS_UPDATE_PERIOD = DataHolder.getInt("ET_INSTRUMENTS_UPDATE_PERIOD",10800000); // 3 hours

    public static final int ET_KYC_STATUS_LEVEL = 13;


    public static final String QA_USERNAME = "qa_user";
    public static final String QA_PASSWORD = "QA_PASSWORD_PLACEHOLDER";


    private static String URL_KYC_PAGE;
    public static String URL_KYC_PAGE() {
        // The fallback is computed before DataHolder is asked, so this throws if no environment
        // has been set, even when DataHolder holds the key.
        return DataHolder.getString("URL_KYC_PAGE", mEnvironmentDefinitions.URL_KYC_PAGE());
    }

    private static String WATCH_SERVER_URL;
    public static String WATCH_SERVER_URL() {
        return DataHolder.getString("WATCH_SERVER_URL", mEnvironmentDefinitions.WATCH_SERVER_URL());
    }

    private static String INSTRUMENTS_CATEGORIES_TREE_URL;
    public static String INSTRUMENTS_CATEGORIES_TREE_URL() {
        return DataHolder.getString("INSTRUMENTS_CATEGORIES_TREE_URL", mEnvironmentDefinitions.INSTRUMENTS_CATEGORIES_TREE_URL());
    }

    private static String INSTRUMENTS_WATCHDATA_URL;
    public static String INSTRUMENTS_WATCHDATA_URL() {
        return DataHolder.getString("INSTRUMENTS_WATCHDATA_URL", mEnvironmentDefinitions.INSTRUMENTS_WATCHDATA_URL());
    }

    private static String ET_USER_API_BASE;
    public static String ET_USER_API_BASE() {
        return DataHolder.getString("ET_USER_API_BASE", mEnvironmentDefinitions.ET_USER_API_BASE());
    }

    private static String ET_STS_URL_BASE;
    public static String ET_STS_URL_BASE() {
        return DataHolder.getString("ET_STS_URL_BASE", mEnvironmentDefinitions.ET_STS_URL_BASE());
    }

    private static String ET_LOGIN_DATA_URL_BASE;
    public static String ET_LOGIN_DATA_URL_BASE() {
        return DataHolder.getString("ET_LOGIN_DATA_URL_BASE", mEnvironmentDefinitions.ET_LOGIN_DATA_URL_BASE());
    }

    private static String CHANGE_PASSWORD_URL;
    public static String CHANGE_PASSWORD_URL() {
        return DataHolder.getString("CHANGE_PASSWORD_URL",  mEnvironmentDefinitions.CHANGE_PASSWORD_URL());

    }

    private static String ET_TWO_AUTO;
    public static String ET_TWO_AUTO() {
        return DataHolder.getString("ET_TWO_AUTO",  mEnvironmentDefinitions.ET_TWO_AUTO());

    }

    private static String ET_FORGAT_PASS;
    public static String ET_FORGAT_PASS() {
        return DataHolder.getString("ET_FORGAT_PASS", mEnvironmentDefinitions.ET_FORGAT_PASS());

    }

    private static String ET_RESET_PASS_MSG;
    public static String ET_RESET_PASS_MSG() {
        return DataHolder.getString("ET_RESET_PASS_MSG",  mEnvironmentDefinitions.ET_RESET_PASS_MSG());

    }

    private static String FUND_ACCOUNT_NEW_CYNOTRO;
    public static String FUND_ACCOUNT_NEW_CYNOTRO()
    {
        return DataHolder.getString("FUND_ACCOUNT_NEW_CYNOTRO",  mEnvironmentDefinitions.FUND_ACCOUNT_NEW_CYNOTRO());
    }

    public static String ET_TAPI_URL_BASE() {
        // Real or demo is decided on each call, and each has its own DataHolder key and
        // environment fallback.
        return ETNetworkManager.INSTANCE.GetIsReal() ? DataHolder.getString("ET_TAPI_URL_BASE_REAL", mEnvironmentDefinitions.ET_TAPI_URL_BASE_REAL())
                : DataHolder.getString("ET_TAPI_URL_BASE_DEMO", mEnvironmentDefinitions.ET_TAPI_URL_BASE_DEMO());
    }

    private static String ET_TAPI_URL_BASE_META_DATA;
    public static String ET_TAPI_URL_BASE_META_DATA()
    {
        return DataHolder.getString("ET_TAPI_URL_BASE_META_DATA", mEnvironmentDefinitions.ET_TAPI_URL_BASE_META_DATA());
    }

    private static String ET_PUSH_URL;
    public static String ET_PUSH_URL()
    {
        return DataHolder.getString("ET_PUSH_URL", mEnvironmentDefinitions.ET_PUSH_URL());
    }

    private static String CONFIGURATION_URL;
    public static String CONFIGURATION_URL()
    {
        // The DataHolder key differs from the method name.
        return DataHolder.getString("URL_CONFIGURATION_FULL", mEnvironmentDefinitions.CONFIGURATION_URL());
    }


    /**
     * Picks the environment that later URL lookups fall back to.
     */
    public static void initEnvironment(boolean isProduction){
        if(isProduction){
            mEnvironmentDefinitions = new ProductionDefinitions();
        }
        else{
            mEnvironmentDefinitions = new StagingDefinitions();
        }
    }

    public static void setProductionEnvInSettings()
    {
        // Because the URL methods read the environment on every call, switching takes effect on
        // their next call; the static fields above stay as they were.
        mEnvironmentDefinitions = new ProductionDefinitions();
    }

    public static void setStagingEnvInSettings() {
        mEnvironmentDefinitions = new StagingDefinitions();
    }


    public static boolean isProductionEnvironment(){
        // False before any environment has been set.
        return mEnvironmentDefinitions != null && mEnvironmentDefinitions instanceof ProductionDefinitions;
    }

    public static String PING_STS()
    {
        // The STS base and "status/ping.json" are joined with no separator, so the base has to end
        // in '/' for a normal path.
        return ET_STS_URL_BASE() + DataHolder.getString("PING_STS","status/ping.json");
    }

    public static String BASE_URL()
    {
        return DataHolder.getString("BASE_URL", mEnvironmentDefinitions.BASE_URL());
    }

    public static String SEARCH_URL()
    {
        // BASE_URL plus a fixed path, e.g. a base "B" gives "B/api/search/v1/".
        return BASE_URL() + "/api/search/v1/";
    }



    public static String PRICE_INFO_URL_PRODUCTION()
    {
        // Three %s placeholders left for the caller to fill with String.format.
        return BASE_URL() + "/sapi/candles/candles/asc/%s/%s/%s";
    }

    public static String LEVERAGES_URL()
    {
        // Already carries format=json in its query.
        return BASE_URL() + "/sapi/trade-real/instruments/leverages/private?format=json";
    }

}
