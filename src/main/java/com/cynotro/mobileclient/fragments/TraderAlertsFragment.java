/*
 * Shows an alert built on CustomDialog whose title, message, button labels and an int id travel in
 * the fragment's arguments. Each newInstance overload passes through the six-argument one, which
 * stores only the button labels that are non-null; onCreateDialog reads them back and wires the
 * buttons. A button click reports the stored id to the host activity when it implements
 * TraderAlertsControler, then dismisses the dialog.
 */
package com.cynotro.mobileclient.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cynotro.mobileclient.CustomUI.CustomDialog;
import com.cynotro.mobileclient.R;

public class TraderAlertsFragment extends DialogFragment {

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String SHOW_CANCEL_BUTTON = "showCancel";
    private static final String CANCEL_BUTTON = "cancel_button";
    /**
     * Key for the caller's int that comes back in each callback, so one host can tell its dialogs
     * apart.
     */
    private static final String DIALOG_ID = "deliverResults";

    private static final String OK_BUTTON = "okButton";
    private String mOKbutton = null;


    /**
     * Each method receives the id given to newInstance. onContactUs replaces onNegativeClick when
     * a custom cancel label was supplied.
     */
    public static interface TraderAlertsControler {
        public void onPositiveClick(int id);
        public void onNegativeClick(int id);
        public void onContactUs(int id);
    }

    private String mTitle;
    private String mMessage;
    private TraderAlertsControler mListener;
    
    public static TraderAlertsFragment newInstance(String title, 
                                                   String message, 
                                                   boolean showCancel,
                                                   int deliverResults,
                                                   String cancelButton){
    return newInstance(title, message, showCancel, null, deliverResults, cancelButton);
    }

    public static TraderAlertsFragment newInstance(String title, 
                                                   String message, 
                                                   boolean showCancel,
                                                   int deliverResults){
        return newInstance(title, message, showCancel, null, deliverResults, null);
    }
    
    public static TraderAlertsFragment newInstance(String title, 
                                                   String message, 
                                                   boolean showCancel, 
                                                   String okButton, 
                                                   int deliverResults){
    return newInstance(title, message, showCancel, okButton, deliverResults, null);
    }
    
    /**
     * Labels are stored only when non-null, so onCreateDialog can tell a custom label from the
     * default by whether the key is present.
     */
    public static TraderAlertsFragment newInstance(String title, 
                                                    String message, 
                                                    boolean showCancel, 
                                                    String okButton, 
                                                    int deliverResults, 
                                                    String cancelButton) {
        TraderAlertsFragment frag = new TraderAlertsFragment();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putBoolean(SHOW_CANCEL_BUTTON, showCancel);
        args.putInt(DIALOG_ID, deliverResults);
        if (cancelButton != null) {
            args.putString(CANCEL_BUTTON, cancelButton);
        }
       if (okButton != null) {
            args.putString(OK_BUTTON, okButton);
        }

        frag.setArguments(args);

        return frag;
    }
    
    @Override
    public void setRetainInstance(boolean retain) {
        super.setRetainInstance(retain);
    }
    
    

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the dialog's teardown on a
        // configuration change from dismissing the fragment itself.
        if (getDialog()!= null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    // Override the Fragment.onAttach() method to instantiate the TraderAlertsControler listener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Keep the host activity as listener only if it implements the callback interface
        if (activity instanceof TraderAlertsControler) {
            mListener = (TraderAlertsControler) activity;
        }
    }

    @SuppressLint("NewApi")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        // Reading from the arguments lets the dialog be rebuilt from the same values after
        // recreation.
        mTitle = bundle.getString(TITLE);
        mMessage = bundle.getString(MESSAGE);
        boolean isCancelButtonOn = bundle.getBoolean(SHOW_CANCEL_BUTTON);
        
        if (bundle.containsKey(OK_BUTTON)){
            mOKbutton = bundle.getString(OK_BUTTON);
        }

        CustomDialog alertDialog = new CustomDialog(getActivity());

        alertDialog.setTitle(mTitle);
        alertDialog.setMessage(mMessage);
        // Falls back to the R.string.ok label when no custom OK text was stored.
        alertDialog.setPositiveButton(mOKbutton != null ? mOKbutton : getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
					if(mListener != null) {
						mListener.onPositiveClick(bundle.getInt(DIALOG_ID));
				        }
							// dismissAllowingStateLoss avoids an exception if the activity state
							// was already saved, and the isAdded check skips it once the fragment
							// is gone.
							if (isAdded())
								dismissAllowingStateLoss();
			}
        });

     // Add action buttons
        if (isCancelButtonOn) {
            // Example: newInstance(t, m, true, 5, "Call") shows "Call", and a tap calls
            // onContactUs(5). newInstance(t, m, true, 5) shows the cancel label and calls
            // onNegativeClick(5). With showCancel false there is no negative button at all.
            boolean contactUs = true;
            
            String cancelButton = bundle.getString(CANCEL_BUTTON);
            
            // A custom cancel text means the negative button acts as "contact us"
            if (cancelButton == null) {
                contactUs = false;
                cancelButton = getResources().getString(R.string.cancel);
            }

            // The anonymous listener needs a final copy, because contactUs is reassigned above.
            final boolean contactUSFinal = contactUs;

            alertDialog.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    if(mListener != null) {
                        
                        if(!contactUSFinal) {
                            mListener.onNegativeClick(bundle.getInt(DIALOG_ID));
                        }
                        else {
                            mListener.onContactUs(bundle.getInt(DIALOG_ID));
                        }
                        
                    }
                    if (isAdded())
                    	dismissAllowingStateLoss(); 
                }
            });
        }

	    	return alertDialog;
	}

	/**
	 * Same fallback as the positive button label. Before onCreateDialog runs, mOKbutton is still
	 * null, so this gives the default.
	 */
	public String getOKbutton() {
		return mOKbutton != null ? mOKbutton : getString(R.string.ok);
	}

    /**
     * Null until onCreateDialog has read the arguments.
     */
    public String getMessage(){
        return mMessage;
    }
    
	public String getTitle(){
        return mTitle;
    }

}
