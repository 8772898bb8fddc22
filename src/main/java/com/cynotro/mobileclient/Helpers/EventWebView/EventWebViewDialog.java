/*
 * A WebView prepared by CreateWebView, which StartWorkPost or a StartWorkGet overload calls before
 * posting login data or loading a URL. CreateWebView wires JavaScript, a focus touch listener, the
 * clients, the bridge and a 4.5 s fallback timer. didShowView decides which of onPageFinished and
 * the fallback reports OnWebViewLoaded(true): the first sets it and the other skips, while
 * onReceivedError sets it and reports false. Events go out through SendToJavaScript, come back
 * through JavaScriptInterface.send into OnEvent, and an event queued by StartWorkGet is sent on
 * the next finished page.
 */
package com.cynotro.mobileclient.Helpers.EventWebView;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynotro.tapi.commons.login.ETLoginResponse;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class EventWebViewDialog extends WebView
{
	EventWebViewCallback mListener = null;
	private boolean mIsWebViewAvailable;
    AtomicBoolean didShowView = new AtomicBoolean(false);
    Handler showFallBackHandler = new Handler();
	/**
	 * Event queued by the five-argument StartWorkGet; onPageFinished clears it before running it
	 * so it is sent once, and CreateWebView drops any earlier one.
	 */
	private Runnable mPendingEvent = null;

	public EventWebViewDialog(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public EventWebViewDialog(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public EventWebViewCallback getmListener()
	{
		return mListener;
	}

	/**
	 * The Gson JSON of toekn_params is URL-encoded into a form body, e.g. {"a":1} becomes
	 * loginData=%7B%22a%22%3A1%7D; null params post an empty body, and a null urlToGo posts
	 * nothing though the view is still configured.
	 */
	public void StartWorkPost(Context context, ETLoginResponse toekn_params, EventWebViewCallback Listener,String urlToGo)
	{
		CreateWebView(context,Listener,urlToGo);
		String afterDecode = "";
		if(toekn_params!=null)
		{
			Gson gson = new Gson();
			String json = gson.toJson(toekn_params);
			try {
				afterDecode = "loginData="+URLEncoder.encode(json, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if(afterDecode==null)
			afterDecode="";

		if(urlToGo!= null)
			this.postUrl(urlToGo, EncodingUtils.getBytes( afterDecode, "utf-8" ));
	}

	public void LoadUrl(String iUrl)
	{
		if(iUrl!=null&&iUrl.length()>0)
			loadUrl(iUrl);
	}


	public void StartWorkGet(Context context,EventWebViewCallback Listener)
	{
		String fakeUrl = "";
		CreateWebView(context,Listener,fakeUrl);
	}

	public void StartWorkGet(Context context,EventWebViewCallback Listener,String urlToGo)
	{
		CreateWebView(context,Listener,urlToGo);
		if(urlToGo!= null)
			loadUrl(urlToGo);
	}

    /**
     * The event is queued after loadUrl, which returns before the page loads, so onPageFinished
     * sends it into the new page; with no URL it is sent at once to whatever page is showing.
     */
    public void StartWorkGet(Context context,EventWebViewCallback Listener,String urlToGo,String eventName,JSONObject eventProps)
	{
		CreateWebView(context,Listener,urlToGo);
		if(urlToGo!= null)
		{
			loadUrl(urlToGo);
			final String pendingName = eventName;
			final JSONObject pendingProps = eventProps;
			mPendingEvent = new Runnable() {
				@Override
				public void run() {
					SendToJavaScript(pendingName, pendingProps);
				}
			};
		}
		else
			SendToJavaScript(eventName, eventProps);
	}




	public void CreateWebView(final Context context, EventWebViewCallback Listener, String urlToGo)
	{
		// mListener must be set before AddInterface, because JavaScriptInterface copies it when
		// built; a listener set later never receives page events.
		mListener = Listener;
		mPendingEvent = null;
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		requestFocus(View.FOCUS_DOWN);
        
		mIsWebViewAvailable = true;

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

		WebChromeClient wbc = new WebChromeClient()
		{
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		};
		setWebChromeClient(wbc);



		setWebViewClient(new WebViewClient()
		{


			@Override
			public void onFormResubmission(WebView view, Message dontResend, Message resend) {
				super.onFormResubmission(view, dontResend, resend);
				// Sends the resend message, asking WebView to re-post the form data such as the
				// StartWorkPost body.
				resend.sendToTarget();
			}


			// Reports failure even if success was already reported, and setting didShowView keeps
			// the fallback and onPageFinished from reporting success afterwards.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				try {
					didShowView.set(true);
					if (mListener != null) {
						mListener.OnWebViewLoaded(false);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				if(mPendingEvent!=null)
				{
					Runnable pending = mPendingEvent;
					mPendingEvent = null;
					pending.run();
				}
                if(!didShowView.get())
                {
                    PageFinishedLoading(context);
                    didShowView.set(true);
                }
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Only the page's own site stays in the view, where the bridge is; other links open outside it.
				if (urlToGo != null && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(urlToGo).getHost()))
					view.loadUrl(url);
				else
				{
					// An external link with no app to handle it throws ActivityNotFoundException,
					// which is caught, so the link goes nowhere. With an empty urlToGo, as from
					// the two-argument StartWorkGet, its host is null, so every URL that has a
					// host lands here.
					try {
						view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}

				return true;
			}


		});

        // fallback in case the page never reports that it finished loading
        showFallBackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
               if(didShowView.get() == false)
               {
                   PageFinishedLoading(context);
                   didShowView.set(true);
               }
            }
        },4500);

		getSettings().setUserAgentString(
				"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.93 Safari/537.36 EventWebView/0.1.0");
		AddInterface();
        // When CreateWebView runs on the handler's thread, the posted fallback cannot run before
        // this reset, so it still sees false.
        didShowView.set(false);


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

	@Override
	public boolean onCheckIsTextEditor()
	{
		return true;
	}

	/**
	 * Reports success to the current mListener, if one is set.
	 */
	public void PageFinishedLoading(Context context)
	{

			if(mListener!=null)
			{
				mListener.OnWebViewLoaded(true);
			}
	}

	/**
	 * Same envelope as EventWebView.SendToJavaScript; a null name and null params give
	 * onEvents({}).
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

	public void AddInterface()
	{
		addJavascriptInterface(new JavaScriptInterface(getContext(),mListener), "WebViewJavascriptBridge");
	}

	/**
	 * send is called from page script on a background thread, not the UI thread, so OnEvent
	 * implementations that touch views must switch threads; null or malformed JSON arrives as an
	 * empty object.
	 */
	public static class JavaScriptInterface
	{
		Context mContext;
        EventWebViewCallback mListener;
		/** Instantiate the interface and set the context */
		JavaScriptInterface(Context c,EventWebViewCallback l)
		{
			mContext = c;
            mListener = l;
		}

		@JavascriptInterface
		public void send(String json)
		{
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
            if(mListener!=null) {
                mListener.OnEvent(obj);
            }
		}
	
	}

}
