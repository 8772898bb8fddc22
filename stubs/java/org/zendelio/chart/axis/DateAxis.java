// Stand-in for the chart library: a value axis of dates (values are epoch milliseconds).
package org.zendelio.chart.axis;

import java.text.DateFormat;
import java.util.Date;

public class DateAxis extends ValueAxis {
	private DateFormat dateFormatOverride;

	public DateAxis(String label) { super(label); }
	public DateFormat getDateFormatOverride() { return dateFormatOverride; }
	public void setDateFormatOverride(DateFormat formatter) { dateFormatOverride = formatter; }

	@Override
	protected String formatTickValue(double value) {
		return dateFormatOverride != null ? dateFormatOverride.format(new Date((long) value)) : new Date((long) value).toString();
	}
}
