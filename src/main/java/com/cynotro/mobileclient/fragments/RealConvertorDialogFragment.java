/*
 * Shows a prompt built from a gain value and an instrument name, with both shown in bold, and
 * offers a button that asks the host activity to switch to real. show packs both values into the
 * arguments through the private newInstance, and onCreateDialog reads them back to build the title
 * and message. The main button calls switchToReal when the activity implements IConvertToReal and
 * closes the dialog either way. Each analytics view is sent inside its own try block, so an
 * exception there does not stop the dialog.
 */
package com.cynotro.mobileclient.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cynotro.mobileclient.Helpers.DialogHelper;
import com.cynotro.mobileclient.Helpers.GoogleAnalyticsHelper;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.commons.AppConfig;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class RealConvertorDialogFragment extends DialogFragment {

    private static final String TAG = "RealConvertorDialogFragment";
    private final static String GAIN_EXTRA = "gainExtra";
    private final static String INSTRUMENT_NAME_EXTRA = "instrumentNameExtra";
    private IConvertToReal listener;

    // Google analytics helper
    private Tracker mGaTracker;

    public static void show(FragmentManager fm, double gain, String instrumentName)
    {
        DialogFragment newFragment = RealConvertorDialogFragment.newInstance(gain,instrumentName);

        DialogHelper.showDialog(newFragment, fm, TAG);
    }

    private static RealConvertorDialogFragment newInstance(double gain,String instrumentName) {
        RealConvertorDialogFragment frag = new RealConvertorDialogFragment();

        Bundle args = new Bundle();
        args.putDouble(GAIN_EXTRA,gain);
        args.putString(INSTRUMENT_NAME_EXTRA,instrumentName);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message on a retained instance keeps view teardown from dismissing
        // the retained fragment, as in the rate-us dialog.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without the interface, listener stays null and the main button only closes the dialog.
        if(activity instanceof  IConvertToReal)
        {
            listener = (IConvertToReal) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
    	mGaTracker = GoogleAnalytics.getInstance(getActivity()).getTracker("UA-XXXXXXXX-X");  
    	try{ GoogleAnalyticsHelper.sendView("gotoREAL_view",mGaTracker); } catch (Exception ex) { ex.printStackTrace(); }
    	
        Dialog d = DialogHelper.getThemedDialog(getActivity(), true);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = getActivity().getLayoutInflater().inflate(R.layout.real_convertor_diaog_layout, null);
        d.setContentView(v);

        Bundle args = getArguments();
        // The title and message are filled only when both keys exist; otherwise the layout's own
        // text stays.
        if (args != null && args.containsKey(GAIN_EXTRA) && args.containsKey(INSTRUMENT_NAME_EXTRA)) {
            try {
                // String.valueOf on the double gives its default form, so 12.5 becomes "12.5" and
                // 100 becomes "100.0"; that exact string is later searched for in the message to
                // bold it.
                String gain = String.valueOf(args.getDouble(GAIN_EXTRA));
                String instrumentName = args.getString(INSTRUMENT_NAME_EXTRA);
                setMessage(v,gain,instrumentName);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /*Load the buttons and set their click listener*/
        Button takeMeToRealButton = (Button) v.findViewById(R.id.take_me_to_real_button);
        takeMeToRealButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                {
                    listener.switchToReal();
                }
                dismiss();
                
                try{ GoogleAnalyticsHelper.sendView("gotoREAL_click",mGaTracker); } catch (Exception ex) { ex.printStackTrace(); }
            }
        });
        Button laterButton = (Button) v.findViewById(R.id.later);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	try{ GoogleAnalyticsHelper.sendView("gotoREAL_noThanks",mGaTracker); } catch (Exception ex) { ex.printStackTrace(); }
            	dismiss();
            }
        });

        return d;
    }

    /**
     * The title uses AppConfig.mUserName, a static field that ForgatPasswordDialog also writes, so
     * it shows whatever username was last stored there.
     */
    private void setMessage(View rootView,String gain,String instrumentName)
    {
        // first set title
        ((TextView)rootView.findViewById(R.id.realConvertorTitle)).setText(String.format(getString(R.string.real_convertor_dialog_title), AppConfig.mUserName));

        // now set the message
        String message = String.format(getString(R.string.real_convertor_dialog_message),gain,instrumentName);
        // Wrapping the formatted text in a SpannableString lets bold spans be attached to parts of
        // it afterwards.
        SpannableString span = new SpannableString(message);
        setSpan(span,gain);
        setSpan(span,instrumentName);
        ((TextView)rootView.findViewById(R.id.realConvertorMessage)).setText(span);
    }

    /**
     * Bolds only the first occurrence of the word. With the message "You gained 12.5 on Gold" and
     * the word "12.5", the span runs from index 11 up to 15, end exclusive. An empty word gives a
     * start equal to its end and is skipped.
     */
    private void setSpan(SpannableString spannedString, String wordToBold)
    {
        int startIndex = spannedString.toString().indexOf(wordToBold);
        if(startIndex >= 0)
        {
            int endIndex = startIndex + wordToBold.length();
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            if (startIndex < endIndex && endIndex <= spannedString.length()) {
                spannedString.setSpan(span, startIndex, endIndex, 0);
            }
        }
    }

    /**
     * Implemented by the host activity to receive the request to switch to real when the main
     * button is tapped.
     */
    public interface IConvertToReal
    {
        public void switchToReal();
    }

}
