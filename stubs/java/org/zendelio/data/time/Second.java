// Stand-in for the chart library: the one-second period holding a given instant.
package org.zendelio.data.time;

import java.util.Date;

public class Second extends RegularTimePeriod {
	private final long first;

	public Second(Date time) { first = Math.floorDiv(time.getTime(), 1000L) * 1000L; }
	public long getFirstMillisecond() { return first; }
	public long getLastMillisecond() { return first + 999L; }

	@Override
	public String toString() { return new Date(first).toString(); }
}
