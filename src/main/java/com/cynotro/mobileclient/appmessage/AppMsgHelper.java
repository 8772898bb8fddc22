/*
 * Shows short user-facing messages in an in-layout message bar, at the bottom of the screen, or as
 * a status-bar notification. A single shared instance keeps pending flags that the setShould
 * methods raise. showUpperMessagesIfNeeded and showBottomMessagesIfNeeded later show the matching
 * message once and then clear its flag. showMsg uses the in-layout bar only when the cached toast
 * setting is on, the context is an Activity and the layout has a messageBar view; otherwise it
 * posts a notification through createNotification.
 */
package com.cynotro.mobileclient.appmessage;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cynotro.mobileclient.ActionFactory;
import com.cynotro.mobileclient.IntentMessage;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.CachedParams;

public class AppMsgHelper {
	private boolean shouldShowKickMessage;
	private boolean shouldShowFailedToReconnectMessage;
	private boolean shouldShowStockNotRetrievedError = false;
	private AppMsg appMsg;
	
	private static AppMsgHelper mInstance = new AppMsgHelper();
	/**
	 * Shared by every call to createNotification and incremented there before notify, so the first
	 * notification posted gets id 2.
	 */
	private static int nNotificationCounter = 1;	

	private AppMsgHelper(){} 

	public final static AppMsgHelper getInstance()  {
		return mInstance;
	}

	public void setShouldShowKickMessage() {
		this.shouldShowKickMessage = true;
	}

	public void setShouldShowFailedToReconnectMessage() {
		this.shouldShowFailedToReconnectMessage = true;
	}

	public void setShouldShowStockNotRetrievedError(){
		shouldShowStockNotRetrievedError=true;
	}

	public void showMessageWithLink(Activity activity, SpannableString ss, AppMsg.Style style) {

		if (getMsgContainerTextView(activity) != null) {
			// When the layout has no messageBar view, the linked message is dropped without any
			// fallback.
			appMsg = AppMsg.makeLinkedText(activity, ss, style, getMsgContainerTextView(activity));
			appMsg.show();
		}
	}

	public void showUpperMessagesIfNeeded(Context context) {
		if (!(context instanceof Activity)) {
			Log.e("AppMsg", "Cannot show bottom message without activity context");
			return;
		}
		
		// The flag is cleared right after the message is queued, so each call to
		// setShouldShowStockNotRetrievedError produces one display.
		if (shouldShowStockNotRetrievedError){
			showMsg(context, "We encoutered an error while retrieving stock list", AppMsg.STYLE_ALERT);
			shouldShowStockNotRetrievedError=false;
		}
		
	}

	public void showBottomMessagesIfNeeded(Context context) {
		if (!(context instanceof Activity)) {
			Log.e("AppMsg", "Cannot show bottom message without activity context");
			return;
		}
		// A call shows at most one bottom message. If both flags are set, the kick message wins
		// and the reconnect flag stays set until a later call.
		if (shouldShowKickMessage) {
			showBottomMessage((Activity) context, 
					context.getString(R.string.trading_notifications_text_logged_in_diffrent_location), 
					AppMsg.STYLE_CONFIRM);
			shouldShowKickMessage = false;
		} else if (shouldShowFailedToReconnectMessage) {
			// TODO Add string to strings.xml
			showBottomMessage((Activity) context, "failed to reconnect, please try again", AppMsg.STYLE_ALERT);			
			shouldShowFailedToReconnectMessage = false;
		}
	}

	
	/**
	 * Uses the plain makeText overload, which has no container view, and pins the message to the
	 * bottom.
	 */
	public void showBottomMessage(Activity activity, CharSequence text, AppMsg.Style style) {
		appMsg = AppMsg.makeText(activity, text, style);
		appMsg.setLayoutGravity(Gravity.BOTTOM);
		appMsg.show();	
	}

	// sets the container text view finds it from activity and restores its params
	private TextView getMsgContainerTextView(Activity activity) {
		 // Every lookup resets the bar's layout params. showMsg and showMessageWithLink call this
		 // twice, so the reset runs twice.
		 TextView v = (TextView) activity.findViewById(R.id.messageBar);
		 if (v != null) {
			 v.setLayoutParams(AppMsg.restoreDefualtParams());
		 }
		 return v;
	}

	public synchronized void showMsg(final Context context, final CharSequence text,final AppMsg.Style style) 
	{
	try{		
		//1. read from cfg if should show toast msg ir notification msg
		CachedParams tmpParams = CachedParams.getInstance();
		// Any failed condition, for example a Service context, sends the message to the
		// notification path instead.
		if(tmpParams.bIsToastNotofactions && context instanceof Activity && getMsgContainerTextView((Activity) context)!=null){
			appMsg = AppMsg.makeText((Activity) context, text, style, getMsgContainerTextView((Activity) context));
			appMsg.show();
		}
		else
		{
			// The message is used as both the ticker and the body, and the title comes from a
			// string resource.
			createNotification(context,text.toString(),context.getString(R.string.cynotro_),text.toString());
		}
		}
		catch(Exception e)
		{
			// Exceptions are printed and swallowed, so callers never learn that a message was
			// lost.
			e.printStackTrace();
		}

	}
	private void createNotification(Context c,String sTicker,String sTitle,String sText)
	{
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) c.getSystemService(ns);

		int icon = R.drawable.ic_stat_notify_msg;
		CharSequence tickerText = sTicker;
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		RemoteViews contentView = new RemoteViews(c.getPackageName(),R.layout.open_position_notification);
		contentView.setTextViewText(R.id.title, sTitle);
		contentView.setTextViewText(R.id.text, sText);

		notification.contentView = contentView;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Set before the counter is incremented, so this number is one below the id passed to
		// notify.
		notification.number = nNotificationCounter;  //only one notification

		//Create notification intent

		Intent notificationIntent = new Intent(ActionFactory.GetAction(ActionFactory.ACTION_TYPE_READ_EXTRA));
		Intent deleteintent = new Intent(ActionFactory.GetAction(ActionFactory.ACTION_TYPE_READ_EXTRA));

		deleteintent.putExtra("parcel",new IntentMessage(ActionFactory.ACTION_TYPE_RESET_MESSAGES_COUNTER,0,""));


		// The counter is used as the request code, so each notification gets its own
		// PendingIntent.
		PendingIntent contentIntent = PendingIntent.getBroadcast(c,nNotificationCounter, notificationIntent, 0);
		notification.contentIntent = contentIntent;
		notification.deleteIntent = PendingIntent.getBroadcast(c,nNotificationCounter, deleteintent, 0);

		//free prev. notification
		if(nNotificationCounter>1)
			mNotificationManager.cancel(nNotificationCounter);
		// The previous notification is cancelled by the id it was posted under before the
		// increment. With the counter at 2, id 2 is cancelled, the counter becomes 3, and the new
		// notification is posted as id 3, so only the latest one stays.
		nNotificationCounter++;

		mNotificationManager.notify(nNotificationCounter, notification);
	}

}
