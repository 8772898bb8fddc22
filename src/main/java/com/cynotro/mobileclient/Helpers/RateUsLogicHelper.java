/*
 * Singleton that decides when to prompt for a rating and opens the store page.
 * checkIfShouldShowRateUs counts distinct days on which it runs, using a date string, and asks for
 * the dialog once the count reaches the configured interval. checkIfShouldShowOnGain skips the
 * counter: it sends the local broadcast "showRateUsDialog", which a ShowRateUsDialogReceiver turns
 * into the dialog on its fragment. restartCount and disableChecking are the two ways to stop
 * prompts: for the rest of the day, or until enableChecking is called.
 */
package com.cynotro.mobileclient.Helpers;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.mobileclient.fragments.RateUsDialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Decides when to show the rate-us dialog, using counters in the CYNOTRO_PREFS preferences.
 */
public class RateUsLogicHelper {

    /**
     * Volatile, so a fully constructed instance is visible to other threads once it is published.
     */
    private static volatile RateUsLogicHelper mInstance;
    private static Object lock = new Object();

    private SharedPreferences mPrefs;

    private RateUsLogicHelper(Context context) {
        mPrefs = context.getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context opens the preferences; the context passed on later calls is
     * ignored.
     */
    public static RateUsLogicHelper getInstance(Context context) {
        RateUsLogicHelper instance = mInstance;

        if(instance == null) {
            synchronized (lock) {
                if(instance == null) {
                    instance = new RateUsLogicHelper(context);
                    mInstance = instance;
                }
            }
        }

        return instance;
    }

    public ShowRateUsDialogReceiver getBroadCastReceiver(Fragment fragment) {
        return new ShowRateUsDialogReceiver(fragment);
    }

    private boolean isCheckedEnabled() {
        // Checking is on when the key has never been written.
        return mPrefs.getBoolean("ShouldCheckRateUs", true);
    }

    /**
     * Day identity comes from FollowUpEventLauncher.mDateFormatter; the counters treat two calls
     * as the same day when these strings match, ignoring case.
     */
    public String getCurrentDayString() {
        Date d = Calendar.getInstance().getTime();
        return FollowUpEventLauncher.mDateFormatter.format(d);
    }

    public boolean checkIfShouldShowRateUs() {

        boolean shouldShowDialog = false;

        if(isCheckedEnabled()) {
            String currentDate = getCurrentDayString();
            String lastOpenDate = mPrefs.getString("LastOpenDate","");

            // Only the first call on a new date string counts and writes; repeated calls on the
            // same day return false without writing.
            if(!currentDate.equalsIgnoreCase(lastOpenDate)) {
                int daysCount = mPrefs.getInt("UniqueDaysCount", 0);
                daysCount++;

                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putInt("UniqueDaysCount", daysCount);
                editor.putString("LastOpenDate", getCurrentDayString());
                editor.commit();

                // With an interval of 5, the fifth distinct day returns true, and so does each
                // later new day until restartCount or disableChecking.
                if(daysCount >= Definitions.getRateUsDaysInterval()) {
                    shouldShowDialog = true;
                }
            }
        }

        return shouldShowDialog;
    }

    /**
     * Zeroes the day count, marks today as both the last open and the "later" date, and so
     * suppresses both checks for the rest of today.
     */
    public void restartCount() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt("UniqueDaysCount", 0);
        editor.putString("LastOpenDate", getCurrentDayString());
        editor.putString("LaterPressedDate", getCurrentDayString());
        editor.commit();
    }

    public void disableChecking() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("ShouldCheckRateUs", false);
        editor.commit();
    }

    public void enableChecking() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean("ShouldCheckRateUs", true);
        editor.commit();
    }

    /**
     * Opens the store listing for this package; if no app handles the market URI the exception is
     * printed. Checking is disabled either way.
     */
    public void goToRatePage(Context context) {
        final String appPackageName = context.getPackageName();
        final String urlStr = "market://details?id=";
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.setData(Uri.parse(urlStr + appPackageName));
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        this.disableChecking();
    }

    /**
     * Fires only when checking is enabled and "later" was not pressed today; the day count is not
     * consulted. The dialog itself is shown asynchronously by a registered receiver.
     */
    public boolean checkIfShouldShowOnGain(Context context, double gainPrecent) {

        boolean shouldShow = false;

        if(isCheckedEnabled()) {

            String currentDate = getCurrentDayString();
            String laterDate = mPrefs.getString("LaterPressedDate","");

            if(!currentDate.equalsIgnoreCase(laterDate)) {
                shouldShow = true;

                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("showRateUsDialog"));
            }
        }

        return shouldShow;
    }

    public void showRateUsDialog(Fragment fragment) {
        /** Only show the dialog when a fragment is available */
        if(fragment != null) {
            // Shown through DialogHelper on the fragment's manager with the tag "rate_us".
            DialogFragment newFragment = RateUsDialogFragment.newInstance();
            DialogHelper.showDialog(newFragment, fragment.getFragmentManager(), "rate_us");
        }
    }

    /**
     * Inner class, so onReceive calls the outer singleton's showRateUsDialog with the fragment it
     * was built for.
     */
    public class ShowRateUsDialogReceiver extends BroadcastReceiver {

        private Fragment mFragment;

        public ShowRateUsDialogReceiver(Fragment fragment) {
            mFragment = fragment;
        }

        /**
         * Matches the action broadcast by checkIfShouldShowOnGain.
         */
        public IntentFilter getIntentFilter() {
            IntentFilter filter = new IntentFilter("showRateUsDialog");
            return filter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            showRateUsDialog(mFragment);
        }
    }
}
