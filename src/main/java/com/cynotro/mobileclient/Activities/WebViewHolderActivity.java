/*
 * Hosts an event web view that loads a URL passed in the launching Intent. The page is loaded
 * either as a GET, with an optional event name and JSON parameters, or as a POST that carries the
 * network manager's login parameters. Events from the page go through one callback. That callback
 * closes the screen on several completion or error events, opens popup URLs in an external viewer
 * and unwraps link clicks, then forwards the raw event JSON to the caller's ResultReceiver. The
 * logout timer is stopped while this screen is resumed and restarted when it is paused.
 */
package com.cynotro.mobileclient.Activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.cynotro.mobileclient.Helpers.EventWebView.EventWebViewCallback;
import com.cynotro.mobileclient.Helpers.EventWebView.EventWebViewDialog;
import com.cynotro.mobileclient.Helpers.EventWebView.WebResultReceiverActions;
import com.cynotro.mobileclient.R;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETNetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewHolderActivity  extends Activity{

	/**
	 * Taken from the Intent extras; when it is absent, events are still handled here but nothing
	 * is reported back.
	 */
	ResultReceiver listenerrecive = null;
	
    protected void UnableToContinue(){
        finish();
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // Together with onPause, this means the logout countdown runs only while this screen is
        // not in the foreground.
        ETCommonManager.INSTANCE
                .KillLogoutTimer();
    }

    /**
     * Called when the current Activity is being paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ETCommonManager.INSTANCE
                .StartLogoutTimer();

    }
    
    @Override
	protected void onStart() {
		super.onStart();
		
	}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_dialog);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Without extras there is no URL to load, so the activity finishes; the return keeps the
        // rest of setup from reading the missing bundle.
        if(getIntent() == null || getIntent().getExtras() == null ){
            UnableToContinue();
            return;
        }
        String url = getIntent().getExtras().getString("extra_cashier_help_contanier_extra");
        boolean isGet = getIntent().getExtras().getBoolean("extra_cashier_help_contanier_extra_is_get");
        listenerrecive = getIntent().getExtras().getParcelable("extra_cashier_help_contanier_extra_call_back");
        String eventName  = getIntent().getExtras().getString("extra_cashier_help_contanier_extra_event_name");
        String evenParams = getIntent().getExtras().getString("extra_cashier_help_contanier_extra_event_params");
        
	      findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
	    	   @Override
	    	   public void onClick(View v) {
	    		   CloseWebView();
	    	   }
	    });
        
        EventWebViewDialog webView = (EventWebViewDialog)findViewById(R.id.my_webview);

        
        
    
     		// Each event runs through every name check below in turn, compared case-insensitively.
     		// CloseWebView only calls finish(), so execution continues afterwards and the event is
     		// still sent to the receiver.
     		EventWebViewCallback lsitener = new EventWebViewCallback(){
				@Override
				public void OnEvent(JSONObject obj) {
					if (obj != null){
			                try {
								// An event without an eventName skips all the name checks but is
								// still forwarded below.
								if (obj.optString("eventName", null)!=null){
									if (obj.getString("eventName").equalsIgnoreCase("integrationLoaded")){
										OnWebViewLoaded(true);
									}
									if (obj.getString("eventName").equalsIgnoreCase("integrationLoadingError")){
										  CloseWebView();
									}
									if (obj.getString("eventName").equalsIgnoreCase("resetPassword.tokenExpired")){
										  CloseWebView();
									}								
									if (obj.getString("eventName").equalsIgnoreCase("resetPassword.resetSuccess")){
										  CloseWebView();
									}	
									if (obj.getString("eventName").equalsIgnoreCase("changePassword.changePasswordSuccess")){
										  CloseWebView();
									}	
									if (obj.getString("eventName").equalsIgnoreCase("forgotPassword.closeScreen")){
										  CloseWebView();
									}	
									if (obj.getString("eventName").equalsIgnoreCase("forgotPassword.forgotSuccess")){
										  CloseWebView();
									}	
									if (obj.getString("eventName").equalsIgnoreCase("twoStep.verify")){
										  CloseWebView();
									}	
									// openPopup carries its properties as a JSON string; its url
									// is opened with an ACTION_VIEW Intent, and a failure to start
									// a handler is only printed, so forwarding below still
									// happens.
									if (obj.getString("eventName").equalsIgnoreCase("openPopup")){
										JSONObject source = null;
										if (obj.getString("eventProperties")!= null)
											source = new JSONObject(obj.getString("eventProperties"));
										if(source != null && source.get("url")!=null){
											try{
											     Intent i = new Intent(Intent.ACTION_VIEW);
											     i.setData(Uri.parse(source.getString("url")));
											     startActivity(i);
											}catch(Throwable e){
												e .printStackTrace();
											}
										}	
									}	
									
									
									// The eventProperties string is parsed and fed back into
									// OnEvent as an event of its own. A nested eventName such as
									// openPopup is acted on and the nested object is forwarded,
									// before this outer event is forwarded too.
									if (obj.getString("eventName").equalsIgnoreCase("linkClick")){
										JSONObject source = null;
										if (obj.getString("eventProperties")!= null)
											source = new JSONObject(obj.getString("eventProperties"));
										
										if (source != null)
											OnEvent(source);
										else
											CloseWebView();
									}									
								}							
								 
								// The whole event goes to the receiver under the "result" key with
								// RESULT_WEB_RESULT_RECIVED; errors here are printed and do not
								// undo the handling above.
								try{
								if (listenerrecive != null){
		
									Bundle bundle = new Bundle();
									try{
										bundle.putString("result",obj.toString());
									}catch(Exception e){
										
									}
									listenerrecive.send(WebResultReceiverActions.RESULT_WEB_RESULT_RECIVED, bundle);
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}

				@Override
				public void OnWebViewLoaded(boolean didLoad) {
					
					
				}
			};
	        // No URL ends the activity. A GET with an event name passes it with the parsed
	        // parameters, or with null if they are absent or not valid JSON. A GET without one
	        // loads just the URL, and anything else posts the current login parameters.
	        if (url != null){
	        	if (isGet){
	        		if (!TextUtils.isEmpty(eventName)){
	        			if (evenParams != null){
	        				JSONObject obj = null;
							try {
								obj = new JSONObject(evenParams);
							} catch (JSONException e) {
							}
	        				webView.StartWorkGet(this, lsitener,url ,eventName, obj);
	        			}else{
	        				webView.StartWorkGet(this, lsitener,url ,eventName, null);
	        			}
	        		}else{
	        			webView.StartWorkGet(this, lsitener,url );
	        		}
				}else{
					webView.StartWorkPost(this,ETNetworkManager.INSTANCE.getmLoginParams(),lsitener,url );
				}
	        }else
	        	finish();

          
    }


	private void CloseWebView() {
			finish();
	}
	
}
