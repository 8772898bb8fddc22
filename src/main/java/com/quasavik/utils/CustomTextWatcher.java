package com.quasavik.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.quasavik.helpers.FormHelper;

/**
 * Once the user edits a field that was marked in error, its text colour and error icon go back
 * to normal. The field is checked again when it loses focus.
 */
public class CustomTextWatcher implements TextWatcher {
	private EditText mEditText;
	private ColorStateList mNormalColors;

	public CustomTextWatcher(EditText editText, Context context, FormHelper helper) {
		mEditText = editText;
		mNormalColors = editText.getTextColors();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mEditText.getTextColors() != mNormalColors) {
			mEditText.setTextColor(mNormalColors);
			mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
}
