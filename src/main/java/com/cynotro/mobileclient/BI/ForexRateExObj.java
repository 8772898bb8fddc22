/*
 * Holds current and last forex bid/ask rates plus precision, and derives how much the bid moved
 * and in which direction.
 */
package com.cynotro.mobileclient.BI;

import java.math.BigDecimal;

public class ForexRateExObj
{
    public float m_fForexAskRate;
    public int m_nForexBuy;
    public int m_nForexSell;
    public float m_fForexBidRate;
    public float m_fLastForexBidRate = 0;
    public float m_fLastForexAskRate = 0;
    public int m_percision;
    public int m_ChangeAmount = 0;
    public long m_priceid;
    public long m_clientReceivedTime;

    public ForexRateExObj()
    {
        m_priceid = 0;
    }

    @Override
    public boolean equals(Object another) {
        // Equality looks only at m_nForexBuy and m_nForexSell, not at the rates.
        return another instanceof ForexRateExObj &&
                ((ForexRateExObj)another).m_nForexBuy == m_nForexBuy
        && ((ForexRateExObj)another).m_nForexSell == m_nForexSell;
    }

    /**
     * The rates are scaled through BigDecimal from their decimal strings, which avoids binary
     * float error. With precision 4, bid 1.2345 and last bid 1.2340 give 12345 - 12340 = 5, so the
     * result is 5 / 10000 = 0.0005.
     */
    public float GetChange()
    {
    	int Pers = (int)Math.pow(10, m_percision);
    	
    	int ForexBidRate =  new BigDecimal(Float.toString(m_fForexBidRate)).movePointRight(m_percision).intValue();
    	int LastForexBidRate = new BigDecimal(Float.toString(m_fLastForexBidRate)).movePointRight(m_percision).intValue();
    	return (float)(ForexBidRate - LastForexBidRate) / Pers ;
    	
    }

    public boolean IsGoingUp()
    {
        // A last bid of 0 means there is no previous price, so the rate is reported as neither
        // going up nor going down.
        return (m_fLastForexBidRate != 0) && (m_fForexBidRate - m_fLastForexBidRate >0);
    }

    public boolean IsGoingDown()
    {
        return (m_fLastForexBidRate != 0) && (m_fForexBidRate - m_fLastForexBidRate < 0);
    }
}
