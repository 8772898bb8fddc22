/*
 * Restricts panning of a numeric axis once limits have been set, so that moves which would carry
 * the range completely clear of a band around the visible prices are rejected. SetHighLowLimits
 * pulls the given high and low toward each other by a quarter of their spread. When both limits
 * are zero, any move is accepted.
 */
package com.cynotro.mobileclient.charts;

import org.zendelio.chart.axis.NumberAxis;
import org.zendelio.data.Range;

public class DynamicRangeNumberAxis extends NumberAxis {

	private static final long serialVersionUID = 1L;
	private double HighLimit=0;
	private double LowLimit=0;  
	

	public DynamicRangeNumberAxis() {
		super();
	}

	public DynamicRangeNumberAxis(String label) {
		super(label);
	}

	
	public void SetHighLowLimits(double high,double low){
		// With a high of 120 and a low of 100, the limits become 115 and 105.
		HighLimit=(high*3+low)/(double)4;
		LowLimit=(low*3+high)/(double)4;
	}

	public boolean isDynaimcLimitAble(){
		return HighLimit!=0||LowLimit!=0;
	}
	
	@Override 
	public void moveRange(double percent) {
        Range range = getRange();
        double lower = range.getLowerBound();
        double upper = range.getUpperBound();
        double length = range.getLength();
        if (isInverted()) {
            lower -= length * percent;
            upper -= length * percent;
        } 
        else {
            lower += length * percent;
            upper += length * percent;
        }
        range = new Range(lower, upper);
        
        // only accept the move while the range still overlaps the visible limits
        if(isDynaimcLimitAble()){
	        // A rejected move leaves the current range unchanged.
	        if((lower<HighLimit&&upper>LowLimit))
	        	setRange(range);
        }else
        	setRange(range);
	}	
	    
}
