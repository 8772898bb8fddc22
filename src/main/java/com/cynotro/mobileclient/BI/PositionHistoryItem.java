/*
 * Holds one position's history, mostly as strings, but keeps the open and close dates as Date
 * values that the getters format or turn into an empty string when unset.
 */
package com.cynotro.mobileclient.BI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PositionHistoryItem
{
	/**
	 * Locale.US keeps the formatted digits and separators the same whatever the device locale is.
	 */
	private final static SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
	public String Action;
	public String Amount;
	private Date CloseDate;
	public String CloseRate;
	public String CloseReason;
	public String Duration;
	public String Gain;
	public String NetProfit;
	private Date OpenDate;
	public String OpenRate;
	public String ParentUserName;
	public int PositionID;
	public String Units;

	public String getOpenDate()
	{
		if(OpenDate!=null)
			return df.format(OpenDate);
		return "";
	}

	public String getClosedDate()
	{
		if(CloseDate!=null)
			return df.format(CloseDate);
		return "";
	}
}
