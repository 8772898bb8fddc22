/*
 * Eagerly created singleton holding the chart's current selection: instrument id and name, time
 * frame and the last candle response, so callers can check whether cached candles still match the
 * selection.
 */
package com.cynotro.mobileclient.commons;

import com.cynotro.mobileclient.BI.ChartTimeFrame;
import com.cynotro.mobileclient.commons.priceinfo.ChartCandlesResponse;

public class ChartDataObject {
	private static ChartDataObject mInstance = new ChartDataObject();

	private int mSelectedInstrumentId = 1;
	private ChartCandlesResponse mLatestChartData = null;
	/**
	 * Null until set; TimeFramesObjects sets it to its "5m" entry when that singleton is first
	 * created.
	 */
	private ChartTimeFrame mChartTimeFrame;
	private String mSelectInstrumentName = "EUR/USD";
	private ChartDataObject()
	{
		
	}
	
	public static ChartDataObject getInstance()
	{
		return mInstance;
	}

	public int getSelectedInstrumentId() {
		return mSelectedInstrumentId;
	}

	public void setSelectedInstrumentId(int mSelectedInstrumentId) {
		this.mSelectedInstrumentId = mSelectedInstrumentId;
	}

	public ChartCandlesResponse getLatestChartData() {
		return mLatestChartData;
	}

	public void setLatestChartData(ChartCandlesResponse mLatestChartData) {
		this.mLatestChartData = mLatestChartData;
	}

	public ChartTimeFrame getChartTimeFrame() {
		return mChartTimeFrame;
	}

	public void setChartTimeFrame(ChartTimeFrame mChartTimeFrame) {
		this.mChartTimeFrame = mChartTimeFrame;
	}

	public String getSelectInstrumentName() {
		return mSelectInstrumentName;
	}

	public void setSelectInstrumentName(String mSelectInstrumentName) {
		this.mSelectInstrumentName = mSelectInstrumentName;
	}

	/**
	 * True only when a response is cached and both its instrument id and its selected time match
	 * the current selection. Any exception, such as from a time frame that was never set, yields
	 * false. For example, selected id 3 with a response for id 3 and the same time key returns
	 * true.
	 */
	public boolean isLastResultStillValid()
	{
		ChartCandlesResponse cResp = getLatestChartData();
		boolean retVal = false;
		try
		{
			if(cResp != null)
			{
				boolean isInstrumentTheSame = getSelectedInstrumentId() == Integer.valueOf(cResp.getInstrumentId()).intValue();
				boolean isTimeFrameTheSame =  getChartTimeFrame().mKey == getLatestChartData().getSelectedTime();
				retVal = isTimeFrameTheSame && isInstrumentTheSame;
			}
		}
		catch(Exception ignored)
		{
			
		}
	
		return retVal;
	}

	
}
