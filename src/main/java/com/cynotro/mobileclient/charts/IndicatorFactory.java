/*
 * Wraps one BaseIndicator creator and turns its output into Indicator objects drawn on the charts.
 * Static fields hold state shared by every factory: the main price plot, a sub-plot built on
 * demand with its own range axis, the combined plot and the display scale. Set scale before
 * SetMainPlot, because the sub-plot axis fonts read it when the axis is built. The one creator
 * instance is reused for many indicators, so each method first loads an indicator's saved state
 * into it, or saves the creator's state into the indicator, before it computes a dataset.
 */
package com.cynotro.mobileclient.charts;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cynotro.mobileclient.indicators.BaseIndicator;

import java.util.List;

import org.zendelio.chart.axis.AxisLocation;
import org.zendelio.chart.axis.NumberAxis;
import org.zendelio.chart.plot.CombinedDomainXYPlot;
import org.zendelio.chart.renderer.xy.XYItemRenderer;
import org.zendelio.chart.renderer.xy.XYLineAndShapeRenderer;
import org.zendelio.data.time.ohlc.OHLCItem;
import org.zendelio.data.xy.XYSeriesCollection;
import org.zendelio.graphics.PaintType;
import org.zendelio.graphics.SolidColor;
import org.zendelio.graphics.geom.Font;
import org.zendelio.ui.RectangleInsets;

public class IndicatorFactory {

	/**
	 * Multiplier for font sizes; it stays 0 until a caller sets it.
	 */
	public static float scale = 0.0f;
	private static XYPlotEx mainPlot = null;
	private static XYPlotEx subPlot = null;
	private static NumberAxis subPlotrangeAxis = null;
	private static CombinedDomainXYPlot Plot = null;
	private static PaintType gray = new SolidColor(Color.GRAY);
	private static PaintType black = new SolidColor(0xff1c1c1c);
	private static PaintType darkgray = new SolidColor(0xff444444);

	/**
	 * The axis and sub-plot are built only if absent, so later calls swap the main plot and keep
	 * the existing sub-plot.
	 */
	public static void SetMainPlot(XYPlotEx main)
	{
		mainPlot = main;
		if (subPlotrangeAxis == null)
			subPlotrangeAxis = createSubPlotRangeAxis();
		if (subPlot == null)
			subPlot = createSubPlot(new XYLineAndShapeRenderer());
	}

	/**
	 * Dropping the sub-plot makes the next sub-plot indicator build a fresh one instead of reusing
	 * one tied to the previous combined plot.
	 */
	public static void SetCombinedPlot(CombinedDomainXYPlot combined)
	{
		Plot = combined;
		if (subPlot != null)
			subPlot = null;
	}

	public String BaseName = null;
	public String Description = null;
	private BaseIndicator IndicatorCreator = null;
	/**
	 * Position of this factory, copied into each created indicator through setFactoryIndex.
	 */
	private int IndexInList = 0;


	public IndicatorFactory(String Name, BaseIndicator creator, int index, String desc)
	{
		IndicatorCreator = creator;
		IndexInList = index;
		BaseName = Name;
		Description = desc;
	}

	private static NumberAxis createSubPlotRangeAxis() {

		final NumberAxis retsubPlotrangeAxis = new NumberAxis();
		// Font size is rounded to the nearest int: with scale 2.0 it is (int)(8 * 2.0 + 0.5) =
		// (int)16.5 = 16, and with scale 0 it is 0.
		retsubPlotrangeAxis.setLabelFont(new Font("SansSerif", 0, (int)(8 * scale + 0.5f)));
		retsubPlotrangeAxis.setStandardTickUnits(NumberAxis.createStandardTickUnits());
		retsubPlotrangeAxis.setAutoTickUnitSelection(true);
		retsubPlotrangeAxis.setAutoRange(true);
		retsubPlotrangeAxis.setAutoRangeIncludesZero(true);
		retsubPlotrangeAxis.setAxisLinePaintType(gray);
		retsubPlotrangeAxis.setAxisLineStroke(1f);
		retsubPlotrangeAxis.setTickMarkPaintType(gray);
		retsubPlotrangeAxis.setTickMarkStroke(1);
		retsubPlotrangeAxis.setTickMarkOutsideLength(2f);
		retsubPlotrangeAxis.setLabelPaintType(gray);
		retsubPlotrangeAxis.setTickLabelPaintType(gray);
		retsubPlotrangeAxis.setTickLabelInsets(new RectangleInsets(5,0,5,0));
		retsubPlotrangeAxis.setTickLabelFont(new Font("SansSerif", 0,(int)(8 * scale + 0.5f)));

		return retsubPlotrangeAxis;		
	}

	/**
	 * Has no domain axis and reads the shared subPlotrangeAxis, so that axis must be created
	 * first, as both callers do.
	 */
	private  static XYPlotEx createSubPlot(XYItemRenderer withRen) {

		final XYPlotEx retsubPlot = new XYPlotEx(null, null, subPlotrangeAxis, withRen);
		retsubPlot.setBackgroundPaintType(black);
		retsubPlot.setDomainGridlinePaintType(darkgray);
		retsubPlot.setRangeGridlinePaintType(darkgray);
		retsubPlot.setRangeAxisLocation(AxisLocation.TOP_OR_RIGHT);
		retsubPlot.setOutlineVisible(true);
		retsubPlot.setOutlinePaintType(gray);
		retsubPlot.setOutlineStroke(2f);

		return retsubPlot;
	}


	public View getView(Context c)
	{
		return IndicatorCreator.createView(c);
	}

	public View getView(Context c, BaseIndicator.OnAddIndicatorListener listener, Button accept_btn)
	{
		return IndicatorCreator.createView(c, listener, accept_btn);
	}

	public void LoadCreatorFromIndicator(Indicator i)
	{
		IndicatorCreator.LoadFromIndicator(i);
	}

	/**
	 * Pushes one new bar into every indicator built by this factory's creator class.
	 */
	public void UpdateAllInicatorsWithRecentData(List<Indicator> currentItems, OHLCItem item)
	{
		for (Indicator i: currentItems)
		{
			if (i.creatorClass.equals(IndicatorCreator.getClass()))
			{
				// Must come before AddOrUpdateDataset, because the shared creator computes with
				// whatever state was loaded last.
				IndicatorCreator.LoadState(i.GetMetaData());
				IndicatorCreator.AddOrUpdateDataset((XYSeriesCollection)i.dataset, i.getField(), item);
			}
		}

	}

	/**
	 * Copies the creator's current settings, such as color, field, metadata and name, into an
	 * existing indicator and replaces its dataset on the plot that matches isSubPlot.
	 */
	public void EditIndicator(Indicator i)
	{
		final XYSeriesCollection dataset = IndicatorCreator.createIndicator();
		SerializeableObject instanceState = IndicatorCreator.SaveState();
		int color = IndicatorCreator.getColor();
		i.SetColor(color);
		i.SetMetaData(instanceState);
		i.setField(IndicatorCreator.f);
		i.Name = IndicatorCreator.NamePrefix + this.BaseName + IndicatorCreator.NameSuffix;
		if (!i.isSubPlot)
			i.UpdateDatasetAndShowIfNeeded(Plot, dataset, new XYLineAndShapeRenderer(), mainPlot);
		else
		{
			// Built with a null renderer and no check on subPlotrangeAxis, unlike createSubPlot's
			// callers.
			if (subPlot == null)
			{
				subPlot = new XYPlotEx(null, null, subPlotrangeAxis, null);
				subPlot.setBackgroundPaintType(black);
				subPlot.setDomainGridlinePaintType(darkgray);
				subPlot.setRangeGridlinePaintType(darkgray);
				subPlot.setRangeAxisLocation(AxisLocation.TOP_OR_RIGHT);
				subPlot.setOutlineVisible(true);
				subPlot.setOutlinePaintType(gray);
				subPlot.setOutlineStroke(2f);
			}

			i.UpdateDatasetAndShowIfNeeded(Plot, dataset, null, subPlot);
		}
		i.Description = Description;

	}

	/**
	 * When the creator allows one instance, or forceUpdate is set, the first indicator from the
	 * same creator class is taken off its plot and out of the list before the new one is built.
	 * Every path ends by calling createIndicator.
	 */
	public Indicator createOrUpdateIndicator(List<Indicator> currentItems,  boolean forceUpdate)
	{
		if (IndicatorCreator.ThereCanBeOnlyOne || forceUpdate)
		{
			for (Indicator i: currentItems)
			{
				if (i.creatorClass.equals(IndicatorCreator.getClass()))
				{
					i.removeIndicatorFromPlot();
					// Returning right after the removal means the loop never steps over the
					// changed list, and only the first match is removed.
					currentItems.remove(i);
					return createIndicator();
				}
			}
			return createIndicator();
		}
		return createIndicator();
	}

	/**
	 * Non-sub-plot indicators go onto mainPlot with a line renderer; the rest go through
	 * createIndicatorInSubPlot.
	 */
	public Indicator createIndicator()
	{
		Indicator ret;
		if (!IndicatorCreator.IsSubPlotIndicator)
		{
			final XYSeriesCollection dataset = IndicatorCreator.createIndicator();
			SerializeableObject instanceState = IndicatorCreator.SaveState();
			Class backref = IndicatorCreator.getClass();
			int color = IndicatorCreator.getColor();
			ret = new Indicator(backref, dataset, new XYLineAndShapeRenderer(), IndicatorCreator.NamePrefix + this.BaseName + IndicatorCreator.NameSuffix, new SolidColor(color), mainPlot, scale);
			ret.setFactoryIndex(IndexInList);
			ret.addIndcatorToPlot();
			ret.SetColor(color);
			ret.SetMetaData(instanceState);
			ret.setField(IndicatorCreator.f);
			ret.Description = Description;
		}
		else
			ret=createIndicatorInSubPlot();

		return ret;
	}


	/**
	 * Feeds price data to the creator without building or changing any indicator.
	 */
	public void UpdateCreatorData(TranslatingDataset d, List<OHLCItem> h)
	{
		IndicatorCreator.Update(d, h);
	}

	/**
	 * Recomputes an existing indicator from new data using that indicator's own saved state and
	 * field, not the creator's last settings.
	 */
	public void UpdateIndicator(Indicator i, TranslatingDataset d, List<OHLCItem> h)
	{
		IndicatorCreator.Update(d, h);
		SerializeableObject instanceState = i.GetMetaData();
		// Loading state and field before createIndicator makes the computed dataset match this
		// indicator rather than whichever indicator used the creator last.
		IndicatorCreator.LoadState(instanceState);
		IndicatorCreator.f = i.getField();
		final XYSeriesCollection dataset = IndicatorCreator.createIndicator();
		if (!i.isSubPlot)
			i.UpdateDatasetAndShowIfNeeded(dataset, new XYLineAndShapeRenderer(), mainPlot);
		else
		{
			if (subPlot == null)
			{
				subPlot = new XYPlotEx(null, null, subPlotrangeAxis, null);
				subPlot.setBackgroundPaintType(black);
				subPlot.setDomainGridlinePaintType(darkgray);
				subPlot.setRangeGridlinePaintType(darkgray);
				subPlot.setRangeAxisLocation(AxisLocation.TOP_OR_RIGHT);
				subPlot.setOutlineVisible(true);
				subPlot.setOutlinePaintType(gray);
				subPlot.setOutlineStroke(2f);
			}

			i.UpdateDatasetAndShowIfNeeded(Plot, dataset, null, subPlot);
		}
		i.Description = Description;

	}

	/**
	 * Builds the range axis before the sub-plot because createSubPlot reads it. The new line
	 * renderer is used only when the sub-plot is created here, and the Indicator itself gets a
	 * null renderer.
	 */
	public  Indicator createIndicatorInSubPlot() {

		final XYSeriesCollection dataset = IndicatorCreator.createIndicator();
		SerializeableObject instanceState = IndicatorCreator.SaveState();
		int color = IndicatorCreator.getColor();
		Log.d("createIndicatorInSubPlot", "createIndicatorInSubPlot: " + color);
		final XYLineAndShapeRenderer ren = new XYLineAndShapeRenderer();
		if (subPlotrangeAxis == null)
			subPlotrangeAxis = createSubPlotRangeAxis();
		if (subPlot == null)
			subPlot= createSubPlot(ren);
		Indicator ret = new Indicator(IndicatorCreator.getClass(), Plot, dataset, null, IndicatorCreator.NamePrefix + this.BaseName + IndicatorCreator.NameSuffix, new SolidColor(color), subPlot, scale, true);
		ret.setFactoryIndex(IndexInList);
		ret.addIndcatorToPlot();
		ret.SetColor(color);
		ret.SetMetaData(instanceState);
		ret.setField(IndicatorCreator.f);
		ret.Description = Description;
		return ret;
	}


	public String getIndicatorLongName() {
		return IndicatorCreator.getLongName();
	}



}
