package com.cynotro.mobileclient.Helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;

import com.cynotro.mobileclient.BI.ForexTradeObj;
import com.cynotro.mobileclient.BI.ProviderPairsObj;
import com.cynotro.mobileclient.CustomUI.CustomDialog;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.fragments.TraderAlertsFragment;
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.configuration.DataHolder;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Utils {
	
	/**
	 * For pairs with m_BuyCurrencyId 1, the rate difference is converted with 1/openRate.
	 * Otherwise buys use the Ask conversion rate and sells use the Bid.
	 */
	public static double GetCurrentAmount(final ProviderPairsObj objProvidedPairs, final boolean isSell, final double openRate , final double currentRate, final double units, 
			final double conversionRateAsk, final double conversionRateBid){
		if(objProvidedPairs.m_BuyCurrencyId == 1){ // Check if the quote is USD
			double realAmount = 0;
			if (isSell == false)
				realAmount = GetCurrentAmount(openRate, currentRate, units, 1/openRate);
			else
				realAmount = GetCurrentAmount(currentRate, openRate, units, 1/openRate);
			return realAmount;
		} else {
			//If it's not a provided pair we need to multiply the result by the conversion quote.
			double realAmount = 0;
			if (isSell == false)			
				realAmount = GetCurrentAmount(openRate, currentRate, units, conversionRateAsk);
			else				
				realAmount = GetCurrentAmount(currentRate, openRate, units, conversionRateBid);
			return realAmount;
		}
	}

	public final static int STOCK = 5;
	/**
	 * Also sizes the builder and alerts arrays below, so an index at or above 20 throws.
	 */
	public final static int MAX_DIALOG = 20;
	public final static int MARKET_TYPE = 1;
	public final static int COMMODITY_TYPE = 2;
	public final static int INDICES_TYPE = 3;
	public final static int CFD_TYPE = 4;
	/**
	 * Values overlap across groups: FOREX_TYPE and MARKET_TYPE are both 1, and INDICES_TYPE and
	 * NEWS_FEED_TYPE are both 3. A number alone does not say which group it came from.
	 */
	public final static int FOREX_TYPE = 1;
	public final static int NEWS_FEED_TYPE = 3;
	public final static int HISTORY_TYPE = 2;
	public final static int OP_TYPE = 0;
	public final static int FOREX_CYNOTRO_PRO_GAME = 34;
	public final static int CYNOTRO_PRO_ID = 160;	
	public final static String SHOW_PROGRESS_DIALOG = "com.cynotro.mobileclient.SHOW_PROGRESS_DIALOG";
	public final static String PREF_LAST_GOOD_IP="LAST_WORKING_IP";
	public final static String REMEMBER_ME = "REMEMBER_ME";	
	public final static String REAL_S_USERNAME = "REAL_USERNAME";
	public final static String REAL_S_PASSWORD = "REAL_PASSWORD";
	public final static String DEMO_S_USERNAME = "DEMO_USERNAME";
	public final static String DEMO_S_PASS 	= "DEMO_PASS";
	public final static String REMEMBER_ME_REAL = "REMEMBER_ME_REAL";
	public final static String LOGIN_REAL = "LAST_LOGIN_WAS_REAL";
	public final static String PREFENCES = "CYNOTRO_PREFS";
	public final static String MAP_LAYERS = "SavedLayers";	
	public final static String DB_NAME = "cynoTroLogs";
	public final static String LOGS = "Logs";
	public final static String POSITION_HISTORY = "PositionsHistory";
	public final static String LOGIN_HISTORY  = "LoginHistory";
	public final static int MENU_SETTINGS_NOTIFICATIONS = 12;
	public final static int MENU_LOGOUT = 91;
	public final static int MENU_CALLUS = 92;
	public final static int MENU_FUND = 93;
	public final static int MENU_SETTINGS = 94;
	public static final int  DATABASE_VERSION = 1;
	public static final boolean DEBUG_PRICE = false;
	public static AlertDialog.Builder[] builder = new AlertDialog.Builder[MAX_DIALOG];
	public static CustomDialog[] alerts = new CustomDialog[MAX_DIALOG];
	public static int dialogCount = 0;
	public static int DEF_SPREAD_ORDER_MULTIPLYER = 3;

    /**
     * Get the amount for a given rate
     * @param rate - The rate to get the amount for
     * @param isSell - True is selling false if buying
     * @param m_fInitRate - The initial rate for the trade
     * @param Units - The units for the trade
     * @param ConversionRateBid 
     * @param ConversionRateAsk 
     * @return - The amount for given rate
     */
    public static double GetAmountForRate(double rate, ProviderPairsObj providerObj, final boolean isSell, final double m_fInitRate , final double Units, final double ConversionRateBid, final double ConversionRateAsk) {
    	double currAmount = 0;
    	   
		// A null providerObj takes the conversion-rate branch. Each branch is the inverse of the
		// matching rate function, so an amount turned into a rate there maps back to the same
		// amount here.
		if (providerObj != null && providerObj.m_BuyCurrencyId == 1)// If it is a USD based pair
		{
			if(isSell)
				currAmount =  Utils.GetCurrentAmount(rate, m_fInitRate, Units, 1/rate);
			else
				currAmount =  Utils.GetCurrentAmount(m_fInitRate, rate, Units, 1/rate);
		}
		else // Other wise
		{
	        if(isSell)
	        	currAmount = Utils.GetCurrentAmount(rate, m_fInitRate, Units, isSell ? ConversionRateBid : ConversionRateAsk);
			else    			
				currAmount = Utils.GetCurrentAmount(m_fInitRate, rate, Units, isSell ? ConversionRateBid : ConversionRateAsk);
		}
    		
    	return currAmount;
    }
    
	public static double GetMaxValue(double rateInserted, ProviderPairsObj providerObj, ForexTradeObj item, double fullAmountMAX, double currRate){
		double val = 1;
		// For rates below 0.0001 the floor becomes one unit of the last digit. For example,
		// precision 4 gives 0.0001; otherwise the floor stays 1.
		if (rateInserted < 0.0001)
		{
			for(int i=0; i< item.m_nPrecision; i++ )
			{  //Take the lowest value according to the precision
				val = val /10; 
			}
		}
		
		double currentRateMoney = 0;
		if(providerObj!=null && providerObj.m_BuyCurrencyId==1)
			currentRateMoney = GetCurrentRateForUsdBases(item.m_fInitRate, item.GetUnits(), fullAmountMAX + ClientParameters.getInstance().m_nCredit/100f, item.m_nIsSell == 1);						
		else
			currentRateMoney = GetCurrentRate(item.m_fInitRate, item.GetUnits(),(item.m_nIsSell == 1) ? item.ConversionRateBid : item.ConversionRateAsk, (ClientParameters.getInstance().m_nCredit/100f) + fullAmountMAX , item.m_nIsSell == 1);
		
		// The result is never below the rate for the full amount or below val.
		double maxVal = 0;
		// Sells compare currRate*(1+MIN_AMOUNT_STOP_LOSS) with Ask+1, and buys compare
		// currRate*MIN_AMOUNT_STOP_LOSS with Bid+1. The factor is 0.005 when DataHolder has no
		// value, so currRate 100 on a sell gives 100.5.
		if(item.m_nIsSell > 0)
			maxVal =	Utils.GetMax(currRate*DataHolder.getFloat("MIN_AMOUNT_STOP_LOSS", 0.005f) + currRate ,(float)ClientParameters.getInstance().m_ForexArray.getByKeys(item.m_nIstrumentId).getAsk() + 1 , currentRateMoney, val );	
		else
			maxVal =Utils.GetMax(currRate*DataHolder.getFloat("MIN_AMOUNT_STOP_LOSS", 0.005f) , (float)ClientParameters.getInstance().m_ForexArray.getByKeys(item.m_nIstrumentId).getBid() + 1 , currentRateMoney, val );
		
		return maxVal;
	}
	
	 /**
	  * If any argument is NaN, Math.max makes the result NaN.
	  */
	 public static double GetMax(double num1, double num2, double num3, double num4)
	  {
		  double result = Math.max(num1, num2);
		  result = Math.max(result, num3);	      
		  result = Math.max(result, num4);
		  return result;
	  }
	
	 /**
	  * Convert units to amount
	  * @param units
	  * @param UnitMargin
	  * @param leverage
	  * @return the amount, or 0 when leverage is 0
	  */
	 public static double ConvertUnitToAmount(double units, double UnitMargin, int leverage){
		 double reply = 0;
		 // Example: 1000 units at UnitMargin 1.2 with leverage 100 gives 1000*1.2/100 = 12.
		 if(leverage!=0){
			reply = units*UnitMargin / leverage;
			}
		 return reply;
	 }
	 
	 /**
	  * Convert amount to units
	  * @param amount
	  * @param UnitMargin
	  * @param leverage
	  * @return the units, or 0 when UnitMargin is 0
	  */
	public static double ConvertAmountToUnit(double amount, double UnitMargin, int leverage)	{
		double reply = 0;
		// Inverse of ConvertUnitToAmount: 12*100/1.2 = 1000 units.
		if (UnitMargin != 0)
			return (leverage * amount) / UnitMargin;
		return reply;
	}
	 
	 
	 
	public static double GetRateForAmountGeneral(ProviderPairsObj providerObj, ForexTradeObj item, double amount) {
		return GetRateForAmountGeneral(providerObj, item.m_fInitRate, item.GetUnits(), item.m_nIsSell == 1, amount, item.ConversionRateBid, item.ConversionRateAsk);
	}
	
	/**
	 * Get the rate for the given amount
	 * @return
	 */
	public static double GetRateForAmountGeneral(ProviderPairsObj providerObj, final double m_fInitRate, final double untis, final boolean isSell, final double amount, final double ConversionRateBid, final double ConversionRateAsk) {
		double rateVal=0;
		
		if (providerObj != null && providerObj.m_BuyCurrencyId == 1)// If it is a USD based pair
		{
			rateVal = GetCurrentRateForUsdBases(m_fInitRate, untis, amount, isSell);
		}
		else // Other wise
		{
			rateVal = GetCurrentRate(m_fInitRate, untis, isSell ? ConversionRateBid : ConversionRateAsk, amount, isSell);
		}
		return rateVal;
	}
	 
	public static double GetCurrentRateForUsdBases(final double openRate, final double units, final double amount, final boolean Issell){
		// Solves the USD-based amount formula for the rate: openRate*units/(units ∓ amount).
		// Example: openRate 100, units 1000, amount 10 gives 100000/990 ≈ 101.01 for a buy and
		// 100000/1010 ≈ 99.01 for a sell.
		final double bottomAmount = Issell == false ? units - amount : units + amount;
		final double topAmount =  (openRate * units);
		// A zero denominator (amount equal to units on a buy) yields 0 instead of infinity.
		return bottomAmount != 0 ? topAmount / bottomAmount : 0;
	}
	 
	public static double GetCurrentRate(final double openRate, final double units, final double conversionRate, final double amount, boolean isSell){
		// Example: openRate 1.2, units 1000, conversionRate 1, amount 10 gives 1.21 for a buy and
		// 1.19 for a sell.
		double multipleAmount = units * conversionRate;
		// A zero units or conversion rate returns 0. Unlike GetCurrentAmount, a zero conversion
		// rate is not replaced by 1.
		if (multipleAmount != 0){
			// The plus or minus behavior is reversed compared to the current amount calculation
			multipleAmount = isSell == true ?  openRate - (amount/ multipleAmount) :  (amount/ multipleAmount) + openRate;
		}
		return multipleAmount;
	}
	
	public static double GetCurrentAmount(final double openRate, final double currentRate, final double units, final double conversionRate){
		// Example: open 1.2000, current 1.2100, units 1000, conversion 1 gives 0.01*1000 = 10. A
		// conversion rate of 0 counts as 1, and zero units give 0.
		final double multipleAmount = units * (conversionRate == 0 ? 1 : conversionRate);
		return multipleAmount != 0 ? (currentRate - openRate) * multipleAmount : 0; 
	}

	public static String getUserCountry(Context context) {
		
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (mTelephonyMgr == null)
			return "";
		String countryCode = "";
		// The SIM country is tried only if the network lookup throws, not if it returns an empty
		// string. Both give lowercase ISO 3166-1 alpha-2 codes.
		try {
			countryCode = mTelephonyMgr.getNetworkCountryIso();
		} catch (Exception e) {
			try {
				countryCode = mTelephonyMgr.getSimCountryIso();
			} catch (Exception e1) {
				countryCode = "";
			}
		}
		return countryCode;
	}
	
	/**
	 * Returns the first matching index. A missing value returns default_value, and so does an
	 * empty array.
	 */
	public static int IndexOf(int[] array, int value, int default_value) {
		int i =0;
		for (i = 0; i< array.length; i++)
		{
			if (array[i] == value)
				return i;
		}
		return default_value;
	}
	
	
	public static int getInstrumentPrecision(int instrumentId)
	{
		// Falls back to 4 digits when the pair list is missing or does not know the instrument.
		if(ClientParameters.getInstance().m_ProviderPairList != null && ClientParameters.getInstance().m_ProviderPairList.getByInstrument(instrumentId) != null)
			return ClientParameters.getInstance().m_ProviderPairList.getByInstrument(instrumentId).m_nPrecision;
		else
			return 4;
	}
	
	/**
	 * Never returns null. A missing list, instrument or rate yields a new ETRate.
	 */
	public static ETRate getInsturmentInfoById(int instrumentId)
	{
		ProviderPairsObj inst = null;
		ETRate currentRateETRate = null;
		
		if(ClientParameters.getInstance().m_ProviderPairList != null)
		{
			inst = ClientParameters.getInstance().m_ProviderPairList.getByInstrument(instrumentId);
			if(inst != null && ClientParameters.getInstance().m_ForexArray != null && ClientParameters.getInstance().m_ForexArray.getByKeys(inst.m_nInstrumentID) != null)
				currentRateETRate = ClientParameters.getInstance().m_ForexArray.getByKeys(inst.m_nInstrumentID);
			else
				currentRateETRate = new ETRate();
		}
		else
			currentRateETRate = new ETRate();
		
		return currentRateETRate;
	
	}

	public static double getInstrumentCurrentAskPrice(int instrumentId) {
		double askPrice = 0;
		// Any failure, such as a missing list, instrument or rate, leaves the price at 0.
		try {
			ProviderPairsObj inst = null;
			inst = ClientParameters.getInstance().m_ProviderPairList.getByInstrument(instrumentId);
			askPrice = Double.parseDouble(String.valueOf(ClientParameters.getInstance().m_ForexArray.getByKeys(inst.m_nInstrumentID).getAsk()));
		} 
		
		catch (Exception e) 
		{}
		
		return askPrice;
	}
	
	public static double getInstrumentCurrentBidPrice(int instrumentId) {
		double bidPrice = 0;
		// Any failure, such as a missing list, instrument or rate, leaves the price at 0.
		try {
			ProviderPairsObj inst = null;
			inst = ClientParameters.getInstance().m_ProviderPairList.getByInstrument(instrumentId);
			bidPrice = Double.parseDouble(String.valueOf(ClientParameters.getInstance().m_ForexArray.getByKeys(inst.m_nInstrumentID).getBid()));					
		}
		
		catch (Exception e) 
		{}
		
		return bidPrice;
	}
	
	public static String now(String dateFormat) {
	    Calendar cal = Calendar.getInstance();
	    // Uses the device's default locale and time zone. An invalid pattern throws
	    // IllegalArgumentException.
	    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat , Locale.getDefault());
	    return sdf.format(cal.getTime());
	}

	static  double roundOffDouble(double x, int percision)
	{
	  double rounded=x;
	  double  temp= Math.pow(10.00, percision );
	  // Example: x 1.23456 with percision 2 gives round(123.456) = 123, then 123/100 = 1.23.
	  rounded = Math.round(x*temp);
	  return rounded/ (float) temp;
	}
	
	// Used to format money
	/** 
	 * Format the float to the given precision
	 * @param value - The float to format
	 * @param decimal_percision - The decimal percision to use when formating i.e. 2
	 */
	public static String FormatFloat(float value, int decimal_percision) {
		// Locale.US fixes the separator as '.', which addMissingZerosIfNeeded searches for.
		String response = String.format(Locale.US, "%." +  decimal_percision + "f", value);
		return addMissingZerosIfNeeded(response, decimal_percision);
	}
	
	// Used to format money
	/**
	 * Format & check if the float number is decimal, two is defined how many after first value after Fixed point the number should be ignored
	 * @param value - The float to format i.e.  45.123
	 * @param decimal_percision - The decimal percision to use when formating i.e. 2 -> will be 45
	 */
	@Deprecated 
	public static String FormatFloatEx(float value, int decimal_percision) {
		float tempValue = value;
		int count = 0;
		// Counts decimal places by scaling by 10 until the value is whole. For example, 45.5 gives
		// 1.
		while (tempValue != Math.floor(tempValue))
		{
			tempValue = tempValue * 10;
			count ++;
		}
		// With fewer decimal places than decimal_percision, the value is shown with none and
		// rounded half up. For example, 45.5 at precision 2 gives "46".
		return count >= decimal_percision ? FormatFloat(value, decimal_percision) : FormatFloat(value, 0);
	}
	
	// Used to format money
	/**
	 * Format & check if the float number is decimal, two is defined how many after first value after Fixed point the number should be ignored
	 * @param value - The float to format i.e.  45.123
	 * @param decimal_percision - The decimal percision to use when formating i.e. 2 -> will be 45 (count is till [ > 0 ])
	 */
	@Deprecated 
	public static String FormatFloatToPercison(float value, int decimal_percision) {
		float tempValue = value;
		int count = 0;
		while (tempValue != Math.floor(tempValue))
		{
			tempValue = tempValue * 10;
			count ++;
		}
		// Whole values get no decimals; any fraction keeps the full precision. For example, 3.0
		// gives "3" and 3.25 at precision 2 gives "3.25".
		return count > 0 ? FormatFloat(value, decimal_percision) : FormatFloat(value, 0);
	}
	
	/**
	 * Format & check if the double number is decimal, two is defined how many after first value after Fixed point the number should be ignored
	 * @param value - The double to format i.e.  45.123
	 * @param decimal_percision - The decimal percision to use when formating i.e. 2 -> will be 45
	 */
	@Deprecated 
	public static String FormatDoubleEx(double value, int decimal_percision) {
		double tempValue = value;
		int count = 0;
		while (tempValue != Math.floor(tempValue))
		{
			tempValue = tempValue * 10;
			count ++;
		}
		return count >= decimal_percision ? FormatDouble(value, decimal_percision) : FormatDouble(value, 0);
	}
	
	/** 
	 * Format the double to the given precision
	 * @param value - The double to format i.e.  45.123
	 * @param decimal_percision - The decimal percision to use when formating i.e. 2
	 */
	public static String FormatDouble(double value, int decimal_percision) {
		// Locale.US fixes the separator as '.', which the checks below compare against.
		String response = String.format(Locale.US, "%." + decimal_percision + "f", value);
		response = addMissingZerosIfNeeded(response, decimal_percision);
		
		// Only applies at precision 2. Example: 0.004 becomes "< 0.01" and -0.004 becomes " <
		// -0.01" with a leading space. Values that round to zero at other precisions are returned
		// unchanged.
		if(	response.equals("0.00")){
			response = "< 0.01";
		}
		else if(response.equals("-0.00")){
			response = " < -0.01";
		}
		return response;
	}
	
	/** 
	 * Format the double to the given precision
	 * @param value - The double to format i.e.  45.123
	 * @param decimal_percision - The decimal percision to use when formating i.e. 2
	 */
	public static String FormatDoubleWithZero(double value, int decimal_percision) {
		String response = String.format(Locale.US, "%." + decimal_percision + "f", value);
		response = addMissingZerosIfNeeded(response, decimal_percision);
		
		// Only applies at precision 2. Both signed zeros become a plain "0".
		if(	response.equals("0.00")){
			response = "0";
		}
		else if(response.equals("-0.00")){
			response = "0";
		}
		return response;
	}
	
	public static String addMissingZerosIfNeeded(String string, int decimal_percision){
		StringBuilder builder = new StringBuilder(string);
		int dotIndex = string.indexOf(".");
		if (dotIndex != -1)
		{
			// Pads to decimal_percision digits after the dot and never trims. For example, "1.5"
			// with 3 gives "1.500". Text without a dot, such as precision 0 output, is returned
			// unchanged.
			int missingZeros = decimal_percision - (string.trim().length() - (dotIndex + 1));
			for (int i=0;i<missingZeros;i++)
			{
				builder.append("0");
			}
			string = builder.toString();
		}
		return string;
	}
	
	private static String mLastMessage = null; 
	private static String mLastTitile = null; 
	
	public static synchronized void setLastError(String title, String msg) {
		setLastTitle(title);
		setLastMessage(msg);	
	}
	
	private synchronized static String getLastMessage() {
		return mLastMessage;
	}

	private synchronized static void setLastMessage(String lastMessage) {
		Utils.mLastMessage = lastMessage;
	}
	
	private synchronized static String getLastTitle() {
		return mLastTitile;
	}

	private synchronized static void setLastTitle(String lastTitile) {
		Utils.mLastTitile = lastTitile;
	}

	public static synchronized TraderAlertsFragment showInsufficentFundsAlertDialog(Context context, FragmentManager fm, int dialogId) {
		String title = context.getString(R.string.add_funds_title);
		String message = context.getString(R.string.add_funds_message);
		TraderAlertsFragment alertsFragment = TraderAlertsFragment.newInstance(title, message, true, context.getString(R.string.addFundsOkText), dialogId);
		DialogHelper.showDialog(alertsFragment, fm, "alert");
		return alertsFragment;
	}
	
	public static synchronized TraderAlertsFragment showAlertDialog(FragmentManager fm, String title, String message, TraderAlertsFragment.TraderAlertsControler callback, int dialogId) {
		return showAlertDialog(fm, title, message, false, null, callback, dialogId);
	}

	public static synchronized TraderAlertsFragment showAlertDialog(FragmentManager fm, String defaultTitle, String defaultMessage, boolean showCancelButton, String customButtonText, TraderAlertsFragment.TraderAlertsControler callback, int dialogId) {
		TraderAlertsFragment alertsFragment = null;
		String lastMessage = null;
		String message = null;
		String title = defaultTitle;
		
		// A null message falls back to the last one stored by setLastError and then clears it, so
		// it is shown only once. With neither message, no dialog opens and null is returned.
		if (defaultMessage == null) {
			lastMessage = getLastMessage();
			if (lastMessage != null) {
				message = lastMessage;
				setLastMessage(null);
			}
		}
		else {
			message = defaultMessage;
		}


		if (message != null) {
			alertsFragment = TraderAlertsFragment.newInstance(title, message, showCancelButton, customButtonText, dialogId);
			DialogHelper.showDialog(alertsFragment, fm, "alert");
		}
		
		return alertsFragment;
	}
	public static HashMap<String, String> getHashMapFromQuery(String queryString) {
		
		HashMap<String, String> hashMap = new HashMap<String, String>();
		try {				
			// A null query throws inside this block, so it gives an empty map. Values are not
			// URL-decoded, and a repeated key keeps its last value.
			String[] sParisArray = queryString.split("&");
			if(sParisArray != null && sParisArray.length > 0) {	
				for(int i = 0; i < sParisArray.length; i++) {
					if (sParisArray[i].contains("=")) {
						// Only the text between the first and second '=' is kept as the value. A
						// pair with an empty value such as "a=" splits into one part and is
						// dropped.
						String[] sKeyValArray = sParisArray[i].split("=");
						//do not add utm_term to params
						if (!sKeyValArray[0].equalsIgnoreCase("utm_term") && sKeyValArray.length > 1) {
							hashMap.put(sKeyValArray[0], sKeyValArray[1]);
						}
					}
				} 
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
		
		return hashMap;
	}

    /**
     * Copy contents of one input stream to another output stream
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        // Copies in 1 KB chunks until end of stream. Errors end the copy without being reported,
        // and both streams are left open and unflushed for the caller.
        try {
            final int bufSize = 1024;
            byte[] bytes = new byte[bufSize];

            while (true) {
                int count = is.read(bytes, 0, bufSize);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Gives compare function to FindListElement
     * Implement this function and pass it to FindListElement function
     */
    public interface FindCompare {
        /**
         * Returns true if 'a' equals 'b'
         */
        boolean isEqual(Object a, Object b);
    }

    /**
     * Finds an object inside a list of objects and returns its index.
     * Uses FindCompare class to determine if objects match, and falls back to the list's indexOf.
     * @param thelist List to search in
     * @param lookfor Object to search for
     * @param cb Call back class that implements isEqual function
     * @return Index of the requested object
     */
    public static int FindListElement(List<?> thelist, Object lookfor, FindCompare cb) {
        int i = 0;
        // The index advances with the iterator, so it matches list position.
        for (Iterator<?> iter = thelist.iterator(); iter.hasNext(); i++) {
            Object element = iter.next();
            if (cb != null && cb.isEqual(lookfor, element))
                return i;
        }

        // Reached with a null cb or no match. indexOf compares with equals and returns -1 when
        // absent.
        return thelist.indexOf(lookfor);
    }
}
