// Stand-in for the chart library: an edge of a rectangle (where an axis sits).
package org.zendelio.ui;

public enum RectangleEdge {
	TOP, BOTTOM, LEFT, RIGHT;

	public static boolean isLeftOrRight(RectangleEdge edge) { return edge == LEFT || edge == RIGHT; }
}
