// Stand-in for the chart library: a named series of items.
package org.zendelio.data.general;

import java.io.Serializable;

public abstract class Series implements Serializable {
	private final Comparable key;
	private String description;

	protected Series(Comparable key) {
		if (key == null)
			throw new IllegalArgumentException("Series: null key");
		this.key = key;
	}

	public Comparable getKey() { return key; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public abstract int getItemCount();
	public boolean isEmpty() { return getItemCount() == 0; }
}
