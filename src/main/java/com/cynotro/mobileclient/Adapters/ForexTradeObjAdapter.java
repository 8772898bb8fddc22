/*
 * Binds trade objects to list rows in one of two layouts. Open positions show open price, current
 * price, percent gain and profit in dollars; pending orders show order rate, live bid or ask, and
 * the pip distance between them. Rows are filled only while the adapter is marked in view, a flag
 * set by OnIsGettingFocus and cleared by OnIsLosingFocus; otherwise getView returns the row
 * unfilled. UpdatePriceTick refreshes just the price-dependent fields of a row already on screen,
 * and GetIndexById maps an order or position id to its row.
 */
package com.cynotro.mobileclient.Adapters;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynotro.mobileclient.BI.ForexTradeObj;
import com.cynotro.mobileclient.Helpers.DynamicInstrumentsList;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.Interfaces.ForexAdapteInterface;
import com.cynotro.mobileclient.Interfaces.IBaseAdapter;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.CachedParams;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.managers.ETCommonManager;

import java.util.List;
import java.util.Locale;

public class ForexTradeObjAdapter extends ArrayAdapter<ForexTradeObj> implements ForexAdapteInterface, IBaseAdapter, ExpandableListAdapter {

    public long TimerStart = SystemClock.uptimeMillis();
    /**
     * Set at construction. True selects the orders layout and the rate and distance fields, false
     * the positions layout and the gain and profit fields. It also decides which id GetIndexById
     * matches.
     */
    private boolean m_bOrdersMode=false;
    /**
     * Read once from CachedParams in the constructor, so a later change to that setting affects
     * only adapters created afterwards.
     */
    private boolean bEnbaleIcons=false;


    public Context m_context;
    private List<ForexTradeObj> items;

    /**
     * getCount, getView and getItemId read this field. ArrayAdapter methods that are not
     * overridden, such as getItem, keep using the list given to the constructor.
     */
    public void setItems(List<ForexTradeObj> items) {
        this.items = items;
    }

    public List<ForexTradeObj>GetItems()
    {
        return items;
    }





    public ForexTradeObjAdapter(Context context, int textViewResourceId,List<ForexTradeObj> items, boolean OrdersMode)
    {
        super(context, textViewResourceId, items);
        CachedParams cache= CachedParams.getInstance();

        this.items =items;
        m_context= context;
        m_bOrdersMode =OrdersMode;
        bEnbaleIcons = cache.bshowInstrumentIcons;
    }


    /**
     * Always returns the order id, in positions mode too, whereas GetIndexById matches position
     * ids in that mode.
     */
    @Override
    public long getItemId(int position) {
        return items.get(position).m_nOrderID;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(m_context.getApplicationContext());
            if(!m_bOrdersMode)
                v = vi.inflate(R.layout.open_positions_list, null);
            else
                v = vi.inflate(R.layout.open_orders_list, null);
        }

        // While the adapter is out of view the row is returned unbound. A new row shows its layout
        // defaults, and a recycled row keeps the values of the item it showed before.
        if(bIsInView) {
            // getView and getCount both lock the list object itself, so neither runs while the
            // other holds it.
            synchronized (items) {

                ImageView icon = (ImageView) v.findViewById(R.id.opl_first_icon);
                if (!bEnbaleIcons) {
                    icon.setVisibility(View.GONE);
                    ImageView icon1 = (ImageView) v.findViewById(R.id.opl_second_icon);
                    icon1.setVisibility(View.GONE);
                }
                TextView t = (TextView) v.findViewById(R.id.opl_instrument_name);

                ForexTradeObj o = items.get(position);

                int Id = o.m_nIstrumentId;

                String sName = "";
                // An unknown instrument falls back to an empty name and precision 0.
                if (null != ETCommonManager.INSTANCE.GetInstrumetDetails(Id)) {
                    sName = ETCommonManager.INSTANCE.GetInstrumetDetails(Id).getSymbol();
                }

                int nPrecission = 0;
                if (null != ETCommonManager.INSTANCE.GetInstrumentDetail(Id)) {
                    nPrecission = ETCommonManager.INSTANCE.GetInstrumentDetail(Id).getPrecision();
                }


               t.setText(sName);

                if (!m_bOrdersMode) {
                    t = (TextView) v.findViewById(R.id.opl_open_price);
                    t.setText(Utils.FormatFloat(o.m_fInitRate, nPrecission));



                    t = (TextView) v.findViewById(R.id.opl_current_price);

                    // Rows are recycled, so min lines is set back to 1 in the normal branch.
                    // Otherwise a row that once showed the two-line pending text would keep the
                    // extra height.
                    if(o.mIsExitEntryOrder ) {
                        t.setMinLines (2);
                        t.setText(m_context.getString(R.string.pending_market_at_market));
                    }
                    else {
                        t.setMinLines (1);
                        // A current rate of exactly 0 is treated as no quote yet and shown as the
                        // not-available text.
                        if (o.m_fCurrentRate != 0) {
                            t.setText(Utils.FormatFloat(o.m_fCurrentRate, nPrecission));
                        } else
                            t.setText(m_context.getString(R.string.na));
                    }
                    t.invalidate();

                        // Binding writes the newly computed net profit back into the item, so
                        // drawing a row updates the model; the entry commission is then added for
                        // display only.
                        o.m_nProfit = o.CalcNetProfitEx();
                    int ncommish = o.m_nInitCommissionPips;

                    int nProfit = o.m_nProfit + ncommish;

                    t = (TextView) v.findViewById(R.id.opl_gain);

                    // gain in percent of the invested amount
                    float fGain = ((((float) nProfit + o.m_nBet) / o.m_nBet) - 1) * 100;

                    // Example: nProfit 250 with m_nBet 1000 gives ((250 + 1000) / 1000 - 1) * 100
                    // = 25, shown as "25.0%" in green. -250 gives "-25.0%" in red. Exactly 0 is
                    // printed unformatted, with the text color left from the recycled row. An
                    // m_nBet of 0 makes the float division yield NaN or infinity rather than
                    // throw.
                    t.setVisibility(View.VISIBLE);
                    if(o.mIsExitEntryOrder ) {
                        t.setVisibility(View.GONE);
                    }else if (fGain > 0.0) {
                        t.setVisibility(View.VISIBLE);
                        t.setText(String.format(  Locale.US,"%.1f", fGain) + "%");
                        t.setTextColor(m_context.getResources().getColor(R.color.price_green));
                    } else if (fGain < 0.0) {
                        t.setText(String.format(  Locale.US,"%.1f", fGain) + "%");
                        t.setTextColor(m_context.getResources().getColor(R.color.price_red));
                    } else {
                        t.setText("" +fGain);
                    }


                    t = (TextView) v.findViewById(R.id.opl_amount);
                    if (o.m_nBet != 0)
                        t.setText((o.GetAmountAndUnitsText(m_context)));

                    t = (TextView) v.findViewById(R.id.opl_pnl);
                    if(o.mIsExitEntryOrder )
                        t.setVisibility(View.GONE);
                    else
                        t.setVisibility(View.VISIBLE);
                    // nProfit is divided by 100 before formatting to 2 decimals, so 1234 becomes
                    // 12.34 after the dollar sign.
                    if (nProfit != 0)
                        t.setText("$" + Utils.FormatFloat(nProfit / 100.0f, 2));
                    else
                        t.setText("$" + Utils.FormatFloat(0.0f, 2));
                } else {
                    t = (TextView) v.findViewById(R.id.opl_open_price);
                    // An entry order shows the pending at-market text instead of a rate, and
                    // further down its distance field is cleared.
                    if(!o.mIsEntryOrder )
                        t.setText(Utils.FormatFloat(o.m_fOrderRate, nPrecission));
                    else
                        t.setText(m_context.getString(R.string.pending_market_at_market));

                    t = (TextView) v.findViewById(R.id.opl_current_price);
                    float fCurrRate = 0.0f;
                    ETRate currentObj = ClientParameters.getInstance().m_ForexArray.getByKeys(o.m_nIstrumentId);
                    if (null !=  currentObj) {
                        // Both sides must be non-zero to count as a live quote: a sell flag of 0
                        // reads the bid, any other value the ask. When either side is 0, fCurrRate
                        // stays 0 and still enters the pip distance below.
                        if ((currentObj.getAsk() != 0.0f) && (currentObj.getBid() != 0.0f)) {
                            if (o.m_nIsSell == 0) {
                                fCurrRate = (float) currentObj.getBid();
                                t.setText(Utils.FormatFloat((float) currentObj.getBid(), nPrecission));
                            } else {
                                fCurrRate = (float) currentObj.getAsk();
                                t.setText(Utils.FormatFloat((float) currentObj.getAsk(), nPrecission));
                            }
                        } else
                            t.setText(m_context.getString(R.string.na));
                    } else{
                        // With no rate object for the instrument, the order's m_fOrderRateTo
                        // serves as the current rate.
                        fCurrRate = o.m_fOrderRateTo;
                        if (o.m_fOrderRateTo != 0.0f) {
                            t.setText(Utils.FormatFloat(o.m_fOrderRateTo, nPrecission));
                        } else
                            t.setText(m_context.getString(R.string.na));
                    }

                    t = (TextView) v.findViewById(R.id.opl_amount);
                    if (o.m_nBet != 0)
                        t.setText(o.GetAmountAndUnitsText(m_context));

                    if(!o.mIsEntryOrder )
                    {


                        // distance between order rate and current rate, in pips
                        int nPips;

                        // The distance is the absolute difference, scaled by 10 to the power of
                        // the precision and rounded half up by adding 0.5 before truncating. With
                        // precision 5, order 1.10250 and current 1.10200, that is about 0.0005 *
                        // 100000 = 50 pips.
                        if (o.m_fOrderRate > fCurrRate)
                            nPips = (int) (((o.m_fOrderRate - fCurrRate) * Math.pow(10, nPrecission)) + 0.5);
                        else
                            nPips = (int) (((fCurrRate - o.m_fOrderRate) * Math.pow(10, nPrecission)) + 0.5);
                        t = (TextView) v.findViewById(R.id.opl_distance);
                        t.setText("" + nPips);
                    }
                    else
                    {
                        t = (TextView) v.findViewById(R.id.opl_distance);
                        t.setText("");
                    }
                }

                t = (TextView) v.findViewById(R.id.opl_buysetll);
                if (o.m_nIsSell == 0)
                    t.setText(R.string.sell);
                else
                    t.setText(R.string.buy);
            }
        }

        return v;
    }

    @Override
    public int getCount() {
        synchronized (items) {
            return items.size();
        }

    }


    /**
     * Rewrites only the current price and distance in orders mode, or the current price, gain and
     * profit in positions mode, and does nothing while out of view. It takes no lock, and it reads
     * precision from DynamicInstrumentsList rather than the instrument details getView uses.
     */
    public void UpdatePriceTick(int position,View v) {

        if(bIsInView) {

            if (m_bOrdersMode) {
                ForexTradeObj o = items.get(position);
                int nPrecission = DynamicInstrumentsList.getInstrumentPrecision(o.m_nIstrumentId);

                TextView t = (TextView) v.findViewById(R.id.opl_current_price);
                // The rate is printed by plain float-to-string conversion, not formatted to the
                // instrument's precision.
                t.setText("" + items.get(position).m_fCurrentRate);


                int nPips;

                if(o.m_fCurrentRate > o.m_fOrderRate)
                    nPips = (int) (((o.m_fCurrentRate - o.m_fOrderRate) * Math.pow(10, nPrecission)) + 0.5);
                else
                    nPips = (int) (((items.get(position).m_fOrderRate - items.get(position).m_fCurrentRate) * Math.pow(10, nPrecission)) + 0.5);
                t = (TextView) v.findViewById(R.id.opl_distance);
                t.setText("" + nPips);
            } else {
                items.get(position).m_nProfit = items.get(position).CalcNetProfitEx();
                int ncommish = items.get(position).m_nInitCommissionPips;

                int nProfit = items.get(position).m_nProfit + ncommish;

                float nBet = items.get(position).m_nBet;

                TextView t = (TextView) v.findViewById(R.id.opl_current_price);
                t.setText("" + items.get(position).m_fCurrentRate);

                t = (TextView) v.findViewById(R.id.opl_gain);

                float fGain = ((((float) nProfit + nBet) / nBet) - 1) * 100;
                // Unlike getView, a gain of exactly 0 takes the red branch here.
                if (fGain > 0.0) {
                    t.setText(String.format(  Locale.US,"%.1f", fGain) + "%");
                    t.setTextColor(m_context.getResources().getColor(R.color.price_green));
                } else {
                    t.setText(String.format(  Locale.US,"%.1f", fGain) + "%");
                    t.setTextColor(m_context.getResources().getColor(R.color.price_red));
                }


                t = (TextView) v.findViewById(R.id.opl_pnl);
                t.setText("$" + Utils.FormatFloat(nProfit / 100.0f, 2));

            }
        }
    }




    @Override
    public int GetIndexById(int OrderId){
        // Scans in list order and returns the first match; 0 comes back both for a match on the
        // first row and when nothing matches.
        int i=0;

        if(m_bOrdersMode) {
            for(ForexTradeObj o : items) {
                if(o.m_nOrderID == OrderId)
                    return i;
                ++i;
            }
        }
        else
        {
            for(ForexTradeObj o : items) {
                if(o.m_nPositionID == OrderId)
                    return i;
                ++i;
            }
        }
        return 0;
    }

    @Override
    public boolean HasItems(){
        return !isEmpty();
    }

    private boolean bIsInView = false;

    /**
     * In this class only these two callbacks write bIsInView, and both always return true.
     */
    @Override
    public boolean OnIsGettingFocus(){
        Log.i("ForexTradeObjAdapter"," Getting Focus");
        bIsInView =true;
        return true;
    }

    @Override
    public boolean OnIsLosingFocus(){
        Log.i("ForexTradeObjAdapter"," Losing Focus");
        bIsInView =false;
        return true;

    }

    /**
     * The expandable-list methods report zero groups and no children, with null items and views
     * and zero ids.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }


}
