package com.cynotro.mobileclient.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cynotro.mobileclient.Events.BaseEventListener;
import com.cynotro.mobileclient.Events.BaseMessage;
import com.cynotro.mobileclient.Events.CustomEvent;
import com.cynotro.mobileclient.Events.MessageContainer;
import com.cynotro.mobileclient.Helpers.DialogHelper;
import com.cynotro.mobileclient.Helpers.GoogleAnalyticsHelper;
import com.cynotro.mobileclient.Helpers.PushHandler;
import com.cynotro.mobileclient.Helpers.ViewSwitcherHelper;
import com.cynotro.mobileclient.Interfaces.ICustonTitlebar;
import com.cynotro.mobileclient.Interfaces.IViewHelper;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Service.PlatformOperations;
import com.cynotro.mobileclient.base.SlidingFragmentBase;
import com.cynotro.mobileclient.fragments.MainFragment;
import com.cynotro.mobileclient.fragments.SlidingMenuFragment;
import com.cynotro.mobileclient.fragments.TraderAlertsFragment;
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.managers.ETCommonManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

/**
 * The main screen: MainFragment's pages as content and SlidingMenuFragment as the menu behind.
 */
public class MainFragmentActivity extends SlidingFragmentBase implements SlidingMenuFragment.SlidingNavigation, ICustonTitlebar,
		PushHandler.ImainContainer, BaseEventListener
	{
		public static boolean	isAppAlive	= false;

		private MainFragment	mMainFragment;
		private Tracker			mGaTracker;
		private IViewHelper		mContextMenuOwner;

		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				onCreate(savedInstanceState, this);
				setContentView(R.layout.main_activity);
				setBehindContentView(R.layout.main_menu_frame);
				mGaTracker = GoogleAnalytics.getInstance(getApplicationContext()).getTracker("UA-00000000-0");
				if (savedInstanceState == null)
					{
						mMainFragment = new MainFragment();
						getSupportFragmentManager().beginTransaction().replace(R.id.main_menu_frame, new SlidingMenuFragment())
								.replace(R.id.main_content_frame, mMainFragment).commit();
					}
				else
					{
						mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
					}
				findViewById(R.id.main_menu_button).setOnClickListener(new android.view.View.OnClickListener()
					{
						@Override
						public void onClick(android.view.View v)
							{
								toggle();
							}
					});
			}

		@Override
		protected void onResume()
			{
				super.onResume();
				isAppAlive = true;
				ETCommonManager.INSTANCE.KillLogoutTimer();
			}

		@Override
		protected void onPause()
			{
				super.onPause();
				isAppAlive = false;
				ETCommonManager.INSTANCE.StartLogoutTimer();
			}

		public MainFragment getmMainFragment()
			{
				return mMainFragment;
			}

		public void sendView(String screen)
			{
				GoogleAnalyticsHelper.sendView(screen, mGaTracker);
			}

		@Override
		public void moveTo(int viewPagerPosition, boolean isToScrollDownward)
			{
				showContent();
				mMainFragment.moveTo(viewPagerPosition);
			}

		@Override
		public void setCurrentTitle(String title)
			{
				((TextView) findViewById(R.id.main_title)).setText(title);
			}

		@Override
		public void EventOccurred(CustomEvent evt)
			{
				BaseMessage msg = (BaseMessage) evt.m_Message;
				if (msg.m_nMessageId == ViewSwitcherHelper.EVENT_VIEW_CHANGED && msg.m_iMessageintval == ViewSwitcherHelper.LOGOUT_VIEW)
					{
						// The disconnect's push log-out comes back through HandleLogOut.
						PlatformOperations.Logout(this);
						ETCommonManager.INSTANCE.Discconect(null);
					}
			}

		@Override
		public void ShowDialog(TraderAlertsFragment message)
			{
				DialogHelper.showDialog(message, getSupportFragmentManager(), "trader_alert");
			}

		@Override
		public void HandleLogOut()
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run()
							{
								if (!isFinishing())
									{
										startActivity(new Intent(MainFragmentActivity.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
										finish();
									}
							}
					});
			}

		@Override
		public void NotifyChartPricewChanged(ETRate rate)
			{
			}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				super.onCreateContextMenu(menu, v, menuInfo);
				mContextMenuOwner = mMainFragment.getViewHelper(v);
				if (mContextMenuOwner != null)
					{
						mContextMenuOwner.onCreateContextMenu(menu, v, menuInfo);
					}
			}

		@Override
		public boolean onContextItemSelected(MenuItem item)
			{
				// The helpers hand back here the items they don't handle; those stop here.
				IViewHelper owner = mContextMenuOwner;
				mContextMenuOwner = null;
				return owner != null ? owner.onContextItemSelected(item) : super.onContextItemSelected(item);
			}

		@Override
		public boolean updateInternal(int MessageID, Object Parameter)
			{
				IViewHelper helper = Parameter instanceof MessageContainer && mMainFragment != null ? mMainFragment.getEventHelper((MessageContainer) Parameter) : null;
				return helper != null && helper.updateInternal(MessageID, Parameter);
			}

		// Alerts shown on the main screen close themselves; the screen stays.
		@Override
		public void onPositiveClick(int dialogId)
			{
			}

		@Override
		public void onNegativeClick(int dialogId)
			{
			}
	}
