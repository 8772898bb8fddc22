/*
 * Shows a web captcha in an AlertDialog and reports progress through CaptchaCallBack. ShowCaptch
 * sets up a JavaScript-enabled CustomWebViewCaptcha and points the static didFinishLoaidng at a
 * fresh flag. It installs the clients and a 5-second timer, then loads the URL. The first page
 * finish or the timer reports CaptchaLoaded(true). A finished page also shows the dialog if the
 * view has no parent. Page JavaScript calls Android.verificationDone to pass the result to
 * CaptchaSuccess and dismiss the static dialog.
 */
package com.cynotro.mobileclient.Captcha;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class CaphtchaDialog  {

	/**
	 * Static, so one visible dialog is shared by every captcha shown in the process; the loaded
	 * flag refers to the latest captcha.
	 */
	private static AlertDialog mVisiblealert  = null;
	/**
	 * Set afresh for each captcha, so CaptchaLoaded(true) fires at most once per captcha.
	 */
	private static AtomicBoolean didFinishLoaidng = new AtomicBoolean(false);
	
	public static class JavaScriptInterface
	{
		CustomWebViewCaptcha mWebView;
		
		JavaScriptInterface(CustomWebViewCaptcha webview)
		{
			mWebView = webview;
		}
		
		@JavascriptInterface
		public void verificationDone(String randomString) {
			
			try {
				
				if(mWebView != null && mWebView.getmListener() != null)
				{
					try {
						mWebView.getmListener().CaptchaSuccess(randomString);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if( mVisiblealert != null && mVisiblealert.isShowing())
				{
					mVisiblealert.dismiss();
				}		
				
			} catch (Exception e) {
				
				
			}
		}
	}


	public static void ShowCaptch(Context ctx,String url, CustomWebViewCaptcha.CaptchaCallBack listener)
	{

		// A missing context, listener or URL reports CaptchaLoaded(false) when a listener exists,
		// and nothing is shown.
		if(ctx == null || listener == null || TextUtils.isEmpty(url))
		{
			if (listener != null)
			{
				listener.CaptchaLoaded(false);
			}
			return;
		}	

		// Each call gets its own flag, so the page-finish and timer callbacks of an older captcha
		// cannot suppress the loaded report of a newer one.
		final AtomicBoolean finishedLoading = new AtomicBoolean(false);
		didFinishLoaidng = finishedLoading;

		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);    
		// JavaScript enabled WebView in dialog

		final CustomWebViewCaptcha mWebView = new CustomWebViewCaptcha(ctx,listener);

		// further webview settings
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		/*"activate touch"*/
		mWebView.getSettings().setLightTouchEnabled(true);

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.requestFocus(View.FOCUS_DOWN);
		
		

		//adding interaction with javascript
		mWebView.addJavascriptInterface(new JavaScriptInterface(mWebView), "Android");

		// WebView chromeClient;
		mWebView.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
			{
				return(super.onJsAlert(view, url, message, result));		             
			}
		});

		mWebView.requestFocus(View.FOCUS_DOWN);
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		// Touch down or up requests focus so input fields in the page can take the keyboard;
		// returning false leaves the touch to the WebView.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			
		      @Override
		      public boolean onTouch(View v, MotionEvent event) {
		         switch (event.getAction()) {
		         case MotionEvent.ACTION_DOWN:
		         case MotionEvent.ACTION_UP:
		            if (!v.hasFocus()) {
		            	v.requestFocus();
		            }
		         break;
		         }
		         return false;
		      }
			});
		
		
		// Host of the first URL, used below to decide which navigations stay inside the dialog.
		final String captchaHost = Uri.parse(url).getHost();

		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, final String url) 
			{
				try {
					
					
					// Reports loaded only if neither an earlier page finish nor the timeout
					// already did.
					if (mWebView != null && mWebView.getmListener() != null && !finishedLoading.get()) {
						try {
							
							mWebView.getmListener().CaptchaLoaded(true);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					finishedLoading.set(true);
					
					// Runs after a finished load while the WebView has no parent yet, so the dialog
					// is shown once from the builder and replaces mVisiblealert.
					if (mWebView != null && mWebView.getmListener() != null && mWebView.getParent() == null) {
						
						alert.setView(mWebView);
						alert.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								try {
									if (listener != null) {
										listener.CaptchaLoaded(false);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						// The shown dialog replaces any earlier one in mVisiblealert; cancelling
						// it reports CaptchaLoaded(false).
						mVisiblealert = alert.show();
						WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
						Window window = mVisiblealert.getWindow();
						layoutParams.copyFrom(window.getAttributes());
						// Set the width and height
						layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
						layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
						window.setAttributes(layoutParams);
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						listener.CaptchaLoaded(false);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

			// Only http or https links on the captcha host load in the view. A link on another
			// host, or one with another scheme on that host, goes to an ACTION_VIEW intent in a
			// new task. Both paths return true, so the WebView never navigates on its own.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri target = Uri.parse(url);
				String scheme = target.getScheme();
				if (captchaHost != null && captchaHost.equalsIgnoreCase(target.getHost())
						&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
					view.loadUrl(url);
					return true;
				}
				// Pages outside the captcha site open in the browser
				try {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, target);
					browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					view.getContext().startActivity(browserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		// Bound to the calling thread's Looper, so ShowCaptch must run on a thread that has one,
		// such as the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					// After 5000 ms the listener hears CaptchaLoaded(true) even if no page has
					// finished, but the dialog is shown only from onPageFinished.
					if (finishedLoading != null && !finishedLoading.get()) {
						if (mWebView != null && mWebView.getmListener() != null) {
							try {
								mWebView.getmListener().CaptchaLoaded(true);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					finishedLoading.set(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 5000);

		// Loading starts only after every client and listener is attached, so the first callbacks
		// are not missed.
		mWebView.loadUrl(url);
	}
	
	
}
