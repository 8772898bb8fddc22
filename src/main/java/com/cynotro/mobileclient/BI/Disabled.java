/*
 * Holds three int fields for buy, sell and reason, all starting at 0.
 */
package com.cynotro.mobileclient.BI;

public class Disabled {

	public int m_nBuyDisable = 0;
	public int m_nSellDisable = 0;
	public int m_nReasonDisable = 0;

	public Disabled()
	{
		
	}
}
