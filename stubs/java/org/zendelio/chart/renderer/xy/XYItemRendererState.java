// Stand-in for the chart library: per-pass state of a renderer (the range of items being drawn).
package org.zendelio.chart.renderer.xy;

import org.zendelio.chart.plot.PlotRenderingInfo;

public class XYItemRendererState {
	private final PlotRenderingInfo info;
	private int firstItemIndex, lastItemIndex;

	public XYItemRendererState(PlotRenderingInfo info) { this.info = info; }
	public PlotRenderingInfo getInfo() { return info; }
	public int getFirstItemIndex() { return firstItemIndex; }
	public void setFirstItemIndex(int index) { firstItemIndex = index; }
	public int getLastItemIndex() { return lastItemIndex; }
	public void setLastItemIndex(int index) { lastItemIndex = index; }
}
