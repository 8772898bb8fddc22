/*
 * Acts as a horizontal scroller that never handles touch itself and draws no fading edges. Its
 * position changes only through calls from code, since every touch passes through to its children
 * and parents.
 */
package com.cynotro.mobileclient.CustomUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
	
	public CustomHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalFadingEdgeEnabled(false);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalFadingEdgeEnabled(false);
	}

	public CustomHorizontalScrollView(Context context) {
		super(context);
		setHorizontalFadingEdgeEnabled(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// Returning false leaves every touch unconsumed, so a drag never scrolls the content.
		return false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Never intercepts, so children still receive all their touch events.
		return false;
	}
	
}
