/*
 * Custom TextView that, when inflated from XML, reads a text and a color from its styled
 * attributes, colors the whole text with a foreground span, and inserts it into the
 * empty_orders_suggestion resource string. Only the (Context, AttributeSet) constructor does this;
 * the other two constructors leave it a plain TextView.
 */
package com.cynotro.mobileclient.CustomUI;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cynotro.mobileclient.Helpers.SpanFormatter;
import com.cynotro.mobileclient.R;

public class TapSuggestionTextView extends TextView {

	public TapSuggestionTextView(Context context) {
		super(context);
	}
	
	public TapSuggestionTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		// Indices 0 and 1 below are positions in the TapSuggestionTextView styleable array, not
		// attribute resource ids.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TapSuggestionTextView, 0, 0);
		
		String textToColor = null;
		int color = Color.BLACK;
		try {
			textToColor = a.getString(0);
			color = a.getColor(1, Color.BLACK);
			} finally {
			    // Recycling in finally returns the TypedArray to its pool even if reading an
			    // attribute throws.
			    a.recycle();
			}
		colorSuggestionText(textToColor, color);
	}

	public TapSuggestionTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Color the suggestion Text according to the xml input.
	 * Properties such as color and text are defined in the XML.
	 */
	private void colorSuggestionText(String text, int color){
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		ForegroundColorSpan fcs = new ForegroundColorSpan(color);
		// The span covers the whole text, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either
		// edge uncolored.
		sb.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		try {
			// SpanFormatter.format keeps the span in the result; if it throws anything, the
			// fallback below still shows the text.
			SpannedString suggestionText = SpanFormatter.format(getResources().getString(R.string.empty_orders_suggestion), sb);
			setText(suggestionText);
		} catch (Exception e) {
			try {
				// String.format turns the builder into a plain string with its toString, so this
				// fallback shows the text without its color.
				String suggestionText = String.format(getResources().getString(R.string.empty_orders_suggestion), sb);
				setText(suggestionText);
			} catch (Resources.NotFoundException e1) {
				e1.printStackTrace();
			}
		}
		
	}

}
