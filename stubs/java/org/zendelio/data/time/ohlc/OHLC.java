// Stand-in for the chart library: open/high/low/close values of one candle.
package org.zendelio.data.time.ohlc;

import java.io.Serializable;

public class OHLC implements Serializable {
	private final double open, high, low, close;

	public OHLC(double open, double high, double low, double close) {
		this.open = open;
		this.high = high;
		this.low = low;
		this.close = close;
	}

	public double getOpen() { return open; }
	public double getHigh() { return high; }
	public double getLow() { return low; }
	public double getClose() { return close; }
}
