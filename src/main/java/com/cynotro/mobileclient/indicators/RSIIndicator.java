/*
 * Plots a relative strength index of one candle price field from smoothed average gains and
 * losses. createIndicator runs the calculator over all candles, which leaves averages including
 * the last candle in gaindata. The method keeps those as the pending averages and rolls gaindata
 * back one candle. AddOrUpdateDataset steps the averages for each tick from gaindata, and when a
 * new candle starts it first commits the pending averages as the new base. Series 0 holds the RSI
 * and series 1 the same value clamped to 30..70.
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

public class RSIIndicator extends BaseIndicator
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Smoothing period N, held to 1..100 by the edit filter; each step weights the old average by
	 * (N-1)/N.
	 */
	public int RsiTimeFrame = 14;
	
	/**
	 * Averages as of the last closed candle; every tick of the forming candle steps from these.
	 */
	private GainSavedData gaindata = null;
	
	/** Averages including the current candle as of its latest tick; committed when the next candle starts. */
	private double pendingGain = 0;
	private double pendingLoss = 0;
	private boolean hasPending = false;
	
	public RSIIndicator(TranslatingDataset candlesDS,List<OHLCItem> historyCandles)
	{		
		super(candlesDS,historyCandles);
		f = Calculator.Filed.CLOSE;
		IsSubPlotIndicator = true;
		gaindata = new GainSavedData();
	}
	
	@Override
	public String getLongName() {
		return "Relative strength index";
	}
	
	@Override
	public View createView(Context c, OnAddIndicatorListener listener,Button accept_button) 
	{
		mListener = listener;
		BaseIndicatorView = LayoutInflater.from(c).inflate(R.layout.indicator_rsi, null, false);
		
		final EditText rsiEdit =(EditText)BaseIndicatorView.findViewById(R.id.emaedit);
		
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
		rsiEdit.setText(""+RsiTimeFrame);
		InputFilter filter = new InputFilter(){

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) 
			{
				
				try {
			       
					String output = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
			        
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
		rsiEdit.setFilters(new InputFilter[] { filter});
		accept_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				selectedColor = colors.getSelectedColor();
				try {
					RsiTimeFrame = Integer.parseInt(rsiEdit.getText().toString());
				} catch (NumberFormatException e) {
					// Empty or invalid input keeps the current period.
				}
				if(mListener!=null)
					mListener.addIndicatorListener();				
			}
		});
		
		return super.createView(BaseIndicatorView);
	}
	

	/**
	 * The change is measured against the candle at index count-2, so at least two candles must
	 * exist. A rise is added to the gain average, and otherwise the size of the change is added to
	 * the loss average; the other average only decays. With N=14, base gain 1.0, base loss 0.5 and
	 * a rise of 2.8, the averages are (13+2.8)/14 ≈ 1.129 and 6.5/14 ≈ 0.464, giving RS ≈ 2.43 and
	 * RSI ≈ 70.85.
	 */
	@Override
	public void AddOrUpdateDataset(XYSeriesCollection col,
			Calculator.Filed cf, OHLCItem item) 
	{
		boolean update = true;
		if(col.getSeries(0).getMaxX() < ds.getItemCount(0)-1 )
			update = false;
		Calculator c = new Calculator();
		double difference = c.getPriceDataItem(item, cf) - c.getPriceDataItem((OHLCItem)ds.getSeries(0).getDataItem(ds.getItemCount(0)-2), cf);
		double _rsiAvarageGain = 0;
		double _rsiAvarageLoss = 0;
		
		// The base is committed only on a new candle and only when pending values exist, so
		// repeated ticks of one candle don't compound.
		if(!update && hasPending)
		{
			gaindata.gainAvarage = pendingGain;
			gaindata.lossAvarage = pendingLoss;
		}
		
		
		if(difference > 0)
		{
			_rsiAvarageGain = ( ( (gaindata.gainAvarage *(RsiTimeFrame - 1)) + difference) / RsiTimeFrame);
			_rsiAvarageLoss = ((gaindata.lossAvarage *(RsiTimeFrame - 1)) / RsiTimeFrame);
		}
		else
		{
			_rsiAvarageGain = (gaindata.gainAvarage *(RsiTimeFrame - 1)) / RsiTimeFrame;
			_rsiAvarageLoss = ( ( (gaindata.lossAvarage *(RsiTimeFrame - 1)) + Math.abs(difference)) / RsiTimeFrame);
		}
		pendingGain = _rsiAvarageGain;
		pendingLoss = _rsiAvarageLoss;
		hasPending = true;
		
		// A zero loss average with a positive gain average makes RS infinite, and the RSI then
		// comes out as 100.
		double rs = _rsiAvarageGain /_rsiAvarageLoss; 
		double rsi = 100 - (100/(1 + rs));
		col.getSeries(0).addOrUpdate(ds.getItemCount(0)-1, rsi);
		// Series 1 gets the RSI clamped to 30..70, so the 70.85 above plots there as 70.
		col.getSeries(1).addOrUpdate(ds.getItemCount(0)-1, Math.min(70, Math.max(30, rsi)));
	}
	
	
	@Override
	public XYSeriesCollection createIndicator() 
	{
		Calculator c = new Calculator(ds,historyds,"RSI");
		// Pending averages from an earlier pass are dropped, so a new candle can't commit them
		// over the fresh base.
		hasPending = false;
		Log.e("createIndicator", "createIndicator: " + RsiTimeFrame+ " ds: " + ds.getSeries(0).getDescription());
		NamePrefix = "" + RsiTimeFrame;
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
		XYSeriesCollection dataset = c.getRSI(RsiTimeFrame, f, gaindata);
		// The returned averages include the last candle, which may still be forming: they become
		// its pending averages, and the stored base goes back to the candle before it.
		int last = ds.getItemCount(0) - 1;
		// Undoing one step: avg = (base*(N-1) + g)/N gives base = (avg*N - g)/(N-1), where g is
		// the last change's gain or loss part. With N=14, a pending gain of 15.8/14 and a rise of
		// 2.8, the base is (15.8 - 2.8)/13 = 1.0. It needs a previous candle and N above 1, or the
		// division is by zero; otherwise nothing is pending.
		if (last > 0 && RsiTimeFrame > 1)
		{
			double d = c.getPriceDataItem((OHLCItem) ds.getSeries(0).getDataItem(last), f) - c.getPriceDataItem((OHLCItem) ds.getSeries(0).getDataItem(last - 1), f);
			pendingGain = gaindata.gainAvarage;
			pendingLoss = gaindata.lossAvarage;
			hasPending = true;
			gaindata.gainAvarage = (pendingGain * RsiTimeFrame - Math.max(d, 0)) / (RsiTimeFrame - 1);
			gaindata.lossAvarage = (pendingLoss * RsiTimeFrame - Math.max(-d, 0)) / (RsiTimeFrame - 1);
		}
			
		return dataset;
	}
	
	
	/**
	 * Serialized snapshot of just the period; LoadState ignores an object of any other type.
	 */
	private static class SaveStateObj extends SerializeableObject
	{
		private static final long serialVersionUID = 1904836958698799088L;
		
		int RsiTimeFrame =0;
	}
	
	@Override
	public SerializeableObject SaveState() 
	{
		SaveStateObj ret = new SaveStateObj();
		ret.RsiTimeFrame = RsiTimeFrame;
		return ret;
	}
	@Override
	public void LoadState(Object o) 
	{
		if( o instanceof SaveStateObj)
		{
			RsiTimeFrame = ((SaveStateObj)o).RsiTimeFrame;
		}		
	}
	
	/**
	 * Base smoothed gain and loss, shared with the calculator's full pass and not included by
	 * SaveState.
	 */
	public static class GainSavedData
	{
		double gainAvarage = 0;
		double lossAvarage = 0;
		
	}
	
	View.OnClickListener RadioClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			onToggle(v);		
		}
	};
}
