/*
 * Collects a username, an email and a six-character number in a dialog, checks each field when it
 * loses focus and again on send, then posts them to a SOAP forgot-password service on a background
 * task. The send handler moves the ViewSwitcher forward while the request runs. onPostExecute then
 * either moves it back with an error or hides it and shows the success layout. Before the request
 * starts, the username and email are also written into static AppConfig fields. Error labels under
 * each field slide open and shut through expand and collapse. An attached activity that implements
 * IForgotPasswordListener receives the username once the user confirms success.
 */
package com.cynotro.mobileclient.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cynotro.mobileclient.Helpers.DialogHelper;
import com.cynotro.mobileclient.Helpers.GoogleAnalyticsHelper;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.mobileclient.commons.Definitions;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ForgatPasswordDialog extends DialogFragment {
	
	private static final String TAG = "ForgatPassword";
	private static final String USER_NAME_KEY = "username";
	private EditText mForgat_number,mEmailEdit, mUserNameEdit;
	private TextView mUsernameErrorMsg, mEmailErrorMsg, mNumberErrorMsg, mGeneralErrorTextView; 
	private View mView;
	private Dialog mDialog;
	/**
	 * Holds the trimmed username, first from the arguments and later from the field when the
	 * request is sent; the success button reports this value.
	 */
	private String mUserName;
	private ViewSwitcher mViewSwitcher;
	/**
	 * Null when the host activity does not implement the interface, and every use checks for null.
	 */
	private IForgotPasswordListener mListener;
	
	// google analytics
	private Tracker mGaTracker;
	private GoogleAnalytics mGaInstance;

    /**
     * Runs the matching check only when a field loses focus, so the user sees an error after
     * leaving a field rather than while typing.
     */
    private View.OnFocusChangeListener VarifyEditText = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v.getId() == R.id.forgat_username && !hasFocus) {
				checkUserName();
			}
			else if (v.getId() == R.id.forgat_email && !hasFocus) {
				checkEmail();
			}
			else if (v.getId() == R.id.forgat_number && !hasFocus) {
				CheckNumer();
			}
		}
	};
	
	public interface IForgotPasswordListener {
		void onPasswordRecovered(String username);
	}
	
	/**
	 * Puts the username into the arguments only when it is non-empty; with no arguments,
	 * onCreateDialog leaves focus on the username field.
	 */
	public static ForgatPasswordDialog newInstance(String username) {
		ForgatPasswordDialog frag = new ForgatPasswordDialog();		
		
		if (!TextUtils.isEmpty(username)) {
			Bundle args = new Bundle();
			args.putString(USER_NAME_KEY, username);
			frag.setArguments(args);
		}
		
		return frag;
	}
	
	@Override
	public void onAttach(Activity activity) {
	    // The callback is optional: without it the dialog still works, but the success button
	    // cannot hand the username back.
	    if (activity instanceof IForgotPasswordListener) {
	        mListener = (IForgotPasswordListener) activity;
	    }
	    else {
	    	Log.w(TAG, "activity should implement IForgotPasswordListener to get the entered username via callback");
	    }
	    
	    super.onAttach(activity);
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		//Get Analytics instance and tracker for the entire application
    	mGaInstance = GoogleAnalytics.getInstance(getActivity());
		mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-X"); 
		
		//Send view event to analytics dashboard
		GoogleAnalyticsHelper.sendView("ForgotPasswordScreen/view",mGaTracker);
		
		mDialog = DialogHelper.getThemedDialog(getActivity(), false);
		//This is the setting for the transparent square that is wrapping the dialog
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.WHITE));
		LayoutInflater li = getActivity().getLayoutInflater();
		mView = li.inflate(R.layout.retrive_password, null);
		mViewSwitcher = (ViewSwitcher)mView.findViewById(R.id.forgot_view_switcher);
		mDialog.setContentView(mView);
		mDialog.setTitle(getString(R.string.forgot_password_title));
		
		mUserNameEdit = (EditText) mView.findViewById(R.id.forgat_username);
		mEmailEdit = (EditText) mView.findViewById(R.id.forgat_email);
		mForgat_number = (EditText) mView.findViewById(R.id.forgat_number);
		mEmailErrorMsg = (TextView) mView.findViewById(R.id.forgat_email_error_msg);
		mUsernameErrorMsg = (TextView) mView.findViewById(R.id.forgat_username_error_msg);
		mGeneralErrorTextView = (TextView) mView.findViewById(R.id.forgot_general_error_text_view);
		mNumberErrorMsg=(TextView) mView.findViewById(R.id.forgat_number_error_msg);
		
		Bundle args = getArguments();
		// Focus starts on the username and moves to the email when a username was passed in, since
		// that field is already filled.
		mUserNameEdit.requestFocus();
		if (args != null) {
			if (args.containsKey(USER_NAME_KEY)) {
				mUserName = args.getString(USER_NAME_KEY).trim();
				mUserNameEdit.setText(mUserName);
				mEmailEdit.requestFocus();
			}
		}

		// All three fields share one listener, which tells them apart by view id.
		mUserNameEdit.setOnFocusChangeListener(VarifyEditText);
		mEmailEdit.setOnFocusChangeListener(VarifyEditText);
		mForgat_number.setOnFocusChangeListener(VarifyEditText);
		mView.findViewById(R.id.forgot_send_request).setOnClickListener(new OnClickListener() {
			// An error from a previous attempt is hidden before validating again, so a stale
			// service error does not sit beside new field errors.
			public void onClick(View v) {
				//Hide general error
				if( mGeneralErrorTextView.getVisibility() == View.VISIBLE )
					mGeneralErrorTextView.setVisibility(View.GONE);
				
				// The request starts only when all three checks pass; the switcher then stays
				// advanced until onPostExecute moves it back or hides it.
				if (CheckValidationsAndInformUser())
				{
					mViewSwitcher.showNext();
					mUserName = mUserNameEdit.getText().toString().trim();
					String textNumber = "";
					
					try{
						 textNumber = mForgat_number.getText().toString().trim();
					}
					catch( Exception e )
					{
						//The check number was not introduced
					}
					
					//TODO It is very dirty to have this fields as static :( 
					AppConfig.mUserEmail = mEmailEdit.getText().toString().trim();
					// RealConvertorDialogFragment reads AppConfig.mUserName for its title, so the
					// value stored here can show up there.
					AppConfig.mUserName = mUserName;
					
					// textNumber starts as an empty string and is never null, so the task always
					// receives a phone suffix value from this handler.
					new ForgotPasswordSoapRequest(mUserName, mEmailEdit.getText().toString().trim(),
							textNumber).execute();
				}
			}
		});
		
		mView.findViewById(R.id.forgot_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismissAllowingStateLoss avoids the exception that dismiss throws when the
				// activity state has already been saved.
				dismissAllowingStateLoss();
			}
		});
		
		return mDialog;
	}
	
	/**
	 * Replaces the text every time but animates the label open only when it is not yet visible, so
	 * repeated errors change the wording without replaying the slide.
	 */
	private void ShowErrorMessage(String text, TextView txtView)
	{
		txtView.setText(text);
		if (txtView.getVisibility() != View.VISIBLE)
			expand(txtView);
	}

    /**
     * Accepts 6 to 16 ASCII letters, digits or hyphens. For example "ab-123" passes, "abc" fails
     * on length and "john.doe" fails on the pattern. Each failure shows its own message, and
     * success collapses the label.
     */
    private boolean checkUserName()
    {
        boolean ValidUserName = false;
        String str = mUserNameEdit.getText().toString();

        if (TextUtils.isEmpty(str))
        {
            ShowErrorMessage(getString(R.string.retrieve_Password_required_field_username), mUsernameErrorMsg);
        }
        else if (str.length() < 6 || str.length() > 16)
        {
            ShowErrorMessage(getString(R.string.retrieve_Password_length), mUsernameErrorMsg);
        }
        else
        {
            //Only ASCII letters, digits and hyphens are allowed
            Pattern mPattern = Pattern.compile("[a-zA-Z0-9-]+");
            Matcher mMatcher = mPattern.matcher(str);
            boolean result = mMatcher.matches();
            if (!result)
            {
                ShowErrorMessage(getString(R.string.retrieve_Password_special_chars), mUsernameErrorMsg);
            }
            else
            {
                collapse(mUsernameErrorMsg);
                ValidUserName = true;
            }
        }

        return ValidUserName;
    }

    private boolean checkEmail() {
        boolean isEmailOK = false;
        String str = mEmailEdit.getText().toString();

        if (TextUtils.isEmpty(str))
            ShowErrorMessage(getString(R.string.retrieve_Password_required_field_email), mEmailErrorMsg);
        else
        {
            Pattern mPattern = Pattern.compile("[-a-zA-Z0-9_.]+@(?:[-a-zA-Z0-9]+[.])+[a-zA-Z]{1,6}");
            Matcher mMatcher = mPattern.matcher(str);
            boolean result = mMatcher.matches();
            if (!result)
                ShowErrorMessage(getString(R.string.retrieve_Password_email_not_valid), mEmailErrorMsg);
            else
            {
                collapse(mEmailErrorMsg);
                isEmailOK = true;
            }
        }

        return isEmailOK;
    }

    /**
     * Length is the only rule: any text of exactly six characters passes, so "12345" or a
     * seven-character entry shows the error.
     */
    private boolean CheckNumer() {
        boolean isEmailOK = false;
        String str = mForgat_number.getText().toString();

        if (!TextUtils.isEmpty(str) && str.length() == 6) {
            collapse(mNumberErrorMsg);
            isEmailOK = true;
        }
        else
            ShowErrorMessage(getString(R.string.retrieve_Password_phone_error), mNumberErrorMsg);

        return isEmailOK;
    }

	/**
	 * Because the checks short-circuit, only the first failing field has its message refreshed;
	 * later fields keep whatever state their focus checks left.
	 */
	private boolean CheckValidationsAndInformUser() {
		//Stops at the first field that fails
		return checkUserName() && checkEmail() && CheckNumer();
	}
	
	/**
	 * Measures the label at its parent's current width with unbounded height to learn how tall the
	 * wrapped text needs to be, then grows the layout height from 0 to that value over 200 ms.
	 */
	private void expand(final View v)
	{
		final int targtetHeight;
		v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		targtetHeight = v.getMeasuredHeight();
		// The view must be visible before the animation so the growing height is drawn; starting
		// at 0 avoids a jump to full size.
		if (v.getVisibility() != View.VISIBLE)
			v.setVisibility(View.VISIBLE);
		
		ValueAnimator va = ValueAnimator.ofInt(0, targtetHeight); 
		va.setDuration(200);
		va.addUpdateListener(new AnimatorUpdateListener() {
		     public void onAnimationUpdate(ValueAnimator animation) {
		         Integer value = (Integer) animation.getAnimatedValue();
		     	 v.getLayoutParams().height = value;
		     	 v.requestLayout();

		    }
		});
		va.start();
	}

	/**
	 * Shrinks from the last measured height to 0 over 200 ms and sets GONE only on the final
	 * frame, so the label keeps its place in the layout while it closes.
	 */
	private void collapse(final View v)	{
		final int initialHeight = v.getMeasuredHeight();
	    ValueAnimator va = ValueAnimator.ofInt(initialHeight, 0);
	    va.setDuration(200);
	    va.addUpdateListener(new AnimatorUpdateListener() 	{
		    public void onAnimationUpdate(ValueAnimator animation) {
			    Integer value = (Integer) animation.getAnimatedValue();
			    v.getLayoutParams().height = value;
				v.requestLayout();
				if (value == 0)
					v.setVisibility(View.GONE);
			}
		});
	    va.start();
	}

	/**
	 * Sends one forgot-password request off the UI thread and reports one of three results. It
	 * returns true when the service replies 0, and false for empty input, a null response or any
	 * other integer. It returns null when the call throws or the reply is not a number.
	 */
	private class ForgotPasswordSoapRequest extends AsyncTask<Void, Void, Boolean> {
		private String mUsername, mEmail = "", mPhoneNumber = null;
		
		public ForgotPasswordSoapRequest(String un, String email, String phoneNumber) {
			mUsername = un; 
			mEmail = email;
			mPhoneNumber = phoneNumber;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Starting as null lets onPostExecute tell a failed call apart from a refusal.
			Boolean outcome = null;			
			
			if (TextUtils.isEmpty(mEmail) || TextUtils.isEmpty(mUsername))
			{
				outcome = false;
			}
			else{
				final String NAMESPACE = Definitions.getMainSoapNameSpace();
				final String METHOD_NAME = Definitions.getForgotPassword();
				final String URL = Definitions.getBigFootAddress();
				
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				request.addProperty("db", "real");
				request.addProperty("userName", mUsername);
				request.addProperty("email", mEmail);
				
				if (mPhoneNumber != null)
					request.addProperty("phoneSuffix",mPhoneNumber);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// dotNet makes ksoap2 write the request in the form .NET services expect, and
				// implicitTypes leaves out xsi:type attributes on the properties.
				envelope.dotNet = true;
				envelope.implicitTypes = true;
				envelope.setOutputSoapObject(request);						
				
				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL); 
				try{
					// The SOAP action is the namespace and method name joined with no separator.
					androidHttpTransport.call(NAMESPACE + METHOD_NAME, envelope);
					SoapPrimitive returnedVal = (SoapPrimitive)envelope.getResponse();
								
					if (returnedVal != null) {
						try{
							// A reply of "0" gives true and "2" gives false; "OK" throws
							// NumberFormatException and leaves outcome null.
							int val = Integer.valueOf(returnedVal.toString());
							outcome = (val == 0) ? true : false;
						}catch(NumberFormatException e){/*don't try too hard*/}
					}
					else
						outcome = false;
				}catch(Exception e)	{
					// Network, parsing and cast errors all end here and leave outcome null, which
					// onPostExecute shows as a service failure.
					e.printStackTrace();
				}
			}
			
			return outcome;
		}
		
		@Override
		protected void onPostExecute(final Boolean result) {
			// The task can finish after the dialog is gone, and getString on a detached fragment
			// throws, so the method returns early.
			if(!isAdded() || getActivity() == null || getResources() == null)
				return;
			
			super.onPostExecute(result);
			
			if (result == null) {
				// showPrevious undoes the send button's showNext so the form can be edited again.
				mViewSwitcher.showPrevious();
				mGeneralErrorTextView.setText(getString(R.string.forgot_password_service_failed));
				mGeneralErrorTextView.setVisibility(View.VISIBLE);
			}
			else if (result.booleanValue()) {
				mDialog.setTitle(getString(R.string.forgot_password_sent_title));
				//Request accepted
				GoogleAnalyticsHelper.sendView("ForgotPasswordScreen/success",mGaTracker);
				
				LinearLayout successLayout = (LinearLayout)mView.findViewById(R.id.forgot_pass_success);
				TextView successText = (TextView) mView.findViewById(R.id.forgot_pass_success_text);
				Button successButton = (Button) mView.findViewById(R.id.forgot_pass_success_button);
				
				// The message uses the email sent with this request, not the current field text.
				String message = String.format(getString(R.string.forgot_password_sent_message), mEmail);
				successText.setText(message);
				
				// The username goes back to the activity only when the user taps this button, not
				// when the request succeeds.
				successButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//Pass the username back to the activity
						if( mListener != null )
							mListener.onPasswordRecovered(mUserName);
						
						dismissAllowingStateLoss();
					}
				});
				
				// The whole switcher is hidden rather than flipped, so both of its children give
				// way to the success layout.
				mViewSwitcher.setVisibility(View.GONE);
				successLayout.setVisibility(View.VISIBLE);
			} else {
				//Report failure to analytics
				GoogleAnalyticsHelper.sendView("ForgotPasswordScreen/failure",mGaTracker);
				
				mViewSwitcher.showPrevious();
				mGeneralErrorTextView.setText(getString(R.string.login_failed_contact_support_or));
				mGeneralErrorTextView.setVisibility(View.VISIBLE);
			}
		}


	}

}
