/*
 * Log-in screen that collects credentials, runs the log in through ETCommonManager and, on
 * success, saves the credentials and client id in SecurePreferences before opening
 * MainFragmentActivity. onCreate fills the fields from intent extras or from the user name saved
 * for the chosen mode, and may log in or open sign-up at once. A failed log in either shows a
 * message or opens a web page for two-step verification or a password reset. That page's events
 * return through WebResultReceiver, which stores mTwoFactor for doLogin to send exactly once,
 * either straight away or from onResume when the screen comes back.
 */
package com.cynotro.mobileclient.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cynotro.mobileclient.CustomUI.TraderLoadingWidget;
import com.cynotro.mobileclient.Helpers.DialogHelper;
import com.cynotro.mobileclient.Helpers.LinksCreator;
import com.cynotro.mobileclient.Helpers.EventWebView.EventWebViewShower;
import com.cynotro.mobileclient.Helpers.EventWebView.WebResultReceiverActions;
import com.cynotro.mobileclient.Helpers.SharedPrefsConstants;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.SecurePreferences;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.mobileclient.fragments.ForgatPasswordDialog;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.quasavik.main.MainSignUpIntoPage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The log-in screen: user name, password and real/demo choice. A good log in opens the main
 * screen; TraderLauncher's UN and IS_REAL_MODE extras log in at once.
 */
public class Login extends FragmentActivity implements TraderLoadingWidget.CancelDialogListener
	{
		/**
		 * Static; true between onResume and onPause. WebResultReceiver reads it to decide whether
		 * to log in now or leave the retry to onResume.
		 */
		public static boolean		isAppAlive		= false;
		private static final String	LOADING_TAG		= "login_loading";
		private static final String	FORGOT_TAG		= "login_forgot_password";
		/**
		 * Request code that onActivityResult matches to tell the sign-up result apart from other
		 * results.
		 */
		private static final int	SIGN_UP_REQUEST	= 1;
		// The sign-up library's funnel id of this app
		private static final int	SIGN_UP_FUNNEL_ID	= 27879;

		private EditText			mUserName;
		private EditText			mPassword;
		private RadioButton			mRealMode;
		private RadioButton			mDemoMode;
		private TextView			mError;
		private TraderLoadingWidget	mLoading;
		// The verification details the two-step page gave, sent with the next log in.
		private String				mTwoFactor;

		@Override
		protected void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.login);
				mUserName = (EditText) findViewById(R.id.login_user_name);
				mPassword = (EditText) findViewById(R.id.login_password);
				mRealMode = (RadioButton) findViewById(R.id.login_real);
				mDemoMode = (RadioButton) findViewById(R.id.login_demo);
				mError = (TextView) findViewById(R.id.login_error);
				((Button) findViewById(R.id.login_button)).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
							{
								// The user name is trimmed but the password is sent exactly as
								// typed, so spaces at either end of a password are kept.
								doLogin(mUserName.getText().toString().trim(), mPassword.getText().toString());
							}
					});

				LinksCreator.setForgotLink(this, (TextView) findViewById(R.id.login_forgot_link));
				LinksCreator.setSignupLink(this, (TextView) findViewById(R.id.login_signup_link));
				LinksCreator.setFundAccountAndVisitUs(this, (TextView) findViewById(R.id.login_fund_link));
				findViewById(R.id.login_try_markets).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
							{
								startActivity(new Intent(Login.this, SitNPlay.class));
							}
					});

				Bundle extras = getIntent().getExtras();
				// Auto log in needs both extras; with only one of them the screen behaves as a
				// normal manual log in.
				boolean autoLogin = extras != null && extras.containsKey("UN") && extras.containsKey("IS_REAL_MODE");
				if (autoLogin)
					{
						// The extra's mode overwrites the global AppConfig.isReal before the radio
						// buttons and saved keys are chosen from it.
						AppConfig.isReal = extras.getBoolean("IS_REAL_MODE");
					}
				(AppConfig.isReal ? mRealMode : mDemoMode).setChecked(true);
				SecurePreferences prefs = SecurePreferences.getInstance(this);
				// Without auto log in, the field is prefilled with the name last saved for the
				// current mode; real and demo each have their own key.
				String userName = autoLogin ? extras.getString("UN") : prefs.getString(userNameKey(AppConfig.isReal));
				if (userName != null)
					{
						mUserName.setText(userName);
					}
				// The auto log in uses the password kept for that user, if there is one.
				String password = prefs.getString(AppConfig.isReal ? Utils.REAL_S_PASSWORD : Utils.DEMO_S_PASS);
				// The saved password is used only when the incoming name equals the name saved for
				// that same mode. Other extras fill in the name but never pair it with another
				// account's password.
				if (autoLogin && password != null && userName != null && userName.equals(prefs.getString(userNameKey(AppConfig.isReal))))
					{
						mPassword.setText(password);
						doLogin(userName, password);
					}
				// Sit & Play's sign-up buttons ask for sign-up at once
				if (savedInstanceState == null && extras != null && extras.getBoolean("SignUpRequestExtra"))
					{
						// savedInstanceState is null only on first creation, so recreating the
						// screen after a rotation does not open sign-up a second time.
						redirectToSignUp();
					}
			}

		/**
		 * Opens the sign-up library with this app's funnel id and the install referrer kept by
		 * InsallReciver; the user it signs up is logged in when it returns.
		 */
		public void redirectToSignUp()
			{
				Intent signUp = new Intent(this, MainSignUpIntoPage.class);
				signUp.putExtra("FunnelFromID", SIGN_UP_FUNNEL_ID);
				// When no referrer was saved, the extra is left out instead of being sent as null.
				String referrer = getSharedPreferences("CYNOTRO_PREFS", MODE_PRIVATE).getString(SharedPrefsConstants.REFERRER, null);
				if (referrer != null)
					{
						signUp.putExtra("Referrer", referrer);
					}
				startActivityForResult(signUp, SIGN_UP_REQUEST);
			}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
			{
				super.onActivityResult(requestCode, resultCode, data);
				// Only an OK result that carries data counts; a cancelled sign-up leaves the
				// fields as they were.
				if (requestCode == SIGN_UP_REQUEST && resultCode == RESULT_OK && data != null)
					{
						String userName = data.getStringExtra("UserName");
						String password = data.getStringExtra("Password");
						if (!TextUtils.isEmpty(userName))
							{
								mUserName.setText(userName);
								mPassword.setText(password);
								// A social account that is already registered comes back with its user name only
								if (!TextUtils.isEmpty(password))
									{
										doLogin(userName, password);
									}
							}
					}
			}

		@Override
		protected void onResume()
			{
				super.onResume();
				isAppAlive = true;
				ETCommonManager.INSTANCE.KillLogoutTimer();
				// A verification code stored while this screen was paused is sent here with
				// whatever the fields still hold. doLogin clears mTwoFactor, so this retry happens
				// only once.
				if (mTwoFactor != null)
					{
						doLogin(mUserName.getText().toString().trim(), mPassword.getText().toString());
					}
			}

		@Override
		protected void onPause()
			{
				super.onPause();
				isAppAlive = false;
				ETCommonManager.INSTANCE.StartLogoutTimer();
			}

		/**
		 * Maps the mode to its preference key, keeping the saved real and demo user names apart.
		 */
		private static String userNameKey(boolean isReal)
			{
				return isReal ? Utils.REAL_S_USERNAME : Utils.DEMO_S_USERNAME;
			}

		private void doLogin(final String userName, final String password)
			{
				// Empty fields stop here with a message and send no request; a pending mTwoFactor
				// is kept for the next attempt.
				if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))
					{
						showError(getString(R.string.login_error_empty_fields));
						return;
					}
				mError.setVisibility(View.GONE);
				// The mode is read from the radio button at call time and written to AppConfig
				// only after a successful log in.
				final boolean isReal = mRealMode.isChecked();
				mLoading = TraderLoadingWidget.newInstance(getString(R.string.login_loading_title), getString(R.string.login_loading_message));
				// Cancelling this dialog reaches onDialogCanceled, which calls CancelLogin.
				DialogHelper.showDialog(mLoading, getSupportFragmentManager(), LOADING_TAG);
				String twoFactor = mTwoFactor;
				// The code is used up before the request goes out, so a failed attempt does not
				// resend it; a new code must come from the verification page.
				mTwoFactor = null;
				ETCommonManager.INSTANCE.Login(twoFactor, userName, password, isReal, new INetworkCallback<Boolean>()
					{
						@Override
						public void onRequestFinishSuccess(Boolean response)
							{
								// Mode, name and password become the app-wide session values, and
								// are also saved per mode for later prefilling and auto log in.
								AppConfig.isReal = isReal;
								AppConfig.mUserName = userName;
								AppConfig.mPassword = password;
								SecurePreferences prefs = SecurePreferences.getInstance(Login.this);
								prefs.put(userNameKey(isReal), userName);
								prefs.put(isReal ? Utils.REAL_S_PASSWORD : Utils.DEMO_S_PASS, password);
								// The client id the network manager now holds is stored as the
								// last known one.
								prefs.put(SharedPrefsConstants.LAST_KNOWN_CID, String.valueOf(ETNetworkManager.INSTANCE.GetMyCid()));
								dismissLoading();
								Intent main = new Intent(Login.this, MainFragmentActivity.class);
								// An INSTRUMENT_ID extra that reached this screen is passed on to
								// the main screen; -1 means none was given.
								int instrumentId = getIntent().getIntExtra("INSTRUMENT_ID", -1);
								if (instrumentId != -1)
									{
										main.putExtra("INSTRUMENT_ID", instrumentId);
									}
								startActivity(main);
								// Finishing removes the log-in screen, so Back from the main
								// screen does not return to it.
								finish();
							}

						@Override
						public void onRequestFinishError(ETErrorObject error)
							{
								dismissLoading();
								// A null error falls through every check to the general message.
								if (error != null && error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_AUTHENTICATION_DAILED)
									{
										showError(getString(R.string.login_error_credentials));
									}
								else if (error != null && (error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_TWO_STEP_VERIFICATION
										|| error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_TWO_STEP_VERIFICATION_ERROR))
									{
										// Both two-step codes open the verification page with the
										// user name URL-encoded, for example "a b" as "a%20b". The
										// receiver's Handler is bound to the thread running this
										// callback.
										EventWebViewShower.ShowWebView(Login.this, new WebResultReceiver(new Handler()), ETDefinitions.ET_TWO_AUTO() + "userName="
												+ Uri.encode(userName), true);
									}
								else if (error != null && error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_RESET_PASSWORD_REQUIRED)
									{
										// The reset page gets the encoded user name appended; its
										// success event comes back through the same receiver type.
										EventWebViewShower.ShowWebView(Login.this, new WebResultReceiver(new Handler()), ETDefinitions.ET_RESET_PASS_MSG() + "&userName="
												+ Uri.encode(userName), true);
									}
								else
									{
										showError(getString(R.string.login_error_general));
									}
							}
					});
			}

		/**
		 * The forgot-password link: the dialog starts with the user name typed here.
		 */
		public void goToForgotPassword()
			{
				DialogHelper.showDialog(ForgatPasswordDialog.newInstance(mUserName.getText().toString().trim()), getSupportFragmentManager(), FORGOT_TAG);
			}

		@Override
		public void onDialogCanceled()
			{
				// Cancelling the loading dialog cancels the log in still in progress.
				ETCommonManager.INSTANCE.CancelLogin();
			}

		private void dismissLoading()
			{
				// The null check lets both callbacks call this even after the dialog is gone.
				// dismissAllowingStateLoss does not throw when the activity state has already been
				// saved.
				if (mLoading != null)
					{
						mLoading.dismissAllowingStateLoss();
						mLoading = null;
					}
			}

		/**
		 * Events of the two-step and reset password pages: a verified code logs in again with it, a reset
		 * password asks for a log in with the new one.
		 */
		private class WebResultReceiver extends ResultReceiver
			{
				public WebResultReceiver(Handler handler)
					{
						super(handler);
					}

				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData)
					{
						// Other result codes, a missing bundle or a missing result string are
						// ignored without any state change.
						if (resultCode != WebResultReceiverActions.RESULT_WEB_RESULT_RECIVED || resultData == null || resultData.getString("result") == null)
							return;
						try
							{
								JSONObject event = new JSONObject(resultData.getString("result"));
								String name = event.optString("eventName");
								if (name.equalsIgnoreCase("twoStep.verify"))
									{
										// The page closes first; this screen logs in again once it is back in front.
										mTwoFactor = event.optString("eventProperties");
										// When the screen is not in front, the code waits in
										// mTwoFactor and onResume sends it.
										if (isAppAlive)
											{
												doLogin(mUserName.getText().toString().trim(), mPassword.getText().toString());
											}
									}
								else if (name.equalsIgnoreCase("resetPassword.resetSuccess"))
									{
										// The old password is cleared so the next attempt uses the
										// new one the user types.
										mPassword.setText("");
										showError(getString(R.string.login_password_was_reset));
									}
							}
						catch (JSONException e)
							{
								// Malformed event JSON is only logged; neither the fields nor
								// mTwoFactor change.
								e.printStackTrace();
							}
					}
			}

		private void showError(String text)
			{
				mError.setText(text);
				mError.setVisibility(View.VISIBLE);
			}
	}
