/*
 * Drives the last step of account sign-up. It fills the name, email and photo fields from intent
 * extras and, for a Facebook identity, checks whether that account is already linked. It then
 * validates the form and posts it as a JSON array, and after that either links the social account
 * or logs in before handing credentials back through setResult. Background work runs in AsyncTasks
 * that report through the delegate interfaces this activity implements; onPause cancels running
 * tasks and records them so onResume or a restored bundle can relaunch them. Failures the form
 * cannot handle fall back to goToWebRegister, which opens WebRegister after a five-second timer.
 */
package com.quasavik.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.quasavik.commons.ShowError;
import com.quasavik.commons.SocialUser;
import com.quasavik.enums.FormFields;
import com.quasavik.enums.SignupProviders;
import com.quasavik.enums.SignupTasks;
import com.quasavik.helpers.FormHelper;
import com.quasavik.helpers.LanguageHelper;
import com.quasavik.helpers.SignUpConnectivityHelper;
import com.quasavik.helpers.SignUpGoogleAnalyticsHelper;
import com.quasavik.services.CheckSocialUserAsyncTask;
import com.quasavik.services.LoginToOpenbook;
import com.quasavik.services.LoginToOpenbookAsync;
import com.quasavik.services.RegistrationAsyncTask;
import com.quasavik.services.SocialConnectAsyncTask;
import com.quasavik.utils.AlertDialogFragment;
import com.quasavik.utils.CustomTextWatcher;
import com.quasavik.utils.LoadingDialogFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the alert-button, social-check, field-error, login, signup and social-connect
 * callback interfaces, so each background task reports straight back to this instance.
 */
public class FinalSignUpPage extends FragmentActivity implements com.quasavik.utils.AlertDialogFragment.SignupAlertsControler, CheckSocialUserAsyncTask.CheckSocialAviability, ShowError, LoginToOpenbook.LoginToOpenbokDelegate, RegistrationAsyncTask.SignupDelegate, SocialConnectAsyncTask.SocialConnectDeligate {

	private static final String TAG = "FinalSignUpPage";

	/**
	 * The one alert currently shown. showAlertDialog builds a new one only when this is null or
	 * not added, and onStop and goToWebRegister dismiss it.
	 */
	private AlertDialogFragment myAlertFragment;
    private static final String ALERT_DIALOG = "alertDialog";
    private static final String ALERT_TITLE = "alertTitle";
    private static final String ALERT_MESSAGE = "alertMessage";
    private static final String ALERT_OK_BUTTON = "alertOKbutton";
    private static final String PROGRESS_DIALOG_TAG = "ProgressDialogFragment";
	private static final String SOCIAL_USER_TAKEN = "SocialUserTaken";
	private static final String PROFILE_PHOTO = "ProfilePhoto";

	/**
	 * Holds the latest loading dialog. Each showLoadingWidget call replaces the reference with a
	 * new instance, so hideLoadingWidget can dismiss only the most recent one.
	 */
	private LoadingDialogFragment myProgressDialog;
	public static final int ERROR_DELAY = 30;
	/**
	 * User name returned by the social check when the Facebook account is already linked. It is
	 * returned as the result user name when the alert's positive button delivers.
	 */
	private String mOccupierUserName = null;
	private ViewSwitcher mPhotoSwitcher;
	/**
	 * Non-null while a redirect to WebRegister is pending. The timer task nulls it when it fires,
	 * and onPause cancels it and raises isTimerCanceled.
	 */
	private Timer mTimer;
	private boolean isTimerCanceled = false;
	/**
	 * Customer id set by onSignupSuccess. It stays -1 until registration succeeds, and this value
	 * is what deliverResults sends as "cid".
	 */
	private int mCID = -1;

	/**
	 * True between onResume and onPause; showAlertDialog shows nothing while it is false.
	 */
	private boolean isVisible = true;
	/**
	 * Three states: null means the social check has given no answer yet, true means the account is
	 * taken or the user dismissed the alert, and false follows a successful social connect. The
	 * check is only launched while this is null.
	 */
	private Boolean isSocialUserTaken = null;

	private GoogleAnalytics mGaInstance;
	
	/**
	 * The task handles are kept so onPause can cancel whichever is still RUNNING.
	 */
	private AsyncTask<? extends Object, ? extends Object, ? extends Object> mCheckSocialUserTask;
	private AsyncTask<? extends Object, ? extends Object, ? extends Object> mFetchFacebookPhotoTask;
	private AsyncTask<? extends Object, ? extends Object, ? extends Object> mRegTask;
	private AsyncTask<? extends Object, ? extends Object, ? extends Object> mSocialConnectTask;

	private Tracker mGaTracker;
	/**
	 * SignupTasks indexes of the tasks cancelled in onPause, in cancel order. onResume replays and
	 * clears them, and onSaveInstanceState stores them as an int array.
	 */
	private ArrayList<Integer> mCanceledTasks = new ArrayList<Integer>();

	
	/**
	 * Wraps the root content view and does field validation, error display and input reads for the
	 * form.
	 */
	private FormHelper mHelperInstance;
	private CheckBox mCheckBox;
	private EditText mUserNameEditText;
	private EditText mUserPassEditText;
	private EditText mUserEmailEditText;
	/**
	 * Set when the "openBook" extra is true. It picks the alternate layout, is passed to
	 * FormHelper, and makes showSocailUI call showSocialConnectDialog instead of showing the
	 * welcome banner.
	 */
	private boolean isOpenBook = false;
	
	/**
	 * Despite the name, this is also raised by onSaveInstanceState. It is cleared again by
	 * onCreate, onResume and onRestoreInstanceState, and it blocks dialog fragment transactions
	 * while raised.
	 */
	private boolean IsActivityDestroyed = false;


	/***Lifecycle methods***/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets task callbacks or the timer that arrive after destruction skip their dialog work.
		IsActivityDestroyed = true;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Runs before setContentView, so whatever it changes is already in place when the layout
	    // is inflated.
	    LanguageHelper.setLanguage(this);
	    IsActivityDestroyed = false;
     
     try
     {
    	 // getBoolean returns false when the key is absent, so only an explicit true selects the
    	 // alternate layout.
    	 if(getIntent() !=null && getIntent().getExtras()!=null && getIntent().getExtras().getBoolean("openBook"))
    	 {
    		 setContentView(R.layout.open_book_new_signup_page_layout);
    		 try{
    				// Looked up inside its own try, so a layout without this view still loads; the
    				// NullPointerException from the missing view is caught and logged.
    				findViewById(R.id.signup_login_withMail).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The custom result code 921, with no data intent, tells the caller
							// that the user chose mail login.
							setResult(921);
							finish();
						}
					});
    		 }
    		 catch(Exception e)
    		 {e.printStackTrace();}
    		 isOpenBook = true;
    		
    	 }
    	 else
    	 {
    		 setContentView(R.layout.new_signup_pag_layout);
    	 }
     }
     catch(Exception e)
     {
    	 // If inflating either layout fails, the form cannot work, so the page redirects to web
    	 // registration and returns before the view lookups below, which would otherwise
    	 // dereference missing views.
    	 goToWebRegister();
    	 return;
     }

		mPhotoSwitcher = (ViewSwitcher) findViewById(R.id.photoProfileSwitcher);
		mUserNameEditText = (EditText) findViewById(R.id.txtUserName);
		mUserPassEditText = (EditText) findViewById(R.id.txtUserPass);
		mUserEmailEditText = (EditText) findViewById(R.id.txtUserEmail);
		mCheckBox = (CheckBox) findViewById(R.id.agreeCheckBox);
		setEditTextsListeners();
		mHelperInstance = new FormHelper(findViewById(android.R.id.content), this, isOpenBook);
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker("UA-XXXXXXX-XX");
		Bundle extraData = getIntent().getExtras();
		if (extraData != null) {
			
			// Each extra is optional and is applied only when its key is present.
			if (extraData.containsKey("userMail")) {
				mUserEmailEditText.setText(extraData.getString("userMail"));
			}
			if (extraData.containsKey("userName")) {
				 String userFullName =  extraData.getString("userName");
				 SocialUser.setUserName(userFullName);
				 // Spaces are stripped to prefill the user name, so "Ann Lee" becomes "AnnLee",
				 // while SocialUser keeps the full name for the welcome title.
				 mUserNameEditText.setText(userFullName.replaceAll(" ", ""));
			}
			// A UID marks the Facebook path: the network is set to "Facebook", the token is stored
			// when present, and the photo is loaded and its switcher shown.
			if (extraData.containsKey("userUID")) {
				String userUID = extraData.getString("userUID");
				SocialUser.setSocialNetwork("Facebook");
				SocialUser.setSocialUID(userUID);
				if(extraData.containsKey("SocailNetworkToken"))
				{
					SocialUser.setSocialToken(extraData.getString("SocailNetworkToken"));
				}

				launchFacebookPhotoTask();
				mPhotoSwitcher.setVisibility(View.VISIBLE);
			}
			
			// The Google provider only sets the network and photo URL. launceCheckSocialuser
			// requires "Facebook", so no taken-account check runs for it.
			if(extraData.containsKey("ProviderIndex")){
				if(extraData.getInt("ProviderIndex") == SignupProviders.google.index())
				{
					SocialUser.setSocialNetwork("Google+");
					if(extraData.containsKey("GooglePlusProfilePhoto"))
					{
						SocialUser.setGooglePlusPhotoUrl(extraData.getString("GooglePlusProfilePhoto"));
					}
					showSocialConnectDialog();
				}
			}
		}

		// With a saved bundle, state is restored and cancelled tasks may be relaunched, instead of
		// starting a fresh check. The first check runs only on a first launch with extras and
		// while no answer is known.
		if (savedInstanceState != null) {
			checkSavedInstance(savedInstanceState);
		} else if (extraData != null && isSocialUserTaken == null) {
			/*
			 * first time in this activity with form data passed from facebook:
			 * verify whether the user is already signed up with his facebook account
			 */
			launceCheckSocialuser();
		}

		setTermsLinks();
		
		// Checking the box hides the keyboard and clears the terms error that Register shows for
		// an unchecked box.
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
				{
					hideKeyboard();
					if(((TextView)findViewById(R.id.termsError)).getVisibility() == View.VISIBLE)
					{
						((TextView)findViewById(R.id.termsError)).setVisibility(View.GONE);
					}
					
				}
				
			}
		});

	}
	
	private void showSocialConnectDialog()
	{
		
	}
	

	private void setTermsLinks() {
		String mText = getString(R.string.terms);

		int TermsindexStart = mText.indexOf(getString(R.string.hyperlink_terms));
		int TermsindexEnd = TermsindexStart + getString(R.string.hyperlink_terms).length();
		if (TermsindexStart >= 0) {
			// Handle if index is negetive
			if (TermsindexEnd >= 0) {

				int PrivacyindexStart = mText.indexOf(this.getString(R.string.hyperlink_privacy));
				int PrivacyindexEnd = PrivacyindexStart + this.getString(R.string.hyperlink_privacy).length();

				SpannableString m_SpannableString = SpannableString.valueOf(mText);
				m_SpannableString.setSpan(new URLSpan("http://www.tradeflow.example/terms-and-conditions"), TermsindexStart,
						TermsindexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				m_SpannableString.setSpan(new URLSpan("http://www.tradeflow.example/about-us/privacy-mobile/"),
						PrivacyindexStart, PrivacyindexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				TextView mTextView = (TextView)findViewById(R.id.termsAndConditionsText);
				mTextView.setText(m_SpannableString);
				// Without LinkMovementMethod the spans would still be drawn, but tapping them
				// would open nothing.
				mTextView.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		IsActivityDestroyed = false;
		isVisible = true;
		// Clears a loading dialog left from before the pause, then replays the work that the pause
		// interrupted.
		hideLoadingWidget();

		if (isTimerCanceled && isSocialUserTaken != null && isSocialUserTaken) {
			showSocialUIDAlreadyConnected();
		}
		// mTimer is nulled first because goToWebRegister builds a new timer, so the redirect
		// restarts with a full five-second delay.
		if (isTimerCanceled && mTimer != null) {
			mTimer = null;
			goToWebRegister();
		}
		if (mCanceledTasks.size() > 0) {
			// The loop size is fixed before it starts, and the list is cleared afterwards, so each
			// cancelled task is relaunched exactly once per resume.
			for (int i = 0, initialSize = mCanceledTasks.size(); i < initialSize; i++) {
				handleResumeTask(SignupTasks.fromIndex(mCanceledTasks.get(i)));
			}
			mCanceledTasks.clear();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The loading dialog is dismissed here, while fragment transactions are still allowed.
		hideLoadingWidget();
		isVisible = false;
		// Cancelling stops a pending redirect to WebRegister while paused. The flag lets onResume
		// schedule the redirect again and show the already-connected alert again.
		if (mTimer != null) {
			mTimer.cancel();
			isTimerCanceled = true;
		}


		// Only tasks in the RUNNING state are cancelled and recorded, in the order registration,
		// photo, check, connect, which is also the order onResume replays them in.
		if (mRegTask != null && mRegTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			mRegTask.cancel(true);
			mCanceledTasks.add(SignupTasks.registertion.index());
		}
		if (mFetchFacebookPhotoTask != null && mFetchFacebookPhotoTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			mFetchFacebookPhotoTask.cancel(true);
			mCanceledTasks.add(SignupTasks.fetchFacebookPhoto.index());
		}
		if (mCheckSocialUserTask != null && mCheckSocialUserTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			mCheckSocialUserTask.cancel(true);
			mCanceledTasks.add(SignupTasks.checkSocialUser.index());
		}
		if (mSocialConnectTask != null && mSocialConnectTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			mSocialConnectTask.cancel(true);
			mCanceledTasks.add(SignupTasks.pluginSocialUser.index());

		}
	}
	
	 @Override
	    protected void onStop() {
		 super.onStop();
		  try
		  {
			  // The alert is dismissed on stop unless state has already been saved. An
			  // IllegalStateException from the fragment manager is caught and logged.
			  if(myAlertFragment !=null && myAlertFragment.isAdded() && myAlertFragment.isVisible() && !IsActivityDestroyed)
			  {
				  myAlertFragment.dismissAllowingStateLoss();
			  }
		  }
		  catch(IllegalStateException e)
		  {
			  e.printStackTrace();   
		  
		  }
	    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The same bundle reaches onCreate, so the CanceledTasks key removed there does not
		// relaunch tasks a second time here. The flag is cleared after the restore.
		checkSavedInstance(savedInstanceState);
		IsActivityDestroyed = false;
	}
	

	
	  @Override
	  protected void onSaveInstanceState(Bundle outState) {
		  // Marked here, before the superclass saves state, so that showLoadingWidget,
		  // hideLoadingWidget and showAlertDialog skip fragment transactions once state is saved.
		  // onRestoreInstanceState, onCreate and onResume clear the flag again.
		  IsActivityDestroyed = true;
	    outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	    super.onSaveInstanceState(outState);
	    try {
	    	 // Every form field except terms is saved under its enum name. A NullPointerException
	    	 // is caught per field, so the remaining fields still save.
	    	 for(FormFields current_Field : FormFields.values())
			 {
				 if(!current_Field.equals(FormFields.terms))
				 {
					 try
					 {
						 outState.putString(current_Field.name(),mHelperInstance.getFieldInput(current_Field));
					 }
					 catch(NullPointerException e)
					 {
						 e.printStackTrace();
					 }
					
				 }
				
			 }	
			 
			if (isSocialUserTaken != null) {
				outState.putBoolean(SOCIAL_USER_TAKEN, isSocialUserTaken);
			}
			
			// The terms box is saved only when checked, so an absent key restores to unchecked.
			if(mCheckBox.isChecked())
			{
				outState.putBoolean(FormFields.terms.name(), true);
			}
			
			// The list is copied into an int[] because Bundle stores primitive arrays. The key is
			// left out entirely when nothing was cancelled.
			if (mCanceledTasks.size() > 0) {
				int[] canceledTask = new int[mCanceledTasks.size()];
				for(int i=0, stopIndex = mCanceledTasks.size() ; i < stopIndex;i++)
				{
					canceledTask[i] = mCanceledTasks.get(i);
				}
				
				outState.putIntArray("CanceledTasks", canceledTask);
					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from both onCreate and onRestoreInstanceState; cancelled tasks are relaunched once,
	 * as their key is then removed. The terms box is restored from the mere presence of its key.
	 */
	private void checkSavedInstance(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			try {
				for(FormFields currentField : FormFields.values())
				 {
					 if(currentField !=FormFields.terms && savedInstanceState.containsKey(currentField.name()))
					 {
						String input = savedInstanceState.getString(currentField.name());
						// Skips fields whose saved value is null or that have no edit text in the
						// current layout.
						if(input!=null && mHelperInstance.getFieldEditText(currentField)!=null)
						{
								mHelperInstance.getFieldEditText(currentField).setText(input);
						}
					 }
					
				 }
				
				if(savedInstanceState.containsKey(FormFields.terms.name()))
				{
					mCheckBox.setChecked(true);
				}
				
				if (savedInstanceState.containsKey(SOCIAL_USER_TAKEN)) {
					isSocialUserTaken = savedInstanceState.getBoolean(SOCIAL_USER_TAKEN);

				} 

				if (savedInstanceState.containsKey("CanceledTasks")) {
					int[] canceledTasks = savedInstanceState.getIntArray("CanceledTasks");
					savedInstanceState.remove("CanceledTasks");
					for(int i=0; i<canceledTasks.length;i++)
					{
						// Each index is mapped back to its SignupTasks value and relaunched in
						// saved order.
						handleResumeTask(SignupTasks.fromIndex(canceledTasks[i]));
					}
					
				}

			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}
	}

	
	/**
	 * Maps a cancelled task to its launcher. The social check is relaunched only while no answer
	 * is known, and a photo fetch simply reloads the image through Picasso.
	 */
	private void handleResumeTask(SignupTasks task)
	{
		if (task.equals(SignupTasks.registertion)) {
			launchRegistrationTask();

		} else if (task.equals(SignupTasks.fetchFacebookPhoto)) {
			launchFacebookPhotoTask();

		} else if (task.equals(SignupTasks.pluginSocialUser)) {
			launchSocialConnectTask();
		} else if (task.equals(SignupTasks.checkSocialUser)) {
			if (isSocialUserTaken == null) {
				launceCheckSocialuser();
			}
		}

	}

	/* Call Back Methods for Async Tasks */

	@Override
	public void isUserSocialyRegistered(boolean isRegistered, String occupiedUserName) {
		// When the account is taken, the alert hides the loader and marks the account taken. When
		// it is not taken, isSocialUserTaken stays null and the welcome UI is shown.
		if (isRegistered) {
			mOccupierUserName = occupiedUserName;
			showSocialUIDAlreadyConnected();
		} else {
			hideLoadingWidget();
			showSocailUI();
		}
	}

	@Override
	public void isUserSocialyRegisteredException() {
		// A failed check cannot tell whether the account is linked, so the page falls back to web
		// registration.
		hideLoadingWidget();
		goToWebRegister();
		
	}

	@Override
	public void onShowError(FormFields field, String error) {
		// Entry point for ErrorHandler; it shows the error under the field named by the message.
		Log.d(TAG, "got error");
		mHelperInstance.showError(field, error);

	}

	@Override
	public void onSocialConenct(boolean isSuccess) {
		// Success marks the account as linked to this user and finishes with the credentials typed
		// in the form; failure is treated as an already-linked account.
		if (isSuccess) {
			isSocialUserTaken = false;
			Log.d(TAG, "Social Connect was successfully executed");
			// Call to finish activty is locaded here
			String username = mUserNameEditText.getText().toString().trim();
			String ps = mUserPassEditText.getText().toString().trim();
			deliverResults(username, ps);
		} else {
			showSocialUIDAlreadyConnected();
			Log.e(TAG, "Social Connect failed");
		}
	}
	

	@Override
	public void onSocialUnknownRespone(int ResponseCode) {
		// The connect task runs only with an STS token, which this activity stores on signup
		// success, so the page still finishes with the form credentials.
		Log.e(TAG, "Social Connect failed with unknown response: " + ResponseCode);
		// Call to finish activty is locaded here
		String username = mUserNameEditText.getText().toString().trim();
		String ps = mUserPassEditText.getText().toString().trim();
		deliverResults(username, ps);
		
	}

	@Override
	public void onSocialException(int ResponseCode) {
		// A connect exception abandons the native flow and redirects to web registration.
		goToWebRegister();
		Log.e(TAG, "Social Connect failed with exception,  response code: " + ResponseCode);
		
		
	}

	

	@Override
	public void onSignupSuccess(int CID, String stsToken) {
		// The CID and STS token are stored first, because launchSocialConnectTask requires the
		// token. The Facebook path then links the social account, and any other path logs in
		// through LoginToOpenbookAsync; both end in deliverResults.
		mCID = CID;
		SocialUser.setStsToken(stsToken);
		Log.d(TAG, "user was registered in Tradeflow server");
		if(SocialUser.getSocialNetwork() == "Facebook"){
			launchSocialConnectTask();
		}
		else{
			String username = mUserNameEditText.getText().toString().trim();
			String ps = mUserPassEditText.getText().toString().trim();
			 new LoginToOpenbookAsync(username, ps, this).execute();
		}
		

	}

	@Override
	public void onSignupError(SparseArray<String> ErrorMessage) {
		// Server field errors arrive keyed in a SparseArray, and the helper maps them onto the
		// form after the loader is hidden.
		hideLoadingWidget();
		mHelperInstance.handleSignupError(ErrorMessage);

	}

	@Override
	public void onLoginToOpenbookFinish(Boolean success) {
		// Call to finish activty is locaded here
		
		String username = mUserNameEditText.getText().toString().trim();
		// The login result is not checked: success and failure both finish with the typed
		// credentials.
		String ps = mUserPassEditText.getText().toString().trim();
		deliverResults(username, ps);
	}

	/**
	 * Public and taking a View, the signature for an onClick handler. The order is connectivity
	 * first, then the terms box, then field validity, and registration starts only when all three
	 * pass.
	 */
	public void Register(View v) {

		if (SignUpConnectivityHelper.getInstance().isConnected(
				getApplicationContext())) {
			// An unchecked terms box takes priority: it gets focus and its error shows even when
			// fields are also invalid.
			if (!(mHelperInstance.isFormValid()) || !mCheckBox.isChecked()) {
				// there is an error
				if (!mCheckBox.isChecked()) {
					mCheckBox.requestFocus();
					((TextView)findViewById(R.id.termsError)).setVisibility(View.VISIBLE);

				} 
				else
				{
					// With terms checked but the form invalid, validateForm runs, and when it
					// returns null the whole check is run again.
					String error = mHelperInstance.validateForm();
					if (error == null) {
						Register(v);
					}
				}
			} else {
				launchRegistrationTask();
			}
		} else {
			// no connection
			showAlertDialog(getString(R.string.noConnectionTitle),
					getString(R.string.noConnectionMessage), false);
		}
	}

	/**
	 * Does nothing once state is saved or the activity is destroyed. Otherwise it dismisses any
	 * alert, shows a redirect loader and opens WebRegister with request code 4 after 5000 ms.
	 */
	public void goToWebRegister() {
		if(IsActivityDestroyed)
		{
		return;	
		}
		onPostResume();
        if(myAlertFragment !=null && myAlertFragment.isAdded() && myAlertFragment.isVisible())
        {
            myAlertFragment.dismissAllowingStateLoss();    
        }   
		hideLoadingWidget();
		// A fresh Timer is created on each call. A non-null mTimer marks a pending redirect, which
		// onPause cancels and onResume restarts.
		mTimer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// Nulled when the task fires, so onResume does not start a second redirect that
				// has already happened.
				mTimer = null;
				hideLoadingWidget();
				Intent openWebRegister = new Intent(FinalSignUpPage.this, WebRegister.class);
				startActivityForResult(openWebRegister, 4);
			}
		};
		mTimer.schedule(task, 5000);
		SignUpGoogleAnalyticsHelper.sendView("redirectToWebView", mGaTracker);
		showLoadingWidget(getString(R.string.redirectToWebRegister_title), getString(R.string.redirectToWebRegister_message));
	}

	/**
	 * Each of the three fields validates on blur and gets a text watcher, and the email field's
	 * IME send action submits the form.
	 */
	private void setEditTextsListeners() {
		mUserNameEditText.setOnFocusChangeListener(VarifyEditText);
		setTextChangedListener(mUserNameEditText);
		mUserPassEditText.setOnFocusChangeListener(VarifyEditText);
		setTextChangedListener(mUserPassEditText);
		mUserEmailEditText.setOnFocusChangeListener(VarifyEditText);
		setTextChangedListener(mUserEmailEditText);
		mUserEmailEditText.setOnEditorActionListener(mSendFormAction);
		
	}

	/**
	 * Each edit text gets its own CustomTextWatcher bound to the shared FormHelper.
	 */
	private void setTextChangedListener(EditText flowViewById) {
		flowViewById.addTextChangedListener(new CustomTextWatcher(flowViewById,
				getApplicationContext(), mHelperInstance));
	}

	
	private void hideKeyboard() {

		// getCurrentFocus can return null when nothing has focus. The resulting exception is
		// caught, so the call then does nothing.
		try {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Uses the Facebook login title with the generic loading text.
	 */
	private void showLoadingWidget()
	{
		showLoadingWidget(getString(R.string.loggingToFacebook) ,getString(R.string.loadinWidget_text));
	}
	
	/**
	 * Builds a new, non-cancelable loading dialog on every call, and is skipped once state is
	 * saved or the activity is destroyed.
	 */
	private void showLoadingWidget(String title, String message)
	{
		if(this!=null && !IsActivityDestroyed)
		{ 
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			myProgressDialog = LoadingDialogFragment.newInstance(title, message);
			myProgressDialog.setCancelable(false);
			myProgressDialog.show(ft, PROGRESS_DIALOG_TAG);
		}
	}
	
	private void hideLoadingWidget()
	{
		// Dismisses only a dialog that is visible and added, and only before state is saved.
		if (myProgressDialog!=null && myProgressDialog.isVisible()  && myProgressDialog.isAdded() && !IsActivityDestroyed) {
			try{
				
				myProgressDialog.dismissAllowingStateLoss();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Shortest overload: no photo, no cancel button, the default OK label, two attempts, and not
	 * cancelable.
	 */
	private void showAlertDialog(String title, String message,
			boolean deliver) {
		showAlertDialog(title, message, null, false, null,deliver);

	}

	
	private void showAlertDialog(String title, String message, String photoURL , boolean showCanel , String okButton, boolean deliver) {
		showAlertDialog(title, message, photoURL,
				showCanel, okButton, deliver, 2);

	}
	
	/**
	 * retries is the number of show attempts still allowed.
	 */
	private void showAlertDialog(String title, String message, String photoURL , boolean showCanel , String okButton, boolean deliver, int retries) {
		showAlertDialog(title, message, photoURL,
				showCanel, okButton, deliver, retries, false);

	}
	
	private void showAlertDialog(String title, String message, String photoURL , boolean showCanel , String okButton, boolean deliver, int retries, boolean cancelable) {
		// Only one alert exists at a time: a new one is built only while no alert is added,
		// the activity is between onResume and onPause, and it has not passed onSaveInstanceState.
		if(isVisible && retries > 0 && (myAlertFragment ==null || !myAlertFragment.isAdded()) && !IsActivityDestroyed && this!=null)
		{
		try
		{
			if(!IsActivityDestroyed)
			{
				myAlertFragment = AlertDialogFragment.newInstance(title, message,
						showCanel, photoURL,okButton, deliver,cancelable);
				// The fragment is retained across configuration changes and, when not cancelable,
				// back or outside taps do not dismiss it.
				myAlertFragment.setRetainInstance(true);
				myAlertFragment.setCancelable(cancelable);
				myAlertFragment.show(getSupportFragmentManager(), ALERT_DIALOG);
			}
		}
		catch(IllegalStateException e)
		{
			// The reference is cleared so the guard admits a retry with one fewer attempt, through
			// the overload that resets cancelable to false. Starting from 2, a failure retries
			// with 1, and a second failure reaches 0, which stops the retries.
			myAlertFragment = null;
			showAlertDialog(title, message, photoURL , showCanel , okButton, deliver, retries - 1);
			onPostResume();
		}
		
		}
		
	}
	
	/**
	 * Maps the view id to its form field, validating on blur and calling onFocusReturn when focus
	 * comes back. Other views are ignored.
	 */
	View.OnFocusChangeListener VarifyEditText = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			FormFields currentField = null;
			if (v.getId() == R.id.txtUserName) {
				currentField = FormFields.user_name;

			} else if (v.getId() == R.id.txtUserPass) {
				currentField = FormFields.password;

			} else if (v.getId() == R.id.txtUserEmail) {
				currentField = FormFields.email;

			}
			if (currentField != null) {
				if (!hasFocus) {
					mHelperInstance.validateField(currentField);

				} else {

					mHelperInstance.onFocusReturn(currentField);

				}
			}

		}
	};
	
	
	/**
	 * Returns RESULT_OK with the extras cid, UserName and Password, then finishes. When called
	 * from the alert, the password is empty and cid holds whatever value mCID has.
	 */
	private void deliverResults(String userName, String PS)
	{
		hideLoadingWidget();

		Intent results = new Intent();
		results.putExtra("cid", mCID);
		results.putExtra("UserName", userName);
		results.putExtra("Password", PS);
		setResult(Activity.RESULT_OK ,results);
		finish();
	}
	
	/**
	 * In the open-book layout, showSocialConnectDialog is called; otherwise the welcome banner is
	 * shown with the first name.
	 */
	private void showSocailUI()
	
	{if(isOpenBook)
		{showSocialConnectDialog();}
		else
		{
			((RelativeLayout)findViewById(R.id.socialWelcome)).setVisibility(View.VISIBLE);
			String fullName = SocialUser.getUserName();
			// The first name is the text before the first space, so "Ann Lee" gives "Ann", and a
			// name without a space is used whole. The stored social user name must be non-null
			// here.
			int spaceIndex = fullName.indexOf(" ");
			String FirstName = spaceIndex >= 0 ? fullName.substring(0, spaceIndex) : fullName;
			((TextView)findViewById(R.id.welcomeTitle)).setText(String.format(getString(R.string.socail_welcome_title), FirstName));
		}
	}
	

	/* Signup services */

	private void launceCheckSocialuser() {
		// Runs only for a Facebook identity that has a UID; otherwise it only logs.
		if (SocialUser.getSocialUID() != null
				&& SocialUser.getSocialNetwork().equals("Facebook")) {
			// A loader is shown when none exists yet, or when the current one is hidden and no
			// answer is known.
			if (myProgressDialog == null || (!myProgressDialog.isVisible() && isSocialUserTaken == null)) {
				showLoadingWidget("Verifying facebook account", "please wait...");

			}
			mCheckSocialUserTask = new CheckSocialUserAsyncTask(FinalSignUpPage.this).execute();
		} else {
			Log.e(TAG, "could not start check social user task");
		}

	}

	/**
	 * No AsyncTask is created here; Picasso loads the photo, so no handle is stored for onPause.
	 */
	private void launchFacebookPhotoTask() {
		onPostResume();
		if (SocialUser.getSocialNetwork().equals("Facebook")
				&& SocialUser.getSocialUID() != null) {
			showUserFacebookPhoto();

		} else {
			Log.e(TAG, "unable to start facebook photo fetcher");
		}

	}



	/**
	 * Shows the loader and sends the form as one JSON string. The task handle is kept so onPause
	 * can cancel and later replay the registration.
	 */
	private void launchRegistrationTask() {
		JSONArray formDictionary = getFormDictionary();
		if (formDictionary != null) {
			showLoadingWidget(getString(R.string.loadinTitle), getString(R.string.loadinWidget_text));
			mRegTask = new RegistrationAsyncTask(FinalSignUpPage.this).execute(formDictionary.toString());
		} else {
			Log.e(TAG, "RegistartionJSON Error");
		}
	}

	private void launchSocialConnectTask() {
		// All four values are required, including the STS token from signup success; when any is
		// null, the connect is only logged as skipped.
		if (SocialUser.getSocialUID() != null && SocialUser.getSocialNetwork() != null && SocialUser.getToken() != null && SocialUser.getStsToken() != null) {
			mSocialConnectTask = new SocialConnectAsyncTask(FinalSignUpPage.this).execute();
		} else {
			Log.e(TAG, "missing values to start Social Connect Task");
		}
	}

	/**
	 * Builds four name/value objects in fixed order, for example
	 * [{"name":"user_name","value":"AnnLee"}, email, password, {"name":"terms","value":true}].
	 */
	private JSONArray getFormDictionary() {
		JSONArray JsonArray = new JSONArray();
		JsonArray.put(buildRequestJSON(FormFields.user_name));
		JsonArray.put(buildRequestJSON(FormFields.email));
		JsonArray.put(buildRequestJSON(FormFields.password));
		JsonArray.put(buildRequestJSON(FormFields.terms));
		return JsonArray;
	}

	private JSONObject buildRequestJSON(FormFields field) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("name", field.name());
			// terms is sent as the checkbox boolean, and other fields as the helper's string
			// input. A JSONException is logged and the partly filled object is still returned.
			if (field.equals(FormFields.terms)) {
				obj.put("value", mCheckBox.isChecked());
			} else {
				obj.put("value", mHelperInstance.getFieldInput(field));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * The placeholder shows while loading and on error, and the switcher moves from the spinner to
	 * the photo at once.
	 */
	private void showUserFacebookPhoto() {
		ImageView image= (ImageView)findViewById(R.id.userPhoto);		
		Picasso.with(this)
		.load(SocialUser.getUserPhotoUrl())
		.placeholder(R.drawable.placeholder)
		.error(R.drawable.placeholder)
		.into(image);	
		
		switchToPhoto();
	}

	private void switchToPhoto() {
		// Advances only when the spinner is the current view, so repeated calls do not flip back
		// to it.
		if (mPhotoSwitcher.getCurrentView().getId() == R.id.photoLoading) {
			mPhotoSwitcher.showNext();
		}
	}

	private void showSocialUIDAlreadyConnected() {
		// Cancels a still-running check so its later callback does not raise the alert again.
		if (mCheckSocialUserTask != null && mCheckSocialUserTask instanceof CheckSocialUserAsyncTask && mCheckSocialUserTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
			mCheckSocialUserTask.cancel(true);
		}

		String title = getString(R.string.socialUserRegistered_Title);
		String message = getString(R.string.socialUserRegistered_message);
		String okButton = getString(R.string.alert_dialog_signIn);
		// On first detection, the loader is hidden and the account marked taken. Otherwise only
		// the alert is shown, and the guard in showAlertDialog stops duplicates.
		if (isSocialUserTaken == null) {
			hideLoadingWidget();
			// deliver is true, so the positive button finishes the page with the occupier's user
			// name.
			showAlertDialog(title, message, SocialUser.getUserPhotoUrl() ,  true, okButton, true);
			isSocialUserTaken = true;
		}
		else
		{
			showAlertDialog(title, message, SocialUser.getUserPhotoUrl() ,  true, okButton, true);
		}

	}

	/**
	 * Marks the account taken and, when the alert was built to deliver, finishes with the occupier
	 * name and an empty password.
	 */
	@Override
	public void onPositiveClick(boolean deliver) {
		isSocialUserTaken = true;
		//in case of already registered ok button is positive button
		if(deliver)
		{
			deliverResults(mOccupierUserName, "");
		}
		Log.i("FragmentAlertDialog", "Positive click!");
	}

	/**
	 * Hides the loader and marks the account taken, so no further check or alert is launched for
	 * it.
	 */
	@Override
	public void onNegativeClick() {
		hideLoadingWidget();
		isSocialUserTaken = true;
		new SocialUser();
		Log.i("FragmentAlertDialog", "Negative click!");

	}

	/*Handlers*/
	
	public static class ErrorHandler  extends Handler
	{	
		/**
		 * Receives onShowError calls. It is set from the activity passed to the constructor.
		 */
		private ShowError mListener;
		public ErrorHandler (FinalSignUpPage activity)
		{
			if(activity instanceof ShowError)
			{
				mListener = activity;
			}
		}
		/**
		 * arg1 carries the FormFields index and obj the error text.
		 */
		public void handleMessage(android.os.Message msg)
		{
			if(msg.what ==DISPLAY_ERROR)
		{
				// Any DISPLAY_ERROR messages still queued are removed, so only the one being
				// handled is shown.
				if(hasMessages(DISPLAY_ERROR))
				{
					removeMessages(DISPLAY_ERROR);
				}
			FormFields  field = FormFields.fromIndex(msg.arg1);
			String error = (String) msg.obj;
			mListener.onShowError(field, error);
			
		}
		}
		
		
	}

	/*Constants*/
	
	public static final int DISPLAY_ERROR = 0; 
	
 
    


	/**
	 * Lets the keyboard's send action submit the form.
	 */
	TextView.OnEditorActionListener mSendFormAction = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView exampleView, int actionId,
				KeyEvent event) {
			boolean isOnDoneConsumed = false;
			// Only IME_ACTION_SEND is consumed: it hides the keyboard and clicks the signup
			// button, so the same path as a tap runs. Other actions return false and keep their
			// default behavior.
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				hideKeyboard();
				Button mRagisterButton = (Button)findViewById(R.id.cynoTroSignup);
				mRagisterButton.performClick();
				isOnDoneConsumed = true;
			} 


			return isOnDoneConsumed;
		}
	};

}
