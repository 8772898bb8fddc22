/*
 * Handles the install referrer broadcast. It URL-decodes the referrer extra, swaps a few
 * characters and stores a numeric campaign source and the referrer in the CYNOTRO_PREFS shared
 * preferences. It then starts a background GET to the referrer service with the decoded referrer
 * appended, and hands the same intent to the Google Analytics CampaignTrackingReceiver. The
 * decodedReferrer field is shared between onReceive and the PreformHttpRespone task, which reads
 * it later on a worker thread.
 */
package com.cynotro.mobileclient.BrodcastRecviers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.commons.Definitions;
import com.google.analytics.tracking.android.CampaignTrackingReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InsallReciver extends BroadcastReceiver {
	
	   private static final String TAG = "installReciver";
	   private String referrer = null;
	   /**
	    * Reset to an empty string on every broadcast, so a missing or undecodable referrer yields
	    * a request to the bare service address.
	    */
	   private String decodedReferrer = null;

	   @Override
	   public void onReceive ( final Context context, final Intent  intent)
	   {
		   Log.v("InstallReciver", "started");
	      // Touch the extras first to prevent crashing the receiver
	      // on malformed input
	      try
	      {
	         Bundle b = intent.getExtras();
	         if ( b != null )
	         {
	        	 // Reading a key forces the bundle to unparcel, so bad extras throw here, inside
	        	 // the try, rather than later.
	        	 b.containsKey(null);
	         }
	      }
	      catch ( Exception e )
	      {
	         Log.e( TAG, "error in security workaround: " , e );
	         return;
	      }
	      decodedReferrer = "";
	      // Standard Installer receiver 
	      referrer = intent.getStringExtra ( "referrer" );

	      if(!TextUtils.isEmpty(referrer))
	      {
	    	  try {
	    		  // For example, a referrer of utm_source%3D123 decodes to utm_source=123; a
	    		  // malformed percent sequence throws IllegalArgumentException and leaves an empty
	    		  // string.
	    		  decodedReferrer = URLDecoder.decode(referrer ,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				decodedReferrer = "";
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				decodedReferrer = "";
			}

	    		  // Replace characters that are not wanted in the stored referrer
	    		  decodedReferrer = decodedReferrer.replace('|', '_');
	    		  // For example, a|b{c} ends up as a_b(c).
	    		  decodedReferrer = decodedReferrer.replace('{', '(');
	    		  decodedReferrer = decodedReferrer.replace('}', ')');

	    		  HashMap<String, String> getParams = Utils.getHashMapFromQuery(decodedReferrer); 
	    		  // Nothing is stored when the helper returns null, but the HTTP request and
	    		  // analytics forwarding below still run.
	    		  if (getParams != null)
	    		  {
	    			  String gaSource = getParams.get("utm_source");
	    			  // The stored source is always numeric: a missing value or one
	    			  // Integer.valueOf rejects becomes the fixed default 27879, so utm_source=abc
	    			  // stores 27879 and utm_source=42 stores 42.
	    			  if(TextUtils.isEmpty(gaSource)){
	    					 gaSource = String.valueOf(27879);
	    				 }
	    				 else{
	    					 // Fall back to the default source when it is not numeric
	    					 try{
	    						 Integer.valueOf(gaSource);
	    					 }catch (NumberFormatException e) {
	    						 gaSource = String.valueOf(27879);
							}
	    				 }

	    			  saveStringToSharedPrefs(context, "ga_source", gaSource);
	    			  // The referrer key is written only when decoding left something, so an
	    			  // earlier stored referrer is not overwritten with an empty one.
	    			  if (!TextUtils.isEmpty(decodedReferrer))
	    			  {
	    				  saveStringToSharedPrefs(context, "referrer", decodedReferrer);
	    			  }
	    		  }
	      }

	      Log.v("Decoded ref", decodedReferrer);

	      // Perform an HTTP get 
	      new PreformHttpRespone().execute();
	      
	      // Passing the untouched intent on lets Google Analytics record the campaign as well.
	      CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
	      receiver.onReceive(context, intent);
	   }
	   
	   /**
	    * commit() writes synchronously on the receiver's thread and its result is ignored.
	    */
	   private void saveStringToSharedPrefs(Context context,String keyName, String valueToSave)
	   {
		   SharedPreferences sharedPref = context.getSharedPreferences("CYNOTRO_PREFS", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putString(keyName, valueToSave);
			editor.commit();
	   }

	   public class PreformHttpRespone extends AsyncTask<Void, Void, Void> {

	      @Override
	      protected Void doInBackground(Void... arg0){

	         HttpClient httpclient = new DefaultHttpClient();
	         try
	         {
	            HttpResponse response;

	            // Reads the field when the task runs, after onReceive has set it for this
	            // broadcast.
	            String req = Definitions.geteToroReferrerService() + decodedReferrer;

	            response = httpclient.execute( new HttpGet(req) );
	            // The response body is opened and closed without being read; only the request
	            // itself matters here.
	            InputStream content = response.getEntity().getContent();
	            content.close();
	         }
	         catch (ClientProtocolException  e)
	         {
	            Log.e(TAG, "error in httpClientProtocol", e);
	         }
	         catch ( IOException e)
	         {
	            Log.e(TAG, "error in httpClient, IOException", e);
	         }
	         catch (Exception e) {
	        	 e.printStackTrace();
			}
	         finally {
	        	 // Runs on success and on every caught failure, so the client's connections are
	        	 // released either way.
	        	 httpclient.getConnectionManager().shutdown();
			}

	         return null;

	      }

	   }
	}
