/*
 * Carries the candle data of a chart response together with display settings copied from the
 * request that produced it. setDynamicParams must be called with that ChartPriceRequestObj before
 * the format, tick-unit, selected-time and precision getters are of use; until then they return
 * null or 0. Candles arrive nested as a list of ChartCandlesList groups, each holding
 * ChartCandleObj entries, and getCandles and getInstrumentId read only the first group.
 */
package com.cynotro.mobileclient.commons.priceinfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.zendelio.chart.axis.DateTickUnit;

public class ChartCandlesResponse {

	SimpleDateFormat dateFormat;
	int precision;
	List<ChartCandlesList> Candles;
	String Interval;
	String mSelectedTime;
	String yAxisDateFormat = null;
	String xYAxisPercisionFormat = null;
	DateTickUnit yAxisTickUnit = null;



	/**
	 * Copies the request's axis formats, tick unit, selected interval key and precision onto this
	 * response. The SimpleDateFormat and DateTickUnit are copied by reference, so request and
	 * response then share the same instances.
	 */
	public void setDynamicParams(ChartPriceRequestObj chartRequestObj) {
		this.yAxisDateFormat = chartRequestObj.yAxisDateFormat;
		this.xYAxisPercisionFormat = chartRequestObj.xYAxisPercisionFormat;
		this.yAxisTickUnit = chartRequestObj.yAxisTickUnit;
		this.mSelectedTime = chartRequestObj.mSelectedTime;
		this.dateFormat = chartRequestObj.dateFormat;
		precision = chartRequestObj.percision;
	}

	public String getSelectedTime() {
		return mSelectedTime;
	}


	public SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

	public String getyAxisDateFormat() {
		return yAxisDateFormat;
	}

	public String getxYAxisPercisionFormat() {
		return xYAxisPercisionFormat;
	}

	public DateTickUnit getyAxisTickUnit() {
		return yAxisTickUnit;
	}

	public int getPrecision() {
		return precision;
	}



	public String getInterval() {
		return Interval;
	}

	public void setInterval(String interval) {
		Interval = interval;
	}

	/**
	 * Gives back only the first group's candles. A null or empty outer list yields a new empty
	 * list, but if the first group's own list is null, that null is what the caller gets.
	 */
	public List<ChartCandleObj> getCandles() {
		return (Candles != null && Candles.size() > 0) ? Candles.get(0).getCandles() : new ArrayList<ChartCandleObj>();
	}

	public void setCandles(List<ChartCandlesList> candles) {
		Candles = candles;
	}

	/**
	 * Takes the id from the first candle of the first group rather than from that group's
	 * InstrumentId field. If any list on the path is null or empty it returns an empty string, so
	 * a single group with zero candles gives "".
	 */
	public String getInstrumentId(){
		if(Candles!= null
				&& Candles.size()>0
				&& Candles.get(0).getCandles() != null
				&& Candles.get(0).getCandles().size() > 0){
			return String.valueOf(Candles.get(0).getCandles().get(0).getInstrumentID());
		}

		return "";
	}

	/**
	 * One group of candles for one instrument, together with its range open, close, high and low.
	 */
	public static class ChartCandlesList {

		int InstrumentId;
		List<ChartCandleObj> Candles;
		/**
		 * The range values are primitives, so any that are never set read as 0.0, not null.
		 */
		double RangeOpen;
		double RangeClose;
		double RangeHigh;
		double RangeLow;



		public List<ChartCandleObj> getCandles() {
			return Candles;
		}

		public void setCandles(List<ChartCandleObj> candles) {
			Candles = candles;
		}

		public int getInstrumentId() {
			return InstrumentId;
		}

		public void setInstrumentId(int instrumentId) {
			InstrumentId = instrumentId;
		}

		public double getRangeOpen() {
			return RangeOpen;
		}

		public void setRangeOpen(double rangeOpen) {
			RangeOpen = rangeOpen;
		}

		public double getRangeClose() {
			return RangeClose;
		}

		public void setRangeClose(double rangeClose) {
			RangeClose = rangeClose;
		}

		public double getRangeHigh() {
			return RangeHigh;
		}

		public void setRangeHigh(double rangeHigh) {
			RangeHigh = rangeHigh;
		}

		public double getRangeLow() {
			return RangeLow;
		}

		public void setRangeLow(double rangeLow) {
			RangeLow = rangeLow;
		}
	}

	/**
	 * One candle: its instrument, a start time kept as an unparsed string, and its open, high, low
	 * and close prices.
	 */
	public static class ChartCandleObj {

		int InstrumentID;
		String FromDate;
		double Open;
		double High;
		double Low;
		double Close;
		/**
		 * Stays null until setFallBackFromDate is called; nothing here derives it from FromDate.
		 */
		Date fallBackFromDate = null;


		public Date getFallBackFromDate() {
			return fallBackFromDate;
		}

		public void setFallBackFromDate(Date fallBackFromDate) {
			this.fallBackFromDate = fallBackFromDate;
		}

		public int getInstrumentID() {
			return InstrumentID;
		}

		public void setInstrumentID(int instrumentID) {
			InstrumentID = instrumentID;
		}

		public String getFromDate() {
			return FromDate;
		}

		public void setFromDate(String fromDate) {
			FromDate = fromDate;
		}

		public double getOpen() {
			return Open;
		}

		public void setOpen(double open) {
			Open = open;
		}

		public double getHigh() {
			return High;
		}

		public void setHigh(double high) {
			High = high;
		}

		public double getLow() {
			return Low;
		}

		public void setLow(double low) {
			Low = low;
		}

		public double getClose() {
			return Close;
		}

		public void setClose(double close) {
			Close = close;
		}
	}


}
