package com.cynotro.mobileclient.Interfaces;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An interface that should implement by all the classes that represent View and Data to the ListViews.
 * 
 */
public interface IAdapterView {

	public Object getValue();
	
	/**
	 * convertView may be a recycled row to reuse, as in Android adapters.
	 */
	public View getView(LayoutInflater layoutInflater, int index,
			View convertView, ViewGroup parent);
	
	public int getItemViewType(int recordId);
}
