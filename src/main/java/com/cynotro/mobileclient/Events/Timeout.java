package com.cynotro.mobileclient.Events;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.cynotro.mobileclient.Helpers.Safe;

/**
 * Session timeout while the app is in the background. start schedules the broadcast
 * "com.cynotro.mobileclient.timeout" (SlidingFragmentBase then finishes every activity but Login),
 * cancel drops it again when an activity comes back.
 */
public class Timeout {

	private static final String ACTION_TIMEOUT = "com.cynotro.mobileclient.timeout";
	/**
	 * Minutes, kept as a string in the default preferences like the other settings.
	 */
	private static final String TIMEOUT_MINUTES_KEY = "TimeoutMinutes";
	private static final int DEFAULT_TIMEOUT_MINUTES = 20;

	private static final int REQUEST_CODE = 0x7153;

	public static void start(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (am == null)
			return;

		// Replaces an alarm that is already pending, so the time counts from the last call.
		long delay = getTimeoutMinutes(context) * 60L * 1000L;
		am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, getPendingIntent(context));
	}

	public static void cancel(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (am == null)
			return;

		PendingIntent pi = getPendingIntent(context);
		am.cancel(pi);
		pi.cancel();
	}

	/**
	 * The setting when it holds a positive number, otherwise DEFAULT_TIMEOUT_MINUTES.
	 */
	private static int getTimeoutMinutes(Context context) {
		int minutes = 0;
		try {
			minutes = Safe.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString(TIMEOUT_MINUTES_KEY, null));
		} catch (Exception e) {
			minutes = 0;
		}
		return minutes > 0 ? minutes : DEFAULT_TIMEOUT_MINUTES;
	}

	private static PendingIntent getPendingIntent(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Intent intent = new Intent(ACTION_TIMEOUT);
		// only this app's receivers get it
		intent.setPackage(appContext.getPackageName());

		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23)
			flags |= PendingIntent.FLAG_IMMUTABLE;

		return PendingIntent.getBroadcast(appContext, REQUEST_CODE, intent, flags);
	}
}
