/*
 * Plain holder for one rate record with public fields: ids, tick counts, ask and bid as both int
 * and float, spreads, counts, commission, stop-loss and alarm rates.
 */
package com.cynotro.mobileclient.BI;

public class ForexObj {

	public long m_nPriceRateID;
	public int m_nAskRate;
	public int m_nBidRate;
	public long m_TickCount;
	public long m_lTickCount;

	public String m_sDateTime;
	public boolean m_IsSell;
	public int m_nBuyCount;
	public int m_nSellCount;

	public int m_nBet;
	public int m_nSpreadAsk;
	public int m_nSpreadBid;
	public int m_iSpreadPips;
	public int m_nInitCommissionPips;

	public float m_StopLossRate;
	public float m_BuyAlarmRate;
	public float m_SellAlarmRate;

	public float m_AskRate;
	public float m_BidRate;

}
