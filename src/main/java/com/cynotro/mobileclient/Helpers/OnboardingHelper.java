/*
 * Shows a full-screen stock-search onboarding dialog with a transparent background until the
 * isOnboardingDone flag in shared preferences is set. In this code the flag is written only by the
 * got-it button or the back key, so the dialog keeps appearing on later calls until one of those
 * happens.
 */
package com.cynotro.mobileclient.Helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cynotro.mobileclient.R;

public class OnboardingHelper
{
	public static void showStocksOnboardingDialog(Context context)
	{

		if(context != null)
		{
			final SharedPreferences mPrefs = context.getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE);
			Boolean isFirstLoginDone = false;
			if(mPrefs != null)
			{
				// Defaults to false when the key is absent, so a first run shows the dialog.
				isFirstLoginDone = mPrefs.getBoolean("isOnboardingDone",false);
			}

			if (!isFirstLoginDone)
			{
				final Dialog onboardingDialog = new Dialog(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen){
					@Override
					public void onBackPressed() {

						if (mPrefs != null)
							mPrefs.edit().putBoolean("isOnboardingDone",true).commit();
						super.onBackPressed();
					}
				};
				if(onboardingDialog != null)
				{
					//Remove background
					onboardingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					LayoutInflater layoutInflater = LayoutInflater.from(context);
					if(layoutInflater != null)
					{
						View layout = layoutInflater.inflate(R.layout.search_stocks_onboarding_layout, null);
						if(layout != null)
							onboardingDialog.setContentView(layout);
					}

					// The lookup depends on setContentView having run, so it must stay after the
					// inflation step; without a layout the button is null and no listener is set.
					Button gotIt = (Button)onboardingDialog.findViewById(R.id.got_it_button);
					if(gotIt != null)
						gotIt.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								if (mPrefs != null)
									mPrefs.edit().putBoolean("isOnboardingDone", true).commit();
								onboardingDialog.dismiss();
							}
						});
					onboardingDialog.show();
				}
			}
		}
	}
}
