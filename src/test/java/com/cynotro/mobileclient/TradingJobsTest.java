/*
 * End-to-end tests of trading on the main screen, each driving the running app with an AppDriver
 * against the backend from SeededApp. Tests move that backend's prices, hold them, or open and
 * close markets through Market, then wait until what the app shows or keeps in ClientParameters
 * catches up. Most tests start with logIn(), which sets main and waits until pushed prices move.
 * Only after that can the helpers find rows, open tickets and long-press list rows. State shared
 * across tests is reset on both sides: the message queue before each test, and the session, the
 * account mode and the market changes after it.
 */
package com.cynotro.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cynotro.backend.Market;
import com.cynotro.mobileclient.Activities.MainFragmentActivity;
import com.cynotro.mobileclient.Activities.WebViewHolderActivity;
import com.cynotro.mobileclient.BI.ForexTradeObj;
import com.cynotro.mobileclient.CustomUI.MyExpandableListView;
import com.cynotro.mobileclient.CustomUI.MyViewFlipper;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.Singletons.LobbyMessagesQueue;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.portfolio.ETCreditResponse;
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.commons.rates.ETRateResponse;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.cynotro.tapi.network.api_services.ETRatesService;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Trading from the main screen, from TraderLauncher as the app joins it, against the backend
 * stand-in: the trade ticket, the trades and orders pages and copied traders.
 */
@RunWith(RobolectricTestRunner.class)
public class TradingJobsTest
{
    /**
     * Instrument ids as the backend and ClientParameters.getByInstrument number them; they are
     * used with the Market helpers and when looking up copied positions.
     */
    private static final int EUR_USD = 1, GBP_USD = 2, GOLD = 18;

    private final AppDriver app = new AppDriver();
    /**
     * Set by logIn(); every helper that reads views through main needs logIn to have run first in
     * the test.
     */
    private MainFragmentActivity main;

    /**
     * The in-app message queue is a process-wide handler; a message cut off by the end of an
     * earlier test would hold it, so each test starts with a new one.
     */
    @Before
    public void freshMessageQueue() throws Exception
    {
        // The field is private and static, so it can only be cleared through reflection; setting
        // it to null drops the instance an earlier test left behind.
        Field instance = Class.forName("com.cynotro.mobileclient.appmessage.MsgManager").getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // as after a log out (PushHandler.PushLogOut)
        LobbyMessagesQueue.getInstance().WasUsedThisSeesion = false;
        // Drops messages queued but not shown by an earlier test, so waitForMessage cannot match
        // them.
        LobbyMessagesQueue.getInstance().clear();
    }

    @After
    public void logOut()
    {
        ETCommonManager.INSTANCE.Discconect(null);
        ETCommonManager.INSTANCE.CleanAllData();
        // Resets the account mode to real, because the practice-account tests tick login_demo.
        AppConfig.isReal = true;
        // The backend is shared across tests, so anything a test changed in the market is undone
        // here, even when the test failed midway.
        Market.setOpen(SeededApp.backend(), GOLD, true);
        Market.hold(SeededApp.backend(), EUR_USD, false);
        Market.hold(SeededApp.backend(), GBP_USD, false);
    }

    // ---- 1. the trade ticket

    @Test
    public void buyOnAWatchlistRowOpensTheTicketWhoseTradeShowsOnTheTradesPage()
    {
        logIn();
        Dialog ticket = openTicket("EUR/USD", false);
        List<String> shown = AppDriver.texts(ticket.getWindow().getDecorView());
        // The ticket opens at the default x100 leverage and $25 amount; the list is printed if the
        // check fails.
        assertTrue(shown.toString(), shown.contains("Buy EUR/USD") && shown.contains("x100") && shown.contains("$25"));
        float stopLoss = rateOf(ticket, R.id.stop_loss_widget), takeProfit = rateOf(ticket, R.id.take_profit_widget);
        float stopLossAmount = amountOf(ticket, R.id.stop_loss_widget), takeProfitAmount = amountOf(ticket, R.id.take_profit_widget);
        // Keeps only digits and dots, so the price parses whatever label or currency sign
        // surrounds it.
        float rate = Float.parseFloat(((TextView) ticket.findViewById(R.id.trade_ticket_rate)).getText().toString().replaceAll("[^0-9.]", ""));

        int positionId = openAndWait(ticket);
        // Opening a trade switches the main screen to the open trades page.
        assertEquals(ViewSwitcherHelper_OPEN_TRADES, page());
        ForexTradeObj position = position(positionId);
        assertEquals(25, position.m_nBet, 0.001);
        assertEquals(100, position.m_nMargin);
        assertEquals(stopLoss, position.m_fStopLossRate, 0.000001);
        assertEquals(takeProfit, position.m_fTakeProfitRate, 0.000001);
        // For a buy, the stop loss lies below the opening rate and the take profit above it.
        assertTrue(stopLoss < position.m_fInitRate && takeProfit > position.m_fInitRate);
        // its stops lie the ticket's amounts away from the ticket's rate, in the stand-in's units
        assertEquals(stopLossAmount, (rate - stopLoss) * position.GetUnits(), stopLossAmount / 50);
        assertEquals(takeProfitAmount, (takeProfit - rate) * position.GetUnits(), takeProfitAmount / 50);
        // The trades page writes the symbol without the slash.
        assertTrue(app.texts().contains("EURUSD"));

        // an index's stops lie the ticket's amounts away from the rate it opens at
        assertTrue(app.waitFor(() -> !app.texts().contains("Position " + positionId + " opened."), 15000));
        ticket = openTicket("SPX500", false);
        stopLossAmount = amountOf(ticket, R.id.stop_loss_widget);
        takeProfitAmount = amountOf(ticket, R.id.take_profit_widget);
        position = position(openAndWait(ticket));
        assertEquals(stopLossAmount, (position.m_fInitRate - position.m_fStopLossRate) * position.GetUnits(), stopLossAmount / 50);
        assertEquals(takeProfitAmount, (position.m_fTakeProfitRate - position.m_fInitRate) * position.GetUnits(), takeProfitAmount / 50);
    }

    @Test
    public void anAmountBelowTheMinimumShowsTheAmountErrorAndSendsNothing()
    {
        logIn();
        Dialog ticket = openTicket("EUR/USD", false);
        // x200 halves the amount of the same units: $12.50
        ticket.findViewById(R.id.leverage_widget).findViewById(R.id.button_right).performClick();
        assertEquals("$12.50", ((TextView) ticket.findViewById(R.id.amount_widget).findViewById(R.id.spinner_text)).getText().toString());
        // Counted before pressing, so an order sent by mistake would show up as a larger count.
        int positions = ClientParameters.getInstance().m_ForexTradeObjList.m_ForexTradeObjList.size();
        press(ticket, R.id.positiveButton);
        assertEquals(main.getString(R.string.trade_ticket_error_min_amount, "25.00"), messageOf(ticket));
        assertTrue(ticket.isShowing());
        // Gives an order, if one had been sent, time to come back as a position before the count
        // is compared.
        app.idleFor(1500);
        // An unchanged count means no position came from the refused ticket.
        assertEquals(positions, ClientParameters.getInstance().m_ForexTradeObjList.m_ForexTradeObjList.size());
    }

    @Test
    public void aStopLossInsideTheSpreadShowsTheStopLossError()
    {
        logIn();
        // the price holds still, and the last of its moves has reached the app (one push cycle),
        // so the stop loss stays the same 7.5 points inside the spread when the button is pressed
        Market.hold(SeededApp.backend(), EUR_USD, true);
        // 3.5 s lets the held price's last push cycle reach the app.
        app.idleFor(3500);
        Dialog ticket = openTicket("EUR/USD", false);
        View leverage = ticket.findViewById(R.id.leverage_widget), amount = ticket.findViewById(R.id.amount_widget);
        clicks(leverage.findViewById(R.id.button_right), 2); // x400
        clicks(amount.findViewById(R.id.button_right), 3);   // back to $25
        clicks(ticket.findViewById(R.id.stop_loss_widget).findViewById(R.id.button_left), 19); // 5 %: $1.25
        press(ticket, R.id.positiveButton);
        // The expected text is built with String.format from the same template the app uses, with
        // 1 and the "under" word as its arguments.
        assertEquals(String.format(main.getString(R.string.spinner_control_error_min_pips_not_reached), 1, main.getString(R.string.spinner_error_under)),
                messageOf(ticket));
        assertTrue(ticket.isShowing());
    }

    @Test
    public void tooLittleCreditShowsAddFundsWhoseButtonOpensTheFundPage()
    {
        logIn();
        Dialog ticket = openTicket("EUR/USD", false);
        // From x100, six steps left reach x1, which turns the $25 into $2500 (see inline).
        clicks(ticket.findViewById(R.id.leverage_widget).findViewById(R.id.button_left), 6);  // x1: $2500
        ticket.findViewById(R.id.amount_widget).findViewById(R.id.button_right).performClick(); // $5000
        press(ticket, R.id.positiveButton);
        // The add-funds prompt is a support DialogFragment found by its "alert" tag.
        DialogFragment alert = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("alert");
        assertNotNull(alert);
        assertTrue(AppDriver.texts(alert.getDialog().getWindow().getDecorView()).contains(main.getString(R.string.add_funds_message)));
        alert.getDialog().findViewById(R.id.positiveButton).performClick();
        app.idleFor(300);
        // The main screen is still alive under the deposit page, not finished.
        assertFalse(main.isFinishing());
        // the deposit page, as the menu's Fund account opens it
        assertTrue(app.current() instanceof WebViewHolderActivity);
        // The deposit page gets its address through this intent extra, and it must point at the
        // deposit path.
        assertTrue(app.current().getIntent().getStringExtra("extra_cashier_help_contanier_extra").contains("/web/deposit?"));
        // back to the main screen: a stopped one would still take the broadcasts of later tests
        app.current().finish();
        app.follow();
    }

    // ---- 2. the trades page

    @Test
    public void theTradesPageShowsTheCopiedTraderWithItsPositionsAndLiveRates()
    {
        logIn();
        // Page 1 is the open trades page (ViewSwitcherHelper_OPEN_TRADES).
        main.moveTo(ViewSwitcherHelper_OPEN_TRADES, false);
        app.idleFor(500);
        assertTrue(app.texts().toString(), app.texts().contains("Copying leader"));
        // Before the copied trader's group is expanded, its GOLD position is not on screen.
        assertFalse(app.texts().contains("GOLD"));
        MyExpandableListView trades = tradesList();
        int group = indexOfRow(trades, "Copying leader");
        // A click on a group row of an expandable list expands that group, which shows the copied
        // positions as child rows.
        trades.performItemClick(trades.getChildAt(group), group, trades.getItemIdAtPosition(group));
        app.idleFor(500);
        assertTrue(app.texts().toString(), app.texts().contains("GOLD"));
        String before = app.texts().toString();
        assertTrue(app.waitFor(() -> !app.texts().toString().equals(before), 20000));
        // once its rate moved, a copied position's row shows the profit of the rate it shows
        View[] row = new View[1];
        copiedPosition(EUR_USD, row);
        String rate = textOf(row[0], R.id.opl_current_price);
        // Each poll looks the row up again, because the list may rebuild or recycle row views
        // while rates arrive.
        assertTrue(app.waitFor(() -> copiedPosition(EUR_USD, row) != null && !rate.equals(textOf(row[0], R.id.opl_current_price)), 20000));
        ForexTradeObj copied = copiedPosition(EUR_USD, row);
        assertEquals(copied.GetProfitText(copied.CalcNetProfitEx()), textOf(row[0], R.id.opl_pnl));
        // and the copied trader's header sums its rows' profits at those rates
        android.widget.ExpandableListAdapter adapter = trades.getExpandableListAdapter();
        double sum = 0;
        for (int c = 0; c < adapter.getChildrenCount(group); c++) {
            sum += ((ForexTradeObj) adapter.getChild(group, c)).CalcNetProfitEx();
        }
        // getChildAt(group) works because indexOfRow returned the index among visible children,
        // and the list has not scrolled since.
        assertEquals("$" + Utils.FormatFloat((float) (sum / 100), 2), textOf(trades.getChildAt(group), R.id.opl_profit));
        // a copied position open at log in whose instrument is off the watchlist (GBP/USD) shows the
        // stand-in's rate too, and a push cycle shows its newest: of two moves in one cycle, the second
        Market.hold(SeededApp.backend(), GBP_USD, true);
        String held = standInAsk(GBP_USD);
        // The wait result is ignored on purpose; the assertEquals after it fails with both rates
        // in its message.
        app.waitFor(() -> held.equals(copiedRate(GBP_USD)), 10000);
        assertEquals(held, copiedRate(GBP_USD));
        Market.move(SeededApp.backend(), GBP_USD, 1.001);
        // Two moves in a row within one push cycle; the row must end on the ask after the second
        // one.
        Market.move(SeededApp.backend(), GBP_USD, 1.001);
        String ask = standInAsk(GBP_USD);
        // The row's text is compared with the held ask, then with the newest ask, so a push that
        // showed the first move would fail the final check.
        assertTrue(app.waitFor(() -> !held.equals(copiedRate(GBP_USD)), 10000));
        assertEquals(ask, copiedRate(GBP_USD));
    }

    // ---- 3. closing a position

    @Test
    public void closingAPositionRemovesItAndReturnsItsMoneyToTheCredit()
    {
        logIn();
        int positionId = openAndWait(openTicket("EUR/USD", false));
        // Read after the trade opened, so the change seen later comes from the close alone.
        String creditBefore = creditBox();
        longPress(tradesList(), rowOf(positionId), main.getString(R.string.close_position));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(confirm.getWindow().getDecorView()).contains(main.getString(R.string.dialog_title_please_confirm)));
        press(confirm, R.id.positiveButton);
        // The wait needs both the position gone from ClientParameters and the close message shown,
        // so it cannot pass on only one of them.
        assertTrue(app.waitFor(() -> position(positionId) == null && app.texts().contains(main.getString(R.string.trading_notifications_text_close_position_ok)), 15000));
        assertFalse(creditBefore.equals(creditBox()));
        assertCreditBoxIsTheServers();
    }

    // ---- 4. stop loss and take profit

    @Test
    public void changingStopLossAndTakeProfitSendsTheNewRates()
    {
        logIn();
        Dialog ticket = openTicket("SPX500", false);
        float stopLossAmount = amountOf(ticket, R.id.stop_loss_widget);
        int positionId = openAndWait(ticket);
        // Kept to show that stepping the rate up moved the stop loss higher.
        float oldStopLoss = position(positionId).m_fStopLossRate;

        longPress(tradesList(), rowOf(positionId), main.getString(R.string.change_stop_loss));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the dialog starts at the loss the ticket's stop loss stands for
        assertEquals(-stopLossAmount, Float.parseFloat(((TextView) dialog.findViewById(R.id.sl_number).findViewById(R.id.spinner_text)).getText().toString()),
                stopLossAmount / 50);
        // Three right steps on the rate raise the stop loss.
        clicks(dialog.findViewById(R.id.sl_rate).findViewById(R.id.button_right), 3);
        float stopLoss = Float.parseFloat(((TextView) dialog.findViewById(R.id.sl_rate).findViewById(R.id.spinner_text)).getText().toString());
        press(dialog, R.id.positiveButton);
        // The confirmation text joins two strings around the position id.
        assertTrue(app.waitFor(() -> app.texts().contains(main.getString(R.string.new_stop_loss_for_) + positionId + main.getString(R.string._accepted)), 15000));
        assertEquals(stopLoss, position(positionId).m_fStopLossRate, 0.001);
        assertTrue(stopLoss > oldStopLoss);

        longPress(tradesList(), rowOf(positionId), main.getString(R.string.change_take_profit));
        dialog = ShadowDialog.getLatestDialog();
        // Three left steps on the rate lower the take profit.
        clicks(dialog.findViewById(R.id.tp_rate).findViewById(R.id.button_left), 3);
        // a held button steps on its own; letting it go adds no further step. The amount, open
        // for typing, is closed first so the rate's buttons take touches.
        dialog.findViewById(R.id.tp_number).findViewById(R.id.button_left).performClick();
        View left = dialog.findViewById(R.id.tp_rate).findViewById(R.id.button_left);
        assertTrue(left.isEnabled());
        String before = textOf(dialog.findViewById(R.id.tp_rate), R.id.spinner_text);
        // A down event with no up after it counts as holding the button.
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moves the main looper's clock 1.2 s ahead so the repeated steps of a held button get to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        String held = textOf(dialog.findViewById(R.id.tp_rate), R.id.spinner_text);
        assertFalse(held.equals(before));
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        app.idleFor(100);
        // After the up event and another 100 ms, the shown rate must still be the one seen while
        // the button was held.
        assertEquals(held, textOf(dialog.findViewById(R.id.tp_rate), R.id.spinner_text));
        float takeProfit = Float.parseFloat(((TextView) dialog.findViewById(R.id.tp_rate).findViewById(R.id.spinner_text)).getText().toString());
        press(dialog, R.id.positiveButton);
        assertTrue(app.waitFor(() -> app.texts().contains(main.getString(R.string.new_take_profit_for_) + positionId + main.getString(R.string._accepted)), 15000));
        assertEquals(takeProfit, position(positionId).m_fTakeProfitRate, 0.001);
    }

    @Test
    public void aRateTypedOnTheWrongSideOfTheMarketMovesNextToIt()
    {
        logIn();
        int buy = openAndWait(openTicket("EUR/USD", false));
        longPress(tradesList(), rowOf(buy), main.getString(R.string.change_take_profit));
        // A take profit of 0 is below the market for a buy; the widget moves it to within 0.01 of
        // the position's current rate.
        assertEquals(position(buy).m_fCurrentRate, typeRate(ShadowDialog.getLatestDialog(), R.id.tp_rate, "0"), 0.01);
        // Closed so the next ShadowDialog lookup cannot find this dialog.
        ShadowDialog.getLatestDialog().dismiss();

        press(openTicket("EUR/USD", true), R.id.positiveButton);
        // The lookahead skips the buy's message if it is still on screen. With a buy id of 57,
        // "Position 57 opened." is rejected and "Position 58 opened." matches; "Position 570
        // opened." also matches, because "570 " is not "57 ".
        int sell = idIn(waitForMessage("Position (?!" + buy + " )\\d+ opened\\."));
        assertTrue(app.waitFor(() -> rowOf(sell) != null, 10000));
        longPress(tradesList(), rowOf(sell), main.getString(R.string.change_stop_loss));
        // For the sell, a stop loss of 0 is on the wrong side and also moves to within 0.01 of the
        // current rate.
        assertEquals(position(sell).m_fCurrentRate, typeRate(ShadowDialog.getLatestDialog(), R.id.sl_rate, "0"), 0.01);
    }

    @Test
    public void whatThePushQueuedShowsOnTheMainScreenAndLaterDurablesGoStraightThere()
    {
        // a take profit the push reported while logging in, before the main screen showed
        LobbyMessagesQueue.getInstance().add(RuntimeEnvironment.getApplication().getString(R.string.trading_notifications_take_profit_closed_text, 7, "1.1"));
        app.launch();
        assertTrue(app.logIn("trader", "Trade123"));
        waitForMessage("Position 7 was closed by take profit at 1\\.1\\.");
        // The app is already on the main screen, so this only sets main and waits for prices to
        // move.
        logIn();
        int positionId = openAndWait(openTicket("EUR/USD", false));
        // A 2 % move is enough for the backend to close the position, which the wait below checks.
        Market.move(SeededApp.backend(), EUR_USD, 1.02);
        assertTrue(app.waitFor(() -> position(positionId) == null, 15000));
        app.idleFor(300);
        // The close message that came after the main screen showed was not added to the queue.
        assertTrue(LobbyMessagesQueue.getInstance().isEmpty());
    }

    // ---- 5. orders

    @Test
    public void anOrderAtAChosenRateIsListedOnTheOrdersPageAndClosesFromThere()
    {
        logIn();
        Dialog ticket = openTicket("EUR/USD", false);
        // Turning on order mode shows the rate widget.
        ticket.findViewById(R.id.trade_ticket_order).performClick();
        View rate = ticket.findViewById(R.id.rate_wigget);
        assertEquals(View.VISIBLE, rate.getVisibility());
        app.idleFor(200);
        // Twenty left steps move the order rate away from the market.
        clicks(rate.findViewById(R.id.button_left), 20);
        float orderRate = Float.parseFloat(((TextView) rate.findViewById(R.id.spinner_text)).getText().toString());
        press(ticket, R.id.positiveButton);
        int orderId = idIn(waitForMessage("Order \\d+ placed\\."));
        // Placing an order switches the main screen to the orders page.
        assertEquals(ViewSwitcherHelper_OPEN_ORDERS, page());
        assertEquals(orderRate, order(orderId).m_fOrderRate, 0.000001);
        assertCreditBoxIsTheServers();

        ListView orders = (ListView) main.findViewById(R.id.main_orders_list);
        // Header rows come before order rows, so the row index is the header count plus the
        // order's index. This assumes the adapter lists orders in the same order as
        // ClientParameters and that the row is visible.
        longPress(orders, orders.getChildAt(orders.getHeaderViewsCount() + indexOfOrder(orderId)), main.getString(R.string.context_menu_close_order));
        assertTrue(app.waitFor(() -> order(orderId) == null && app.texts().contains(main.getString(R.string.order_closed)), 15000));
        assertCreditBoxIsTheServers();
    }

    @Test
    public void withTheMarketClosedTheTicketPlacesAnEntryOrderClosedAsOne()
    {
        logIn();
        Market.setOpen(SeededApp.backend(), GOLD, false);
        // The ticket is opened only after the app has seen the market close, so it is built as an
        // entry order.
        assertTrue(app.waitFor(() -> !ClientParameters.getInstance().m_ProviderPairList.getByInstrument(GOLD).m_IsActive, 10000));
        Dialog ticket = openTicket("GOLD", true);
        // The order switch is hidden; with the market closed, the ticket can only place an order.
        assertEquals(View.GONE, ticket.findViewById(R.id.trade_ticket_order).getVisibility());
        // stops stepped to 80 % and 110 %, then the leverage and the amount changed
        clicks(ticket.findViewById(R.id.stop_loss_widget).findViewById(R.id.button_left), 4);
        clicks(ticket.findViewById(R.id.take_profit_widget).findViewById(R.id.button_right), 2);
        ticket.findViewById(R.id.leverage_widget).findViewById(R.id.button_left).performClick();
        ticket.findViewById(R.id.amount_widget).findViewById(R.id.button_right).performClick();
        float stopLoss = rateOf(ticket, R.id.stop_loss_widget), takeProfit = rateOf(ticket, R.id.take_profit_widget);
        press(ticket, R.id.positiveButton);
        int orderId = idIn(waitForMessage("Order \\d+ placed\\."));
        assertTrue(order(orderId).mIsEntryOrder);
        // it keeps the ticket's stop loss and take profit
        assertEquals(stopLoss, order(orderId).m_fStopLossRate, stopLoss / 1000);
        assertEquals(takeProfit, order(orderId).m_fTakeProfitRate, takeProfit / 1000);
        // the first such order explains itself once
        Dialog atMarket = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(atMarket.getWindow().getDecorView()).contains(main.getString(R.string.market_order_place)));
        press(atMarket, R.id.positiveButton);

        // Moves to the orders page explicitly, because the explanation dialog was shown on the
        // page the app had left open.
        main.moveTo(ViewSwitcherHelper_OPEN_ORDERS, false);
        app.idleFor(300);
        ListView orders = (ListView) main.findViewById(R.id.main_orders_list);
        longPress(orders, orders.getChildAt(orders.getHeaderViewsCount() + indexOfOrder(orderId)), main.getString(R.string.context_menu_close_order));
        assertTrue(app.waitFor(() -> order(orderId) == null, 15000));
    }

    @Test
    public void anEntryOrderRunsWhenItsMarketOpensAndItsTradeKeepsItsStops()
    {
        logIn();
        Market.setOpen(SeededApp.backend(), GOLD, false);
        assertTrue(app.waitFor(() -> !ClientParameters.getInstance().m_ProviderPairList.getByInstrument(GOLD).m_IsActive, 10000));
        Dialog ticket = openTicket("GOLD", false);
        float stopLoss = rateOf(ticket, R.id.stop_loss_widget), takeProfit = rateOf(ticket, R.id.take_profit_widget);
        press(ticket, R.id.positiveButton);
        int orderId = idIn(waitForMessage("Order \\d+ placed\\."));
        // Dismisses the explanation dialog that the first entry order brings up.
        press(ShadowDialog.getLatestDialog(), R.id.positiveButton);

        Market.setOpen(SeededApp.backend(), GOLD, true);
        // When the market reopens, the backend runs the order and pushes a new position.
        int positionId = idIn(waitForMessage("Position \\d+ opened\\."));
        assertTrue(app.waitFor(() -> position(positionId) != null && rowOf(positionId) != null && order(orderId) == null, 10000));
        assertEquals(ViewSwitcherHelper_OPEN_TRADES, page());
        // The new position keeps the id of the order it came from.
        assertEquals(orderId, position(positionId).m_nOrderID);
        assertEquals(stopLoss, position(positionId).m_fStopLossRate, stopLoss / 1000);
        assertEquals(takeProfit, position(positionId).m_fTakeProfitRate, takeProfit / 1000);
    }

    // ---- 6. copied traders

    @Test
    public void copyingCanBePausedResumedAndItsAmountChanged()
    {
        logIn();
        main.moveTo(ViewSwitcherHelper_OPEN_TRADES, false);
        app.idleFor(500);
        ForexTradeObj mirror = mirror();
        // A mISpasueCopy of 1 means paused, so the first action picks resume or pause from the
        // current state and the second one undoes it.
        boolean paused = mirror.mISpasueCopy == 1;
        String first = main.getString(paused ? R.string.resume_mirror : R.string.pause_mirror);
        String second = main.getString(paused ? R.string.pause_mirror : R.string.resume_mirror);

        longPress(tradesList(), row("Copying leader"), first);
        // button1 is the positive button of a platform AlertDialog.
        press(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertTrue(app.waitFor(() -> mirror().mISpasueCopy == (paused ? 0 : 1), 15000));
        longPress(tradesList(), row("Copying leader"), second);
        press(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertTrue(app.waitFor(() -> mirror().mISpasueCopy == (paused ? 1 : 0), 15000));

        // Read before the change; the check compares the new available amount with this value plus
        // 10.
        double available = mirror().AvilableAmount, amount = mirror().GetMirrorCurrentAmount();
        longPress(tradesList(), row("Copying leader"), main.getString(R.string.change_mirror_amount_with_csl));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the amount opens for typing; the right button confirms what is typed
        View spinner = dialog.findViewById(R.id.mirror_amount);
        ((EditText) spinner.findViewById(R.id.spinner_text)).setText(String.valueOf(amount + 10));
        clicks(spinner.findViewById(R.id.button_right), 1);
        press(dialog, R.id.positiveButton);
        assertTrue(app.waitFor(() -> app.texts().contains(main.getString(R.string.successfuly_changed_mirror_amount_)), 15000));
        assertEquals(available + 10, mirror().AvilableAmount, 0.001);
        assertCreditBoxIsTheServers();
    }

    @Test
    public void stoppingCopyingKeepsItsPositionsAsTheAccountsOwn()
    {
        // the practice account's copy, so the other tests keep theirs
        app.launch();
        ((RadioButton) app.current().findViewById(R.id.login_demo)).setChecked(true);
        logIn();
        main.moveTo(ViewSwitcherHelper_OPEN_TRADES, false);
        app.idleFor(500);
        // Kept before the copy stops, because mirror() returns null afterwards.
        List<ForexTradeObj> copied = mirror().m_children;
        assertFalse(copied.isEmpty());
        longPress(tradesList(), row("Copying leader"), main.getString(R.string.close_mirror));
        press(ShadowDialog.getLatestDialog(), android.R.id.button1);
        assertTrue(app.waitFor(() -> mirror() == null && app.texts().contains(main.getString(R.string.successfuly_unregister_mirror)), 15000));
        for (ForexTradeObj p : copied) {
            // position() skips group holders, so each copied child must still be in the list as an
            // ordinary position.
            assertNotNull(position(p.m_nPositionID));
        }
    }

    // ---- 7. after a gain

    @Test
    public void closingASellWithAGainOfTenPercentOrMoreOffersRating()
    {
        logIn();
        closeWithAGainOfTenPercent(true);
        // The rating offer is the fragment tagged "rate_us".
        assertTrue(app.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("rate_us") != null, 15000));
    }

    @Test
    public void aPracticeGainOfACustomerWithNoDepositOffersTheRealAccount()
    {
        app.launch();
        ((RadioButton) app.current().findViewById(R.id.login_demo)).setChecked(true);
        // A practice-account user with no deposit, which the real-account offer requires.
        logIn("newcomer", "Newcomer123");
        closeWithAGainOfTenPercent(false);
        assertTrue(app.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("RealConvertorDialogFragment") != null, 15000));
        app.idleFor(300);
        // Idling first lets the dialog fragment create its dialog before getDialog() is called.
        Dialog offer = ((android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("RealConvertorDialogFragment")).getDialog();
        String message = ((TextView) offer.findViewById(R.id.realConvertorMessage)).getText().toString();
        // The offer message states the percentage gained and the instrument.
        assertTrue(message, message.matches("You gained [\\d.]+% on EUR/USD\\. .*"));
    }

    /** Opens EUR/USD x400 $25, lets the market move it to a gain of 10 % or more and closes it. */
    private void closeWithAGainOfTenPercent(boolean sell)
    {
        Dialog ticket = openTicket("EUR/USD", sell);
        View leverage = ticket.findViewById(R.id.leverage_widget), amount = ticket.findViewById(R.id.amount_widget);
        clicks(leverage.findViewById(R.id.button_right), 2); // x400
        clicks(amount.findViewById(R.id.button_right), 3);   // $25
        int positionId = openAndWait(ticket);
        // Moves the price 0.1 % in the trade's favour: down for a sell, up for a buy. At x400 that
        // is multiplied, and the wait checks that CalcGain reaches at least 10.
        Market.move(SeededApp.backend(), EUR_USD, sell ? 0.999 : 1.001);
        assertTrue(app.waitFor(() -> position(positionId).CalcGain() >= 10, 15000));
        longPress(tradesList(), rowOf(positionId), main.getString(R.string.close_position));
        press(ShadowDialog.getLatestDialog(), R.id.positiveButton);
    }

    @Test
    public void closingAtALossOffersNothing()
    {
        logIn();
        int positionId = openAndWait(openTicket("EUR/USD", false));
        longPress(tradesList(), rowOf(positionId), main.getString(R.string.close_position));
        // The position is closed right after it opened, so it is closed at a loss.
        press(ShadowDialog.getLatestDialog(), R.id.positiveButton);
        assertTrue(app.waitFor(() -> position(positionId) == null, 15000));
        // Gives a rating offer time to appear if one were going to, before checking that none did.
        app.idleFor(1000);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("rate_us"));
    }

    // ---- helpers

    private static final int ViewSwitcherHelper_OPEN_TRADES = 1, ViewSwitcherHelper_OPEN_ORDERS = 2;

    private void logIn()
    {
        logIn("trader", "Trade123");
    }

    /**
     * Launches only when no activity is running and logs in only when not already on the main
     * screen, so calling it again on the main screen just sets main and waits for prices.
     */
    private void logIn(String user, String password)
    {
        if (app.current() == null) {
            app.launch();
        }
        if (!(app.current() instanceof MainFragmentActivity)) {
            assertTrue(app.logIn(user, password));
        }
        main = (MainFragmentActivity) app.current();
        // the push is joined once the prices move
        ListView rates = (ListView) main.findViewById(R.id.main_rates_list);
        String first = AppDriver.texts(rates).toString();
        // Returns only after the watchlist text has changed, failing after 20 s otherwise.
        assertTrue(app.waitFor(() -> !AppDriver.texts(rates).toString().equals(first), 20000));
    }

    /** Presses sell or buy on the watchlist row of the instrument; returns the ticket. */
    private Dialog openTicket(String instrument, boolean sell)
    {
        // Page 0 is the watchlist; the row must be among its visible children.
        main.moveTo(0, false);
        app.idleFor(200);
        View row = row((ListView) main.findViewById(R.id.main_rates_list), instrument);
        row.findViewById(sell ? R.id.instrument_sell : R.id.instrument_buy).performClick();
        app.idleFor(500);
        // Returns the latest dialog, so this relies on the button press having opened the ticket.
        return ShadowDialog.getLatestDialog();
    }

    /** Presses the ticket's open button; returns the id of the position the push reports. */
    private int openAndWait(Dialog ticket)
    {
        press(ticket, R.id.positiveButton);
        int id = idIn(waitForMessage("Position \\d+ opened\\."));
        // The "opened" message can come before the position reaches ClientParameters and the
        // trades page, so both are waited for.
        assertTrue(app.waitFor(() -> position(id) != null && rowOf(id) != null, 10000));
        return id;
    }

    /**
     * Checks each shown text against the whole pattern (matches, not find) and returns the first
     * that matches. The one-cell array lets the lambda hand the text back. Fails after 20 s.
     */
    private String waitForMessage(String regex)
    {
        Pattern p = Pattern.compile(regex);
        String[] found = new String[1];
        assertTrue("no " + regex, app.waitFor(() -> {
            for (String t : app.texts()) {
                if (p.matcher(t).matches()) {
                    found[0] = t;
                    return true;
                }
            }
            return false;
        }, 20000));
        return found[0];
    }

    /**
     * Takes the first run of digits: "Order 123 placed." gives 123, and "Position 7 was closed by
     * take profit at 1.1." gives 7.
     */
    private static int idIn(String message)
    {
        Matcher m = Pattern.compile("\\d+").matcher(message);
        assertTrue(m.find());
        return Integer.parseInt(m.group());
    }

    private void press(Dialog dialog, int id)
    {
        dialog.findViewById(id).performClick();
        // 300 ms lets the click's work and any dialog it opens run on the main looper.
        app.idleFor(300);
    }

    private void clicks(View button, int times)
    {
        for (int i = 0; i < times; i++) {
            button.performClick();
            // A short idle after each step lets the widget update before the next click.
            app.idleFor(20);
        }
    }

    /** Types the rate into the dialog's rate widget and confirms it with the keyboard's Done; returns the rate it then shows. */
    private float typeRate(Dialog dialog, int widget, String rate)
    {
        EditText text = (EditText) dialog.findViewById(widget).findViewById(R.id.spinner_text);
        // Focus and the Done action make the widget check the typed value and adjust it, the same
        // way a keyboard would.
        text.requestFocus();
        text.setText(rate);
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        app.idleFor(100);
        // Returns the text after the widget's adjustment, not what was typed.
        return Float.parseFloat(text.getText().toString());
    }

    /** Long-presses the list row and picks the context menu item with that title. */
    private void longPress(ListView list, View rowView, String item)
    {
        assertNotNull(rowView);
        // showContextMenuForChild returns false when no context menu was built for the row.
        assertTrue(list.showContextMenuForChild(rowView));
        app.idleFor(200);
        // The context menu appears as the latest AlertDialog; its items are compared by their
        // String.valueOf text.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (String.valueOf(items.getAdapter().getItem(i)).equals(item)) {
                // getChildAt(i) assumes every menu item is visible without scrolling.
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
                app.idleFor(300);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    private int page()
    {
        // The displayed child index, compared with ViewSwitcherHelper_OPEN_TRADES or _OPEN_ORDERS.
        return ((MyViewFlipper) main.findViewById(R.id.main_flipper)).getDisplayedChild();
    }

    private MyExpandableListView tradesList()
    {
        return (MyExpandableListView) main.findViewById(R.id.main_trades_list);
    }

    private View row(String text)
    {
        return row(tradesList(), text);
    }

    private static View row(ListView list, String text)
    {
        int i = indexOfRow(list, text);
        // Returns null when no visible row holds the text.
        return i < 0 ? null : list.getChildAt(i);
    }

    private static int indexOfRow(ListView list, String text)
    {
        // Only rows currently laid out are searched, and a row matches only when one of its texts
        // equals the given text exactly.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.texts(list.getChildAt(i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** The trades page row of the position (top level), scrolled into view. */
    private View rowOf(int positionId)
    {
        MyExpandableListView list = tradesList();
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Only groups are searched, so copied children never match; those are found by
        // copiedPosition.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (((ForexTradeObj) adapter.getGroup(g)).m_nPositionID == positionId) {
                int flat = list.getFlatListPosition(MyExpandableListView.getPackedPositionForGroup(g));
                // Scrolls the row into view when it lies outside the visible range.
                if (flat < list.getFirstVisiblePosition() || flat > list.getLastVisiblePosition()) {
                    list.setSelection(flat);
                    app.idleFor(200);
                }
                // The flat position is turned into a child index of the list. For example, flat 12
                // with first visible 8 gives child 4.
                return list.getChildAt(flat - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /** The trades adapter's copied position of the instrument; row[0] gets its row. */
    private ForexTradeObj copiedPosition(int instrumentId, View[] row)
    {
        MyExpandableListView list = tradesList();
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Walks the children of every group and returns the first copied position on the
        // instrument; null when there is none.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                ForexTradeObj o = (ForexTradeObj) adapter.getChild(g, c);
                if (o.m_nIstrumentId == instrumentId) {
                    row[0] = list.getChildAt(list.getFlatListPosition(MyExpandableListView.getPackedPositionForChild(g, c)) - list.getFirstVisiblePosition());
                    return o;
                }
            }
        }
        return null;
    }

    private static String textOf(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static ForexTradeObj position(int positionId)
    {
        for (ForexTradeObj o : ClientParameters.getInstance().m_ForexTradeObjList.m_ForexTradeObjList) {
            // Group holders are skipped, so the copied trader's header never counts as a position.
            if (!o.m_IsGroupHolder && o.m_nPositionID == positionId) {
                return o;
            }
        }
        return null;
    }

    private static ForexTradeObj mirror()
    {
        // Returns the first group holder, which these tests use as the copied trader; null once
        // copying has stopped.
        for (ForexTradeObj o : ClientParameters.getInstance().m_ForexTradeObjList.m_ForexTradeObjList) {
            if (o.m_IsGroupHolder) {
                return o;
            }
        }
        return null;
    }

    private static ForexTradeObj order(int orderId)
    {
        for (ForexTradeObj o : ClientParameters.getInstance().m_ForexOrderObjList.m_ForexOrderObjList) {
            if (o.m_nOrderID == orderId) {
                return o;
            }
        }
        return null;
    }

    private static int indexOfOrder(int orderId)
    {
        List<ForexTradeObj> orders = ClientParameters.getInstance().m_ForexOrderObjList.m_ForexOrderObjList;
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).m_nOrderID == orderId) {
                return i;
            }
        }
        // Fails the test outright instead of returning -1, which would otherwise be used as a row
        // offset.
        throw new AssertionError("no order " + orderId);
    }

    private String creditBox()
    {
        return ((TextView) main.findViewById(R.id.main_information_box)).getText().toString();
    }

    /** The box shows the account's credit as the stand-in has it, and equity = credit + invested + P/L. */
    private void assertCreditBoxIsTheServers()
    {
        // NaN marks "no answer yet". An error leaves it NaN, so the wait fails after 10 s.
        double[] server = {Double.NaN};
        ETNetworkManager.INSTANCE.GetCredit(new INetworkCallback<ETCreditResponse>()
        {
            public void onRequestFinishSuccess(ETCreditResponse response) { server[0] = response.getCredit(); }
            public void onRequestFinishError(ETErrorObject error) { }
        });
        assertTrue(app.waitFor(() -> !Double.isNaN(server[0]), 10000));
        // The trailing space means a prefix such as "Credit $1.2" cannot match a box showing
        // "Credit $1.23".
        String credit = "Credit $" + Utils.FormatDoubleWithZero(server[0], 2) + " ";
        // Waits up to 3 s for the box to catch up with the backend's credit.
        assertTrue(creditBox() + " but the stand-in's credit is " + server[0], app.waitFor(() -> creditBox().startsWith(credit), 3000));
        Matcher box = Pattern.compile("Credit \\$(\\S+) +P/L \\$(\\S+) +Equity \\$(\\S+)").matcher(creditBox());
        assertTrue(box.matches());
        // Equity must equal credit plus invested plus P/L, within 0.015 to allow for two-decimal
        // display. For example, credit 100.00, invested 25 and P/L -0.30 give 124.70.
        assertEquals(Double.parseDouble(box.group(1)) + ClientParameters.getInstance().m_ForexTradeObjList.GetInvested() + Double.parseDouble(box.group(2)),
                Double.parseDouble(box.group(3)), 0.015);
    }

    /** The rate a copied position of the instrument shows on its row. */
    private String copiedRate(int instrumentId)
    {
        View[] row = new View[1];
        // Returns null when no copied position on the instrument is found.
        return copiedPosition(instrumentId, row) == null ? null : textOf(row[0], R.id.opl_current_price);
    }

    /** The ask the stand-in quotes now for the instrument (five decimals). */
    private String standInAsk(int instrumentId)
    {
        ETRate[] rate = {null};
        // An error leaves rate[0] null, and the wait then fails after 10 s.
        new ETRatesService().GetRate(instrumentId, new INetworkCallback<ETRateResponse>()
        {
            public void onRequestFinishSuccess(ETRateResponse response) { rate[0] = response.getRate(); }
            public void onRequestFinishError(ETErrorObject error) { }
        });
        assertTrue(app.waitFor(() -> rate[0] != null, 10000));
        // Written with the same formatter and five decimals so it can be compared as a string with
        // the row's text.
        return Utils.FormatFloat((float) rate[0].getAsk(), 5);
    }

    /** The rate a stop loss or take profit widget shows under its amount. */
    private static float rateOf(Dialog ticket, int widget)
    {
        // trim() removes the spaces around the rate text before parsing.
        return Float.parseFloat(((TextView) ticket.findViewById(widget).findViewById(R.id.info_text)).getText().toString().trim());
    }

    /** The dollars a ticket widget shows. */
    private static float amountOf(Dialog ticket, int widget)
    {
        // substring(1) drops the leading "$": "$25" gives 25.
        return Float.parseFloat(((TextView) ticket.findViewById(widget).findViewById(R.id.spinner_text)).getText().toString().substring(1));
    }

    private static String messageOf(Dialog ticket)
    {
        View box = ticket.findViewById(R.id.user_message_box);
        // Returns null while the message box is hidden, so old text in a hidden box never matches.
        return box.getVisibility() == View.VISIBLE ? ((TextView) ticket.findViewById(R.id.user_message)).getText().toString() : null;
    }
}
