/*
 * Contract for one environment's set of URLs: 18 abstract getters. ETDefinitions holds one
 * instance, production or staging, chosen by initEnvironment or its set methods. It calls a getter
 * as the fallback whenever DataHolder is consulted for the matching setting.
 */
package com.cynotro.tapi;

public abstract class EnvironmentDefinitions {

    public abstract String URL_KYC_PAGE();
    public abstract String WATCH_SERVER_URL();
    public abstract String INSTRUMENTS_CATEGORIES_TREE_URL();
    public abstract String INSTRUMENTS_WATCHDATA_URL();
    public abstract String ET_USER_API_BASE();
    public abstract String ET_STS_URL_BASE();
    public abstract String ET_LOGIN_DATA_URL_BASE();
    public abstract String CHANGE_PASSWORD_URL();
    public abstract String ET_TWO_AUTO();
    public abstract String ET_FORGAT_PASS();
    public abstract String ET_RESET_PASS_MSG();
    public abstract String FUND_ACCOUNT_NEW_CYNOTRO();
    /**
     * Real and demo bases are both supplied; ETDefinitions.ET_TAPI_URL_BASE picks one per call.
     */
    public abstract String ET_TAPI_URL_BASE_REAL();
    public abstract String ET_TAPI_URL_BASE_DEMO();
    public abstract String ET_TAPI_URL_BASE_META_DATA();
    public abstract String ET_PUSH_URL();
    public abstract String CONFIGURATION_URL();
    public abstract String BASE_URL();


}
