/*
 * Row model for one instrument: id, display name, type, precision, buy and sell prices, and the
 * last bid used to show price direction. Each constructor fills it from a different source: a
 * provider pair plus the rate array in ClientParameters, DynamicInstrumentsList, ETCommonManager
 * metadata, a search item, or raw strings. Direction and change methods treat m_fSell as the bid.
 * Two items are equal when their m_Text matches.
 */
package com.cynotro.mobileclient.BI;

import android.view.View;

import com.cynotro.mobileclient.ForexSearch.NewInstrumentSearchItem;
import com.cynotro.mobileclient.Helpers.DynamicInstrumentsList;
import com.cynotro.mobileclient.Helpers.Safe;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.commons.InstrumentClass;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaData;
import com.cynotro.tapi.commons.instruments.ETInstrument;
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.managers.ETCommonManager;

import java.math.BigDecimal;

public class ForexViewItem {
    public int m_nInstrumentID = 0;
    public boolean b_isDisbled = false;
    public int m_nPersision;
    public float m_fLastForexBidRate = 0;
    public float m_fBuy;
    public float m_fSell;
    public boolean b_Updated = false;
    public long m_lTickCount = 0;
    public long m_lPriceId = 0;
    public View the_view = null;
    public int m_BuyIconId;
    public int m_SellIconId;
    public int m_directionIconId;
    public int m_TypeSell;
    public int m_TypeBuy;
    public int m_RealIndex;
    public String m_Text;
    public String imageURI;
    public String m_ChartName = null;
    public float nChangePips;
    public int m_nInstrumentType;
    public boolean bUserVisible = true;
    public double maxStopLossPrecentege = 100; // default maxStopLossPercentege for all
    public int defualtLevarge = 10;

    /**
     * Wraps the id in a ProviderPairsObj of type 1 and fills the rest through init.
     */
    public ForexViewItem(int ProviderInstruid) {
        ProviderPairsObj tmp = new ProviderPairsObj();
        tmp.m_nInstrumentID = ProviderInstruid;
        tmp.m_nInstrumentType = 1;
        init(tmp);
    }

    /**
     * Looks up DynamicInstrumentsList first, then ETCommonManager metadata, then falls back to the
     * search item with type 6 and precision 2. If all three miss, the id stays 0 and m_Text stays
     * null.
     */
    public ForexViewItem(int instrumentId, float ask, float bid, NewInstrumentSearchItem instrumentSearchItem) {
        InstrumentClass instrumet = DynamicInstrumentsList.getInstrument(instrumentId);
        if (instrumet == null) {
            ETInstrumentMetaData instrumentMetaData = ETCommonManager.INSTANCE.GetInstrumetDetails(instrumentId);
            if (instrumentMetaData != null) {
                m_Text = instrumentMetaData.getInstrumentDisplayName();
                m_nInstrumentType = instrumentMetaData.getInstrumentTypeID();
                m_nInstrumentID = instrumentMetaData.getInstrumentID();
            } else if (instrumentSearchItem != null) {
                if (instrumentSearchItem.getDisplayName() != null)
                    m_Text = instrumentSearchItem.getDisplayName();
                m_nInstrumentType = 6;
                m_nPersision = 2;
                m_nInstrumentID = instrumentId;
                m_fBuy = ask;
                m_fSell = bid;
            }
            // A precision from the instrument detail overrides the one set above, including the
            // search-item default of 2.
            ETInstrument instrument = ETCommonManager.INSTANCE.GetInstrumentDetail(instrumentId);
            if (instrument != null) {
                m_nPersision = instrument.getPrecision();
            }
        } else {

            m_Text = instrumet.InstrumentDisplayName;
            m_nInstrumentType = instrumet.InstrumentType;
            m_nPersision = instrumet.Precision;
            m_nInstrumentID = instrumet.InstrumentID;
        }

        // Ask and bid are set here on every path, so the assignments in the search-item branch are
        // repeated.
        m_fBuy = ask;
        m_fSell = bid;
    }

    public ForexViewItem(int instrumentId, String instrumentName, int instrumentTypeId, int instrumentPrecision, float ask, float bid) {

        // A null name leaves m_Text null, which equals only other items whose name is null.
        if (instrumentName != null) {
            m_Text = instrumentName;
        }
        m_nInstrumentType = instrumentTypeId;
        m_nPersision = instrumentPrecision;
        m_nInstrumentID = instrumentId;

        m_fBuy = ask;
        m_fSell = bid;

    }
    public ForexViewItem(ProviderPairsObj tmp) {
        init(tmp);
    }

    public ForexViewItem(String pName) {
        m_Text = pName;
    }

    /**
     * Type 1 keeps the full name; any other type keeps the text before "/", so pName must then
     * contain "/" or substring throws. Precision is the number of digits after ".": "1.23456"
     * gives 5, and "112.345" gives 3, which is lowered to 2. Without a "." the whole length
     * counts.
     */
    public ForexViewItem(String pName, String Buy, String Sell, int Type, int index) {
        if (Type == 1) {
            m_Text = pName;
        } else {
            m_Text = pName.substring(0, pName.indexOf("/"));
        }
        m_nInstrumentType = Type;
        m_nPersision = Buy.length() - (Buy.indexOf(".") + 1);

        if ((m_nPersision == 2) || (m_nPersision == 4)) {

        } else if (m_nPersision == 3) {
            m_nPersision = 2;
        }
        m_fBuy = Safe.parseFloat(Buy);
        m_fSell = Safe.parseFloat(Sell);
        m_RealIndex = index;

    }

    public float getM_fBuy() {
        return m_fBuy;
    }

    public void setM_fBuy(float m_fBuy) {
        this.m_fBuy = m_fBuy;
    }

    public float getM_fSell() {
        return m_fSell;
    }

    public void setM_fSell(float m_fSell) {
        this.m_fSell = m_fSell;
    }

    /**
     * Compares only m_Text and handles null on both sides.
     */
    @Override
    public boolean equals(Object another) {
        return another instanceof ForexViewItem ?
                (m_Text == null ? ((ForexViewItem) another).m_Text == null
                        : m_Text.equals(((ForexViewItem) another).m_Text))
                : false;

    }

    /**
     * m_fLastForexBidRate of 0 means no earlier price, so the item is neither going up nor going
     * down.
     */
    public boolean IsGoingUp() {
        return (m_fLastForexBidRate != 0) && (m_fSell - m_fLastForexBidRate > 0);
    }

    /**
     * Types 3 and 4 both count as indices.
     */
    public boolean isIndice() {
        return m_nInstrumentType == 4 || m_nInstrumentType == 3;
    }

    public boolean IsGoingDown() {
        return (m_fLastForexBidRate != 0) && (m_fSell - m_fLastForexBidRate < 0);
    }

    /**
     * With precision 2, a sell of 105.37 and a last bid of 105.30 give 10537 - 10530 = 7, so the
     * result is 7 / 100 = 0.07.
     */
    public float GetChange() {
        int Pers = (int) Math.pow(10, m_nPersision);

        int ForexBidRate = new BigDecimal(Float.toString(m_fSell)).movePointRight(m_nPersision).intValue();
        int LastForexBidRate = new BigDecimal(Float.toString(m_fLastForexBidRate)).movePointRight(m_nPersision).intValue();
        return (float) (ForexBidRate - LastForexBidRate) / Pers;

    }

    /**
     * The same difference as GetChange, but left in smallest price units, so 7 in that example.
     */
    public int GetChangeInt() {
        int ForexBidRate = new BigDecimal(Float.toString(m_fSell)).movePointRight(m_nPersision).intValue();
        int LastForexBidRate = new BigDecimal(Float.toString(m_fLastForexBidRate)).movePointRight(m_nPersision).intValue();
        return ForexBidRate - LastForexBidRate;

    }

    /**
     * Unlike GetChange, this multiplies the floats directly and truncates the products toward
     * zero.
     */
    public int GetPriceDiff(float oldPrice, float newPrice) {
        int Pers = (int) Math.pow(10, m_nPersision);

        int ForexBidRate = (int) (Pers * newPrice);
        int LastForexBidRate = (int) (oldPrice * Pers);
        return ForexBidRate - LastForexBidRate;

    }


    /**
     * Prices come from the rate in ClientParameters for this instrument id and fall back to 0 when
     * none is present. Precision and name come from DynamicInstrumentsList, and an inactive pair
     * becomes a disabled item.
     */
    private void init(ProviderPairsObj tmp) {
        ClientParameters settings = ClientParameters.getInstance();

        m_TypeBuy = tmp.m_nBuy;
        m_TypeSell = tmp.m_nSell;
        m_nInstrumentType = tmp.m_nInstrumentType;

        m_nInstrumentID = tmp.m_nInstrumentID;
        b_isDisbled = !tmp.m_IsActive;
        ETRate tmpRate = settings.m_ForexArray.getByKeys(tmp.m_nInstrumentID);
        if (tmpRate != null) {
            m_fBuy =(float) tmpRate.getAsk();
            m_fSell =(float) tmpRate.getBid();
        } else {
            m_fBuy = 0;
            m_fSell = 0;
        }
        m_nPersision = DynamicInstrumentsList.getInstrumentPrecision(m_nInstrumentID);
        m_Text = DynamicInstrumentsList.getInstrumentDisplayName(m_nInstrumentID);

    }

    /**
     * Returns the instrument id.
     */
    public int getImage() {
        return m_nInstrumentID;
    }
}
