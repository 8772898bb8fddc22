// Stand-in for the chart library: a series of (x, y) points, sorted by x when autoSort is on.
package org.zendelio.data.xy;

import java.util.ArrayList;
import java.util.List;

import org.zendelio.data.general.Series;

public class XYSeries extends Series {
	private final List<double[]> data = new ArrayList<double[]>();
	private final boolean autoSort;
	private final boolean allowDuplicateXValues;

	public XYSeries(Comparable key) { this(key, true, true); }

	public XYSeries(Comparable key, boolean autoSort, boolean allowDuplicateXValues) {
		super(key);
		this.autoSort = autoSort;
		this.allowDuplicateXValues = allowDuplicateXValues;
	}

	public int getItemCount() { return data.size(); }
	public Number getX(int index) { return data.get(index)[0]; }
	public Number getY(int index) { return data.get(index)[1]; }

	// NaN when empty
	public double getMaxX() {
		double max = Double.NaN;
		for (double[] p : data)
			if (Double.isNaN(max) || p[0] > max)
				max = p[0];
		return max;
	}

	private int indexOf(double x) {
		for (int i = 0; i < data.size(); i++)
			if (data.get(i)[0] == x)
				return i;
		return -1;
	}

	public void add(double x, double y) {
		if (!allowDuplicateXValues && indexOf(x) >= 0)
			throw new IllegalArgumentException("XYSeries: x already present " + x);
		int at = data.size();
		if (autoSort)
			while (at > 0 && data.get(at - 1)[0] > x)
				at--;
		data.add(at, new double[] { x, y });
	}

	// replaces y of an existing x when duplicates are not allowed, adds otherwise
	public void addOrUpdate(double x, double y) {
		int index = allowDuplicateXValues ? -1 : indexOf(x);
		if (index >= 0)
			data.get(index)[1] = y;
		else
			add(x, y);
	}
}
