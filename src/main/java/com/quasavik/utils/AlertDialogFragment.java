/*
 * Shows a message dialog with a title, an optional profile picture loaded through Picasso, an OK
 * button and an optional Cancel button. newInstance packs every option into the arguments bundle,
 * and onCreateDialog reads them back to build an AlertDialog around the inflated layout. Button
 * taps go to the attached activity if it implements SignupAlertsControler, and the positive
 * callback receives the deliver flag given at creation. The title, message and button text read in
 * onCreateDialog can be read back afterwards through getters.
 */
package com.quasavik.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavik.main.R;
import com.squareup.picasso.Picasso;

/***
 * a Signup Alert Box ( used to display messages dialog and to recieve Positive and negative click from that
 * activity attached to show the alret must implement SignupAlertsControler interface
 */
public class AlertDialogFragment extends DialogFragment {
	public interface SignupAlertsControler {
		/**
		 * deliverResults echoes the deliver flag passed to newInstance.
		 */
		void onPositiveClick(boolean deliverResults);

		void onNegativeClick();
	}

	private static final String PROFILE_PICTURE = "profilePic";
	private static final String MESSAGE = "message";
	private static final String TITLE = "title";
	private static final String SHOW_CANCEL_BUTTON = "showCancel";
	private static final String OK_BUTTON = "okButton";
	private static final String IS_CANCELABLE = "isCancelable";
	private static final String DELIVER_RESULT = "deliverResults";

	/**
	 * Stays null when the activity does not implement the interface; the buttons then close the
	 * dialog without a callback.
	 */
	private SignupAlertsControler mListener;

	/**
	 * Null means the default OK string resource is used, both for the button and in getOKbutton.
	 */
	private String mOKbutton = null;
	private String mMessage;
	private String mTitle;
	private String mPhotoUrl = "";

	@Override
	public void setRetainInstance(boolean retain) {
		super.setRetainInstance(retain);
	}

	@Override
	public void onDestroyView() {
		// For a retained fragment, clearing the dismiss message keeps the teardown of the view
		// from sending it.
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof SignupAlertsControler)
			mListener = (SignupAlertsControler) activity;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int theme;
		// Holo themes exist from API 11; older devices fall back to the plain light theme.
		if (Build.VERSION.SDK_INT >= 11)
			theme = android.R.style.Theme_Holo_Dialog;
		else
			theme = android.R.style.Theme_Light;
		setStyle(DialogFragment.STYLE_NORMAL, theme);
	}

	public static AlertDialogFragment newInstance(final String title, final String message, final boolean showCancel, final boolean deliver) {
		// Short form with no picture, the default OK label, and no cancel on outside touch.
		return newInstance(title, message, showCancel, null, null, deliver, false);
	}

	public static AlertDialogFragment newInstance(final String title, final String message, final boolean showCancel, final String profilePic, final String okButton, final boolean deliver, final boolean isCancelable) {
		final AlertDialogFragment frag = new AlertDialogFragment();

		final Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(MESSAGE, message);
		args.putBoolean(IS_CANCELABLE, isCancelable);
		args.putBoolean(SHOW_CANCEL_BUTTON, showCancel);
		args.putBoolean(DELIVER_RESULT, deliver);
		// An empty picture URL is left out, so onCreateDialog does not reveal the image view.
		if (!TextUtils.isEmpty(profilePic))
			args.putString(PROFILE_PICTURE, profilePic);
		// A null label is left out, so the default OK text applies.
		if (okButton != null)
			args.putString(OK_BUTTON, okButton);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Bundle bundle = getArguments();
		// Requires the arguments set by newInstance; a fragment built without them has no bundle
		// to read.
		mTitle = bundle.getString(TITLE);
		mMessage = bundle.getString(MESSAGE);
		final boolean showCancel = bundle.getBoolean(SHOW_CANCEL_BUTTON);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.social_alert_box, null);
		// The picture is loaded only when the key is present and non-empty; otherwise the image
		// view keeps its layout visibility.
		if (bundle.containsKey(PROFILE_PICTURE))
			if (!TextUtils.isEmpty(bundle.getString(PROFILE_PICTURE))) {
				ImageView profile = (ImageView) view.findViewById(R.id.profilePic);
				profile.setVisibility(View.VISIBLE);
				Picasso.with(getActivity()).load(bundle.getString(PROFILE_PICTURE)).into(profile);
			}

		TextView messageText = (TextView) view.findViewById(R.id.alertMessage);
		messageText.setText(mMessage);
		if (bundle.containsKey(OK_BUTTON))
			mOKbutton = bundle.getString(OK_BUTTON);
		// The final bundle is captured, so the deliver flag is read when the button is tapped.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity()).setView(view).setTitle(mTitle).setPositiveButton((mOKbutton != null ? mOKbutton : getString(R.string.alert_dialog_ok)), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int whichButton) {
				if (mListener != null)
					mListener.onPositiveClick(bundle.getBoolean(DELIVER_RESULT));
			}
		});
		// Without showCancel, only the positive button appears.
		if (showCancel)
			alertDialog.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int whichButton) {
					if (mListener != null)
						mListener.onNegativeClick();
				}
			});
		final Dialog dialog = alertDialog.create();
		// Only ever set to true; a false flag leaves the platform's default behaviour for outside
		// touches.
		if (bundle.containsKey(IS_CANCELABLE) && bundle.getBoolean(IS_CANCELABLE))
			dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * Uses the same fallback as the button label; getString needs the fragment to be attached.
	 */
	public String getOKbutton() {
		return mOKbutton != null ? mOKbutton : getString(R.string.alert_dialog_ok);
	}

	public String getMessage() {
		return mMessage;
	}

	public String getTitle() {
		return mTitle;
	}
}
