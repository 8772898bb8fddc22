/*
 * Opens a companion app at a deep link. A numeric app id is mapped to a package; if that package
 * is installed, a VIEW intent carrying the caller's URI and optional extras is started, and
 * otherwise a VIEW intent for the package's store page is started. In either branch an alert is
 * shown on the sender when no activity can handle the intent. All methods are static and keep no
 * state.
 */
package com.cynotro.mobileclient.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynotro.mobileclient.appmessage.AppMsg;
import com.cynotro.mobileclient.appmessage.AppMsgHelper;

public class ThirdPartyLauncher {
	public static final int OPEN_BOOK_APP = 1;
	
	private static final String OPEN_BOOK_PACKAGE = "com.cynotro.openbook";
	private static final String OPEN_BOOK_SCREEN = "Activites.MenuFragmentActivity";
	
	public static final String OPEN_BOOK_SCREEN_MARKETS = "cynotro://discover/markets";
	public static final String OPEN_BOOK_SCREEN_PEOPLE = "cynotro://discover/people";
	
	public static void launchPackage(Activity sender, int appToLaunch, String redirectData){
		launchPackage(sender, appToLaunch, redirectData, null);
	}

	/**
	 * As above, with extras that the launched app's intent carries, or null for none.
	 */
	public static void launchPackage(Activity sender, int appToLaunch, String redirectData, Bundle extras){
		String appPackage = "";
		String appScreen = "";
		
		// Only OPEN_BOOK_APP is mapped; any other id leaves both strings empty, so the check below
		// turns the call into a no-op.
		switch(appToLaunch){
		case OPEN_BOOK_APP:
			appPackage = OPEN_BOOK_PACKAGE;
			appScreen = OPEN_BOOK_SCREEN;
			break;
		}
		
		if(!TextUtils.isEmpty(appScreen) && !TextUtils.isEmpty(appPackage))
			launchPackage(sender, appPackage, appScreen, redirectData, extras);
	}
	
	private static void launchPackage(Activity sender, String app, String screen, String redirectData, Bundle extras){
		if(isInstalledOnDevice(sender, app)){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The activity that opens is chosen by this URI, for example OPEN_BOOK_SCREEN_MARKETS,
			// not by the package or screen names.
			intent.setData(Uri.parse(redirectData));
			if (extras != null)
				intent.putExtras(extras);
			
			// resolveActivity returns null when no activity handles the intent; checking first
			// avoids the ActivityNotFoundException that startActivity would throw.
			if (intent.resolveActivity(sender.getPackageManager()) != null){
		        sender.startActivity(intent);
			}
			else{
				AppMsgHelper.getInstance().showMsg(sender, "Unable to redirect to cynoTro OpenBook app.\nPlease visit our market page...", AppMsg.STYLE_ALERT);
			}
		}
		else{
	    	Intent intent = new Intent(Intent.ACTION_VIEW);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setData(Uri.parse(String.format("market://details?id=%s", app)));
	        
	        if (intent.resolveActivity(sender.getPackageManager()) != null){
		        sender.startActivity(intent);
			}
	        else{
				AppMsgHelper.getInstance().showMsg(sender, "Unable to redirect to cynoTro OpenBook app.\nPlease visit our market page...", AppMsg.STYLE_ALERT);
			}
		}
	}
	
	private static boolean isInstalledOnDevice(Context sender, String packageName){
		PackageManager pm = sender.getPackageManager();
		boolean appInstalled = false;
		
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which leaves appInstalled false.
			pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			appInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appInstalled;
	}
}
