/*
 * Submits signup form values to a registration service and reports either a token and CID or a
 * field error to the launching activity if it implements SignupDelegate. doInBackground sends the
 * values as URL-encoded JSON, unwraps and parses the reply, and leaves the parsed object in mJSON
 * and the outcome in isSuccess for onPostExecute. Results travel in a SparseArray: key -1 holds
 * the token or an empty-reply message, and other keys are FormFields indexes.
 */
package com.quasavik.services;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.cynotro.tapi.configuration.DataHolder;
import com.quasavik.commons.ReferrerInfo;
import com.quasavik.enums.FormFields;

import java.net.URLEncoder;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationAsyncTask extends AsyncTask<String, Void, SparseArray<String>> {

    private static final String FUNCTION = "Register?";
    private static final int SUCCESS_TOKEN_KEY = -1;

    /**
     * Parsed reply, kept so getUserCID can read the CID on the UI thread after the background
     * work.
     */
    private JSONObject mJSON = null;
    private boolean isSuccess = false;

    public interface SignupDelegate {
        void onSignupSuccess(int cid, String token);

        void onSignupError(SparseArray<String> errors);
    }

    private SignupDelegate mListener;

    public RegistrationAsyncTask(FragmentActivity activity) {

        if (activity instanceof SignupDelegate) {
            mListener = (SignupDelegate) activity;
        }
    }

    @Override
    protected SparseArray<String> doInBackground(String... params) {

        if (isCancelled()) {
            return null;
        }

        // Only params[0] is used; it becomes the values field of the request JSON.
        StringBuilder response = ServiceInvoker.getHttpRegistrationResponse(buildUrl(params[0]).toString());
        String unescapedRespone = StringEscapeUtils.unescapeJava(response.toString());
        SparseArray<String> errorSparse;

        if (unescapedRespone != null && unescapedRespone.length() > 0) {
            // The reply is JSON wrapped in quotes; after unescaping, a reply such as
            // "{"IsSuccess":true}" still has its outer quotes, and this substring drops the first
            // and last characters to leave {"IsSuccess":true}.
            unescapedRespone = unescapedRespone.substring(1, unescapedRespone.length() - 1);
            errorSparse = handleResponse(unescapedRespone);
        } else {
            errorSparse = new SparseArray<String>();
            // An empty reply is stored as an error under the token key, so onSignupError receives
            // it.
            errorSparse.put(SUCCESS_TOKEN_KEY, "Respone was empty");
            isSuccess = false;
        }


        return errorSparse;
    }

    @Override
    protected void onPostExecute(SparseArray<String> result) {

        if (mListener != null) {

            if (isSuccess) {

                mListener.onSignupSuccess(getUserCID(), result.get(SUCCESS_TOKEN_KEY));
            } else {
                // result can be null when no control in the reply carries an error message.
                mListener.onSignupError(result);
            }
        }
        super.onPostExecute(result);
    }

    /**
     * Builds the Register? GET URL. Referrer fields are added only when a referrer exists, with a
     * fixed affiliate ID when none is set; a failing put is logged and leaves the JSON partly
     * filled. Example: JSON {"a":1} is appended as registrationRequest=%7B%22a%22%3A1%7D.
     */
    private StringBuilder buildUrl(String query) {

        JSONObject requestJSON = new JSONObject();
        try {
            requestJSON.put("registrationType", "openbook");
            requestJSON.put("culture", "en-gb");
            requestJSON.put("values", query);
            requestJSON.put("queryString", "https://social.brokerly.example/#/everyone/");
            // The same funnel ID fills both funnelFromID and funnelID.
            int funnel =  ReferrerInfo.getFunnelID();
            requestJSON.put("funnelFromID", funnel);
            requestJSON.put("funnelID", funnel);
            if (ReferrerInfo.getReferrer() != null) {
                if (ReferrerInfo.getAffiliateID() != null)
                    requestJSON.put("affiliateID", ReferrerInfo.getAffiliateID());
                else
                    requestJSON.put("affiliateID",27879);

                if (ReferrerInfo.getBannerID() != null)
                    requestJSON.put("bannerID", ReferrerInfo.getBannerID());
                if (ReferrerInfo.getSerialID() != null)
                    requestJSON.put("serialID", ReferrerInfo.getSerialID());
                if (ReferrerInfo.getUtmMeduim() != null)
                    requestJSON.put("utm_medium", ReferrerInfo.getUtmMeduim());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        StringBuilder url = new StringBuilder();
        url.append(DataHolder.getString("SignupRegistrationUrl", "https://register.brokerly.example/Services/Registration.svc/"));
        url.append(FUNCTION);
        try {

            String encodedJSON = URLEncoder.encode(requestJSON.toString(), "UTF-8");
            url.append("registrationRequest=").append(encodedJSON);

        } catch (Exception e) {
            e.printStackTrace();

        }

        return url;
    }

    /**
     * Walks CookiesManager.Cookies.RegistrationSuccessCid in mJSON; if any level is missing, the
     * JSONException is logged and -1 is returned.
     */
    private int getUserCID() {
        int cid = -1;

        try {
            cid = mJSON.getJSONObject("CookiesManager").getJSONObject("Cookies").getInt("RegistrationSuccessCid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cid;

    }

    /**
     * The token is the Value of the first FormCollection entry, or an empty string if that entry
     * has none. If IsSuccess is true but FormCollection is missing or empty, the exception leaves
     * isSuccess true and the array empty, so onSignupSuccess gets a null token.
     */
    private SparseArray<String> handleResponse(String unescapedRespone) {
        SparseArray<String> respone = new SparseArray<String>();
        try {
            mJSON = new JSONObject(unescapedRespone);
            isSuccess = mJSON.getBoolean("IsSuccess");

            if (isSuccess) {
                respone.put(SUCCESS_TOKEN_KEY, mJSON.getJSONArray("FormCollection").getJSONObject(0).optString("Value"));

            } else {
                respone = getErrorFromResponse();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return respone;

    }

    private SparseArray<String> getErrorFromResponse() {
        SparseArray<String> errorSparse = null;

        if (mJSON != null) {
            try {

                JSONArray fieldJson = mJSON.getJSONArray("Controls");

                for (int i = 0; i < fieldJson.length(); i++) {
                    JSONObject currentJsonArray = (JSONObject) fieldJson.get(i);

                    String error = currentJsonArray.optString("ErrorMessage");
                    // optString gives the text null for a JSON null, which is how a control
                    // without an error appears.
                    if(!(error.equals("null"))) // check is there is any Error in JSON
                    {
                        errorSparse = new SparseArray<String>();
                        // Cut the html tag off the message with string methods
                        String fieldName = currentJsonArray.optString("Name");
                        if (error.indexOf("<span") != -1) {
                            // Example: Email is taken<span class=x>*</span> becomes Email is
                            // taken.
                            error = error.substring(0, error.indexOf("<span"));
                        }
                        FormFields errorField = FormFields.fromFieldName(fieldName);

                        // An unknown field name leaves the array empty, yet the loop still stops.
                        if (errorField != null)
                            errorSparse.put(errorField.index(), error);
                        // Only the first control with an error is reported.
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // null when Controls is missing or no control has an error.
        return errorSparse;
    }

}
