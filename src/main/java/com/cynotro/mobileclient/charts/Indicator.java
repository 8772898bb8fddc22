/*
 * Wraps one chart indicator series (its dataset, renderer, name and color) and attaches it to an
 * XYPlotEx, either as an overlay slot on that plot or as a dataset on a subplot held by a
 * CombinedDomainXYPlot. addIndcatorToPlot claims a slot index (IndexInPlot) that show, hide and
 * removeIndicatorFromPlot then reuse, so it must run before them. Custom serialization keeps only
 * configuration: name, creator class, field, flags, color, scale and metadata. The dataset,
 * renderer and plot are supplied again through UpdateDatasetAndShowIfNeeded. getRenderer chooses
 * the drawing style from creatorClass, adding filled areas and threshold markers for CCI and RSI.
 */
package com.cynotro.mobileclient.charts;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.cynotro.mobileclient.indicators.BollingerIndicator;
import com.cynotro.mobileclient.indicators.CCIIndicator;
import com.cynotro.mobileclient.indicators.Calculator;
import com.cynotro.mobileclient.indicators.RSIIndicator;

import java.io.IOException;
import java.io.Serializable;

import org.zendelio.chart.axis.NumberAxis;
import org.zendelio.chart.labels.XYItemLabelGenerator;
import org.zendelio.chart.plot.CombinedDomainXYPlot;
import org.zendelio.chart.plot.ValueMarker;
import org.zendelio.chart.renderer.xy.XYDifferenceRenderer;
import org.zendelio.chart.renderer.xy.XYItemRenderer;
import org.zendelio.chart.renderer.xy.XYLineAndShapeRenderer;
import org.zendelio.data.xy.XYDataset;
import org.zendelio.graphics.PaintType;
import org.zendelio.graphics.PaintUtility;
import org.zendelio.graphics.geom.Font;
import org.zendelio.graphics.geom.LineShape;
import org.zendelio.ui.Layer;
import org.zendelio.ui.RectangleInsets;

public class Indicator implements Serializable {


	private static final long serialVersionUID = -2183181876252143464L;

	public boolean isOverlay = true;
	public boolean visible = true;
	/**
	 * Transient, so it is null after deserialization until one of the UpdateDatasetAndShowIfNeeded
	 * overloads supplies a new dataset.
	 */
	public transient XYDataset dataset = null;
	public transient XYLineAndShapeRenderer render = null;
	public String Name = null;
	public transient XYPlotEx plot = null;
	/**
	 * getRenderer calls equals on this to pick the drawing style, so it must be set before the
	 * indicator is added to a plot.
	 */
	public Class creatorClass = null;
	public String Description = null;
	/**
	 * Not written by writeObject, so it is null after readObject until the four-argument
	 * UpdateDatasetAndShowIfNeeded sets it.
	 */
	public CombinedDomainXYPlot parentPlot = null;
	boolean isSubPlot = false;
	private PaintType pColor = null;
	/**
	 * Translucent copy of the line color: SetColor and readObject give it alpha 100, and
	 * getRenderer replaces it with an alpha 80 copy for CCI and RSI.
	 */
	private PaintType markAreaColor = null;
	/**
	 * Dataset, renderer and range-axis slot on plot; -1 means no slot has been claimed yet.
	 */
	private int IndexInPlot = -1;
	/**
	 * The only color that is persisted; pColor and markAreaColor are rebuilt from it.
	 */
	private int intColor = 0;
	private int FactoryIndex = 0;
	private transient OnRemoveFromPlot removeListener = null;
	private SerializeableObject meta = null;
	private Calculator.Filed field = null;
	/**
	 * Multiplies font sizes, rounded half up: scale 1.5 gives (int)(8 * 1.5 + 0.5) = 12 for axis
	 * and marker labels.
	 */
	private float scale;


	public interface OnRemoveFromPlot {
		public void removedFromPlot(String name);
	}


	/**
	 * Only this constructor sets parentPlot and isSubPlot; the others leave the indicator as an
	 * overlay with scale 0, which makes every scaled font size (int)0.5 = 0.
	 */
	public Indicator(Class creatror, CombinedDomainXYPlot parent,
			XYDataset datasetin, XYLineAndShapeRenderer renderin, String name,
			PaintType color, XYPlotEx p, float inscale, boolean inNewPlot) {
		dataset = datasetin;
		render = renderin;
		Name = name;
		pColor = color;
		plot = p;
		scale = inscale;
		isSubPlot = inNewPlot;
		parentPlot = parent;
		creatorClass = creatror;

	}

	/**
	 * Overlay constructor: isSubPlot stays false and parentPlot stays null.
	 */
	public Indicator(Class creatror, XYDataset datasetin,
			XYLineAndShapeRenderer renderin, String name, PaintType color,
			XYPlotEx p, float inscale) {
		dataset = datasetin;
		render = renderin;
		Name = name;
		pColor = color;
		plot = p;
		scale = inscale;
		creatorClass = creatror;

	}

	public Indicator(XYDataset datasetin) {
		dataset = datasetin;
	}

	public Indicator(XYDataset datasetin, XYLineAndShapeRenderer renderin) {
		dataset = datasetin;
		render = renderin;
	}

	public Indicator(XYDataset datasetin, XYLineAndShapeRenderer renderin,
			String name) {
		dataset = datasetin;
		render = renderin;
		Name = name;
	}

	public Indicator(XYDataset datasetin, XYLineAndShapeRenderer renderin,
			String name, PaintType color) {
		dataset = datasetin;
		render = renderin;
		Name = name;
		pColor = color;
	}

	public Indicator(XYDataset datasetin, XYLineAndShapeRenderer renderin,
			String name, PaintType color, XYPlotEx p) {
		dataset = datasetin;
		render = renderin;
		Name = name;
		pColor = color;
		plot = p;
	}

	/**
	 * Writes fields in a fixed order that readObject must read back in exactly the same order;
	 * pColor and markAreaColor are left out because they derive from intColor.
	 */
	private void writeObject(java.io.ObjectOutputStream out)
			throws IOException {
		
		out.writeObject(Name);
		out.writeObject(creatorClass);
		out.writeObject(field);
		out.writeBoolean(isOverlay);
		out.writeBoolean(isSubPlot);
		out.writeInt(FactoryIndex);
		out.writeInt(intColor);
		out.writeFloat(scale);
		out.writeObject(meta);
	}

	private void readObject(java.io.ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		Name = (String) in.readObject();
		creatorClass = (Class) in.readObject();
		field = (Calculator.Filed) in.readObject();
		isOverlay = in.readBoolean();
		isSubPlot = in.readBoolean();
		FactoryIndex = in.readInt();
		intColor = in.readInt();
		scale = in.readFloat();
		meta = (SerializeableObject) in.readObject();
		// Rebuilds both paints the same way SetColor does, since only the int color was stored.
		pColor = new SolidColorEx(intColor);
		markAreaColor = new SolidColorEx(intColor);
		markAreaColor.setAlpha(100);
		// A restored indicator starts hidden, so the next addIndcatorToPlot on an overlay attaches
		// its series as not visible.
		visible = false;
	}
	
	
	

	public void SetMetaData(SerializeableObject o) {
		meta = o;
	}

	public SerializeableObject GetMetaData() {
		return meta;
	}

	public Calculator.Filed getField() {
		return field;
	}

	public void setField(Calculator.Filed f) {
		field = f;
	}

	public void setOnRemoveFromPlotListener(OnRemoveFromPlot l) {
		removeListener = l;
	}

	public int getFactoryIndex() {
		return FactoryIndex;
	}

	public void setFactoryIndex(int index) {
		FactoryIndex = index;
	}

	public int GetColor() {
		return intColor;
	}

	public void SetColor(int inColor) {
		intColor = inColor;
		// Builds a fresh solid paint and a translucent copy at alpha 100 out of 255 for the filled
		// areas.
		pColor = new SolidColorEx(intColor);
		markAreaColor = new SolidColorEx(intColor);
		markAreaColor.setAlpha(100);
	}

	public boolean needsParentPlot() {
		return isSubPlot;
	}

	/**
	 * Requires IndexInPlot from addIndcatorToPlot. For a subplot, the plot is put back into
	 * parentPlot only when the parent currently holds exactly one subplot; otherwise only this
	 * slot's renderer is made visible.
	 */
	public void show() {
		
		if (isSubPlot) {

			if (parentPlot.getSubplots().size() == 1) {
				parentPlot.add(plot);
			}
			plot.getRenderer(IndexInPlot).setBaseSeriesVisible(true);

		} else {
			plot.getRenderer(IndexInPlot).setBaseSeriesVisible(true);
		}
	}

	public void hide() {
		if (isSubPlot) {
			// Removing the subplot takes every dataset on it off screen, not only this indicator's
			// slot.
			parentPlot.remove(plot);
			plot.getRenderer(IndexInPlot).setBaseSeriesVisible(false);
		} else {
			plot.getRenderer(IndexInPlot).setBaseSeriesVisible(false);
		}
	}

	public void addIndcatorToPlot() {
		if (!isSubPlot) {
			if (IndexInPlot == -1) {
				// First attachment takes the next slot: with 2 datasets already on the plot, the
				// indicator gets slot 2. Later calls reuse the same slot, so re-adding replaces
				// the slot instead of appending a new one.
				IndexInPlot = plot.getDatasetCount();
				plot.setDataset(IndexInPlot, dataset);
				plot.setRenderer(IndexInPlot, getRenderer());
				// Follows the current visible flag, so a series that was hidden or restored by
				// readObject is attached hidden.
				plot.getRenderer(IndexInPlot).setBaseSeriesVisible(visible);
			} else {
				plot.setDataset(IndexInPlot, dataset);
				plot.setRenderer(IndexInPlot, getRenderer());
				plot.getRenderer(IndexInPlot).setBaseSeriesVisible(visible);
			}
		} else {

			// Subplot indicators always claim a new slot, and they do so before getRenderer runs,
			// because getRenderer places its range markers at IndexInPlot.
			IndexInPlot = plot.getFirstFreeIndex();
			Log.d("tag", "subplotsize before add: "+plot.getCorrectedDatasetCount()+" index: "+IndexInPlot);
			if (parentPlot != null) {

				// Each subplot indicator gets its own gray, auto-ranging axis whose range always
				// includes zero.
				PaintType gray = new SolidColorEx(Color.GRAY);
				NumberAxis subPlotrangeAxis = new NumberAxis();
				subPlotrangeAxis
						.setLabelFont(new Font("SansSerif", Typeface.NORMAL,
								(int) (8.0f * scale + 0.5f)));
				subPlotrangeAxis.setStandardTickUnits(NumberAxis
						.createStandardTickUnits());
				subPlotrangeAxis.setAutoTickUnitSelection(true);
				subPlotrangeAxis.setAutoRange(true);
				subPlotrangeAxis.setAutoRangeIncludesZero(true);
				subPlotrangeAxis.setAxisLinePaintType(gray);
				subPlotrangeAxis.setAxisLineStroke(1.0f);
				subPlotrangeAxis.setTickMarkPaintType(gray);
				subPlotrangeAxis.setTickMarkStroke(1);
				subPlotrangeAxis.setTickMarkOutsideLength(2.0f);
				subPlotrangeAxis.setLabelPaintType(gray);
				subPlotrangeAxis.setTickLabelPaintType(gray);
				subPlotrangeAxis.setTickLabelInsets(new RectangleInsets(5.0,
						0.0, 5.0, 0.0));
				subPlotrangeAxis.setTickLabelFont(new Font("SansSerif",
						Typeface.NORMAL, (int) (8.0f * scale + 0.5f)));

				// When the parent holds a single subplot, this plot is inserted into it after the
				// slot is filled. Otherwise the dataset is also mapped to the axis of the same
				// index, so each indicator sharing the subplot scales against its own axis.
				if (parentPlot.getSubplots().size() == 1) {
					
					plot.setRangeAxis(IndexInPlot, subPlotrangeAxis);
					plot.setDataset(IndexInPlot, dataset);
					plot.setRenderer(IndexInPlot, getRenderer());
					plot.getRenderer(IndexInPlot).setBaseSeriesVisible(true);
					parentPlot.add(plot, 1);
					

				} else {
					plot.setRangeAxis(IndexInPlot, subPlotrangeAxis);
					plot.mapDatasetToRangeAxis(IndexInPlot, IndexInPlot);
					plot.setDataset(IndexInPlot, dataset);
					plot.setRenderer(IndexInPlot, getRenderer());
					plot.getRenderer(IndexInPlot).setBaseSeriesVisible(true);
				}

			}

		}
		// Set after attaching, so the subplot branch always shows the series regardless of the
		// earlier flag.
		visible = true;
	}

	public void removeIndicatorFromPlot() {
		// The listener hears about the removal by name before any plot state changes.
		if (removeListener != null)
			removeListener.removedFromPlot(Name);
		if (!isSubPlot) {
			plot.getRenderer(IndexInPlot).setBaseSeriesVisible(false);
			// Clears only the dataset; IndexInPlot is kept, so a later addIndcatorToPlot reuses
			// the same overlay slot.
			plot.setDataset(IndexInPlot, null);
		} else {
			if (parentPlot != null) {
				Log.d("tag", "subplotsize before remove: "+plot.getCorrectedDatasetCount());
				// The subplot leaves the parent only when this is its last dataset. The slot is
				// then emptied of its dataset, markers and axis.
				if (plot.getCorrectedDatasetCount() == 1) {
					parentPlot.remove(plot);
				}

				plot.getRenderer(IndexInPlot).setBaseSeriesVisible(false);
				plot.setDataset(IndexInPlot, null);
				plot.clearRangeMarkers(IndexInPlot);

				plot.setRangeAxis(IndexInPlot, null);
			}

		}
		visible = false;
	}

	public void UpdateDatasetAndShowIfNeeded(XYDataset newDataset,
			XYLineAndShapeRenderer newRenderer, XYPlotEx newSubplot) {
		// Resetting the index makes an overlay claim a fresh slot at the end of the new plot
		// instead of reusing one from the old plot.
		IndexInPlot = -1;
		dataset = newDataset;
		render = newRenderer;
		plot = newSubplot;
		addIndcatorToPlot();
		if (!visible) {
			hide();
		}
	}

	/**
	 * Unlike the other overload, this keeps IndexInPlot, so an overlay reuses its old slot number
	 * on the new plot.
	 */
	public void UpdateDatasetAndShowIfNeeded(CombinedDomainXYPlot parent,
			XYDataset newDataset, XYLineAndShapeRenderer newRenderer,
			XYPlotEx newSubplot) {
		parentPlot = parent;
		dataset = newDataset;
		render = newRenderer;
		plot = newSubplot;
		addIndcatorToPlot();
		if (!visible) {
			hide();
		}
	}

	@Override
	public boolean equals(Object aThat) {
		// Two indicators are equal when their names compare equal; every other field is ignored.
		return !(aThat instanceof Indicator) ? false : ((Indicator) aThat).Name
				.compareTo(Name) == 0;
	}

	// The series name is drawn as a label at item 20 of the first series.
	private XYItemRenderer getRenderer() {
		// Fixes the name at build time for the anonymous label generators below, so a later change
		// to Name does not change labels that are already drawn.
		final String finalName = Name;
		XYItemRenderer rend = null;
		// Only the default branch draws with this renderer; CCI and RSI build their own difference
		// renderer.
		if (render == null)
			render = new XYLineAndShapeRenderer();

		if (creatorClass.equals(CCIIndicator.class)) {
			XYDifferenceRenderer renderer = new XYDifferenceRenderer();
			rend = renderer;
			// Converts pColor to a platform Paint only to read its int color for the translucent
			// copy.
			Paint linePaint = PaintUtility.createPaint(
					Paint.ANTI_ALIAS_FLAG, pColor);
			markAreaColor = new SolidColorEx(linePaint.getColor());
			markAreaColor.setAlpha(80);
			// The same translucent paint is used above and below, so the area between series 0 and
			// series 1 is filled in one color whichever series is higher.
			renderer.setNegativePaint(PaintUtility.createPaint(
					Paint.ANTI_ALIAS_FLAG, markAreaColor));
			renderer.setPositivePaint(PaintUtility.createPaint(
					Paint.ANTI_ALIAS_FLAG, markAreaColor));
			renderer.setSeriesItemLabelGenerator(0,
					new XYItemLabelGenerator() {

						@Override
						public String generateLabel(XYDataset dataset,
								int series, int item) {
							if (item == 20)
								return finalName;
							return null;

						}
					});
			renderer.setSeriesPaintType(0, pColor);
			renderer.setSeriesPaintType(1, markAreaColor);
			renderer.setSeriesItemLabelsVisible(0, true);
			renderer.setSeriesItemLabelPaintType(0, pColor);
			renderer.setSeriesItemLabelFont(0, new Font("SansSerif", Typeface.BOLD,
					(int) (10.0f * scale + 0.5f)));
			// Horizontal lines at +100 and -100, labeled with those values and offset 20 units
			// from the left.
			ValueMarker upper = new ValueMarker(100.0);
			ValueMarker lower = new ValueMarker(-100.0);
			upper.setPaintType(markAreaColor);
			upper.setLabel("100");
			upper.setLabelPaintType(pColor);
			upper.setLabelFont(new Font("SansSerif", Typeface.BOLD,
					(int) (8.0f * scale + 0.5f)));
			upper.setLabelOffset(new RectangleInsets(0.0, 20.0, 0.0, 0.0));
			lower.setPaintType(markAreaColor);
			lower.setLabel("-100");
			lower.setLabelPaintType(pColor);
			lower.setLabelFont(new Font("SansSerif", Typeface.BOLD,
					(int) (8.0f * scale + 0.5f)));
			lower.setLabelOffset(new RectangleInsets(0.0, 20.0, 0.0, 0.0));
			// Markers are attached to slot IndexInPlot, so that index must already be assigned
			// when getRenderer is called.
			plot.addRangeMarker(IndexInPlot, upper, Layer.FOREGROUND);
			plot.addRangeMarker(IndexInPlot, lower, Layer.FOREGROUND);

		} else if (creatorClass.equals(RSIIndicator.class)) {
			XYDifferenceRenderer renderer = new XYDifferenceRenderer();
			rend = renderer;

			Paint linePaint = PaintUtility.createPaint(
					Paint.ANTI_ALIAS_FLAG, pColor);
			markAreaColor = new SolidColorEx(linePaint.getColor());

			markAreaColor.setAlpha(80);
			renderer.setNegativePaint(PaintUtility.createPaint(
					Paint.ANTI_ALIAS_FLAG, markAreaColor));
			renderer.setPositivePaint(PaintUtility.createPaint(
					Paint.ANTI_ALIAS_FLAG, markAreaColor));
			renderer.setSeriesItemLabelGenerator(0,
					new XYItemLabelGenerator() {

						@Override
						public String generateLabel(XYDataset dataset,
								int series, int item) {
							if (item == 20)
								return finalName;
							return null;

						}
					});
			renderer.setSeriesPaintType(0, pColor);
			renderer.setSeriesPaintType(1, markAreaColor);
			renderer.setSeriesItemLabelsVisible(0, true);
			renderer.setSeriesItemLabelPaintType(0, pColor);
			ValueMarker upper = new ValueMarker(70);
			ValueMarker lower = new ValueMarker(30);
			upper.setPaintType(markAreaColor);
			upper.setLabel("70");
			upper.setLabelPaintType(pColor);
			upper.setLabelFont(new Font("SansSerif", Typeface.BOLD,
					(int) (8.0f * scale + 0.5f)));
			upper.setLabelOffset(new RectangleInsets(0.0, 20.0, 0.0, 0.0));
			lower.setPaintType(markAreaColor);
			lower.setLabel("30");
			lower.setLabelPaintType(pColor);
			lower.setLabelFont(new Font("SansSerif", Typeface.BOLD,
					(int) (8.0f * scale + 0.5f)));
			lower.setLabelOffset(new RectangleInsets(0.0, 20.0, 0.0, 0.0));
			renderer.setSeriesItemLabelFont(0, new Font("SansSerif", Typeface.BOLD,
					(int) (10.0f * scale + 0.5f)));
			plot.addRangeMarker(IndexInPlot, upper, Layer.FOREGROUND);
			plot.addRangeMarker(IndexInPlot, lower, Layer.FOREGROUND);

		} else {
			if (creatorClass.equals(BollingerIndicator.class)) {

				// Draws series 0 dashed, 3 units on and 2 off, and gives series 1 and 2 the same
				// color as series 0.
				render.setSeriesEffect(0, new DashPathEffect(new float[] { 3, 2 },
						0), false);
				render.setSeriesPaintType(1, pColor);
				render.setSeriesPaintType(2, pColor);

			}
			// Lines only, with no item shapes, and a plain line as the legend symbol.
			render.setBaseShapesVisible(false);
			render.setSeriesPaintType(0, pColor);
			render.setLegendLine(new LineShape());
			render.setSeriesItemLabelGenerator(0, new XYItemLabelGenerator() {

				@Override
				public String generateLabel(XYDataset dataset, int series,
						int item) {
					if (item == 20)
						return finalName;
					return null;

				}
			});
			render.setSeriesItemLabelsVisible(0, true);
			render.setSeriesItemLabelPaintType(0, pColor);
			render.setSeriesItemLabelFont(0, new Font("SansSerif", Typeface.BOLD,
					(int) (10.0f * scale + 0.5f)));
			// Returns the stored renderer itself, so the style settings above stay on render for
			// the next call.
			rend = (XYItemRenderer) render;

		}

		return rend;
	}
}
