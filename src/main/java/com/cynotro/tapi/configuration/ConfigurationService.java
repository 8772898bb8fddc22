/*
 * Fetches a configuration document as text with one Volley GET request and reports the result to
 * an INetworkCallback. A missing URL, an empty response body and any Volley error all arrive as
 * the same unknown-error object; a non-empty body is passed on as a String. CancelRequest sets a
 * flag that both response listeners check, so once it has run, no callback reaches the listener
 * even if the response was already on its way.
 */
package com.cynotro.tapi.configuration;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.MyVolley;
import com.cynotro.tapi.network.ServiceCommand;

public class ConfigurationService extends ServiceCommand
{
    private StringRequest myReq;
    private boolean isCanceled = false;

    public void GetConfiguration(final INetworkCallback listener, String url)
    {
        // Fails at once without queueing anything, so the error callback runs on the caller's
        // thread before this method returns.
        if (url == null || TextUtils.isEmpty(url))
        {
            if (listener != null)
            {
                listener.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, ""));
            }

            return;
        }

        RequestQueue queue = MyVolley.getRequestQueue();

        // Request a string response from the provided URL.
        myReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isCanceled && listener != null) {
                            if (!TextUtils.isEmpty(response)) {
                                listener.onRequestFinishSuccess(response);
                            } else {
                                listener.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, ""));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null && !isCanceled) {
                    listener.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, ""));
                }
            }
        });
        // Add the request to the RequestQueue.
        queue.add(myReq);
    }

    @Override
    public void CancelRequest()
    {
        // The flag is set before cancelling, so a response delivered around the same moment is
        // still dropped by the listeners.
        isCanceled = true;

        if(myReq != null)
            myReq.cancel();
    }
}
