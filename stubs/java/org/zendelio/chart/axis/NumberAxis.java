// Stand-in for the chart library: a numeric value axis.
package org.zendelio.chart.axis;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.NumberFormat;

public class NumberAxis extends ValueAxis {
	private boolean autoRangeIncludesZero = true;
	private NumberFormat numberFormatOverride;

	public NumberAxis() { this(null); }
	public NumberAxis(String label) { super(label); }

	public static TickUnitSource createStandardTickUnits() {
		TickUnits units = new TickUnits();
		for (int exp = -4; exp <= 6; exp++) {
			DecimalFormat df = new DecimalFormat(exp < 0 ? "0." + "0000".substring(0, -exp) : "#,##0");
			for (double m : new double[] { 1, 2.5, 5 })
				units.add(new NumberTickUnit(m * Math.pow(10, exp), df, 0));
		}
		return units;
	}

	public static TickUnitSource createIntegerTickUnits() {
		TickUnits units = new TickUnits();
		DecimalFormat df = new DecimalFormat("#,##0");
		for (int exp = 0; exp <= 6; exp++)
			for (double m : new double[] { 1, 2, 5 })
				units.add(new NumberTickUnit(m * Math.pow(10, exp), df, 0));
		return units;
	}

	public boolean getAutoRangeIncludesZero() { return autoRangeIncludesZero; }
	public void setAutoRangeIncludesZero(boolean flag) { autoRangeIncludesZero = flag; }
	public NumberFormat getNumberFormatOverride() { return numberFormatOverride; }
	public void setNumberFormatOverride(NumberFormat formatter) { numberFormatOverride = formatter; }

	@Override
	public void autoAdjustRange(double lower, double upper) {
		if (autoRangeIncludesZero && !Double.isNaN(lower) && !Double.isNaN(upper)) {
			lower = Math.min(lower, 0);
			upper = Math.max(upper, 0);
		}
		super.autoAdjustRange(lower, upper);
	}

	@Override
	protected String formatTickValue(double value) {
		// the three-argument format, so subclasses that override it (TranslatingFormat) are used
		return numberFormatOverride != null ? numberFormatOverride.format(value, new StringBuffer(), new FieldPosition(0)).toString()
				: super.formatTickValue(value);
	}
}
