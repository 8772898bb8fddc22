// Stand-in for the chart library: a plot of datasets in numbered slots, each with a renderer and a range axis.
package org.zendelio.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.zendelio.chart.axis.AxisLocation;
import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.chart.renderer.xy.XYItemRenderer;
import org.zendelio.chart.renderer.xy.XYItemRendererState;
import org.zendelio.data.Range;
import org.zendelio.data.xy.OHLCDataset;
import org.zendelio.data.xy.XYDataset;
import org.zendelio.graphics.PaintType;
import org.zendelio.graphics.PaintUtility;
import org.zendelio.graphics.SolidColor;
import org.zendelio.graphics.geom.RectShape;
import org.zendelio.ui.Layer;
import org.zendelio.ui.RectangleAnchor;
import org.zendelio.ui.RectangleEdge;

public class XYPlot extends Plot {
	private final List<XYDataset> datasets = new ArrayList<XYDataset>();
	private final List<XYItemRenderer> renderers = new ArrayList<XYItemRenderer>();
	private final List<ValueAxis> rangeAxes = new ArrayList<ValueAxis>();
	private final Map<Integer, Integer> datasetToRangeAxis = new HashMap<Integer, Integer>();
	private final Map<Integer, List<Marker>> foregroundRangeMarkers = new TreeMap<Integer, List<Marker>>();
	private final Map<Integer, List<Marker>> backgroundRangeMarkers = new TreeMap<Integer, List<Marker>>();
	private ValueAxis domainAxis;
	private CombinedDomainXYPlot parent;
	private AxisLocation rangeAxisLocation = AxisLocation.BOTTOM_OR_LEFT;
	private PaintType domainGridlinePaintType, rangeGridlinePaintType;
	private boolean domainCrosshairVisible, domainCrosshairLockedOnData = true;
	private boolean rangeCrosshairVisible, rangeCrosshairLockedOnData = true;
	private double domainCrosshairValue, rangeCrosshairValue;
	private PaintType domainCrosshairPaintType, rangeCrosshairPaintType;

	public XYPlot() { this(null, null, null, null); }

	// slot 0 takes the dataset, renderer and range axis, even when they are null
	public XYPlot(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
		datasets.add(dataset);
		renderers.add(renderer);
		rangeAxes.add(rangeAxis);
		this.domainAxis = domainAxis;
	}

	private static <T> void put(List<T> list, int index, T value) {
		while (list.size() <= index)
			list.add(null);
		list.set(index, value);
	}

	private static <T> T get(List<T> list, int index) { return index >= 0 && index < list.size() ? list.get(index) : null; }

	// counts slots, null ones included
	public int getDatasetCount() { return datasets.size(); }
	public XYDataset getDataset(int index) { return get(datasets, index); }
	public void setDataset(int index, XYDataset dataset) { put(datasets, index, dataset); }
	public int getRendererCount() { return renderers.size(); }
	public XYItemRenderer getRenderer(int index) { return get(renderers, index); }
	public void setRenderer(int index, XYItemRenderer renderer) { put(renderers, index, renderer); }
	public ValueAxis getRangeAxis() { return getRangeAxis(0); }
	public ValueAxis getRangeAxis(int index) { return get(rangeAxes, index); }
	public void setRangeAxis(int index, ValueAxis axis) { put(rangeAxes, index, axis); }
	public void mapDatasetToRangeAxis(int index, int axisIndex) { datasetToRangeAxis.put(index, axisIndex); }

	// the axis mapped to the dataset slot, else axis 0
	public ValueAxis getRangeAxisForDataset(int index) {
		Integer mapped = datasetToRangeAxis.get(index);
		ValueAxis axis = mapped != null ? getRangeAxis(mapped) : null;
		return axis != null ? axis : getRangeAxis(0);
	}

	// a subplot uses its parent's domain axis
	public ValueAxis getDomainAxis() { return parent != null ? parent.getDomainAxis() : domainAxis; }
	CombinedDomainXYPlot getParent() { return parent; }
	void setParent(CombinedDomainXYPlot parent) { this.parent = parent; }
	public int getDomainAxisIndex(ValueAxis axis) { return axis != null && axis == getDomainAxis() ? 0 : -1; }
	public int getRangeAxisIndex(ValueAxis axis) { return rangeAxes.indexOf(axis); }
	public RectangleEdge getDomainAxisEdge() { return RectangleEdge.BOTTOM; }

	public RectangleEdge getRangeAxisEdge() {
		return rangeAxisLocation == AxisLocation.TOP_OR_RIGHT || rangeAxisLocation == AxisLocation.BOTTOM_OR_RIGHT
				? RectangleEdge.RIGHT : RectangleEdge.LEFT;
	}

	public PlotOrientation getOrientation() { return PlotOrientation.VERTICAL; }
	public void setRangeAxisLocation(AxisLocation location) { rangeAxisLocation = location; }
	public void setDomainGridlinePaintType(PaintType paint) { domainGridlinePaintType = paint; }
	public void setRangeGridlinePaintType(PaintType paint) { rangeGridlinePaintType = paint; }
	public void addRangeMarker(Marker marker) { addRangeMarker(0, marker, Layer.FOREGROUND); }

	public void addRangeMarker(int index, Marker marker, Layer layer) {
		Map<Integer, List<Marker>> markers = layer == Layer.BACKGROUND ? backgroundRangeMarkers : foregroundRangeMarkers;
		if (!markers.containsKey(index))
			markers.put(index, new ArrayList<Marker>());
		markers.get(index).add(marker);
	}

	// null when the slot has none
	public Collection getRangeMarkers(int index, Layer layer) {
		List<Marker> list = (layer == Layer.BACKGROUND ? backgroundRangeMarkers : foregroundRangeMarkers).get(index);
		return list != null ? Collections.unmodifiableList(list) : null;
	}

	public void clearRangeMarkers() {
		foregroundRangeMarkers.clear();
		backgroundRangeMarkers.clear();
	}

	public void clearRangeMarkers(int index) {
		foregroundRangeMarkers.remove(index);
		backgroundRangeMarkers.remove(index);
	}

	public boolean isDomainCrosshairVisible() { return domainCrosshairVisible; }
	public void setDomainCrosshairVisible(boolean flag) { domainCrosshairVisible = flag; }
	public void setDomainCrosshairLockedOnData(boolean flag) { domainCrosshairLockedOnData = flag; }
	public void setDomainCrosshairPaintType(PaintType paint) { domainCrosshairPaintType = paint; }
	public double getDomainCrosshairValue() { return domainCrosshairValue; }
	public void setDomainCrosshairValue(double value, boolean notify) { domainCrosshairValue = value; }
	public boolean isRangeCrosshairVisible() { return rangeCrosshairVisible; }
	public void setRangeCrosshairVisible(boolean flag) { rangeCrosshairVisible = flag; }
	public void setRangeCrosshairLockedOnData(boolean flag) { rangeCrosshairLockedOnData = flag; }
	public void setRangeCrosshairPaintType(PaintType paint) { rangeCrosshairPaintType = paint; }
	public double getRangeCrosshairValue() { return rangeCrosshairValue; }
	public void setRangeCrosshairValue(double value, boolean notify) { rangeCrosshairValue = value; }

	public void draw(Canvas canvas, RectShape area, PlotRenderingInfo info) {
		RectShape dataArea = dataAreaFor(area, getRangeAxisEdge(), getRangeAxis());
		record(info, area, dataArea);
		fillBackground(canvas, area);
		drawDataArea(canvas, dataArea, info);
		if (getDomainAxis() != null)
			getDomainAxis().drawTickLabels(canvas, dataArea, getDomainAxisEdge());
	}

	// leaves room for range labels on the axis side and for domain labels below
	static RectShape dataAreaFor(RectShape area, RectangleEdge rangeEdge, ValueAxis rangeAxis) {
		float size = rangeAxis != null ? rangeAxis.getTickLabelSize() : 12f;
		double side = Math.min(size * 5, area.getWidth() / 4), bottom = size * 2;
		return new RectShape(area.getX() + (rangeEdge == RectangleEdge.LEFT ? side : 0) + 2, area.getY() + 2,
				Math.max(0, area.getWidth() - side - 4), Math.max(0, area.getHeight() - bottom - 2));
	}

	static void record(PlotRenderingInfo info, RectShape area, RectShape dataArea) {
		if (info == null)
			return;
		info.getPlotArea().setRect(area.getX(), area.getY(), area.getWidth(), area.getHeight());
		info.getDataArea().setRect(dataArea.getX(), dataArea.getY(), dataArea.getWidth(), dataArea.getHeight());
	}

	// items whose x lies within the domain range (half an item of slack each side), or null
	private static int[] visibleItems(XYDataset dataset, int series, Range range) {
		int first = -1, last = -1;
		for (int i = 0; i < dataset.getItemCount(series); i++) {
			double x = dataset.getXValue(series, i);
			if (x >= range.getLowerBound() - 0.5 && x <= range.getUpperBound() + 0.5) {
				if (first < 0)
					first = i;
				last = i;
			}
		}
		return first < 0 ? null : new int[] { first, last };
	}

	// low and high of the visible shown data drawn against axis
	private double[] visibleBounds(ValueAxis axis, Range domainRange) {
		double lo = Double.NaN, hi = Double.NaN;
		for (int i = 0; i < datasets.size(); i++) {
			XYDataset d = datasets.get(i);
			XYItemRenderer r = getRenderer(i);
			if (d == null || r == null || !r.getBaseSeriesVisible() || getRangeAxisForDataset(i) != axis)
				continue;
			for (int s = 0; s < d.getSeriesCount(); s++) {
				int[] live = visibleItems(d, s, domainRange);
				if (live == null)
					continue;
				for (int item = live[0]; item <= live[1]; item++) {
					double l = d instanceof OHLCDataset ? ((OHLCDataset) d).getLowValue(s, item) : d.getYValue(s, item);
					double h = d instanceof OHLCDataset ? ((OHLCDataset) d).getHighValue(s, item) : d.getYValue(s, item);
					if (!Double.isNaN(l) && (Double.isNaN(lo) || l < lo))
						lo = l;
					if (!Double.isNaN(h) && (Double.isNaN(hi) || h > hi))
						hi = h;
				}
			}
		}
		return new double[] { lo, hi };
	}

	// plain stand-in drawing: background, markers, every visible item of every slot, crosshair, range labels
	void drawDataArea(Canvas canvas, RectShape dataArea, PlotRenderingInfo info) {
		fillBackground(canvas, dataArea);
		ValueAxis domain = getDomainAxis();
		if (domain == null)
			return;
		Range domainRange = domain.getRange();
		for (ValueAxis axis : rangeAxes)
			if (axis != null && axis.isAutoRange()) {
				double[] bounds = visibleBounds(axis, domainRange);
				axis.autoAdjustRange(bounds[0], bounds[1]);
			}
		ValueAxis axis0 = getRangeAxis();
		canvas.save();
		canvas.clipRect((float) dataArea.getMinX(), (float) dataArea.getMinY(), (float) dataArea.getMaxX(), (float) dataArea.getMaxY());
		drawMarkers(canvas, dataArea, backgroundRangeMarkers);
		CrosshairState crosshair = new CrosshairState();
		crosshair.setAnchor(domain.valueToJava2D(domainCrosshairValue, dataArea, getDomainAxisEdge()),
				axis0 != null ? axis0.valueToJava2D(rangeCrosshairValue, dataArea, getRangeAxisEdge()) : Double.NaN);
		for (int i = 0; i < datasets.size(); i++) {
			XYDataset d = datasets.get(i);
			XYItemRenderer r = getRenderer(i);
			ValueAxis rangeAxis = getRangeAxisForDataset(i);
			if (d == null || r == null || rangeAxis == null)
				continue;
			for (int s = 0; s < d.getSeriesCount(); s++) {
				int[] live = visibleItems(d, s, domainRange);
				if (live == null)
					continue;
				XYItemRendererState state = new XYItemRendererState(info);
				state.setFirstItemIndex(live[0]);
				state.setLastItemIndex(live[1]);
				for (int item = live[0]; item <= live[1]; item++)
					r.drawItem(canvas, state, dataArea, info, this, domain, rangeAxis, d, s, item, crosshair, 0);
			}
		}
		drawMarkers(canvas, dataArea, foregroundRangeMarkers);
		if (crosshair.hasPoint()) {
			if (domainCrosshairVisible && domainCrosshairLockedOnData)
				domainCrosshairValue = crosshair.getCrosshairX();
			if (rangeCrosshairVisible && rangeCrosshairLockedOnData)
				rangeCrosshairValue = crosshair.getCrosshairY();
		}
		if (domainCrosshairVisible) {
			float x = (float) domain.valueToJava2D(domainCrosshairValue, dataArea, getDomainAxisEdge());
			canvas.drawLine(x, (float) dataArea.getMinY(), x, (float) dataArea.getMaxY(), linePaint(domainCrosshairPaintType, 1f));
		}
		if (rangeCrosshairVisible && axis0 != null) {
			float y = (float) axis0.valueToJava2D(rangeCrosshairValue, dataArea, getRangeAxisEdge());
			canvas.drawLine((float) dataArea.getMinX(), y, (float) dataArea.getMaxX(), y, linePaint(rangeCrosshairPaintType, 1f));
		}
		canvas.restore();
		drawOutline(canvas, dataArea);
		if (axis0 != null)
			axis0.drawTickLabels(canvas, dataArea, getRangeAxisEdge());
	}

	private static Paint linePaint(PaintType type, float stroke) {
		Paint paint = PaintUtility.createPaint(Paint.ANTI_ALIAS_FLAG, type != null ? type : new SolidColor(0xff888888));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		return paint;
	}

	private void drawMarkers(Canvas canvas, RectShape dataArea, Map<Integer, List<Marker>> markers) {
		for (Map.Entry<Integer, List<Marker>> e : markers.entrySet()) {
			ValueAxis axis = getRangeAxis(e.getKey()) != null ? getRangeAxis(e.getKey()) : getRangeAxis();
			if (axis == null)
				continue;
			for (Marker m : e.getValue()) {
				if (!(m instanceof ValueMarker))
					continue;
				float y = (float) axis.valueToJava2D(((ValueMarker) m).getValue(), dataArea, getRangeAxisEdge());
				Paint paint = linePaint(m.getPaintType(), m.getStroke());
				paint.setPathEffect(m.getEffect());
				canvas.drawLine((float) dataArea.getMinX(), y, (float) dataArea.getMaxX(), y, paint);
				if (m.getLabel() != null) {
					Paint text = PaintUtility.createPaint(Paint.ANTI_ALIAS_FLAG, m.getLabelPaintType() != null ? m.getLabelPaintType() : m.getPaintType());
					text.setTextSize(m.getLabelFont() != null ? m.getLabelFont().getSize() : 12f);
					float x = m.getLabelAnchor() == RectangleAnchor.RIGHT
							? (float) dataArea.getMaxX() - text.measureText(m.getLabel()) - 2 : (float) dataArea.getMinX() + 2;
					canvas.drawText(m.getLabel(), x, y - 2, text);
				}
			}
		}
	}
}
