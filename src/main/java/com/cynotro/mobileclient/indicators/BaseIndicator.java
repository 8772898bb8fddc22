/*
 * Holds the state and the defaults that the indicator classes share: the candle dataset and
 * history they compute from, the price field f, the colour and the name parts. Subclasses override
 * createIndicator, AddOrUpdateDataset, the createView form and SaveState/LoadState. The versions
 * here return null or do nothing. LoadFromIndicator restores a saved Indicator by copying its
 * colour, passing its metadata to LoadState and taking its field. The protected createView(View)
 * and onToggle keep the form's price-field radio buttons in step with f.
 */
package com.cynotro.mobileclient.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.charts.Indicator;
import com.cynotro.mobileclient.charts.SerializeableObject;
import com.cynotro.mobileclient.charts.TranslatingDataset;

import java.io.Serializable;
import java.util.List;

import org.zendelio.data.time.ohlc.OHLCItem;
import org.zendelio.data.xy.XYSeriesCollection;

public class BaseIndicator implements Serializable {
	/**
	 * A subclass's accept button calls this after it has stored the new settings.
	 */
	public interface OnAddIndicatorListener {
        public void addIndicatorListener();
    }
	private static final long serialVersionUID = 6364657702772810116L;
	protected OnAddIndicatorListener mListener;
	public String NamePrefix="";
	public String NameSuffix="";
	/**
	 * Colour value shared with ColorPickerGridView. It is 0 until the user picks one or it is
	 * loaded.
	 */
	public int selectedColor=0;
	public View BaseIndicatorView = null;
	public boolean IsSubPlotIndicator = false;
	/**
	 * Price field the indicator reads. createView(View) needs it set to one of the five fields it
	 * handles.
	 */
	public Calculator.Filed f= null;
	public boolean ThereCanBeOnlyOne = false;
	protected TranslatingDataset ds= null;
	/**
	 * Candle history handed to each Calculator along with ds.
	 */
	protected List<OHLCItem> historyds = null;
	
	public BaseIndicator(TranslatingDataset candlesDS, List<OHLCItem> historyCandles)
	{
		ds=candlesDS;
		historyds =historyCandles;
	}
	public XYSeriesCollection createIndicator()
	{
		return null;
	}
	public View createView(Context c,OnAddIndicatorListener listener,Button accept_button)
	{
		return null;
	}
	public View createView(Context c)
	{
		return null;
	}	
	public SerializeableObject SaveState ()
	{
		return null;
	}
	public void LoadState (Object o)
	{
		
	}
	public String getLongName ()
	{
		return "Base Indicator";
	}
	public void LoadFromIndicator(Indicator i)
	{
		// The colour and field come from the Indicator, the rest from its metadata through
		// LoadState. The f set here replaces the default each constructor chooses.
		this.selectedColor=i.GetColor();
		this.LoadState(i.GetMetaData());
		this.f=i.getField();
	}
	public void AddOrUpdateDataset (XYSeriesCollection col,Calculator.Filed cf,OHLCItem item)
	{
		
	}
	public TranslatingDataset getDataset()
	{
		return ds;
	}
	public List<OHLCItem> getHistory()
	{
		return historyds;
	}
	/**
	 * Swaps in new candle data. Later createIndicator and AddOrUpdateDataset calls read these
	 * fields.
	 */
	public void Update (TranslatingDataset d, List<OHLCItem> h)
	{
		ds=d;
		historyds=h;
	}
	public int getColor()
	{
		return selectedColor;
	}
	
	protected View createView (View inView)
	{
		// look up the RadioGroup and set a OnCheckedChangeListener
		RadioGroup rgroup = (RadioGroup) inView.findViewById(R.id.rgroup);
		// The buttons sit inside layouts nested in the group, and RadioGroup only keeps direct
		// RadioButton children exclusive. This listener therefore unchecks every nested button
		// except the one with checkedId.
		if(rgroup!=null)
		{
		    rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

		        @Override
		        public void onCheckedChanged(RadioGroup group, int checkedId) {
		            for (int j = 0; j < group.getChildCount(); j++) {
		                // Direct children that are not layouts are skipped. Every child of a
		                // nested layout is cast to CompoundButton, so each one must be one.
		                if (group.getChildAt(j) instanceof ViewGroup) {
		                    for (int z = 0; z < ((ViewGroup) group.getChildAt(j)).getChildCount(); z++) {
		                        CompoundButton view;

		                        view = (CompoundButton) ((ViewGroup) group.getChildAt(j)).getChildAt(z);
		                        view.setChecked(view.getId() == checkedId);
		                    }
		                }
		            }              

		        }
		    });
		}
		// The button for f is looked up in BaseIndicatorView, not in inView, so subclasses assign
		// that field and pass the same view. f must be set and be one of these five, since r is
		// then used.
		CompoundButton r=null;
		
		switch (f)
		{
		 case CLOSE:
			 r = (CompoundButton) BaseIndicatorView.findViewById(R.id.radio_close);
			 break;
		 case HIGH:
			 r = (CompoundButton) BaseIndicatorView.findViewById(R.id.radio_high);
			 break;
	
		 case LOW:
			 r = (CompoundButton) BaseIndicatorView.findViewById(R.id.radio_low);
			 break;
		 case HLC3:
			 r = (CompoundButton) BaseIndicatorView.findViewById(R.id.radio_hlc);
			 break;
	
		 case OPEN:
			 r = (CompoundButton) BaseIndicatorView.findViewById(R.id.radio_open);
			 break;
		 default:
			 break;
		}

		r.setChecked (true);
		return inView; 
	}
	
	/**
	 * Expects the button one layout below the RadioGroup. Calling check first lets the group
	 * listener from createView clear the buttons in other rows, and then f follows the clicked
	 * button's id.
	 */
	public void onToggle(View view) {
		
	    ((RadioGroup) view.getParent().getParent()).check(view.getId());
	    // Is the View now checked?
	    boolean checked = ((CompoundButton) view).isChecked();
	    // Check which RadioButton was clicked
	    switch(view.getId()) {
	        case R.id.radio_open:
	            if (checked)
	                f = Calculator.Filed.OPEN;
	            break;
	        case R.id.radio_high:
	            if (checked)
	                f = Calculator.Filed.HIGH;
	            break;
	        case R.id.radio_low:
	            if (checked)
	                f = Calculator.Filed.LOW;
	            break;
	        case R.id.radio_close:
	            if (checked)
	                f = Calculator.Filed.CLOSE;
	            break;
	        case R.id.radio_hlc:
	            if (checked)
	                f = Calculator.Filed.HLC3;
	            break;
	    }
	}
	
	
}
