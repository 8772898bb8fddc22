/*
 * Adds an exponential moving average of one candle price field to a chart. createView builds the
 * settings panel, whose accept button stores the period and colour and then notifies the listener.
 * createIndicator computes the whole series from the candle and history data, and
 * AddOrUpdateDataset then extends or revises the newest point as ticks arrive. The price field f
 * starts as CLOSE and the radio buttons change it through onToggle. The SaveState and LoadState
 * shown here carry only the period.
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

public class EMAIndicator extends BaseIndicator
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Period N of the average, held to 1..100 by the edit filter; the smoothing factor is 2/(N+1),
	 * so the default 12 gives 2/13.
	 */
	public int EmaTimeFrame = 12;
	
	public EMAIndicator(TranslatingDataset candlesDS,List<OHLCItem> historyCandles)
	{		
		super(candlesDS,historyCandles);
		f = Calculator.Filed.CLOSE;
	}
	
	@Override
	public String getLongName() 
	{
		return "Exponential moving avarage";
	}
	
	@Override
	public View createView(Context c, OnAddIndicatorListener listener,Button accept_button) 
	{
		mListener = listener;
		BaseIndicatorView = LayoutInflater.from(c).inflate(R.layout.indicator_ema, null, false);
		
		final EditText emaEdit =(EditText)BaseIndicatorView.findViewById(R.id.emaedit);
		
		final CompoundButton radioOpen = (CompoundButton)BaseIndicatorView.findViewById(R.id.radio_open);
		radioOpen.setOnClickListener(RadioClick);
		final CompoundButton radioHigh = (CompoundButton)BaseIndicatorView.findViewById(R.id.radio_high);
		radioHigh.setOnClickListener(RadioClick);
		final CompoundButton radioLow = (CompoundButton)BaseIndicatorView.findViewById(R.id.radio_low);
		radioLow.setOnClickListener(RadioClick);
		final CompoundButton radioClose = (CompoundButton)BaseIndicatorView.findViewById(R.id.radio_close);
		radioClose.setOnClickListener(RadioClick);
		final CompoundButton radioHlc = (CompoundButton)BaseIndicatorView.findViewById(R.id.radio_hlc);
		radioHlc.setOnClickListener(RadioClick);
		
		final ColorPickerGridView colors = ((ColorPickerGridView)BaseIndicatorView.findViewById(R.id.color_gridview));
		colors.setDefatultAdapter(selectedColor);	
		colors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				colors.setSelectedItem(which);
				selectedColor = colors.getSelectedColor();
				
			}
		});
		emaEdit.setText(""+EmaTimeFrame);
		// The candidate text is the current text with the typed characters spliced in at the
		// cursor. Returning null keeps the input and returning the replaced text drops it, so
		// anything that does not parse to 1..100, overflow included, is dropped.
		InputFilter filter = new InputFilter(){

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) 
			{
				
				try {
			       
					String output = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
			        
					// An edit that empties the field is kept; accept then keeps the
					// current period.
					if(output.length()==0)
						return null;
					int val = Integer.parseInt(output);
					
					
					
					if(val>=1 && val<=100)
						return null;
			    
				} catch (Exception e) {
					e.printStackTrace();
				}
			    return dest.subSequence(dstart, dend);
				
			}};
			emaEdit.setFilters(new InputFilter[] { filter});
		accept_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// The colour is read again from the picker on accept, so the stored colour matches
				// the grid even if no cell was clicked.
				selectedColor = colors.getSelectedColor();
				try {
					EmaTimeFrame = Integer.parseInt(emaEdit.getText().toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// The listener is told only after the period and colour are stored, so anything it
				// rebuilds sees the new settings.
				if(mListener!=null)
					mListener.addIndicatorListener();				
			}
		});
		
		return super.createView(BaseIndicatorView);
	}

	/**
	 * Applies one EMA step to the given candle's price. With N=12, a previous EMA of 100 and a
	 * price of 113, the result is 113*2/13 + 100*11/13 = 102.
	 */
	@Override
	public void AddOrUpdateDataset(XYSeriesCollection col,
			Calculator.Filed cf, OHLCItem item) 
	{
		Log.e("AddOrUpdateDataset", "AddOrUpdateDataset: " + ds.getItemCount(0));
		boolean update = true;
		// The series has no point at the newest candle index yet, so this tick opens a new candle
		// rather than revising one.
		if(col.getSeries(0).getMaxX() < ds.getItemCount(0)-1 )
			update = false;
		int index = col.getSeries(0).getItemCount() - 1;
		// On a revision the step starts from the point before the forming candle, so repeated
		// ticks of one candle don't compound on their own earlier result.
		if(update) index--;
		Calculator c = new Calculator();
		double ema = col.getSeries(0).getY(index).doubleValue();
		double k = ( 2.0 /(EmaTimeFrame + 1));
		ema = c.getPriceDataItem(item, cf) * k + (1.0 - k) * ema;		
		// x is the candle index, so addOrUpdate appends for a new candle and overwrites for a
		// revision.
		col.getSeries(0).addOrUpdate(ds.getItemCount(0) - 1, ema);	
	}
	
	/**
	 * Recomputes the whole series with the current period and field; the name pieces read, for
	 * example, 12 and " (close)".
	 */
	@Override
	public XYSeriesCollection createIndicator() 
	{
		Calculator c = new Calculator(ds,historyds,EmaTimeFrame+"EMA");
		Log.e("createIndicator", "createIndicator: " + EmaTimeFrame+ " ds: " + ds.getSeries(0).getDescription());
		NamePrefix = "" + EmaTimeFrame;
		switch(f)
		{
			case CLOSE:
				NameSuffix = " (close)";
				break;
			case HIGH:
				NameSuffix = " (high)";
				break;
			case HLC3:
				NameSuffix = " (hlc/3)";
				break;
			case LOW:
				NameSuffix = " (low)";
				break;
			case OPEN:
				NameSuffix = " (open)";
				break;
		}
		XYSeriesCollection dataset = c.getEMA(EmaTimeFrame, f);
			
		return dataset;
	}
	
	/**
	 * Serialized snapshot holding just the period; LoadState ignores an object of any other type
	 * and leaves the period unchanged.
	 */
	private static class SaveStateObj extends SerializeableObject
	{
		private static final long serialVersionUID = -2872584933099842688L;
		
		int EmaTimeFrame =0;
	}
	
	@Override
	public SerializeableObject SaveState() 
	{
		SaveStateObj ret = new SaveStateObj();
		ret.EmaTimeFrame = EmaTimeFrame;
		return ret;
	}
	@Override
	public void LoadState(Object o) 
	{
		if( o instanceof SaveStateObj)
		{
			EmaTimeFrame = ((SaveStateObj)o).EmaTimeFrame;
		}		
	}
	
	View.OnClickListener RadioClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			onToggle(v);		
		}
	};	
}
