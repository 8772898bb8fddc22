/*
 * List adapter whose ForexViewItem rows are built from the default watchlist and the rate table in
 * ClientParameters. updateToLatestPrices copies push rates into the rows but redraws only while
 * mIsInView is set; OnIsGettingFocus and OnIsLosingFocus switch that flag. Gaining focus also
 * redraws, which catches up on any updates skipped meanwhile. Each row's sell and buy buttons open
 * OpenTradeHelper for that item.
 */
package com.cynotro.mobileclient.Adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cynotro.mobileclient.BI.ForexViewItem;
import com.cynotro.mobileclient.Helpers.OpenTradeHelper;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.Interfaces.IBaseAdapter;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.network.newAPI.ETWatchlistItem;

import java.util.Map;

/**
 * The watchlist rows: instrument name with its sell (bid) and buy (ask) prices, which follow the
 * push rates.
 */
public class ForexItemsAdapter extends ArrayAdapter<ForexViewItem> implements IBaseAdapter
	{
		private final LayoutInflater	mInflater;
		/**
		 * True while the list is on screen. When false, price updates still change the items and
		 * only the redraw waits.
		 */
		private boolean					mIsInView	= false;

		public ForexItemsAdapter(Context context)
			{
				super(context, R.layout.forex_list_noflag_oneclick);
				mInflater = LayoutInflater.from(context);
				updateItems();
			}

		/**
		 * Rebuilds the rows from the default watchlist, in its order.
		 */
		public void updateItems()
			{
				// Notifications are off while clearing and adding, so the list redraws once, at
				// the final notifyDataSetChanged.
				setNotifyOnChange(false);
				clear();
				ETWatchlistItem[] items = ETCommonManager.INSTANCE.getDefaultWatchList().getItems();
				if (items != null)
					{
						for (ETWatchlistItem item : items)
							{
								ETRate rate = ClientParameters.getInstance().m_ForexArray.getByKeys(item.getItemId());
								add(new ForexViewItem(item.getItemId(), (float) rate.getAsk(), (float) rate.getBid(), null));
							}
					}
				notifyDataSetChanged();
			}

		public void updateToLatestPrices(Map<Integer, ETRate> rates)
			{
				for (int i = 0; i < getCount(); i++)
					{
						ForexViewItem item = getItem(i);
						// Rows whose instrument is missing from the map keep their current prices.
						ETRate rate = rates.get(item.m_nInstrumentID);
						if (rate != null)
							{
								// The old sell price moves into m_fLastForexBidRate before the new
								// bid replaces it.
								item.m_fLastForexBidRate = item.m_fSell;
								item.m_fBuy = (float) rate.getAsk();
								item.m_fSell = (float) rate.getBid();
							}
					}
				if (mIsInView)
					{
						notifyDataSetChanged();
					}
			}

		/**
		 * This only marks the item and does not redraw; the change shows on the next notify.
		 */
		public void updateDisabled(int instrumentId, boolean isActive)
			{
				for (int i = 0; i < getCount(); i++)
					{
						if (getItem(i).m_nInstrumentID == instrumentId)
							{
								getItem(i).b_isDisbled = !isActive;
							}
					}
			}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
			{
				// Recycled rows are reused. Every text, color and listener is set below, so
				// nothing from the row's previous item shows through.
				if (convertView == null)
					{
						convertView = mInflater.inflate(R.layout.forex_list_noflag_oneclick, parent, false);
					}
				ForexViewItem item = getItem(position);
				TextView name = (TextView) convertView.findViewById(R.id.instrument_name);
				Button sell = (Button) convertView.findViewById(R.id.instrument_sell);
				Button buy = (Button) convertView.findViewById(R.id.instrument_buy);
				name.setText(item.m_Text);
				// If either price is 0, both buttons show the n/a string.
				if (item.m_fSell != 0.0f && item.m_fBuy != 0.0f)
					{
						sell.setText(Utils.FormatFloat(item.m_fSell, item.m_nPersision));
						buy.setText(Utils.FormatFloat(item.m_fBuy, item.m_nPersision));
					}
				else
					{
						sell.setText(R.string.na);
						buy.setText(R.string.na);
					}
				// Green when IsGoingUp, red when IsGoingDown, otherwise the normal text color;
				// only the name is tinted.
				int color = item.IsGoingUp() ? R.color.price_green : item.IsGoingDown() ? R.color.price_red : R.color.list_item_main_text;
				name.setTextColor(getContext().getResources().getColor(color));
				// Both open the trade ticket; with the market closed it places an order at market.
				sell.setOnClickListener(new TradeClickListener(item, true));
				buy.setOnClickListener(new TradeClickListener(item, false));
				return convertView;
			}

		private class TradeClickListener implements View.OnClickListener
			{
				private final ForexViewItem	mItem;
				private final boolean		mIsSell;

				TradeClickListener(ForexViewItem item, boolean isSell)
					{
						mItem = item;
						mIsSell = isSell;
					}

				@Override
				public void onClick(View v)
					{
						// The adapter's context must be a FragmentActivity, or this cast throws.
						new OpenTradeHelper((FragmentActivity) getContext()).show(mItem, mIsSell);
					}
			}

		@Override
		public boolean OnIsGettingFocus()
			{
				mIsInView = true;
				notifyDataSetChanged();
				return true;
			}

		@Override
		public boolean OnIsLosingFocus()
			{
				mIsInView = false;
				return true;
			}

		@Override
		public boolean HasItems()
			{
				return getCount() > 0;
			}
	}
