/*
 * XY plot that adds helpers for dataset slots left null, so a caller can reuse gaps and count only
 * live datasets.
 */
package com.cynotro.mobileclient.charts;

import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.chart.plot.XYPlot;
import org.zendelio.chart.renderer.xy.XYItemRenderer;
import org.zendelio.data.xy.XYDataset;

public class XYPlotEx extends XYPlot {

	private static final long serialVersionUID = 1L;

	public XYPlotEx() {
		super();
	}

	public XYPlotEx(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
		super(dataset, domainAxis, rangeAxis, renderer);
	}


	/**
	 * With slots [A, null, B] this returns 1; with [A, B] it returns 2, the next index past the
	 * end.
	 */
	public int getFirstFreeIndex()
	{
		int ret = getDatasetCount();
		for(int i=0;i<ret;i++)
		{
			if (getDataset(i) == null)
			{
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * Counts only non-null slots: [A, null, B] gives 3 - 1 = 2.
	 */
	public int getCorrectedDatasetCount()
	{
		int total = getDatasetCount();
		int ret = total;
		for(int i=0;i<total;i++)
		{
			if (getDataset(i) == null)
			{
				ret--;
			}
		}
		return ret;
	}

}
