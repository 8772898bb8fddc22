/*
 * Account settings received for the current user, kept on a singleton with public fields:
 * currency, margin, weekend fee, user identity, trade counter and status codes. recycle installs a
 * fresh instance, so ints return to 0 and strings to null; references held earlier keep the old
 * values.
 */
package com.cynotro.mobileclient.Singletons;

public class RemoteParameters {
	protected RemoteParameters() {
	}

	private static volatile RemoteParameters instance = new RemoteParameters();
	
	public static RemoteParameters getInstance() {
		return instance;
	}

	public static void recycle() {
		// Called by logout only when not reconnecting.
		instance = new RemoteParameters();
	}	
	
	public int     m_nCurrencyID;
	public String  m_MarginRange = null;
	public int     m_nMarginDef = 0;
	public String  m_WeekendMarginPrec = null;
	public int 	   m_nCID = 0;
	public String  m_sCashierSessionID;
	public int	   m_nHelpdeskType; 

	public int 	   m_nTradeCounter;
	public int 	   m_nUserStatus;
	public String  m_UserName; 
	public String  mEmail;

	public int 	   m_nWeekendFeePercent = 0;
	public int 	   m_nLotCountGroupID; 
	public int 	   m_nOrderDisable;
	public int 	   m_nSpreadID;
	public int 	   m_nTrailingStatus;
}
