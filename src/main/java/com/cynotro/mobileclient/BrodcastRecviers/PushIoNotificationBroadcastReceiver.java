/*
 * Turns a Push IO broadcast into a status-bar notification. CheckData first requires category,
 * title and body extras. A Google Analytics event is sent, then a notification is built with
 * NotificationCompat, and the broadcast is marked as handled. If the builder method is missing at
 * runtime, showNotificationOldStyle builds the older Notification object instead. Tapping either
 * kind opens PushIOActivityLauncher with the original extras.
 */
package com.cynotro.mobileclient.BrodcastRecviers;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.cynotro.mobileclient.Helpers.GoogleAnalyticsHelper;
import com.cynotro.mobileclient.R;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.pushio.manager.PushIOActivityLauncher;
import com.pushio.manager.PushIOManager;

public class PushIoNotificationBroadcastReceiver extends BroadcastReceiver
{
	private NotificationManager mNotificationManager;
	/**
	 * Never assigned, so it stays 0 and each new notification replaces the one before it.
	 */
	private int SIMPLE_NOTIFICATION_ID;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Broadcasts that fail the extras check are ignored entirely: no analytics, no
		// notification.
		if (CheckData(intent, context))
		{
			try
			{
				GoogleAnalytics mGaInstance = GoogleAnalytics.getInstance(context);

				GoogleAnalyticsHelper.sendEvent("UX", "touch", "PushIoNotification-Recieved", 1L, mGaInstance.getTracker("UA-0000000-0"));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Prepare intent which is triggered if the
			// notification is selected

			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent newIntent = new Intent(context, PushIOActivityLauncher.class);
			newIntent.putExtras(intent);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
			// extras with the newest message's.
			PendingIntent lPendingIntent = PendingIntent.getActivity(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Bundle result;
			try
			{
				NotificationCompat.Builder notify = new NotificationCompat.Builder(context);

				notify.setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_launcher_cynotro)
						.setTicker(intent.getStringExtra(context.getString(R.string.PushIo_Extra_Title))).setContentIntent(lPendingIntent)
						.setContentTitle(intent.getStringExtra(context.getString(R.string.PushIo_Extra_Title)))
						.setContentText(intent.getStringExtra(context.getString(R.string.PushIo_Extra_Body))).setAutoCancel(true);

				// pass the Notification object to the system
					mNotificationManager.notify(SIMPLE_NOTIFICATION_ID, notify.build());

					// Only this builder path records PUSH_HANDLED_NOTIFICATION in the result
					// extras; the old-style fallback leaves the result untouched.
					result = getResultExtras(true);
					result.putInt(PushIOManager.PUSH_STATUS, PushIOManager.PUSH_HANDLED_NOTIFICATION);
					setResultExtras(result);
			}
			catch (NoSuchMethodError ex)
			{
				try
				{
					showNotificationOldStyle(context, intent.getStringExtra(context.getString(R.string.PushIo_Extra_Title)), intent);
				}
				catch (Exception e)
				{
					ex.printStackTrace();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}


	/**
	 * Builds the pre-builder Notification with the title as both ticker and content title and the
	 * body extra as text; any failure is swallowed or logged.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void showNotificationOldStyle(Context context, String titleBuilder, Intent intent)
	{
		try
		{
			
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.ic_launcher_cynotro, titleBuilder, System
					.currentTimeMillis());
		
			Intent notificationIntent = new Intent(context, PushIOActivityLauncher.class);
			notificationIntent.putExtras(intent);
			
			try
			{
				if (android.os.Build.VERSION.SDK_INT >= 16)
				{
					TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
					stackBuilder.addNextIntent(notificationIntent);
				}
			}
			catch (NoClassDefFoundError Ex)
			{
				Ex.printStackTrace();
			}

			// This PendingIntent uses the launcher intent that carries the message extras.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification.setLatestEventInfo(context, titleBuilder, intent.getStringExtra(context.getString(R.string.PushIo_Extra_Body)), resultPendingIntent);
			// Assigning rather than OR-ing sets auto-cancel as the only flag.
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			notificationManager.notify(SIMPLE_NOTIFICATION_ID, notification);
		}
		catch (NoClassDefFoundError ex)
		{
		}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		
	}

	/**
	 * Returns true only when the category, title and body extras are each present and at least two
	 * characters long. A one-letter title such as A is rejected, and any exception, for example
	 * from a missing string resource, also yields false.
	 */
	public boolean CheckData(Intent intentRecived, Context context)
	{
		try
		{
			String lCategoryName = "";
			String lNotificationTitle = "";
			String lNotificationText = "";

			lCategoryName = intentRecived.getStringExtra(context.getString(R.string.PushIo_Extra_Category));
			lNotificationTitle = intentRecived.getStringExtra(context.getString(R.string.PushIo_Extra_Title));
			lNotificationText = intentRecived.getStringExtra(context.getString(R.string.PushIo_Extra_Body));

			if (lNotificationText == null || lNotificationText.length() <= 1 || lNotificationTitle == null || lNotificationTitle.length() <= 1
					|| lCategoryName == null || lCategoryName.length() <= 1)
			{
				return false;
			}
		}
		catch (Exception e)
		{

			return false;
		}
		return true;
	}

}
