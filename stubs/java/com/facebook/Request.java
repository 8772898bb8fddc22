// Stand-in for the Facebook SDK 3 Graph request: /me answers with the account set on Session, or an error when none is set; no network.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session mSession;
    private final GraphUserCallback mCallback;

    private Request(Session session, GraphUserCallback callback) {
        mSession = session;
        mCallback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /** The callback runs on the main thread. */
    public void executeAsync() {
        final GraphUser user;
        final Response response;
        Session.TestAccount account = Session.testAccount();
        // Unlike the SDK, no /me call goes over the network: the user is built from the account
        // set on Session, and a closed session or no account gives a CLIENT error.
        if (mSession != null && mSession.isOpened() && account != null) {
            user = GraphObject.Factory.create(GraphUser.class);
            user.setProperty("id", account.userId);
            user.setProperty("name", account.name);
            user.setProperty("email", account.email);
            // Splits at the first space: "X Y Z" gives first_name X and last_name "Y Z"; a
            // one-word name sets no last_name.
            if (account.name != null) {
                String name = account.name.trim();
                int space = name.indexOf(' ');
                user.setProperty("first_name", space < 0 ? name : name.substring(0, space));
                if (space >= 0) {
                    user.setProperty("last_name", name.substring(space + 1).trim());
                }
            }
            response = new Response(user, null);
        } else {
            user = null;
            response = new Response(null, new FacebookRequestError(FacebookRequestError.Category.CLIENT,
                    "Facebook is not available: no signed-in account"));
        }
        if (mCallback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(user, response);
            }
        });
    }
}
