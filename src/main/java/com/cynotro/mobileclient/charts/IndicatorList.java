/*
 * An ArrayList of indicators that calls one listener after each overridden add, addAll, clear,
 * remove and removeRange call, so the listener sees the updated contents. The listener is
 * transient, so it must be set again after deserialization.
 */
package com.cynotro.mobileclient.charts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class IndicatorList extends ArrayList<Indicator> implements Serializable {

	private static final long serialVersionUID = -1298517484889293698L;

	private transient OnDataChangedLister mListner = null;

	public interface OnDataChangedLister
	{
		public void onDataChanged();
	}

	public void SetOnDataChangedLister(OnDataChangedLister l)
	{
		mListner = l;
	}

	@Override
	public boolean add(Indicator object) {
		boolean ret =  super.add(object);
		if (mListner != null)
			mListner.onDataChanged();
		return ret;
	}

	@Override
	public void add(int index, Indicator object) {
		super.add(index, object);
		if (mListner != null)
			mListner.onDataChanged();
	}

	@Override
	public boolean addAll(Collection<? extends Indicator> collection) {
		boolean ret =  super.addAll(collection);
		if (mListner != null)
			mListner.onDataChanged();
		return ret;
	}

	@Override
	public boolean addAll(int index, Collection<? extends Indicator> collection) {
		boolean ret =  super.addAll(index, collection);
		if (mListner != null)
			mListner.onDataChanged();
		return ret;
	}

	@Override
	public void clear() {
		super.clear();
		if (mListner != null)
			mListner.onDataChanged();
	}

	@Override
	public Indicator remove(int index) {
		Indicator i = super.remove(index);
		if (mListner != null)
			mListner.onDataChanged();
		return i;
	}

	@Override
	public boolean remove(Object object) {
		// The listener fires even when the object was not found and nothing changed.
		boolean ret =  super.remove(object);
		if (mListner != null)
			mListner.onDataChanged();
		return ret;
	}

	@Override
	protected void removeRange(int fromIndex, int toIndex) {
		super.removeRange(fromIndex, toIndex);
		if (mListner != null)
			mListner.onDataChanged();
	}

	/**
	 * Lets callers report changes made without these list calls, such as edits to an element's
	 * fields.
	 */
	public void NotifyDataChanged() {
		if (mListner != null)
			mListner.onDataChanged();

	}

}
