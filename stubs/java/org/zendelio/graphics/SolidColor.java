// Stand-in for the chart library: a solid ARGB colour.
package org.zendelio.graphics;

import java.io.Serializable;

public class SolidColor implements PaintType, Serializable {
	private int color;

	public SolidColor() { this(0xff000000); }
	public SolidColor(int color) { this.color = color; }
	public SolidColor(SolidColor other) { this(other.color); }
	public int getColor() { return color; }
	public void setColor(int color) { this.color = color; }

	// replaces the alpha byte, keeps RGB
	public void setAlpha(int alpha) { color = ((alpha & 0xff) << 24) | (color & 0x00ffffff); }
}
