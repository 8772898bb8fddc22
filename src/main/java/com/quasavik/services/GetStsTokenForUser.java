/*
 * Fetches a token for a username and password in the background, parses the JSON reply with Gson
 * into a StsTokenObject on the UI thread, and passes either the object or an error text to the
 * listener, which must be non-null.
 */
package com.quasavik.services;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.quasavik.commons.StsTokenObject;

public class GetStsTokenForUser extends AsyncTask<Void, Void, String> {

    private GetStsTokenForUserListener mListener = null;
    private String mUsername = null;
    private String mUserPass = null;

    public interface GetStsTokenForUserListener {

        public void onStsTokenForUserRecived(StsTokenObject token);
        public void onStsTokenForUserError(String error);

    }

    public GetStsTokenForUser(GetStsTokenForUserListener lis, String username, String userpass) {

        mListener = lis;
        mUserPass = userpass;
        mUsername = username;
    }

    @Override
    protected String doInBackground(Void... params) {
        String s = "";

        try {
            s = ServiceInvoker.GetUserStsToken(mUsername, mUserPass);
        } catch (Exception e) {
            e.printStackTrace();
            // The error: prefix is the marker onPostExecute tests for, e.g.
            // error:java.io.IOException followed by the exception message.
            s = "error:" + e.toString();
        }

        return s;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // A reply containing error: anywhere, including one sent by the service, goes to the error
        // callback unchanged.
        if (!result.contains("error:")) {

            StsTokenObject stsTokenObj =null;
            try {
                // A parse failure reports the fixed text error:parsing json and stops.
                stsTokenObj = GetStsTokenObj(result);
            } catch (Exception e) {

                mListener.onStsTokenForUserError("error:parsing json");
                return;
            }



            mListener.onStsTokenForUserRecived(stsTokenObj);


        } else {


            mListener.onStsTokenForUserError(result);

        }
    }

    private StsTokenObject GetStsTokenObj(String result) throws Exception {

        Gson gson = new Gson();


        StsTokenObject stsTokenObj = gson.fromJson(result, StsTokenObject.class);

        return stsTokenObj;


    }
}
