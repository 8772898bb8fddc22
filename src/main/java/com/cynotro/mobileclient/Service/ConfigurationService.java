/*
 * Fetches the app configuration as JSON, parsed by GsonRequest into a Configuration object, and
 * passes it to an optional callback. A null parsed body is logged to BugSense and reported as an
 * error, and network failures are logged and reported the same way.
 */
package com.cynotro.mobileclient.Service;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.Interfaces.IVolleyRequestCallBack;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.mobileclient.commons.configurations.Configuration;
import com.cynotro.mobileclient.volley.toolbox.GsonRequest;
import com.cynotro.mobileclient.volley.toolbox.MyVolley;

public class ConfigurationService {

    public static void GetConfiguration(Context context, final IVolleyRequestCallBack<Configuration> listener) {

        String req = Definitions.getConfigurationServiceUrl(context);
        RequestQueue queue = MyVolley.getRequestQueue();
        GsonRequest<Configuration> gsnr = new GsonRequest<Configuration>(Request.Method.GET, req, Configuration.class, new Response.Listener<Configuration>() {

            @Override
            public void onResponse(Configuration response) {
                // The empty-response event is logged only when a listener exists.
                if (response != null) {
                    if (listener != null) listener.onResponse(response);
                } else if (listener != null) {

                    BugSenseHelper.sendEvent("ConfigurationService-empty response");
                    listener.onError();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Logging happens before the listener hears of the failure.
                new BugSenseHelper.Builder("ConfigurationService", "GetConfiguration", error).send();
                if (listener != null) listener.onError();

            }
        });

        // If the shared queue is null, nothing is sent and the listener is never called; otherwise
        // the timeout, retry count and backoff come from Definitions.
        if (queue != null) {
            gsnr.setRetryPolicy(new DefaultRetryPolicy(Definitions.getVolleyTimeout(), Definitions.getVolleyRetires(), Definitions.getVolleyBackoffMultiplayer()));

            queue.add(gsnr);

        }

    }
}
