/*
 * Base activity that publishes its handler and runnables to the CachedParams singleton, shows or
 * hides a reconnecting dialog and finishes itself on timeout broadcasts. It also dispatches queued
 * events to subclasses. Observer notifications post an EventRunnable to mHandler, which drains
 * EventQueue through updateInternal; subclasses override updateInternal to consume events.
 * Subclasses must call onCreate(Bundle, Context) before onResume, because SavedContext, the
 * filter, the package-extra receiver and the dialog are created there. Activities whose class name
 * contains "Login" skip the timeout and dialog receivers.
 */
package com.cynotro.mobileclient.base;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cynotro.mobileclient.ActionFactory;
import com.cynotro.mobileclient.CustomPreferences;
import com.cynotro.mobileclient.Events.MessageContainer;
import com.cynotro.mobileclient.Events.Timeout;
import com.cynotro.mobileclient.Helpers.BugSenseHelper;
import com.cynotro.mobileclient.IntentMessage;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.CachedParams;
import com.cynotro.mobileclient.Singletons.EventQueue;
import com.cynotro.mobileclient.commons.CommonRunnable;
import com.cynotro.mobileclient.fragments.TraderAlertsFragment;
import com.cynotro.tapi.managers.ETCommonManager;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class SlidingFragmentBase extends SlidingFragmentActivity implements Observer, TraderAlertsFragment.TraderAlertsControler {

	public final Handler mHandler = new Handler();
	/**
	 * Goes through handlefinish, so a subclass override of handlefinish also applies to
	 * timeout-driven stops.
	 */
	final Runnable m_StopActivity = new Runnable()
	{
		public void run()  
		{
			handlefinish();
		}
	};

	final Runnable m_FinishActivity = new Runnable()
	{
		public void run()  
		{
			finish();
		}
	};

	final Runnable m_Reconnect = new Runnable()
	{
		public void run()  
		{
			synchronized (this)
			{

			}
		}
	};

	final CommonRunnable.SignalRunnable SignalRunnableDispacher = new CommonRunnable.SignalRunnable() {		

		public void run()
		{				
			if ( getComponentName().getClassName().contains("Login"))
				return;
		}
	};


	/**
	 * Url comes from the NotificationRunnable base; nothing starts if the current activity's class
	 * name already equals it.
	 */
	final CommonRunnable.NotificationRunnable mMoveToActivity = new CommonRunnable.NotificationRunnable() {		
		public void run()
		{		
			if (!getComponentName().getClassName().equals(Url)) 
				MoveToActivity(Url);
		}		
	};

	/**
	 * The context passed to onCreate; the package-extra receiver is registered and unregistered on
	 * it, not on the activity.
	 */
	private Context SavedContext=null;

	/**
	 * True between onStart/onResume and onPause; EventRunnable checks it to decide whether the
	 * queue may be drained.
	 */
	private boolean m_bActive=false;

	public void onCreate(Bundle savedInstanceState, Context context) {
		super.onCreate(savedInstanceState);
		BugSenseHelper.initAndStartSession(context);
		Log.d("SlidingFragmentBase", "onCreate");

		// Each new activity overwrites these shared references, so code outside the activity posts
		// to whichever screen was created last.
		CachedParams cache = CachedParams.getInstance();

		final WeakReference<Context> weakcallback = new WeakReference<Context>(this);
		cache.m_currentContext = weakcallback.get();
		SavedContext = context;
		cache.m_currenthandler = mHandler;
		cache.m_ActivtyControl = mMoveToActivity;
		cache.m_ActivtyStop = m_StopActivity;
		cache.m_Activtyfinish = m_FinishActivity;
		cache.m_Reconnect = m_Reconnect;
		cache.m_SignalRunnable = SignalRunnableDispacher;

		// Only created here; registration happens in onResume and removal in onPause.
		filter = new IntentFilter(ACTION_READ_PACKAGE_EXTRA);
		receiver = new IncomingReceiver();
		m_pdialog = new ProgressDialog(context);


		// A true "Show" extra opens a non-cancelable indeterminate dialog, and false closes it.
		// Its cancel button finishes the activity and disconnects the session.
		mDialogOverlayIntentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				CachedParams.getInstance();

				if (intent.getAction().equals("com.cynotro.mobileclient.SHOW_PROGRESS_DIALOG"))
				{
					try { 
						if (intent.getBooleanExtra("Show", false)) {
							{
								// The isShowing check keeps a second broadcast from reconfiguring
								// or re-showing a dialog already on screen.
								if (m_pdialog != null && !m_pdialog.isShowing()) {
									m_pdialog.setTitle(getString(R.string.reconnecting_title));
									m_pdialog.setMessage(getString(R.string.reconnecting_message));
									m_pdialog.setIndeterminate(true);
									m_pdialog.setCancelable(false);
									m_pdialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener(){
										public void onClick(DialogInterface dialog, int which) {
											handlefinish();
											ETCommonManager.INSTANCE.Discconect(null);      
										}      
									});
									m_pdialog.show();
								}
							}
						}
						else {
							{
								if (m_pdialog != null && m_pdialog.isShowing()) {
									m_pdialog.cancel();
								}
							}
						}

					} catch (Exception e) {
						// Failures are only logged, so a bad broadcast cannot crash the receiver.
						e.printStackTrace();
					}               
				}
			}
		};	


		mIntentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.cynotro.mobileclient.timeout"))
				{
					if ( !getComponentName().getClassName().contains("Login"))
					{
						if (mHandler != null)
							mHandler.post(m_StopActivity);
					}
				}            
			}
		};
		// onDestroy applies the same class-name test, so unregistering matches registering.
		if (!getComponentName().getClassName().contains("Login"))
		{
			registerReceiver(mIntentReceiver, new IntentFilter("com.cynotro.mobileclient.timeout"));
			registerReceiver(mDialogOverlayIntentReceiver, new IntentFilter("com.cynotro.mobileclient.SHOW_PROGRESS_DIALOG"));
		}

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds a fixed entry before the superclass saves, so the saved bundle always holds at
		// least one key.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", 
		"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}


	protected void onStart() {
		m_bActive=true;
		CachedParams cache = CachedParams.getInstance();
		CustomPreferences prefrences = new CustomPreferences();
		// Preferences are re-read on every start, so setting changes apply when an activity
		// returns to the foreground.
		cache.IsSwipeMode = prefrences.IsSwpieMode(getBaseContext());
		cache.bArrowAnimation = prefrences.IsAdvancedRateGraphics(getBaseContext());
		cache.bshowInstrumentIcons = false;
		cache.bIsOneClick = prefrences.IsOneClickMode(getBaseContext());
		cache.bIsImageMenu = prefrences.IsImageMenuEnabled(getBaseContext());
		// The toast flag is the inverse of the notifications-enabled preference.
		cache.bIsToastNotofactions = !prefrences.IsNoticiationsEnabled(getBaseContext());
		cache.bDoKick = prefrences.IsKickEnabled(getBaseContext());
		cache.bIsExtendedInfo = prefrences.IsExtendedInfoEnabled(getBaseContext());

		super.onStart();
	}

	@Override
	protected void onResume() {
		m_bActive=true;
		SavedContext.registerReceiver(receiver, filter);
		// Paired with Timeout.start in onPause: leaving the screen without finishing starts the
		// timer, and resuming any activity of this type cancels it.
		Timeout.cancel(this);
		super.onResume();
	}



	@Override
	protected void onPause() {
		m_bActive=false;
		try
		{
			// Android throws if the receiver is not registered, for example when onPause runs
			// without a matching onResume, so the error is caught.
			SavedContext.unregisterReceiver(receiver);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onPause();

		// A finishing activity starts no timeout; only one that is backgrounded does.
		if (!isFinishing())
		{
			Timeout.start(this);
		}
	}

	@Override
	protected void onDestroy() {
		synchronized (this)
		{
			try {
				bShuttingDown = true;
				Log.d("ActivityEx", "onDestroy");
				if ( !getComponentName().getClassName().contains("Login"))
				{
					unregisterReceiver(mIntentReceiver);
					unregisterReceiver(mDialogOverlayIntentReceiver);
				}

				CachedParams.getInstance();
				// Cancels the dialog so it does not outlive the activity's window.
				if ( m_pdialog != null) { m_pdialog.cancel();}


			} catch (Exception ex) {
				Log.e("OnDestroy", "OnDestroy exception: ", ex);
			}
			// Reached even when cleanup throws, so the superclass teardown always runs.
			super.onDestroy();
		}
	}


	private ProgressDialog m_pdialog=null;

	private IntentFilter filter=null;
	private static final String ACTION_READ_PACKAGE_EXTRA = "ACTION_READ_PACKAGE_EXTRA";
	private IncomingReceiver receiver=null;
	/**
	 * Static, so all instances share one notification id; a reset message sets it back to 1.
	 */
	private static int nNotificationCounter=1;
	// Class for incoming intent.
	public class IncomingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) { 
			if (intent.getAction().equals(ACTION_READ_PACKAGE_EXTRA)) {
				IntentMessage message = intent.getParcelableExtra("parcel");
				if (message != null) {

					NotificationManager mNotificationManager = (NotificationManager)
							getSystemService(Context.NOTIFICATION_SERVICE);
					
					switch (message.GetMessageId())
					{
					case ActionFactory.ACTION_TYPE_RESET_MESSAGES_COUNTER:
						nNotificationCounter=1;
						break;
					case ActionFactory.ACTION_TYPE_VIEW_POSITION: 
						// Viewing a position or an order clears the notification that has the
						// current counter id.
						mNotificationManager.cancel(nNotificationCounter);
						break;
					case ActionFactory.ACTION_TYPE_VIEW_ORDER:
						mNotificationManager.cancel(nNotificationCounter);							
						break;
					default:
						break;
					}

				}
			}
		}
	}


	private boolean bShuttingDown=false;
	private BroadcastReceiver mIntentReceiver=null; 
	private BroadcastReceiver mDialogOverlayIntentReceiver=null; 
	private boolean m_bShowingDialog=false;
	public void setShowingDialog(boolean b)
	{
		m_bShowingDialog=b;
	}

	public boolean getIsShowingDialog()
	{
		return m_bShowingDialog;
	}

	public void handlefinish()
	{
		finish();
	}

	/**
	 * While the activity is active, any event drains the queue. While inactive, only a
	 * MessageContainer with bForceRead set does.
	 */
	public class EventRunnable implements Runnable
	{
		public Object m_Param=null;
		public int MessageId=0;
		public void run()
		{
			if (m_bActive) 
				UpdateInternalFromQueue();
			else {
				if ((m_Param instanceof MessageContainer)&&(((MessageContainer)m_Param).bForceRead))
					UpdateInternalFromQueue();
			}
		}
		public void SetParam(Object obj)
		{
			m_Param=obj;
		}
		public void SetMessageId(int nMessageId)
		{
			MessageId=nMessageId;
		}
	}
	/**
	 * Each queued container goes to updateInternal with message id 0. Containers it accepts, by
	 * returning true, are removed, and the rest stay for a later pass.
	 */
	public void UpdateInternalFromQueue()
	{
		// dispatch all events
		EventQueue eq = EventQueue.getInstance();
		Log.d("EventQueue", "Strat dispaching event queue size "+eq.size());      
		Iterator<MessageContainer> itr = eq.iterator();
		while (itr.hasNext()) {
			MessageContainer obj = itr.next();  	        	 
			if (updateInternal(0, obj))
				eq.remove(obj);  
		}
	}
	/**
	 * The default accepts nothing, so without an override events are never removed from the queue.
	 */
	public boolean updateInternal(int MessageID, Object Parameter)
	{
		Log.e("ERROR", "Must implement updateinternal");
		return false; 
	}
	final EventRunnable mMessagetoActivity = new EventRunnable();

	protected void MoveToActivity(String MoveTo)
	{
		if (!TextUtils.isEmpty(MoveTo))
		{
			Intent myIntent = new Intent();
			// The class name is resolved inside the com.cynotro.mobileclient package. A null or
			// empty name does nothing.
			myIntent.setClassName("com.cynotro.mobileclient", MoveTo);
			try {
				startActivity(myIntent);
			} catch (Exception e){
				showExceptionDialog(e);
			}
		}
	}

	/**
	 * Same as MoveToActivity, plus an int "focus" extra for the target screen.
	 */
	protected void MoveToActivityEx(String MoveTo, int focus_id)
	{
		if (!TextUtils.isEmpty(MoveTo))
		{
			Intent myIntent = new Intent();
			myIntent.setClassName("com.cynotro.mobileclient", MoveTo);
			myIntent.putExtra("focus", focus_id);
			try {
				startActivity(myIntent);
			} catch (Exception e){
				showExceptionDialog(e);
			}
		}
	}

	/**
	 * Same as MoveToActivity, plus a "link" string extra.
	 */
	public void MoveToActivityUrl(String MoveTo, String url)
	{
		if (!TextUtils.isEmpty(MoveTo))
		{
			Intent myIntent = new Intent();
			myIntent.setClassName("com.cynotro.mobileclient", MoveTo);
			myIntent.putExtra("link", url);
			try {
				startActivity(myIntent);
			} catch (Exception e){
				showExceptionDialog(e);
			}
		}
	}

	/**
	 * A null exception, or one whose text is empty, shows no dialog.
	 */
	private void showExceptionDialog(Exception e) {
		if (e!=null && e.toString().length()>0)
		{
			new AlertDialog.Builder(this)
				.setMessage(e.toString())
				.setPositiveButton(android.R.string.ok, null)
				.show();

		}
	}
	
	
	/**
	 * Observable may notify from any thread. Posting a new EventRunnable to mHandler runs the
	 * drain on the thread the handler was created on, with the notification data as its parameter.
	 */
	public void update(Observable observable, Object data) {
		EventRunnable evt1 = new EventRunnable();
		evt1.SetParam(data);
		evt1.SetMessageId(1);
		mHandler.post(evt1);
	}

	public boolean IsActive()
	{
		return m_bActive;
	}
	
	/**
	 * Both alert buttons finish the activity, and onContactUs does nothing.
	 */
	@Override
	public void onPositiveClick(int dialogId) {
		finish();
	}
	
	@Override
	public void onNegativeClick(int dialogId) {
		finish();
	}

	@Override
	public void onContactUs(int dialogId) {
	}	

}
