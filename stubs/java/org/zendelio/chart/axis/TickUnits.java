// Stand-in for the chart library: a sorted collection of tick units.
package org.zendelio.chart.axis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TickUnits implements TickUnitSource, Serializable {
	private final List<TickUnit> units = new ArrayList<TickUnit>();

	public void add(TickUnit unit) {
		if (unit == null)
			throw new IllegalArgumentException("TickUnits: null unit");
		units.add(unit);
		Collections.sort(units);
	}

	public int size() { return units.size(); }

	public TickUnit getCeilingTickUnit(double size) {
		if (units.isEmpty())
			return null;
		for (TickUnit u : units)
			if (u.getSize() >= size)
				return u;
		return units.get(units.size() - 1);
	}
}
