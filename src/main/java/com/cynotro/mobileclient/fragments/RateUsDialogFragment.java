/*
 * Shows a rate-the-app prompt with three buttons. Each button logs an analytics view, tells
 * RateUsLogicHelper what to do next and closes the dialog. The helper is obtained in onAttach and
 * used by onCreateDialog, which resets its count each time the dialog is built; show goes through
 * DialogHelper with a fixed tag.
 */
package com.cynotro.mobileclient.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cynotro.mobileclient.Helpers.DialogHelper;
import com.cynotro.mobileclient.Helpers.GoogleAnalyticsHelper;
import com.cynotro.mobileclient.Helpers.RateUsLogicHelper;
import com.cynotro.mobileclient.R;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class RateUsDialogFragment extends DialogFragment {
	
	private static final String TAG = "rate_us";
	private RateUsLogicHelper mHelper;
	
	//Google Analytics
    private GoogleAnalytics mGaInstance; 
    private Tracker mGaTracker;

    public static void show(FragmentManager fm)
    {
        DialogFragment newFragment = RateUsDialogFragment.newInstance();

        DialogHelper.showDialog(newFragment, fm, TAG);
    }

    public static RateUsDialogFragment newInstance() {
        RateUsDialogFragment frag = new RateUsDialogFragment();
        return frag;
    }
    
    @Override
    public void onDestroyView() {
        // When the instance is retained, clearing the dismiss message keeps the dialog's teardown
        // with the view from reporting a dismissal that would remove the retained fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        
        super.onDestroyView();
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// The helper is fetched here, before onCreateDialog runs, so it is ready when the count is
    	// reset there.
    	mHelper = RateUsLogicHelper.getInstance(getActivity());
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    { 
    	
    	//Get Analytics instance and tracker for the entire application
        mGaInstance = GoogleAnalytics.getInstance(getActivity());
    	mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-X"); 
    	
    	/*Create the dialog*/
    	Dialog d = DialogHelper.getThemedDialog(getActivity(), true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        /*load the actual view*/
        LayoutInflater li = getActivity().getLayoutInflater();
        View v = li.inflate(R.layout.rate_us_fragment_layout, null);
        d.setContentView(v);
        
        // Resetting here restarts the count as soon as the prompt is built, whichever button is
        // pressed later.
        mHelper.restartCount();
        
        /*Load the buttons and set their click listener*/
        Button rateLater = (Button) v.findViewById(R.id.rate_later);
        rateLater.setOnClickListener(buttonClick);
        
        Button rateNoThanks = (Button) v.findViewById(R.id.rate_no_thanks);
        rateNoThanks.setOnClickListener(buttonClick);
        
        Button rateNow = (Button) v.findViewById(R.id.rate_now);
        rateNow.setOnClickListener(buttonClick);
        
        
        return d;
    }

    /**
     * Button click listener for rating dialogs
     */
    private View.OnClickListener buttonClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // One listener serves all three buttons and picks the action by view id; a click from
            // any other view does nothing.
            switch(v.getId())
            {
                case R.id.rate_now:
                    
                	GoogleAnalyticsHelper.sendView("RaterUsScreen/goToRateUs",mGaTracker);
                	mHelper.goToRatePage(getActivity());
                    dismiss();
                    break;
                case R.id.rate_later:
                	
                    GoogleAnalyticsHelper.sendView("RaterUsScreen/later",mGaTracker);
                    // Later restarts the count again and no-thanks turns checking off; rate-now
                    // only opens the rating page and leaves the count as it was.
                    mHelper.restartCount();
                    dismiss();
                    break;
                case R.id.rate_no_thanks:
                	
                	GoogleAnalyticsHelper.sendView("RaterUsScreen/noThanks",mGaTracker);
                	mHelper.disableChecking();
                    dismiss();
                    break;
            }
        }
    };


}
