/*
 * WebView subclass for the captcha dialog that carries the CaptchaCallBack given at construction.
 * It swallows exceptions from focus and scroll callbacks and always reports itself as a text
 * editor.
 */
package com.cynotro.mobileclient.Captcha;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebViewCaptcha extends WebView
{
	/**
	 * Stays null when built through the XML constructors.
	 */
	CaptchaCallBack mListener = null;


	public CustomWebViewCaptcha(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public CustomWebViewCaptcha(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public CustomWebViewCaptcha(Context context, CaptchaCallBack listener)
	{
		super(context);
		mListener = listener;
	}

	public CaptchaCallBack getmListener() {
		return mListener;
	}

	public interface CaptchaCallBack
	{
		/**
		 * Called with the string the page passes to verificationDone.
		 */
		public void CaptchaSuccess(String captchaResponse);
		/**
		 * May be called with true and later with false, for example when the dialog is cancelled.
		 */
		public void CaptchaLoaded(boolean didSuccess);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		try
		{
			super.onWindowFocusChanged(hasWindowFocus);
		}
		catch (NullPointerException e)
		{
			// Ignore a NullPointerException thrown inside the WebView implementation
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		try {
			super.onScrollChanged(l, t, oldl, oldt);
		} catch (Exception e) {
			
		}
	}
		
	/**
	 * Returning true lets the input method attach to the page's fields.
	 */
	@Override
	public boolean onCheckIsTextEditor() {
	    return true;
	}

}
