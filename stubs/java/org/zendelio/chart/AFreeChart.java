// Stand-in for the chart library: a chart (a plot plus an optional title) drawn onto an android Canvas.
package org.zendelio.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.zendelio.chart.plot.Plot;
import org.zendelio.chart.plot.PlotRenderingInfo;
import org.zendelio.chart.title.TextTitle;
import org.zendelio.graphics.PaintType;
import org.zendelio.graphics.PaintUtility;
import org.zendelio.graphics.SolidColor;
import org.zendelio.graphics.geom.Font;
import org.zendelio.graphics.geom.RectShape;

public class AFreeChart {
	public static final Font DEFAULT_TITLE_FONT = new Font("SansSerif", 1, 18);
	private final Plot plot;
	private TextTitle title;
	private PaintType backgroundPaintType = new SolidColor(0xffffffff);
	private PaintType borderPaintType;

	/**
	 * The createLegend argument is ignored here, while the library adds a legend to the chart when
	 * it is true.
	 */
	public AFreeChart(String title, Font titleFont, Plot plot, boolean createLegend) {
		if (plot == null)
			throw new IllegalArgumentException("AFreeChart: null plot");
		this.plot = plot;
		if (title != null)
			this.title = new TextTitle(title, titleFont, new SolidColor(0xff000000), TextTitle.DEFAULT_POSITION,
					TextTitle.DEFAULT_HORIZONTAL_ALIGNMENT, TextTitle.DEFAULT_VERTICAL_ALIGNMENT, TextTitle.DEFAULT_PADDING);
	}

	public Plot getPlot() { return plot; }
	public TextTitle getTitle() { return title; }
	public void setTitle(TextTitle title) { this.title = title; }
	public PaintType getBackgroundPaintType() { return backgroundPaintType; }
	public void setBackgroundPaintType(PaintType paint) { backgroundPaintType = paint; }
	public PaintType getBorderPaintType() { return borderPaintType; }
	public void setBorderPaintType(PaintType paint) { borderPaintType = paint; }

	// plain stand-in drawing: background, title line at the top, then the plot in the rest (info may be null)
	public void draw(Canvas canvas, RectShape area, ChartRenderingInfo info) {
		if (info != null)
			info.getChartArea().setRect(area.getX(), area.getY(), area.getWidth(), area.getHeight());
		if (backgroundPaintType != null)
			canvas.drawRect((float) area.getMinX(), (float) area.getMinY(), (float) area.getMaxX(), (float) area.getMaxY(),
					PaintUtility.createPaint(0, backgroundPaintType));
		double top = area.getY();
		if (title != null && title.getText() != null) {
			Paint paint = PaintUtility.createPaint(Paint.ANTI_ALIAS_FLAG, title.getPaintType() != null ? title.getPaintType() : new SolidColor(0xff000000));
			float size = title.getFont() != null ? title.getFont().getSize() : 18f;
			paint.setTextSize(size);
			paint.setFakeBoldText(title.getFont() != null && (title.getFont().getStyle() & 1) != 0);
			// The title always goes centred on a line at the top, whatever its position and
			// alignment settings, which the library honours when it places a title.
			canvas.drawText(title.getText(), (float) (area.getX() + (area.getWidth() - paint.measureText(title.getText())) / 2),
					(float) top + size + 2, paint);
			top += size * 1.5 + 2;
		}
		PlotRenderingInfo plotInfo = info != null ? info.getPlotInfo() : null;
		plot.draw(canvas, new RectShape(area.getX(), top, area.getWidth(), Math.max(0, area.getMaxY() - top)), plotInfo);
	}
}
