// Stand-in for the chart library: a time period with a first and last millisecond, ordered by its start.
package org.zendelio.data.time;

import java.io.Serializable;
import java.util.Date;

public abstract class RegularTimePeriod implements Comparable, Serializable {
	public abstract long getFirstMillisecond();
	public abstract long getLastMillisecond();
	public Date getStart() { return new Date(getFirstMillisecond()); }

	public int compareTo(Object o) {
		return Long.compare(getFirstMillisecond(), ((RegularTimePeriod) o).getFirstMillisecond());
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ((RegularTimePeriod) o).getFirstMillisecond() == getFirstMillisecond();
	}

	@Override
	public int hashCode() { return Long.valueOf(getFirstMillisecond()).hashCode(); }
}
