// Stand-in for the chart library: OHLC series as a dataset; x is the start of each candle's period in ms.
package org.zendelio.data.time.ohlc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.zendelio.data.xy.OHLCDataset;

public class OHLCSeriesCollection implements OHLCDataset, Serializable {
	private final List<OHLCSeries> data = new ArrayList<OHLCSeries>();

	public void addSeries(OHLCSeries series) {
		if (series == null)
			throw new IllegalArgumentException("OHLCSeriesCollection: null series");
		data.add(series);
	}

	public OHLCSeries getSeries(int series) { return data.get(series); }
	public int getSeriesCount() { return data.size(); }
	public int getItemCount(int series) { return data.get(series).getItemCount(); }
	private OHLCItem item(int series, int item) { return (OHLCItem) data.get(series).getDataItem(item); }
	public double getXValue(int series, int item) { return item(series, item).getPeriod().getFirstMillisecond(); }
	public double getYValue(int series, int item) { return getCloseValue(series, item); }
	public double getOpenValue(int series, int item) { return item(series, item).getOpenValue(); }
	public double getHighValue(int series, int item) { return item(series, item).getHighValue(); }
	public double getLowValue(int series, int item) { return item(series, item).getLowValue(); }
	public double getCloseValue(int series, int item) { return item(series, item).getCloseValue(); }
}
