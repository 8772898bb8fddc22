/*
 * Runs a Facebook session in this activity and finishes with a result for its caller. Every
 * session change goes through onSessionStateChange. Once the session is open, it first asks for
 * publish permission if the caller wanted it. It then requests the user's profile once and
 * finishes with it. A closed session finishes with the error code.
 */
package com.quasavik.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.Arrays;

/**
 * Logs in with Facebook (read permission email; with "facebook_sign_up_with_premmisions" also
 * publish_actions) and returns the user's details: RESULT_OK with userUID, userName, userMail and
 * SocailNetworkToken, or -99 when the log in or the profile request fails.
 */
public class FacebookLoginActivity extends Activity {

    /**
     * Set as the result code on every failure path, with no data intent.
     */
    private static final int RESULT_FACEBOOK_ERROR = -99;
    private boolean isWithPublishPermissions = false;
    /**
     * Set before the profile request so later open-state callbacks do not start a second one.
     */
    private boolean isUserRequested = false;
    /**
     * Marks that publish permission was already asked for, so an open-state callback that still
     * lacks it ends with the error instead of asking again.
     */
    private boolean isPublishRequested = false;

    private Session.StatusCallback mCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isWithPublishPermissions = getIntent().getBooleanExtra("facebook_sign_up_with_premmisions", false);
        // With allowLoginUI true the SDK may show its login screen, and mCallback receives each
        // state change, including the first open.
        Session.openActiveSession(this, true, Arrays.asList("email"), mCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session session = Session.getActiveSession();
        // The Facebook login and permission screens answer through this activity's result, which
        // the session needs to move to its next state.
        if (session != null)
            session.onActivityResult(this, requestCode, resultCode, data);
    }

    private void onSessionStateChange(final Session session, SessionState state, Exception exception) {
        // Once finish() has been called, later callbacks could only overwrite the result, so they
        // are ignored.
        if (isFinishing())
            return;

        if (session.isOpened()) {
            // Publish permission is asked once the session is open; the grant comes back here
            if (isWithPublishPermissions && !session.getPermissions().contains("publish_actions")) {
                if (isPublishRequested) {
                    setResult(RESULT_FACEBOOK_ERROR);
                    finish();
                    return;
                }
                isPublishRequested = true;
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(this, Arrays.asList("publish_actions")));
                return;
            }
            if (!isUserRequested) {
                isUserRequested = true;
                Request.newMeRequest(session, new Request.GraphUserCallback() {
                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        if (user != null) {
                            Intent result = new Intent();
                            result.putExtra("userUID", user.getId());
                            result.putExtra("userName", user.getName());
                            // The email is read as a plain profile property and is null when the
                            // profile carries none.
                            result.putExtra("userMail", (String) user.getProperty("email"));
                            result.putExtra("SocailNetworkToken", session.getAccessToken());
                            setResult(RESULT_OK, result);
                        } else {
                            setResult(RESULT_FACEBOOK_ERROR);
                        }
                        finish();
                    }
                }).executeAsync();
            }
        } else if (state.isClosed()) {
            setResult(RESULT_FACEBOOK_ERROR);
            finish();
        }
    }
}
