// Stand-in for the chart library: a rectangle (x, y, width, height) in canvas pixels.
package org.zendelio.graphics.geom;

/**
 * Stores a rectangle's origin and size as given; getMaxX and getMaxY add size to origin.
 */
public class RectShape implements Shape {
	private double x, y, width, height;

	public RectShape() {
	}

	public RectShape(double x, double y, double width, double height) { setRect(x, y, width, height); }

	public void setRect(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getWidth() { return width; }
	public double getHeight() { return height; }
	public double getMinX() { return x; }
	public double getMinY() { return y; }
	public double getMaxX() { return x + width; }
	public double getMaxY() { return y + height; }
}
