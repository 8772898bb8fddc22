/*
 * Sends analytics events to Mixpanel through one shared static MixpanelAPI client, gated on every
 * call by the IS_MIXPANEL flag read from DataHolder. The client is created lazily by InitMixPanel,
 * which Init, InitWithCidUserNAme and the context-taking track methods reach when no client exists
 * yet, while the context-free SegmentScreen only tracks once a client is present.
 * InitWithCidUserNAme identifies the user and registers super properties, so it should run before
 * events meant to carry them. Exceptions are reported through BugSenseHelper instead of
 * propagating, so callers never see analytics failures.
 */
package com.cynotro.mobileclient.Service;

import android.content.Context;

import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.tapi.configuration.DataHolder;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

/**
 * 
 * Reports analytics events to Mixpanel
 */
public class MixPanelService  {
	 
	
	/**
	 * Shared by every method; it stays null until InitMixPanel succeeds while the flag is on.
	 */
	public static MixpanelAPI mMixpanel=null;
	/**
	 * Creates the client at most once, since it only assigns when the flag is on and the field is
	 * still null.
	 */
	private static void InitMixPanel(Context ctx){
		 try{
			 if(DataHolder.getBoolean("IS_MIXPANEL",true) && mMixpanel==null)
				 mMixpanel = MixpanelAPI.getInstance(ctx, "YOUR_MIXPANEL_TOKEN");
		 }
		catch(Exception  ex){
			BugSenseHelper.sendExceptionMessage("SegmentIO","InitMixPanel",ex);	
		}
	}
	/**
	 * Init, identify the user and register the super properties
	 * @param ctx
	 * @param userName
	 * @return
	 */
	public static boolean InitWithCidUserNAme(Context ctx,String userName)
	{

		// With the flag off, nothing is initialised and the method still returns true; it returns
		// true on every path.
		if(DataHolder.getBoolean("IS_MIXPANEL",true))
		{
			// The return value of Init is ignored; the null check below decides whether
			// identification happens.
			Init(ctx);	 
			if(mMixpanel!=null)
				{
					try
					{
						// Identifies the user and registers Application and Session_Username as
						// super properties, which attach to events tracked afterwards.
						mMixpanel.identify(userName);
						JSONObject props = new JSONObject();
						props.put("Application", "AndroidTrader");
						props.put("Session_Username", userName);
						mMixpanel.registerSuperProperties(props);
					}
					catch(Exception ex)
					{
						BugSenseHelper.sendExceptionMessage("SegmentIO","InitWithCid",ex);	
					}
					
					// Runs in its own try, so a failure in the block above does not stop people
					// identification and push setup.
					try
					{
						mMixpanel.getPeople().identify(userName);
						mMixpanel.getPeople().initPushHandling("YOUR_GCM_SENDER_ID");
					}
					catch(Exception ex)
					{
						BugSenseHelper.sendExceptionMessage("SegmentIO","init push",ex);	
					}
		  }	
	
		}
		return true;

	}

	/**
	 * make sure mixpanel init when necessary
	 * @param ctx
	 * @return
	 */
	public static boolean Init(Context ctx){
		// Returns false when the flag is on but ctx is null or a client already exists; otherwise
		// it returns true.
		if(DataHolder.getBoolean("IS_MIXPANEL",true)){
			if(ctx!=null && mMixpanel==null)
				InitMixPanel(ctx);	 
			else
				return false;
		
		}
		return true;
	}

	/**
	 * Flushes queued events when a client exists; a null client is skipped.
	 */
	public static void OnDestroyApplication(){
		try {
			
			if(DataHolder.getBoolean("IS_MIXPANEL",true)){
				if(mMixpanel!=null)
					mMixpanel.flush();
			}	
		} catch (Exception ex){
			BugSenseHelper.sendExceptionMessage("SegmentIO","OnDestroyApplication",ex);		
		}		
	}
	/**
	 * Sends an event with empty properties, creating the client first from ctx if needed.
	 */
	public static void SegmentScreen(Context ctx,String eventNAme){
		try {
			 if(DataHolder.getBoolean("IS_MIXPANEL",true)){
				 if(mMixpanel==null)
					 InitMixPanel(ctx);	 
			     JSONObject props = new JSONObject();
			     mMixpanel.track(eventNAme, props); 
			 }	
		} 
		catch (Exception ex)
		{
			BugSenseHelper.sendExceptionMessage("SegmentIO","Send track",ex);		
		}
	}
	/**
	 * Tracks only if a client already exists; otherwise the event is silently dropped.
	 */
	public static void SegmentScreen(String eventNAme){
		try {
			 if(DataHolder.getBoolean("IS_MIXPANEL",true) && mMixpanel!=null){
			     JSONObject props = new JSONObject();
			     mMixpanel.track(eventNAme, props); 
			 }	
		} 
		catch (Exception ex)
		{
			BugSenseHelper.sendExceptionMessage("SegmentIO","Send track",ex);		
		}
	}
	/**
	 * Increments the people property incrementEvent by 1.0, then tracks eventNAme; null properties
	 * are sent as an empty JSONObject.
	 */
	private static void SegmentTrackIncrement(Context ctx,String eventNAme,String incrementEvent,JSONObject properties){
		 try {
			 if(DataHolder.getBoolean("IS_MIXPANEL",true))
			 {
				 if(mMixpanel==null)
				 InitMixPanel(ctx);	 	
				 MixpanelAPI.People ppl=mMixpanel.getPeople();
				 if(ppl!=null)
				 {
					 ppl.increment(incrementEvent, 1.0);
				 }
			    if(properties!=null)
		        	mMixpanel.track(eventNAme, properties); 
		        else
		        	mMixpanel.track(eventNAme, new JSONObject()); 
			   
			   
			 }	
		 } catch(Exception ex){
			 BugSenseHelper.sendExceptionMessage("SegmentIO","Send track",ex);		
		 }
	}
	private static void SegmentTrack(Context ctx,String eventNAme,JSONObject properties){
		 try {
			 if(DataHolder.getBoolean("IS_MIXPANEL",true))
			 {
				 if(mMixpanel==null)
				 InitMixPanel(ctx);	 	
			    if(properties!=null)
			    	mMixpanel.track(eventNAme, properties); 
			    else
			    	mMixpanel.track(eventNAme, new JSONObject()); 	
			 }	
		 } catch(Exception ex){
			 BugSenseHelper.sendExceptionMessage("SegmentIO","Send track",ex);		
		 }
	}

	/**
	 * Reads args as key/value pairs and puts a pair only when both items are non-null, stepping i
	 * by 2 in that case. A lone trailing key is ignored, so ("a","1","b") yields {"a":"1"}. A
	 * skipped pair advances i by one only, so (null,"a","b") yields {"a":"b"}.
	 */
	public static void SendTrackToSegment(Context crx,String eventName,String... args)
	{
		if(DataHolder.getBoolean("IS_MIXPANEL",true))
		{
			JSONObject	Segmentobj = new JSONObject();
			if(args!=null)
			{
			 try {
				 for (int i = 0; i < args.length ; i++) {
					 if(args.length>i+1 && args[i]!=null && args[i+1]!=null){
						 Segmentobj.put(args[i], args[i+1]);
						 i++;//jump by 2
					 }
					}
			} catch (Exception ex) {
				BugSenseHelper.sendExceptionMessage("SendTrackSegment","Json Pars",ex);	
			}
			}
		}
	}
	/**
	 * Builds the pair object the same way as SendTrackToSegment; incrementEventName is not read
	 * here.
	 */
	public static void SendTrackIncrementToSegment(Context crx,String eventName,String incrementEventName,String... args)
	{
		if(DataHolder.getBoolean("IS_MIXPANEL",true))
		{
			JSONObject	Segmentobj = new JSONObject();
			if(args!=null)
			{
			 try {
				 for (int i = 0; i < args.length ; i++) {
					 if(args.length>i+1 && args[i]!=null && args[i+1]!=null){
						 Segmentobj.put(args[i], args[i+1]);
						 i++;//jump by 2
					 }
					}
			} catch (Exception ex) {
				BugSenseHelper.sendExceptionMessage("SendTrackSegment","Json Pars",ex);	
			}
			}
		}
	}
}
