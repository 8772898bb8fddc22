/*
 * Keeps one process-wide session for a trading client and drives login and the push connection.
 * Login requests a token, then the bulk login data, then AfterLoginParse fills portfolio, rates,
 * instruments, metadata and users on a background task, builds the lookup maps and opens the push
 * connection. The CONNECTED status then completes the caller's login callback. Push rates are
 * queued by HandleMSGS_Rates and flushed every three seconds by mPushNotifyRunnable, while other
 * push messages are parsed by HandleMSGS and routed to the IPushObjectsCallback. InitTAPIServices
 * must run before Login; CleanAllData and Discconect end the session.
 */
package com.cynotro.tapi.managers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaData;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentsMetaDataResponse;
import com.cynotro.tapi.commons.instruments.ETInstrument;
import com.cynotro.tapi.commons.instruments.ETInstrumentsResponse;
import com.cynotro.tapi.commons.login.LoginData.ETLoginApiResponses;
import com.cynotro.tapi.commons.login.LoginData.ETLoginResultContainer;
import com.cynotro.tapi.commons.login.LoginData.markets.ETInstrumentWithRate;
import com.cynotro.tapi.commons.login.LoginData.markets.ETInstrumentWithRateArray;
import com.cynotro.tapi.commons.market_mode.ETMarketModeResponse;
import com.cynotro.tapi.commons.mirrors.ETMirror;
import com.cynotro.tapi.commons.mirrors.ETMirrorValidationsResponse;
import com.cynotro.tapi.commons.orders.ETOrder;
import com.cynotro.tapi.commons.portfolio.ETClientPortfolio;
import com.cynotro.tapi.commons.portfolio.ETPortfolioResponse;
import com.cynotro.tapi.commons.positions.ETPosition;
import com.cynotro.tapi.commons.push.ETPushCloseMirrorResponse;
import com.cynotro.tapi.commons.push.ETPushCloseOrderResponse;
import com.cynotro.tapi.commons.push.ETPushClosePositionResponse;
import com.cynotro.tapi.commons.push.ETPushContractRollOver;
import com.cynotro.tapi.commons.push.ETPushCreditDelta;
import com.cynotro.tapi.commons.push.ETPushDetachPositionResponse;
import com.cynotro.tapi.commons.push.ETPushEditMirrorResponse;
import com.cynotro.tapi.commons.push.ETPushEditPositionResponse;
import com.cynotro.tapi.commons.push.ETPushErrorResponse;
import com.cynotro.tapi.commons.push.ETPushInstrumentItem;
import com.cynotro.tapi.commons.push.ETPushMarketMode;
import com.cynotro.tapi.commons.push.ETPushMirrorPendingClose;
import com.cynotro.tapi.commons.push.ETPushMirrorUnregisterDurableResponse;
import com.cynotro.tapi.commons.push.ETPushOpenEntryOrderResponse;
import com.cynotro.tapi.commons.push.ETPushOpenExitEntryOrderResponse;
import com.cynotro.tapi.commons.push.ETPushOpenMirrorResponse;
import com.cynotro.tapi.commons.push.ETPushOpenOrderResponse;
import com.cynotro.tapi.commons.push.ETPushOpenPositionResponse;
import com.cynotro.tapi.commons.push.ETPushOrderExcutedDurableResponse;
import com.cynotro.tapi.commons.push.ETPushOrderExecutionFailedDurableNotification;
import com.cynotro.tapi.commons.push.ETPushPositionCloseDurableResponse;
import com.cynotro.tapi.commons.push.ETPushRateActiveResponse;
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.commons.rates.ETRatesGroupResponse;
import com.cynotro.tapi.commons.stocks.ETStockOrder;
import com.cynotro.tapi.commons.user_api.ETUSerDetails;
import com.cynotro.tapi.commons.user_api.ETUsers;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.helpers.ETNetWorkHelper;
import com.cynotro.tapi.helpers.PushConnectorlight;
import com.cynotro.tapi.helpers.StaticIniter;
import com.cynotro.tapi.helpers.interfaces.IPushObjectsCallback;
import com.cynotro.tapi.helpers.lightStreamer.LightstreamerConnectionStatus;
import com.cynotro.tapi.helpers.lightStreamer.LightstreamerListener;
import com.cynotro.tapi.logs.ETLogActions;
import com.cynotro.tapi.logs.ETLogObject;
import com.cynotro.tapi.logs.ETLogStatus;
import com.cynotro.tapi.logs.ETLogsSender;
import com.cynotro.tapi.managers.interfaces.IInstrumentDetailsCallBack;
import com.cynotro.tapi.managers.interfaces.IUserDetailsCallBack;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.MyVolley;
import com.cynotro.tapi.network.ServiceCommand;
import com.cynotro.tapi.network.api_services.ETInstrumentMetaDataService;
import com.cynotro.tapi.network.api_services.ETInstrumentService;
import com.cynotro.tapi.network.api_services.ETLoginPingService;
import com.cynotro.tapi.network.api_services.ETUserAPIService;
import com.cynotro.tapi.network.newAPI.ETWatchlist;
import com.cynotro.tapi.network.newAPI.ETWatchlistItem;
import com.cynotro.tapi.network.newAPI.data.instruments_tree.WLInstrumentCategories;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lightstreamer.ls_client.UpdateInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This manager object there to hole all the common objects in the App,
 * This manager is not initialized by him self and he dont know when to static
 * ASSUMING !!!!!!!!!!!!!!! - this manager does not need to be RE-Initialized because it has login and logout inside and its date is needed for the whole App lifecycle
 *
 */
public enum ETCommonManager {

    /**
     * The only enum constant, so every field below belongs to one instance shared by the whole
     * process and outlives any activity; state is cleared by CleanAllData, never by re-creating
     * the object.
     */
    INSTANCE;

    /**
     * Overwritten by the responses of getInstruments and getInstrumentsOfDefaultWatchList;
     * whichever response arrives last decides the content, and CleanAllData leaves it as is.
     */
    private List<ETInstrumentMetaData> currentInstrumentsList;
    /**
     * Written only through its setter; the categories request made in AfterLoginParse does not
     * store its result here.
     */
    private WLInstrumentCategories instrumentCategoriesParsed;

    /**
     * Save all rates in a map
     */
    private Map<Integer, ETRate> mRatesHashMap;

    /**
     * Save all the instruments in the app in a hash map
     */
    private Map<Integer, ETInstrumentWithRate> mInstrumentssHashMap;

    /**
     * Save all the users in the in a hash map
     */
    private Map<Integer, ETUSerDetails> mPoUsersMap;

    /**
     * Save all the stock orders by position ID
     */
    private Map<Integer, ETStockOrder> mStocksOrderssMapByPositionID;

    /**
     * Save all the orders in the app in a hash map
     */
    private Map<Integer, ETOrder> mOrdersHashMap;

    /**
     * Save all the instruments in the app as M&TAPI but in a map
     */
    private Map<Integer, ETInstrumentMetaData> mFapiHashMap;

    /**
     * Save all the mirrors in the app in a hash map
     */
    private Map<Integer, ETMirror> mMirrorHashMap;

    /**
     * Save all the positions in the app in a hash map
     */
    private Map<Integer, ETPosition> mPositionsHashMap;

    /**
     * Date from login
     */
    private ETPortfolioResponse mPortfolio;
    /**
     * Rate list taken from the login data; it also seeds mRatesHashMap, but push updates go only
     * into the map, so after the first flush cycle the map is newer than this list.
     */
    private ETRatesGroupResponse mRates;

    /**
     * Date from login when instruments merged
     */
    private List<ETInstrumentWithRate> mInstrumentsWithRates;

    /**
     * Date from login
     */
    private ETInstrumentsResponse mInstruments;
    /**
     * Filled in AfterLoginParse from the login response or from the JSON copy kept in
     * SharedPreferences; it feeds mFapiHashMap and is copied item by item by
     * getmInstrumentsMetaData.
     */
    private List<ETInstrumentMetaData> mInstrumentsMetaData;
    /**
     * Set only when the login data carries mirror validations; otherwise it keeps whatever it
     * held, which is null after CleanAllData.
     */
    private ETMirrorValidationsResponse mMirrorValidations;
    /**
     * Users from the current-user and mirrors-user sections of the login data, appended in that
     * order; CreateUsersHashMap indexes them by real or demo CID.
     */
    private ETUsers mUSers;
    /**
     * Only cleared in CleanAllData; nothing here assigns it.
     */
    private ETMarketModeResponse mMarketModeResponse;

    /**
     * Map of instruments to subscribe in the push server
     */
    private Map<Integer,Integer> mSubScriptions;

    /**
     * Packages hold the last logging ws url
     */
    public String mLoggingWSURl = null;
    /**
     * Set by CancelLogin and reset by Login; every asynchronous login step checks it before
     * acting, so responses that arrive after a cancel change nothing and call no listener.
     */
    public boolean isCancelLogin = false;

    /**
     * Packages hold the last application version from recicved from init
     */
    public String mApplicationVersion = "1.99";

    /**
     * Client rates refresh interval in MS
     * See #getClientRatesRefreshIntervalInSeconds.
     */
    private int mClientRatesRefreshIntervalInMilliSeconds;

    /**
     * Packages hold the guid of the current active session
     */
    public String mSessionGUID = "";

    /**
     * Hold user max items in watchlist static
     */
    private static final int WATCHLIST_MAX_CAPACITY_DEFAULT = 50;

    /**
     * The three untyped lists are only stored and returned through their setters and getters, and
     * CleanAllData does not clear them, so they survive a logout.
     */
    private List<Object> mInstrumentTypes;

    private List<Object> mExchangeInfo;

    private List<Object> mStockIndustries;

    /**
     * Packages hold the guid that is current userName that is used on the current login
     */
    public String mUserNameOnLogin = null;

    /**
     * Packages hold the CID of the old/current user
     */
    public long mLoginOldCID = 0;

    /**
     * Profiles could be Real or Demo
     */
    public String mAcountType = "Real";

    /**
     * GUID representing the device for logging
     */
    public String mDeviceGUID = null;

    /**
     * Push reconnection and re-login state flags
     */
    private final AtomicInteger pushReconnect = new AtomicInteger(0);
    /**
     * Set by a CONNECTED status that is not the first one of a login. Together with
     * pushPortfolioSuccess and a positive pushReconnect it decides when PushReconnected fires:
     * whichever of the reconnect and the portfolio refresh completes second sends the event and
     * resets all three.
     */
    private final AtomicBoolean pushReconnectSuccess = new AtomicBoolean(false);
    /**
     * Set by every GetPortfolioTimer completion, the error path included, because that path calls
     * onRequestFinishSuccess(null); it is the portfolio half of the reconnection handshake.
     */
    private final AtomicBoolean pushPortfolioSuccess = new AtomicBoolean(false);

    /**
     * Prevents a second relogin from being scheduled while PushRelogin1 and PushRelogin2 are
     * pending. It is set when PushErrorCallbackRecived schedules them and cleared by PushRelogin2,
     * by the final error branch, by Discconect, by CONNECTED and by the reconnection handshake.
     */
    private final AtomicBoolean InTheMiddleOfReLogin = new AtomicBoolean(false);

    /**
     * Result of the last PingOutSideServer run: reset to false at the start of Login and of each
     * ping and set to true only when the ping exits with a non-zero code. Login and push error
     * paths treat true like no network and report a justified error.
     */
    private final AtomicBoolean didPingOutsideServerFail = new AtomicBoolean(false);


    /**
     * Gson that we create in CommonManager and use as a lib but also as a Static util
     */
    Gson gson = new Gson();

    /**
     * Hold all the ETCommonManager related happenings
     */
    INetworkCallback<Boolean> listenerForLogin = null;
    /**
     * The in-flight login-data request, kept so CancelLogin can cancel it; the response callbacks
     * set it back to null, so CancelLogin then moves on to the next step.
     */
    ServiceCommand mLoginCallData = null;
    /**
     * The in-flight token request. CancelLogin checks mLoginCallData first, so only the step that
     * is actually running gets cancelled.
     */
    ServiceCommand mLoginCallSts = null;
    /**
     * Created on the first successful CONNECTED; its listener is registered again on each later
     * login because Discconect unregisters it.
     */
    ETNetWorkHelper mNetworkHelper = null;

    /**
     * Gates the single FIRST_PUSH_EVENT log per session; CleanAllData resets it so the next
     * session logs its first rate again.
     */
    private boolean mIsfirstRate = false;
    /**
     * Set by InitTAPIServices. SetUpDeviceGuid, Login and AfterLoginParse read SharedPreferences
     * through it, so InitTAPIServices has to run before any of them.
     */
    private Context appContext = null;
    /**
     * Starts as an empty watchlist, and setDefaultWatchList replaces null with an empty one, so
     * readers never see null through the getter.
     */
    private ETWatchlist mDefaultWatchList = new ETWatchlist();
    /**
     * Starts at 50 and is replaced by the limit from the watchlist meta data during
     * AfterLoginParse.
     */
    private int mWatchlistMaxCapacity = WATCHLIST_MAX_CAPACITY_DEFAULT;

    /**
     * Ends the push session while keeping the cached data and the listener, unlike CleanAllData.
     * The listener receives PushLogOut(msg, true) when a message is given and PushLogOut(null,
     * false) otherwise. Only the portfolio refresh is cancelled; a pending logOutTimer stays
     * scheduled.
     */
    public synchronized void Discconect(String msg)
    {
        // Cleared first, so IsLoggedIn() already reports false while the disconnect below is still
        // running.
        IsLoggedIn.set(false);
        // As in CleanAllData: the report of the push disconnect below ends the session, no relogin,
        // and a relogin still posted is ended, as PushErrorCallbackRecived's final path does.
        mDidManualLogOut = true;
        InTheMiddleOfReLogin.set(false);
        if (mPushPullHandler != null) {
            mPushPullHandler.removeCallbacks(PushRelogin1);
            mPushPullHandler.removeCallbacks(PushRelogin2);
        }
        if (mNetworkHelper != null)
        {
            // Unregistering stops the connectivity listener from reporting a no-internet
            // disconnect after the session has ended; the CONNECTED handler registers it again on
            // the next login.
            mNetworkHelper.UnRegisterListener();
        }
        if (mPushConnector != null) {
            // The connector object is kept, so a later relogin or Login can reuse it; only
            // CleanAllData drops the reference.
            mPushConnector.Dissconnect();
        }

        // A non-null message is forwarded with true; a null message reaches the else branch and is
        // sent as null with false.
        if (mPushObjectReturnedListnener != null && msg != null)
        {
            mPushObjectReturnedListnener.PushLogOut(msg, true);
        }
        else if(mPushObjectReturnedListnener != null)
        {
            mPushObjectReturnedListnener.PushLogOut(null,false);
        }

        if (mLogOutTimer != null)
        {
            // Stops the self-rescheduling portfolio refresh; otherwise GetPortfolioTimer would
            // keep fetching for a session that is gone.
            mLogOutTimer.removeCallbacks(GetPortfolioTimer);
        }
    }

    /**
     * Variant used by PushErrorCallbackRecived, which passes the push status code. The steps match
     * the String version, but with a listener the code is always forwarded with true; without one
     * nothing is reported.
     */
    public synchronized void Discconect(int msg)
    {
        IsLoggedIn.set(false);
        // As in CleanAllData: the report of the push disconnect below ends the session, no relogin,
        // and a relogin still posted is ended, as PushErrorCallbackRecived's final path does.
        mDidManualLogOut = true;
        InTheMiddleOfReLogin.set(false);
        if (mPushPullHandler != null) {
            mPushPullHandler.removeCallbacks(PushRelogin1);
            mPushPullHandler.removeCallbacks(PushRelogin2);
        }
        if (mNetworkHelper != null)
        {
            mNetworkHelper.UnRegisterListener();
        }
        if (mPushConnector != null) {
            mPushConnector.Dissconnect();
        }

        // The status code is delivered as the logout reason so the listener can tell which push
        // state ended the session.
        if (mPushObjectReturnedListnener != null)
        {
            mPushObjectReturnedListnener.PushLogOut(msg, true);
        }
        else
        {
            if(mPushObjectReturnedListnener != null)
            {
                mPushObjectReturnedListnener.PushLogOut(null,false);
            }
        }

        if (mLogOutTimer != null)
        {
            // Cancels the periodic portfolio fetch; logOutTimer is left as it is.
            mLogOutTimer.removeCallbacks(GetPortfolioTimer);
        }
    }

    /**
     * Used to clean all data holded by CommonManager.
     * This function  doesn't clean data as userName/password used on last Login.
     */
    public synchronized void CleanAllData() {
        // Set first so that the push disconnect triggered below reports back into
        // PushErrorCallbackRecived's final branch instead of scheduling a relogin.
        mDidManualLogOut = true;
        // Lets the next session send its own FIRST_PUSH_EVENT log.
        mIsfirstRate = false;
        // Clears the network manager's session too, so token and account state do not leak into
        // the next login.
        ETNetworkManager.INSTANCE.Clean();
        isSelfDiscconecting = true;
        // With these references null, getmPortfolio returns an empty response, getmRates and
        // getmInstruments return null and getmInstrumentsMetaData returns an empty list.
        mPortfolio = null;
        mRates = null;
        mMirrorValidations = null;
        mMarketModeResponse = null;

        mInstrumentsMetaData = null;
        mInstruments = null;
        mUSers = null;
        mInstrumentsWithRates = null;
        mSubScriptions = null;

        // With the maps null every lookup returns null, and the flush cycle skips its merge into
        // mRatesHashMap until login rebuilds the maps.
        mRatesHashMap = null;
        mInstrumentssHashMap = null;
        mFapiHashMap = null;
        mMirrorHashMap = null;
        mOrdersHashMap = null;
        mPositionsHashMap = null;
        mPoUsersMap = null;
        mStocksOrderssMapByPositionID = null;
        // Without a listener, HandleMSGS queues incoming messages in mPushRegularWaitingItems
        // until InitPushReturnCallbacks registers one again.
        mPushObjectReturnedListnener = null;
        // AddSubscription does nothing while this map is null; AfterLoginParse creates it again on
        // the next login.
        mMapOfInsertedIds = null;
        // Disconnecting before the reference is dropped closes the old connection; the next login
        // creates a new connector.
        if (mPushConnector != null) {
            mPushConnector.Dissconnect();
        }
        mPushConnector = null;
        // Both the periodic portfolio fetch and a pending logout timer are cancelled, so neither
        // can run against the emptied state.
        if (mLogOutTimer != null) {
            mLogOutTimer.removeCallbacks(GetPortfolioTimer);
            mLogOutTimer.removeCallbacks(logOutTimer);
        }
        // Fresh queues drop rates and messages still waiting from the old session, so they are
        // never delivered to the next one.
        mPushWaitingItems = new LinkedList<>();
        mPushRegularWaitingItems = new LinkedList<>();
        listenerForLogin = null;
        mLoginCallData = null;
        mLoginCallSts = null;

        // Stops the three-second flush cycle; InitPushReturnCallbacks starts it again on a new
        // handler thread.
        if (mPushPullHandler != null) {
            mPushPullHandler.removeCallbacks(mPushNotifyRunnable);
        }
        // The login-step log builder is dropped; Login creates a new one when it reaches the
        // login-data step.
        mLogLogin = null;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getDefaultWatchListId() {
        return mDefaultWatchListId;
    }

    public void setDefaultWatchListId(String defaultWatchListId) {
        mDefaultWatchListId = defaultWatchListId;
    }

    public ETWatchlist getDefaultWatchList() {
        // Falls back to a new empty watchlist instead of returning null.
        return mDefaultWatchList == null ? new ETWatchlist() : mDefaultWatchList;
    }

    public void setDefaultWatchList(ETWatchlist defaultWatchList) {
        // Null is turned into an empty watchlist, which keeps mDefaultWatchList non-null for
        // AfterLoginParse's item loop.
        if (defaultWatchList == null) {
            mDefaultWatchList = new ETWatchlist();
        } else {
            mDefaultWatchList = defaultWatchList;
        }
    }

    public int getWatchlistMaxCapacity() {
        return mWatchlistMaxCapacity;
    }

    /**
     * Stored as given, without any range check; AfterLoginParse sets it from the server's
     * per-watchlist item limit.
     */
    public void setWatchlistMaxCapacity(int watchlistMaxCapacity) {
        mWatchlistMaxCapacity = watchlistMaxCapacity;
    }


    public ETWatchlist getRecentWatchList() {
        return mRecentWatchList;
    }

    public void setRecentWatchList(ETWatchlist recentWatchList) {
        mRecentWatchList = recentWatchList;
    }

    public String getRecentWatchListId() {
        return mRecentWatchListId;
    }

    public void setRecentWatchListId(String recentWatchListId) {
        mRecentWatchListId = recentWatchListId;
    }

    public int getIstrumentTypeId() {
        return mIstrumentTypeId;
    }

    public void setIstrumentTypeId(int istrumentTypeId) {
        mIstrumentTypeId = istrumentTypeId;
    }

    public int getIstrumentExchangeId() {
        return mIstrumentExchangeId;
    }

    public void setIstrumentExchangeId(int istrumentExchangeId) {
        mIstrumentExchangeId = istrumentExchangeId;
    }

    public int getIstrumentStockId() {
        return mIstrumentStockId;
    }

    public void setIstrumentStockId(int istrumentStockId) {
        mIstrumentStockId = istrumentStockId;
    }

    public List<Object> getInstrumentTypes() {
        return mInstrumentTypes;
    }

    public void setInstrumentTypes(List<Object> instrumentTypes) {
        mInstrumentTypes = instrumentTypes;
    }

    public List<Object> getExchangeInfo() {
        return mExchangeInfo;
    }

    public void setExchangeInfo(List<Object> exchangeInfo) {
        mExchangeInfo = exchangeInfo;
    }

    public List<Object> getStockIndustries() {
        return mStockIndustries;
    }

    public void setStockIndustries(List<Object> stockIndustries) {
        mStockIndustries = stockIndustries;
    }

    private ETWatchlist mRecentWatchList;
    /**
     * Empty until AfterLoginParse finds a watchlist flagged as default; CleanAllData does not
     * reset it.
     */
    private String mDefaultWatchListId = new String();

    /**
     * Stays null until AfterLoginParse finds a list whose type string equals "WatchlistType".
     */
    private String mRecentWatchListId = null;

    /**
     * The three ids start at zero and change only through their setters.
     */
    private int mIstrumentTypeId = 0;
    private int mIstrumentExchangeId = 0;
    private int mIstrumentStockId = 0;


    /**
     * Returns the device GUID, creating it when needed
     *
     * @return the device GUID or "--"
     */
    public String getmDeviceGUID() {
        // The GUID is created on first use, which goes through SharedPreferences and so needs
        // appContext from InitTAPIServices.
        if (mDeviceGUID == null) {
            SetUpDeviceGuid();
        }
        // An empty or missing GUID is reported as "--", so log records always carry a non-empty
        // device value.
        return (mDeviceGUID != null && !TextUtils.isEmpty(mDeviceGUID)) ? mDeviceGUID : "--";
    }

    /**
     * Returns the stored object itself, not a copy; it is null until login data with mirror
     * validations has arrived.
     */
    public ETMirrorValidationsResponse getmMirrorValidations() {
        return mMirrorValidations;
    }

    /**
     * Subscribes to push rates for one instrument. It acts only after login has created
     * mMapOfInsertedIds and only when the id is not recorded there yet. It also skips instruments
     * that the connector already lists in its rate subscriptions.
     */
    public void AddSubscription(final int instrumntId)
    {
        // A null map (before login or after CleanAllData) makes the whole call a no-op.
        if (mMapOfInsertedIds != null && mMapOfInsertedIds.containsKey(instrumntId) == false)
        {
            boolean shouldSub = true;

            if (mPushConnector != null && mPushConnector.getmSubscribeToRates() != null)
            {
                String idStr = "Instrument:" + instrumntId;
                // Subscribed rate items are held as "Instrument:<id>", the name the push server knows.
                for (int i = 0 ; i < mPushConnector.getmSubscribeToRates().size() ;i++)
                {
                    if (mPushConnector.getmSubscribeToRates().get(i) != null)
                    {
                        if (mPushConnector.getmSubscribeToRates().get(i).equalsIgnoreCase(idStr))
                        {
                            // The loop keeps scanning after a match; one equal entry is enough to
                            // skip the request.
                            shouldSub = false;
                        }
                    }
                }
            }
            if (shouldSub)
            {
                // The id is recorded only in the success callback, so a failed subscription leaves
                // it absent and a later call tries again. The callback creates the map if
                // CleanAllData removed it in between.
                mPushConnector.AddSubscription(instrumntId, new PushConnectorlight.ISubscribe() {
                    @Override
                    public void SubscribeSuccess() {
                        if (mMapOfInsertedIds == null) {
                            mMapOfInsertedIds = new HashMap<>();
                        }
                        mMapOfInsertedIds.put(instrumntId, instrumntId);
                    }
                });
            }
        }
    }

    /**
     * Getters for specifique api data objects
     *
     * @param positionId - way to get the stock order object
     * @return
     */
    public ETStockOrder GetStockOrderByPositionID(int positionId) {
        // Stock orders are keyed by position id, not by order id; the result is null before login,
        // after CleanAllData or when no stock order belongs to that position.
        return (mStocksOrderssMapByPositionID != null) ? mStocksOrderssMapByPositionID.get(positionId) : null;
    }

    /**
     * Remove a stock order from the cache
     *
     * @param positionId
     */
    public void RemoveStockOrderByPositionID(int positionId) {
        if (mStocksOrderssMapByPositionID != null) {
            // Removes only the cached entry; the portfolio object it came from is untouched.
            mStocksOrderssMapByPositionID.remove(positionId);
        }
    }

    /**
     * Get the ETPosition by positionId
     * @param positionId
     * @return
     */
    public ETPosition GetPositionByPositionID(int positionId) {
        // The map holds both direct positions and positions inside mirrors, so a mirror's position
        // can be found here by its id.
        return (mPositionsHashMap != null) ? mPositionsHashMap.get(positionId) : null;
    }


    /**
     * Get the ETMirror by mirror id
     * @param mirrorId
     * @return
     */
    public ETMirror GetMirrorByMirrorID(int mirrorId) {
        // Reads from the map built at login; null before login or after CleanAllData.
        return (mMirrorHashMap != null) ? mMirrorHashMap.get(mirrorId) : null;
    }

    /**
     * Getters for specifique api data objects
     *
     * @param instrumentID - rate object we want
     * @return
     */
    public ETRate GetRate(int instrumentID) {
        // Returns the latest merged rate. Push rates reach this map only when mPushNotifyRunnable
        // flushes, so a value can be up to about three seconds older than the newest push update.
        if (mRatesHashMap != null && mRatesHashMap.get(instrumentID) != null) {
            return mRatesHashMap.get(instrumentID);
        } else {
            return null;
        }
    }

    /**
     * Get a safe clone of the portfolio to be able to change the main portfolio when in background in life time
     * @return
     */
    public ETPortfolioResponse getmPortfolio()
    {
        // Wraps a copy-constructed client portfolio in a new response; the result is never null,
        // and with no portfolio it is an empty response.
        ETPortfolioResponse responseCloned = new ETPortfolioResponse();
        if (mPortfolio != null && mPortfolio.getClientPortfolio() != null) {
            responseCloned.setClientPortfolio(new ETClientPortfolio(mPortfolio.getClientPortfolio()));
        }
        return responseCloned;
    }

    /**
     * Get a safe clone of the rates to be able to change the main rates when in background in life time
     * @return
     */
    public ETRatesGroupResponse getmRates()
    {
        // Wraps the current rate list in a new response object; before login or after CleanAllData
        // the result is null.
        ETRatesGroupResponse ratesClone = null;
        if (mRates != null)
        {
            ratesClone = new ETRatesGroupResponse(mRates.getRates());
        }
        return ratesClone;
    }

    /**
     * Get a safe clone of the instruments to be able to change the main instruments when in background in life time
     * @return
     */
    public ETInstrumentsResponse getmInstruments()
    {
        // Null when there is no instrument list; otherwise the list is handed to a new response
        // object.
        ETInstrumentsResponse instrumetsClone = null;
        if (mInstruments != null && mInstruments.getInstruments() != null)
        {
            instrumetsClone = new ETInstrumentsResponse(mInstruments.getInstruments());
        }
        return instrumetsClone;
    }

    /**
     * Get a safe clone of the instruments to be able to change the main instruments when in background in life time
     * @return
     */
    public List<ETInstrumentMetaData> getmInstrumentsMetaData()
    {
        // Each non-null item is copy-constructed and null items are dropped; with no data the
        // result is an empty list, never null.
        List<ETInstrumentMetaData> instrumetsClone = new ArrayList<>();
        if (mInstrumentsMetaData != null)
        {
            for (int i = 0 ; i < mInstrumentsMetaData.size() ; i++)
            {
                if (mInstrumentsMetaData.get(i) != null)
                {
                    instrumetsClone.add(new ETInstrumentMetaData(mInstrumentsMetaData.get(i)));
                }
            }
        }

        return instrumetsClone;
    }

    /**
     * Registers the push objects listener and starts the push notify cycle on its own thread
     */
    public void InitPushReturnCallbacks(final IPushObjectsCallback listner)
    {
        // Registers the receiver for all push events and starts the rate flush cycle. onItemUpdate
        // and onItemRateUpdate post to mPushPullHandler when called on the main looper, and
        // relogins are scheduled only when the handler and this listener exist, so this call
        // belongs before the push connection opens.
        this.mPushObjectReturnedListnener = listner;
        //Start the handler
        HandlerThread thread = new HandlerThread("ThreadForInitHandler");
        // Each call starts a new HandlerThread and replaces mPushPullHandler; relogin runnables
        // and main-thread push messages also run on this looper.
        thread.start();
        mPushPullHandler = new Handler(thread.getLooper());
        // The first flush runs after PUSH_CYCLE_DELAY_TIME (3000 ms); the runnable then
        // reschedules itself.
        mPushPullHandler.postDelayed(mPushNotifyRunnable,PUSH_CYCLE_DELAY_TIME);
    }

    /**
     * Make an initialization of application based on given variables
     *
     * @param appContext       - Context needed for all the staff
     * @param logggingWsUrl    - event logging Ws url for logging
     * @param appVersionField  - key for application version
     * @param appVersion       - input application version to send up
     * @param appNameField     - key for application name
     * @param appName          - input application name to send up
     * @param isProductionMode - boolean to indicate if the application is in production use and logging
     */
    public void InitTAPIServices(Context appContext, String logggingWsUrl, String appVersionField, String appVersion, String appNameField, String appName , String urlConfiguration, boolean isProductionMode) {
        // Volley is initialised only with a context, while appContext is stored either way; the
        // preferences read and SetUpDeviceGuid below dereference it.
        if (appContext != null)
        {
            MyVolley.init(appContext);
        }
        this.appContext  = appContext;
        // Hands the app name, version, URL configuration and production flag to DataHolder, where
        // later getInt and getBoolean lookups read their settings.
        DataHolder.InitDataHolder(appContext, appVersionField, appVersion, appNameField, appName, urlConfiguration, isProductionMode);
        this.mLoggingWSURl = logggingWsUrl;
        this.mApplicationVersion = appVersion;
        try
        {
            // Reads the CID saved by the last successful token login; 0 means no earlier login,
            // and any exception leaves the previous value.
            mLoginOldCID = this.appContext.getSharedPreferences(this.appContext.getPackageName(), Context.MODE_PRIVATE).getLong("cynotro_et_old_cid", 0);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Creates or loads the device GUID now so the first log records already carry it.
        SetUpDeviceGuid();
    }

    /**
     * Synchronous lookup in the metadata map; it never makes a network call and returns null when
     * the id is not cached.
     */
    public ETInstrumentMetaData GetInstrumetDetails(final int instrumentID) {
        if (mFapiHashMap != null && mFapiHashMap.containsKey(instrumentID)) {
            return mFapiHashMap.get(instrumentID);
        }
        return null;
    }

    /**
     * Make an update to the active instruments if wee need to get this one now and in the future
     *
     * @param instrumentIds - the instruments that we need to update
     */
    public void GetInstrumetDetailsMetaData(ArrayList<Integer> instrumentIds, final INetworkCallback<ETInstrumentsMetaDataResponse> listen)
    {
        // Splits the requested ids: cached ones are collected for the reply and the others are
        // joined comma-separated for a single server call. Example: ids [5, 9, 12] with only 9
        // cached give the query "5,12" and one cached item.
        String ids = "";
        final List<ETInstrumentMetaData> instrumentThatExsist = new ArrayList<>();
        if (instrumentIds != null)
        {
            for (int i = 0 ; i < instrumentIds.size() ; i++)
            {
                if (mFapiHashMap != null && mFapiHashMap.containsKey(instrumentIds.get(i)))
                {
                    if (mFapiHashMap != null)
                    {
                        instrumentThatExsist.add(mFapiHashMap.get(instrumentIds.get(i)));
                    }
                }
                else
                {
                    if (!ids.isEmpty())
                    {
                        ids += ",";
                    }
                    ids += String.valueOf(instrumentIds.get(i));
                }
            }
        }

        // Three outcomes: any uncached id means a server call; all ids cached builds the reply
        // from the cache; a null or empty id list answers success with null.
        if (ids.equalsIgnoreCase("") == false)
        {
            final List<ETInstrumentMetaData> instrumentThatExsistFinal = instrumentThatExsist;
            ETInstrumentMetaDataService srvc = new ETInstrumentMetaDataService();
            srvc.GetAllInstruments(ids,new INetworkCallback<ETInstrumentsMetaDataResponse>() {
                @Override
                public void onRequestFinishSuccess(ETInstrumentsMetaDataResponse response) {
                    if (response != null && response.getInstrumentDisplayDatas() != null) {
                        for (int i = 0 ; i < response.getInstrumentDisplayDatas().size() ;i++)
                        {
                            if (response.getInstrumentDisplayDatas().get(i) != null)
                            {
                                // Fetched items are added to the cache only when absent, so a
                                // concurrent insert is not overwritten; with no map (before login)
                                // nothing is cached but the items are still returned.
                                if (mFapiHashMap != null && mFapiHashMap.containsKey(response.getInstrumentDisplayDatas().get(i).getInstrumentID()) == false)
                                {
                                    mFapiHashMap.put(response.getInstrumentDisplayDatas().get(i).getInstrumentID(),response.getInstrumentDisplayDatas().get(i));
                                }
                            }
                        }
                    }

                    // Cached items are appended after the fetched ones. Example: 5 and 12 fetched
                    // plus 9 cached gives the order 5, 12, 9, if the server returns them in
                    // request order.
                    if (instrumentThatExsistFinal.size() > 0)
                    {
                        if (response == null)
                        {
                            response = new ETInstrumentsMetaDataResponse();
                        }
                        if (response.getInstrumentDisplayDatas() == null)
                        {
                            response.setInstrumentDisplayDatas(new ArrayList<ETInstrumentMetaData>());
                        }
                        for (int i = 0 ; i < instrumentThatExsistFinal.size() ;i++)
                        {
                            response.getInstrumentDisplayDatas().add(instrumentThatExsistFinal.get(i));
                        }
                    }

                    if (listen != null) {
                        listen.onRequestFinishSuccess(response);
                    }
                }

                @Override
                public void onRequestFinishError(ETErrorObject error) {
                    // Errors go through the success path with null, so the caller still receives
                    // the cached items, or null when none were cached; onRequestFinishError is
                    // never passed on.
                    onRequestFinishSuccess(null);
                }
            });
        }
        else
        {
            // All requested ids were cached or there were none; the reply is built synchronously
            // on the calling thread.
            ETInstrumentsMetaDataResponse res = new ETInstrumentsMetaDataResponse();
            res.setInstrumentDisplayDatas(new ArrayList<ETInstrumentMetaData>());
            if (instrumentThatExsist.size() > 0)
            {
                for (int i = 0 ; i < instrumentThatExsist.size() ;i++)
                {
                    res.getInstrumentDisplayDatas().add(instrumentThatExsist.get(i));
                }
                if (listen != null) {
                    listen.onRequestFinishSuccess(res);
                }
            }
            else
            {
                // A null or empty id list ends here with success and a null response.
                if (listen != null) {
                    listen.onRequestFinishSuccess(null);
                }
            }
        }
    }


    /**
     * Get a user info details
     * @param UserCid
     * @param listen
     */
    public void GetUserDetail(final int UserCid, final IUserDetailsCallBack listen)
    {
        // A cache hit calls back synchronously on the calling thread; a miss fetches over the
        // network. The callback is used without a null check, so callers pass one.
        if (mPoUsersMap != null && mPoUsersMap.containsKey(UserCid))
        {
            listen.GetUserDetailsSuccess(mPoUsersMap.get(UserCid));
        }
        else
        {
            ETUserAPIService userApi = new ETUserAPIService();
            userApi.GetUserDetails(String.valueOf(UserCid), ETNetworkManager.INSTANCE.GetIsReal(), new INetworkCallback<ETUsers>()
            {
                @Override
                public void onRequestFinishSuccess(ETUsers response)
                {
                    // When the server returns several users, the last one is taken as the answer.
                    if (response != null && response.getUsers() != null && response.getUsers().size() > 0 && response.getUsers().get(response.getUsers().size() - 1) != null)
                    {
                        ETUSerDetails user = response.getUsers().get(response.getUsers().size() - 1);
                        if (user != null && mPoUsersMap != null) {
                            // Cached under the real or demo CID that matches the current account
                            // type, the same key CreateUsersHashMap uses, so a later synchronous
                            // GetUserDetail finds it.
                            mPoUsersMap.put(ETNetworkManager.INSTANCE.GetIsReal() ? user.getRealCID() : user.getDemoCID(), user);
                        }
                        listen.GetUserDetailsSuccess(response.getUsers().get(response.getUsers().size() - 1));
                    }
                    else
                    {
                        listen.GetUserDetailsError();
                    }
                }

                @Override
                public void onRequestFinishError(ETErrorObject error) {
                    listen.GetUserDetailsError();

                }
            });
        }
    }

    /**
     * Get a instrument details from instrument manager and rates and if not exsist makes a server call for it
     * @param instrumentId
     * @param listen
     */
    public void GetInstrumentDetail(final int instrumentId, final IInstrumentDetailsCallBack listen)
    {
        // A cache hit answers synchronously. A miss fetches the instrument together with its
        // rates, caches each returned item and calls GetInstrumentDetailsSuccess once per non-null
        // item, so a reply with several instruments produces several callbacks.
        if (mInstrumentssHashMap != null && mInstrumentssHashMap.containsKey(instrumentId))
        {
            if (listen != null)
            {
                listen.GetInstrumentDetailsSuccess(mInstrumentssHashMap.get(instrumentId));
            }
        }
        else
        {
            ETInstrumentMetaDataService service = new ETInstrumentMetaDataService();
            service.GetAllInstrumentsWithRates(String.valueOf(instrumentId), new INetworkCallback<ETInstrumentWithRateArray>() {
                @Override
                public void onRequestFinishSuccess(ETInstrumentWithRateArray response) {
                    // An empty or null reply is reported through GetInstrumentDetailsError, the
                    // same as a network failure.
                    if (response != null && response.getInstrumentsWithRates() != null && response.getInstrumentsWithRates().size() > 0)
                    {
                        for (int i = 0 ; i < response.getInstrumentsWithRates().size() ;i++)
                        {
                            if (response.getInstrumentsWithRates().get(i) != null)
                            {
                                if (mInstrumentssHashMap != null)
                                {
                                    mInstrumentssHashMap.put(response.getInstrumentsWithRates().get(i).getInstrumentID(), response.getInstrumentsWithRates().get(i));
                                }
                                if (listen != null)
                                {
                                    listen.GetInstrumentDetailsSuccess(response.getInstrumentsWithRates().get(i));
                                }
                            }
                        }
                    }
                    else
                    {
                        if (listen != null)
                        {
                            listen.GetInstrumentDetailsError();
                        }
                    }
                }

                @Override
                public void onRequestFinishError(ETErrorObject error) {
                    if (listen != null)
                    {
                        listen.GetInstrumentDetailsError();
                    }
                }
            });
        }
    }

    /**
     * Only return the instrument if we have it.
     * @param instrumentId
     * @return
     */
    public ETInstrumentWithRate GetInstrumentDetail(int instrumentId)
    {
        // The explicit Integer cast makes the boxed key lookup visible; null when the instrument
        // is not cached.
        return (mInstrumentssHashMap != null && mInstrumentssHashMap.containsKey((Integer) instrumentId)) ?  mInstrumentssHashMap.get(instrumentId) : null;
    }

    public ETUSerDetails GetUserDetail(int UserCid)
    {
        // Synchronous counterpart of the callback version: it reads only the cache and never
        // fetches.
        return (mPoUsersMap != null && mPoUsersMap.containsKey((Integer) UserCid)) ?  mPoUsersMap.get((Integer) UserCid) : null;
    }

    /**
     * Create all the dictionaries
     */
    private void CreatePositionsHashMap()
    {
        // Builds the position index keyed by position id, first from the direct positions and then
        // from each mirror's positions. A mirror position with the same id as an earlier entry
        // replaces it.
        if (mPortfolio != null && mPortfolio.getClientPortfolio() != null) {

            if (mPortfolio.getClientPortfolio().getPositions() != null) {
                mPositionsHashMap = new HashMap<>();
                for (int i = 0; i < mPortfolio.getClientPortfolio().getPositions().size(); i++) {
                    if (mPortfolio.getClientPortfolio().getPositions().get(i) != null) {
                        mPositionsHashMap.put(mPortfolio.getClientPortfolio().getPositions().get(i).getPositionID(), mPortfolio.getClientPortfolio().getPositions().get(i));
                    }
                }
            }

            if (mPortfolio.getClientPortfolio().getMirrors() != null) {
                for (int j = 0; j < mPortfolio.getClientPortfolio().getMirrors().size(); j++) {
                    if (mPortfolio.getClientPortfolio().getMirrors().get(j) != null && mPortfolio.getClientPortfolio().getMirrors().get(j).getPositions() != null) {

                        for (int i = 0; i < mPortfolio.getClientPortfolio().getMirrors().get(j).getPositions().size(); i++) {
                            if (mPortfolio.getClientPortfolio().getMirrors().get(j).getPositions().get(i) != null) {
                                mPositionsHashMap.put(mPortfolio.getClientPortfolio().getMirrors().get(j).getPositions().get(i).getPositionID(), mPortfolio.getClientPortfolio().getMirrors().get(j).getPositions().get(i));
                            }
                        }
                    }
                }
            }
        }
    }


    private void CreateMirrorHashMap()
    {
        // Indexes mirrors by mirror id; a null mirror list keeps the previous map.
        if (mPortfolio != null && mPortfolio.getClientPortfolio() != null && mPortfolio.getClientPortfolio().getMirrors() != null)
        {
            mMirrorHashMap = new HashMap<>();
            for (int i = 0 ; i < mPortfolio.getClientPortfolio().getMirrors().size() ;i++)
            {
                if (mPortfolio.getClientPortfolio().getMirrors().get(i) != null)
                {
                    mMirrorHashMap.put(mPortfolio.getClientPortfolio().getMirrors().get(i).getMirrorID(), mPortfolio.getClientPortfolio().getMirrors().get(i));
                }
            }
        }
    }

    private void CreateOrdersHashMap()
    {
        // Orders are keyed by instrument id, not order id, so with two orders on one instrument
        // only the later one in the list stays in the map.
        if (mPortfolio != null && mPortfolio.getClientPortfolio() != null && mPortfolio.getClientPortfolio().getOrders() != null)
        {
            mOrdersHashMap = new HashMap<>();
            for (int i = 0 ; i < mPortfolio.getClientPortfolio().getOrders().size() ;i++)
            {
                if (mPortfolio.getClientPortfolio().getOrders().get(i) != null)
                {
                    mOrdersHashMap.put(mPortfolio.getClientPortfolio().getOrders().get(i).getInstrumentID(), mPortfolio.getClientPortfolio().getOrders().get(i));
                }
            }
        }
    }

    private void CreateRatesHashMap()
    {
        // Rebuilding replaces the whole map, including any rates merged from push since it was
        // last built.
        if (mRates != null && mRates.getRates() != null)
        {
            mRatesHashMap = new HashMap<>();
            for (int i = 0 ; i < mRates.getRates().size() ;i++)
            {
                if (mRates.getRates().get(i) != null)
                {
                    mRatesHashMap.put(mRates.getRates().get(i).getInstrumentID(), mRates.getRates().get(i));
                }
            }
        }
    }

    private void CreateUsersHashMap()
    {
        // The key is the real or demo CID, chosen by the account type at build time; a user listed
        // in both the current-user and mirrors data collapses to the later entry.
        if (mUSers != null && mUSers.getUsers() != null)
        {
            mPoUsersMap = new HashMap<>();
            for (int i = 0 ; i < mUSers.getUsers().size() ;i++)
            {
                if (mUSers.getUsers().get(i) != null)
                {
                    mPoUsersMap.put(ETNetworkManager.INSTANCE.GetIsReal() ? mUSers.getUsers().get(i).getRealCID() : mUSers.getUsers().get(i).getDemoCID(), mUSers.getUsers().get(i));
                }
            }
        }
    }

    private void CreateInstrumentsHashMap()
    {
        // Keys the merged instruments by instrument id; AfterLoginParse fills mInstruments before
        // this runs.
        if (mInstruments != null && mInstruments.getInstruments() != null)
        {
            mInstrumentssHashMap = new HashMap<>();
            for (int i = 0 ; i < mInstruments.getInstruments().size() ;i++)
            {
                if (mInstruments.getInstruments().get(i) != null)
                {
                    mInstrumentssHashMap.put(mInstruments.getInstruments().get(i).getInstrumentID(), mInstruments.getInstruments().get(i));
                }
            }
        }
    }

    private void CreateFapiHashMap()
    {
        // Metadata map used by GetInstrumetDetails and GetInstrumetDetailsMetaData; later fetches
        // only add to it.
        if (mInstrumentsMetaData != null)
        {
            mFapiHashMap = new HashMap<>();
            for (int i = 0 ; i < mInstrumentsMetaData.size() ; i++)
            {
                if (mInstrumentsMetaData.get(i) != null)
                {
                    mFapiHashMap.put(mInstrumentsMetaData.get(i).getInstrumentID(),mInstrumentsMetaData.get(i));
                }
            }
        }
    }

    private void CreateStockOrdersHashMap()
    {
        // Key is the position id, matching GetStockOrderByPositionID.
        if (mPortfolio != null &&mPortfolio.getClientPortfolio() != null && mPortfolio.getClientPortfolio().getStockOrders() != null)
        {
            mStocksOrderssMapByPositionID = new HashMap<>();
            for (int i = 0 ; i < mPortfolio.getClientPortfolio().getStockOrders().size() ;i++)
            {
                if (mPortfolio.getClientPortfolio().getStockOrders().get(i) != null)
                {
                    mStocksOrderssMapByPositionID.put(mPortfolio.getClientPortfolio().getStockOrders().get(i).getPositionID(), mPortfolio.getClientPortfolio().getStockOrders().get(i));
                }
            }
        }
    }

    /**
     * Create all hash maps
     */
    public void CreateHashMaps()
    {
        // Each builder replaces its map only when its source data exists, so a missing section
        // keeps the previous map, or null after CleanAllData. AfterLoginParse calls this once all
        // login data is stored.
        CreatePositionsHashMap();
        CreateMirrorHashMap();
        CreateOrdersHashMap();
        CreateRatesHashMap();
        CreateInstrumentsHashMap();
        CreateFapiHashMap();
        CreateUsersHashMap();
        CreateStockOrdersHashMap();
    }

    public void CreateHashMapsPortfolio()
    {
        // Rebuilds only the four maps derived from mPortfolio and leaves rates, instruments,
        // metadata and users as they are. GetPortfolioTimer replaces mPortfolio without calling
        // this, so these maps show the older portfolio until it runs.
        CreatePositionsHashMap();
        CreateMirrorHashMap();
        CreateOrdersHashMap();
        CreateStockOrdersHashMap();
    }

    /**
     * Get the device name details for the logs and if its there gets it.
     * @return
     */
    public String GetDeviceData()
    {
        // The name is computed once and cached; if lookup throws, an empty string is cached, which
        // is still empty, so the next call tries again.
        if (TextUtils.isEmpty(deviceName) == true)
        {
            try
            {
                deviceName = this.getDeviceName();
            }
            catch (Exception ex)
            {
                deviceName = "";
            }
        }
        return deviceName;
    }

    /**
     * Static to get the device name instead of just the manufacturer!
     * @return
     */
    private String getDeviceName() {
        // The model is used alone when it already starts with the manufacturer. Example:
        // manufacturer "acme" and model "X1" give "Acme X1"; model "acme X1" gives "Acme X1" too.
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    private String capitalize(String s) {
        // Null or empty input becomes "", so getDeviceName never returns null text.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            // Only the first character is upper-cased; the rest is kept as is.
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Hold and handle all the Push objects
     */
    private IPushObjectsCallback mPushObjectReturnedListnener = null;
    /**
     * First step of a push relogin, posted 200 ms after an error: it closes the current
     * connection. PushRelogin2 follows at 3000 ms to reconnect. The method is synchronized on the
     * runnable, not on the manager.
     */
    Runnable PushRelogin1 = new Runnable()
    {
        @Override
        public synchronized void run() {
            if (mPushConnector != null)
            {
                mPushConnector.Dissconnect();
            }
        }
    };

    Runnable PushRelogin2 = new Runnable()
    {
        @Override
        public synchronized void run() {
            // Reconnects only when both the connector and the timer handler exist; otherwise the
            // step is skipped and InTheMiddleOfReLogin stays set.
            if (mPushConnector != null && mLogOutTimer != null)
            {
                mPushConnector.StartRelogin();
                ETLogsSender.SendPushStatus(mPushConnector,ETLogActions.PUSH_ROCONNECTING);
                // The immediate portfolio fetch refreshes data missed while offline and supplies
                // the portfolio half of the reconnection handshake that fires PushReconnected.
                mLogOutTimer.postDelayed(GetPortfolioTimer, 1); //first get porttfolio
                // Clearing the flag lets a later push error schedule another attempt.
                // pushReconnect was raised when this attempt was scheduled, so the fifth
                // consecutive error ends the session instead.
                InTheMiddleOfReLogin.set(false);
            }
        }
    };


    /**
     * Looper created by InitPushReturnCallbacks; the flush cycle, the relogin steps and push
     * messages that arrive on the main thread all run here, one at a time.
     */
    private Handler mPushPullHandler;


    /**
     * Hold the post waiting iterms for the UI Thread
     * Activated the loop on the login
     */
    private Queue<ETRate> mPushWaitingItems = new LinkedList<>();
    /**
     * Typed push messages received while no listener is registered; HandleMSGS replays them when
     * the next typed message arrives and a listener exists. Access to this queue is not guarded by
     * mPushWaitingItemsLock.
     */
    private Queue<ETPushInstrumentItem> mPushRegularWaitingItems  = new LinkedList<>();
    /**
     * Guards appends to mPushWaitingItems from the push thread against the swap in the flush
     * cycle, so no rate is added to a queue that is already being drained.
     */
    private final Object mPushWaitingItemsLock = new Object();
    /**
     * Period of the rate flush in milliseconds: the UI receives at most one batch of rates every
     * three seconds.
     */
    private static final int PUSH_CYCLE_DELAY_TIME = 3000;
    /**
     * Set of instrument ids with a rate subscription (key equals value). AfterLoginParse builds it
     * from the displayable instruments and the default watchlist items and passes it to the rate
     * subscription list; AddSubscription adds to it.
     */
    Map<Integer,Integer> mMapOfInsertedIds;
    private PushConnectorlight mPushConnector;
    private boolean isSelfDiscconecting = false;
    private int totalReconnectThisTime = 0;
    /**
     * True after Discconect or CleanAllData and false after Login; it sends
     * PushErrorCallbackRecived into its final branch so that no relogin follows a deliberate
     * logout.
     */
    private boolean mDidManualLogOut = false;
    private boolean mDidManualLogOutShouldSend = true;

    /**
     * Log builder of the current login step
     */
    private ETLogObject.Builder mLogLogin = null;

    /**
     * Holds the current device data
     */
    private String deviceName = null;

    /**
     * For login outside of the portfolio call
     */
    private AtomicBoolean IsLoggedIn = new AtomicBoolean(false);

    /**
     * Cycle activated every 3 sec and check for all the aggregated items from the push and send them all back to the UI thread
     */
    private Runnable mPushNotifyRunnable = new Runnable()
    {
        Gson gson = new Gson();
        @Override
        public void run() {
            // The size check runs without the lock only to skip empty cycles; the queue itself is
            // swapped under the lock below.
            if (mPushWaitingItems != null && mPushWaitingItems.size() > 0)
            {
                Queue<ETRate> allItem = null;
                synchronized (mPushWaitingItemsLock)
                {
                    // The producer's queue is exchanged for a new one, so the push thread keeps
                    // appending while this cycle drains the old queue outside the lock.
                    allItem = mPushWaitingItems;
                    mPushWaitingItems = new LinkedList<>();
                }
                // Keeps one rate per instrument, the last one polled. Example: a queue [id 3 bid
                // 1.1, id 7, id 3 bid 1.2] yields {3: bid 1.2, 7}.
                Map<Integer,ETRate> ratesHashMap = new HashMap<>();
                if (allItem != null)
                {
                    boolean keepGoing = true;
                    while (allItem.isEmpty() == false && keepGoing)
                    {
                        ETRate item = null;
                        try
                        {
                            item = allItem.poll();
                        }
                        catch (Exception ex)
                        {
                            // An exception while polling stops the drain; items already collected
                            // are still delivered.
                            keepGoing = false;
                        }
                        if (item != null)
                        {
                            ratesHashMap.put(item.getInstrumentID(),item);
                        }
                    }
                    // The merge runs under the manager's monitor, the lock that CleanAllData and
                    // the Discconect methods also take; it is skipped while mRatesHashMap is null
                    // (before login or after CleanAllData).
                    if (ratesHashMap != null && mRatesHashMap != null)
                    {
                        synchronized (ETCommonManager.this) {
                            for (Map.Entry<Integer, ETRate> entry : ratesHashMap.entrySet()) {
                                if (entry != null && entry.getValue() != null)
                                {
                                    try
                                    {
                                        mRatesHashMap.put(entry.getValue().getInstrumentID(), entry.getValue());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    // The listener receives the de-duplicated batch on the handler thread, not the
                    // main thread; its exceptions are caught so the cycle keeps running.
                    if (mPushObjectReturnedListnener != null && ratesHashMap != null && ratesHashMap.size() > 0)
                    {
                        try {
                            mPushObjectReturnedListnener.PushRatesRecieved(ratesHashMap);
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            // Rescheduled after every run, including empty ones, so the cycle continues until
            // CleanAllData removes it.
            mPushPullHandler.postDelayed(this,PUSH_CYCLE_DELAY_TIME);
        }
    };

    /**
     * Log out timer, also used for the portfolio refresh
     */
    private Handler mLogOutTimer = new Handler();

    /**
     * Logout timer object callback
     */
    Runnable logOutTimer = new Runnable() {
        @Override
        public void run() {
            // Fires after the relogin timeout started by StartLogoutTimer. The listener is told
            // before CleanAllData, because CleanAllData sets the listener to null.
            ETLogObject.Builder log = new ETLogObject.Builder(ETLogActions.LOUGOUT, ETLogStatus.OK);
            log.send();
            if (mPushObjectReturnedListnener != null)
            {
                mPushObjectReturnedListnener.PushLogOut("LogOut timer background", false);
            }
            CleanAllData();
        }
    };

    /**
     * The thread for refresh portfolio
     */
    Runnable GetPortfolioTimer = new Runnable() {
        @Override
        public void run() {
            // Each fetch gets its own GUID so its request and result logs can be matched.
            final String guid = GetGUID();
            final ETLogObject.Builder log = new ETLogObject.Builder(ETLogActions.GET_CLIENT_PORTFOLIO, ETLogStatus.REQUEST);
            log.setStartedTime();
            log.setGUID(guid);
            log.send();
            ETNetworkManager.INSTANCE.GetMyPortfolio(guid, new INetworkCallback<ETPortfolioResponse>() {
                @Override
                public void onRequestFinishSuccess(ETPortfolioResponse response) {
                    // Marks the portfolio half of the reconnection handshake; with the push half
                    // already set and a relogin counted, PushReconnected fires here and the
                    // counters reset.
                    pushPortfolioSuccess.set(true);
                    if (INSTANCE.pushReconnectSuccess.get() && INSTANCE.pushReconnect.get() > 0) {
                        if (mPushObjectReturnedListnener != null) {
                            //Send the push connected event
                            mPushObjectReturnedListnener.PushReconnected();
                        }
                        INSTANCE.pushReconnect.set(0);
                        INSTANCE.pushReconnectSuccess.set(false);
                        INSTANCE.pushPortfolioSuccess.set(false);
                        INSTANCE.InTheMiddleOfReLogin.set(false);
                    }

                    // mPortfolio is replaced only when a listener exists and the response has a
                    // client portfolio; a null response, from the error path, keeps the old one.
                    if (mPushObjectReturnedListnener != null && response != null && response.getClientPortfolio() != null) {
                        ETLogsSender.sendPortfolioRecieved(log.setmStatusID(ETLogStatus.OK), response);
                        mPortfolio = response;
                        mPushObjectReturnedListnener.PushPortfolioRecieved(response);
                    }
                    if (mLogOutTimer != null) {
                        // Reschedules itself, so a single post keeps the refresh running at
                        // mClientRatesRefreshIntervalInMilliSeconds, which AfterLoginParse sets,
                        // until a Discconect method or CleanAllData removes it.
                        mLogOutTimer.postDelayed(GetPortfolioTimer, mClientRatesRefreshIntervalInMilliSeconds);
                    }
                }

                @Override
                public void onRequestFinishError(ETErrorObject error) {
                    // The success path runs first with null so that the refresh is rescheduled and
                    // the handshake flag is set; the error is logged afterwards.
                    onRequestFinishSuccess(null);
                    ETLogsSender.SendError(log, error, ETLogActions.GET_CLIENT_PORTFOLIO, -1, "response error",  error != null ? error.GetErrorString() : "--");
                }
            });
        }
    };

    public void StartLogoutTimer()
    {
        if (mLogOutTimer != null)
        {
            // Delay comes from DataHolder's "ET_TIMEOUT_FOR_RELOGIN" with
            // ETDefinitions.ET_TIMEOUT_FOR_RELOGIN as default; KillLogoutTimer removes every
            // pending post of this runnable.
            mLogOutTimer.postDelayed(logOutTimer, DataHolder.getInt("ET_TIMEOUT_FOR_RELOGIN", ETDefinitions.ET_TIMEOUT_FOR_RELOGIN));
        }
    }

    public void KillLogoutTimer()
    {
        if (mLogOutTimer != null)
        {
            mLogOutTimer.removeCallbacks(logOutTimer);
        }
    }

    public void CallPortfolioSync()
    {
        if (mLogOutTimer != null && GetPortfolioTimer != null)
        {
            // Fetches the portfolio after 1 ms; the fetch then keeps rescheduling itself at the
            // refresh interval.
            mLogOutTimer.postDelayed(GetPortfolioTimer, 1);
        }
    }

    /**
     * Reset whole sdk data
     */
    public synchronized void CancelLogin()
    {
        // Set before anything is cancelled, so callbacks that are already running see it and do
        // nothing.
        isCancelLogin = true;
        // Cancels only the step in flight: the login-data request first, then the token request,
        // then an open push connection; each is logged as a user cancel for that step and for the
        // full login.
        if (mLoginCallData != null)
        {
            mLoginCallData.CancelRequest();
            ETLogsSender.SendError(null,null,ETLogActions.GET_LOGIN_DATA, -1,ETDefinitions.ET_LOGS_JUSTIFIED,ETDefinitions.ET_LOGS_USER_CANCEL);
            ETLogsSender.SendError(null,null,ETLogActions.FULL_LOGIN, -1,ETDefinitions.ET_LOGS_JUSTIFIED,ETDefinitions.ET_LOGS_USER_CANCEL);
        }
        else if (mLoginCallSts != null)
        {
            mLoginCallSts.CancelRequest();
            ETLogsSender.SendError(null,null,ETLogActions.GET_TOKEN, -1,ETDefinitions.ET_LOGS_JUSTIFIED,ETDefinitions.ET_LOGS_USER_CANCEL);
            ETLogsSender.SendError(null,null,ETLogActions.FULL_LOGIN, -1,ETDefinitions.ET_LOGS_JUSTIFIED,ETDefinitions.ET_LOGS_USER_CANCEL);
        }
        else if (mPushConnector != null)
        {
            mPushConnector.Dissconnect();
            ETLogsSender.SendError(null,null,ETLogActions.CONNECT_TO_PUSH, -1,ETDefinitions.ET_LOGS_JUSTIFIED,ETDefinitions.ET_LOGS_USER_CANCEL);
            ETLogsSender.SendError(null,null,ETLogActions.FULL_LOGIN, -1,ETDefinitions.ET_LOGS_JUSTIFIED,ETDefinitions.ET_LOGS_USER_CANCEL);
        }
        // Clears everything after the cancel, the listener and both timers included.
        CleanAllData();
    }

    public void SetNewSessionID() {
        // A new random GUID; GetGUID falls back to the current time in milliseconds only when UUID
        // generation fails.
        mSessionGUID = GetGUID();
    }

    public void DontSendLogManual() {
        mDidManualLogOutShouldSend = false;
    }

    @SuppressLint("NewApi")
    private void SetUpDeviceGuid()
    {
        // Order of sources: the GUID stored in SharedPreferences, then the platform's ANDROID_ID,
        // then a random UUID; the value chosen is stored, so it stays the same across launches.
        SharedPreferences prefs = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
        String deviceGUID = prefs.getString(ETDefinitions.ET_DEVICE_GUID, null);
        if (deviceGUID != null && !TextUtils.isEmpty(deviceGUID))
        {
            mDeviceGUID = deviceGUID;
        }
        else
        {
            try
            {
                // Failures here are ignored; an empty or null result falls through to the random
                // GUID.
                mDeviceGUID = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            catch (Exception ex)
            {
            }
            if (TextUtils.isEmpty(mDeviceGUID))
            {
                mDeviceGUID = GetGUID();
            }

            try
            {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(ETDefinitions.ET_DEVICE_GUID, mDeviceGUID);
                // commit() writes synchronously, so the GUID is on disk before the method returns.
                editor.commit();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Call the Login process.
     * The login pack everything and give the data a timeout that it will use
     * for the request
     *
     * @param twoFactorCode two step verification data
     * @param userName user name for the user
     * @param password  password for te user
     * @param isReal boolean indicator if its Real / Demo account
     * @param listener
     */
    public void Login(String twoFactorCode, final String userName, final String password, final boolean isReal,final INetworkCallback<Boolean> listener)
    {
        // Starts the login chain: the token request, then the login-data request, then
        // AfterLoginParse, whose push CONNECTED status finally calls listener with true. Every
        // failure before that point reaches listener as an error. Two diagnostic pings run
        // alongside and affect only how errors are classified.
        if (didPingOutsideServerFail != null) {
            didPingOutsideServerFail.set(false);
        }
        // A new login clears the deliberate-logout state so that push errors after it lead to
        // relogin attempts again.
        this.mDidManualLogOut = false;
        mDidManualLogOutShouldSend = true;
        int elevationLevel = 1;
        isCancelLogin = false;
        this.listenerForLogin = listener;
        mAcountType = isReal ? "Real" : "Demo";
        this.isSelfDiscconecting = false;
        this.mUserNameOnLogin = userName;
        // A new session starts with a fresh budget of four push relogin attempts.
        this.pushReconnect.set(0);
        this.pushPortfolioSuccess.set(false);
        this.pushReconnectSuccess.set(false);
        try {
            // Refreshes the previous CID before the token call overwrites it on success.
            mLoginOldCID = this.appContext.getSharedPreferences(this.appContext.getPackageName(), Context.MODE_PRIVATE).getLong("cynotro_et_old_cid", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final ETLogObject.Builder log = new ETLogObject.Builder(ETLogActions.GET_TOKEN, ETLogStatus.REQUEST);
        log.setStartedTime();
        final String sts_guid = GetGUID();
        // The request handle is kept so CancelLogin can abort this step.
        this.mLoginCallSts = ETNetworkManager.INSTANCE.LoginToSts(twoFactorCode, userName,
                password, isReal, elevationLevel, mApplicationVersion, sts_guid, new INetworkCallback<Boolean>() {
                    @Override
                    public synchronized void onRequestFinishSuccess(Boolean response)
                    {
                        // Cleared on arrival so CancelLogin moves on to the next step.
                        mLoginCallSts = null;
                        if (response && !ETCommonManager.this.isCancelLogin)
                        {
                            try {
                                // The CID of a successful STS login is persisted under
                                // "cynotro_et_old_cid". InitTAPIServices and Login read it back as
                                // mLoginOldCID.
                                SharedPreferences prefs = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                // The CID of this login is stored, so InitTAPIServices and the
                                // next Login can read it back as the previous CID.
                                mLoginOldCID = ETNetworkManager.INSTANCE.GetMyCid();
                                editor.putLong("cynotro_et_old_cid", mLoginOldCID);
                                editor.commit();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                            log.setmStatusID(ETLogStatus.OK);
                            log.setGUID(sts_guid);
                            if (ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken() != null)
                            {
                                String stsResult = ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken();
                                // Logs at most the first 10 characters of the token. Example: a
                                // 40-character token logs characters 0 to 9; a 6-character one is
                                // logged whole.
                                log.setStatusDetials("[Token =" + (stsResult.length() > 10 ? stsResult.substring(0,10) : stsResult.substring(0,stsResult.length())) + " ]");
                                log.send();
                            }
                            else
                            {
                                log.setStatusDetials("[Token =]");
                                log.send();
                            }
                            // This builder tracks the login-data step; error paths and
                            // AfterLoginParse later send it.
                            mLogLogin = new ETLogObject.Builder(ETLogActions.GET_LOGIN_DATA, ETLogStatus.REQUEST);
                            mLogLogin.setStartedTime();
                            final String loginData_guid = GetGUID();
                            mLoginCallData = ETNetworkManager.INSTANCE.GetAllLoginData(appContext, loginData_guid, new INetworkCallback<ETLoginResultContainer>() {
                                @Override
                                public synchronized void onRequestFinishSuccess(ETLoginResultContainer response) {
                                    mLoginCallData = null;
                                    if (!isCancelLogin)
                                    {
                                        // The connector is created under the INSTANCE lock so a
                                        // concurrent path cannot create a second one;
                                        // AfterLoginParse does the same check under the same lock.
                                        synchronized (INSTANCE)
                                        {
                                            if (mPushConnector == null)
                                            {
                                                mPushConnector = new PushConnectorlight();
                                            }
                                        }
                                        AfterLoginParse(response, listener, loginData_guid);
                                    }
                                }

                                @Override
                                public synchronized void onRequestFinishError(ETErrorObject error)
                                {
                                    mLoginCallData = null;
                                    if (!isCancelLogin) {
                                        boolean isJustified = false;
                                        if (mLogLogin != null) {
                                            mLogLogin.setGUID(loginData_guid);
                                            mLogLogin.setErrorString(error != null ? error.GetErrorString() : "--");
                                            mLogLogin.setmStatusID(ETLogStatus.ERR);
                                        }

                                        // Classification: with a network and no failed outside
                                        // ping, only maintenance counts as justified; without a
                                        // network, or after a failed ping, the failure is
                                        // justified as no internet.
                                        if (IsNetworkConnected() && ((didPingOutsideServerFail == null) ? true : didPingOutsideServerFail.get() == false)) {
                                            if (error != null && error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_DOWN_FOR_MAINRNACE) {
                                                if (mLogLogin != null) {
                                                    mLogLogin.setStatusDetials(ETDefinitions.ET_LOGS_JUSTIFIED).send();
                                                } else {
                                                    ETLogsSender.SendError(null, null, ETLogActions.GET_LOGIN_DATA, -1, ETDefinitions.ET_LOGS_JUSTIFIED, error != null ? error.GetErrorString() : "--", loginData_guid);
                                                }
                                                ETLogsSender.SendError(mLogLogin, null, ETLogActions.FULL_LOGIN, -1, ETDefinitions.ET_LOGS_JUSTIFIED, ETDefinitions.ET_LOGS_MAINTNACE);
                                                isJustified = true;
                                            } else {
                                                if (mLogLogin != null) {
                                                    mLogLogin.send();
                                                } else {
                                                    ETLogsSender.SendError(null, null, ETLogActions.GET_LOGIN_DATA, -1, "ERR", error != null ? error.GetErrorString() : "--", loginData_guid);
                                                }
                                            }
                                        } else {
                                            if (mLogLogin != null) {
                                                mLogLogin.setStatusDetials(ETDefinitions.ET_LOGS_JUSTIFIED).send();
                                            } else {
                                                ETLogsSender.SendError(null, null, ETLogActions.GET_LOGIN_DATA, -1, ETDefinitions.ET_LOGS_JUSTIFIED, error != null ? error.GetErrorString() : "--", loginData_guid);
                                            }
                                            ETLogsSender.SendError(mLogLogin, null, ETLogActions.FULL_LOGIN, -1, ETDefinitions.ET_LOGS_JUSTIFIED, ETDefinitions.ET_LOGS_NO_INTERNET);
                                            isJustified = true;
                                        }

                                        // Justified failures reach the caller as
                                        // ET_ERROR_JUSTIFIED wrapping the Volley error; the others
                                        // pass the original error through.
                                        if (!isCancelLogin && listener != null) {
                                            if (isJustified) {
                                                ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JUSTIFIED, error != null && error.getVolleyError() != null ? error.getVolleyError() : null));
                                            } else {
                                                listener.onRequestFinishError(error);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public synchronized void onRequestFinishError(ETErrorObject error) {
                        // Token failure handling mirrors the data step; the two-step,
                        // reset-password, maintenance and authentication codes are always
                        // justified, and the rest depend on connectivity.
                        mLoginCallSts = null;
                        if (!isCancelLogin) {
                            log.setmStatusID(ETLogStatus.ERR);
                            log.setGUID(sts_guid);
                            String statusDetaisl = "[Token = No username or pass]";
                            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                                statusDetaisl = "[Token =Token with data" + userName + "]";
                                log.setErrorString(error != null ? error.GetErrorString() : "no_data");
                            } else {
                                statusDetaisl = "[Token = No username or pass]";
                                log.setErrorString(error != null ? error.GetErrorString() : "no_data");
                            }
                            boolean isJustified = false;
                            // Each justified case sends the step log with the justified marker
                            // plus a full-login log naming the reason.
                            if (error != null && (error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_TWO_STEP_VERIFICATION || error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_TWO_STEP_VERIFICATION_ERROR)) {
                                log.setStatusDetials(statusDetaisl + ETDefinitions.ET_LOGS_JUSTIFIED).send();
                                ETLogsSender.SendError(mLogLogin, null, ETLogActions.FULL_LOGIN, -1, ETDefinitions.ET_LOGS_JUSTIFIED, ETDefinitions.ET_LOGS_TWO_STEP_VERIFICATION);
                                isJustified = true;
                            } else if (error != null && error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_RESET_PASSWORD_REQUIRED) {
                                log.setStatusDetials(statusDetaisl + ETDefinitions.ET_LOGS_JUSTIFIED).send();
                                ETLogsSender.SendError(mLogLogin, null, ETLogActions.FULL_LOGIN, -1, ETDefinitions.ET_LOGS_JUSTIFIED, ETDefinitions.ET_LOGS_RESET_PASSWORD);
                                isJustified = true;
                            } else if (error != null && error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_DOWN_FOR_MAINRNACE) {
                                log.setStatusDetials(statusDetaisl + ETDefinitions.ET_LOGS_JUSTIFIED).send();
                                ETLogsSender.SendError(mLogLogin, null, ETLogActions.FULL_LOGIN, -1, ETDefinitions.ET_LOGS_JUSTIFIED, ETDefinitions.ET_LOGS_MAINTNACE);
                                isJustified = true;
                            } else if (error != null && error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_AUTHENTICATION_DAILED) {
                                log.setStatusDetials(statusDetaisl + ETDefinitions.ET_LOGS_JUSTIFIED).send();
                                ETLogsSender.SendError(mLogLogin, null, ETLogActions.FULL_LOGIN, -1, ETDefinitions.ET_LOGS_JUSTIFIED, ETDefinitions.ET_LOGS_CREDENTIALS);
                                isJustified = true;
                            } else {
                                if (IsNetworkConnected() && (didPingOutsideServerFail == null ? true : didPingOutsideServerFail.get() == false)) {
                                    log.setStatusDetials(statusDetaisl).send();
                                } else {
                                    log.setStatusDetials(statusDetaisl + ETDefinitions.ET_LOGS_JUSTIFIED).send();
                                    ETLogsSender.SendError(mLogLogin, null, ETLogActions.FULL_LOGIN, -1, ETDefinitions.ET_LOGS_JUSTIFIED, ETDefinitions.ET_LOGS_NO_INTERNET);
                                    isJustified = true;
                                }
                            }

                            if (!isCancelLogin && listener != null) {
                                // Two-step and reset-password errors, then maintenance and
                                // authentication failures, keep their own codes so the UI can
                                // react to them; a no-internet failure becomes ET_ERROR_JUSTIFIED.
                                if (error != null && (error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_TWO_STEP_VERIFICATION || error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_TWO_STEP_VERIFICATION_ERROR || error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_RESET_PASSWORD_REQUIRED)) {
                                    ETError.ReturnError(listener, error);
                                } else if (isJustified) {
                                    if (error != null && error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_DOWN_FOR_MAINRNACE) {
                                        ETError.ReturnError(listener, error);
                                    } else if (error != null && error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_AUTHENTICATION_DAILED) {
                                        ETError.ReturnError(listener, error);
                                    } else {
                                        ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JUSTIFIED, error != null && error.getVolleyError() != null ? error.getVolleyError() : null));
                                    }
                                } else {
                                    // An unjustified error keeps its own code; an error without a
                                    // code, or a null error, becomes ET_ERROR_JUSTIFIED.
                                    if (error != null && error.getErrorCode() != null) {
                                        ETError.ReturnError(listener, error);
                                    } else {
                                        ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JUSTIFIED, error != null && error.getVolleyError() != null ? error.getVolleyError() : null));
                                    }

                                }
                            }
                        }
                    }
                });
        // Both pings start right after the token request and are not awaited; they only write logs
        // and didPingOutsideServerFail.
        PingServers();
        PingOutSideServer();
    }

    public WLInstrumentCategories getInstrumentCategoriesParsed() {
        return instrumentCategoriesParsed;
    }

    public void setInstrumentCategoriesParsed(WLInstrumentCategories instrumentCategoriesParsed) {
        this.instrumentCategoriesParsed = instrumentCategoriesParsed;
    }


    public List<ETInstrumentMetaData> getCurrentInstrumentsList() {
        return currentInstrumentsList;
    }

    public void setCurrentInstrumentsList(List<ETInstrumentMetaData> currentInstrumentsList) {
        this.currentInstrumentsList = currentInstrumentsList;
    }

    public void getInstruments() {

        final ETInstrumentService insService = new ETInstrumentService();
        // Uses the current access token, so this works only after a token login.
        final String token = ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken();

        insService.getAllInstgrumentsWatchData(token, new INetworkCallback<ETInstrumentsMetaDataResponse>() {
            @Override
            public void onRequestFinishSuccess(ETInstrumentsMetaDataResponse response) {
                // Replaces the whole list with the response; errors leave the previous list.
                currentInstrumentsList = response.getInstrumentDisplayDatas();
            }

            @Override
            public void onRequestFinishError(ETErrorObject error) {

            }
        });
    }

    public void getInstrumentsOfDefaultWatchList() {

        final List<ETInstrumentMetaData> listToReturn = new ArrayList<>();

        final ETInstrumentService insService = new ETInstrumentService();
        final String token = ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken();

        // Same target field as getInstruments, so the two requests overwrite each other's result.
        insService.getInstgrumentsForDefaultWatchlist(token, new INetworkCallback<ETInstrumentsMetaDataResponse>() {
            @Override
            public void onRequestFinishSuccess(ETInstrumentsMetaDataResponse response) {
                currentInstrumentsList = response.getInstrumentDisplayDatas();
                return;
            }

            @Override
            public void onRequestFinishError(ETErrorObject error) {

            }
        });
    }

    /**
     * Reads the named asset into a buffer sized by available() and decodes it as UTF-8; any
     * IOException returns null.
     */
    public String loadTreeJSONFromAsset(String textNameJson) {
        String json = null;
        try {

            InputStream is = appContext.getAssets().open(textNameJson);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Ping an outside server to check if network exsit (for login)
     */
    public void PingOutSideServer()
    {
        // Runs only when DataHolder's "SHOULD_PING_OUTSIDE" setting, defaulting to
        // ETDefinitions.SHOULD_PING_OUTSIDE, is true.
        if (DataHolder.getBoolean("SHOULD_PING_OUTSIDE", ETDefinitions.SHOULD_PING_OUTSIDE))
        {
        if (this.didPingOutsideServerFail != null)
        {
            // Cleared before the ping starts, so a failure from an earlier run cannot mark this
            // login's errors as justified.
            this.didPingOutsideServerFail.set(false);
        }
        // A separate thread, because waitFor blocks until the ping process exits.
        Thread th = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final ETLogObject.Builder logPingOutside = new ETLogObject.Builder(ETLogActions.PING_OUTSIDE_SERVER, ETLogStatus.REQUEST);
                logPingOutside.setStartedTime();
                try
                {
                    Runtime runtime = Runtime.getRuntime();
                    try
                    {
                        // A single ping through the system ping binary; exit code 0 means a reply
                        // came back.
                        Process mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                        int mExitValue = mIpAddrProcess.waitFor();
                        if (mExitValue == 0)
                        {
                            if (ETCommonManager.this.didPingOutsideServerFail != null) {
                                ETCommonManager.this.didPingOutsideServerFail.set(false);
                            }
                            logPingOutside.setmStatusID(ETLogStatus.OK);
                            logPingOutside.send();
                        }
                        else
                        {
                            // Only a non-zero exit code sets the flag; exceptions below log an
                            // error but leave it false.
                            if (ETCommonManager.this.didPingOutsideServerFail != null) {
                                ETCommonManager.this.didPingOutsideServerFail.set(true);
                            }
                            logPingOutside.setmStatusID(ETLogStatus.ERR);
                            logPingOutside.setErrorString("mExitValue=" + mExitValue);
                            logPingOutside.send();
                    }
                }
                    catch (InterruptedException ignore)
                    {
                        logPingOutside.setmStatusID(ETLogStatus.ERR);
                        if (TextUtils.isEmpty(ignore.getMessage()) == false) {
                            logPingOutside.setErrorString(ignore.getMessage());
                        } else {
                            logPingOutside.setErrorString(ignore.toString());
                        }
                        logPingOutside.send();
                    }
                    catch (IOException e)
                    {
                        logPingOutside.setmStatusID(ETLogStatus.ERR);
                        if (TextUtils.isEmpty(e.getMessage()) == false) {
                            logPingOutside.setErrorString(e.getMessage());
                        } else {
                            logPingOutside.setErrorString(e.toString());
                        }
                        logPingOutside.send();
                    }

                }
                catch (Exception ex)
                {
                    logPingOutside.setmStatusID(ETLogStatus.ERR);
                    if (TextUtils.isEmpty(ex.getMessage()) == false) {
                        logPingOutside.setErrorString(ex.getMessage());
                    } else {
                        logPingOutside.setErrorString(ex.toString());
                    }
                    logPingOutside.send();
                }
            }
        });
        th.start();
        }
    }


    /**
     * Ping All servers to have logs if we have any and if we have timeouts to make master report
     */
    private void PingServers() {
        // Each ping gets its own timed log builder; the results are logged only and never reach
        // the login listener.
        new ETLogObject.Builder(ETLogActions.PING_DATA_EVENT, ETLogStatus.REQUEST).setStartedTime();
        final ETLogObject.Builder logSts = new ETLogObject.Builder(ETLogActions.PING_STS_EVENT, ETLogStatus.REQUEST);
        logSts.setStartedTime();
        final ETLogObject.Builder logPush = new ETLogObject.Builder(ETLogActions.PING_PUSH_EVENT, ETLogStatus.REQUEST);
        logPush.setStartedTime();

        //Ping for login PUSH
        ETLoginPingService srvc = new ETLoginPingService();
        // The push and token-service pings run in parallel; a failure of either one also starts
        // PingSTSnoIncapsula.
        srvc.PingLoginPush(new INetworkCallback<String>() {
            @Override
            public void onRequestFinishSuccess(String response) {
                logPush.setmStatusID(ETLogStatus.OK);
                logPush.send();
            }

            @Override
            public void onRequestFinishError(ETErrorObject error) {
                PingSTSnoIncapsula();
                logPush.setmStatusID(ETLogStatus.ERR);
                logPush.setErrorString(error.GetErrorString());
                logPush.send();
            }
        });

        //Ping STS for return and time out
        srvc.PingLoginSts(new INetworkCallback<String>() {
            @Override
            public void onRequestFinishSuccess(String response) {
                logSts.setmStatusID(ETLogStatus.OK);
                logSts.send();
            }

            @Override
            public void onRequestFinishError(ETErrorObject error) {
                PingSTSnoIncapsula();
                logSts.setmStatusID(ETLogStatus.ERR);
                logSts.setErrorString(error.GetErrorString());
                logSts.send();
            }
        });
    }

    /**
     * This method exist only to throw the ping to sts without the incapsula stack inside, to be able to check login on sts anyway
     */
    private void PingSTSnoIncapsula()
    {
        // A third ping, against the token service's alternate endpoint; like the others, it only
        // writes a log.
        final ETLogObject.Builder logStsNoIncapsula = new ETLogObject.Builder(ETLogActions.PING_STS_NO_INCAPSULA_EVENT, ETLogStatus.REQUEST);
        logStsNoIncapsula.setStartedTime();
        final ETLoginPingService srvc = new ETLoginPingService();
        srvc.PingLoginStsNoIncapsula(new INetworkCallback<String>()
        {
            @Override
            public void onRequestFinishSuccess(String response) {
                logStsNoIncapsula.setmStatusID(ETLogStatus.OK);
                logStsNoIncapsula.send();
            }

            @Override
            public void onRequestFinishError(ETErrorObject error) {
                logStsNoIncapsula.setmStatusID(ETLogStatus.ERR);
                logStsNoIncapsula.setErrorString(error.GetErrorString());
                logStsNoIncapsula.send();
            }
        });
    }

    /**
     * After login data we need to parse it and send it to prepaid data (hash maps etc.)
     *
     * @param response
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void AfterLoginParse(final ETLoginResultContainer response, final INetworkCallback<Boolean> listener, final String guid)
    {
        // Processes the bulk login data. A maintenance summary ends with
        // ET_ERROR_DOWN_FOR_MAINRNACE and the redirect URL. Otherwise the portfolio and watchlists
        // are stored, and an AsyncTask merges the rest, builds the maps and opens push. Success is
        // reported later by CONNECTED.
        this.mLoginCallData = null;
        if (!isCancelLogin)
        {
            //If we are in maintainence
            if (response != null && response.getAggregatedResult() != null && response.getAggregatedResult().getResponseSummary() != null && response.getAggregatedResult().getResponseSummary().isInMaintenance()) {
                ETLogsSender.SendErrorLogForLoginData(mLogLogin, response, guid);
                ETLogsSender.SendError(mLogLogin, null, ETLogActions.FULL_LOGIN, -1, ETDefinitions.ET_LOGS_JUSTIFIED, ETDefinitions.ET_LOGS_MAINTNACE);
                if (listener != null) {
                    // The maintenance redirect URL is passed twice to the error object.
                    listener.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_DOWN_FOR_MAINRNACE, response.getAggregatedResult().getResponseSummary().getMaintenanceRedirectUrl(), response.getAggregatedResult().getResponseSummary().getMaintenanceRedirectUrl()));
                }
            }

            //Handel our login data and parse and return callback if needed
            else if (response != null && response.getAggregatedResult() != null && response.getAggregatedResult().getApiResponses() != null)
            {
                    ETLoginApiResponses result = response.getAggregatedResult().getApiResponses();
                    // Each login-data section counts only when its status code equals
                    // ET_LOGIN_DATA_STATUS_CODE_CODE.
                    if (result.getPrivatePortfolio() != null && result.getPrivatePortfolio().getContent() != null && result.getPrivatePortfolio().getStatusCode() == ETDefinitions.ET_LOGIN_DATA_STATUS_CODE_CODE)
                    {
                        mPortfolio = result.getPrivatePortfolio().getContent();
                    }
                    else
                    {
                        // A missing or failed portfolio section is logged and reported as
                        // ET_ERROR_NULL_OBJECT.
                        ETLogsSender.SendErrorLogForLoginData(mLogLogin, response, guid);
                        if (listener != null) {
                            listener.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_NULL_OBJECT));
                            return;
                        }
                    }

                    if (result.getWatchlists() != null
                        && result.getWatchlists().getContent() != null
                        && result.getWatchlists().getStatusCode() == ETDefinitions.ET_LOGIN_DATA_STATUS_CODE_CODE
                        && result.getWatchlists().getContent().getWatchlists() != null) {
                        ETWatchlist[] wLists = result.getWatchlists().getContent().getWatchlists();
                        // The server's per-watchlist item limit replaces the default of 50.
                        setWatchlistMaxCapacity(result.getWatchlists().getContent()
                                .getMeta().getMaxItemsInWatchlistLimit());
                        if (wLists != null) {
                            for (int i = 0; i < wLists.length; i++) {
                                ETWatchlist wList = wLists[i];
                                // A list flagged as default becomes the default watchlist; with
                                // several flagged lists the last one wins.
                                if (wList.isDefault()) {
                                    String listId = wList.getWatchlistId();
                                    INSTANCE.setDefaultWatchListId(listId);
                                    INSTANCE.setDefaultWatchList(wList);
                                }
                                if(wList.getWatchlistType().equals("WatchlistType")) {
                                    String listId = wList.getWatchlistId();
                                    INSTANCE.setRecentWatchListId(listId);
                                    INSTANCE.setRecentWatchList(wList);
                                }
                            }
                        }
                    }

                    // Empty containers keep the null checks before CreateHashMaps from failing
                    // even when the login data has no rates or instruments.
                    if (mRates == null)
                    {
                        mRates = new ETRatesGroupResponse();
                    }
                    if (mRates.getRates() == null)
                    {
                        mRates.setRates(new ArrayList<ETRate>());
                    }

                    if (mInstruments == null)
                    {
                        mInstruments = new ETInstrumentsResponse();
                    }
                    if (mInstruments.getInstruments() == null)
                    {
                        mInstruments.setInstruments(new ArrayList<ETInstrumentWithRate>());
                    }

                    final String guidFinal   = guid;
                    final INetworkCallback<Boolean> finalListener = listener;

                    final ETLoginResultContainer finalResponse = response;

                    // The merge runs on a background thread; onPostExecute reports only failures
                    // and runs on the main thread.
                    new AsyncTask<Void, Void, Boolean>() {
                        // Set only when a zero rate is found on a held instrument; onPostExecute
                        // then reports maintenance instead of ET_ERROR_NULL_OBJECT.
                        ETError.ErrorEnum errorEnum = null;

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            boolean isSuccess = false;
                            SharedPreferences mSharedPrefs = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
                            if (gson == null) {
                                gson = new Gson();
                            }
                            boolean isInstrumentsExists = false;
                            if (result != null) {
                                try {
                                    // The try/catch turns a null anywhere along the getter chain
                                    // into "no instruments in the response".
                                    if (result.getInstruments().getContent().getInstruments() != null) {
                                        isInstrumentsExists = true;
                                    } else {
                                        isInstrumentsExists = false;
                                    }
                                } catch (Exception ex) {
                                }
                            }
                            // The step needs either instruments in the response or an earlier copy
                            // in SharedPreferences; with neither, login fails.
                            if ((mSharedPrefs == null || !mSharedPrefs.contains(ETDefinitions.ET_SHARED_PREF_INSTRUMENTS)) && !isInstrumentsExists) {
                                isSuccess = false;
                            } else {
                                List<ETInstrument> instruments;
                                if (isInstrumentsExists) {
                                    instruments = result.getInstruments().getContent().getInstruments();
                                    SharedPreferences.Editor editor = mSharedPrefs.edit();
                                    // Fresh instruments are stored as JSON with a timestamp, so a
                                    // later login can fall back to them when the server omits the
                                    // list.
                                    editor.putString(ETDefinitions.ET_SHARED_PREF_INSTRUMENTS, gson.toJson(instruments));
                                    editor.putLong(ETDefinitions.ET_SHARED_PREF_INSTRUMENTS_LAST_UPDATE_TIME, System.currentTimeMillis());
                                    editor.commit();
                                } else {
                                    instruments = gson.fromJson(mSharedPrefs.getString(ETDefinitions.ET_SHARED_PREF_INSTRUMENTS, ""), new TypeToken<List<ETInstrument>>() {
                                    }.getType());
                                }
                                if (instruments == null || instruments.size() <= 0) {
                                    isSuccess = false;
                                } else {
                                    if (mInstruments == null) {
                                        mInstruments = new ETInstrumentsResponse();
                                    }
                                    // The list is reset before the merge so instruments from an
                                    // earlier login are not duplicated.
                                    mInstruments.setInstruments(new ArrayList<ETInstrumentWithRate>());
                                    boolean isInstrumentsRatesExists = false;
                                    if (result.getInstruments() != null && result.getInstruments().getContent() != null && result.getInstruments().getContent().getRates() != null && result.getInstruments().getStatusCode() == ETDefinitions.ET_LOGIN_DATA_STATUS_CODE_CODE) {
                                        isInstrumentsRatesExists = true;
                                    }

                                    boolean isInstrumentsActivityStateExists = false;
                                    if (result.getInstruments() != null && result.getInstruments().getContent() != null && result.getInstruments().getContent().getInstrumentsToActivityState() != null && result.getInstruments().getStatusCode() == ETDefinitions.ET_LOGIN_DATA_STATUS_CODE_CODE) {
                                        isInstrumentsActivityStateExists = true;
                                    }

                                    // The merge runs only when both rates and activity states
                                    // arrived; otherwise the instrument list stays empty but
                                    // non-null.
                                    if (isInstrumentsRatesExists == true && isInstrumentsActivityStateExists == true) {

                                        if (mRates == null) {
                                            mRates = new ETRatesGroupResponse();
                                        }
                                        mRates.setRates(new ArrayList<ETRate>());

                                        // For each instrument the rates are scanned until the
                                        // matching id, and every scanned rate is added to mRates.
                                        // Example: instruments [A, B] and rates [rA, rB] give
                                        // mRates [rA, rA, rB]; CreateRatesHashMap later keeps one
                                        // rate per id.
                                        for (ETInstrument instrument : instruments) {

                                            for (ETRate rate : result.getInstruments().getContent().getRates()) {

                                                mRates.getRates().add(rate);

                                                boolean stopShowInstrumentRate = false;

                                                // A scanned rate whose instrument is held in a
                                                // direct position and has a zero ask, bid or
                                                // conversion rate fails the whole login as
                                                // maintenance.
                                                for (ETPosition position : mPortfolio.getClientPortfolio().getPositions()) {
                                                    if (position.getInstrumentID() == rate.getInstrumentID()) {
                                                        if (rate.getConversionRateAsk() == 0 || rate.getConversionRateBid() == 0 || rate.getAsk() == 0 || rate.getBid() == 0) {
                                                            stopShowInstrumentRate = true;
                                                            break;
                                                        }
                                                    }
                                                }

                                                if (stopShowInstrumentRate) {
                                                    errorEnum = ETError.ErrorEnum.ET_ERROR_DOWN_FOR_MAINRNACE;
                                                    return false;
                                                }

                                                // On a match the instrument is wrapped with its
                                                // rate, and its activity state when the map has that
                                                // id.
                                                if (instrument.getInstrumentID() == rate.getInstrumentID()) {
                                                    ETInstrumentWithRate instrumentWithRate = new ETInstrumentWithRate(instrument);
                                                    instrumentWithRate.setRate(rate);
                                                    if (result.getInstruments().getContent().getInstrumentsToActivityState().containsKey(instrument.getInstrumentID()))
                                                        instrumentWithRate.setActive(result.getInstruments().getContent().getInstrumentsToActivityState().get(instrument.getInstrumentID()));

                                                    mInstruments.getInstruments().add(instrumentWithRate);
                                                    break;
                                                }
                                            }
                                        }

                                        // Unit margins are applied by linear search: for each map
                                        // entry the instrument list is scanned until the id
                                        // matches.
                                        if (mInstruments != null && mInstruments.getInstruments() != null && result.getInstruments().getContent().getInstrumentsToUnitMargin() != null && result.getInstruments().getContent().getInstrumentsToUnitMargin().size() > 0) {
                                            for (Map.Entry<Integer, Integer> entry : result.getInstruments().getContent().getInstrumentsToUnitMargin().entrySet()) {
                                                if (entry != null) {
                                                    for (int i = 0; i < mInstruments.getInstruments().size(); i++) {
                                                        if (mInstruments.getInstruments().get(i).getInstrumentID() == entry.getKey()) {
                                                            mInstruments.getInstruments().get(i).setUnitMargin(entry.getValue());
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                boolean isInstrumentsMetadataExists = false;
                                // Metadata follows the same rule as instruments: the response
                                // section first, the SharedPreferences copy as fallback.
                                if (result.getInstrumentsMetadata() != null && result.getInstrumentsMetadata().getContent() != null && result.getInstrumentsMetadata().getContent().getInstrumentDisplayDatas() != null && result.getInstrumentsMetadata().getStatusCode() == ETDefinitions.ET_LOGIN_DATA_STATUS_CODE_CODE) {
                                    isInstrumentsMetadataExists = true;
                                }
                                if ((mSharedPrefs == null || !mSharedPrefs.contains(ETDefinitions.ET_SHARED_PREF_INSTRUMENTS_META)) && !isInstrumentsMetadataExists) {
                                    isSuccess = false;
                                } else {
                                    List<ETInstrumentMetaData> instrumentMetaDatas;
                                    if (isInstrumentsMetadataExists) {
                                        instrumentMetaDatas = result.getInstrumentsMetadata().getContent().getInstrumentDisplayDatas();
                                        SharedPreferences.Editor editor = mSharedPrefs.edit();
                                        editor.putString(ETDefinitions.ET_SHARED_PREF_INSTRUMENTS_META, gson.toJson(instrumentMetaDatas));
                                        editor.commit();
                                    } else {
                                        instrumentMetaDatas = gson.fromJson(mSharedPrefs.getString(ETDefinitions.ET_SHARED_PREF_INSTRUMENTS_META, ""), new TypeToken<List<ETInstrumentMetaData>>() {
                                        }.getType());
                                    }
                                    if (instrumentMetaDatas == null || instrumentMetaDatas.size() <= 0) {
                                        isSuccess = false;
                                    } else {
                                        // The list is replaced only with a non-empty result;
                                        // otherwise the earlier value stays, which is null after
                                        // CleanAllData, and the completeness check below fails.
                                        mInstrumentsMetaData = new ArrayList<>();
                                        mInstrumentsMetaData.addAll(instrumentMetaDatas);
                                    }
                                    if (instrumentMetaDatas != null && instrumentMetaDatas.size() > 0 && instruments != null || instruments.size() > 0) {
                                        // Users are appended to any existing list, first the
                                        // current user and then the users behind mirrors.
                                        if (result.getCurrentUserData() != null && result.getCurrentUserData().getContent() != null && result.getCurrentUserData().getContent().getUsers() != null && result.getCurrentUserData().getStatusCode() == ETDefinitions.ET_LOGIN_DATA_STATUS_CODE_CODE) {
                                            if (mUSers == null) {
                                                mUSers = new ETUsers();
                                            }

                                            if (mUSers.getUsers() == null) {
                                                mUSers.setUsers(new ArrayList<ETUSerDetails>());
                                            }

                                            for (int i = 0; i < result.getCurrentUserData().getContent().getUsers().size(); i++) {
                                                mUSers.getUsers().add(result.getCurrentUserData().getContent().getUsers().get(i));
                                            }
                                        }

                                        if (result.getMirrorsUserData() != null && result.getMirrorsUserData().getContent() != null && result.getMirrorsUserData().getContent().getUsers() != null && result.getMirrorsUserData().getStatusCode() == ETDefinitions.ET_LOGIN_DATA_STATUS_CODE_CODE) {
                                            if (mUSers == null) {
                                                mUSers = new ETUsers();
                                            }

                                            if (mUSers.getUsers() == null) {
                                                mUSers.setUsers(new ArrayList<ETUSerDetails>());
                                            }

                                            for (int i = 0; i < result.getMirrorsUserData().getContent().getUsers().size(); i++) {
                                                mUSers.getUsers().add(result.getMirrorsUserData().getContent().getUsers().get(i));
                                            }
                                        }

                                        //Get instruments IDS
                                        if (mMapOfInsertedIds == null) {
                                            mMapOfInsertedIds = new HashMap<>();
                                        }

                                        if (result.getDisplayableInstruments() != null && result.getDisplayableInstruments().getContent() != null && result.getDisplayableInstruments().getContent().getInstrumentIds() != null && result.getDisplayableInstruments().getStatusCode() == ETDefinitions.ET_LOGIN_DATA_STATUS_CODE_CODE) {
                                            for (int i = 0; i < result.getDisplayableInstruments().getContent().getInstrumentIds().size(); i++) {
                                                mMapOfInsertedIds.put(result.getDisplayableInstruments().getContent().getInstrumentIds().get(i), result.getDisplayableInstruments().getContent().getInstrumentIds().get(i));
                                            }
                                        }

                                        if (getDefaultWatchList() != null && getDefaultWatchList().getItems() != null) {
                                            for (int j = 0; j < getDefaultWatchList().getItems().length; j++) {
                                                ETWatchlistItem item = getDefaultWatchList().getItems()[j];
                                                if (item != null) {
                                                    mMapOfInsertedIds.put(new Integer(item.getItemId()), new Integer(item.getItemId()));
                                                }
                                            }
                                        }

                                        if (result.getMirrorValidations() != null && result.getMirrorValidations().getContent() != null && result.getMirrorValidations().getContent().getMirrorValidation() != null) {
                                            mMirrorValidations = new ETMirrorValidationsResponse();
                                            mMirrorValidations.setMirrorValidation(result.getMirrorValidations().getContent().getMirrorValidation());
                                        }
                                        // All four data sets must exist before the maps are built
                                        // and push is opened; otherwise isSuccess stays false and
                                        // onPostExecute reports the failure.
                                        if (mPortfolio != null && mRates != null && mInstrumentsMetaData != null && mInstruments != null) {
                                            //Send success logs
                                            ETLogsSender.sendSuccessLogForLoginData(null, finalResponse, guidFinal);
                                            CreateHashMaps();
                                            // Cancel is checked again under the INSTANCE lock, the
                                            // same lock CancelLogin's synchronized method holds,
                                            // so a cancel cannot slip between the check and the
                                            // connect.
                                            if (!isCancelLogin) {
                                                synchronized (INSTANCE) {
                                                    if (isCancelLogin == false) {
                                                        if (mPushConnector == null) {
                                                            mPushConnector = new PushConnectorlight();
                                                        }

                                                        if (ETNetworkManager.INSTANCE.getmLoginParams() != null) {
                                                            final ETInstrumentService instrumentService = new ETInstrumentService();
                                                            instrumentService.getInstgrumentCategoriesWithName(ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken(), new INetworkCallback<WLInstrumentCategories>() {
                                                                @Override
                                                                public void onRequestFinishSuccess(WLInstrumentCategories response) {
                                                                }

                                                                @Override
                                                                public void onRequestFinishError(ETErrorObject error) {

                                                                }
                                                            });


                                                            // The log builder now tracks the push connection
                                                            // step; the CONNECTED handler completes it through
                                                            // SendConnectToPushSuccess.
                                                            mLogLogin = new ETLogObject.Builder(ETLogActions.CONNECT_TO_PUSH);
                                                            mLogLogin.setStartedTime();

                                                            // The push URL for the account type comes from the
                                                            // login configuration; when that URL is empty,
                                                            // ETDefinitions.ET_PUSH_URL() is used.
                                                            String demoUrl = null;
                                                            String realUrl = null;
                                                            if(finalResponse != null && finalResponse.getConfiguration() != null && finalResponse.getConfiguration().getPush() != null) {
                                                                demoUrl = finalResponse.getConfiguration().getPush().getDemoUrl();
                                                                realUrl = finalResponse.getConfiguration().getPush().getRealUrl();
                                                            }

                                                            if(ETNetworkManager.INSTANCE.GetIsReal() && !TextUtils.isEmpty(realUrl)) {
                                                                // Rate subscriptions are built from the CID, the
                                                                // portfolio and mMapOfInsertedIds; a second
                                                                // subscription list comes from the CID alone;
                                                                // PushCallBackListerner receives every status and
                                                                // update.
                                                                mPushConnector.ConnectToPush(StaticIniter .GetRatesSubscription(ETNetworkManager.INSTANCE.GetMyCid(), mPortfolio, mMapOfInsertedIds),
                                                                        StaticIniter.GetStaticSubscription(ETNetworkManager.INSTANCE.GetMyCid()), PushCallBackListerner, ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken(), realUrl);

                                                            } else if(!ETNetworkManager.INSTANCE.GetIsReal() && !TextUtils.isEmpty(demoUrl)) {
                                                                mPushConnector.ConnectToPush(StaticIniter .GetRatesSubscription(ETNetworkManager.INSTANCE.GetMyCid(), mPortfolio, mMapOfInsertedIds),
                                                                        StaticIniter.GetStaticSubscription(ETNetworkManager.INSTANCE.GetMyCid()), PushCallBackListerner, ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken(), demoUrl);

                                                            } else {
                                                                mPushConnector.ConnectToPush(StaticIniter .GetRatesSubscription(ETNetworkManager.INSTANCE.GetMyCid(), mPortfolio, mMapOfInsertedIds),
                                                                        StaticIniter.GetStaticSubscription(ETNetworkManager.INSTANCE.GetMyCid()), PushCallBackListerner, ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken(), ETDefinitions.ET_PUSH_URL());
                                                            }

                                                        } else {
                                                            //Send back the disconnected event
                                                            PushErrorCallbackRecived(LightstreamerConnectionStatus.ERROR, "User cancel" + ETDefinitions.ET_LOGS_JUSTIFIED);
                                                        }

                                                        //Create the timer to erfresh users portfolio
                                                        if (finalResponse != null && finalResponse.getAggregatedResult() != null && finalResponse.getAggregatedResult().getResponseSummary() != null && logOutTimer != null) {
                                                            // Seconds from the server are turned into
                                                            // milliseconds. Example: 60 gives 60000; without a
                                                            // summary the fallback is 480000 ms, eight minutes.
                                                            mClientRatesRefreshIntervalInMilliSeconds = finalResponse.getAggregatedResult().getResponseSummary().getClientRatesRefreshIntervalInSeconds() * 1000;
                                                        }
                                                        else {
                                                            mClientRatesRefreshIntervalInMilliSeconds = 480000;
                                                        }
                                                        // The first periodic refresh runs one interval after
                                                        // login; GetPortfolioTimer then reschedules itself.
                                                        mLogOutTimer.postDelayed(GetPortfolioTimer, mClientRatesRefreshIntervalInMilliSeconds);
                                                    }
                                                }
                                            }
                                            isSuccess = true;
                                        }
                                    }
                                }
                            }
                            return isSuccess;
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            // Only failures are handled here: the login data is logged as an error
                            // and the listener receives maintenance, if a zero rate was found, or
                            // ET_ERROR_NULL_OBJECT.
                            if (!aBoolean) {
                                ETLogsSender.SendErrorLogForLoginData(mLogLogin, finalResponse, guidFinal);
                                if (finalListener != null)
                                    if (errorEnum != null) {
                                        finalListener.onRequestFinishError(new ETErrorObject(errorEnum));
                                    } else {
                                        finalListener.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_NULL_OBJECT));
                                    }
                            }
                            super.onPostExecute(aBoolean);
                        }
                    }.execute();
            }
        }
    }

    /**
     * Send back all the events that we get from the push server
     */
    LightstreamerListener PushCallBackListerner = new LightstreamerListener()
    {
        // Maps push connection states to login completion, reconnection or the error path; the
        // method is synchronized on the listener object, so status changes are handled one at a
        // time.
        @Override
        public synchronized void onStatusChange(final int phase, final int status, final String err)
        {

            switch (status)
            {
                case LightstreamerConnectionStatus.DISCONNECTED:
                {
                    PushErrorCallbackRecived(status, err);
                }
                break;

                case LightstreamerConnectionStatus.CONNECTED:
                {
                    //If we where not disscoonected by relogin
                    if (ETCommonManager.this.isCancelLogin == false && ETCommonManager.this.listenerForLogin != null)
                    {
                        ETLogsSender.SendConnectToPushSuccess(mLogLogin, mPushConnector);
                        listenerForLogin.onRequestFinishSuccess(true);
                        // Clearing the listener makes later CONNECTED events count as
                        // reconnections and lets push errors take the relogin branch.
                        listenerForLogin = null;
                        ETCommonManager.this.pushReconnect.set(0);
                        ETCommonManager.this.pushReconnectSuccess.set(false);
                        ETCommonManager.this.pushPortfolioSuccess.set(false);
                        ETCommonManager.this.InTheMiddleOfReLogin.set(false);
                        ETCommonManager.this.IsLoggedIn.set(true);

                        // The helper is created once and registered again on each login, because
                        // the Discconect methods unregister it.
                        if (mNetworkHelper == null)
                        {
                            mNetworkHelper = new ETNetWorkHelper(appContext, new ETNetWorkHelper.INetWorkState() {
                                @Override
                                public void OnNetworkStateChange(boolean isConnectToInternet, int netType)
                                {
                                    // Going offline after login has finished goes through the push
                                    // error path with a no-internet reason; during login the
                                    // listener is still set and the event is ignored.
                                    if(appContext != null && !isConnectToInternet && listenerForLogin == null)
                                    {
                                        PushErrorCallbackRecived(LightstreamerConnectionStatus.DISCONNECTED, ETDefinitions.ET_LOGS_NO_INTERNET);
                                    }
                                }
                            });
                        }
                        if (mNetworkHelper.isRegistered() == false) {
                            mNetworkHelper.RegisterListener();
                        }
                    }
                    //The else has to be able to handel reconnect etc.
                    else
                    {
                        // The push half of the reconnection handshake; PushReconnected fires here
                        // only if the portfolio refresh finished first.
                        pushReconnectSuccess.set(true);
                        if (isCancelLogin == false && INSTANCE.pushReconnect.get() > 0 && INSTANCE.pushPortfolioSuccess.get())
                        {
                            if (mPushObjectReturnedListnener != null) {
                                //Send the push connected event
                                mPushObjectReturnedListnener.PushReconnected();
                            }
                            INSTANCE.pushReconnect.set(0);
                            INSTANCE.pushReconnectSuccess.set(false);
                            INSTANCE.pushPortfolioSuccess.set(false);
                            INSTANCE.InTheMiddleOfReLogin.set(false);
                        }
                    }
                }
                break;

                case LightstreamerConnectionStatus.STALLED:
                {
                    // A stalled connection is only logged and does not trigger a relogin.
                    ETLogsSender.SendError(ETLogActions.CONNECT_TO_PUSH_STALLED, err, status);
                }
                break;

                case LightstreamerConnectionStatus.ERROR:
                {
                    PushErrorCallbackRecived(status, err);
                }
                break;

                case LightstreamerConnectionStatus.CONNECTION_ERROR:
                {
                    PushErrorCallbackRecived(status, err);
                }
                break;

                default:
                    break;


            }
        }

        @Override
        public void onItemUpdate(final int phase, final int itemPos, String itemName, UpdateInfo itemUpdate)
        {
            // The message JSON is taken from the value at index getNumFields(); a read failure
            // leaves it null and the update is dropped.
            String itemJson = null;
            try
            {
                //Get the last item that was passed and
                itemJson = itemUpdate.getNewValue(itemUpdate.getNumFields());
            }
            catch (Exception ex)
            {

            }
            if (itemJson != null) {
                final String finalItem = itemJson;
                // On the main looper, parsing is moved to the push handler thread; on any other
                // thread it runs inline.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    mPushPullHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            HandleMSGS(finalItem);
                        }
                    });
                } else {
                    HandleMSGS(itemJson);
                }
            }
        }

        @Override
        public void onItemRateUpdate(int phase, final int itemPos, String itemName, final UpdateInfo itemUpdate)
        {
            // Same thread rule as onItemUpdate; rates are parsed where they arrive unless that is
            // the main thread.
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                mPushPullHandler.post(new Runnable()
                {
                    @Override
                    public void run() {
                        HandleMSGS_Rates(itemUpdate);
                    }
                });
            }
            else
            {
                HandleMSGS_Rates(itemUpdate);
            }
        }

        @Override
        public void onLostUpdate(int phase, int itemPos, String itemName, int lostUpdates)
        {
            if (TextUtils.isEmpty(itemName) == false && itemName.contains("instrument") == false && itemName.contains("@realcid"))
            {

            }
        }


        @Override
        public void onReconnectRequest(int phase)
        {
        }
    };

    public boolean IsLoggedIn() {
        return IsLoggedIn.get();
    }

    /**
     * Handles a push error: schedules a push re-login while retries remain, otherwise logs the error,
     * disconnects and reports a login failure if a login is in progress.
     *
     * @param error
     * @param err
     */
    private void PushErrorCallbackRecived(int error, String err) {
        // Final branch when the user logged out, a login is still waiting for its first CONNECTED,
        // or four relogins have already been scheduled; otherwise another relogin is scheduled.
        if (mDidManualLogOut || listenerForLogin != null || pushReconnect.get() >= 4) {
            // Resetting the counter and removing both relogin steps makes sure nothing reconnects
            // after the session has ended.
            IsLoggedIn.set(false);
            pushReconnect.set(0);
            InTheMiddleOfReLogin.set(false);
            if  (mPushPullHandler != null) {
                mPushPullHandler.removeCallbacks(PushRelogin1);
                mPushPullHandler.removeCallbacks(PushRelogin2);
            }
            if (err == null) {
                err = "";
            }
            boolean isJustifed = false;
            // During login, the error is logged as a true disconnect only with a network and a
            // passing outside ping; otherwise it is logged as justified no-internet.
            if (!mDidManualLogOut && listenerForLogin != null) {


                if (IsNetworkConnected() && ((didPingOutsideServerFail == null) ? true : didPingOutsideServerFail.get() == false)) {
                    //This is true disconnect
                    ETLogsSender.SendError(ETLogActions.CONNECT_TO_PUSH, String.valueOf(error) + "[ex:" + err + "]", -1);

                } else {

                    ETLogsSender.SendError(ETLogActions.CONNECT_TO_PUSH, String.valueOf(error) + "[ex:" + err + "]" + ETDefinitions.ET_LOGS_JUSTIFIED, -1);
                    ETLogsSender.SendError(mLogLogin, null, ETLogActions.FULL_LOGIN, -1, ETDefinitions.ET_LOGS_JUSTIFIED, ETDefinitions.ET_LOGS_NO_INTERNET);

                    isJustifed = true;

                }
            } else {
                // After login only ERROR, CONNECTION_ERROR and SERVER_ERROR are logged as push
                // exceptions; other codes end the session without a log.
                switch (error) {
                    case LightstreamerConnectionStatus.ERROR:
                        ETLogsSender.SendError(ETLogActions.PUSH_EXCEPTION, String.valueOf(error) + "[ex:" + err + "]", -1);
                        break;
                    case LightstreamerConnectionStatus.CONNECTION_ERROR:
                        ETLogsSender.SendError(ETLogActions.PUSH_EXCEPTION, String.valueOf(error) + "[ex:" + err + "]", -1);
                        break;
                    case LightstreamerConnectionStatus.SERVER_ERROR:
                        ETLogsSender.SendError(ETLogActions.PUSH_EXCEPTION, String.valueOf(error) + "[ex:" + err + "]", -1);
                        break;
                    default:
                        break;
                }
            }
            // Discconect sets mDidManualLogOut, so the status changes its own disconnect causes
            // also land in this branch instead of starting a relogin.
            Discconect(error);
            // The login listener hears the failure once, as justified or as a push login error,
            // and is then cleared.
            if (listenerForLogin != null && !isCancelLogin) {
                if (isJustifed) {
                    listenerForLogin.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JUSTIFIED));
                } else {
                    listenerForLogin.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_PUSH_LOGIN_ERROR));
                }
                listenerForLogin = null;
            }
        } else {
            // A relogin is scheduled only when none is pending and both the handler and the push
            // listener exist: a disconnect after 200 ms, a reconnect after 3000 ms.
            if (InTheMiddleOfReLogin.get() == false && mPushPullHandler != null && pushReconnect != null && mPushObjectReturnedListnener != null) {
                InTheMiddleOfReLogin.set(true);
                mPushPullHandler.removeCallbacks(PushRelogin1);
                mPushPullHandler.removeCallbacks(PushRelogin2);
                mPushPullHandler.postDelayed(PushRelogin1, 200);
                mPushPullHandler.postDelayed(PushRelogin2, 3000);
                // Counts scheduled attempts. Example: errors one to four raise the count from 0 to
                // 4, and the fifth error ends the session.
                pushReconnect.incrementAndGet();
                if (mPushObjectReturnedListnener != null) {
                    mPushObjectReturnedListnener.PushRelogin();
                }
            }
        }
    }

    /**
     * Random UUID text; on failure the current time in milliseconds is used, so the result is
     * never empty.
     */
    public String GetGUID() {
        String guid = null;
        try {
            guid = UUID.randomUUID().toString();
        } catch (Exception ex) {
        }
        if (guid == null || TextUtils.isEmpty(guid)) {
            guid = "" + System.currentTimeMillis();
        }
        return guid;
    }

    public boolean IsNetworkConnected() {
        // Starts as true, so a missing context or a failing lookup does not make errors look
        // justified as no-internet.
        boolean conState = true;
        if (appContext != null) {
            try {
                ConnectivityManager cm =
                        (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    conState = activeNetwork != null && activeNetwork.isConnected() ? activeNetwork.isConnected() : false;
                }
            } catch (Exception ex) {
            }
        }
        return conState;
    }

    /**
     * Builds a full rate snapshot from one push update: every field that did not change is taken
     * from its old value, so each queued ETRate carries all values.
     */
    private void HandleMSGS_Rates(final UpdateInfo update)
    {
            ETRate rate = new ETRate();
            if (update != null) {
                String AskStr = null;
                if (update.isValueChanged("Ask") == false) {
                    AskStr = update.getOldValue("Ask");
                } else {
                    AskStr = update.getNewValue("Ask");
                }

                String BidStr = null;
                if (update.isValueChanged("Bid") == false) {
                    BidStr = update.getOldValue("Bid");
                } else {
                    BidStr = update.getNewValue("Bid");
                }

                String ConversionRateAskStr = null;
                if (update.isValueChanged("ConversionRateAsk") == false) {
                    ConversionRateAskStr = update.getOldValue("ConversionRateAsk");
                } else {
                    ConversionRateAskStr = update.getNewValue("ConversionRateAsk");
                }

                String ConversionRateBidStr = null;
                if (update.isValueChanged("ConversionRateBid") == false) {
                    ConversionRateBidStr = update.getOldValue("ConversionRateBid");
                } else {
                    ConversionRateBidStr = update.getNewValue("ConversionRateBid");
                }


                String InstrumentIdStr = null;
                if (update.isValueChanged("InstrumentID") == false) {
                    InstrumentIdStr = update.getOldValue("InstrumentID");
                } else {
                    InstrumentIdStr = update.getNewValue("InstrumentID");
                }

                String LastExecutionStr = null;
                if (update.isValueChanged("LastExecution") == false) {
                    LastExecutionStr = update.getOldValue("LastExecution");
                } else {
                    LastExecutionStr = update.getNewValue("LastExecution");
                }

                // A missing or unparseable value becomes 0, which the filter below uses to drop
                // the rate.
                try {
                    rate.setAsk(Double.parseDouble(AskStr));
                } catch (Exception ex) {
                    rate.setAsk(0);
                }

                try {
                    rate.setBid(Double.parseDouble(BidStr));
                } catch (Exception ex) {
                    rate.setBid(0);
                }

                try {
                    rate.setConversionRateAsk(Double.parseDouble(ConversionRateAskStr));
                } catch (Exception ex) {
                    rate.setConversionRateAsk(0);
                }

                try {
                    rate.setConversionRateBid(Double.parseDouble(ConversionRateBidStr));
                } catch (Exception ex) {
                    rate.setConversionRateBid(0);
                }

                try {
                    rate.setInstrumentID(Integer.parseInt(InstrumentIdStr));
                } catch (Exception ex) {
                    rate.setInstrumentID(0);
                }

                try {
                    rate.setLastExecution(Double.parseDouble(LastExecutionStr));
                } catch (Exception ex) {
                    rate.setLastExecution(0);
                }

                if (rate != null) {

                    // A change of the active flag goes to the listener at once instead of waiting
                    // for the three-second batch; an exception there sets the id to 0, which drops
                    // this rate.
                    if (update.isValueChanged("IsInstrumentActive") == true) {
                        String IsInstrumentActiveNew = update.getNewValue("IsInstrumentActive");
                        if (IsInstrumentActiveNew != null) {
                            try {
                                mPushObjectReturnedListnener.PushRateIsActive(rate.getInstrumentID(), Boolean.parseBoolean(IsInstrumentActiveNew));
                            } catch (Exception ex) {
                                rate.setInstrumentID(0);
                            }
                        }
                    }

                    // The first rate of a session is logged once, with the user name when login
                    // parameters exist.
                    if (mIsfirstRate == false) {
                        mIsfirstRate = true;
                        if (ETNetworkManager.INSTANCE.getmLoginParams() != null) {
                            final ETLogObject.Builder log = new ETLogObject.Builder(ETLogActions.FIRST_PUSH_EVENT, ETLogStatus.OK);
                            log.setStatusDetials(ETNetworkManager.INSTANCE.getmLoginParams().getmUserName());
                            log.send();
                        } else {
                            final ETLogObject.Builder log = new ETLogObject.Builder(ETLogActions.FIRST_PUSH_EVENT, ETLogStatus.OK);
                            log.setStatusDetials("");
                            log.send();
                        }
                    }

                    // A rate is queued only when ask, bid, both conversion rates and the id are
                    // all non-zero. Example: an unparseable Bid becomes 0 and the whole update is
                    // dropped.
                    if (rate.getConversionRateAsk() != 0 && rate.getConversionRateBid() != 0 && rate.getAsk() != 0 && rate.getBid() != 0 && rate.getInstrumentID() != 0) {
                        // Appends under the same lock the flush cycle uses to swap queues.
                        synchronized (mPushWaitingItemsLock) {
                            mPushWaitingItems.add(rate);
                        }
                    }
                }
            }
    }

    /**
     * Handel push message and set it to the user call back to notify him
     *
     * @param item
     */
    private void HandleMSGS(String item) {
        //Start the parsing
        ETPushInstrumentItem parsedItem = null;
        // First parses the text as one typed item; a JSON error leaves it null and sends the text
        // to the list branch below.
        try {
            if (item != null) {
                parsedItem = gson.fromJson(item, ETPushInstrumentItem.class);
            }
        } catch (JsonSyntaxException e) {

        }
        // With no listener registered the message is queued, even when it failed to parse, to be
        // replayed later.
        if (mPushObjectReturnedListnener == null) {
            mPushRegularWaitingItems.add(parsedItem);
        } else {
            if (parsedItem != null && parsedItem.getType() != null) {
                //Got the item from the waiting list
                if (mPushObjectReturnedListnener != null && mPushRegularWaitingItems != null && mPushRegularWaitingItems.size() > 0) {
                    Queue<ETPushInstrumentItem> waitingItems = mPushRegularWaitingItems;
                    mPushRegularWaitingItems = new LinkedList<>();
                    while (!waitingItems.isEmpty()) {
                        try {
                            ETPushInstrumentItem waitingItem = waitingItems.poll();
                            if (waitingItem != null) {
                                HandleMSGS(gson.toJson(waitingItem));
                            }
                        } catch (Exception ex) {
                            mPushRegularWaitingItems = null;
                            ex.printStackTrace();
                        }
                    }
                    HandleMSGS(item);
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Instrument.Active")) {
                    ETPushRateActiveResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushRateActiveResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null) {
                        mPushObjectReturnedListnener.PushRateIsActive(response.getInstrumentID(), response.isInstrumentActive());
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Position.Open")) {
                    ETPushOpenPositionResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushOpenPositionResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushPositionOpen(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Failure.Position.Open")) {
                    ETPushErrorResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushErrorResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    // Failure types without a CID check pass the parsed response as is, so the
                    // listener can receive null when content is missing or unparseable.
                    mPushObjectReturnedListnener.PushPositionOpenError(response);
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Failure.Position.Close")) {
                    ETPushErrorResponse response = ParsePushResponse(parsedItem);
                    mPushObjectReturnedListnener.PushPositionCloseError(response);
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Position.Edit")) {
                    ETPushEditPositionResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushEditPositionResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushPositionEdit(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Position.Close")) {
                    ETPushClosePositionResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushClosePositionResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushPositionClose(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Order.Open")) {
                    ETPushOpenOrderResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushOpenOrderResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushOrderOpen(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Order.Close")) {
                    ETPushCloseOrderResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushCloseOrderResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushOrderClose(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Failure.Order.Close")) {
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        ETPushErrorResponse response = null;
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushErrorResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                        mPushObjectReturnedListnener.PushOrderCloseError(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Mirror.Register")) {
                    ETPushOpenMirrorResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushOpenMirrorResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushMirrorOpen(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Failure.Mirror.Edit")) {
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        ETPushErrorResponse response = null;
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushErrorResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                        mPushObjectReturnedListnener.PushMirrorEditError(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Mirror.Edit")) {
                    ETPushEditMirrorResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushEditMirrorResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushMirrorEdit(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Mirror.Unregister")) {
                    ETPushCloseMirrorResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushCloseMirrorResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushMirrorClose(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Failure.Mirror.Unregister")) {
                    ETPushErrorResponse response = ParsePushResponse(parsedItem);
                    mPushObjectReturnedListnener.PushMirrorCloseError(response);
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Order.Close.Execute.Durable")) {
                    ETPushOrderExcutedDurableResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushOrderExcutedDurableResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushOrderExcuted(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Position.Close.StopLoss.Durable")
                        || parsedItem.getType().equalsIgnoreCase("Trading.Position.Close.TakeProfit.Durable")) {
                    ETPushPositionCloseDurableResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushPositionCloseDurableResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        // Both durable close types share one response class; the flag marks
                        // take-profit as false and stop-loss as true.
                        if (parsedItem.getType().equalsIgnoreCase("Trading.Position.Close.TakeProfit.Durable")) {
                            response.setStopLoss(false);
                        } else {
                            response.setStopLoss(true);
                        }
                        mPushObjectReturnedListnener.PushPositionCLoseExcuted(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Mirror.Unregister.StopLoss.Durable")) {
                    ETPushMirrorUnregisterDurableResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushMirrorUnregisterDurableResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushMirrorCloseStopLoss(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Account.Credit")) {
                    ETPushCreditDelta response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushCreditDelta.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushCreditChange(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Failure.Position.Edit")) {
                    ETPushErrorResponse response = ParsePushResponse(parsedItem);
                    mPushObjectReturnedListnener.PushPositionEditError(response);
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.System.MarketMode")) {
                    ETPushMarketMode response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushMarketMode.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null) {
                        mPushObjectReturnedListnener.PushMarketMode(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Failure.Order.Open")) {
                    ETPushErrorResponse response = ParsePushResponse(parsedItem);
                    // Unlike most failure types, these order and entry/exit failures are forwarded
                    // only for the current user's CID.
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushOrderOpenError(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Failure.Mirror.Register")) {
                    ETPushErrorResponse response = ParsePushResponse(parsedItem);
                    mPushObjectReturnedListnener.PushMirrorOpenError(response);
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Position.Detach")) {
                    ETPushDetachPositionResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushDetachPositionResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null) {
                        mPushObjectReturnedListnener.PushPositionDetached(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Position.Close.ContractRollOver.Durable")) {
                    ETPushContractRollOver response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushContractRollOver.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null) {
                        mPushObjectReturnedListnener.PushPositionClosedContractRollOverDurable(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Failure.Order.Execute.Durable")) {
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        ETPushOrderExecutionFailedDurableNotification response = null;
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushOrderExecutionFailedDurableNotification.class);
                        } catch (JsonSyntaxException ex) {
                        }
                        mPushObjectReturnedListnener.PushOrderExecutionFailedDurable(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.EntryOrder.Open")) {
                    ETPushOpenEntryOrderResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushOpenEntryOrderResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushEntryOrderOpen(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.ExitOrder.Open")) {
                    ETPushOpenExitEntryOrderResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushOpenExitEntryOrderResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushEntryExitOrderOpen(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.ExitOrder.Close")) {
                    ETPosition response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPosition.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushEntryDeleteExitOrderOpen(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.EntryOrder.Close")) {
                    ETPushCloseOrderResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushCloseOrderResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushEntryOrderDelete(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Failure.EntryOrder.Open")) {
                    ETPushErrorResponse response = ParsePushResponse(parsedItem);
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushEntryOrderOpenFailure(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Failure.EntryOrder.Close")) {
                    ETPushErrorResponse response = ParsePushResponse(parsedItem);
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushEntryOrderDeleteFailure(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Failure.ExitOrder.Open")) {
                    ETPushErrorResponse response = ParsePushResponse(parsedItem);
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushEntryExitOrderOpenFailure(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Failure.ExitOrder.Close")) {
                    ETPushErrorResponse response = ParsePushResponse(parsedItem);
                    if (response != null && response.getCID() == ETNetworkManager.INSTANCE.GetMyCid()) {
                        mPushObjectReturnedListnener.PushEntryDeleteExitOrderOpenFailure(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.EntryOrder.Close.Execute.Durable") || parsedItem.getType().equalsIgnoreCase("Trading.ExitOrder.Close.Execute.Durable")) {
                    ETPushOrderExcutedDurableResponse response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushOrderExcutedDurableResponse.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null) {
                        mPushObjectReturnedListnener.PushEntryOrderExcutedDurable(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Failure.EntryOrder.Execute.Durable") || parsedItem.getType().equalsIgnoreCase("Trading.Failure.ExitOrder.Execute.Durable")) {
                    ETPushOrderExecutionFailedDurableNotification response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushOrderExecutionFailedDurableNotification.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null) {
                        mPushObjectReturnedListnener.PushEntryOrderExcutedDurableFailure(response);
                    }
                } else if (parsedItem.getType().equalsIgnoreCase("Trading.Mirror.PendingForClosure")) {
                    ETPushMirrorPendingClose response = null;
                    if (parsedItem != null && parsedItem.getContent() != null) {
                        try {
                            response = gson.fromJson(parsedItem.getContent(), ETPushMirrorPendingClose.class);
                        } catch (JsonSyntaxException ex) {
                        }
                    }
                    if (response != null) {
                        mPushObjectReturnedListnener.PushMirrorPendingClose(response);
                    }
                }
                // Sleeps 30 ms on the handling thread after each typed message, spacing
                // consecutive messages; an interrupt is only printed.
                try {
                    //Anyway we don't need to use this CPU for long...
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                //Array or aggregated object, parse it as a list
                ArrayList<ETPushInstrumentItem> pushItems = null;

                // Untyped input: text that failed to parse as one item is tried as a JSON array,
                // and a parsed item without a type is wrapped in a one-element list.
                if (parsedItem == null) {
                    try {
                        Type listType = new TypeToken<List<ETPushInstrumentItem>>(){}.getType();
                        pushItems = gson.fromJson(item, listType);
                    } catch (JsonSyntaxException ex) {
                        //We have trouble to parse it
                    }
                } else {
                    pushItems = new ArrayList<>();
                    pushItems.add(parsedItem);
                }
                if (pushItems == null) {
                    pushItems = new ArrayList<>();
                }
                //Aggregated items hold durable events, pass them up as a list

                for (int i = 0; i < pushItems.size(); i++) {
                    parsedItem = pushItems.get(i);
                    // Only aggregated items are used: their content is parsed as a list and passed
                    // to PushDurable in one call, so the receiver sees related durable events
                    // together; other untyped items are dropped.
                    if (parsedItem != null && parsedItem.isAggregated()) {
                        if (parsedItem != null && parsedItem.getContent() != null) {
                            //Send back a list to be able to handle logic between the durable events
                            ArrayList<ETPushInstrumentItem> response = null;
                            try {
                                Type listType = new TypeToken<List<ETPushInstrumentItem>>(){}.getType();
                                response = gson.fromJson(parsedItem.getContent(), listType);
                            } catch (JsonSyntaxException ex) {
                                //We have trouble to parse it
                            }
                            if (response != null) {
                                mPushObjectReturnedListnener.PushDurable(response);
                            }
                        }
                    }
                }
            }
        }
    }

    public ETUSerDetails getCurrentUserDetail()
    {
       // Looks up the current user in the cache by the current CID; null when that user is not
       // cached.
       return ETCommonManager.this.GetUserDetail(ETNetworkManager.INSTANCE.GetMyCid());
    }


    /**
     * Shared parser for the failure types: content is read as an ETPushErrorResponse, with null
     * for missing or malformed content.
     */
    private ETPushErrorResponse ParsePushResponse(ETPushInstrumentItem parsedItem)
    {
        ETPushErrorResponse response = null;
        if (parsedItem != null && parsedItem.getContent() != null) {
            try {
                response = gson.fromJson(parsedItem.getContent(), ETPushErrorResponse.class);
            } catch (JsonSyntaxException ex) {
            }
        }
        return response;
    }
}
