/*
 * Draws each candle through the parent renderer, then records crosshair values for it at the
 * midpoint of its open and close. When the plot's range axis is a DynamicRangeNumberAxis, it also
 * tracks the highest high and lowest low among the items drawn in the current visible item window
 * and passes them to that axis as limits. The first and last item indexes from the renderer state
 * are stored after every item, and a change in either one resets the tracked extremes so that each
 * new window starts over.
 */
package com.cynotro.mobileclient.charts;

import android.graphics.Canvas;

import org.zendelio.chart.axis.ValueAxis;
import org.zendelio.chart.plot.CrosshairState;
import org.zendelio.chart.plot.PlotRenderingInfo;
import org.zendelio.chart.plot.XYPlot;
import org.zendelio.chart.renderer.xy.CandlestickRenderer;
import org.zendelio.chart.renderer.xy.XYItemRendererState;
import org.zendelio.data.xy.OHLCDataset;
import org.zendelio.data.xy.XYDataset;
import org.zendelio.graphics.geom.RectShape;

//extends CandlestickRenderer to track onscreen candles indexes and feed the visible high/low to a DynamicRangeNumberAxis
public class CandlestickRendererEx extends CandlestickRenderer {

	private static final long serialVersionUID = 1083716929925126635L;
	private int FirstOnScreenCandle;// first onscreen candles index
    private int LastOnScreenCandle;// last onscreen candles index
    private double visibleHigh=0;
    private double visibleLow=0;
    
	public CandlestickRendererEx(){
		super();
	}

	
	//return FirstOnScreenCandle
	public int getFirstOnScreenCandleIndex(){
		  return FirstOnScreenCandle;
	}

	//return LastOnScreenCandle
	 public int getLastOnScreenCandleIndex(){
		  return LastOnScreenCandle;
	 }
	 
	
	@Override
	public void drawItem(Canvas g2, XYItemRendererState state, RectShape dataArea,
			PlotRenderingInfo info, XYPlot plot, ValueAxis domainAxis,
			ValueAxis rangeAxis, XYDataset dataset, int series, int item,
			CrosshairState crosshairState, int pass) {
	        super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, 
	                dataset, series, item, crosshairState, pass);

	        // Requires an OHLCDataset, because any other XYDataset throws ClassCastException at
	        // this cast.
	        OHLCDataset highLowData = (OHLCDataset) dataset;
	        double x1 = dataset.getXValue(series, item);
	        // The crosshair y value is the middle of the candle body rather than its high: with
	        // open 10 and close 12 it is 11.
	        double yHigh = (highLowData.getOpenValue(series, item) 
	                + highLowData.getCloseValue(series, item)) / 2.0;
	        double transX1 = domainAxis.valueToJava2D(x1, dataArea, 
	                plot.getDomainAxisEdge());
	        double transY1 = rangeAxis.valueToJava2D(yHigh, dataArea, 
	                plot.getRangeAxisEdge());
	        
	        int domainAxisIndex = plot.getDomainAxisIndex(domainAxis);
	        int rangeAxisIndex = plot.getRangeAxisIndex(rangeAxis);
	        this.updateCrosshairValues(crosshairState, x1, yHigh, domainAxisIndex, 
	                rangeAxisIndex, transX1, transY1, plot.getOrientation());
	        
	        if(plot.getRangeAxis() instanceof DynamicRangeNumberAxis){
		        // The stored indexes still belong to the previously drawn item here, so a mismatch
		        // means the visible window has shifted since then.
		        if(LastOnScreenCandle!=state.getLastItemIndex()|| FirstOnScreenCandle!=state.getFirstItemIndex()){
					visibleHigh=0;
					visibleLow=0;
				}
				double high=highLowData.getHighValue(series, item);
				double low=highLowData.getLowValue(series, item);
				if(high>visibleHigh){
					visibleHigh=high;
					// The first high of a window seeds the low, which later lows can then lower.
					if(visibleLow==0){
						visibleLow=high;
					}
				}
				// Lows of 0.01 or less are ignored. For example, a first high of 1.20 seeds the
				// low at 1.20, and a later low of 1.15 then replaces it.
				if(low<visibleLow&&low>0.01){
					visibleLow=low;
				}
				((DynamicRangeNumberAxis)plot.getRangeAxis()).SetHighLowLimits(visibleHigh, visibleLow);
	        }
			
			// These are stored only after the comparison, so that the next item is checked against
			// this item's window.
			LastOnScreenCandle=state.getLastItemIndex();
			FirstOnScreenCandle=state.getFirstItemIndex();
	}	
		 
}
