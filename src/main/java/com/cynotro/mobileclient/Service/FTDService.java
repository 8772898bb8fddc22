/*
 * Asks the server for the isFTD flag of the customer whose CID is held in RemoteParameters, and
 * passes that boolean to a callback.
 */
package com.cynotro.mobileclient.Service;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.Interfaces.IVolleyRequestCallBack;
import com.cynotro.mobileclient.Singletons.RemoteParameters;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.mobileclient.volley.toolbox.MyVolley;

import org.json.JSONException;
import org.json.JSONObject;

public class FTDService {
    public static void checkIsFTD(final IVolleyRequestCallBack<Boolean> listener) {
        int cid = RemoteParameters.getInstance().m_nCID;
        // With no CID yet (zero or below), the method returns at once and the listener is never
        // called.
        if (cid <= 0) return;
        JsonObjectRequest jsr = new JsonObjectRequest(Definitions.getFTDUrl(cid), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // A null listener or body ends handling silently.
                if (listener == null || response == null) return;

                try {
                    // A missing or non-boolean isFTD field throws JSONException, which is logged
                    // and turned into onError.
                    listener.onResponse(response.getBoolean("isFTD"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    BugSenseHelper.sendEvent("exception while parsing isFTD response");
                    listener.onError();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Here the listener hears of the failure before it is sent to BugSense.
                if (listener != null) listener.onError();
                new BugSenseHelper.Builder("FTDService", "checkIsFTD", error).send();

            }
        }) ;
        // No queue means no request and no callback.
        if (MyVolley.getRequestQueue() != null) {
            jsr.setRetryPolicy(new DefaultRetryPolicy(Definitions.getVolleyTimeout(), Definitions.getVolleyRetires(), Definitions.getVolleyBackoffMultiplayer()));
            MyVolley.getRequestQueue().add(jsr);
        }
    }
}
