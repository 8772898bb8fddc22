/*
 * Order calls follow the same shape as the mirror service: the two read calls send a GsonRequest
 * GET with STS and CID headers, while opening and closing send a StringRequest whose reply is
 * parsed here with Gson and whose Authorization header is added to StaticIniter.GetHeaders().
 * Every URL takes its path from DataHolder under the ET_TAPI_URL_ORDERS key, with the
 * ETDefinitions constant as default, so all four calls share one base path. Each request is stored
 * in the inherited myReq or myReqStr field before SendRequest, and each callback checks isCanceled
 * first. A null required input leads to ReturnNissingDataError and no request.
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
import com.cynotro.tapi.commons.orders.ETOrdersResponse;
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
 * One instance keeps a single current request in myReq or myReqStr, overwritten by every call.
 */
public class ETOrderService extends GsonServiceCommand{

	
		//Get All Orders
		public void GetAllOrders(final Integer CID,final String stsToken,final INetworkCallback<ETOrdersResponse> listener){
			
			// Listing orders needs only the token and CID.
			if (stsToken != null && CID != null){
				String ordersURL = ETDefinitions.ET_TAPI_URL_BASE() + DataHolder.getString("ET_TAPI_URL_ORDERS",ETDefinitions.ET_TAPI_URL_ORDERS)+"?format=json";
				
				if (ordersURL != null){
					// GsonRequest turns the body into ETOrdersResponse before onResponse runs.
					myReq = new GsonRequest<ETOrdersResponse>
					(Request.Method.GET, ordersURL, ETOrdersResponse.class, 
							new Response.Listener<ETOrdersResponse>() {

								@Override
								public void onResponse(ETOrdersResponse response) {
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
		
		//Open Order
		public void OpenOrder(final String stsToken,final Integer CID,final Integer InstrumentID,final Boolean IsBuy,final Integer Leverage,
				final Double Amount,final Double StopLossRate,final Double TakeProfitRate,final Double Rate,
				final Double ClientViewRate,final String guid,final INetworkCallback<ETGeneralSyncResponse> listener){
			
			// All ten trade values must be non-null; guid is not part of the check.
			if (stsToken != null && CID != null && InstrumentID != null && IsBuy != null && Leverage != null
					&& Amount != null && StopLossRate != null && TakeProfitRate != null && ClientViewRate!=null && Rate!=null)
			
			{
				// An order is opened by POSTing to the list path itself, with guid carried as
				// client_request_id in the query.
				String ordersURL = ETDefinitions.ET_TAPI_URL_BASE() + DataHolder.getString("ET_TAPI_URL_ORDERS",ETDefinitions.ET_TAPI_URL_ORDERS)+"?format=json&client_request_id="+guid;

				if (!TextUtils.isEmpty(ordersURL)){
					
					myReqStr = new StringRequest(Request.Method.POST, ordersURL
							,new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							
							Gson gson = new Gson();
							ETGeneralSyncResponse items;

							if (isCanceled == true) return;
							// JsonSyntaxException comes first because it extends RuntimeException,
							// so parse errors get ET_ERROR_JSONMODEL_PARSING and other runtime
							// failures ET_ERROR_RUNTIME_ERROR, each wrapped from e.getCause().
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
							
							// A null parse result, as for an empty body, is reported through
							// ReturnTokenerror.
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
							
							params.put("InstrumentID", String.valueOf(InstrumentID));
							params.put("IsBuy", String.valueOf(IsBuy));
							params.put("Leverage", String.valueOf(Leverage));
							params.put("Amount", String.valueOf(Amount));
							params.put("StopLossRate", String.valueOf(StopLossRate));
							params.put("TakeProfitRate", String.valueOf(TakeProfitRate));
							params.put("ClientViewRate", String.valueOf(ClientViewRate));
							params.put("Rate", String.valueOf(Rate));
							
							return params;
						 }  
						
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							// The token goes under Authorization on top of
							// StaticIniter.GetHeaders(); CID is not sent in this call's headers.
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
		
		
		//Get Order by id
		public void GetOrder(final Integer OrderId,final Integer CID,final String stsToken,final INetworkCallback<ETOrdersResponse> listener){
			
			if (stsToken != null && CID != null && OrderId != null){
				// OrderId is a path segment, so 314 gives the orders path plus "/314?format=json",
				// and the reply is parsed as ETOrdersResponse, the same type as the list.
				String ordersURL = ETDefinitions.ET_TAPI_URL_BASE() + DataHolder.getString("ET_TAPI_URL_ORDERS",ETDefinitions.ET_TAPI_URL_ORDERS)+"/"+OrderId+"?format=json";
				
				if (ordersURL != null){
					myReq = new GsonRequest<ETOrdersResponse>
					(Request.Method.GET, ordersURL, ETOrdersResponse.class, 
							new Response.Listener<ETOrdersResponse>() {

								@Override
								public void onResponse(ETOrdersResponse response) {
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
		
		///Close Order by id 
				public void CloseOrder(final Integer OrderId,final String stsToken,final Integer CID,final String guid,
						final INetworkCallback<ETGeneralSyncResponse> listener){
					
					// guid is outside this check; only the token, CID and OrderId must be present.
					if (stsToken != null && CID != null && OrderId != null)
					{
						String ordersURL = ETDefinitions.ET_TAPI_URL_BASE() + DataHolder.getString("ET_TAPI_URL_ORDERS",ETDefinitions.ET_TAPI_URL_ORDERS)+"/"+OrderId+"?format=json&client_request_id="+guid;

						if (!TextUtils.isEmpty(ordersURL)){
							
							// The order is closed by a DELETE to /{OrderId}, carrying guid as
							// client_request_id.
							myReqStr = new StringRequest(Request.Method.DELETE, ordersURL
									,new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									
									Gson gson = new Gson();
									ETGeneralSyncResponse items;

									if (isCanceled == true) return;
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
									// OrderId is sent both in the path and as the only body
									// parameter.
									Map<String,String> params = new HashMap<String,String>();  
									
									params.put("OrderId", String.valueOf(OrderId));
									
																	
									return params;
								 }  
								
								@Override
								public Map<String, String> getHeaders() throws AuthFailureError {
									// Same header rule as OpenOrder: base headers from
									// StaticIniter plus the token under Authorization.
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
