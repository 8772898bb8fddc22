/*
 * Plots the difference between a fast and a slow exponential moving average of one candle price
 * field. createIndicator builds the full series through the calculator, then splits the EMAs left
 * in emadata into a base for the last closed candle and current values for the forming one.
 * AddOrUpdateDataset applies one EMA step per tick from that base, and when a new candle starts it
 * first commits the current values as the new base. createIndicator has to run before
 * AddOrUpdateDataset, or the steps begin from zero. SaveState keeps only the two periods.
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

public class MACDIndicator extends BaseIndicator
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Periods of the fast and slow averages, each held to 1..100 by the edit filter; with the
	 * defaults the factors are 2/13 and 2/27.
	 */
	public int FastTimeFrame = 12;
	public int SlowTimeFrame = 26;
	
	/**
	 * EMA state shared between the calculator's full pass and the per-tick updates; it lasts as
	 * long as the indicator and SaveState does not include it.
	 */
	private EMASavedData emadata = null;
	
	public MACDIndicator(TranslatingDataset candlesDS,List<OHLCItem> historyCandles)
	{
		super(candlesDS,historyCandles);
		IsSubPlotIndicator = true;
		ThereCanBeOnlyOne = true;
		emadata = new EMASavedData();
		f = Calculator.Filed.CLOSE;
	}

	@Override
	public String getLongName() 
	{
		return "Moving Average Convergence-Divergence";
	}
	
	

	@Override
	public View createView(Context c, OnAddIndicatorListener listener, Button accept_button) 
	{
		mListener = listener;
		BaseIndicatorView = LayoutInflater.from(c).inflate(R.layout.indicator_macd, null, false);
		
		final EditText fastEdit =(EditText)BaseIndicatorView.findViewById(R.id.fastedit);
		final EditText slowEdit =(EditText)BaseIndicatorView.findViewById(R.id.slowedit);
		
		final ColorPickerGridView colors = ((ColorPickerGridView)BaseIndicatorView.findViewById(R.id.color_gridview));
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
		
		colors.setDefatultAdapter(selectedColor);	
		colors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
				colors.setSelectedItem(which);
				selectedColor = colors.getSelectedColor();
				
			}
		});
		// One filter serves both fields, so each is held to 1..100 on its own. Nothing here
		// requires the fast period to be below the slow one. The candidate text is the current text
		// with the edit applied; null keeps the input and the replaced text undoes it. An emptied
		// field is kept, and accept then keeps that period.
		InputFilter filter = new InputFilter(){

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) 
			{
				
				try {
			       
					String output = dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length()).toString();
			        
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
		
		fastEdit.setText(""+FastTimeFrame);
		fastEdit.setFilters(new InputFilter[] { filter});
		slowEdit.setText(""+SlowTimeFrame);
		slowEdit.setFilters(new InputFilter[] { filter});
		accept_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				selectedColor = colors.getSelectedColor();
				// An empty field is skipped so its period stays; any text the filter has let
				// through parses to 1..100.
				if (fastEdit.getText().length() > 0)
					FastTimeFrame = Integer.parseInt(fastEdit.getText().toString());
				if (slowEdit.getText().length() > 0)
					SlowTimeFrame = Integer.parseInt(slowEdit.getText().toString());
				if(mListener!=null)
					mListener.addIndicatorListener();				
			}
		});
		return super.createView(BaseIndicatorView);
	}
	
	
	@Override
	public XYSeriesCollection createIndicator() 
	{
		Calculator c = new Calculator(ds,historyds,"MACD");
		Log.e("createIndicator", "createIndicator: " + FastTimeFrame+"/"+SlowTimeFrame+ " ds: " + ds.getSeries(0).getDescription()+ " color: " + selectedColor);
		NamePrefix = "";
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
		XYSeriesCollection dataset = c.getMACD(FastTimeFrame,SlowTimeFrame, f, emadata);
		// The returned EMAs include the last candle, which may still be forming: they become its
		// current EMAs, and the stored base goes back to the candle before it.
		int last = ds.getItemCount(0) - 1;
		// With no candles there is no forming candle, so HasCurrent stays false and the next new
		// candle leaves the base alone.
		emadata.HasCurrent = last >= 0;
		if (last >= 0)
		{
			double p = c.getPriceDataItem((OHLCItem) ds.getSeries(0).getDataItem(last), f);
			double kFast = 2.0 / (FastTimeFrame + 1), kSlow = 2.0 / (SlowTimeFrame + 1);
			emadata.CurEmaFast = emadata.LastEmaFast;
			emadata.CurEmaSlow = emadata.LastEmaSlow;
			// Back-solving cur = p*k + (1-k)*base gives base = (cur - p*k)/(1-k); with N=12, cur
			// 102 and p 113 that is (102 - 226/13)/(11/13) = 100. A period of 1 gives k=1, where
			// the base has no weight, so the base is left equal to the current EMA instead of
			// dividing by zero.
			if (kFast < 1)
				emadata.LastEmaFast = (emadata.CurEmaFast - p * kFast) / (1 - kFast);
			if (kSlow < 1)
				emadata.LastEmaSlow = (emadata.CurEmaSlow - p * kSlow) / (1 - kSlow);
		}
			
		return dataset;
	}

	/**
	 * Every tick of the forming candle recomputes both EMAs from the same base, so ticks don't
	 * compound; with base 100, N=12 and price 113 the fast EMA is 113*2/13 + 100*11/13 = 102.
	 */
	@Override
	public void AddOrUpdateDataset(XYSeriesCollection col, Calculator.Filed cf,
			OHLCItem item) 
	{
		boolean update = true;
		// No point exists at the newest candle index yet, so this tick opens a new candle.
		if(col.getSeries(0).getMaxX() < ds.getItemCount(0)-1 )
			update = false;
		Calculator c = new Calculator();
		double kFast = ( 2.0 /(FastTimeFrame + 1));
		double kSlow = ( 2.0 /(SlowTimeFrame + 1));
		// A new candle closes the previous one, so its last EMAs become the stored base.
		if(!update && emadata.HasCurrent)
		{
			emadata.LastEmaFast = emadata.CurEmaFast;
			emadata.LastEmaSlow = emadata.CurEmaSlow;
		}
		double tmpLastEmaFast = c.getPriceDataItem(item, cf) * kFast + emadata.LastEmaFast * (1.0 - kFast);
		double tmpLastEmaSlow = c.getPriceDataItem(item, cf) * kSlow + emadata.LastEmaSlow * (1.0 - kSlow);
		 
		emadata.CurEmaFast = tmpLastEmaFast;
		emadata.CurEmaSlow = tmpLastEmaSlow;
		// From here on the current values may be committed as the base when the next candle opens.
		emadata.HasCurrent = true;
		// The plotted value is fast EMA minus slow EMA, placed at the newest candle's index so a
		// revision replaces that point.
		col.getSeries(0).addOrUpdate(ds.getItemCount(0) - 1, (tmpLastEmaFast-tmpLastEmaSlow));		
		
	}

	/**
	 * Serialized snapshot of just the two periods; LoadState ignores an object of any other type.
	 */
	private static class SaveStateObj extends SerializeableObject
	{
		private static final long serialVersionUID = 7384910100573989884L;

		int FastTimeFrame =0;
		int SlowTimeFrame =0;
	}
	
	@Override
	public SerializeableObject SaveState() 
	{
		SaveStateObj ret = new SaveStateObj();
		ret.FastTimeFrame = FastTimeFrame;
		ret.SlowTimeFrame = SlowTimeFrame;
		return ret;
	}
	@Override
	public void LoadState(Object o) 
	{
		if( o instanceof SaveStateObj)
		{
			FastTimeFrame = ((SaveStateObj)o).FastTimeFrame;
			SlowTimeFrame = ((SaveStateObj)o).SlowTimeFrame;
		}		
	}
	
	public static class EMASavedData
	{
		/**
		 * Fast and slow EMAs as of the last closed candle: the base from which every tick of the
		 * forming candle steps.
		 */
		double LastEmaSlow = 0;
		double LastEmaFast = 0;
		// EMAs of the candle still forming, taken from its latest tick.
		double CurEmaSlow = 0;
		double CurEmaFast = 0;
		/**
		 * True once current values exist; only then does a new candle copy them into the base.
		 */
		boolean HasCurrent = false;
	}
	
	View.OnClickListener RadioClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			onToggle(v);		
		}
	};
	

}
