/*
 * Each public method checks its inputs, builds a URL from ETDefinitions.ET_TAPI_URL_BASE() plus a
 * mirror path ending in format=json, stores a Volley request in an inherited field and hands it to
 * SendRequest, so results reach the caller only through the listener. The read calls and
 * OpenMirror use GsonRequest, which delivers a typed response object; the read calls send STS and
 * CID as headers. EditMirror and CloseMirror use a StringRequest whose text is parsed here with
 * Gson, and their Authorization header is added to StaticIniter.GetHeaders(). Every callback
 * checks the inherited isCanceled flag before it reports anything. A null required input goes to
 * ReturnNissingDataError, and no request is built.
 */
package com.cynotro.tapi.network.api_services;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.ETGeneralSyncResponse;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.mirrors.ETMirrorResponse;
import com.cynotro.tapi.commons.mirrors.ETMirrorValidationsResponse;
import com.cynotro.tapi.commons.mirrors.ETMirrorsResponse;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.helpers.StaticIniter;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.toolbox.GsonRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

/**
 * myReq and myReqStr are single inherited fields, so each call on the same instance overwrites the
 * request stored by the previous call.
 */
public class ETMirrorService extends GsonServiceCommand{

//Get Mirror validations
	public void GetMirrorValidations(Integer MirrorTypeId,final Integer CID,final String stsToken,final INetworkCallback<ETMirrorValidationsResponse> listener){
		
		// All three values must be non-null; MirrorTypeId becomes the last path segment, so
		// MirrorTypeId 3 gives a URL ending in "/3?format=json".
		if (stsToken != null && CID != null && MirrorTypeId!=null){
			// Unlike the other calls in this class, the validations path is looked up in
			// DataHolder by key, with the ETDefinitions constant given as the default.
			String mirrorsURL = ETDefinitions.ET_TAPI_URL_BASE() + DataHolder.getString("ET_TAPI_URL_MIRROR_VALIDATIONS",ETDefinitions.ET_TAPI_URL_MIRROR_VALIDATIONS)+"/"+ MirrorTypeId +"?format=json";
			
			if (mirrorsURL != null){
				myReq = new GsonRequest<ETMirrorValidationsResponse>
				(Request.Method.GET, mirrorsURL, ETMirrorValidationsResponse.class, 
						new Response.Listener<ETMirrorValidationsResponse>() {

							@Override
							public void onResponse(ETMirrorValidationsResponse response) {
								// A null listener makes a success vanish silently, while the error
								// path still hands that same listener to
								// ETError.ReturnVolleyError.
								if (isCanceled == false) {
									if (listener != null)
										listener.onRequestFinishSuccess(response);
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								if (isCanceled == false) {
									ETError.ReturnVolleyError(listener, error);
								}
							}
						}){
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						Map<String, String>  params = new HashMap<String, String>();
						
						params.put("STS", stsToken);
						params.put("CID", String.valueOf(CID));
						
						return params;

					}
				};
				
				// The method returns right after this; the listener hears back later from the
				// Volley callbacks above.
				SendRequest(myReq);
			}
			else{
				ETError.ReturnUrlEmptyError(listener);
			}
		}
		else{
			// Reached when any of the three inputs is null; the error is reported through ETError
			// and nothing is queued.
			ETError.ReturnNissingDataError(listener);
		}
	}
	
	
	//Get All mirrors
	public void GetAllMirrors(final Integer CID,final String stsToken,final INetworkCallback<ETMirrorsResponse> listener){
		
		// Only the token and CID are needed, since the list URL has no id segment.
		if (stsToken != null && CID != null){
			// The path here is the ETDefinitions constant itself, with no DataHolder lookup.
			String mirrorsURL = ETDefinitions.ET_TAPI_URL_BASE() + ETDefinitions.ET_TAPI_URL_MIRROR+"?format=json";

			if (mirrorsURL != null){
				
				myReq = new GsonRequest<ETMirrorsResponse>
				(Request.Method.GET, mirrorsURL, ETMirrorsResponse.class, 
						new Response.Listener<ETMirrorsResponse>() {

							@Override
							public void onResponse(ETMirrorsResponse response) {
								if (isCanceled == false) {
									if (listener != null)
										listener.onRequestFinishSuccess(response);
								}

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								if (isCanceled == false) {
									ETError.ReturnVolleyError(listener, error);
								}
							}
						}){
					@Override
					public Map<String, String> getHeaders() throws AuthFailureError {
						Map<String, String>  params = new HashMap<String, String>();
						
						params.put("STS", stsToken);
						params.put("CID", String.valueOf(CID));
						
						return params;

					}
				};
				
				SendRequest(myReq);
			}
			else{
				ETError.ReturnUrlEmptyError(listener);
			}
		}
		else{
			ETError.ReturnNissingDataError(listener);
		}
	}
	
	//Get Mirror
		public void GetMirror(final Integer MirrorId,final Integer CID,final String stsToken,final INetworkCallback<ETMirrorResponse> listener){
			
			if (stsToken != null && CID != null && MirrorId!=null){
				// MirrorId is appended as a path segment, so id 57 gives base + mirror path +
				// "/57?format=json".
				String mirrorsURL = ETDefinitions.ET_TAPI_URL_BASE() + ETDefinitions.ET_TAPI_URL_MIRROR+"/"+MirrorId+"?format=json";

				if (mirrorsURL != null){
					
					myReq = new GsonRequest<ETMirrorResponse>
					(Request.Method.GET, mirrorsURL, ETMirrorResponse.class, 
							new Response.Listener<ETMirrorResponse>() {

								@Override
								public void onResponse(ETMirrorResponse response) {
									if (isCanceled == false) {
										if (listener != null)
											listener.onRequestFinishSuccess(response);
									}

								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									if (isCanceled == false) {
										ETError.ReturnVolleyError(listener, error);
									}
								}
							}){
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							Map<String, String>  params = new HashMap<String, String>();
							
							params.put("STS", stsToken);
							params.put("CID", String.valueOf(CID));
							
							return params;

						}
					};
					
					SendRequest(myReq);
				}
				else{
					ETError.ReturnUrlEmptyError(listener);
				}
			}
			else{
				ETError.ReturnNissingDataError(listener);
			}
		}
	
	///Open Mirror
		public void OpenMirror(final String stsToken,final Integer CID,final Integer ParentCID,final Double Amount
				,final Integer MirrorType,final Boolean CopyExistingPositions
				,final Double StopLossPercentage,final INetworkCallback<ETMirrorsResponse> listener){
			// Every argument except the listener must be non-null, including CopyExistingPositions
			// and StopLossPercentage; otherwise ReturnNissingDataError is called and nothing is
			// sent.
			if (stsToken != null && CID != null && ParentCID != null  && Amount != null
					&& MirrorType!= null && Amount != null && CopyExistingPositions!=null 
					&& StopLossPercentage!= null){
				// The mirror is created by a POST to the same path that GetAllMirrors reads with
				// GET.
				String mirrorsURL = ETDefinitions.ET_TAPI_URL_BASE() + ETDefinitions.ET_TAPI_URL_MIRROR+"?format=json";

				if (!TextUtils.isEmpty(mirrorsURL)){
					
					
					// GsonRequest parses the reply into ETMirrorsResponse, the same type the list
					// call returns.
					myReq = new GsonRequest<ETMirrorsResponse>

					(Request.Method.POST, mirrorsURL, ETMirrorsResponse.class, new Response.Listener<ETMirrorsResponse>() {

						@Override
						public void onResponse(ETMirrorsResponse response) {
							if (isCanceled == false) {
								if (listener != null)
									listener.onRequestFinishSuccess(response);
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (isCanceled == false) {
								ETError.ReturnVolleyError(listener, error);
							}
						}
					}) 
					{
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String>  params = new HashMap<String, String>();

							params.put("STS", stsToken);
							params.put("CID", String.valueOf(CID));
							params.put("ParentCID", String.valueOf(ParentCID));
							params.put("Amount", String.valueOf(Amount));
							params.put("MirrorType", String.valueOf(MirrorType));
							params.put("Amount", String.valueOf(Amount));
							params.put("CopyExistingPositions", String.valueOf(CopyExistingPositions));
							params.put("StopLossPercentage", String.valueOf(StopLossPercentage));
							
							return params;
						}
					};
					SendRequest(myReq);
				}
				else{
					ETError.ReturnUrlEmptyError(listener);
				}
			}
			else{
				ETError.ReturnNissingDataError(listener);
			}
					
		}
		
		//Edit mirror
				public void EditMirror(final String stsToken,final Integer CID,final Integer MirrorID,final Double Amount,
						final Boolean PauseCopy,final Double StopLossPercentageDelta
						,final String guid,
				final INetworkCallback<ETGeneralSyncResponse> listener){
					
					// The token, CID and MirrorID are required, and at least one of Amount,
					// PauseCopy and StopLossPercentageDelta must be non-null, or the call goes to
					// ReturnNissingDataError.
					if (stsToken != null && CID != null && MirrorID != null &&
							(Amount!=null || PauseCopy!=null || StopLossPercentageDelta!=null))
					
					{
						// The request targets /{MirrorID}/update and carries guid as
						// client_request_id; guid is concatenated as given.
						String mirrorsURL = ETDefinitions.ET_TAPI_URL_BASE() + ETDefinitions.ET_TAPI_URL_MIRROR+"/"+MirrorID+"/update?format=json&client_request_id="+guid;

						if (!TextUtils.isEmpty(mirrorsURL)){
							
							// A plain StringRequest yields raw text, which the handler below turns
							// into ETGeneralSyncResponse itself.
							myReqStr = new StringRequest(Request.Method.POST, mirrorsURL
									,new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									if (isCanceled) return;
									
									Gson gson = new Gson();
									ETGeneralSyncResponse items;

									// JsonSyntaxException must be caught before RuntimeException
									// because it extends it; this order picks the error code the
									// listener gets, and each wrapping VolleyError is built from
									// e.getCause(), not from e.
									try {
										items = gson.fromJson(response, ETGeneralSyncResponse.class);
									} catch (JsonSyntaxException e) {
										ETError.ReturnError(listener,  new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(
												e.getCause())));
										return;
									} catch (java.lang.RuntimeException e) {
										ETError.ReturnError(listener,  new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(
												e.getCause())));
										return;
									} catch (Exception e) {
										ETError.ReturnError(listener,  new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(
												e.getCause())));
										return;
									}
									
									// A null parse result, as Gson returns for an empty body, goes
									// to ReturnTokenerror instead of counting as success.
									if (items != null){
										if (listener != null)
											listener.onRequestFinishSuccess(items);
									}
									else
									{
										ETError.ReturnTokenerror(listener);
									}
									
									
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									if (isCanceled == false) {
										ETError.ReturnVolleyError(listener, error);
									}
								}
							}
							)				
							{	
								@Override
								protected Map<String,String> getParams(){  
									Map<String,String> params = new HashMap<String,String>();  
									
									params.put("MirrorID", String.valueOf(MirrorID));
									
									
									if (Amount != null && Amount!=0){
										params.put("AmountDelta", String.valueOf(Amount));
									}
									if (PauseCopy!=null){
										params.put("PauseCopy", String.valueOf(PauseCopy));
									}
									if (StopLossPercentageDelta!=null && StopLossPercentageDelta!=0){
										params.put("StopLossPercentageDelta", String.valueOf(StopLossPercentageDelta));
									}
									return params;
								 }  
								
								@Override
								public Map<String, String> getHeaders() throws AuthFailureError {
									Map<String, String>  params = StaticIniter.GetHeaders();
									params.put("Authorization", stsToken);
									
									return params;
								}
							};
							
							
							SendRequest(myReqStr);
						}
						else{
							ETError.ReturnUrlEmptyError(listener);
						}
					}
					else{
						ETError.ReturnNissingDataError(listener);
					}
							
		}
			
			// Close Mirror
			public void CloseMirror(final Integer MirrorID,final String stsToken,final Integer CID,final String guid,
					final INetworkCallback<ETGeneralSyncResponse> listener){
				
				// guid is outside this check; only the token, CID and MirrorID must be present.
				if (stsToken != null && CID != null && MirrorID != null)
				
				{
					String mirrorsURL = ETDefinitions.ET_TAPI_URL_BASE() + ETDefinitions.ET_TAPI_URL_MIRROR+"/"+MirrorID+"?format=json&client_request_id="+guid;

					if (!TextUtils.isEmpty(mirrorsURL)){
						
						// The mirror is closed by a DELETE to /{MirrorID}, and the reply is parsed
						// and reported the same way as in EditMirror.
						myReqStr = new StringRequest(Request.Method.DELETE, mirrorsURL
								,new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								if (isCanceled) return;
								
								Gson gson = new Gson();
								ETGeneralSyncResponse items;

								try {
									items = gson.fromJson(response, ETGeneralSyncResponse.class);
								} catch (JsonSyntaxException e) {
									ETError.ReturnError(listener,  new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(
											e.getCause())));
									return;
								} catch (java.lang.RuntimeException e) {
									ETError.ReturnError(listener,  new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(
											e.getCause())));
									return;
								} catch (Exception e) {
									ETError.ReturnError(listener,  new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(
											e.getCause())));
									return;
								}
								
								if (items != null){
									if (listener != null)
										listener.onRequestFinishSuccess(items);
								}
								else
								{
									ETError.ReturnTokenerror(listener);
								}
								
								
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if (isCanceled == false) {
									ETError.ReturnVolleyError(listener, error);
								}
							}
						}
						)				
						{	
							@Override
							protected Map<String,String> getParams(){  
								Map<String,String> params = new HashMap<String,String>();  
								
								params.put("MirrorID", String.valueOf(MirrorID));
								
																
								return params;
							 }  
							
							@Override
							public Map<String, String> getHeaders() throws AuthFailureError {
								Map<String, String>  params = StaticIniter.GetHeaders();
								params.put("Authorization", stsToken);
								
								return params;
							}
						};
						
						
						SendRequest(myReqStr);
					}
					else{
						ETError.ReturnUrlEmptyError(listener);
					}
				}
				else{
					ETError.ReturnNissingDataError(listener);
				}
						
	}
	
}
