// Stand-in for the chart library: a line shape (legend line; never drawn here).
package org.zendelio.graphics.geom;

public class LineShape implements Shape {
	public LineShape() {
	}
}
