/*
 * An eagerly created singleton that loads instrument lists and live rates as JSON arrays over the
 * shared Volley queue. getFapiInstruments fills DynamicInstrumentsList and falls back to its
 * static list on error. getAllRates turns the rates array into ForexViewItem objects, reading each
 * instrument's type from DynamicInstrumentsList to filter them. Both methods report through
 * IFapiInstrumentsGetter.onReceived. The instrument load passes null for both outcomes, and the
 * rates load passes null for failure.
 */
package com.cynotro.mobileclient.Service;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.cynotro.mobileclient.BI.ForexViewItem;
import com.cynotro.mobileclient.Helpers.DynamicInstrumentsList;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.mobileclient.volley.toolbox.MyVolley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FapiRequest {
    private final static String TAG = "NewFapi";

    private RequestQueue mRequestQueue;

    /**
     * The queue is read once, when this class is initialised; if MyVolley had no queue then, every
     * request logs an error and is never sent.
     */
    private static FapiRequest mInstance = new FapiRequest();

    private FapiRequest() {
        mRequestQueue = MyVolley.getRequestQueue();
    }

    public static FapiRequest getInstance() {
        return mInstance;
    }


    /**
     * Same load as getFapiInstruments, with no one notified when it ends.
     */
    public void getFapi(boolean isReal) {
        getFapiInstruments(isReal, null);

    }

    public void getFapiInstruments(boolean isReal, final IFapiInstrumentsGetter callback) {

        JsonArrayRequest jar = new JsonArrayRequest(Definitions.getFapiInstrumentsUrl(isReal), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.i(TAG, "fapi received");

                // On success the list is built from the server array; on error the static list is
                // used, so either way onReceived(null) means the list is ready.
                DynamicInstrumentsList.init(response);

                if (callback != null)
                    callback.onReceived(null);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "fapi error");

                // fall back to the static instrument list
                DynamicInstrumentsList.makeStaticInstrumentList();

                if (callback != null)
                    callback.onReceived(null);
            }
        });

        if (mRequestQueue != null) {

            jar.setRetryPolicy(new DefaultRetryPolicy(Definitions.getVolleyTimeout(), Definitions.getVolleyRetires(), Definitions.getVolleyBackoffMultiplayer()));
            mRequestQueue.add(jar);
        } else {
            Log.e(TAG, "Volley was not initialized");
        }
    }

    public void getAllRates(boolean isReal, final IFapiInstrumentsGetter<List<ForexViewItem>> callback) {


        JsonArrayRequest jar = new JsonArrayRequest(Definitions.getFapiRatesUrl(isReal), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A null array produces no callback at all.
                if (response != null) {

                    List<ForexViewItem> result = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            // Each element is read on its own: {InstrumentID: 7, RateAsk: 1.25,
                            // RateBid: 1.24} becomes ForexViewItem(7, 1.25f, 1.24f, null) unless
                            // instrument 7 has type 5. An element with missing fields throws
                            // JSONException and is skipped. If getInstrument returns null, the
                            // resulting NullPointerException skips that element too.
                            JSONObject instData = response.getJSONObject(i);
                            int instId = instData.getInt("InstrumentID");
                            // instruments of type 5 are skipped
                            if (DynamicInstrumentsList.getInstrument(instId).InstrumentType != 5) {
                                result.add(new ForexViewItem(instId, (float) instData.getDouble("RateAsk"), (float) instData.getDouble("RateBid"), null));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    if (callback != null) {
                        callback.onReceived(result);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure is signalled as onReceived(null), not through onError.
                if (callback != null)
                    callback.onReceived(null);
            }
        });

        if (mRequestQueue != null) {

            jar.setRetryPolicy(new DefaultRetryPolicy(Definitions.getVolleyTimeout(), Definitions.getVolleyRetires(), Definitions.getVolleyBackoffMultiplayer()));
            mRequestQueue.add(jar);
        } else {
            Log.e(TAG, "Volley was not initialized");
        }
    }

    public interface IFapiInstrumentsGetter<T> {
        public void onReceived(T response);

        public void onError(VolleyError e);
    }
}
