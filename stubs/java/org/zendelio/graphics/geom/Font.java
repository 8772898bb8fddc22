// Stand-in for the chart library: a font (name, style as in Typeface, size in pixels).
package org.zendelio.graphics.geom;

import java.io.Serializable;

public class Font implements Serializable {
	private final String name;
	private final int style;
	private final int size;

	public Font(String name, int style, int size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}

	public String getName() { return name; }
	public int getStyle() { return style; }
	public int getSize() { return size; }
}
