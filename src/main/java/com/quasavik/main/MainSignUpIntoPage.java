/*
 * Hosts the sign-up entry screen and sends the user down one of several registration paths: a
 * native form (FinalSignUpPage), a Facebook login activity, Google+ sign-in (open-book mode only),
 * or a web registration page when the launching intent lacks a non-zero FunnelFromID. Each path
 * runs as a child activity started with startActivityForResult, and onActivityResult dispatches on
 * the request code, passing the final extras back to the caller with RESULT_OK and finishing. For
 * Google+, onConnected builds a Bundle of profile data; when the profile has several e-mail
 * addresses, a picker dialog defers the hand-off to onItemSelected. The IsActivityDestroyed flag
 * is set once state is saved or the activity is destroyed and cleared on resume, and several
 * methods check it before showing dialogs or launching the next page.
 */
package com.quasavik.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;
import com.quasavik.commons.ReferrerInfo;
import com.quasavik.commons.SocialUser;
import com.quasavik.enums.SignupProviders;
import com.quasavik.helpers.LanguageHelper;
import com.quasavik.helpers.MomentUtil;
import com.quasavik.helpers.SignUpGoogleAnalyticsHelper;
import com.quasavik.utils.AccountsListDialogFragment;
import com.quasavik.utils.AlertDialogFragment;
import com.quasavik.utils.LoadingDialogFragment;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for alert-dialog buttons, view clicks, PlusClient connection callbacks
 * and the e-mail picker, so all of those callbacks land in the methods below.
 */
public class MainSignUpIntoPage extends FragmentActivity implements AlertDialogFragment.SignupAlertsControler, View.OnClickListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, AccountsListDialogFragment.DataPicker<String> {

    private static final String PROGRESS_DIALOG_TAG = "ProgressDialogFragment";
    /**
     * Set by showAlertDialog to record whether the last show call succeeded (true) or fell back to
     * a toast (false).
     */
    private boolean isAlertDialogShowing = false;
    private LoadingDialogFragment mProgressDialog;
    /**
     * Guards against launching the Facebook activity twice. It is set before the launch and
     * cleared when its result arrives or when the connectivity check fails.
     */
    private boolean isRedirectingToFacebook = false;
    private AlertDialogFragment mAlertDialog;
    /**
     * True when the launching intent carries the openBook extra. Every child sign-up page is then
     * started with "openBook" set to true as well.
     */
    private boolean isOpenBook = false;
    private SignupProviders mProvider = null;
    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;
    /**
     * Dialog ids and request codes are separate number spaces, so this value and
     * REQUEST_CODE_SIGN_IN can both be 1 without clashing.
     */
    private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 1;
    private static final int REQUEST_CODE_SIGN_IN = 1;
    private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
    private static final int REQUEST_CODE_FACEBOOK_LOGIN = 3;
    /**
     * Request code used for FinalSignUpPage by the manual, Facebook and Google paths alike, so all
     * finished registrations meet in the same onActivityResult branch.
     */
    private static final int REGISTERATION_ACTION = 0;
    private static final String TAG = "MobileSignup";

    private static final String PICKER_DIALOG = "Picker_dialog";
    private static final String ALERT_DIALOG = "alertDialog";
    /**
     * Built only in open-book mode and null otherwise. The methods that use it without a null
     * check are reached only through the Google sign-in button.
     */
    private PlusClient mPlusClient;
    /**
     * Last failed connection result, stored by onConnectionFailed.
     */
    private ConnectionResult mConnectionResult;
    /**
     * Created only in open-book mode. Whether it is showing marks that the user has started a
     * Google sign-in, and onConnectionFailed uses that to decide whether to start a resolution.
     */
    private ProgressDialog mConnectionProgressDialog;
    /**
     * Created on the first onConnected and then reused, collecting the extras handed to
     * FinalSignUpPage by onConnected or, after the picker, by onItemSelected.
     */
    private Bundle mGooglePlusData;
    private Button mSignInButton;
    /**
     * True between onSaveInstanceState/onDestroy and the next onResume. While it is true, fragment
     * dialogs and follow-up pages are not started.
     */
    private boolean IsActivityDestroyed = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IsActivityDestroyed = false;
        super.onCreate(savedInstanceState);

        Intent mIntent = getIntent();
        Bundle extras = mIntent.getExtras();

        // Runs before either layout is inflated.
        LanguageHelper.setLanguage(this);

        //Open-book mode uses its own layout and Google+ sign-in
        if (extras != null && extras.getBoolean("openBook")) {
            isOpenBook = true;
            setContentView(R.layout.openbook_intro_page);
            mGaInstance = GoogleAnalytics.getInstance(this);
            // The tracker exists only in open-book mode. Elsewhere mGaTracker stays null and is
            // passed to the analytics helper in that state.
            mGaTracker = mGaInstance.getTracker("UA-2056847-55");

            // This activity is registered as both connection and failure listener, so onConnected,
            // onDisconnected and onConnectionFailed below receive the client's callbacks.
            mPlusClient = new PlusClient.Builder(this, this, this)
                    .setActions(MomentUtil.ACTIONS)
                    .build();

            // Created here but shown only when the Google button is clicked.
            mConnectionProgressDialog = new ProgressDialog(this);
            mConnectionProgressDialog.setMessage(getString(R.string.singing_in));
            mSignInButton = (Button) findViewById(R.id.google_signup);
            mSignInButton.setOnClickListener(this);


        } else
            setContentView(R.layout.intro_page);

        //If there is not enough extras to make a correct register send to webRegister
        if (checkExtras(extras)) {

            String ref = null;
            // checkExtras has already guaranteed the key exists with a non-zero value.
            Integer funnelID = extras.getInt("FunnelFromID");

            // Referrer is optional and stays null when absent.
            if (extras.containsKey("Referrer"))
                ref = extras.getString("Referrer");

            ReferrerInfo referrerInfo = new ReferrerInfo(ref,
                    funnelID);
            SocialUser socialUser = new SocialUser();
        } else {
            goToWebRegister();

        }


    }



    /**
     * The progress dialog is dismissed only when the activity is not finishing. A connected client
     * forgets its default account and disconnects, so a later connect starts from scratch.
     */
    @Override
    protected void onStop() {

        if (mConnectionProgressDialog != null && mConnectionProgressDialog.isShowing()) {
            if (!this.isFinishing())
                mConnectionProgressDialog.dismiss();
        }
        if ((mPlusClient != null) && (mPlusClient.isConnected())) {
            mPlusClient.clearDefaultAccount();
            mPlusClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Returns true only when FunnelFromID is present and non-zero. A null bundle throws inside the
     * try and is caught, so it yields false. For example, extras null or FunnelFromID 0 both give
     * false, and onCreate then redirects to web registration.
     */
    private boolean checkExtras(Bundle extras) {
        boolean result = false;
        try {
            if (extras.containsKey("FunnelFromID") && extras.getInt("FunnelFromID") != 0)
                result = true;

        } catch (Exception ex) {

        }

        return result;
    }

    /**
     * Shows a loading dialog, then after 5000 ms launches WebRegister with request code 4. Its
     * outcome is handled by the requestCode == 4 branch of onActivityResult.
     */
    public void goToWebRegister() {
        onPostResume();
        SignUpGoogleAnalyticsHelper.sendView("redirectToWebView", mGaTracker);
        showLoadingWidget(getString(R.string.redirectToWebRegister_title), getString(R.string.redirectToWebRegister_message));

        Timer timer = new Timer();
        TimerTask redirectTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not on the main thread.
                hideLoadingWidget();
                Intent i = new Intent(MainSignUpIntoPage.this, com.quasavik.main.WebRegister.class);
                startActivityForResult(i, 4);
            }
        };
        timer.schedule(redirectTask, 5000);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Once state is saved, fragment transactions can no longer be committed without an
        // IllegalStateException. Setting the flag here makes the dialog and launch code hold back
        // until onResume clears it.
        IsActivityDestroyed = true;
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        IsActivityDestroyed = true;
        super.onDestroy();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        onPostResume();
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook login results arrive in this branch. Resetting isRedirectingToFacebook lets the
        // button work again.
        if (requestCode == REQUEST_CODE_FACEBOOK_LOGIN) {
            // Clears the loading dialog that facebookSignup opened before starting the login
            // activity.
            hideLoadingWidget();
            isRedirectingToFacebook = false;
            if (resultCode == RESULT_OK) {

                SignUpGoogleAnalyticsHelper.sendView("registerFacebook_OK", mGaTracker);

                // The login activity's extras are forwarded unchanged to FinalSignUpPage. If it
                // returns OK without extras, nothing further happens.
                Bundle userInfo = data.getExtras();
                if (userInfo != null) {

                    Intent i = new Intent(this, FinalSignUpPage.class);
                    i.putExtras(userInfo);
                    if (isOpenBook)
                        i.putExtra("openBook", true);

                    startActivityForResult(i, REGISTERATION_ACTION);
                }

            } else if (resultCode == -99) {
                // Result code -99 from the Facebook activity only produces a general error toast.
                Toast.makeText(getApplicationContext(), getString(R.string.error_general), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REGISTERATION_ACTION && resultCode == RESULT_OK && data.getExtras() != null) {
            // Registration finished with extras. The analytics event is chosen from the social
            // network recorded in SocialUser, then the extras are returned to this activity's
            // caller.
            String signUPMethod = SocialUser.getSocialNetwork();
            if (signUPMethod == "Facebook") {
                SignUpGoogleAnalyticsHelper.sendView("registerFacebook_DONE", mGaTracker);
            } else {
                SignUpGoogleAnalyticsHelper.sendView("nativeRegister_DONE", mGaTracker);
            }
            Intent intent = new Intent();
            intent.putExtras(data.getExtras());
            this.setResult(RESULT_OK, intent);
            this.finish();

        } else if (requestCode == 4) {
            // Request code 4 is the WebRegister launch from goToWebRegister. OK with both UserName
            // and Password forwards them. Cancel forwards empty strings. Any other outcome, such
            // as OK without credentials, leaves this screen open.
            if (resultCode == RESULT_OK && data != null && data.hasExtra("UserName") && data.hasExtra("Password")) {
                String UN = data.getStringExtra("UserName");
                String PS = data.getStringExtra("Password");
                deliverResults(UN, PS);
            } else if (resultCode == RESULT_CANCELED) {
                deliverResults("", "");
            }

        } else if (requestCode == REQUEST_CODE_SIGN_IN
                || requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) {
            // Reached for REQUEST_CODE_SIGN_IN, after a resolution started in onConnectionFailed,
            // and after the Play Services error dialog. On OK it connects again. Otherwise the
            // sign-in progress dialog is closed.
            if (resultCode == RESULT_OK && !mPlusClient.isConnected()
                    && !mPlusClient.isConnecting()) {
                // This time, connect should succeed.
                mPlusClient.connect();
            } else {
                if (mConnectionProgressDialog != null && mConnectionProgressDialog.isShowing())
                    mConnectionProgressDialog.dismiss();
            }
        }

        // Checked after the branches above for any request code, so a child returning 921 always
        // closes this screen.
        if (resultCode == 921) {
            this.finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        IsActivityDestroyed = false;
    }

    /**
     * Dialog for the legacy showDialog mechanism. A recoverable Play Services error gets the
     * library's own dialog, whose result returns under REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES.
     * Other errors get a plain cancelable message.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_GET_GOOGLE_PLAY_SERVICES:
                int errorCode = GooglePlayServicesUtil
                        .isGooglePlayServicesAvailable(this);
                if (errorCode != ConnectionResult.SUCCESS) {
                    if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                        return GooglePlayServicesUtil.getErrorDialog(errorCode, this, REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
                    } else {
                        return new AlertDialog.Builder(this)
                                .setMessage(getString(R.string.sign_in_with_google_not_available))
                                .setCancelable(true)
                                .create();
                    }
                }

                // google play services available. This should never happen as
                // this method is only called when google play services are not available.
                return null;

            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * Always returns RESULT_OK, including the cancel case where both strings are empty, so the
     * caller has to tell the two apart by the values.
     */
    private void deliverResults(String UN, String PS) {
        hideLoadingWidget();

        Intent intent = new Intent();
        intent.putExtra("UserName", UN);
        intent.putExtra("Password", PS);

        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Short form with no FAQ data, open-book flag or button text.
     */
    private AlertDialogFragment showAlertDialog(String title, String message, boolean exitActivity) {
        return showAlertDialog(title, message, null, false, null, exitActivity);
    }

    /**
     * Returns null without showing anything while IsActivityDestroyed is set. If a dialog is
     * already registered under ALERT_DIALOG, that instance is shown again and the new title and
     * message are not applied. The dialog is retained across configuration changes and cannot be
     * cancelled, so the user must use its buttons.
     */
    private AlertDialogFragment showAlertDialog(String title, String message, String faqData, boolean openBook, String buttonText, boolean exitActivity) {
        AlertDialogFragment alert = null;

        if (!IsActivityDestroyed) {
            onPostResume();
            FragmentManager fm = getSupportFragmentManager();

            alert = (AlertDialogFragment) fm.findFragmentByTag(ALERT_DIALOG);

            if (alert == null) {
                alert = AlertDialogFragment.newInstance(title, message, openBook, faqData, buttonText, exitActivity, false);
                alert.setRetainInstance(true);
                alert.setCancelable(false);

            }
            try {
                alert.show(fm, ALERT_DIALOG);
                isAlertDialogShowing = true;
            } catch (Exception ex) {
                // When the fragment cannot be shown, the message still reaches the user as a
                // toast.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                isAlertDialogShowing = false;
            }
        }

        return alert;
    }

    /**
     * Opens the registration form with no provider data, only the open-book flag. The outcome
     * returns through REGISTERATION_ACTION.
     */
    public void manualSignup(View v) {
        SignUpGoogleAnalyticsHelper.sendView("nativeRegister_CLICK", mGaTracker);

        Intent i = new Intent(this, FinalSignUpPage.class);
        if (isOpenBook)
            i.putExtra("openBook", true);

        startActivityForResult(i, REGISTERATION_ACTION);


    }

    /**
     * Ignored while a Facebook launch is pending or the activity is flagged. Without a network the
     * flag is reset immediately so the button stays usable, and a no-connection alert is stored in
     * mAlertDialog for onNegativeClick.
     */
    public void facebookSignup(View v) {

        if (!isRedirectingToFacebook && IsActivityDestroyed == false) {
            isRedirectingToFacebook = true;

            if (isConnected()) {
                showLoadingWidget(getString(R.string.loggingToFacebook), getString(R.string.loadinWidget_text));
                SignUpGoogleAnalyticsHelper.sendView("registerFacebook_CLICK", mGaTracker);

                Intent facebookLoginActivity = new Intent(this, FacebookLoginActivity.class);
                // CLEAR_TOP reuses an existing FacebookLoginActivity instance in the task instead
                // of stacking a second one.
                facebookLoginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (isOpenBook)
                    facebookLoginActivity.putExtra("openBook", true);

                startActivityForResult(facebookLoginActivity, REQUEST_CODE_FACEBOOK_LOGIN);
            } else {
                isRedirectingToFacebook = false;
                mAlertDialog = showAlertDialog(getString(R.string.noConnectionTitle), getString(R.string.noConnectionMessage), false);
            }
        }
    }

    /**
     * Uses the Facebook login texts as the default title and message.
     */
    private void showLoadingWidget() {
        showLoadingWidget(getString(R.string.loggingToFacebook), getString(R.string.loadinWidget_text));
    }

    private void hideLoadingWidget() {

        // Does nothing unless the current loading fragment is both added and visible, so it can be
        // called when nothing is shown.
        if (mProgressDialog != null && mProgressDialog.isVisible() && mProgressDialog.isAdded()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Each call creates a new fragment. mProgressDialog holds only the newest one, which is the
     * only one hideLoadingWidget dismisses.
     */
    private void showLoadingWidget(String title, String message) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        mProgressDialog = LoadingDialogFragment.newInstance(title, message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show(ft, PROGRESS_DIALOG_TAG);
    }

    /**
     * True only when there is an active network that is both connected and available.
     * getActiveNetworkInfo returns null when no default network exists, which gives false.
     */
    private boolean isConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = conMgr.getActiveNetworkInfo();
        if (i == null)
            return false;
        if (!i.isConnected())
            return false;
        if (!i.isAvailable())
            return false;
        return true;
    }

    @Override
    public void onPositiveClick(boolean exitActivty) {
    }

    @Override
    public void onNegativeClick() {
        // Dismisses only the alert stored by facebookSignup, and only while it is on screen.
        if (mAlertDialog != null && mAlertDialog.isAdded() && mAlertDialog.isVisible()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A resolution is started only while the progress dialog is showing, that is, after the
        // user pressed the Google button. Its result comes back as REQUEST_CODE_SIGN_IN. If the
        // intent cannot be sent, the client simply connects again.
        if (mConnectionProgressDialog.isShowing()) {

            if (result.hasResolution()) {
                try {
                    result.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
                } catch (IntentSender.SendIntentException e) {
                    // Try connecting again.
                    mPlusClient.connect();
                }
            }
        }
        // Stored whether or not a resolution was attempted.
        mConnectionResult = result;
    }

    @Override
    public void onConnected(Bundle connectionHint) {


        if (mGooglePlusData == null) {
            mGooglePlusData = new Bundle();
        }
        // Nothing is shown or launched if the activity is finishing or flagged. The bundle is
        // still created.
        if (!this.isFinishing() && !IsActivityDestroyed) {
            if (mConnectionProgressDialog != null && mConnectionProgressDialog.isShowing()) {

                mConnectionProgressDialog.dismiss();
            }

            mGooglePlusData.putInt("ProviderIndex", SignupProviders.google.index());

            // A null person leaves the user on this page with no follow-up launch.
            Person person = mPlusClient.getCurrentPerson();
            boolean waitForUserToChoose = false;
            if (person != null) {
                SignUpGoogleAnalyticsHelper.sendView("registerGoogle_DONE", mGaTracker);

                mGooglePlusData.putString("GooglePlusID", person.getId());
                // Name choice: given plus family name, else display name, else account name. For
                // example, given "Sam" and family "Reed" give display name "Sam" and userName
                // "SamReed", with no separator.
                if (person.getName() != null && !TextUtils.isEmpty(person.getName().getGivenName())) {
                    Person.Name name = person.getName();

                    if (!TextUtils.isEmpty(name.getFamilyName())) {
                        mGooglePlusData.putString("userDisplayName", name.getGivenName());
                        mGooglePlusData.putString("userName", name.getGivenName() + name.getFamilyName());
                    } else {
                        mGooglePlusData.putString("userDisplayName", name.getGivenName());
                        mGooglePlusData.putString("userName", name.getGivenName());
                    }
                } else if (!TextUtils.isEmpty(person.getDisplayName())) {
                    mGooglePlusData.putString("userDisplayName", person.getDisplayName());
                    mGooglePlusData.putString("userName", person.getDisplayName());
                } else if (!TextUtils.isEmpty(mPlusClient.getAccountName())) {
                    // Only the part before the first '@' is kept, so an account name like
                    // user@domain becomes user.
                    String displayName = mPlusClient.getAccountName();

                    if (displayName.contains("@"))
                        displayName = displayName.substring(0, displayName.indexOf("@"));

                    mGooglePlusData.putString("userName", displayName);
                    mGooglePlusData.putString("userDisplayName", displayName);
                }


                // When the image URL has a query string, it is cut at '?' and "?sz=100" is
                // appended, for example ".../photo.jpg?sz=50" becomes ".../photo.jpg?sz=100". A
                // URL without '?' is kept unchanged.
                if (person.getImage() != null && !TextUtils.isEmpty(person.getImage().getUrl())) {
                    String googlePlusPropfileURL = person.getImage().getUrl();
                    if (googlePlusPropfileURL.contains("?")) {
                        googlePlusPropfileURL = googlePlusPropfileURL.substring(0, googlePlusPropfileURL.indexOf("?"));
                        googlePlusPropfileURL = googlePlusPropfileURL + "?sz=100";
                    }

                    mGooglePlusData.putString("GooglePlusProfilePhoto", googlePlusPropfileURL);

                }


                if (person.getEmails() != null && person.getEmails().size() > 0) {
                    // With several addresses, a picker is shown and the launch is deferred to
                    // onItemSelected. An already registered picker fragment is reused. If show
                    // throws, the page opens anyway, without a userMail entry.
                    if (person.getEmails().size() > 1) {
                        // Several addresses: let the user pick one
                        AccountsListDialogFragment newFragment;

                        newFragment = (AccountsListDialogFragment) getSupportFragmentManager()
                                .findFragmentByTag(PICKER_DIALOG);

                        if (newFragment == null) {
                            String[] emails = new String[person.getEmails().size()];
                            for (int i = 0; i < person.getEmails().size(); i++)
                                emails[i] = person.getEmails().get(i).getValue();
                            newFragment = AccountsListDialogFragment
                                    .newInstance(emails);

                            newFragment.setRetainInstance(true);
                            newFragment.setCancelable(false);
                        }
                        try {
                            waitForUserToChoose = true;
                            newFragment.show(getSupportFragmentManager(), PICKER_DIALOG);
                        } catch (Exception ex) {
                            waitForUserToChoose = false;
                            ex.printStackTrace();
                        }
                    } else
                        mGooglePlusData.putString("userMail", person.getEmails().get(0).getValue());
                } else {

                    // The profile exposed no e-mails, so the signed-in account name is used as the
                    // mail.
                    mGooglePlusData.putString("userMail", mPlusClient.getAccountName());
                }

                // Launches the form only when no picker is pending. Otherwise onItemSelected
                // launches it after the choice.
                if (!waitForUserToChoose) {
                    Intent i = new Intent(this, FinalSignUpPage.class);
                    i.putExtras(mGooglePlusData);
                    if (isOpenBook)
                        i.putExtra("openBook", true);
                    startActivityForResult(i, REGISTERATION_ACTION);
                }
            }
        }


    }

    @Override
    public void onDisconnected() {
        // Closes the sign-in progress dialog on disconnect unless the activity is flagged as
        // destroyed.
        if (mConnectionProgressDialog != null && mConnectionProgressDialog.isShowing()) {
            if (!IsActivityDestroyed)
                mConnectionProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.google_signup) {
            // Play Services availability is checked on each click. When it is unavailable, the
            // dialog from onCreateDialog is shown instead of connecting.
            int errorCode = GooglePlayServicesUtil
                    .isGooglePlayServicesAvailable(this);
            if (errorCode != ConnectionResult.SUCCESS) {
                showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
            } else {
                mConnectionResult = null;
                if (mConnectionResult == null) {
                    // Showing this dialog before connect is what lets onConnectionFailed start a
                    // resolution for this attempt.
                    mConnectionProgressDialog.show();
                    SignUpGoogleAnalyticsHelper.sendView("registerGoogle_CLICK", mGaTracker);
                    mPlusClient.connect();
                } else {
                    try {
                        mConnectionResult.startResolutionForResult(this, REQUEST_CODE_SIGN_IN);
                    } catch (IntentSender.SendIntentException e) {
                        // Try connecting again.
                        mConnectionResult = null;
                        mPlusClient.connect();
                    }
                }
            }

        }

    }

    /**
     * Called by the picker with the chosen address. It completes the bundle started in onConnected
     * and launches the form the same way onConnected would.
     */
    @Override
    public void onItemSelected(String pickedItem) {

        if (mGooglePlusData != null && !IsActivityDestroyed) {

            mGooglePlusData.putString("userMail", pickedItem);

            Intent i = new Intent(this, FinalSignUpPage.class);

            if (isOpenBook)
                i.putExtra("openBook", true);
            i.putExtras(mGooglePlusData);
            startActivityForResult(i, REGISTERATION_ACTION);
        }

    }
}
