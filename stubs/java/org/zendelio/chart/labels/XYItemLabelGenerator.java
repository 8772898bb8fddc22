// Stand-in for the chart library: gives the label text of an item (null for none).
package org.zendelio.chart.labels;

import org.zendelio.data.xy.XYDataset;

public interface XYItemLabelGenerator {
	String generateLabel(XYDataset dataset, int series, int item);
}
