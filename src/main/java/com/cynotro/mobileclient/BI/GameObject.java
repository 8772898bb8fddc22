/*
 * Holds one lazily created shared instance with an end-trade request flag and a forex type;
 * getInstance is synchronized so concurrent first calls create just one.
 */
package com.cynotro.mobileclient.BI;

public class GameObject
{

	protected GameObject()
	{
		// Exists only to defeat instantiation.
	}

	public boolean m_bEndTradeReq = false;
	public int m_nMyForexType = 0;

	public void SetWeekEndMode(boolean WeekendModeOn)
	{
	}

	private static GameObject instance = null;

	public synchronized static GameObject getInstance()
	{
		if (instance == null)
		{
			instance = new GameObject();
		}
		return instance;
	}

}
