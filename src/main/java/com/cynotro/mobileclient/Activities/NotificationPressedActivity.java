/*
 * Shows a tapped push notification's title and body, read from intent extras, and finishes at once
 * when CheckData finds the title, body or category missing or shorter than two characters. The
 * system-message category only sets the system icon. Any other category also reveals an action
 * row: Open logs an analytics event and views the action URL, falling back to the default
 * notification URL, and Close logs an event and finishes. The shared logout timer runs only while
 * this screen is not in the foreground.
 */
package com.cynotro.mobileclient.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynotro.mobileclient.Helpers.GoogleAnalyticsHelper;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.tapi.managers.ETCommonManager;
import com.google.analytics.tracking.android.GoogleAnalytics;

public class NotificationPressedActivity extends Activity {

	protected void onPause() {
		super.onPause();
		// Leaving this screen arms the shared logout timer, and onResume cancels it again.
		ETCommonManager.INSTANCE.StartLogoutTimer();
	}

	protected void onResume() {
		super.onResume();
		ETCommonManager.INSTANCE.KillLogoutTimer();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.notifiction_opened);
		final Intent intentRecived = getIntent();
		if (CheckData(intentRecived)) {
			String category = intentRecived
					.getStringExtra(getString(R.string.PushIo_Extra_Category));
			// The category cannot be null here because CheckData passed; only an exact match with
			// the system-message string takes this branch, and every other value is treated as
			// marketing.
			if (category.equals(getString(R.string.PushIo_CategorySystemMsg))) {
				((ImageView) findViewById(R.id.notification_openend_Logo))
						.setImageResource(R.drawable.system_icon);
			} else {
				((ImageView) findViewById(R.id.notification_openend_Logo))
						.setImageResource(R.drawable.marketing_icon);
				findViewById(R.id.notification_openend_ActionsContainer)
						.setVisibility(View.VISIBLE);
				String actionButtonName = intentRecived
						.getStringExtra(getString(R.string.PushIo_Extra_Action_Name));
				// A one-character label such as "X" is ignored, leaving the layout's default
				// button text.
				if (actionButtonName != null && actionButtonName.length() > 1) {
					((Button) findViewById(R.id.notification_openend_action_button))
							.setText(actionButtonName);
				}

				((Button) findViewById(R.id.notification_openend_action_button))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Analytics failures are caught and printed so they never stop the
								// URL from opening.
								try {
									GoogleAnalytics mGaInstance = GoogleAnalytics
											.getInstance(NotificationPressedActivity.this);
									GoogleAnalyticsHelper
											.sendEvent(
													"UX",
													"touch",
													"PushIoNotification-Pressed-Open",
													(long) 1,
													mGaInstance
															.getTracker("UA-0000000-0"));
								} catch (Exception e) {
									e.printStackTrace();
								}
								// actionUrl stays null when CheckUrl rejects the extra; any
								// exception while parsing or launching it drops into the catch,
								// which tries the default notification URL instead.
								String actionUrl = null;
								if (CheckUrl(intentRecived)) {
									actionUrl = intentRecived
											.getStringExtra(getString(R.string.PushIo_Extra_Action));
								}
								try {

									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(actionUrl));
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									// Fall back to the default notification URL
									try {
										String notificatonUrl = Definitions
												.getNotificationPressedUrl();
										if (!TextUtils.isEmpty(notificatonUrl)) {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setData(Uri.parse(notificatonUrl));
											startActivity(intent);
										}
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								} finally {
									// Runs whether the action URL, the fallback or nothing was
									// opened, so pressing Open always closes this screen.
									finish();
								}
							}
						});
				((Button) findViewById(R.id.notification_openend_closed_button))
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									GoogleAnalytics mGaInstance = GoogleAnalytics
											.getInstance(NotificationPressedActivity.this);
									GoogleAnalyticsHelper
											.sendEvent(
													"UX",
													"touch",
													"PushIoNotification-Pressed-Close",
													(long) 1,
													mGaInstance
															.getTracker("UA-0000000-0"));
								} catch (Exception e) {
									e.printStackTrace();
								}
								((TextView) v).setTextColor(Color.GRAY);
								finish();
							}
						});
			}

			try {
				// When neither the main screen nor the login screen reports itself alive, the
				// launcher icon replaces whichever category icon was set above; otherwise the
				// category icon stays.
				if (MainFragmentActivity.isAppAlive || Login.isAppAlive)
					;
				else
					((ImageView) findViewById(R.id.notification_openend_Logo))
							.setImageResource(R.drawable.ic_launcher_cynotro);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String title = intentRecived
					.getStringExtra(getString(R.string.PushIo_Extra_Title));
			((TextView) findViewById(R.id.notification_openend_Title))
					.setText(title);
			String body = intentRecived
					.getStringExtra(getString(R.string.PushIo_Extra_Body));
			((TextView) findViewById(R.id.notification_openend_Body))
					.setText(body);

		} else {
			finish();
		}
	}

	public boolean CheckData(Intent intentRecived) {
		try {
			String category = intentRecived
					.getStringExtra(getString(R.string.PushIo_Extra_Category));
			String tittle = intentRecived
					.getStringExtra(getString(R.string.PushIo_Extra_Title));
			String body = intentRecived
					.getStringExtra(getString(R.string.PushIo_Extra_Body));
			// All three extras must be non-null and at least two characters long; a title of "A",
			// for example, makes this false and onCreate finishes without showing anything. Any
			// exception while reading also yields false.
			if (body != null && body.length() > 1 && tittle != null
					&& tittle.length() > 1 && category != null
					&& category.length() > 1) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}

	}

	public boolean CheckUrl(Intent intentRecived) {
		try {
			String actionUrl = intentRecived
					.getStringExtra(getString(R.string.PushIo_Extra_Action));
			// Same length rule as CheckData: a null, empty or single-character action extra counts
			// as absent.
			if (actionUrl != null && actionUrl.length() > 1) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

}
