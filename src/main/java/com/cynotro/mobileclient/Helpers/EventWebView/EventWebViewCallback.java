/*
 * Receives EventWebViewDialog's load outcome and the JSON events its page sends.
 */
package com.cynotro.mobileclient.Helpers.EventWebView;

import org.json.JSONObject;

public interface EventWebViewCallback
	{
        void OnWebViewLoaded(boolean loadSuccess);
		void OnEvent(JSONObject params);
	}
