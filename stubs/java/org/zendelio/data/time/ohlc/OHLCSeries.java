// Stand-in for the chart library: candles ordered by period, one per period.
package org.zendelio.data.time.ohlc;

import org.zendelio.data.ComparableObjectItem;
import org.zendelio.data.ComparableObjectSeries;
import org.zendelio.data.time.RegularTimePeriod;

public class OHLCSeries extends ComparableObjectSeries {
	public OHLCSeries(Comparable key) { super(key, true, false); }

	public void add(RegularTimePeriod period, double open, double high, double low, double close) {
		add(new OHLCItem(period, open, high, low, close));
	}

	public int getIndex(Comparable period) { return indexOf(period); }
	public RegularTimePeriod getPeriod(int index) { return ((OHLCItem) getDataItem(index)).getPeriod(); }

	@Override
	public ComparableObjectItem getDataItem(int index) { return super.getDataItem(index); }
}
