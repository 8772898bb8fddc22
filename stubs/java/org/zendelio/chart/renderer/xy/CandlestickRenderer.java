// Stand-in for the chart library: draws OHLC items as candles (wick line plus open/close body).
package org.zendelio.chart.renderer.xy;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.chart.plot.CrosshairState;
import org.zendelio.chart.plot.PlotRenderingInfo;
import org.zendelio.chart.plot.XYPlot;
import org.zendelio.data.xy.OHLCDataset;
import org.zendelio.data.xy.XYDataset;
import org.zendelio.graphics.PaintType;
import org.zendelio.graphics.PaintUtility;
import org.zendelio.graphics.SolidColor;
import org.zendelio.graphics.geom.RectShape;

public class CandlestickRenderer extends AbstractXYItemRenderer {
	private PaintType upPaintType = new SolidColor(0xff00c000), downPaintType = new SolidColor(0xffe00000);
	private PaintType baseOutlinePaintType = new SolidColor(0xff888888);
	private boolean useOutlinePaint = false;
	private float baseOutlineStroke = 1f;
	private double autoWidthGap = 0.0, autoWidthFactor = 4.5 / 7;

	public CandlestickRenderer() {
	}

	public PaintType getUpPaintType() { return upPaintType; }
	public void setUpPaintType(PaintType paint) { upPaintType = paint; }
	public PaintType getDownPaintType() { return downPaintType; }
	public void setDownPaintType(PaintType paint) { downPaintType = paint; }
	public void setUseOutlinePaint(boolean flag) { useOutlinePaint = flag; }
	public void setBaseOutlinePaintType(PaintType paint) { baseOutlinePaintType = paint; }
	public void setBaseOutlineStroke(float stroke) { baseOutlineStroke = stroke; }
	public void setAutoWidthGap(double gap) { autoWidthGap = gap; }
	public void setAutoWidthFactor(double factor) { autoWidthFactor = factor; }

	@Override
	public void drawItem(Canvas canvas, XYItemRendererState state, RectShape dataArea, PlotRenderingInfo info, XYPlot plot,
			ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item,
			CrosshairState crosshairState, int pass) {
		if (!getBaseSeriesVisible() || !(dataset instanceof OHLCDataset))
			return;
		OHLCDataset d = (OHLCDataset) dataset;
		double open = d.getOpenValue(series, item), close = d.getCloseValue(series, item);
		float x = (float) domainAxis.valueToJava2D(d.getXValue(series, item), dataArea, plot.getDomainAxisEdge());
		float yHigh = (float) rangeAxis.valueToJava2D(d.getHighValue(series, item), dataArea, plot.getRangeAxisEdge());
		float yLow = (float) rangeAxis.valueToJava2D(d.getLowValue(series, item), dataArea, plot.getRangeAxisEdge());
		float yOpen = (float) rangeAxis.valueToJava2D(open, dataArea, plot.getRangeAxisEdge());
		float yClose = (float) rangeAxis.valueToJava2D(close, dataArea, plot.getRangeAxisEdge());
		// each visible candle gets an equal slot of the data area
		double slot = dataArea.getWidth() / Math.max(1, state.getLastItemIndex() - state.getFirstItemIndex() + 1);
		float half = (float) Math.max(0.5, Math.min(slot * autoWidthFactor, slot - autoWidthGap) / 2);
		Paint body = PaintUtility.createPaint(Paint.ANTI_ALIAS_FLAG, close >= open ? upPaintType : downPaintType);
		Paint outline = useOutlinePaint ? PaintUtility.createPaint(Paint.ANTI_ALIAS_FLAG, baseOutlinePaintType) : new Paint(body);
		outline.setStyle(Paint.Style.STROKE);
		outline.setStrokeWidth(baseOutlineStroke);
		canvas.drawLine(x, yHigh, x, yLow, outline);
		float top = Math.min(yOpen, yClose), bottom = Math.max(Math.max(yOpen, yClose), top + 1);
		canvas.drawRect(x - half, top, x + half, bottom, body);
		canvas.drawRect(x - half, top, x + half, bottom, outline);
	}
}
