package com.cynotro.mobileclient.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynotro.mobileclient.Activities.MainFragmentActivity;
import com.cynotro.mobileclient.Adapters.ForexItemsAdapter;
import com.cynotro.mobileclient.Adapters.PositionHistoryItemsAdapter;
import com.cynotro.mobileclient.BI.PositionHistoryItem;
import com.cynotro.mobileclient.Adapters.NewInstrumentListAdapter;
import com.cynotro.mobileclient.Adapters.ForexTradeExtendedObjAdapter;
import com.cynotro.mobileclient.Adapters.ForexTradeObjAdapter;
import com.cynotro.mobileclient.CustomUI.MyExpandableListView;
import com.cynotro.mobileclient.CustomUI.MyViewFlipper;
import com.cynotro.mobileclient.Events.MessageContainer;
import com.cynotro.mobileclient.Helpers.DynamicInstrumentsList;
import com.cynotro.mobileclient.Helpers.LanguageHelper;
import com.cynotro.mobileclient.Helpers.OnboardingHelper;
import com.cynotro.mobileclient.Helpers.OpenOrdersHelper;
import com.cynotro.mobileclient.Helpers.OpenPositionsExtendedHelper;
import com.cynotro.mobileclient.Helpers.PushHandler;
import com.cynotro.mobileclient.Helpers.RateUsLogicHelper;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.Helpers.ViewSwitcherHelper;
import com.cynotro.mobileclient.Interfaces.IViewHelper;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.Singletons.LobbyMessagesQueue;
import com.cynotro.mobileclient.Singletons.RemoteParameters;
import com.cynotro.mobileclient.appmessage.AppMsg;
import com.cynotro.mobileclient.appmessage.AppMsgHelper;
import com.cynotro.tapi.commons.rates.ETRatesGroupResponse;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.cynotro.tapi.network.newAPI.data.instruments_tree.WLInstrumentCategories;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The main screen's pages in a MyViewFlipper switched by ViewSwitcherHelper, the credit box, and
 * the PushHandler that feeds them.
 */
public class MainFragment extends Fragment
	{
		private ViewSwitcherHelper	mViewSwitcher;
		private ForexItemsAdapter	mRatesAdapter;
		private PushHandler			mPushHandler;
		private TextView			mInformationBox;
		private NewInstrumentListAdapter	mMarketsAdapter;
		private RateUsLogicHelper.ShowRateUsDialogReceiver	mRateUsReceiver;

		// The flipper page of the markets to add, between orders and history.
		private static final int	MARKETS_VIEW	= 3;
		private ForexTradeExtendedObjAdapter	mTradesAdapter;
		private MyExpandableListView	mTradesList;
		private OpenPositionsExtendedHelper	mPositionsHelper;
		private ForexTradeObjAdapter	mOrdersAdapter;
		private ListView				mOrdersList;
		private OpenOrdersHelper		mOrdersHelper;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
			{
				View v = inflater.inflate(R.layout.main_fragment, container, false);
				MainFragmentActivity activity = (MainFragmentActivity) getActivity();
				loadSessionData();
				// After a log in, or back from the settings with another language (the screen starts again), the
				// server gets the chosen language, with the customer id just loaded; an unchanged one is not sent.
				LanguageHelper.getInstance().checkAndNotifyServerForLangaugeUpdates(activity.getApplicationContext());
				mInformationBox = (TextView) v.findViewById(R.id.main_information_box);
				mRatesAdapter = new ForexItemsAdapter(activity);
				ListView ratesList = (ListView) v.findViewById(R.id.main_rates_list);
				Button addMarkets = new Button(activity);
				addMarkets.setText(R.string.add_markets_title);
				addMarkets.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
							{
								showMarkets();
							}
					});
				ratesList.addFooterView(addMarkets);
				ratesList.setAdapter(mRatesAdapter);

				mMarketsAdapter = new NewInstrumentListAdapter(activity);
				mMarketsAdapter.setTitleView((TextView) v.findViewById(R.id.markets_title));
				ImageView marketsBack = (ImageView) v.findViewById(R.id.markets_back);
				marketsBack.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
							{
								mMarketsAdapter.goBack();
							}
					});
				mMarketsAdapter.setBackBtn(marketsBack);
				((ListView) v.findViewById(R.id.markets_list)).setAdapter(mMarketsAdapter);
				// The instruments the category tree lists come with the tree of the log in.
				ETCommonManager.INSTANCE.getInstruments();
				ClientParameters params = ClientParameters.getInstance();

				// Trades page: positions, and copied traders with their positions as groups.
				mTradesList = (MyExpandableListView) v.findViewById(R.id.main_trades_list);
				mTradesAdapter = new ForexTradeExtendedObjAdapter(activity, R.layout.open_positions_list, params.m_ForexTradeObjList.m_ForexTradeObjList, false);
				mTradesList.setAdapter(mTradesAdapter);
				mPositionsHelper = new OpenPositionsExtendedHelper(activity);
				mPositionsHelper.SetAdapter(mTradesAdapter, mTradesList);
				activity.registerForContextMenu(mTradesList);

				// Orders page; OpenOrdersHelper counts one header row.
				mOrdersList = (ListView) v.findViewById(R.id.main_orders_list);
				mOrdersList.addHeaderView(inflater.inflate(R.layout.orders_list_header, mOrdersList, false), null, false);
				mOrdersList.setEmptyView(v.findViewById(R.id.main_orders_empty));
				mOrdersAdapter = new ForexTradeObjAdapter(activity, R.layout.open_positions_list, params.m_ForexOrderObjList.m_ForexOrderObjList, true);
				mOrdersList.setAdapter(mOrdersAdapter);
				mOrdersHelper = new OpenOrdersHelper(activity);
				mOrdersHelper.SetAdapter(mOrdersAdapter, mOrdersList);
				activity.registerForContextMenu(mOrdersList);

				mViewSwitcher = new ViewSwitcherHelper(activity);
				mViewSwitcher.SetViewFlipper((MyViewFlipper) v.findViewById(R.id.main_flipper));
				mViewSwitcher.Add(new ViewSwitcherHelper.SingleViewContainer(ViewSwitcherHelper.RATES_VIEW, mRatesAdapter, null));
				mViewSwitcher.Add(new ViewSwitcherHelper.SingleViewContainer(ViewSwitcherHelper.OPEN_TRADES_VIEW, mTradesAdapter, null));
				mViewSwitcher.Add(new ViewSwitcherHelper.SingleViewContainer(ViewSwitcherHelper.OPEN_ORDERS_VIEW, mOrdersAdapter, null));
				mViewSwitcher.addEventListener(activity);
				initHistoryPage(v, activity);

				// Slot 0 rates, 1 trades, 2 orders, as PushHandler reads them.
				mPushHandler = new PushHandler(activity, new Handler(), new WeakReference<MainFragmentActivity>(activity), new Object[] { mRatesAdapter, mTradesAdapter,
						mOrdersAdapter, null, null }, AppMsgHelper.getInstance(), this, activity);
				ETCommonManager.INSTANCE.InitPushReturnCallbacks(mPushHandler);
				// The portfolio comes back through PushPortfolioRecieved and fills the credit box.
				ETCommonManager.INSTANCE.CallPortfolioSync();
				mRatesAdapter.OnIsGettingFocus();
				activity.setCurrentTitle(SlidingMenuFragment.mSwitcherViewsMap.get(ViewSwitcherHelper.RATES_VIEW));
				// After a language change the screen starts again on the page it showed.
				int page = activity.getIntent().getIntExtra("returnToPage", ViewSwitcherHelper.RATES_VIEW);
				if (page != ViewSwitcherHelper.RATES_VIEW)
					{
						moveTo(page);
					}
				// FollowUpEventLauncher asks for the rate-us dialog by this broadcast.
				mRateUsReceiver = RateUsLogicHelper.getInstance(activity).getBroadCastReceiver(this);
				LocalBroadcastManager.getInstance(activity).registerReceiver(mRateUsReceiver, mRateUsReceiver.getIntentFilter());
				return v;
			}

		@Override
		public void onResume()
			{
				super.onResume();
				// What the push queued for the lobby (orders executed, positions closed by stop loss or take profit, ...)
				// shows when the screen is first shown after a log in; from then on the push handles them at once.
				LobbyMessagesQueue queue = LobbyMessagesQueue.getInstance();
				if (!queue.WasUsedThisSeesion)
					{
						queue.WasUsedThisSeesion = true;
						while (!queue.isEmpty())
							{
								AppMsgHelper.getInstance().showMsg(getActivity(), queue.poll(), AppMsg.STYLE_INFO);
							}
					}
				// Counted once a day; after the set number of days the rate-us dialog shows.
				if (RateUsLogicHelper.getInstance(getActivity()).checkIfShouldShowRateUs())
					{
						RateUsLogicHelper.getInstance(getActivity()).showRateUsDialog(this);
					}
			}

		@Override
		public void onDestroyView()
			{
				LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mRateUsReceiver);
				super.onDestroyView();
			}

		/**
		 * Opens the markets page at the top of the category tree.
		 */
		public void showMarkets()
			{
				mViewSwitcher.moveTo(MARKETS_VIEW, false);
				((MainFragmentActivity) getActivity()).setCurrentTitle(getString(R.string.add_markets_title));
				mMarketsAdapter.setLevel(0);
				mMarketsAdapter.getTitleView().setText(R.string.add_markets_title);
				WLInstrumentCategories tree = ETCommonManager.INSTANCE.getInstrumentCategoriesParsed();
				mMarketsAdapter.initCategories(tree != null ? tree.getInstrumentCategories() : null);
				OnboardingHelper.showStocksOnboardingDialog(getActivity());
			}

		/**
		 * The closed positions page: its adapter loads the first page when the page gets focus and
		 * the next one when the list is scrolled to its end.
		 */
		private void initHistoryPage(View v, MainFragmentActivity activity)
			{
				final PositionHistoryItemsAdapter adapter = new PositionHistoryItemsAdapter(activity, R.layout.history_positions_list_item,
						new ArrayList<PositionHistoryItem>());
				ListView list = (ListView) v.findViewById(R.id.main_history_list);
				list.setAdapter(adapter);
				list.setOnScrollListener(new AbsListView.OnScrollListener()
					{
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState)
							{
							}

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
							{
								if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
									{
										adapter.requestAdditionalItems();
									}
							}
					});
				mViewSwitcher.Add(new ViewSwitcherHelper.SingleViewContainer(ViewSwitcherHelper.HISTORY_VIEW, adapter, null));
			}

		/**
		 * Hands the instruments and rates of the log in to the app's own lists.
		 */
		private void loadSessionData()
			{
				ClientParameters params = ClientParameters.getInstance();
				RemoteParameters.getInstance().m_nCID = ETNetworkManager.INSTANCE.GetMyCid();
				// The accounts are held in US dollars, currency 1.
				RemoteParameters.getInstance().m_nCurrencyID = 1;
				DynamicInstrumentsList.init(ETCommonManager.INSTANCE.getmInstrumentsMetaData());
				if (params.m_ProviderPairList.m_ProviderPairsList.isEmpty() && ETCommonManager.INSTANCE.getmInstruments() != null)
					{
						params.m_ProviderPairList.ParseTAPI(ETCommonManager.INSTANCE.getmInstruments().getInstruments());
					}
				ETRatesGroupResponse rates = ETCommonManager.INSTANCE.getmRates();
				if (rates != null)
					{
						params.m_ForexArray.ParseTAPI(rates.getRates());
					}
			}

		public ListAdapter getCurrentListAdapter()
			{
				return mRatesAdapter;
			}

		/**
		 * Credit, profit and equity of the account; runs on the UI thread.
		 */
		public void setInformationBoxText()
			{
				if (mInformationBox == null || !isAdded())
					return;
				ClientParameters params = ClientParameters.getInstance();
				double credit = params.m_nCredit / 100.0;
				// Open orders stay in the credit (they hold free funds only), so they are not invested.
				double invested = params.m_ForexTradeObjList.GetInvested();
				double profit = params.m_ForexTradeObjList.GetPandL();
				mInformationBox.setText(getString(R.string.main_information_box, Utils.FormatDoubleWithZero(credit, 2), Utils.FormatDoubleWithZero(profit, 2),
						Utils.FormatDoubleWithZero(credit + invested + profit, 2)));
			}

		public boolean getIsShowingDialog()
			{
				return ((MainFragmentActivity) getActivity()).getIsShowingDialog();
			}

		public void moveTo(int viewId)
			{
				mViewSwitcher.moveTo(viewId, false);
			}

		/**
		 * Shows a page and the item with the given id on it (1 trades, 2 orders).
		 */
		public void SelectScreen(int screen, int itemId)
			{
				moveTo(screen);
			}

		/**
		 * The helper of the trades or the orders list, for their context menus.
		 */
		public IViewHelper getViewHelper(View list)
			{
				return list == mTradesList ? mPositionsHelper : list == mOrdersList ? mOrdersHelper : null;
			}

		/**
		 * The helper a queued event is for: order closes and order list updates go to the orders,
		 * the rest to the positions.
		 */
		public IViewHelper getEventHelper(MessageContainer msg)
			{
				return msg.m_iMessageId == MessageContainer.ORDER_CLOSE_OK || msg.m_iMessageId == MessageContainer.OPEN_ORDERS_UPDATE ? mOrdersHelper
						: mPositionsHelper;
			}
	}
