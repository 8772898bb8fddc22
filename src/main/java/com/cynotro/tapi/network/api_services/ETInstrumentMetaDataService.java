/*
 * Fetches instrument metadata and instrument rates over HTTP as JSON and passes the parsed objects
 * to a caller-supplied callback. Each method builds a GET URL from a base and a path string, reads
 * them from DataHolder with a built-in default, wraps the URL in a GsonRequest typed to the
 * expected response class, stores it in the inherited myReq field and passes it to SendRequest.
 * Replies and Volley errors reach the callback only while the inherited isCanceled flag is unset,
 * and a success is also skipped when the callback is null.
 */
package com.cynotro.tapi.network.api_services;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaData;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentsMetaDataResponse;
import com.cynotro.tapi.commons.login.LoginData.markets.ETInstrumentWithRateArray;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.toolbox.GsonRequest;

public class ETInstrumentMetaDataService extends GsonServiceCommand {

    //region InstrumentMetaData API

    /**
     * Gets metadata for the given instruments, or for all instruments when no ids are given.
     * @param InstrumentIds (CSV, null for all instruments)
     */
    public void GetAllInstruments(String InstrumentIds, final INetworkCallback<ETInstrumentsMetaDataResponse> list){


        String url;
        // Any non-null id list, even an empty one, adds an InstrumentIDs filter; for example
        // "12,34" gives base+path+"?InstrumentIDs=12,34&format=json", while null asks for every
        // instrument.
        if (InstrumentIds != null) {
            url = DataHolder.getString("GetET_TAPI_URL_BASE_META_DATA", ETDefinitions.ET_TAPI_URL_BASE_META_DATA()) +
                    DataHolder.getString("ET_TAPI_URL_INSTRUMENTS", ETDefinitions.ET_TAPI_URL_INSTRUMENTS) + "?InstrumentIDs=" +
                    InstrumentIds + "&format=json";

        }else {
            url = DataHolder.getString("GetET_TAPI_URL_BASE_META_DATA", ETDefinitions.ET_TAPI_URL_BASE_META_DATA()) +
                    DataHolder.getString("ET_TAPI_URL_INSTRUMENTS", ETDefinitions.ET_TAPI_URL_INSTRUMENTS) + "?format=json";
        }

        if (url == null){
            ETError.ReturnUrlEmptyError(list);
            return;
        }

        // Gson parses the response body into ETInstrumentsMetaDataResponse before onResponse runs.
        myReq = new GsonRequest<ETInstrumentsMetaDataResponse>(Request.Method.GET, url, ETInstrumentsMetaDataResponse.class,new Response.Listener<ETInstrumentsMetaDataResponse>() {
            @Override
            public void onResponse(ETInstrumentsMetaDataResponse response) {
                // The flag is checked when the reply arrives, so cancelling after SendRequest
                // still silences a late reply.
                if (!isCanceled)
                    if (list!=null)
                        list.onRequestFinishSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the success path, this path passes the callback to ETError without
                // checking it for null here.
                if (!isCanceled)
                    ETError.ReturnVolleyError(list, error);
            }
        });
        // myReq keeps only the latest request, so a second call on the same instance replaces the
        // reference.
        SendRequest(myReq);
    }

    /**
     * Gets instrument data for one specific instrument. To find the instrument, Add InstrumentID to URL.
     * @param InstrumentId the instrument id, must not be empty
     */
    public void GetInstrument(String InstrumentId, final INetworkCallback<ETInstrumentMetaData> list){

        // isEmpty is true for both null and "", so no URL is built and the caller gets the
        // missing-data error instead.
        if (TextUtils.isEmpty(InstrumentId)){
            ETError.ReturnNissingDataError(list);
            return;
        }

        // The id is sent as a path segment rather than as a query parameter; for example, id 7
        // gives base+path+"/7?format=json".
        String url = DataHolder.getString("GetET_TAPI_URL_BASE_META_DATA", ETDefinitions.ET_TAPI_URL_BASE_META_DATA()) +
                DataHolder.getString("ET_TAPI_URL_INSTRUMENTS", ETDefinitions.ET_TAPI_URL_INSTRUMENTS)  + "/" + InstrumentId + "?format=json";
        if (url == null){
            ETError.ReturnUrlEmptyError(list);
            return;
        }

        // Gson parses a single ETInstrumentMetaData object here, not a list response.
        myReq = new GsonRequest<ETInstrumentMetaData>(Request.Method.GET, url, ETInstrumentMetaData.class,new Response.Listener<ETInstrumentMetaData>() {
            @Override
            public void onResponse(ETInstrumentMetaData response) {
                if (!isCanceled)
                    if (list!=null)
                        list.onRequestFinishSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isCanceled)
                    ETError.ReturnVolleyError(list, error);
            }
        });
        SendRequest(myReq);
    }

    //endregion

    //region InstrumentRate API


    public void GetAllInstrumentsWithRates(String InstrumentIds, final INetworkCallback<ETInstrumentWithRateArray> list){


        String url;
        if (InstrumentIds != null) {
            // The rate base comes directly from ETDefinitions with no DataHolder lookup, unlike
            // the metadata base, so only the rate path can be configured.
            url = ETDefinitions.ET_TAPI_URL_BASE() +
                    DataHolder.getString("ET_TAPI_URL_INSTRUMENTS_RATE", ETDefinitions.ET_TAPI_URL_INSTRUMENTS_RATE) +
                    "?InstrumentIDs=" + InstrumentIds + "&format=json";
        }else {
            url = ETDefinitions.ET_TAPI_URL_BASE() +
                    DataHolder.getString("ET_TAPI_URL_INSTRUMENTS_RATE", ETDefinitions.ET_TAPI_URL_INSTRUMENTS_RATE) +
                    "?format=json";
        }

        if (url == null){
            ETError.ReturnUrlEmptyError(list);
            return;
        }

        // The reply is parsed into ETInstrumentWithRateArray, and delivery follows the same cancel
        // and null rules as the metadata requests.
        myReq = new GsonRequest<ETInstrumentWithRateArray>(Request.Method.GET, url, ETInstrumentWithRateArray.class,new Response.Listener<ETInstrumentWithRateArray>() {
            @Override
            public void onResponse(ETInstrumentWithRateArray response) {
                if (!isCanceled)
                    if (list!=null)
                        list.onRequestFinishSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isCanceled)
                    ETError.ReturnVolleyError(list, error);
            }
        });
        SendRequest(myReq);
    }
    //endregion

}
