// Stand-in for the chart library: a tick spacing on an axis.
package org.zendelio.chart.axis;

import java.io.Serializable;

public class TickUnit implements Comparable, Serializable {
	private final double size;

	public TickUnit(double size) { this.size = size; }
	public double getSize() { return size; }
	public String valueToString(double value) { return String.valueOf(value); }
	public int compareTo(Object o) { return Double.compare(size, ((TickUnit) o).size); }
}
