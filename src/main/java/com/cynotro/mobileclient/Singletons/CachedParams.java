/*
 * Holds UI and session state shared across screens as public mutable fields on one singleton:
 * contexts, handlers, callbacks and display flags. Callers read and write the fields directly with
 * no locking. recycle has no body, so calling it, as the logout path does, leaves every field as
 * it was.
 */
package com.cynotro.mobileclient.Singletons;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.cynotro.mobileclient.commons.CommonRunnable;

public class CachedParams {

	
	private CachedParams() {
	}
	
	/**
	 * Guards the creation step in getInstance.
	 */
	private static final Object lock = new Object();
	/**
	 * Volatile so that a newly assigned instance is seen fully built by other threads.
	 */
	private static volatile CachedParams mInstance = new CachedParams();
	public static CachedParams getInstance() {
        // Double-checked locking: reads the field once without the lock and locks only if it is
        // null. Because the field starts non-null and no shown code clears it, the fast path
        // returns it.
        CachedParams result = mInstance;
        if (result == null) {
	        synchronized (lock) {
	            result = mInstance;
	            if (result == null)
	                mInstance = result = new CachedParams();
	        }
        }
        return result;
    }	
	
	/**
	 * Empty: the instance and its field values persist across calls.
	 */
	public static void recycle() {
	}
	
    public Context m_currentContext=null; 
    public Runnable m_popupcallback=null; 
    public Handler m_currenthandler=null; 
    public CommonRunnable.NotificationRunnable m_ActivtyControl=null; 
    public boolean IsSwipeMode=false;
    public boolean bArrowAnimation=false;
    public boolean bshowInstrumentIcons=false;
    public boolean bIsOneClick=false;
    public boolean bIsImageMenu=false;
    public boolean bIsToastNotofactions=false;
    public boolean bIsConnected=false;
    public boolean bDoKick=true;
    public boolean bIsExtendedInfo=false;
    public Runnable m_ActivtyStop=null;
    public Runnable m_Activtyfinish=null;
	public CommonRunnable.SignalRunnable m_SignalRunnable=null;
	public Runnable m_LoginProgress=null;
	public Context m_LoginScreenContext=null;
	public String m_CurrentChartName="";
	public String m_CurrentSelectPairPrecision=null;
	public Runnable m_Reconnect=null; 
	public Runnable m_ReconnectHandler=null;	
	public boolean bWeekendModeSupport=false;
	public Bundle m_StartUpBundle=null;
	/**
	 * Defaults are 2 for buy and 1 for sell until a caller assigns them.
	 */
	public int m_CurrentSelectPairBuyId=2;
	public int m_CurrentSelectPairSellId=1;


}
