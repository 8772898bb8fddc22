/*
 * Describes one tradable instrument: ids, type, buy and sell currency ids, fees, leverage options,
 * limits and display settings, mostly filled by ParseTAPI from an ETInstrumentWithRate. Ordering
 * uses m_nViewPos through compareTo, while equality looks only at the buy and sell currency ids,
 * so two objects for the same pair count as equal whatever their other fields hold. Types 3 and 4
 * both count as indices. Field defaults such as 10000 units, a 10000 benchmark and leverage 10
 * hold until ParseTAPI overwrites them.
 */
package com.cynotro.mobileclient.BI;

import com.cynotro.mobileclient.Helpers.DynamicInstrumentsList;
import com.cynotro.tapi.commons.login.LoginData.markets.ETInstrumentWithRate;

public class ProviderPairsObj implements Comparable
{

	public int m_nProviderID = 0;
	public int m_nInstrumentID = 0;
	public int m_nInstrumentType = 0;
	/**
	 * Sort key for compareTo; ParseTAPI never sets it, it only raises a negative value to 0.
	 */
	public int m_nViewPos = 1;
	public int m_nBuy = 0;
	public int m_nSell = 0;
	public int m_nSpreadBid = 0;
	public int m_nSpreadAsk = 0;
	public float m_nWeekEndCommission = 0.0f;
	public int[] m_nMargin;
	public int m_nMarginDefualt = 0;
	public int m_nUnits = 10000;
	public int m_nUnitMargin = 1;
	public int m_nBenchmark = 10000;
	public int m_nWeekendPips = 0;
	public String m_nDisplayName = "";
	public boolean m_IsActive;
	public double maxStopLossPrecentege = 100;
	public int defualtLevarge = 10;
	/**
	 * Fixed 30 and 30 by 30 tables of zeros; ParseTAPI does not touch them.
	 */
	public int[] m_nLotCountDef = new int[30];
	public int[][] m_nLotCount = new int[30][30];
	public boolean m_bIsHide = false;
	public int m_nOrderSpreadPips = 10;
	public int m_nTradeRange = 0;
	public int m_nOrderSpreadMaxPips = 0;
	public int m_nPrecision = 0;
	public double NonLeveragedBuyEndOfWeekFee = 0;
	public double NonLeveragedBuyOverNightFee = 0;
	public double NonLeveragedSellEndOfWeekFee = 0;
	public double NonLeveragedSellOverNightFee = 0;
	public double LeveragedBuyEndOfWeekFee = 0;
	public double LeveragedBuyOverNightFee = 0;
	public double LeveragedSellEndOfWeekFee = 0;
	public double LeveragedSellOverNightFee = 0;
	public double MaxPositionUnits = 0;
	public double MinPositionAmount = 0;
	public int m_SellCurrencyId = 0;
	public int m_BuyCurrencyId = 0;

	public ProviderPairsObj()
	{
	}

	public ProviderPairsObj(String o)
	{
		ParseString(o);
	}

	String MakeString()
	{
		return null;
	}

	public void ParseString(String o)
	{
	}

	/**
	 * An overload, not the method Comparable calls; subtraction gives the order, e.g. view
	 * positions 2 and 5 give -3, so this sorts first.
	 */
	public int compareTo(ProviderPairsObj c)
	{
		return this.m_nViewPos - c.m_nViewPos;
	}

	public boolean isIndice()
	{
		return (m_nInstrumentType == 4 || m_nInstrumentType == 3);
	}

	/**
	 * Anything that is not a ProviderPairsObj compares as 0, the same as an equal view position.
	 */
	@Override
	public int compareTo(Object another)
	{
		if (another instanceof ProviderPairsObj)
			return this.m_nViewPos - ((ProviderPairsObj) another).m_nViewPos;
		else

			return 0;

	}

	@Override
	public boolean equals(Object aThat)
	{
		// Step 1: Test for reference equality.
		if (this == aThat)
			return true;
		// Step 2: Test against instanceof to ensure correct type
		if (!(aThat instanceof ProviderPairsObj))
			return false;
		// Step 3: Cast to appropriate type. Doing so gives access to data
		ProviderPairsObj that = (ProviderPairsObj) aThat;
		// Step 4: For every "significant" member variable in the class,
		// check if they are equal
		if (this.m_nBuy != that.m_nBuy)
			return false;
		if (this.m_nSell != that.m_nSell)
			return false;
		// Entity is equal
		return true;

	}

	/**
	 * A null instrument leaves every field unchanged.
	 */
	public void ParseTAPI(ETInstrumentWithRate instrument)
	{
		if (instrument != null)
		{
			m_nProviderID = instrument.getInstrumentID();
			m_nInstrumentID = instrument.getInstrumentID();
			m_nDisplayName = DynamicInstrumentsList.getInstrumentDisplayName(m_nInstrumentID);
			m_nInstrumentType = instrument.getTypeID();
			// The chained assignment stores the buy currency id in both fields, so equals ends up
			// comparing currency ids.
			m_nBuy = m_BuyCurrencyId = instrument.getBuyCurrencyID();
			m_nSell = m_SellCurrencyId = instrument.getSellCurrencyID();
			NonLeveragedBuyEndOfWeekFee = instrument.getNonLeveragedBuyEndOfWeekFee();
			NonLeveragedBuyOverNightFee = instrument.getNonLeveragedBuyOverNightFee();
			NonLeveragedSellEndOfWeekFee = instrument.getNonLeveragedSellEndOfWeekFee();
			NonLeveragedSellOverNightFee = instrument.getNonLeveragedSellOverNightFee();
			LeveragedBuyEndOfWeekFee = instrument.getLeveragedBuyEndOfWeekFee();
			LeveragedBuyOverNightFee = instrument.getLeveragedBuyOverNightFee();
			LeveragedSellEndOfWeekFee = instrument.getLeveragedSellEndOfWeekFee();
			LeveragedSellOverNightFee = instrument.getLeveragedSellOverNightFee();
			// When the leverage list is null, m_nMargin keeps its earlier value. Otherwise the
			// array takes the list's full length, but at most the first 30 leverages are copied,
			// so with 35 entries slots 30 to 34 stay 0.
			if (instrument.getLeverages() != null)
			{
				m_nMargin = new int[instrument.getLeverages().size()];
				for (int x = 0; x < instrument.getLeverages().size() && x < 30; x++)
				{
					m_nMargin[x] = instrument.getLeverages().get(x);
				}
			}
			m_IsActive = instrument.isActive();
			MaxPositionUnits = instrument.getMaxPositionUnits();
			MinPositionAmount = instrument.getMinPositionAmount();
			// The (int) cast drops any fractional part of the unit margin.
			m_nUnitMargin = (int) instrument.getUnitMargin();
			m_nPrecision = instrument.getPrecision();
			// Neither field is set in this method, so these checks only fix negative values
			// assigned earlier.
			if (m_nOrderSpreadPips < 0)
				m_nOrderSpreadPips = 10;
			if (m_nViewPos < 0)
				m_nViewPos = 0;
			// The benchmark is 10 to the power of the precision, as its default of 10000 is for four
			// digits.
			m_nBenchmark = (int) Math.pow(10, instrument.getPrecision());
			// Units and the default margin take the same truncated unit margin as m_nUnitMargin.
			m_nUnits = (int) instrument.getUnitMargin();
			m_nMarginDefualt = (int) instrument.getUnitMargin();
			maxStopLossPrecentege = instrument.getMaxStopLossPercentage();
			defualtLevarge = instrument.getDefaultLeverage();
			
		}

	}

	public void setDefualtLevarge(int defualtLevarge)
	{
		this.defualtLevarge = defualtLevarge;
	}

	/**
	 * Stores the caller's array itself, so later changes the caller makes to it show up here.
	 */
	public void setMargin(int[] ls)
	{
		m_nMargin = ls;
	}

}
