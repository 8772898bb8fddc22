/*
 * Backs a picker list of indicator factories, with each row showing a factory's base name and
 * description. Text views are looked up on every bind rather than through a holder. Any exception
 * during binding is reported with the class and method names, and a blank view is returned in
 * place of the row, so one bad item does not stop the list.
 */
package com.cynotro.mobileclient.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.charts.IndicatorFactory;

import java.util.List;

public class IndicatorFactoryAdapter extends BaseAdapter  {
	
	private List<IndicatorFactory> m_Items;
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

	public IndicatorFactoryAdapter(Context c, List<IndicatorFactory> items) {
		m_context = c;
		m_Items = items;
	}
	
	static class ViewHolder {
		TextView Name = null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Inflation happens only when there is no recycled row to reuse.
			if (convertView == null) {

				LayoutInflater inflater = LayoutInflater.from(m_context.getApplicationContext());
				convertView = inflater.inflate(R.layout.indicator_factory_item, parent, false);

			}

			TextView t = (TextView) convertView.findViewById(R.id.text);
			t.setText(m_Items.get(position).BaseName);
			TextView t1 = (TextView) convertView.findViewById(R.id.info);
			t1.setText(m_Items.get(position).Description);
		} catch (Exception e) {
			
			new BugSenseHelper.Builder("IndicatorFactoryAdapter", "getView", e)
			.addDescription("client exception")
			.send();
			e.printStackTrace();
			// A plain empty View from the adapter's context replaces the failed row, so getView
			// still returns a non-null view.
			convertView = new View(this.m_context);
		}
		return convertView;
	}

}
