// Stand-in for the chart library: an axis over a numeric range, mapping values to pixels linearly.
package org.zendelio.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.zendelio.data.Range;
import org.zendelio.graphics.PaintType;
import org.zendelio.graphics.PaintUtility;
import org.zendelio.graphics.SolidColor;
import org.zendelio.graphics.geom.Font;
import org.zendelio.graphics.geom.RectShape;
import org.zendelio.ui.RectangleEdge;
import org.zendelio.ui.RectangleInsets;

public abstract class ValueAxis {
	private Range range = new Range(0.0, 1.0);
	private boolean autoRange = true;
	private boolean inverted = false;
	private boolean limitAble = false;
	private Range limitRange = null;
	private TickUnitSource standardTickUnits;
	private boolean autoTickUnitSelection = true;
	private String label;
	private Font labelFont, tickLabelFont;
	private PaintType labelPaintType, axisLinePaintType, tickMarkPaintType, tickLabelPaintType;
	private float axisLineStroke = 1f, tickMarkStroke = 1f, tickMarkOutsideLength = 2f;
	private RectangleInsets tickLabelInsets;

	protected ValueAxis(String label) { this.label = label; }
	public Range getRange() { return range; }

	// an explicit range turns auto-range off
	public void setRange(Range range) {
		if (range == null)
			throw new IllegalArgumentException("ValueAxis: null range");
		autoRange = false;
		this.range = range;
	}

	public void setRange(double lower, double upper) { setRange(new Range(lower, upper)); }
	public boolean isAutoRange() { return autoRange; }
	public void setAutoRange(boolean auto) { autoRange = auto; }
	public boolean isInverted() { return inverted; }
	public void setInverted(boolean flag) { inverted = flag; }

	// fits the range to the data bounds (plus a 5% margin) while auto-range is on; called by the plot when drawing
	public void autoAdjustRange(double lower, double upper) {
		if (!autoRange || Double.isNaN(lower) || Double.isNaN(upper) || lower > upper)
			return;
		double margin = (upper - lower) * 0.05;
		if (margin == 0)
			margin = lower == 0 ? 1 : Math.abs(lower) * 0.01;
		range = new Range(lower - margin, upper + margin);
	}

	// scroll limits used while panning (moveRange) when limitAble is set
	public void setLimitRange(double lower, double upper) { limitRange = new Range(lower, upper); }
	public Range getLimitRange() { return limitRange; }
	public void setLimitAble(boolean flag) { limitAble = flag; }
	public boolean isLimitAble() { return limitAble; }

	// shifts the range by percent of its length, kept inside the limits when those are on
	public void moveRange(double percent) {
		double shift = range.getLength() * percent * (inverted ? -1 : 1);
		double lower = range.getLowerBound() + shift, upper = range.getUpperBound() + shift;
		if (limitAble && limitRange != null) {
			if (upper > limitRange.getUpperBound()) {
				lower -= upper - limitRange.getUpperBound();
				upper = limitRange.getUpperBound();
			}
			if (lower < limitRange.getLowerBound()) {
				upper = Math.min(limitRange.getUpperBound(), upper + limitRange.getLowerBound() - lower);
				lower = limitRange.getLowerBound();
			}
		}
		setRange(lower, upper);
	}

	public double valueToJava2D(double value, RectShape area, RectangleEdge edge) {
		double length = range.getLength() > 0 ? range.getLength() : 1e-12;
		double f = (value - range.getLowerBound()) / length;
		if (inverted)
			f = 1 - f;
		if (RectangleEdge.isLeftOrRight(edge))
			return area.getMaxY() - f * area.getHeight();
		return area.getMinX() + f * area.getWidth();
	}

	public double java2DToValue(double java2D, RectShape area, RectangleEdge edge) {
		double f;
		if (RectangleEdge.isLeftOrRight(edge))
			f = area.getHeight() > 0 ? (area.getMaxY() - java2D) / area.getHeight() : 0;
		else
			f = area.getWidth() > 0 ? (java2D - area.getMinX()) / area.getWidth() : 0;
		if (inverted)
			f = 1 - f;
		return range.getLowerBound() + f * range.getLength();
	}

	protected String formatTickValue(double value) {
		if (standardTickUnits != null) {
			TickUnit unit = standardTickUnits.getCeilingTickUnit(range.getLength() / 4);
			if (unit != null)
				return unit.valueToString(value);
		}
		return String.valueOf((float) value);
	}

	public float getTickLabelSize() {
		return tickLabelFont != null && tickLabelFont.getSize() > 0 ? tickLabelFont.getSize() : 12f;
	}

	// plain stand-in drawing: five labels beside (or four under) the data area
	public void drawTickLabels(Canvas canvas, RectShape dataArea, RectangleEdge edge) {
		Paint paint = PaintUtility.createPaint(Paint.ANTI_ALIAS_FLAG,
				tickLabelPaintType != null ? tickLabelPaintType : new SolidColor(0xff888888));
		float size = getTickLabelSize();
		paint.setTextSize(size);
		boolean vertical = RectangleEdge.isLeftOrRight(edge);
		int count = vertical ? 4 : 3;
		for (int k = 0; k <= count; k++) {
			double value = range.getLowerBound() + range.getLength() * k / count;
			String text = formatTickValue(value);
			if (text == null || text.length() == 0)
				continue;
			float w = paint.measureText(text);
			float pos = (float) valueToJava2D(value, dataArea, edge);
			if (vertical)
				canvas.drawText(text, edge == RectangleEdge.RIGHT ? (float) dataArea.getMaxX() + 4 : (float) dataArea.getMinX() - 4 - w,
						pos + size / 3, paint);
			else
				canvas.drawText(text, Math.max(0, pos - w / 2), (float) dataArea.getMaxY() + size + 2, paint);
		}
	}

	public TickUnitSource getStandardTickUnits() { return standardTickUnits; }
	public void setStandardTickUnits(TickUnitSource source) { standardTickUnits = source; }
	public void setAutoTickUnitSelection(boolean flag) { autoTickUnitSelection = flag; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public void setLabelFont(Font font) { labelFont = font; }
	public void setLabelPaintType(PaintType paint) { labelPaintType = paint; }
	public void setAxisLinePaintType(PaintType paint) { axisLinePaintType = paint; }
	public void setAxisLineStroke(float stroke) { axisLineStroke = stroke; }
	public void setTickMarkPaintType(PaintType paint) { tickMarkPaintType = paint; }
	public void setTickMarkStroke(float stroke) { tickMarkStroke = stroke; }
	public void setTickMarkOutsideLength(float length) { tickMarkOutsideLength = length; }
	public PaintType getTickLabelPaintType() { return tickLabelPaintType; }
	public void setTickLabelPaintType(PaintType paint) { tickLabelPaintType = paint; }
	public void setTickLabelFont(Font font) { tickLabelFont = font; }
	public void setTickLabelInsets(RectangleInsets insets) { tickLabelInsets = insets; }
}
