// Stand-in for the chart library: a marker at one value of an axis.
package org.zendelio.chart.plot;

public class ValueMarker extends Marker {
	private double value;

	public ValueMarker(double value) { this.value = value; }
	public double getValue() { return value; }
	public void setValue(double value) { this.value = value; }
}
