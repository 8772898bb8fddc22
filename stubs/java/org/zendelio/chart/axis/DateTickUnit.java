// Stand-in for the chart library: a tick spacing of `multiple` calendar units.
package org.zendelio.chart.axis;

public class DateTickUnit extends TickUnit {
	private final DateTickUnitType unitType;
	private final int multiple;

	public DateTickUnit(DateTickUnitType unitType, int multiple) {
		super(unitType.getMillis() * (double) multiple);
		this.unitType = unitType;
		this.multiple = multiple;
	}

	public DateTickUnitType getUnitType() { return unitType; }
	public int getCalendarField() { return unitType.getCalendarField(); }
	public int getMultiple() { return multiple; }
}
