/*
 * A LinearLayout whose width is forced to the default display's full pixel width, whatever the
 * parent's width spec says. Children are measured against that exact width, while the height spec
 * is passed through.
 */
package com.cynotro.mobileclient.CustomUI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class FullScreenLinearLayout extends LinearLayout {

	private DisplayMetrics mDisplayMetrics;
	private Context m_Context = null;

	public FullScreenLinearLayout(Context context) {
		super(context);
		m_Context = context;
		mDisplayMetrics = new DisplayMetrics();
	}

	public FullScreenLinearLayout(Context context, AttributeSet attributes) {
		super(context, attributes);
		m_Context = context;
		mDisplayMetrics = new DisplayMetrics();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wwidth = 0;
		WindowManager wm = (WindowManager) m_Context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(mDisplayMetrics);
		wwidth = mDisplayMetrics.widthPixels;
		// The parent width spec is discarded, so children always see the display width as EXACTLY.
		super.onMeasure(MeasureSpec.makeMeasureSpec(wwidth, MeasureSpec.EXACTLY), heightMeasureSpec);
		
		// Reports the height spec's size rather than the height super computed. With an AT_MOST
		// spec of 800 px and children needing 300 px, the layout still reports 800.
		setMeasuredDimension(wwidth, MeasureSpec.getSize(heightMeasureSpec));
	}
}
