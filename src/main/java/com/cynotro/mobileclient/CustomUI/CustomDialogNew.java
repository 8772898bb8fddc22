/*
 * Builds dialogs that can be placed against other views on screen: given an anchor view, the
 * window is pinned at the anchor's bottom edge and sized from the screen metrics or from caller
 * limits. The three show variants work out the position and size, then pass them to
 * SetWindowLocationAndSize before the platform show. When an anchor is used, the context must be
 * an Activity, because the display metrics come from its window manager. Content setters and
 * button handling work through view lookups in the base layout, and the BaseDialogContol callbacks
 * enable, disable or hide the ok and cancel buttons.
 */
package com.cynotro.mobileclient.CustomUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynotro.mobileclient.Interfaces.BaseDialogContol;
import com.cynotro.mobileclient.R;

public class CustomDialogNew extends Dialog implements DialogInterface, BaseDialogContol
{

	/**
	 * Set in init and used for display metrics and density.
	 */
	protected Context m_Context = null;
	private View anchor = null;
	/**
	 * A value of 0 means the size is worked out from the screen at show time.
	 */
	private int mActualWidth = 0;
	private int mActualHieght = 0;

	public CustomDialogNew(Context context)
	{
		super(context);
		init(context);
	}

	public CustomDialogNew(Context context, int theme)
	{
		super(context, theme);
		init(context);
	}

	/**
	 * The anchor is stored after init, so init never sees it. A size of 0 or less, such as -1,
	 * keeps the size derived from the screen.
	 */
	public CustomDialogNew(Context context, View Anchor, int maxwidth, int maxhight)
	{
		super(context);
		init(context);
		anchor = Anchor;
		mActualWidth = maxwidth > 0 ? maxwidth : 0;
		mActualHieght = maxhight > 0 ? maxhight : 0;
	}

	public CustomDialogNew(Context context, boolean cancelable, OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		init(context);
	}

	protected void SetWindowLocationAndSize(int x, int y, int width, int hieght)
	{
		WindowManager.LayoutParams windowMangerLayoutParams = getWindow().getAttributes();
		windowMangerLayoutParams.x = x;
		windowMangerLayoutParams.y = y;
		// Top-left gravity makes x and y absolute offsets from the top-left of the screen,
		// matching the coordinates from getLocationOnScreen.
		windowMangerLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowMangerLayoutParams.width = width;
		windowMangerLayoutParams.height = hieght;
		getWindow().setAttributes(windowMangerLayoutParams);
		Log.i("SetWindowLocationAndSize", "SetWindowLocationAndSize: " + y + " " + hieght);
	}

	public void showClipWidthtoAncor(View anchor2)
	{
		// Without both views, the dialog shows at its default placement.
		if (anchor != null && anchor2 != null)
		{
			DisplayMetrics displaymetrics = new DisplayMetrics();
			((Activity) m_Context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int ht = displaymetrics.heightPixels;
			int wt = displaymetrics.widthPixels;

			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			int[] location2 = new int[2];
			anchor2.getLocationOnScreen(location2);

			Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
			Rect anchorRect2 = new Rect(location2[0], location2[1], location2[0] + anchor2.getWidth(), location2[1] + anchor2.getHeight());

			// The dialog is inset by the gap between anchor2's right edge and the screen edge, on
			// both sides. For example, with a 1080x1920 screen, the anchor at left 0 and bottom
			// 200, and anchor2 ending at 980: x is 100, width is 880 and height is 1720. A set
			// maximum height is treated as a bottom screen coordinate, so the height becomes that
			// value minus 200.
			SetWindowLocationAndSize(anchorRect.left + (wt - anchorRect2.right), anchorRect.bottom, mActualWidth == 0 ? wt - (wt - anchorRect2.right) * 2 : mActualWidth,
					mActualHieght == 0 ? (ht - anchorRect.bottom) : ((mActualHieght - anchorRect.bottom)));
		}
		super.show();
	}

	public void showClipHieghtToAnchor(View anchor2)
	{
		if (anchor != null && anchor2 != null)
		{
			DisplayMetrics displaymetrics = new DisplayMetrics();
			((Activity) m_Context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int wt = displaymetrics.widthPixels;

			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			int[] location2 = new int[2];
			anchor2.getLocationOnScreen(location2);

			Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
			Rect anchorRect2 = new Rect(location2[0], location2[1], location2[0] + anchor2.getWidth(), location2[1] + anchor2.getHeight());

			// 25dp vertical offset, converted to pixels
			int height = (int) Math.ceil(25 * m_Context.getResources().getDisplayMetrics().density);

			// Rises 25dp above the anchor's bottom edge. Both height branches give the gap between
			// the anchor's bottom and anchor2's top, so the vertical limit has no effect here.
			SetWindowLocationAndSize(anchorRect.left, anchorRect.bottom - height, mActualWidth != 0 ? mActualWidth : wt, mActualHieght == 0 ? (anchorRect2.top - anchorRect.bottom)
					: (anchorRect2.top - anchorRect.bottom));
		}
		super.show();
	}

	@Override
	public void show()
	{
		if (anchor != null)
		{
			DisplayMetrics displaymetrics = new DisplayMetrics();
			((Activity) m_Context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int ht = displaymetrics.heightPixels;
			int wt = displaymetrics.widthPixels;

			int[] location = new int[2];
			anchor.getLocationOnScreen(location);

			Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
			// Starts at the anchor's bottom-left corner and, by default, runs to the screen's full
			// width and down to its bottom edge.
			SetWindowLocationAndSize(anchorRect.left, anchorRect.bottom, mActualWidth != 0 ? mActualWidth : wt, mActualHieght == 0 ? (ht - anchorRect.bottom) : ((mActualHieght - anchorRect.bottom)));

		}
		super.show();
	}

	@Override
	public void cancel()
	{
		synchronized (this)
		{
			super.cancel();
		}
	}

	public void dismiss()
	{
		synchronized (this)
		{
			try
			{
				super.dismiss();
			} catch (Exception e)
			{
			}
		}
	}

	public void setTitle(CharSequence title)
	{
		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setText(title);
	}

	public void setContentView(View view)
	{
	}

	protected void init(Context c)
	{
		m_Context = c;
		Window window = getWindow();
		// Clears the dimming, so the screen behind stays at full brightness around an anchored
		// dialog.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawableResource(R.drawable.custom_dialog_background_new);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setCancelable(false);
		setCanceledOnTouchOutside(true);
		// Goes to the superclass directly, because this class's setContentView ignores its
		// argument.
		super.setContentView(R.layout.custom_base_dialog_new);

		ImageView i = (ImageView) findViewById(R.id.icon);
		i.setVisibility(View.GONE);

		Button close = (Button) findViewById(R.id.close);
		// The close button is optional in the layout, so it is wired up only when present.
		if (close != null)
		{
			close.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dismiss();
				}
			});
		}
	}

	public Button getButton(int button)
	{
		Button button1;

		switch (button)
		{
		case BUTTON_NEGATIVE:
			// Negative maps to the cancel button and positive to the ok button; any other id gives
			// null.
			button1 = (Button) findViewById(R.id.cancel);
			break;

		case BUTTON_POSITIVE:
			button1 = (Button) findViewById(R.id.ok);
			break;

		default:
			button1 = null;
			break;
		}

		return button1;
	}

	public void setView(View layout)
	{
		LinearLayout content = (LinearLayout) findViewById(R.id.content);
		// Unlike the message area, a view added here fills the height as well as the width.
		content.addView(layout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	public void setPositiveButton(String string, final OnClickListener onClickListenerPosative)
	{
		Button b = (Button) findViewById(R.id.ok);
		b.setVisibility(View.VISIBLE);
		b.setText(string);
		b.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// With no listener, a positive click dismisses the dialog.
				if (onClickListenerPosative != null)
					onClickListenerPosative.onClick(CustomDialogNew.this, BUTTON_POSITIVE);
				else
					dismiss();
			}
		});
	}

	public void setNegativeButton(String string, final OnClickListener onClickListenerMegative)
	{
		Button b = (Button) findViewById(R.id.cancel);
		b.setVisibility(View.VISIBLE);
		b.setText(string);
		b.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// With no listener, a negative click cancels the dialog.
				if (onClickListenerMegative != null)
					onClickListenerMegative.onClick(CustomDialogNew.this, BUTTON_NEGATIVE);
				else
					cancel();

			}

		});
	}

	public void setIcon(int icon)
	{
		ImageView i = (ImageView) findViewById(R.id.icon);
		// The icon is set as the view's background, so it is scaled to the view's bounds.
		i.setBackgroundResource(icon);
		i.setVisibility(View.VISIBLE);
	}

	public void setMessageSize()
	{
	}

	public void setMessage(String message)
	{
		LinearLayout l = (LinearLayout) findViewById(R.id.default_area);
		l.setVisibility(View.VISIBLE);
		TextView i = (TextView) findViewById(R.id.message);
		i.setText(message);
		i.setVisibility(View.VISIBLE);
	}

	public void setMessage(int message_id)
	{
		LinearLayout l = (LinearLayout) findViewById(R.id.default_area);
		l.setVisibility(View.VISIBLE);
		TextView i = (TextView) findViewById(R.id.message);
		i.setText(message_id);
		i.setVisibility(View.VISIBLE);
	}

	public void setIndeterminate(boolean b)
	{
		LinearLayout l = (LinearLayout) findViewById(R.id.default_area);
		l.setVisibility(View.VISIBLE);
		ProgressBar i = (ProgressBar) findViewById(android.R.id.progress);
		i.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnEnableDisableDialogClose(boolean enable)
	{
		if (enable)
		{
			Button b = (Button) findViewById(R.id.cancel);
			Button b2 = (Button) findViewById(R.id.ok);
			b2.setEnabled(enable);
			b.setEnabled(enable);
		} else
		{
			Button b = (Button) findViewById(R.id.cancel);
			Button b2 = (Button) findViewById(R.id.ok);
			b2.setEnabled(enable);
			b.setEnabled(enable);
		}

	}

	/**
	 * Invisible buttons still take up their space in the layout, so the button row keeps its
	 * height.
	 */
	@Override
	public void OnHideDialogButtons(boolean hide)
	{
		if (hide)
		{
			Button b = (Button) findViewById(R.id.cancel);
			Button b2 = (Button) findViewById(R.id.ok);
			b2.setVisibility(View.INVISIBLE);
			b.setVisibility(View.INVISIBLE);
		} else
		{
			Button b = (Button) findViewById(R.id.cancel);
			Button b2 = (Button) findViewById(R.id.ok);
			b2.setVisibility(View.VISIBLE);
			b.setVisibility(View.VISIBLE);
		}

	}

}
