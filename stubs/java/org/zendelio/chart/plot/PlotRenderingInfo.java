// Stand-in for the chart library: what the last draw of a plot covered (plot area and data area, in pixels).
package org.zendelio.chart.plot;

import org.zendelio.graphics.geom.RectShape;

public class PlotRenderingInfo {
	private final RectShape plotArea = new RectShape();
	private final RectShape dataArea = new RectShape();

	public RectShape getPlotArea() { return plotArea; }
	public RectShape getDataArea() { return dataArea; }
}
