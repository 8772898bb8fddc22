/*
 * Runs LoginToOpenbook.loginToOpenbook on a background thread and hands the outcome to the
 * delegate, if there is one, on the UI thread.
 */
package com.quasavik.services;

import android.os.AsyncTask;

public class LoginToOpenbookAsync extends AsyncTask<Void, Void, Boolean> {


    private String mUsername;
    private String mPassword;
    private LoginToOpenbook.LoginToOpenbokDelegate mListener;


    public LoginToOpenbookAsync(String UserName, String Password, LoginToOpenbook.LoginToOpenbokDelegate listener) {
        mUsername = UserName;
        mPassword = Password;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Stays null when either credential is null, so the delegate gets null rather than false
        // and must handle three states.
        Boolean b = null;

        if (mUsername != null && mPassword != null) {
            LoginToOpenbook ws = new LoginToOpenbook();


            b = ws.loginToOpenbook(mUsername, mPassword);
        }
        return b;

    }


    @Override
    protected void onPostExecute(Boolean result) {
        if (mListener != null) {

            mListener.onLoginToOpenbookFinish(result);


        }

        super.onPostExecute(result);
    }
}
