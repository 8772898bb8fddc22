package com.cynotro.mobileclient.CustomUI;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.zendelio.chart.AFreeChart;
import org.zendelio.chart.ChartRenderingInfo;
import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.chart.plot.XYPlot;
import org.zendelio.data.Range;
import org.zendelio.graphics.geom.RectShape;

/**
 * Shows an AFreeChart. While it follows the finger a drag pans the candles and a pinch zooms
 * them; otherwise a touch moves the crosshair.
 */
public class BaseChartView extends View {

	/**
	 * Candle indexes on screen (start, end) and the index of the last candle (capacity).
	 */
	public static class VisibleItems {
		public int start;
		public int end;
		public int capacity;
	}

	// fewest candles a pinch can zoom in to
	private static final int MIN_VISIBLE = 5;

	private AFreeChart mChart = null;
	private ChartRenderingInfo mInfo = new ChartRenderingInfo();
	private boolean mFollow = true;
	private float mLastX;
	private double mLastSpan = 0;

	public BaseChartView(Context context) {
		super(context);
	}

	public void setChart(AFreeChart chart) {
		mChart = chart;
		invalidate();
	}

	public AFreeChart getChart() {
		return mChart;
	}

	/**
	 * The areas of the last draw; the data area maps touches to values.
	 */
	public ChartRenderingInfo getInfo() {
		return mInfo;
	}

	/**
	 * True: touches pan and zoom. False: touches move the crosshair.
	 */
	public void setFollow(boolean follow) {
		mFollow = follow;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mChart != null)
			mChart.draw(canvas, new RectShape(0, 0, getWidth(), getHeight()), mInfo);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mChart == null)
			return false;
		if (!mFollow) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
				drawMarker(event);
			crosshairMove(event, (int) event.getX(), (int) event.getY());
		} else if (event.getPointerCount() > 1) {
			double span = Math.abs(event.getX(0) - event.getX(1));
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mLastSpan > 0 && span > 0)
				zoom(mLastSpan / span);
			mLastSpan = span;
			if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
				mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
		} else {
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
				pan(event.getX() - mLastX);
			mLastX = event.getX();
			mLastSpan = 0;
		}
		invalidate();
		return true;
	}

	private ValueAxis getDomainAxis() {
		return (mChart.getPlot() instanceof XYPlot) ? ((XYPlot) mChart.getPlot()).getDomainAxis() : null;
	}

	// a drag to the right shows earlier candles
	private void pan(float dx) {
		ValueAxis axis = getDomainAxis();
		double width = mInfo.getPlotInfo().getDataArea().getWidth();
		if (axis != null && width > 0 && dx != 0)
			axis.moveRange(-dx / width);
	}

	// factor > 1 shows more candles, < 1 fewer, around the middle of the range
	private void zoom(double factor) {
		ValueAxis axis = getDomainAxis();
		if (axis == null)
			return;
		VisibleItems items = getVisibleItems();
		Range range = axis.getRange();
		double length = range.getLength() * factor;
		if (length >= items.capacity + 1) {
			zommedOut();
			return;
		}
		if (length < MIN_VISIBLE)
			length = MIN_VISIBLE;
		double middle = (range.getLowerBound() + range.getUpperBound()) / 2;
		axis.setRange(middle - length / 2, middle + length / 2);
	}

	protected VisibleItems getVisibleItems() {
		VisibleItems items = new VisibleItems();
		ValueAxis axis = getDomainAxis();
		if (axis != null) {
			items.start = (int) Math.ceil(axis.getRange().getLowerBound());
			items.end = (int) Math.floor(axis.getRange().getUpperBound());
			XYPlot plot = (XYPlot) mChart.getPlot();
			items.capacity = (plot.getDataset(0) != null && plot.getDataset(0).getSeriesCount() > 0)
					? plot.getDataset(0).getItemCount(0) - 1 : items.end;
		}
		return items;
	}

	/**
	 * Called when a pinch would show more than every candle.
	 */
	protected void zommedOut() {
	}

	protected void drawMarker(MotionEvent event) {
	}

	protected void crosshairMove(MotionEvent event, int x, int y) {
	}
}
