// Stand-in for the chart library: an XY dataset whose items carry open/high/low/close.
package org.zendelio.data.xy;

public interface OHLCDataset extends XYDataset {
	double getOpenValue(int series, int item);
	double getHighValue(int series, int item);
	double getLowValue(int series, int item);
	double getCloseValue(int series, int item);
}
