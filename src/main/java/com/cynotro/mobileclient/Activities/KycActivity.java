/*
 * Full-screen web page for a KYC flow. onCreate builds the page address from a format template,
 * the modal name from the intent, the device language and the current access token, then loads it
 * into the layout's EventWebViewDialog. The page reports events as JSON objects, and of these only
 * an integration loading error closes the screen. The logout timer runs only while this screen is
 * paused.
 */
package com.cynotro.mobileclient.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cynotro.mobileclient.Helpers.EventWebView.EventWebViewCallback;
import com.cynotro.mobileclient.Helpers.EventWebView.EventWebViewDialog;
import com.cynotro.mobileclient.R;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETNetworkManager;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Shows the KYC page for the modal given in "kyc_activity_modal", and closes when the page ends
 * or the close button is pressed.
 */
public class KycActivity extends Activity
	{
		@Override
		protected void onCreate(Bundle savedInstanceState)
			{
				super.onCreate(savedInstanceState);
				setContentView(R.layout.webview_dialog);
				findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
							{
								finish();
							}
					});
				// With no login parameters the token is an empty string, so the page still loads,
				// with an empty token in its address.
				String token = ETNetworkManager.INSTANCE.getmLoginParams() != null ? ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken() : "";
				// The arguments go to the template in this order: the modal name, the language
				// code such as "en", then the token.
				String url = String.format(ETDefinitions.URL_KYC_PAGE(), getIntent().getStringExtra("kyc_activity_modal"), Locale.getDefault().getLanguage(), token);
				((EventWebViewDialog) findViewById(R.id.my_webview)).StartWorkGet(this, new EventWebViewCallback()
					{
						@Override
						public void OnWebViewLoaded(boolean loadSuccess)
							{
							}

						@Override
						public void OnEvent(JSONObject params)
							{
								// optString gives an empty string when eventName is absent, so
								// unnamed events are ignored; the comparison ignores case.
								if ("integrationLoadingError".equalsIgnoreCase(params.optString("eventName")))
									{
										finish();
									}
							}
					}, url);
			}

		@Override
		protected void onResume()
			{
				super.onResume();
				// Resuming stops the logout timer and onPause starts it again, so the timer counts
				// only while this screen is in the background.
				ETCommonManager.INSTANCE.KillLogoutTimer();
			}

		@Override
		protected void onPause()
			{
				super.onPause();
				ETCommonManager.INSTANCE.StartLogoutTimer();
			}
	}
