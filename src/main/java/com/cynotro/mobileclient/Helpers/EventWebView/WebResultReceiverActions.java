/*
 * Result codes for ResultReceiver.send; EventWebViewShower sends RESULT_WEB_LOAD_SUCCESS.
 */
package com.cynotro.mobileclient.Helpers.EventWebView;

public class WebResultReceiverActions
	{
		public static  int RESULT_WEB_LOAD_SUCCESS = 0x1;
		public static  int RESULT_WEB_LOAD_ERR = 0x2;
		public static  int RESULT_WEB_RESULT_RECIVED = 0x3;
	}
