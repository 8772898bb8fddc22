/*
 * Wraps a grid that shows a color adapter and lets callers preselect a color or position and read
 * back the chosen color. The adapter is created only by setDefatultAdapter, so that method must
 * run before either selection method, since defaultAdp starts as null.
 */
package com.cynotro.mobileclient.CustomUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.cynotro.mobileclient.Adapters.ColorPickerGridAdapter;

public class ColorPickerGridView extends GridView
{
	/**
	 * Null until setDefatultAdapter runs; the two selection methods go straight to it.
	 */
	ColorPickerGridAdapter defaultAdp = null;
	private Context m_Context = null;
	
	public ColorPickerGridView(Context context) {
		super(context);
		m_Context = context;
	}

	public ColorPickerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Context = context;
	}

	public ColorPickerGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_Context = context;
	}

	public void setDefatultAdapter(int color)
	{
		defaultAdp = new ColorPickerGridAdapter(m_Context);
		setAdapter(defaultAdp);
		// A color of 0 leaves the adapter's initial selection untouched, so 0 cannot be used to
		// preselect that value.
		if (color != 0)
			defaultAdp.setSelectedColor(color);
	}
	
	public void setSelectedItem(int index)
	{
		defaultAdp.setSelectedColorIndex(index);
	}
	
	public int getSelectedColor()
	{
		return defaultAdp.getSelectedColor();
	}
}
