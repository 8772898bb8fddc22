/*
 * Draws Bollinger bands on the candle chart. The middle line is the SMA of the chosen price field,
 * with an upper and a lower band set Diveation times bbdata.stdevAvg away. The form from
 * createView edits the period, the multiplier, the colour and the field, and its accept button
 * stores them before notifying the listener. createIndicator builds every series through
 * Calculator.getBB and passes it bbdata. AddOrUpdateDataset then recomputes only the newest
 * candle's SMA and places the bands around it using the stdevAvg that bbdata holds. The period and
 * the multiplier are saved and restored through SaveState and LoadState.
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

public class BollingerIndicator extends BaseIndicator {
	private static final long serialVersionUID = 1L;
	/**
	 * SMA period, 20 by default. The form keeps it between 1 and 100.
	 */
	public int SMATimeFrame= 20;
	/**
	 * Whole-number band multiplier, 2 by default. The shared filter also keeps it between 1 and
	 * 100.
	 */
	public int Diveation=2;
	
	View.OnClickListener RadioClick = new View.OnClickListener() {
		public void onClick(View v) {
			onToggle (v);
		}
	};
	public static class BBSavedData
	{
		/**
		 * Band width base used by AddOrUpdateDataset. This class only reads it and hands it to
		 * getBB; it never computes it.
		 */
		double stdevAvg=0;
	}
	private BBSavedData bbdata =null;
	public BollingerIndicator (TranslatingDataset candlesDS, List<OHLCItem> historyCandles)
	{
		super(candlesDS,historyCandles);
		// Starts on the close field. IsSubPlotIndicator stays false, unlike ATR and CCI.
		f = Calculator.Filed.CLOSE;
		bbdata = new BBSavedData ();
	}
	public String getLongName ()
	{
		return "Bollinger Bands";
	}
	public View createView (Context c, final OnAddIndicatorListener listener,Button accept_button)
	{
		mListener = listener;
		BaseIndicatorView= LayoutInflater.from(c)
									.inflate(R.layout.indicator_bollinger, null, false);
		final EditText e = (EditText) BaseIndicatorView.findViewById(R.id.smaedit);
		final EditText d = (EditText) BaseIndicatorView.findViewById(R.id.divedit);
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
	    
		final ColorPickerGridView colors = (ColorPickerGridView) BaseIndicatorView.findViewById(R.id.color_gridview);
		colors.setDefatultAdapter(selectedColor);
		colors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                colors.setSelectedItem(position);
                selectedColor = colors.getSelectedColor();
            }
        });
	    
	    // Both values are set before the filters are attached, so they are not filtered.
	    e.setText(""+SMATimeFrame);
	    d.setText(""+Diveation);
	    // Accepts an edit only if the resulting text is empty or a number from 1 to 100. Otherwise
	    // it returns the replaced text, which undoes the edit.
	    InputFilter filter = new InputFilter() { 
    	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
    	        String checkMe = ""; 
    	        String s ="";
    	        try {
	                checkMe = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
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
	    // The filter keeps no state and works only on each call's arguments, so both fields can
	    // share one instance.
	    d.setFilters(new InputFilter[] {filter});
		accept_button.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
            	// An empty field keeps its current value. The listener runs after both values are
            	// stored.
            	selectedColor = colors.getSelectedColor();
            	if (e.getText().length() > 0)
            		SMATimeFrame = Integer.parseInt (e.getText().toString());
            	if (d.getText().length() > 0)
            		Diveation = Integer.parseInt (d.getText().toString());
            	if (mListener!=null)
                	mListener.addIndicatorListener();
            }
        });
		return super.createView(BaseIndicatorView);
	}
	public void AddOrUpdateDataset (XYSeriesCollection col, Calculator.Filed cf, OHLCItem item)
	{
		Log.d("AddOrUpdateDataset","AddOrUpdateDataset: "+ds.getItemCount(0));
		Calculator c = new Calculator (ds,historyds,null);
		// The middle band is the SMA over SMATimeFrame candles ending at the newest one. It is
		// computed with cf, not with f.
		double sma = c.getSMA(ds.getItemCount(0)-1,SMATimeFrame,cf);
		// Example: SMA = 1.2500, stdevAvg = 0.0030 and Diveation = 2 give upper = 1.2560 and lower
		// = 1.2440.
		double upper = sma+(bbdata.stdevAvg*Diveation);
		double lower = sma-(bbdata.stdevAvg*Diveation);
		// col needs at least three series, filled as middle, upper and lower. x is the newest
		// candle index.
		col.getSeries(0).addOrUpdate(ds.getItemCount(0)-1, sma);
		col.getSeries(1).addOrUpdate(ds.getItemCount(0)-1, upper);
		col.getSeries(2).addOrUpdate(ds.getItemCount(0)-1, lower);
	}
	public XYSeriesCollection createIndicator ()
	{
		
		Calculator c = new Calculator (ds,historyds,SMATimeFrame+"BB");
		Log.e("createIndicator","createIndicator: "+SMATimeFrame+" ds: "+ds.getSeries(0).getDescription()+" count(history)"+ds.getSeries(0).getItemCount()+"("+historyds.size()+")");
		// The period is the name prefix and the field the suffix. A field outside these cases
		// keeps the old suffix.
		NamePrefix=""+ SMATimeFrame;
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
		Log.d("getBB","SMATimeFrame: "+SMATimeFrame+" Diveation: "+Diveation+" f: "+f);
		// The bands that AddOrUpdateDataset draws later use the stdevAvg held in this same bbdata.
		XYSeriesCollection dataset =c.getBB( SMATimeFrame,Diveation,f,bbdata);
		
		return dataset;
	}
	@Override
	public SerializeableObject SaveState ()
	{
		// Colour and field are left out. LoadFromIndicator restores them from the Indicator.
		SaveStateObj ret = new SaveStateObj ();
		ret.SMATimeFrame =SMATimeFrame;
		ret.Diveation =Diveation;
		return ret;
	}
	@Override
	public void LoadState (Object o)
	{
		// Any other object is ignored, and both values stay as they were.
		if (o instanceof SaveStateObj)
		{
			SMATimeFrame=((SaveStateObj)o).SMATimeFrame;
			Diveation=((SaveStateObj)o).Diveation;
		}
	}
	private static class SaveStateObj extends SerializeableObject
	{
		private static final long serialVersionUID = -9161811653071421045L;
		int SMATimeFrame=0;
		int Diveation=0;
	}
}
