package com.cynotro.mobileclient.appmessage;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

// This class is responsible for managing message animations etc..
class MsgManager extends Handler {

	private boolean isShowing;
	/**
	 * Unlike isShowing, this flag is read and written without the synchronized accessors.
	 */
	private boolean isAnimating = false;
	private static final int MESSAGE_ADD_VIEW = 0xc20074dd;
	private static final int MESSAGE_REMOVE = 0xc2007de1;
	private static final int MESSAGE_DISPLAY = 0x000c2007;
	/**
	 * The head of the queue is the message currently on screen or next to show. add skips messages
	 * already present according to equals.
	 */
	private BlockingQueue<AppMsg> msgQueue;
	private Animation inAnimation;   
	private Animation outAnimation;  

	private static MsgManager mInstance;

	/**
	 * Uses the no-argument Handler constructor, so messages run on the looper of the thread that
	 * first calls getInstance.
	 */
	private MsgManager(){
		msgQueue = new LinkedBlockingQueue<AppMsg>();
	}  

	static synchronized MsgManager getInstance()  {
		if (mInstance == null)  {  
			mInstance = new MsgManager();
		}
		return mInstance;
	}

	private synchronized void setIsShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	private synchronized boolean isShowing() {
		return isShowing;
	}

	/**
	 * Queues an {@link com.cynotro.mobileclient.appmessage.AppMsg} to be displayed,
	 * unless it is already queued.
	 * 
	 * @param appMsg An {@link com.cynotro.mobileclient.appmessage.AppMsg} to queue
	 */
	void add(AppMsg appMsg) {

		if (!msgQueue.contains(appMsg)) {	
			msgQueue.add(appMsg);

			// Both fades are loaded once, from the first queued message's activity, and reused for
			// every later message.
			if(inAnimation == null)
				inAnimation = AnimationUtils.loadAnimation(appMsg.getActivity(), android.R.anim.fade_in);  
			if(outAnimation == null)
				outAnimation = AnimationUtils.loadAnimation(appMsg.getActivity(), android.R.anim.fade_out);  

			displayMsg();
		}
	}

	/**
	 * Clears a specific AppMsg from the screen
	 * 
	 * @param appMsg An {@link com.cynotro.mobileclient.appmessage.AppMsg} to clear
	 */
	void clearMsg(AppMsg appMsg) {
		if (msgQueue.contains(appMsg)) {
			// Stop the removal of the message and view and instead remove it immediately
			removeMessages(MESSAGE_REMOVE);
			msgQueue.remove(appMsg);
			removeMsg(appMsg);
		}
	}

	/**
	 * Clears all the {@link com.cynotro.mobileclient.appmessage.AppMsg}s from the screen.
	 */
	void clearAllMsg() {
		// The queue and pending handler messages are dropped, so nothing counts as showing any
		// more. Any view already added is left unchanged.
		if (msgQueue != null)
			msgQueue.clear();
		removeMessages(MESSAGE_DISPLAY);
		removeMessages(MESSAGE_ADD_VIEW);
		removeMessages(MESSAGE_REMOVE);
		setIsShowing(false);
	}

	private synchronized void displayMsg() {
		if (!msgQueue.isEmpty()) {
			// Get the AppMsg at the head of the queue.
			AppMsg appMsg = msgQueue.peek();

			// Just in case the Activity no longer exists, clear out everything.
			if (appMsg.getActivity() == null) {
				msgQueue.clear();
				return;
			}
			// If an AppMsg is not showing, show it; otherwise try again later.
			if (isShowing() || isAnimating) {
				Message msg = obtainMessage(MESSAGE_DISPLAY);
				// Retries after a full show cycle. For example, a 3000 ms message with 500 ms
				// fades is retried after 4000 ms.
				sendMessageDelayed(msg, 
						appMsg.getDuration() + inAnimation.getDuration() + outAnimation.getDuration());
			} else {
				Message msg = obtainMessage(MESSAGE_ADD_VIEW);
				msg.obj = appMsg;
				sendMessage(msg);
				// Set before MESSAGE_ADD_VIEW is handled, so any add arriving in between waits
				// rather than showing a second view.
				setIsShowing(true);
			}
		}
	}

	// Removes the AppMsg's view after its duration, then checks for other AppMsgs in the queue.
	private void removeMsg(AppMsg appMsg) {
		ViewGroup parent = (ViewGroup) appMsg.getView().getParent();
		if (parent != null) {
			collapseMessage(appMsg);

			// Remove this message from the queue (clearMsg may have removed it already)
			msgQueue.remove(appMsg);

			if (msgQueue.isEmpty()) {

				//No more messages in the queue, so we can animate this one out
				collapseMessage(appMsg);

			}
		}

		setIsShowing(false);
	}

	/**
	 * Shrinks the view from its measured height to 0 over 175 ms. isAnimating holds off displayMsg
	 * until the animation ends.
	 */
	private synchronized void collapseMessage(final AppMsg appMsg) {

		int InitialHeight = appMsg.getView().getMeasuredHeight();

		isAnimating = true;
		ValueAnimator va = ValueAnimator.ofInt(InitialHeight,0);

		va.setDuration(175);
		va.setInterpolator(new AccelerateInterpolator());

		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				appMsg.getView().getLayoutParams().height=value; 
				appMsg.getView().requestLayout();
			}
		});

		va.addListener(new Animator.AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
			}
			@Override
			public void onAnimationRepeat(Animator animation) {				
			}	
			@Override
			public void onAnimationEnd(Animator animation) {
				isAnimating = false;
				appMsg.getView().setVisibility(View.GONE);
				Message msg = obtainMessage(MESSAGE_DISPLAY);
				sendMessage(msg);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				isAnimating = false;
				appMsg.getView().setVisibility(View.GONE);
				Message msg = obtainMessage(MESSAGE_DISPLAY);
				sendMessage(msg);
			}
		});
		va.start();
	}

	// Animates in the view, then sends a delayed message to
	// animate it out.
	private synchronized void addMsgToView(final AppMsg appMsg) {
		View view = appMsg.getView();


		// A view with no parent is attached to the activity as content. Otherwise it is the
		// existing messageBar TextView, which is restyled and reused.
		if (view.getParent() == null) {
			appMsg.getActivity().addContentView(view, appMsg.getLayoutParams());            
		}else{
			if (!(view instanceof TextView)){
				Log.e("AppMsg","View must be a text view or message should be shown in the bottom of the screen");
				return;
			}    
			TextView textView = (TextView) view;

			textView.setBackgroundResource(appMsg.getStyle().background);
			textView.setTextColor(Color.WHITE);

			// Linked text takes precedence over plain message text.
			if (!TextUtils.isEmpty(appMsg.getLinkedText())){
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				textView.setText(appMsg.getLinkedText());
			}
			else if (!TextUtils.isEmpty(appMsg.getMessageText())){
				((TextView)view).setText(appMsg.getMessageText());
			}
			else{
				Log.e("AppMsg","no text or link found in this item");
				return;
			}
			// collapseMessage leaves the height at 0, so the default params must be restored
			// before the bar is reused.
			view.setLayoutParams(AppMsg.restoreDefualtParams());
			appMsg.setLayoutParams(AppMsg.restoreDefualtParams());
		}

		// A collapsed view was left GONE.
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
		view.startAnimation(inAnimation);

		// clicking on a linked message hides it
		appMsg.getView().setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {

				// Only linked messages hide on click. The scheduled removal still runs.
				if (!TextUtils.isEmpty(appMsg.getLinkedText())){
					appMsg.getView().setVisibility(View.GONE);
					ValueAnimator.clearAllAnimations();
				}
			}
		});

		Message msg = obtainMessage(MESSAGE_REMOVE);
		msg.obj = appMsg;
		// The duration is counted from the start of the fade-in.
		sendMessageDelayed(msg, appMsg.getDuration());
	}

	// Handle the animation messages.
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case MESSAGE_ADD_VIEW: {
			AppMsg appMsg = (AppMsg) msg.obj;
			addMsgToView(appMsg);
			break;
		}

		case MESSAGE_REMOVE: {
			AppMsg appMsg = (AppMsg) msg.obj;
			removeMsg(appMsg);
			break;
		}

		case MESSAGE_DISPLAY: {
			displayMsg();
			break;
		}

		default: {
			super.handleMessage(msg);
		}
		}
	}
}
