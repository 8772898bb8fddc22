// Stand-in for the chart library: subplots stacked vertically (by weight) over one shared domain axis.
package org.zendelio.chart.plot;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.graphics.geom.RectShape;

public class CombinedDomainXYPlot extends XYPlot {
	private static final double GAP = 4.0;
	private final List<XYPlot> subplots = new ArrayList<XYPlot>();
	private final List<Integer> weights = new ArrayList<Integer>();

	public CombinedDomainXYPlot(ValueAxis domainAxis) { super(null, domainAxis, null, null); }
	public void add(XYPlot subplot) { add(subplot, 1); }

	// a plot already present is not added twice
	public void add(XYPlot subplot, int weight) {
		if (subplot == null || weight <= 0)
			throw new IllegalArgumentException("CombinedDomainXYPlot: null subplot or weight <= 0");
		if (subplots.contains(subplot))
			return;
		subplot.setParent(this);
		subplots.add(subplot);
		weights.add(weight);
	}

	// removing a plot that is not there does nothing
	public void remove(XYPlot subplot) {
		int index = subplots.indexOf(subplot);
		if (index < 0)
			return;
		subplots.remove(index);
		weights.remove(index);
		if (subplot.getParent() == this)
			subplot.setParent(null);
	}

	// live, ordered, read-only view
	public List getSubplots() { return Collections.unmodifiableList(subplots); }

	@Override
	public void draw(Canvas canvas, RectShape area, PlotRenderingInfo info) {
		XYPlot first = subplots.isEmpty() ? this : subplots.get(0);
		RectShape dataArea = dataAreaFor(area, first.getRangeAxisEdge(), first.getRangeAxis());
		record(info, area, dataArea);
		fillBackground(canvas, area);
		int total = 0;
		for (int w : weights)
			total += w;
		double avail = dataArea.getHeight() - GAP * Math.max(0, subplots.size() - 1), y = dataArea.getY();
		for (int i = 0; i < subplots.size(); i++) {
			double h = Math.max(0, avail * weights.get(i) / total);
			subplots.get(i).drawDataArea(canvas, new RectShape(dataArea.getX(), y, dataArea.getWidth(), h), info);
			y += h + GAP;
		}
		if (getDomainAxis() != null)
			getDomainAxis().drawTickLabels(canvas, dataArea, getDomainAxisEdge());
	}
}
