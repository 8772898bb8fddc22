/*
 * Keeps an expandable list of open forex positions in step with the order list shared through the
 * ClientParameters singleton, and offers actions on its rows. updateInternal is the entry point
 * for incoming data: a ForexRateExObj writes a fresh current rate into the matching order, and a
 * MessageContainer removes closed orders or shows alert or info messages. The list and adapter
 * must be set through SetAdapter or UpdateListAdapter before rate updates have any effect. Row
 * actions come from the context menu. Closing an order goes to ETNetworkManager, while the
 * stop-loss and take-profit dialogs record the chosen row in a field that their OK handlers read
 * later. Failures in these actions post the cached reconnect runnable.
 */
package com.cynotro.mobileclient.Helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.cynotro.mobileclient.Adapters.ForexTradeExtendedObjAdapter;
import com.cynotro.mobileclient.Adapters.ForexTradeObjAdapter;
import com.cynotro.mobileclient.BI.ForexRateExObj;
import com.cynotro.mobileclient.BI.ForexTradeObj;
import com.cynotro.mobileclient.CustomUI.CustomDialog;
import com.cynotro.mobileclient.CustomUI.MyExpandableListView;
import com.cynotro.mobileclient.CustomUI.SpinnerContorl;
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

public  class OpenExtendedOrdersHelper implements IViewHelper {
	private static final int NOTIFY_ALERT_DIALOG          = 0;
	/**
	 * Menu ids start at Menu.FIRST. Any id that is not one of these three is passed on to the
	 * hosting Activity in onContextItemSelected.
	 */
	public static final int MENU_ITEM_CLOSE_ORDER   = Menu.FIRST ;
	public static final int MENU_ITEM_CHANGE_SL   = Menu.FIRST + 1;
	public static final int MENU_ITEM_CHANGE_TP   = Menu.FIRST + 2;
	/**
	 * Position of the order whose stop-loss or take-profit dialog was opened last. The OK handler
	 * reads it only when clicked, so opening a second dialog first retargets the earlier one.
	 */
	private int m_CurrentBuySellIndex;
	private Context m_context = null;
	public ForexTradeExtendedObjAdapter m_adapter = null;
	public ExpandableListView m_List = null;
	private Dialog m_AlertDialog = null;
	private FragmentManager mManager;
	public static final int SPINNER_AMOUNT      	=  0;
	public static final int SPINNER_RATE      		=  1;
	/**
	 * Slot 0 holds the amount spinner and slot 1 holds the rate spinner, matching SPINNER_AMOUNT
	 * and SPINNER_RATE. Each dialog build overwrites both slots.
	 */
	private SpinnerContorl[] m_CurrentSipnners = new SpinnerContorl[2];
	
	protected void SendChangeStopLoss(int index) throws Exception
	{

		

	}

	protected void SendChangeTakeProfit(int index) throws Exception
	{

			
		
	}
	
	private AppMsgHelper mMsgHelper ; 

	/**
	 * The context is later cast to Activity for inflating, for forwarding menu items and for error
	 * messages, so it must be an Activity.
	 */
	public OpenExtendedOrdersHelper(Context context, FragmentManager manager){
		m_context = context;
		mManager = manager;
		mMsgHelper = AppMsgHelper.getInstance();
	}

	@Override
	 public synchronized boolean updateInternal(int MessageID, Object Parameter )
	 {
		// Stays false for parameter types this method does not recognise, and for rate updates
		// that arrive before a list and adapter are attached.
		boolean ret = false;
		try
		{
			ClientParameters params = ClientParameters.getInstance();
			
			if (Parameter instanceof ForexRateExObj)
			{
				if (m_List != null && m_adapter != null)
				{
					ret = true;
					
					// The probe carries only the buy and sell type codes. Whether indexOf finds
					// the stored order depends on how ForexTradeObj.equals compares these fields.
					ForexTradeObj lookingfor = new ForexTradeObj();
					lookingfor.m_nForexTypeBuy = ((ForexRateExObj)Parameter).m_nForexBuy;
					lookingfor.m_nForexTypeSell = ((ForexRateExObj)Parameter).m_nForexSell;
					int index = params.m_ForexOrderObjList.m_ForexOrderObjList.indexOf(lookingfor);
					if (index >= 0)
					{
						lookingfor = params.m_ForexOrderObjList.m_ForexOrderObjList.get(index);
						// Sell positions are valued at the bid and buy positions at the ask. For
						// example, m_nIsSell of 1 takes m_fForexBidRate, and 0 takes
						// m_fForexAskRate.
						if (lookingfor.m_nIsSell > 0)
						{
							lookingfor.m_fCurrentRate  = ((ForexRateExObj)Parameter).m_fForexBidRate;
						}
						else
						{
							lookingfor.m_fCurrentRate  = ((ForexRateExObj)Parameter).m_fForexAskRate;
						}
						
						int wantedPosition = index;
				
						
						int firstPosition = m_List.getFirstVisiblePosition();

						// Header rows shift child indexes. With first visible position 8, wanted
						// position 10 and one header, wantedChild is 3.
						int wantedChild = wantedPosition - firstPosition+m_List.getHeaderViewsCount();
						
						// Say, first visible position is 8, you want position 5, wantedChild will now be -3
				
						// Say, last visible position is 12, you want position 15, wantedChild will now be 3
						
						// Check if the position is outside the visible views.
						if (wantedChild < 0 || wantedChild >= m_List.getChildCount()) {
						    Log.w("ok",
						            "Unable to get view for desired position, because it's not being displayed on screen.");
						    // The new rate is already stored in the shared order at this point.
						    // False here only means the row is off screen.
						    return false;
						}
						
						
					}
				}
			}
			else if (Parameter instanceof MessageContainer) {
				ret = true;
				MessageContainer msg = (MessageContainer)Parameter;
				// Only ORDER_CLOSE_OK, EDIT_SL_FAILED, EDIT_TP_FAILED and OPEN_ORDERS_UPDATE count
				// as handled. Any other MessageContainer id returns false.
				if (msg.m_iMessageId == MessageContainer.ORDER_CLOSE_OK )
				{
					Log.e("CLEAR_BET","start");
					
					// Walking backwards lets remove(i) shift only elements already visited. Every
					// order with the closed position id is removed, duplicates included.
					// m_MessageData must be an Integer, otherwise the cast throws and the method
					// returns false.
					for(int i = params.m_ForexOrderObjList.m_ForexOrderObjList.size() - 1; i >= 0; i--){
						ForexTradeObj o = params.m_ForexOrderObjList.m_ForexOrderObjList.get(i);
						if (o.m_nPositionID ==((Integer)msg.m_MessageData).intValue() )
						{
							params.m_ForexOrderObjList.m_ForexOrderObjList.remove(i);
						}
					}
					mMsgHelper.showMsg(m_context,
							m_context.getString(R.string.order_successfully_closed_),
							AppMsg.STYLE_INFO);
					
					Log.e("CLEAR_BET","stop");
				}
				else if (msg.m_iMessageId == MessageContainer.EDIT_SL_FAILED) {
					// The failing position's number, taken from m_MessageData, is appended
					// directly after the localized text.
					String message = m_context.getString(R.string.failed_to_set_stop_loss_for_) +(Integer)msg.m_MessageData ;
					mMsgHelper.showMsg(m_context, message, AppMsg.STYLE_ALERT);
				}
				else if (msg.m_iMessageId == MessageContainer.EDIT_TP_FAILED) {
					String message = m_context.getString(R.string.failed_to_set_take_profit_for) +(Integer)msg.m_MessageData ;
					mMsgHelper.showMsg(m_context, message, AppMsg.STYLE_ALERT);
				}
				else if (msg.m_iMessageId == MessageContainer.OPEN_ORDERS_UPDATE) {
					
				}
				else ret =false;
			}
		}
		catch (Exception e)
		{
			// Any exception, including a failed cast of the message data, is logged and reported
			// as not handled.
			Log.e("Exception","OpenOrdersHelper", e);
			ret = false;
		}
		return ret;
	 }


	public void UpdateListAdapter()
	{
		ClientParameters client = ClientParameters.getInstance();
		// Builds a new adapter over the same shared list object rather than over a copy. m_List
		// must already be set by SetAdapter, or this call throws.
		ForexTradeExtendedObjAdapter adp = new ForexTradeExtendedObjAdapter(m_context, R.layout.open_positions_list, client.m_ForexOrderObjList.m_ForexOrderObjList, true);

		m_List.setAdapter(adp);
		m_adapter = adp;


	}

	@Override
	public void SetAdapter(ForexTradeExtendedObjAdapter adp, MyExpandableListView ls)
	{
		// These references are what updateInternal checks before it processes a rate update.
		m_List = ls;
		m_adapter = adp;
	}
	
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Only the close entry is added here, so the stop-loss and take-profit cases are reached
		// only if another menu supplies their ids.
		menu.add(0, MENU_ITEM_CLOSE_ORDER, 0,  ContextMenuHelper.getContextMenuString(m_context.getString(R.string.context_menu_close_order)));

	}

	
	
	 @SuppressWarnings("deprecation")
	public boolean onContextItemSelected(MenuItem item)
	 {
		boolean bRetCode = true;

		// The row id from the expandable-list menu info is narrowed to int. It is used as the
		// order index for closing and as the list position for the dialogs.
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId())
		{
			case MENU_ITEM_CLOSE_ORDER:
				try
				{
					CloseOrder((int)info.id);
				}
				catch (Exception ex)
				{
					// A failure to send the close request triggers a reconnect on the cached
					// handler instead of an error message.
					CachedParams p = CachedParams.getInstance();
					p.m_currenthandler.post(p.m_Reconnect);
				}
				 break;
			case MENU_ITEM_CHANGE_SL:

				CreateChangeSLDialog((int)info.id);
				break;
			case MENU_ITEM_CHANGE_TP:

				CreateChangeTPDialog((int)info.id);
			    break;
			default:
				 // Forwarding requires m_context to be an Activity. Its result becomes this
				 // method's return value.
				 bRetCode = ((android.app.Activity)m_context).onContextItemSelected(item);
				 break;
		}
		return bRetCode;
	 }
	
	
	private void CreateChangeTPDialog( int position)
	{
		try
		{
			
			// Saved in a field because the anonymous OK listener runs after this method has
			// returned.
			m_CurrentBuySellIndex = position;
			ClientParameters settings = ClientParameters.getInstance();
	        Context mContext = m_context;
	        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // The parent view is looked up in the hosting Activity's current layout by
	        // R.id.layout_root.
	        View layout = inflater.inflate(R.layout.change_tp_dialog, (ViewGroup) ((android.app.Activity)m_context).findViewById(R.id.layout_root));
			SpinnerContorl sp = (SpinnerContorl) layout.findViewById(R.id.tp_number);
			// Both spinners receive the same order. The amount spinner is given the "$" prefix and
			// the rate spinner an empty one.
			sp.SetItems("$",settings.m_ForexOrderObjList.m_ForexOrderObjList.get(position));
			sp.SetLabel(m_context.getString(R.string.spinner_control_amount));
			m_CurrentSipnners[0] = sp;
			sp = (SpinnerContorl) layout.findViewById(R.id.tp_rate);
			sp.SetItems("",settings.m_ForexOrderObjList.m_ForexOrderObjList.get(position));
			sp.SetLabel(m_context.getString(R.string.rate));
			m_CurrentSipnners[1] = sp;
	        CustomDialog customDialog =  new CustomDialog(mContext);
	        customDialog.setTitle(R.string.change_take_profit);
	        customDialog.setView(layout);

	        customDialog.setPositiveButton(mContext.getString(R.string.ok),
	                new DialogInterface.OnClickListener()
	                {
                        public void onClick(DialogInterface dialog, int arg1)
                        {
                        	try
                    		{
                        		
                        		// Uses the field's value at click time, not the position this
                        		// dialog was built with.
                        		SendChangeTakeProfit(m_CurrentBuySellIndex);
                      
                    		}
                        	catch (Exception e)
                        	{
                        		// Any exception thrown while sending is handled by posting the
                        		// shared reconnect runnable.
                        		CachedParams p = CachedParams.getInstance();
                        		p.m_currenthandler.post(p.m_Reconnect);
                        	}
                        }
                });
	        customDialog.setNegativeButton(mContext.getString(R.string.cancel),
	                new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int arg1) {
							m_AlertDialog.cancel();
						}
					});
	        customDialog.show();
	        
		}
		catch (Exception e)
		{
			Log.e("exception","OpenOrdersHelper", e);
		}

	}
	/**
	 * Builds the stop-loss dialog the same way as the take-profit one, using the sl_number and
	 * sl_rate spinners and SendChangeStopLoss on OK.
	 */
	private void CreateChangeSLDialog( int position)
	{
		try
		{
			
			m_CurrentBuySellIndex = position;
			ClientParameters settings = ClientParameters.getInstance();
	        Context mContext = m_context;
	        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout = inflater.inflate(R.layout.change_sl_dialog, (ViewGroup) ((android.app.Activity)m_context).findViewById(R.id.layout_root));
			SpinnerContorl sp = (SpinnerContorl) layout.findViewById(R.id.sl_number);
			sp.SetItems("$",settings.m_ForexOrderObjList.m_ForexOrderObjList.get(position));
			sp.SetLabel(m_context.getString(R.string.spinner_control_amount));
			m_CurrentSipnners[0] = sp;
			sp = (SpinnerContorl) layout.findViewById(R.id.sl_rate);
			sp.SetItems("",settings.m_ForexOrderObjList.m_ForexOrderObjList.get(position));
			sp.SetLabel(m_context.getString(R.string.rate));
			m_CurrentSipnners[1] = sp;
	        CustomDialog customDialog =  new CustomDialog(mContext);
	        customDialog.setTitle(R.string.change_stop_loss);
	        customDialog.setView(layout);

	        customDialog.setPositiveButton(mContext.getString(R.string.ok),
	                new DialogInterface.OnClickListener()
	                {
                        public void onClick(DialogInterface dialog, int arg1)
                        {
                        	try
                    		{
                        		
                        			SendChangeStopLoss(m_CurrentBuySellIndex);
                        		
                    		}
                        	catch (Exception e)
                        	{
                        		CachedParams p = CachedParams.getInstance();
                        		p.m_currenthandler.post(p.m_Reconnect);
                        	}
                        }
                });
	        customDialog.setNegativeButton(mContext.getString(R.string.cancel),
	                new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int arg1) {
							m_AlertDialog.cancel();
						}
					});
	        customDialog.show();
	        
		}
		catch (Exception e)
		{
			Log.e("exception","OpenOrdersHelper", e);
		}
		
		
	}

	private void CloseOrder(int index)throws Exception
	{
		
		
		// On success the shared list is left as it is here. Closed orders are removed in
		// updateInternal when an ORDER_CLOSE_OK message arrives.
		ETNetworkManager.INSTANCE.CloseOrder(
				index,
				new INetworkCallback<ETGeneralSyncResponse>() {
					@Override
					public void onRequestFinishSuccess(
							ETGeneralSyncResponse response) {
						
						
					}

					@Override
					public void onRequestFinishError(ETErrorObject error) {
						// Network errors show a generic alert rather than the error object's
						// details.
						AppMsgHelper.getInstance().showMsg((Activity) m_context, m_context.getString(R.string.general_error), AppMsg.STYLE_ALERT);

					}
				});



	}

	@Override
	public void SetAdapter(ForexTradeObjAdapter adp, ListView ls) {
	
		
	}
	

	 
}
