// Stand-in for the chart library: a numeric tick spacing with its label format.
package org.zendelio.chart.axis;

import java.text.NumberFormat;

public class NumberTickUnit extends TickUnit {
	private final NumberFormat formatter;
	private final int minorTickCount;

	public NumberTickUnit(double size, NumberFormat formatter, int minorTickCount) {
		super(size);
		this.formatter = formatter;
		this.minorTickCount = minorTickCount;
	}

	public int getMinorTickCount() { return minorTickCount; }

	@Override
	public String valueToString(double value) {
		return formatter != null ? formatter.format(value) : super.valueToString(value);
	}
}
