// Stand-in for the chart library: turns a PaintType into an android Paint.
package org.zendelio.graphics;

import android.graphics.Paint;

public final class PaintUtility {
	private PaintUtility() {
	}

	public static Paint createPaint(int paintFlags, PaintType paintType) {
		Paint paint = new Paint(paintFlags);
		if (paintType instanceof SolidColor)
			paint.setColor(((SolidColor) paintType).getColor());
		return paint;
	}
}
