/*
 * Drives the app under Robolectric through AppDriver and checks the features that rest on the SOAP
 * services: trade history paging, the position-open query, the forgot-password dialog, the
 * copied-trader web service, the chart candle fallback and the open-book log in. Each test
 * launches the app and logs in before it acts, then compares what the app shows or returns with
 * what the backend reports. Set-up and checks go straight to the backend through request(), which
 * uses an access token from stsToken(). Tests that change static state (the app's access token,
 * AppConfig.isReal) put it back in a finally block, and the @After hook clears the shared
 * manager's session.
 */
package com.cynotro.mobileclient.WebServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynotro.mobileclient.Activities.Login;
import com.cynotro.mobileclient.Activities.MainFragmentActivity;
import com.cynotro.mobileclient.Adapters.PositionHistoryItemsAdapter;
import com.cynotro.mobileclient.AppDriver;
import com.cynotro.mobileclient.CustomUI.MyViewFlipper;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.SeededApp;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.mobileclient.commons.Validations.Validations;
import com.cynotro.mobileclient.commons.priceinfo.ChartCandlesResponse;
import com.cynotro.mobileclient.commons.priceinfo.ChartPriceRequestObj;
import com.cynotro.tapi.commons.login.ETLoginResponse;
import com.cynotro.tapi.commons.mirrors.ETMirror;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quasavik.services.LoginToOpenbook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The SOAP services' jobs, from TraderLauncher as the app joins them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SoapJobsTest
{
    /**
     * JUnit 4 makes a new test instance for each test, so every test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    /**
     * ETCommonManager.INSTANCE is a singleton that outlives the test instance, so each test's
     * session is disconnected and its cached data cleared here.
     */
    @After
    public void logOut()
    {
        ETCommonManager.INSTANCE.Discconect(null);
        ETCommonManager.INSTANCE.CleanAllData();
    }

    // ---- trade history

    @Test
    public void historyPageListsClosedPositionsNewestFirstAndLoadsTheNextPageAtTheEnd() throws Exception
    {
        // 101 closed positions of leader, so that there is a second page
        String token = stsToken("leader", "Leader123");
        // Holds the id of the newest position, which the history must list first.
        int last = 0;
        for (int i = 0; i < 101; i++) {
            // Each position is opened and then closed through the delete call; 101 of them is one
            // more than the first page's 100 rows.
            last = openPosition(token, 25);
            post("/sapi/trade-real/positions/" + last + "/delete", "", token);
        }
        app.launch();
        assertTrue(app.logIn("leader", "Leader123"));
        MainFragmentActivity main = (MainFragmentActivity) app.current();
        // Menu row 3 opens the history page; the refusal test finds flipper child 4 on screen
        // after the same press.
        pressMenuItem(main, 3);
        ListView list = (ListView) main.findViewById(R.id.main_history_list);
        PositionHistoryItemsAdapter adapter = (PositionHistoryItemsAdapter) list.getAdapter();
        // waitFor polls the condition for up to 20000 ms, since the first page arrives
        // asynchronously.
        assertTrue(app.waitFor(() -> adapter.getCount() == 100, 20000));
        assertEquals(last, adapter.getItem(0).PositionID);
        // compareTo >= 0 allows equal closed dates, because positions closed in the same instant
        // may tie.
        for (int i = 1; i < 100; i++) {
            assertTrue(adapter.getItem(i - 1).getClosedDate().compareTo(adapter.getItem(i).getClosedDate()) >= 0);
        }
        // An InstrumentID=1 buy is shown as "Buy EUR/USD", and the amount of 25 is formatted as
        // "$25.00".
        assertTrue(app.texts().contains("Buy EUR/USD"));
        assertTrue(app.texts().contains("$25.00"));

        // scrolled down as a user would, the end of the list brings the next page
        assertTrue(app.waitFor(() -> {
            // Each poll scrolls by one list height, so the end of the list is reached after a few
            // polls and the next page is requested.
            list.scrollListBy(list.getHeight());
            return adapter.getCount() > 100;
        }, 30000));
        // If the set of ids is as large as the row count, then no position from the first page
        // came back again on the second.
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.getItem(i).PositionID);
        }
        assertEquals(adapter.getCount(), ids.size());

        // away and back twice without a pause: the page the first return asked for is dropped
        ListView navigation = (ListView) main.findViewById(R.id.navigationList);
        // Rows 0 and 3 alternate, leaving history and returning twice, with no idle between the
        // clicks.
        for (int position : new int[] { 0, 3, 0, 3 }) {
            navigation.getAdapter().getView(position, null, navigation).findViewById(R.id.navigation_item).performClick();
        }
        // After the first page is back, the 2000 ms idle gives a late page time to arrive; the
        // count must stay at exactly 100.
        assertTrue(app.waitFor(() -> adapter.getCount() >= 100, 20000));
        app.idleFor(2000);
        assertEquals(100, adapter.getCount());
    }

    @Test
    public void historyPageStaysEmptyWhenTheServiceRefuses() throws Exception
    {
        // Gives the trader one closed position, so an empty list can only come from the refused
        // request.
        String sts = stsToken("trader", "Trade123");
        post("/sapi/trade-real/positions/" + openPosition(sts, 25) + "/delete", "", sts);
        app.launch();
        assertTrue(app.logIn("trader", "Trade123"));
        MainFragmentActivity main = (MainFragmentActivity) app.current();
        ETLoginResponse login = ETNetworkManager.INSTANCE.getmLoginParams();
        String token = login.getAccessToken();
        // Swapping in a bad access token makes the history request fail; the finally block
        // restores the real token for later calls and for logOut.
        login.setAccessToken("expired");
        try {
            pressMenuItem(main, 3);
            app.idleFor(3000);
        } finally {
            login.setAccessToken(token);
        }
        // The refusal must not send the user back to Login, and the history page (flipper child 4)
        // stays shown.
        assertTrue(app.current() instanceof MainFragmentActivity);
        assertEquals(4, ((MyViewFlipper) main.findViewById(R.id.main_flipper)).getDisplayedChild());
        assertEquals(0, ((ListView) main.findViewById(R.id.main_history_list)).getAdapter().getCount());
        // No error dialog may be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void isPositionOpenAnswersForOpenPositionsAndOrders() throws Exception
    {
        app.launch();
        assertTrue(app.logIn("trader", "Trade123"));
        String token = stsToken("trader", "Trade123");
        int id = openPosition(token, 30);
        HistoryWS ws = new HistoryWS();
        // The second argument false asks about positions; leverage 1 and currency id 1 come from
        // the InstrumentID=1, Leverage=1 request in openPosition.
        HistoryWS.IsPositionOpenResult open = ws.IsPositionOpen(id, false);
        assertEquals(id, open.ID);
        assertEquals(1, open.Leverage);
        assertEquals(30.0, open.Amount, 0);
        assertEquals(1, open.BuyCurrencyID);

        post("/sapi/trade-real/positions/" + id + "/delete", "", token);
        // A closed position answers with ID 0 rather than with its details.
        assertEquals(0, ws.IsPositionOpen(id, false).ID);

        // The order id is found by comparing the order ids before and after the order is placed;
        // ids() reads the "Positions" array, which is where the orders answer lists them too.
        Set<Integer> before = ids(get("/sapi/trade-real/orders", token), "OrderID");
        post("/sapi/trade-real/orders", "InstrumentID=1&IsBuy=true&Leverage=1&Amount=40&Rate=0.5", token);
        Set<Integer> after = ids(get("/sapi/trade-real/orders", token), "OrderID");
        after.removeAll(before);
        int orderId = after.iterator().next();
        // true looks the id up among orders; the same id asked about as a position answers ID 0.
        assertEquals(orderId, ws.IsPositionOpen(orderId, true).ID);
        assertEquals(0, ws.IsPositionOpen(orderId, false).ID);
        // Removes the pending order so it does not stay in the account for later tests; request()
        // fails the test on any status other than 200.
        request("DELETE", "/sapi/trade-real/orders/" + orderId, null, token);
    }

    // ---- forgot password

    @Test
    public void forgotLinkOpensTheDialogAndAKnownUserAndEmailGetTheSentMessage()
    {
        Login login = (Login) app.launch();
        ((EditText) login.findViewById(R.id.login_user_name)).setText("trader");
        // The name typed on the login screen must carry over into the dialog.
        app.pressLink(login, R.id.login_forgot_link);
        Dialog dialog = forgotDialog(login);
        assertEquals("trader", ((EditText) dialog.findViewById(R.id.forgat_username)).getText().toString());
        send(dialog, "trader", "dana.levi@example.com", "123456");
        TextView sent = (TextView) dialog.findViewById(R.id.forgot_pass_success_text);
        // The answer comes from the network, so the success view is polled for up to 10 s; its
        // text repeats the e-mail that was entered.
        assertTrue(app.waitFor(() -> dialog.findViewById(R.id.forgot_pass_success).getVisibility() == View.VISIBLE, 10000));
        assertEquals("We sent instructions to dana.levi@example.com.", sent.getText().toString());
    }

    @Test
    public void forgotPasswordShowsFieldErrorsAndRefusesAnUnknownPair()
    {
        Login login = (Login) app.launch();
        app.pressLink(login, R.id.login_forgot_link);
        Dialog dialog = forgotDialog(login);
        // Each field has its own error view: a 3-letter name, an e-mail with no domain, and a
        // 2-digit number each show only that field's message.
        send(dialog, "abc", "dana.levi@example.com", "123456");
        assertEquals(login.getString(R.string.retrieve_Password_length), visibleText(dialog, R.id.forgat_username_error_msg));
        send(dialog, "trader", "dana.levi@", "123456");
        assertEquals(login.getString(R.string.retrieve_Password_email_not_valid), visibleText(dialog, R.id.forgat_email_error_msg));
        send(dialog, "trader", "dana.levi@example.com", "12");
        assertEquals(login.getString(R.string.retrieve_Password_phone_error), visibleText(dialog, R.id.forgat_number_error_msg));

        // leader's e-mail with trader's name, then a name no account has
        for (String user : new String[] { "trader", "nosuchuser" }) {
            // Both a name whose e-mail does not match and an unknown name get the general refusal,
            // and the success view stays hidden; the dialog is reused across the loop.
            send(dialog, user, "omar.haddad@example.com", "123456");
            String refused = login.getString(R.string.login_failed_contact_support_or);
            assertTrue(app.waitFor(() -> refused.equals(visibleText(dialog, R.id.forgot_general_error_text_view)), 10000));
            assertEquals(View.GONE, dialog.findViewById(R.id.forgot_pass_success).getVisibility());
        }
    }

    // ---- copied-trader web service (the helper's tasks make these calls; nothing in the app starts them yet)

    @Test
    public void mirrorWebServiceChangesPausesAndLimitsTheCopy() throws Exception
    {
        app.launch();
        assertTrue(app.logIn("trader", "Trade123"));
        // The first mirror of the logged-in portfolio is used; the backend token reads that same
        // mirror's state directly.
        ETMirror mirror = ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getMirrors().get(0);
        int id = mirror.getMirrorID();
        String token = stsToken("trader", "Trade123");
        MirrorWS ws = new MirrorWS();

        // Pausing and resuming are each checked against the backend's IsPaused flag.
        assertTrue(ws.PauseMirror(id, true).Success);
        assertTrue(mirrorField(token, id, "IsPaused").getAsBoolean());
        assertTrue(ws.PauseMirror(id, false).Success);
        assertFalse(mirrorField(token, id, "IsPaused").getAsBoolean());

        double available = mirrorField(token, id, "AvailableAmount").getAsDouble();
        // Money invested is the initial investment plus deposits minus withdrawals.
        double invested = mirrorField(token, id, "InitialInvestment").getAsDouble() + mirrorField(token, id, "DepositSummary").getAsDouble()
                - mirrorField(token, id, "WithdrawalSummary").getAsDouble();
        // UpdateMirrorAmount takes the new total in cents. For example, with 1000 invested it is
        // given round(1150 * 100) = 115000, and the available amount rises by 150. Math.round
        // keeps a value such as 114999.9999 from being cut down by a cent in the int cast.
        assertTrue(ws.UpdateMirrorAmount((int) Math.round((invested + 150) * 100), id).Success);
        assertEquals(available + 150, mirrorField(token, id, "AvailableAmount").getAsDouble(), 0.001);
        assertTrue(ws.UpdateMirrorAmount((int) Math.round(invested * 100), id).Success);
        assertEquals(available, mirrorField(token, id, "AvailableAmount").getAsDouble(), 0.001);

        double stopLoss = mirrorField(token, id, "StopLossPercentage").getAsDouble();
        // The stored StopLossPercentage is 100 minus the argument: 30 gives 70, so the original is
        // restored by passing 100 minus the stored value.
        assertTrue(ws.EditCSLMirror(id, 30).Success);
        assertEquals(70, mirrorField(token, id, "StopLossPercentage").getAsDouble(), 0);
        assertTrue(ws.EditCSLMirror(id, 100 - stopLoss).Success);

        Validations limits = ws.GetMirrorValidations();
        // The validation limits come from the backend: a real minimum of 200 and a demo maximum
        // copy stop loss of 95.
        assertEquals(Integer.valueOf(200), limits.getReal().getMinAmountAbsolute());
        assertEquals(95.0, limits.getDemo().getMaxMirrorSLPercentage(), 0);
    }

    @Test
    public void mirrorWebServiceRefusalsAndStopCopying() throws Exception
    {
        app.launch();
        assertTrue(app.logIn("trader", "Trade123"));
        int id = ETCommonManager.INSTANCE.getmPortfolio().getClientPortfolio().getMirrors().get(0).getMirrorID();
        MirrorWS ws = new MirrorWS();
        // 10000 cents is $100, below the $200 minimum, so the change is refused with the range
        // message.
        MirrorWS.MirrorAmountResponse low = ws.UpdateMirrorAmount(10000, id);
        assertFalse(low.Success);
        assertEquals("The amount must be between $200 and $20000.", low.Message);
        // An argument of 99 is outside the allowed copy stop loss range and is refused.
        MirrorWS.MirrorAmountResponse csl = ws.EditCSLMirror(id, 99);
        assertFalse(csl.Success);
        assertEquals("The copy stop loss must be between 5% and 95%.", csl.Message);

        // leader's demo copy of trader
        JsonArray demo = JsonParser.parseString(get("/sapi/trade-demo/mirrors", stsToken("leader", "Leader123"))).getAsJsonObject().getAsJsonArray("Mirrors");
        // The leader's copy of the trader exists only on the demo side, which is read through the
        // trade-demo path.
        int demoId = demo.get(0).getAsJsonObject().get("MirrorID").getAsInt();
        assertFalse(ws.UnregisterMirror(demoId).Success); // the app is in real mode
        // Switches the app to demo mode so the call reaches the demo mirror; the finally block
        // puts real mode back for later tests.
        AppConfig.isReal = false;
        try {
            assertTrue(ws.UnregisterMirror(demoId).Success);
            MirrorWS.MirrorAmountResponse again = ws.UnregisterMirror(demoId);
            assertFalse(again.Success);
            // Unregistering the same mirror a second time fails with code 606.
            assertEquals(606, again.Code);
        } finally {
            AppConfig.isReal = true;
        }
    }

    // ---- chart candles fallback and the sign-up library's open-book log in

    @Test
    public void chartFallbackReturnsCandlesOfThePriceHistory()
    {
        app.launch();
        assertTrue(app.logIn("trader", "Trade123"));
        // Asks for 20 one-minute candles of instrument 18.
        ChartCandlesResponse response = ChartingWS.GetCandels(new ChartPriceRequestObj(18, 20, "1m"));
        assertNotNull(response);
        List<ChartCandlesResponse.ChartCandleObj> candles = response.getCandles();
        // The history may yield fewer candles than asked for, but at least one and never more than
        // 20.
        assertTrue(candles.size() >= 1 && candles.size() <= 20);
        for (ChartCandlesResponse.ChartCandleObj c : candles) {
            assertTrue(c.getLow() <= Math.min(c.getOpen(), c.getClose()) && c.getHigh() >= Math.max(c.getOpen(), c.getClose()));
            // Each close must lie within 20% of 2350, that is between 1880 and 2820.
            assertEquals(2350, c.getClose(), 2350 * 0.2);
        }
        // An instrument with no price history gives null rather than an empty response.
        assertNull(ChartingWS.GetCandels(new ChartPriceRequestObj(999, 20, "1m")));
    }

    @Test
    public void openBookLogInAcceptsOnlyTheAccountsPassword()
    {
        app.launch();
        // Only the account's own password is accepted; a wrong one makes the call return false.
        assertTrue(new LoginToOpenbook().loginToOpenbook("leader", "Leader123"));
        assertFalse(new LoginToOpenbook().loginToOpenbook("leader", "wrong"));
    }

    // ---- helpers

    private Dialog forgotDialog(Login login)
    {
        // Gives the dialog fragment time to be added, so it can be found by its tag.
        app.idleFor(300);
        DialogFragment f = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("login_forgot_password");
        assertNotNull(f);
        return f.getDialog();
    }

    /**
     * Fills all three fields before pressing send, so each call replaces the previous attempt's
     * values; the 400 ms idle covers local validation, while network answers are polled by the
     * callers.
     */
    private void send(Dialog dialog, String user, String email, String number)
    {
        ((EditText) dialog.findViewById(R.id.forgat_username)).setText(user);
        ((EditText) dialog.findViewById(R.id.forgat_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.forgat_number)).setText(number);
        dialog.findViewById(R.id.forgot_send_request).performClick();
        app.idleFor(400);
    }

    private static String visibleText(Dialog dialog, int id)
    {
        TextView v = (TextView) dialog.findViewById(id);
        // Null for a hidden view makes an assertEquals against a message fail when the error is
        // not shown.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    /** Presses the menu row at the given position of the navigation list. */
    private void pressMenuItem(MainFragmentActivity main, int position)
    {
        ListView list = (ListView) main.findViewById(R.id.navigationList);
        // The row is built through the adapter's getView rather than taken from the list's
        // children, so the row can be clicked even when the list has not laid it out.
        list.getAdapter().getView(position, null, list).findViewById(R.id.navigation_item).performClick();
        app.idleFor(200);
    }

    // Set-up and checks straight against the backend stand-in, as another client of the account would.

    private static String stsToken(String user, String password) throws Exception
    {
        String body = "{\"userName\":\"" + user + "\",\"password\":\"" + password + "\"}";
        // The body starts with "{", so request() sends it as application/json; the token is read
        // from the answer's accessToken field.
        return JsonParser.parseString(request("POST", "/api/sts/v2/login", body, null)).getAsJsonObject().get("accessToken").getAsString();
    }

    /** Opens a one-times EUR/USD buy of that amount and returns its id. */
    private static int openPosition(String token, int amount) throws Exception
    {
        Set<Integer> before = ids(get("/sapi/trade-real/positions", token), "PositionID");
        post("/sapi/trade-real/positions", "InstrumentID=1&IsBuy=true&Leverage=1&Amount=" + amount, token);
        Set<Integer> after = ids(get("/sapi/trade-real/positions", token), "PositionID");
        after.removeAll(before);
        // Exactly one new id is expected; if none appeared, next() throws NoSuchElementException.
        return after.iterator().next();
    }

    private static JsonElement mirrorField(String token, int id, String field) throws Exception
    {
        JsonObject o = JsonParser.parseString(get("/sapi/trade-real/mirrors/" + id, token)).getAsJsonObject();
        // The answer lists the mirror inside a "Mirrors" array, and the first element is the one
        // asked for.
        return o.getAsJsonArray("Mirrors").get(0).getAsJsonObject().get(field);
    }

    private static Set<Integer> ids(String json, String field)
    {
        Set<Integer> r = new HashSet<>();
        // Always reads the "Positions" array whatever the field; the orders answer uses the same
        // array name.
        for (JsonElement e : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("Positions")) {
            r.add(e.getAsJsonObject().get(field).getAsInt());
        }
        return r;
    }

    private static String get(String path, String token) throws Exception
    {
        return request("GET", path, null, token);
    }

    private static String post(String path, String form, String token) throws Exception
    {
        return request("POST", path, form, token);
    }

    private static String request(String method, String path, String body, String token) throws Exception
    {
        // Every path is resolved against the base URL of the backend that SeededApp serves.
        HttpURLConnection c = (HttpURLConnection) new URL(SeededApp.backend().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            // The token is sent as the Authorization header as it is, with no scheme prefix.
            c.setRequestProperty("Authorization", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            // The content type is chosen from the body's first character: JSON for "{", form
            // encoding otherwise.
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test before the body is read, so the error stream is
        // never needed.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            return buf.toString("UTF-8");
        }
    }
}
