/*
 * Backs a list of active chart indicators, with one row per item showing its name, a colour
 * swatch, its description and a delete icon. Rows are recycled through a ViewHolder kept in each
 * row's tag. Tapping delete detaches the indicator from its plot, removes it from the shared list
 * and refreshes the list view.
 */
package com.cynotro.mobileclient.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.charts.Indicator;

import java.util.List;

public class IndicatorAdapter extends BaseAdapter {

	private List<Indicator> m_Items;
	private Context m_context = null;

	public int getCount() {
		return m_Items.size();
	}

	public Object getItem(int position) {
		return m_Items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The caller's list is stored by reference, so deletes made from a row also change the
	 * caller's list.
	 */
	public IndicatorAdapter(Context c, List<Indicator> items) {
		m_context = c;
		m_Items = items;
	}

	static class ViewHolder {
		TextView Name = null;
		TextView Desc = null;
		ImageView Delete = null;
		ImageView Color = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and given a holder; a recycled row already carries its holder
		// in its tag.
		if (convertView == null) {

			LayoutInflater inflater = LayoutInflater.from(m_context.getApplicationContext());
			convertView = inflater.inflate(R.layout.active_indicator_item, parent, false);


			ViewHolder hold = new ViewHolder();
			hold.Name = (TextView) convertView.findViewById(R.id.text);
			hold.Color = (ImageView) convertView.findViewById(R.id.color);
			hold.Desc = (TextView) convertView.findViewById(R.id.info);
			hold.Delete = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(hold);
		}

		ViewHolder vh = (ViewHolder) convertView.getTag();
		vh.Name.setText(m_Items.get(position).Name);
		vh.Color.setBackgroundColor(m_Items.get(position).GetColor());

		vh.Desc.setText(m_Items.get(position).Description);
		// the delete button carries the row position it removes
		vh.Delete.setTag(position);
		// The click reads the position from the button's tag at click time, and getView resets
		// that tag on each bind, so a recycled row deletes its current item.
		vh.Delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int pos = (Integer) v.getTag();

				// The guard skips removal when the list has shrunk since binding, for example a
				// tag of 3 on a list now of size 3, but the view is refreshed either way.
				if (m_Items != null && m_Items.size() > pos && m_Items.get(pos) != null) {
					// Detaching from the plot happens before remove(pos), because after removal
					// that index points at the next item.
					m_Items.get(pos).removeIndicatorFromPlot();
					m_Items.remove(pos);
				}
				IndicatorAdapter.this.notifyDataSetChanged();
			}
		});

		return convertView;
	}

}
