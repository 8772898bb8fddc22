// Stand-in for the chart library: an item pairing a Comparable x with any object.
package org.zendelio.data;

import java.io.Serializable;

public class ComparableObjectItem implements Comparable, Serializable {
	private final Comparable x;
	private Object obj;

	public ComparableObjectItem(Comparable x, Object y) {
		if (x == null)
			throw new IllegalArgumentException("ComparableObjectItem: null x");
		this.x = x;
		this.obj = y;
	}

	protected Comparable getComparable() { return x; }
	protected Object getObject() { return obj; }
	protected void setObject(Object y) { obj = y; }
	public int compareTo(Object other) { return x.compareTo(((ComparableObjectItem) other).x); }
}
