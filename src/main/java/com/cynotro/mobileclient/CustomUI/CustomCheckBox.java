package com.cynotro.mobileclient.CustomUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * Check box of the add-markets rows. The adapter consumes its touches and sets the check mark
 * from the watch list, so the box never toggles itself.
 */
public class CustomCheckBox extends CheckBox {

	public CustomCheckBox(Context context) {
		super(context);
	}

	public CustomCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
