/*
 * Computes an average true range line for the candles and flags itself as a sub-plot indicator.
 * The form from createView lets the user pick a colour and a period. Its accept button stores both
 * before notifying the listener. createIndicator builds the whole series through
 * Calculator.getATR, and AddOrUpdateDataset then appends or redraws only the newest candle's
 * point. Both methods use gaindata: it is handed to getATR, and AddOrUpdateDataset reads and
 * rewrites it on every call. Only the period goes through SaveState and LoadState.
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
import android.widget.EditText;

import com.cynotro.mobileclient.CustomUI.ColorPickerGridView;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.charts.SerializeableObject;
import com.cynotro.mobileclient.charts.TranslatingDataset;

import java.util.List;

import org.zendelio.data.time.ohlc.OHLCItem;
import org.zendelio.data.xy.XYSeriesCollection;

public class ATRIndicator extends BaseIndicator {
	private static final long serialVersionUID = 1L;
	/**
	 * Smoothing period, 14 by default. Typing limits it to 1 to 100, and it is the only value
	 * SaveState keeps.
	 */
	public int AtrTimeFrame= 14;
	View.OnClickListener RadioClick = new View.OnClickListener() {
		public void onClick(View v) {
			onToggle (v);
		}
	};
	
	/**
	 * MetaData of the ATR
	 */
	public static class ATRSavedData
	{
		/**
		 * Smoothed value written by the latest AddOrUpdateDataset call. The next new candle starts
		 * from it.
		 */
		double atrAvarage=0;
	}
	
	private ATRSavedData gaindata = null;
	public ATRIndicator (TranslatingDataset candlesDS, List<OHLCItem> historyCandles)
	{
		super(candlesDS,historyCandles);
		// The field only picks the name suffix in createIndicator. Neither getATR nor
		// getPriceDiffForATR is given f or cf.
		f = Calculator.Filed.CLOSE;
		IsSubPlotIndicator = true;
		gaindata = new ATRSavedData ();
	}
	public String getLongName ()
	{
		return "Avarage true range";
	}
	public View createView (Context c, final OnAddIndicatorListener listener,Button accept_button)
	{
		mListener = listener;
		BaseIndicatorView= LayoutInflater.from(c)
									.inflate(R.layout.indicator_atr, null, false);
		final EditText e = (EditText) BaseIndicatorView.findViewById(R.id.emaedit);
		final ColorPickerGridView colors = (ColorPickerGridView) BaseIndicatorView.findViewById(R.id.color_gridview);
		// Pre-selects the stored colour, so the grid opens on the current choice.
		colors.setDefatultAdapter(selectedColor);
		colors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                colors.setSelectedItem(position);
                // The colour is stored as soon as a cell is picked, and read again on accept.
                selectedColor = colors.getSelectedColor();
            }
        });
	    
	    // The text is set before setFilters, so this starting value does not go through the
	    // filter.
	    e.setText(""+AtrTimeFrame);
	    // Runs on every edit. It returns null to keep the edit and the replaced text to undo it.
	    // The value tested is the text as it would be after the edit. A number from 1 to 100
	    // passes. Non-digits fail to parse and are undone. An edit that leaves the text empty is
	    // kept, and accept then keeps the current period.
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
		accept_button.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
            	// The listener runs last, so it sees the colour and period just stored.
            	selectedColor = colors.getSelectedColor();
            	if (e.getText().length() > 0)
            		AtrTimeFrame = Integer.parseInt (e.getText().toString());
            	if (mListener!=null)
                	mListener.addIndicatorListener();
            }
        });
		// The base class wires the radio group and checks the button that matches f.
		return super.createView(BaseIndicatorView);
	}
	public void AddOrUpdateDataset (XYSeriesCollection col, Calculator.Filed cf,OHLCItem item)
	{
		// True when the series already reaches the newest candle index, so this call redraws that
		// candle instead of adding one. Example: with 50 candles the index is 49. A series whose
		// largest x is 49 is redrawn, and one ending at 48 gets a new point.
		boolean update = !(col.getSeries(0).getMaxX()  < ds.getItemCount(0) - 1 );
		Calculator c = new Calculator (ds,historyds,null);
		double prevAtr = gaindata.atrAvarage;
		// On a redraw, the previous candle's value is read back from the series, one point before
		// the last. With one point or fewer, the saved average is used instead.
		if (update && col.getSeries(0).getItemCount() > 1)
			prevAtr = col.getSeries(0).getY(col.getSeries(0).getItemCount()-2).doubleValue();
		// This is Wilder-style smoothing: (previous * (n - 1) + true range) / n. Example: n = 14,
		// previous = 2.0 and true range = 3.4 give (26 + 3.4) / 14 = 2.1.
		double tempatr = ((prevAtr*(AtrTimeFrame-1))+ (c.getPriceDiffForATR(ds.getItemCount(0)-1)))/AtrTimeFrame;
		// The average is stored on every call. Repeated updates of the same candle all start from
		// the value of the candle before it.
		gaindata.atrAvarage = tempatr;
		// x is the newest candle index, the same index that update compared against.
		col.getSeries(0).addOrUpdate(ds.getItemCount(0)-1, tempatr);
	}
	public XYSeriesCollection createIndicator ()
	{
		
		Calculator c = new Calculator (ds,historyds,"ATR");
		Log.e("createIndicator","createIndicator: "+AtrTimeFrame+" ds: "+ds.getSeries(0).getDescription());
		// The period becomes the name prefix and the field the suffix. A field outside the five
		// cases leaves the old suffix in place.
		NamePrefix=""+ AtrTimeFrame;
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
		// gaindata is the same object from which AddOrUpdateDataset later takes its starting
		// average.
		XYSeriesCollection dataset =c.getATR( AtrTimeFrame,gaindata);
		
		return dataset;
	}
	@Override
	public SerializeableObject SaveState ()
	{
		// Colour and field are not saved here. LoadFromIndicator restores them from the Indicator
		// itself.
		SaveStateObj ret = new SaveStateObj ();
		ret.AtrTimeFrame =AtrTimeFrame;
		
		return ret;
	}
	@Override
	public void LoadState (Object o)
	{
		// Any other object, including another indicator class's SaveStateObj, is ignored, and the
		// period stays unchanged.
		if (o instanceof SaveStateObj)
		{
			AtrTimeFrame=((SaveStateObj)o).AtrTimeFrame;
		}
	}
	private static class SaveStateObj extends SerializeableObject
	{
		private static final long serialVersionUID = -4521805933723835621L;
		int AtrTimeFrame=0;
		
	}
}
