/*
 * Main screen host: it places MainFragment's pages in the content frame and SlidingMenuFragment in
 * the menu behind, and routes menu navigation to MainFragment. View-change events log out or open
 * settings, referral, fund-account, blog or other-app screens. Callbacks that come from other
 * threads are posted to the UI thread before they touch views or the chart listener. Context menus
 * and internal updates go to the IViewHelper that MainFragment picks for the view or message, and
 * mContextMenuOwner holds that owner between creating a menu and selecting an item. A language
 * change in settings restarts the screen on the same page, and a log out returns to Login.
 */
package com.cynotro.mobileclient.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cynotro.mobileclient.CustomPreferences;
import com.cynotro.mobileclient.CustomUI.MyViewFlipper;
import com.cynotro.mobileclient.BI.ForexViewItem;
import com.cynotro.mobileclient.Events.BaseEventListener;
import com.cynotro.mobileclient.Events.BaseMessage;
import com.cynotro.mobileclient.Events.CustomEvent;
import com.cynotro.mobileclient.Helpers.AppsFlyerHelper;
import com.cynotro.mobileclient.Events.MessageContainer;
import com.cynotro.mobileclient.Helpers.DialogHelper;
import com.cynotro.mobileclient.Helpers.EventWebView.EventWebViewShower;
import com.cynotro.mobileclient.Helpers.GoogleAnalyticsHelper;
import com.cynotro.mobileclient.Helpers.LanguageHelper;
import com.cynotro.mobileclient.Helpers.OpenTradeHelper;
import com.cynotro.mobileclient.Helpers.PushHandler;
import com.cynotro.mobileclient.Helpers.ThirdPartyLauncher;
import com.cynotro.mobileclient.Helpers.ViewSwitcherHelper;
import com.cynotro.mobileclient.Interfaces.ICustonTitlebar;
import com.cynotro.mobileclient.Interfaces.IVolleyRequestCallBack;
import com.cynotro.mobileclient.Interfaces.IViewHelper;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Service.ChartPriceService;
import com.cynotro.mobileclient.Service.PlatformOperations;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.base.SlidingFragmentBase;
import com.cynotro.mobileclient.commons.ChartDataObject;
import com.cynotro.mobileclient.commons.priceinfo.ChartCandlesResponse;
import com.cynotro.mobileclient.commons.priceinfo.ChartPriceRequestObj;
import com.cynotro.mobileclient.fragments.MainFragment;
import com.cynotro.mobileclient.fragments.SlidingMenuFragment;
import com.cynotro.mobileclient.fragments.TraderAlertsFragment;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.network.newAPI.ETWatchlistItem;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: MainFragment's pages as content and SlidingMenuFragment as the menu behind.
 */
public class MainFragmentActivity extends SlidingFragmentBase implements SlidingMenuFragment.SlidingNavigation, ICustonTitlebar,
		PushHandler.ImainContainer, BaseEventListener
	{
		/**
		 * Static; true between onResume and onPause.
		 */
		public static boolean	isAppAlive	= false;

		// candles asked for each chart load: the chart shows the newest 20, the rest are the history of indicators
		// (periods up to 100)
		private static final int	CHART_CANDLES	= 150;

		private MainFragment		mMainFragment;
		private Tracker				mGaTracker;
		private ChartPriceUpdater	mChartPriceUpdater;
		private String				mLanguage;
		private IViewHelper			mContextMenuOwner;

		/**
		 * The landscape chart (ChartHorizontalFragment) takes the prices of its instrument through this.
		 */
		public interface ChartPriceUpdater
			{
				void onChartPriceChanged(ETRate changedItem);

				void onPricesChanged(boolean[] results);

				void onHorizontalChartPriceChanged(ETRate changedItem);
			}

		@Override
		public void onCreate(Bundle savedInstanceState)
			{
				onCreate(savedInstanceState, this);
				setContentView(R.layout.main_activity);
				setBehindContentView(R.layout.main_menu_frame);
				// a strip of the main screen stays in sight beside the open menu
				getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
				// The tracker is fetched on every onCreate, including after a rotation; sendView
				// reports screens through it.
				mGaTracker = GoogleAnalytics.getInstance(getApplicationContext()).getTracker("UA-00000000-0");
				// Fragments are added only on first creation. After recreation the fragment
				// manager restores them itself, and adding them again would stack duplicates.
				if (savedInstanceState == null)
					{
						mMainFragment = new MainFragment();
						getSupportFragmentManager().beginTransaction().replace(R.id.main_menu_frame, new SlidingMenuFragment())
								.replace(R.id.main_content_frame, mMainFragment).commit();
					}
				else
					{
						// The restored MainFragment is looked up by its container id, so
						// mMainFragment points at the live instance.
						mMainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
						// Turned back upright: the landscape layout's chart is not shown, so it goes.
						Fragment chart = getSupportFragmentManager().findFragmentById(R.id.main_chart_fragment);
						// The chart is removed only when the fragment was restored but the current
						// layout has no view with that id.
						if (chart != null && findViewById(R.id.main_chart_fragment) == null)
							getSupportFragmentManager().beginTransaction().remove(chart).commit();
					}
				findViewById(R.id.main_menu_button).setOnClickListener(new android.view.View.OnClickListener()
					{
						@Override
						public void onClick(android.view.View v)
							{
								// toggle opens the menu when it is closed and closes it when it is
								// open.
								toggle();
							}
					});
			}

		@Override
		protected void onResume()
			{
				super.onResume();
				// The logout timer is stopped while this screen is in front and restarted in
				// onPause.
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
				// showContent closes the menu first, then MainFragment switches to the page at
				// that position.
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
				// Every event sent here must carry a BaseMessage, or this cast throws
				// ClassCastException.
				BaseMessage msg = (BaseMessage) evt.m_Message;
				if (msg.m_nMessageId == ViewSwitcherHelper.EVENT_VIEW_CHANGED && msg.m_iMessageintval == ViewSwitcherHelper.LOGOUT_VIEW)
					{
						// The disconnect's push log-out comes back through HandleLogOut.
						PlatformOperations.Logout(this);
						ETCommonManager.INSTANCE.Discconect(null);
					}
				else if (msg.m_nMessageId == ViewSwitcherHelper.EVENT_VIEW_CHANGED && msg.m_iMessageintval == ViewSwitcherHelper.SETTINGS_VIEW)
					{
						// The current language is recorded before settings open, so
						// onActivityResult can tell whether it changed.
						mLanguage = new CustomPreferences().getLanguageCode(this);
						startActivityForResult(new Intent(this, CustomPreferences.class), ViewSwitcherHelper.SETTINGS_VIEW);
					}
				else if (msg.m_nMessageId == ViewSwitcherHelper.EVENT_VIEW_CHANGED && msg.m_iMessageintval == ViewSwitcherHelper.RAF_VIEW)
					{
						startActivity(new Intent(this, RAFactivity.class));
					}
				else if (msg.m_nMessageId == ViewSwitcherHelper.EVENT_FUND_ACCOUNT)
					{
						// The deposit page gets the log-in answer posted, as the change password page does.
						String locale = LanguageHelper.getLocalDefaultCodeForServer(Locale.getDefault().getLanguage());
						// The template takes the server locale code, then the app id and the
						// device id from AppsFlyerHelper, in that order.
						EventWebViewShower.ShowWebView(this, null, String.format(ETDefinitions.FUND_ACCOUNT_NEW_CYNOTRO(), locale, AppsFlyerHelper.GetAppID(),
								AppsFlyerHelper.getAppsFlyerUID(getApplicationContext())), false);
					}
				else if (msg.m_nMessageId == ViewSwitcherHelper.EVENT_BLOG_PRESSED)
					{
						// The address is DataHolder's BLOG_URL value, with the blog_url string
						// resource passed as the default.
						Intent blog = new Intent(Intent.ACTION_VIEW, Uri.parse(DataHolder.getString("BLOG_URL", getString(R.string.blog_url))));
						// resolveActivity returns null when no installed app can open the link;
						// the tap then does nothing instead of throwing ActivityNotFoundException.
						if (blog.resolveActivity(getPackageManager()) != null)
							{
								startActivity(blog);
							}
					}
				else if (msg.m_nMessageId == ViewSwitcherHelper.EVENT_OPENBOOK_DEEP_LINK_MARKET)
					{
						// Opens the other app on its markets screen; the next branch opens its
						// people screen instead.
						ThirdPartyLauncher.launchPackage(this, ThirdPartyLauncher.OPEN_BOOK_APP, ThirdPartyLauncher.OPEN_BOOK_SCREEN_MARKETS);
					}
				else if (msg.m_nMessageId == ViewSwitcherHelper.EVENT_OPENBOOK_DEEP_LINK_PEOPLE)
					{
						ThirdPartyLauncher.launchPackage(this, ThirdPartyLauncher.OPEN_BOOK_APP, ThirdPartyLauncher.OPEN_BOOK_SCREEN_PEOPLE);
					}
			}

		/**
		 * Back from the settings with another language: the screen starts again in it, on the page it
		 * showed.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
			{
				super.onActivityResult(requestCode, resultCode, data);
				// mLanguage is set only when settings were opened from this instance. After a
				// rotation it is null, so no restart follows.
				if (requestCode == ViewSwitcherHelper.SETTINGS_VIEW && mLanguage != null && !mLanguage.equals(new CustomPreferences().getLanguageCode(this)))
					{
						// The flipper's displayed child index is the page the restarted screen
						// returns to.
						int page = ((MyViewFlipper) findViewById(R.id.main_flipper)).getDisplayedChild();
						LanguageHelper.getInstance().setLanguageAndReset(this, page);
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
				// The caller may run on a thread other than the UI thread, so the navigation is
				// posted there.
				runOnUiThread(new Runnable()
					{
						@Override
						public void run()
							{
								// If the activity is already finishing, no second Login is
								// started.
								if (!isFinishing())
									{
										// If a Login is already in the task, CLEAR_TOP closes the
										// activities above it rather than stacking another copy on
										// top.
										startActivity(new Intent(MainFragmentActivity.this, Login.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
										finish();
									}
							}
					});
			}

		public void setChartUpdateListener(ChartPriceUpdater listener)
			{
				// Only one chart listener is kept: a new one replaces the old, and null stops the
				// updates.
				mChartPriceUpdater = listener;
			}

		/**
		 * The instruments of the watchlist, in its order.
		 */
		public List<ForexViewItem> getInstrumentsList()
			{
				List<ForexViewItem> list = new ArrayList<ForexViewItem>();
				ETWatchlistItem[] items = ETCommonManager.INSTANCE.getDefaultWatchList().getItems();
				if (items != null)
					{
						for (ETWatchlistItem item : items)
							{
								ETRate rate = ClientParameters.getInstance().m_ForexArray.getByKeys(item.getItemId());
								// An instrument with no current rate gets 0 for both prices; each
								// call builds a fresh list.
								list.add(new ForexViewItem(item.getItemId(), rate != null ? (float) rate.getAsk() : 0, rate != null ? (float) rate.getBid() : 0, null));
							}
					}
				return list;
			}

		/**
		 * Loads the candles of the chart's instrument and time frame; the listener gets them once they are kept in
		 * ChartDataObject.
		 */
		public void LoadGraph(IVolleyRequestCallBack<ChartCandlesResponse> listener)
			{
				ChartDataObject chart = ChartDataObject.getInstance();
				// Asks for CHART_CANDLES candles of the selected instrument at the key of the
				// selected time frame. The service object is not kept here, so results reach the
				// caller only through listener.
				new ChartPriceService(this, new ChartPriceRequestObj(chart.getSelectedInstrumentId(), CHART_CANDLES, chart.getChartTimeFrame().mKey), listener);
			}

		// Called on the push thread.
		@Override
		public void NotifyChartPricewChanged(final ETRate rate)
			{
				runOnUiThread(new Runnable()
					{
						@Override
						public void run()
							{
								// When no chart has registered, the rate is dropped.
								if (mChartPriceUpdater != null)
									mChartPriceUpdater.onHorizontalChartPriceChanged(rate);
							}
					});
			}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				super.onCreateContextMenu(menu, v, menuInfo);
				// MainFragment picks the helper that owns the pressed view. When it returns null,
				// the menu gets no items from here.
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
				// The owner is cleared before dispatch, so a later menu never reaches a stale
				// helper.
				mContextMenuOwner = null;
				return owner != null ? owner.onContextItemSelected(item) : super.onContextItemSelected(item);
			}

		@Override
		public boolean updateInternal(int MessageID, Object Parameter)
			{
				// Only MessageContainer parameters are routed, and only once MainFragment exists;
				// anything else returns false.
				IViewHelper helper = Parameter instanceof MessageContainer && mMainFragment != null ? mMainFragment.getEventHelper((MessageContainer) Parameter) : null;
				return helper != null && helper.updateInternal(MessageID, Parameter);
			}

		// Alerts shown on the main screen close themselves; the screen stays. The insufficient-funds alert's
		// "Add funds" opens the fund-account page, as the menu's Fund account does.
		@Override
		public void onPositiveClick(int dialogId)
			{
				if (dialogId == OpenTradeHelper.INSUFFICIENT_FUNDS_DIALOG_ID)
					{
						// Going through moveTo closes the menu before the fund-account page is
						// shown.
						moveTo(ViewSwitcherHelper.FUND_ACCOUNT_VIEW, false);
					}
			}

		@Override
		public void onNegativeClick(int dialogId)
			{
			}
	}
