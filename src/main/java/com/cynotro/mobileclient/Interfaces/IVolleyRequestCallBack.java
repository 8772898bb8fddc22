/*
 * Generic callback that receives a typed response on success, or a bare error signal.
 */
package com.cynotro.mobileclient.Interfaces;

public interface IVolleyRequestCallBack<T> {
	
	public void onResponse(T response);
	public void onError();

}
