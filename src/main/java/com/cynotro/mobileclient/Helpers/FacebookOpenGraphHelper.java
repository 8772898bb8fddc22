/*
 * Drives a Facebook publish flow for an Activity that is held only weakly. handleAnnounce checks
 * the active Session. With no open session it launches FacebookLoginActivity. Without
 * publish_actions it asks for that permission. Otherwise it starts a GetStsTokenForUser task, and
 * the task's listener callbacks show the result in a dialog. The permission request registers
 * callback on the session, so the flow resumes through onSessionStateChange once the session
 * reports open. The nested graph-object interfaces and handleError shape an Open Graph earn action
 * and turn request errors into dialogs.
 */
package com.cynotro.mobileclient.Helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.cynotro.mobileclient.commons.AppConfig;
import com.facebook.FacebookRequestError;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.quasavik.commons.StsTokenObject;
import com.quasavik.main.FacebookLoginActivity;
import com.quasavik.services.GetStsTokenForUser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the token-task listener so the task started in handleAnnounce reports back to this
 * instance; both token callbacks check the weakly held Activity for null or finishing before
 * showing anything.
 */
public class FacebookOpenGraphHelper
        implements GetStsTokenForUser.GetStsTokenForUserListener {
    /**
     * Supplied by the constructor and used as the context for dialogs, intents and the permission
     * request.
     */
    WeakReference<Activity> mWeakActivity = null;
    /**
     * Request code set on the publish-permission request; the login launch in handleAnnounce uses
     * 2 instead, so the two results reach the Activity under different codes.
     */
    public static final int REAUTH_ACTIVITY_CODE = 100;
    /**
     * The first state change that leaves the session open unregisters this callback and calls
     * handleAnnounce again, which completes the flow after the permission grant.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state,
                         Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };
    /**
     * Opened with ACTION_VIEW when the user taps the button of the AUTHENTICATION_RETRY dialog.
     */
    private static final Uri M_FACEBOOK_URL = Uri
            .parse("http://m.facebook.com");

    /**
     * handleAnnounce uses containsAll, so the session must hold every entry here before the token
     * task runs.
     */
    private static final List<String> PERMISSIONS = Arrays
            .asList("publish_actions");
    private static final String POST_ACTION_PATH = "me/cynotro_openbook:earn";
    /**
     * Rebuilt by init, and holds exactly one InvestListElement after each call.
     */
    private List<InvestListElement> listElements;

    /**
     * Holds the investment URL and amount text for one earn action, and can copy both to and from
     * a Bundle under two fixed keys.
     */
    private class InvestListElement {
        private String investmentChoiceUrl;
        private  String amountChoice;
        private static final String INVESTMENT_KEY = "Investment";
        private static final String INVESTMENT_URL_KEY = "Investment_url";

        /**
         * Both fields start from fixed literal values whatever requestCode is passed.
         */
        public InvestListElement(int requestCode) {
            investmentChoiceUrl = "http://samples.ogp.me/592721297408882";
            amountChoice = "21 % closed position";

        }

        /**
         * Casts the generic action to EarnAction and attaches a new investment graph object whose
         * only set property is the URL; with a null URL the action is left unchanged.
         */
        protected void populateOGAction(OpenGraphAction action) {

            if (investmentChoiceUrl != null) {
                EarnAction earnAction = action.cast(EarnAction.class);
                InvestmentGraphObject investment = GraphObject.Factory
                        .create(InvestmentGraphObject.class);
                investment.setUrl(investmentChoiceUrl);

                earnAction.setinvestment(investment);
            }

        }

        /**
         * Writes both keys only when both values are non-null, so a bundle saved here never holds
         * one key without the other.
         */
        protected void onSaveInstanceState(Bundle bundle) {
            if (amountChoice != null && investmentChoiceUrl != null) {
                bundle.putString(INVESTMENT_KEY, amountChoice);
                bundle.putString(INVESTMENT_URL_KEY, investmentChoiceUrl);
            }
        }

        /**
         * Returns true and overwrites both fields only when the bundle holds both keys; if either
         * is missing, the current values stay and the result is false.
         */
        protected boolean restoreState(Bundle savedState) {
            boolean restoredState = false;
            String earn = savedState.getString(INVESTMENT_KEY);
            String earnUrl = savedState.getString(INVESTMENT_URL_KEY);
            if (earn != null && earnUrl != null) {
                amountChoice = earn;
                investmentChoiceUrl = earnUrl;
                restoredState = true;
            }
            return restoredState;
        }
    }

    public FacebookOpenGraphHelper(WeakReference<Activity> activity) {
        mWeakActivity = activity;
    }

    /**
     * Does nothing unless the session is non-null and opened; any exception from building or
     * sending the request is only logged.
     */
    private void requestPublishPermissions(Session session) {
        // We need to get new permissions, then complete the action when we get
        // called back.
        try {
            if ((session != null) && session.isOpened()) {
                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
                        mWeakActivity.get(), PERMISSIONS)
                        .setRequestCode(REAUTH_ACTIVITY_CODE);
                session.requestNewPublishPermissions(newPermissionsRequest);
            }
        } catch (Exception e) {
            Log.w("OpenGraphHelper", "new permmisions ex=");
            e.printStackTrace();
        }
    }

    private void onSessionStateChange(Session session, SessionState state,
                                      Exception exception) {
        // A null or not-yet-open session is ignored, so the flow waits for a later state change.
        if ((session != null) && session.isOpened()) {
            // If we have a session and it is open, share the item
            session.removeCallback(callback);
            handleAnnounce();
        }
    }

    /**
     * Resets listElements, then branches on session state and permissions. Example: an open
     * session without publish_actions registers callback, requests the permission and returns;
     * once the session holds it, a later call starts the token task.
     */
    public void handleAnnounce() {
        init(null);

        Session session = Session.getActiveSession();

        if ((session != null) && session.isOpened()) {
            try {
                List<String> permissions = session.getPermissions();
                // Any exception while reading permissions is swallowed, and the flow continues to
                // the token task as if the permission were held.
                if (!permissions.containsAll(PERMISSIONS)) {
                    session.addCallback(callback);
                    requestPublishPermissions(session);
                    return;
                }
            } catch (Exception e) {
            }

            // Credentials come from AppConfig; the outcome arrives in onStsTokenForUserRecived or
            // onStsTokenForUserError below.
            GetStsTokenForUser mTokenTask = new GetStsTokenForUser(this, AppConfig.mUserName, AppConfig.mPassword);
			mTokenTask.execute();

        } else {
            // start the login activity
            Intent intent = new Intent(mWeakActivity.get(), FacebookLoginActivity.class);
            // Adds a boolean extra for the login screen; its result returns to the Activity under
            // request code 2.
            intent.putExtra("facebook_sign_up_with_premmisions", true);
            mWeakActivity.get().startActivityForResult(intent, 2);
        }
    }

    /**
     * Each call replaces the list with a new one holding a single fresh element, so any earlier
     * element state is dropped.
     */
    private void init(Bundle savedInstanceState) {
        listElements = new ArrayList<InvestListElement>();
        listElements.add(new InvestListElement(0));
    }

    /**
     * Returns early once the Activity is gone; a response whose graph object carries an id resets
     * listElements through init, and other responses change nothing.
     */
    private void onPostActionResponse(com.facebook.Response response) {
        if (!(mWeakActivity.get() != null)) {
            return;
        }

        PostResponse postResponse = response.getGraphObjectAs(PostResponse.class);
        if (postResponse != null && postResponse.getId() != null) {
            init(null);
        }
    }

    /**
     * Typed view of a post response; only the id is read.
     */
    private interface PostResponse extends GraphObject {
        String getId();
    }

    /**
     * Picks the dialog text and an optional button action by error category; a null error gives a
     * generic message, and a null listener makes the button only close the dialog.
     */
    private void handleError(FacebookRequestError error) {
        DialogInterface.OnClickListener listener = null;
        String dialogBody;

        if (error == null) {
            dialogBody = "General error";
        } else {
            switch (error.getCategory()) {
                case AUTHENTICATION_RETRY:
                    // tell the user what happened by getting the message id,
                    // and
                    // retry the operation later
                    String userAction = (error.shouldNotifyUser()) ? ""
                            : mWeakActivity.get().getString(
                            error.getUserActionMessageId());
                    dialogBody = "error" + userAction;
                    listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    M_FACEBOOK_URL);
                            mWeakActivity.get().startActivity(intent);
                        }
                    };
                    break;

                case AUTHENTICATION_REOPEN_SESSION:
                    // close the session and clear its token
                    dialogBody = "error reopen";
                    listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Session session = Session.getActiveSession();
                            // Guarded so that a missing or already closed session is left alone.
                            if (session != null && !session.isClosed()) {
                                session.closeAndClearTokenInformation();
                            }
                        }
                    };
                    break;

                case PERMISSION:
                    // request the publish permission
                    dialogBody = "error premission";
                    listener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestPublishPermissions(Session.getActiveSession());
                        }
                    };
                    break;

                // Server and throttling errors share one message and get no button action.
                case SERVER:
                case THROTTLING:
                    dialogBody = "Server error";
                    break;

                case BAD_REQUEST:
                    dialogBody = error.getErrorMessage();
                    break;

                case CLIENT:
                case OTHER:
                default:
                    dialogBody = error.getErrorMessage();
                    break;
            }
        }
        // Every branch ends here, and the button keeps the listener chosen above; it is null for
        // the server, throttling, bad-request, client and other cases.
        new AlertDialog.Builder(mWeakActivity.get()).setPositiveButton("text", listener)
                .setTitle("title").setMessage(dialogBody).show();
    }

    /**
     * Typed view of the earn action; populateOGAction sets its investment property.
     */
    private interface EarnAction extends OpenGraphAction {
        public InvestmentGraphObject getinvestment();

        void setinvestment(InvestmentGraphObject eatConsumer);
    }

    /**
     * Typed view of the investment object; populateOGAction sets only its URL.
     */
    private interface InvestmentGraphObject extends GraphObject {
        String getId();

        void setId(String id);

        public String getUrl();

        void setUrl(String url);
    }

    /**
     * The task can finish after the screen is gone, so the dialog is skipped when the Activity was
     * collected or is finishing.
     */
    @Override
    public void onStsTokenForUserError(String error) {
        Activity activity = mWeakActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(
                "error ststoken").setMessage(error).show();
    }

    /**
     * Same guard as the error callback; on success the dialog shows the token's username.
     */
    @Override
    public void onStsTokenForUserRecived(StsTokenObject stsTokenObj) {
        Activity activity = mWeakActivity.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(
                "success ststoken").setMessage(stsTokenObj.getUsername()).show();
    }
}
