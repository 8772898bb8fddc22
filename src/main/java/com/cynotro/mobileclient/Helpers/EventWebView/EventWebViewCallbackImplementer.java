/*
 * Empty bodies for both EventWebViewCallback methods, so a subclass can override only the one it
 * needs.
 */
package com.cynotro.mobileclient.Helpers.EventWebView;

import org.json.JSONObject;

public class EventWebViewCallbackImplementer implements EventWebViewCallback
	{
        @Override
        public void OnWebViewLoaded(boolean loadSuccess) {

        }

        @Override
		public void OnEvent(JSONObject params) {

		}
	}
