/*
 * End-to-end tests of start-up: where a launch lands, moving saved credentials into secure
 * storage, how login succeeds or fails, the side menu, and logging out. Each test drives the app
 * through its own AppDriver, because JUnit builds a new test instance for every test method. The
 * logged-in state lives in the process-wide ETCommonManager.INSTANCE, so logOut runs after every
 * test and resets it. Otherwise a test would start already logged in, and its first launch would
 * skip the Login screen that most of these tests expect.
 */
package com.cynotro.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynotro.mobileclient.Activities.Login;
import com.cynotro.mobileclient.Activities.MainFragmentActivity;
import com.cynotro.mobileclient.Activities.TraderLauncher;
import com.cynotro.mobileclient.CustomUI.MyViewFlipper;
import com.cynotro.mobileclient.Singletons.SecurePreferences;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.tapi.managers.ETCommonManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start's jobs, from TraderLauncher as the app joins them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest
{
    private final AppDriver app = new AppDriver();

    /**
     * Runs after each test even when the test fails. launchGoesToLogin... also calls it partway
     * through, so in that test it runs twice in a row.
     */
    @After
    public void logOut()
    {
        ETCommonManager.INSTANCE.Discconect(null);
        ETCommonManager.INSTANCE.CleanAllData();
    }

    /**
     * The same launch() call lands on different screens depending only on whether ETCommonManager
     * holds a session.
     */
    @Test
    public void launchGoesToLoginAndToTheMainScreenOnceLoggedIn()
    {
        assertTrue(app.launch() instanceof Login);
        assertTrue(app.logIn("trader", "Trade123"));
        assertTrue(app.launch() instanceof MainFragmentActivity);
        // logged out, a launch with the user's name logs in with the password the log in kept
        logOut();
        app.follow();
        // IS_REAL_MODE is given the current AppConfig.isReal, the mode the earlier log in used, so
        // the relogin looks for that mode's saved password.
        app.start(new Intent(RuntimeEnvironment.getApplication(), TraderLauncher.class).putExtra("UN", "trader").putExtra("IS_REAL_MODE", AppConfig.isReal));
        // The 30 s limit covers the whole relogin round trip through TraderLauncher.
        assertTrue(app.waitForActivity(MainFragmentActivity.class, 30000));
    }

    @Test
    public void savedCredentialsMoveIntoSecurePreferencesOnce()
    {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = ctx.getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the values are on disk before launch() reads them.
        prefs.edit().putString("REAL_USERNAME", "trader").putString("REAL_PASSWORD", "Trade123").putInt("LastKnownCid", 21001).commit();
        app.launch();
        SecurePreferences secure = SecurePreferences.getInstance(ctx);
        assertEquals("Trade123", secure.getString("REAL_PASSWORD"));
        // The int 21001 put in the plain prefs is read back from SecurePreferences as the string
        // "21001".
        assertEquals("21001", secure.getString("LastKnownCid"));
        assertFalse(prefs.contains("REAL_PASSWORD"));
        // The user name is still used to fill the login field after the move.
        assertEquals("trader", ((EditText) app.current().findViewById(R.id.login_user_name)).getText().toString());
        // only once: what is saved in the plain prefs later stays there
        prefs.edit().putString("DEMO_USERNAME", "later").commit();
        app.launch();
        // If the move ran again, DEMO_USERNAME would have been taken out of the plain prefs and
        // this read would give null.
        assertEquals("later", prefs.getString("DEMO_USERNAME", null));
    }

    @Test
    public void goodLoginShowsTheWatchlistWithMovingPrices()
    {
        app.launch();
        assertTrue(app.logIn("trader", "Trade123"));
        String first = app.texts().toString();
        assertTrue(first.contains("EUR/USD"));
        // Equal text snapshots mean no price has arrived yet; the test fails if nothing changes
        // within 20 s.
        assertTrue(app.waitFor(() -> !app.texts().toString().equals(first), 20000));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOnLogin()
    {
        app.launch();
        assertFalse(app.logIn("trader", "wrong"));
        assertTrue(app.current() instanceof Login);
        // errorText() returns null while the error view is hidden, so this also checks that the
        // message is visible.
        assertEquals(app.current().getString(R.string.login_error_credentials), errorText());
    }

    @Test
    public void anEmptyFieldIsRefused()
    {
        app.launch();
        assertFalse(app.logIn("trader", ""));
        assertEquals(app.current().getString(R.string.login_error_empty_fields), errorText());
        // The session stays empty, so the refused form never logged anyone in.
        assertFalse(ETCommonManager.INSTANCE.IsLoggedIn());
    }

    @Test
    public void menuShowsTheUserAndSwitchesPages()
    {
        app.launch();
        app.logIn("trader", "Trade123");
        MainFragmentActivity main = (MainFragmentActivity) app.current();
        main.showMenu();
        // Lets the main looper run so the opened menu is laid out before its views are read.
        app.idleFor(500);
        assertEquals("trader", ((TextView) main.findViewById(R.id.menuUserName)).getText().toString());
        // a strip of the main screen stays in sight beside the open menu
        int[] at = new int[2];
        main.findViewById(R.id.main_menu_button).getLocationOnScreen(at);
        assertTrue(at[0] < main.getSlidingMenu().getWidth());
        // Row 1 of the navigation list maps to flipper child 1 and to the open trades title.
        pressMenuItem(main, 1);
        assertEquals(1, ((MyViewFlipper) main.findViewById(R.id.main_flipper)).getDisplayedChild());
        assertEquals(main.getString(R.string.navigation_open_trades), ((TextView) main.findViewById(R.id.main_title)).getText().toString());
    }

    @Test
    public void logOutReturnsToLogin()
    {
        app.launch();
        app.logIn("trader", "Trade123");
        // Row 10 of the navigation list is the log-out entry.
        pressMenuItem((MainFragmentActivity) app.current(), 10);
        assertTrue(app.waitForActivity(Login.class, 10000));
        app.idleFor(500);
        assertFalse(ETCommonManager.INSTANCE.IsLoggedIn());
        // no relogin: the reconnecting dialog is never asked for
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().noneMatch(i -> i.getBooleanExtra("Show", false)));
    }

    private String errorText()
    {
        TextView error = (TextView) app.current().findViewById(R.id.login_error);
        // A hidden view gives null rather than its text, so old text left in a hidden view never
        // matches.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    /** Presses the menu row at the given position of the navigation list. */
    private void pressMenuItem(MainFragmentActivity main, int position)
    {
        // The adapter is asked for a new row view instead of a child of the list, so a row
        // scrolled out of sight can still be pressed. This only works because the click handler
        // sits on navigation_item of each view the adapter builds.
        ListView list = (ListView) main.findViewById(R.id.navigationList);
        list.getAdapter().getView(position, null, list).findViewById(R.id.navigation_item).performClick();
        app.idleFor(200);
    }
}
