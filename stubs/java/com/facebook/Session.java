// Stand-in for the Facebook SDK 3 session: opens onto the account a test or the start sets with setTestAccount; with none, logging in fails.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    /** The account that sign-in reports; null means none. */
    static final class TestAccount {
        final String userId;
        final String name;
        final String email;
        final String accessToken;

        TestAccount(String userId, String name, String email, String accessToken) {
            this.userId = userId;
            this.name = name;
            this.email = email;
            this.accessToken = accessToken;
        }
    }

    private static TestAccount sTestAccount;
    private static Session sActiveSession;

    /**
     * Sets the signed-in Facebook account for the start or a test; userId null clears it (and closes
     * the active session). While one is set, openActiveSession opens with the asked read
     * permissions, publish permissions are granted when asked, and the /me request returns this
     * user (id, name, email). With none, login fails (CLOSED_LOGIN_FAILED with an exception) and
     * requests get an error response.
     */
    public static void setTestAccount(String userId, String name, String email, String accessToken) {
        Session toClose = null;
        synchronized (Session.class) {
            if (userId == null) {
                sTestAccount = null;
                toClose = sActiveSession;
            } else {
                sTestAccount = new TestAccount(userId, name, email, accessToken);
            }
        }
        if (toClose != null && !toClose.isClosed()) {
            toClose.closeAndClearTokenInformation();
        }
    }

    static synchronized TestAccount testAccount() {
        return sTestAccount;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class NewPermissionsRequest {
        private final Activity mActivity;
        private final List<String> mPermissions;
        private int mRequestCode;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            mActivity = activity;
            mPermissions = permissions == null ? Collections.<String>emptyList() : new ArrayList<String>(permissions);
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
    private final List<String> mPermissions = new ArrayList<String>();
    private SessionState mState;
    private String mAccessToken;

    private Session(SessionState state) {
        mState = state;
    }

    public static synchronized Session getActiveSession() {
        return sActiveSession;
    }

    /** Same as the four-argument form with no extra read permissions. */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        return openActiveSession(activity, allowLoginUI, null, callback);
    }

    /**
     * Makes a new active session. With an account set it is open at once (holding the asked read
     * permissions); without one, or when allowLoginUI is false, it is CLOSED_LOGIN_FAILED. The callback
     * hears the state on the main thread.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> readPermissions,
                                            StatusCallback callback) {
        TestAccount account = testAccount();
        final Session session;
        final Exception failure;
        if (account != null && allowLoginUI) {
            session = new Session(SessionState.OPENED);
            session.mAccessToken = account.accessToken;
            if (readPermissions != null) {
                session.mPermissions.addAll(readPermissions);
            }
            failure = null;
        } else {
            session = new Session(SessionState.CLOSED_LOGIN_FAILED);
            failure = new Exception("Facebook sign-in is not available: no account is set");
        }
        if (callback != null) {
            session.mCallbacks.add(callback);
        }
        synchronized (Session.class) {
            sActiveSession = session;
        }
        session.notifyCallbacks(session.mState, failure);
        return session;
    }

    public boolean isOpened() {
        return mState.isOpened();
    }

    public boolean isClosed() {
        return mState.isClosed();
    }

    public SessionState getState() {
        return mState;
    }

    /** The set account's token while open, else null. */
    public String getAccessToken() {
        return isOpened() ? mAccessToken : null;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(mPermissions));
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(StatusCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * On an open session whose account is still set, grants the permissions (the set account
     * accepts) and reports OPENED_TOKEN_UPDATED; otherwise nothing changes.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (request == null || !isOpened() || testAccount() == null) {
            return;
        }
        for (String permission : request.mPermissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        mState = SessionState.OPENED_TOKEN_UPDATED;
        notifyCallbacks(mState, null);
    }

    /** No login screen is ever started here, so there is no result to take. */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void closeAndClearTokenInformation() {
        mPermissions.clear();
        mAccessToken = null;
        mState = SessionState.CLOSED;
        notifyCallbacks(mState, null);
    }

    private void notifyCallbacks(final SessionState state, final Exception exception) {
        final List<StatusCallback> callbacks = new ArrayList<StatusCallback>(mCallbacks);
        if (callbacks.isEmpty()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : callbacks) {
                    callback.call(Session.this, state, exception);
                }
            }
        });
    }
}
