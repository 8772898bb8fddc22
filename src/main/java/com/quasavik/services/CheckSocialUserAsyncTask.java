/*
 * Asks a service in the background whether the current social network user is registered, and
 * reports to the launching activity if it implements CheckSocialAviability. onPostExecute reads
 * the service string: null means not registered, -1 calls the exception callback, -2 calls
 * nothing, and any other text means registered with that text as the details.
 */
package com.quasavik.services;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.cynotro.tapi.configuration.DataHolder;
import com.quasavik.commons.SocialUser;

public class CheckSocialUserAsyncTask extends AsyncTask<Void, Void, String> {

    private boolean isCanceled = false;


    public interface CheckSocialAviability {
        void isUserSocialyRegistered(boolean isReg, String details);

        void isUserSocialyRegisteredException();
    }

    private CheckSocialAviability mListener;
    private static final String FUNCTION = "Show?";

    public CheckSocialUserAsyncTask(FragmentActivity Activity) {
        // Any other activity leaves mListener null, and onPostExecute then reports nothing.
        if (Activity instanceof CheckSocialAviability)
            mListener = (CheckSocialAviability) Activity;

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        isCanceled = true;

    }

    @Override
    protected String doInBackground(Void... params) {
        // -2 marks a request that was skipped; onPostExecute ignores it.
        String response = "-2";

        if (!isCanceled)
            response = ServiceInvoker.isUserSocialRegistered(buildString());


        return response;
    }

    @Override
    protected void onPostExecute(String result) {

        if (mListener != null) {

            if (result == null) {
                mListener.isUserSocialyRegistered(false, "");
            } else {

                if (result.equals("-1")) {
                    mListener.isUserSocialyRegisteredException();
                } else if (result.equals("-2")) {

                } else {
                    Log.w("CheckSocialAvailabilty task", "cancled");
                    mListener.isUserSocialyRegistered(true, result);
                }
            }
        }

        super.onPostExecute(result);
    }


    /**
     * Example: UID 42 on network x gives the configured base followed by
     * Show?networkUserId=42&network=x.
     */
    private String buildString() {

        StringBuilder url = new StringBuilder();
        url.append(DataHolder.getString("SignupSocialNetworksUrl", "https://social.brokerly.example/socialservice/usernetworks/"));
        url.append(FUNCTION);
        url.append("networkUserId=").append(SocialUser.getSocialUID());
        url.append("&network=").append(SocialUser.getSocialNetwork());


        return url.toString();
    }


}
