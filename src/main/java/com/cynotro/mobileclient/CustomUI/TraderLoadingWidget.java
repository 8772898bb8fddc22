/*
 * DialogFragment that shows a loading dialog with a title, a message and an optional progress bar.
 * newInstance stores the values in the argument bundle, onCreate reads them back, and
 * onCreateDialog builds the dialog, sizes it to the display, inflates the layout and applies them.
 * The public setters update a dialog that is already showing, but they do nothing until
 * onCreateDialog has looked up the views. If the host activity implements CancelDialogListener,
 * releasing the back key notifies it.
 */
package com.cynotro.mobileclient.CustomUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynotro.mobileclient.Helpers.DialogHelper;
import com.cynotro.mobileclient.R;

public class TraderLoadingWidget extends DialogFragment {
	
	/**
	 * Keys of the argument bundle, written by newInstance and read in onCreate.
	 */
	private static final String SHOW_PROGRESS_BAR = "showProgressBar";
	private static final String TITLE = "Title";
	private static final String MESSEGE = "Text";
	private Dialog mDialog;
	private ProgressBar mProgressBar;
	private String mTitle = null;
	private String mMessege;
	private TextView mMessageTextView;
	/**
	 * Set only when the attached activity implements the interface, otherwise it stays null and
	 * back presses notify no one.
	 */
	private CancelDialogListener mListener;
	private boolean mShowProgressBar = true;
	
	public interface CancelDialogListener {
		void onDialogCanceled();
	}
	
	public static TraderLoadingWidget newInstance(){
		// With title and message both null, both text views later fall back to the
		// dialog_loading_title string.
		return newInstance(null, null, true);
	}
	
	public static TraderLoadingWidget newInstance(String title, String Message){
		return newInstance(title, Message, true);
	}
	
	public static TraderLoadingWidget newInstance(String title, String Messege, boolean showProgressBar){
		TraderLoadingWidget fragment = new TraderLoadingWidget();
		Bundle args = new Bundle();
		args.putBoolean(SHOW_PROGRESS_BAR, showProgressBar);
		// Null values are not stored, so getString in onCreate returns null for them and the
		// default text is used.
		if (title != null){
			args.putString(TITLE, title);
		}
		if (Messege != null){
			args.putString(MESSEGE, Messege);
		}
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if (activity instanceof CancelDialogListener){
			this.mListener = (CancelDialogListener)activity;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		mMessege = bundle.getString(MESSEGE);
		mTitle = bundle.getString(TITLE);
		mShowProgressBar = bundle.getBoolean(SHOW_PROGRESS_BAR);
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// From Honeycomb on, the dialog uses the Holo light dialog theme; older devices get the
		// default dialog theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mDialog = new Dialog(getActivity() , android.R.style.Theme_Holo_Light_Dialog);
		} else {
			mDialog = new Dialog(getActivity());
		}
		
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The width is set from the default display before the layout is inflated.
		DialogHelper.setDialogWidth(mDialog, display);
		mDialog.setContentView(R.layout.widget_loading_dialog_fragment);
		
		mProgressBar = (ProgressBar) mDialog.findViewById(R.id.loadingWidgetProgressBar);
		mMessageTextView = (TextView) mDialog.findViewById(R.id.loadingWidgetText);
		if (!mShowProgressBar){
			hideProgressBar();
		}
		
		setTitle();
		setMessage();
		
		// Touching outside never dismisses the dialog, so only the back key can cancel it, and
		// only if the fragment is cancelable.
		mDialog.setCanceledOnTouchOutside(false);
		// The key listener is installed only if the fragment is cancelable when the dialog is
		// built; a later setCancelable call neither adds nor removes it.
		if (isCancelable()) {
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
	
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Checking ACTION_UP notifies the listener once per press, since the dialog
					// gets both a down and an up event.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
						if (mListener != null) {
							mListener.onDialogCanceled();
						}
					}
					
					// Returning false leaves the key unconsumed, so the dialog still handles back
					// as usual; the listener is only told about it.
					return false;
				}
			});			
		}
		
		return mDialog;
	}

	private void setTitle(){
		if (mDialog != null) {
			// A null title falls back to the dialog_loading_title string.
			mDialog.setTitle(mTitle == null ? getString(R.string.dialog_loading_title) : mTitle);
		}
	}
	
	private void setMessage(){
		// A null message also falls back to dialog_loading_title, the same string as the title.
		mMessageTextView.setText(mMessege == null ? getString(R.string.dialog_loading_title) : mMessege);
	}
	
	/**
	 * Does the same as setTitleAndMessage; before the views exist the call is ignored and the
	 * values are not kept.
	 */
	public void setMessage(String title, String Message){
		if (mProgressBar != null && mMessageTextView != null){
			mTitle = title;
			mMessege = Message;
			setTitle();
			setMessage();
		}
	}
	
	/**
	 * Updates the texts and the cancelable flag, and changes the progress bar visibility only when
	 * it differs from the requested state.
	 */
	public void setText(String title, String message, boolean showProgressBar, boolean isCancelable){
		if (mProgressBar != null && mMessageTextView != null) {
			setTitleAndMessage(title, message);
			setCancelable(isCancelable);
			if (showProgressBar && mProgressBar.getVisibility() != View.VISIBLE){
				restoreProgressBar();
			} else if (!showProgressBar && mProgressBar.getVisibility() != View.GONE) {
				hideProgressBar();
			}
		}
	}
	
	private void restoreProgressBar(){
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
			}
	}
	
	private void hideProgressBar(){
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);}
	}
	
	/**
	 * Before onCreateDialog has run, both views are null and the new title and message are
	 * discarded rather than stored.
	 */
	public void setTitleAndMessage(String title, String Message){
		if (mProgressBar != null && mMessageTextView != null){
			mTitle = title;
			mMessege = Message;
			setTitle();
			setMessage();
		}
	}	
}
