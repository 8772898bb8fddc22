package com.cynotro.tapi.logs;

import android.util.Log;

import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.managers.ETCommonManager;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends logs to the logging web service via HTTP POST.
 */
public class ETLoggingWS
{

	/**
	 * Used for both the connect and the socket read timeout, in milliseconds. A send can therefore
	 * wait up to 15 s to connect, then up to 15 s between reads.
	 */
	private static final int HTTP_TIMEOUT = 15000;

	/**
	 * Overwritten at the start of every send, so this value is only a starting point. Both senders
	 * are synchronized because they share this field.
	 */
	private String URL_STRING = ETCommonManager.INSTANCE.mLoggingWSURl;
	
	/**
	 * Send array (bag) of logs to logging ws
	 * 
	 * @param bag - logs to send
	 * @param IsSPlunk - Indicate if the logs should be sent to the splunk WS instead of the logging WS
	 * @return true if the server answered with status 200
	 */
	public synchronized boolean SendBagToLog (JSONArray bag, boolean IsSPlunk)
	{
		boolean Succeeded = false;
		int response = 0;
		StringEntity stringEntity = null;
		URL_STRING = IsSPlunk?ETDefinitions.ET_SPLUNK_URL:ETCommonManager.INSTANCE.mLoggingWSURl; // change between splunk and tapi url
		// A new client for each call. Its connection manager is shut down in finally, so no
		// connection outlives the call.
		HttpClient httpclient = new DefaultHttpClient (getConnectionParams ());
		
		JSONObject objSplunk = null;
		// With IsSPlunk the bag is wrapped under "LogEvents", e.g. [a,b] is sent as
		// {"LogEvents":[a,b]}. If put throws, objSplunk stays {} and that is posted.
		if(IsSPlunk){
			objSplunk = new JSONObject();
			try {
				objSplunk.put("LogEvents", bag);
			} catch (JSONException e) {
			}
		}
		
		try
		{
			HttpPost httppost;
			if(IsSPlunk){
				// The IsSPlunk endpoint takes a query parameter. The other one takes a "/batch"
				// path suffix on the base URL.
				httppost = new HttpPost (URL_STRING + "?applicationIdentifier=AndroidTrader");
			}else{
				httppost = new HttpPost (URL_STRING + "/batch");
			}
			
			// Set request headers
			httppost.setHeader ("Application", "Android-Trader");
			httppost.setHeader ("Accept", "application/json");
			httppost.setHeader ("Content-type", "application/json");
			// Execute HTTP Post Request
			if(IsSPlunk){
				// The whole payload is printed, so this only happens when DataHolder.IS_SHOW_LOGS
				// is set.
				if(DataHolder.IS_SHOW_LOGS){
					Log.d("LogsSplunk", objSplunk.toString());
				}
				stringEntity = new StringEntity (objSplunk.toString(), "UTF-8");
			}else{
				if(DataHolder.IS_SHOW_LOGS){
					Log.d("Logs", bag.toString());
				}
				stringEntity = new StringEntity (bag.toString(), "UTF-8");
			}
			
			httppost.setEntity (stringEntity);
			HttpResponse myRetval = httpclient.execute (httppost);
			response = myRetval.getStatusLine ().getStatusCode ();
			httppost.getEntity ().consumeContent ();
			// Only exactly 200 counts as success. Any other status, including other 2xx codes,
			// returns false.
			if (response == 200)
			{
				Succeeded = true;
			}
		}
		catch (SocketTimeoutException e)
		{
			e.printStackTrace ();
		}
		catch (Exception e)
		{
			e.printStackTrace ();
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (stringEntity != null)
			{
				try
				{
					stringEntity.consumeContent ();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// Runs on every path, including exceptions, and releases this call's client.
			httpclient.getConnectionManager ().shutdown ();
		}
		// False on timeout, on any caught exception or OutOfMemoryError, and on any status other
		// than 200.
		return Succeeded;
	}
	
	/**
	 * Send Single object to logs.
	 * 
	 * @param logJson - log to send
	 * @return true if the server answered with status 200
	 */
	public synchronized boolean SendSingleLog (JSONObject logJson)
	{
		boolean Succeeded = false;
		int response = 0;

		URL_STRING = ETCommonManager.INSTANCE.mLoggingWSURl;
		DefaultHttpClient httpclient = new DefaultHttpClient (getConnectionParams ());
		// A single log goes to the base URL itself, without the "/batch" suffix.
		HttpPost httppost = new HttpPost (URL_STRING);
		try
		{
			// Set request headers
			httppost.setHeader ("Application", "Android-Trader");
			httppost.setHeader ("Accept", "application/json");
			httppost.setHeader ("Content-type", "application/json");
			String JsonString = logJson.toString ();
			// Strip all backslashes from the serialized JSON.
			JsonString = JsonString.replaceAll ("\\\\", "");
			// Execute HTTP Post Request
			httppost.setEntity (new StringEntity (JsonString, "UTF-8"));
			HttpResponse myRetval = httpclient.execute (httppost);
			response = myRetval.getStatusLine ().getStatusCode ();
			if (response == 200)
			{
				Succeeded = true;
			}
		}
		catch (SocketTimeoutException e)
		{
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on every path and releases this call's client.
			httpclient.getConnectionManager ().shutdown ();
		}
		return Succeeded;
	}
	
	/**
	 * Default connection parameters.
	 * 
	 * @return connection parameters with the default timeout
	 */
	private HttpParams getConnectionParams()  {
        return getConnectionParams(HTTP_TIMEOUT);
    }
	
	/**
	 * Set connection params for HTTP request.
	 * 
	 * @param connectionTimeout - int - Connection timeout in milliseconds
	 * @return connection parameters
	 */
    private HttpParams getConnectionParams(int connectionTimeout) {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, connectionTimeout);
        return httpParameters;
    }
    
	/**
	 * Class represents the response for logs request.
	 */
	public class LogRespone
	{
		private boolean mIsAllLogsSent;
		private int mSentSize;
		private int mTotalSize;

		/**
		 * Constructor.
		 * 
		 * @param totalSize - The total logs to sent!
		 * @param sentSize - Indicate how many items were sent!
		 */
		public LogRespone (int totalSize, int sentSize)
		{
			mTotalSize = totalSize;
			mSentSize = sentSize;
			// Fixed at construction. It is true only when both counts are equal.
			mIsAllLogsSent = mTotalSize == mSentSize ? true : false;
		}

		/**
		 * get is all logs sent.
		 * 
		 * @return true if all logs were sent
		 */
		public boolean getIsAllLogsSent ()
		{
			return mIsAllLogsSent;
		}

		/**
		 * get the unsent logs number.
		 * 
		 * @return number of unsent logs
		 */
		public int getUnsentLogsNumber ()
		{
			// Example: 10 total and 7 sent gives 3. It goes negative if sentSize exceeds
			// totalSize.
			return mTotalSize - mSentSize;
		}

		/**
		 * Get total sent items.
		 * @return number of sent items
		 */
		public int getSentItemsCount ()
		{
			return mSentSize;
		}
	}
}
