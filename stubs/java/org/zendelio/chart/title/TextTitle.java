// Stand-in for the chart library: a chart title (one line of text; position, alignment and padding are not used here).
package org.zendelio.chart.title;

import org.zendelio.graphics.PaintType;
import org.zendelio.graphics.geom.Font;
import org.zendelio.ui.HorizontalAlignment;
import org.zendelio.ui.RectangleEdge;
import org.zendelio.ui.RectangleInsets;
import org.zendelio.ui.VerticalAlignment;

public class TextTitle {
	public static final RectangleEdge DEFAULT_POSITION = RectangleEdge.TOP;
	public static final HorizontalAlignment DEFAULT_HORIZONTAL_ALIGNMENT = HorizontalAlignment.CENTER;
	public static final VerticalAlignment DEFAULT_VERTICAL_ALIGNMENT = VerticalAlignment.CENTER;
	public static final RectangleInsets DEFAULT_PADDING = new RectangleInsets(1, 1, 1, 1);
	private final String text;
	private final Font font;
	private final PaintType paintType;

	public TextTitle(String text, Font font, PaintType paint, RectangleEdge position, HorizontalAlignment horizontalAlignment,
			VerticalAlignment verticalAlignment, RectangleInsets padding) {
		this.text = text;
		this.font = font;
		this.paintType = paint;
	}

	public String getText() { return text; }
	public Font getFont() { return font; }
	public PaintType getPaintType() { return paintType; }
}
