/*
 * OHLC series whose update and updateByIndex overrides only forward to the base class, so they
 * behave the same as the base.
 */
package com.cynotro.mobileclient.charts;

import org.zendelio.data.time.ohlc.OHLCSeries;

public class OHLCSeriesEx extends OHLCSeries {

	private static final long serialVersionUID = 1L;

	public OHLCSeriesEx(Comparable key) {
		super(key);
	}

	@Override
	public void update(Comparable x, Object y) {
		super.update(x, y);
	}

	@Override
	public void updateByIndex(int index, Object y) {
		super.updateByIndex(index, y);
	}

}
