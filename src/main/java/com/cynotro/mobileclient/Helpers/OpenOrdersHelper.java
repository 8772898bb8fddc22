/*
 * Keeps the shared open-orders list in ClientParameters in step with server messages and drives
 * the list view that shows it. updateInternal takes MessageContainer messages: a close
 * confirmation removes the matching position, an orders update parses the list and fills in live
 * rates, a price-feed tick starts UpdateAdapterTask, and stop-loss or take-profit failures show a
 * message. The context menu offers closing an order; CloseOrder sends the request through
 * ETNetworkManager. Every read or change of the shared list locks on the list object itself, so
 * these paths do not interleave with each other.
 */
package com.cynotro.mobileclient.Helpers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cynotro.mobileclient.Adapters.ForexTradeExtendedObjAdapter;
import com.cynotro.mobileclient.Adapters.ForexTradeObjAdapter;
import com.cynotro.mobileclient.BI.ForexTradeObj;
import com.cynotro.mobileclient.CustomUI.MyExpandableListView;
import com.cynotro.mobileclient.Events.MessageContainer;
import com.cynotro.mobileclient.Interfaces.IViewHelper;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.CachedParams;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.appmessage.AppMsg;
import com.cynotro.mobileclient.appmessage.AppMsgHelper;
import com.cynotro.tapi.commons.ETGeneralSyncResponse;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.Iterator;
import java.util.List;

public class OpenOrdersHelper implements IViewHelper
{
	// MEMBERS
	// Context menu item ids
	public static final int MENU_ITEM_CLOSE_ORDER = 1;
	public static final int MENU_ITEM_CHANGE_SL = 2;
	public static final int MENU_ITEM_CHANGE_TP = 3;

	// Spinner indexes
	public static final int SPINNER_AMOUNT = 0;
	public static final int SPINNER_RATE = 1;

	/**
	 * If GoogleAnalytics setup throws in the constructor, the tracker stays null and is still
	 * passed to GoogleAnalyticsHelper.sendView.
	 */
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;


	private Context mContext = null;
	/**
	 * Set by SetAdapter or UpdateListAdapter; every notifyDataSetChanged in updateInternal is
	 * skipped while it is null.
	 */
	public ForexTradeObjAdapter m_adapter = null;
	public ListView m_List = null;

	private AppMsgHelper mMsgHelper = AppMsgHelper.getInstance();



	public OpenOrdersHelper(Context appContext)
	{
		mContext = appContext;

		try
		{
			mGaInstance = GoogleAnalytics.getInstance(mContext);
			mGaTracker = mGaInstance.getTracker("YOUR_GA_TRACKING_ID");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized on the helper, so messages are handled one at a time. Returns true only for the
	 * five handled message ids; a non-MessageContainer parameter, any other id, or an exception
	 * gives false.
	 */
	public synchronized boolean updateInternal(int MessageID, Object Parameter)
	{
		boolean retVal = false;
		try
		{
			ClientParameters params = ClientParameters.getInstance();

			if (!(Parameter instanceof MessageContainer))
			{
				return false;
			}

			MessageContainer msg = (MessageContainer) Parameter;

			if (msg.m_iMessageId == MessageContainer.ORDER_CLOSE_OK) // Order is closed
			{
				// Track close order success
				GoogleAnalyticsHelper.sendView("close_order/success", mGaTracker);

				Log.e("ORDER_CLOSE_OK", "start");

				// Locking the list object serialises this removal with OPEN_ORDERS_UPDATE and the
				// context-menu lookup, which lock the same object.
				synchronized (params.m_ForexOrderObjList.m_ForexOrderObjList)
				{
					if (params.m_ForexOrderObjList.m_ForexOrderObjList != null
							&& params.m_ForexOrderObjList.m_ForexOrderObjList
							.size() > 0)
					{
						for (ForexTradeObj o : params.m_ForexOrderObjList.m_ForexOrderObjList)
						{
							// The payload is cast to Integer and unboxed; a payload of another
							// type throws ClassCastException, which the outer catch turns into a
							// false return.
							if (o.m_nPositionID == (Integer) msg.m_MessageData)
							{
								Log.d("Closing order", o.m_nPositionID + "");
								// Removing inside the for-each is safe only because the break
								// follows straight away, so the iterator is never advanced after
								// the list changes. Only the first matching position is removed.
								params.m_ForexOrderObjList.m_ForexOrderObjList
										.remove(o);
								if (m_adapter != null)
								{
									m_adapter.notifyDataSetChanged();
								}
								break;
							}
						}
					}

				}

                // The confirmation is shown even when no position with that id was found in the
                // list.
                mMsgHelper.showMsg(mContext, mContext.getString(R.string.order_closed), AppMsg.STYLE_INFO);
				retVal = true;
			} else if (msg.m_iMessageId == MessageContainer.SET_PRICE_FEED_READ) // UI update: refresh the rates shown by the adapter
			{
				// The rates are refreshed on a worker thread; the adapter is notified later on the
				// UI thread in onPostExecute.
				new UpdateAdapterTask().execute();
				retVal = true;
			} else if (msg.m_iMessageId == MessageContainer.EDIT_SL_FAILED) // Setting stop loss failed
			{

				// Builds an optional suffix from the id and the server reason; each part is added
				// only when non-null, so with both null the bare failure text is shown.
				String AdditioanInfo = "";
				AdditioanInfo += msg.m_MessageData == null ? "" : String
						.format(
								mContext.getString(R.string.trade_massage_param_id),
								msg.m_MessageData);
				AdditioanInfo += msg.m_sServerErrorMessage == null ? ""
						: String.format(
								mContext.getString(R.string.trade_massage_param_reason),
								msg.m_sServerErrorMessage);

				mMsgHelper.showMsg(mContext, mContext.getString(R.string.failed_to_set_stop_loss_for_) + AdditioanInfo,
						AppMsg.STYLE_INFO);

				retVal = true;
			} else if (msg.m_iMessageId == MessageContainer.EDIT_TP_FAILED) // Setting take profit failed
			{

				String AdditioanInfo = "";
				AdditioanInfo += msg.m_MessageData == null ? "" : String
						.format(
								mContext.getString(R.string.trade_massage_param_id),
								msg.m_MessageData);
				AdditioanInfo += msg.m_sServerErrorMessage == null ? ""
						: String.format(
								mContext.getString(R.string.trade_massage_param_reason),
								msg.m_sServerErrorMessage);

                mMsgHelper.showMsg(mContext, mContext.getString(R.string.failed_to_set_take_profit_for_) + AdditioanInfo,
                        AppMsg.STYLE_ALERT);

				retVal = true;
			}

			else if (msg.m_iMessageId == MessageContainer.OPEN_ORDERS_UPDATE) // Open orders list update
			{
				Log.d("OPEN_ORDERS_UPDATE", "start");


				synchronized (params.m_ForexOrderObjList.m_ForexOrderObjList)
				{
					// ParseString fills the shared list from the string payload while the lock is
					// held, so no reader sees a half-parsed list.
					params.m_ForexOrderObjList.ParseString((String) msg.m_MessageData);

					if (params.m_ForexOrderObjList.m_ForexOrderObjList != null
							&& params.m_ForexOrderObjList.m_ForexOrderObjList
							.size() > 0)
					{
						for (ForexTradeObj o : params.m_ForexOrderObjList.m_ForexOrderObjList)
						{
							// A non-zero m_nIsSell marks a sell order, which is valued at the bid;
							// zero means buy, valued at the ask. Both rate fields get the same
							// value. Unlike UpdateAdapterTask, the rate is copied even when it is
							// zero.
							if (o.m_nIsSell != 0) // Sell Rate
							{
								o.m_fCurrentRate = (float) params.m_ForexArray
										.getByKeys(o.m_nIstrumentId).getBid();

								o.m_fOrderRateTo = (float) params.m_ForexArray
										.getByKeys(o.m_nIstrumentId).getBid();
							} else // Buy Rate
							{
								o.m_fCurrentRate = (float) params.m_ForexArray
										.getByKeys(o.m_nIstrumentId).getAsk();

								o.m_fOrderRateTo = (float) params.m_ForexArray
										.getByKeys(o.m_nIstrumentId).getAsk();
							}
						}
					}

					if (m_adapter != null)
					{
						m_adapter.notifyDataSetChanged();
					}
				}

				Log.d("OPEN_ORDERS_UPDATE", "stop");

				retVal = true;
			}
		}
		catch (Exception e)
		{
			if(e != null)
			{
				// Reports the exception with a description, logs it and returns false regardless
				// of which message was being handled.
				new BugSenseHelper.Builder("OpenOredersHelper","updateInterval",e).addDescription("client exception").send();
				Log.e("Exception","OpenOrdersHelper",e);
				return false;
			}
		}

		return retVal;
	}

	/**
	 * Requires m_List to have been set through SetAdapter first. Builds a fresh adapter over the
	 * shared order list and makes it the one that later updates notify.
	 */
	public void UpdateListAdapter()
	{
		ClientParameters client = ClientParameters.getInstance();

		ForexTradeObjAdapter adp = new ForexTradeObjAdapter(mContext,
				R.layout.open_positions_list,
				client.m_ForexOrderObjList.m_ForexOrderObjList, true);

		m_List.setAdapter(adp);
		m_adapter = adp;
	}

	/**
	 * Records the view and adapter that updateInternal and UpdateAdapterTask refresh.
	 */
	public void SetAdapter(ForexTradeObjAdapter adp, ListView ls)
	{
		m_List = ls;
		m_adapter = adp;
	}

	@Override
	public void SetAdapter(ForexTradeExtendedObjAdapter adp,
			MyExpandableListView theListView)
	{
		// Not used by this helper
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
		// Only the close item is offered, in group 0 at order 0.
		menu.add(0, MENU_ITEM_CLOSE_ORDER,0,ContextMenuHelper.getContextMenuString(mContext, R.string.context_menu_close_order));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Looks up the order under the list lock, then acts on the chosen menu id outside the
		// lock.
		boolean retVal = false;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		ClientParameters params = ClientParameters.getInstance();
		ForexTradeObj forex = null;
		synchronized (params.m_ForexOrderObjList.m_ForexOrderObjList)
		{
			try
			{
			// Row positions are offset by one, so row 1 maps to list index 0. A failed lookup, for
			// example row 0 giving index -1, is caught and leaves forex null, which CloseOrder
			// reports as a general error.
			forex = params.m_ForexOrderObjList.m_ForexOrderObjList
					.get(info.position - 1);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		switch (item.getItemId())
		{
		case MENU_ITEM_CLOSE_ORDER:
		{
			try
			{
				CloseOrder(forex);
			}
			catch(Exception e)
			{

				// If sending the close request throws, the shared reconnect runnable is posted to
				// the current handler.
				CachedParams p = CachedParams.getInstance();

				p.m_currenthandler.post(p.m_Reconnect);

			}

			retVal = true;
			break;
		}
		case MENU_ITEM_CHANGE_SL:
		{
			retVal = true;
			break;
		}
		case MENU_ITEM_CHANGE_TP:
		{
			retVal = true;
			break;
		}
		default:
		{
			// Ids this helper does not own go to the hosting Activity, so mContext must be an
			// Activity here or the cast throws.
			retVal = ((Activity) mContext).onContextItemSelected(item);
			break;
		}
		}
		return retVal;
	}



	/**
	 * Sends the close request only; the list is not changed here, and updateInternal removes the
	 * position when an ORDER_CLOSE_OK message arrives. Network errors and a null order both show
	 * the general error message.
	 */
	private void CloseOrder(ForexTradeObj forex)
	{
		// track close order
		GoogleAnalyticsHelper.sendView("close_order", mGaTracker);
		if (forex != null)
		{
			INetworkCallback<ETGeneralSyncResponse> clientsCallback = new INetworkCallback<ETGeneralSyncResponse>()
			{
				@Override
				public void onRequestFinishSuccess(ETGeneralSyncResponse data)
				{
					// do nothing
				}

				@Override
				public void onRequestFinishError(ETErrorObject error)
				{
                    AppMsgHelper.getInstance().showMsg((Activity) mContext,
                            mContext.getString(R.string.general_error), AppMsg.STYLE_ALERT);
				}
			};

			// Entry orders and open positions use separate close calls; both are keyed by
			// m_nOrderID, not the position id.
			if (forex.mIsEntryOrder == true) {
				ETNetworkManager.INSTANCE.CloseEntryOrder(forex.m_nOrderID, clientsCallback);
			}
			else {
				ETNetworkManager.INSTANCE.CloseOrder(forex.m_nOrderID, clientsCallback);
			}
		}
		else
		{
            AppMsgHelper.getInstance().showMsg((Activity) mContext,
                    mContext.getString(R.string.general_error), AppMsg.STYLE_ALERT);
		}
	}

	/**
	 * Rewrites each order's current rate from the latest quotes off the UI thread, then notifies
	 * the adapter on the UI thread.
	 */
	public class UpdateAdapterTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected void onPostExecute(Boolean result)
		{
			// A false result means there was no adapter or no items, so there is nothing to
			// notify.
			if (result == true)
			{
				m_adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			ClientParameters p = ClientParameters.getInstance();

			List<ForexTradeObj> items = null;
			if(m_adapter != null && m_adapter.HasItems())
				items= m_adapter.GetItems();

			// No adapter, or an adapter reporting no items, ends the task with false.
			if (items == null)
			{
				return false;
			}

			// Locks the adapter's list object while its rates are rewritten.
			synchronized (items)
			{
				if (items != null && items.size() > 0)
				{
					Log.e("ODERS_LIST_BACKGROUND_UPDATE", " start");

					for (ForexTradeObj o : m_adapter.GetItems())
					{
						if (o.m_nIsSell != 0) // Sell Rate
						{
							// A quote of 0.1 or below, such as an unset bid of 0.0, is ignored, so
							// the order keeps its previous rate instead of dropping to zero.
							if (p.m_ForexArray.getByKeys(o.m_nIstrumentId).getBid() > 0.1)
							{
								o.m_fCurrentRate = (float) p.m_ForexArray.getByKeys(o.m_nIstrumentId).getBid();

								o.m_fOrderRateTo = (float) p.m_ForexArray.getByKeys(o.m_nIstrumentId).getBid();
							}
						} else // Buy Rate
						{
							if ((float) p.m_ForexArray.getByKeys(o.m_nIstrumentId).getAsk() > 0.1)
							{
								o.m_fCurrentRate = (float) p.m_ForexArray.getByKeys(o.m_nIstrumentId).getAsk();

								o.m_fOrderRateTo = (float) p.m_ForexArray.getByKeys(o.m_nIstrumentId).getAsk();
							}
						}
					}

					Log.e("ODERS_LIST_BACKGROUND_UPDATE", " stop");
				}
			}

			return true;
		}

	}
}
