/*
 * Shared constants for message framing, control-character delimiters, trading limits, lot sizes
 * and numeric message codes.
 */
package com.cynotro.mobileclient.commons;

public class TraderConstants {

	public static final String GOOGLE_ANALYTICS_KEY = "UA-0000000-00";
	/**
	 * Unlike every other constant here, these two delimiters are not final and can be reassigned
	 * at run time.
	 */
	public static String END_MESSAGE_DELIMITER = "$@$";
	public static String MESSAGE_CODE_DELIMITER = ";";
	/**
	 * Each DelimN is a one-character string holding the control character with code N, from 7 down
	 * to 1.
	 */
	public static final String Delim7 = "\007";
	public static final String Delim6 = "\006";
	public static final String Delim5 = "\005";
	public static final String Delim4 = "\004";
	public static final String Delim3 = "\003";
	public static final String Delim2 = "\002";
	public static final String Delim1 = "\001";
	public static final int IS_REAL_MONEY = 0;
	public static final int CYNOTRO_PRO = 1;
	public static final int MAX_FOREX_PAIRS = 250;
	public static final int MAX_PROVIDERS = 5;
	public static final int ORDER_SPREAD_PIPS_DEF = 10;
	public static final int ORDER_SPREAD_PIPS_MIN = 0;

    /* LOT COUNT*/
    public static final int DEFAULT_LOTSIZE = 10000;
    /**
     * Lot size for commodities, next to 10000 for the default lot size above.
     */
    public static final int DEFAULT_LOTSIZE_COMMODITY = 100;



    public static final int MAX_LOT_COUNT_GROUPS = 30;

    public static final int DEF_LOT_COUNT_ID = 0;
	private static final String MOBILE_APP_TRACKER_ADVERTISER_ID = "0000";

    public static final int MAX_FOREX_TYPES = 250;
	public static final int REQUEST_COUNTRY_LIST = 0;

	public static final int DOWN_FOR_MAINTENANCE = 4356;
	public static final int GW_CS_GET_LOBBY_SRV_IP = 4302;
	public static final int GW_SC_SET_LOBBY_SRV_IP = 4352;
	public static final int MSG_REGISTER_CLIENT		 = 1;
	public static final int MSG_UNREGISTER_CLIENT  = 2;
	public static final int MSG_SET_VALUE          = 3;

	public static final String LANG = "1";


}
