// Stand-in for the chart library: what the last draw of a chart covered; getPlotInfo().getDataArea() is filled by AFreeChart.draw.
package org.zendelio.chart;

import org.zendelio.chart.plot.PlotRenderingInfo;
import org.zendelio.graphics.geom.RectShape;

public class ChartRenderingInfo {
	private final RectShape chartArea = new RectShape();
	private final PlotRenderingInfo plotInfo = new PlotRenderingInfo();

	public RectShape getChartArea() { return chartArea; }
	public PlotRenderingInfo getPlotInfo() { return plotInfo; }
}
