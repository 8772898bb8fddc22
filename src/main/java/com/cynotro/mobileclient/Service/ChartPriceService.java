/*
 * Loads chart candles for one instrument request and hands them to a callback, storing each good
 * result in the ChartDataObject singleton. Constructing the object starts the work: with no
 * connection it only shows an alert message, and the callback is never called. The Volley request
 * is tried first. Corrupted data, a network error or an exception while building the request
 * starts a fallback fetch via ChartingWS on an AsyncTask, but only while
 * Definitions.SHOULD_USE_OLD_CHART_SERVICE is false. Starting the fallback sets that flag, so
 * later failures do not retry. Each failure is reported to BugSense with the user's country when
 * known.
 */
package com.cynotro.mobileclient.Service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.Helpers.ConnectivityHelper;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.Interfaces.IVolleyRequestCallBack;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.WebServices.ChartingWS;
import com.cynotro.mobileclient.appmessage.AppMsg;
import com.cynotro.mobileclient.appmessage.AppMsgHelper;
import com.cynotro.mobileclient.commons.ChartDataObject;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.mobileclient.commons.priceinfo.ChartCandlesResponse;
import com.cynotro.mobileclient.commons.priceinfo.ChartPriceRequestObj;
import com.cynotro.mobileclient.volley.toolbox.GsonRequest;
import com.cynotro.mobileclient.volley.toolbox.MyVolley;

public class ChartPriceService {
    private IVolleyRequestCallBack<ChartCandlesResponse> mListener;
    private ChartPriceRequestObj mRequestObj;
    private Context mContext;
    /**
     * The queue is taken from MyVolley when the object is created; if it is null the request is
     * not sent and the callback never fires.
     */
    private RequestQueue mRequestQueue = MyVolley.getRequestQueue();


    public ChartPriceService(Context context, ChartPriceRequestObj requestObj, IVolleyRequestCallBack<ChartCandlesResponse> listener) {
        mListener = listener;
        mRequestObj = requestObj;
        mContext = context;
        if (ConnectivityHelper.isConnected(context)) {
            makeCall();
        } else AppMsgHelper.getInstance().showMsg(context, context.getString(R.string.noConnectionMessage), AppMsg.STYLE_ALERT);
    }

    private void makeCall() {

        try {

            GsonRequest<ChartCandlesResponse> gsnr = new GsonRequest<ChartCandlesResponse>(Request.Method.GET, Definitions.getPriceInfoUrl(mRequestObj), ChartCandlesResponse.class, new Response.Listener<ChartCandlesResponse>() {

                @Override
                public void onResponse(ChartCandlesResponse response) {
                    // A result counts as good only when it has a non-empty candle list. The candle
                    // at index 0 then gets its close replaced by the instrument's current bid
                    // price before the data is stored and passed on.
                    if (response != null && response.getCandles() != null && response.getCandles().size() > 0) {
                        response.setDynamicParams(mRequestObj);
                        response.getCandles().get(0).setClose(Utils.getInstrumentCurrentBidPrice(mRequestObj.instrumentId));
                        ChartDataObject.getInstance().setLatestChartData(response);
                        if (mListener != null) mListener.onResponse(response);
                    } else {
                        String userCountry = Utils.getUserCountry(mContext);
                        BugSenseHelper.sendEvent("ChartData- got corrupted data" + (!TextUtils.isEmpty(userCountry) ? ", userCountry: " + userCountry : ""));
                        // onError is called only when no fallback was started; otherwise the
                        // fallback task reports the result.
                        if (!retryWithFallback() && mListener != null) mListener.onError();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    String userCountry = Utils.getUserCountry(mContext);
                    new BugSenseHelper.Builder("ChartPriceService", "makeCall" + (!TextUtils.isEmpty(userCountry) ? ", userCountry: " + userCountry : ""), error).send();
                    if (!retryWithFallback() && mListener != null) mListener.onError();
                }
            });

            if (mRequestQueue != null) mRequestQueue.add(gsnr);
        } catch (Exception ex) {
            // Any exception while building or queuing the request is handled like a bad response,
            // with the exception's class name in the report.
            String userCountry = Utils.getUserCountry(mContext);
            BugSenseHelper.sendEvent("ChartData - error executing request, error name: " + (ex != null ? ex.getClass().getSimpleName() : "") + (!TextUtils.isEmpty(userCountry) ? ", userCountry: " + userCountry : ""));
            if (!retryWithFallback() && mListener != null) mListener.onError();
        }

    }

    /**
     * Returns true when it has started the fallback task. The static flag is set before the task
     * runs, so a second failure, here or in another instance, finds it true and returns false,
     * sending the caller to onError.
     */
    private boolean retryWithFallback() {

        boolean res = false;
        if (Definitions.getShouldTryChartFallBack() && !Definitions.SHOULD_USE_OLD_CHART_SERVICE) {
            if (Definitions.getShouldTryChartFallBack()) {
                Definitions.SHOULD_USE_OLD_CHART_SERVICE = true;
                res = true;
                new GetCandlesFallBack(mRequestObj).execute();
            }
        }
        return res;
    }

    /**
     * Fetches candles off the main thread through ChartingWS and applies a good result like the
     * Volley path. Bad data is logged and reported through onError, with no retry.
     */
    private class GetCandlesFallBack extends AsyncTask<Void, Void, ChartCandlesResponse> {
        private ChartPriceRequestObj mInfo;

        public GetCandlesFallBack(ChartPriceRequestObj info) {
            mInfo = info;
        }

        @Override
        protected ChartCandlesResponse doInBackground(Void... params) {
            // Runs on a background thread; the callback fires later from onPostExecute.
            return ChartingWS.GetCandels(mInfo);
        }

        @Override
        protected void onPostExecute(ChartCandlesResponse result) {
            // Same acceptance rule and post-processing as the Volley path; a bad result goes
            // straight to onError because there is no second fallback.
            if (result != null && result.getCandles() != null && result.getCandles().size() > 0) {
                result.setDynamicParams(mInfo);
                result.getCandles().get(0).setClose(Utils.getInstrumentCurrentBidPrice(mInfo.instrumentId));
                ChartDataObject.getInstance().setLatestChartData(result);
                if (mListener != null) mListener.onResponse(result);
            } else {
                String userCountry = Utils.getUserCountry(mContext);
                BugSenseHelper.sendEvent("ChartDataFallBack - Currpted Data" + (!TextUtils.isEmpty(userCountry) ? ", userCountry: " + userCountry : ""));
                if (mListener != null) mListener.onError();
            }

            super.onPostExecute(result);
        }

    }

}
