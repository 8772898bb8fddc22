/*
 * A WebView that, when built with the callback constructor, enables JavaScript, installs the
 * bridge and loads a fixed login page; the XML constructors do none of this. SendToJavaScript
 * pushes events to the page as WebViewJavascriptBridge.onEvents(json), and the page calls back
 * through JavaScriptInterface.send under that same name. Each finished load calls the page's
 * onMobileHostReady(), and five seconds after construction a "disableLink" event is sent whether
 * or not a page has finished.
 */
package com.cynotro.mobileclient.Helpers.EventWebView;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class EventWebView extends WebView
{
	CaptchaCallBack mListener = null;
	private boolean mIsWebViewAvailable;

	public EventWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EventWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CaptchaCallBack getmListener()
	{
		return mListener;
	}

	/**
	 * Order matters here. The bridge is added before the first loadUrl so the injected object
	 * exists when that page loads, and the clients are set first so its onPageFinished reaches
	 * this class.
	 */
	public EventWebView(Context context,CaptchaCallBack Listener)
	{
		super(context);
		mListener = Listener;
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		WebChromeClient wbc = new WebChromeClient()
		{
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Log.d("tester23","Alert!@!@!@");
				return super.onJsAlert(view, url, message, result);
			}
		};
		setWebChromeClient(wbc);
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		requestFocus(View.FOCUS_DOWN);
		mIsWebViewAvailable = true;

		// Down and up touches pull focus back to the view if it lost it, so typed input keeps
		// reaching the page; returning false leaves the WebView's own touch handling in place.
		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (mIsWebViewAvailable == true)
				{

					switch (event.getAction())
					{
						case MotionEvent.ACTION_DOWN:
						case MotionEvent.ACTION_UP:
							if (v.hasFocus() == false)
							{
								v.requestFocus();
							}
							break;
						default:
							break;
					}
				}
				return false;
			}
		});

		setWebViewClient(new WebViewClient()
		{

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				if (!TextUtils.isEmpty(url))
				{
				}
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
                try
                {			        
    				// Called after every finished load, not just the first; if this throws, the
    				// exception is caught and ignored and super.onPageFinished is skipped.
    				loadUrl( "javascript:onMobileHostReady()" );
    				super.onPageFinished(view, url);
                }
                catch (Exception e) {}
			}
		});

		getSettings().setUserAgentString(
		"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.93 Safari/537.36");
		AddInterface();

		loadUrl("http://10.10.30.8/login?nativeHost=android");
		// The Handler binds to the constructing thread's looper, so this constructor must run on a
		// thread that has one, normally the UI thread; the 5000 ms delay is fixed and not tied to
		// page load.
		Handler hn = new Handler();
		hn.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				EventWebView.this.SendToJavaScript("disableLink",null);
			}
		},5000);

	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		try
		{
			super.onWindowFocusChanged(hasWindowFocus);
		} catch (NullPointerException e)
		{
		}

	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		try
		{
			super.onScrollChanged(l, t, oldl, oldt);
		} catch (Exception e)
		{
		}
	}

	/**
	 * Reporting true makes the view count as a text editor so an input method can attach to it.
	 */
	@Override
	public boolean onCheckIsTextEditor()
	{
		return true;
	}

	/**
	 * Builds {"eventName":..., "eventProperties":...}, leaving out null parts, and inlines it as a
	 * script literal; e.g. ("disableLink", null) loads
	 * javascript:WebViewJavascriptBridge.onEvents({"eventName":"disableLink"}), and two nulls send
	 * {}.
	 */
	public void SendToJavaScript(String eventName,JSONObject jsonParams)
	{
		JSONObject json = new JSONObject();
		try
		{
			if(eventName != null) {
				json.put("eventName", eventName);
			}
			if(jsonParams != null)
				json.put("eventProperties", jsonParams);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		String sendUrl= "javascript:WebViewJavascriptBridge.onEvents("+json.toString()+")";
		loadUrl(sendUrl);

	}

	/**
	 * Object the page calls as WebViewJavascriptBridge.send(json); the string is parsed, null or
	 * unparseable input yields an empty object, and the result is only logged.
	 */
	public static class JavaScriptInterface
	{
		Context mContext;

		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c)
		{
			mContext = c;
		}

		@JavascriptInterface
		public void send(String json)
		{
			Log.d("tester23","tester2="+json);
			JSONObject obj = new JSONObject();
			if(json!=null)
			{
				try
				{
					obj = new JSONObject(json);
				}
				catch (Exception e)
				{
				}
			}
			try
			{
				Log.d("tester23","tester2 json="+obj.toString());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}


	}



	public void AddInterface()
	{
		addJavascriptInterface(new JavaScriptInterface(getContext()), "WebViewJavascriptBridge");
	}

	public interface CaptchaCallBack
	{
		public void CaptchaLoaded(boolean success);
		public void CaptchaSuccess(String reponse);
	}




}
