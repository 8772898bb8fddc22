/*
 * Builds and drives a candlestick chart for one instrument inside a BaseChartView. The constructor
 * clears the shared hidden-candle list and calls createChart. createChart parses the response into
 * a dataset that plots only the newest 20 candles and keeps older ones as indicator history, then
 * configures axes, renderer and price marker, and registers indicator factories and indicators.
 * Live prices arrive through UpdatePrice, which extends or refreshes the last candle and pushes it
 * to every indicator. crosshairMove turns a touch into a candle index and fills overlay views
 * under parentView. Most state is static and shared by every instance: indicators, factories,
 * hidden candles, overlay parent, orientation and price-marker flags.
 */
package com.cynotro.mobileclient.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.DashPathEffect;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynotro.mobileclient.CustomUI.BaseChartView;
import com.cynotro.mobileclient.CustomUI.CustomDialog;
import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.Helpers.ObjectSerializer;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.charts.CandlestickRendererEx;
import com.cynotro.mobileclient.charts.DynamicRangeNumberAxis;
import com.cynotro.mobileclient.charts.Indicator;
import com.cynotro.mobileclient.charts.IndicatorFactory;
import com.cynotro.mobileclient.charts.IndicatorList;
import com.cynotro.mobileclient.charts.OHLCSeriesEx;
import com.cynotro.mobileclient.charts.TranslatingDataset;
import com.cynotro.mobileclient.charts.TranslatingFormat;
import com.cynotro.mobileclient.charts.XYPlotEx;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.mobileclient.commons.priceinfo.ChartCandlesResponse;
import com.cynotro.mobileclient.cynoTroApp;
import com.cynotro.mobileclient.indicators.ATRIndicator;
import com.cynotro.mobileclient.indicators.BollingerIndicator;
import com.cynotro.mobileclient.indicators.CCIIndicator;
import com.cynotro.mobileclient.indicators.EMAIndicator;
import com.cynotro.mobileclient.indicators.MACDIndicator;
import com.cynotro.mobileclient.indicators.RSIIndicator;
import com.cynotro.mobileclient.indicators.SMAIndicator;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.zendelio.chart.AFreeChart;
import org.zendelio.chart.axis.AxisLocation;
import org.zendelio.chart.axis.DateAxis;
import org.zendelio.chart.axis.DateTickUnit;
import org.zendelio.chart.axis.NumberAxis;
import org.zendelio.chart.axis.NumberTickUnit;
import org.zendelio.chart.axis.TickUnitSource;
import org.zendelio.chart.axis.TickUnits;
import org.zendelio.chart.plot.CombinedDomainXYPlot;
import org.zendelio.chart.plot.Plot;
import org.zendelio.chart.plot.ValueMarker;
import org.zendelio.chart.plot.XYPlot;
import org.zendelio.chart.title.TextTitle;
import org.zendelio.data.general.Dataset;
import org.zendelio.data.time.Second;
import org.zendelio.data.time.ohlc.OHLC;
import org.zendelio.data.time.ohlc.OHLCItem;
import org.zendelio.data.xy.XYDataset;
import org.zendelio.data.xy.XYSeries;
import org.zendelio.data.xy.XYSeriesCollection;
import org.zendelio.graphics.PaintType;
import org.zendelio.graphics.SolidColor;
import org.zendelio.graphics.geom.RectShape;
import org.zendelio.ui.RectangleAnchor;
import org.zendelio.ui.RectangleInsets;

public class NativeChartView extends BaseChartView  
{
	/**
	 * Candle period taken from the response; ShouldOpenNewCandle adds its multiple of its calendar
	 * field to the last candle's start, so it must be set before any UpdatePrice call.
	 */
	public DateTickUnit tickUnitSize = null;
	/**
	 * Context used later to inflate the crosshair overlay and to create overlay TextViews.
	 */
	public Context m_Context = null;
	public CustomDialog instrumentDialog = null;
	/**
	 * Set the first time createChart tries to restore indicators from preferences. Because it is
	 * static, later charts in the same process with an empty indicator list do not read the saved
	 * list again.
	 */
	public static boolean loaded = false;
	/**
	 * Display density, set by the constructor before createChart builds fonts; font sizes are
	 * scale*size+0.5 truncated, so density 2 gives 8*2+0.5=16.5, i.e. 16.
	 */
	public static float  scale = 0;
	/**
	 * Overlay container shared by all instances; set by SetOverlayViewParent, and while null every
	 * overlay update and removal is skipped.
	 */
	public static FrameLayout parentView = null;


	/**
	 * Removes an indicator's name and value views from the overlay. The view ids must be derived
	 * exactly as in SetXYOverlayData: abs(hash) for the name and abs(hash+1) for the value. For
	 * hash -5 that gives name id 5 and value id 4, not 6.
	 */
	public final static Indicator.OnRemoveFromPlot mRemoveIndicatorFromPlotListener = new Indicator.OnRemoveFromPlot() {

		@Override
		public void removedFromPlot(String description) {
			if(parentView!=null)
			{
				ViewGroup vg = (ViewGroup)parentView.findViewById(R.id.chart_overlay_container_name);
				ViewGroup vg2 = (ViewGroup)parentView.findViewById(R.id.chart_overlay_container_value);
				TextView name = (TextView)parentView.findViewById(Math.abs(description.hashCode()));
				TextView val = (TextView)parentView.findViewById(Math.abs(description.hashCode()+1));

				if(name!=null)
				{
					vg.removeView(name);
				}
				if(val!=null)
				{
					vg2.removeView(val);
				}

			}
		}
	};

	/**
	 * Candles older than the visible window. Filled by createDatasetOHLCTranslating, cleared by
	 * the constructor, and handed by reference to every indicator and factory as their history.
	 */
	static public List<OHLCItem> HiddenItems = new ArrayList<OHLCItem>();


	/**
	 * Indicators currently attached to the chart. Being static, they outlive the view and are
	 * rebound to each new dataset in createChart. createChart may replace the list object with a
	 * deserialized one.
	 */
	static public IndicatorList Indicators = new IndicatorList();
	/**
	 * One factory per indicator type. A factory's position here is the index that stored
	 * indicators return from getFactoryIndex, so createChart must keep adding them in the same
	 * order.
	 */
	static public List<IndicatorFactory> IndicatorsFactory = new ArrayList<IndicatorFactory>();


	/**
	 * Persists the whole indicator list as one serialized string under "Indicators" in the
	 * "CYNOTRO_PREFS" preferences each time the list reports a change. commit writes
	 * synchronously. On any exception the error is only logged and the previously stored string
	 * stays.
	 */
	static IndicatorList.OnDataChangedLister mDataChanged = new IndicatorList.OnDataChangedLister() {

		@Override
		public void onDataChanged() {
			try
			{

				String indi = ObjectSerializer.serialize(Indicators);	

				SharedPreferences preferences = cynoTroApp.getAppContext().getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = preferences.edit();

				e.putString("Indicators",indi);
				e.commit();
			}
			catch(Exception ex)
			{
				Log.e("onDataChanged","onDataChanged() ",ex);
			}
		}
	};

	/**
	 * Static flags shared by all instances: Portrait hides indicators and shows the rotate title,
	 * ShowPrice controls the current-price marker.
	 */
	private static boolean Portrait = true;
	private static boolean ShowPrice = true;

	/**
	 * The order matters: HiddenItems is cleared before createChart appends this chart's older
	 * candles, and scale is set before createChart sizes its fonts.
	 */
	public NativeChartView(Context context, ChartCandlesResponse chartResponse)
	{
		super(context);
		m_Context = context;
		HiddenItems.clear();
		this.tickUnitSize = chartResponse.getyAxisTickUnit();
		scale = getResources().getDisplayMetrics().density;
		AFreeChart chart = createChart(m_Context,chartResponse,mDataChanged);
		this.setChart(chart);

	}	

	/**
	 * Assembles the chart: candle dataset and axes, price marker, combined plot, indicator
	 * factories and restored indicators, then the title by orientation.
	 */
	private static AFreeChart createChart(Context context, final ChartCandlesResponse chartResponse,IndicatorList.OnDataChangedLister l)
	{
		PaintType colorBlack =new SolidColor(0xff1c1c1c);
		PaintType colorRed = new SolidColor(0xffee2023);
		PaintType colorGreen = new SolidColor(0xff9ec551);
		PaintType colorWhite = new SolidColor(0xff888888);
		PaintType colorLightDarak=new SolidColor(0xff444444);


		Date timeStart1 = new Date();
		Date timeEnd1= new Date();;

		// 20 candles stay visible; with 100 parsed candles, 80 go to HiddenItems and 20 are
		// plotted.
		TranslatingDataset dataset1 = createDatasetOHLCTranslating(chartResponse, 20, timeStart1,timeEnd1,HiddenItems);

		dataset1.getSeries(0).setDescription(String.valueOf(chartResponse.getInstrumentId()));
		DynamicRangeNumberAxis rangeAxis1 = new DynamicRangeNumberAxis(null);
		rangeAxis1.setLabelFont(new org.zendelio.graphics.geom.Font("SansSerif", 0, (int)(scale *8 + 0.5f)));
		// Tick steps depend on the instrument's precision; see createTickUnits.
		rangeAxis1.setStandardTickUnits(createTickUnits(chartResponse.getPrecision()));
		rangeAxis1.setAutoTickUnitSelection(true);
		rangeAxis1.setAutoRange(true);
		// Keeps the auto range fitted to prices instead of stretching down to zero.
		rangeAxis1.setAutoRangeIncludesZero(false); 
		rangeAxis1.setAxisLinePaintType(colorWhite);
		rangeAxis1.setAxisLineStroke(1F);
		rangeAxis1.setTickMarkPaintType(colorBlack);
		rangeAxis1.setTickMarkStroke(1);
		rangeAxis1.setTickMarkOutsideLength(2f);

		rangeAxis1.setLabelPaintType(colorWhite);
		rangeAxis1.setTickLabelPaintType(colorWhite);
		rangeAxis1.setTickLabelInsets(new RectangleInsets(5,0,5,0));
		rangeAxis1.setTickLabelFont(new org.zendelio.graphics.geom.Font("SansSerif", 0, (int)(scale *8 + 0.5f)));




		// The shared domain axis is numeric, so x values are item positions 0..n-1; its labels
		// come from a TranslatingFormat built on dataset1 and the response's date format.
		NumberAxis domainAxis2 = new NumberAxis(null);
		domainAxis2.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		domainAxis2.setNumberFormatOverride(new TranslatingFormat(dataset1,chartResponse.getDateFormat()));
		domainAxis2.setLimitAble(true);
		// Both the limit and the visible range span 0..item count, e.g. 0..20 for a full window.
		domainAxis2.setLimitRange(0, dataset1.getItemCount(0));
		domainAxis2.setRange(0, dataset1.getItemCount(0));
		domainAxis2.setLabelFont(new org.zendelio.graphics.geom.Font("SansSerif", 0, (int)(scale *8 + 0.5f)));
		domainAxis2.setLabel(null);
		domainAxis2.setLabelPaintType(colorWhite);
		domainAxis2.setAxisLinePaintType(colorWhite);
		domainAxis2.setTickMarkPaintType(colorWhite);
		domainAxis2.setTickLabelPaintType(colorWhite);
		domainAxis2.setTickLabelFont(new org.zendelio.graphics.geom.Font("SansSerif", 0, (int)(scale *8 + 0.5f)));

		DateAxis domainAxis1 = new DateAxis("Date"); 
		domainAxis1.setAxisLinePaintType(colorWhite);
		domainAxis1.setAxisLineStroke(1f);
		domainAxis1.setTickMarkPaintType(colorWhite);
		domainAxis1.setTickMarkStroke(1);
		domainAxis1.setTickMarkOutsideLength(2f);
		domainAxis1.setLabelPaintType(colorWhite);
		domainAxis1.setTickLabelPaintType(colorWhite);

		domainAxis1.setLimitAble(false);
		domainAxis1.setDateFormatOverride(chartResponse.getDateFormat());

		final CandlestickRendererEx renderer1 = new CandlestickRendererEx();
		renderer1.setUseOutlinePaint(true);
		renderer1.setBaseOutlinePaintType(colorWhite);
		renderer1.setBaseOutlineStroke(1F);
		renderer1.setAutoWidthGap(2);
		renderer1.setAutoWidthFactor(1);
		renderer1.setUpPaintType(colorGreen);
		renderer1.setDownPaintType(colorRed);


		// No domain axis is given here; the combined plot supplies the shared one.
		final XYPlotEx subplot1 = new XYPlotEx(dataset1, null, rangeAxis1, renderer1);
		subplot1.setBackgroundPaintType(colorBlack);
		subplot1.setDomainGridlinePaintType(colorLightDarak);
		subplot1.setRangeGridlinePaintType(colorLightDarak);
		subplot1.setRangeAxisLocation(AxisLocation.TOP_OR_RIGHT);
		subplot1.setOutlineVisible(false);
		subplot1.setOutlinePaintType(colorWhite);
		subplot1.setOutlineStroke(2F);


		if(ShowPrice && dataset1.getItemCount(0) > 0)
		{
			// Skipped for an empty series. The marker sits at the last candle's close.
			double close = dataset1.getCloseValue(0,dataset1.getItemCount(0)-1);

			ValueMarker m1 = new ValueMarker(close);
			m1.setLabelAnchor(RectangleAnchor.RIGHT);

			m1.setLabelOffset(new RectangleInsets(0, 0, 30, 80));
			// The label is the double's default text form of the close.
			m1.setLabel(close+"");
			m1.setPaintType(new SolidColor(0xffcccccc));

			m1.setEffect(new DashPathEffect(new float[]{3,2}, 0));
			m1.setStroke(1);
			m1.setLabelFont(new org.zendelio.graphics.geom.Font("SansSerif", 0, (int)(scale *10 + 0.5f)));
			m1.setLabelPaintType(new SolidColor(0xffcccccc));
			subplot1.addRangeMarker(m1);

		}	

		// The candle subplot gets weight 2, so it takes a larger share of the height than any
		// subplot added with weight 1.
		final CombinedDomainXYPlot plot = new CombinedDomainXYPlot(domainAxis2);
		plot.setBackgroundPaintType(colorBlack);
		plot.add(subplot1,2);
		// These static hooks give indicators the plots and density they draw into; the most
		// recently built chart overwrites them.
		IndicatorFactory.SetMainPlot(subplot1);	
		IndicatorFactory.SetCombinedPlot(plot);
		IndicatorFactory.scale= scale;
		// Factories are created once per process, with indexes 0 (SMA) to 6 (BB) because each
		// index is the list size before its add. Later charts only rebind the existing factories
		// to the new dataset and hidden list, so the stored indexes stay valid.
		if(IndicatorsFactory.size()==0)
		{
			IndicatorsFactory.add(new IndicatorFactory("SMA", new SMAIndicator(dataset1,HiddenItems),IndicatorsFactory.size(),context.getString(R.string.indicator_info_sma)));
			IndicatorsFactory.add(new IndicatorFactory("EMA", new EMAIndicator(dataset1,HiddenItems),IndicatorsFactory.size(),context.getString(R.string.indicator_info_ema)));
			IndicatorsFactory.add(new IndicatorFactory("MACD", new MACDIndicator(dataset1,HiddenItems),IndicatorsFactory.size(),context.getString(R.string.indicator_info_macd)));
			IndicatorsFactory.add(new IndicatorFactory("CCI", new CCIIndicator(dataset1,HiddenItems),IndicatorsFactory.size(),context.getString(R.string.indicator_info_cci)));		
			IndicatorsFactory.add(new IndicatorFactory("RSI", new RSIIndicator(dataset1,HiddenItems),IndicatorsFactory.size(),context.getString(R.string.indicator_info_rsi)));		
			IndicatorsFactory.add(new IndicatorFactory("ATR", new ATRIndicator(dataset1,HiddenItems),IndicatorsFactory.size(),context.getString(R.string.indicator_info_atr)));
			IndicatorsFactory.add(new IndicatorFactory("BB",  new BollingerIndicator(dataset1,HiddenItems),IndicatorsFactory.size(),context.getString(R.string.indicator_info_bb)));
		}
		else
		{
			for(IndicatorFactory f:IndicatorsFactory)
			{
				f.UpdateCreatorData(dataset1, HiddenItems);
			}
		}
		// In-memory indicators are rebound first. Only when there are none, and no restore has
		// been tried yet, is the saved list read from preferences.
		if(Indicators.size()>0)
		{
			for(Indicator ind: Indicators )
			{	
				IndicatorsFactory.get(ind.getFactoryIndex()).UpdateIndicator(ind,dataset1,HiddenItems);

				ind.setOnRemoveFromPlotListener(mRemoveIndicatorFromPlotListener);
				if(Portrait)
					ind.hide();
			} 
		}
		else if(!loaded)
		{

			// Set before the attempt, so a failed restore is not retried on later charts.
			loaded=true;
			try 
			{
				SharedPreferences preferences = context.getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE);
				String indcatorsData = preferences.getString("Indicators", null);
				if(indcatorsData!=null)
				{
					// Replaces the static list object; the change listener is attached after this
					// branch, so the restored list also gets it.
					Indicators=(IndicatorList) ObjectSerializer.deserialize(indcatorsData );

					for(Indicator ind: Indicators )
					{					
						IndicatorsFactory.get(ind.getFactoryIndex()).UpdateIndicator(ind,dataset1,HiddenItems);

						ind.setOnRemoveFromPlotListener(mRemoveIndicatorFromPlotListener);
						if(Portrait)
							ind.hide();
					}  
				}
			} 
			catch (Exception e1) {
				// An exception is only printed, and the chart is built with whatever Indicators
				// holds at that point.
				e1.printStackTrace();
			}


		}
		// The referent is a static field, so get() returns mDataChanged itself and the list holds
		// it directly.
		WeakReference<IndicatorList.OnDataChangedLister> weak = new WeakReference<IndicatorList.OnDataChangedLister>(mDataChanged);
		Indicators.SetOnDataChangedLister(weak.get());

		AFreeChart chart = new AFreeChart(context.getString(R.string.chart_default_choice),AFreeChart.DEFAULT_TITLE_FONT, plot, false);
		chart.setBackgroundPaintType(colorBlack);
		chart.setBorderPaintType(colorWhite);
		// Portrait shows a prompt title asking to rotate; landscape shows none. setOrientation
		// applies the same rule when the orientation changes later.
		if(Portrait)
		{
			chart.setTitle(new TextTitle(context.getString(R.string.chart_rotate), new org.zendelio.graphics.geom.Font("SansSerif", 1, (int)(scale *10 + 0.5f)),colorWhite,TextTitle.DEFAULT_POSITION,TextTitle.DEFAULT_HORIZONTAL_ALIGNMENT,TextTitle.DEFAULT_VERTICAL_ALIGNMENT,TextTitle.DEFAULT_PADDING));
		}
		else{
			chart.setTitle((TextTitle)null);
		}	
		return chart;

	}

	/**
	 * Parses each candle's date and prices into one series, skips duplicate seconds, then splits
	 * it: the newest visibleNumber items go into the returned dataset and older ones are appended
	 * to HiddenCandles. rangeStart and rangeEnd are not read.
	 */
	public static TranslatingDataset createDatasetOHLCTranslating(ChartCandlesResponse data, int visibleNumber, Date rangeStart,Date rangeEnd,List<OHLCItem> HiddenCandles) 
	{

		// The pattern has no zone, so text such as "T10:00:00" is parsed as 10:00 in the device's
		// default zone before the offset is added.
		SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		OHLCSeriesEx series = new OHLCSeriesEx("Series1");
		Calendar temp = Calendar.getInstance(TimeZone.getDefault());
		Date datecal = temp.getTime();
		TimeZone tz = temp.getTimeZone();
		long msFromEpochGmt = datecal.getTime();
		// Computed once for the current moment and added to every parsed candle; with a +2h zone a
		// parsed 10:00 becomes 12:00.
		long offsetFromUTC = tz.getOffset(msFromEpochGmt);
		int index=0;  	
		if(data.getCandles().size()>0)
		{

			for (int i = 0; i <data.getCandles().size(); i++) 
			{
				try {
					Date date;

					ChartCandlesResponse.ChartCandleObj ohlcItem = data.getCandles().get(i);

					// A candle that carries a fallback Date uses it as is, without the offset.
					if(ohlcItem.getFallBackFromDate()==null){

						date = FORMATTER.parse(ohlcItem.getFromDate());

						date.setTime(date.getTime()+offsetFromUTC);

					} else {
						date = ohlcItem.getFallBackFromDate();

					}

					// getIndex is negative only when no item has that second, so the first candle
					// for a given second is kept and later ones are ignored.
					if(series.getIndex(new Second(date))<0)
						series.add(new Second(date),ohlcItem.getOpen(), ohlcItem.getHigh(), ohlcItem.getLow(), ohlcItem.getClose());
					index++;

				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		}	

		
		// An empty result, when fallback is allowed and not yet active, reports an event and sets
		// the global flag to use the old chart service. The current call still returns an empty
		// dataset.
		if( (series==null || series.isEmpty() )  && ( Definitions.getShouldTryChartFallBack() ) && !Definitions.SHOULD_USE_OLD_CHART_SERVICE)
		{
			BugSenseHelper.sendEvent("ChartData-ParsingError-fallback to soap - error while trying to parse result");

			Definitions.SHOULD_USE_OLD_CHART_SERVICE = true;
			
		}
		
		TranslatingDataset dataset = new TranslatingDataset();

		// Only the newest visibleNumber candles are shown; the older ones are the indicators' history.
		OHLCSeriesEx shown = new OHLCSeriesEx("Series1");
		// Items with index below count-visibleNumber are hidden: 25 items with 20 visible hide
		// 0..4 and show 5..24. With 20 or fewer items nothing is hidden. HiddenCandles is appended
		// to, not cleared.
		for (int i = 0; i < series.getItemCount(); i++)
		{
			OHLCItem item = (OHLCItem) series.getDataItem(i);
			if (i < series.getItemCount() - visibleNumber)
				HiddenCandles.add(item);
			else
				shown.add(item.getPeriod(), item.getOpenValue(), item.getHighValue(), item.getLowValue(), item.getCloseValue());
		}
		dataset.addSeries(shown);
		
		return dataset;
	}
	/**
	 * Needs at least 27 hidden candles, because it reads indexes 1..26; index 0 is never used.
	 * EMA12 starts as the mean of closes 1..11 and is then stepped over 12..25. EMA26 starts as
	 * the mean of 1..25 and takes one step at 26. For each visible candle y, the values are
	 * recorded before candle y's close is folded in, so point y reflects closes only up to y-1.
	 */
	public static XYDataset createMACDDataset(TranslatingDataset datasetOHLC,XYSeriesCollection dsEMA12,XYSeriesCollection dsEMA26) {


		XYSeries s0 = new XYSeries("12EMA");
		XYSeries s1 = new XYSeries("26EMA");
		XYSeries s2 = new XYSeries("MACD");
		double EMA12=0,EMA26=0;
		int i;
		for( i = 1 ; i < 12 ; i++)
		{
			EMA12 =EMA12 + HiddenItems.get(i).getCloseValue();
		}
		EMA12 = EMA12 / 11;
		for(;i<26 ; i++)
		{
			EMA12  = HiddenItems.get(i).getCloseValue()*0.1538+EMA12*0.8462000000000001;
		}
		int x;
		for(  x = 1 ; x < 26 ; x++)
		{
			EMA26 =EMA26 + HiddenItems.get(x).getCloseValue();
		}
		EMA26 = EMA26 / 25;

		EMA26 = HiddenItems.get(x).getCloseValue()*0.0740+EMA26*0.9260;

		for(int y=0;y<datasetOHLC.getItemCount(0);y++)
		{

			// Logs every visible candle's date, one line per candle.
			Log.d("MACD","MACD add (" + y + "): " + new Date(datasetOHLC.getSeries(0).getPeriod(y).getFirstMillisecond()).toLocaleString());	
			s0.add(y, EMA12);
			s1.add(y, EMA26);
			s2.add(y, EMA12-EMA26 );
			EMA12=datasetOHLC.getCloseValue(0,y)*0.1538+EMA12*0.8462000000000001;
			EMA26=datasetOHLC.getCloseValue(0,y)*0.0740+EMA26*0.9260;

		}
		// The two EMA series go to the caller's collections only when given; the returned dataset
		// holds just the difference series.
		if(dsEMA12!=null)
			dsEMA12.addSeries(s0);
		if(dsEMA26!=null)
			dsEMA26.addSeries(s1); 
		XYSeriesCollection dataset = new XYSeriesCollection();

		dataset.addSeries(s2);




		return dataset;      
	}

	/**
	 * Precision 4 gets only sub-unit steps from 0.0001 to 0.5, labelled with four decimals. Any
	 * other precision gets steps from 0.0001 to 10000, all labelled "0.00", so a 1.2325 tick reads
	 * 1.23.
	 */
	public static TickUnitSource createTickUnits(int perc) {
		TickUnits units = new TickUnits();


		if(perc != 4)
		{
			DecimalFormat df = new DecimalFormat("0.00");
			units.add(
					new NumberTickUnit(10000d, df, 0));
			units.add(
					new NumberTickUnit(5000d, df, 0));
			units.add(
					new NumberTickUnit(2000d, df, 0));

			units.add(
					new NumberTickUnit(1000d, df, 0));
			units.add(
					new NumberTickUnit(500d, df, 0));
			units.add(
					new NumberTickUnit(200d, df, 0));
			units.add(
					new NumberTickUnit(100d, df, 0));
			units.add(
					new NumberTickUnit(50d, df, 0));
			units.add(
					new NumberTickUnit(20d, df, 0));
			units.add(
					new NumberTickUnit(10d, df, 0));
			units.add(
					new NumberTickUnit(5d, df, 0));
			units.add(
					new NumberTickUnit(2d, df, 0));
			units.add(
					new NumberTickUnit(1d, df, 0));


			units.add(
					new NumberTickUnit(0.0001d, df, 0));
			units.add(
					new NumberTickUnit(0.00025d, df, 0));
			units.add(
					new NumberTickUnit(0.0005d, df, 0));
			units.add(
					new NumberTickUnit(0.001, df, 0));
			units.add(
					new NumberTickUnit(0.0025d, df, 0));
			units.add(
					new NumberTickUnit(0.005d, df, 0));
			units.add(
					new NumberTickUnit(0.01d, df, 0));
			units.add(
					new NumberTickUnit(0.025d, df, 0));
			units.add(
					new NumberTickUnit(0.05d, df, 0));
			units.add(
					new NumberTickUnit(0.1d, df, 0));
			units.add(
					new NumberTickUnit(0.25d, df, 0));
			units.add(
					new NumberTickUnit(0.5d, df, 0));
		}
		else
		{
			DecimalFormat df1 = new DecimalFormat("0.0000");
			units.add(
					new NumberTickUnit(0.0001d, df1, 0));
			units.add(
					new NumberTickUnit(0.00025d, df1, 0));
			units.add(
					new NumberTickUnit(0.0005d, df1, 0));
			units.add(
					new NumberTickUnit(0.001, df1, 0));
			units.add(
					new NumberTickUnit(0.0025d, df1, 0));
			units.add(
					new NumberTickUnit(0.005d, df1, 0));
			units.add(
					new NumberTickUnit(0.01d, df1, 0));
			units.add(
					new NumberTickUnit(0.025d, df1, 0));
			units.add(
					new NumberTickUnit(0.05d, df1, 0));
			units.add(
					new NumberTickUnit(0.1d, df1, 0));
			units.add(
					new NumberTickUnit(0.25d, df1, 0));
			units.add(
					new NumberTickUnit(0.5d, df1, 0));
		}

		return units;
	}

	/**
	 * Reports the first and last candle indexes the renderer has on screen. Capacity is the last
	 * index, e.g. 19 for 20 candles.
	 */
	@Override
	protected VisibleItems getVisibleItems() 
	{
		VisibleItems vitems = new VisibleItems();
		vitems.end = this.getPlotMainRenderer(this.getChart()).getLastOnScreenCandleIndex();
		vitems.capacity = ((TranslatingDataset)getPrimaryDataset(this.getChart())).getItemCount(0) - 1;
		vitems.start = this.getPlotMainRenderer(this.getChart()).getFirstOnScreenCandleIndex();
		return vitems;
	}

	/**
	 * Resets the view to every plotted candle, 0..item count.
	 */
	@Override
	protected void zommedOut() 
	{
		TranslatingDataset ds = (TranslatingDataset) this.getPrimaryDataset(this.getChart());
		getPlot(this.getChart()).getDomainAxis().setRange(0,ds.getItemCount(0));
	}

	/**
	 * Touches draw nothing here; the crosshair is handled in crosshairMove.
	 */
	@Override
	protected void drawMarker(MotionEvent event) {

	}

	/**
	 * Fills the inflated overlay with the candle's open, high, low and close as float text and its
	 * start time in locale form, and makes the overlay visible. It only works after
	 * SetCrosshair(true) has inflated the layout. Otherwise findViewById returns null, and the
	 * exception is printed and reported.
	 */
	public void SetOHLCOverlayData(OHLCItem item)
	{
		try
		{
			if(parentView!=null)
			{
				parentView.findViewById(R.id.chart_overlay_container).setVisibility(View.VISIBLE);

				((TextView)parentView.findViewById(R.id.text_open)).setText(""+(float)item.getOpenValue());
				((TextView)parentView.findViewById(R.id.text_high)).setText(""+(float)item.getHighValue());
				((TextView)parentView.findViewById(R.id.text_low)).setText(""+(float)item.getLowValue());
				((TextView)parentView.findViewById(R.id.text_close)).setText(""+(float)item.getCloseValue());
				((TextView)parentView.findViewById(R.id.text_date)).setText(""+ new Date(item.getPeriod().getFirstMillisecond()).toLocaleString());

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();

			BugSenseHelper.sendEvent("NativeChartView-SetOHLCOverlayData, errorName " + (e!=null?e.getClass().getSimpleName():""));
		}
	}

	/**
	 * Shows an indicator series' value at index in the overlay. It creates a name view and a value
	 * view once per series description and reuses them through their hash-based ids. Series
	 * without a description are skipped.
	 */
	public void SetXYOverlayData(XYSeries series , int index)
	{
		try
		{
			if(parentView!=null)
			{
				String seriesName = series.getDescription();
				if(seriesName!=null)
				{

					Number currentValue = series.getY(index);
					ViewGroup vg = (ViewGroup)parentView.findViewById(R.id.chart_overlay_container_name);
					ViewGroup vg2 = (ViewGroup)parentView.findViewById(R.id.chart_overlay_container_value);
					TextView name = (TextView)parentView.findViewById(Math.abs(seriesName.hashCode()));
					TextView val = (TextView)parentView.findViewById(Math.abs(seriesName.hashCode()+1));
					if(name==null)
					{
						name = new TextView(m_Context);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						name.setLayoutParams(lp);
						name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
						name.setTextColor(0xFF000000 );
						name.setId(Math.abs(seriesName.hashCode()));
						vg.addView(name);
					}
					if(val==null)
					{
						val = new TextView(m_Context);
						val.setId(Math.abs(seriesName.hashCode()+1));

						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						val.setLayoutParams(lp);
						val.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
						val.setTextColor(0xFF000000 );
						vg2.addView(val);
					}

					name.setText(seriesName);
					// The value is formatted to four decimals by Utils.FormatDouble.
					val.setText(Utils.FormatDouble(currentValue.doubleValue(), 4));
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();

		}
	}
	/**
	 * Anything other than a FrameLayout clears the static parent, which switches off overlay
	 * updates for every instance.
	 */
	public void SetOverlayViewParent(View overlayParent)
	{
		if(overlayParent instanceof FrameLayout )
			parentView = (FrameLayout)overlayParent;
		else
			parentView = null;

	}
	/**
	 * Turns the crosshair on or off on every subplot, stops follow mode while it is on, and adds
	 * or removes the overlay layout.
	 */
	public void SetCrosshair(boolean enabled)
	{

		try{
			PaintType colorWhite = new SolidColor(0xff888888);
			CombinedDomainXYPlot cdPlot = this.getCombindedPlot(this.getChart());
			List subplotsList = cdPlot.getSubplots();
			Iterator iterator = subplotsList.iterator();
			// The range crosshair is shown only when there is a single subplot holding a single
			// dataset. Once cleared it stays false, so a first subplot with two datasets disables
			// it for all subplots after it.
			boolean enable_range = enabled;
			if(subplotsList.size()>1)
				enable_range  = false;
			while (iterator.hasNext()) {
				XYPlot subplot = (XYPlot) iterator.next();
				if(subplot.getDatasetCount()>1)
					enable_range  = false;
				subplot.setRangeCrosshairVisible(enable_range);
				subplot.setRangeCrosshairPaintType(colorWhite);
				subplot.setRangeCrosshairLockedOnData(true);
				subplot.setDomainCrosshairVisible(enabled);
				subplot.setDomainCrosshairLockedOnData(false);
				subplot.setDomainCrosshairPaintType(colorWhite);

			}
			this.setFollow(!enabled);

			if(parentView!=null)
			{
				if(enabled){
					// The overlay starts invisible; SetOHLCOverlayData shows it on the first
					// crosshair move.
					View view = LayoutInflater.from(m_Context).inflate(R.layout.chart_overlay, parentView,false);
					view.setVisibility(View.INVISIBLE);
					parentView.addView(view);
				}
				else
				{
					View view = parentView.findViewById(R.id.chart_overlay_container);
					if(view!=null)
						parentView.removeView(view);

				}
			}
		} 

		catch(Exception Ex)
		{
			Log.e("SetCrosshair","SetCrosshair: Exception ", Ex);

		}
	}

	/**
	 * Acts only when the flag changes. It clears every range marker on the primary plot, then, if
	 * showing, redraws the marker at the last close, cast to float so the label prints the float's
	 * text.
	 */
	public void ShowCurrentPriceMarker(boolean show)
	{
		if(ShowPrice != show)
		{
			ShowPrice =show;
			this.getPrimaryPlot(this.getChart()).clearRangeMarkers();
			TranslatingDataset ds = (TranslatingDataset)this.getPrimaryDataset(this.getChart());
			// Skipped for an empty series, like the marker drawn when the chart is built.
			if(show && ds.getItemCount(0) > 0)
			{
				float close = (float) ds.getCloseValue(0,ds.getItemCount(0)-1);
				ValueMarker m1 = new ValueMarker(close);
				m1.setLabelAnchor(RectangleAnchor.RIGHT);
				m1.setLabelOffset(new RectangleInsets(0, 0, 30, 80));
				m1.setLabel(close+"");
				m1.setPaintType(new SolidColor(0xffcccccc)); 

				m1.setEffect(new DashPathEffect(new float[]{3,2}, 0));
				m1.setStroke(1);
				m1.setLabelFont(new org.zendelio.graphics.geom.Font("SansSerif", 0, (int)(scale *10 + 0.5f)));
				m1.setLabelPaintType(new SolidColor(0xffcccccc));
				this.getPrimaryPlot(this.getChart()).addRangeMarker(m1);
			}
		}
	}


	/**
	 * Applies a live price. Prices below 0.0001 are logged and ignored. The price marker moves to
	 * buy. Then either a new candle opens at the next period boundary or the last candle is
	 * widened to include buy, and each factory gets the resulting last candle.
	 */
	public void UpdatePrice(float buy)
	{
		if(buy<0.0001)
		{
			Log.e("UpdatePrice","UpdatePrice price error");
			return;
		}
		BigDecimal BigBuy = new BigDecimal(buy);

		try
		{
			Dataset ds = this.getPrimaryDataset(this.getChart());

			if(ds instanceof TranslatingDataset)
			{
				this.getPrimaryPlot(this.getChart()).clearRangeMarkers();
				if(ShowPrice)
				{
					ValueMarker m1 = new ValueMarker(BigBuy.floatValue());
					m1.setLabelAnchor(RectangleAnchor.RIGHT);
					m1.setLabelOffset(new RectangleInsets(0, 0, 30, 80));
					m1.setLabel( BigBuy.floatValue() + "");
					m1.setPaintType(new SolidColor(0xffcccccc)); 

					m1.setEffect(new DashPathEffect(new float[]{3,2}, 0));
					m1.setStroke(1);
					m1.setLabelFont(new org.zendelio.graphics.geom.Font("SansSerif", 0, (int)(scale *10 + 0.5f)));
					m1.setLabelPaintType(new SolidColor(0xffcccccc));
					this.getPrimaryPlot(this.getChart()).addRangeMarker(m1);
				}

				TranslatingDataset dataset = (TranslatingDataset)ds;
				OHLCSeriesEx series = (OHLCSeriesEx)dataset.getSeries(0);

				// With an empty series this read throws, and the catch below logs and reports it.
				OHLCItem item = (OHLCItem)series.getDataItem(series.getItemCount() - 1);

				Date newCandleTime = new Date();
				int LastCandleInDataSet = series.getItemCount() - 1;
				// The on-screen indexes are read before any candle is added, so the shift test
				// compares against the view as it was.
				int LastCandle = getPlotMainRenderer(getChart()).getLastOnScreenCandleIndex();
				int FirstCandle = getPlotMainRenderer(getChart()).getFirstOnScreenCandleIndex();

				// A new candle opens at the previous close and spans it and buy: previous close
				// 1.2000 and buy 1.2010 give O 1.2000, H 1.2010, L 1.2000, C 1.2010.
				if(  ShouldOpenNewCandle(item, newCandleTime)) //create new candle
				{

					double startValue = item.getCloseValue();
					final double open = startValue;
					final double high = (open > buy) ? open : buy;
					final double low = (open < buy) ? open : buy;
					final double close = buy;

					series.add(new Second(newCandleTime), open, high, low, close);

					Log.d("UpdatePriceChart","UpdatePriceChart create candle last-close: " + startValue + " buy: " + buy);
					// Extends the scroll limit to include the new candle.
					this.getPlot(this.getChart()).getDomainAxis().setLimitRange(0.0,dataset.getItemCount(0));

					// When the last candle was visible and the view did not start at 0, the window
					// moves right: with first 5 and a new count of 26 it becomes 6.1..26.
					if(LastCandleInDataSet == LastCandle && FirstCandle != 0) //if you see last candle and its not the first one on the series - then we deside to shift the series one position
					{
						this.getPlot(this.getChart()).getDomainAxis().setRange(FirstCandle + 1.1, dataset.getItemCount(0));
					}

				}
				else //refreh last candle
				{
					Log.d("UpdatePriceChart","UpdatePriceChart update existing candle last-close: " + item.getCloseValue() + " buy: " + buy);

					// The open is kept, and high and low only widen: H 1.2010, L 1.1990 with buy
					// 1.2020 give H 1.2020, L 1.1990, C 1.2020.
					final double open = item.getOpenValue();
					final double high = (item.getHighValue() > buy) ? item.getHighValue() : buy;
					final double low = (item.getLowValue() < buy) ? item.getLowValue() : buy;
					final double close = buy;
					OHLC newitem = new OHLC(open,high,low,close);
					series.updateByIndex(series.getItemCount()-1, newitem);
				}

				// Every factory receives the whole indicator list and the current last candle.
				for(IndicatorFactory f:IndicatorsFactory)
				{
					f.UpdateAllInicatorsWithRecentData(Indicators,(OHLCItem)series.getDataItem(series.getItemCount()-1));
				}
			}
		}

		catch(Exception ex)
		{
			Log.e("UpdatePriceChart","UpdatePriceChart: ",ex);
			// The report carries only the exception class name and the factory count.
			BugSenseHelper.sendEvent("Chart Error in UpdatePrice, Execption name:"+ ((ex==null|| ex.getClass()==null)?"":ex.getClass().getSimpleName())+" Indicators Size:" + ((IndicatorsFactory!= null)?IndicatorsFactory.size():""));
		}


	}


	/**
	 * The next boundary is the last candle's start plus tickUnitSize. For a 15-minute unit and a
	 * 10:00 start it is 10:15. Once now is past it, newCandleTime is set to 10:15, not to now, and
	 * true is returned. Only one period is added per call, however many have passed.
	 */
	private boolean ShouldOpenNewCandle( OHLCItem CurrentLastCandle , Date newCandleTime )
	{
		boolean isCreated = false;
		Calendar temp = Calendar.getInstance(TimeZone.getDefault());
		temp.setTime(CurrentLastCandle.getPeriod().getStart());
		temp.add(tickUnitSize.getCalendarField(), tickUnitSize.getMultiple());
		Date NextCandleDate = temp.getTime();

		if (new Date().after(NextCandleDate)) 
		{
			newCandleTime.setTime(NextCandleDate.getTime());
			isCreated=true;

		}

		return isCreated;
	}

	/**
	 * No-op when unchanged. Otherwise it updates the static flag, sets or clears the rotate title,
	 * and hides or shows every indicator to match.
	 */
	public void setOrientation(boolean portrait)
	{
		if(Portrait!=portrait)
		{
			Portrait = portrait;
			if(portrait)
			{
				this.getChart().setTitle(new TextTitle(m_Context.getString(R.string.chart_rotate), new org.zendelio.graphics.geom.Font("SansSerif", 1, (int)(scale *10 + 0.5f)),new SolidColor(0xff888888),TextTitle.DEFAULT_POSITION,TextTitle.DEFAULT_HORIZONTAL_ALIGNMENT,TextTitle.DEFAULT_VERTICAL_ALIGNMENT,TextTitle.DEFAULT_PADDING));
				for(Indicator i:Indicators)
				{
					i.hide();
				}
			}
			else
			{
				this.getChart().setTitle((TextTitle)null);
				for(Indicator i:Indicators)
				{
					i.show();
				}
			}
		}
	}
	/**
	 * Scans every dataset of every subplot; the last TranslatingDataset found wins. Returns null
	 * when the chart is null or its plot is not a combined plot.
	 */
	public Dataset getPrimaryDataset(AFreeChart chart)
	{
		Dataset result = null;
		if(chart != null){

			Plot plot = chart.getPlot();
			if(plot instanceof CombinedDomainXYPlot)
			{
				List subplots = ((CombinedDomainXYPlot)plot).getSubplots();
				for(Object o:subplots)
				{
					if(o instanceof XYPlot)
					{
						for(int i =0;i< ((XYPlot)o).getDatasetCount();i++)
							if(((XYPlot)o).getDataset(i) instanceof TranslatingDataset)
								result =  ((XYPlot)o).getDataset(i);
					}
				}

			}
		}
		return result;
	}
	/**
	 * Same scan as getPrimaryDataset, but returns the subplot that holds the TranslatingDataset.
	 */
	public XYPlot getPrimaryPlot(AFreeChart chart)
	{
		XYPlot result = null;
		if(chart != null){

			Plot plot = chart.getPlot();
			if(plot instanceof CombinedDomainXYPlot)
			{
				List subplots = ((CombinedDomainXYPlot)plot).getSubplots();
				for(Object o:subplots)
				{
					if(o instanceof XYPlot)
					{
						for(int i =0;i< ((XYPlot)o).getDatasetCount();i++)
							if(((XYPlot)o).getDataset(i) instanceof TranslatingDataset)
								result =  ((XYPlot)o);
					}
				}

			}
		}
		return result;
	}
	/**
	 * Returns the last subplot, whatever it holds; callers use its domain axis to change the
	 * visible and limit ranges.
	 */
	public XYPlot getPlot(AFreeChart chart)
	{
		XYPlot result = null;
		if(chart != null){

			Plot plot = chart.getPlot();
			if(plot instanceof CombinedDomainXYPlot)
			{

				List subplots = ((CombinedDomainXYPlot)plot).getSubplots();
				for(Object o:subplots)
				{
					if(o instanceof XYPlot)
					{
						result =  ((XYPlot)o);
					}
				}

			}
		}
		return result;
	}
	/**
	 * Returns the first CandlestickRendererEx found in subplot and renderer order, or null.
	 */
	public CandlestickRendererEx getPlotMainRenderer(AFreeChart chart)
	{
		CandlestickRendererEx result = null;
		if(chart != null){

			Plot plot = chart.getPlot();
			if(plot instanceof CombinedDomainXYPlot)
			{

				List subplots = ((CombinedDomainXYPlot)plot).getSubplots();
				for(Object o:subplots)
				{
					if(o instanceof XYPlot)
					{
						XYPlot aplot = ((XYPlot)o);

						for(int i=0;i<aplot.getRendererCount();i++)
						{
							if(aplot.getRenderer(i) instanceof CandlestickRendererEx)
							{
								result = (CandlestickRendererEx)aplot.getRenderer(i);
								return result;
							}
						}
					}
				}

			}
		}
		return result;
	}
	/**
	 * Returns the chart's plot only when it is a CombinedDomainXYPlot, otherwise null.
	 */
	public CombinedDomainXYPlot getCombindedPlot(AFreeChart chart)
	{
		CombinedDomainXYPlot result = null;
		if(chart != null){

			Plot plot = chart.getPlot();
			if(plot instanceof CombinedDomainXYPlot)
			{
				result = (CombinedDomainXYPlot)plot;
			}
		}
		return result;
	}

	/**
	 * Maps the touch x to a domain value on the shared axis using the chart's data area and puts
	 * the domain crosshair there on each subplot. A range crosshair is drawn only in the
	 * single-subplot, single-dataset case. The rounded value then selects which candle or
	 * indicator point fills the overlay.
	 */
	@Override
	protected void crosshairMove(MotionEvent event, int x, int y){
		CombinedDomainXYPlot cdPlot = this.getCombindedPlot(this.getChart());
		List subplotsList = cdPlot.getSubplots();
		Iterator iterator = subplotsList.iterator();
		RectShape dataArea = this.getInfo().getPlotInfo().getDataArea();
		cdPlot.setDomainCrosshairLockedOnData(false);
		cdPlot.setDomainCrosshairVisible(true);
		double xCombinded = cdPlot.getDomainAxis().java2DToValue(event.getX(),dataArea,cdPlot.getDomainAxisEdge());
		while (iterator.hasNext()) {

			XYPlot subplot = (XYPlot) iterator.next();
			subplot.setDomainCrosshairLockedOnData(false);
			if(subplot.getDatasetCount()==1 &&  subplotsList.size()==1) 
			{
				subplot.setRangeCrosshairLockedOnData(true);
				double yy = subplot.getRangeAxis().java2DToValue(event.getY(), dataArea, subplot.getRangeAxisEdge());
				subplot.setRangeCrosshairVisible(true);
				subplot.setRangeCrosshairValue(yy,true);  
			}
			else
			{
				subplot.setRangeCrosshairVisible(false);
			}
			subplot.setDomainCrosshairValue(xCombinded,true);  

			double datasetIndex = subplot.getDomainCrosshairValue();
			// Rounds to the nearest index: 7.4 gives 7 and 7.6 gives 8. Because the cast truncates
			// toward zero, values down to just above -1.5 (for example -1.4 gives (int)-0.9 = 0)
			// still map to index 0.
			int datasetIndexint =(int)(0.5+datasetIndex);
			if(datasetIndexint>=0)
			{
				for(int i =0;i< subplot.getDatasetCount();i++)
				{
					if(subplot.getDataset(i) instanceof TranslatingDataset)
					{

						OHLCSeriesEx series = (OHLCSeriesEx)((TranslatingDataset)subplot.getDataset(i)).getSeries(0);
						// Indexes past the end of the series are ignored, so touches right of the
						// last item leave the overlay unchanged.
						if(datasetIndexint<series.getItemCount())
						{
							OHLCItem item = (OHLCItem)series.getDataItem(datasetIndexint);
							if(item!=null)
							{
								this.SetOHLCOverlayData(item);
							}
						}
					}
					else if(subplot.getDataset(i) instanceof XYSeriesCollection)
					{
						// Only the first series of an indicator collection is shown in the
						// overlay.
						XYSeries series = ((XYSeriesCollection) subplot.getDataset(i)).getSeries(0);
						if(datasetIndexint<series.getItemCount())
						{
							Number item = series.getY(datasetIndexint);
							if(item!=null)
							{
								SetXYOverlayData(series, datasetIndexint);
							}
						}
					}
				}

			}		
		} 
	}
}
