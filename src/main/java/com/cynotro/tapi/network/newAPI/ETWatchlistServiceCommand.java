/*
 * Fetches watchlist data with a GET request carrying a token and reports either a parsed
 * ETWatchlistsResponseContainer or an error to one INetworkCallback. getWatchlistData checks the
 * token and builds a Volley StringRequest whose headers carry it. It then passes the request to
 * SendRequest with a retry policy taken from DataHolder, using ETDefinitions values as defaults.
 * In the response handler the body is parsed with Gson, and parse failures, a null result and
 * Volley errors each reach the listener through a different ETError helper.
 */
package com.cynotro.tapi.network.newAPI;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.helpers.StaticIniter;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

public class ETWatchlistServiceCommand extends GsonServiceCommand {

    public void getWatchlistData(final String stsToken, final INetworkCallback<ETWatchlistsResponseContainer> listener) {


        // A null token fails at once through ETError without any network call. An empty token is
        // not caught here and is sent as it is.
        if (stsToken == null) {
            ETError.ReturnNissingDataError(listener);
        } else {

            String url = ETDefinitions.WATCH_SERVER_URL();

            StringRequest watchlistRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Gson gson = new Gson();
                    ETWatchlistsResponseContainer watchlistData = null;
                    // The catch order matters. JsonSyntaxException is a RuntimeException, so it
                    // must come first to be reported as a parsing error. Each branch wraps only
                    // the exception's cause, which can make the VolleyError carry null.
                    try {
                        // Gson returns null for an empty body, which leads to the null branch
                        // below rather than to an exception.
                        watchlistData = gson.fromJson(response, ETWatchlistsResponseContainer.class);
                    } catch (JsonSyntaxException jse) {
                        ETErrorObject errorObj = new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(jse.getCause()));
                        ETError.ReturnError(listener, errorObj);
                        // Returning here keeps the listener to a single callback per response.
                        return;
                    } catch (RuntimeException e) {
                        ETErrorObject errorObj = new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(e.getCause()));
                        ETError.ReturnError(listener, errorObj);
                        return;
                    } catch (Exception e) {
                        ETErrorObject errorObj = new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(e.getCause()));
                        ETError.ReturnError(listener, errorObj);
                        return;
                    }
                    if (watchlistData != null) {
                        listener.onRequestFinishSuccess(watchlistData);
                    } else {
                        // A null parse result is reported as a token error, not as a parsing
                        // error.
                        ETError.ReturnTokenerror(listener);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // When isCanceled is true, the error is dropped and the listener gets no
                    // callback for this request.
                    if (isCanceled == false) {
                        ETError.ReturnVolleyError(listener, error);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // Starts from the map returned by StaticIniter.GetHeaders and puts the raw
                    // token into it as Authorization, with no scheme prefix added here. The
                    // returned map is changed in place.
                    Map<String, String> params = StaticIniter.GetHeaders();
                    params.put("Authorization", stsToken);
                    params.put("Content-Type", "application/json; charset=utf-8");
                    params.put("Content-Length", "0");
                    return params;
                }

            };

            // Timeout and retry count come from DataHolder keys, with ETDefinitions values as
            // fallbacks. Volley's DefaultRetryPolicy grows the timeout by the current timeout
            // times the multiplier, so with 1f a 10 s timeout becomes 20 s and then 40 s on later
            // retries.
            SendRequest(watchlistRequest, new DefaultRetryPolicy(DataHolder.getInt("ET_VOLLEY_CUSTOM_TIMEOUT_LONG", ETDefinitions.ET_VOLLEY_CUSTOM_TIMEOUT_LONG), DataHolder.getInt("ET_VOLLEY_DEFAULT_RETRY", ETDefinitions.ET_VOLLEY_DEFAULT_RETRY), 1f));
        }

    }

}
