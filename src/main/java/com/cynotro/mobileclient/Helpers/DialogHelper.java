/*
 * Static helpers that build, size and show the app's dialogs. The themed factories use a Holo
 * light theme on API 11 and newer and the default theme below that, and often clear the window
 * background to transparent. The width helpers read the screen width by reflection, with a
 * deprecated fallback, and size a dialog to a fraction of it. The message helpers fill in a
 * CustomDialog's title, message, buttons and close action, wire the buttons to dismiss, and catch
 * and print exceptions instead of passing them to the caller. showDialog and startKYCActivity send
 * fragment dialogs through a fragment transaction and the KYC screen through the UI thread.
 */
package com.cynotro.mobileclient.Helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.cynotro.mobileclient.Activities.KycActivity;
import com.cynotro.mobileclient.CustomUI.CustomDialog;
import com.cynotro.mobileclient.R;

import java.lang.reflect.Method;

public class DialogHelper
{
	// ################################# CONST #################################
	
	public static final String ALERT_DIALOG = "alert";
	public static final String DIALOG = "dialog";
	
	// ############################## INTERFACES ###############################
	
	public interface IPopupShower
	{
		/**
		 * Implemented by the Context given to ShowPopupNotificationDialog; each callback runs only
		 * after the dialog has already been dismissed.
		 */
		public void onPopupOkClick();
		public void onPopupCancelClick();
	}
	
	// ############################## FUNCTIONS ################################
	
	@SuppressWarnings("deprecation")
	public static void overrideGetSize(Display display, Point outSize)
	{
		try
		{
			// Display.getSize(Point) is looked up by reflection so this also runs where the method
			// does not exist; any failure in lookup or invoke drops to the deprecated getWidth.
			Method newGetSize = Display.class.getMethod("getSize", Class.forName("android.graphics.Point"));
			newGetSize.invoke(display, outSize);
		}
		catch (Exception e)
		{
			// The fallback fills only outSize.x, which is the only field setDialogWidth reads.
			outSize.x = display.getWidth();		
		}
	}
	
	/**
	 * Replacing the window's default framed background with a transparent one removes the padding
	 * and border that background supplies around the content.
	 */
	public static void removePaddingFromDialog(AlertDialog alert)
	{
		alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Uses the same reflection-then-getWidth lookup as overrideGetSize, but returns only the width
	 * instead of filling a caller's Point.
	 */
	@SuppressWarnings("deprecation")
	public static int getDialogWidth(Display display)
	{
		//get width for alert dialog
		Point outSize = new Point();
		try
		{
			Method newGetSize = Display.class.getMethod("getSize", Class.forName("android.graphics.Point"));
			newGetSize.invoke(display, outSize);
		}
		catch (Exception e)
		{
			outSize.x = display.getWidth();		
		}
		
		return outSize.x;
	}
	
	public static void setDialogWidth(Dialog dialog, Display display)
	{
		Point size=new Point();
		overrideGetSize(display, size);
		
		int width = size.x;
		Log.v("width",""+width);
		
		// Multiplying before dividing keeps integer precision: a 1080 px wide screen gives
		// 1080*8/9 = 960 px, and the height wraps the content.
		dialog.getWindow().setLayout(width*8/9, LayoutParams.WRAP_CONTENT);
	}
	
	@SuppressLint({ "InlinedApi", "NewApi" })
	public static AlertDialog.Builder getThemedAlertDialog(Context context)
	{
		// The two-argument Builder constructor that takes a theme exists only from API 11, so
		// older devices get the single-argument builder and its default look.
		if (Build.VERSION.SDK_INT >= 11)
		{
			return new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		}
		else
		{
			return new AlertDialog.Builder(context);
		}
	}
	
	@SuppressLint("InlinedApi")
	public static Dialog getThemedDialog(Context context)
	{
		// Defaults to a transparent window background.
		return getThemedDialog(context, true);
	}
	
	
	@SuppressLint("InlinedApi")
	public static Dialog getThemedDialog(Context context, boolean isTranparent)
	{
		Dialog themedDialog;
		if (Build.VERSION.SDK_INT >= 11)
		{
			themedDialog =  new Dialog(context, android.R.style.Theme_Holo_Light_Dialog);
		}
		else
		{
			themedDialog = new Dialog(context);
		}
		// When true, the theme's framed window background is dropped so only the dialog's own
		// layout is drawn.
		if (isTranparent)
		{
			themedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		
		return themedDialog;
	}
	
	@SuppressLint("InlinedApi")
	public static ProgressDialog getThemedProgressDialog(Context context)
	{
		ProgressDialog themedProgressBar;
		if (Build.VERSION.SDK_INT >= 11)
		{
			themedProgressBar =  new ProgressDialog(context, android.R.style.Theme_Holo_Light_Dialog);
		}
		else
		{
			themedProgressBar = new ProgressDialog(context);
		}
		
		// Unlike getThemedDialog, the progress dialog always gets a transparent background.
		themedProgressBar.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return themedProgressBar;
	}
	
	@SuppressLint("Recycle")
	public static void showDialog(DialogFragment dialog, FragmentManager fm, String fragmentTag)
	{
		// Each missing input is reported to the error helper with a fresh NullPointerException and
		// the method returns without showing anything.
		if (fm == null ||
			dialog == null ||
			TextUtils.isEmpty(fragmentTag))
		{
			// cannot show dialog
			BugSenseHelper.sendExceptionMessage("failed to show dialog:", "error", new NullPointerException());
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		if (ft == null)
		{
			// cannot show dialog
			BugSenseHelper.sendExceptionMessage("failed to show dialog:", "error", new NullPointerException());
			return;
		}
		
		// Removing any fragment already under this tag in the same transaction keeps a single
		// dialog per tag when this is called again.
		Fragment prev = fm.findFragmentByTag(fragmentTag);
		if (prev != null)
		{
			ft.remove(prev);
		}
		
		// Create and show the dialog; the same transaction removes the old one. It is kept off
		// the back stack, so a dismiss after the activity saved its state does not throw.
		dialog.show(ft, fragmentTag);
	}
	
	public static void ShowPopupNotificationDialog(final Context context)
	{
		 try
		 {
			 // The OK button is fetched before it is configured and made visible, so CustomDialog
			 // must create its buttons in the constructor.
			 final CustomDialog popupNotificationDialog = new CustomDialog(context);
			 Button buttonOK = popupNotificationDialog.getButton(CustomDialog.BUTTON_POSITIVE);
			 popupNotificationDialog.setTitle(context.getString(R.string.popup_dialog_title));
			 String dialogContent = context.getString(R.string.popup_dialog_message);
			 popupNotificationDialog.setMessage(dialogContent);
			 buttonOK.setVisibility(View.VISIBLE);
			 popupNotificationDialog.OnHideDialogButtons(false);
			 
			 // Handle OK button click
			 buttonOK.setText(context.getString(R.string.popup_button_ok_text));
			 buttonOK.setOnClickListener(new View.OnClickListener()
			 {
				 @Override
				 public void onClick(View v)
				 {
					 popupNotificationDialog.dismiss();
					 // The callback reaches the host only when the Context implements
					 // IPopupShower; otherwise the button only dismisses.
					 if(context instanceof IPopupShower)
					 {
						 ((IPopupShower)context).onPopupOkClick();	 
					 }
				 }
			 });
			 
			 popupNotificationDialog.getButton(CustomDialog.BUTTON_NEGATIVE).setText(context.getString(R.string.popup_button_cancel_text));
			 popupNotificationDialog.getButton(CustomDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener()
			 {
				 @Override
				 public void onClick(View v)
				 {
					 popupNotificationDialog.dismiss();
					 if(context instanceof IPopupShower)
					 {
						 ((IPopupShower)context).onPopupCancelClick();	 
					 }
				 }
			 });
			 // Back or an outside touch closes the dialog without calling either IPopupShower
			 // callback.
			 popupNotificationDialog.setCancelable(true);
			 popupNotificationDialog.setIcon(R.drawable.ic_popup_top_icon);
			 
			 popupNotificationDialog.show();
		 }
		 catch(Exception e)
		 {
			 e.printStackTrace();
			 // The exception is printed and handed to the error helper's Builder, so a failure
			 // here leaves the dialog unshown and does not reach the caller.
			 new BugSenseHelper.Builder("PopupHelper","ShowPopupNotificationDialog",e);
		 }
		 
	}
	
	public static void showOilMessage(final Context context, final CustomDialog openDialog, boolean isOrder)
	{
		try
		{
			final CustomDialog oilDialog = new CustomDialog(context);
			
			ClickableSpan moreInfoSpan = new ClickableSpan() 
			{
		        @Override
		        public void onClick(View widget) 
		        {
		            Intent intent = new Intent(Intent.ACTION_VIEW);
		    		// NEW_TASK lets the browser start even when the Context is not an Activity.
		    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		    		intent.setData(Uri.parse("http://www.broker.example/learn/market-hours.aspx"));
		    		context.startActivity(intent);
		        }
		    };

		    // The message is HTML-style text: the rollover text, two line breaks, then the order
		    // or trade text chosen by isOrder; setMessageWithLink attaches moreInfoSpan to the
		    // link string.
		    String formatedMessage = context.getString(R.string.rolleover_fee_msg_box)+"<br /><br />";
		    formatedMessage = formatedMessage + (isOrder ? context.getString(R.string.oil_message_order) : context.getString(R.string.oil_message_trade));

			oilDialog.setTitle(context.getString(R.string.oil_message_title));
			oilDialog.setMessageWithLink(formatedMessage, context.getString(R.string.oil_message_link), moreInfoSpan);
			// The close action and the positive button both only dismiss; the negative button is
			// hidden, leaving a single-button dialog.
			oilDialog.setExtraAction(R.drawable.close_button_selector).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					oilDialog.dismiss();
				}
			});
			
		    oilDialog.getButton(CustomDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					oilDialog.dismiss();
				}
			});
		    oilDialog.getButton(CustomDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
		    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		    int width = metrics.widthPixels;
		    // The layout is set before show: a 1400 px wide screen gives 1400*6/7 = 1200 px, with
		    // the height wrapping the content.
		    oilDialog.getWindow().setLayout(width*6/7, LayoutParams.WRAP_CONTENT);
			oilDialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void showFeeMessage(final Context context, final CustomDialog openDialog, boolean isOrder)
	{
		try
		{
			// Same layout as showOilMessage, but with only the rollover text and no link or width
			// change.
			final CustomDialog oilDialog = new CustomDialog(context);
			oilDialog.setTitle(context.getString(R.string.oil_message_title));
			oilDialog.setMessage(context.getString(R.string.rolleover_fee_msg_box));
			oilDialog.setExtraAction(R.drawable.close_button_selector).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					oilDialog.dismiss();
				}
			});
			
		    oilDialog.getButton(CustomDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					oilDialog.dismiss();
				}
			});
		    oilDialog.getButton(CustomDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
		    
			oilDialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the dialog but does not show it, so the caller must call show. Only the positive
	 * button dismisses; no close action is set.
	 */
	public static CustomDialog getFirstTimeOilMessageDialog(final Context context, final CustomDialog openDialog, boolean isOrder)
	{
		final CustomDialog oilDialog = new CustomDialog(context);
		
		ClickableSpan moreInfoSpan = new ClickableSpan() 
		{
	        @Override
	        public void onClick(View widget) 
	        {
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	    		intent.setData(Uri.parse("http://www.broker.example/learn/market-hours.aspx"));
	    		context.startActivity(intent);
	        }
	    };
	    
	    // isOrder picks only the message text; the title and link are the same for both cases.
	    String s = isOrder ? context.getString(R.string.oil_message_order) : context.getString(R.string.oil_message_trade);
	    
	    oilDialog.setTitle(R.string.oil_message_title);
		oilDialog.setMessageWithLink(s, context.getString(R.string.oil_message_link), moreInfoSpan);
		oilDialog.getButton(CustomDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
		
		oilDialog.getButton(CustomDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				oilDialog.dismiss();
			}
		});
		
		return oilDialog;
	}
	
	/**
	 * Despite the name, this returns nothing and shows the dialog passed in. Only the positive
	 * button writes "ShowAtMArket" = true to the private "CYNOTRO_PREFS" file; the close and
	 * negative buttons just dismiss.
	 */
	public static void getFirstTimeAtMarketMessageDialog(final Context context, final CustomDialog openDialog)
	{
		try
		{
			openDialog.setTitle(context.getString(R.string.oil_message_title));
			
			openDialog.setMessage(context.getString(R.string.market_order_place));
			
			
			openDialog.setExtraAction(R.drawable.close_button_selector).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					openDialog.dismiss();
				}
			});
			// Both buttons are made visible and relabelled here because the dialog comes from the
			// caller and its earlier button state is unknown.
			openDialog.getButton(CustomDialog.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
			openDialog.getButton(CustomDialog.BUTTON_NEGATIVE).setText(context.getString(R.string.market_order_place_show_again));
			openDialog.getButton(CustomDialog.BUTTON_NEGATIVE).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					openDialog.dismiss();
				}
			});
			
			openDialog.getButton(CustomDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
			
			openDialog.getButton(CustomDialog.BUTTON_POSITIVE).setText(context.getString(R.string.ok));
		    openDialog.getButton(CustomDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SharedPreferences mPrefs = context.getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE);
					mPrefs.edit().putBoolean("ShowAtMArket", true).commit();
					openDialog.dismiss();
				}
			});
			openDialog.show();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void ShowMsgWithOK(final Context context, String msg, final CustomDialog openDialog)
	{
		try
		{
			// The title, message and listeners are applied to the caller's dialog each time, so
			// repeated calls update a dialog that is already showing.
			openDialog.setTitle(context.getString(R.string.oil_message_title));
			
			openDialog.setMessage(msg);
					
			openDialog.setExtraAction(R.drawable.close_button_selector).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					
					try
					{
						openDialog.dismiss();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			
			openDialog.getButton(CustomDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
			openDialog.getButton(CustomDialog.BUTTON_POSITIVE).setText(context.getString(R.string.ok));
		    openDialog.getButton(CustomDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					
					// The OK button sets the same "ShowAtMArket" flag as the positive button in
					// getFirstTimeAtMarketMessageDialog before dismissing.
					SharedPreferences mPrefs = context.getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE);
					mPrefs.edit().putBoolean("ShowAtMArket", true).commit();
					
					openDialog.dismiss();
				}
			});
		    // show is skipped when the dialog is already visible, so calling again only refreshes
		    // its contents.
		    if(!openDialog.isShowing())
		    {
				openDialog.show();
		    }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void startKYCActivity(final Context context, final String iModal)
	{		
		// A null context does nothing; a non-null one must be an Activity, or the casts throw
		// ClassCastException.
		if (context != null)
		{
			((Activity)context).runOnUiThread(new Runnable()
			{
				public void run()
				{
					// Posting through runOnUiThread lets callers on background threads start the
					// screen; the modal string is passed under the "kyc_activity_modal" extra.
					Intent intentToKYC = new Intent(android.content.Intent.ACTION_VIEW);
					intentToKYC.setClass(context, KycActivity.class);
					intentToKYC.putExtra("kyc_activity_modal", iModal);
					((Activity)context).startActivity(intentToKYC);	
					
				}
			});
		}
	}
}
