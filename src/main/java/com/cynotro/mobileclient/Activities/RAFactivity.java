/*
 * Hosts a full-screen WebView that loads the refer-a-friend page, with a cancellable loading
 * dialog up until the first page finishes. When an access token exists, onCreate builds the view
 * and its client and then POSTs the token to the RAF URL with ver, dl and culture parameters;
 * otherwise it loads the page plainly, and with no stored user name it loads nothing. WebView
 * callbacks check the isDestroyed flag and the mWebView field, which onDestroy sets and clears, so
 * callbacks that arrive late do nothing. Pausing starts the shared logout timer and pauses the
 * WebView, and resuming reverses both.
 */
package com.cynotro.mobileclient.Activities;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cynotro.mobileclient.CustomUI.CustomWebView;
import com.cynotro.mobileclient.Helpers.DialogHelper;
import com.cynotro.mobileclient.Helpers.LanguageHelper;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETNetworkManager;

import org.apache.http.util.EncodingUtils;

public class RAFactivity extends SherlockActivity {

	private CustomWebView mWebView;
	/**
	 * Set once the WebView is configured; the touch listener manages focus only while this is
	 * true.
	 */
	private boolean mIsWebViewAvailable;

	private ProgressDialog mFundAccountProgressBar;

	String mAmount = null;

	public RAFactivity() {

	}

	public RAFactivity(String amount) {
		mAmount = amount;
	}

	public void setmAmount(String mAmount) {
		this.mAmount = mAmount;
	}

	String defaultDl = null;

	private void SetUpActionBar() {

		ActionBar ab = getSupportActionBar();

		// Set background
		if (ab != null) {
			ab.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.navbar));
			ab.setTitle(getString(R.string.raf_invite_friends));
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setDisplayShowHomeEnabled(false);
		}
	}

	/**
	 * Set by onDestroy and read through IsActivityDestroyed by the WebView callbacks, which can
	 * arrive after the activity is gone.
	 */
	private boolean isDestroyed = false;

	public boolean IsActivityDestroyed() {
		return isDestroyed;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			FinishActivity();
			break;

		}
		// The home arrow finishes the activity, but the item is still passed to the superclass,
		// and its result is returned for every item.
		return super.onOptionsItemSelected(item);
	}

	private void FinishActivity() {

		finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		isDestroyed = false;

		SetUpActionBar();

		if (mWebView != null) {
			mWebView.destroy();
		}

		mWebView = new CustomWebView(this);

		setContentView(mWebView);

		// The dialog stays up until the first onPageFinished or onDestroy dismisses it, and its Cancel button
		// closes the activity.
		try {
			mFundAccountProgressBar = DialogHelper.getThemedProgressDialog(this);
			mFundAccountProgressBar.setTitle(getString(R.string.raf_invite_friends));
			mFundAccountProgressBar.setMessage(getString(R.string.dialog_loading_title));
			mFundAccountProgressBar.setButton(ProgressDialog.BUTTON_NEGATIVE,
					getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FinishActivity();
						}
					});
			mFundAccountProgressBar.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setLightTouchEnabled(true);
		mIsWebViewAvailable = true;
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.requestFocus(View.FOCUS_DOWN);

		// On press and release the WebView takes focus if it lacks it; returning false lets the
		// WebView still process the touch itself.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (mIsWebViewAvailable) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
				}

				return false;
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				if (url != null && url.startsWith("whatsapp://")) {
					try {
						view.getContext().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
					}
					handled = true;
				}
				return handled;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				try {
					if (IsActivityDestroyed() || mWebView == null)
						return;

					super.onPageFinished(view, url);
					// Only the first finished page finds the dialog showing, so later loads skip
					// the dismiss.
					if (mFundAccountProgressBar != null && mFundAccountProgressBar.isShowing()) {
						try {
							mFundAccountProgressBar.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onReceivedError(WebView view, int errCode, String errDescription, String failingUrl) {
				try {

					if (IsActivityDestroyed() || mWebView == null)
						return;

					super.onReceivedError(view, errCode, errDescription, failingUrl);

					String customErrorPageHtml = "<html><body style='background: black;'>"
							+ "<p style='color: white;'>"
							+ getString(R.string.fund_error_msg)
							+ "</p>" + "</body></html>";

					// Replaces the failed page with an inline black page that carries the
					// localized error text.
					view.loadData(customErrorPageHtml, "text/html", null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The token is used only when login parameters exist and hold a non-null access token;
		// otherwise it stays null and the page is fetched without it.
		String token = null;
		if (ETNetworkManager.INSTANCE.getmLoginParams() != null
				&& ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken() != null) {
			token = ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken();
		}

		if (!IsActivityDestroyed()) {
			String userName = AppConfig.mUserName;

			// With no user name nothing is loaded, so onPageFinished never fires and the loading
			// dialog stays until Cancel is pressed or the activity is destroyed.
			if (!TextUtils.isEmpty(userName)) {
				if (IsActivityDestroyed() || mWebView == null)
					return;

				if (!TextUtils.isEmpty(token)) {

					// Sent as the POST body, encoded as UTF-8 bytes, rather than in the URL.
					String postData = "token=" + token;

					String locale = null;

					try {
						// Only the language part of the locale is used, e.g. "fr" without its
						// country; an exception leaves it null, so no culture lookup happens.
						locale = getResources().getConfiguration().locale.getLanguage();
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						String localeCode = null;
						if (!TextUtils.isEmpty(locale)) {
							localeCode = LanguageHelper.getLocalDefaultCode(locale);
						}

						// Both POST branches append ver, then dl and culture; any exception while
						// building or posting is swallowed silently.
						String postParams = Definitions.getRafUrl(this)
								+ "&ver=" + Definitions.getAppVersion(this);

						// Fall back to "en-gb" when no culture code is known
						if (!TextUtils.isEmpty(localeCode)) {
							mWebView.postUrl(postParams
									+ "&dl=" + Definitions.getDefaultDL(this)
									+ "&culture=" + localeCode,
									EncodingUtils.getBytes(postData, "utf-8"));
						} else {
							mWebView.postUrl(postParams
									+ "&dl=" + Definitions.getDefaultDL(this)
									+ "&culture=" + "en-gb",
									EncodingUtils.getBytes(postData, "utf-8"));
						}

					} catch (Exception e) {
					}
				} else {
					try {
						// Without a token, the RAF URL is loaded by GET with none of the ver, dl
						// or culture parameters.
						mWebView.loadUrl(Definitions.getRafUrl(this));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}// end onCreate

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onPause() {
		super.onPause();
		ETCommonManager.INSTANCE.StartLogoutTimer();
		// WebView.onPause and onResume exist only from Honeycomb onward, hence the SDK check here
		// and in onResume.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mWebView != null) {
			mWebView.onPause();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onResume() {
		// The timer is cancelled and the WebView resumed before the superclass call, the reverse
		// of the order in onPause.
		ETCommonManager.INSTANCE.KillLogoutTimer();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mWebView != null) {
			mWebView.onResume();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before the superclass runs so its window is not left on a
		// finished activity; the flag and the nulled field then make pending WebView callbacks
		// return early.
		if (mFundAccountProgressBar != null && mFundAccountProgressBar.isShowing()) {
			mFundAccountProgressBar.dismiss();
		}
		super.onDestroy();
		isDestroyed = true;
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
	}
}
