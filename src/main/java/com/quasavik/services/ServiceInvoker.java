/*
 * Makes the app's blocking HTTP calls to its sign-up, social-connect and login services and to the
 * PLUS_PEOPLE_ME profile endpoint, all as static methods that share the timeout constants and the
 * SDK-level flags. Four of the five public methods choose between HttpURLConnection and an Apache
 * HttpClient by SUPPORTS_HONEYCOMB or SUPPORTS_FROYO. Most failures are caught and turned into
 * return values ("-1", -1, null or an empty builder), while GetUserStsToken lets them propagate to
 * its caller. Every call blocks on the network, so these methods belong off the main thread;
 * SocialConnectAsyncTask, for example, calls postSocialConnect from doInBackground.
 */
package com.quasavik.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.util.Log;

import com.cynotro.tapi.configuration.DataHolder;
import com.quasavik.commons.SocialUser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInvoker {

	/**
	 * Size of the chunk each copy loop reads per call; the loops keep reading until read returns
	 * -1, so the size affects only speed, not the result.
	 */
	private static final int IO_BUFFER_SIZE = 4*1024;
	private static final String TAG = "PlatformFactory";
	private static final String PLUS_PEOPLE_ME =
			"https://www.googleapis.com/plus/v1/people/me";

	/**
	 * These flags are computed once from SDK_INT when the class loads, and the methods below test
	 * them to choose a code path.
	 */
	public static boolean SUPPORTS_HONEYCOMB = 
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static boolean SUPPORTS_GINGERBREAD = 
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	public static boolean SUPPORTS_FROYO = 
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	public static boolean SUPPORTS_ECLAIR = 
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	/**
	 * Both values are in milliseconds (50 seconds each) and are applied to the HttpURLConnection
	 * setups and, through getHttpParams, to each DefaultHttpClient.
	 */
	private static final int TIMEOUT_CONNECTION = 50000;
	private static final int TIMEOUT_SOCKET = 50000;


	/**
	 * Returns the "Username" field of the "response" object in the JSON body. It returns null for
	 * a 404 or for a body without a "response" object, and an empty string when that object has no
	 * Username (optString). It returns "-1" for a malformed URL, an I/O failure, or a body that
	 * isn't JSON. Any other error status also yields "-1": getInputStream throws, and the empty
	 * body then fails to parse.
	 */
	public static String isUserSocialRegistered(String url){
		String response = null;
		StringBuilder out = new StringBuilder();
		HttpURLConnection urlConnection=null;

		// This stays null if the URL or the connection fails before a status arrives, and that
		// skips the JSON step below, leaving "-1".
		Integer responseCode = null;
		try{
			URL obj = new URL(url);
			urlConnection = (HttpURLConnection)obj.openConnection();
			urlConnection.setConnectTimeout(TIMEOUT_CONNECTION);
			urlConnection.setReadTimeout(TIMEOUT_SOCKET);
			// This call sends the GET and waits for the status line, within the timeouts set
			// above.
			responseCode = urlConnection.getResponseCode();
			if(responseCode != HttpStatus.SC_NOT_FOUND){
				InputStream in = urlConnection.getInputStream();
				BufferedReader buf = new BufferedReader(new InputStreamReader(in,"UTF-8"));
				String line;
				// reading stops at the end of the stream or at the first empty line
				while ((line = buf.readLine()) != null && !line.isEmpty()) {
					out.append(line);
				}
				buf.close();
				in.close();
			}
		}
		catch(MalformedURLException e){
			response = "-1";
			e.printStackTrace();
		}
		catch(IOException e){
			response = "-1";
			e.printStackTrace();
		}
		finally{
			// Runs on every path, so the connection is released whether reading succeeded or
			// threw.
			if(urlConnection!=null)
				urlConnection.disconnect();
		}


		// 404 means the user is not connected to a social account
		if(responseCode != null && responseCode != HttpStatus.SC_NOT_FOUND && out!=null){
			try {
				// A body that is partial or was never read fails to parse here, and the method
				// then returns "-1".
				JSONObject responseObject = new JSONObject(out.toString());
				JSONObject subResponse =  responseObject.optJSONObject("response");
				if(subResponse != null)
					response = subResponse.optString("Username");
			}
			catch (JSONException e) {
				response = "-1";
				e.printStackTrace();
			}
		}
		return response;
	}

	/**
	 * Uses the AndroidHttpClient variant from Froyo on and DefaultHttpClient below it. The retry
	 * flag allows a single repeat after a 401, because the repeat passes false, so at most two
	 * requests are sent. The result is null on any other non-200 status, on an I/O error or on a
	 * parse error.
	 */
	public static JSONObject getPlusData(final Context context, String accessToken, boolean retry) {
		if (SUPPORTS_FROYO) {
			return froyoGetPlusData(context, accessToken, retry);
		} else {
			return eclairGetPlusData(context, accessToken, retry);
		}
	}




	protected static JSONObject eclairGetPlusData(final Context context, String accessToken,
			boolean retry) {
		// Get the Google Plus data for the authenticated user.

		HttpClient client = new DefaultHttpClient(getHttpParams());
		HttpGet getRequest = new HttpGet(PLUS_PEOPLE_ME);
		getRequest.setHeader("User-Agent", "Google+ Android Sample");
		// The access token is sent after an "OAuth " prefix. For example, the token abc gives
		// "OAuth abc".
		getRequest.setHeader("Authorization", "OAuth "+accessToken);

		try {
			HttpResponse response = client.execute(getRequest);
			StatusLine status = response.getStatusLine();
			if(status.getStatusCode() != HttpStatus.SC_OK) {
				Log.w(TAG, "Error " + status + " when requesting person data from " +
						getRequest.getURI().toString());

				if(status.getStatusCode() == HttpStatus.SC_UNAUTHORIZED && retry) {
					// The repeat goes back through getPlusData, so it uses whichever variant the
					// SDK check selects. Passing false stops any further repeat.
					return getPlusData(context, accessToken, false);
				}


				return null;
			}

			// Get the json content of the response

			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();

			// Read response into a buffered stream
			byte[] sBuffer = new byte[IO_BUFFER_SIZE];
			int readBytes = 0;
			while((readBytes = inputStream.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}

			// The whole body is buffered first and then decoded as UTF-8, because JSONObject
			// parses a complete string.
			String rawData = new String(content.toByteArray(), "UTF-8");


			JSONObject obj = new JSONObject(rawData);

			inputStream.close();
			content.close();

			return obj;

		} catch (IOException e) {
			Log.e(TAG, "Errors when communicating with the Google+ API", e);
		} catch (JSONException e) {
			Log.e(TAG, "Unable to parse the json response from the Google+ API", e);
		}
		finally {
			// The finally block runs after the return in the try block too, so the client is shut
			// down on every path, including after a successful parse.
			client.getConnectionManager().shutdown();
		}
		return null;
	}



	/**
	 * Does the same work as eclairGetPlusData but with AndroidHttpClient. getHttpParams isn't
	 * applied here, so the timeouts are the client's own. getPlusData calls this method only when
	 * SUPPORTS_FROYO holds, which is the API level the lint suppression relies on.
	 */
	@SuppressLint("NewApi")
	protected static JSONObject froyoGetPlusData(final Context context, String accessToken,
			boolean retry) {
		// Get the Google Plus data for the authenticated user.

		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		HttpGet getRequest = new HttpGet(PLUS_PEOPLE_ME);
		getRequest.setHeader("User-Agent", "Google+ Android Sample");
		getRequest.setHeader("Authorization", "OAuth "+accessToken);

		try {
			HttpResponse response = client.execute(getRequest);
			StatusLine status = response.getStatusLine();
			if(status.getStatusCode() != HttpStatus.SC_OK) {
				Log.w(TAG, "Error " + status + " when requesting person data from " +
						getRequest.getURI().toString());

				if(status.getStatusCode() == HttpStatus.SC_UNAUTHORIZED && retry) {
					return getPlusData(context, accessToken, false); // retry!
				}

				return null;
			}

			// Get the json content of the response
			HttpEntity entity = response.getEntity();
			InputStream inputStream = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();

			// Read response into a buffered stream
			byte[] sBuffer = new byte[IO_BUFFER_SIZE];
			int readBytes = 0;
			while((readBytes = inputStream.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}

			String rawData = new String(content.toByteArray(), "UTF-8");


			JSONObject obj = new JSONObject(rawData);

			// Close the input stream up.
			inputStream.close();
			return obj;

		} catch (IOException e) {
			Log.e(TAG, "Errors when communicating with the Google+ API", e);
		} catch (JSONException e) {
			Log.e(TAG, "Unable to parse the json response from the Google+ API", e);
		} finally {
			// Closing in finally releases the client whether the method returns an object, returns
			// null or catches an error.
			client.close();
		}
		return null;
	}




	/**
	 * Builds fresh parameters for each DefaultHttpClient, so clients share no settings object.
	 */
	protected static HttpParams getHttpParams() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_SOCKET);
		return params;
	}

	/**
	 * Copies the stream until read returns -1, closes it even if reading throws, and decodes the
	 * bytes as UTF-8.
	 */
	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] sBuffer = new byte[IO_BUFFER_SIZE];
		int readBytes;
		try {
			while((readBytes = in.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}
		} finally {
			in.close();
		}
		return new String(content.toByteArray(), "UTF-8");
	}


	/**
	 * Returns the HTTP status code, or -1 on any failure. The body is form data with the fields
	 * networkUserId, network and socialNetworkToken. Below Honeycomb the Authorization header
	 * comes from the sTsToken argument. From Honeycomb on it is read from
	 * SocialUser.getStsToken(), so the argument affects only the older branch.
	 */
	public static int postSocialConnect(String url, String uid, String socailNetwork, String SocialNetworkToken, String sTsToken){
		Integer ResponseCode;
		HttpURLConnection urlConnection;
		if(!SUPPORTS_HONEYCOMB){//API 10 and lower
			OutputStream output = null;
			urlConnection = null;
			try{
				URL obj = new URL(url);
				urlConnection= (HttpURLConnection) obj.openConnection();
				urlConnection.setConnectTimeout(TIMEOUT_CONNECTION);
				urlConnection.setReadTimeout(TIMEOUT_SOCKET);
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				urlConnection.setRequestProperty("AcceptLanguage","en-gb");
				urlConnection.setRequestProperty("Authorization", sTsToken);

				output = urlConnection.getOutputStream();
				StringBuilder postParamsBuilder = new StringBuilder();
				postParamsBuilder.append("networkUserId=").append(uid);
				postParamsBuilder.append("&network=").append(socailNetwork);
				postParamsBuilder.append("&socialNetworkToken=").append(SocialNetworkToken);
				output.write(postParamsBuilder.toString().getBytes("UTF-8"));
				// Asking for the status sends the request after the body has been written.
				ResponseCode = urlConnection.getResponseCode();
			}
			catch(MalformedURLException e){
				ResponseCode = -1;
				e.printStackTrace();
			}
			catch(ProtocolException e){
				ResponseCode = -1;
				e.printStackTrace();
			}
			catch(IOException e){
				ResponseCode = -1;
				e.printStackTrace();
			}
			finally{
				if(output != null){
					try{
						output.close();
					}
					catch(IOException e){
						e.printStackTrace();
					}
				}
				if(urlConnection !=null)
					urlConnection.disconnect();
			}
		}
		else{//API 11 and up
			HttpClient httpclient = new DefaultHttpClient(getHttpParams());
			HttpPost httppost = new HttpPost(url);
			try {
				// Add your data
				httppost.setHeader("Content-Type","application/x-www-form-urlencoded");
				httppost.setHeader("AcceptLanguage","en-gb");
				httppost.setHeader("Authorization", SocialUser.getStsToken());

				StringBuilder postParamsBuilder = new StringBuilder();
				postParamsBuilder.append("networkUserId=").append(uid);
				postParamsBuilder.append("&network=").append(socailNetwork);
				postParamsBuilder.append("&socialNetworkToken=").append(SocialNetworkToken);

				StringEntity body = new StringEntity(postParamsBuilder.toString(), HTTP.UTF_8);
				httppost.setEntity(body);

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				ResponseCode = response.getStatusLine().getStatusCode();
			} 
			catch (Exception e) {
				// Any exception at all, including a malformed URL or a timeout, ends up as -1 in
				// this branch.
				ResponseCode = -1;
				e.printStackTrace();
			}
			finally{
				httpclient.getConnectionManager().shutdown();
			}
		}
		return ResponseCode;
	}



	/**
	 * Returns the body lines joined with no line breaks, and never returns null: on failure it
	 * returns whatever was read, which may be nothing. From Honeycomb on, HttpURLConnection throws
	 * for error statuses, which leaves the builder empty. Below Honeycomb, HttpClient reads the
	 * body of any status.
	 */
	public static StringBuilder getHttpRegistrationResponse(String url){
		StringBuilder responseStr = new StringBuilder();
		if(SUPPORTS_HONEYCOMB){ //API 11 and up
			HttpURLConnection urlConnection=null;
			try {
				URL obj = new URL(url);
				urlConnection= (HttpURLConnection) obj.openConnection();
				urlConnection.setConnectTimeout(TIMEOUT_CONNECTION);
				urlConnection.setReadTimeout(TIMEOUT_SOCKET);
				// read the output from the server
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				// Decodes with the platform's default charset, not the explicit UTF-8 used by the
				// other readers in this class.
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				String line = "";

				while ((line = reader.readLine()) != null) {
					responseStr.append(line);
				}
				in.close();
				reader.close();
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
			finally{
				if(urlConnection!=null)
					urlConnection.disconnect();
			}
		}
		else{ //API 10 and lower
			HttpClient httpclient = new DefaultHttpClient(getHttpParams());
			// Prepare a request object
			HttpGet httpget = new HttpGet(url); 

			// Execute the request
			HttpResponse response;
			try {
				response = httpclient.execute(httpget);

				// Get hold of the response entity
				HttpEntity entity = response.getEntity();

				// A Simple JSON Response Read
				InputStream instream = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
				String line = "";
				while ((line = reader.readLine()) != null) {
					responseStr.append(line);
				}
			}
			catch (ClientProtocolException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally{
				httpclient.getConnectionManager().shutdown();
			}
		}

		return responseStr;
	}

	/**
	 * Posts the username and password as form fields to the SignupStsLoginUrl setting and returns
	 * the response body. Every failure reaches the caller as an exception, in both branches. A
	 * null username or password is appended as the text "null".
	 */
	public static String GetUserStsToken(String userName, String userPass) throws MalformedURLException, ProtocolException, IOException, Exception{
		String responseStr;

		StringBuilder postParamsBuilder = new StringBuilder();
		// Encoding keeps the field boundaries intact. For example, "a b&c" becomes "a+b%26c", so
		// the & can't start a new field.
		postParamsBuilder.append("username=").append(userName == null ? null : URLEncoder.encode(userName, "UTF-8"));
		postParamsBuilder.append("&").append("password=").append(userPass == null ? null : URLEncoder.encode(userPass, "UTF-8"));
		String url = DataHolder.getString("SignupStsLoginUrl", "https://auth.service.example/login");
		if(!SUPPORTS_HONEYCOMB){//API 10 and lower
			HttpURLConnection urlConnection;
			OutputStream output = null;
			urlConnection = null;
			try{
				URL obj = new URL(url);
				urlConnection= (HttpURLConnection) obj.openConnection();
				urlConnection.setConnectTimeout(TIMEOUT_CONNECTION);
				urlConnection.setReadTimeout(TIMEOUT_SOCKET);
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				urlConnection.setRequestProperty("AcceptLanguage","en-gb");

				output = urlConnection.getOutputStream();
				output.write(postParamsBuilder.toString().getBytes("UTF-8"));
				// getResponseCode sends the request first. getInputStream then throws for error
				// statuses, so this branch returns the body of a successful response.
				urlConnection.getResponseCode();
				responseStr = readBody(urlConnection.getInputStream());
			}
			catch(MalformedURLException e){
				// Rethrowing still lets the finally block below close the output stream and
				// disconnect.
				throw e;
			}
			catch(ProtocolException e){
				throw e;
			}
			catch(IOException e){
				throw e;
			}
			catch(Exception e){
				throw e;
			}
			finally{
				if(output != null){
					try{
						output.close();
					}
					catch(IOException e){
						e.printStackTrace();
					}
				}
				if(urlConnection !=null)
					urlConnection.disconnect();
			}
		}
		else{//API 11 and up
			HttpClient httpclient = new DefaultHttpClient(getHttpParams());
			HttpPost httppost = new HttpPost(url);
			try {
				// Add your data
				httppost.setHeader("Content-Type","application/x-www-form-urlencoded");
				httppost.setHeader("AcceptLanguage","en-gb");

				StringEntity body = new StringEntity(postParamsBuilder.toString(), HTTP.UTF_8);
				httppost.setEntity(body);

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				// An error status is thrown as an IOException that carries its body, as in the
				// HttpURLConnection branch, instead of returning the body as the result.
				int statusCode = response.getStatusLine().getStatusCode();
				if(statusCode >= HttpStatus.SC_BAD_REQUEST)
					throw new IOException("Login failed: " + response.getStatusLine() + " " + EntityUtils.toString(response.getEntity()));
				responseStr = EntityUtils.toString(response.getEntity());
			} 
			catch (Exception e) {
				throw e;
			}
			finally{
				// Shuts the client down even when a login failure or I/O error is thrown above.
				httpclient.getConnectionManager().shutdown();
			}
		}

		return responseStr;
	}



}
