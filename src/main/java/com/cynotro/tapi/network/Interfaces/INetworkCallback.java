/*
 * Callback that receives either a request's typed result or its ETErrorObject.
 */
package com.cynotro.tapi.network.Interfaces;

import com.cynotro.tapi.commons.error.ETErrorObject;

public interface INetworkCallback<T> {

    void onRequestFinishSuccess(T o);

    void onRequestFinishError(ETErrorObject error);
}
