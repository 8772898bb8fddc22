/*
 * Holds the state of one trade, position or order as public fields, serializable together with any
 * child trades in m_children. Copy builds a new object field by field. equals and hashCode compare
 * only the buy and sell forex types, so two different positions with the same two type values
 * count as equal.
 */
package com.cynotro.base;

import java.io.Serializable;
import java.util.List;

public class TradeObjBase implements Serializable
{
	/**
	 * Kept constant so Java serialization checks streams against this value rather than a computed
	 * one; changing it makes previously written instances fail to deserialize.
	 */
	private static final long	serialVersionUID			= 1L;
	public boolean	m_IsMirror	= false;
	public boolean	m_IsCopyPlus	= false;
	public boolean	m_IsGroupHolder	= false;
	public int		m_MirrorID	= 0;
	public int		ParentCID	= 0;
	public String	ParentUserName	= null;
	public double	MirrorAmount	= 0;
	/**
	 * Child trades are serialized with the parent since the list holds the same type; Copy does
	 * not carry this list over.
	 */
	public List<TradeObjBase>	m_children = null;
	
	int m_ParentPositionId = 0;
	int	m_ParentOrderId = 0;
	public int			m_nInitCommissionPips;
	public int			m_nInitCommissionCents;
	public String		m_sInitDateTime;
	public int			m_nForexTypeBuy;
	public int			m_nForexTypeSell;
	public int			m_nPositionID;
	public int			m_nBet;
	public double		m_nLotCount;
	public int			m_nMargin;
	public float		m_fInitRate;
	public float			m_fCurrentRate;
	public int			m_nID;
	public int			m_nIsSell;
	public int			m_nOverWeekend;
	public int			m_nWeekendCommision;
	public float			m_fStopLossRate;
	public float			m_fTakeProfitRate;
	public int			m_nStopLoss;
	public int			m_nTakeProfit;
	public int			m_nProfit;
	public float			m_fEndRate;
	public String		m_sEndDateTime;
	public int			m_nEndTradeStatus;
	public int 	n_nBuyAmount;
	public int			m_nCID;
	public int			m_nUnits;
	public int			m_nUnitMargin;
	public int			m_nOrderID;
	public int			m_nOrderType;
	public int			m_nIsTrailingSL;
	
	public float			m_fOrderRate;
	public float			m_fOrderRateTo;
	
	public long		   m_nRaceStartTickCount;
	/**
	 * Package-private, with an initializer of 4; Copy does not set it, so a copy always holds 4
	 * whatever this object holds.
	 */
	int  m_nPercision = 4;
	
	
	/**
	 * Shallow copy: string references are shared, and m_children, m_sEndDateTime, n_nBuyAmount,
	 * m_nStopLoss, m_nTakeProfit and m_nRaceStartTickCount are not copied, so the result holds
	 * null or zero there.
	 */
	public TradeObjBase Copy()
	{
		TradeObjBase temp = new TradeObjBase();
		temp.m_nID = m_nID ;
		temp.m_nPositionID = this.m_nPositionID ;
		temp.m_nBet = this.m_nBet ;
		temp.m_nLotCount = this.m_nLotCount ;
		temp.m_nMargin = this.m_nMargin ;
		temp.m_nUnits = this.m_nUnits ;
		temp.m_nUnitMargin = this.m_nUnitMargin;
		temp.m_nProfit = this.m_nProfit;
		temp.m_nForexTypeBuy = this.m_nForexTypeBuy ;
		temp.m_nForexTypeSell = this.m_nForexTypeSell ;
		temp.m_nIsSell = this.m_nIsSell ;
		temp.m_nInitCommissionPips = this.m_nInitCommissionPips ;
		temp.m_nInitCommissionCents = this.m_nInitCommissionCents ;
		temp.m_sInitDateTime = this.m_sInitDateTime ;
		temp.m_nEndTradeStatus = this.m_nEndTradeStatus ;
		temp.m_nOverWeekend = this.m_nOverWeekend ;
		temp.m_nWeekendCommision = this.m_nWeekendCommision ;
		temp.m_nCID = this.m_nCID ;
		temp.m_nOrderID = this.m_nOrderID;
		temp.m_nOrderType = this.m_nOrderType;
		temp.m_nIsTrailingSL = this.m_nIsTrailingSL;
		temp.m_fInitRate = this.m_fInitRate;
		temp.m_fCurrentRate = this.m_fCurrentRate;
		temp.m_nEndTradeStatus = this.m_nEndTradeStatus;
		temp.m_fEndRate = this.m_fEndRate;
		temp.m_fStopLossRate = this.m_fStopLossRate;
		temp.m_fTakeProfitRate = this.m_fTakeProfitRate;
		temp.m_fOrderRate = this.m_fOrderRate;
		temp.m_fOrderRateTo = this.m_fOrderRateTo ;
		temp.m_ParentOrderId = this.m_ParentOrderId;
		temp.m_ParentPositionId = this.m_ParentPositionId;
		temp.m_MirrorID = this.m_MirrorID ;
		temp.m_IsGroupHolder = this.m_IsGroupHolder;
		temp.ParentCID =   this.ParentCID;
		temp.ParentUserName = this.ParentUserName;
		temp.MirrorAmount = this.MirrorAmount;
		temp.m_IsMirror = this.m_IsMirror ;
		temp.m_IsCopyPlus = this.m_IsCopyPlus ;
		
		
		return temp;
	}
	
	
	/**
	 * Equality depends only on m_nForexTypeBuy and m_nForexTypeSell; IDs, rates and amounts are
	 * ignored, so in a HashSet two trades with the same pair of types collapse into one.
	 */
	public boolean equals(Object aThat) 
	{
		if ( this == aThat ) return true;

		if ( !(aThat instanceof TradeObjBase) ) return false;

		TradeObjBase that = (TradeObjBase) aThat;

		return ( (this.m_nForexTypeBuy == that.m_nForexTypeBuy) && (this.m_nForexTypeSell == that.m_nForexTypeSell) );
	}

	public int hashCode()
	{
		// Matches equals by hashing only those two fields; for buy 3 and sell 5 it gives 31*3+5 =
		// 98.
		return 31 * m_nForexTypeBuy + m_nForexTypeSell;
	}
		
	
	
}
