/*
 * Client for a SOAP history service: fetches one page of the user's trade history and checks
 * whether a position or order is still open. getHistory encodes the enum choices as integers,
 * attaches auth and client headers taken from the ETNetworkManager and ETCommonManager singletons,
 * tags the URL with a per-request GUID and records the outcome through an ETLogObject builder. It
 * then hands the JSON array reply to parseHistoryItem, which maps each element to
 * PositionHistoryItem with Gson, using JsonDateDeserializer for dates. IsPositionOpen reads eight
 * positional fields of a SOAP reply into an IsPositionOpenResult. The endpoint, namespace and
 * method names are read from Definitions once at class load.
 */
package com.cynotro.mobileclient.WebServices;

import android.util.Log;

import com.cynotro.mobileclient.BI.PositionHistoryItem;
import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.Helpers.Safe;
import com.cynotro.mobileclient.commons.Definitions;
import com.cynotro.tapi.logs.ETLogActions;
import com.cynotro.tapi.logs.ETLogObject;
import com.cynotro.tapi.logs.ETLogStatus;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HistoryWS

{

	private static final String TAG = "HistoryWS";
	/**
	 * Every SOAP action below is this namespace followed by a method name.
	 */
	private static final String NAMESPACE = Definitions.getSecondarySoapNameSpace();
	private static final String URL = Definitions.getHistoryWSAddress();
	
	private static final String IS_POSITION_OPEN_METHOD_NAME = Definitions.getHistoryWSIsPositionOpen();
	private static final String IS_POSITION_OPEN_SOAP_ACTION = NAMESPACE + IS_POSITION_OPEN_METHOD_NAME;
	
	private static final String IS_ORDER_OPEN_METHOD_NAME = Definitions.getHistoryWSIsOrderOpen();
	private static final String IS_ORDER_OPEN_SOAP_ACTION = NAMESPACE + IS_ORDER_OPEN_METHOD_NAME;

	private static final String METHOD_NAME_GET_HISTORY = Definitions.getHistoryWSGetTradesHistory();
	private static final String GET_HISTORY_SOAP_ACTION = NAMESPACE + METHOD_NAME_GET_HISTORY;
	
	private static final String METHOD_NAME_GET_STOCKS = Definitions.getHistoryWSGetStocks();
	private static final String GET_STOCKS_SOAP_ACTION = NAMESPACE + METHOD_NAME_GET_STOCKS;

	/**
	 * The index, starting at 1 rather than the ordinal's 0, is the code sent as timeFrame;
	 * THIS_WEEK sends 1 and LAST_12_MONTHS sends 9.
	 */
	public enum HistoryTimes
	{
		THIS_WEEK(1),
		THIS_MONTH(2),
		THIS_QUARTER(3),
		THIS_YEAR(4),
		LAST_7_DAYS(5),
		LAST_30_DAYS(6),		
		LAST_3_MONTHS(7),
		LAST_6_MONTHS(8),
		LAST_12_MONTHS(9);
		private final int index;
	    HistoryTimes(int value) {
	        index = value;
	    }
	};

	/**
	 * The index is sent as the sortBy code, e.g. NET_PROFIT sends 6.
	 */
	public enum HistorySorts
	{
		CLOSED_DATE(1),
		AMOUNT(2),
		UNITS(3),
		OPEN_RATE(4),
		CLOSE_RATE(5),
		NET_PROFIT(6),
		GAIN(7),
		ACTION(8),
		PARENT_USER_NAME(9),
		CLOSE_REASON(10);
		
		private final int index;
	    HistorySorts(int value) {
	        index = value;
	    }
	};

	/**
	 * The index is sent as the sort direction code, 1 ascending and 2 descending.
	 */
	public enum HistorySortType
	{
		ASCENDING(1),
		DESCENDING(2);
		
		private final int index;
	    HistorySortType(int value) {
	        index = value;
	    }
	};
	
	/**
	 * Returns null when the call or the JSON parsing throws, an empty list when the reply is nil,
	 * and otherwise the parsed items, which can be fewer than the array's length because bad items
	 * are skipped.
	 */
	public List<PositionHistoryItem> getHistory(HistoryTimes timeFrame, HistorySorts sortBy, HistorySortType sortType, int pageNumber, boolean IsReal) {
		
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GET_HISTORY);
		
		// The database name comes from ETNetworkManager's current real/demo state.
		request.addProperty("db", (ETNetworkManager.INSTANCE.GetIsReal() ? "real" : "demo"));
		
		// SessionID is sent empty; credentials travel in the HTTP headers added below.
		request.addProperty("SessionID", "");
		
		request.addProperty("timeFrame", timeFrame.index);		
		// The page size is fixed at 100 records, so pageNumber selects which block of 100 is
		// returned.
		request.addProperty("numberOfRecordsPerPage", 100);
		request.addProperty("requestedPageNumber", pageNumber);
		request.addProperty("sortBy", sortBy.index);
		request.addProperty("soryType", sortType.index);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		// implicitTypes stops ksoap2 from writing xsi:type attributes on the request properties.
		envelope.implicitTypes = true;		
		envelope.setOutputSoapObject(request);
		
		JSONArray historyArray;
		List<HeaderProperty> header = new ArrayList<HeaderProperty>();
		// Each token header is added only when login params exist and that token is non-null, so a
		// call without login still goes out with just the three client headers.
		if (ETNetworkManager.INSTANCE.getmLoginParams() != null && ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken() != null)
		{
			header.add(new HeaderProperty("Authorization", ETNetworkManager.INSTANCE.getmLoginParams().getAccessToken()));
		}
		if (ETNetworkManager.INSTANCE.getmLoginParams() != null && ETNetworkManager.INSTANCE.getmLoginParams().getAntiCsrfToken() != null)
		{
			header.add(new HeaderProperty("X-CSRF-TOKEN", ETNetworkManager.INSTANCE.getmLoginParams().getAntiCsrfToken()));
		}
		header.add(new HeaderProperty("accountType", ETCommonManager.INSTANCE.mAcountType));
		header.add(new HeaderProperty("applicationVersion", ETCommonManager.INSTANCE.mApplicationVersion));
		header.add(new HeaderProperty("applicationidentifier", "AndroidTrader"));
		String guid = ETCommonManager.INSTANCE.GetGUID();
		// The same GUID is appended to the URL and stored on the log entry, tying the request to
		// its log record.
		String URL_NEW = URL + "?client_request_id=" +guid ;
		ETLogObject.Builder log = new ETLogObject.Builder(ETLogActions.HISTORY_DATA).setStartedTime();
		log.setGUID(guid);

		// The transport times out after 10000 ms; a timeout throws into the catch below.
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL_NEW,10000);
		
		// Both ids stay -1 when there are no login params, and -1 then shows in the logged
		// details.
		int realCid = -1;
		int demoCid = -1;
		
		if (ETNetworkManager.INSTANCE.getmLoginParams()!= null)
		{
			realCid = ETNetworkManager.INSTANCE.getmLoginParams().getRealCid();
			demoCid = ETNetworkManager.INSTANCE.getmLoginParams().getDemoCid();
		}
		
		try {
			androidHttpTransport.call(GET_HISTORY_SOAP_ACTION, envelope, header);
			SoapPrimitive result = ((SoapPrimitive)envelope.getResponse());
			
			if (result != null)
			{
				// A reply that is not JSON array text throws here, reaching the outer catch and
				// returning null.
				historyArray = new JSONArray(result.toString());
				try{
					
					// If building or sending the log entry throws, the catch sends it again with
					// NumHistory=-1, and parsing still goes ahead.
					int numItems = -1;
					if (historyArray != null)
					{
						numItems = historyArray.length();
					}
					
					log.setmStatusDetails("Real_Cid=" + realCid + ",Demo_Cid=" + demoCid + ",NumHistory=" + numItems ).send();
				}
				catch (Exception e)
				{
					log.setmStatusDetails("Real_Cid=" + realCid + ",Demo_Cid=" + demoCid + ",NumHistory=-1").send();
				}
				return parseHistoryItem(historyArray);
			}
			
			
		} 		
		catch (Exception e)
		{
			// On failure the log entry is marked ERR, carries the exception text and the account
			// ids, and is sent before the exception is passed to BugSenseHelper.
			log.setmStatusID(ETLogStatus.ERR);
			
			// Guarded separately so a failure while recording the error text cannot stop the log
			// from being sent.
			try{
				log.setErrorString(e != null ? e.toString() : "");
			}
			catch (Exception innerEx)
			{
				
			}
			
			log.setmStatusDetails("Real_Cid=" + realCid + ",Demo_Cid=" + demoCid).send();
			new BugSenseHelper.Builder("HistoryWS", "getHistory", e).addDescription("total operation failure").send();
			return null;
		}
		
		// Reached only when the call succeeded but the reply was nil.
		return new ArrayList<PositionHistoryItem>();

	}
	
	/**
	 * Builds one Gson instance with the Date adapter and parses each array element on its own; an
	 * element that throws is passed with its JSON text to BugSenseHelper and left out, so the list
	 * keeps only the elements that parsed.
	 */
	private List<PositionHistoryItem> parseHistoryItem(JSONArray historyArray) {
		
		List<PositionHistoryItem> results = new ArrayList<PositionHistoryItem>();
    	
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new JsonDateDeserializer());
        
        JSONObject currentItem = null;
        
        Gson mGSon = builder.create();
		for (int i = 0; i < historyArray.length(); i++) {
			
			try {
				
				currentItem = historyArray.getJSONObject(i);				
				results.add(mGSon.fromJson(currentItem.toString(), PositionHistoryItem.class));
				
			} catch (Exception e) {
				
				String errorDetails = "failed to parse history item is null";
				
				if (currentItem != null) 
				{
					errorDetails = String.format("failed to parse this item: %s", currentItem.toString());
				}
				
				new BugSenseHelper.Builder("HistoryWS", "getHistory", e).addDescription(errorDetails).send();
				e.printStackTrace();
			}
		}
		
		return results;
	}
	
    /** Parses .NET style dates of the form "/Date(millis)/". */
    public class JsonDateDeserializer implements JsonDeserializer<Date> {
 
        /**
         * For "/Date(1500000000000)/", substring(6, length - 2) drops "/Date(" (6 chars) and ")/"
         * (2 chars), leaving 1500000000000 ms since the epoch; input like "/Date(123+0200)/" fails
         * parseLong, and null is returned instead of an exception, leaving the Date field null.
         */
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        	
    		
    			String s;
    			Date date = null;
    			try {
    				
    				s = json.getAsJsonPrimitive().getAsString();
    				long l = Long.parseLong(s.substring(6, s.length() - 2));
    				date = new Date(l);
    				
    			} catch (Exception e) {
    				e.printStackTrace();
    			} 			
    		 	
    		return date;
        }
    }
	
	
	/**
	 * Filled positionally from the SOAP reply; when the reply is nil every field keeps its zero or
	 * false default.
	 */
	public static class IsPositionOpenResult
	{
		int BuyCurrencyID=0;
		int SellCurrencyID=0;
		int Leverage=0;
		int ID=0;
		boolean CarryOverTheWeekend=false;
		double StopLossRate=0;
		double TakeProfitRate=0;
		double Amount=0;
	}

	/**
	 * Holds the same eight fields with the same defaults as IsPositionOpenResult.
	 */
	public static class IsOrderOpenResult
	{
		int BuyCurrencyID=0;
		int SellCurrencyID=0;
		int Leverage=0;
		int ID=0;
		boolean CarryOverTheWeekend=false;
		double StopLossRate=0;
		double TakeProfitRate=0;
		double Amount=0;
	}
	
	/**
	 * IsOrder picks the order method and action instead of the position ones; returns null on any
	 * exception, a default result with ID 0 on a nil reply, and otherwise the filled result.
	 */
	public IsPositionOpenResult IsPositionOpen(int positionId, boolean IsOrder)
	{
		IsPositionOpenResult ret = new IsPositionOpenResult();

		SoapObject request = new SoapObject(NAMESPACE, (IsOrder == false) ? IS_POSITION_OPEN_METHOD_NAME : IS_ORDER_OPEN_METHOD_NAME );
		// The database is fixed to "real" for both positions and orders.
		request.addProperty("db", "real");
		request.addProperty("PositionID", positionId );

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		try
		{
			// This call uses the base URL with no headers, request id or explicit timeout, unlike
			// getHistory.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(( (IsOrder == false) ? IS_POSITION_OPEN_SOAP_ACTION : IS_ORDER_OPEN_SOAP_ACTION ), envelope);
			 SoapObject result = (SoapObject) envelope.getResponse();
			 // A nil result means the position is not open: ID stays 0.
			 if (result == null)
				 return ret;
			 
			 // Properties are read by position 0 to 7, so the service must keep this field order;
			 // a reply with fewer than eight properties throws and the method returns null.
			 ret.BuyCurrencyID = Safe.parseInt(result.getProperty(0).toString());
			 ret.SellCurrencyID = Safe.parseInt(result.getProperty(1).toString()) ;
			 ret.Leverage = Safe.parseInt(result.getProperty(2).toString());
			 ret.ID = Safe.parseInt(result.getProperty(3).toString());
			 ret.CarryOverTheWeekend = Boolean.parseBoolean(result.getProperty(4).toString());
			 ret.StopLossRate = Safe.parseDouble(result.getProperty(5).toString());
			 ret.TakeProfitRate = Safe.parseDouble(result.getProperty(6).toString());
			 ret.Amount = Safe.parseDouble(result.getProperty(7).toString());
			 
		}
		catch(Exception e)
		{
			new BugSenseHelper.Builder("HistoryWS", "IsPositionOpenResult", e).addDescription("positionId: "+ positionId).send();
			Log.e("WS failed","HistoryWS ",e);
			return null;
		}
	    
	    return ret;
	}
}
