// Stand-in for the chart library: a set of tick units to choose from.
package org.zendelio.chart.axis;

public interface TickUnitSource {
	// the smallest unit at least `size` wide (the largest one if none is)
	TickUnit getCeilingTickUnit(double size);
}
