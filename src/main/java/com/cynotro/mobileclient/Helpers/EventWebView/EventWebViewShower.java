/*
 * Opens WebViewHolderActivity for a URL, passing the URL, the ResultReceiver, the GET flag and any
 * event name and params as intent extras. Before that it tags the URL with a server locale code
 * derived from the device language, and it sends RESULT_WEB_LOAD_SUCCESS to the receiver at once,
 * before any page has loaded.
 */
package com.cynotro.mobileclient.Helpers.EventWebView;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.cynotro.mobileclient.Activities.WebViewHolderActivity;
import com.cynotro.mobileclient.Helpers.LanguageHelper;

public class EventWebViewShower
{
	private static Dialog alertShow = null;

	public static void ShowWebView(Context context, ResultReceiver Listener, String urlToGo, boolean isGEt)
	{
		ShowWebView(context,Listener,urlToGo,isGEt,null,null);
	}
	public static void ShowWebView(Context context, ResultReceiver Listener, String urlToGo, boolean isGEt, String eventName, String eventParams)
	{
		String locale = null;
		String deviceLocale = null;
		// A failure reading or mapping the language is caught, leaving locale null and the URL
		// untouched.
		try
		{
			deviceLocale = context.getResources().getConfiguration().locale.getLanguage();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			if(!TextUtils.isEmpty(deviceLocale))
			{
				locale = LanguageHelper.getLocalDefaultCodeForServer(deviceLocale);
			}
		}
		catch (Exception e)
		{
		}
		// Appended with '&', so urlToGo must already carry a query string: "...?a=1" with code C
		// becomes "...?a=1&locale=C".
		if(urlToGo != null && locale != null)
			urlToGo += ("&locale="+locale);

		if(Listener!=null)
		{
			Listener.send(WebResultReceiverActions.RESULT_WEB_LOAD_SUCCESS,null);
		}
        Intent goToWebView = new Intent(context, WebViewHolderActivity.class);

        if(urlToGo!=null)
        {
            goToWebView.putExtra("extra_cashier_help_contanier_extra", urlToGo);
        }
        if(Listener!=null)
        {
            goToWebView.putExtra("extra_cashier_help_contanier_extra_call_back", Listener);
        }
        // Only the GET flag is always set; the other extras are left out when null.
        goToWebView.putExtra("extra_cashier_help_contanier_extra_is_get", isGEt);
		if(eventName!=null)
		{
			goToWebView.putExtra("extra_cashier_help_contanier_extra_event_name", eventName);
		}
		if(eventParams!=null)
		{
			goToWebView.putExtra("extra_cashier_help_contanier_extra_event_params", eventParams);
		}
        context.startActivity(goToWebView);


	}


}
