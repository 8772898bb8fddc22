package com.cynotro.mobileclient.Activities;

import android.content.Intent;
import android.os.Bundle;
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
import com.cynotro.mobileclient.Helpers.SharedPrefsConstants;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.SecurePreferences;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.mobileclient.fragments.ForgatPasswordDialog;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.quasavik.main.MainSignUpIntoPage;

/**
 * The log-in screen: user name, password and real/demo choice. A good log in opens the main
 * screen; TraderLauncher's UN and IS_REAL_MODE extras log in at once.
 */
public class Login extends FragmentActivity implements TraderLoadingWidget.CancelDialogListener
	{
		public static boolean		isAppAlive		= false;
		private static final String	LOADING_TAG		= "login_loading";
		private static final String	FORGOT_TAG		= "login_forgot_password";
		private static final int	SIGN_UP_REQUEST	= 1;
		// The sign-up library's funnel id of this app
		private static final int	SIGN_UP_FUNNEL_ID	= 27879;

		private EditText			mUserName;
		private EditText			mPassword;
		private RadioButton			mRealMode;
		private RadioButton			mDemoMode;
		private TextView			mError;
		private TraderLoadingWidget	mLoading;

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
								doLogin(mUserName.getText().toString().trim(), mPassword.getText().toString());
							}
					});

				LinksCreator.setForgotLink(this, (TextView) findViewById(R.id.login_forgot_link));
				LinksCreator.setSignupLink(this, (TextView) findViewById(R.id.login_signup_link));

				Bundle extras = getIntent().getExtras();
				boolean autoLogin = extras != null && extras.containsKey("UN") && extras.containsKey("IS_REAL_MODE");
				if (autoLogin)
					{
						AppConfig.isReal = extras.getBoolean("IS_REAL_MODE");
					}
				(AppConfig.isReal ? mRealMode : mDemoMode).setChecked(true);
				SecurePreferences prefs = SecurePreferences.getInstance(this);
				String userName = autoLogin ? extras.getString("UN") : prefs.getString(userNameKey(AppConfig.isReal));
				if (userName != null)
					{
						mUserName.setText(userName);
					}
				// The auto log in uses the password kept for that user, if there is one.
				String password = prefs.getString(AppConfig.isReal ? Utils.REAL_S_PASSWORD : Utils.DEMO_S_PASS);
				if (autoLogin && password != null && userName != null && userName.equals(prefs.getString(userNameKey(AppConfig.isReal))))
					{
						mPassword.setText(password);
						doLogin(userName, password);
					}
				// Sit & Play's sign-up buttons ask for sign-up at once
				if (savedInstanceState == null && extras != null && extras.getBoolean("SignUpRequestExtra"))
					{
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
			}

		@Override
		protected void onPause()
			{
				super.onPause();
				isAppAlive = false;
				ETCommonManager.INSTANCE.StartLogoutTimer();
			}

		private static String userNameKey(boolean isReal)
			{
				return isReal ? Utils.REAL_S_USERNAME : Utils.DEMO_S_USERNAME;
			}

		private void doLogin(final String userName, final String password)
			{
				if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))
					{
						showError(getString(R.string.login_error_empty_fields));
						return;
					}
				mError.setVisibility(View.GONE);
				final boolean isReal = mRealMode.isChecked();
				mLoading = TraderLoadingWidget.newInstance(getString(R.string.login_loading_title), getString(R.string.login_loading_message));
				DialogHelper.showDialog(mLoading, getSupportFragmentManager(), LOADING_TAG);
				ETCommonManager.INSTANCE.Login(null, userName, password, isReal, new INetworkCallback<Boolean>()
					{
						@Override
						public void onRequestFinishSuccess(Boolean response)
							{
								AppConfig.isReal = isReal;
								AppConfig.mUserName = userName;
								AppConfig.mPassword = password;
								SecurePreferences prefs = SecurePreferences.getInstance(Login.this);
								prefs.put(userNameKey(isReal), userName);
								prefs.put(SharedPrefsConstants.LAST_KNOWN_CID, String.valueOf(ETNetworkManager.INSTANCE.GetMyCid()));
								dismissLoading();
								Intent main = new Intent(Login.this, MainFragmentActivity.class);
								int instrumentId = getIntent().getIntExtra("INSTRUMENT_ID", -1);
								if (instrumentId != -1)
									{
										main.putExtra("INSTRUMENT_ID", instrumentId);
									}
								startActivity(main);
								finish();
							}

						@Override
						public void onRequestFinishError(ETErrorObject error)
							{
								dismissLoading();
								if (error != null && error.getErrorCode() == ETError.ErrorEnum.ET_ERROR_AUTHENTICATION_DAILED)
									{
										showError(getString(R.string.login_error_credentials));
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
				ETCommonManager.INSTANCE.CancelLogin();
			}

		private void dismissLoading()
			{
				if (mLoading != null)
					{
						mLoading.dismissAllowingStateLoss();
						mLoading = null;
					}
			}

		private void showError(String text)
			{
				mError.setText(text);
				mError.setVisibility(View.VISIBLE);
			}
	}
