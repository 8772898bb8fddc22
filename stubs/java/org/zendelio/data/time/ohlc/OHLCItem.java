// Stand-in for the chart library: a candle (time period + OHLC); values are read from the held OHLC.
package org.zendelio.data.time.ohlc;

import org.zendelio.data.ComparableObjectItem;
import org.zendelio.data.time.RegularTimePeriod;

public class OHLCItem extends ComparableObjectItem {
	public OHLCItem(RegularTimePeriod period, double open, double high, double low, double close) {
		super(period, new OHLC(open, high, low, close));
	}

	public RegularTimePeriod getPeriod() { return (RegularTimePeriod) getComparable(); }
	private OHLC ohlc() { return (OHLC) getObject(); }
	public double getOpenValue() { return ohlc() != null ? ohlc().getOpen() : Double.NaN; }
	public double getHighValue() { return ohlc() != null ? ohlc().getHigh() : Double.NaN; }
	public double getLowValue() { return ohlc() != null ? ohlc().getLow() : Double.NaN; }
	public double getCloseValue() { return ohlc() != null ? ohlc().getClose() : Double.NaN; }
}
