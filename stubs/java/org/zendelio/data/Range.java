// Stand-in for the chart library: a closed range of values [lower, upper].
package org.zendelio.data;

import java.io.Serializable;

public class Range implements Serializable {
	private final double lower, upper;

	public Range(double lower, double upper) {
		if (lower > upper)
			throw new IllegalArgumentException("Range: lower (" + lower + ") > upper (" + upper + ")");
		this.lower = lower;
		this.upper = upper;
	}

	public double getLowerBound() { return lower; }
	public double getUpperBound() { return upper; }
	public double getLength() { return upper - lower; }

	@Override
	public String toString() { return "Range[" + lower + "," + upper + "]"; }
}
