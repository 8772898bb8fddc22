/*
 * Callers style the outline by changing the Paint that getStrokePaint returns; it keeps the STROKE
 * style set here unless they reset it.
 */
package com.cynotro.mobileclient.CustomUI;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * ShapeDrawable that draws its shape twice: filled with getPaint(), then outlined with
 * getStrokePaint().
 */
public class ShapeDrawableWithStroke extends ShapeDrawable {

	private final Paint mStrokePaint = new Paint();

	public ShapeDrawableWithStroke(Shape shape) {
		super(shape);
		// A new Paint fills by default, so without STROKE the second pass would paint over the
		// fill.
		mStrokePaint.setStyle(Paint.Style.STROKE);
	}

	public Paint getStrokePaint() {
		return mStrokePaint;
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		shape.draw(canvas, paint);
		// The outline is drawn last so it stays on top of the fill.
		shape.draw(canvas, mStrokePaint);
	}
}
