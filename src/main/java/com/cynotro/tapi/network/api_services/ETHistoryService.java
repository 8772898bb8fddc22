/*
 * Fetches position history and order history with HTTP GET, parsing the replies into
 * ETHistoryPositionsResponse and ETHistoryOrdersResponse. Both methods first check their three
 * identity inputs. They then build the URL from the trading API base, a DataHolder path and
 * ?format=json, and send a GsonRequest whose headers carry the token and both ids in place of any
 * query parameters. Results and errors reach the INetworkCallback only while the inherited
 * isCanceled flag is false.
 */
package com.cynotro.tapi.network.api_services;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.history.ETHistoryOrdersResponse;
import com.cynotro.tapi.commons.history.ETHistoryPositionsResponse;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.toolbox.GsonRequest;

import java.util.HashMap;
import java.util.Map;

public class ETHistoryService extends GsonServiceCommand {

    /**
     * Loads position history; the ids are boxed Integers, and null is what the guard below treats
     * as missing.
     */
    public void GetHistoryPositions(final Integer RequestCID, final Integer CID, final String stsToken, final INetworkCallback<ETHistoryPositionsResponse> listener) {
        // Only null counts as missing here: a CID or RequestCID of 0 passes and is sent as "0",
        // whereas the entry-order calls reject an id of 0.
        if (stsToken != null && CID != null && RequestCID!= null) {

            String url = ETDefinitions.ET_TAPI_URL_BASE()+ DataHolder.getString("ET_TAPI_URL_HISTORY_POSITIONS", ETDefinitions.ET_TAPI_URL_HISTORY_POSITIONS)+"?format=json";
            if(url == null)
            {
                ETError.ReturnUrlEmptyError(listener);
            }
            else {
                myReq = new GsonRequest<ETHistoryPositionsResponse>(Request.Method.GET, url, ETHistoryPositionsResponse.class,
                        new Response.Listener<ETHistoryPositionsResponse>() {
                            @Override
                            public void onResponse(ETHistoryPositionsResponse response) {
                                // Success is delivered only if the request was not cancelled and a
                                // listener was given; otherwise the parsed response is dropped.
                                if (!isCanceled && listener != null) {
                                    listener.onRequestFinishSuccess(response);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isCanceled) {
                            ETError.ReturnVolleyError(listener, error);
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // A fresh map rather than StaticIniter.GetHeaders(), so this request's own
                        // headers are just the three entries set here. Example: CID 42 and
                        // RequestCID 7 send CID: 42 and RequestCID: 7 beside the STS token.
                        Map<String, String> params = new HashMap<>();
                        params.put("STS", stsToken);
                        params.put("CID", String.valueOf(CID));
                        params.put("RequestCID", String.valueOf(RequestCID));
                        return params;
                    }
                };
                SendRequest(myReq);
            }

        }
        else
        {
            ETError.ReturnNissingDataError(listener);
        }
    }

    /**
     * Same flow as GetHistoryPositions, reading the ET_TAPI_URL_HISTORY_ORDERS path and parsing
     * into ETHistoryOrdersResponse.
     */
    public void GetHistoryOrders(final Integer RequestCID, final Integer CID, final String stsToken, final INetworkCallback<ETHistoryOrdersResponse> listener) {
        if (stsToken != null && CID != null && RequestCID!= null) {

            String url = ETDefinitions.ET_TAPI_URL_BASE()+DataHolder.getString("ET_TAPI_URL_HISTORY_ORDERS", ETDefinitions.ET_TAPI_URL_HISTORY_ORDERS)+"?format=json";
            if(url == null)
            {
                ETError.ReturnUrlEmptyError(listener);
            }
            else {
                myReq = new GsonRequest<ETHistoryOrdersResponse>(Request.Method.GET, url, ETHistoryOrdersResponse.class,
                        new Response.Listener<ETHistoryOrdersResponse>() {
                            @Override
                            public void onResponse(ETHistoryOrdersResponse response) {
                                if (!isCanceled && listener != null) {
                                    listener.onRequestFinishSuccess(response);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isCanceled) {
                            ETError.ReturnVolleyError(listener, error);
                        }
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> params = new HashMap<>();
                        params.put("STS", stsToken);
                        params.put("CID", String.valueOf(CID));
                        params.put("RequestCID", String.valueOf(RequestCID));
                        return params;
                    }
                };
                SendRequest(myReq);
            }

        }
        else
        {
            // A null token, CID or RequestCID reports missing data, and nothing is sent.
            ETError.ReturnNissingDataError(listener);
        }
    }
}
