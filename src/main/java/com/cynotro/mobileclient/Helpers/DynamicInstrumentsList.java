/*
 * Holds one process-wide, synchronized list of InstrumentClass records and answers lookups on it
 * by instrument ID, display name or buy/sell index pair. The list is filled by one of two init
 * overloads, from a JSON array or from ETInstrumentMetaData entries (which also asks
 * ETCommonManager for each precision), or by makeStaticInstrumentList as a fixed fallback when it
 * is empty. After filling, addSellAndBuyIndexes attaches an index pair to entries, and
 * setInstrumentsBaseId then links each entry to a base entry, which getBaseInsrument follows. So
 * for getBaseInsrument to return a linked entry, the calls must run in that order: fill, indexes,
 * base ids. Every lookup is a linear scan in list order while holding the list's own monitor, and
 * the first match wins.
 */
package com.cynotro.mobileclient.Helpers;

import android.util.Log;

import com.cynotro.mobileclient.commons.InstrumentClass;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaData;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaDataImages;
import com.cynotro.tapi.commons.instruments.ETInstrument;
import com.cynotro.tapi.managers.ETCommonManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicInstrumentsList {

    /**
     * Keys read from each JSON object by init(JSONArray); the strings are matched literally
     * against the incoming objects, so they must stay exactly as written here.
     */
    private static final String INSTURMENT_TYPE_KEY = "InstrumentType";
    private static final String PRECISION_KEY = "Percision";
    private static final String INSTRUMENT_SMALL_URL_KEY = "InstrumentImageSmall";
    private static final String INSTRUMENT_MEDIUM_URL_KEY = "InstrumentImageMedium";
    private static final String INSTRUMENT_DISPLAY_NAME_KEY = "InstrumentDisplayName";
    private static final String INSTRUMENT_ID_KEY = "InstrumentID";
    /**
     * Public and static, so any class can read or change it directly. Collections.synchronizedList
     * makes single calls such as add, clear and size atomic, but not iteration; the methods below
     * therefore lock on mList itself, the same monitor the wrapper uses, so a whole scan cannot
     * interleave with other locked calls.
     */
    public static List<InstrumentClass> mList = Collections.synchronizedList(new ArrayList<InstrumentClass>());

    /**
     * Adds buy index and sell index to instrument
     * @param instrumentID - instrument ID to add
     * @param Buy - buy index
     * @param Sell - sell index
     */
    public static void addSellAndBuyIndexes(int instrumentID, int Buy, int Sell){
        // Only the first entry with a matching ID gets the indexes. If no entry matches, the error
        // is logged and nothing changes, so this must run after the list is filled or the indexes
        // are lost.
        synchronized (mList) {
            for(InstrumentClass currentInstrument : mList ){
                if(currentInstrument.InstrumentID == instrumentID){
                    currentInstrument.addBuyAndSellIndexes(Buy, Sell);
                    return;
                }
            }
            Log.e("Dynamic List", "unable to add buy & sell indexes for instrument id " + instrumentID);
        }
    }

    /**
     * returns the instrument by its ID
     * @param instrumentID
     * @return
     */
    public static InstrumentClass getInstrument(int instrumentID) {
        // Returns the very object held in the list, so a caller changing its fields changes shared
        // state; null when no ID matches. Java monitors are reentrant, so methods already holding
        // mList can call this safely.
        synchronized (mList) {
            for(InstrumentClass currentInstrument : mList){
                if(currentInstrument.InstrumentID == instrumentID){
                    return currentInstrument;
                }
            }
            return null;
        }
    }

    /**
     * filter spot instrument from item
     *
     * @param instrumentId
     * @return
     */
    public static InstrumentClass getBaseInsrument(int instrumentId) {
        // Two lookups: first the requested instrument, to read its BaseInstrumentId, then the
        // instrument with that ID. For example, if instrument 8 holds BaseInstrumentId 1, the
        // entry with ID 1 is returned. If instrumentId is absent, getInstrument yields null, the
        // field read throws NullPointerException and the catch turns that into a null result.
        synchronized (mList) {
            int baseId = 0;
            try {
                baseId = DynamicInstrumentsList.getInstrument(instrumentId).BaseInstrumentId;
                // A base id of 0 or -1 is only logged; the second lookup still runs and returns
                // null unless some entry really carries that ID.
                if (baseId == -1 || baseId == 0) {
                    Log.e("dynamic instruments",
                            "could not find baseId for instrument :"
                                    + DynamicInstrumentsList.getInstrument(instrumentId).InstrumentDisplayName
                                    + " with id " + instrumentId);
                }

                InstrumentClass _instrument = null;
                _instrument = DynamicInstrumentsList.getInstrument(baseId);
                return _instrument;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * This function sets Dynamic Instrument Instruments Base Instrument Id to he same
     * value — it its of type 1 base id is its instument id and if its not spot asign the spot
     * id that matches its buy and sell indexes
     */
    public static void setInstrumentsBaseId() {
        // for failures
        ArrayList<String> failed = new ArrayList<String>();
        synchronized (mList) {
            // For each entry, a spot entry becomes its own base; any other entry takes the ID of
            // the first spot entry in list order whose index pair fits. An entry with no fit keeps
            // whatever BaseInstrumentId it already had, so a value set by an earlier call
            // survives, and only entries still at 0 are reported.
            for (InstrumentClass _item : mList) {
                // check if spot insturment return item
                if (_item.BuyIndex == 1 || _item.SellIndex == 1) {
                    _item.BaseInstrumentId = _item.InstrumentID;
                } else {
                    // find spot instrument that matches
                    // match buy and sell indexes
                    for (InstrumentClass _spot : mList) {
                        // check if its one of the spot
                        if (_spot.BuyIndex == 1 && _spot.SellIndex == _item.SellIndex || _spot.SellIndex == 1 && _spot.BuyIndex == _item.SellIndex) {
                            _item.BaseInstrumentId = _spot.InstrumentID;
                            // Stop at the first fit so later spot entries cannot overwrite it.
                            break;
                        }
                    }
                }

                // check for failures
                if (_item.BaseInstrumentId == 0) {
                    failed.add(_item.InstrumentDisplayName);
                }
            }

            // report failures
            if (failed.size() > 0) {
                // Names are joined one per line, so failures "A" and "B" log as "A\nB\n" inside
                // the message.
                StringBuilder items = new StringBuilder();
                for (String _currentName : failed) {
                    items.append(_currentName).append("\n");
                }
                Log.e("dynamic list", String.format("did not find match for items: %s ", items.toString()));
            }
        }
    }

    /**
     * Returns an instrument ID by a specified buy and sell indexes.
     * returns -1 if instrument dont exists
     * @param Buy
     * @param Sell
     * @return
     */
    public static int getInstrumentIndexFromBuyAndSell(int Buy, int Sell) {
        // The pair is matched in either order: Buy 2, Sell 5 finds an entry holding BuyIndex 2 and
        // SellIndex 5, or BuyIndex 5 and SellIndex 2. The first such entry in list order wins; -1
        // when none does, so callers must check for -1 before using the result as an ID.
        synchronized (mList) {
            for(InstrumentClass currentInstrument : mList){
                if(currentInstrument.BuyIndex == Buy && currentInstrument.SellIndex == Sell){
                    return currentInstrument.InstrumentID;
                }
                if(currentInstrument.BuyIndex == Sell && currentInstrument.SellIndex == Buy){
                    return currentInstrument.InstrumentID;
                }
            }
            return -1;
        }
    }

    /**
     * returns an instrument ID by its name
     * @param InnstumrentName
     * @return
     */
    public static int getInstrumentIdByName(String InnstumrentName) {
        // Exact, case-sensitive comparison of display names; the first match wins. A null argument
        // matches nothing and yields -1.
        synchronized (mList) {
            for(InstrumentClass currentInstrument : mList){
                if(currentInstrument.InstrumentDisplayName.equals(InnstumrentName)){
                    return currentInstrument.InstrumentID;
                }
            }
            return -1;
        }
    }

    /**
     * returns the number of instrument inside the class
     * @return
     */
    public static int getCount(){
        // The count at the moment of the call; it may change as soon as the lock is released.
        synchronized (mList) {
            return mList.size();
        }
    }

    /**
     * Initialize the dynamic items from the JSON array that returned during the initializing phase
     * @param instrumentsArray
     * @return
     */
    public static boolean init(JSONArray instrumentsArray){
        // All or nothing: the list is cleared first, then one entry is built per object. A missing
        // key or a value of the wrong type makes getString or getInt throw JSONException, which
        // empties the list again and returns false. An empty array leaves an empty list and
        // returns true. This method sets no buy/sell indexes or base id; those come later from
        // addSellAndBuyIndexes and setInstrumentsBaseId.
        boolean status = true;
        mList.clear(); // clear all previous items
        for(int i = 0; i< instrumentsArray.length(); i++){
            try{

                // get object from list
                JSONObject jsonInstrument = instrumentsArray.getJSONObject(i);
                String existingInstrumentName = jsonInstrument.getString(INSTRUMENT_DISPLAY_NAME_KEY);
                int percision = jsonInstrument.getInt(PRECISION_KEY);
                int instrumentId = jsonInstrument.getInt(INSTRUMENT_ID_KEY);
                String mediumURL = jsonInstrument.getString(INSTRUMENT_MEDIUM_URL_KEY);
                String smallURL = jsonInstrument.getString(INSTRUMENT_SMALL_URL_KEY);
                int instrumentType = jsonInstrument.getInt(INSTURMENT_TYPE_KEY);
                // The builder takes name, ID and precision up front; image URLs and type are set
                // through the chained calls.
                InstrumentClass newInstrument = new InstrumentClass.Builder(existingInstrumentName, instrumentId,percision).smallImageUrl(smallURL).mediumImageUrl(mediumURL).instrumentType(instrumentType).build();
                mList.add(newInstrument);
            }
            catch (JSONException ex){
                ex.printStackTrace();
                status = false;
                // Entries already added before the failing object are discarded, so a false result
                // always leaves the list empty.
                mList.clear();
                break;
            }
        }

        return status;
    }

    /**
     * Builds entries from metadata objects and returns true every time; null elements are skipped
     * instead of failing the whole load. As in the JSON overload, the list is cleared first and no
     * indexes or base ids are set here.
     */
    public static boolean init(List<ETInstrumentMetaData> instrumentsArray){
        boolean status = true;
        mList.clear(); // clear all previous items
        for(int i = 0; i< instrumentsArray.size(); i++){
                // get object from list
                ETInstrumentMetaData metaData = instrumentsArray.get(i);
                if(metaData==null){
                    continue;
                }
                String existingInstrumentName = metaData.getInstrumentDisplayName();
                int instrumentId = metaData.getInstrumentID();
                // Empty strings stand for "no image" when the metadata has too few images or none.
                String mediumURL = "";
                int instrumentType = metaData.getInstrumentTypeID();
                String smallURL = "";
                if(metaData.getImages() != null){
                    // The last image of the list becomes the small URL and the one before it the
                    // medium URL. For example, with three images, index 2 is small and index 1 is
                    // medium; with one image only the small URL is set and the medium URL stays
                    // empty.
                    if(metaData.getImages().size()>0 && metaData.getImages().get(metaData.getImages().size() -1)!= null){
                        smallURL = metaData.getImages().get(metaData.getImages().size() -1).getUri();
                    }

                    if(metaData.getImages().size()>1  && metaData.getImages().get(metaData.getImages().size() -2)!= null){
                        mediumURL = metaData.getImages().get(metaData.getImages().size() -2).getUri();
                    }
                }

                // Precision comes from ETCommonManager, not from the metadata; when
                // GetInstrumentDetail returns null, 0 is stored rather than DEFAULT_PRECISION.
                int percision = 0;
                ETInstrument ins = ETCommonManager.INSTANCE.GetInstrumentDetail(metaData.getInstrumentID());
                if(ins != null){
                    percision = ins.getPrecision();
                }
                InstrumentClass newInstrument = new InstrumentClass.Builder(existingInstrumentName, instrumentId,percision)
                        .smallImageUrl(smallURL)
                        .mediumImageUrl(mediumURL)
                        .instrumentType(instrumentType)

                        .build();
                mList.add(newInstrument);
        }

        return status;
    }


    /**
     * returns the instrument display name by its instrument ID
     * @param instrumentID
     * @return
     */
    public static String getInstrumentDisplayName(int instrumentID){
        // Returns the display name of the first entry with this ID, or the empty string when none
        // matches, so an empty result cannot be told apart from an entry whose stored name is
        // empty.
        synchronized (mList) {
            String instrumentDisplayName = "";
            for(InstrumentClass currentInstrument : mList){
                if(currentInstrument.InstrumentID == instrumentID){
                    instrumentDisplayName = currentInstrument.InstrumentDisplayName;
                    break;
                }
            }

            return instrumentDisplayName;
        }
    }

    /**
     * returns the instrument precision by its instrument ID
     * @param instrumentID
     * @return
     */
    public static int getInstrumentPrecision(int instrumentID){
        synchronized (mList) {
            // Returns 0 when no entry matches, which looks the same as a stored precision of 0, as
            // the metadata init writes when no detail was found.
            int precision = 0;
            for(InstrumentClass currentInstrument : mList){
                if(currentInstrument.InstrumentID == instrumentID){
                    precision = currentInstrument.Precision;
                    break;
                }
            }

            return precision;
        }
    }

    /**
     * Base paths that the static fallback list prefixes to each image file name.
     */
    private static String IMAGE_DIRECTORY_SMALL = "http://images.example/small/";
    private static String IMAGE_DIRECTORY_MEDIUM = "http://images.example/medium/";
    /**
     * Used for most currency pairs in the static list; the entries passed a literal 2 instead are
     * the JPY pairs and every entry from OIL onward except USD/HKD.
     */
    public static final int DEFAULT_PRECISION = 4;

    /**
     * Creates a static instrument list array - should be called if for some reason the dynamic instrument wasn't initilized
     */
    public static void makeStaticInstrumentList(){
        // Fills only an empty list, so a list already loaded by init is left untouched. The check
        // and the adds are separate calls, not one locked step. The 41 entries carry name, ID,
        // precision and image URLs only, with no type, indexes or base id. IDs are not contiguous
        // (1 to 19, 21, 27 to 39, 43, 1001 to 1007) and are not added in ID order.
        if (mList.size()==0) {
            // One local variable is reused for each new entry; every add stores the freshly built
            // object before the variable is reassigned.
            InstrumentClass instrument = new InstrumentClass.Builder("EUR/USD", 1, DEFAULT_PRECISION)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"EUR_USD.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"EUR_USD.png")
                    .build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("GBP/USD", 2, DEFAULT_PRECISION)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"GBP_USD.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"GBP_USD.png")
                    .build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("NZD/USD", 3, DEFAULT_PRECISION)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"NZD_USD.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"NZD_USD.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("USD/CAD", 4, DEFAULT_PRECISION)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"USD_CAD.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"USD_CAD.png").build();
            mList.add(instrument);
            // Precision 2 here, as for the other JPY pairs below.
            instrument = new InstrumentClass.Builder("USD/JPY", 5, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"USD_JPY.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"USD_JPY.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("USD/CHF", 6, DEFAULT_PRECISION)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"USD_CHF.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"USD_CHF.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("AUD/USD", 7, DEFAULT_PRECISION)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"AUD_USD.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"AUD_USD.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("EUR/GBP", 8, DEFAULT_PRECISION)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL + "EUR_CHF.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"EUR_GBP.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("EUR/CHF", 9, DEFAULT_PRECISION)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL + "EUR_GBP.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"EUR_CHF.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("EUR/JPY", 10, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"GBP_JPY.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"EUR_JPY.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("GBP/JPY", 11, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"EUR_JPY.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"BP_JPY.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("EUR/AUD", 12, DEFAULT_PRECISION)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"EUR_AUD.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"EUR_AUD.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("EUR/CAD", 13, DEFAULT_PRECISION)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"EUR_CAD.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"EUR_CAD.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("AUD/JPY", 14, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"AUD_JPY.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"AUD_JPY.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("CAD/JPY", 15, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"CAD_JPY.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"CAD_JPY.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("CHF/JPY", 16, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"CHF_JPY.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"CHF_JPY.png").build();
            mList.add(instrument);
            // From this entry on, each entry is passed precision 2, except USD/HKD.
            instrument = new InstrumentClass.Builder("OIL", 17, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"OIL.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"OIL.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("GOLD", 18, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"GOLD.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"GOLD.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("SILVER", 19, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"SILVER.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"SILVER.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("COPPER", 21, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"SILVER.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"SILVER.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("SPX500", 27, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"S&P.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"S&P.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("NSDQ100", 28, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"NSDQ.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"NSDQ.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("DJ30", 29, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"DOW.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"DOW.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("UK100", 30, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"FTSE.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"FTSE.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("FRA40", 31, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"CAC.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"CAC.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("GER30", 32, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"DAX.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"DAX.png").build();
            mList.add(instrument);
            // ID 39 is added before IDs 37 down to 33, so list order differs from ID order;
            // lookups are unaffected because each ID occurs once.
            instrument = new InstrumentClass.Builder("USD/HKD", 39, DEFAULT_PRECISION)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"usd-hkd.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"usd-hkd.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("SUI30", 37, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"SUI30.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"SUI30.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("JPN225", 36, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"JPN225.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"JPN225.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("ITA40", 35, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"ita40.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"ita40.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("HKG33", 38, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"hkg33.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"hkg33.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("ESP35", 34, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"esp35.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"esp35.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("AUS200", 33, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"aus200.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"aus200.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("EUSTX50", 43, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"eustx50.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"eustx50.png").build();
            mList.add(instrument);
            // These entries use IDs from 1001 upward, far outside the range of the entries above.
            instrument = new InstrumentClass.Builder("AAPL", 1001, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"Apple.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"Apple.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("GOOG", 1002, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"Google.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"Google.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("FB", 1003, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"FaceBook.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"FaceBook.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("MSFT", 1004, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"Microsoft.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"Microsoft.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("AMZN", 1005, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"Amazon.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"Amazon.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("YHOO", 1006, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"Yahoo.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"Yahoo.png").build();
            mList.add(instrument);
            instrument = new InstrumentClass.Builder("ZNGA", 1007, 2)
                    .smallImageUrl(IMAGE_DIRECTORY_SMALL+"Zynga.png")
                    .mediumImageUrl(IMAGE_DIRECTORY_MEDIUM+"Zynga.png").build();
            mList.add(instrument);
        }
    }


    /**
     * An instance method that returns the static list itself. The lock is released on return, so a
     * caller that iterates the result must synchronize on it, just as the methods above do.
     */
    public List<InstrumentClass> getList(){
        synchronized (mList){
            return mList;
        }
    }
}
