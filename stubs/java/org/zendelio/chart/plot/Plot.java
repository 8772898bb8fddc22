// Stand-in for the chart library: base of the plots (background and outline).
package org.zendelio.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.zendelio.graphics.PaintType;
import org.zendelio.graphics.PaintUtility;
import org.zendelio.graphics.geom.RectShape;

public abstract class Plot {
	private PaintType backgroundPaintType;
	private boolean outlineVisible = true;
	private PaintType outlinePaintType;
	private float outlineStroke = 1f;
	public PaintType getBackgroundPaintType() { return backgroundPaintType; }
	public void setBackgroundPaintType(PaintType paint) { backgroundPaintType = paint; }
	public boolean isOutlineVisible() { return outlineVisible; }
	public void setOutlineVisible(boolean visible) { outlineVisible = visible; }
	public void setOutlinePaintType(PaintType paint) { outlinePaintType = paint; }
	public void setOutlineStroke(float stroke) { outlineStroke = stroke; }

	// draws the plot into area and records its areas in info (info may be null)
	public abstract void draw(Canvas canvas, RectShape area, PlotRenderingInfo info);

	protected void fillBackground(Canvas canvas, RectShape area) {
		if (backgroundPaintType != null)
			canvas.drawRect((float) area.getMinX(), (float) area.getMinY(), (float) area.getMaxX(), (float) area.getMaxY(),
					PaintUtility.createPaint(0, backgroundPaintType));
	}

	protected void drawOutline(Canvas canvas, RectShape area) {
		if (!outlineVisible || outlinePaintType == null)
			return;
		Paint paint = PaintUtility.createPaint(0, outlinePaintType);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(outlineStroke);
		canvas.drawRect((float) area.getMinX(), (float) area.getMinY(), (float) area.getMaxX(), (float) area.getMaxY(), paint);
	}
}
