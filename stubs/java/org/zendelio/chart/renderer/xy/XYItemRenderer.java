// Stand-in for the chart library: draws the items of an XY dataset.
package org.zendelio.chart.renderer.xy;

import android.graphics.Canvas;

import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.chart.plot.CrosshairState;
import org.zendelio.chart.plot.PlotRenderingInfo;
import org.zendelio.chart.plot.XYPlot;
import org.zendelio.data.xy.XYDataset;
import org.zendelio.graphics.geom.RectShape;

public interface XYItemRenderer {
	void setBaseSeriesVisible(boolean visible);
	boolean getBaseSeriesVisible();

	void drawItem(Canvas canvas, XYItemRendererState state, RectShape dataArea, PlotRenderingInfo info, XYPlot plot,
			ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item,
			CrosshairState crosshairState, int pass);
}
