/*
 * Robolectric tests drive the app from its launch screen through the shared AppDriver against a
 * seeded BackendServer, covering the markets watchlist, Sit & Play, settings, the log-in web
 * pages, deposit and invite pages, notifications, session timers and network loss, captcha,
 * rate-us and several service calls made directly. Each test builds the screens it needs from a
 * fresh launch. WebPages, installed as a shadow, records every WebView so a test can read its URL
 * and posted data, open the page, submit its form and run its bridge messages. Static singletons
 * are cleared before each test, and accounts, the watchlist limit and the default locale are put
 * back after it. Helpers read list rows through their adapters and query the backend over plain
 * HTTP, so what the UI shows can be compared with what the server holds.
 */
package com.cynotro.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cynotro.backend.BackendServer;
import com.cynotro.mobileclient.Activities.KycActivity;
import com.cynotro.mobileclient.Activities.Login;
import com.cynotro.mobileclient.Activities.MainFragmentActivity;
import com.cynotro.mobileclient.Activities.NotificationPressedActivity;
import com.cynotro.mobileclient.Activities.RAFactivity;
import com.cynotro.mobileclient.Activities.SitNPlay;
import com.cynotro.mobileclient.Activities.TraderLauncher;
import com.cynotro.mobileclient.Activities.WebViewHolderActivity;
import com.cynotro.mobileclient.Captcha.CaphtchaDialog;
import com.cynotro.mobileclient.Captcha.CustomWebViewCaptcha;
import com.cynotro.mobileclient.CustomUI.MyViewFlipper;
import com.cynotro.mobileclient.CustomUI.TapSuggestionTextView;
import com.cynotro.mobileclient.ForexSearch.INetworkResponse;
import com.cynotro.mobileclient.ForexSearch.NewInstrumentsSearchService;
import com.cynotro.mobileclient.ForexSearch.SearchResults;
import com.cynotro.mobileclient.Helpers.AppsFlyerHelper;
import com.cynotro.mobileclient.Helpers.DialogHelper;
import com.cynotro.mobileclient.Helpers.PushIoManagerHelper;
import com.cynotro.mobileclient.Helpers.RateUsLogicHelper;
import com.cynotro.mobileclient.Interfaces.IVolleyRequestCallBack;
import com.cynotro.mobileclient.Service.ConfigurationService;
import com.cynotro.mobileclient.Service.FTDService;
import com.cynotro.mobileclient.Service.GetCashierToken;
import com.cynotro.mobileclient.WebServices.OpenBookWS;
import com.cynotro.mobileclient.appmessage.AppMsg;
import com.cynotro.mobileclient.appmessage.AppMsgHelper;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.mobileclient.commons.configurations.Configuration;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.android.volley.VolleyError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The remaining screens, menu targets and receivers, each joined from the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPages.class)
public class RemainingScreensTest
{
    /**
     * Bridge name passed to WebPages.runBridge for the pages shown in WebViewHolderActivity; the
     * captcha test passes "Android" instead, because its page talks through a different object.
     */
    private static final String BRIDGE = "WebViewJavascriptBridge";
    /**
     * JUnit 4 creates a new instance of the test class for each test method, so every test gets
     * its own driver and its own view of the current activity.
     */
    private final AppDriver app = new AppDriver();
    /**
     * Tests change accounts and the watchlist limit on this server, and the teardown puts them
     * back so the next test sees the seeded values.
     */
    private final BackendServer backend = SeededApp.backend();
    /**
     * The Robolectric application of the running test; system services, shadows and shared
     * preferences are all reached through it.
     */
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Before
    public void freshState() throws ReflectiveOperationException
    {
        // Cleared so that views.get(size - 1) in the invite and captcha tests finds the WebView
        // this test created and not one from an earlier test.
        WebPages.views.clear();
        // The rate-us helper keeps the preferences of the first app it met; each test has its own app.
        java.lang.reflect.Field helper = RateUsLogicHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        // The first null is the target, which is ignored for a static field; the second clears the
        // stored instance.
        helper.set(null, null);
        // So does the local broadcast manager, with the receivers of earlier tests' screens.
        java.lang.reflect.Field local = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
    }

    @After
    public void logOut()
    {
        // Disconnects and clears the trading manager so the next test starts logged out, which the
        // tests that check IsLoggedIn and land on Login depend on.
        ETCommonManager.INSTANCE.Discconect(null);
        ETCommonManager.INSTANCE.CleanAllData();
        // The change-password test leaves this account on a new password; the teardown sets the
        // seeded one again.
        backend.services.account("trader", "Trade123", null);
        // The reset test gives this account a new password and clears its required reset, so both
        // the password and the policy flag are set back here.
        backend.services.account("resetme", "Reset123", "PolicyViolation_ResetPasswordRequired");
        // aFullWatchlistShowsItsMessageAndSendsNothing lowers the limit to 1; this sets it back
        // for the other market tests.
        backend.services.watchlistLimit(50);
        java.util.Locale.setDefault(java.util.Locale.US); // the settings test may have chosen another language
    }

    // ---- 1. markets

    @Test
    public void marketsAddAndRemoveAWatchlistMarketOnTheServer()
    {
        MainFragmentActivity main = logIn();
        openMarkets(main);
        // The order matters: the top level of the market tree lists these four categories exactly
        // in this order.
        assertEquals(List.of("Currencies", "Commodities", "Indices", "Stocks"), rowNames(main));
        touch(row(main, "Commodities"));
        assertEquals(List.of("GOLD", "OIL"), rowNames(main));
        // GOLD starts on the watchlist, which the full-watchlist test depends on when it lowers
        // the limit to one.
        assertTrue(box(main, "GOLD").isChecked());
        // The starting state is read from the server instead of being assumed, so the test passes
        // whether or not the item starts on the watchlist; the check box must agree with the
        // server.
        boolean hadOil = serverWatchlist().contains("\"ItemId\":17");
        assertEquals(hadOil, box(main, "OIL").isChecked());

        // toggle waits for the server's answer, after which both the server list and the box must
        // show the opposite of the start.
        toggle(main, "OIL");
        assertEquals(!hadOil, serverWatchlist().contains("\"ItemId\":17"));
        assertEquals(!hadOil, box(main, "OIL").isChecked());
        // Menu row 0 goes back to the rates list, where OIL appears only while it is on the
        // watchlist.
        pressMenu(main, 0);
        app.idleFor(300);
        assertEquals(!hadOil, app.texts().contains("OIL"));

        // The second round toggles OIL back, so the server's watchlist ends as it started and the
        // next run reads the same state.
        openMarkets(main);
        touch(row(main, "Commodities"));
        toggle(main, "OIL");
        assertEquals(hadOil, serverWatchlist().contains("\"ItemId\":17"));
        pressMenu(main, 0);
        app.idleFor(300);
        assertEquals(hadOil, app.texts().contains("OIL"));
    }

    @Test
    public void aFullWatchlistShowsItsMessageAndSendsNothing()
    {
        // With a limit of one, GOLD, which is already watched, fills the list, so adding OIL must
        // be refused.
        backend.services.watchlistLimit(1);
        MainFragmentActivity main = logIn();
        openMarkets(main);
        touch(row(main, "Commodities"));
        String before = serverWatchlist();
        // The raw box is touched here rather than through toggle, because toggle waits for the box
        // to flip, and here it never does.
        touch(boxView(main, "OIL"));
        app.idleFor(500);
        // The message is the string resource formatted with the limit, 1.
        assertEquals(main.getString(R.string.watchlist_full_text, 1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An unchanged server list shows that no add request reached the backend.
        assertEquals(before, serverWatchlist());
    }

    @Test
    public void theBackButtonWalksUpTheCategoryTree()
    {
        MainFragmentActivity main = logIn();
        openMarkets(main);
        View back = main.findViewById(R.id.markets_back);
        // The back control is hidden at the top level of the tree and shown only below it.
        assertEquals(View.GONE, back.getVisibility());
        touch(row(main, "Stocks"));
        assertEquals(List.of("Exchanges", "Industries"), rowNames(main));
        touch(row(main, "Exchanges"));
        assertEquals(List.of("NASDAQ", "NYSE"), rowNames(main));
        touch(row(main, "NYSE"));
        assertEquals(List.of("Coca-Cola"), rowNames(main));
        // Below the top level the title shows the name of the category opened last.
        assertEquals("NYSE", title(main));
        // Each click goes up exactly one level: from NYSE to Exchanges, then to Stocks, then to
        // the top, where the title and the hidden back control come back.
        back.performClick();
        assertEquals(List.of("NASDAQ", "NYSE"), rowNames(main));
        back.performClick();
        assertEquals(List.of("Exchanges", "Industries"), rowNames(main));
        back.performClick();
        assertEquals(List.of("Currencies", "Commodities", "Indices", "Stocks"), rowNames(main));
        assertEquals(main.getString(R.string.add_markets_title), title(main));
        assertEquals(View.GONE, back.getVisibility());
    }

    // ---- 2. Sit & Play

    @Test
    public void sitAndPlayShowsMovingPricesWithoutLoggingIn()
    {
        // No log in takes place: the try-markets link on the log-in screen opens Sit & Play
        // directly.
        Activity login = app.launch();
        login.findViewById(R.id.login_try_markets).performClick();
        app.follow();
        SitNPlay sit = (SitNPlay) app.current();
        // Prices arrive asynchronously, so the driver polls for up to 15 seconds until a known
        // instrument shows.
        assertTrue(app.waitFor(() -> app.texts().contains("EUR/USD"), 15000));
        assertFalse(ETCommonManager.INSTANCE.IsLoggedIn());
        // Apple is a stock in the seeded data, so it is absent here because stocks are not listed.
        assertFalse(app.texts().contains("Apple")); // stocks are not listed
        // A snapshot of every visible text; the wait below succeeds only when some text changes,
        // which shows that the prices move.
        String first = app.texts().toString();
        assertTrue(app.waitFor(() -> !app.texts().toString().equals(first), 15000));

        // Login takes the sign-up request on to the sign-up library at once
        sit.findViewById(R.id.signUp).performClick();
        app.follow();
        // The sign-up screen lives in a separate library, so only its class is checked.
        assertTrue(app.current() instanceof com.quasavik.main.MainSignUpIntoPage);
    }

    @Test
    public void aSitAndPlayRowOffersLogInAndSignUp()
    {
        Activity login = app.launch();
        login.findViewById(R.id.login_try_markets).performClick();
        app.follow();
        SitNPlay sit = (SitNPlay) app.current();
        assertTrue(app.waitFor(() -> app.texts().contains("GOLD"), 15000));
        ListView list = (ListView) sit.findViewById(R.id.listMarket);
        // Item position 1 and id 1 with no view; the row's click opens a dialog offering log in or
        // sign up.
        list.performItemClick(null, 1, 1);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.loginButton).performClick();
        // The log-in button dismisses the offer before Login is started.
        assertFalse(offer.isShowing());
        app.follow();
        assertTrue(app.current() instanceof Login);
        // The sign-up extra is absent or false here, unlike the path taken from the sign-up
        // button.
        assertFalse(app.current().getIntent().getBooleanExtra("SignUpRequestExtra", false));
    }

    // ---- 3. settings

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsToggleAndChangeLanguageAndTheMainScreenFollows()
    {
        // The fixed 360dp-wide screen and native graphics set by the annotations give the
        // title-width check real text measurements.
        MainFragmentActivity main = logIn();
        // Menu row 8 opens the settings screen.
        pressMenu(main, 8);
        app.follow();
        CustomPreferences settings = (CustomPreferences) app.current();
        // the message toggle's title fits the screen's width
        app.idleFor(300);
        assertToggleTitleFits(settings);
        // New trades are shown automatically until the user turns that off.
        assertTrue(CustomPreferences.IsAutoShowNewTrades(ctx));
        clickPreference(settings, "autoShowNewTrade");
        assertFalse(CustomPreferences.IsAutoShowNewTrades(ctx));
        // Turning this toggle changes how in-app messages are shown; the system notification
        // counted at the end of the test depends on it.
        clickPreference(settings, "ShowNotifications");
        // "Offers and news" is on from the first run, and keeps each state the user gives it
        assertPromote(settings, true);
        clickPreference(settings, "notificaionsPromote");
        // Reopening reads each state back from storage, not from the screen's objects still in
        // memory.
        settings = reopenSettings(main);
        assertPromote(settings, false);
        clickPreference(settings, "notificaionsPromote");
        settings = reopenSettings(main);
        assertPromote(settings, true);

        ((ListPreference) settings.findPreference("prefsLanguage")).setValue("de");
        app.idleFor(500);
        // Labels and the summary of the language preference must all show in German.
        assertTrue(app.texts().containsAll(List.of("Sprache", "Sprache: Deutsch", "Passwort ändern")));
        assertToggleTitleFits((CustomPreferences) app.current());
        assertPromote((CustomPreferences) app.current(), true);

        // back to the main screen, which starts again in German on the page it showed
        shadowOf(main).receiveResult(new Intent(main, CustomPreferences.class), Activity.RESULT_OK, null);
        app.follow();
        assertTrue(app.current() instanceof MainFragmentActivity);
        assertTrue(app.current() != main);
        app.idleFor(300);
        ListView menu = (ListView) app.current().findViewById(R.id.navigationList);
        // The menu rows at positions 0 and 8 must show their German labels.
        assertEquals("Beobachtungsliste", menu.getAdapter().getItem(0));
        assertEquals("Einstellungen", menu.getAdapter().getItem(8));
        // the server has the language (de = 2), and messages now show as system notifications
        assertTrue(app.waitFor(() -> backend.services.language("trader") == 2, 5000));
        AppMsgHelper.getInstance().showMsg(app.current(), "Fehler", AppMsg.STYLE_ALERT);
        // Exactly one notification is posted for the message.
        assertEquals(1, shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    /** Leaves Settings for the main screen and opens it again from the menu. */
    private CustomPreferences reopenSettings(MainFragmentActivity main)
    {
        // Finishing settings and following lets the driver return to the main screen before its
        // menu is pressed again.
        app.current().finish();
        app.follow();
        pressMenu(main, 8);
        app.follow();
        return (CustomPreferences) app.current();
    }

    /** "Offers and news" as shown, as stored and as registered for push. */
    private void assertPromote(CustomPreferences settings, boolean on)
    {
        assertEquals(on, ((CheckBoxPreference) settings.findPreference("notificaionsPromote")).isChecked());
        // The default is the opposite of the expected value, so a missing key fails the check
        // either way: with on true, a missing key reads false and the assert fails.
        assertEquals(on, settings.getPreferenceScreen().getSharedPreferences().getBoolean("notificaionsPromote", !on));
        // The push registration is read through a new helper, so it must match the stored
        // preference as well as the screen.
        assertEquals(on, new PushIoManagerHelper(ctx).IsRegisteredToPromote());
    }

    /**
     * Looks through the laid-out rows of the preference list for the title showing
     * pref_show_notifications, keeping the last match, then requires its measured text width to be
     * no more than the view's width, so the title is not cut or wrapped; the row must be on screen
     * to be found.
     */
    private static void assertToggleTitleFits(CustomPreferences settings)
    {
        TextView title = null;
        for (int i = 0; i < settings.getListView().getChildCount(); i++) {
            TextView t = (TextView) settings.getListView().getChildAt(i).findViewById(android.R.id.title);
            if (t != null && t.getText().toString().equals(settings.getString(R.string.pref_show_notifications))) {
                title = t;
            }
        }
        assertTrue(title.getPaint().measureText(title.getText().toString()) <= title.getWidth());
    }

    @Test
    public void settingsOpenAgainFromTheMenu()
    {
        MainFragmentActivity main = logIn();
        pressMenu(main, 8);
        // nextStarted takes the started intent without following it, so the main screen stays in
        // front and the same menu row can be pressed a second time.
        assertEquals(CustomPreferences.class.getName(), nextStarted().getComponent().getClassName());
        pressMenu(main, 8);
        assertEquals(CustomPreferences.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void changePasswordThroughItsWebPage()
    {
        // the user logs in in practice first, then changes the password in real
        app.launch();
        ((RadioButton) app.current().findViewById(R.id.login_demo)).setChecked(true);
        // The practice log in comes first, then a disconnect and a second launch, so the real log
        // in follows an earlier practice session.
        assertTrue(app.logIn("trader", "Trade123"));
        ETCommonManager.INSTANCE.Discconect(null);
        app.launch();
        ((RadioButton) app.current().findViewById(R.id.login_real)).setChecked(true);
        assertTrue(app.logIn("trader", "Trade123"));
        MainFragmentActivity main = (MainFragmentActivity) app.current();
        pressMenu(main, 8);
        app.follow();
        CustomPreferences settings = (CustomPreferences) app.current();
        // The key is spelled as the preference declares it.
        clickPreference(settings, "changePAssword");
        app.follow();
        WebPages page = page((WebViewHolderActivity) app.current());
        // The page's URL starts with the change-password path on the backend, and its posted body
        // starts with the loginData field.
        assertTrue(page.url().startsWith(backend.baseUrl() + "/web/change-password?"));
        assertTrue(page.postData().startsWith("loginData=%7B"));
        String form = page.open();
        // Both submits use the form of the first load: a wrong current password returns an error
        // page and no bridge message runs.
        String wrong = page.submit(form, Map.of("currentPassword", "nope", "newPassword", "Trade456"));
        assertTrue(wrong.contains("current password is wrong"));
        String done = page.submit(form, Map.of("currentPassword", "Trade123", "newPassword", "Trade456"));
        // a link to another site opens outside the page and its bridge; one to the page's own site stays in it
        WebView web = (WebView) app.current().findViewById(R.id.my_webview);
        // A true result means the app handled the link itself; a link to another site starts an
        // outside intent carrying it.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/help"));
        assertEquals(Uri.parse("https://example.org/help"), nextStarted().getData());
        // A link on the backend's own site also returns true, but the page loads it itself: the
        // URL changes and no intent is started.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, backend.baseUrl() + "/web/help"));
        assertEquals(backend.baseUrl() + "/web/help", page.url());
        assertNull(nextStarted());
        // Running the bridge messages of the done page closes the page and shows the success
        // toast.
        page.runBridge(done, BRIDGE);
        app.idleFor(300);
        assertTrue(app.current() == settings); // the page closed
        assertEquals(settings.getString(R.string.change_pass_successs), ShadowToast.getTextOfLatestToast());
        // The backend now accepts only the new password; token returns null for a refused one.
        assertNotNull(token("trader", "Trade456"));
        assertNull(token("trader", "Trade123"));
        // the old password is no longer kept: a launch with the user's name waits on Login, no failed log in
        ETCommonManager.INSTANCE.Discconect(null);
        app.idleFor(300);
        // Both the practice and the real launch are checked; the 3-second idle gives any automatic
        // log in time to show an error if one were attempted.
        for (boolean real : new boolean[] {false, true}) {
            app.start(new Intent(ctx, TraderLauncher.class).putExtra("UN", "trader").putExtra("IS_REAL_MODE", real));
            app.idleFor(3000);
            assertTrue(app.current() instanceof Login);
            assertEquals(View.GONE, app.current().findViewById(R.id.login_error).getVisibility());
        }
    }

    // ---- 4. two-step verification and reset password at log in

    @Test
    public void twoStepVerificationLogsInWithTheCodeOfItsPage()
    {
        Activity login = app.launch();
        // Typing and pressing log in for this account leads to the two-step page instead of the
        // main screen.
        type(login, "twostep", "Twostep123");
        assertTrue(app.waitForActivity(WebViewHolderActivity.class, 20000));
        WebPages page = page((WebViewHolderActivity) app.current());
        // The page's URL carries the user name it verifies.
        assertTrue(page.url().contains("/web/two-step?userName=twostep"));
        String form = page.open();
        String wrong = page.submit(form, Map.of("code", "000000"));
        assertTrue(wrong.contains("not valid"));
        assertEquals(1, page.runBridge(wrong, BRIDGE).size()); // only integrationLoaded
        // A wrong code keeps the holder activity open.
        assertFalse(app.current().isFinishing());
        // The page returned for the right code sends the message that lets the log in continue to
        // the main screen, which may take up to 30 seconds.
        page.runBridge(page.submit(form, Map.of("code", "123456")), BRIDGE);
        assertTrue(app.waitForActivity(MainFragmentActivity.class, 30000));
        assertTrue(ETCommonManager.INSTANCE.IsLoggedIn());
    }

    @Test
    public void resetPasswordRequiredSetsANewOneThenLogsIn()
    {
        Login login = (Login) app.launch();
        type(login, "resetme", "Reset123");
        assertTrue(app.waitForActivity(WebViewHolderActivity.class, 20000));
        WebPages page = page((WebViewHolderActivity) app.current());
        assertTrue(page.url().contains("/web/reset-password?nativeHost=android&userName=resetme"));
        // Opens the form, submits a new password and runs the bridge messages of the result page,
        // in one chain.
        page.runBridge(page.submit(page.open(), Map.of("newPassword", "Reset456")), BRIDGE);
        app.idleFor(300);
        // The same Login instance is in front again, so the page was finished and not replaced by
        // a new log-in screen.
        assertTrue(app.current() == login); // the page closed
        assertEquals(login.getString(R.string.login_password_was_reset), ((TextView) login.findViewById(R.id.login_error)).getText().toString());
        // The password field is emptied so the user types the new one.
        assertEquals("", ((TextView) login.findViewById(R.id.login_password)).getText().toString());
        // The new password logs in; the teardown puts the seeded one back.
        assertTrue(app.logIn("resetme", "Reset456"));
    }

    // ---- 5. fund account, invite friends, OpenBook and blog

    @Test
    public void fundAccountPostsTheLogInToTheDepositPage()
    {
        MainFragmentActivity main = logIn();
        // Menu row 6 switches the main flipper to child 9 and starts the deposit page in its own
        // activity.
        pressMenu(main, 6);
        assertEquals(9, ((MyViewFlipper) main.findViewById(R.id.main_flipper)).getDisplayedChild());
        app.follow();
        WebPages page = page((WebViewHolderActivity) app.current());
        assertTrue(page.url().startsWith(backend.baseUrl() + "/web/deposit?locale=en-gb&appsFlyerAppId="));
        // The access token of the current log in is sent in the posted data, not in the URL.
        assertTrue(page.postData().contains(ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken()));
        // The page content comes from the seeded account's number and name.
        assertTrue(page.open().contains("Deposit to the real account 21001 of Dana Levi"));
    }

    @Test
    public void inviteFriendsShowsTheUsersInvitePage()
    {
        MainFragmentActivity main = logIn();
        pressMenu(main, 9);
        app.follow();
        RAFactivity raf = (RAFactivity) app.current();
        assertEquals(raf.getString(R.string.raf_invite_friends), raf.getActionBar().getTitle().toString());
        // The invite screen's WebView is not found by the my_webview id, so the last recorded view
        // is used; clearing the list in setup makes it this test's view.
        WebView web = WebPages.views.get(WebPages.views.size() - 1);
        WebPages page = WebPages.of(web);
        assertTrue(page.url().startsWith(backend.baseUrl() + "/web/invite-friends?nativeHost=android&ver=1.90&dl="));
        // The posted body is exactly the token field, nothing more.
        assertEquals("token=" + ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken(), page.postData());
        assertTrue(page.open().contains("Dana, invite your friends with " + backend.baseUrl() + "/invite/1001"));
        // A link with a non-web scheme is handed to another app through an intent.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "whatsapp://send?text=hi"));
        assertEquals(Uri.parse("whatsapp://send?text=hi"), nextStarted().getData());
    }

    @Test
    public void openBookMarketsPeopleAndBlogStartTheirIntents()
    {
        MainFragmentActivity main = logIn();
        // not installed: its store page
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cynotro.openbook"));
        // Registers a store handler so the store intent resolves in the shadow package manager.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(store, handler("com.android.vending"));
        // With the other app not installed, menu row 4 opens its store page.
        pressMenu(main, 4);
        assertEquals(store.getData(), nextStarted().getData());
        // installed: the deep link to its people screen
        PackageInfo openBook = new PackageInfo();
        openBook.packageName = "com.cynotro.openbook";
        // Installing the package makes the app count as present, so row 5 takes the deep link
        // instead.
        shadowOf(ctx.getPackageManager()).installPackage(openBook);
        Intent people = new Intent(Intent.ACTION_VIEW, Uri.parse("cynotro://discover/people"));
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(people, handler("com.cynotro.openbook"));
        pressMenu(main, 5);
        Intent started = nextStarted();
        assertEquals(people.getData(), started.getData());
        // The deep link is started in a new task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // the blog in the browser
        Intent blog = new Intent(Intent.ACTION_VIEW, Uri.parse(backend.baseUrl() + "/web/blog"));
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(blog, handler("com.android.browser"));
        // Menu row 7 opens the blog in the browser.
        pressMenu(main, 7);
        assertEquals(blog.getData(), nextStarted().getData());
    }

    @Test
    public void loginLinksOpenTheCashierAndTheWebsite()
    {
        Activity login = app.launch();
        TextView links = (TextView) login.findViewById(R.id.login_fund_link);
        // Both link targets get a browser handler so the intents resolve.
        Intent cashier = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cashier.broker.example/mobile/Login"));
        Intent site = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + login.getString(R.string.cynotro_main_website)));
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(cashier, handler("com.android.browser"));
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(site, handler("com.android.browser"));
        pressSpanAt(links, login.getString(R.string.click_here));
        assertEquals(cashier.getData(), nextStarted().getData());
        pressSpanAt(links, login.getString(R.string.cynotro_main_website));
        assertEquals(site.getData(), nextStarted().getData());
        // the links and their text read on the background behind them (contrast at least 4.5:1)
        Spanned text = (Spanned) links.getText();
        // A background that is not a plain colour is taken as white.
        int behind = links.getBackground() instanceof ColorDrawable ? ((ColorDrawable) links.getBackground()).getColor() : Color.WHITE;
        // Checks the colour of the first coloured span, used by the links, and the view's plain
        // text colour.
        for (int colour : new int[] { text.getSpans(0, text.length(), ForegroundColorSpan.class)[0].getForegroundColor(), links.getCurrentTextColor() }) {
            // Contrast ratio as (lighter + 0.05) / (darker + 0.05): black on white gives 1.05 /
            // 0.05 = 21, while a grey of luminance 0.18 on white gives 1.05 / 0.23, about 4.57,
            // which just passes.
            double a = Color.luminance(colour) + 0.05, b = Color.luminance(behind) + 0.05;
            assertTrue(Math.max(a, b) / Math.min(a, b) >= 4.5);
        }
    }

    /**
     * Clicks the clickable span that covers the first character of the first occurrence of word;
     * the word must be in the text and inside a clickable span, or the array access fails.
     */
    private static void pressSpanAt(TextView view, String word)
    {
        android.text.Spanned text = (android.text.Spanned) view.getText();
        int at = text.toString().indexOf(word);
        text.getSpans(at, at + 1, android.text.style.ClickableSpan.class)[0].onClick(view);
    }

    // ---- 6. KYC

    @Test
    public void kycShowsThePageOfItsModal()
    {
        MainFragmentActivity main = logIn();
        // Starts KYC for the documents modal directly, as other screens would.
        DialogHelper.startKYCActivity(main, "documents");
        app.follow();
        KycActivity kyc = (KycActivity) app.current();
        WebPages page = page(kyc);
        assertTrue(page.url().contains("modal=documents"));
        // The access token is appended as the last parameter of the URL.
        assertTrue(page.url().endsWith("oauth_token=" + ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken()));
        assertTrue(page.open().contains("modal = documents"));
        // The close button finishes the KYC screen.
        kyc.findViewById(R.id.close_button).performClick();
        assertTrue(kyc.isFinishing());
    }

    // ---- 7. notifications

    @Test
    public void aPushNotificationOpensItsScreenAndAction()
    {
        app.launch();
        // The action, category and package address the app's own push receiver; the extras carry
        // the message and its action link.
        Intent push = new Intent("com.cynotro.mobileclient.PUSHIOPUSH").addCategory("com.cynotro.mobileclient").setPackage(ctx.getPackageName())
                .putExtra("category", "promote").putExtra("title", "Gold is up").putExtra("body", "Gold rose 2% today.")
                .putExtra("action", backend.baseUrl() + "/web/gold").putExtra("action_name", "See gold");
        // An ordered broadcast reaches the receiver as a push delivery would.
        ctx.sendOrderedBroadcast(push, null);
        app.idleFor(300);
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Gold is up", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Gold rose 2% today.", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Starting the saved intent of the content intent stands for the user tapping the
        // notification.
        app.start(shadowOf(shown.contentIntent).getSavedIntent());
        NotificationPressedActivity pressed = (NotificationPressedActivity) app.current();
        assertTrue(app.texts().containsAll(List.of("Gold is up", "Gold rose 2% today.", "See gold")));
        // The action button opens the link and closes the screen.
        pressed.findViewById(R.id.notification_openend_action_button).performClick();
        assertEquals(Uri.parse(backend.baseUrl() + "/web/gold"), nextStarted().getData());
        assertTrue(pressed.isFinishing());
    }

    @Test
    public void aSystemNotificationHasNoActions()
    {
        Intent pressed = new Intent(ctx, NotificationPressedActivity.class).putExtra("category", "system").putExtra("title", "Maintenance")
                .putExtra("body", "Trading stops at 22:00.");
        app.start(pressed);
        // Messages of the system category show no action buttons.
        assertEquals(View.GONE, app.current().findViewById(R.id.notification_openend_ActionsContainer).getVisibility());
        assertTrue(app.texts().contains("Trading stops at 22:00."));
        // too short a title: no screen
        app.start(new Intent(ctx, NotificationPressedActivity.class).putExtra("category", "system").putExtra("title", "M").putExtra("body", "Body"));
        assertTrue(app.current().isFinishing());
    }

    // ---- 8. session

    @Test
    public void theMainScreenEndsAfterTheTimeInTheBackground()
    {
        MainFragmentActivity main = logIn();
        pressMenu(main, 8);
        // Covering the main screen puts it in the background, which schedules the alarm.
        app.follow(); // the settings cover the main screen, which goes to the background
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        // The alarm is 20 minutes out: 20 × 60 × 1000 = 1,200,000 ms after now, with 2 seconds of
        // tolerance.
        assertEquals(SystemClock.elapsedRealtime() + 20 * 60 * 1000L, alarm.triggerAtTime, 2000);
        assertFalse(main.isFinishing());
        try {
            // Sending the alarm's pending intent stands for the alarm firing; it must end the main
            // screen.
            alarm.operation.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        app.idleFor(200);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLaunchAfterTheLogOutTimerGoesToLoginAndLogsInAgain()
    {
        logIn();
        app.idleFor(3000); // the prices flow
        app.home(); // past the log-out timer in the background
        // Advances the main looper by the relogin timeout plus one second, so the timer has surely
        // run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ETDefinitions.ET_TIMEOUT_FOR_RELOGIN + 1000));
        app.idleFor(500);
        // A launch after the timeout shows Login instead of the main screen.
        assertTrue(app.launch() instanceof Login);
        assertTrue(app.logIn("trader", "Trade123"));
    }

    @Test
    public void losingTheNetworkShowsTheReconnectDialogUntilBack()
    {
        MainFragmentActivity main = logIn();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so the connection can be restored later.
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                false, NetworkInfo.State.DISCONNECTED));
        // The connectivity broadcast makes the app read the new, disconnected state.
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.idleFor(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        assertEquals(main.getString(R.string.reconnecting_title), shadowOf(dialog).getTitle().toString());
        shadowOf(cm).setActiveNetworkInfo(up);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After the network returns, the same dialog closes on its own within 30 seconds and the
        // session survives.
        assertTrue(app.waitFor(() -> !dialog.isShowing(), 30000));
        assertTrue(ETCommonManager.INSTANCE.IsLoggedIn());
        // lost again, Cancel ends the session: no relogin once the network is back, the next log in goes straight in
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                false, NetworkInfo.State.DISCONNECTED));
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The same dialog object shows again on the second loss.
        assertTrue(app.waitFor(dialog::isShowing, 10000));
        app.idleFor(1000); // the relogin has closed the push connection
        ((ProgressDialog) dialog).getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
        app.idleFor(500);
        shadowOf(cm).setActiveNetworkInfo(up);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Four seconds give a relogin time to run if one were attempted; none may.
        app.idleFor(4000);
        assertFalse(ETCommonManager.INSTANCE.IsLoggedIn());
        assertTrue(app.launch() instanceof Login);
        assertTrue(app.logIn("trader", "Trade123"));
    }

    @Test
    public void aLogInElsewhereReturnsToLoginWithItsMessage()
    {
        logIn();
        // the same account logs in on another device
        request("/api/sts/v2/login", "{\"userName\":\"trader\",\"password\":\"Trade123\"}");
        // Returning to Login may take up to a minute.
        assertTrue(app.waitForActivity(Login.class, 60000));
        assertFalse(ETCommonManager.INSTANCE.IsLoggedIn());
        assertEquals(ctx.getString(R.string.general_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInstallReferrerIsKeptAndSent()
    {
        app.launch();
        // The count before the broadcast marks where the new entry will be.
        int before = backend.services.referrers.size();
        ctx.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(ctx.getPackageName())
                .putExtra("referrer", "utm_source%3D123%26utm_campaign%3Dspring%7Cgold"));
        app.idleFor(200);
        Context prefs = ctx;
        // The source is stored on its own, and the referrer is stored in the decoded form asserted
        // below, which is also the value sent to the server.
        assertEquals("123", prefs.getSharedPreferences("CYNOTRO_PREFS", 0).getString("ga_source", null));
        assertEquals("utm_source=123&utm_campaign=spring_gold", prefs.getSharedPreferences("CYNOTRO_PREFS", 0).getString("referrer", null));
        // The server receives the referrer asynchronously.
        assertTrue(app.waitFor(() -> backend.services.referrers.size() > before, 10000));
        assertEquals("utm_source=123&utm_campaign=spring_gold", backend.services.referrers.get(before));
    }

    // ---- 9. captcha and rate us

    @Test
    public void theCaptchaDialogReportsTheTokenOfItsPage()
    {
        Activity login = app.launch();
        // The callback runs inside an anonymous class, so its results go into holders the test can
        // read afterwards.
        AtomicReference<String> token = new AtomicReference<>();
        AtomicReference<Boolean> loaded = new AtomicReference<>();
        CaphtchaDialog.ShowCaptch(login, backend.baseUrl() + "/web/captcha", new CustomWebViewCaptcha.CaptchaCallBack()
            {
                @Override
                public void CaptchaSuccess(String captchaResponse)
                {
                    token.set(captchaResponse);
                }

                @Override
                public void CaptchaLoaded(boolean didSuccess)
                {
                    loaded.set(didSuccess);
                }
            });
        WebView web = WebPages.views.get(WebPages.views.size() - 1);
        WebPages page = WebPages.of(web);
        // onPageFinished is called by hand, which makes the dialog report CaptchaLoaded(true).
        page.getWebViewClient().onPageFinished(web, page.url());
        assertEquals(Boolean.TRUE, loaded.get());
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String form = page.open();
        assertTrue(page.submit(form, Map.of("answer", "5")).contains("Wrong answer"));
        // The captcha page talks through a bridge named "Android"; its first message is the token
        // handed to CaptchaSuccess.
        List<String> sent = page.runBridge(page.submit(form, Map.of("answer", "7")), "Android");
        assertEquals(sent.get(0), token.get());
        // A successful answer also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateUsShowsOnItsDailyCount()
    {
        // The unique-day count starts one short of the interval and the last open date is empty,
        // so counting this log in reaches the interval: if the interval were 5, the stored 4 would
        // become 5.
        ctx.getSharedPreferences("CYNOTRO_PREFS", 0).edit().putInt("UniqueDaysCount", Definitions.getRateUsDaysInterval() - 1)
                .putString("LastOpenDate", "").commit();
        MainFragmentActivity main = logIn();
        app.idleFor(300);
        // The dialog is found by its fragment tag.
        android.support.v4.app.DialogFragment rate = (android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("rate_us");
        assertNotNull(rate);
        rate.getDialog().findViewById(R.id.rate_no_thanks).performClick();
        // "No thanks" stores that rate-us should not be checked again.
        assertFalse(ctx.getSharedPreferences("CYNOTRO_PREFS", 0).getBoolean("ShouldCheckRateUs", true));
    }

    @Test
    public void rateUsIsNotShownBeforeItsDayAndIsOnAGain()
    {
        MainFragmentActivity main = logIn();
        app.idleFor(300);
        // A fresh log in with no stored count shows no dialog.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("rate_us"));
        // The call must return true and then show the dialog.
        assertTrue(RateUsLogicHelper.getInstance(ctx).checkIfShouldShowOnGain(ctx, 12));
        app.idleFor(300);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("rate_us"));
    }

    // ---- 10. public calls through their own entry points

    @Test
    public void searchFindsInstrumentsAndUsers()
    {
        app.launch();
        AtomicReference<Object> result = new AtomicReference<>();
        // Results arrive on the listener later, so the test polls for up to 10 seconds.
        new NewInstrumentsSearchService().GetAllItems("g", 0, 5, 1, 0, listener(result));
        assertTrue(app.waitFor(() -> result.get() != null, 10000));
        SearchResults found = (SearchResults) result.get();
        // Two instruments match, in this order, and no users.
        assertEquals(2, found.getInstruments().getTotalResults());
        assertEquals("GBP/USD", found.getInstruments().getItems().get(0).getDisplayName());
        assertEquals("GOLD", found.getInstruments().getItems().get(1).getDisplayName());
        assertEquals(0, found.getUsers().getTotalResults());

        result.set(null);
        new NewInstrumentsSearchService().GetAllItems("ap", 0, 0, 0, 0, listener(result));
        assertTrue(app.waitFor(() -> result.get() != null, 10000));
        assertEquals("Apple", ((SearchResults) result.get()).getInstruments().getItems().get(0).getDisplayName());
        // With these arguments the user part of the result is null, not empty.
        assertNull(((SearchResults) result.get()).getUsers());

        result.set(null);
        new NewInstrumentsSearchService().GetAllItems("", 0, 0, 0, 0, listener(result));
        // An empty term is refused with no wait: the listener already holds the error when the
        // call returns.
        assertEquals("Missing Parameters", ((VolleyError) result.get()).getMessage());
    }

    @Test
    public void configurationServiceGivesTheSettings()
    {
        app.launch();
        AtomicReference<Configuration> result = new AtomicReference<>();
        ConfigurationService.GetConfiguration(ctx, callback(result));
        assertTrue(app.waitFor(() -> result.get() != null, 10000));
        // The configuration's BASE_URL is the backend's own address.
        assertEquals(backend.baseUrl(), result.get().getConfigurationDictionary().get("BASE_URL"));
    }

    @Test
    public void cashierTokensNeedTheRightPassword()
    {
        app.launch();
        AtomicReference<String> token = new AtomicReference<>();
        GetCashierToken.getToken(ctx, "trader", "Trade123", callback(token));
        assertTrue(app.waitFor(() -> token.get() != null, 10000));
        // A token is 32 characters long.
        assertEquals(32, token.get().length());
        AtomicReference<String> openBook = new AtomicReference<>();
        GetCashierToken.getTokenOpenBook(ctx, "leader", "Leader123", callback(openBook));
        assertTrue(app.waitFor(() -> openBook.get() != null, 10000));
        assertEquals(32, openBook.get().length());
        AtomicReference<String> refused = new AtomicReference<>();
        GetCashierToken.getToken(ctx, "trader", "wrong", callback(refused));
        assertTrue(app.waitFor(() -> refused.get() != null, 10000));
        // A refused password reaches onError, which the callback records as "error".
        assertEquals("error", refused.get());
    }

    @Test
    public void firstDepositCheckOfTheLoggedInCustomer()
    {
        logIn();
        AtomicReference<Boolean> ftd = new AtomicReference<>();
        FTDService.checkIsFTD(callback(ftd));
        assertTrue(app.waitFor(() -> ftd.get() != null, 10000));
        assertFalse(ftd.get()); // Dana has deposited
    }

    @Test
    public void openBookGivesTheGurusPhotos()
    {
        app.launch();
        AtomicReference<Map<String, String>> photos = new AtomicReference<>();
        // The call returns a map keyed by user name; two entries come back for these arguments.
        OpenBookWS.getUserPhotoUrl(callback(photos), "leader", null, "trader");
        assertTrue(app.waitFor(() -> photos.get() != null, 10000));
        assertEquals(backend.baseUrl() + "/avatars/1002/50.png", photos.get().get("leader"));
        assertEquals(2, photos.get().size());
    }

    @Test
    public void theAppsFlyerIdReachesTheTrackerOnce() throws Exception
    {
        app.launch();
        // The default selector is kept and put back in the finally block, so later tests use
        // normal routing.
        ProxySelector system = ProxySelector.getDefault();
        // the tracker's fixed address is routed to the backend stand-in
        ProxySelector.setDefault(new ProxySelector()
            {
                @Override
                public List<Proxy> select(URI uri)
                {
                    // Only the tracker's host goes through an HTTP proxy at the backend's port;
                    // every other host uses the saved selector.
                    return uri.getHost().equals("mobiletracking.tracker.example")
                            ? List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", URI.create(backend.baseUrl()).getPort())))
                            : system.select(uri);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException e)
                {
                }
            });
        try {
            // The count before the call marks where the new entry will be.
            int before = backend.services.appsFlyerIds.size();
            AppsFlyerHelper.SendIdTOServer(ctx, 21001, "af-123");
            assertTrue(app.waitFor(() -> backend.services.appsFlyerIds.size() > before, 10000));
            assertEquals("21001:af-123", backend.services.appsFlyerIds.get(before));
            app.idleFor(300);
            // A second call with the same account and id sends nothing more: after a second of
            // idling the server still has one new entry.
            AppsFlyerHelper.SendIdTOServer(ctx, 21001, "af-123");
            app.idleFor(1000);
            assertEquals(before + 1, backend.services.appsFlyerIds.size());
        } finally {
            ProxySelector.setDefault(system);
        }
    }

    @Test
    public void tapSuggestionColoursItsWordInTheEmptyOrdersText()
    {
        Activity login = app.launch();
        // The attributes set the suggested word and its colour as a layout would.
        TapSuggestionTextView view = new TapSuggestionTextView(login, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.suggestionText, "Buy").addAttribute(R.attr.suggestionTextColor, "#ff2e9e44").build());
        // The rest of the sentence comes from the view's own text.
        assertEquals("No open orders. Tap Buy to place one.", view.getText().toString());
        Spanned text = (Spanned) view.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("Buy", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // The colour attribute parses to the same ARGB value.
        assertEquals(0xff2e9e44, spans[0].getForegroundColor());
    }

    // ---- helpers

    private MainFragmentActivity logIn()
    {
        // Launches, logs in as the seeded trader and returns the main screen the driver then
        // shows.
        app.launch();
        assertTrue(app.logIn("trader", "Trade123"));
        return (MainFragmentActivity) app.current();
    }

    private static void type(Activity login, String user, String password)
    {
        ((TextView) login.findViewById(R.id.login_user_name)).setText(user);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** Presses a row of the menu; what it starts is left for nextStarted() or app.follow(). */
    private static void pressMenu(MainFragmentActivity main, int position)
    {
        // A fresh row view from the adapter, so the row need not be laid out on screen; the click
        // goes on its navigation_item view.
        ListView list = (ListView) main.findViewById(R.id.navigationList);
        list.getAdapter().getView(position, null, list).findViewById(R.id.navigation_item).performClick();
    }

    /** An activity of another app that handles an intent. */
    private static ResolveInfo handler(String packageName)
    {
        // The package is set on both the activity info and its application info, and the activity
        // name is the package plus ".Main".
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    private Intent nextStarted()
    {
        // Takes the next started intent from the shadow queue, or null when nothing was started.
        return shadowOf(ctx).getNextStartedActivity();
    }

    private static WebPages page(Activity holder)
    {
        // The page shown in an activity that holds its WebView under my_webview.
        return WebPages.of((WebView) holder.findViewById(R.id.my_webview));
    }

    private void openMarkets(MainFragmentActivity main)
    {
        ListView rates = (ListView) main.findViewById(R.id.main_rates_list);
        ListAdapter adapter = rates.getAdapter();
        // The last row of the rates list is the add-markets button.
        Button add = (Button) adapter.getView(adapter.getCount() - 1, null, rates);
        assertEquals(main.getString(R.string.add_markets_title), add.getText().toString());
        add.performClick();
        app.idleFor(200);
        // A first-use onboarding dialog may cover the markets page; it is dismissed only when it
        // shows and has its button.
        Dialog onboarding = ShadowDialog.getLatestDialog();
        if (onboarding != null && onboarding.isShowing() && onboarding.findViewById(R.id.got_it_button) != null) {
            onboarding.findViewById(R.id.got_it_button).performClick();
        }
        // Child 3 of the main flipper is the markets page.
        assertEquals(3, ((MyViewFlipper) main.findViewById(R.id.main_flipper)).getDisplayedChild());
    }

    private static ListView markets(MainFragmentActivity main)
    {
        return (ListView) main.findViewById(R.id.markets_list);
    }

    private static List<View> rows(MainFragmentActivity main)
    {
        // A new view is built for every adapter item, off-screen ones too; each call builds new
        // views, so callers fetch rows again after any change.
        ListView list = markets(main);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static List<String> rowNames(MainFragmentActivity main)
    {
        List<String> names = new ArrayList<>();
        for (View row : rows(main)) {
            names.add(((TextView) row.findViewById(R.id.instrument_name)).getText().toString());
        }
        return names;
    }

    private static View row(MainFragmentActivity main, String name)
    {
        for (View row : rows(main)) {
            if (((TextView) row.findViewById(R.id.instrument_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        // A missing row fails with the names that were present.
        throw new AssertionError("no row " + name + " in " + rowNames(main));
    }

    private static View boxView(MainFragmentActivity main, String name)
    {
        return row(main, name).findViewById(R.id.instrumentEnabled);
    }

    private static android.widget.CheckBox box(MainFragmentActivity main, String name)
    {
        return (android.widget.CheckBox) boxView(main, name);
    }

    /** Touches a market's check box and waits until the server has answered. */
    private void toggle(MainFragmentActivity main, String name)
    {
        // Waits up to 10 seconds until the box has flipped and the row's progress view is gone
        // again, that is, until the server has answered.
        boolean was = box(main, name).isChecked();
        touch(boxView(main, name));
        assertTrue(app.waitFor(() -> box(main, name).isChecked() != was && row(main, name).findViewById(R.id.progrees).getVisibility() == View.GONE,
                10000));
    }

    private static String title(MainFragmentActivity main)
    {
        return ((TextView) main.findViewById(R.id.markets_title)).getText().toString();
    }

    private static void touch(View v)
    {
        // Only a down event at (1, 1) is sent, with no matching up, so this reaches views that act
        // on touch down rather than on click.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private void clickPreference(PreferenceActivity settings, String key)
    {
        // The preference is found by key in the adapter, clicked as a list item, then given 200 ms
        // to apply.
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof android.preference.Preference && key.equals(((android.preference.Preference) item).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                app.idleFor(200);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    private String serverWatchlist()
    {
        try {
            // A GET with the raw access token as the Authorization header returns the watchlist
            // JSON as text.
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/api/v1/watchlists/").openConnection();
            c.setRequestProperty("Authorization", ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken());
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private void request(String path, String json)
    {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
            // Setting output turns the request into a POST.
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A cashier token for the account, or null when the password is refused. */
    private String token(String user, String password)
    {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/cashier/token").openConnection();
            c.setDoOutput(true);
            // The same credentials body as a cashier token request.
            c.getOutputStream().write(("{\"Username\":\"" + user + "\",\"Password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
            // Any status other than 200 gives null instead of an exception, because
            // getResponseCode does not throw on error statuses.
            return c.getResponseCode() == 200 ? new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Success values as they are, errors as the string "error". */
    @SuppressWarnings("unchecked")
    private static <T> IVolleyRequestCallBack<T> callback(AtomicReference<T> result)
    {
        return new IVolleyRequestCallBack<T>()
            {
                @Override
                public void onResponse(T response)
                {
                    result.set(response);
                }

                @Override
                public void onError()
                {
                    // The cast is unchecked under erasure, hence the suppression.
                    result.set((T) "error");
                }
            };
    }

    private static INetworkResponse.NetworkRequestListner listener(AtomicReference<Object> result)
    {
        return new INetworkResponse.NetworkRequestListner()
            {
                @Override
                public void onRequestDidFinishSuccess(Object response)
                {
                    // Success and error go into the same holder; callers cast to SearchResults or
                    // VolleyError.
                    result.set(response);
                }

                @Override
                public void onRequestDidFinishError(VolleyError response)
                {
                    result.set(response);
                }
            };
    }
}
