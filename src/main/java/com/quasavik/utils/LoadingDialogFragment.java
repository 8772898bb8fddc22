/*
 * Shows a loading dialog with a title and message text, both optional with fallbacks from string
 * resources. newInstance stores only non-empty strings in the arguments. onCreate reads them back
 * and chooses a no-title style when no title was given, and onCreateView fills the layout with the
 * stored or default text.
 */
package com.quasavik.utils;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavik.main.R;

/**
 * create a loading dialog fragment.
 * 
 * display a loading widget.
 */
public class LoadingDialogFragment extends DialogFragment {
	private static final String MESSEGE = "Text";
	private static final String TITLE = "Title";

	private String mMessege = null;
	private String mTitle = null;

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroyView() {
		// For a retained fragment, clearing the dismiss message keeps the teardown of the view
		// from sending it.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	public static LoadingDialogFragment newInstance(final String Message) {
		// Passes an empty title, which is not stored, so the dialog is styled without a title bar.
		return newInstance("", Message);
	}

	public static LoadingDialogFragment newInstance(final String title, final String Messege) {
		final LoadingDialogFragment fragment = new LoadingDialogFragment();
		final Bundle args = new Bundle();
		// Both null and empty strings are skipped, leaving the key absent so the later fallbacks
		// apply.
		if (title != null && !title.equals(""))
			args.putString(TITLE, title);
		if (Messege != null && !Messege.equals(""))
			args.putString(MESSEGE, Messege);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// newInstance always sets a bundle, possibly empty, so this is non-null for fragments made
		// through it.
		final Bundle bundle = getArguments();
		if (bundle.containsKey(MESSEGE))
			mMessege = bundle.getString(MESSEGE);
		if (bundle.containsKey(TITLE))
			mTitle = bundle.getString(TITLE);
		// Must run after mTitle is read, because the style depends on whether a title exists.
		setStyle();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.widget_loading, container, false);
		// Falls back to the resource title when none was stored.
		if (mTitle == null)
			mTitle = getString(R.string.loadinTitle);
		getDialog().setTitle(mTitle);
		final TextView message = (TextView) v.findViewById(R.id.text);
		message.setText(mMessege == null ? getString(R.string.loadinWidget_text) : mMessege);
		return v;
	}

	/**
	 * Uses STYLE_NO_TITLE when mTitle is null, which happens when newInstance got a null or empty
	 * title.
	 */
	private void setStyle() {
		final int theme;
		if (Build.VERSION.SDK_INT >= 11)
			theme = android.R.style.Theme_Holo_Light_Dialog_MinWidth;
		else
			theme = android.R.style.Theme_Dialog;
		if (mTitle == null)
			setStyle(DialogFragment.STYLE_NO_TITLE, theme);
		else
			setStyle(DialogFragment.STYLE_NORMAL, theme);
	}
}
