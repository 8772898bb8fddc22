/*
 * OHLC collection whose x value is the item index, so items sit one unit apart on the axis
 * whatever their times are. getDisplayXValue gives the stored x value. For item 3, getXValue
 * returns 3.0; an out-of-range index gives NaN.
 */
package com.cynotro.mobileclient.charts;

import org.zendelio.data.time.ohlc.OHLCSeriesCollection;

public class TranslatingDataset extends OHLCSeriesCollection {

	private static final long serialVersionUID = 1L;

	public double getXValue(int series, int item) {
		if (item >= 0 && item < getItemCount(series))    			    		
			return item;
		else return Double.NaN;
	}

	public double getDisplayXValue(int series, int item) {
		if (item >= 0 && item < getItemCount(series))    			    		
			return super.getXValue(series, item);
		else return Double.NaN;
	}

}
