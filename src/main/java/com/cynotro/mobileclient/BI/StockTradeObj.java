/*
 * Models one stock position or one stock order for display, on top of a ForexTradeObj passed to
 * the superclass constructor. The position constructor sets StockStatusInt to 1 and the order
 * constructor sets it to 0. Each works out a first net profit and gain, and packs the position or
 * order id with STOCK_FLAG into lItemPackedId, which equals checks first. The display methods
 * format rate, profit, units and gain, and most of them return empty text or "Pending" when the
 * status is not 1. The profit methods use whatever StockCurrRate was last stored, and
 * getCurrentRate refreshes it from the shared ClientParameters rate array.
 */
package com.cynotro.mobileclient.BI;

import com.cynotro.mobileclient.Helpers.CalculationsHelper;
import com.cynotro.mobileclient.Helpers.DynamicInstrumentsList;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.cynoTroApp;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaData;
import com.cynotro.tapi.commons.positions.ETPosition;
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.commons.stocks.ETStockOrder;
import com.cynotro.tapi.managers.ETCommonManager;

import org.ksoap2.serialization.SoapObject;

public class StockTradeObj extends ForexTradeObj
{
	public int InstrumentID;
	public String InstrumentName;
	public String SymbolName;
	public double Amount;
	public int Leverage;
	/**
	 * Package-private, so code outside the package reads units through GetUnits, which rounds them
	 * to four decimals.
	 */
	double Units;
	public String OpenRequest;
	public double StockOpenRate;
	public double StockGain;
	public double StockNetProfit;
	public String StockStatusText;
	/**
	 * 1 marks an open position and 0 a pending order, as the two constructors set it; the display
	 * methods branch on this value.
	 */
	public int StockStatusInt;
	public double OriginalAmount;
	public boolean IsEntry;
	public double StockCurrRate;
	private static final long serialVersionUID = 1L;
	public boolean mIspending = false;
	/**
	 * Bit 61, ORed into position or order ids to build lItemPackedId; for example position 12345
	 * packs to 0x2000000000003039.
	 */
	public static final long STOCK_FLAG = 0x2000000000000000L;
	
	
	public StockTradeObj() {}
	
	public StockTradeObj(int instId)
	{
		InstrumentID = instId;
	}

	/**
	 * Any argument may be null, and then the fields it would fill keep their defaults or whatever
	 * the superclass constructor set.
	 */
	public StockTradeObj(ETPosition tradePosition,ETInstrumentMetaData stockName,ETRate openInstRate, ForexTradeObj copyForex)
	{
		super(copyForex);
		if(openInstRate != null)
		{
			StockCurrRate = openInstRate.getLastExecution();
			ConversionRateBid = openInstRate.getConversionRateBid();
		}
		if(stockName != null)
		{
			InstrumentName = stockName.getInstrumentDisplayName();
			SymbolName = stockName.getInstrumentDisplayName();
			this.ParentUserName = stockName.getInstrumentDisplayName();
		}
		
		if(tradePosition != null){
			this.InstrumentID = tradePosition.getInstrumentID();
			m_nCID = tradePosition.getCID();
			Amount = tradePosition.getAmount();
			Leverage = tradePosition.getLeverage();
			m_MirrorID = tradePosition.getMirrorID();
			m_nPositionID = tradePosition.getPositionID();
			ParentCID = tradePosition.getCID(); 
			OpenRequest = tradePosition.getOpenDateTime();
			Units = tradePosition.getUnits();
			StockOpenRate = tradePosition.getOpenRate();
			StockStatusText = "";
			StockStatusInt = 1;
			OriginalAmount = tradePosition.getAmount();
			// Profit is the price move times units times the conversion bid, rounded to 2 places:
			// current 105, open 100, 2 units and bid 1 give 10.00.
			StockNetProfit = CalculationsHelper.roundDec((StockCurrRate - StockOpenRate) * Units * ConversionRateBid,2);
			// IsEntry is still false at this point, so gain divides by OriginalAmount: 10.00 on
			// 200 gives 5.00 percent.
			StockGain = CalculationsHelper.roundDec(((StockNetProfit / (IsEntry ? Amount : OriginalAmount)) * 100),2);
			m_nOverWeekend = 1;
			// With a zero or negative position id, lItemPackedId keeps the value the superclass
			// constructor left.
			if(m_nPositionID > 0)
			{
				lItemPackedId =  m_nPositionID | STOCK_FLAG;
			}
			// A buy maps to m_nIsSell 0 and a sell to 1.
			m_nIsSell = tradePosition.isBuy()?0:1;
		}
	}

	public StockTradeObj(ETStockOrder stockOrder,ETInstrumentMetaData stockName, ForexTradeObj copyForex)
	{
		super(copyForex);
		if(stockName != null)
		{
			InstrumentName = stockName.getInstrumentDisplayName();
			SymbolName = stockName.getInstrumentDisplayName();
			this.ParentUserName = stockName.getInstrumentDisplayName();
		}
		
		if(stockOrder != null){
			this.InstrumentID = stockOrder.getInstrumentID();
			m_nCID = stockOrder.getCID();
			IsEntry = stockOrder.isEntry();
			Amount = stockOrder.getAmount();
			Leverage = stockOrder.getLeverage();
			m_MirrorID = stockOrder.getMirrorID();
			m_nPositionID = stockOrder.getPositionID();
			ParentCID = stockOrder.getCID(); 
			OpenRequest = stockOrder.getOpenDateTime();
			// For orders, Units is taken from the order amount.
			Units = stockOrder.getAmount();
			m_nOrderID = stockOrder.getOrderID();
			StockStatusText = "";
			StockStatusInt = 0;
			OriginalAmount = stockOrder.getAmount();
			// Unlike the position constructor, this formula has no conversion bid factor.
			StockNetProfit = CalculationsHelper.roundDec((StockCurrRate - StockOpenRate) * Units,2);
			StockGain = CalculationsHelper.roundDec(((StockNetProfit / (IsEntry ? Amount : OriginalAmount)) * 100),2);
			m_nOverWeekend = 1;
			// Orders that have a position id pack that id; the others pack their order id, so
			// equals can still match them.
			if(m_nPositionID > 0)
			{
				lItemPackedId =  m_nPositionID | STOCK_FLAG;
			}
			else{
				lItemPackedId =  m_nOrderID | STOCK_FLAG;
			}
			// Entry orders are treated as buys (0), all others as sells (1).
			m_nIsSell = IsEntry ?0:1;
		}
	}
	public StockTradeObj(SoapObject tradeObj) {}

	@Override
	public StockTradeObj Copy()
	{
		// Field-by-field clone built with the no-arg constructor, so ForexTradeObj's copy
		// constructor does not run and each inherited field the clone needs must be listed here.
		StockTradeObj retVal = new StockTradeObj();

		retVal.InstrumentID = InstrumentID;
		retVal.IsEntry = IsEntry;
		retVal.Amount = Amount;
		retVal.Leverage = Leverage;
		retVal.Units = Units;
		retVal.InstrumentName = InstrumentName;
		retVal.SymbolName = SymbolName;
		retVal.OpenRequest = OpenRequest;
		retVal.StockOpenRate = StockOpenRate;
		retVal.StockCurrRate = StockCurrRate;
		retVal.StockGain = StockGain;
		retVal.StockNetProfit = StockNetProfit;
		retVal.StockStatusText = StockStatusText;
		retVal.StockStatusInt = StockStatusInt;
		retVal.OriginalAmount = OriginalAmount;
		retVal.mIspending = mIspending;
		
		retVal.lItemPackedId = lItemPackedId;
		retVal.ConversionRateAsk = ConversionRateAsk;
		retVal.ConversionRateBid = ConversionRateBid;
		retVal.mCslAmount = mCslAmount;
		retVal.mCslPercent = mCslPercent;
		retVal.m_FullAmount = m_FullAmount;
		retVal.AvilableAmount = AvilableAmount;
		retVal.mISpasueCopy = mISpasueCopy;
		retVal.mCopyStopLoss = mCopyStopLoss;
		retVal.n_nBuyAmount = n_nBuyAmount;
		retVal.ImageUrl = ImageUrl;
		retVal.n_nBuyAmount = n_nBuyAmount;
		retVal.m_nID = m_nID;
		
		retVal.m_nPositionID = m_nPositionID;
		retVal.m_nBet = m_nBet;
		retVal.m_nLotCount = m_nLotCount;
		retVal.m_nMargin = m_nMargin;
		retVal.m_nUnits = m_nUnits;
		retVal.m_nUnitMargin = m_nUnitMargin;
		retVal.m_nProfit = m_nProfit;
		retVal.m_nForexTypeBuy = m_nForexTypeBuy;
		retVal.m_nForexTypeSell = m_nForexTypeSell;
		retVal.m_nIsSell = m_nIsSell;
		retVal.m_nInitCommissionPips = m_nInitCommissionPips;
		retVal.m_nInitCommissionCents = m_nInitCommissionCents;
		retVal.m_sInitDateTime = m_sInitDateTime;

		retVal.m_nEndTradeStatus = m_nEndTradeStatus;
		
		retVal.m_nOverWeekend = m_nOverWeekend;
		retVal.m_nWeekendCommision = m_nWeekendCommision;
		
		retVal.m_nCID = m_nCID;
		retVal.m_nOrderID = m_nOrderID;
		retVal.m_nOrderType = m_nOrderType;
		retVal.mLastStopLoss = mLastStopLoss;
		
		retVal.m_nTakeProfit = m_nTakeProfit;
		retVal.m_nStopLoss = m_nStopLoss;
		retVal.m_nOrderType = m_nOrderType;
		retVal.m_nIsTrailingSL = m_nIsTrailingSL;
		
		retVal.m_fInitRate = m_fInitRate;
		retVal.m_fCurrentRate = m_fCurrentRate;
		retVal.m_nEndTradeStatus= m_nEndTradeStatus;
		retVal.m_fEndRate = m_fEndRate;
		retVal.m_fStopLossRate = m_fStopLossRate;
		retVal.m_fTakeProfitRate = m_fTakeProfitRate;
		
		retVal.m_fOrderRate = m_fOrderRate;
		retVal.m_fOrderRateTo = m_fOrderRateTo;
		
		retVal.m_ParentOrderId = m_ParentOrderId;
		retVal.m_ParentPositionId = m_ParentPositionId;
		retVal.m_MirrorID = m_MirrorID;
		retVal.m_IsGroupHolder = m_IsGroupHolder;
		retVal.ParentCID = ParentCID;
		retVal.ParentUserName = ParentUserName;
		
		retVal.MirrorAmount = MirrorAmount;
		retVal.m_IsMirror = m_IsMirror;	
		retVal.m_IsCopyPlus = m_IsCopyPlus;
		
		retVal.lItemPackedId = lItemPackedId;
		retVal.m_nIstrumentId = m_nIstrumentId;
		
		// Precision is worked out again from instrument data rather than copied, and that call
		// also stores it on this object.
		retVal.m_nPrecision = GetPercisionFromTapi();
	
		return retVal;
	}

	@Override
	public int CalcNetProfitEx()
	{
		// Same rounded profit as CalcNetProfitDouble, then cast to int, which truncates toward
		// zero: 12.57 becomes 12 and -12.57 becomes -12.
		return (int) CalculationsHelper.roundDec(Utils.GetCurrentAmount(StockOpenRate, StockCurrRate, GetUnits(), ConversionRateBid),2);
	}

	@Override
	public double CalcNetProfitDouble()
	{
		return CalculationsHelper.roundDec(Utils.GetCurrentAmount(StockOpenRate, StockCurrRate, GetUnits(), ConversionRateBid),2);
	}

	@Override
	public double CalcNetProfitExInCurrecny()
	{
		return CalculationsHelper.roundDec(Utils.GetCurrentAmount(StockOpenRate, StockCurrRate, GetUnits(), ConversionRateBid),2);
	}

	@Override
	public double GetRateDiffrence()
	{
		// Open minus current, so the result is positive when the price has fallen.
		return StockOpenRate - StockCurrRate;
	}

	@Override
	public boolean equals(Object aThat) 
	{
		boolean retVal = false;

		if (this == aThat) 
		{
			retVal = true;
		}
		else if (!(aThat instanceof StockTradeObj)) 
		{
			retVal = false;
		}
		else
		{
			StockTradeObj that = (StockTradeObj)aThat;

			// Identity uses the first non-zero key of this object, in the order packed id,
			// position id, order id, mirror id; two objects packing position 12345 match even when
			// their other fields differ.
			if (this.lItemPackedId != 0)
			{
				retVal = (this.lItemPackedId == that.lItemPackedId);
			}
			else if (this.m_nPositionID != 0)
			{
				retVal = (this.m_nPositionID == that.m_nPositionID);
			}
			else if (this.m_nOrderID != 0)
			{
				retVal = (this.m_nOrderID == that.m_nOrderID);
			}
			else if (this.m_MirrorID != 0)
			{
				retVal = (this.m_MirrorID == that.m_MirrorID);
			}
			else
			{
				// When all keys are zero, two distinct objects never compare equal.
				retVal = false;
			}
		}

		return retVal;
	}

	@Override
	public String GetText()
	{
		return InstrumentName;
	}

	public String GetCurrentRate()
	{
		if (StockStatusInt != 1) return "";

		return Utils.FormatDouble(getCurrentRate(), GetPercisionFromTapi());
	}

	@Override
	public String GetOpenRate()
	{
		// Orders, and objects flagged as pending, show "Pending" instead of a rate.
		if (StockStatusInt != 1 || mIspending) return "Pending";

		return Utils.FormatDouble(StockOpenRate, GetPercisionFromTapi());
	}

	/**
	 * Fallback chain: the instrument detail from ETCommonManager, then DynamicInstrumentsList,
	 * then 2 decimals; -1 means unknown at each step, and the result is also stored in
	 * m_nPrecision.
	 */
	private int GetPercisionFromTapi()
	{
		int per = -1;
		if (ETCommonManager.INSTANCE.GetInstrumentDetail(InstrumentID) != null)
			per = ETCommonManager.INSTANCE.GetInstrumentDetail(InstrumentID).getPrecision();
		
		if (per == -1)
			per = DynamicInstrumentsList.getInstrumentPrecision(InstrumentID);

		if (per == -1)
			per = 2;

		m_nPrecision = per;
		return m_nPrecision;
	}

	@Override
	public double CalcGain()
	{
		return StockGain;
	}

	/**
	 * Resolved once, when the class is initialized, so the application context must already exist
	 * the first time this class is loaded.
	 */
	public static final String QuantifierText = cynoTroApp.getAppContext().getString(R.string.stocks);

	public String GetQuantifierText()
	{
		return QuantifierText;
	}

	@Override
	public double GetAmount()
	{
		// Falls back to OriginalAmount when Amount is zero.
		return Amount == 0 ? OriginalAmount : Amount;
	}

	@Override
	public double GetUnits()
	{
		return CalculationsHelper.roundDec(Units,4);
	}

	public String GetTextUnits()
	{
		// Units that round to zero at four decimals are shown as a floor text instead of 0.
		if (GetUnits() == 0) return "< 0.01 " + GetQuantifierText();

		return CalculationsHelper.getDisplayValue((GetUnits()),4) + " " + GetQuantifierText();
	}

	@Override
	public String GetProfitText(int profit)
	{
		if (StockStatusInt != 1) return "";

		// Same value as GetProfitVal, formatted to 2 places with a dollar sign.
		return "$" + CalculationsHelper.getDisplayValue(Utils.GetCurrentAmount(StockOpenRate, StockCurrRate, GetUnits(), ConversionRateBid),2);
	}

	public double GetProfitVal(int profit)
	{
		if (StockStatusInt != 1) return 0;

		return Utils.GetCurrentAmount(StockOpenRate, StockCurrRate, GetUnits(), ConversionRateBid);
	}
	 /**
	  * Looks up the latest rate for InstrumentID and stores its last execution in StockCurrRate.
	  * If there is no entry, the stored rate is returned. If the lookup throws, the result is 0
	  * and StockCurrRate is left unchanged.
	  */
	 public  double getCurrentRate()
	 {
		 double dRes=0;
		 ETRate obj;
		 try{
			 obj = ClientParameters.getInstance().m_ForexArray.getByKeys(this.InstrumentID);
			 if(obj != null)
			 {
			 
				 StockCurrRate = obj.getLastExecution();
				 dRes=obj.getLastExecution();
			 }
			 else
			 {
				 dRes = StockCurrRate;
			 }
		 }
		 catch (Exception e) {
			
		}

			return dRes;
	 }
	 /**
	  * Positions show amount and units, orders show the amount only, and any other status shows
	  * units only.
	  */
	 public String GetAmountAndUnitsText(){
		 if(StockStatusInt==1)
		 {
			 return "$" +CalculationsHelper.getDisplayValue(GetAmount(),2)+" / "+GetTextUnits();
		 }
		 else if(StockStatusInt==0)
		 {
			return  "$" +CalculationsHelper.getDisplayValue(GetAmount(),2);

		 }
		 return GetTextUnits();
	 }
	 
	 public String GetGainText(float gain)
		{
		 if (StockStatusInt != 1) return "";
		 	  String formatedGain = CalculationsHelper.getDisplayValue(gain,2);
			  // A gain that rounds to 0.00 is shown as a signed floor, with the sign taken from
			  // the inherited m_fInitRate against m_fCurrentRate rather than from the stock rates.
			  if (formatedGain.equals("0.00"))
			  {
				  if(m_fInitRate < m_fCurrentRate)
					return "< 0.01%";
				  else
					  return  "< -0.01%";
			  }
			  return formatedGain + "%";
		}
}
