/*
 * Posts a customer id and an AppsFlyer id as form fields to a tracking endpoint through the shared
 * Volley queue, and reports the outcome to an optional listener. Bad input is rejected before any
 * request is built, so the listener hears of it synchronously; otherwise it hears later, from the
 * Volley callbacks. A success carries no payload, since the response body is ignored.
 */
package com.cynotro.mobileclient.Service;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.mobileclient.Interfaces.INetworkResponse;
import com.cynotro.mobileclient.volley.toolbox.MyVolley;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerService {

    private boolean isCanceled = false;

    public void SendAppsFlyerIdToServer(final int CID, final String AppsFlyerID,
                                        INetworkResponse.NetworkRequestListner listener) {
        if ("http://mobiletracking.tracker.example/AppsFlyerIDSet" == null || TextUtils.isEmpty("http://mobiletracking.tracker.example/AppsFlyerIDSet")) { // if the url is not set for the server - we are not calling anything
            if (listener != null) {
                listener.onRequestDidFinishError(new VolleyError("URL is empty"));
            }

            return;
        }

        // A CID of zero or below, or a null or empty AppsFlyer id, fails with a Missing Parameters
        // error and sends nothing.
        if (CID <= 0 || TextUtils.isEmpty(AppsFlyerID)) {
            if (listener != null) {
                listener.onRequestDidFinishError(new VolleyError("Missing Parameters"));
            }

            return;
        }

        final INetworkResponse.NetworkRequestListner responseListener = listener;
        // Global request queue (static methods)
        RequestQueue queue = MyVolley.getRequestQueue();
        StringRequest myReq = new StringRequest(Request.Method.POST,
                "http://mobiletracking.tracker.example/AppsFlyerIDSet",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // The response body is discarded and success is passed on as null; if
                        // isCanceled is true by then, the listener gets an error with no message
                        // instead.
                        if (responseListener != null && !isCanceled) {
                            responseListener.onRequestDidFinishSuccess(null);
                        } else if (responseListener != null) {
                            responseListener.onRequestDidFinishError(new VolleyError());
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError je) {
                // Unlike the success path, an error arriving while isCanceled is true is dropped
                // and the listener hears nothing.
                if (responseListener != null && !isCanceled) {
                    responseListener.onRequestDidFinishError(je);
                }
            }
        }) {

            /**
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Values are sent as form fields, so a CID of 42 becomes the string "42".
                Map<String, String> params = new HashMap<String, String>();
                params.put("CID", String.valueOf(CID));
                params.put("AppsFlyerID", AppsFlyerID);
                return params;
            }

        };
        queue.add(myReq);
    }

}
