// Stand-in for the chart library: a marker line with an optional label.
package org.zendelio.chart.plot;

import android.graphics.PathEffect;

import org.zendelio.graphics.PaintType;
import org.zendelio.graphics.geom.Font;
import org.zendelio.ui.RectangleAnchor;
import org.zendelio.ui.RectangleInsets;

public abstract class Marker {
	private PaintType paintType;
	private float stroke = 1f;
	private PathEffect effect;
	private String label;
	private Font labelFont;
	private PaintType labelPaintType;
	private RectangleAnchor labelAnchor = RectangleAnchor.TOP_LEFT;
	private RectangleInsets labelOffset;
	public PaintType getPaintType() { return paintType; }
	public void setPaintType(PaintType paint) { paintType = paint; }
	public float getStroke() { return stroke; }
	public void setStroke(float stroke) { this.stroke = stroke; }
	public PathEffect getEffect() { return effect; }
	public void setEffect(PathEffect effect) { this.effect = effect; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public Font getLabelFont() { return labelFont; }
	public void setLabelFont(Font font) { labelFont = font; }
	public PaintType getLabelPaintType() { return labelPaintType; }
	public void setLabelPaintType(PaintType paint) { labelPaintType = paint; }
	public RectangleAnchor getLabelAnchor() { return labelAnchor; }
	public void setLabelAnchor(RectangleAnchor anchor) { labelAnchor = anchor; }
	public RectangleInsets getLabelOffset() { return labelOffset; }
	public void setLabelOffset(RectangleInsets offset) { labelOffset = offset; }
}
