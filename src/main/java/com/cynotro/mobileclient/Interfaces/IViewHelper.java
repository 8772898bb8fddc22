/*
 * Contract for a helper that binds a trade adapter to either a plain or an expandable list view
 * and refreshes it. It also replaces the object at an index and handles creating the context menu
 * and the user's choice from it.
 */
package com.cynotro.mobileclient.Interfaces;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.cynotro.mobileclient.Adapters.ForexTradeExtendedObjAdapter;
import com.cynotro.mobileclient.Adapters.ForexTradeObjAdapter;
import com.cynotro.mobileclient.CustomUI.MyExpandableListView;

public interface IViewHelper {
	public void UpdateListAdapter();
	public void SetAdapter(ForexTradeExtendedObjAdapter adapter,MyExpandableListView listView);	
	public void SetAdapter(ForexTradeObjAdapter adapter,ListView listView);
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
	public boolean updateInternal(int iIndex, Object Obj);
	public boolean onContextItemSelected(MenuItem item);
}
