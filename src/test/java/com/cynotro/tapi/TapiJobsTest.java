/*
 * Drives the trading library's log-in, push feed and position and order calls through
 * ETCommonManager and ETNetworkManager, then checks what comes back. Each test logs in through the
 * login helper and registers a Recorder as the push callback. Results arrive asynchronously, so
 * tests poll the Recorder's lists with AppDriver.waitFor under a time limit. Trading steps first
 * wait for rates of instrument 1 via waitForPush. The After hook disconnects and clears cached
 * data, and JUnit builds a new instance per test, so each test starts logged out with an empty
 * Recorder.
 */
package com.cynotro.tapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cynotro.mobileclient.AppDriver;
import com.cynotro.mobileclient.SeededApp;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.portfolio.ETPortfolioResponse;
import com.cynotro.tapi.commons.positions.ETPosition;
import com.cynotro.tapi.commons.push.ETPushCloseOrderResponse;
import com.cynotro.tapi.commons.push.ETPushClosePositionResponse;
import com.cynotro.tapi.commons.push.ETPushEditPositionResponse;
import com.cynotro.tapi.commons.push.ETPushErrorResponse;
import com.cynotro.tapi.commons.push.ETPushOpenOrderResponse;
import com.cynotro.tapi.commons.push.ETPushOpenPositionResponse;
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.helpers.ETPushCallBack;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The library's jobs, through ETCommonManager / ETNetworkManager as the app calls them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TapiJobsTest
{
    private final AppDriver driver = new AppDriver();
    private final Recorder push = new Recorder();

    /**
     * Runs after every test, passing or failing, so a later test does not start on this one's
     * session or cached portfolio, instruments and rates.
     */
    @After
    public void logOut()
    {
        ETCommonManager.INSTANCE.Discconect(null);
        ETCommonManager.INSTANCE.CleanAllData();
    }

    @Test
    public void initReadsTheSettingAndStaysOnThisMachine()
    {
        String base = SeededApp.backend().baseUrl();
        // Every address the library derived from the saved configuration, plus the configuration
        // address itself, must start with the local server's base URL.
        for (String url : new String[] {ETDefinitions.ET_STS_URL_BASE(), ETDefinitions.ET_LOGIN_DATA_URL_BASE(), ETDefinitions.ET_TAPI_URL_BASE(),
                ETDefinitions.ET_TAPI_URL_BASE_META_DATA(), ETDefinitions.ET_USER_API_BASE(), ETDefinitions.ET_PUSH_URL(), ETDefinitions.WATCH_SERVER_URL(),
                ETDefinitions.INSTRUMENTS_CATEGORIES_TREE_URL(), ETDefinitions.ET_SPLUNK_URL, DataHolder.URL_CONFIGURATION_FULL}) {
            assertTrue(url, url.startsWith(base));
        }
        // The default "true" comes back only when the key is absent, so a pass shows the loaded
        // settings set it to "false".
        assertEquals("false", DataHolder.getString("SHOULD_PING_OUTSIDE", "true"));
    }

    @Test
    public void loginWithAKnownAccountCachesTheSession()
    {
        // Null from login means the success callback fired; the cid 21001 and a positive credit
        // come from the server's account data for this user.
        assertEquals(null, login("trader", "Trade123"));
        assertTrue(ETCommonManager.INSTANCE.IsLoggedIn());
        assertEquals(21001, ETNetworkManager.INSTANCE.GetMyCid());
        assertTrue(ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getCredit() > 0);
        assertTrue(ETCommonManager.INSTANCE.getmInstruments().getInstruments().size() > 0);
        assertNotNull(ETCommonManager.INSTANCE.GetRate(1));
    }

    @Test
    public void loginRefusalsCarryTheirReason()
    {
        // A wrong password and an unknown user give the same authentication error, while the
        // two-step and reset accounts get their own codes; none of the four log-ins leaves the
        // client logged in.
        assertEquals(ETError.ErrorEnum.ET_ERROR_AUTHENTICATION_DAILED, login("trader", "wrong").getErrorCode());
        assertEquals(ETError.ErrorEnum.ET_ERROR_AUTHENTICATION_DAILED, login("nobody", "Trade123").getErrorCode());
        assertEquals(ETError.ErrorEnum.ET_ERROR_TWO_STEP_VERIFICATION, login("twostep", "Twostep123").getErrorCode());
        assertEquals(ETError.ErrorEnum.ET_ERROR_RESET_PASSWORD_REQUIRED, login("resetme", "Reset123").getErrorCode());
        assertTrue(!ETCommonManager.INSTANCE.IsLoggedIn());
    }

    @Test
    public void liveRatesArriveAndMove()
    {
        login("trader", "Trade123");
        ETCommonManager.INSTANCE.InitPushReturnCallbacks(push);
        // Passes once at least two different bids for instrument 1 have been pushed, so a single
        // repeated price is not enough; it allows 20 seconds.
        assertTrue(driver.waitFor(() -> push.bids.stream().distinct().count() >= 2, 20000));
    }

    @Test
    public void openPositionIsPushedAndListed()
    {
        login("trader", "Trade123");
        ETCommonManager.INSTANCE.InitPushReturnCallbacks(push);
        ETPosition position = open();
        ETCommonManager.INSTANCE.CallPortfolioSync();
        // The sync is requested after opening, so the pushed portfolio must list the new id; the
        // 100.0 checked next is the amount open() sent.
        assertTrue(driver.waitFor(() -> positionIds(push.portfolio).contains(position.getPositionID()), 10000));
        assertEquals(100.0, position.getAmount(), 0.001);
    }

    @Test
    public void editPositionChangesStopLossAndTakeProfit()
    {
        login("trader", "Trade123");
        ETCommonManager.INSTANCE.InitPushReturnCallbacks(push);
        ETPosition position = open();
        // For a buy opened at the ask, stop loss goes 0.0100 below and take profit 0.0200 above
        // the open rate, e.g. open 1.1000 gives 1.0900 and 1.1200.
        double stopLoss = position.getOpenRate() - 0.0100, takeProfit = position.getOpenRate() + 0.0200;
        // Each rate is passed as its current value followed by its new one: stop loss, then take
        // profit.
        ETNetworkManager.INSTANCE.EditPosition(position.getPositionID(), position.getStopLossRate(), stopLoss, position.getTakeProfitRate(), takeProfit, null);
        assertTrue(driver.waitFor(() -> !push.edited.isEmpty(), 10000));
        assertEquals(stopLoss, push.edited.get(0).getStopLossRate(), 1e-6);
        assertEquals(takeProfit, push.edited.get(0).getTakeProfitRate(), 1e-6);
        // a buy's stop loss above the market is refused, as a failed position edit
        ETNetworkManager.INSTANCE.EditPosition(position.getPositionID(), stopLoss, position.getOpenRate() + 0.0500, takeProfit, takeProfit, null);
        // The refusal arrives on the edit-error callback, and edited still holds only the first
        // change, so no second edit push was recorded.
        assertTrue(driver.waitFor(() -> !push.editErrors.isEmpty(), 10000));
        assertEquals(1, push.edited.size());
    }

    @Test
    public void closePositionPaysItsNetProfitIntoTheCredit()
    {
        login("trader", "Trade123");
        ETCommonManager.INSTANCE.InitPushReturnCallbacks(push);
        double creditBefore = ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getCredit();
        ETPosition position = open();
        // Closes at instrument 1's current bid, the side a buy sells at.
        ETNetworkManager.INSTANCE.DeletePosition(position.getPositionID(), ETCommonManager.INSTANCE.GetRate(1).getBid(), null);
        assertTrue(driver.waitFor(() -> !push.closed.isEmpty(), 10000));
        double netProfit = push.closed.get(0).getNetProfit();
        ETCommonManager.INSTANCE.CallPortfolioSync();
        // Waits for a synced portfolio without the closed position, then requires credit to equal
        // the credit before opening plus the pushed net profit within one cent, e.g. 10000.00 and
        // -0.35 give 9999.65.
        assertTrue(driver.waitFor(() -> push.portfolio != null && !positionIds(push.portfolio).contains(position.getPositionID()), 10000));
        assertEquals(creditBefore + netProfit, push.portfolio.getClientPortfolio().getCredit(), 0.01);
    }

    @Test
    public void ordersOpenAndClose()
    {
        login("trader", "Trade123");
        ETCommonManager.INSTANCE.InitPushReturnCallbacks(push);
        waitForPush();
        double ask = ETCommonManager.INSTANCE.GetRate(1).getAsk();
        // Same leading arguments as open(), plus a rate 0.0300 below the ask, e.g. ask 1.1050
        // gives 1.0750.
        ETNetworkManager.INSTANCE.OpenOrder(1, true, 10, 100.0, 0.0, 0.0, ask, ask - 0.0300, null);
        assertTrue(driver.waitFor(() -> !push.ordersOpened.isEmpty(), 10000));
        int orderId = push.ordersOpened.get(0).getOrder().getOrderID();
        ETNetworkManager.INSTANCE.CloseOrder(orderId, null);
        assertTrue(driver.waitFor(() -> !push.ordersClosed.isEmpty(), 10000));
        // The close push must name the same order id the open push reported.
        assertEquals(orderId, push.ordersClosed.get(0).getOrderID());
    }

    /** Logs in and returns the error, or null when the log in succeeded. */
    private ETErrorObject login(String user, String password)
    {
        // A one-element array lets the anonymous callback store its result, since captured locals
        // must be effectively final; it ends holding a Boolean or an ETErrorObject.
        final Object[] result = new Object[1];
        ETCommonManager.INSTANCE.Login(null, user, password, true, new INetworkCallback<Boolean>()
        {
            @Override
            public void onRequestFinishSuccess(Boolean response)
            {
                result[0] = response;
            }

            @Override
            public void onRequestFinishError(ETErrorObject error)
            {
                result[0] = error;
            }
        });
        // Fails the test if neither callback fires within 30 seconds.
        assertTrue(driver.waitFor(() -> result[0] != null, 30000));
        // Any Boolean answer, even false, counts as success here and yields null.
        return result[0] instanceof ETErrorObject ? (ETErrorObject) result[0] : null;
    }

    private ETPosition open()
    {
        waitForPush();
        double ask = ETCommonManager.INSTANCE.GetRate(1).getAsk();
        // Buys instrument 1 at the current ask with amount 100.0; the first opened push is
        // returned, so a test should call open at most once.
        ETNetworkManager.INSTANCE.OpenPosition(1, true, 10, 100.0, 0.0, 0.0, ask, null);
        assertTrue(driver.waitFor(() -> !push.opened.isEmpty(), 10000));
        return push.opened.get(0).getPosition();
    }

    /** Trading events need the push tables, which are subscribed a little after the log in. */
    private void waitForPush()
    {
        assertTrue(driver.waitFor(() -> !push.bids.isEmpty(), 20000));
        // The first bid only shows rates are flowing; the extra 500 ms gives the later
        // subscriptions time before any trade is sent.
        driver.idleFor(500);
    }

    /**
     * Returns an empty list when the portfolio, its client portfolio or its positions are null, so
     * waitFor conditions can call it before any portfolio push.
     */
    private static List<Integer> positionIds(ETPortfolioResponse portfolio)
    {
        List<Integer> ids = new ArrayList<>();
        if (portfolio != null && portfolio.getClientPortfolio() != null && portfolio.getClientPortfolio().getPositions() != null) {
            for (ETPosition p : portfolio.getClientPortfolio().getPositions()) {
                ids.add(p.getPositionID());
            }
        }
        return ids;
    }

    /**
     * Copy-on-write lists and a volatile portfolio let the test thread polling through waitFor see
     * what push callbacks add, whichever thread they run on.
     */
    static class Recorder extends ETPushCallBack
    {
        final List<Double> bids = new CopyOnWriteArrayList<>();
        final List<ETPushOpenPositionResponse> opened = new CopyOnWriteArrayList<>();
        final List<ETPushEditPositionResponse> edited = new CopyOnWriteArrayList<>();
        final List<ETPushErrorResponse> editErrors = new CopyOnWriteArrayList<>();
        final List<ETPushClosePositionResponse> closed = new CopyOnWriteArrayList<>();
        final List<ETPushOpenOrderResponse> ordersOpened = new CopyOnWriteArrayList<>();
        final List<ETPushCloseOrderResponse> ordersClosed = new CopyOnWriteArrayList<>();
        volatile ETPortfolioResponse portfolio;

        @Override
        public void PushRatesRecieved(Map<Integer, ETRate> rates)
        {
            // Only instrument 1's bid is kept; a rate map without it adds nothing.
            if (rates.get(1) != null) {
                bids.add(rates.get(1).getBid());
            }
        }

        @Override
        public void PushPositionOpen(ETPushOpenPositionResponse source)
        {
            opened.add(source);
        }

        @Override
        public void PushPositionEdit(ETPushEditPositionResponse source)
        {
            edited.add(source);
        }

        @Override
        public void PushPositionEditError(ETPushErrorResponse source)
        {
            editErrors.add(source);
        }

        @Override
        public void PushPositionClose(ETPushClosePositionResponse source)
        {
            closed.add(source);
        }

        @Override
        public void PushOrderOpen(ETPushOpenOrderResponse source)
        {
            ordersOpened.add(source);
        }

        @Override
        public void PushOrderClose(ETPushCloseOrderResponse source)
        {
            ordersClosed.add(source);
        }

        @Override
        public void PushPortfolioRecieved(ETPortfolioResponse source)
        {
            // Keeps only the latest portfolio, so waits check the newest sync rather than an
            // earlier one.
            portfolio = source;
        }
    }
}
