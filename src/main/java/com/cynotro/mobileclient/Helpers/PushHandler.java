/*
 * Applies server push events for a trading client to shared client state and then refreshes the
 * screen. Portfolio snapshots, rate ticks, position, order, entry-order, exit-order and mirror
 * events, durable notifications and session changes each arrive through one IPushObjectsCallback
 * method. That method usually checks CanContinueCallBack, changes the trade list, order list or
 * credit held by the ClientParameters singleton on the calling thread, and posts UI work to
 * mUiThreadHandler. List refreshes go through the shared refreshTrades and refreshOrders
 * runnables, which are removed and reposted so that bursts of pushes collapse into fewer redraws.
 * Opening positions, orders and entry orders first chains an instrument metadata request, an
 * instrument detail request and, when needed, a rate request, so that the rate exists before the
 * item is added. Durable notifications are queued in LobbyMessagesQueue while its
 * WasUsedThisSeesion flag is false, and are shown or refresh the screen after that.
 */
package com.cynotro.mobileclient.Helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.cynotro.mobileclient.Activities.MainFragmentActivity;
import com.cynotro.mobileclient.Adapters.ForexItemsAdapter;
import com.cynotro.mobileclient.Adapters.ForexTradeExtendedObjAdapter;
import com.cynotro.mobileclient.Adapters.ForexTradeObjAdapter;
import com.cynotro.mobileclient.BI.ProviderPairsObj;
import com.cynotro.mobileclient.CustomPreferences;
import com.cynotro.mobileclient.CustomUI.CustomDialog;
import com.cynotro.mobileclient.ErrorMessageGenerator;
import com.cynotro.mobileclient.Events.MessageContainer;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.Singletons.EventQueue;
import com.cynotro.mobileclient.Singletons.LobbyMessagesQueue;
import com.cynotro.mobileclient.appmessage.AppMsg;
import com.cynotro.mobileclient.appmessage.AppMsgHelper;
import com.cynotro.mobileclient.commons.ChartDataObject;
import com.cynotro.mobileclient.fragments.MainFragment;
import com.cynotro.mobileclient.fragments.TraderAlertsFragment;
import com.cynotro.tapi.commons.durables.ETDurable;
import com.cynotro.tapi.commons.entry_order.ETEntryOrder;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.exit_order.ETExitEntryOrder;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaData;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentsMetaDataResponse;
import com.cynotro.tapi.commons.login.LoginData.markets.ETInstrumentWithRate;
import com.cynotro.tapi.commons.mirrors.ETMirror;
import com.cynotro.tapi.commons.orders.ETOrder;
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
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.commons.rates.ETRateResponse;
import com.cynotro.tapi.commons.stocks.ETStockOrder;
import com.cynotro.tapi.commons.user_api.ETUSerDetails;
import com.cynotro.tapi.helpers.interfaces.IPushObjectsCallback;
import com.cynotro.tapi.logs.ETLogActions;
import com.cynotro.tapi.logs.ETLogObject;
import com.cynotro.tapi.logs.ETLogStatus;
import com.cynotro.tapi.logs.ETLogsSender;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.interfaces.IInstrumentDetailsCallBack;
import com.cynotro.tapi.managers.interfaces.IUserDetailsCallBack;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.api_services.ETRatesService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Callback target for the push layer. All state it works on is either injected through the
 * constructor (context, UI handler, adapters, fragment, host) or reached through singletons, so
 * one instance can serve the whole trading screen. Many callbacks are synchronized on this
 * instance, so a push that changes the lists does not interleave with another synchronized push.
 * The Finish* helpers and several entry-order callbacks are not synchronized.
 */
public class PushHandler implements IPushObjectsCallback {
    /**
     * Cached singleton holding m_ForexTradeObjList, m_ForexOrderObjList, m_ForexArray of rates and
     * the m_nCredit value in hundredths that these handlers change.
     */
    ClientParameters mClientParameters = ClientParameters.getInstance();
    /**
     * Adapters are read by slot. Slot 0 is cast to ForexItemsAdapter (rates list), slot 1 to
     * ForexTradeExtendedObjAdapter (open trades) and slot 2 to ForexTradeObjAdapter (pending
     * orders). The constructor replaces this five-slot array with the caller's array object, so
     * adapters the caller stores into it later are seen here. An empty slot just skips that
     * refresh.
     */
    private Object[] mAdapter = new Object[5];

    /**
     * A single shared instance is kept in a field so that callCreditChangeAndNotifyTrades and
     * PushLogOut can remove a pending post of it by identity. A fresh Runnable each time could not
     * be removed that way. It runs on the UI handler and gives the trades adapter the result of
     * the trade list's Copy() before redrawing.
     */
    Runnable refreshTrades = new Runnable() {

        @Override
        public void run() {
            if (mAdapter != null
                    && mAdapter[1] != null) {
                ((ForexTradeExtendedObjAdapter) mAdapter[1])
                        .setItems(mClientParameters.m_ForexTradeObjList.Copy());
                ((ForexTradeExtendedObjAdapter) mAdapter[1]). notifyDataSetChanged();
            }
            // Runs even when no trades adapter is attached, so every trades refresh also redraws
            // the credit information box through the fragment.
            CallCreditChange();
        }

    };

    /**
     * Orders counterpart of refreshTrades. It uses slot 2 and the order list's Copy() result, and
     * unlike refreshTrades it does not touch the credit box.
     */
    Runnable refreshOrders = new Runnable() {

        @Override
        public void run() {
            if (mAdapter != null
                    && mAdapter[2] != null) {
                ((ForexTradeObjAdapter) mAdapter[2])
                        .setItems(mClientParameters.m_ForexOrderObjList.Copy());
                ((ForexTradeObjAdapter) mAdapter[2]). notifyDataSetChanged();
            }
        }

    };
    /**
     * The singleton is only a default. The constructor overwrites it with the helper passed in,
     * and that helper shows the toast-style notices.
     */
    private AppMsgHelper mMsgHelper = AppMsgHelper.getInstance();
    /**
     * Queue for all screen work. Runnables posted here run later in post order, and
     * removeCallbacks on it drops refreshes that have not started yet. Only PushLogOut checks it
     * for null.
     */
    Handler mUiThreadHandler;
    /**
     * Held weakly so a pending push does not keep the activity alive. Every use checks get() for
     * null before calling sendView or update.
     */
    private WeakReference<MainFragmentActivity> mParent;
    Context mContext;
    /**
     * Source of the credit box, screen switching and dialog state. CanContinueCallBack treats a
     * fragment with no activity as detached and skips most work.
     */
    MainFragment fragment;
    /**
     * Host that receives chart price updates and performs logout. It may be null, and each call
     * site checks it.
     */
    ImainContainer mMainControler;

    /**
     * Callbacks the hosting screen implements. NotifyChartPricewChanged is invoked directly from
     * PushRatesRecieved on whatever thread delivers rates, not through mUiThreadHandler, so an
     * implementation that touches views must switch threads itself.
     */
    public interface ImainContainer {

        void ShowDialog(TraderAlertsFragment message);

        void HandleLogOut();

        void NotifyChartPricewChanged(ETRate rate);

    }

    /**
     * Only stores references and makes no calls, so it can be constructed before the fragment is
     * attached. Handlers that need the fragment check CanContinueCallBack when they run. The
     * mAdapter array passed in becomes the live adapter table.
     */
    public PushHandler(Context context, Handler uiThreadHandler,
                       WeakReference<MainFragmentActivity> parent, Object[] adapter,
                       AppMsgHelper msgHelper,
                       MainFragment fragmentParent,
                       ImainContainer mainControler) {
        this.mContext = context;
        this.mUiThreadHandler = uiThreadHandler;
        this.mParent = parent;
        this.mAdapter = adapter;
        this.mMsgHelper = msgHelper;
        this.fragment = fragmentParent;
        this.mMainControler = mainControler;
    }

    /**
     * Gate used by most handlers and by several posted runnables. It returns false as soon as the
     * fragment loses its activity, so pushes arriving after the screen is gone change no lists and
     * show nothing.
     */
    private boolean CanContinueCallBack(){
        return ( mContext != null && mClientParameters != null && fragment!= null
                && fragment.getActivity()!= null);
    }

    /**
     * Each caller in this class reaches it from a runnable on mUiThreadHandler, so the fragment's
     * view update happens on that thread. It has no null check of its own.
     */
    private void CallCreditChange(){
        fragment.setInformationBoxText();
    }

    /**
     * Rebuilds both lists from the portfolio held by ETCommonManager.INSTANCE, not from the source
     * argument, which is never read. If the manager has no client portfolio, or a sub-list is
     * null, the matching local stays null and is passed to ParseTAPI as null after the lists have
     * already been cleaned.
     */
    @Override
    public synchronized void PushPortfolioRecieved(ETPortfolioResponse source) {
        if (CanContinueCallBack()) {
            List<ETPosition> positions = null;
            List<ETMirror> mirrors = null;
            List<ETOrder> orders = null;
            List<ETStockOrder> stocks = null;
            List<ETEntryOrder> entryOrders = null;
            List<ETExitEntryOrder> exitentryOrders = null;
            // Update the credit of the client account.
            if (ETCommonManager.INSTANCE.getmPortfolio() != null
                    && ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio() != null) {
                // Credit is stored as an int count of hundredths, rounded to the nearest cent.
                // For example, 1234.567 becomes 123457, and -1.239 becomes -124.
                mClientParameters.m_nCredit = (int) Math.round(ETCommonManager.INSTANCE.
                        getmPortfolio().getClientPortfolio().getCredit() * 100);
                //orders and positions are at ClientPortfolio,
                //parsed below with the TAPI parse methods
                if (ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getOrders() != null) {
                    orders = ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getOrders();
                }

                if (ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getMirrors() != null) {
                    mirrors = ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getMirrors();
                }

                if (ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getPositions() != null) {
                    positions = ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getPositions();
                }

                if (ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getStockOrders() != null) {
                    stocks = ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getStockOrders();
                }

                if (ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getEntryOrders() != null) {
                    entryOrders = ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getEntryOrders();
                }

                if (ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getExitOrders() != null) {
                    exitentryOrders = ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getExitOrders();
                }
            }
            // Both lists are cleaned before parsing, so a portfolio push replaces their contents
            // rather than adding to what an earlier snapshot left. CreateHashMapsPortfolio is
            // called between the clean and the parse.
            mClientParameters.m_ForexTradeObjList.Clean();
            mClientParameters.m_ForexOrderObjList.Clean();
            ETCommonManager.INSTANCE.CreateHashMapsPortfolio();
            mClientParameters.m_ForexTradeObjList.ParseTAPI(positions, mirrors, stocks, exitentryOrders);
            mClientParameters.m_ForexOrderObjList.ParseTAPI(orders, entryOrders);
            // The credit computed above becomes visible once the posted refreshTrades runs and
            // calls CallCreditChange. The orders list is parsed here, but no orders refresh is
            // posted.
            callCreditChangeAndNotifyTrades();
        }
    }

    /**
     * Runs without the CanContinueCallBack gate for the state part: bid, ask and last execution
     * are copied into the ETRate objects already in m_ForexArray. Keys missing from m_ForexArray
     * are skipped rather than added, and null entries or values are ignored. Only the screen
     * update below depends on the fragment being attached.
     */
    @Override
    public synchronized void PushRatesRecieved(final Map<Integer, ETRate> mTempRatesHashMap) {

        ClientParameters settings = ClientParameters.getInstance();
        for (Map.Entry<Integer, ETRate> entry : mTempRatesHashMap.entrySet()) {

            if (entry != null && entry.getValue() != null) {
                ETRate rate = settings.m_ForexArray.getByKeys(entry.getKey());
                if (rate != null) {
                    rate.setBid(entry.getValue().getBid());
                    rate.setAsk(entry.getValue().getAsk());
                    rate.setLastExecution(entry.getValue().getLastExecution());
                    // When the tick is for the instrument selected in ChartDataObject, the host is
                    // told at once, on this thread, once per matching entry. It is given the
                    // updated object looked up again by the selected id.
                    if (rate.getInstrumentID() == ChartDataObject.getInstance().getSelectedInstrumentId()) {
                        if (mMainControler != null) {
                            mMainControler.NotifyChartPricewChanged(ClientParameters.getInstance().m_ForexArray
                                    .getByKeys(ChartDataObject.getInstance().getSelectedInstrumentId()));
                        }
                    }
                }

            }
        }

        if (CanContinueCallBack() && mContext != null) {

            // The map is captured and read later on the UI thread by updateToLatestPrices. A
            // trades refresh is queued only when the rates adapter in slot 0 exists, because it is
            // posted from inside that null check.
            mUiThreadHandler.post(new Runnable() {
                public void run() {
                    ForexItemsAdapter ad = (ForexItemsAdapter) mAdapter[0];
                    if (ad != null) {
                        ad.updateToLatestPrices(mTempRatesHashMap);

                        callCreditChangeAndNotifyTrades();
                    }
                }
            });

            // Posted from the push thread, so the orders redraw queues separately from the rates
            // runnable above. Which of the two runs first depends on post order.
            callOrdersViewChnage();
        }

    }

    /**
     * Instrument id 0 is ignored. Otherwise the active flag is written both to the provider pair
     * found by getByBuySell and to the instrument detail when the manager has one, and then the
     * rates row is enabled or disabled on the UI thread.
     */
    @Override
    public synchronized void PushRateIsActive(final int instrumentId, final boolean isActive) {
        if (CanContinueCallBack() && instrumentId != 0) {
            ProviderPairsObj providerObj = ClientParameters.getInstance().m_ProviderPairList.getByBuySell(instrumentId);
            providerObj.m_IsActive = isActive;
            if (ETCommonManager.INSTANCE.GetInstrumentDetail(instrumentId) != null) {
                ETCommonManager.INSTANCE.GetInstrumentDetail(instrumentId).setActive(isActive);
            }
            mUiThreadHandler.post(new Runnable() {
                public void run() {
                    ForexItemsAdapter ad = (ForexItemsAdapter) mAdapter[0];
                    if (ad != null) {
                        ad.updateDisabled(instrumentId, isActive);
                        ad.notifyDataSetChanged();
                    }
                    CallCreditChange();
                }
            });

        }

    }

    /**
     * State only: the unit margin is stored on the provider pair and, if present, on the
     * instrument detail. Nothing is redrawn, so the new margin shows the next time something else
     * refreshes the screen.
     */
    @Override
    public synchronized void PushUnitMargin(int instrumentId, int unitMargin) {
        if (CanContinueCallBack() && instrumentId != 0) {
            ProviderPairsObj providerObj = ClientParameters.getInstance().m_ProviderPairList.getByBuySell(instrumentId);
            providerObj.m_nUnitMargin = unitMargin;
            if (ETCommonManager.INSTANCE.GetInstrumentDetail(instrumentId) != null) {
                ETCommonManager.INSTANCE.GetInstrumentDetail(instrumentId).setUnitMargin(unitMargin);
            }
        }

    }

    /**
     * Flow: report the view, drop the order the position came from, log, then chain metadata, then
     * instrument detail, then a rate fetch if m_ForexArray lacks the instrument, ending in
     * FinishPushOpenPosition. Each step's error callback calls its own success path with null, so
     * every branch of the chain ends in one FinishPushOpenPosition call, and a failed lookup only
     * means less data is available.
     */
    @Override
    public synchronized void PushPositionOpen(final ETPushOpenPositionResponse res) {
        if (CanContinueCallBack()) {
            if (mParent.get() != null) {
                mParent.get().sendView("open_trade/success");
            }
            //remove the order the opened position came from
            if (res != null && res.getPosition() != null) {
                // The order is removed before the position is added, so during the network round
                // trip the item is in neither list. No orders refresh is posted here.
                mClientParameters.m_ForexOrderObjList.RemoveOrder(res.getPosition().getOrderID());
                if (res.getPosition() != null) {
                    ETLogsSender.SendOpenPositionRequest(null, ETLogActions.POSITION_OPENED,
                            ETLogStatus.OK, res.getPosition().getPositionID(), !res.getPosition().isBuy(),
                            res.getPosition().getInstrumentID(), res.getPosition().getLeverage(), res.getPosition().getAmount(),
                            res.getPosition().getStopLossRate(), res.getPosition().getTakeProfitRate(), 0);
                } else {
                    String s = res != null ? res.getRequestToken() : null;
                    ETLogsSender.SendLogWithPosition(null, ETLogStatus.OK, ETLogActions.POSITION_OPENED,
                            res.getPosition().getPositionID(), s);
                }
                // The metadata request takes a list, and this one holds just the new position's
                // instrument.
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add(res.getPosition().getInstrumentID());
                ETCommonManager.INSTANCE.GetInstrumetDetailsMetaData(ids, new INetworkCallback<ETInstrumentsMetaDataResponse>() {
                    @Override
                    public void onRequestFinishSuccess(ETInstrumentsMetaDataResponse response) {

                        ETCommonManager.INSTANCE.GetInstrumentDetail(res.getPosition().getInstrumentID(), new IInstrumentDetailsCallBack() {
                            @Override
                            public void GetInstrumentDetailsSuccess(ETInstrumentWithRate instrument) {
                                // A rate is fetched only for instruments not yet in m_ForexArray,
                                // and is added only when the response carries one. Success and
                                // error both go on to FinishPushOpenPosition, so a missing rate
                                // never blocks the position from being added.
                                if (!ClientParameters.getInstance().m_ForexArray.isKeyExist(res.getPosition().getInstrumentID())) {
                                    ETRatesService rate = new ETRatesService();
                                    rate.GetRate(res.getPosition().getInstrumentID(), new INetworkCallback<ETRateResponse>() {
                                        @Override
                                        public void onRequestFinishSuccess(ETRateResponse response) {
                                            if (response != null && response.getRate() != null) {
                                                ClientParameters.getInstance().m_ForexArray.AddNewRate(response.getRate());
                                            }
                                            FinishPushOpenPosition(res);
                                        }

                                        @Override
                                        public void onRequestFinishError(ETErrorObject error) {
                                            FinishPushOpenPosition(res);
                                        }
                                    });
                                } else {
                                    FinishPushOpenPosition(res);
                                }
                            }

                            @Override
                            public void GetInstrumentDetailsError() {
                                GetInstrumentDetailsSuccess(null);
                            }
                        });
                    }

                    @Override
                    public void onRequestFinishError(ETErrorObject error) {
                        // The response object is never read, so treating a metadata failure as
                        // success with null gives the same path as a real success.
                        onRequestFinishSuccess(null);
                    }
                });

            } else {
                // A response with no position is only logged, with position id -1 and the request
                // token when the response itself exists.
                String s = res != null ? res.getRequestToken() : null;
                ETLogsSender.SendLogWithPosition(null, ETLogStatus.OK,
                        ETLogActions.POSITION_OPENED, -1, s);
            }
        }
    }


    /**
     * Completes an opened position once its instrument data has been requested.
     * RemovePositionByOrder is called first with the position's order id and 0, before
     * AddPosition. The notice, optional auto-navigation and refresh are posted only when
     * AddPosition reports success and the fragment is still attached. This method is not
     * synchronized itself.
     */
    private void FinishPushOpenPosition(final ETPushOpenPositionResponse res) {
        mClientParameters.m_ForexTradeObjList.RemovePositionByOrder(res.getPosition().getOrderID(), 0);
        boolean wasDone = mClientParameters.m_ForexTradeObjList.AddPosition(res.getPosition());
        if (wasDone && CanContinueCallBack()) {
            final int posId = res.getPosition().getPositionID();
            mUiThreadHandler.post(new Runnable() {
                public void run() {
                    // Position id 0 selects the message variant without an id. Any other id is
                    // formatted into the success text, for example id 4711 into the
                    // open-position-ok string.
                    if (posId != 0) {
                        mMsgHelper.showMsg(mContext, String
                                        .format(mContext
                                                .getString(R.string.trading_notifications_text_open_position_ok),
                                                posId),
                                AppMsg.STYLE_INFO);
                    } else {
                        mMsgHelper.showMsg(
                                mContext,
                                String.format(mContext
                                        .getString(R.string.trading_notifications_text_open_position_ok_no_text)),
                                AppMsg.STYLE_INFO);
                    }

                    // Starts at -1 so the auto-show test below fails unless a position is present.
                    // Only positions whose mirror id is 0 move the screen. Example: mirror id 12
                    // gives just the notice and refresh, mirror id 0 with auto-show enabled and no
                    // dialog open switches to open trades and selects posId.
                    int mirror = -1;
                    if (res != null && res.getPosition() != null) {
                        mirror = res.getPosition().getMirrorID();
                    }

                    if (mirror == 0 && CustomPreferences.IsAutoShowNewTrades(mContext)
                            && !fragment.getIsShowingDialog()) {
                        fragment.moveTo(ViewSwitcherHelper.OPEN_TRADES_VIEW);
                        fragment.SelectScreen(ViewSwitcherHelper.OPEN_TRADES_VIEW, posId);
                    }
                    // Posts refreshTrades from inside this runnable, so the trades list redraws
                    // after the navigation above, not before it.
                    callCreditChangeAndNotifyTrades();
                }
            });
        }
    }

    /**
     * Runs even when the fragment is detached, so the log is always sent. The position id falls
     * back to 0 when the response has none. ShowErrorMSg checks attachment later, on the UI
     * thread.
     */
    @Override
    public synchronized void PushPositionOpenError(final ETPushErrorResponse erroOpenPositionsHash) {
        // show manager Error;
        if (erroOpenPositionsHash != null) {
            ETLogsSender.SendError(ETLogActions.POSITION_OPENED, erroOpenPositionsHash.getRequestToken(),
                    erroOpenPositionsHash.getPositionID() != null ? erroOpenPositionsHash.getPositionID() : 0, erroOpenPositionsHash.getErrorMessageCode());
        } else {
            ETLogsSender.SendError(ETLogActions.POSITION_OPENED, null, null);
        }
        ShowErrorMSg(erroOpenPositionsHash);
    }

    /**
     * UpdatePosition receives the stop loss, take profit and amount delta exactly as pushed, nulls
     * included. The notice, log and refresh follow only when it reports a change.
     */
    @Override
    public synchronized void PushPositionEdit(final ETPushEditPositionResponse editPositionsHash) {
        if (CanContinueCallBack() && editPositionsHash != null) {
            boolean wasDone = mClientParameters.m_ForexTradeObjList
                    .UpdatePosition(editPositionsHash.getPositionID(),
                            editPositionsHash.getStopLossRate(),
                            editPositionsHash.getTakeProfitRate(),
                            editPositionsHash.getDeltaAmount());
            if (wasDone) {
                final int posId = editPositionsHash.getPositionID();
                // The kind of edit is inferred from the stop loss alone. Example: stop loss null
                // and take profit 1.2345 gives the take-profit notice and log. A stop loss of
                // 1.1000 gives the stop-loss notice even if take profit is also set.
                final boolean isTakeProfit = editPositionsHash.getStopLossRate() == null ? true : false;
                mUiThreadHandler.post(new Runnable() {
                    public void run() {
                        if (isTakeProfit) {
                            if (mParent.get() != null) {
                                mParent.get().sendView("edit_trade/take_profit/success");
                            }

                            mMsgHelper.showMsg(
                                    mContext,
                                    mContext
                                            .getString(R.string.new_take_profit_for_)
                                            + posId
                                            + mContext
                                            .getString(R.string._accepted),
                                    AppMsg.STYLE_INFO);
                            new ETLogObject.Builder(ETLogActions.TAKE_PROFIT_CHANGED, ETLogStatus.OK).send();
                        } else {
                            if (mParent.get() != null) {
                                mParent.get().sendView("edit_trade/stop_loss/success");
                            }
                            mMsgHelper
                                    .showMsg(
                                            mContext,
                                            mContext
                                                    .getString(R.string.new_stop_loss_for_)
                                                    + posId
                                                    + mContext
                                                    .getString(R.string._accepted),
                                            AppMsg.STYLE_INFO);
                            new ETLogObject.Builder(ETLogActions.STOP_LOSS_CHANGED, ETLogStatus.OK).send();
                        }
                        callCreditChangeAndNotifyTrades();

                    }
                });
            }
        }
    }

    /**
     * Not synchronized. The error is logged under TAKE_PROFIT_CHANGED whichever field the failed
     * edit was for, with the position id taken straight from the response.
     */
    @Override
    public void PushPositionEditError(ETPushErrorResponse source) {
        ShowErrorMSg(source);
        if (source != null) {
            ETLogsSender.SendError(ETLogActions.TAKE_PROFIT_CHANGED, source.getRequestToken(), source.getPositionID(), source.getErrorMessageCode());
        } else {
            ETLogsSender.SendError(ETLogActions.TAKE_PROFIT_CHANGED, null, null);
        }

    }

    /**
     * Order of effects: log the close, publish CLEAR_BET for the position, remove it from the
     * trade list with its net profit, queue a trades refresh, then post the notice. The notice and
     * its extra refresh appear only when RemovePosition reports that it found the position.
     */
    @Override
    public synchronized void PushPositionClose(final ETPushClosePositionResponse positionsHash) {
        if (CanContinueCallBack() && positionsHash != null) {
            if (positionsHash != null) {
                ETLogsSender.SendClosePositionClosed(null, ETLogActions.POSITION_CLOSED,
                        positionsHash.getPositionID(), positionsHash.getCloseReason(),
                        positionsHash.getEndRate(), positionsHash.getNetProfit());
            } else {
                ETLogsSender.SendClosePositionClosed(null, ETLogActions.POSITION_CLOSED,
                        -1, -1, -1, -1);
            }
            final int posId = positionsHash.getPositionID();
            // Queued before the trades refresh below, so the trades helper still finds the
            // position and hands its gain on (MainFragmentActivity.updateInternal).
            MessageContainer clearBet = new MessageContainer();
            clearBet.m_iMessageId = MessageContainer.CLEAR_BET;
            clearBet.m_MessageData = posId;
            // The same message object goes both into the global EventQueue and, when the activity
            // is still alive, straight into its update(null, ...) call on this push thread.
            EventQueue.getInstance().add(clearBet);
            if (mParent.get() != null) {
                mParent.get().update(null, clearBet);
            }
            // Stored in a final local so the posted runnable sees the result computed here, on the
            // push thread, instead of reading the list again later.
            final boolean wasDone = mClientParameters.m_ForexTradeObjList
                    .RemovePosition(posId, positionsHash.getNetProfit());
            callCreditChangeAndNotifyTrades();
            // refreshTrades was posted just before this runnable, so it normally runs first. The
            // call inside this runnable then queues one more refresh after the notice.
            mUiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wasDone) {
                        if (mParent.get() != null) {
                            mParent.get().sendView("close_trade/success");
                        }
                        mMsgHelper
                                .showMsg(
                                        mContext,
                                        mContext
                                                .getString(R.string.trading_notifications_text_close_position_ok),
                                        AppMsg.STYLE_INFO);
                        callCreditChangeAndNotifyTrades();
                    }
                }
            });
        }
    }

    /**
     * Logged with the request token, position id and error code when present. The
     * close_trade/error view is reported even without a response, and the user sees the mapped
     * error text.
     */
    @Override
    public synchronized void PushPositionCloseError(final ETPushErrorResponse positionsHash) {
        if (positionsHash != null) {
            ETLogsSender.SendError(ETLogActions.POSITION_CLOSED, positionsHash.getRequestToken(),
                    positionsHash.getPositionID(), positionsHash.getErrorMessageCode());
        } else {
            ETLogsSender.SendError(ETLogActions.POSITION_CLOSED, null, null);
        }
        if (mParent.get() != null) {
            mParent.get().sendView("close_trade/error");
        }

        ShowErrorMSg(positionsHash);

    }

    /**
     * Same three-step chain as PushPositionOpen (metadata, instrument detail, optional rate),
     * ending in FinishPushOrderOpen. Errors at any step continue to that method. Nothing happens
     * when the response or its order is null.
     */
    @Override
    public synchronized void PushOrderOpen(final ETPushOpenOrderResponse order) {
        if (CanContinueCallBack() && order != null && order.getOrder() != null) {
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(order.getOrder().getInstrumentID());
            ETCommonManager.INSTANCE.GetInstrumetDetailsMetaData(ids, new INetworkCallback<ETInstrumentsMetaDataResponse>() {
                @Override
                public void onRequestFinishSuccess(ETInstrumentsMetaDataResponse response) {
                    ETCommonManager.INSTANCE.GetInstrumentDetail(order.getOrder().getInstrumentID(), new IInstrumentDetailsCallBack() {
                        @Override
                        public void GetInstrumentDetailsSuccess(ETInstrumentWithRate instrument) {
                            if (!ClientParameters.getInstance().m_ForexArray.isKeyExist(order.getOrder().getInstrumentID())) {
                                ETRatesService rate = new ETRatesService();
                                rate.GetRate(order.getOrder().getInstrumentID(), new INetworkCallback<ETRateResponse>() {
                                    @Override
                                    public void onRequestFinishSuccess(ETRateResponse response) {
                                        if (response != null && response.getRate() != null) {
                                            ClientParameters.getInstance().m_ForexArray.AddNewRate(response.getRate());
                                        }
                                        FinishPushOrderOpen(order);
                                    }

                                    @Override
                                    public void onRequestFinishError(ETErrorObject error) {
                                        FinishPushOrderOpen(order);
                                    }
                                });
                            } else {
                                FinishPushOrderOpen(order);
                            }

                        }

                        @Override
                        public void GetInstrumentDetailsError() {
                            GetInstrumentDetailsSuccess(null);
                        }
                    });

                }

                @Override
                public void onRequestFinishError(ETErrorObject error) {
                    onRequestFinishSuccess(null);
                }
            });

        }

    }


    /**
     * Logs the order with a view rate taken from the current quote: ask for a buy and bid for a
     * sell. The default of -1 is used when m_ForexArray has no rate. Example: bid 1.1000 and ask
     * 1.1002 on a buy log 1.1002. The order then goes into the order list, and screen work follows
     * only when AddPosition accepts it.
     */
    private void FinishPushOrderOpen(final ETPushOpenOrderResponse order) {
        double viewRate = -1;
        ETRate rate = ClientParameters.getInstance().m_ForexArray.getByKeys(order.getOrder().getInstrumentID());
        if (rate != null) {
            if (order.getOrder().isBuy()) {
                viewRate = rate.getAsk();
            } else {
                viewRate = rate.getBid();
            }
        }
        // The last argument is false here and true in FinishPushOrderEntryOpen, which is how the
        // log separates plain orders from entry orders.
        ETLogsSender.SendOpenOrderDone(null, ETLogActions.ORDER_OPENED,
                order.getOrder().getOrderID(), !order.getOrder().IsBuy, order.getOrder().getRate(), order.getOrder().getInstrumentID(),
                order.getOrder().getLeverage(), order.getOrder().getAmount(), order.getOrder().getStopLossRate(), order.getOrder().getTakeProfitRate(), viewRate, false);
        if (mParent.get() != null) {
            mParent.get().sendView("open_order/success");
        }
        boolean wasDone = mClientParameters.m_ForexOrderObjList.AddPosition(order.getOrder());
        if (wasDone) {
            final int oredrId = order.getOrder().getOrderID();
            mUiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMsgHelper
                            .showMsg(
                                    mContext,
                                    String.format(
                                            mContext.getString(R.string.trading_notifications_text_open_order_ok),
                                            oredrId),
                                    AppMsg.STYLE_INFO);
                    // Called inside a UI runnable, this posts refreshOrders to run after this
                    // runnable ends. The SelectScreen call below therefore runs before the adapter
                    // receives the new order list.
                    callOrdersViewChnage();

                    if (CustomPreferences.IsAutoShowNewTrades(mContext)
                            && !fragment.getIsShowingDialog()) {
                        fragment.SelectScreen(ViewSwitcherHelper.OPEN_ORDERS_VIEW, oredrId);
                    }
                    CallCreditChange();
                }
            });
        }

    }

    /**
     * Not synchronized. The order id and error code are logged when a response exists, and the
     * error notice is posted either way.
     */
    @Override
    public void PushOrderOpenError(ETPushErrorResponse order) {

        if (order != null) {
            ETLogsSender.SendError(ETLogActions.ORDER_OPENED, order.getRequestToken(), order.getOrderID(), order.getErrorMessageCode());
        } else {
            ETLogsSender.SendError(ETLogActions.ORDER_OPENED, null, null);
        }
        ShowErrorMSg(order);
    }

    /**
     * The log is sent whether or not the order was found, with id -1 for a null response. The view
     * report, orders refresh and notice follow only when RemoveOrder reports a removal.
     */
    @Override
    public synchronized void PushOrderClose(final ETPushCloseOrderResponse order) {
        if (CanContinueCallBack()) {
            boolean wasDone = false;
            if (order != null) {
                wasDone = mClientParameters.m_ForexOrderObjList.RemoveOrder(order
                        .getOrderID());
                ETLogsSender.SendLogWithPosition(null, ETLogStatus.OK, ETLogActions.ORDER_CANCLEED, order.getOrderID(), null);
            } else {
                ETLogsSender.SendLogWithPosition(null, ETLogStatus.OK, ETLogActions.ORDER_CANCLEED, -1, null);
            }

            if (wasDone) {
                if (mParent.get() != null) {
                    mParent.get().sendView("close_order/success");
                }
                callOrdersViewChnage();
                mUiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMsgHelper
                                .showMsg(
                                        mContext,
                                        mContext.getString(R.string.order_closed),
                                        AppMsg.STYLE_INFO);

                    }
                });
            }
        }
    }

    /**
     * The log is sent with nulls only and ignores the response fields. The error text shown to the
     * user still comes from the response's code.
     */
    @Override
    public synchronized void PushOrderCloseError(final ETPushErrorResponse source) {
        if (mParent.get() != null) {
            mParent.get().sendView("close_order/error");
        }
        ShowErrorMSg(source);

        ETLogsSender.SendError(ETLogActions.ORDER_CANCLEED, null, null);
    }

    /**
     * Only logs and notifies; neither list is changed here. Before the lobby queue has been used
     * this session, the open-order text with the order id is queued. After that, the credit box is
     * refreshed on the UI thread instead.
     */
    @Override
    public synchronized void PushOrderExcuted(final ETPushOrderExcutedDurableResponse source) {
        if (CanContinueCallBack() && source != null) {
            ETLogsSender.SEndOrderExcuted(null, ETLogActions.ORDER_EXCUTED,
                    source.getOrderID(), source.getExecutionRate());
            LobbyMessagesQueue msqueue = LobbyMessagesQueue.getInstance();
            if (!msqueue.WasUsedThisSeesion) {
                String num = "--";
                if (source != null) {
                    num = String.valueOf(source.getOrderID());
                }
                msqueue.add(mContext.getString(
                        R.string.trading_notifications_text_open_order_ok,
                        num));
            } else {
                mUiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CallCreditChange();
                    }
                });
            }
        }
    }

    /**
     * Not synchronized and not gated while queuing, so the queue branch needs mContext to be set.
     * The message shows the instrument's display name when metadata is cached, otherwise the raw
     * instrument id. Buy or sell text comes from isBuy().
     */
    @Override
    public void PushOrderExecutionFailedDurable(final ETPushOrderExecutionFailedDurableNotification source) {
        if (source != null) {

            ETLogsSender.SendError(ETLogActions.ORDER_EXCUTED_FAIL,
                    "OrderId=" + source.getOrderID() + ",units=" + source.getUnits(), -1);

            LobbyMessagesQueue msqueue = LobbyMessagesQueue.getInstance();
            if (!msqueue.WasUsedThisSeesion) {
                ETInstrumentMetaData data = ETCommonManager.INSTANCE.GetInstrumetDetails(source.getInstrumentID());
                if (data != null) {
                    msqueue.add(mContext.getResources()
                            .getString(R.string.order_failed_excute_durable,
                                    source.getOrderID(), source.isBuy() ? mContext.getString(R.string.buy) : mContext.getString(R.string.sell),
                                    source.getUnits(), data.getInstrumentDisplayName()));
                } else {
                    msqueue.add(mContext.getResources()
                            .getString(R.string.order_failed_excute_durable,
                                    source.getOrderID(), source.isBuy() ? mContext.getString(R.string.buy) : mContext.getString(R.string.sell),
                                    source.getUnits(), source.getInstrumentID()));
                }
            } else {
                // Once the lobby queue has been used, the notice is shown directly, and attachment
                // is checked again on the UI thread because the screen may have closed since the
                // push arrived.
                mUiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (CanContinueCallBack() && source != null) {
                            ETInstrumentMetaData data = ETCommonManager.INSTANCE.GetInstrumetDetails(source.getInstrumentID());
                            if (data != null) {
                                mMsgHelper.showMsg(mContext, mContext.getResources()
                                                .getString(R.string.order_failed_excute_durable,
                                                        source.getOrderID(), source.isBuy() ? mContext.getString(R.string.buy) : mContext.getString(R.string.sell),
                                                        source.getUnits(), data.getInstrumentDisplayName()),
                                        AppMsg.STYLE_INFO);
                            } else {
                                mMsgHelper.showMsg(mContext, mContext.getResources()
                                                .getString(R.string.order_failed_excute_durable,
                                                        source.getOrderID(), source.isBuy() ? mContext.getString(R.string.buy) : mContext.getString(R.string.sell),
                                                        source.getUnits(), source.getInstrumentID()),
                                        AppMsg.STYLE_INFO);
                            }
                        }
                    }
                });
            }
        } else {
            // A null notification is still logged, with empty order and unit values and -1.
            ETLogsSender.SendError(ETLogActions.ORDER_EXCUTED_FAIL,
                    "OrderId=" + "" + ",units=" + "",
                    -1);
        }
    }

    /**
     * Collects the instrument id of every non-null position in the mirror and sends one metadata
     * request for them. The list may be empty. The mirror is then added to the trade list in
     * either outcome, because the error callback calls the success path with null.
     */
    @Override
    public synchronized void PushMirrorOpen(final ETPushOpenMirrorResponse source) {
        if (CanContinueCallBack() && source != null && source.getMirror() != null) {
            ETLogsSender.SendRegisterMirror(null, ETLogActions.MIRROR_REGISTER,
                    source.getMirror().getMirrorID(), source.getMirror().getParentUsername());
            ArrayList<Integer> ids = new ArrayList<>();
            if (source.getMirror().getPositions() != null) {
                for (int i = 0; i < source.getMirror().getPositions().size(); i++) {
                    if (source.getMirror().getPositions().get(i) != null) {
                        ids.add(source.getMirror().getPositions().get(i).getInstrumentID());
                    }
                }
            }
            ETCommonManager.INSTANCE.GetInstrumetDetailsMetaData(ids, new INetworkCallback<ETInstrumentsMetaDataResponse>() {
                @Override
                public void onRequestFinishSuccess(ETInstrumentsMetaDataResponse response) {
                    // Added as soon as metadata returns, so the mirror is shown before the parent
                    // user's details arrive. A second refresh follows when they do. A user-detail
                    // error leaves the first refresh in place.
                    final boolean wasDone = mClientParameters.m_ForexTradeObjList.AddPosition(source.getMirror());
                    if (wasDone) {
                        callCreditChangeAndNotifyTrades();
                    }
                    ETCommonManager.INSTANCE.GetUserDetail(source.getMirror().getParentCID(), new IUserDetailsCallBack() {
                        @Override
                        public void GetUserDetailsSuccess(ETUSerDetails user) {
                            if (wasDone) {
                                callCreditChangeAndNotifyTrades();
                            }

                        }

                        @Override
                        public void GetUserDetailsError() {

                        }
                    });
                }

                @Override
                public void onRequestFinishError(ETErrorObject error) {
                    onRequestFinishSuccess(null);
                }
            });
        }
    }

    /**
     * Logged with the mirror id when present. An alert notice is always posted, without an
     * attachment check, so this needs mContext and mUiThreadHandler to be set.
     */
    @Override
    public void PushMirrorOpenError(final ETPushErrorResponse source) {
        if (source != null) {
            ETLogsSender.SendError(ETLogActions.MIRROR_REGISTER, source.getRequestToken(), source.getMirrorID(), source.getErrorMessageCode());
        } else {
            ETLogsSender.SendError(ETLogActions.MIRROR_REGISTER, null, null);
        }
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mMsgHelper.showMsg(
                        mContext,
                        mContext.getString(R.string.failed_unregister_mirror_),
                        AppMsg.STYLE_ALERT);

            }
        });
    }

    /**
     * Removes the mirror, then calls UpdateMirrorPendingClose with true even if the removal found
     * nothing. The success notice and refreshes follow only when RemoveMirror returns true.
     */
    @Override
    public synchronized void PushMirrorClose(final ETPushCloseMirrorResponse source) {
        if (CanContinueCallBack() && source != null) {
            final int posId = source.getMirrorID();
            new ETLogObject.Builder(ETLogActions.MIRROR_UNREGISTER_DONE, ETLogStatus.OK).send();
            final boolean wasDone = mClientParameters.m_ForexTradeObjList
                    .RemoveMirror(posId);
            mClientParameters.m_ForexTradeObjList.UpdateMirrorPendingClose(posId, null, true);
            if (wasDone) {
                callCreditChangeAndNotifyTrades();
                mUiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        mMsgHelper.showMsg(
                                mContext,
                                mContext.getString(R.string.successfuly_unregister_mirror),
                                AppMsg.STYLE_INFO);
                        callCreditChangeAndNotifyTrades();
                    }
                });
            }
        }
    }

    @Override
    public synchronized void PushMirrorCloseError(ETPushErrorResponse source) {
        if (source != null) {
            ETLogsSender.SendError(ETLogActions.MIRROR_UNREGISTER_DONE, source.getRequestToken(), source.getMirrorID(), source.getErrorMessageCode());
        } else {
            ETLogsSender.SendError(ETLogActions.MIRROR_UNREGISTER_DONE, null, null);
        }
        ShowErrorMSg(source);
    }

    /**
     * Shows its alert through the AppMsgHelper singleton rather than the injected mMsgHelper, with
     * no attachment check in the runnable.
     */
    @Override
    public synchronized void PushMirrorEditError(ETPushErrorResponse source) {
        if (source != null) {
            ETLogsSender.SendError(ETLogActions.MIRROR_EDIT_CHANGED, source.getRequestToken(), source.getMirrorID(), source.getErrorMessageCode());
        } else {
            ETLogsSender.SendError(ETLogActions.MIRROR_EDIT_CHANGED, null, null);
        }

        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                AppMsgHelper.getInstance().showMsg(
                        mContext,
                        mContext.getString(R.string.failed_to_change_mirror_amount),
                        AppMsg.STYLE_ALERT);

            }
        });
    }

    /**
     * UpdateMirror receives every pushed field, nulls included. The notice picks the first
     * non-null field in this order: paused flag, amount delta, stop-loss percentage delta.
     * Example: paused null and amount delta 50 gives the amount notice. When all are null no
     * notice is shown, but the trades refresh still runs.
     */
    @Override
    public synchronized void PushMirrorEdit(final ETPushEditMirrorResponse source) {
        if (CanContinueCallBack() && source != null) {
            final int posId = source.getMirrorID();
            ETLogsSender.SendEditMirrorEditDone(null, ETLogActions.MIRROR_EDIT_CHANGED,
                    posId, source.getAmountDelta(), source.getStopLossPercentageDelta(), source.getIsPaused());
            boolean wasDone = mClientParameters.m_ForexTradeObjList
                    .UpdateMirror(posId, source.getIsPaused(), source.getAmountDelta(), source.getStopLossPercentageDelta(), source.getStopLoss());
            if (wasDone) {
                mUiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (source != null) {
                            if (source.getIsPaused() != null) {
                                if (source.getIsPaused()) {
                                    mMsgHelper.showMsg(mContext, mContext.getString(R.string.successfuly_pause_mirror), AppMsg.STYLE_INFO);
                                } else {
                                    mMsgHelper.showMsg(mContext, mContext.getString(R.string.successfuly_resume_mirror), AppMsg.STYLE_INFO);
                                }
                            } else if (source.getAmountDelta() != null) {
                                mMsgHelper.showMsg(mContext, mContext.getString(R.string.successfuly_changed_mirror_amount_), AppMsg.STYLE_INFO);
                            } else if (source.getStopLossPercentageDelta() != null) {
                                mMsgHelper.showMsg(mContext, mContext.getString(R.string.csl_successfuly_changed_mirror), AppMsg.STYLE_INFO);
                            }
                        }
                        callCreditChangeAndNotifyTrades();
                    }
                });
            }
        }
    }

    /**
     * The mirror is removed before the notice path is chosen, so the list changes even when the
     * message is only queued. In that queued case nothing is redrawn here. The close rate is
     * logged as a string.
     */
    @Override
    public synchronized void PushMirrorCloseStopLoss(final ETPushMirrorUnregisterDurableResponse source) {
        if (CanContinueCallBack() && source != null) {
            int posId = source.getMirrorID();
            final boolean wasDone = mClientParameters.m_ForexTradeObjList
                    .RemoveMirror(posId);
            ETLogsSender.SendrMirrorReachStopLoss(null, ETLogActions.MIRROR_REACHED_STOP_LOSS, source.getMirrorID(), String.valueOf(source.getCloseRate()));
            LobbyMessagesQueue msqueue = LobbyMessagesQueue.getInstance();
            if (!msqueue.WasUsedThisSeesion) {
                // Uses the overload that returns user details directly, with no callback. When
                // they or the username are missing, the queued text is given the mirror id
                // instead.
                ETUSerDetails user = ETCommonManager.INSTANCE.GetUserDetail(source.getCID());
                if (source != null) {
                    if (user != null && user.getUsername() != null) {
                        msqueue.add(mContext.getString(
                                R.string.mirror_reached_stop_loss,
                                user.getUsername()));
                    } else {
                        msqueue.add(mContext.getString(
                                R.string.mirror_reached_stop_loss,
                                source.getMirrorID()));

                    }

                }
            } else {
                if (wasDone) {
                    mUiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callCreditChangeAndNotifyTrades();
                        }
                    });
                }
            }
        }
    }

    /**
     * Not synchronized and not gated on the fragment. Mirror id 0 is ignored. The pending flag is
     * written as pushed, with null for the third argument, and the event is logged through
     * SendRegisterMirror with an empty name.
     */
    @Override
    public void PushMirrorPendingClose(final ETPushMirrorPendingClose mirrorPending) {
        if (mirrorPending != null && mirrorPending.getMirrorID() != 0) {
            mClientParameters.m_ForexTradeObjList.UpdateMirrorPendingClose(
                    mirrorPending.getMirrorID(), mirrorPending.isPendingForClosure(), null);
            ETLogsSender.SendRegisterMirror(null, ETLogActions.MIRROR_PENDING_CLOSE, mirrorPending.getMirrorID(), "");
            mUiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    callCreditChangeAndNotifyTrades();
                }
            });
        }
    }

    /**
     * Entry-order version of the open chain (metadata, instrument detail, optional rate) ending in
     * FinishPushOrderEntryOpen. Unlike PushOrderOpen it is not synchronized.
     */
    @Override
    public void PushEntryOrderOpen(final ETPushOpenEntryOrderResponse order) {
        if (CanContinueCallBack() && order != null && order.getOrder() != null) {
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(order.getOrder().getInstrumentID());
            ETCommonManager.INSTANCE.GetInstrumetDetailsMetaData(ids, new INetworkCallback<ETInstrumentsMetaDataResponse>() {
                @Override
                public void onRequestFinishSuccess(ETInstrumentsMetaDataResponse response) {
                    ETCommonManager.INSTANCE.GetInstrumentDetail(order.getOrder().getInstrumentID(), new IInstrumentDetailsCallBack() {
                        @Override
                        public void GetInstrumentDetailsSuccess(ETInstrumentWithRate instrument) {
                            if (!ClientParameters.getInstance().m_ForexArray.isKeyExist(order.getOrder().getInstrumentID())) {
                                ETRatesService rate = new ETRatesService();
                                rate.GetRate(order.getOrder().getInstrumentID(), new INetworkCallback<ETRateResponse>() {
                                    @Override
                                    public void onRequestFinishSuccess(ETRateResponse response) {
                                        if (response != null && response.getRate() != null) {
                                            ClientParameters.getInstance().m_ForexArray.AddNewRate(response.getRate());
                                        }
                                        FinishPushOrderEntryOpen(order);
                                    }

                                    @Override
                                    public void onRequestFinishError(ETErrorObject error) {
                                        FinishPushOrderEntryOpen(order);
                                    }
                                });
                            } else {
                                FinishPushOrderEntryOpen(order);
                            }

                        }

                        @Override
                        public void GetInstrumentDetailsError() {
                            GetInstrumentDetailsSuccess(null);
                        }
                    });

                }

                @Override
                public void onRequestFinishError(ETErrorObject error) {
                    onRequestFinishSuccess(null);
                }
            });
        }
    }

    /**
     * Only logs and notifies; no list changes. The notice is posted only if the fragment is
     * attached now and again when the runnable runs.
     */
    @Override
    public void PushEntryOrderOpenFailure(final ETPushErrorResponse error) {
        if (CanContinueCallBack()) {
            if (error != null) {
                ETLogsSender.SendError(ETLogActions.OPEN_ENTRY_ORDER, error.getRequestToken(), error.getOrderID(), error.getErrorMessageCode());
            } else {
                ETLogsSender.SendError(ETLogActions.OPEN_ENTRY_ORDER, null, null);
            }
            mUiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (CanContinueCallBack()) {
                        mMsgHelper.showMsg(
                                mContext,
                                mContext.getString(R.string.pending_market_position_pending_order_open_error),
                                AppMsg.STYLE_INFO);
                    }

                }
            });
        }
    }


    /**
     * Entry orders with a non-zero mirror id go into the trade list and trigger a trades refresh.
     * The rest go into the order list with an orders refresh and optional auto-select. In both
     * cases, a successful add also posts the first-time dialog check and the success notice. In
     * the order-list case, the auto-select runnable is posted first and so runs before the notice
     * runnable.
     */
    private void FinishPushOrderEntryOpen(final ETPushOpenEntryOrderResponse order) {
        double viewRate = -1;
        ETRate rate = ClientParameters.getInstance().m_ForexArray.getByKeys(order.getOrder().getInstrumentID());
        if (rate != null) {
            if (order.getOrder().isBuy()) {
                viewRate = rate.getAsk();
            } else {
                viewRate = rate.getBid();
            }
        }
        ETLogsSender.SendOpenOrderDone(null, ETLogActions.OPEN_ENTRY_ORDER,
                order.getOrder().getOrderID(), !order.getOrder().IsBuy, order.getOrder().getRate(), order.getOrder().getInstrumentID(),
                order.getOrder().getLeverage(), order.getOrder().getAmount(), order.getOrder().getStopLossRate(), order.getOrder().getTakeProfitRate(), viewRate, true);
        if (mParent.get() != null) {
            mParent.get().sendView("open_order_entry/success");
        }
        boolean wasDone;
        if (order.getOrder().getMirrorID() != 0) {
            wasDone = mClientParameters.m_ForexTradeObjList.AddPosition(order.getOrder());
            callCreditChangeAndNotifyTrades();
        } else {
            wasDone = mClientParameters.m_ForexOrderObjList.AddPosition(order.getOrder());
            if (wasDone) {
                final int oredrId = order.getOrder().getOrderID();

                mUiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callOrdersViewChnage();
                        if (CustomPreferences.IsAutoShowNewTrades(mContext)
                                && !fragment.getIsShowingDialog() && order.getOrder().getMirrorID() == 0) {
                            fragment.SelectScreen(ViewSwitcherHelper.OPEN_ORDERS_VIEW, oredrId);
                        }
                        CallCreditChange();
                    }
                });
            }
        }
        if (wasDone) {
            final int oredrId = order.getOrder().getOrderID();
            mUiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mContext != null) {
                        // The first-time dialog is shown whenever the boolean is false or absent,
                        // because the default passed is false. Nothing in this method changes that
                        // flag.
                        SharedPreferences mPrefs = mContext.getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE);
                        if (mPrefs != null && !mPrefs.getBoolean("ShowAtMArket", false)) {
                            DialogHelper.getFirstTimeAtMarketMessageDialog(mContext, new CustomDialog(mContext));
                        }
                    }

                    mMsgHelper
                            .showMsg(
                                    mContext,
                                    String.format(
                                            mContext.getString(R.string.trading_notifications_text_open_order_ok),
                                            oredrId),
                                    AppMsg.STYLE_INFO);
                }
            });

        }


    }

    /**
     * An entry order may sit in either list (see FinishPushOrderEntryOpen), so removal is tried in
     * the trade list first and in the order list only if that fails.
     */
    @Override
    public void PushEntryOrderDelete(final ETPushCloseOrderResponse order) {

        if (CanContinueCallBack()) {
            boolean wasDone = false;
            if (order != null) {
                wasDone = mClientParameters.m_ForexTradeObjList.RemoveOrderEntry(order.getOrderID());
                if (!wasDone) {
                    wasDone = mClientParameters.m_ForexOrderObjList.RemoveOrder(order.getOrderID());
                }
                ETLogsSender.SendLogWithPosition(null, ETLogStatus.OK, ETLogActions.ORDER_CANCLEED, order.getOrderID(), null);

            } else {
                ETLogsSender.SendLogWithPosition(null, ETLogStatus.OK, ETLogActions.ORDER_CANCLEED, -1, null);
            }
            if (wasDone) {
                if (mParent.get() != null) {
                    mParent.get().sendView("close_order/success");
                }
                // Both lists are refreshed because the removed entry could have come from either
                // one.
                mUiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callOrdersViewChnage();
                        mMsgHelper
                                .showMsg(
                                        mContext,
                                        mContext.getString(R.string.order_closed),
                                        AppMsg.STYLE_INFO);
                        callCreditChangeAndNotifyTrades();
                    }
                });
            }
        }
    }

    /**
     * Only logs and notifies, with the same double attachment check as PushEntryOrderOpenFailure.
     * The notice uses the pending-order close error text.
     */
    @Override
    public void PushEntryOrderDeleteFailure(final ETPushErrorResponse error) {
        if (CanContinueCallBack()) {
            if (error != null) {
                ETLogsSender.SendError(ETLogActions.DELETE_ENTRY_ORDER, error.getRequestToken(), error.getOrderID(), error.getErrorMessageCode());
            } else {
                ETLogsSender.SendError(ETLogActions.DELETE_ENTRY_ORDER, null, null);
            }
            mUiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (CanContinueCallBack()) {
                        mMsgHelper.showMsg(
                                mContext,
                                mContext.getString(R.string.pending_market_position_pending_order_close_error),
                                AppMsg.STYLE_INFO);
                    }

                }
            });
        }
    }

    /**
     * Marks the position named by getPendingClosePositionID as having exit order getOrderID, with
     * true as the third argument. The success view, notice and refresh are posted only when
     * ChangeePositionToExitOrder reports a change.
     */
    @Override
    public void PushEntryExitOrderOpen(final ETPushOpenExitEntryOrderResponse order) {
        if (CanContinueCallBack()) {
            if (order != null && order.getOrder() != null) {
                if (order.getOrder() != null) {
                    ETLogsSender.SendClosePositionClosed(null, ETLogActions.OPEN_EXIT_ENTRY_ORDER,
                            order.getOrder().getOrderID(), -1, -1, -1);
                } else {
                    ETLogsSender.SendClosePositionClosed(null, ETLogActions.OPEN_EXIT_ENTRY_ORDER,
                            -1, -1, -1, -1);
                }
                int posId = order.getOrder().getPendingClosePositionID();
                final boolean wasDone = mClientParameters.m_ForexTradeObjList.ChangeePositionToExitOrder(posId, order.getOrder().getOrderID(), true);
                mUiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wasDone) {
                            if (mParent.get() != null) {
                                mParent.get().sendView("exit_entry_trade/success");
                            }
                            mMsgHelper.showMsg(
                                    mContext,
                                    mContext.getString(R.string.pending_market_position_pending_close),
                                    AppMsg.STYLE_INFO);
                            callCreditChangeAndNotifyTrades();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void PushEntryExitOrderOpenFailure(final ETPushErrorResponse error) {
        if (CanContinueCallBack()) {
            if (error != null) {
                ETLogsSender.SendError(ETLogActions.OPEN_EXIT_ENTRY_ORDER, error.getRequestToken(), error.getOrderID(), error.getErrorMessageCode());
            } else {
                ETLogsSender.SendError(ETLogActions.OPEN_EXIT_ENTRY_ORDER, null, null);
            }
            mUiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (CanContinueCallBack()) {
                        mMsgHelper.showMsg(
                                mContext,
                                mContext.getString(R.string.pending_market_position_pending_order_open_error),
                                AppMsg.STYLE_INFO);
                    }

                }
            });
        }
    }

    /**
     * Reverse of PushEntryExitOrderOpen. It receives the position itself and calls
     * ChangeePositionToExitOrder with false for that position and its order id. It is logged under
     * the same OPEN_EXIT_ENTRY_ORDER action.
     */
    @Override
    public void PushEntryDeleteExitOrderOpen(final ETPosition order) {
        if (CanContinueCallBack()) {
            if (order != null) {
                ETLogsSender.SendClosePositionClosed(null, ETLogActions.OPEN_EXIT_ENTRY_ORDER,
                        order.getPositionID(), -1, -1, -1);
                int posId = order.getPositionID();
                final boolean wasDone = mClientParameters.m_ForexTradeObjList.ChangeePositionToExitOrder(posId, order.getOrderID(), false);
                mUiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wasDone) {
                            if (mParent.get() != null) {
                                mParent.get().sendView("delete_exit_entry_trade/success");
                            }
                            mMsgHelper.showMsg(
                                    mContext,
                                    mContext.getString(R.string.order_closed),
                                    AppMsg.STYLE_INFO);
                            callCreditChangeAndNotifyTrades();
                        }
                    }
                });
            }
        }
    }

    /**
     * Logs with the response's order id and error code when present, and posts the close-error
     * notice only while attached.
     */
    @Override
    public void PushEntryDeleteExitOrderOpenFailure(final ETPushErrorResponse error) {
        if (CanContinueCallBack()) {
            if (error != null) {
                ETLogsSender.SendError(ETLogActions.DELETE_EXIT_ENTRY_ORDER, error.getRequestToken(), error.getOrderID(), error.getErrorMessageCode());
            } else {
                ETLogsSender.SendError(ETLogActions.DELETE_EXIT_ENTRY_ORDER, null, null);
            }
            mUiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (CanContinueCallBack()) {
                        mMsgHelper.showMsg(
                                mContext,
                                mContext.getString(R.string.pending_market_position_pending_order_close_error),
                                AppMsg.STYLE_INFO);
                    }

                }
            });
        }
    }

    /**
     * Same behaviour as PushOrderExcuted but not synchronized: log, then either queue the
     * open-order text or refresh the credit box. Neither list is changed.
     */
    @Override
    public void PushEntryOrderExcutedDurable(final ETPushOrderExcutedDurableResponse source) {
        if (CanContinueCallBack() && source != null) {
            ETLogsSender.SEndOrderExcuted(null, ETLogActions.ORDER_EXCUTED,
                    source.getOrderID(), source.getExecutionRate());
            LobbyMessagesQueue msqueue = LobbyMessagesQueue.getInstance();
            if (!msqueue.WasUsedThisSeesion) {
                String num = "--";
                if (source != null) {
                    num = String.valueOf(source.getOrderID());
                }
                msqueue.add(mContext.getString(
                        R.string.trading_notifications_text_open_order_ok,
                        num));

            } else {
                mUiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CallCreditChange();
                    }
                });
            }
        }
    }

    /**
     * Same message building as PushOrderExecutionFailedDurable, also not synchronized, so the
     * queue branch needs mContext to be set.
     */
    @Override
    public void PushEntryOrderExcutedDurableFailure(final ETPushOrderExecutionFailedDurableNotification source) {
        if (source != null) {

            ETLogsSender.SendError(ETLogActions.ORDER_EXCUTED_FAIL,
                    "OrderId=" + source.getOrderID() + ",units=" + source.getUnits(), -1);

            LobbyMessagesQueue msqueue = LobbyMessagesQueue.getInstance();
            if (!msqueue.WasUsedThisSeesion) {
                ETInstrumentMetaData data = ETCommonManager.INSTANCE.GetInstrumetDetails(source.getInstrumentID());
                if (data != null) {
                    msqueue.add(mContext.getResources()
                            .getString(R.string.order_failed_excute_durable,
                                    source.getOrderID(), source.isBuy() ? mContext.getString(R.string.buy) : mContext.getString(R.string.sell),
                                    source.getUnits(), data.getInstrumentDisplayName()));
                } else {
                    msqueue.add(mContext.getResources()
                            .getString(R.string.order_failed_excute_durable,
                                    source.getOrderID(), source.isBuy() ? mContext.getString(R.string.buy) : mContext.getString(R.string.sell),
                                    source.getUnits(), source.getInstrumentID()));
                }
            } else {
                mUiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (CanContinueCallBack() && source != null) {
                            ETInstrumentMetaData data = ETCommonManager.INSTANCE.GetInstrumetDetails(source.getInstrumentID());
                            if (data != null) {
                                mMsgHelper.showMsg(mContext, mContext.getResources()
                                                .getString(R.string.order_failed_excute_durable,
                                                        source.getOrderID(), source.isBuy() ? mContext.getString(R.string.buy) : mContext.getString(R.string.sell),
                                                        source.getUnits(), data.getInstrumentDisplayName()),
                                        AppMsg.STYLE_INFO);
                            } else {
                                mMsgHelper.showMsg(mContext, mContext.getResources()
                                                .getString(R.string.order_failed_excute_durable,
                                                        source.getOrderID(), source.isBuy() ? mContext.getString(R.string.buy) : mContext.getString(R.string.sell),
                                                        source.getUnits(), source.getInstrumentID()),
                                        AppMsg.STYLE_INFO);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Runs the shared teardown first by calling the int overload with code 0 and showMsg false,
     * which removes refreshes, resets the lobby queue and calls HandleLogOut without a coded
     * message. The fragment.isAdded() test below is made after HandleLogOut has run. When showMsg
     * is set, the pushed text is used, or the login timeout text when it is null.
     */
    @Override
    public synchronized void PushLogOut(final String msg, boolean showMsg) {
        PushLogOut(0, false);

        if (mContext != null && mMainControler != null && fragment != null && fragment.isAdded()) {
            if (showMsg) {
                mUiThreadHandler.post(new Runnable() {
                    public void run() {
                        if (msg != null) {
                            Toast.makeText(mContext, msg,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.login_timeout_alert_message),
                                    Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }

        }
    }

    /**
     * Teardown runs in this order: remove pending refreshes so no redraw follows the logout, reset
     * the lobby queue so the next session queues durable messages again, then call HandleLogOut. A
     * message is chosen only when the screen is still attached and showMsg is set. Code 6 maps to
     * the general error, codes 5, 7 and 8 share one text, and any other code, including 0, shows
     * nothing.
     */
    @Override
    public void PushLogOut(final int msg, final boolean showMsg) {
        if (mUiThreadHandler != null) {
            if (refreshTrades != null) {
                mUiThreadHandler.removeCallbacks(refreshTrades);
            }
            if (refreshOrders != null) {
                mUiThreadHandler.removeCallbacks(refreshOrders);
            }
        }
        LobbyMessagesQueue msqueue = LobbyMessagesQueue.getInstance();
        if (msqueue != null) {
            msqueue.WasUsedThisSeesion = false;
            msqueue.clear();
        }
        if (mMainControler != null) {
            mMainControler.HandleLogOut();
        }
        if (mContext != null && mMainControler != null && fragment != null && fragment.isAdded() && showMsg) {
            String msgToShow = null;
            switch (msg) {
                case 6:
                    msgToShow = mContext.getResources().getString(R.string.general_error);
                    break;
                case 5:
                    msgToShow = mContext.getResources().getString(R.string.forgot_password_service_failed);

                    break;
                case 7:
                    msgToShow = mContext.getResources().getString(R.string.forgot_password_service_failed);

                    break;
                case 8:
                    msgToShow = mContext.getResources().getString(R.string.forgot_password_service_failed);

                    break;
            }
            // A final copy lets the posted runnable capture the text chosen by the switch.
            final String msgToShowFinal = msgToShow;
            if (showMsg && msgToShowFinal != null) {
                mUiThreadHandler.post(new Runnable() {
                    public void run() {
                        if (msgToShowFinal != null) {
                            Toast.makeText(mContext, msgToShowFinal,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }
    }


    /**
     * Broadcasts the progress-dialog action with Show set to true. PushReconnected sends the same
     * action with dismmis set to true instead, so a receiver has to tell them apart by the extra.
     */
    @Override
    public synchronized void PushRelogin() {
        final Intent sowdialog = new Intent(
                "com.cynotro.mobileclient.SHOW_PROGRESS_DIALOG");
        sowdialog.putExtra("Show", true);
        if (mContext != null) {
            mContext.sendBroadcast(sowdialog);
        }
    }

    @Override
    public synchronized void PushReconnected() {
        final Intent sowdialog = new Intent(
                "com.cynotro.mobileclient.SHOW_PROGRESS_DIALOG");
        sowdialog.putExtra("dismmis", true);
        if (mContext != null) {
            mContext.sendBroadcast(sowdialog);
        }
    }

    @Override
    public synchronized void PushCreditChange(ETPushCreditDelta source) {
        if (source != null && ClientParameters.getInstance() != null) {
            // The value is in hundredths, the same scale as the portfolio snapshot. Example:
            // stored 123457 with a delta of 2.5 becomes 123457 + 250 = 123707. A delta of -10.25
            // from the same start gives 122432.
            ClientParameters instance = ClientParameters.getInstance();
            // Adds the pushed delta, scaled to hundredths, to the stored credit and rounds the sum
            // back to int.
            // Nothing is refreshed on screen here; the new value shows on the next
            // CallCreditChange.
            instance.m_nCredit = (int) Math.round(instance.m_nCredit + source.getCreditDelta() * 100);
        }

    }

    /**
     * Market mode pushes are accepted and dropped; nothing is stored or shown.
     */
    @Override
    public synchronized void PushMarketMode(ETPushMarketMode source) {
    }

    /**
     * isStopLoss selects both the log action and the message text. The position is removed with
     * its net profit before the queue decision, so the list changes in both branches. The screen
     * is redrawn only once the lobby queue is used and the removal succeeded, with one refresh
     * queued now and another after it.
     */
    @Override
    public synchronized void PushPositionCLoseExcuted(
            final ETPushPositionCloseDurableResponse source) {
        if (CanContinueCallBack() && source != null) {
            final int posId = source.getPositionID();
            if (source.isStopLoss()) {
                ETLogsSender.SendClearPositionDurable(null,
                        ETLogActions.STOP_LOSS_CLEAR_EXCUTED, source.getPositionID(),
                        source.getEndRate(), source.getInstrumentID());
            } else {
                ETLogsSender.SendClearPositionDurable(null,
                        ETLogActions.TAKE_PROFI_CLEAR_EXCUTED, source.getPositionID(),
                        source.getEndRate(), source.getInstrumentID());
            }
            final boolean wasDone = mClientParameters.m_ForexTradeObjList
                    .RemovePosition(posId, source.getNetProfit());
            LobbyMessagesQueue msqueue = LobbyMessagesQueue.getInstance();
            if (!msqueue.WasUsedThisSeesion) {
                msqueue.add(source.isStopLoss() ? mContext.getString(
                        R.string.trading_notifications_stop_loss_closed_text,
                        source.getPositionID(), source.getEndRate())
                        : mContext.getString(
                        R.string.trading_notifications_take_profit_closed_text,
                        source.getPositionID(), source.getEndRate()));

            } else {
                if (wasDone) {
                    callCreditChangeAndNotifyTrades();
                    mUiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callCreditChangeAndNotifyTrades();
                        }
                    });
                }
            }
        }
    }

    /**
     * DetachPosition is called with false and a trades refresh is queued. No notice is shown, and
     * the result is not checked.
     */
    @Override
    public synchronized void PushPositionDetached(ETPushDetachPositionResponse source) {
        if (CanContinueCallBack() && source != null) {
            final int posId = source.getPositionID();
            mClientParameters.m_ForexTradeObjList.DetachPosition(posId, false);
            callCreditChangeAndNotifyTrades();
        }
    }

    /**
     * Not gated on the fragment. It only logs and, before the lobby queue is used this session,
     * queues a rollover text with the display name or the raw instrument id. No list is updated
     * and nothing is shown once the queue has been used.
     */
    @Override
    public void PushPositionClosedContractRollOverDurable(ETPushContractRollOver source) {
        if (source != null) {
            ETLogsSender.SendClearPositionDurable(null,
                    ETLogActions.CONTACT_ROLLOVER_ECUTED, source.getPositionID(),
                    source.getEndRate(), source.getInstrumentID());
            LobbyMessagesQueue msqueue = LobbyMessagesQueue.getInstance();
            if (!msqueue.WasUsedThisSeesion) {
                ETInstrumentMetaData data = ETCommonManager.INSTANCE.GetInstrumetDetails(source.getInstrumentID());
                if (data != null) {
                    msqueue.add(
                            mContext.getResources()
                                    .getString(R.string.position_closed_contact_rolling,
                                            source.getPositionID(),
                                            data.getInstrumentDisplayName(),
                                            source.getEndRate()));
                } else {
                    msqueue.add(
                            mContext.getResources()
                                    .getString(R.string.position_closed_contact_rolling,
                                            source.getPositionID(),
                                            source.getInstrumentID(),
                                            source.getEndRate()));
                }

            }
        }
    }

    /**
     * Whole batches are ignored once the lobby queue has been used or when empty. Each item's
     * content is parsed as JSON into ETDurable. A malformed item is skipped through the caught
     * JsonSyntaxException and leaves durable null. Only message type 2 with a non-null body is
     * queued, in batch order.
     */
    @Override
    public void PushDurable(ArrayList<ETPushInstrumentItem> source) {
        LobbyMessagesQueue msqueue = LobbyMessagesQueue.getInstance();
        if (source != null && source.size() != 0 && msqueue != null && !msqueue.WasUsedThisSeesion) {
            Gson gson = new Gson();
            ETDurable durable = null;
            for (int i = 0; i < source.size(); i++) {
                // Reset for each item so a failed parse cannot reuse the previous item's message.
                durable = null;
                if (source.get(i) != null && source.get(i).getContent() != null) {
                    try {
                        durable = gson.fromJson(source.get(i).getContent(), ETDurable.class);
                    } catch (JsonSyntaxException ex) {
                    }
                }
                String text = null;
                if (durable != null && durable.getMessageBody() != null && durable.getMessageType() == 2) {
                    text = durable.getMessageBody();
                }
                if (msqueue != null && text != null) {
                    msqueue.add(text);
                }
            }
        }
    }


    /**
     * Remove-then-post keeps at most one pending refreshTrades on the queue. Example: three pushes
     * arriving before the UI thread gets to the queue produce one redraw, not three. A refresh
     * that has already started is not affected, and a refresh posted later still runs after it.
     */
    private void callCreditChangeAndNotifyTrades() {
        mUiThreadHandler.removeCallbacks(refreshTrades);
        mUiThreadHandler.post(refreshTrades);

    }

    /**
     * Same coalescing as callCreditChangeAndNotifyTrades, applied to the pending-orders redraw.
     */
    private void callOrdersViewChnage() {
        mUiThreadHandler.removeCallbacks(refreshOrders);
        mUiThreadHandler.post(refreshOrders);
    }


    /**
     * Attachment is checked when the runnable runs on the UI thread, not when it is posted, so
     * errors pushed while the screen is closing are dropped. The error code is mapped to user text
     * by ErrorMessageGenerator, and a null response shows the general error text.
     */
    private void ShowErrorMSg(final ETPushErrorResponse error) {

        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CanContinueCallBack()) {
                    if (error != null) {
                        mMsgHelper.showMsg(
                                mContext,
                                ErrorMessageGenerator.GetErrorMessage(
                                        mContext, error.getErrorMessageCode()),
                                AppMsg.STYLE_INFO);
                    } else {
                        mMsgHelper.showMsg(
                                mContext,
                                mContext.getResources().getString(
                                        R.string.general_error),
                                AppMsg.STYLE_INFO);
                    }

                }
            }
        });

    }


}
