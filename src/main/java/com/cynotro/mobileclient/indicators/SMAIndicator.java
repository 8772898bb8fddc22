/*
 * Builds the settings view for a simple moving average indicator and turns its choices into chart
 * series. createView wires a period field limited to 1..100, five price-field radio buttons that
 * go through onToggle, and a color grid. Its accept button stores the color and period and then
 * notifies the listener. Calling createView first matters because createIndicator and
 * AddOrUpdateDataset read SmaTimeFrame as accept left it. SaveState and LoadState carry only the
 * period.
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

public class SMAIndicator extends BaseIndicator{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Period in candles, 12 for a new indicator; it changes through the accept button (non-empty
	 * text only) or LoadState.
	 */
	public int SmaTimeFrame =12;

	/**
	 * One listener shared by all five price-field radio buttons, so each click reaches onToggle
	 * with the clicked view.
	 */
	View.OnClickListener RadioClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onToggle(v);
		}
	};

	public SMAIndicator(TranslatingDataset candlesDS ,List<OHLCItem> historyCandles) {
		super(candlesDS, historyCandles);
		// Starts on the close price; createIndicator reads f both to pick the data and to build
		// the name suffix.
		f = Calculator.Filed.CLOSE;
	}
	@Override
	public String getLongName() {
		return "Simple moving avarage";
	}

	@Override
	public View createView(Context context ,OnAddIndicatorListener listener , Button accept_button) {
		mListener = listener;
		
		// Inflated with no parent; the finished view is handed to super.createView at the end.
		BaseIndicatorView = LayoutInflater.from(context).inflate(R.layout.indicator_sma, null, false);

		final EditText e =(EditText) BaseIndicatorView.findViewById(R.id.emaedit);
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
		// The grid opens on the current selectedColor, so reopening the view shows the color
		// picked before.
		colors.setDefatultAdapter(selectedColor);
		colors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				colors.setSelectedItem(position);
				// Tracking every tap keeps selectedColor current even if accept is never pressed.
				selectedColor = colors.getSelectedColor();
			}
		});
		// Set before the filter is installed, so this text does not go through the 1..100 check.
		e.setText(""+SmaTimeFrame);
		// accept only periods from 1 to 100
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				
				try {
					// The check runs on the text the edit would leave: dest with source put in place
					// of dstart..dend. Example: dest "10" plus "5" typed at the end gives 105, which
					// is above 100 and rejected.
					String output = dest.subSequence(0, dstart).toString()
							+ source.subSequence(start, end)
							+ dest.subSequence(dend, dest.length());
		            if (output.length() == 0)
		            {
		            	// Only when the edit would leave the field empty, which is kept; accept
		            	// then keeps the current period.
		            	return null;
		            }
		            int value = Integer.parseInt(output);
		            // Example: "0" or "101" is rejected, "1" and "100" pass.
		            if (value < 1 || value > 100)
		            {
		               // Returning the replaced text undoes the edit and leaves the field as it
		               // was.
		               return dest.subSequence(dstart, dend);
		            }
				} catch (Exception e) {
					// parseInt throws on text such as "-" or a pasted number too long for an int;
					// the edit is then undone like an out-of-range value.
					e.printStackTrace();
					return dest.subSequence(dstart, dend);
				}

				// Null keeps the typed text unchanged.
				return null;
			}
		};
		
		 // This array replaces whatever filters the field had, so the range check is the only one
		 // left.
		 e.setFilters(new InputFilter[]{filter});
		
		accept_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The color is read again here so the value passed on matches the grid at accept
				// time.
				selectedColor = colors.getSelectedColor();
				String text = e.getText().toString();
				// An empty field keeps the previous period instead of failing in parseInt.
				if (text.length() > 0)
					SmaTimeFrame = Integer.parseInt(text);
				if(mListener!=null)
					mListener.addIndicatorListener();	
			}
		});
		return super.createView(BaseIndicatorView);
	}
	

	
	
	/**
	 * Adds or replaces the point of the newest candle: the average of the SmaTimeFrame candles
	 * before it, as createIndicator computes it.
	 */
	@Override
	public void AddOrUpdateDataset(XYSeriesCollection col,Calculator.Filed cf , OHLCItem item) {
		Log.e("AddOrUpdateDataset", "AddOrUpdateDataset: "+ds.getItemCount(0));
		// No name is passed here, unlike createIndicator, which passes e.g. "12SMA".
		Calculator c = new Calculator(ds, historyds, null);
		// The index is that of the newest item: with 50 items it is 49. The field comes from the
		// cf argument, not from f.
		double sma = c.getSMA(ds.getItemCount(0) -1, SmaTimeFrame, cf);
		// The x value is the same index, so the point sits at the newest candle's position.
		col.getSeries(0).addOrUpdate(ds.getItemCount(0) -1, sma);	
	}
	

	@Override
	public XYSeriesCollection createIndicator() {
			Calculator c = new Calculator(ds, historyds , SmaTimeFrame+"SMA");
			Log.e("createIndicator", "createIndicator: "+SmaTimeFrame+" ds: "+ds.getSeries(0).getDescription());
			// For a period of 12 on the default field, the prefix is "12" and the suffix "
			// (close)".
			NamePrefix = ""+SmaTimeFrame;
			// The switch has no default, so any other value keeps the previous NameSuffix.
			switch (f) {
				case CLOSE : NameSuffix = " (close)"; break;
				case HIGH  : NameSuffix = " (high)"; break;
				case HLC3  : NameSuffix = " (hlc/3)"; break;
				case LOW   : NameSuffix = " (low)"; break;
				case OPEN  : NameSuffix = " (open)"; break;
				
			}
			XYSeriesCollection dataset = c.getSMA(SmaTimeFrame, f);		
			return dataset;
	}
	@Override
	public SerializeableObject SaveState() {
		// Only the period is saved; color and price field are not part of the state.
		SaveStateObj ret  = new SaveStateObj();
		ret.SmaTimeFrame = SmaTimeFrame;
		return ret;
	}
	@Override
	public void LoadState(Object o) {
		// Any other object is ignored and the current period stays.
		if(o instanceof SaveStateObj)
		{
			SmaTimeFrame = ((SaveStateObj) o).SmaTimeFrame;
		}
		
	}
	
	private static class SaveStateObj extends SerializeableObject
	{
		private static final long serialVersionUID = -2872584933099842688L;
		/**
		 * 0 only until SaveState copies the live period in.
		 */
		int SmaTimeFrame =0 ;
	}
}
