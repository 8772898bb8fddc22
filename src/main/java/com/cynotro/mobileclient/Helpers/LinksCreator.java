/*
 * Builds clickable, recolored text for the login and account screens by finding a phrase inside a
 * full string and attaching a ClickableSpan and a ForegroundColorSpan over exactly that range.
 * Most methods first put the plain text and LinkMovementMethod on the TextView, copy its text into
 * a SpannableString, mark the ranges, then set the styled copy back; without the movement method
 * the spans would draw but not react to taps. setFundAccountAndVisitUs opens two web addresses
 * through ACTION_VIEW intents, setForgotLink and setSignupLink call back into the Login activity,
 * and setMarketsLink returns its styled text instead of setting it.
 */
package com.cynotro.mobileclient.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cynotro.mobileclient.Activities.Login;
import com.cynotro.mobileclient.R;

public class LinksCreator
{

	/**
	 * Formats the fund-account sentence with the click-here phrase and the website name, then
	 * makes each of those two phrases a separate tappable link in the same light color.
	 */
	public static void setFundAccountAndVisitUs(final Context context, TextView fundAccountTextView)
	{
		ClickableSpan accountFundSpan = new ClickableSpan()
		{
			@Override
			public void onClick(View widget)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is required because the context may not be an Activity, and starting an
				// activity from a non-Activity context without it throws.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("https://cashier.broker.example/mobile/Login"));
				// Skips the launch when no installed app can handle the URL, which avoids an
				// ActivityNotFoundException.
				if(intent.resolveActivity(context.getPackageManager()) != null)
				{
					context.startActivity(intent);
				}
			}
		};
		ClickableSpan visitUsSpan = new ClickableSpan()
		{
			@Override
			public void onClick(View widget)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse(String.format("http://%s", context.getString(R.string.cynotro_main_website))));
				if(intent.resolveActivity(context.getPackageManager()) != null)
				{
					context.startActivity(intent);
				}
			}
		};


		// The first placeholder takes the click-here phrase and the second the website name; both
		// must end up in the result, because indexOf returning -1 would hand setSpan an invalid
		// start.
		String clickHereToFundAccountText = String.format(context.getString(R.string.to_fund_your_live_account), context.getString(R.string.click_here), context.getString(R.string.cynotro_main_website));
		fundAccountTextView.setText(clickHereToFundAccountText);
		fundAccountTextView.setMovementMethod(LinkMovementMethod.getInstance());

		String clickHereText = context.getString(R.string.click_here);
		String cynotroWebsiteText = context.getString(R.string.cynotro_main_website);

		// indexOf finds the first occurrence only, so a phrase that appears twice is linked once.
		// Example: an 11-character website name found at index 30 gives the range 30 to 41, end
		// exclusive.
		int cynotroWebsiteIndex = clickHereToFundAccountText.indexOf(cynotroWebsiteText);
		int lastIndexOfWebSite = cynotroWebsiteIndex + cynotroWebsiteText.length() ;

		int startIndexOfLink = clickHereToFundAccountText.indexOf(clickHereText);
		int lastIndexOfClickLink = startIndexOfLink + clickHereText.length() ;

		SpannableString fundAccountSS =  SpannableString.valueOf(fundAccountTextView.getText());
		fundAccountSS.setSpan(accountFundSpan, startIndexOfLink, lastIndexOfClickLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fundAccountSS.setSpan(new ForegroundColorSpan(Color.parseColor("#cfd2dd")), startIndexOfLink, lastIndexOfClickLink, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		fundAccountSS.setSpan(visitUsSpan, cynotroWebsiteIndex, lastIndexOfWebSite, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fundAccountSS.setSpan(new ForegroundColorSpan(Color.parseColor("#cfd2dd")), cynotroWebsiteIndex, lastIndexOfWebSite, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		fundAccountTextView.setText(fundAccountSS);

	}

	/**
	 * Shows the forgot-password string and links all of it, because the searched phrase is the
	 * same resource as the displayed text, so the match starts at 0 and spans the full length.
	 */
	public static void setForgotLink(final Login loginReference, TextView forgotPassTextView)
	{
		forgotPassTextView.setMovementMethod(LinkMovementMethod.getInstance());
		forgotPassTextView.setText(loginReference.getString(R.string.forgot_password_link_text));

		String forgotPasswordText = loginReference.getString(R.string.forgot_password_link_text);
		final int firstIndexOfWord= forgotPassTextView.getText().toString().indexOf(forgotPasswordText);
		final int lastIndexOfWord= firstIndexOfWord+forgotPasswordText.length();
		final SpannableString forgotPassSS = SpannableString.valueOf(forgotPassTextView.getText());

		ClickableSpan clickLinkSpan= new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				loginReference.goToForgotPassword();
				forgotPassSS.setSpan(new ForegroundColorSpan(Color.parseColor("#2488C4")), firstIndexOfWord, lastIndexOfWord, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		};

		forgotPassSS.setSpan(clickLinkSpan, firstIndexOfWord, lastIndexOfWord, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		forgotPassSS.setSpan(new ForegroundColorSpan(Color.parseColor("#2488C4")), firstIndexOfWord, lastIndexOfWord, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		forgotPassTextView.setText(forgotPassSS);
	}

	/**
	 * Shows the sign-up sentence but links only the sign-up-now phrase inside it, which must be a
	 * substring of that sentence for the range to be valid.
	 */
	public static void setSignupLink(final Login loginReference, TextView singupTextView)
	{
		singupTextView.setMovementMethod(LinkMovementMethod.getInstance());
		singupTextView.setText(loginReference.getString(R.string.new_user_sign_up_now));

		ClickableSpan clickLinkSpan= new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				loginReference.redirectToSignUp();

			}
		};
		String signupText = loginReference.getString(R.string.sign_up_now);
		int firstIndexOfWord= singupTextView.getText().toString().indexOf(signupText);
		int lastIndexOfWord= firstIndexOfWord+signupText.length();
		SpannableString registerNowSS = SpannableString.valueOf(singupTextView.getText());

		registerNowSS.setSpan(clickLinkSpan, firstIndexOfWord, lastIndexOfWord, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		registerNowSS.setSpan(new ForegroundColorSpan(Color.parseColor("#2488C4")), firstIndexOfWord, lastIndexOfWord, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		singupTextView.setText(registerNowSS);
	}

	/**
	 * Builds the text as TextToShow, a colon, a newline, then LinkExtra, and makes only LinkExtra
	 * tappable; a tap opens the markets screen through ThirdPartyLauncher with symbolName under
	 * market_extra. Example: EUR and More give a 9-character string whose link covers indices 5 to
	 * 9.
	 */
	public static SpannableString setMarketsLink(final Activity context, String TextToShow, String LinkExtra, final String symbolName)
	{
		ClickableSpan MarketLinkSpan= new ClickableSpan()
		{
			@Override
			public void onClick(View widget)
			{
				Bundle ptBundle = new Bundle();
				ptBundle.putString("market_extra",symbolName);
				ThirdPartyLauncher.launchPackage(context, ThirdPartyLauncher.OPEN_BOOK_APP, ThirdPartyLauncher.OPEN_BOOK_SCREEN_MARKETS, ptBundle);
			}
		};

		String marketsExtraText = TextToShow + ":\n";
		// The link start is taken from the prefix length before TextToShow is reassigned, so it
		// lands right after the newline.
		int firstIndexOfLinkedWord= marketsExtraText.length();
		TextToShow += ":\n" + LinkExtra;
		int lastIndexOfLinkedWord= firstIndexOfLinkedWord+LinkExtra.length();
		SpannableString marketExtraSS = SpannableString.valueOf(TextToShow);

		marketExtraSS.setSpan(MarketLinkSpan, firstIndexOfLinkedWord, lastIndexOfLinkedWord, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		marketExtraSS.setSpan(new ForegroundColorSpan(Color.parseColor("#cfd2dd")), firstIndexOfLinkedWord, lastIndexOfLinkedWord, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return marketExtraSS;
	}
}
