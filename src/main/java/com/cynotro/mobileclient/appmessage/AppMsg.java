package com.cynotro.mobileclient.appmessage;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An in-app message shown for a while at the top or bottom of an activity and then collapsed.
 * It either reuses the activity's own message bar TextView (MsgManager restyles it), or builds
 * its own view, which MsgManager adds to the activity's content.
 */
public class AppMsg {

	private static final int LENGTH_SHORT = 3000;
	private static final int LENGTH_LONG = 5000;

	public static final Style STYLE_ALERT = new Style(LENGTH_LONG, android.R.color.holo_red_dark);
	public static final Style STYLE_CONFIRM = new Style(LENGTH_SHORT, android.R.color.holo_orange_dark);
	public static final Style STYLE_INFO = new Style(LENGTH_SHORT, android.R.color.holo_green_dark);

	private final Activity mActivity;
	private int mDuration = LENGTH_SHORT;
	private View mView;
	private LayoutParams mLayoutParams;
	private Style mStyle;
	private CharSequence mMessageText;
	private CharSequence mLinkedText;

	private AppMsg(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Builds a message with its own view, shown at the top of the activity unless
	 * setLayoutGravity says otherwise.
	 */
	public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
		AppMsg result = new AppMsg(activity);

		TextView tv = new TextView(activity);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
		tv.setPadding(padding, padding, padding, padding);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundResource(style.background);
		tv.setText(text);

		result.mView = tv;
		result.mMessageText = text;
		result.mStyle = style;
		result.mDuration = style.duration;
		result.mLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
		return result;
	}

	/**
	 * Builds a message shown in the given message bar.
	 */
	public static AppMsg makeText(Activity activity, CharSequence text, Style style, TextView messageBar) {
		AppMsg result = new AppMsg(activity);
		result.mView = messageBar;
		result.mMessageText = text;
		result.mStyle = style;
		result.mDuration = style.duration;
		result.mLayoutParams = restoreDefualtParams();
		return result;
	}

	/**
	 * Like makeText with a message bar, but the text carries clickable spans; clicking the bar
	 * hides the message.
	 */
	public static AppMsg makeLinkedText(Activity activity, SpannableString text, Style style, TextView messageBar) {
		AppMsg result = makeText(activity, null, style, messageBar);
		result.mLinkedText = text;
		return result;
	}

	/**
	 * Params of the message bar at full size. The bar is expected inside a LinearLayout; these
	 * undo the zero height a collapse leaves behind.
	 */
	public static LayoutParams restoreDefualtParams() {
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void show() {
		MsgManager.getInstance().add(this);
	}

	/**
	 * Only applies to a message with its own view, e.g. Gravity.BOTTOM.
	 */
	public void setLayoutGravity(int gravity) {
		mLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, gravity);
	}

	public Activity getActivity() {
		return mActivity;
	}

	public int getDuration() {
		return mDuration;
	}

	public View getView() {
		return mView;
	}

	public ViewGroup.LayoutParams getLayoutParams() {
		return mLayoutParams;
	}

	public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		mLayoutParams = layoutParams;
	}

	public Style getStyle() {
		return mStyle;
	}

	public CharSequence getMessageText() {
		return mMessageText;
	}

	public CharSequence getLinkedText() {
		return mLinkedText;
	}

	/**
	 * How long a message stays and what it is drawn on (a color or drawable resource).
	 */
	public static class Style {
		final int duration;
		final int background;

		Style(int duration, int background) {
			this.duration = duration;
			this.background = background;
		}
	}
}
