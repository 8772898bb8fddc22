/*
 * Computes a commodity channel index for the candles and flags itself as a sub-plot indicator. The
 * form from createView edits the period, the colour and the price field, which defaults to HLC3.
 * Its accept button stores them before notifying the listener. createIndicator builds the series
 * through Calculator.getCCI. AddOrUpdateDataset recomputes only the newest point from the SMA and
 * mean deviation of the last CciTimeFrame candles, writing the raw index to one series and a copy
 * clamped to -100..100 to another. Only the period is saved and restored through SaveState and
 * LoadState.
 */
package com.cynotro.mobileclient.indicators;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.cynotro.mobileclient.CustomUI.ColorPickerGridView;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.charts.SerializeableObject;
import com.cynotro.mobileclient.charts.TranslatingDataset;

import java.util.List;

import org.zendelio.data.time.ohlc.OHLCItem;
import org.zendelio.data.xy.XYSeriesCollection;

public class CCIIndicator extends BaseIndicator {
	private static final long serialVersionUID = 1L;
	/**
	 * One period serves both the SMA and the mean deviation, 20 by default. The form keeps it
	 * between 1 and 100.
	 */
	public int CciTimeFrame= 20;
	View.OnClickListener RadioClick = new View.OnClickListener() {
		public void onClick(View v) {
			onToggle (v);
		}
	};
	
	
	public CCIIndicator (TranslatingDataset candlesDS, List<OHLCItem> historyCandles)
	{
		super(candlesDS,historyCandles);
		// Defaults to the hlc/3 field, unlike ATR and Bollinger, which start on close.
		f = Calculator.Filed.HLC3;
		IsSubPlotIndicator = true;
	}
	public String getLongName ()
	{
		return "Commodity channel index";
	}
	public View createView (Context c, final OnAddIndicatorListener listener,Button accept_button)
	{
		mListener = listener;
		BaseIndicatorView= LayoutInflater.from(c)
									.inflate(R.layout.indicator_cci, null, false);
		final EditText e = (EditText) BaseIndicatorView.findViewById(R.id.emaedit);
		final ColorPickerGridView colors = (ColorPickerGridView) BaseIndicatorView.findViewById(R.id.color_gridview);
		colors.setDefatultAdapter(selectedColor);
		colors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                colors.setSelectedItem(position);
                selectedColor = colors.getSelectedColor();
            }
        });
		
	    // Each field radio button sends its clicks to onToggle, which sets f.
	    CompoundButton r = (CompoundButton) BaseIndicatorView.findViewById(R.id.radio_open);
	    r.setOnClickListener(RadioClick);
	    r = (CompoundButton) BaseIndicatorView.findViewById(R.id.radio_high);
	    r.setOnClickListener(RadioClick);
	    r = (CompoundButton) BaseIndicatorView.findViewById(R.id.radio_low);
	    r.setOnClickListener(RadioClick);
	    r = (CompoundButton) BaseIndicatorView.findViewById(R.id.radio_close);
	    r.setOnClickListener(RadioClick);
	    r = (CompoundButton) BaseIndicatorView.findViewById(R.id.radio_hlc);
	    r.setOnClickListener(RadioClick);
	    // The text is set before setFilters, so the starting period is not filtered.
	    e.setText(""+CciTimeFrame);
	    // Keeps an edit when the resulting text is empty or a number from 1 to 100. Otherwise it
	    // returns the replaced text, which undoes the edit.
	    InputFilter filter = new InputFilter() { 
    	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
    	        String checkMe = ""; 
    	        String s ="";
    	        try {
	                checkMe = dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()).toString();
	                if (checkMe.length() == 0) 
	                    s = null;
	                else
	                {
	                    int offset = Integer.parseInt(checkMe );
	                    if (offset < 1 || offset > 100 )
	                    	s = dest.subSequence(dstart, dend).toString();
	                    else
	                    	s = null;
	                }
                }
                catch(Exception x) 
    	        { 
    	            x.printStackTrace(); 
    	            s = dest.subSequence(dstart, dend).toString();
    	        } 
    	        return s; 
    	    } 
    	}; 
	    e.setFilters(new InputFilter[] {filter});
		accept_button.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
            	selectedColor = colors.getSelectedColor();
            	// The text is read once. An empty field keeps the current period.
            	String periodText = e.getText().toString();
            	if (periodText.length() > 0)
            		CciTimeFrame = Integer.parseInt (periodText);
            	if (mListener!=null)
                	mListener.addIndicatorListener();
            }
        });
		return super.createView(BaseIndicatorView);
	}
	/*
	CCI = (Price - SMA) / (.015 x Mean Deviation), both taken over CciTimeFrame periods
	1. Determine the SMA of the price of the selected field.
	2. Mean Deviation is arrived by summing the absolute readings of deviation and dividing that total by the number of periods.
	3. The difference is divided by .015 times the Mean Deviation.
	 */
	public void AddOrUpdateDataset (XYSeriesCollection col, Calculator.Filed cf, OHLCItem item)
	{
		// The SMA and mean deviation are those of the newest candle, as in getCCI.
		int index =ds.getItemCount(0)-1;
		Calculator c = new Calculator (ds,historyds,null);
		double sma=c.getSMA(index, CciTimeFrame,cf);
		double mdiv=c.getMeanDeviation (index, CciTimeFrame,sma,cf);
		// The price comes from item, not from the candle at index, so the point only matches its
		// SMA when item is the newest candle.
		double tp=c.getPriceDataItem(item, cf);
		// Example: price = 105, SMA = 100 and mean deviation = 2 give 5 / 0.03 = 166.7. A zero
		// mean deviation divides by zero in double arithmetic and gives infinity or NaN, not an
		// exception.
		double cci=(tp-sma)/((0.015*mdiv));
		col.getSeries(0).addOrUpdate(ds.getItemCount(0)-1, cci);
		// Series 1 gets the same value clamped to -100..100: 166.7 becomes 100, infinity becomes
		// 100 or -100, and NaN stays NaN.
		col.getSeries(1).addOrUpdate(ds.getItemCount(0)-1, Math.min(100, Math.max(-100,cci)));
		
	}
	public XYSeriesCollection createIndicator ()
	{
		
		Calculator c = new Calculator (ds,historyds,"CCI");
		Log.e("createIndicator","createIndicator: "+CciTimeFrame+" ds: "+ds.getSeries(0).getDescription());
		// The period is the name prefix and the field the suffix. A field outside these cases
		// keeps the old suffix.
		NamePrefix=""+ CciTimeFrame;
		switch (f)
		{
		 case CLOSE:
			 NameSuffix= " (close)";
			 break;
		 case HIGH:
			 NameSuffix= " (high)";
			 break;
		 case HLC3:
			 NameSuffix= " (hlc/3)";
			 break;
		 case LOW:
			 NameSuffix= " (low)";
			 break;
		 case OPEN:
			 NameSuffix= " (open)";
			 break;
		 default:
			 break;
			}
		// No state object is passed here, so AddOrUpdateDataset works only from the dataset, the
		// history and item.
		XYSeriesCollection dataset =c.getCCI( CciTimeFrame,f);
		
		return dataset;
	}
	@Override
	public SerializeableObject SaveState ()
	{
		// Colour and field are not saved. LoadFromIndicator restores them from the Indicator.
		SaveStateObj ret = new SaveStateObj ();
		ret.CciTimeFrame =CciTimeFrame;
		
		return ret;
	}
	@Override
	public void LoadState (Object o)
	{
		// Any other object is ignored, and the period stays unchanged.
		if (o instanceof SaveStateObj)
		{
			CciTimeFrame=((SaveStateObj)o).CciTimeFrame;
		}
	}
	private static class SaveStateObj extends SerializeableObject
	{
		private static final long serialVersionUID = 8230362540243207016L;
		int CciTimeFrame=0;
		
	}
}
