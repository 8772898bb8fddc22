/*
 * Builds the fixed id maps, the push item-name lists and the request headers; none of the methods
 * keeps state. GetRatesSubscription turns portfolio positions and extra ids into "Instrument:<id>"
 * item names, while GetStaticSubscription(int) gives the account-wide items.
 */
package com.cynotro.tapi.helpers;

import com.cynotro.tapi.commons.mirrors.ETMirror;
import com.cynotro.tapi.commons.portfolio.ETPortfolioResponse;
import com.cynotro.tapi.commons.positions.ETPosition;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETNetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StaticIniter {

    /**
     * Maps each id to itself: 1–18, 27–34, 37, 39 and 43, for 29 entries. The no-argument
     * GetStaticSubscription also includes 35 and 36.
     */
    public static  Map<Integer,Integer> BuildStaticSubscription() {
        Map<Integer,Integer> mSubScriptions = new HashMap<>();
        for (int i = 1; i < 19; i = i + 1)
            mSubScriptions.put(i, i);
        for (int i = 27; i < 35; i = i + 1)
            mSubScriptions.put(i, i);
        mSubScriptions.put(39, 39);
        mSubScriptions.put(37, 37);
        mSubScriptions.put(43, 43);
        return mSubScriptions;
    }

    /**
     * Returns "Instrument:<id>" for each distinct instrument held in the portfolio, own or copied
     * (its mirrors' positions), followed by ids from mMapOfInsertedIds that are not held. For
     * example, positions on 5, 5, 7 with inserted ids {7, 9} give items for 5, 7 and 9. Order
     * follows hash iteration.
     */
    public static ArrayList<String> GetRatesSubscription(int cid, ETPortfolioResponse mPortfolio, Map<Integer,Integer> mMapOfInsertedIds) {
        ArrayList<String> mSubScriptions = new ArrayList<>();

        HashMap<Integer, Integer> mSubScriptionsHash = new HashMap<Integer, Integer>();

        if (mPortfolio != null && mPortfolio.getClientPortfolio() != null && mPortfolio.getClientPortfolio().getPositions() != null) {

            // Own positions: containsKey keeps the first of repeated instrument ids, and null
            // positions are skipped.
            for (int i = 0; i < mPortfolio.getClientPortfolio().getPositions().size(); i++) {
                if (mPortfolio.getClientPortfolio().getPositions().get(i) != null && !mSubScriptionsHash.containsKey(mPortfolio.getClientPortfolio().getPositions().get(i).getInstrumentID())) {
                    mSubScriptionsHash.put(mPortfolio.getClientPortfolio().getPositions().get(i).getInstrumentID(), mPortfolio.getClientPortfolio().getPositions().get(i).getInstrumentID());
                }
            }

            // Mirror positions are added with put under the same key and value, so an instrument
            // also held directly still gives one entry.
            if (mPortfolio.getClientPortfolio().getMirrors() != null) {
                for (ETMirror mirror : mPortfolio.getClientPortfolio().getMirrors()) {
                    if (mirror != null && mirror.getPositions() != null) {
                        for (ETPosition position : mirror.getPositions()) {
                            if (position != null) {
                                mSubScriptionsHash.put(position.getInstrumentID(), position.getInstrumentID());
                            }
                        }
                    }
                }
            }

        }

        if (mSubScriptionsHash != null) {
            // Each held id becomes one item, in HashMap iteration order.
            for (Integer id : mSubScriptionsHash.values()) {
                String mInstrumentID = "Instrument:" + id;
                mSubScriptions.add(mInstrumentID);
            }


        }

        if (mMapOfInsertedIds != null) {

            // Extra ids that are null or already held are skipped. An id that appears as the value
            // of several keys is added once per key.
            for (Integer id : mMapOfInsertedIds.values()) {
                if (id != null && (mSubScriptionsHash == null || !mSubScriptionsHash.containsKey(id))) {
                    String mInstrumentID = "Instrument:" + id;
                    mSubScriptions.add(mInstrumentID);
                }
            }
        }
        return mSubScriptions;
    }

    public static ArrayList<String> GetStaticSubscription(int cid) {
        ArrayList<String> mSubScriptions = new ArrayList<>();
        mSubScriptions.add("TradingSystem");
        if (ETNetworkManager.INSTANCE.GetIsReal()) {
            mSubScriptions.add("@realcid:" + cid + "/");
        } else {
            mSubScriptions.add("@democid:" + cid + "/");
        }
        return mSubScriptions;
    }

    /**
     * Same as BuildStaticSubscription except that the second range runs to 36, giving 31 entries,
     * returned as a HashMap.
     */
    public static HashMap<Integer,Integer> GetStaticSubscription() {
        HashMap<Integer, Integer> mSubScriptions = new HashMap<Integer, Integer>();
        for (int i = 1; i < 19; i = i + 1)
            mSubScriptions.put(i, i);

        for (int i = 27; i < 37; i = i + 1)
            mSubScriptions.put(i, i);
        mSubScriptions.put(39, 39);
        mSubScriptions.put(37, 37);
        mSubScriptions.put(43, 43);
        return mSubScriptions;
    }

    /**
     * Always holds the account type, version and identifier. X-CSRF-TOKEN is added only when the
     * login params and their token are non-null. An exception while reading the login params is
     * swallowed, and the headers gathered so far are returned.
     */
    public static Map<String, String> GetHeaders() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountType", ETCommonManager.INSTANCE.mAcountType);
        params.put("applicationVersion", ETCommonManager.INSTANCE.mApplicationVersion);
        params.put("applicationidentifier", "AndroidTrader");
        try {
            if (ETNetworkManager.INSTANCE.getmLoginParams() != null) {
                if (ETNetworkManager.INSTANCE.getmLoginParams().getAntiCsrfToken() != null)
                    params.put("X-CSRF-TOKEN", ETNetworkManager.INSTANCE.getmLoginParams().getAntiCsrfToken());
            }
        } catch (Exception e) {

        }
        return params;
    }

}
