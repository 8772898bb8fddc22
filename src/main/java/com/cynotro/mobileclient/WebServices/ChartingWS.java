/*
 * Fetches price-history candles for one instrument from a SOAP service and turns the reply into a
 * ChartCandlesResponse. GetCandels unpacks a ChartPriceRequestObj into GetCandelChart, which sends
 * four request properties, reads back a single string, splits it into candle records and parses
 * each record's date and four prices. The surviving candles are wrapped in one ChartCandlesList.
 * Bad single records are skipped, while a failed call, an empty reply or a reply with no usable
 * candle yields null, so callers must handle null.
 */
package com.cynotro.mobileclient.WebServices;

import android.text.TextUtils;
import android.util.Log;

import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.commons.priceinfo.ChartCandlesResponse;
import com.cynotro.mobileclient.commons.priceinfo.ChartPriceRequestObj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ChartingWS {

	private static final String NAMESPACE = "http://www.tradeco.example/";
	/**
	 * Resolved once at class load from DataHolder's "ChartingWSAddress" entry, with the second
	 * argument passed as a fallback address.
	 */
	private static final String URL = com.cynotro.tapi.configuration.DataHolder.getString("ChartingWSAddress", "http://dws1.tradeco.example/PriceHistory/Service1.asmx");
	
	private static final String METHOD_NAME_GENERIC = "GetCandlesRateHistory_ARRAYNew";
	/**
	 * The SOAP action is the namespace followed by the method name, matching the request built
	 * with the same two constants.
	 */
	private static final String getCandlesRate_SOAP_ACTION = NAMESPACE + METHOD_NAME_GENERIC;
	
	public static ChartCandlesResponse GetCandels(ChartPriceRequestObj data)
	{
	
	// The fallback spread is sent as the spread group and the fallback interval as the interval; a
	// null data throws here, outside the catch below.
	return GetCandelChart(data.instrumentId, data.candleNum, data.fallBackSpread, data.fallbackIntervalId);
		
	}
	
	
	private static ChartCandlesResponse GetCandelChart(int instrumentId, int candleNum, int spreadGroup, int interval)
	{
		try
		{
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GENERIC);
			
			request.addProperty("instrumentID", instrumentId);
			
			request.addProperty("numberOfCandles", candleNum);
			request.addProperty("spreadGroupID", spreadGroup);
			request.addProperty("nInterval", interval);
			Log.i("chartInfo", "loading insturmentId: " + instrumentId + " For intervalId: " + interval);
			
		       
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		        // dotNet makes ksoap2 write the request in the namespace-qualified form .NET
		        // services read.
		        envelope.dotNet = true;
		        envelope.setOutputSoapObject(request);
		        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		        androidHttpTransport.call(getCandlesRate_SOAP_ACTION, envelope);
		        // The reply must be a simple string; any other shape throws ClassCastException,
		        // which the outer catch turns into null.
		        SoapPrimitive  result = (SoapPrimitive) envelope.getResponse();		 
		        
		        
		        String resultData = result.toString();	
		        if (!TextUtils.isEmpty(resultData))
			    {
		        	ArrayList<ChartCandlesResponse.ChartCandleObj> candlesList = new ArrayList<ChartCandlesResponse.ChartCandleObj>();
		        	// Each candle comes as ['date',open,high,low,close]
		        	String[] dataArray = resultData.split("\\[");
		        	
		        	Calendar temp = Calendar.getInstance(TimeZone.getDefault());
		        	Date datecal = temp.getTime();
		        	TimeZone tz = temp.getTimeZone();
		        	
		        	// Locale.US keeps the AM/PM markers parseable whatever the device language is.
		        	final SimpleDateFormat FORMATTER = new SimpleDateFormat("M/d/yyyy h:mm:ss a",Locale.US);
		        	
		        	long msFromEpochGmt = datecal.getTime();
		        	// Computed once for the current instant and added to every candle, e.g. a
		        	// device at UTC+2 adds 7,200,000 ms.
		        	long offsetFromUTC = tz.getOffset(msFromEpochGmt);
		        	
		        	for (String s : dataArray) {
		        		if (s != null && s.length() > 0 && s.contains("]"))
		        		{
		        			try
		        			{
			        			ChartCandlesResponse.ChartCandleObj newCandel = new ChartCandlesResponse.ChartCandleObj();
			        			// Removing ']' from "'<date>',1.1,1.2,1.0,1.15]," leaves a
			        			// trailing comma, and split drops the empty last field, giving
			        			// exactly five fields.
			        			String[] line = s.replace("]", "").split(",");
				        		Date date = FORMATTER.parse(line[0].replace("'", ""));
				        		
				        		// Shift the UTC candle time to the device's current local offset
				        		date.setTime(date.getTime() + offsetFromUTC);
				        		// A record with fewer than five fields or a non-numeric price
				        		// throws here and only that candle is skipped.
				        		Double open = Double.parseDouble(line[1]);
				        		Double high = Double.parseDouble(line[2]);
				        		Double low = Double.parseDouble(line[3]);
				        		Double close = Double.parseDouble(line[4]);
				        		newCandel.setOpen(open);
				        		newCandel.setClose(close);
				        		newCandel.setHigh(high);
				        		newCandel.setLow(low);
				        		newCandel.setFallBackFromDate(date);
				        		newCandel.setInstrumentID(instrumentId);		        		
				        		candlesList.add(newCandel);
		        			}
		        			catch (Exception e)
		        			{
		        				BugSenseHelper.sendEvent("ChartData - error while parsing chart candles from fallback, exceptionName: " + (e != null ? e.getClass().getSimpleName() : ""));
		        			}
		        		}
					}
		        	// A reply whose records all failed to parse falls through to the null return.
		        	if (candlesList!= null && candlesList.size() > 0)
		        	{
		        		ChartCandlesResponse.ChartCandlesList chartDataList = new ChartCandlesResponse.ChartCandlesList();
			        	
			        	chartDataList.setCandles(candlesList);
			        	chartDataList.setInstrumentId(instrumentId);
			        	// The response always carries exactly one candle list, for the requested
			        	// instrument.
			        	ChartCandlesResponse response = new ChartCandlesResponse();
			        	ArrayList<ChartCandlesResponse.ChartCandlesList> realList = new ArrayList<ChartCandlesResponse.ChartCandlesList>();
			        	realList.add(chartDataList);
			        	response.setCandles(realList);
		        		return response;
		        	}
			    }		       		       
		}
		catch(Exception e)
		{
			// Any failure of the whole call ends here and the method returns null.
			new BugSenseHelper.Builder("ChartingWS", "GetCandelChart", e).send();
			Log.e("WS failed","ChartingWS ",e);
		}
		
		return null;
	}	
}
