/*
 * Static lookups over the instrument list held by ETCommonManager.INSTANCE, which is fetched again
 * on each call. Three methods filter that list by instrument type, two of them also by exchange or
 * by stock industry. They return a new ArrayList, which is empty rather than null when the source
 * list is null or nothing matches. A fourth method finds one instrument by ID. Null entries in the
 * source list are skipped by all four.
 */
package com.cynotro.mobileclient.Helpers;

import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaData;
import com.cynotro.tapi.managers.ETCommonManager;

import java.util.ArrayList;
import java.util.List;

public class AddInstrumentHelper {

    
    /**
     * Keeps the source order. For example, with type 5 and entries of types 5, 3 and 5, the result
     * holds the first and third entries.
     */
    public static ArrayList<ETInstrumentMetaData> getCurrentInstrumentsListByType(int InstrumentTypeID) {
        List<ETInstrumentMetaData> instruments = ETCommonManager.INSTANCE.getCurrentInstrumentsList();
        ArrayList<ETInstrumentMetaData> currentLevelList = new ArrayList<ETInstrumentMetaData>();
        if (instruments != null) {
            for (ETInstrumentMetaData instrument : instruments) {
                if (instrument != null) {
                    if (instrument.getInstrumentTypeID() == InstrumentTypeID) {
                        currentLevelList.add(instrument);
                    }
                }
            }
        }

        return currentLevelList;
    }
    
    /**
     * Both the type and the exchange ID must match, so an instrument of the right type on another
     * exchange is left out.
     */
    public static ArrayList<ETInstrumentMetaData> getCurrentInstrumentsListByExchange(int InstrumentTypeID, int ExchangeID) {
        List<ETInstrumentMetaData> instruments = ETCommonManager.INSTANCE.getCurrentInstrumentsList();
        ArrayList<ETInstrumentMetaData> currentLevelList = new ArrayList<ETInstrumentMetaData>();
        if (instruments != null) {
            for (ETInstrumentMetaData instrument : instruments) {
                if (instrument != null) {
                    if (instrument.getInstrumentTypeID() == InstrumentTypeID && instrument.getExchangeID() == ExchangeID) {
                        currentLevelList.add(instrument);
                    }
                }
            }
        }

        return currentLevelList;
    }
    
    /**
     * StockID is compared with getStocksIndustryID, so this filters on the instrument's stock
     * industry field, not on an instrument ID.
     */
    public static ArrayList<ETInstrumentMetaData> getCurrentInstrumentsListByStock(int InstrumentTypeID, int StockID) {
        List<ETInstrumentMetaData> instruments = ETCommonManager.INSTANCE.getCurrentInstrumentsList();
        ArrayList<ETInstrumentMetaData> currentLevelList = new ArrayList<ETInstrumentMetaData>();
        if (instruments != null) {
            for (ETInstrumentMetaData instrument : instruments) {
                if (instrument != null) {
                    if (instrument.getInstrumentTypeID() == InstrumentTypeID && instrument.getStocksIndustryID() == StockID) {
                        currentLevelList.add(instrument);
                    }
                }
            }
        }

        return currentLevelList;
    }
    
    /**
     * Returns the first instrument whose ID matches. It returns null when the list is null or
     * holds no such ID, so callers must check for null.
     */
    public static ETInstrumentMetaData getCurrentInstrumentDataById(int instrumentID) {
        List<ETInstrumentMetaData> instruments = ETCommonManager.INSTANCE.getCurrentInstrumentsList();
        if (instruments != null) {
            for (ETInstrumentMetaData instrument : instruments) {
                if (instrument != null && instrument.getInstrumentID() == instrumentID) {
                    return instrument;
                }
            }
        }

        return null;
    }
}
