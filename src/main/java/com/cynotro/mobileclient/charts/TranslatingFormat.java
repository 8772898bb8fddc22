/*
 * Formats an axis value, which is an item index, as the date of that item in series 0.
 */
package com.cynotro.mobileclient.charts;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TranslatingFormat extends DecimalFormat {

	private static final long serialVersionUID = 1L;
	final TranslatingDataset xlateDS;
	final SimpleDateFormat fmt;

	public TranslatingFormat(TranslatingDataset ds, SimpleDateFormat format) {
		super();
		xlateDS = ds;
		fmt = format;
	}

	public StringBuffer format(double number,
            StringBuffer toAppendTo,
            FieldPosition pos)
	{
		if (!Double.isNaN(number)) {

			// The cast truncates, so a tick at 4.7 shows item 4. The value is used as epoch
			// milliseconds for Date.
			double timeval = xlateDS.getDisplayXValue(0, (int)number);
			// A NaN or out-of-range value appends nothing, so that tick gets an empty label.
			if (!Double.isNaN(timeval))
				toAppendTo = toAppendTo.append(fmt.format(new Date((long)timeval)));
		}
		return toAppendTo;
	}

}
