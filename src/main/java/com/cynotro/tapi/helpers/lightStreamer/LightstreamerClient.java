/*
 * Wraps one LSClient connection to a push server. start opens it with a fixed adapter, 15-second
 * timings and a JSON-encoded password. The subscribe methods add DISTINCT or MERGE tables on that
 * same connection, SendMSG posts a small JSON message over it, and stop closes it. The caller's
 * LightstreamerListener receives events through StockListConnectionListener and
 * StocklistHandyTableListener wrappers, each built with the caller's application identifier.
 */
package com.cynotro.tapi.helpers.lightStreamer;

import com.lightstreamer.ls_client.ConnectionInfo;
import com.lightstreamer.ls_client.ExtendedTableInfo;
import com.lightstreamer.ls_client.LSClient;
import com.lightstreamer.ls_client.PushConnException;
import com.lightstreamer.ls_client.PushServerException;
import com.lightstreamer.ls_client.PushUserException;
import com.lightstreamer.ls_client.SimpleTableInfo;
import com.lightstreamer.ls_client.SubscrException;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LightstreamerClient
{
	private final LSClient client;
	
	/**
	 * Field names used for every DISTINCT subscription; subscribeMerge does not use them and
	 * passes its own list instead.
	 */
	private final String[] fields;
	
	public LightstreamerClient(String[] fields)
	{
		this.fields = fields;
		this.client = new LSClient();
	}
	/**
	 * Sends a JSON object such as {"topic": cidResponse, "clientMessageType": clientMessage}. It
	 * returns true only once sendMessage returns without throwing, and false if building the JSON
	 * or sending fails.
	 */
	public boolean SendMSG(String cidResponse, String clientMessage) 
	{
		boolean result = false;
		JSONObject tempCidReponseMessage = new JSONObject();
		try
		{
			tempCidReponseMessage.put("topic", cidResponse);
			tempCidReponseMessage.put("clientMessageType", clientMessage);
		} 
		catch (JSONException | NullPointerException e1)
		{
			// If the JSON cannot be built, the method returns false before anything is sent.
			return result;
		}
		try
		{
			client.sendMessage(tempCidReponseMessage.toString());
			result = true;
		}
		catch (PushConnException | PushServerException | PushUserException | NullPointerException e)
		{
			// a failed send is reported through the return value
		}

		return result;
	}
	
	public void stop()
	{
		client.closeConnection();
	}
	/**
	 * Exceptions from openConnection are not caught here; they pass to the caller.
	 */
	public void start(int applicationIdentifier, String pushServerUrl, String user,HashMap<String, String> getLightstreamerPasswordParams,
			LightstreamerListener clientConnectionListener) throws PushConnException, PushServerException, PushUserException
	{
		StockListConnectionListener ls= new StockListConnectionListener(clientConnectionListener,applicationIdentifier); 

		ConnectionInfo connInfo = new ConnectionInfo();

		connInfo.pushServerUrl = pushServerUrl;	
		connInfo.adapter = "PROXY_PUSH";
		connInfo.user = user;
			
		// Keepalive, polling idle and reconnection timeout are all 15000 ms, or 15 seconds.
		connInfo.keepaliveMillis = 15000;
		connInfo.pollingIdleMillis = 15000;
		connInfo.reconnectionTimeoutMillis = 15000;

		// The password is the parameter map written as a JSON string, for example a map of k to v
		// becomes {"k":"v"}.
		JSONObject obj = new JSONObject(getLightstreamerPasswordParams);
		connInfo.password = obj.toString();
		
		client.openConnection(connInfo, ls);
	}
	public void subscribeDistinct(int applicationIdentifier,LightstreamerListener clientHandyTableListener, String []items) throws SubscrException, PushServerException, PushUserException, PushConnException
	{
		StocklistHandyTableListener hl= new StocklistHandyTableListener(applicationIdentifier,clientHandyTableListener);
		SimpleTableInfo tableInfo = new ExtendedTableInfo(items, "DISTINCT", fields, false);
				
		client.subscribeTable(tableInfo, hl, false);
	}
	public void subscribeMerge(int applicationIdentifier, LightstreamerListener clientHandyTableListener, String []arr,String[] sortedItems) throws SubscrException, PushServerException, PushUserException, PushConnException
	{
		StocklistHandyTableListener hl= new StocklistHandyTableListener(applicationIdentifier,clientHandyTableListener);

		// In MERGE mode, sortedItems sits in the field-names position, so it names the fields,
		// while arr names the items.
		SimpleTableInfo tableInfo = new ExtendedTableInfo(arr, "MERGE", sortedItems, false);
		
		client.subscribeTable(tableInfo, hl, false);				
	}
}
