// Stand-in for the chart library: a dataset of (x, y) series.
package org.zendelio.data.xy;

import org.zendelio.data.general.Dataset;

public interface XYDataset extends Dataset {
	int getSeriesCount();
	int getItemCount(int series);
	double getXValue(int series, int item);
	double getYValue(int series, int item);
}
