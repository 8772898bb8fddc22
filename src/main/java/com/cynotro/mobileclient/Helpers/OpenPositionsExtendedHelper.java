/*
 * Drives the open-positions screen. updateInternal takes messages from the app and acts on them:
 * it removes a closed position, refreshes rates in the background, reparses the shared trade list,
 * or shows a failure or success banner. onCreateContextMenu and onContextItemSelected resolve the
 * pressed row of the expandable list to a ForexTradeObj. They do this under the lock of the
 * ClientParameters trade list, then either open a confirmation or edit dialog or send an
 * ETNetworkManager request. The stop-loss, take-profit and mirror-amount dialogs pair an amount
 * spinner with a rate or percentage spinner and keep the two in step through listener callbacks.
 * m_adapter and m_List must be supplied through SetAdapter or UpdateListAdapter before any message
 * or menu reaches the helper.
 */
package com.cynotro.mobileclient.Helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynotro.mobileclient.Adapters.ForexTradeExtendedObjAdapter;
import com.cynotro.mobileclient.Adapters.ForexTradeObjAdapter;
import com.cynotro.mobileclient.BI.ForexTradeObj;
import com.cynotro.mobileclient.BI.ProviderPairsObj;
import com.cynotro.mobileclient.CustomUI.CustomDialog;
import com.cynotro.mobileclient.CustomUI.MyExpandableListView;
import com.cynotro.mobileclient.CustomUI.NewSpinnerContorl;
import com.cynotro.mobileclient.CustomUI.NewSpinnerContorl.SpinnerControlListener;
import com.cynotro.mobileclient.CustomUI.NewSpinnerContorl.SpinnerTouchListener;
import com.cynotro.mobileclient.CustomUI.SpinnerContorl;
import com.cynotro.mobileclient.Events.MessageContainer;
import com.cynotro.mobileclient.Interfaces.IViewHelper;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.WebServices.MirrorWS;
import com.cynotro.mobileclient.WebServices.MirrorWS.MirrorAmountResponse;
import com.cynotro.mobileclient.appmessage.AppMsg;
import com.cynotro.mobileclient.appmessage.AppMsgHelper;
import com.cynotro.mobileclient.commons.AppConfig;
import com.cynotro.mobileclient.commons.InstrumentClass;
import com.cynotro.tapi.commons.ETGeneralSyncResponse;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves one activity; it keeps the list, its adapter and the dialog currently on
 * screen, and reads all trade data from the ClientParameters singleton.
 */
public class OpenPositionsExtendedHelper implements IViewHelper
{
	/**
	 * Activity used for strings, the layout inflater, dialogs and the banners, and as the fallback
	 * handler for context items this class does not resolve.
	 */
	private FragmentActivity mContext;
	/**
	 * Menu item ids passed to menu.add and matched again in onContextItemSelected; the dispatch
	 * compares by value, so every id must stay distinct.
	 */
	public static final int MENU_ITEM_CLOSE_POSITION = 1;
	public static final int MENU_ITEM_CHANGE_SL = 2;
	public static final int MENU_ITEM_CHANGE_TP = 3;
	public static final int MENU_ITEM_UPLOAD_LOGS = 4;
	public static final int MENU_ITEM_WEEKEND_MODE = 5;
	public static final int MENU_CHANGE_MIRROR_AMOUNT = 6;
	public static final int MENU_ITEM_CLOSE_POSITION_MIRROR = 7;
	public static final int MENU_ITEM_CHANGE_SL_MIRROR = 8;
	public static final int MENU_ITEM_CHANGE_TP_MIRROR = 9;
	public static final int MENU_ITEM_CLOSE_MIRROR = 10;
	public static final int MENU_ITEM_WEEKEND_MODE_MIRROR = 11;
	public static final int EXPAND_GURU_TRADES = 12;
	public static final int COLLAPSE_GURU_TRADES = 13;
	public static final int MENU_ITEM_PAUSE_MIRROR = 14;
	public static final int MENU_ITEM_RESUME_MIRROR = 15;
	public static final int MENU_ITEM_CLOSE_EXIT_ENTRY_POSITION = 16;
	public static final int MENU_ITEM_CLOSE_ORDER_ENTRY = 17;
	/**
	 * Group positions expanded from the context menu; EXPAND adds an entry and COLLAPSE removes
	 * one by value, so repeated expands of one group leave duplicate entries.
	 */
	private final ArrayList<Integer> mExpandedGroupsPositions = new ArrayList<Integer>();
	public static final int SPINNER_AMOUNT = 0;
	public static final int SPINNER_RATE = 1;

	/**
	 * Replaced by UpdateListAdapter or SetAdapter; updateInternal, both context-menu methods and
	 * the AsyncTasks all read it, so it must be set before any of them runs.
	 */
	public ForexTradeExtendedObjAdapter m_adapter = null;
	/**
	 * The expandable list whose groups are expanded and collapsed from the context menu;
	 * UpdateListAdapter installs a new adapter on it.
	 */
	public MyExpandableListView m_List = null;
	/**
	 * Stop-loss amount shown when the stop-loss dialog opened; ShowError compares the current
	 * amount with it using == to hide its message while the amount is unchanged.
	 */
	double firstStopLossAmount = 0;

	/**
	 * Last dialog opened by the take-profit, stop-loss or mirror-amount builder. Their OK and
	 * Cancel handlers and the spinners' button-hiding callbacks act on this field, not on a local
	 * variable, so opening another of these dialogs redirects them to the newer one.
	 */
	private CustomDialog m_AlertDialog = null;

	private SpinnerContorl[] m_CurrentSipnners = new SpinnerContorl[2];
	private AppMsgHelper mMsgHelper = AppMsgHelper.getInstance();
	private ClientParameters mClientParameters = ClientParameters.getInstance();
	/**
	 * Both stay null when the constructor's analytics setup throws; the sendView calls in this
	 * class then receive a null tracker.
	 */
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;

	private ForexTradeObj sharedClosedTradeForFacebook = null;

	public ForexTradeObj getSharedClosedTradeForFacebook()
	{
		return sharedClosedTradeForFacebook;
	}

	public void setSharedClosedTradeForFacebook(ForexTradeObj sharedClosedTradeForFacebook)
	{
		this.sharedClosedTradeForFacebook = sharedClosedTradeForFacebook;
	}

	/**
	 * Keeps the activity and sets up the analytics tracker; the list and adapter are not known yet
	 * and arrive through SetAdapter.
	 */
	public OpenPositionsExtendedHelper(FragmentActivity context)
	{
		mContext = context;
		// A failure here is only printed, so the helper is still built and usable without
		// analytics.
		try
		{
			mGaInstance = GoogleAnalytics.getInstance(mContext);
			mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-X");
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Synchronized on the helper, so two messages are never handled at once. Returns true when the
	 * message id is one of the ids handled here. It returns false for other ids, for parameters
	 * that are not a MessageContainer, and when an exception reaches the outer catch.
	 * OPEN_TRADES_UPDATE has its own catch and still returns true.
	 */
	@Override
	public synchronized boolean updateInternal(int MessageID, Object Parameter)
	{
		try
		{

			// Only MessageContainer parameters are examined; MessageID itself is not read, and the
			// decision rests on msg.m_iMessageId.
			if (Parameter instanceof MessageContainer)
			{
				MessageContainer msg = (MessageContainer) Parameter;

				if (msg.m_iMessageId == MessageContainer.CLEAR_BET)
				{

					Log.d("CLEAR_BET", "start");
					boolean bNotify = false;
					// A null m_adapter throws here, and the outer catch turns that into a false
					// result.
					List<ForexTradeObj> forexTradesList = m_adapter.GetItems();

					synchronized (forexTradesList)
					{
						Log.d("CLEAR_BET", "in sync");
						int i = 0;
						ForexTradeObj forexTradeObj;
						// Matches are collected and removed after the loop instead of inside it,
						// so the for-each iterator is never invalidated; the break means at most
						// one trade is removed per message.
						ArrayList<ForexTradeObj> removeList = new ArrayList<ForexTradeObj>();

						for (ForexTradeObj item : forexTradesList)
						{
							Log.e("CLEAR_BET", "iteration: " + i);
							i++;
							forexTradeObj = item;
							// m_MessageData must be an Integer position id; null or another type
							// throws, the outer catch handles it, and the list is left untouched.
							if (forexTradeObj.m_nPositionID == (Integer) msg.m_MessageData)
							{
								Log.d("CLEAR_BET", "before remove");
								removeList.add(forexTradeObj);
								Log.d("CLEAR_BET", "after remove");

								bNotify = true;
								String instName = "";
								// The display name falls back to an empty string when the
								// instrument lookup returns null, so the follow-up event still
								// fires.
								InstrumentClass inst = DynamicInstrumentsList.getInstrument(forexTradeObj.m_nIstrumentId);
								if (inst != null)
								{
									instName = inst.InstrumentDisplayName;
								}

								// Called with the trade's gain while it is still in the list,
								// before removeAll runs below.
								FollowUpEventLauncher.onGainPositionClosed(mContext, instName, forexTradeObj.CalcGain());
								break;
							}
						}
						if (removeList != null && removeList.size() > 0)
						{
							forexTradesList.removeAll(removeList);
						}
						Log.e("CLEAR_BET", "after for");
					} // end synchronized
					Log.e("CLEAR_BET", "after sync");

					// Redraws only when a trade was actually removed; an id not in the list causes
					// no refresh.
					if (bNotify)
					{
						Log.e("CLEAR_BET", "before notify");
						m_adapter.notifyDataSetChanged();
						Log.e("CLEAR_BET", "after notify");
					}
					Log.e("CLEAR_BET", "bfore  cv");

					Log.d("CLEAR_BET", "stop");

					return true;

				} else if (msg.m_iMessageId == MessageContainer.SET_PRICE_FEED_READ)
				{
					// Rates are copied into the trades on a background thread, and the adapter is
					// notified afterwards on the UI thread (see UpdateAdapterTask).
					new UpdateAdapterTask().execute();
					return true;
				}

				else if (msg.m_iMessageId == MessageContainer.EDIT_SL_FAILED)
				{
					GoogleAnalyticsHelper.sendView("edit_trade/stop_loss/error", mGaTracker);
					String AdditioanInfo = "";
					// The text is built from two optional parts: the id part when m_MessageData is
					// set and the reason part when the server sent a message. Either part or both
					// may be empty.
					AdditioanInfo = (msg.m_MessageData == null) ? "" : String.format(mContext.getString(R.string.trade_massage_param_id), msg.m_MessageData);
					AdditioanInfo += (msg.m_sServerErrorMessage == null) ? "" : String.format(mContext.getString(R.string.trade_massage_param_reason), msg.m_sServerErrorMessage);
					// mContext is declared as FragmentActivity, which is an Activity, so this test
					// passes whenever mContext is not null.
					if (mContext instanceof Activity || mContext instanceof FragmentActivity)
					{
						mMsgHelper.showMsg(mContext, mContext.getString(R.string.failed_to_set_stop_loss_for_) + AdditioanInfo, AppMsg.STYLE_ALERT);
					}
					return true;
				} else if (msg.m_iMessageId == MessageContainer.EDIT_TP_FAILED)
				{
					GoogleAnalyticsHelper.sendView("edit_trade/take_profit/error", mGaTracker);
					String AdditioanInfo = "";
					AdditioanInfo = (msg.m_MessageData == null) ? "" : String.format(mContext.getString(R.string.trade_massage_param_id), msg.m_MessageData);
					AdditioanInfo += (msg.m_sServerErrorMessage == null) ? "" : String.format(mContext.getString(R.string.trade_massage_param_reason), msg.m_sServerErrorMessage);
					if (mContext instanceof Activity || mContext instanceof FragmentActivity)
					{
						mMsgHelper.showMsg(mContext, mContext.getString(R.string.failed_to_set_take_profit_for_) + AdditioanInfo, AppMsg.STYLE_ALERT);
					}
					return true;
				} else if (msg.m_iMessageId == MessageContainer.OPEN_TRADES_UPDATE)
				{

					try
					{
						Log.d("OPEN_TRADES_UPDATE", "start");
						// Parses while holding the same list lock that the context-menu methods
						// take, so a menu never sees a half-parsed list; the adapter is notified
						// after the lock is released.
						synchronized (mClientParameters.m_ForexTradeObjList.m_ForexTradeObjList)
						{
							mClientParameters.m_ForexTradeObjList.ParseString((String) msg.m_MessageData);
						}

						// Runs on whatever thread delivered the message; with a null m_adapter the
						// exception is caught below and the message still counts as handled.
						m_adapter.notifyDataSetChanged();
						Log.d("OPEN_TRADES_UPDATE", "stop");
						return true;
					} catch (Exception e)
					{
						e.printStackTrace();
						new BugSenseHelper.Builder("OpenPositionsExtendedHelper", "updateInternal", e).addDescription("client exception").send();
						return true;
					}
				} else if (msg.m_iMessageId == MessageContainer.OVER_WEEKEND_ACCPTED)
				{
					String AdditioanInfo = "";
					// Appends the id to an empty string: a data value of 42 yields "42" between
					// the two resource strings; data that is not an Integer throws to the outer
					// catch.
					AdditioanInfo = (msg.m_MessageData == null) ? "" : AdditioanInfo + (Integer) msg.m_MessageData;
					if (mContext instanceof Activity || mContext instanceof FragmentActivity)
					{
						mMsgHelper.showMsg(mContext, mContext.getString(R.string.over_weekend_for_position_) + AdditioanInfo + mContext.getString(R.string._was_successfuly_modified),
								AppMsg.STYLE_INFO);
					}
					return true;

				} else if (msg.m_iMessageId == MessageContainer.OVER_WEEKEND_FAILED)
				{
					String AdditioanInfo = "";
					// The failure text is the message data itself, cast to String; null data
					// produces an empty banner.
					AdditioanInfo = (msg.m_MessageData == null) ? "" : (String) msg.m_MessageData;

					if (mContext instanceof Activity || mContext instanceof FragmentActivity)
					{
						mMsgHelper.showMsg(mContext, AdditioanInfo, AppMsg.STYLE_ALERT);
					}
					return true;
				} else
				{
					// Any other id inside a MessageContainer is reported as not handled.
					return false;
				}
			}
		} catch (Exception e)
		{
			// Logs and reports the exception, then falls through to return false.
			new BugSenseHelper.Builder("OpenPosition", "updateInternal", e).send();
			Log.e("Exception", "OpenPositionsExHelper ", e);
		}

		return false;
	}

	/**
	 * Builds a fresh adapter over the shared trade list with the open_positions_list row layout
	 * and installs it. m_List must already be set through SetAdapter, or setAdapter throws.
	 */
	@Override
	public void UpdateListAdapter()
	{
		ForexTradeExtendedObjAdapter adp = new ForexTradeExtendedObjAdapter(mContext, R.layout.open_positions_list, mClientParameters.m_ForexTradeObjList.m_ForexTradeObjList,
				false);

		m_List.setAdapter(adp);
		m_adapter = adp;

	}

	/**
	 * Stores the list and adapter that every other method in this class works on; call it before
	 * messages or menus reach the helper.
	 */
	@Override
	public void SetAdapter(ForexTradeExtendedObjAdapter adp, MyExpandableListView ls)
	{
		m_List = ls;
		m_adapter = adp;
	}

	/**
	 * The plain ListView variant does nothing; this helper only works with the expandable list.
	 */
	@Override
	public void SetAdapter(ForexTradeObjAdapter adp, ListView thelistview)
	{
	}

	/**
	 * Margin per unit of amount: units times the provider's unit margin, divided by the trade
	 * amount. For example, 1000 units at unit margin 2 with amount 50 gives 40. A missing provider
	 * throws.
	 */
	private double getUpdatedMargin(ForexTradeObj trade)
	{
		ProviderPairsObj provider = mClientParameters.m_ProviderPairList.getByInstrument(trade.m_nIstrumentId);
		return (trade.GetUnits() * provider.m_nUnitMargin) / trade.GetAmount();
	}

	/**
	 * Locks the shared trade list for the whole build, so the indexes found here stay valid while
	 * items are added. Any exception is swallowed by the catch at the end, and the menu keeps
	 * whatever items it already has.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo)
	{
		List<ForexTradeObj> lockable = mClientParameters.m_ForexTradeObjList.m_ForexTradeObjList;
		synchronized (lockable)
		{
			try
			{
				ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) menuInfo;
				// Type 0 is a group row and type 1 a child row, as packed by ExpandableListView.
				int type = MyExpandableListView.getPackedPositionType(info.packedPosition);
				int group = MyExpandableListView.getPackedPositionGroup(info.packedPosition);
				boolean copy_position = false;
				boolean pendingClose = false;
				ForexTradeObj indexer = new ForexTradeObj();
				indexer.lItemPackedId = info.id;
				// The probe carries only lItemPackedId, so a match depends on ForexTradeObj.equals
				// comparing that field; child rows are not in the top-level list and give -1.
				int inner_index = lockable.indexOf(indexer);
				// When the row is not found at top level, copy_position and pendingClose stay
				// false, so a child row takes the second branch below.
				if (inner_index != -1)
				{
					copy_position = lockable.get(inner_index).m_IsCopyPlus;
					if (lockable.get(inner_index).mISPendingClose == 1)
						pendingClose = true;
					else
						pendingClose = false;
				}
				// Group rows that are not copy positions; copy-position groups are handled with
				// the children in the next branch.
				if (type == 0 && !copy_position) // Context menu for regular
				{ // position item
					if (inner_index == -1)
					{
						Toast.makeText(mContext, mContext.getString(R.string.toast_item_not_found), Toast.LENGTH_SHORT).show();
						return;
					}
					boolean m_IsCopyPlus = lockable.get(inner_index).m_IsCopyPlus;
					ForexTradeObj obj;
					// Group type 1 marks a mirror row, which gets mirror actions instead of
					// position actions.
					if (m_adapter.getGroupType(inner_index) == 1) // it is a
					// mirror
					{
						// Expand or collapse is offered only when the mirror has child trades, and
						// the label follows the group's current state.
						if (m_adapter.getChildrenCount(getGroupPosition(info)) > 0)
						{
							if (m_List.isGroupExpanded(getGroupPosition(info)))
								menu.add(Menu.NONE, COLLAPSE_GURU_TRADES, Menu.NONE, ContextMenuHelper.getContextMenuString(mContext.getString(R.string.guru_hide_trades)));
							else
								menu.add(Menu.NONE, EXPAND_GURU_TRADES, Menu.NONE, ContextMenuHelper.getContextMenuString(mContext.getString(R.string.guru_show_trades)));

						}

						// While the mirror is pending close, only the expand/collapse item can
						// appear.
						if (!pendingClose)
						{
							menu.add(Menu.NONE, MENU_ITEM_CLOSE_MIRROR, Menu.NONE, ContextMenuHelper.getContextMenuString(mContext.getString(R.string.close_mirror)));

							obj = null;
							try
							{
								// The mirror is read by group position; an out-of-range index is
								// caught and leaves obj null, so neither pause nor resume is
								// offered.
								obj = mClientParameters.m_ForexTradeObjList.m_ForexTradeObjList.get(group);
							} catch (Exception e)
							{
								e.printStackTrace();
							}

							if (obj != null)
							{
								// mISpasueCopy equal to 1 means paused, so Resume is offered; any
								// other value offers Pause.
								if (obj.mISpasueCopy != 1)
									menu.add(Menu.NONE, MENU_ITEM_PAUSE_MIRROR, Menu.NONE, ContextMenuHelper.getContextMenuString(mContext.getString(R.string.pause_mirror)));
								else
									menu.add(Menu.NONE, MENU_ITEM_RESUME_MIRROR, Menu.NONE, ContextMenuHelper.getContextMenuString(mContext.getString(R.string.resume_mirror)));

							}

							menu.add(Menu.NONE, MENU_CHANGE_MIRROR_AMOUNT, Menu.NONE, ContextMenuHelper.getContextMenuString(mContext.getString(R.string.change_mirror_amount_with_csl)));
						}

					} else
					{
						// For a plain position, an exit entry order gets only the close-order
						// item; anything else gets close, stop loss and take profit.
						obj = lockable.get(group);
						if (obj != null && obj.mIsExitEntryOrder == true)
							menu.add(Menu.NONE, MENU_ITEM_CLOSE_EXIT_ENTRY_POSITION, Menu.NONE, ContextMenuHelper.getContextMenuString(mContext.getString(R.string.context_menu_close_order)));
						else
						{
							menu.add(Menu.NONE, MENU_ITEM_CLOSE_POSITION, Menu.NONE, ContextMenuHelper.getContextMenuString(mContext.getString(R.string.close_position)));
							menu.add(Menu.NONE, MENU_ITEM_CHANGE_SL, Menu.NONE, ContextMenuHelper.getContextMenuString(mContext.getString(R.string.change_stop_loss)));
							menu.add(Menu.NONE, MENU_ITEM_CHANGE_TP, Menu.NONE, ContextMenuHelper.getContextMenuString(mContext.getString(R.string.change_take_profit)));
						}

					}

				} else if (!pendingClose && (type == 1 || copy_position)) // context menu for copy
				// position item
				{
					// Reached for child rows and copy-position groups that are not pending close.
					// A child is looked up inside its parent's m_children. When it is not there,
					// indexOf gives -1 and get(-1) throws. obj then stays null, and the menu falls
					// back to the plain close-position item.
					ForexTradeObj obj = null;
					ForexTradeObj objParent = null;
					try
					{
						int inner_index1;
						objParent = lockable.get(group);
						inner_index1 = lockable.get(group).m_children.indexOf(indexer);
						obj = lockable.get(group).m_children.get(inner_index1);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					// no actions while the parent mirror is pending close
					if (objParent != null && objParent.mISPendingClose == 1)
					{
						return;
					}

					{
						// Priority: an exit entry order first, then an entry order, then an
						// ordinary copied position; the first two share the close-order label but
						// carry different ids.
						if (obj != null && obj.mIsExitEntryOrder == true)
							menu.add(Menu.NONE, MENU_ITEM_CLOSE_EXIT_ENTRY_POSITION, Menu.NONE, ContextMenuHelper.getContextMenuString(mContext.getString(R.string.context_menu_close_order)));
						else if (obj != null && obj.mIsEntryOrder == true)
							menu.add(Menu.NONE, MENU_ITEM_CLOSE_ORDER_ENTRY, Menu.NONE, ContextMenuHelper.getContextMenuString(mContext.getString(R.string.context_menu_close_order)));
						else
							menu.add(Menu.NONE, MENU_ITEM_CLOSE_POSITION_MIRROR, Menu.NONE, ContextMenuHelper.getContextMenuString(mContext.getString(R.string.close_position)));
					}

				}
			} catch (Exception e)
			{
				// Any failure while building, such as a bad index, only logs, so the user sees a
				// partial or empty menu.
				Log.e("OpenPositionsExtendedHlper", "index out of bounds");
			}
		}

	}

	private int getGroupPosition(ExpandableListContextMenuInfo info)
	{
		return MyExpandableListView.getPackedPositionGroup(info.packedPosition);
	}

	/**
	 * Resolves the trade again from the packed position under the list lock. Mirror actions are
	 * confirmed in a dialog before they run. Other items act at once, and unknown ids go to the
	 * activity's default handling.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		List<ForexTradeObj> lockable = mClientParameters.m_ForexTradeObjList.m_ForexTradeObjList;
		synchronized (lockable)
		{
			ForexTradeObj forexTrade;
			// The menu info comes from the item, so the menu must have been built for an
			// ExpandableListView, or the cast fails.
			ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item.getMenuInfo();
			int type = ExpandableListView.getPackedPositionType(info.packedPosition);
			int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
			ForexTradeObj indexer = new ForexTradeObj();
			indexer.lItemPackedId = info.id;

			// Group rows are matched in the top-level list and child rows in their parent's
			// children, the same lookup the menu builder used.
			if (type == 0) // context menu for regular position item
			{
				int inner_index = lockable.indexOf(indexer);
				if (inner_index == -1)
				{
					Toast.makeText(mContext, mContext.getString(R.string.toast_item_not_found), Toast.LENGTH_SHORT).show();
					// An unfound row is not handled here; the activity's own onContextItemSelected
					// decides the result.
					return mContext.onContextItemSelected(item);
				}
				forexTrade = lockable.get(inner_index);
			} else
			// context menu for copy position item
			{
				int inner_index = lockable.get(group).m_children.indexOf(indexer);
				if (inner_index == -1)
				{
					Toast.makeText(mContext, mContext.getString(R.string.toast_item_not_found), Toast.LENGTH_SHORT).show();
					return mContext.onContextItemSelected(item);
				}
				forexTrade = lockable.get(group).m_children.get(inner_index);

			}

			// The mirror-related ids open a confirmation first; the chosen action runs only from
			// the OK button's handler.
			if (item.getItemId() == MENU_ITEM_CLOSE_POSITION_MIRROR || item.getItemId() == MENU_ITEM_CHANGE_SL_MIRROR || item.getItemId() == MENU_ITEM_CHANGE_TP_MIRROR
					|| item.getItemId() == MENU_ITEM_WEEKEND_MODE_MIRROR || item.getItemId() == MENU_ITEM_CLOSE_MIRROR || item.getItemId() == MENU_ITEM_PAUSE_MIRROR
					|| item.getItemId() == MENU_ITEM_RESUME_MIRROR)

			{
				try
				{
					new CustomDialog(mContext);
					// The title and message depend on the item: pause, resume and close-mirror
					// name the mirror's ParentUserName when it is present; all remaining ids share
					// the copied-position text.
					AlertDialog.Builder alertDialog1 = DialogHelper.getThemedAlertDialog(mContext);
					if (item.getItemId() == MENU_ITEM_PAUSE_MIRROR)
					{
						alertDialog1.setTitle(mContext.getString(R.string.dialog_title_pause_position));
						if (forexTrade != null && forexTrade.ParentUserName != null)
							alertDialog1.setMessage(mContext.getString(R.string.pause_postion_from_mirror, forexTrade.ParentUserName));
						else
							alertDialog1.setMessage(mContext.getString(R.string.pause_postion_from_mirror, mContext.getString(R.string.dialog_title_pause_position_error)));
					} else if (item.getItemId() == MENU_ITEM_RESUME_MIRROR)
					{
						alertDialog1.setTitle(mContext.getString(R.string.dialog_title_resume_position));
						if (forexTrade != null && forexTrade.ParentUserName != null)
							alertDialog1.setMessage(mContext.getString(R.string.resume_postion_from_mirror, forexTrade.ParentUserName));
						else
							alertDialog1.setMessage(mContext.getString(R.string.resume_postion_from_mirror, mContext.getString(R.string.dialog_title_pause_position_error)));
					} else if (item.getItemId() == MENU_ITEM_CLOSE_MIRROR)
					{
						alertDialog1.setTitle(mContext.getString(R.string.close_mirror));
						if (!TextUtils.isEmpty(forexTrade.ParentUserName))
						{
							alertDialog1.setMessage(String.format(mContext.getString(R.string.sure_close_mirror_with_guru_name), forexTrade.ParentUserName));
						} else
						{
							alertDialog1.setMessage(mContext.getString(R.string.sure_close_mirror));
						}

					} else
					{
						alertDialog1.setTitle(mContext.getString(R.string.dialog_title_copied_position));
						alertDialog1.setMessage(mContext.getString(R.string.remove_postion_from_mirror));
					}
					// Final copies let the button listener see the chosen id and trade after this
					// method has returned.
					final int ItemId = item.getItemId();
					final ForexTradeObj obj = forexTrade;
					alertDialog1.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int arg1)
						{
							alertDialog1.create().dismiss();
							// Only pause, resume, close mirror and close copied position have menu
							// entries here; the stop-loss and take-profit mirror cases open the
							// ordinary edit dialogs for that trade.
							switch (ItemId)
							{
							case MENU_ITEM_CLOSE_POSITION_MIRROR:
								// ClosePosition opens its own confirmation, so closing a copied
								// position asks the user twice.
								ClosePosition(obj);
								break;

							case MENU_ITEM_CHANGE_SL_MIRROR:
								CreateChangeSLDialog(obj);

								break;
							case MENU_ITEM_CHANGE_TP_MIRROR:
								CreateChangeTPDialog(obj);

								break;

							case MENU_ITEM_CLOSE_MIRROR:
								Integer MirrorId = obj.m_MirrorID;
								// Success needs no handling here; only a failure shows the general
								// error banner.
								ETNetworkManager.INSTANCE.CloseMirror(MirrorId, new INetworkCallback<ETGeneralSyncResponse>()
								{

									@Override
									public void onRequestFinishSuccess(ETGeneralSyncResponse response)
									{
									}

									@Override
									public void onRequestFinishError(ETErrorObject error)
									{
										AppMsgHelper.getInstance().showMsg(mContext, mContext.getString(R.string.error_general), AppMsg.STYLE_ALERT);
									}
								});

								break;
							case MENU_ITEM_PAUSE_MIRROR:
								Integer pauseMirrorId = obj.m_MirrorID;
								// The current pause flag is sent together with the requested
								// state; any positive mISpasueCopy counts as paused.
								boolean oldPause = false;
								if (obj != null)
								{
									oldPause = obj.mISpasueCopy > 0 ? true : false;
								}
								// The third argument is true for pause; the resume case below
								// sends false with the same mirror id.
								ETNetworkManager.INSTANCE.PauseMirror(pauseMirrorId, oldPause, true, new INetworkCallback<ETGeneralSyncResponse>()
								{

									@Override
									public void onRequestFinishSuccess(ETGeneralSyncResponse response)
									{
									}

									@Override
									public void onRequestFinishError(ETErrorObject error)
									{
										AppMsgHelper.getInstance().showMsg(mContext, mContext.getString(R.string.error_general), AppMsg.STYLE_ALERT);
									}
								});
								break;
							case MENU_ITEM_RESUME_MIRROR:
								Integer resumeMirrorId = obj.m_MirrorID;
								boolean oldPause1 = false;
								if (obj != null)
								{
									oldPause1 = obj.mISpasueCopy > 0 ? true : false;
								}
								ETNetworkManager.INSTANCE.PauseMirror(resumeMirrorId, oldPause1, false, new INetworkCallback<ETGeneralSyncResponse>()
								{

									@Override
									public void onRequestFinishSuccess(ETGeneralSyncResponse response)
									{
									}

									@Override
									public void onRequestFinishError(ETErrorObject error)
									{
										AppMsgHelper.getInstance().showMsg(mContext, mContext.getString(R.string.error_general), AppMsg.STYLE_ALERT);
									}
								});

								break;
							}
						}
					});

					alertDialog1.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int arg1)
						{
							alertDialog1.create().dismiss();
						}
					});
					AlertDialog alert = alertDialog1.create();
					DialogHelper.removePaddingFromDialog(alert);
					alert.show();
					// The dialog is showing, so the selection counts as handled.
					return true;
				} catch (Exception e)
				{

				}
			}
			// If building the confirmation threw, control falls through to here. None of the
			// mirror ids is a case below, so those items go to the activity's handler.
			switch (item.getItemId())
			{
			case MENU_ITEM_CHANGE_SL:
				CreateChangeSLDialog(forexTrade);
				return true;
			case MENU_ITEM_CHANGE_TP:
				CreateChangeTPDialog(forexTrade);
				return true;
			case MENU_ITEM_CLOSE_POSITION:
				ClosePosition(forexTrade);
				return true;
			case MENU_CHANGE_MIRROR_AMOUNT:
				ChangeMirrorAmountDialog(forexTrade);
				return true;
			case MENU_ITEM_CLOSE_EXIT_ENTRY_POSITION:
				CloseExitPosition(forexTrade);
				return true;
			case MENU_ITEM_CLOSE_ORDER_ENTRY:
				CloseOrder(forexTrade);
				return true;
			case MENU_ITEM_WEEKEND_MODE:
				return true;
			case MENU_ITEM_UPLOAD_LOGS:

				ContentValues params = new ContentValues();
				params.put("PID", lockable.get((int) info.id).m_nPositionID);
				return true;
			case EXPAND_GURU_TRADES:
				// Expands the pressed group and records its position as an autoboxed Integer.
				int collapsedGroupPositon = getGroupPosition(info);
				m_List.expandGroup(collapsedGroupPositon);
				mExpandedGroupsPositions.add(collapsedGroupPositon);
				return true;
			case COLLAPSE_GURU_TRADES:
				// Declared as Integer so that remove(Object) drops the value rather than an index:
				// with [5, 3] and position 3, the result is [5], where remove(int) would throw
				// IndexOutOfBoundsException.
				Integer expandedGroupPositon = getGroupPosition(info);
				m_List.collapseGroup(expandedGroupPositon);
				mExpandedGroupsPositions.remove(expandedGroupPositon);
				return true;

			}
			return mContext.onContextItemSelected(item);

		}

	}

	/**
	 * Holds the trade's monitor only while the dialog is built; the spinner and button listeners
	 * run later without it. The amount spinner moves in steps of $5 between a floor and a credit
	 * ceiling. The CSL spinner moves in 5-point steps between percentage bounds taken from the
	 * validations. OK sends the amount difference and both CSL values.
	 */
	private void ChangeMirrorAmountDialog(ForexTradeObj in_item)
	{
		synchronized (in_item)
		{
			try
			{

				// Shared dialog reused by ShowMsgWithOK for every limit message in this dialog.
				MirrirError = new CustomDialog(mContext);

				// The absolute minimum mirror amount comes from the common manager's validations
				// and stays 0 when they are missing.
				double minMirrorVal = 0;
				if (ETCommonManager.INSTANCE.getmMirrorValidations() != null && ETCommonManager.INSTANCE.getmMirrorValidations().getMirrorValidation() != null)
				{
					minMirrorVal = ETCommonManager.INSTANCE.getmMirrorValidations().getMirrorValidation().getMinAmountAbsolute();
				}

				final double minAmountAbsoulte = minMirrorVal;

				GoogleAnalyticsHelper.sendView("mirror_amount", mGaTracker);
				ForexTradeObj workobj = in_item;
				// The current mirror amount is also written to m_FullAmount, which the credit
				// ceilings below add back as money the user already has in the mirror.
				final double fullAmount = workobj.GetMirrorCurrentAmount();
				workobj.m_FullAmount = fullAmount;
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.change_mirror_amount_dialog, (ViewGroup) mContext.findViewById(R.id.layout_root));
				final NewSpinnerContorl spAmount = (NewSpinnerContorl) layout.findViewById(R.id.mirror_amount);
				final NewSpinnerContorl espCslAmount = (NewSpinnerContorl) layout.findViewById(R.id.mirror_amount_csl);

				// Arrow handler for the amount: each press moves $5, then clamps to the limits.
				spAmount.setmSpinnerControlListener(new SpinnerControlListener()
				{
					int jump = 5;

					@Override
					public void onSpinnerMoveLeft(NewSpinnerContorl controler, double amount)
					{
						// Left press: the floor is the invested amount, then the absolute minimum.
						// With amount 100, invested 98 and minimum 50, d = 95 becomes 98, and the
						// message shows "$98.0".
						double d = amount - jump;
						boolean showError = false;
						if (d < in_item.GetMirrorInvestedAmount())
						{
							d = in_item.GetMirrorInvestedAmount();
							showError = true;
						}
						// Uses <=, so landing exactly on the minimum also shows the message.
						if (d <= minAmountAbsoulte)
						{
							d = minAmountAbsoulte;
							showError = true;
						}
						if (showError)
							DialogHelper.ShowMsgWithOK(mContext, mContext.getString(R.string.copy_trader_, "$" + d), MirrirError);

						// A non-positive result is pushed up by one step: amount 3 with invested
						// and minimum 0 gives d = 0 and then 5.
						if (d <= 0)
						{
							d = d + jump;
						}

						spAmount.SetNewText("$", d, "");

					}

					@Override
					public void onSpinnerMoveRight(NewSpinnerContorl controler, double amount)
					{
						double d = amount + jump;
						// Available credit is m_nCredit divided by 100, minus the invested amounts
						// summed over m_ForexOrderObjList.
						double maxAmountCredit = ClientParameters.getInstance().m_nCredit / 100f - ClientParameters.getInstance().m_ForexOrderObjList.SumOrdersInvestedAmount();
						// The ceiling adds back the mirror's full amount. With m_nCredit 50000,
						// orders 100 and full amount 200, the ceiling is 600, so 598 + 5 becomes
						// 600 and the no-funds message appears.
						if ((maxAmountCredit + workobj.m_FullAmount) < d)
						{
							d = maxAmountCredit + workobj.m_FullAmount;
							DialogHelper.ShowMsgWithOK(mContext, mContext.getString(R.string.open_pos_no_funds), MirrirError);
						}
						spAmount.SetNewText("$", d, "");

					}

					@Override
					public void onSpinnerTextChanged()
					{
					}
				});
				spAmount.SetLabel(mContext.getString(R.string.spinner_amount));

				spAmount.SetNewText("$", in_item.GetMirrorCurrentAmount(), "");
				spAmount.SetupEditableControl(new SpinnerTouchListener()
				{

					@Override
					public boolean IsNewValueGood(String val)
					{
						Double newAmount = null;
						try
						{
							newAmount = Double.parseDouble(val);
						} catch (Exception e)
						{
						}
						// Typed text must parse and exceed both zero and the invested amount; the
						// absolute minimum and the credit ceiling are enforced in NewValue.
						if (newAmount == null || newAmount <= 0 || newAmount <= in_item.GetMirrorInvestedAmount())
						{
							return false;
						} else
							return true;
					}

					@Override
					public boolean NewValue(NewSpinnerContorl controler, double val)
					{
						// Accepts values inside the range. Otherwise it snaps to the first limit
						// broken, checking the absolute minimum, then the invested amount, then
						// the credit ceiling, and shows the matching message. z is false only when
						// no branch matched.
						boolean z = true;
						double maxAmountCredit = ClientParameters.getInstance().m_nCredit / 100f - ClientParameters.getInstance().m_ForexOrderObjList.SumOrdersInvestedAmount();
						maxAmountCredit += workobj.m_FullAmount;
						if (val > 0 && val > in_item.GetMirrorInvestedAmount() && val > minAmountAbsoulte && val <= maxAmountCredit)
						{
							spAmount.SetNewText("$", val, "");
						} else if (val <= minAmountAbsoulte)
						{
							spAmount.SetNewText("$", minAmountAbsoulte, "");
							DialogHelper.ShowMsgWithOK(mContext, mContext.getString(R.string.copy_trader_, "$" + minAmountAbsoulte), MirrirError);
						} else if (val <= in_item.GetMirrorInvestedAmount())
						{
							spAmount.SetNewText("$", in_item.GetMirrorInvestedAmount(), "");
							DialogHelper.ShowMsgWithOK(mContext, mContext.getString(R.string.copy_trader_, "$" + in_item.GetMirrorInvestedAmount()), MirrirError);
						} else if (val >= maxAmountCredit)
						{
							spAmount.SetNewText("$", maxAmountCredit, "");
							DialogHelper.ShowMsgWithOK(mContext, mContext.getString(R.string.open_pos_no_funds), MirrirError);
						} else
							z = false;
						return z;
					}

					@Override
					public void GoBackToOldValue()
					{
						// Restores the text from the stored amount after a rejected edit.
						spAmount.SetNewText("$", spAmount.getM_Amount(), "");

					}

					// While one spinner is being typed into, the dialog buttons and separators are
					// hidden and the other spinner is disabled. m_AlertDialog is assigned before
					// show(), so it already points at this dialog.
					@Override
					public void CancelAllOtherSpinners()
					{
						m_AlertDialog.findViewById(R.id.negativeButton).setVisibility(View.GONE);
						m_AlertDialog.findViewById(R.id.positiveButton).setVisibility(View.GONE);
						m_AlertDialog.findViewById(R.id.betweenBottomButtonsSeparator).setVisibility(View.GONE);
						m_AlertDialog.findViewById(R.id.bottomButtonsSeparator).setVisibility(View.GONE);
						espCslAmount.setEnable(false);
					}

					@Override
					public void UnCancelAllOtherSpinners()
					{
						m_AlertDialog.findViewById(R.id.negativeButton).setVisibility(View.VISIBLE);
						m_AlertDialog.findViewById(R.id.positiveButton).setVisibility(View.VISIBLE);
						m_AlertDialog.findViewById(R.id.betweenBottomButtonsSeparator).setVisibility(View.VISIBLE);
						m_AlertDialog.findViewById(R.id.bottomButtonsSeparator).setVisibility(View.VISIBLE);
						espCslAmount.setEnable(true);
					}
				});

				// The CSL spinner shows a percentage equal to 100 minus mCslPercent and moves in
				// steps of 5.
				espCslAmount.setmSpinnerControlListener(new SpinnerControlListener()
				{

					int jump = 5;

					@Override
					public void onSpinnerTextChanged()
					{

					}

					@Override
					public void onSpinnerMoveRight(NewSpinnerContorl controler, double amount)
					{
						// The upper bound is 100 minus MinMirrorSLPercentage from the real or demo
						// validations, chosen by AppConfig.isReal. It is 95 only when the
						// singleton or its validations are null, and 0 when the matching field is
						// missing.
						double maxVal = 0;
						if (ClientParameters.getInstance() != null && ClientParameters.getInstance().getM_Validations() != null)
						{
							if (AppConfig.isReal)
							{
								if (ClientParameters.getInstance().getM_Validations().getReal() != null && ClientParameters.getInstance().getM_Validations().getReal().getMinMirrorSLPercentage() != null)
									maxVal = 100 - ClientParameters.getInstance().getM_Validations().getReal().getMinMirrorSLPercentage();
							} else
							{
								if (ClientParameters.getInstance().getM_Validations().getDemo() != null && ClientParameters.getInstance().getM_Validations().getDemo().getMinMirrorSLPercentage() != null)
									maxVal = 100 - ClientParameters.getInstance().getM_Validations().getDemo().getMinMirrorSLPercentage();
							}
						} else
							maxVal = 95;
						// With a minimum SL of 10%, the bound is 90: 87 becomes 90 rather than 92.
						// A bound of 0 leaves the value unchanged.
						if ((jump + amount) < maxVal)
							amount += jump;
						else if (maxVal != 0)
						{
							amount = maxVal;
						}
						try
						{
							controler.SetNewText("", amount, "%");

						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onSpinnerMoveLeft(NewSpinnerContorl controler, double amount)
					{
						// The lower bound defaults to 5, or is 100 minus MaxMirrorSLPercentage.
						// With a maximum of 50%, the bound is 50, and 53 moves to 50 rather than
						// 48.
						double minVal = 5;
						if (ClientParameters.getInstance() != null && ClientParameters.getInstance().getM_Validations() != null)
						{
							if (AppConfig.isReal)
							{
								if (ClientParameters.getInstance().getM_Validations().getReal() != null && ClientParameters.getInstance().getM_Validations().getReal().getMaxMirrorSLPercentage() != null)
									minVal = 100 - ClientParameters.getInstance().getM_Validations().getReal().getMaxMirrorSLPercentage();
							} else
							{
								if (ClientParameters.getInstance().getM_Validations().getDemo() != null && ClientParameters.getInstance().getM_Validations().getDemo().getMaxMirrorSLPercentage() != null)
									minVal = 100 - ClientParameters.getInstance().getM_Validations().getDemo().getMaxMirrorSLPercentage();
							}
						}
						if ((amount - jump) > minVal)
							amount = amount - jump;
						else if (minVal != 0)
							amount = minVal;
						try
						{
							controler.SetNewText("", amount, "%");

						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
				espCslAmount.SetLabel(mContext.getString(R.string.csl_text));
				// The control shows the complement of mCslPercent: a CSL of 30 is displayed as
				// 70%.
				espCslAmount.SetNewText("", 100 - in_item.mCslPercent, "%");
				// Kept as the old CSL value sent alongside the new one when OK is pressed.
				final double init_csl_amount = 100 - in_item.mCslPercent;

				espCslAmount.SetupEditableControl(new SpinnerTouchListener()
				{

					// Same upper bound as the right arrow, used by typed entries.
					private double GetMaxVal()
					{
						double maxVal = 0;
						if (ClientParameters.getInstance() != null && ClientParameters.getInstance().getM_Validations() != null)
						{
							if (AppConfig.isReal)
							{
								if (ClientParameters.getInstance().getM_Validations().getReal() != null && ClientParameters.getInstance().getM_Validations().getReal().getMinMirrorSLPercentage() != null)
									maxVal = 100 - ClientParameters.getInstance().getM_Validations().getReal().getMinMirrorSLPercentage();
							} else
							{
								if (ClientParameters.getInstance().getM_Validations().getDemo() != null && ClientParameters.getInstance().getM_Validations().getDemo().getMinMirrorSLPercentage() != null)
									maxVal = 100 - ClientParameters.getInstance().getM_Validations().getDemo().getMinMirrorSLPercentage();
							}
						} else
							maxVal = 95;
						return maxVal;
					}

					private double GetMinVal()
					{
						// Unlike the left arrow, which starts at 5, this lower bound defaults to 0
						// when no validation applies.
						double minVal = 0;
						if (ClientParameters.getInstance() != null && ClientParameters.getInstance().getM_Validations() != null)
						{
							if (AppConfig.isReal)
							{
								if (ClientParameters.getInstance().getM_Validations().getReal() != null && ClientParameters.getInstance().getM_Validations().getReal().getMaxMirrorSLPercentage() != null)
									minVal = 100 - ClientParameters.getInstance().getM_Validations().getReal().getMaxMirrorSLPercentage();
							} else
							{
								if (ClientParameters.getInstance().getM_Validations().getDemo() != null && ClientParameters.getInstance().getM_Validations().getDemo().getMaxMirrorSLPercentage() != null)
									minVal = 100 - ClientParameters.getInstance().getM_Validations().getDemo().getMaxMirrorSLPercentage();
							}
						}
						return minVal;
					}

					// The bounds are strict: with an upper bound of 90, typing 90 is rejected,
					// while NewValue would clamp a larger value to 90.
					private boolean IsNewValGood(Double newAmount)
					{
						if (newAmount != null)
						{
							double maxVal = GetMaxVal();
							double minVal = GetMinVal();
							if (newAmount < maxVal && newAmount > minVal)
								return true;
						}
						return false;
					}

					@Override
					public void GoBackToOldValue()
					{
						espCslAmount.SetNewText("", espCslAmount.getM_Amount(), "%");
					}

					@Override
					public boolean IsNewValueGood(String val)
					{
						Double newAmount = null;
						try
						{
							newAmount = Double.parseDouble(val);
						} catch (Exception e)
						{
						}
						return IsNewValGood(newAmount);
					}

					@Override
					public boolean NewValue(NewSpinnerContorl controler, double val)
					{
						// Clamps to the bounds instead of rejecting, and always reports the value
						// as taken.
						if (val > GetMaxVal())
							controler.SetNewText("", GetMaxVal(), "%");
						else if (val < GetMinVal())
							controler.SetNewText("", GetMinVal(), "%");
						else
							controler.SetNewText("", val, "%");
						return true;
					}

					@Override
					public void CancelAllOtherSpinners()
					{
						m_AlertDialog.findViewById(R.id.negativeButton).setVisibility(View.GONE);
						m_AlertDialog.findViewById(R.id.positiveButton).setVisibility(View.GONE);
						m_AlertDialog.findViewById(R.id.betweenBottomButtonsSeparator).setVisibility(View.GONE);
						m_AlertDialog.findViewById(R.id.bottomButtonsSeparator).setVisibility(View.GONE);
						spAmount.setEnable(false);
					}

					@Override
					public void UnCancelAllOtherSpinners()
					{
						m_AlertDialog.findViewById(R.id.negativeButton).setVisibility(View.VISIBLE);
						m_AlertDialog.findViewById(R.id.positiveButton).setVisibility(View.VISIBLE);
						m_AlertDialog.findViewById(R.id.betweenBottomButtonsSeparator).setVisibility(View.VISIBLE);
						m_AlertDialog.findViewById(R.id.bottomButtonsSeparator).setVisibility(View.VISIBLE);
						spAmount.setEnable(true);
					}
				});

				// Read-only figures: the mirror's current amount and its available balance, both
				// with two decimals.
				final TextView textp = (TextView) layout.findViewById(R.id.amount);
				textp.setText("$ " + Utils.FormatDouble(fullAmount, 2));

				final TextView textp1 = (TextView) layout.findViewById(R.id.balance);
				textp1.setText("$ " + Utils.FormatDouble(workobj.AvilableAmount, 2));

				// Captured once, so OK sends the change relative to the amount at opening: from
				// 200 to 250 sends 50 along with 200.
				double old_amount = workobj.GetMirrorCurrentAmount();
				// The auto-stop line appears only when the trade has a non-zero stop loss; if
				// formatting it throws, the line is hidden again.
				if (workobj.m_fStopLossRate != 0)
				{
					TextView stoplossText = (TextView) layout.findViewById(R.id.auto_stop_copy_val);
					if (stoplossText != null)
					{
						stoplossText.setVisibility(View.VISIBLE);
						try
						{
							stoplossText.setText("$ " + Utils.FormatDouble(workobj.m_fStopLossRate, 2));
						} catch (Exception e1)
						{
							stoplossText.setVisibility(View.GONE);
						}
					}
				}
				// A second CustomDialog, separate from MirrirError, holds the form itself.
				CustomDialog alertDialog = new CustomDialog(mContext);
				alertDialog.setTitle(mContext.getString(R.string.change_mirror_amount_with_csl));
				alertDialog.setView(layout);

				final ForexTradeObj workobj1 = workobj;

				alertDialog.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int arg1)
					{
						// EditMirror receives the mirror id, the amount difference, the old
						// amount, two nulls, the old CSL and the new CSL, in that order.
						ETNetworkManager.INSTANCE.EditMirror(workobj1.m_MirrorID, spAmount.getM_Amount() - old_amount, old_amount, null, null, init_csl_amount, espCslAmount.getM_Amount(),
								new INetworkCallback<ETGeneralSyncResponse>()
								{

									@Override
									public void onRequestFinishSuccess(ETGeneralSyncResponse response)
									{}

									@Override
									public void onRequestFinishError(ETErrorObject error)
									{
										AppMsgHelper.getInstance().showMsg(mContext, mContext.getString(R.string.error_general), AppMsg.STYLE_ALERT);
									}
								});
						// Dismisses through the field, which is this dialog unless another edit
						// dialog has replaced it.
						m_AlertDialog.dismiss();
					}
				});
				alertDialog.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int arg1)
					{
						m_AlertDialog.cancel();
					}
				});
				// Must be set before showAndAdjustWidth, because the spinner callbacks and buttons
				// reach the dialog only through this field.
				m_AlertDialog = alertDialog;
				showAndAdjustWidth(m_AlertDialog);
			} catch (Exception ex)
			{
				Log.e("exception", "OpenPositionsExHelper ", ex);
			}
		}

	}

	/**
	 * The amount spinner (spLevrage) and the rate spinner (spRate) are coupled. Amount arrows
	 * forward to the rate arrows, so each press moves the rate by one pip, 10^-precision, and
	 * recomputes the amount. Typed amounts are turned into rates with GetCurrentRateForUsdBases
	 * when the provider's buy currency id is 1, and with GetCurrentRate otherwise. The amount is
	 * capped at bet × 10 plus the net profit.
	 */
	private void CreateChangeTPDialog(final ForexTradeObj item)
	{

		try
		{
			GoogleAnalyticsHelper.sendView("edit_trade/take_profit", mGaTracker);
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.change_tp_dialog, (ViewGroup) mContext.findViewById(R.id.layout_root));
			CustomDialog alertDialog = new CustomDialog(mContext);

			final TextView view = (TextView) layout.findViewById(R.id.user_message);

			final LinearLayout layout1 = (LinearLayout) layout.findViewById(R.id.user_message_box);

			// Despite its name, spLevrage holds the take-profit money amount; spRate holds the
			// take-profit rate.
			final NewSpinnerContorl spLevrage = (NewSpinnerContorl) layout.findViewById(R.id.tp_number);
			final NewSpinnerContorl spRate = (NewSpinnerContorl) layout.findViewById(R.id.tp_rate);

			spLevrage.SetLabel(mContext.getString(R.string.amount));
			spLevrage.SetBaseDialogContol(alertDialog);
			// Both arrows act on the rate spinner and pass its current rate, so the two controls
			// cannot drift apart.
			spLevrage.setmSpinnerControlListener(new SpinnerControlListener()
			{

				@Override
				public void onSpinnerMoveRight(NewSpinnerContorl controler, double amount)
				{
					spRate.getmSpinnerControlListener().onSpinnerMoveRight(spRate, spRate.getM_Amount());
				}

				@Override
				public void onSpinnerMoveLeft(NewSpinnerContorl controler, double amount)
				{
					spRate.getmSpinnerControlListener().onSpinnerMoveLeft(spRate, spRate.getM_Amount());

				}

				@Override
				public void onSpinnerTextChanged()
				{
				}
			});

			// A null provider falls through to the conversion-rate formulas in every branch below.
			final ProviderPairsObj providerObj = ClientParameters.getInstance().m_ProviderPairList.getByBuySell(item.m_nIstrumentId);

			// The initial amount comes from the current take-profit rate. Sells pass the
			// take-profit rate first and the initial rate second, while buys reverse them. With
			// buy currency id 1 the conversion factor is 1 divided by the take-profit rate;
			// otherwise sells use the bid, and buys use the ask.
			if (item.m_fTakeProfitRate != 0)
			{
				if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
				{
					if (item.m_nIsSell == 1)
						spLevrage.SetNewText("$", Utils.GetCurrentAmount(item.m_fTakeProfitRate, item.m_fInitRate, item.GetUnits(), 1 / item.m_fTakeProfitRate), "");
					else
					{
						spLevrage.SetNewText("$", Utils.GetCurrentAmount(item.m_fInitRate, item.m_fTakeProfitRate, item.GetUnits(), 1 / item.m_fTakeProfitRate), "");
					}
				} else
				{
					if (item.m_nIsSell == 1)
						spLevrage.SetNewText("$",
								Utils.GetCurrentAmount(item.m_fTakeProfitRate, item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk), "");
					else
					{
						spLevrage.SetNewText("$",
								Utils.GetCurrentAmount(item.m_fInitRate, item.m_fTakeProfitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk), "");
					}
				}

			} else
				spLevrage.SetNewText("--");

			spLevrage.SetupEditableControl(new SpinnerTouchListener()
			{

				// Only null or non-numeric text is rejected here; range handling happens in
				// NewValue.
				@Override
				public boolean IsNewValueGood(String val)
				{
					if (val == null)
						return false;

					double newVal;

					try
					{
						newVal = Double.parseDouble(val);
					} catch (NumberFormatException nfe)
					{
						return false;
					}

					double rateVal;

					if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
					{
						rateVal = Utils.GetCurrentRateForUsdBases(item.m_fInitRate, item.GetUnits(), newVal, item.m_nIsSell == 1);
					} else
					{

						rateVal = Utils.GetCurrentRate(item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk, newVal, item.m_nIsSell == 1);
					}

					if ((item.m_nIsSell > 0 && rateVal < item.m_fCurrentRate) || (item.m_nIsSell == 0 && rateVal > item.m_fCurrentRate))
					{
						return true;
					}

					return true;
				}

				@Override
				public boolean NewValue(NewSpinnerContorl controler, double val)
				{

					// Cap on the take-profit amount: with bet 100 and net profit 20, the cap is
					// 1020, so 1500 is cut to 1020.
					double maxTPAmount = item.m_nBet * 10 + item.CalcNetProfitDouble();
					if (val > maxTPAmount)
					{
						val = maxTPAmount;
					}
					double rateVal;
					if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
					{
						rateVal = Utils.GetCurrentRateForUsdBases(item.m_fInitRate, item.GetUnits(), val, item.m_nIsSell == 1);
					} else
						rateVal = Utils.GetCurrentRate(item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk, val, item.m_nIsSell == 1);
					// A take-profit rate must be on the profit side, below the current rate for
					// sells and above it for buys, and at least 0.0001.
					if ((((item.m_nIsSell > 0 && rateVal < item.m_fCurrentRate) || (item.m_nIsSell == 0 && rateVal > item.m_fCurrentRate))) && rateVal >= 0.0001)
					{
						controler.SetNewText("$", val, "");
						spRate.SetNewText("", item.m_nPrecision, Utils.roundOffDouble(rateVal, item.m_nPrecision), "");
					} else
					{
						// add is one pip: precision 4 gives 0.0001. An invalid rate is replaced by
						// the nearest valid one through spRate's own NewValue, which also
						// refreshes the amount.
						double add = 1;
						for (int i = 0; i < item.m_nPrecision; i++)
							add = add / 10;
						if (rateVal < 0.0001)
							spRate.getmSpinnerTouchControl().NewValue(spRate, add);
						else if ((item.m_nIsSell > 0 && rateVal > item.m_fCurrentRate))
						{
							spRate.getmSpinnerTouchControl().NewValue(spRate, item.m_fCurrentRate - add);
						} else if ((item.m_nIsSell <= 0 && rateVal < item.m_fCurrentRate))
						{
							spRate.getmSpinnerTouchControl().NewValue(spRate, item.m_fCurrentRate + add);
						}
					}
					return true;
				}

				@Override
				public void GoBackToOldValue()
				{
					spLevrage.SetNewText("$", spLevrage.getM_Amount(), "");
				}

				@Override
				public void CancelAllOtherSpinners()
				{
					alertDialog.findViewById(R.id.negativeButton).setVisibility(View.GONE);
					alertDialog.findViewById(R.id.positiveButton).setVisibility(View.GONE);
					alertDialog.findViewById(R.id.betweenBottomButtonsSeparator).setVisibility(View.GONE);
					alertDialog.findViewById(R.id.bottomButtonsSeparator).setVisibility(View.GONE);
					spRate.setEnable(false);
				}

				@Override
				public void UnCancelAllOtherSpinners()
				{
					alertDialog.findViewById(R.id.negativeButton).setVisibility(View.VISIBLE);
					alertDialog.findViewById(R.id.positiveButton).setVisibility(View.VISIBLE);
					alertDialog.findViewById(R.id.betweenBottomButtonsSeparator).setVisibility(View.VISIBLE);
					alertDialog.findViewById(R.id.bottomButtonsSeparator).setVisibility(View.VISIBLE);
					spRate.setEnable(true);
				}
			});

			// Keeps the take-profit rate from before the edit on the trade.
			item.mLastTakeProfit = item.m_fTakeProfitRate;
			spRate.SetLabel(mContext.getString(R.string.rate));
			spRate.SetBaseDialogContol(alertDialog);
			spRate.setmSpinnerControlListener(new SpinnerControlListener()
			{

				@Override
				public void onSpinnerMoveRight(NewSpinnerContorl controler, double amount)
				{
					// A non-positive rate, as when no take profit is set, starts stepping from the
					// current rate.
					if (amount <= 0)
						amount = item.m_fCurrentRate;
					double add = 1;
					for (int i = 0; i < item.m_nPrecision; i++)
						add = add / 10;
					double currAmount;

					// The amount for the stepped rate uses the same argument order and conversion
					// choice as the initial amount.
					if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
					{
						if (item.m_nIsSell == 1)
						{
							currAmount = Utils.GetCurrentAmount(amount + add, item.m_fInitRate, item.GetUnits(), 1 / (amount + add));
						} else
						{
							currAmount = Utils.GetCurrentAmount(item.m_fInitRate, amount + add, item.GetUnits(), 1 / (amount + add));
						}
					} else
					{
						if (item.m_nIsSell == 1)
						{
							currAmount = Utils.GetCurrentAmount(amount + add, item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						} else
						{
							currAmount = Utils.GetCurrentAmount(item.m_fInitRate, amount + add, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						}
					}

					// The step is taken only if the new rate stays on the profit side. For a buy
					// at 1.2000 with a take profit of 1.2001, a left press would give 1.2000 and
					// is ignored.
					if ((((item.m_nIsSell > 0 && (amount + add) < item.m_fCurrentRate)) || (item.m_nIsSell == 0 && ((amount + add) > (item.m_fCurrentRate)))) && (amount + add) >= 0.0001)
					{

						// A right press past the cap sets the amount to the cap and converts it
						// back into a rate, so the rate can land off the one-pip grid.
						double maxTPAmount = item.m_nBet * 10 + item.CalcNetProfitDouble();
						if (currAmount > maxTPAmount)
						{
							// clamp to the maximum take profit amount and its rate
							currAmount = maxTPAmount;
							if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
							{
								amount = Utils.GetCurrentRateForUsdBases(item.m_fInitRate, item.GetUnits(), currAmount, item.m_nIsSell == 1);
							} else
							{
								amount = Utils.GetCurrentRate(item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk, currAmount, item.m_nIsSell == 1);
							}
							controler.SetNewText("", item.m_nPrecision, amount, "");
							spLevrage.SetNewText("$", currAmount, "");
						} else
						{
							controler.SetNewText("", item.m_nPrecision, (amount + add), "");
							spLevrage.SetNewText("$", currAmount, "");
						}
					}
				}

				@Override
				public void onSpinnerMoveLeft(NewSpinnerContorl controler, double amount)
				{
					// The left press uses the same rules with add negated, so it moves the rate
					// down by one pip.
					if (amount <= 0)
						amount = item.m_fCurrentRate;
					double add = -1;
					for (int i = 0; i < item.m_nPrecision; i++)
						add = add / 10;
					double currAmount;

					if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
					{
						if (item.m_nIsSell == 1)
						{
							currAmount = Utils.GetCurrentAmount(amount + add, item.m_fInitRate, item.GetUnits(), 1 / (amount + add));
						} else
						{
							currAmount = Utils.GetCurrentAmount(item.m_fInitRate, amount + add, item.GetUnits(), 1 / (amount + add));
						}
					} else
					{

						if (item.m_nIsSell == 1)
						{
							currAmount = Utils.GetCurrentAmount(amount + add, item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						} else
						{
							currAmount = Utils.GetCurrentAmount(item.m_fInitRate, amount + add, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						}
					}

					if ((((item.m_nIsSell > 0 && (amount + add) < item.m_fCurrentRate)) || (item.m_nIsSell == 0 && ((amount + add) > (item.m_fCurrentRate)))) && (amount + add) >= 0.0001)
					{

						double maxTPAmount = item.m_nBet * 10 + item.CalcNetProfitDouble();
						// Moving left never raises the amount past the cap; such a step is ignored
						// instead of clamped.
						if (currAmount <= maxTPAmount)
						{
							controler.SetNewText("", item.m_nPrecision, (amount + add), "");
							spLevrage.SetNewText("$", currAmount, "");
						}
					}

				}

				@Override
				public void onSpinnerTextChanged()
				{
				}
			});
			// Without a take profit the rate shows "--", matching the amount spinner.
			if (item.m_fTakeProfitRate != 0)
				spRate.SetNewText("", item.m_nPrecision, item.m_fTakeProfitRate, "");
			else
				spRate.SetNewText("--");
			spRate.SetupEditableControl(new SpinnerTouchListener()
			{

				@Override
				public boolean IsNewValueGood(String val)
				{
					double value = 0.0;
					try
					{
						value = Double.parseDouble(val);
					} catch (NumberFormatException nfe)
					{
						nfe.printStackTrace();
					}

					// Unparseable text leaves value at 0.0, which the 0.0001 floor rejects.
					return (((item.m_nIsSell > 0 && value < item.m_fCurrentRate) || (item.m_nIsSell == 0 && value > item.m_fCurrentRate)) && value >= 0.0001);
				}

				// Converts the typed rate into an amount and caps it, then converts the amount
				// back into a rate d. A rate beyond the cap therefore comes back as the cap's
				// rate.
				@Override
				public boolean NewValue(NewSpinnerContorl controler, double val)
				{
					double amount_val;
					if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
					{
						if (item.m_nIsSell == 0)
						{

							amount_val = Utils.GetCurrentAmount(item.m_fInitRate, val, item.GetUnits(),
									item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						} else
						{

							amount_val = Utils.GetCurrentAmount(val, item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						}
					} else
					{

						if (item.m_nIsSell == 0)
						{

							amount_val = Utils.GetCurrentAmount(item.m_fInitRate, val, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						} else
						{

							amount_val = Utils.GetCurrentAmount(val, item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						}
					}
					double maxTPAmount = item.m_nBet * 10 + item.CalcNetProfitDouble();
					if (amount_val > maxTPAmount)
					{
						amount_val = maxTPAmount;
					}
					double d;
					if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
					{
						d = Utils.GetCurrentRateForUsdBases(item.m_fInitRate, item.GetUnits(), amount_val, item.m_nIsSell == 1);
					} else
					{

						d = Utils.GetCurrentRate(item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk, amount_val, item.m_nIsSell == 1);
					}
					// When d is on the profit side, both spinners show d and the amount recomputed
					// from it.
					if (((item.m_nIsSell > 0 && d < item.m_fCurrentRate) || (item.m_nIsSell == 0 && d > item.m_fCurrentRate)) && d >= 0.0001)
					{

						controler.SetNewText("", item.m_nPrecision, d, "");

						if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
						{
							if (item.m_nIsSell == 1)
							{
								spLevrage.SetNewText("$", Utils.GetCurrentAmount(d, item.m_fInitRate, item.GetUnits(), 1 / d), "");
							} else
							{
								spLevrage.SetNewText("$", Utils.GetCurrentAmount(item.m_fInitRate, d, item.GetUnits(), 1 / d), "");
							}

						} else
						{

							if (item.m_nIsSell == 0)
							{
								spLevrage.SetNewText("$", Utils.GetCurrentAmount(item.m_fInitRate, d, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk), "");
							} else
							{
								spLevrage.SetNewText("$", Utils.GetCurrentAmount(d, item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk), "");
							}
						}
					} else
					{
						// Otherwise the rate is retried one pip inside the nearest limit. A sell
						// at or below 0.0001 gets 0.0001 plus a pip, a sell above the current rate
						// gets current minus a pip, and a buy below the current rate gets current
						// plus a pip.
						double add = 1;
						for (int i = 0; i < item.m_nPrecision; i++)
							add = add / 10;
						if (d <= 0.0001 && item.m_nIsSell > 0)
							spRate.getmSpinnerTouchControl().NewValue(spRate, 0.0001 + add);
						else if ((item.m_nIsSell > 0 && d > item.m_fCurrentRate))
						{
							spRate.getmSpinnerTouchControl().NewValue(spRate, item.m_fCurrentRate - add);
						} else if ((item.m_nIsSell <= 0 && d < item.m_fCurrentRate))
						{
							spRate.getmSpinnerTouchControl().NewValue(spRate, item.m_fCurrentRate + add);
						}
					}
					return true;
				}

				@Override
				public void GoBackToOldValue()
				{
					spRate.SetNewText("", item.m_nPrecision, spRate.getM_Amount(), "");
				}

				@Override
				public void CancelAllOtherSpinners()
				{
					alertDialog.findViewById(R.id.negativeButton).setVisibility(View.GONE);
					alertDialog.findViewById(R.id.positiveButton).setVisibility(View.GONE);
					alertDialog.findViewById(R.id.betweenBottomButtonsSeparator).setVisibility(View.GONE);
					alertDialog.findViewById(R.id.bottomButtonsSeparator).setVisibility(View.GONE);
					spLevrage.setEnable(false);
				}

				@Override
				public void UnCancelAllOtherSpinners()
				{
					alertDialog.findViewById(R.id.negativeButton).setVisibility(View.VISIBLE);
					alertDialog.findViewById(R.id.positiveButton).setVisibility(View.VISIBLE);
					alertDialog.findViewById(R.id.betweenBottomButtonsSeparator).setVisibility(View.VISIBLE);
					alertDialog.findViewById(R.id.bottomButtonsSeparator).setVisibility(View.VISIBLE);
					spLevrage.setEnable(true);

				}
			});
			alertDialog.setTitle(mContext.getString(R.string.change_take_profit));
			alertDialog.setView(layout);
			final ForexTradeObj LastObject = item;
			alertDialog.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int arg1)

				{
					// Sends the rate spinner's value; the amount spinner only helps the user
					// choose it.
					SendChangeTakeProfit(LastObject, spRate.getM_Amount());
					m_AlertDialog.dismiss();
				}

			});
			alertDialog.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int arg1)
				{

					m_AlertDialog.cancel();
				}
			});
			m_AlertDialog = alertDialog;
			showAndAdjustWidth(m_AlertDialog);
		} catch (Exception e1)
		{
			Log.e("exception", "OpenPositionsExHelper ", e1);
		}

	}

	/**
	 * Returns the rate one pip from the current rate, formatted to the trade's precision. It sits
	 * on the loss side for a stop loss and on the profit side for a take profit.
	 */
	private String getRestrictionRate(ForexTradeObj item, boolean isStopLoss)
	{
		float restrictionRate;

		// Rounds the current rate to whole pips: 1.23456 at precision 5 becomes 123456.
		int Current = (int) Math.round((item.m_fCurrentRate * Math.pow(10, item.m_nPrecision)));
		// For a buy (m_nIsSell 0), the stop loss gives 123455 / 10^5 = 1.23455 and the take profit
		// gives 1.23457; sells swap the two.
		if (item.m_nIsSell == 0)
		{
			if (isStopLoss)
				restrictionRate = ((float) (Current - 1)) / ((float) Math.pow(10, item.m_nPrecision));
			else
				restrictionRate = ((float) (Current + 1)) / ((float) Math.pow(10, item.m_nPrecision));
		} else
		{
			if (isStopLoss)
				restrictionRate = ((float) (Current + 1)) / ((float) Math.pow(10, item.m_nPrecision));
			else
				restrictionRate = ((float) (Current - 1)) / ((float) Math.pow(10, item.m_nPrecision));
		}
		return Utils.FormatFloat(restrictionRate, item.m_nPrecision);
	}

	/**
	 * Updates the funds message under the stop-loss spinners and clamps the amount when credit
	 * runs short. Every path returns false, so its effect is only the message and the clamp.
	 */
	private boolean ShowError(ForexTradeObj item, double amount, double totalAmount, final double maxAmountToGiveBAck, final NewSpinnerContorl spinner, TextView view, LinearLayout layoutBox)
	{

		double beAmount = totalAmount;

		// The amount exceeds the allowed total by more than 0.0001, so extra funds are needed.
		if (Math.abs(amount) - Math.abs(totalAmount) > 0.0001)
		{
			double moneyToTake = Math.abs(Math.abs(beAmount) - Math.abs(amount));
			view.setVisibility(View.VISIBLE);
			layoutBox.setVisibility(View.VISIBLE);

			// Available credit, computed as in the mirror dialog: m_nCredit divided by 100, minus
			// the summed order amounts.
			double maxAmountCredit = ClientParameters.getInstance().m_nCredit / 100f - ClientParameters.getInstance().m_ForexOrderObjList.SumOrdersInvestedAmount();
			if (moneyToTake - 0.001 > maxAmountCredit)
			{

				// Clamps the spinner to the negative of total plus credit. With total 80 and
				// credit 15, an amount of -100 needs 20, so it becomes -95; with credit 50, the
				// increase-funds message shows 20 instead.
				double MaxAMount = (-1) * (totalAmount + maxAmountCredit);
				try
				{
					if (spinner.getmSpinnerTouchControl() != null)
						spinner.getmSpinnerTouchControl().NewValue(spinner, MaxAMount);
				} catch (Throwable ex)
				{
					// If the first clamp throws, it is retried 0.1 further out, and both failures
					// are only printed.
					double MaxAMount1 = (-1) * (totalAmount + maxAmountCredit + 0.1);
					try
					{
						if (spinner.getmSpinnerTouchControl() != null)
							spinner.getmSpinnerTouchControl().NewValue(spinner, MaxAMount1);
					} catch (Throwable ex1)
					{

						ex1.printStackTrace();
					}
					ex.printStackTrace();
				}
				view.setVisibility(View.VISIBLE);
				layoutBox.setVisibility(View.VISIBLE);
				view.setText(mContext.getString(R.string.spinner_control_error_insufficent_funds));
				return false;

			} else if (this.firstStopLossAmount == amount)
			{
				view.setVisibility(View.GONE);
				layoutBox.setVisibility(View.GONE);
			} else
				view.setText(String.format(mContext.getString(R.string.spinner_contorl_error_increase_funds), Utils.FormatDoubleEx(moneyToTake, 2)));

		} else if (Math.abs(totalAmount) - Math.abs(amount) > 0.0001)
		{
			// Below the total, refunds are possible only when the position has grown beyond its
			// initial bet.
			if (maxAmountToGiveBAck > 0.0001)
			{
				if (this.firstStopLossAmount == amount)
				{
					view.setVisibility(View.GONE);
					layoutBox.setVisibility(View.GONE);
				} else
				{
					// The refund shown is the gap between total and amount, capped at
					// maxAmountToGiveBAck: a gap of 30 with 20 available shows 20.
					double d = Math.abs(Math.abs(amount) - Math.abs(beAmount)) > maxAmountToGiveBAck ? maxAmountToGiveBAck : Math.abs(totalAmount) - Math.abs(amount);
					view.setVisibility(View.VISIBLE);
					layoutBox.setVisibility(View.VISIBLE);
					view.setText(String.format(mContext.getString(R.string.spinner_contorl_error_refund_funds), Utils.FormatDoubleEx(d, 2)));
				}
			} else
			{
				view.setVisibility(View.GONE);
				layoutBox.setVisibility(View.GONE);
			}
		} else
		{
			view.setVisibility(View.GONE);
			layoutBox.setVisibility(View.GONE);
		}
		return false;
	}

	/**
	 * Builds the stop-loss dialog with the same two-spinner coupling as the take-profit dialog,
	 * but the valid rates lie on the loss side of the current rate. Every move also passes through
	 * ShowError against the allowed stop-loss total.
	 */
	private void CreateChangeSLDialog(final ForexTradeObj item)
	{
		try
		{
			GoogleAnalyticsHelper.sendView("edit_trade/stop_loss", mGaTracker);

			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.change_sl_dialog, (ViewGroup) mContext.findViewById(R.id.layout_root));
			final TextView textError = (TextView) layout.findViewById(R.id.user_message);
			final LinearLayout textErrorConteiner = (LinearLayout) layout.findViewById(R.id.user_message_box);
			CustomDialog alertDialog = new CustomDialog(mContext);
			final NewSpinnerContorl spLevrage;
			final NewSpinnerContorl spRate;

			// The provider's buy currency id selects between the 1/rate and bid/ask conversions
			// below.
			final ProviderPairsObj providerObj = ClientParameters.getInstance().m_ProviderPairList.getByBuySell(item.m_nIstrumentId);

			// Maximum stop loss amount allowed for this position
			double fullAmountMAXtemp = providerObj.maxStopLossPrecentege / 100.0 * item.m_Intial_nBet;

			// Growth of the bet beyond its initial value adds to the allowed stop-loss amount.
			if (item.m_nBet - item.m_Intial_nBet != 0)
				fullAmountMAXtemp += item.m_nBet - item.m_Intial_nBet;

			double gain = item.CalcNetProfitDouble();
			if (gain > 0)
				fullAmountMAXtemp += gain;
			// Example: 50% of an initial bet of 100, plus 20 of growth, plus a net gain of 10,
			// gives 80.
			final double fullAmountMAX = fullAmountMAXtemp;
			// The amount the position has grown by is the most ShowError offers to refund.
			final double maxAmountToGiveBAck = item.m_nBet - item.m_Intial_nBet;

			spLevrage = (NewSpinnerContorl) layout.findViewById(R.id.sl_number);
			spRate = (NewSpinnerContorl) layout.findViewById(R.id.sl_rate);

			spLevrage.SetLabel(mContext.getString(R.string.amount));
			spLevrage.SetBaseDialogContol(alertDialog);
			// As in the take-profit dialog, the amount arrows step the rate spinner, and a text
			// change refreshes the funds message.
			spLevrage.setmSpinnerControlListener(new SpinnerControlListener()
			{
				int jump = 5;

				@Override
				public void onSpinnerMoveRight(NewSpinnerContorl controler, double amount)
				{
					spRate.getmSpinnerControlListener().onSpinnerMoveRight(spRate, spRate.getM_Amount());
				}

				@Override
				public void onSpinnerMoveLeft(NewSpinnerContorl controler, double amount)
				{
					spRate.getmSpinnerControlListener().onSpinnerMoveLeft(spRate, spRate.getM_Amount());
				}

				@Override
				public void onSpinnerTextChanged()
				{
					ShowError(item, spLevrage.getM_Amount(), fullAmountMAX, maxAmountToGiveBAck, spLevrage, textError, textErrorConteiner);
				}
			});

			// The initial amount is derived from the current stop-loss rate with the take-profit
			// argument order and conversion choice.
			if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
			{
				if (item.m_nIsSell == 1)
					spLevrage.SetNewText("$", Utils.GetCurrentAmount(item.m_fStopLossRate, item.m_fInitRate, item.GetUnits(), 1 / item.m_fStopLossRate), "");
				else
				{
					spLevrage.SetNewText("$", Utils.GetCurrentAmount(item.m_fInitRate, item.m_fStopLossRate, item.GetUnits(), 1 / item.m_fStopLossRate), "");
				}
			} else
			{
				if (item.m_nIsSell == 1)
					spLevrage.SetNewText("$",
							Utils.GetCurrentAmount(item.m_fStopLossRate, item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk), "");
				else
				{
					spLevrage.SetNewText("$",
							Utils.GetCurrentAmount(item.m_fInitRate, item.m_fStopLossRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk), "");
				}
			}

			// Recorded after the initial SetNewText, so ShowError hides its message until the user
			// changes the amount.
			firstStopLossAmount = spLevrage.getM_Amount();

			spLevrage.SetupEditableControl(new SpinnerTouchListener()
			{

				@Override
				public boolean IsNewValueGood(String val)
				{
					if (val == null)
						return false;

					double newVal;

					try
					{
						newVal = Double.parseDouble(val);
					} catch (NumberFormatException nfe)
					{
						return false;
					}

					double rateVal;
					if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
					{
						rateVal = Utils.GetCurrentRateForUsdBases(item.m_fInitRate, item.GetUnits(), newVal, item.m_nIsSell == 1);
					} else
						rateVal = Utils.GetCurrentRate(item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk, newVal, item.m_nIsSell == 1);

					// An amount whose rate would fall on the profit side is rejected before
					// ShowError runs.
					if ((item.m_nIsSell > 0 && rateVal < item.m_fCurrentRate) || (item.m_nIsSell == 0 && rateVal > item.m_fCurrentRate))
					{
						return false;
					}

					return !ShowError(item, newVal, fullAmountMAX, maxAmountToGiveBAck, spLevrage, textError, textErrorConteiner);
				}

				@Override
				public boolean NewValue(NewSpinnerContorl controler, double val)
				{

					double rateVal;
					if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
					{
						rateVal = Utils.GetCurrentRateForUsdBases(item.m_fInitRate, item.GetUnits(), val, item.m_nIsSell == 1);
					} else
					{
						rateVal = Utils.GetCurrentRate(item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk, val, item.m_nIsSell == 1);
					}

					// A valid stop-loss rate lies above the current rate for sells, below it for
					// buys, and is at least 0.0001.
					if ((((item.m_nIsSell > 0 && rateVal > item.m_fCurrentRate)) || (item.m_nIsSell <= 0 && ((rateVal) < item.m_fCurrentRate))) && rateVal >= 0.0001)
					{
						if (!ShowError(item, val, fullAmountMAX, maxAmountToGiveBAck, spLevrage, textError, textErrorConteiner))
						{
							controler.SetNewText("$", val, "");
							spRate.SetNewText("", item.m_nPrecision, rateVal, "");
						}
					} else
					{
						// Invalid rates are retried one pip inside the limit, with the directions
						// reversed from the take-profit dialog: sells go to current plus a pip,
						// buys to current minus a pip.
						double add = 1;
						for (int i = 0; i < item.m_nPrecision; i++)
							add = add / 10;
						if (rateVal < 0.0001)
							spRate.getmSpinnerTouchControl().NewValue(spRate, add);
						else if ((item.m_nIsSell > 0 && rateVal < item.m_fCurrentRate))
						{
							spRate.getmSpinnerTouchControl().NewValue(spRate, item.m_fCurrentRate + add);
						} else if ((item.m_nIsSell <= 0 && rateVal > item.m_fCurrentRate))
						{
							spRate.getmSpinnerTouchControl().NewValue(spRate, item.m_fCurrentRate - add);
						}
					}
					return true;
				}

				@Override
				public void GoBackToOldValue()
				{
					spLevrage.SetNewText("$", spLevrage.getM_Amount(), "");
				}

				@Override
				public void CancelAllOtherSpinners()
				{
					alertDialog.findViewById(R.id.negativeButton).setVisibility(View.GONE);
					alertDialog.findViewById(R.id.positiveButton).setVisibility(View.GONE);
					alertDialog.findViewById(R.id.betweenBottomButtonsSeparator).setVisibility(View.GONE);
					alertDialog.findViewById(R.id.bottomButtonsSeparator).setVisibility(View.GONE);
					spRate.setEnable(false);
				}

				@Override
				public void UnCancelAllOtherSpinners()
				{
					alertDialog.findViewById(R.id.negativeButton).setVisibility(View.VISIBLE);
					alertDialog.findViewById(R.id.positiveButton).setVisibility(View.VISIBLE);
					alertDialog.findViewById(R.id.betweenBottomButtonsSeparator).setVisibility(View.VISIBLE);
					alertDialog.findViewById(R.id.bottomButtonsSeparator).setVisibility(View.VISIBLE);
					spRate.setEnable(true);
				}
			});
			// Keeps the stop-loss rate from before the edit on the trade.
			item.mLastStopLoss = item.m_fStopLossRate;
			spRate.SetLabel(mContext.getString(R.string.rate));
			spRate.SetBaseDialogContol(alertDialog);
			// Rate arrows step one pip, recompute the amount and update both spinners only while
			// the rate stays on the loss side.
			spRate.setmSpinnerControlListener(new SpinnerControlListener()
			{

				@Override
				public void onSpinnerMoveRight(NewSpinnerContorl controler, double amount)
				{
					double add = 1;
					for (int i = 0; i < item.m_nPrecision; i++)
						add = add / 10;
					double currAmount;
					if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
					{
						if (item.m_nIsSell == 1)
						{
							currAmount = Utils.GetCurrentAmount(amount + add, item.m_fInitRate, item.GetUnits(), 1 / (amount + add));
						} else
						{
							currAmount = Utils.GetCurrentAmount(item.m_fInitRate, amount + add, item.GetUnits(), 1 / (amount + add));
						}
					} else
					{
						if (item.m_nIsSell == 1)
						{
							currAmount = Utils.GetCurrentAmount(amount + add, item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						} else
						{
							currAmount = Utils.GetCurrentAmount(item.m_fInitRate, amount + add, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						}
					}

					// The right press requires the new rate to be strictly above 0.0001; the left
					// press also accepts 0.0001 itself.
					if ((((item.m_nIsSell > 0 && (amount + add) > item.m_fCurrentRate)) || (item.m_nIsSell == 0 && ((amount + add) < (item.m_fCurrentRate)))) && (amount + add) > 0.0001)
					{
						if (!ShowError(item, currAmount, fullAmountMAX, maxAmountToGiveBAck, spLevrage, textError, textErrorConteiner))
						{
							controler.SetNewText("", item.m_nPrecision, (amount + add), "");
							spLevrage.SetNewText("$", currAmount, "");
						}
					}
				}

				@Override
				public void onSpinnerMoveLeft(NewSpinnerContorl controler, double amount)
				{
					double add = -1;
					for (int i = 0; i < item.m_nPrecision; i++)
						add = add / 10;
					double currAmount;
					if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
					{
						if (item.m_nIsSell == 1)
						{
							currAmount = Utils.GetCurrentAmount(amount + add, item.m_fInitRate, item.GetUnits(), 1 / (amount + add));
						} else
						{
							currAmount = Utils.GetCurrentAmount(item.m_fInitRate, amount + add, item.GetUnits(), 1 / (amount + add));
						}
					} else
					{
						if (item.m_nIsSell == 1)
						{
							currAmount = Utils.GetCurrentAmount(amount + add, item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						} else
						{
							currAmount = Utils.GetCurrentAmount(item.m_fInitRate, amount + add, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						}
					}

					if ((((item.m_nIsSell > 0 && (amount + add) > (item.m_fCurrentRate)) || (item.m_nIsSell == 0 && ((amount + add) < item.m_fCurrentRate))) && (amount + add) >= 0.0001))
					{
						if (!ShowError(item, currAmount, fullAmountMAX, maxAmountToGiveBAck, spLevrage, textError, textErrorConteiner))
						{
							controler.SetNewText("", item.m_nPrecision, (amount + add), "");
							spLevrage.SetNewText("$", currAmount, "");
						}
					}

				}

				// Rechecks the funds message with the amount implied by the rate now shown.
				@Override
				public void onSpinnerTextChanged()
				{
					if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
					{
						if (item.m_nIsSell == 1)
							ShowError(item, Utils.GetCurrentAmount(spRate.getM_Amount(), item.m_fInitRate, item.GetUnits(), 1 / spRate.getM_Amount()), fullAmountMAX, maxAmountToGiveBAck, spLevrage,
									textError, textErrorConteiner);
						else
						{
							ShowError(item, Utils.GetCurrentAmount(item.m_fInitRate, spRate.getM_Amount(), item.GetUnits(), 1 / spRate.getM_Amount()), fullAmountMAX, maxAmountToGiveBAck, spLevrage,
									textError, textErrorConteiner);
						}
					} else
					{
						if (item.m_nIsSell == 1)
							ShowError(item, Utils.GetCurrentAmount(spRate.getM_Amount(), item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk),
									fullAmountMAX, maxAmountToGiveBAck, spLevrage, textError, textErrorConteiner);
						else
						{
							ShowError(item, Utils.GetCurrentAmount(item.m_fInitRate, spRate.getM_Amount(), item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk),
									fullAmountMAX, maxAmountToGiveBAck, spLevrage, textError, textErrorConteiner);
						}
					}
				}
			});
			// The stop-loss rate is always shown, even when zero, unlike the take-profit "--".
			spRate.SetNewText("", item.m_nPrecision, item.m_fStopLossRate, "");
			spRate.SetupEditableControl(new SpinnerTouchListener()
			{

				@Override
				public boolean IsNewValueGood(String val)
				{
					if (val == null)
						return false;

					double newVal;

					try
					{
						newVal = Double.parseDouble(val);
					} catch (NumberFormatException nfe)
					{
						return false;
					}

					double amount;

					if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
					{
						if (item.m_nIsSell == 1)
						{
							amount = Utils.GetCurrentAmount(newVal, item.m_fInitRate, item.GetUnits(), 1 / newVal);
						} else
						{
							amount = Utils.GetCurrentAmount(item.m_fInitRate, newVal, item.GetUnits(), 1 / newVal);
						}
					} else
					{
						if (item.m_nIsSell == 1)
						{
							amount = Utils.GetCurrentAmount(newVal, item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						} else
						{
							amount = Utils.GetCurrentAmount(item.m_fInitRate, newVal, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						}
					}

					// A typed rate is refused when it lies on the profit side or is exactly zero;
					// otherwise ShowError refreshes the message.
					if (!(((item.m_nIsSell > 0 && newVal < item.m_fCurrentRate) || (item.m_nIsSell == 0 && newVal > item.m_fCurrentRate)) || (newVal == 0)))
					{
						return !ShowError(item, amount, fullAmountMAX, maxAmountToGiveBAck, spLevrage, textError, textErrorConteiner);
					} else
						return false;
				}

				@Override
				public boolean NewValue(NewSpinnerContorl controler, double val)
				{

					double amount;

					if (providerObj != null && providerObj.m_BuyCurrencyId == 1)
					{
						if (item.m_nIsSell == 1)
						{
							amount = Utils.GetCurrentAmount(val, item.m_fInitRate, item.GetUnits(), 1 / val);
						} else
						{
							amount = Utils.GetCurrentAmount(item.m_fInitRate, val, item.GetUnits(), 1 / val);
						}
					} else
					{
						if (item.m_nIsSell == 1)
						{

							amount = Utils.GetCurrentAmount(val, item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						} else
						{

							amount = Utils.GetCurrentAmount(item.m_fInitRate, val, item.GetUnits(), item.m_nIsSell == 1 ? item.ConversionRateBid : item.ConversionRateAsk);
						}
					}

					// The rate must lie on the loss side and be positive before both spinners are
					// updated.
					if ((((item.m_nIsSell > 0 && val > item.m_fCurrentRate) || (item.m_nIsSell == 0 && val < item.m_fCurrentRate)) && val > 0))
					{
						if (!ShowError(item, amount, fullAmountMAX, maxAmountToGiveBAck, spLevrage, textError, textErrorConteiner))
						{
							controler.SetNewText("", item.m_nPrecision, val, "");
							spLevrage.SetNewText("$", amount, "");
						}
					} else
					{
						// The correction pushes a buy rate below 0.0001 up to one pip, a sell
						// below the current rate to current plus a pip, and a buy above it to
						// current minus a pip.
						double add = 1;
						for (int i = 0; i < item.m_nPrecision; i++)
							add = add / 10;
						if (val < 0.0001 && item.m_nIsSell <= 0)
							spRate.getmSpinnerTouchControl().NewValue(spRate, add);
						else if ((item.m_nIsSell > 0 && val < item.m_fCurrentRate))
						{
							spRate.getmSpinnerTouchControl().NewValue(spRate, item.m_fCurrentRate + add);
						} else if ((item.m_nIsSell <= 0 && val > item.m_fCurrentRate))
						{
							spRate.getmSpinnerTouchControl().NewValue(spRate, item.m_fCurrentRate - add);
						}
					}
					return true;
				}

				@Override
				public void GoBackToOldValue()
				{
					spRate.SetNewText("", item.m_nPrecision, spRate.getM_Amount(), "");
				}

				@Override
				public void CancelAllOtherSpinners()
				{
					alertDialog.findViewById(R.id.negativeButton).setVisibility(View.GONE);
					alertDialog.findViewById(R.id.positiveButton).setVisibility(View.GONE);
					alertDialog.findViewById(R.id.betweenBottomButtonsSeparator).setVisibility(View.GONE);
					alertDialog.findViewById(R.id.bottomButtonsSeparator).setVisibility(View.GONE);
					spLevrage.setEnable(false);
				}

				@Override
				public void UnCancelAllOtherSpinners()
				{
					alertDialog.findViewById(R.id.negativeButton).setVisibility(View.VISIBLE);
					alertDialog.findViewById(R.id.positiveButton).setVisibility(View.VISIBLE);
					alertDialog.findViewById(R.id.betweenBottomButtonsSeparator).setVisibility(View.VISIBLE);
					alertDialog.findViewById(R.id.bottomButtonsSeparator).setVisibility(View.VISIBLE);
					spLevrage.setEnable(true);

				}
			});
			alertDialog.setTitle(mContext.getString(R.string.change_stop_loss));
			alertDialog.setView(layout);
			final ForexTradeObj LastObj = item;
			alertDialog.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int arg1)
				{
					// Sends the rate spinner's value as the new stop loss, paired with the trade's
					// current stop loss.
					SendChangeStopLoss(LastObj, spRate.getM_Amount());
					m_AlertDialog.dismiss();
				}

			});
			alertDialog.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int arg1)
				{
					m_AlertDialog.cancel();
				}
			});
			m_AlertDialog = alertDialog;
			showAndAdjustWidth(m_AlertDialog);
		} catch (Exception e1)
		{
			Log.e("exception", "OpenPositionsExHelper ", e1);

		}

	}

	/**
	 * Shows the dialog at six sevenths of the screen width: 1080 pixels gives 6480 / 7 = 925 in
	 * integer division.
	 */
	private void showAndAdjustWidth(CustomDialog dialog)
	{
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		// show() comes first so the layout call applies to the dialog's displayed window.
		dialog.show();
		dialog.getWindow().setLayout(6 * width / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Created by ChangeMirrorAmountDialog and reused for the limit messages of its spinners.
	 */
	CustomDialog MirrirError;

	/**
	 * EditPosition takes the old and new stop loss, followed by nulls for the take-profit pair.
	 */
	protected void SendChangeStopLoss(ForexTradeObj item, double stoploss)
	{
		GoogleAnalyticsHelper.sendView("edit_trade/stop_loss/click", mGaTracker);
		ETNetworkManager.INSTANCE.EditPosition(item.m_nPositionID, (double) item.m_fStopLossRate, stoploss, null, null, new INetworkCallback<ETGeneralSyncResponse>()
		{

			@Override
			public void onRequestFinishSuccess(ETGeneralSyncResponse response)
			{}

			@Override
			public void onRequestFinishError(ETErrorObject error)
			{
				AppMsgHelper.getInstance().showMsg(mContext, mContext.getString(R.string.general_error), AppMsg.STYLE_ALERT);
			}
		});
	}

	/**
	 * The take-profit variant passes nulls for the stop-loss pair and then the old and new take
	 * profit.
	 */
	protected void SendChangeTakeProfit(ForexTradeObj item, double takeprofi)
	{
		GoogleAnalyticsHelper.sendView("edit_trade/take_profit/click", mGaTracker);
		ETNetworkManager.INSTANCE.EditPosition(item.m_nPositionID, null, null, (double) item.m_fTakeProfitRate, takeprofi, new INetworkCallback<ETGeneralSyncResponse>()
		{

			@Override
			public void onRequestFinishSuccess(ETGeneralSyncResponse response)
			{}

			@Override
			public void onRequestFinishError(ETErrorObject error)
			{
				AppMsgHelper.getInstance().showMsg(mContext, mContext.getString(R.string.general_error), AppMsg.STYLE_ALERT);
			}
		});
	}

	/**
	 * Removes the exit entry order by the trade's order id, not its position id.
	 */
	private void CloseExitPosition(ForexTradeObj item)
	{
		ETNetworkManager.INSTANCE.DeleteExitEntryOrder(item.m_nOrderID, new INetworkCallback<ETGeneralSyncResponse>()
		{

			@Override
			public void onRequestFinishSuccess(ETGeneralSyncResponse response)
			{}

			@Override
			public void onRequestFinishError(ETErrorObject error)
			{
				AppMsgHelper.getInstance().showMsg(mContext, mContext.getString(R.string.general_error), AppMsg.STYLE_ALERT);
			}
		});
	}

	/**
	 * Asks for confirmation first. While the provider is inactive, the message says the close will
	 * happen at market and OK opens an exit entry order. Otherwise the current rate is shown, and
	 * OK deletes the position at that rate.
	 */
	private void ClosePosition(final ForexTradeObj item)
	{

		final CustomDialog customDialog = new CustomDialog(mContext);
		customDialog.setTitle(mContext.getString(R.string.dialog_title_please_confirm));

		// The message looks the provider up with getByBuySell; the OK handler checks it again with
		// getByInstrument.
		ProviderPairsObj providerObj = ClientParameters.getInstance().m_ProviderPairList.getByBuySell(item.m_nIstrumentId);

		if (providerObj != null && !providerObj.m_IsActive)
			customDialog.setMessage(String.format(mContext.getString(R.string.confirmCloser), item.GetText(), mContext.getString(R.string.pending_market_at_market)));
		else
			customDialog.setMessage(String.format(mContext.getString(R.string.confirmCloser), item.GetText(), item.GetCurrentRate(mContext)));
		customDialog.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				customDialog.dismiss();
				if (ClientParameters.getInstance().m_ProviderPairList.getByInstrument(item.m_nIstrumentId) != null
						&& !ClientParameters.getInstance().m_ProviderPairList.getByInstrument(item.m_nIstrumentId).m_IsActive)
					ETNetworkManager.INSTANCE.OpenExitEntryOrder(item.m_nPositionID, new INetworkCallback<ETGeneralSyncResponse>()
					{

						@Override
						public void onRequestFinishSuccess(ETGeneralSyncResponse response)
						{}

						@Override
						public void onRequestFinishError(ETErrorObject error)
						{
							AppMsgHelper.getInstance().showMsg(mContext, mContext.getString(R.string.general_error), AppMsg.STYLE_ALERT);
						}
					});
				else
					ETNetworkManager.INSTANCE.DeletePosition(item.m_nPositionID, (double) item.m_fCurrentRate, new INetworkCallback<ETGeneralSyncResponse>()
					{

						@Override
						public void onRequestFinishSuccess(ETGeneralSyncResponse response)
						{}

						@Override
						public void onRequestFinishError(ETErrorObject error)
						{
							AppMsgHelper.getInstance().showMsg(mContext, mContext.getString(R.string.general_error), AppMsg.STYLE_ALERT);
						}
					});
			}
		});
		customDialog.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				customDialog.dismiss();
			}
		});
		showAndAdjustWidth(customDialog);
	}

	/**
	 * A null order only shows the general error; otherwise entry orders and plain orders are
	 * closed through different calls, both by order id.
	 */
	private void CloseOrder(final ForexTradeObj forex)
	{
		GoogleAnalyticsHelper.sendView("close_order", mGaTracker);

		if (forex != null)
		{
			INetworkCallback<ETGeneralSyncResponse> listener = new INetworkCallback<ETGeneralSyncResponse>()
			{

				@Override
				public void onRequestFinishSuccess(ETGeneralSyncResponse response)
				{}

				@Override
				public void onRequestFinishError(ETErrorObject error)
				{
					AppMsgHelper.getInstance().showMsg(mContext, mContext.getString(R.string.general_error), AppMsg.STYLE_ALERT);
				}
			};
			if (forex.mIsEntryOrder)
				ETNetworkManager.INSTANCE.CloseEntryOrder(forex.m_nOrderID, listener);
			else
				ETNetworkManager.INSTANCE.CloseOrder(forex.m_nOrderID, listener);

		} else
		{
			AppMsgHelper.getInstance().showMsg(mContext, mContext.getString(R.string.general_error), AppMsg.STYLE_ALERT);
		}

	}

	/**
	 * Sends a new mirror amount through MirrorWS off the UI thread, using only the first parameter
	 * object, then refreshes the list and shows the server's message or a default one.
	 */
	public class UpdateMirrorAmountTask extends AsyncTask<MirrorAmountObject, Void, MirrorAmountResponse>
	{

		@Override
		protected MirrorAmountResponse doInBackground(MirrorAmountObject... params)
		{
			MirrorWS ws = new MirrorWS();
			return ws.UpdateMirrorAmount(params[0].AmountInCents, params[0].MirrorID);
		}

		@Override
		protected void onPostExecute(MirrorAmountResponse result)
		{
			m_adapter.notifyDataSetChanged();
			// A null result throws here, because nothing checks it before reading Success.
			if (result.Success)
			{
				if (mContext instanceof Activity || mContext instanceof FragmentActivity)
				{
					mMsgHelper.showMsg(mContext, mContext.getString(R.string.successfuly_changed_mirror_amount_), AppMsg.STYLE_INFO);

				}
			} else
			{
				if (mContext instanceof Activity || mContext instanceof FragmentActivity)
				{
					mMsgHelper.showMsg(mContext, result.Message == null ? mContext.getString(R.string.failed_to_set_a_new_mirror_amount_) : result.Message, AppMsg.STYLE_ALERT);

				}
			}
		}

	}

	/**
	 * Pauses or resumes a mirror through MirrorWS. inputData[0] is the mirror id, and inputData[1]
	 * is 0 to request a pause and any other value to resume.
	 */
	public class PauseMirrorTask extends AsyncTask<Integer, Void, MirrorAmountResponse>
	{
		boolean isPaused = false;

		@Override
		protected MirrorAmountResponse doInBackground(Integer... inputData)
		{
			MirrorWS ws = null;
			MirrorAmountResponse response = null;
			try
			{
				ws = new MirrorWS();
				// isPaused is written in the background and read in onPostExecute, which AsyncTask
				// runs after doInBackground completes.
				isPaused = inputData[1] == 0 ? true : false;
				response = ws.PauseMirror(inputData[0], isPaused);
			} catch (Exception e)
			{

			}
			// Any exception leaves the response null, which onPostExecute reports with the default
			// failure text.
			return response;
		}

		@Override
		protected void onPostExecute(MirrorAmountResponse result)
		{

			// Does nothing if the helper has lost its adapter or activity.
			if (m_adapter == null || mContext == null)
				return;
			try
			{
				m_adapter.notifyDataSetChanged();
				if (result != null && result.Success)
				{
					if (isPaused)
					{
						mMsgHelper.showMsg(mContext, mContext.getString(R.string.successfuly_pause_mirror), AppMsg.STYLE_INFO);
					} else
					{
						mMsgHelper.showMsg(mContext, mContext.getString(R.string.successfuly_resume_mirror), AppMsg.STYLE_INFO);
					}
				} else
				{
					if (isPaused)
					{
						mMsgHelper.showMsg(mContext, (result == null || result.Message == null) ? mContext.getString(R.string.failed_pause_mirror_) : result.Message, AppMsg.STYLE_ALERT);
					} else
					{
						mMsgHelper.showMsg(mContext, (result == null || result.Message == null) ? mContext.getString(R.string.failed_resume_mirror_) : result.Message, AppMsg.STYLE_ALERT);
					}
				}
			} catch (Exception e)
			{

				e.printStackTrace();
			}
		}
	}

	/**
	 * Unregisters the mirror whose id is inputData[0], then refreshes the list and shows the
	 * result.
	 */
	public class UnrigisterMirrorTask extends AsyncTask<Integer, Void, MirrorAmountResponse>
	{

		@Override
		protected MirrorAmountResponse doInBackground(Integer... inputData)
		{
			MirrorWS ws = new MirrorWS();
			return ws.UnregisterMirror(inputData[0]);
		}

		@Override
		protected void onPostExecute(MirrorAmountResponse result)
		{
			m_adapter.notifyDataSetChanged();
			if (result.Success)
			{
				mMsgHelper.showMsg(mContext, mContext.getString(R.string.successfuly_unregister_mirror), AppMsg.STYLE_INFO);
			} else
			{
				mMsgHelper.showMsg(mContext, result.Message == null ? mContext.getString(R.string.failed_unregister_mirror_) : result.Message, AppMsg.STYLE_ALERT);
			}
		}
	}

	/**
	 * Sends the CSL percentage for one mirror, then refreshes the list and shows the result.
	 */
	public class UpdateMirrorCSLTask extends AsyncTask<MirrorAmountObject, Void, MirrorAmountResponse>
	{

		@Override
		protected MirrorAmountResponse doInBackground(MirrorAmountObject... params)
		{
			MirrorWS ws = new MirrorWS();
			return ws.EditCSLMirror(params[0].MirrorID, params[0].CslAmountPrecent);
		}

		@Override
		protected void onPostExecute(MirrorAmountResponse result)
		{
			m_adapter.notifyDataSetChanged();
			if (result.Success)
			{
				if (mContext instanceof Activity || mContext instanceof FragmentActivity)
				{
					mMsgHelper.showMsg(mContext, mContext.getString(R.string.csl_successfuly_changed_mirror), AppMsg.STYLE_INFO);

				}
			} else
			{
				if (mContext instanceof Activity || mContext instanceof FragmentActivity)
				{
					mMsgHelper.showMsg(mContext, result.Message == null ? mContext.getString(R.string.csl_failed_to_set_a_new_mirror) : result.Message, AppMsg.STYLE_ALERT);

				}
			}
		}

	}

	/**
	 * Copies the latest quotes into every trade off the UI thread, then notifies the adapter on
	 * the UI thread, only when the adapter has items.
	 */
	public class UpdateAdapterTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected void onPostExecute(Void result)
		{
			if (m_adapter != null && m_adapter.HasItems())
			{
				m_adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Holds the adapter's item list lock while iterating, and each group's children lock
			// while updating its children.
			if (m_adapter != null && m_adapter.HasItems())
			{
				List<ForexTradeObj> items = m_adapter.GetItems();
				synchronized (items)
				{
					for (ForexTradeObj o : items)
					{
						// Group holders are not priced themselves; only their child trades are.
						if (o.m_IsGroupHolder)
						{
							if (o.m_children != null && o.m_children.size() > 0)
							{
								synchronized (o.m_children)
								{
									for (ForexTradeObj c : o.m_children)
									{
										UpdateItemPrice(c);
									}
								}
							}
						} else
						{
							UpdateItemPrice(o);
						}
					}
				}// end syncing items
			}
			return null;
		}

		/**
		 * Buys (m_nIsSell 0) take the bid and sells take the ask from the shared forex array. A
		 * quote of 0.1 or less is ignored and the last rate kept, with a log entry when the stored
		 * rate is also that low.
		 */
		private void UpdateItemPrice(ForexTradeObj o)
		{
			if (o.m_nIsSell == 0)
			{
				if (mClientParameters.m_ForexArray.getByKeys(o.m_nIstrumentId).getBid() > 0.1)
				{
					o.m_fCurrentRate = (float) mClientParameters.m_ForexArray.getByKeys(o.m_nIstrumentId).getBid();
				} else if (o.m_fCurrentRate <= 0.1)
				{
					Log.e("UpdateAdapterTask  sell bad current", "stop");
				}
			} else
			{
				if (((float) mClientParameters.m_ForexArray.getByKeys(o.m_nIstrumentId).getAsk()) > 0.1)
				{
					o.m_fCurrentRate = (float) mClientParameters.m_ForexArray.getByKeys(o.m_nIstrumentId).getAsk();
				} else if (o.m_fCurrentRate <= 0.1)
				{
					Log.e("UpdateAdapterTask buy bad current", "stop");
				}

			}

		}
	}

	/**
	 * Parameter bundle for the mirror tasks: the amount task reads MirrorID and AmountInCents, and
	 * the CSL task reads MirrorID and CslAmountPrecent.
	 */
	private class MirrorAmountObject
	{
		public int MirrorID = 0;
		public int AmountInCents = 0;
		public double CslAmountPrecent = 0;
	}

}
