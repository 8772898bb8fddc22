/*
 * Binds a list of trades to an Android expandable list, where each group is either one trade or
 * order, or a group holder whose m_children are the trades listed under it. The orders-mode flag
 * chosen at construction decides the whole row format: positions show current rate, gain and net
 * profit, while orders show order rate, target rate and pip distance. getGroupType separates
 * holder groups from normal ones so recycled group views keep a matching layout, and getMirrorView
 * fills holder rows with totals summed over their children. Child rows are only filled while
 * bIsInView is true, which OnIsGettingFocus and OnIsLosingFocus toggle. Most reads lock on the
 * items list, and binding recomputes each trade's net profit and stores it back in m_nProfit.
 */
package com.cynotro.mobileclient.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynotro.mobileclient.BI.ForexTradeObj;
import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.Helpers.CalculationsHelper;
import com.cynotro.mobileclient.Helpers.DynamicInstrumentsList;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.Interfaces.ForexAdapteInterface;
import com.cynotro.mobileclient.Interfaces.IBaseAdapter;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.CachedParams;
import com.cynotro.tapi.commons.user_api.ETAvatar;
import com.cynotro.tapi.commons.user_api.ETUSerDetails;
import com.cynotro.tapi.managers.ETCommonManager;
import com.squareup.picasso.Picasso;

import java.util.Comparator;
import java.util.List;

public class ForexTradeExtendedObjAdapter extends BaseExpandableListAdapter implements
        ForexAdapteInterface, IBaseAdapter {
    private static boolean shouldSendLogs = true;
	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	// Local staff
	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
	private boolean m_bOrdersMode = false;

	/**
	 * Copied once from CachedParams in the constructor, so a later change to the cached setting
	 * does not reach an adapter that already exists.
	 */
	private boolean bEnbaleIcons = false;
	public Context m_context;
	/**
	 * Starts false. While it is false, getChildView returns rows without writing any trade data
	 * into them.
	 */
	private boolean bIsInView = false;
	/**
	 * Top-level groups in display order. setItems replaces this reference and nothing here copies
	 * the list.
	 */
	private List<ForexTradeObj> items;

    /**
     * Values returned by getGroupType; they must stay in the range 0 to getGroupTypeCount() minus
     * one.
     */
    public static final int GROUP_TYPE_NORMAL = 0;
    public static final int GROUP_TYPE_MIRROR = 1;

    /**
     * The only child view type, matching getChildTypeCount returning 1.
     */
    public static final int CHILD_TYPE_MIRROR = 0;
	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	public ForexTradeExtendedObjAdapter(Context context, int textViewResourceId,
			List<ForexTradeObj> items, boolean OrdersMode) {
		super();
		// The instrument-icon flag is read from the CachedParams singleton here and nowhere else
		// in this adapter.
		CachedParams cache = CachedParams.getInstance();
		this.items = items;
		m_context = context;
		m_bOrdersMode = OrdersMode;
		this.bEnbaleIcons = cache.bshowInstrumentIcons;

	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Every child row is inflated from open_positions_list_ex, so one type is enough for
		// recycling.
		return CHILD_TYPE_MIRROR;
	}

	@Override
	public int getChildTypeCount() {
		return 1;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// An index past the end gives the normal type instead of throwing, which covers a list
		// that shrank before the view asked.
		if (items.size() > groupPosition) {
			if (items.get(groupPosition).m_IsGroupHolder)
				return GROUP_TYPE_MIRROR;
			return GROUP_TYPE_NORMAL;
		} else {
			return GROUP_TYPE_NORMAL;
		}
	}

	@Override
	public int getGroupTypeCount() {
		// Two types, so the list keeps holder layouts and normal layouts in separate recycle
		// pools.
		return 2;
	}

	/**
	 * Only swaps the reference and makes no notify call, so the list redraws only when the caller
	 * notifies it.
	 */
	public void setItems(List<ForexTradeObj> sortedItems) {
		items = sortedItems;

	}

	public List<ForexTradeObj> GetItems() {
		return items;
	}

	/**
	 * Looks for the id in m_nOrderID in orders mode and in m_nPositionID otherwise, and returns
	 * the index of the first match. Only top-level groups are searched, not children.
	 */
	public int GetIndexById(int iId) {
		if (m_bOrdersMode) {
			int i = 0;
			for (ForexTradeObj iter : items) {
				if (iter.m_nOrderID == iId)
					return i;
				i++;
			}
		} else {
			int i = 0;
			for (ForexTradeObj iter : items) {
				if (iter.m_nPositionID == iId)
					return i;
				i++;
			}
		}
		// No match also returns 0. For example, searching for id 77 in a list without it gives the
		// same result as a match at index 0.
		return 0;

	}

	/**
	 * Returns null for a bad group or child index or a missing children list. getChildView relies
	 * on that null to skip binding.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		synchronized (this.items) {
			try {
				if (items != null)
					return items.get(groupPosition).m_children.get(childPosition);
				else
					return null;
			} catch (Exception ex) {
				return null;
			}
		}
	}

	/**
	 * Gives -1 and logs when either index is out of range.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		long lItemPackedId = -1;
		try {
			ForexTradeObj info = items.get(groupPosition).m_children.get(childPosition);
			lItemPackedId = info.lItemPackedId;
		} catch (Exception ex) {
			Log.e("Adapter", "Problem with indexes in adapter", ex);
		}

		return lItemPackedId;
	}

	/**
	 * Gives 0 for a bad index or a group without a children list, so such a group shows as not
	 * expandable.
	 */
	public int getChildrenCount(int groupPosition) {
		synchronized (this.items) {
			try {
				if (items != null)
					return items.get(groupPosition).m_children.size();
				else
					return 0;
			} catch (Exception ex) {
				return 0;
			}
		}
	}

	/**
	 * Unlike the child accessors, this has no range guard and throws for a bad index.
	 */
	public Object getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	public int getGroupCount() {
		return items.size();
	}

	/**
	 * Because hasStableIds returns true, the list uses lItemPackedId to match a row across data
	 * changes. A bad index gives -1.
	 */
	public long getGroupId(int groupPosition) {
		long lItemPackedId = -1;
		try {
			ForexTradeObj info = items.get(groupPosition);
			lItemPackedId = info.lItemPackedId;
		} catch (Exception ex) {
			Log.e("Adapter", "Problem with indexes in adapter", ex);
		}

		return lItemPackedId;

	}

	/**
	 * Two holders compare by child count, so the one with fewer children sorts first. A holder
	 * against any item returns 1.
	 */
	Comparator<ForexTradeObj> openTradesComparator = new Comparator<ForexTradeObj>() {

		public int compare(ForexTradeObj item1, ForexTradeObj item2) {
			int difference = 0;
			if (item1.m_IsGroupHolder) {
				// this is mirror
				if (item2.m_IsGroupHolder) {
					// these are 2 mirrors
					difference = item1.m_children.size() - item2.m_children.size();
					return difference;
				} else {
					// item 1 is mirror, item 2 is position, mirrors first
					// return value of bigger than zero sorts item2 first
					return 1;
				}

			} else {
				// this is position
				if (!item1.m_IsCopyPlus || item2.m_IsCopyPlus) {
					// Between two non-holder items, 1 is returned only when item1 has m_IsCopyPlus
					// and item2 does not. Every other pair compares as equal.
					return 0;
				} else {

					return 1;
				}
			}

		}
	};

	/**
	 * Child rows always use the positions layout, even in orders mode. The 20dp left padding that
	 * indents them is applied only when a row is first inflated.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View v, ViewGroup v1) {

        View row = v;

        if (row == null)
        {
        	LayoutInflater mInflater = LayoutInflater.from(m_context
					.getApplicationContext());

			row = mInflater.inflate(R.layout.open_positions_list_ex, null);

			// The padding converts 20dp to pixels with the display density. On a density of 2.0
			// this gives 40 px.
			int padding = Math.round(TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20, m_context.getResources()
							.getDisplayMetrics()));
			row.setPadding(padding, 0, 0, 0);
        }



		// getChild hides bad indexes, so a stale position returns the row without binding.
		ForexTradeObj c = (ForexTradeObj) getChild(groupPosition, childPosition);

		TextView t;

		if (c != null) {
			// A recycled row returned here keeps whatever text it showed last.
			if (!bIsInView)
				return row;
			// Split header from source view
			synchronized (this.items) {
				// Parent and child are read again under the lock so that both come from the same
				// list state.
				ForexTradeObj currentParentObj = items.get(groupPosition);
				ForexTradeObj currentChildObj = items.get(groupPosition).m_children
						.get(childPosition);
				// Instrument name
                ImageView icon = (ImageView) row.findViewById(R.id.opl_first_icon);
                ImageView icon2 = (ImageView) row.findViewById(R.id.opl_ow_icon);
                // The second owner icon is always hidden in child rows. The first and second
                // instrument icons are only hidden when icons are off and are never made visible
                // here.
                icon2.setVisibility(View.GONE);
				if (!bEnbaleIcons) {
					icon.setVisibility(View.GONE);
					icon = (ImageView) row.findViewById(R.id.opl_second_icon);
					icon.setVisibility(View.GONE);

				}

				t = (TextView) row.findViewById(R.id.opl_instrument_name);
				t.setText(currentChildObj.GetText());

				if (m_bOrdersMode == false) {

					// The link icon marks a row as belonging to the group above it.
					icon = (ImageView) row.findViewById(R.id.opl_link_icon);
					icon.setVisibility(View.VISIBLE);
					icon.setImageResource(R.drawable.link_icon);

					// Current price; it refreshes m_fCurrentRate, which the profit and gain below use
					t = (TextView) row.findViewById(R.id.opl_current_price);
					t.setText(currentChildObj.GetCurrentRate(m_context));

					// Profit must be recomputed after the current-rate call above, and it is
					// stored on the object so other readers see the latest value.
					currentChildObj.m_nProfit = currentChildObj.CalcNetProfitEx();

					int nProfit = currentChildObj.m_nProfit;

					double fGain = currentChildObj.CalcGain();

					// Open price
					t = (TextView) row.findViewById(R.id.opl_open_price);
					t.setText(currentChildObj.GetOpenRate());

					// Pending Orders
					if (currentChildObj.mIsEntryOrder) {
						t = (TextView) row.findViewById(R.id.opl_open_price);
						t.setText(m_context.getString(R.string.pending_market_at_market));
					}

					// Amount and units

					t = (TextView) row.findViewById(R.id.opl_amount);
					// When m_nBet is 0, the amount view is left as it was.
					if (currentChildObj.m_nBet != 0)
						t.setText(currentChildObj.GetAmountAndUnitsText(m_context));

					// A trade pending close skips gain and profit entirely and shows the
					// pending-close text in the else branch.
					if (!currentChildObj.mIsExitEntryOrder) {
						// Net profit

						t = (TextView) row.findViewById(R.id.opl_gain);
						if (currentChildObj.mIsEntryOrder) {
							t.setVisibility(View.GONE);
						} else {
							t.setVisibility(View.VISIBLE);

							// When the formatted gain rounds to "0.00%", the sign of the rate
							// difference picks the label. For example, a positive difference gives
							// a green "< 0.01%", and a zero difference keeps "0.00%" in white.
							if (currentChildObj.GetGainText(fGain)
									.equalsIgnoreCase("0.00%")) {
								if (currentChildObj.GetRateDiffrence() > 0) {
									t.setText("< 0.01%");
									t.setTextColor(m_context.getResources().getColor(
											R.color.price_green));
								} else {
									if (currentChildObj.GetRateDiffrence() < 0) {
										t.setText("< -0.01%");
										t.setTextColor(m_context.getResources()
												.getColor(R.color.price_red));
									} else {
										t.setText(currentChildObj.GetGainText(fGain));
										t.setTextColor(Color.WHITE);
									}
								}

							} else {
								t.setText(currentChildObj.GetGainText(fGain));
								if (fGain > 0)
									t.setTextColor(m_context.getResources().getColor(
											R.color.price_green));
								else if (fGain < 0)
									t.setTextColor(m_context.getResources().getColor(
											R.color.price_red));
								else
									t.setTextColor(Color.WHITE);

							}
						}

						t = (TextView) row.findViewById(R.id.opl_pnl);
						// The profit is computed again and compared to zero. When it is zero, the
						// rate difference decides between "< $0.01", "< -$0.01" and the plain
						// profit text.
						double profitDoubled = currentChildObj.CalcNetProfitEx();
						if (profitDoubled == 0) {
							if (currentChildObj.GetRateDiffrence() > 0) {
								t.setText("< $0.01");
							} else {
								if (currentChildObj.GetRateDiffrence() < 0) {
									t.setText("< -$0.01");
								} else {
									t.setText(currentChildObj.GetProfitText(nProfit));

								}
							}
						} else {
							t.setText(currentChildObj.GetProfitText(nProfit));
						}

						// For entry orders, this overrides the gain visibility set above. Gain and
						// profit are hidden and the pending-open text is shown on one line, cut
						// off at the end.
						if (currentChildObj.mIsEntryOrder) {

							t = (TextView) row.findViewById(R.id.opl_pending);
							t.setText(m_context
									.getString(R.string.pending_market_position_pending_open));
							t.setVisibility(View.VISIBLE);
							t.setSingleLine(true);
							t.setEllipsize(TextUtils.TruncateAt.END);
							((TextView) row.findViewById(R.id.opl_gain))
									.setVisibility(View.GONE);
							((TextView) row.findViewById(R.id.opl_pnl))
									.setVisibility(View.GONE);

						} else {

							((TextView) row.findViewById(R.id.opl_pending))
									.setVisibility(View.GONE);

							((TextView) row.findViewById(R.id.opl_gain))
									.setVisibility(View.VISIBLE);
							((TextView) row.findViewById(R.id.opl_pnl))
									.setVisibility(View.VISIBLE);

						}

					} else {
						((TextView) row.findViewById(R.id.opl_gain))
								.setVisibility(View.GONE);
						((TextView) row.findViewById(R.id.opl_pnl))
								.setVisibility(View.GONE);
						// Pending-close rows show only this label, on one line, cut off at the
						// end.
						t = (TextView) row.findViewById(R.id.opl_pending);
						t.setVisibility(View.VISIBLE);
						t.setText(m_context
								.getString(R.string.pending_market_position_close_pending_close));
						t.setSingleLine(true);
						t.setEllipsize(TextUtils.TruncateAt.END);

					}

				} else {
					if ((currentChildObj != null && currentParentObj != null)) {
						// Precision is the number of decimals for this instrument. It drives both
						// the rate formatting and the pip distance below.
						int currentObjPrecision = DynamicInstrumentsList
								.getInstrumentPrecision(currentChildObj.m_nID);

						t = (TextView) row.findViewById(R.id.opl_open_price);

						t.setText(Utils.FormatFloat(currentChildObj.m_fOrderRate, currentObjPrecision));

						t = (TextView) row.findViewById(R.id.opl_current_price);

						// A target rate of 0 is treated as not set and shown as the n/a text.
						if (currentChildObj.m_fOrderRateTo != 0)
							t.setText(Utils.FormatFloat(currentChildObj.m_fOrderRateTo,
									currentObjPrecision));
						else
							t.setText(m_context.getString(R.string.na));

						t = (TextView) row.findViewById(R.id.opl_amount);

						// m_nBet is divided by 100 for display. For example, 12550 becomes
						// "$125.50", followed by units times lot count.
						if (currentChildObj.m_nBet != 0)
							t.setText("$"
									+ Utils.FormatFloat((currentChildObj.m_nBet / 100.0F),
											2)
									+ " / "
									+ Utils.FormatDoubleEx(currentChildObj.m_nUnits
											* currentChildObj.m_nLotCount, 2)
									+ m_context.getString(R.string._units));

						// Distance pips
						int distance = 0;

						// Distance is the absolute gap times 10^precision, rounded by adding 0.5
						// before truncation. For example, 1.2345 against 1.2300 at precision 4
						// gives 45.
						if (currentChildObj.m_fOrderRate > currentChildObj.m_fOrderRateTo)
							distance = (int) ((currentChildObj.m_fOrderRate - currentChildObj.m_fOrderRateTo) * Math
									.pow(10, currentObjPrecision) + 0.5);
						else
							distance = (int) ((currentChildObj.m_fOrderRateTo - currentChildObj.m_fOrderRate) * Math
									.pow(10, currentObjPrecision) + 0.5);

						t = (TextView) row.findViewById(R.id.opl_distance);
						t.setText("" + distance);
					}
				}

				// Buy Sell label

				t = (TextView) row.findViewById(R.id.opl_buysetll);
				// For entry orders the label is inverted: m_nIsSell above 0 shows buy, while other
				// trades show sell.
				if (currentChildObj.mIsEntryOrder) {
					if (currentChildObj.m_nIsSell > 0)
						t.setText(R.string.buy);
					else
						t.setText(R.string.sell);

				} else {
					if (currentChildObj.m_nIsSell > 0)
						t.setText(R.string.sell);
					else
						t.setText(R.string.buy);

				}
			}// end of synch block

		}

		return row;
	}

	/**
	 * A new view is inflated by mode: the holder or positions layout outside orders mode, and the
	 * orders layout inside it. A recycled view is reused as is and relies on getGroupType to keep
	 * layouts matched.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View v,
			ViewGroup v1) {
        View row = null;

        try {

            if (v == null)
            {
                LayoutInflater mInflater = LayoutInflater.from(m_context
                        .getApplicationContext());


                if(m_bOrdersMode == false)
                {
                    ForexTradeObj currentParentObj = items.get(groupPosition);
                    if(currentParentObj.m_IsGroupHolder)
                    {
                        row = mInflater.inflate(
                                R.layout.open_positions_list_mirror, null);
                    }
                    else
                    {
                        row = mInflater.inflate(
                                R.layout.open_positions_list_ex, null);
                    }
                }
                else{
                    row = mInflater.inflate(R.layout.open_orders_list, null);
                }

            } else {
                row = v;
            }

            TextView t;

            // Not every layout has the arrow, so it may be null. It is hidden for childless groups
            // and otherwise shows the collapse or expand drawable to match isExpanded.
            ImageView indicator = (ImageView)row.findViewById(R.id.listArrow);

            if(indicator != null ) {
                if( getChildrenCount( groupPosition ) == 0 ) {
                    indicator.setVisibility( View.GONE );
                } else {
                    indicator.setVisibility( View.VISIBLE );
                    indicator.setImageResource(isExpanded ? R.drawable.ic_list_arrow_collapse
                            : R.drawable.ic_list_arrow_expand);
                }
            }

            // Split header from source view

            if(items.get(groupPosition).m_IsGroupHolder)
            {
                // Holder groups are bound entirely by getMirrorView, which takes its own lock.
                row = getMirrorView(groupPosition, row);
            }
            else
            {
                synchronized (this.items) {

                    ImageView icon = (ImageView) row.findViewById(R.id.opl_first_icon);
                    // Icons are only hidden here, the same as in child rows.
                    if (!bEnbaleIcons) {
                        icon.setVisibility(View.GONE);
                        icon = (ImageView) row.findViewById(R.id.opl_second_icon);
                        icon.setVisibility(View.GONE);

                    }

                    // Instrument name
                    t = (TextView) row.findViewById(R.id.opl_instrument_name);
                    t.setText(items.get(groupPosition).GetText());

                    if (m_bOrdersMode == false) {
                        // Top-level rows never show the link icon that marks children.
                        icon = (ImageView) row.findViewById(R.id.opl_link_icon);
                        icon.setVisibility(View.GONE);


                        // Open price
                        t = (TextView) row.findViewById(R.id.opl_open_price);
                        t.setText(items.get(groupPosition).GetOpenRate());

                        t = (TextView) row.findViewById(R.id.opl_current_price);
                        t.setText(items.get(groupPosition).GetCurrentRate(m_context));

                        if (!items.get(groupPosition).mIsExitEntryOrder) {

                            // Net profit
                            items.get(groupPosition).m_nProfit = items.get(groupPosition)
                                    .CalcNetProfitEx();
                            int nProfit = items.get(groupPosition).m_nProfit;

                            t = (TextView) row.findViewById(R.id.opl_gain);
                            t.setVisibility(View.VISIBLE);
                            double fGain = items.get(groupPosition).CalcGain();

                            // When the open rate reads "Pending", the gain is blank and its text
                            // color is left unchanged.
                            if (items.get(groupPosition).GetOpenRate().equalsIgnoreCase("Pending")) {
                                t.setText("");
                            } else {

                                String percent = items.get(groupPosition).GetGainText(fGain);
                                t.setText(items.get(groupPosition).GetGainText(fGain));
                                if(fGain > 0)
                                    t.setTextColor(m_context.getResources().getColor(
                                            R.color.price_green));
                                else if(fGain < 0)
                                    t.setTextColor(m_context.getResources().getColor(
                                            R.color.price_red));
                                else t.setTextColor(Color.WHITE);
                            }

                            t = (TextView) row.findViewById(R.id.opl_pnl);
                            t.setVisibility(View.VISIBLE);

                            // A profit of exactly 0 is shown as "< $0.01" or "< -$0.01" when the
                            // rate has moved up or down, so a small move does not read as flat.
                            if(nProfit == 0)
                            {
                                if(items.get(groupPosition).GetRateDiffrence() > 0) {
                                    t.setText("< $0.01");
                                }
                                else {
                                    if(items.get(groupPosition).GetRateDiffrence() < 0) {
                                        t.setText("< -$0.01");
                                    }
                                    else
                                    {
                                        t.setText(items.get(groupPosition).GetProfitText(nProfit));

                                    }
                                }
                            }
                            else{
                                t.setText(items.get(groupPosition).GetProfitText(nProfit));
                            }


                            ((TextView) row.findViewById(R.id.opl_pending))
                                    .setVisibility(View.GONE);

                            ((TextView) row.findViewById(R.id.opl_gain))
                                    .setVisibility(View.VISIBLE);
                            ((TextView) row.findViewById(R.id.opl_pnl))
                                    .setVisibility(View.VISIBLE);

                        } else {
                            ((TextView) row.findViewById(R.id.opl_gain))
                                    .setVisibility(View.GONE);
                            ((TextView) row.findViewById(R.id.opl_pnl))
                                    .setVisibility(View.GONE);
                            t = (TextView) row.findViewById(R.id.opl_pending);
                            t.setText(m_context
                                    .getString(R.string.pending_market_position_close_pending_close));
                            t.setVisibility(View.VISIBLE);

                        }

                        // Amount and units

                        t = (TextView) row.findViewById(R.id.opl_amount);
                        // As in child rows, the amount text is only written when m_nBet is not 0.
                        if (items.get(groupPosition).m_nBet != 0)
                            t.setText(items.get(groupPosition).GetAmountAndUnitsText(m_context));
                    } else {
                        if ((items.get(groupPosition) != null)) {

                            int currentObjPrecision = DynamicInstrumentsList
                                    .getInstrumentPrecision(items.get(groupPosition).m_nID);

                            // Open price
                            t = (TextView) row.findViewById(R.id.opl_open_price);

                            t.setText(Utils.FormatFloat(items.get(groupPosition).m_fOrderRate, currentObjPrecision));

                            // Current price
                            t = (TextView) row.findViewById(R.id.opl_current_price);

                            if (items.get(groupPosition).m_fOrderRateTo != 0)
                                t.setText(Utils.FormatFloat(items.get(groupPosition).m_fOrderRateTo, currentObjPrecision));
                            else
                                t.setText(m_context.getString(R.string.na));

                            // Open units

                            t = (TextView) row.findViewById(R.id.opl_amount);
                            if (items.get(groupPosition).m_nBet != 0)
                                t.setText("$"
                                        + Utils.FormatFloatEx(
                                        (items.get(groupPosition).m_nBet / 100),
                                        2)
                                        + " / "
                                        + Utils.FormatDoubleEx(
                                        items.get(groupPosition).m_nUnits
                                                * items.get(groupPosition).m_nLotCount,
                                        2)
                                        + m_context.getString(R.string._units));


                            // Distance pips
                            int pips = 0;

                            // Pips use the same absolute-gap rounding as child rows. For example,
                            // 0.8760 against 0.8712 at precision 4 gives 48.
                            if (items.get(groupPosition).m_fOrderRate > items
                                    .get(groupPosition).m_fOrderRateTo)
                                pips = (int) ((items.get(groupPosition).m_fOrderRate - items
                                        .get(groupPosition).m_fOrderRateTo) * Math.pow(10, currentObjPrecision) + 0.5);
                            else
                                pips = (int) ((items.get(groupPosition).m_fOrderRateTo - items
                                        .get(groupPosition).m_fOrderRate) * Math.pow(10, currentObjPrecision) + 0.5);

                            t = (TextView) row.findViewById(R.id.opl_distance);
                            t.setText("" + pips);
                        }
                    }

                    // Buy Sell label
                    t = (TextView) row.findViewById(R.id.opl_buysetll);
                    // Group rows use the plain mapping: m_nIsSell above 0 shows sell, with no
                    // entry-order inversion.
                    if (items.get(groupPosition).m_nIsSell > 0)
                        t.setText(R.string.sell);
                    else
                        t.setText(R.string.buy);
                }// end of synch block
            }
        } catch (Exception e) {
            // Any binding error is printed and reported through BugSenseHelper instead of crashing
            // the list, and the row built so far is returned.
            e.printStackTrace();
            new BugSenseHelper.Builder(ForexTradeExtendedObjAdapter.class.getSimpleName(), "getGroupView", e).send();
        }

        return row;
    }

	/**
	 * Fills a holder row with the copied user's name and avatar, the pause and pending-close
	 * overlays, and invested amount, gain and profit summed over its children. It returns the same
	 * view it was given.
	 */
	private View getMirrorView(int groupPosition, View v) {

		synchronized (this.items) {
			try {
                //sanity check to avoid exceptions on refresh
                if(groupPosition >= items.size() || groupPosition < 0){
                    BugSenseHelper.sendExceptionMessage("error", "ForexTradeExtendedObjAdapter - getMirrorView - Illegal group index", new NullPointerException());
                }
                else {
                    // The user details may be null, so each use below checks them first.
                    ETUSerDetails details = ETCommonManager.INSTANCE
                            .GetUserDetail(items.get(groupPosition).ParentCID);


                    ImageView user_image = (ImageView) v.findViewById(R.id.image);

                    TextView t = (TextView) v.findViewById(R.id.opl_mirror_name);

                    // The name falls back from the details username to ParentUserName, and then to
                    // ParentCID.
                    if (details != null && details.getUsername() != null)
                        t.setText(m_context.getString(R.string.copy_)
                                + details.getUsername());
                    else if (items.get(groupPosition).ParentUserName != null)
                        t.setText(m_context.getString(R.string.copy_)
                                + items.get(groupPosition).ParentUserName);
                    else
                        t.setText(m_context.getString(R.string.copy_)
                                + items.get(groupPosition).ParentCID);

                    // The avatar at index 2 is used when there are at least three. Otherwise the
                    // last one is used, so with two avatars index 1 loads. With none, the
                    // placeholder image is set.
                    if (details != null && details.getAvatars() != null
                            && details.getAvatars().size() > 2
                            && details.getAvatars().get(2) != null
                            && details.getAvatars().get(2).getUrl() != null) {

                        Picasso.with(m_context) //
                                .load(details.getAvatars().get(2).getUrl()) //
                                .placeholder(R.drawable.default_avatar) //
                                .error(R.drawable.default_avatar) //
                                .fit() //
                                .into(user_image);

                    } else if (details != null && details.getAvatars() != null
                            && details.getAvatars().size() > 0 && details.getAvatars().get(details.getAvatars().size() - 1) != null
                            && details.getAvatars().get(details.getAvatars().size() - 1).getUrl() != null) {

                        Picasso.with(m_context) //
                                .load(details.getAvatars().get(details.getAvatars().size() - 1).getUrl()) //
                                .placeholder(R.drawable.default_avatar) //
                                .error(R.drawable.default_avatar) //
                                .fit() //
                                .into(user_image);

                    } else {
                        if (user_image != null)
                            user_image.setImageResource(R.drawable.placeholder);
                    }

                    View view = v.findViewById(R.id.pause_back);
                    View view2 = v.findViewById(R.id.pause_back_back);

                    // The pause overlays are only changed when both views exist in the layout. A
                    // value of 1 shows them and anything else hides them.
                    if (items.get(groupPosition).mISpasueCopy == 1) {
                        if (view != null && view2 != null) {
                            view2.setVisibility(View.VISIBLE);
                            view.setVisibility(View.VISIBLE);

                        }
                    } else {
                        if (view != null && view2 != null) {
                            view2.setVisibility(View.GONE);
                            view.setVisibility(View.GONE);

                        }
                    }


                    View viewPendingClose = v.findViewById(R.id.pending_close);
                    View viewPnl = v.findViewById(R.id.pnl_container);
                    View opl_profit = v.findViewById(R.id.opl_profit);


                    // Pending close swaps the profit area for the pending label. All three views
                    // must exist for either branch to act.
                    if (items.get(groupPosition).mISPendingClose == 1) {
                        if (viewPendingClose != null && viewPnl != null
                                && opl_profit != null) {
                            viewPendingClose.setVisibility(View.VISIBLE);
                            viewPnl.setVisibility(View.GONE);
                            opl_profit.setVisibility(View.GONE);

                        }
                    } else {
                        if (viewPendingClose != null && viewPnl != null
                                && opl_profit != null) {
                            viewPendingClose.setVisibility(View.GONE);
                            viewPnl.setVisibility(View.VISIBLE);
                            opl_profit.setVisibility(View.VISIBLE);

                        }
                    }


                    t = (TextView) v.findViewById(R.id.opl_amount);

                    double investedAmount = 0;
                    double nProfit = 0;
                    double groupAmount;

                    // Entry orders count toward neither amount nor profit. Each other child's
                    // current rate is refreshed before its net profit is recomputed and stored,
                    // which also updates those child rows.
                    for (ForexTradeObj ch : items.get(groupPosition).m_children) {
                        if (!ch.mIsEntryOrder)
                            investedAmount += ch.GetAmount();
                        double Profit = 0;
                        //If this is the market at market order but it is not closed yet so there's no profit
                        if (!ch.mIsEntryOrder) {
                            ch.GetCurrentRate(m_context); // the rows' current rate, refreshed before the profit
                            ch.m_nProfit = ch.CalcNetProfitEx();
                            Profit = ch.m_nProfit;
                        }
                        nProfit += Profit;
                    }

                    investedAmount = CalculationsHelper.roundDec(investedAmount, 2);
                    // The group total is the available amount plus the invested sum, rounded to
                    // two decimals. For example, 300.00 plus 200.00 gives "$200.00 of $500.00".
                    groupAmount = CalculationsHelper.roundDec(items.get(groupPosition).AvilableAmount + investedAmount, 2);

                    t.setText("$"
                            + CalculationsHelper.getDisplayValue(investedAmount, 2)
                            + " of $"
                            + CalculationsHelper.getDisplayValue(groupAmount, 2));

                    // A zero total gives a gain of 0 instead of dividing by zero. Profit is in
                    // hundredths, since it is divided by 100 below, so this ratio is already a
                    // percent: 250 over 500.00 gives 0.5, shown as "0.50%".
                    double fGain = groupAmount != 0 ? nProfit / groupAmount : 0;

                    t = (TextView) v.findViewById(R.id.opl_gain);
                    if (fGain > 0)
                        t.setTextColor(m_context.getResources().getColor(
                                R.color.price_green));
                    else if (fGain < 0)
                        t.setTextColor(m_context.getResources().getColor(
                                R.color.price_red));
                    else t.setTextColor(Color.WHITE);

                    String gainString = CalculationsHelper.getDisplayValue(fGain, 2);

                    // Gains strictly between 0 and 0.01 show "< 0.01%" in green. Those strictly
                    // between -0.01 and 0 show "> -0.01%" in red.
                    if (fGain != 0 && fGain < 0.01 && fGain > 0) {
                        t.setText("< " + "0.01%");
                        t.setTextColor(m_context.getResources().getColor(R.color.price_green));
                    } else {
                        if (fGain != 0 && fGain > -0.01 && fGain < 0) {
                            t.setText("> " + "-0.01%");
                            t.setTextColor(m_context.getResources().getColor(R.color.price_red));
                        } else
                            t.setText(gainString + "%");
                    }

                    t = (TextView) v.findViewById(R.id.opl_profit);

                    // Profit is divided by 100, cast to float and formatted with two decimals for
                    // the dollar label.
                    String profitString = String.valueOf(Utils.FormatFloat((float) (nProfit / 100), 2));

                    // Exactly 0 shows "$0". A nonzero profit that formats to "0.00" or "-0.00"
                    // gets a less-than label instead.
                    if (nProfit == 0) {
                        t.setText("$0");
                    } else {
                        if (profitString.equals("0.00")) {
                            t.setText("< " + "$0.01");
                        } else {
                            if (profitString.equals("-0.00")) {
                                t.setText("< " + "$-0.01");
                            } else {
                                t.setText("$" + profitString);
                            }
                        }
                    }
                }
			} catch (Exception e) {
				// Errors are reported with a description and printed, and the view is still
				// returned so the list can draw it.
				new BugSenseHelper.Builder(ForexTradeExtendedObjAdapter.class.getSimpleName(), "getMirrorView", e).addDescription("client exception").send();
				e.printStackTrace();
			}
			return v;
		}
	}



	public boolean hasStableIds() {
		// Ids come from lItemPackedId in getGroupId and getChildId.
		return true;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/*
	 * Adapter interface
	 */
	public boolean HasItems() {

		// Counts only top-level groups, not children.
		return (getGroupCount() > 0);
	}

	public boolean OnIsGettingFocus() {

		Log.e("ForexTradeExtendedObjAdapter", " Getting Focus");
		// Turns on child binding. It triggers no redraw, so rows update at the next bind.
		bIsInView = true;
		return true;
	}

	public boolean OnIsLosingFocus() {

		Log.e("ForexTradeExtendedObjAdapter", " losing Focus");
		// From now on, getChildView returns rows without binding data.
		bIsInView = false;

		return true;

	}

}
