/*
 * Holds one trading item (an open position, an entry order, an order or a copied-trader mirror) as
 * a serializable set of public fields. The ParseTAPI overloads fill these fields from trading-API
 * objects and the latest rate. A mirror keeps its positions and entry orders as child objects in
 * m_children, and the mirror totals sum over those children. The profit, gain, unit and pip
 * methods read the rate fields that parsing sets, and some of them refresh m_fCurrentRate from the
 * shared rate table in ClientParameters, so an object should be parsed before anything is computed
 * on it. lItemPackedId stores the item type in the top two bits with the id below them, and equals
 * compares on it first.
 */
package com.cynotro.mobileclient.BI;

import android.content.Context;
import android.util.Log;

import com.cynotro.mobileclient.Helpers.CalculationsHelper;
import com.cynotro.mobileclient.Helpers.DynamicInstrumentsList;
import com.cynotro.mobileclient.Helpers.Parsers;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.Singletons.RemoteParameters;
import com.cynotro.mobileclient.commons.InstrumentClass;
import com.cynotro.mobileclient.cynoTroApp;
import com.cynotro.tapi.commons.entry_order.ETEntryOrder;
import com.cynotro.tapi.commons.exit_order.ETExitEntryOrder;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaData;
import com.cynotro.tapi.commons.login.LoginData.markets.ETInstrumentWithRate;
import com.cynotro.tapi.commons.mirrors.ETMirror;
import com.cynotro.tapi.commons.orders.ETOrder;
import com.cynotro.tapi.commons.positions.ETPosition;
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.commons.user_api.ETUSerDetails;
import com.cynotro.tapi.logs.ETLogsSender;
import com.cynotro.tapi.managers.ETCommonManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @description this class represent an Instrument position
 */
public class ForexTradeObj implements Serializable {

    /**
     * Equal to -2^62, which in two's complement has bits 63 and 62 both set; ORed into
     * lItemPackedId for a mirror.
     */
    public static final long MIRROR_FLAG = -4611686018427387904L;
    /**
     * Equal to 2^62, so only bit 62 is set; ORed into lItemPackedId when the item has a positive
     * position id.
     */
    public static final long POSITION_FLAG = 4611686018427387904L;
    /**
     * Only bit 63 is set; ORed into lItemPackedId when the position id is not positive, so the
     * order id is packed instead.
     */
    public static final long ORDER_FLAG = Long.MIN_VALUE;
    private static final long serialVersionUID = 1L;
    /**
     * Resolved once, when the class is initialized, so the application context must already be
     * available the first time this class is touched.
     */
    public static final String QuantifierText = cynoTroApp.getAppContext().getString(R.string.units);
    public static final int IS_PAUSING_THIS_POSITION = 1;
    private static final String TAG = "ForexTradeObj";
    /**
     * For positions this is the initial amount in dollars; for orders and entry orders it is the
     * order amount. Neither copy routine copies it.
     */
    public double m_Intial_nBet;
    /**
     * Static, so it is shared by every instance: after the first zero-rate report it stays false
     * for the rest of the process.
     */
    private static boolean shouldSendZeroRateLogs = true;
    /**
     * Static one-shot switch like the one above, cleared by GetText after the first missing-symbol
     * report.
     */
    private static boolean shouldSendEmptyInstrumentNameLogs = true;
    public int m_nOverWeekend = 1;
    /**
     * A value of -1 means no instrument has been parsed yet; the precision lookups and rate
     * lookups all key on this field.
     */
    public int m_nIstrumentId = -1;
    public boolean m_IsMirror = false;
    public boolean m_IsCopyPlus = false;
    public boolean m_IsGroupHolder = false;
    public int m_MirrorID = 0;
    public int ParentCID = 0;
    public String ParentUserName = null;
    public double MirrorAmount = 0;
    public double AvilableAmount = 0;
    /**
     * The flags in this group are 0 or 1, copied from the matching booleans of the ETMirror in the
     * mirror overload of ParseTAPI.
     */
    public int mISpasueCopy = 0;
    public int mIMirrorCLoseCalled = 0;
    public int mISPendingClose = 0;
    public double mCopyStopLoss = 0;
    /**
     * Filled only for a mirror (group holder); non-null is required by the mirror total methods,
     * which iterate over it directly.
     */
    public List<ForexTradeObj> m_children = null;
    public String ImageUrl = null;
    /**
     * Type bits in the top two positions and the position, order or mirror id below them; equals
     * uses it as the primary key when it is non-zero.
     */
    public long lItemPackedId = 0;
    public boolean mIsEntryOrder = false;
    public boolean mIsExitEntryOrder = false;
    /**
     * Package-private parent ids; a non-zero value in either one marks the item as copy-plus
     * during parsing.
     */
    int m_ParentPositionId = 0;
    int m_ParentOrderId = 0;

    /**
     * Every parser writes the instrument id here, the same value as m_nIstrumentId.
     */
    public int m_nID;
    public int m_nCID;
    /**
     * For orders and entry orders the parsers store the order id here, so the packed id takes the
     * position branch when that id is positive.
     */
    public int m_nPositionID;
    /**
     * Invested amount as a float; GetAmount rounds it and CalcGain divides by it.
     */
    public float m_nBet;
    /**
     * @description the precision of the instrument
     */
    public int m_nPrecision;
    public double m_nLotCount;
    public int n_nBuyAmount;
    public int m_nForexTypeBuy;
    public int m_nForexTypeSell;
    /**
     * Side indicator: any value above 0 selects the sell branch in the profit, rate and pip
     * methods, while CalcOnePipValueCurrency tests for exactly 1.
     */
    public int m_nIsSell;
    public int m_nMargin;
    /**
     * Zero means not known; GetUnits and GetUnitsRound then derive it from amount, leverage and
     * the instrument's unit margin, and cache the result here.
     */
    public double m_nUnits;
    public int m_nUnitMargin;
    public long m_nRaceStartTickCount;
    public int m_nWeekendCommision;
    public boolean m_bIsTradeInFocus;
    public float m_fInitRate;
    public float m_fCurrentRate;
    public float m_fEndRate;
    public float m_fOrderRate;
    public float m_fOrderRateTo;
    public int m_nOrderType;
    public int m_nOrderID;
    public int m_nStopLoss;
    public int m_nTakeProfit;
    public int m_nIsTrailingSL;
    /**
     * Profit in cents; GetMirrorProfit overwrites it on each child.
     */
    public int m_nProfit;
    public String m_sInitDateTime;
    public String m_sEndDateTime;
    public float mLastStopLoss;
    public float m_fStopLossRate;
    public float mLastTakeProfit;
    public float m_fTakeProfitRate;
    public int m_nInitCommissionPips;
    public int m_nInitCommissionCents;
    /**
     * Read by the parsers but never set by them: a value above 0 copies the current rate into
     * m_fEndRate, and otherwise the end rate is cleared.
     */
    public int m_nEndTradeStatus;
    public int m_nBaseInstrument;
    /**
     * Conversion rates from the last ETRate; the sell-side profit uses the bid one and the
     * buy-side profit uses the ask one.
     */
    public double ConversionRateAsk;
    public double ConversionRateBid;
    public double mCslAmount;
    public double mCslPercent;
    public double m_FullAmount;

    /**
     * Leaves every field at its default; Copy and the mirror parser start from this and then fill
     * fields.
     */
    public ForexTradeObj() {
    }

    /**
     * @param mFromClone
     * @description copy cnotructor
     */
    public ForexTradeObj(ForexTradeObj mFromClone) {

        // A null source gives an object with default values. Fields are copied as they are,
        // including m_nPrecision, with no new precision lookup.
        if (mFromClone != null) {
            this.m_nID = mFromClone.m_nID;
            this.m_nCID = mFromClone.m_nCID;
            this.m_nPositionID = mFromClone.m_nPositionID;
            this.m_nBet = mFromClone.m_nBet;
            this.m_nPrecision = mFromClone.m_nPrecision;
            this.m_nLotCount = mFromClone.m_nLotCount;
            this.n_nBuyAmount = mFromClone.n_nBuyAmount;
            this.m_nForexTypeBuy = mFromClone.m_nForexTypeBuy;
            this.m_nForexTypeSell = mFromClone.m_nForexTypeSell;
            this.m_nIsSell = mFromClone.m_nIsSell;
            this.m_nMargin = mFromClone.m_nMargin;
            this.m_nUnits = mFromClone.m_nUnits;
            this.m_nUnitMargin = mFromClone.m_nUnitMargin;
            this.m_nRaceStartTickCount = mFromClone.m_nRaceStartTickCount;
            this.m_nOverWeekend = mFromClone.m_nOverWeekend;
            this.m_nWeekendCommision = mFromClone.m_nWeekendCommision;
            this.m_bIsTradeInFocus = mFromClone.m_bIsTradeInFocus;
            this.m_fInitRate = mFromClone.m_fInitRate;
            this.m_fCurrentRate = mFromClone.m_fCurrentRate;
            this.m_fEndRate = mFromClone.m_fEndRate;
            this.m_fOrderRate = mFromClone.m_fOrderRate;
            this.m_fOrderRateTo = mFromClone.m_fOrderRateTo;
            this.m_nOrderType = mFromClone.m_nOrderType;
            this.m_nOrderID = mFromClone.m_nOrderID;
            this.m_nStopLoss = mFromClone.m_nStopLoss;
            this.m_nTakeProfit = mFromClone.m_nTakeProfit;
            this.m_nIsTrailingSL = mFromClone.m_nIsTrailingSL;
            this.m_nProfit = mFromClone.m_nProfit;
            this.m_sInitDateTime = mFromClone.m_sInitDateTime;
            this.m_sEndDateTime = mFromClone.m_sEndDateTime;
            this.mLastStopLoss = mFromClone.mLastStopLoss;
            this.m_fStopLossRate = mFromClone.m_fStopLossRate;
            this.mLastTakeProfit = mFromClone.mLastTakeProfit;
            this.m_fTakeProfitRate = mFromClone.m_fTakeProfitRate;
            this.m_nInitCommissionPips = mFromClone.m_nInitCommissionPips;
            this.m_nInitCommissionCents = mFromClone.m_nInitCommissionCents;
            this.m_nEndTradeStatus = mFromClone.m_nEndTradeStatus;
            this.m_nBaseInstrument = mFromClone.m_nBaseInstrument;
            this.m_IsMirror = mFromClone.m_IsMirror;
            this.m_IsCopyPlus = mFromClone.m_IsCopyPlus;
            this.m_IsGroupHolder = mFromClone.m_IsGroupHolder;
            this.m_MirrorID = mFromClone.m_MirrorID;
            this.ParentCID = mFromClone.ParentCID;
            this.ParentUserName = mFromClone.ParentUserName;
            this.MirrorAmount = mFromClone.MirrorAmount;
            this.mISpasueCopy = mFromClone.mISpasueCopy;
            this.mISPendingClose = mFromClone.mISPendingClose;
            this.mIMirrorCLoseCalled = mFromClone.mIMirrorCLoseCalled;
            // Only the list reference is copied, so both objects share one children list and a
            // change made through either is seen by both.
            this.m_children = mFromClone.m_children;
            this.mCopyStopLoss = mFromClone.mCopyStopLoss;
            this.ImageUrl = mFromClone.ImageUrl;
            this.m_ParentPositionId = mFromClone.m_ParentPositionId;
            this.m_ParentOrderId = mFromClone.m_ParentOrderId;
            this.lItemPackedId = mFromClone.lItemPackedId;
            this.ConversionRateAsk = mFromClone.ConversionRateAsk;
            this.ConversionRateBid = mFromClone.ConversionRateBid;
            this.mCslAmount = mFromClone.mCslAmount;
            this.mCslPercent = mFromClone.mCslPercent;
            this.m_FullAmount = mFromClone.m_FullAmount;
            this.m_nIstrumentId = mFromClone.m_nIstrumentId;
            this.mIsEntryOrder = mFromClone.mIsEntryOrder;
            this.mIsExitEntryOrder = mFromClone.mIsExitEntryOrder;
            this.AvilableAmount = mFromClone.AvilableAmount;
        }

    }

    /**
     * @return a copy of this object
     */
    public ForexTradeObj Copy() {
        // Unlike the copy constructor, this builds a new children list and recomputes precision.
        ForexTradeObj to = new ForexTradeObj();

        // Children are copied recursively into a new list; null entries are dropped, so the copy
        // can have fewer children than the source.
        if (this.m_children != null) {
            to.m_children = new ArrayList<ForexTradeObj>();
            for (int i = 0; i < m_children.size(); i++) {
                if (m_children.get(i) != null) {
                    to.m_children.add(m_children.get(i).Copy());
                }
            }
        }

        to.lItemPackedId = this.lItemPackedId;
        to.ConversionRateAsk = this.ConversionRateAsk;
        to.ConversionRateBid = this.ConversionRateBid;
        to.mCslAmount = this.mCslAmount;
        to.mCslPercent = this.mCslPercent;
        to.m_FullAmount = this.m_FullAmount;

        to.AvilableAmount = this.AvilableAmount;
        to.mISpasueCopy = this.mISpasueCopy;
        to.mISPendingClose = this.mISPendingClose;
        to.mIMirrorCLoseCalled = mIMirrorCLoseCalled;
        to.mCopyStopLoss = mCopyStopLoss;
        to.n_nBuyAmount = this.n_nBuyAmount;
        to.ImageUrl = this.ImageUrl;
        to.n_nBuyAmount = this.n_nBuyAmount;
        to.m_nID = this.m_nID;
        to.m_nPositionID = this.m_nPositionID;
        to.m_nBet = this.m_nBet;
        to.m_nLotCount = this.m_nLotCount;
        to.m_nMargin = this.m_nMargin;
        to.m_nUnits = this.m_nUnits;
        to.m_nUnitMargin = this.m_nUnitMargin;
        to.m_nProfit = this.m_nProfit;
        to.m_nForexTypeBuy = this.m_nForexTypeBuy;
        to.m_nForexTypeSell = this.m_nForexTypeSell;
        to.m_nIsSell = this.m_nIsSell;
        to.m_nInitCommissionPips = this.m_nInitCommissionPips;
        to.m_nInitCommissionCents = this.m_nInitCommissionCents;
        to.m_sInitDateTime = this.m_sInitDateTime;
        to.m_nEndTradeStatus = this.m_nEndTradeStatus;
        to.m_nOverWeekend = this.m_nOverWeekend;
        to.m_nWeekendCommision = this.m_nWeekendCommision;
        to.m_nCID = this.m_nCID;
        to.m_nOrderID = this.m_nOrderID;
        to.m_nOrderType = this.m_nOrderType;
        to.mLastStopLoss = this.mLastStopLoss;
        to.m_nTakeProfit = this.m_nTakeProfit;
        to.m_nStopLoss = this.m_nStopLoss;
        to.m_nOrderType = this.m_nOrderType;
        to.m_nIsTrailingSL = this.m_nIsTrailingSL;
        to.m_fInitRate = this.m_fInitRate;
        to.m_fCurrentRate = this.m_fCurrentRate;
        to.m_nEndTradeStatus = this.m_nEndTradeStatus;
        to.m_fEndRate = this.m_fEndRate;
        to.m_fStopLossRate = this.m_fStopLossRate;
        to.m_fTakeProfitRate = this.m_fTakeProfitRate;
        to.m_fOrderRate = this.m_fOrderRate;
        to.m_fOrderRateTo = this.m_fOrderRateTo;
        to.m_ParentOrderId = this.m_ParentOrderId;
        to.m_ParentPositionId = this.m_ParentPositionId;
        to.m_MirrorID = this.m_MirrorID;
        to.m_IsGroupHolder = this.m_IsGroupHolder;
        to.ParentCID = this.ParentCID;
        to.ParentUserName = this.ParentUserName;
        to.MirrorAmount = this.MirrorAmount;
        to.m_IsMirror = this.m_IsMirror;
        to.m_IsCopyPlus = this.m_IsCopyPlus;
        to.lItemPackedId = this.lItemPackedId;
        to.m_nIstrumentId = this.m_nIstrumentId;
        to.mIsEntryOrder = this.mIsEntryOrder;
        to.mIsExitEntryOrder = this.mIsExitEntryOrder;

        // Precision is looked up again rather than copied. For example, if neither source knows
        // the instrument, the copy gets precision 2.
        int per = -1;

        // Using TAPI instrument preecision
        if (ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId) != null)
            per = ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId).getPrecision();

        // -1 means the previous source gave nothing; a TAPI detail that itself reports -1 also
        // falls through to the dynamic list.
        if (per == -1)
            per = DynamicInstrumentsList.getInstrumentPrecision(m_nIstrumentId);
        if (per == -1)
            per = 2;
        to.m_nPrecision = per;

        return to;
    }

    /**
     * @param i_strSettings ignored; parsing from a string does nothing
     */
    public void ParseString(String i_strSettings) {}

    // mirror related

    /**
     * @description calculates the mirror's currrent amount: liquid cash + sum of all amounts invested in diferent assets
     * @return mirror's Current Amount we should see in UI
     */
    public double GetMirrorCurrentAmount() {
        // Starts from the mirror's liquid cash and adds each non-entry-order child's rounded
        // amount. For example, cash 100, positions of 50 and 25.555, and an entry order of 10 give
        // 100 + 50 + 25.56 = 175.56.
        double MirrorCurrentAmount = this.AvilableAmount;
        for (ForexTradeObj ch : m_children) {
            if (ch.mIsEntryOrder == false) { // entry orders are excluded
                MirrorCurrentAmount += ch.GetAmount();
            }
        }
        // Each child amount is already rounded by GetAmount, and the sum is rounded once more to
        // two decimals.
        return CalculationsHelper.roundDec(MirrorCurrentAmount, 2);
    }

    /**
     * @return Mirror Invested Amount
     * @description Calculates the Mirror Invested amount by subsimming all of marrors positions amount (just the amount) without taking in account the profit or loss
     */
    public double GetMirrorInvestedAmount() {

        // Same sum as the current amount but without the liquid cash, so the current amount minus
        // this equals AvilableAmount before the final rounding.
        double investedAmount = 0;
        for (ForexTradeObj ch : m_children) {
            if (!ch.mIsEntryOrder) {
                investedAmount += ch.GetAmount();
            }
        }
        return CalculationsHelper.roundDec(investedAmount, 2);
    }

    /**
     * @return Mirror profit i currecy
     * @description Calculates The PNL for the mirror
     */
    public double GetMirrorProfit() {

        // Entry-order children are included here, unlike in the amount totals. Each child's cent
        // profit is cached into its m_nProfit, and the returned total is the sum of those cent
        // values.
        double profitDouble = 0;
        for (ForexTradeObj ch : m_children) {
            int Profit = ch.CalcNetProfitEx();
            ch.m_nProfit = Profit;
            profitDouble += Profit;
        }

        return profitDouble;

    }

    /**
     * @param i_PositionData
     * @description creates an ForexTradeObj from an ETPosition object
     */
    public void ParseTAPI(ETPosition i_PositionData, ETRate rate) {


        // With null position data, only the rate block below runs, so the conversion rates and the
        // current rate change on an otherwise untouched object.
        if (i_PositionData != null) {
            this.m_nID = i_PositionData.getInstrumentID();
            this.m_nPositionID = i_PositionData.getPositionID();
            this.m_nBet = (float) i_PositionData.getAmount();
            this.m_nMargin = i_PositionData.getLeverage();
            this.m_nUnits = i_PositionData.getUnits();
            this.m_Intial_nBet = i_PositionData.getInitialAmountInDollars();
            // Buy maps to 0 and sell to 1; this must be set before the rate block, which picks ask
            // or bid from it.
            this.m_nIsSell = i_PositionData.isBuy() ? 0 : 1;
            this.m_nInitCommissionPips = (int) i_PositionData.getTotalFees();
            // Both commission fields receive the same total-fee value, truncated toward zero by
            // the int cast.
            this.m_nInitCommissionCents = (int) i_PositionData.getTotalFees();//? verify this
            this.m_sInitDateTime = i_PositionData.getOpenDateTime();
            this.m_nCID = i_PositionData.getCID();
            this.m_nOrderID = i_PositionData.getOrderID();
            // Both parent ids come from the parent position id, so either being non-zero implies
            // the other is too.
            this.m_ParentOrderId = i_PositionData.getParentPositionID();
            this.m_ParentPositionId = i_PositionData.getParentPositionID();
            this.m_MirrorID = i_PositionData.getMirrorID();

            // Example: position 1234 gives POSITION_FLAG | 1234, so the id sits in the low bits
            // and the type in bit 62.
            if (m_nPositionID > 0) {
                // must use | and not +; the two highest bits mark the item type
                this.lItemPackedId = POSITION_FLAG | m_nPositionID;
            } else {
                this.lItemPackedId = ORDER_FLAG | m_nOrderID;
            }

            // Mirror and copy-plus flags are set only when ETCommonManager knows the mirror;
            // otherwise both stay at their previous values.
            if (ETCommonManager.INSTANCE.GetMirrorByMirrorID(m_MirrorID) != null) {
                if ((m_ParentPositionId != 0 || m_ParentOrderId != 0))
                    this.m_IsCopyPlus = true;

                if (m_MirrorID != 0)
                    this.m_IsMirror = true;
            }

            // Open rate from the server; the float cast can drop digits beyond float precision.
            this.m_fInitRate = (float) i_PositionData.getOpenRate();

            // The end status is not set in this method, so on a fresh object it is 0 and the end
            // rate is cleared.
            if (m_nEndTradeStatus > 0) // not open/pending
                m_fEndRate = m_fCurrentRate;
            else
                m_fEndRate = 0;

            this.m_fStopLossRate = (float) i_PositionData.getStopLossRate();
            this.m_fTakeProfitRate = (float) i_PositionData.getTakeProfitRate();
            this.m_nIstrumentId = i_PositionData.getInstrumentID();

            // Precision order: TAPI instrument detail, then DynamicInstrumentsList, then a
            // fallback of 2.
            int per = -1;

            // Using TAPI instrument preecision

            if (ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId) != null)
                per = ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId).getPrecision();

            if (per == -1)
                per = DynamicInstrumentsList.getInstrumentPrecision(m_nIstrumentId);
            if (per == -1)
                per = 2;
            m_nPrecision = per;

        }

        // A sell position is marked at the ask and a buy at the bid; the conversion rates are
        // stored for the profit methods.
        if (rate != null) {
            this.ConversionRateAsk = rate.getConversionRateAsk();
            this.ConversionRateBid = rate.getConversionRateBid();

            if (m_nIsSell > 0)
                this.m_fCurrentRate = (float) rate.getAsk();

            else
                this.m_fCurrentRate = (float) rate.getBid();
        }

    }

    /**
     * @param i_PositionData
     * @description creates an ForexTradeObj from an ETEntryOrder object
     */
    public void ParseTAPI(ETEntryOrder i_PositionData, ETRate rate) {

        if (i_PositionData != null) {
            // This flag excludes the item from the mirror amount totals and prevents nothing else
            // in this class.
            this.mIsEntryOrder = true;
            this.m_ParentPositionId = i_PositionData.getParentPositionID();
            this.m_MirrorID = i_PositionData.getMirrorID();

            this.m_nID = i_PositionData.getInstrumentID();
            // The order id doubles as the position id, so a positive order id is packed with
            // POSITION_FLAG.
            this.m_nPositionID = i_PositionData.getOrderID();

            this.m_Intial_nBet = i_PositionData.getAmount();
            this.m_nBet = (float) i_PositionData.getAmount();
            this.m_nMargin = i_PositionData.getLeverage();
            this.m_nUnits = i_PositionData.getUnits();
            // Units missing from the server are derived as amount × leverage / unit margin; for
            // example, 100 × 5 / 50 gives 10 units. If the instrument detail is unknown, units
            // stay 0.
            if (this.m_nUnits == 0) {
                ETInstrumentWithRate data = ETCommonManager.INSTANCE.GetInstrumentDetail(i_PositionData.getInstrumentID());
                if (data != null) {
                    this.m_nUnits = (i_PositionData.getAmount() * i_PositionData.getLeverage()) / data.getUnitMargin();
                }
            }
            // In this overload buy maps to 1, which makes the rate block below take the bid for
            // buy orders.
            this.m_nIsSell = i_PositionData.isBuy() ? 1 : 0;
            this.m_sInitDateTime = i_PositionData.getOpenDateTime();
            this.m_nCID = i_PositionData.getCID();
            this.m_nOrderID = i_PositionData.getOrderID();
            this.m_ParentOrderId = i_PositionData.getParentOrderID();


            if (m_nPositionID > 0) {
                // must use | and not +; the two highest bits mark the item type
                this.lItemPackedId = POSITION_FLAG | m_nPositionID;
            } else {
                this.lItemPackedId = ORDER_FLAG | m_nOrderID;
            }

            // Unlike the position overload, these flags do not depend on ETCommonManager knowing
            // the mirror.
            if ((m_ParentPositionId != 0 || m_ParentOrderId != 0))
                this.m_IsCopyPlus = true;

            if (m_MirrorID != 0)
                this.m_IsMirror = true;

            // A placeholder of 1 until the rate block runs; with a null rate it stays 1 and feeds
            // the profit methods.
            this.m_fCurrentRate = 1;
            if (m_nEndTradeStatus > 0) // not open/pending
                m_fEndRate = m_fCurrentRate;
            else
                m_fEndRate = 0;

            this.m_fStopLossRate = (float) i_PositionData.getStopLossRate();
            this.m_fTakeProfitRate = (float) i_PositionData.getTakeProfitRate();
            this.m_nIstrumentId = i_PositionData.getInstrumentID();

            int per = -1;

            // Using TAPI instrument preecision
            if (ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId) != null)
                per = ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId).getPrecision();

            if (per == -1)
                per = DynamicInstrumentsList.getInstrumentPrecision(m_nIstrumentId);
            if (per == -1)
                per = 2;
            m_nPrecision = per;
            // The requested order rate, kept apart from m_fOrderRateTo, which follows the live
            // price.
            this.m_fOrderRate = (float) i_PositionData.getRate();
        }

        // The current rate and m_fOrderRateTo are both set from the same side of the quote, so
        // they are equal after parsing.
        if (rate != null) {
            if (m_nIsSell > 0) {
                this.m_fCurrentRate = (float) rate.getBid();
                this.m_fOrderRateTo = (float) rate.getBid();
            } else {
                this.m_fCurrentRate = (float) rate.getAsk();
                this.m_fOrderRateTo = (float) rate.getAsk();
            }
        }

    }

    /**
     * @param i_PositionData
     * @descripitoin an order is treated here as an position
     */
    public void ParseTAPI(ETOrder i_PositionData, ETRate rate) {
        // Like the entry-order overload, buy maps to 1 here, and the order id is stored as the
        // position id.
        if (i_PositionData != null) {
            this.m_nID = i_PositionData.getInstrumentID();
            this.m_nPositionID = i_PositionData.getOrderID();

            this.m_nBet = (float) i_PositionData.getAmount();
            this.m_nMargin = i_PositionData.getLeverage();
            this.m_nUnits = i_PositionData.getUnits();
            this.m_Intial_nBet = i_PositionData.getAmount();
            this.m_nIsSell = i_PositionData.isBuy() ? 1 : 0;
            this.m_sInitDateTime = i_PositionData.getOpenDateTime();
            this.m_nCID = i_PositionData.getCID();
            this.m_nOrderID = i_PositionData.getOrderID();
            // Only the parent order id is read here; the parent position id and the mirror id keep
            // whatever values the object already had, and the two checks below use those.
            this.m_ParentOrderId = i_PositionData.getParentOrderID();

            if (m_nPositionID > 0) {
                // must use | and not +; the two highest bits mark the item type
                this.lItemPackedId = POSITION_FLAG | m_nPositionID;
            } else {
                this.lItemPackedId = ORDER_FLAG | m_nOrderID;
            }

            if ((m_ParentPositionId != 0 || m_ParentOrderId != 0))
                this.m_IsCopyPlus = true;

            if (m_MirrorID != 0)
                this.m_IsMirror = true;

            // The placeholder of 1 is replaced only when a rate is supplied.
            this.m_fCurrentRate = 1;
            if (m_nEndTradeStatus > 0) // not open/pending
                m_fEndRate = m_fCurrentRate;
            else
                m_fEndRate = 0;

            this.m_fStopLossRate = (float) i_PositionData.getStopLossRate();
            this.m_fTakeProfitRate = (float) i_PositionData.getTakeProfitRate();
            this.m_nIstrumentId = i_PositionData.getInstrumentID();

            int per = -1;

            // Using TAPI instrument preecision
            if (ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId) != null)
                per = ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId).getPrecision();

            if (per == -1)
                per = DynamicInstrumentsList.getInstrumentPrecision(m_nIstrumentId);
            if (per == -1)
                per = 2;
            m_nPrecision = per;
            // The order's requested rate; the live rate for the same side goes to m_fOrderRateTo
            // below.
            this.m_fOrderRate = (float) i_PositionData.getRate();
        }

        if (rate != null) {
            if (m_nIsSell > 0) {
                this.m_fCurrentRate = (float) rate.getBid();
                this.m_fOrderRateTo = (float) rate.getBid();
            } else {
                this.m_fCurrentRate = (float) rate.getAsk();
                this.m_fOrderRateTo = (float) rate.getAsk();
            }
        }

    }

    /**
     * @param i_Mirror   the mirror to parse
     * @param i_userData details of the copied user, may be null
     * @description fills this ForexTradeObj from an ETMirror
     */
    public void ParseTAPI(ETMirror i_Mirror, ETUSerDetails i_userData) {

        if (i_Mirror != null) {
            // Marks this object as a mirror container; its own trade fields stay at their
            // defaults.
            this.m_IsGroupHolder = true;
            this.m_MirrorID = i_Mirror.getMirrorID();
            this.m_nCID = i_Mirror.getCID();

            // The user details win when present. If they are present but have no username,
            // ParentUserName keeps its old value. Without details, the mirror's own parent
            // username is converted with String.valueOf.
            if (i_userData != null) {
                if (i_userData.getUsername() != null)
                    this.ParentUserName = i_userData.getUsername();
            } else {
                this.ParentUserName = String.valueOf(i_Mirror.getParentUsername());
            }

            this.ParentCID = i_Mirror.getParentCID();

            this.AvilableAmount = i_Mirror.getAvailableAmount();

            this.MirrorAmount = i_Mirror.getInitialInvestment();
            // Both copy stop-loss fields hold the same stop-loss amount; the percentage is kept
            // separately.
            this.mCopyStopLoss = i_Mirror.getStopLossAmount();
            this.mCslAmount = i_Mirror.getStopLossAmount();
            this.mCslPercent = i_Mirror.getStopLossPercentage();
            this.mISpasueCopy = i_Mirror.isPaused() ? 1 : 0;
            this.mIMirrorCLoseCalled = i_Mirror.isMirrorClosedRecived() ? 1 : 0;
            this.mISPendingClose = i_Mirror.isPendingForClosure() ? 1 : 0;

            // Each parse replaces the children with a new list, so parsing a mirror twice does not
            // duplicate entries.
            this.m_children = new ArrayList<ForexTradeObj>();

            if (i_Mirror.getPositions() != null) {

                // Collections.sort reorders the ETMirror's own list in place, so the caller's
                // mirror object is changed as well.
                Collections.sort(i_Mirror.getPositions(), new Parsers.ForexTradeObjList.InstrumentTypeComparor());
                for (int i = 0; i < i_Mirror.getPositions().size(); i++) {

                    ETPosition p = i_Mirror.getPositions().get(i);

                    if (p != null) {
                        ForexTradeObj obj = new ForexTradeObj();
                        // Each child is parsed with the current rate for its instrument from the
                        // shared table; a missing rate leaves that child's current rate at its
                        // default.
                        obj.ParseTAPI(p, ClientParameters.getInstance().m_ForexArray.getByKeys(p.getInstrumentID()));
                        this.m_children.add(obj);

                    }

                }

            }

            // Entry orders are appended after the sorted positions and are not sorted themselves.
            if (i_Mirror.getEntryOrders() != null) {
                for (int i = 0; i < i_Mirror.getEntryOrders().size(); i++) {

                    ETEntryOrder p = i_Mirror.getEntryOrders().get(i);

                    if (p != null) {
                        ForexTradeObj obj = new ForexTradeObj();
                        obj.ParseTAPI(p, ClientParameters.getInstance().m_ForexArray.getByKeys(p.getInstrumentID()));

                        this.m_children.add(obj);
                    }

                }
            }

            // Assign Pending close orders. One Iteration to put the order on the
            // correct position.
            if (i_Mirror.getExitOrders() != null) {
                // Each exit order is checked against every child, so the cost is exits × children;
                // every child whose position id equals the pending-close id is flagged.
                for (int i = 0; i < i_Mirror.getExitOrders().size(); i++) {

                    ETExitEntryOrder eo = i_Mirror.getExitOrders().get(i);
                    if (eo == null)
                        continue;
                    for (int j = 0; j < this.m_children.size(); j++) {
                        if (m_children.get(j) != null
                                && m_children.get(j).m_nPositionID == eo.getPendingClosePositionID()) {
                            m_children.get(j).mIsExitEntryOrder = true;
                            // The matched child's order id is replaced by the exit order's id,
                            // which does not change its already packed id.
                            m_children.get(j).m_nOrderID = eo.getOrderID();
                        }

                    }

                }
            }

            // Sets both top bits with the mirror id below them; for example, mirror 7 gives
            // MIRROR_FLAG | 7.
            this.lItemPackedId = MIRROR_FLAG | MIRROR_FLAG | m_MirrorID;

        }

    }

    /**
     * The key is chosen from this object's fields: the packed id if non-zero, else the position
     * id, else the order id, else the mirror id. Two objects whose chosen id is zero are never
     * equal, except the same instance.
     */
    @Override
    public boolean equals(final Object aThat) {
        if (this == aThat) {
            return true;
        }
        // standard idiom to ensure correct behaviour
        // if aThat is of the wrong type
        if (!(aThat instanceof ForexTradeObj)) {
            return false;
        }
        // cast to native object is now safe
        ForexTradeObj that = (ForexTradeObj) aThat;

        if (lItemPackedId != 0)
            return lItemPackedId == that.lItemPackedId;
        else if (this.m_nPositionID != 0)
            return this.m_nPositionID == that.m_nPositionID;
        else if (this.m_nOrderID != 0)
            return this.m_nOrderID == that.m_nOrderID;
        else
            return m_MirrorID != 0 && m_MirrorID == that.m_MirrorID;
    }

    /**
     * Same three-step lookup as the parsers, and it also stores the result into m_nPrecision.
     */
    private int GetPercisionFromTapi() {
        int per = -1;

        // Using TAPI instrument preecision
        if (ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId) != null)
            per = ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId).getPrecision();

        if (per == -1)
            per = DynamicInstrumentsList.getInstrumentPrecision(m_nIstrumentId);
        if (per == -1)
            per = 2;
        m_nPrecision = per;

        return m_nPrecision;
    }

    /**
     * @param fBidRate1 the current bid rate
     * @param fAskRate1 the rate that was posted by the server
     * @return the difference rate in pips
     */
    private int GetChangePips(float fBidRate1, float fAskRate1) {


        // A precision of 0 is treated as unknown and triggers the lookup; an instrument whose real
        // precision is 0 is looked up on every call.
        if (m_nPrecision == 0)
                GetPercisionFromTapi();


        // Example: with precision 4, rates 1.23456 and 1.23400 become 12346 and 12340 after adding
        // 0.5 and truncating, giving 6 pips.
        int pers = (int) Math.pow(10, m_nPrecision);

        int nForexBidRate = (int) (fBidRate1 * pers + 0.5);
        int nForexLastOleRate = (int) (fAskRate1 * pers + 0.5);
        int nPips = nForexBidRate - nForexLastOleRate;
        return nPips;
    }


    /**
     * @return the current PNL for this instrument in currecny
     */
    public double CalcNetProfitExInCurrecny() {
        // CalcNetProfitEx already returns whole cents, so the rounding leaves that cent count
        // unchanged as a double.
        return CalculationsHelper.roundDec(CalcNetProfitEx(), 2);
    }

    /**
     * @return the current pnl for this instrument in cents
     */
    public int CalcNetProfitEx() {

        // Uses the stored m_fCurrentRate without refreshing it. Sell passes (current, open) with
        // the bid conversion, buy passes (open, current) with the ask conversion. The int cast
        // truncates toward zero, so 12.349 becomes 1234 cents.
        if (m_nIsSell > 0) {
            return (int) (100 * Utils.GetCurrentAmount(m_fCurrentRate, m_fInitRate, m_nUnits, ConversionRateBid));
        } else {
            return (int) (100 * Utils.GetCurrentAmount(m_fInitRate, m_fCurrentRate, m_nUnits, ConversionRateAsk));
        }
    }


    /**
     * @return the current pnl for this instrument in currency
     */
    public double CalcNetProfitDouble() {

        // Refreshes m_fCurrentRate from the shared rate table first (ask for sell, bid for buy),
        // so later calls to CalcNetProfitEx see that rate. The result is not rounded.
        double result;
        ETRate fxobj = ClientParameters.getInstance().m_ForexArray.getByKeys(this.m_nIstrumentId);
        if (m_nIsSell > 0) {
            if (fxobj != null)
                m_fCurrentRate = (float) fxobj.getAsk();
            result = Utils.GetCurrentAmount(m_fCurrentRate, m_fInitRate, m_nUnits, ConversionRateBid);


        } else {
            if (fxobj != null)
                m_fCurrentRate = (float) fxobj.getBid();
            result = Utils.GetCurrentAmount(m_fInitRate, m_fCurrentRate, m_nUnits, ConversionRateAsk);
        }

        return result;
    }

    /**
     * @param nForexBuy
     * @param nForexSell
     * @param fBid
     * @param fAsk
     * @return one peak value currency
     * @description Calculate one peak Value Currecny
     */
    public float CalcOnePipValueCurrency(int nForexBuy, int nForexSell, float fBid, float fAsk) {

        ClientParameters params = ClientParameters.getInstance();
        float fDiviser;
        float fVal;
        RemoteParameters ovrRemPara = RemoteParameters.getInstance();
        int nBuy; // Nactual buy to buy position
        int nSell; // Nactual sell to sell position
        int nLotSize = 0;
        int nLotSizeDef = 0;

        fDiviser = 0;

        // A non-positive unit margin is raised to 1 before the calculation.
        if (m_nUnitMargin <= 0)
            m_nUnitMargin = 1;

        // Units are truncated to an int, so 10000.7 units count as 10000.
        nLotSize = (int) m_nUnits;

        fDiviser = 0;
        // For a sell, the buy and sell currencies swap, so the checks below always look at the
        // side actually held.
        if (m_nIsSell == 1) {
            nBuy = nForexSell;
            nSell = nForexBuy;
        } else {
            nBuy = nForexBuy;
            nSell = nForexSell;
        }

        // If the held sell currency is the account currency, the divisor is 1. If the buy currency
        // is, the divisor is 1 over the mid price; for example, bid 1.2 and ask 1.3 give 1 / 1.25
        // = 0.8.
        if (nSell == ovrRemPara.m_nCurrencyID) {
            fDiviser = 1;
        } else if (nBuy == ovrRemPara.m_nCurrencyID) {
            fDiviser = 1 / ((fBid + fAsk) / 2);
        } else if (nBuy != ovrRemPara.m_nCurrencyID
                && nSell != ovrRemPara.m_nCurrencyID) {
            // In a cross pair neither side is the account currency, so a base instrument is found
            // through DynamicInstrumentsList and its bid is used for conversion.
            ClientParameters settings = ClientParameters.getInstance();

            InstrumentClass instrumentClass = DynamicInstrumentsList.getBaseInsrument(
                    DynamicInstrumentsList.getInstrumentIndexFromBuyAndSell(nBuy, nSell));

            if (instrumentClass == null)
                return 0;

            ETRate ForexRateObj = settings.m_ForexArray.getByKeys(instrumentClass.InstrumentID);
            // A missing rate or a bid of 0 or less returns 0. When neither the base instrument's
            // buy nor its sell index matches the account currency, the divisor stays 0.
            if (ForexRateObj != null && ForexRateObj.getBid() > 0) {
                if (instrumentClass.BuyIndex == ovrRemPara.m_nCurrencyID)
                {
                    fDiviser = (float) (1 / ForexRateObj.getBid());
                } else if (instrumentClass.SellIndex == ovrRemPara.m_nCurrencyID) {
                    fDiviser = (float) ForexRateObj.getBid();
                }
            } else {
                return 0;
            }
        }

        // When either currency id is 4, the divisor is multiplied by 100 before rounding.
        if (nBuy == 4 || nSell == 4)
            fDiviser = 100 * fDiviser;

        // Rounds to three decimals, half away from zero; for example, 0.12345 becomes 123.45, then
        // 123, then 0.123.
        fVal = 1000 * fDiviser;

        // round to three decimals
        int nref;
        nref = (int) (fVal + 0.5);
        if (fVal < 0)
            nref = (int) (fVal - 0.5);

        fDiviser = nref;
        fDiviser = fDiviser / 1000;

        int index = -1;
        // List.indexOf compares using ProviderPairsObj.equals, so the lookup succeeds only if that
        // method matches on the buy and sell ids.
        ProviderPairsObj lookingfor = new ProviderPairsObj();
        if (m_nIsSell > 0) {
            lookingfor.m_nBuy = nForexSell;
            lookingfor.m_nSell = nForexBuy;
        } else {
            lookingfor.m_nBuy = nForexBuy;
            lookingfor.m_nSell = nForexSell;
        }

        index = params.m_ProviderPairList.m_ProviderPairsList.indexOf(lookingfor);
        if (index == -1) {
            // A pair not in the provider list gives a pip value of 0.
            fDiviser = 0;
        } else {
            nLotSizeDef = params.m_ProviderPairList.m_ProviderPairsList
                    .get(index).m_nBenchmark;
            // Scales by lot size over the benchmark; for example, a divisor of 0.8 with 10000
            // units and a benchmark of 100000 gives 0.08. A benchmark of 0 or less is only logged,
            // and the divisor is left unscaled.
            if (nLotSizeDef > 0)
                fDiviser = fDiviser * ((float) nLotSize / nLotSizeDef);
            else
                Log.e(TAG, "illegale benchmark " + nLotSizeDef);
        }

        return fDiviser;
    }

    // /////////////////////// UI CONVERSION METHOD//////////////////////////////////////////

    /**
     * @return the instrument sy
     * @description returns the TAPI instrument's Symbol
     */
    public String GetText() {
        ETInstrumentMetaData mInstrumentMetaData = null;

        // Using data from TAPI
        if ((mInstrumentMetaData = ETCommonManager.INSTANCE.GetInstrumetDetails(m_nIstrumentId)) != null && mInstrumentMetaData.getSymbol() != null) {
            // Metadata has to exist and carry a symbol; otherwise the caller gets an empty string
            // until the details arrive.
            return mInstrumentMetaData.getSymbol();
        } else {
            // report a missing symbol once and request the instrument details
            if (shouldSendEmptyInstrumentNameLogs) {
                // The static flag limits this report to one per process, for whichever instrument
                // hits it first.
                ETLogsSender.SendEmptyInstrumentNameRequest(m_nIstrumentId);
                shouldSendEmptyInstrumentNameLogs = false;
            }
            ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId, null);
            return "";
        }
    }

    /**
     * @param c conmtext for resource use
     * @return String representation of the current instrument rate
     */
    public String GetCurrentRate(Context c) {

        // Returns the quote side as display text and updates m_fCurrentRate as a side effect: ask
        // for sell, bid for buy.
        float ForexBidRate = 0;
        ETRate ForexRateObj = ClientParameters.getInstance().m_ForexArray.getByKeys(m_nIstrumentId);

        // When there is no rate or both sides are zero, the method returns the "na" text and does
        // not touch m_fCurrentRate.
        if (ForexRateObj == null || (ForexRateObj.getAsk() == 0 && ForexRateObj.getBid() == 0))
            return c.getString(R.string.na);

        if (m_nIsSell > 0) {
            ForexBidRate = (float) ForexRateObj.getAsk();
            m_fCurrentRate = ForexBidRate;
        } else {
            ForexBidRate = (float) ForexRateObj.getBid();
            m_fCurrentRate = ForexBidRate;
        }

        // Unlike the parsers, this uses only the TAPI precision and falls back to 2 without
        // consulting DynamicInstrumentsList.
        int per = 2;
        if (ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId) != null)
            per = ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId).getPrecision();

        // report a zero rate once
        if (m_fCurrentRate == 0 && shouldSendZeroRateLogs) {
            ETLogsSender.SendZeroRateInstrumentRequest(m_nIstrumentId);
            shouldSendZeroRateLogs = false;
        }

        return Utils.FormatFloat(m_fCurrentRate, per);

    }

    /**
     * @return the initial rate of the instrument
     */
    public String GetOpenRate() {
        // Precision comes only from the TAPI detail, with a default of 2.
        int per = 2;
        if (ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId) != null) {
            per = ETCommonManager.INSTANCE.GetInstrumentDetail(m_nIstrumentId).getPrecision();
        }

        return Utils.FormatFloat(m_fInitRate, per);
    }

    /**
     * @return the percentage profit loss
     */
    public double CalcGain() {

        // Profit as a percentage of the amount, using the stored rate: a profit of 5 on a bet of
        // 200 gives 2.5. A zero m_nBet gives an infinite or NaN value through floating-point
        // division rather than an exception.
        double result;

        if (m_nIsSell > 0) {
            result = Utils.GetCurrentAmount(m_fCurrentRate, m_fInitRate, m_nUnits, ConversionRateBid) / (m_nBet) * 100;
        } else {
            result = Utils.GetCurrentAmount(m_fInitRate, m_fCurrentRate, m_nUnits, ConversionRateAsk) / (m_nBet) * 100;
        }
        return CalculationsHelper.roundDec(result, 2);
    }

    /**
     * @return this positon's Amount!
     */
    public double GetAmount() {

        // The float bet is rounded to two decimals, so 25.555 is shown as 25.56 and feeds the
        // mirror totals at that value.
        return CalculationsHelper.roundDec(m_nBet,2);

    }

    /**
     * @return number of positon units after calculation
     */
    public double GetUnits() {
        // Derives units as amount × leverage / unit margin when they are 0 and caches them; with
        // an unknown instrument the result stays 0.
        ETInstrumentWithRate inst;

        if (this.m_nUnits == 0) {
            inst = ETCommonManager.INSTANCE.GetInstrumentDetail(this.m_nIstrumentId);
            if (inst != null) {
                m_nUnits = (this.m_nBet * m_nMargin) / inst.getUnitMargin();
            }

        }

        return m_nUnits;
    }

    /**
     * Same lazy derivation as GetUnits, but the result is rounded to two decimals; the cached
     * value itself is not rounded.
     */
    public double GetUnitsRound() {
        ETInstrumentWithRate inst;
        if (this.m_nUnits == 0) {
            inst = ETCommonManager.INSTANCE.GetInstrumentDetail(this.m_nIstrumentId);
            if (inst != null) {
                m_nUnits = (this.m_nBet * m_nMargin) / inst.getUnitMargin();
            }
        }

        return CalculationsHelper.roundDec(m_nUnits, 2);
    }

    /**
     * @return positon units
     */
    public String GetTextUnits(Context c) {
        // Anything below 0.01 (including zero and negative units) is shown as a bound; the second
        // GetUnits call reads the value cached by the first.
        if (GetUnits() < 0.01) return "< 0.01 " + c.getString(R.string._units);
        return CalculationsHelper
                .getDisplayValue(GetUnits(), 2) + " " + c.getString(R.string._units);

    }

    /**
     * @param profit - in cents
     * @return profit text ready to output to user
     */
    public String FormatTextProfit(int profit) {
        // Converts cents to currency, so 1234 becomes 12.34 formatted to two places.
        return Utils.FormatFloat(profit / 100f, 2);
    }

    public String GetProfitText(int profit) {
        // Zero is shortcut to "$0" without decimals; any other value gets "$" in front of the
        // formatted amount, whatever its sign.
        return profit != 0 ? ("$" + FormatTextProfit(profit)) : "$0";
    }

    public String GetAmountAndUnitsText(Context c) {
        // Produces text such as "$" + amount + " / " + units text, using the rounded amount and
        // the units text above.
        return "$" + CalculationsHelper.getDisplayValue(GetAmount(), 2) + " / " + GetTextUnits(c);
    }

    public String GetGainText(double gain) {
        // Zero is written as "0.00%" directly; other gains go through the two-decimal display
        // formatter.
        return gain == 0 ? "0.00%" : CalculationsHelper.getDisplayValue(gain, 2) + "%";
    }


    /**
     * pipdiff is expected to be a non-negative magnitude in price terms. For a sell, a take-profit
     * below the open rate gives a positive result; for a buy, one above it does. With precision 4,
     * 0.0015 becomes 15 pips.
     */
    public int getSignedTPPips(float pipdiff){
        boolean complement = false;
        int retval;

        float valDiff = m_nIsSell > 0 ? (m_fInitRate - m_fTakeProfitRate) : (m_fInitRate - m_fTakeProfitRate) * -1;

        // A take-profit equal to the open rate also counts as the complement case, so the pip
        // count is negated.
        complement = valDiff <= 0 ? true : false;

        // m_nPrecision is used as it is, with no lookup; a precision of 0 scales by 1.
        int absval = (int) (Math.pow(10, m_nPrecision) * pipdiff + .5);

        retval = complement ?  -1 * absval : absval;

        return  retval;
    }


    /**
     * Same sign rule as the take-profit version but against the stop-loss rate: a sell with its
     * stop above the open rate returns negative pips.
     */
    public int getSignedSLPips(float pipdiff){

        boolean complement = false;
        int retval;

        float valDiff = m_nIsSell > 0 ? (m_fInitRate - m_fStopLossRate) : (m_fInitRate - m_fStopLossRate) * -1;

        complement = valDiff <= 0 ? true : false;

        // The +0.5 rounds half up only for a non-negative pipdiff.
        int absval = (int) (Math.pow(10, m_nPrecision) * pipdiff + .5);

        retval = complement ?  -1 * absval : absval;

        return  retval;
    }

    /**
     * @return the difference between the current and the initial rate
     */

    public double GetRateDiffrence() {
        // Plain current minus open, not adjusted for sell, so a falling price is negative on both
        // sides.
        return m_fCurrentRate - m_fInitRate;
    }
}
