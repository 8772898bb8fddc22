// Stand-in for the chart library: series paints and item labels; by default draws each item as a line from the previous one.
package org.zendelio.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PathEffect;

import java.util.HashMap;
import java.util.Map;

import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.chart.labels.XYItemLabelGenerator;
import org.zendelio.chart.plot.CrosshairState;
import org.zendelio.chart.plot.PlotOrientation;
import org.zendelio.chart.plot.PlotRenderingInfo;
import org.zendelio.chart.plot.XYPlot;
import org.zendelio.data.xy.XYDataset;
import org.zendelio.graphics.PaintType;
import org.zendelio.graphics.PaintUtility;
import org.zendelio.graphics.SolidColor;
import org.zendelio.graphics.geom.Font;
import org.zendelio.graphics.geom.RectShape;

public abstract class AbstractXYItemRenderer implements XYItemRenderer {
	private static final int[] PALETTE = { 0xffff9900, 0xff3399ff, 0xffcc33ff, 0xff33cc66 };
	private boolean baseSeriesVisible = true;
	private final Map<Integer, PaintType> seriesPaints = new HashMap<Integer, PaintType>();
	private final Map<Integer, PathEffect> seriesEffects = new HashMap<Integer, PathEffect>();
	private final Map<Integer, XYItemLabelGenerator> labelGenerators = new HashMap<Integer, XYItemLabelGenerator>();
	private final Map<Integer, Boolean> labelsVisible = new HashMap<Integer, Boolean>();
	private final Map<Integer, PaintType> labelPaints = new HashMap<Integer, PaintType>();
	private final Map<Integer, Font> labelFonts = new HashMap<Integer, Font>();
	public boolean getBaseSeriesVisible() { return baseSeriesVisible; }
	public void setBaseSeriesVisible(boolean visible) { baseSeriesVisible = visible; }
	public PaintType getSeriesPaintType(int series) { return seriesPaints.get(series); }
	public void setSeriesPaintType(int series, PaintType paint) { seriesPaints.put(series, paint); }
	public void setSeriesEffect(int series, PathEffect effect, boolean notify) { seriesEffects.put(series, effect); }
	public XYItemLabelGenerator getSeriesItemLabelGenerator(int series) { return labelGenerators.get(series); }
	public void setSeriesItemLabelGenerator(int series, XYItemLabelGenerator generator) { labelGenerators.put(series, generator); }
	public void setSeriesItemLabelsVisible(int series, boolean visible) { labelsVisible.put(series, visible); }
	public void setSeriesItemLabelPaintType(int series, PaintType paint) { labelPaints.put(series, paint); }
	public void setSeriesItemLabelFont(int series, Font font) { labelFonts.put(series, font); }

	public PaintType lookupSeriesPaint(int series) {
		PaintType paint = seriesPaints.get(series);
		return paint != null ? paint : new SolidColor(PALETTE[series % PALETTE.length]);
	}

	protected void updateCrosshairValues(CrosshairState crosshairState, double x, double y, int domainAxisIndex,
			int rangeAxisIndex, double transX, double transY, PlotOrientation orientation) {
		if (crosshairState != null)
			crosshairState.updateCrosshairPoint(x, y, domainAxisIndex, rangeAxisIndex, transX, transY, orientation);
	}

	public void drawItem(Canvas canvas, XYItemRendererState state, RectShape dataArea, PlotRenderingInfo info, XYPlot plot,
			ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item,
			CrosshairState crosshairState, int pass) {
		double x = dataset.getXValue(series, item), y = dataset.getYValue(series, item);
		if (!baseSeriesVisible || Double.isNaN(y))
			return;
		float tx = (float) domainAxis.valueToJava2D(x, dataArea, plot.getDomainAxisEdge());
		float ty = (float) rangeAxis.valueToJava2D(y, dataArea, plot.getRangeAxisEdge());
		if (item > 0 && !Double.isNaN(dataset.getYValue(series, item - 1))) {
			Paint paint = PaintUtility.createPaint(Paint.ANTI_ALIAS_FLAG, lookupSeriesPaint(series));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2f);
			paint.setPathEffect(seriesEffects.get(series));
			canvas.drawLine((float) domainAxis.valueToJava2D(dataset.getXValue(series, item - 1), dataArea, plot.getDomainAxisEdge()),
					(float) rangeAxis.valueToJava2D(dataset.getYValue(series, item - 1), dataArea, plot.getRangeAxisEdge()), tx, ty, paint);
		}
		updateCrosshairValues(crosshairState, x, y, plot.getDomainAxisIndex(domainAxis), plot.getRangeAxisIndex(rangeAxis),
				tx, ty, plot.getOrientation());
		XYItemLabelGenerator generator = labelGenerators.get(series);
		if (generator != null && Boolean.TRUE.equals(labelsVisible.get(series))) {
			String label = generator.generateLabel(dataset, series, item);
			if (label != null) {
				Paint paint = PaintUtility.createPaint(Paint.ANTI_ALIAS_FLAG,
						labelPaints.get(series) != null ? labelPaints.get(series) : lookupSeriesPaint(series));
				paint.setTextSize(labelFonts.get(series) != null ? labelFonts.get(series).getSize() : 12f);
				canvas.drawText(label, tx, ty - 4, paint);
			}
		}
	}
}
