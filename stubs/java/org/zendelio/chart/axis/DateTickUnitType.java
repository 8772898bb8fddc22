// Stand-in for the chart library: the calendar unit of a DateTickUnit.
package org.zendelio.chart.axis;

import java.util.Calendar;

public enum DateTickUnitType {
	MINUTE(Calendar.MINUTE, 60000L), HOUR(Calendar.HOUR_OF_DAY, 3600000L), DAY(Calendar.DATE, 86400000L);
	private final int calendarField;
	private final long millis;

	DateTickUnitType(int calendarField, long millis) {
		this.calendarField = calendarField;
		this.millis = millis;
	}

	public int getCalendarField() { return calendarField; }

	long getMillis() {
		return millis;
	}
}
