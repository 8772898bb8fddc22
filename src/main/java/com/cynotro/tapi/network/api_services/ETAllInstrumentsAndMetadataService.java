/*
 * Fetches the full instrument list and the instrument metadata with HTTP GET requests whose JSON
 * is parsed into ETAllInstrumentsResponse and ETAllInstrumentsMetaDataResponse. Both methods pick
 * a URL by environment, wrap it in a GsonRequest carrying the shared headers plus three fixed
 * ones, and pass it to the inherited SendRequest. The inherited myReq field holds the request
 * built last, so a second call replaces the reference to the first. Outcomes reach the caller's
 * INetworkCallback only while the inherited isCanceled flag is false.
 */
package com.cynotro.tapi.network.api_services;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.ETAllInstrumentsMetaDataResponse;
import com.cynotro.tapi.commons.ETAllInstrumentsResponse;
import com.cynotro.tapi.helpers.StaticIniter;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.toolbox.GsonRequest;

import java.util.Map;

public class ETAllInstrumentsAndMetadataService extends GsonServiceCommand {

    //INSTRUMENTS_METADATA URL
    private static final String INSTRUMENTMETADATAS_URL_CDN = "https://api.static-host.example/sapi/instrumentsmetadata/V1.1/instruments";
    /**
     * Static final, so the base URL is read once, when the class is initialized; a later change to
     * what ETDefinitions.BASE_URL() returns does not affect this value.
     */
    private static final String INSTRUMENTMETADATAS_URL = ETDefinitions.BASE_URL() + "/sapi/instrumentsmetadata/V1.1/instruments";
    //INSTRUMENTS_DATA URL
    private static final String INSTRUMENTS_URL_CDN = "https://api.static-host.example/sapi/trade-real/instruments";
    /**
     * Appended directly to ET_TAPI_URL_BASE() with no separator added, and the query asks for the
     * TradingData filter.
     */
    private static final String INSTRUMENTS_URL = ETDefinitions.ET_TAPI_URL_BASE() + "instruments?InstrumentDataFilters=TradingData";

    /**
     * Requests instrument metadata; the callback gets the parsed response on success or an error
     * built by ETError.
     */
    public void GetAllInstrumentMetadatas(final INetworkCallback<ETAllInstrumentsMetaDataResponse> listener) {

        String instumentMetaDataReqUrl;
        // Production reads from the static CDN URL, other environments from the API base URL
        if (ETDefinitions.isProductionEnvironment()) {
            instumentMetaDataReqUrl = INSTRUMENTMETADATAS_URL_CDN;
        } else {
            instumentMetaDataReqUrl = INSTRUMENTMETADATAS_URL;
        }
        if (instumentMetaDataReqUrl == null) {
            ETError.ReturnUrlEmptyError(listener);
        } else {
            // The class argument is the type handed to onResponse, and it matches the listener's
            // generic type.
            myReq = new GsonRequest<ETAllInstrumentsMetaDataResponse>(Request.Method.GET, instumentMetaDataReqUrl, ETAllInstrumentsMetaDataResponse.class,
                    new Response.Listener<ETAllInstrumentsMetaDataResponse>() {
                        @Override
                        public void onResponse(ETAllInstrumentsMetaDataResponse response) {
                            // Once the inherited isCanceled flag is set, late responses are
                            // dropped and the callback is never invoked.
                            if (!isCanceled) {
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

                    // Starts from the shared header map and then puts three fixed entries; put
                    // replaces any same-named entry already in that map.
                    Map<String, String> params = StaticIniter.GetHeaders();
                    params.put("Application", "Android-Trader");
                    params.put("Accept", "application/json");
                    params.put("Content-type", "application/json");
                    return params;
                }
            };
            SendRequest(myReq);
        }
    }

    /**
     * Same flow as GetAllInstrumentMetadatas, but for the instrument list; the callback receives
     * an ETAllInstrumentsResponse.
     */
    public void GetAllInstruments(final INetworkCallback<ETAllInstrumentsResponse> listener) {

        String instumentsDataReqUrl;
        // Production reads from the static CDN URL, other environments from the API base URL
        if (ETDefinitions.isProductionEnvironment()) {
            instumentsDataReqUrl = INSTRUMENTS_URL_CDN;
        } else {
            instumentsDataReqUrl = INSTRUMENTS_URL;
        }
        if (instumentsDataReqUrl == null) {
            ETError.ReturnUrlEmptyError(listener);
        } else {
            myReq = new GsonRequest<ETAllInstrumentsResponse>(Request.Method.GET, instumentsDataReqUrl, ETAllInstrumentsResponse.class,
                    new Response.Listener<ETAllInstrumentsResponse>() {
                        @Override
                        public void onResponse(ETAllInstrumentsResponse response) {
                            if (!isCanceled) {
                                listener.onRequestFinishSuccess(response);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unless the request was cancelled, errors are forwarded through
                    // ETError.ReturnVolleyError, which receives the raw VolleyError.
                    if (!isCanceled) {
                        ETError.ReturnVolleyError(listener, error);
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> params = StaticIniter.GetHeaders();
                    params.put("Application", "Android-Trader");
                    params.put("Accept", "application/json");
                    params.put("Content-type", "application/json");
                    return params;
                }
            };
            SendRequest(myReq);
        }
    }
}
