// Stand-in for the chart library: XY series as a dataset.
package org.zendelio.data.xy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYSeriesCollection implements XYDataset, Serializable {
	private final List<XYSeries> data = new ArrayList<XYSeries>();

	public void addSeries(XYSeries series) {
		if (series == null)
			throw new IllegalArgumentException("XYSeriesCollection: null series");
		data.add(series);
	}

	public XYSeries getSeries(int series) { return data.get(series); }
	public int getSeriesCount() { return data.size(); }
	public int getItemCount(int series) { return data.get(series).getItemCount(); }
	public double getXValue(int series, int item) { return data.get(series).getX(item).doubleValue(); }
	public double getYValue(int series, int item) { return data.get(series).getY(item).doubleValue(); }
}
