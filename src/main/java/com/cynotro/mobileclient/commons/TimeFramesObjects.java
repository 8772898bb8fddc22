/*
 * Lazily created singleton that builds the fixed set of chart time frames once and serves them by
 * key or as an ordered list. Creating it also sets ChartDataObject's time frame to "5m", so the
 * first getInstance call changes the chart selection.
 */
package com.cynotro.mobileclient.commons;

import com.cynotro.mobileclient.BI.ChartTimeFrame;
import com.cynotro.mobileclient.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TimeFramesObjects {
	private LinkedHashMap<String, ChartTimeFrame> mChartTimeFramesHashMap = new LinkedHashMap<String, ChartTimeFrame>();
	private ArrayList<ChartTimeFrame> mChartTimeFramesList = new ArrayList<ChartTimeFrame>();
	private static TimeFramesObjects mInstance;

	private TimeFramesObjects() {}

	public static TimeFramesObjects getInstance() {
		if (mInstance == null) {
			mInstance = new TimeFramesObjects();
			mInstance.initChartTimeFrame();
		}

		return mInstance;
	}

	/**
	 * LinkedHashMap keeps insertion order, so key iteration and the list both run 1m, 5m, 10m,
	 * 15m, 30m, 1h, 4h, 1d, matching the second argument 0 to 7. The last argument repeats the
	 * key's number, for example 4 for "4h".
	 */
	private void initChartTimeFrame() {
		mChartTimeFramesHashMap.put("1m",  new ChartTimeFrame("1m",  0, R.string.minute_single, R.string.minute_short_single, 1));
		mChartTimeFramesHashMap.put("5m",  new ChartTimeFrame("5m",  1, R.string.minute_plural, R.string.minute_short_single, 5));
		mChartTimeFramesHashMap.put("10m", new ChartTimeFrame("10m", 2, R.string.minute_plural, R.string.minute_short_single, 10));
		mChartTimeFramesHashMap.put("15m", new ChartTimeFrame("15m", 3, R.string.minute_plural, R.string.minute_short_single, 15));
		mChartTimeFramesHashMap.put("30m", new ChartTimeFrame("30m", 4, R.string.minute_plural, R.string.minute_short_single, 30));
		mChartTimeFramesHashMap.put("1h",  new ChartTimeFrame("1h",  5, R.string.hour_single,   R.string.hour_short_single,   1));
		mChartTimeFramesHashMap.put("4h",  new ChartTimeFrame("4h",  6, R.string.hour_plural,   R.string.hour_short_single,   4));
		mChartTimeFramesHashMap.put("1d",  new ChartTimeFrame("1d",  7, R.string.day_single,    R.string.day_short_single,    1));
		createTimeFrameList();
		ChartDataObject.getInstance().setChartTimeFrame(mChartTimeFramesHashMap.get("5m"));
	}

	private void createTimeFrameList() {
		for (String currentKey : mChartTimeFramesHashMap.keySet()) {
				mChartTimeFramesList.add(mChartTimeFramesHashMap.get(currentKey));
		}
	}
	
	/**
	 * Returns the internal list itself, so changes made by a caller are seen by every other user.
	 */
	public List<ChartTimeFrame> getTimeFrameList() {
		return mChartTimeFramesList;
	}

	public LinkedHashMap<String, ChartTimeFrame> getTimeFrameHashMap() {
		return mChartTimeFramesHashMap;
	}
	
	/**
	 * Returns null for an unknown key.
	 */
	public ChartTimeFrame getTimeFrameByKey(String key) {
		return mChartTimeFramesHashMap.get(key);
	}

}
