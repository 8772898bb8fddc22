// Stand-in for the chart library: anchor point on a rectangle.
package org.zendelio.ui;

public enum RectangleAnchor { CENTER, TOP, BOTTOM, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }
