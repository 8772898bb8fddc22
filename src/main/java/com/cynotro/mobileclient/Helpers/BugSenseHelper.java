package com.cynotro.mobileclient.Helpers;

import android.content.Context;
import android.text.TextUtils;

import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;
import com.cynotro.mobileclient.Singletons.RemoteParameters;
import com.cynotro.mobileclient.commons.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static front for Crittercism reporting. Every method catches its own failures, so reporting
 * never throws into the caller.
 */
public class BugSenseHelper {

	private BugSenseHelper() {
	}

	public static final String FATAL_EXCEPTION = "Fatal exception";
	public static final String SERVICE_EXCEPTION = "Service exception";
	public static final String HANDELED_EXCEPTION = "Handled exception";
	public static final String UNHANDELED_EXCEPTION = "UnHandled exception";
	public static final String FALLBACKED_EXCEPTION = "Exception with fallback";

	public static class Builder {

		private String mServiceName;
		private String mMethodName;
		private String mDescription;
		private String mUserName;
		private Exception mException;
		private int mCID;
		/**
		 * BugSenseHelper.Builder
		 * @param serviceName - name of service which have the error
		 * @param methodName - name of method which throw the exception
		 * @param e -  the Exception itself which was throw and we want to log it to crittercism 
		 */
		public Builder(String serviceName, String methodName, Exception e) {
			mServiceName = serviceName;
			mMethodName = methodName;

			// The user name and CID are captured when the builder is created, not when send()
			// runs.
			mUserName = AppConfig.mUserName;
			mException = e;
			mCID = RemoteParameters.getInstance().m_nCID;
		}

		public Builder addDescription(String description) {

			mDescription = description;

			return this;
		}

		public void send() {
			try {
					sendExceptionMessage(mServiceName + "." + mMethodName, "Description=" + (TextUtils.isEmpty(mDescription) ? "" : mDescription) + ",UserName=" + (TextUtils.isEmpty(mUserName) ? "" : mUserName) + ",CID=" + mCID, mException);
				
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Send exception to crittercism
	 * @param tag
	 * @param msg
	 * @param e
	 */
	public static void sendExceptionMessage(String tag, String msg, Exception e) {
		try {

			// A null or empty tag or msg becomes an empty string, so the breadcrumb always has the
			// form "TAG=...,MSG=...". It is left before the exception is logged.
			Crittercism.leaveBreadcrumb("TAG=" + (TextUtils.isEmpty(tag) ? "" : tag) + ",MSG=" + (TextUtils.isEmpty(msg) ? "" : msg));
		
			
			Crittercism.logHandledException(e);

		} catch (Exception e1) {

		}
	}
	
	public static void sendEvent(String breadcrumb) {
		try {

			Crittercism.leaveBreadcrumb(TextUtils.isEmpty(breadcrumb) ? "" : breadcrumb);
			
		} catch (Exception e) {

		}
	}
	
	/**
	 * Send exception to crittercism
	 * @param e
	 */
	public static void sendExceptionMessage(Exception e) {
		try {
			Crittercism.logHandledException(e);
		} catch (Exception ed) {

		}
	}
	
	/**
	 * Send exception to crittercism
	 * @param tag
	 * @param msg
	 * @param e
	 * @param ctx
	 */
	public static void sendExceptionMessageWithUserName(String tag, String msg, Exception e, Context ctx) {

		sendExceptionMessage(tag, msg, e);
		
	}
	
	public static void initAndStartSession(Context ctx) {

		try {
			final String ANALYTICS_TOKEN = "YOUR_CRITTERCISM_APP_ID";
			CrittercismConfig config = new CrittercismConfig();
			// Asks Crittercism to intercept all LogCat messages.
			config.setLogcatReportingEnabled(true);
			if (ctx != null)
				Crittercism.initialize(ctx, ANALYTICS_TOKEN, config);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void initUserNameAndCid(Context ctx, String userName, int CID) {

		if (ctx != null) {
    		
    		try {
    			// An empty user name leaves any earlier name in place. The CID is always sent as
    			// metadata, even when it is 0.
    			if(!TextUtils.isEmpty(userName)) {
					Crittercism.setUsername(userName);
				}		
    			
    			JSONObject metadata = new JSONObject();
				metadata.put("cid", CID);
				Crittercism.setMetadata(metadata);
    		
    		} catch (JSONException e) {

    		}		
    	}

	}
}
