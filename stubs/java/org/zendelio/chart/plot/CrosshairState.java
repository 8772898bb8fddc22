// Stand-in for the chart library: during a draw, keeps the data point nearest to the crosshair anchor.
package org.zendelio.chart.plot;

public class CrosshairState {
	private double anchorX = Double.NaN, anchorY = Double.NaN;
	private double crosshairX = Double.NaN, crosshairY = Double.NaN;
	private double distance = Double.POSITIVE_INFINITY;

	public void setAnchor(double x, double y) {
		anchorX = x;
		anchorY = y;
	}

	public void updateCrosshairPoint(double x, double y, int domainAxisIndex, int rangeAxisIndex,
			double transX, double transY, PlotOrientation orientation) {
		double dx = Double.isNaN(anchorX) ? 0 : transX - anchorX;
		double dy = Double.isNaN(anchorY) ? 0 : transY - anchorY;
		double d = dx * dx + dy * dy;
		if (d < distance) {
			distance = d;
			crosshairX = x;
			crosshairY = y;
		}
	}

	public boolean hasPoint() { return distance != Double.POSITIVE_INFINITY; }
	public double getCrosshairX() { return crosshairX; }
	public double getCrosshairY() { return crosshairY; }
}
