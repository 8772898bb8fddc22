// Stand-in for the Google+ sign-in client: connects to the account a test or the start sets with setTestAccount, and fails to connect when none is set.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

public class PlusClient {

    private static String sAccountName;
    private static Person sPerson;

    /**
     * Sets the signed-in Google+ account for the start or a test; accountName null clears it.
     * While one is set, Play Services report SUCCESS and connect() reaches onConnected; otherwise
     * Play Services report SERVICE_MISSING and connect() reaches onConnectionFailed.
     */
    public static synchronized void setTestAccount(String accountName, Person person) {
        sAccountName = accountName;
        sPerson = accountName == null ? null : person;
    }

    public static synchronized boolean hasTestAccount() {
        return sAccountName != null;
    }

    private static synchronized String testAccountName() {
        return sAccountName;
    }

    private static synchronized Person testPerson() {
        return sPerson;
    }

    private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
    private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mConnected;
    private boolean mConnecting;
    private String mAccountName;
    private Person mPerson;

    private PlusClient(Builder builder) {
        mCallbacks = builder.mCallbacks;
        mFailedListener = builder.mFailedListener;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mConnecting;
    }

    /** Reports the result on the main thread, as the real client does. */
    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return; // disconnected meanwhile
                }
                mConnecting = false;
                String accountName = testAccountName();
                if (accountName != null) {
                    mConnected = true;
                    mAccountName = accountName;
                    mPerson = testPerson();
                    if (mCallbacks != null) {
                        mCallbacks.onConnected(null);
                    }
                } else if (mFailedListener != null) {
                    mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
        mConnected = false;
        mAccountName = null;
        mPerson = null;
    }

    /** Nothing is remembered between connections here, so there is no default account to clear. */
    public void clearDefaultAccount() {
    }

    /** The set account's profile while connected, else null. */
    public Person getCurrentPerson() {
        return mConnected ? mPerson : null;
    }

    /** The set account's name while connected, else null. */
    public String getAccountName() {
        return mConnected ? mAccountName : null;
    }

    public static class Builder {
        private final GooglePlayServicesClient.ConnectionCallbacks mCallbacks;
        private final GooglePlayServicesClient.OnConnectionFailedListener mFailedListener;

        public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks,
                       GooglePlayServicesClient.OnConnectionFailedListener connectionFailedListener) {
            mCallbacks = connectionCallbacks;
            mFailedListener = connectionFailedListener;
        }

        /** App-activity types are for writing moments, which nothing does here. */
        public Builder setActions(String... actions) {
            return this;
        }

        public PlusClient build() {
            return new PlusClient(this);
        }
    }
}
