/*
 * Builds dialogs on a fixed base layout, where callers fill in a title, message, icon, custom view
 * and up to two buttons through setters that each look up a view by id and make it visible. init
 * sets up the window and inflates the layout, and every setter depends on it having run first.
 * Buttons report clicks through the standard dialog click listener, or dismiss or cancel the
 * dialog when none is given. The BaseDialogContol callbacks let other code enable, disable or hide
 * both buttons together.
 */
package com.cynotro.mobileclient.CustomUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynotro.mobileclient.Interfaces.BaseDialogContol;
import com.cynotro.mobileclient.R;

public class CustomDialog extends Dialog implements DialogInterface,
		BaseDialogContol {

	/**
	 * Holds both bottom buttons; it is shown by either button setter and collapsed by
	 * OnHideDialogButtons.
	 */
	private LinearLayout mButtonsContainer;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public CustomDialog(Context context) {
		super(context);
		init(context);
	}

	public CustomDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	public void cancel() {
		// Locks on the dialog itself, the same monitor dismiss uses.
		synchronized (this) {
			super.cancel();
		}
	}

	public void dismiss() {
		synchronized (this) {
			// Any exception thrown by the platform dismiss is discarded, so a dismiss from a click
			// handler does not propagate an error.
			try {
				super.dismiss();
			} catch (Exception e) {
			}
		}
	}

	public void removeSeperator() {
		ImageView seperator = (ImageView) findViewById(R.id.dialogSeperator);
		seperator.setVisibility(View.GONE);
	}

	public void removeButtonsSeperator() {
		View seperator = findViewById(R.id.betweenBottomButtonsSeparator);
		seperator.setVisibility(View.GONE);
	}

	public ImageView setExtraAction(int imageResourceId) {
		ImageView extraAction = (ImageView) findViewById(R.id.extraAction);
		extraAction.setImageResource(imageResourceId);
		extraAction.setVisibility(View.VISIBLE);
		return extraAction;
	}

	public void setTitle(CharSequence title) {
		TextView title_tv = (TextView) findViewById(R.id.title);
		title_tv.setVisibility(View.VISIBLE);
		title_tv.setText(title);
	}

	/**
	 * Does nothing on purpose, so the base layout cannot be replaced; custom content goes through
	 * setView instead.
	 */
	@Override
	public void setContentView(View view) {
	}

	private void init(Context c) {
		Window window = getWindow();
		// The no-title feature must be requested before any content is set, which is why this call
		// comes before the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawableResource(R.drawable.custom_dialog_background);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// Goes to the superclass directly, because this class's own setContentView ignores its
		// argument.
		super.setContentView(R.layout.custom_base_dialog);
		mButtonsContainer = (LinearLayout) findViewById(R.id.buttons_container);

		ImageView i = (ImageView) findViewById(R.id.icon);
		// The icon stays hidden until setIcon is called.
		i.setVisibility(View.GONE);

	}

	public Button getButton(int button) {
		Button button1;

		switch (button) {
		case BUTTON_NEGATIVE:
			button1 = (Button) findViewById(R.id.negativeButton);
			break;

		case BUTTON_POSITIVE:
			button1 = (Button) findViewById(R.id.positiveButton);
			break;

		// Any id other than the two handled here, such as the neutral button, gives null.
		default:
			button1 = null;
			break;
		}

		return button1;
	}

	public void setView(View layout) {
		LinearLayout content = (LinearLayout) findViewById(R.id.content);
		// Inserting at index 0 puts the view above whatever the content area already holds, and
		// weight 1 lets it take the free height.
		content.addView(layout, 0, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	public void setPositiveButton(String string,
			final OnClickListener onClickListenerPosative) {
		Button b = (Button) findViewById(R.id.positiveButton);
		mButtonsContainer.setVisibility(View.VISIBLE);
		b.setVisibility(View.VISIBLE);
		b.setText(string);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// With no listener, a positive click simply dismisses the dialog.
				if (onClickListenerPosative != null)
					onClickListenerPosative.onClick(CustomDialog.this,
							BUTTON_POSITIVE);
				else
					dismiss();
			}
		});
	}

	public void setNegativeButton(String string,
			final OnClickListener onClickListenerMegative) {
		Button b = (Button) findViewById(R.id.negativeButton);
		mButtonsContainer.setVisibility(View.VISIBLE);
		b.setVisibility(View.VISIBLE);
		// Showing the negative button also shows the divider between the two buttons.
		View separator = findViewById(R.id.betweenBottomButtonsSeparator);
		separator.setVisibility(View.VISIBLE);
		b.setText(string);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// With no listener, a negative click cancels, so any cancel listener runs.
				if (onClickListenerMegative != null)
					onClickListenerMegative.onClick(CustomDialog.this,
							BUTTON_NEGATIVE);
				else
					cancel();
			}
		});
	}

	public void setIcon(int icon) {
		ImageView i = (ImageView) findViewById(R.id.icon);
		i.setImageResource(icon);
		i.setVisibility(View.VISIBLE);
	}

	public void setMessageSize(int size) {
		TextView messageText = (TextView) findViewById(R.id.message);
		messageText.setTextSize(size);
	}

	public void setTitleSize(int size) {
		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setTextSize(size);
	}

	public void setMessage(String message) {
		LinearLayout l = (LinearLayout) findViewById(R.id.default_area);
		l.setVisibility(View.VISIBLE);
		TextView i = (TextView) findViewById(R.id.message);
		i.setText(message);
		i.setVisibility(View.VISIBLE);
	}

	public void setMessageWithLink(String message, String link,
			ClickableSpan span) {
		TextView messageTextView = (TextView) findViewById(R.id.message);
		LinearLayout layout = (LinearLayout) findViewById(R.id.default_area);
		messageTextView.setVisibility(View.VISIBLE);
		layout.setVisibility(View.VISIBLE);
		// The message is parsed as HTML too, so tags inside it take effect. For example, "Read the
		// " and "terms" render as "Read the terms".
		String htmlString = message + "<i>" + link + "</i>";
		messageTextView.setText(Html.fromHtml(htmlString), TextView.BufferType.SPANNABLE);
		messageTextView.setVisibility(View.VISIBLE);
		messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

		// The link is located in the rendered plain text, using its first occurrence. In the
		// example, start is 9 and end is 14, which covers "terms".
		int start = messageTextView.getText().toString().indexOf(link);
		int end = start + link.length();
		if (start != -1 && end != -1)
		{
			// The clickable span and the blue text color are added only when the displayed text
			// can hold spans. Setting the text again makes the view pick up the new spans.
			if (messageTextView.getText() instanceof Spannable) {
				Spannable txt = (Spannable) messageTextView.getText();
				txt.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				txt.setSpan(new ForegroundColorSpan(Color.parseColor("#0079b9")),
						start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				messageTextView.setText(txt);
			}
		} else
			Log.e("CustomDialog", "unable to find link");
	}

	public String getMessage() {
		return ((TextView) findViewById(R.id.message)).getText()
				.toString();
	}

	public void setMessage(Spanned message) {
		LinearLayout l = (LinearLayout) findViewById(R.id.default_area);
		l.setVisibility(View.VISIBLE);
		TextView i = (TextView) findViewById(R.id.message);
		i.setText(message);
		i.setVisibility(View.VISIBLE);
	}

	/**
	 * Takes a string resource id and resolves it through the TextView.
	 */
	public void setMessage(int message_id) {
		LinearLayout l = (LinearLayout) findViewById(R.id.default_area);
		l.setVisibility(View.VISIBLE);
		TextView i = (TextView) findViewById(R.id.message);
		i.setText(message_id);
		i.setVisibility(View.VISIBLE);
	}

	public void setIndeterminate(boolean b) {
		LinearLayout l = (LinearLayout) findViewById(R.id.default_area);
		// Passing false hides only the progress bar and leaves the message area visible.
		if (b)
			l.setVisibility(View.VISIBLE);
		ProgressBar i = (ProgressBar) findViewById(android.R.id.progress);
		i.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	@Override
	public void OnEnableDisableDialogClose(boolean enable) {
		if (enable) {
			Button b = (Button) findViewById(R.id.negativeButton);
			Button b2 = (Button) findViewById(R.id.positiveButton);
			b2.setEnabled(enable);
			b.setEnabled(enable);
		} else {
			Button b = (Button) findViewById(R.id.negativeButton);
			Button b2 = (Button) findViewById(R.id.positiveButton);
			b2.setEnabled(enable);
			b.setEnabled(enable);
		}

	}

	@Override
	public void OnHideDialogButtons(boolean hide) {
		Button negativeButton = (Button) findViewById(R.id.negativeButton);
		Button positiveButton = (Button) findViewById(R.id.positiveButton);
		// Hiding collapses the whole button row, while the buttons themselves are only made
		// invisible. Unhiding shows both buttons even if only one was ever set.
		if (hide) {
			mButtonsContainer.setVisibility(View.GONE);
			positiveButton.setVisibility(View.INVISIBLE);
			negativeButton.setVisibility(View.INVISIBLE);
		} else {
			mButtonsContainer.setVisibility(View.VISIBLE);
			positiveButton.setVisibility(View.VISIBLE);
			negativeButton.setVisibility(View.VISIBLE);
		}

	}

}
