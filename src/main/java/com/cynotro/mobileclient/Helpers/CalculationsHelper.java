/*
 * Rounds numbers to a given count of decimal places and formats them with US grouping separators.
 * The fraction is padded with zeros so it shows exactly that many digits. The display methods
 * round first, then pass the rounded value to a single static NumberFormat whose maximum fraction
 * digits are reset on every call.
 */
package com.cynotro.mobileclient.Helpers;

import java.text.NumberFormat;
import java.util.Locale;

public class CalculationsHelper {

	private static final NumberFormat mNumberFormat;

	static {
		mNumberFormat = NumberFormat.getNumberInstance(Locale.US);
		mNumberFormat.setGroupingUsed(true);		
	}
	
	public static double roundDec(float DecVal, int Prec) {
		double p = Math.pow(10, Prec);
		// Scales, rounds to the nearest whole number and scales back. For example, 3.14159 with
		// Prec 2 gives 314.159, which rounds to 314 and becomes 3.14.
		return (double) Math.round((DecVal * p)) / p;
	}

	public static double roundDec(double DecVal, int Prec) {
		double p = Math.pow(10, Prec);
		return (double) Math.round((DecVal * p)) / p;
	}
	
	public static String getDisplayValue(float value, int precision) {
		return getGenericDisplayValue(roundDec(value, precision), precision);
	}

	public static String getDisplayValue(double value, int precision) {
		return getGenericDisplayValue(roundDec(value, precision), precision);
	}

	// Formats the value and pads the decimal part with zeros up to the given precision
	private static <T> String getGenericDisplayValue(T value, int precision) {
		mNumberFormat.setMaximumFractionDigits(precision);
		String valueStr = mNumberFormat.format(value);
		StringBuilder sb = new StringBuilder(valueStr);
		int decPointIndex = valueStr.indexOf(".");
		if (decPointIndex != -1) {
			// Counts the digits after the point and appends the shortfall. For example, 1234.5
			// with precision 2 formats as "1,234.5", which has one digit after the point, so one
			// zero is added to give "1,234.50". A value that formats with no point, such as 12,
			// gets no padding.
			int decLen = valueStr.trim().length() - (decPointIndex + 1);
			int appendCount = precision - decLen;
			for (int i = 0; i < appendCount; ++i) {
				sb.append("0");
			}
			valueStr = sb.toString();
		}
		return valueStr;
	}
}
