/*
 * Decides what follows a closed position with a gain. Gains below GAIN_UPPER_BOUND do nothing.
 * Demo users still flagged as non-depositors get a server deposit check once the rate-us interval
 * has passed, and everyone else goes straight to RateUsLogicHelper's gain check. The server answer
 * is stored in shared preferences. A true answer also stamps today's date, which restarts the
 * interval, and opens RealConvertorDialogFragment.
 */
package com.cynotro.mobileclient.Helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.cynotro.mobileclient.Interfaces.IVolleyRequestCallBack;
import com.cynotro.mobileclient.Service.FTDService;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.mobileclient.fragments.RealConvertorDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FollowUpEventLauncher {

	/**
	 * Inclusive threshold: a gain of exactly 10 qualifies, 9.99 does not.
	 */
	private static final int GAIN_UPPER_BOUND = 10;
	/**
	 * Writes the last-shown date in the same dd/MM/yyyy pattern that JodaTimeFormmater parses
	 * back, so the two patterns must match.
	 */
	public static SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
	private static DateTimeFormatter JodaTimeFormmater = DateTimeFormat.forPattern("dd/MM/yyyy");

	@SuppressLint("NewApi")
	public static void onGainPositionClosed(final FragmentActivity context, final String instrumentName, final double gain) {
		if (gain >= GAIN_UPPER_BOUND) {
			final SharedPreferences prefs = context.getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE);

			// NoDepositUser defaults to true, so a demo user with no stored value takes the
			// server-check path.
			final boolean isDemoNoDepositInReal = !AppConfig.isReal && prefs.getBoolean("NoDepositUser", true);
			final boolean enoughTimePassed = enoughDaysPastSinceLastShowEvent(Definitions.getRateUsDaysInterval(),
					"RealConvertorLastOpenDate", prefs);

			if (isDemoNoDepositInReal && enoughTimePassed) {
				// ask the server whether the user has deposited yet
				FTDService.checkIsFTD(new IVolleyRequestCallBack<Boolean>() {

					@Override
					public void onResponse(Boolean isFTD) {
						// The answer can arrive after the Activity has finished, and then nothing
						// is stored or shown.
						if (context == null || context.isFinishing()) {
							return;
						}
						if (isFTD != null) {
							// A null answer leaves the stored flag unchanged; any non-null answer
							// is written as it is.
							prefs.edit().putBoolean("NoDepositUser", isFTD).commit();
						}

						if (Boolean.TRUE.equals(isFTD)) {
							prefs.edit()
									.putString("RealConvertorLastOpenDate",
											mDateFormatter.format(Calendar.getInstance().getTime())).commit();

							RealConvertorDialogFragment.show(context.getSupportFragmentManager(), gain, instrumentName);

						} else {
							RateUsLogicHelper.getInstance(context).checkIfShouldShowOnGain(context, gain);
						}
					}

					// On error neither the dialog nor the rate-us check runs.
					@Override
					public void onError() {

					}
				});
			} else {
				RateUsLogicHelper.getInstance(context).checkIfShouldShowOnGain(context, gain);
			}
		}
	}

	/**
	 * A missing or empty stored date returns true, and an unparseable one returns false. Example:
	 * with maxDays 7, a date six whole days back gives getDays() 6, so false; at seven days it
	 * returns true.
	 */
	private static boolean enoughDaysPastSinceLastShowEvent(int maxDays, String prefName, SharedPreferences prefs) {
		final boolean defaultResult = true;
		final String lastShowDate = prefs.getString(prefName, "");
		// if first time - return true
		if (TextUtils.isEmpty(lastShowDate)) { return defaultResult; }
		// parse date and check if at least maxDays days passed since then
		try {
			final DateTime lastShownDate = JodaTimeFormmater.parseDateTime(lastShowDate);
			final DateTime now = new DateTime(System.currentTimeMillis());
			// The stored date parses to midnight of that day, and PeriodType.days counts the whole
			// days elapsed from then to now.
			final Period interval = new Period(lastShownDate, now, PeriodType.days());
			if (interval.getDays() < maxDays) { return false; }
			return true;
		} catch (IllegalArgumentException ex) {
			// unreadable date: treat as not enough time passed
			BugSenseHelper.sendExceptionMessage(ex);
			return false;
		}
	}
}
