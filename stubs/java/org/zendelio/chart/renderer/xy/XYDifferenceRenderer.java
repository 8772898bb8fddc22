// Stand-in for the chart library: draws two series; the paints for the area between them are kept but that area is not filled here.
package org.zendelio.chart.renderer.xy;

import android.graphics.Paint;

public class XYDifferenceRenderer extends AbstractXYItemRenderer {
	private Paint positivePaint, negativePaint;
	public Paint getPositivePaint() { return positivePaint; }
	public void setPositivePaint(Paint paint) { positivePaint = paint; }
	public Paint getNegativePaint() { return negativePaint; }
	public void setNegativePaint(Paint paint) { negativePaint = paint; }
}
