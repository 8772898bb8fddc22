/*
 * Tests the sign-up flow end to end under Robolectric, with a ResultDriver moving between screens:
 * Login's sign-up link, the intro page, then the email form or Facebook sign-in. Each test fills
 * fields, clicks, and then waits for the next activity, an error view, a dialog or a toast.
 * Requests go to the server from SeededApp.backend(), so taken names, Facebook links and STS
 * tokens come from real answers. Facebook identity comes from Session.setTestAccount, and logOut
 * clears it and the manager's connection and data after every test. Random names and ids keep
 * repeated runs from colliding on the shared server.
 */
package com.cynotro.mobileclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cynotro.mobileclient.Activities.Login;
import com.cynotro.mobileclient.Activities.MainFragmentActivity;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.managers.ETCommonManager;
import com.facebook.Session;
import com.quasavik.commons.SocialUser;
import com.quasavik.commons.StsTokenObject;
import com.quasavik.main.FinalSignUpPage;
import com.quasavik.main.MainSignUpIntoPage;
import com.quasavik.main.WebRegister;
import com.quasavik.services.GetStsTokenForUser;
import com.quasavik.services.ServiceInvoker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/** Sign-up jobs, from TraderLauncher and Login as the app joins the sign-up library, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest
{
    /**
     * JUnit makes a new test instance per test, so each test gets its own driver and back stack.
     */
    private final ResultDriver app = new ResultDriver();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @After
    public void logOut()
    {
        // Clearing the test account means a test that sets none, such as
        // facebookSignUpWithNoAccountShowsTheError, starts with no Facebook account.
        Session.setTestAccount(null, null, null, null);
        ETCommonManager.INSTANCE.Discconect(null);
        ETCommonManager.INSTANCE.CleanAllData();
    }

    private static String newUserName()
    {
        // Gives "new" plus six digits, so 9 characters, which is inside the 6 to 16 length rule
        // the form enforces.
        return "new" + ThreadLocalRandom.current().nextInt(100000, 1000000);
    }

    /** Login → the sign-up link → the intro page. */
    private MainSignUpIntoPage openSignUp()
    {
        // The launched screen must be Login, because the sign-up link is pressed on it.
        assertTrue(app.launch() instanceof Login);
        app.pressLink(app.current(), R.id.login_signup_link);
        return (MainSignUpIntoPage) app.current();
    }

    private FinalSignUpPage openForm()
    {
        openSignUp();
        // Clicks by the button's visible string rather than an id, and clickText's follow pushes
        // the form that opens.
        app.clickText(ctx.getString(R.string.signup_with_email));
        return (FinalSignUpPage) app.current();
    }

    private static void fill(Activity form, String userName, String password, String email, boolean terms)
    {
        // A null userName leaves the field as it is, so typed or prefilled names survive. The
        // other fields are always overwritten.
        if (userName != null) {
            ((EditText) form.findViewById(R.id.txtUserName)).setText(userName);
        }
        ((EditText) form.findViewById(R.id.txtUserPass)).setText(password);
        ((EditText) form.findViewById(R.id.txtUserEmail)).setText(email);
        ((CheckBox) form.findViewById(R.id.agreeCheckBox)).setChecked(terms);
    }

    private boolean errorShows(Activity form, int errorId, String text)
    {
        TextView error = (TextView) form.findViewById(errorId);
        // Both visibility and exact text must match, so a stale message from an earlier rule does
        // not count. 10000 is the limit passed to waitFor.
        return app.waitFor(() -> error.getVisibility() == View.VISIBLE && error.getText().toString().equals(text), 10000);
    }

    @Test
    public void signUpLinkRegistersANewUserWhoIsThenLoggedIn()
    {
        // Seeded before the sign-up link is pressed, so the intro's intent carries this value as
        // its Referrer extra, as checked below.
        ctx.getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE).edit().putString("referrer", "utm_source=12345&utm_medium=cpc").commit();
        MainSignUpIntoPage intro = openSignUp();
        // A missing extra reads as 0 and fails the check.
        assertEquals(27879, intro.getIntent().getIntExtra("FunnelFromID", 0));
        assertEquals("utm_source=12345&utm_medium=cpc", intro.getIntent().getStringExtra("Referrer"));

        app.clickText(ctx.getString(R.string.signup_with_email));
        Activity form = app.current();
        assertTrue(form instanceof FinalSignUpPage);
        String user = newUserName();
        fill(form, user, "Secret12", user + "@example.org", true);
        // performClick skips clickText's follow, so the main screen is awaited with
        // waitForActivity, allowing 30000 for the server round trip.
        form.findViewById(R.id.cynoTroSignup).performClick();

        assertTrue(app.waitForActivity(MainFragmentActivity.class, 30000));
        // Logging in after registration leaves the new credentials in AppConfig.
        assertEquals(user, AppConfig.mUserName);
        assertEquals("Secret12", AppConfig.mPassword);
    }

    @Test
    public void sitAndPlaySignUpRequestOpensSignUpFromLogin()
    {
        Intent login = new Intent(ctx, Login.class).putExtra("SignUpRequestExtra", true);
        // start runs follow, so the returned activity is already the intro that Login opened for
        // this extra.
        assertTrue(app.start(login) instanceof MainSignUpIntoPage);
    }

    @Test
    public void formRulesShowTheirErrorsOnTheirFields()
    {
        FinalSignUpPage form = openForm();
        fill(form, "abc", "Secret12", "someone@example.org", true);
        form.findViewById(R.id.cynoTroSignup).performClick();
        // "abc" has 3 characters, below the 6..16 range formatted into error_Length.
        assertTrue(errorShows(form, R.id.userNameError, ctx.getString(R.string.error_Length, 6, 16)));
        EditText userName = (EditText) form.findViewById(R.id.txtUserName);
        int red = ctx.getResources().getColor(R.color.myRed);
        // A rejected name turns the field's text myRed.
        assertEquals(red, userName.getCurrentTextColor());

        // Now the name is valid, and "not-an-email" should fail only the email rule.
        fill(form, newUserName(), "Secret12", "not-an-email", true);
        // typing again takes the red off
        assertTrue(userName.getCurrentTextColor() != red);
        form.findViewById(R.id.cynoTroSignup).performClick();
        assertTrue(errorShows(form, R.id.emaildError, ctx.getString(R.string.error_InvalidEmail)));

        // null keeps the valid name just typed, so only the unchecked terms box fails.
        fill(form, null, "Secret12", "someone@example.org", false);
        form.findViewById(R.id.cynoTroSignup).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.termsError).getVisibility());
        // No activity was started, so the form is still current.
        assertTrue(app.current() instanceof FinalSignUpPage);
    }

    @Test
    public void takenUserNameFromTheServerShowsOnTheUserNameField()
    {
        FinalSignUpPage form = openForm();
        // "trader" passes the local rules and is already registered on the server, so only the
        // server's answer can reject it. A fresh email keeps the email from conflicting.
        fill(form, "trader", "Secret12", newUserName() + "@example.org", true);
        form.findViewById(R.id.cynoTroSignup).performClick();
        assertTrue(errorShows(form, R.id.userNameError, "This user name is already taken."));
        assertTrue(app.current() instanceof FinalSignUpPage);
    }

    @Test
    public void facebookSignUpFillsTheFormAndRegistersTheLinkedUser() throws Exception
    {
        // A 10-digit id whose first five digits make the last name unique per run.
        String id = String.valueOf(ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_999_999_999L));
        String last = "Lee" + id.substring(0, 5);
        Session.setTestAccount(id, "Ann " + last, "ann." + id + "@example.org", "fb-token-" + id);
        openSignUp();
        app.clickText(ctx.getString(R.string.signup_with_facebook));
        assertTrue(app.waitForActivity(FinalSignUpPage.class, 10000));
        Activity form = app.current();
        // The form prefills first and last name joined without a space, for example "Ann" +
        // "Lee12345".
        assertEquals("Ann" + last, ((EditText) form.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("ann." + id + "@example.org", ((EditText) form.findViewById(R.id.txtUserEmail)).getText().toString());
        // The greeting uses only the first name.
        assertTrue(app.waitFor(() -> app.texts().contains("Welcome, Ann!"), 10000));

        // null keeps the prefilled name, and that name is the one registered.
        fill(form, null, "Secret12", "ann." + id + "@example.org", true);
        form.findViewById(R.id.cynoTroSignup).performClick();
        assertTrue(app.waitForActivity(MainFragmentActivity.class, 30000));
        assertEquals("Ann" + last, AppConfig.mUserName);
        // the Facebook account is now linked to the new user
        assertTrue(get(DataHolder.getString("SignupSocialNetworksUrl", null) + "Show?networkUserId=" + id + "&network=Facebook")
                .contains("\"Username\":\"Ann" + last + "\""));
    }

    @Test
    public void facebookAccountLinkedToAUserOffersToSignInAsThatUser() throws Exception
    {
        app.launch();
        String id = String.valueOf(ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_999_999_999L));
        // Gets a token for the existing user "leader", used to link this Facebook id to that user
        // before sign-up.
        String sts = new JSONObject(ServiceInvoker.GetUserStsToken("leader", "Leader123")).getString("token");
        SocialUser.setStsToken(sts);
        // 201 means the link was created on the server.
        assertEquals(201, ServiceInvoker.postSocialConnect(DataHolder.getString("SignupSocialConnectUrl", null) + "create", id, "Facebook", "fb-token", sts));

        Session.setTestAccount(id, "Omar Haddad", "omar." + id + "@example.org", "fb-token");
        openSignUp();
        app.clickText(ctx.getString(R.string.signup_with_facebook));
        // Instead of the form, a dialog offers to sign in as the linked user. The positive button
        // accepts.
        assertTrue(app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(app.waitForActivity(Login.class, 10000));
        // Login opens with the linked user's name filled in.
        assertEquals("leader", ((EditText) app.current().findViewById(R.id.login_user_name)).getText().toString());
    }

    @Test
    public void facebookSignUpWithNoAccountShowsTheError()
    {
        openSignUp();
        app.clickText(ctx.getString(R.string.signup_with_facebook));
        // No test account is set, so Facebook sign-in fails with the general error toast and the
        // intro stays current.
        assertTrue(app.waitFor(() -> ctx.getString(R.string.error_general).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(app.current() instanceof MainSignUpIntoPage);
    }

    @Test
    public void emptyRegistrationAnswerOpensTheWebRegisterPage()
    {
        // The live configuration map is changed in place, and the finally block restores it even
        // when an assertion fails, so later tests use the real URL.
        Map<String, String> settings = DataHolder.mConfiguration.getConfigurationDictionary();
        String registration = settings.get("SignupRegistrationUrl");
        // a path the server does not answer: the registration comes back empty
        settings.put("SignupRegistrationUrl", SeededApp.backend().baseUrl() + "/nothing/");
        try {
            FinalSignUpPage form = openForm();
            String user = newUserName();
            fill(form, user, "Secret12", user + "@example.org", true);
            form.findViewById(R.id.cynoTroSignup).performClick();
            assertTrue(app.waitForActivity(WebRegister.class, 15000));
        } finally {
            // Restored before the WebView is checked, because that check needs no change to the
            // setting.
            settings.put("SignupRegistrationUrl", registration);
        }
        WebView page = (WebView) app.current().findViewById(com.quasavik.main.R.id.webview_history);
        // The fallback page is the server's web register path with an AffiliateID query.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(SeededApp.backend().baseUrl() + "/web/register?AffiliateID="));
    }

    @Test
    public void stsTokenIsGivenForAUserAndRefusedForAWrongPassword()
    {
        app.launch();
        // One-element arrays let the anonymous listener store results that the waitFor lambdas
        // read, since captured locals must be effectively final.
        StsTokenObject[] token = new StsTokenObject[1];
        String[] error = new String[1];
        GetStsTokenForUser.GetStsTokenForUserListener listener = new GetStsTokenForUser.GetStsTokenForUserListener()
        {
            @Override
            public void onStsTokenForUserRecived(StsTokenObject t)
            {
                token[0] = t;
            }

            @Override
            public void onStsTokenForUserError(String e)
            {
                error[0] = e;
            }
        };
        // Results come back only through the listener, so the test waits on the arrays.
        new GetStsTokenForUser(listener, "leader", "Leader123").execute();
        assertTrue(app.waitFor(() -> token[0] != null, 10000));
        assertEquals("leader", token[0].getUsername());

        // The same listener is reused, and a wrong password fills error with a message starting
        // "error:".
        new GetStsTokenForUser(listener, "leader", "wrong").execute();
        assertTrue(app.waitFor(() -> error[0] != null, 10000));
        assertTrue(error[0].startsWith("error:"));
    }

    @Test
    public void pinnedLibraryLayoutIdInflatesTheFormWithItsIds()
    {
        // Inflates the library layout with no activity and no parent, to check only its view ids.
        View form = LayoutInflater.from(ctx).inflate(com.quasavik.main.R.layout.new_signup_pag_layout, null);
        assertTrue(form.findViewById(com.quasavik.main.R.id.txtUserName) instanceof EditText);
        assertTrue(form.findViewById(com.quasavik.main.R.id.agreeCheckBox) instanceof CheckBox);
        assertNotNull(form.findViewById(com.quasavik.main.R.id.cynoTroSignup));
        // This id must not exist in the layout.
        assertNull(form.findViewById(com.quasavik.main.R.id.signup_login_withMail));
    }

    private static String get(String url) throws Exception
    {
        // A plain GET. getInputStream throws on an error status, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
