// Stand-in for the chart library: insets (top, left, bottom, right).
package org.zendelio.ui;

import java.io.Serializable;

/**
 * Holds four fixed inset distances set only by the constructor.
 */
public class RectangleInsets implements Serializable {
	private final double top, left, bottom, right;

	public RectangleInsets(double top, double left, double bottom, double right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public double getTop() { return top; }
	public double getLeft() { return left; }
	public double getBottom() { return bottom; }
	public double getRight() { return right; }
}
