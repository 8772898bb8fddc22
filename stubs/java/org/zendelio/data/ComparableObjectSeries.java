// Stand-in for the chart library: a series of ComparableObjectItems, kept sorted by x when autoSort is on.
package org.zendelio.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zendelio.data.general.Series;

public class ComparableObjectSeries extends Series {
	private final List<ComparableObjectItem> data = new ArrayList<ComparableObjectItem>();
	private final boolean autoSort;
	private final boolean allowDuplicateXValues;

	public ComparableObjectSeries(Comparable key, boolean autoSort, boolean allowDuplicateXValues) {
		super(key);
		this.autoSort = autoSort;
		this.allowDuplicateXValues = allowDuplicateXValues;
	}

	public int getItemCount() { return data.size(); }
	public ComparableObjectItem getDataItem(int index) { return data.get(index); }

	// index of x, or a negative number when absent
	protected int indexOf(Comparable x) {
		if (autoSort)
			return Collections.binarySearch((List) data, new ComparableObjectItem(x, null));
		for (int i = 0; i < data.size(); i++)
			if (data.get(i).getComparable().equals(x))
				return i;
		return -1;
	}

	protected void add(ComparableObjectItem item) {
		int index = indexOf(item.getComparable());
		if (index >= 0 && !allowDuplicateXValues)
			throw new IllegalArgumentException("ComparableObjectSeries: x already present " + item.getComparable());
		if (!autoSort)
			data.add(item);
		else if (index < 0)
			data.add(-index - 1, item);
		else {
			while (index < data.size() && data.get(index).compareTo(item) == 0)
				index++;
			data.add(index, item);
		}
	}

	protected void update(Comparable x, Object y) {
		int index = indexOf(x);
		if (index < 0)
			throw new IllegalArgumentException("ComparableObjectSeries: no item for " + x);
		updateByIndex(index, y);
	}

	protected void updateByIndex(int index, Object y) { data.get(index).setObject(y); }
}
