/*
 * Adapter over a list of ForexViewItem entries supplied by the caller. It shows each name in a
 * timeframe_item row and highlights the row at selected_position with the selected state and a
 * black text shadow. setSelectedIndex moves the highlight and redraws. The list is used as given,
 * so the caller's later changes to it show after the next notify.
 */
package com.cynotro.mobileclient.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynotro.mobileclient.BI.ForexViewItem;
import com.cynotro.mobileclient.R;

import java.util.List;

/**
 * Lists the instruments the chart can show and marks the one at selected_position.
 */
public class HorizontalChartInstrumentAdapter extends BaseAdapter
{

    private List<ForexViewItem> m_Items;

    private Context m_context = null;
    /**
     * A position in m_Items, not an instrument id; a value outside the list marks no row.
     */
    private int selected_position = 0;

    public HorizontalChartInstrumentAdapter(Context c, List<ForexViewItem> items, int selected_item)
    {
        m_context = c;
        m_Items = items;
        selected_position = selected_item;
    }

    public void setSelectedIndex(int selected)
    {
        selected_position = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // The count follows the caller's list as it is now.
        return m_Items.size();
    }

    @Override
    public Object getItem(int location)
    {
        return m_Items.get(location);
    }

    @Override
    public long getItemId(int location)
    {
        // The id is the position in the list.
        return location;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            final LayoutInflater inflater = LayoutInflater.from(m_context.getApplicationContext());
            convertView = inflater.inflate(R.layout.timeframe_item, parent, false);
        }

        TextView t = (TextView) convertView.findViewById(R.id.text);
        t.setSelected((position == selected_position));
        t.setText(m_Items.get(position).m_Text);
        if(position == selected_position){
            t.setShadowLayer(1.2f, 1.2f, 1.2f, Color.BLACK);
        } else {
            // A recycled row needs its shadow cleared explicitly, or it keeps the highlight from
            // the row it showed before.
            t.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        }

        return convertView;
    }

}
