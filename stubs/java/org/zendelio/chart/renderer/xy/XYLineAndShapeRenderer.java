// Stand-in for the chart library: draws each series as a line (shapes are never drawn here).
package org.zendelio.chart.renderer.xy;

import org.zendelio.graphics.geom.Shape;

public class XYLineAndShapeRenderer extends AbstractXYItemRenderer {
	private boolean baseShapesVisible = true;
	private Shape legendLine;
	public boolean getBaseShapesVisible() { return baseShapesVisible; }
	public void setBaseShapesVisible(boolean flag) { baseShapesVisible = flag; }
	public Shape getLegendLine() { return legendLine; }
	public void setLegendLine(Shape line) { legendLine = line; }
}
