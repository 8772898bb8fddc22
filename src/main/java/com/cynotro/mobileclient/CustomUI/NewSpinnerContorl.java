/*
 * Builds a numeric spinner from a text field with a minus button on its left and a plus button on
 * its right. A tap on a button, or a button held for one second that then repeats at rising speed
 * through a Handler, is reported to a SpinnerControlListener, which works out the new amount and
 * sends it back through SetNewText. After SetupEditableControl, focusing the field turns the
 * buttons into cancel and confirm (view tag 1). The typed value is then parsed and given to a
 * SpinnerTouchListener, which accepts it or restores the old value. Child views are looked up
 * lazily by InitItems, so they are found only once the layout holds the expected ids.
 */
package com.cynotro.mobileclient.CustomUI;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.Interfaces.BaseDialogContol;
import com.cynotro.mobileclient.R;

public class NewSpinnerContorl extends LinearLayout {
	/**
	 * Uptime of the latest press on a button; the repeat tasks measure how long the button has
	 * been held from this value to choose their step interval.
	 */
	public long TimerStart = SystemClock.uptimeMillis();
	SpinnerControlListener mSpinnerControlListener = null;
	SpinnerTouchListener mSpinnerTouchControl = null;
	public int[] items;
	/**
	 * Last amount set by the numeric SetNewText overloads; passed to the listener on every move
	 * and left unchanged by the String overload.
	 */
	double m_Amount = 0;
	private String m_sLabel, m_sInfoLabel;
	private TextView m_SpinnerText, m_InfoText;
	private EditText editablewigget;
	private Handler mHandler = new Handler();
	private View bright_image, bright, bleft_image,bleft;
	private BaseDialogContol m_control = null;
	// True while a +/- button is held down and the value keeps repeating
	private boolean m_bDoAutoMove;
	// True once the auto-repeat has stepped at least once during the current press
	private boolean m_bAutoMoved;
	private double mUnitAmount = 0;

	public SpinnerTouchListener getmSpinnerTouchControl() {
		return mSpinnerTouchControl;
	}

	public void setmSpinnerTouchControl(SpinnerTouchListener mSpinnerTouchControl) {
		this.mSpinnerTouchControl = mSpinnerTouchControl;
	}

	public double getmUnitAmount() {
		return mUnitAmount;
	}

	public void setmUnitAmount(double mUnitAmount) {
		this.mUnitAmount = mUnitAmount;
	}

	public void SetInfoLabel(String sLabel, Double value, int percision) {

		SpannableStringBuilder longDescription = new SpannableStringBuilder();
		// A value with no fractional part is printed as an integer, so 5.0 shows as "5", while
		// 5.25 goes through Utils.FormatFloat with the given precision; a null value throws on
		// unboxing.
		if (value % 1 == 0) {
			Double d = new Double(value);
			int i = d.intValue();
			longDescription.append(String.valueOf(i));
		} else
			longDescription.append(Utils.FormatFloat(value.floatValue(), percision));

		longDescription.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.forex_buy_sell_spinner_label_text_color)), 0, longDescription.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The space is appended after the span is set, and because the span is exclusive at both
		// ends it does not grow to cover the space.
		longDescription.append(" ");

		// Marks where the label starts, so the second colour span covers only the label text.
		int start = longDescription.length();
		longDescription.append(sLabel);
		longDescription.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.forex_buy_sell_spinner_values_text_color)), start,
				longDescription.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView text = (TextView) findViewById(R.id.info_text);
		text.setVisibility(View.VISIBLE);
		text.setText(longDescription);

	}

	public void ChangeInfoTextVisiblity(int visbility) {
		TextView text = (TextView) findViewById(R.id.info_text);
		text.setVisibility(View.VISIBLE);
		text.setVisibility(visbility);
	}

	public void SetLabel(String sLabel) {
		this.m_sLabel = sLabel;
		TextView text = (TextView) findViewById(R.id.label_text);
		text.setText(m_sLabel);

	}

	public SpinnerControlListener getmSpinnerControlListener() {
		return mSpinnerControlListener;
	}

	public void setmSpinnerControlListener(SpinnerControlListener mSpinnerControlListener) {
		this.mSpinnerControlListener = mSpinnerControlListener;
	}

	public double getM_Amount() {
		return m_Amount;
	}

	public interface SpinnerControlListener {
		void onSpinnerMoveRight(NewSpinnerContorl spinner, double m_Amount);
		void onSpinnerMoveLeft(NewSpinnerContorl spinner, double m_Amount);
		void onSpinnerTextChanged();
	}

	public interface SpinnerTouchListener {
		boolean NewValue(NewSpinnerContorl spinner, double newAmount);
		void CancelAllOtherSpinners();
		void UnCancelAllOtherSpinners();
		void GoBackToOldValue();
		boolean IsNewValueGood(String string);
	}

	/**
	 * Null or empty symbols become "" so the text never shows "null". Text, m_Amount and the
	 * change callback happen only if InitItems found the field. For example ("$", 2, 1.5, "")
	 * shows "$" followed by FormatFloat(1.5f, 2). The amount is cast to float, so it is shown at
	 * float precision.
	 */
	public void SetNewText(String symbolLeft, int percision, double amount, String symbolRight) {

		InitItems();
		if (TextUtils.isEmpty(symbolLeft))
			symbolLeft = "";
		if (TextUtils.isEmpty(symbolRight))
			symbolRight = "";
		if (m_SpinnerText != null) {
			m_SpinnerText.setText(symbolLeft + Utils.FormatFloat((float) amount, percision)
					+ symbolRight);
			m_Amount = amount;
			if (mSpinnerControlListener != null)
				mSpinnerControlListener.onSpinnerTextChanged();
		}
	}

	/**
	 * Same as the overload above, but always formatted with two decimals.
	 */
	public void SetNewText(String symbolLeft, double amount, String symbolRight) {

		InitItems();
		if (TextUtils.isEmpty(symbolLeft))
			symbolLeft = "";
		if (TextUtils.isEmpty(symbolRight))
			symbolRight = "";
		if (m_SpinnerText != null) {
			m_SpinnerText.setText(symbolLeft + Utils.FormatFloat((float) amount, 2) + symbolRight);
			m_Amount = amount;
			if (mSpinnerControlListener != null)
				mSpinnerControlListener.onSpinnerTextChanged();
		}
	}

	/**
	 * Prints the int as it is, so ("", 3, "%") shows "3%".
	 */
	public void SetNewText(String symbolLeft, int amount, String symbolRight) {

		InitItems();
		if (TextUtils.isEmpty(symbolLeft))
			symbolLeft = "";
		if (TextUtils.isEmpty(symbolRight))
			symbolRight = "";
		if (m_SpinnerText != null) {
			m_SpinnerText.setText(symbolLeft + amount + symbolRight);
			m_Amount = amount;
			if (mSpinnerControlListener != null)
				mSpinnerControlListener.onSpinnerTextChanged();
		}
	}
	/**
	 * Shows the raw string and leaves m_Amount as it was, so later move callbacks still report the
	 * previous numeric amount.
	 */
	public void SetNewText(String amount) {
		
		InitItems();
		if (m_SpinnerText != null) {
			m_SpinnerText.setText(amount);
			if (mSpinnerControlListener != null)
				mSpinnerControlListener.onSpinnerTextChanged();
		}
	}
 
	
	/**
	 * Strips "$" and "%" and turns "," into ".", so "$1,5" becomes "1.5". Text that does not parse
	 * restores the old value but keeps edit mode. A parsed value first leaves edit mode, then goes
	 * to NewValue, and a rejection restores the old value. Needs editablewigget, so InitItems must
	 * have found spinner_text.
	 */
	public void ManageSelfEditDone() {
		if (mSpinnerTouchControl != null) {
			String myStr = null;
			if (editablewigget.getText() != null) {
				 myStr = editablewigget.getText().toString().replaceAll("\\$", "").replaceAll("%", "").replaceAll(",", ".");
			}

			if (myStr != null && isNumeric(myStr)) {
				Double newAmount = null;
				try {
					newAmount = Double.parseDouble(myStr);
				} catch (java.lang.NumberFormatException e) {
				}
				// Leaving edit mode here also calls UnCancelAllOtherSpinners, so the other
				// spinners are re-enabled before NewValue sees the amount.
				ReturnToNotEditMode();
				if (newAmount != null) {
					if (!mSpinnerTouchControl.NewValue(NewSpinnerContorl.this, newAmount)) {
						if (mSpinnerTouchControl != null)
							mSpinnerTouchControl.GoBackToOldValue();
					}
				} else {
					if (mSpinnerTouchControl != null)
						mSpinnerTouchControl.GoBackToOldValue();
				}

			} else {
				if (mSpinnerTouchControl != null)
					mSpinnerTouchControl.GoBackToOldValue();
			}
		}
	}

	/**
	 * Resetting the tags to 0 is what makes the click and touch listeners step the value again
	 * instead of acting as cancel and confirm.
	 */
	private void ReturnToNotEditMode() {
		// Lets change the backgrounds back to the +/- buttons
		InitPlusMinusButtons();
		if (bleft_image != null)
			bleft_image.setBackgroundResource(R.drawable.minus_button_ui);
		if (bleft != null)
			bleft.setTag(0);

		if (bright != null)
			bright.setTag(0);
		if (bright_image != null)
			bright_image.setBackgroundResource(R.drawable.plus_button_ui);
		editablewigget.clearFocus();

		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(editablewigget.getWindowToken(), 1);

		if (mSpinnerTouchControl != null)
			mSpinnerTouchControl.UnCancelAllOtherSpinners();
	}

	public NewSpinnerContorl(Context context) {
		super(context);
		InitItems();
	}

	public NewSpinnerContorl(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitItems();
	}

	/**
	 * Each run reports one right move and reposts itself. It waits 70 ms while the press is under
	 * 2.5 s old, 30 ms up to 8 s, then 10 ms; a press held 3000 ms gives 3000 > 2500, so 30 ms.
	 * The hold time counts the one-second start delay. Clearing m_bDoAutoMove ends the chain. An
	 * exception from the listener also ends it, because it is thrown before the repost.
	 */
	private Runnable mMoveRightTask = new Runnable() {
		public void run() {
			try {
				if (m_bDoAutoMove) {
					Log.e("Runnable", "Setting right");
					m_bAutoMoved = true;
					if (mSpinnerControlListener != null)
						mSpinnerControlListener.onSpinnerMoveRight(NewSpinnerContorl.this,
								m_Amount);

					long now = SystemClock.uptimeMillis();
					long timer_speed = now - TimerStart;
					int step = 70;
					if (timer_speed > 8000)
						step = 10;
					else if (timer_speed > 2500)
						step = 30;
					mHandler.postAtTime(this, SystemClock.uptimeMillis() + step);
				}
			} catch (Exception ex) {
				Log.e("Exception", "SpinnerContorl ", ex);
			}
		}
	};

	/**
	 * Same schedule as mMoveRightTask, but the step is computed before the listener is called.
	 */
	private Runnable mMoveLeftTask = new Runnable() {
		public void run() {
			try {
				if (m_bDoAutoMove) {
					long now = SystemClock.uptimeMillis();
					long timer_speed = now - TimerStart;
					int step = 70;
					if (timer_speed > 8000)
						step = 10;
					else if (timer_speed > 2500)
						step = 30;
					Log.e("Runnable", "Setting left");
					m_bAutoMoved = true;
					if (mSpinnerControlListener != null)
						mSpinnerControlListener.onSpinnerMoveLeft(NewSpinnerContorl.this, m_Amount);

					mHandler.postAtTime(this, SystemClock.uptimeMillis() + step);
				}
			} catch (Exception ex) {

				Log.e("Exception", "SpinnerControl", ex);
			}
		}
	};

	/**
	 * Listeners are set again on each layout pass; each setter replaces the previous listener, so
	 * they do not pile up.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		InitItems();

		View btn_right = findViewById(R.id.button_right);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tag 1 means edit mode, where the right button confirms the typed value instead
				// of stepping.
				if (v != null && v.getTag() != null && ((Integer) v.getTag()) == 1)
					ManageSelfEditDone();
				else {
					if (mSpinnerControlListener != null)
						mSpinnerControlListener.onSpinnerMoveRight(NewSpinnerContorl.this, m_Amount);
				}
			}
		});

		View btn_left = findViewById(R.id.button_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode the left button cancels: the old value is restored first, then edit
				// mode is left.
				if (v != null && v.getTag() != null && ((Integer) v.getTag()) == 1) {

					if (editablewigget != null) {
						if (mSpinnerTouchControl != null)
							mSpinnerTouchControl.GoBackToOldValue();
						ReturnToNotEditMode();
					}

				} else {
					if (mSpinnerControlListener != null)
						mSpinnerControlListener.onSpinnerMoveLeft(NewSpinnerContorl.this, m_Amount);
				}

			}
		});
		btn_left.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {

				// A press outside edit mode starts auto-repeat after 1000 ms; removing pending
				// callbacks first keeps a single chain running.
				if (event.getAction() == MotionEvent.ACTION_DOWN && !Integer.valueOf(1).equals(arg0.getTag())) {

					m_bDoAutoMove = true;
					TimerStart = SystemClock.uptimeMillis();
					mHandler.removeCallbacks(mMoveLeftTask);
					mHandler.postDelayed(mMoveLeftTask, 1000);
				}
				if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {

					// Once auto-repeat has stepped, UP is rewritten as CANCEL. Because onTouch
					// returns false, the view then handles a cancel, which fires no click, so no
					// extra step is added when the button is released.
					if (m_bAutoMoved && event.getAction() == MotionEvent.ACTION_UP)
						event.setAction(MotionEvent.ACTION_CANCEL);
					m_bAutoMoved = false;
					m_bDoAutoMove = false;
					mHandler.removeCallbacks(mMoveLeftTask);
				}
				return false;
			}
		});
		btn_right.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Mirror of the left button's touch handling, driving mMoveRightTask.
				if (event.getAction() == MotionEvent.ACTION_DOWN && !Integer.valueOf(1).equals(arg0.getTag())) {

					m_bDoAutoMove = true;
					TimerStart = SystemClock.uptimeMillis();
					mHandler.removeCallbacks(mMoveRightTask);
					mHandler.postDelayed(mMoveRightTask, 1000);
					Log.e("mHandler.postDelayed(mMoveRightTask, 1000);", "");
				}
				if (event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_UP) {

					if (m_bAutoMoved && event.getAction() == MotionEvent.ACTION_UP)
						event.setAction(MotionEvent.ACTION_CANCEL);
					m_bAutoMoved = false;
					m_bDoAutoMove = false;
					mHandler.removeCallbacks(mMoveRightTask);
					Log.e("mHandler.removeCallbacks(mMoveRightTask);", "");

				}
				return false;
			}
		});
	}

	/**
	 * Each view is cached once it is found, so lookups repeat only until the layout holds that id.
	 */
	private void InitPlusMinusButtons() {
		if(bleft_image == null)
			bleft_image = findViewById(R.id.button_left_image);
		if(bleft == null)
			bleft = findViewById(R.id.button_left);
		if(bright_image  == null)
			bright_image = findViewById(R.id.button_right_image);
		if(bright == null)
			bright = findViewById(R.id.button_right);
		
		
	}

	/**
	 * spinner_text is cached both as m_SpinnerText and as editablewigget. It stays disabled and
	 * not focusable until SetupEditableControl enables it. If the layout lacks spinner_text, the
	 * method returns early and the fields stay null, so Disable, Enable and SetupEditableControl
	 * need that id to exist. Exceptions are printed and swallowed.
	 */
	private void InitItems() {
		try {

			if (m_SpinnerText == null || m_InfoText == null) {
				EditText textp = (EditText) findViewById(R.id.spinner_text);
				if (textp == null)
					return;
				textp.setEnabled(false);
				textp.setFocusable(false);
				TextView text_info = (TextView) findViewById(R.id.info_text);
				m_SpinnerText = textp;
				m_InfoText = text_info;

			}
			if (editablewigget == null) {
				editablewigget = ((EditText) findViewById(R.id.spinner_text));
				// Lets the keyboard offer digits, a decimal point and a minus sign.
				editablewigget.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			}
			InitPlusMinusButtons();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * INVISIBLE keeps the views' layout space, so the row does not collapse.
	 */
	public void Disable() {
		InitItems();
		TextView text = (TextView) findViewById(R.id.label_text);
		View btn_right = findViewById(R.id.button_right);
		View btn_left = findViewById(R.id.button_left);
		m_SpinnerText.setEnabled(false);
		m_SpinnerText.setVisibility(View.INVISIBLE);
		text.setVisibility(View.INVISIBLE);
		text.setEnabled(false);
		btn_right.setVisibility(View.INVISIBLE);
		btn_right.setEnabled(false);
		btn_left.setVisibility(View.INVISIBLE);
		btn_left.setEnabled(false);
	}

	public void Enable() {
		InitItems();
		TextView text = (TextView) findViewById(R.id.label_text);
		View btn_right = findViewById(R.id.button_right);
		View btn_left = findViewById(R.id.button_left);
		m_SpinnerText.setVisibility(View.VISIBLE);
		m_SpinnerText.setEnabled(true);
		text.setVisibility(View.VISIBLE);
		text.setEnabled(true);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setEnabled(true);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setEnabled(true);
	}

	public void SetBaseDialogContol(BaseDialogContol control) {
		m_control = control;
	}

	/**
	 * Turns the field into an editor whose confirm, cancel and keyboard-Done paths report to
	 * spinnerTouchControl; requires InitItems to have set editablewigget.
	 */
	public void SetupEditableControl(final SpinnerTouchListener spinnerTouchControl) {
		mSpinnerTouchControl = spinnerTouchControl;
		editablewigget.setEnabled(true);
		editablewigget.setFocusable(true);
		editablewigget.setFocusableInTouchMode(true);
		editablewigget.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Non-numeric text restores the old value and signals a text change without
					// leaving edit mode.
					if (!isNumeric(editablewigget.getText().toString())) {
						if (mSpinnerTouchControl != null)
							mSpinnerTouchControl.GoBackToOldValue();
						if (mSpinnerControlListener != null)
							mSpinnerControlListener.onSpinnerTextChanged();
					} else {
						ManageSelfEditDone();
						// ManageSelfEditDone has already left edit mode for numeric text, so when
						// IsNewValueGood accepts the text this block repeats the same reset.
						if (VaildateEditableInput(getId(), editablewigget.getText().toString())) {

							// Lets change the backgrounds back to the +/- buttons
							InitPlusMinusButtons();
							if (bleft_image != null)
								bleft_image.setBackgroundResource(R.drawable.minus_button_ui);
							if (bleft != null)
								bleft.setTag(0);
							if (bright != null)
								bright.setTag(0);
							if (bright_image != null)
								bright_image.setBackgroundResource(R.drawable.plus_button_ui);
							editablewigget.clearFocus();

							InputMethodManager imm = (InputMethodManager) getContext()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm != null)
								imm.hideSoftInputFromWindow(editablewigget.getWindowToken(), 1);
							if (spinnerTouchControl != null)
								spinnerTouchControl.UnCancelAllOtherSpinners();
						}
					}
					// Returning false leaves the Done action unconsumed, so the keyboard keeps its
					// default handling.
					return false;
				}
				return false;
			}
		});

		editablewigget.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus the symbols are stripped so the bare number is edited, for
				// example "12.5%" becomes "12.5". The buttons switch to the x and v images with
				// tag 1, other spinners are cancelled and the keyboard is shown. Losing focus only
				// hides the keyboard; the buttons stay in edit mode until confirm or cancel.
				if (hasFocus) {
					// Strip the symbols and switch the buttons to cancel/confirm
					if (editablewigget.getText().toString() != null) {
						String myStr = editablewigget.getText().toString().replaceAll("\\$", "").replaceAll("%", "").replaceAll(",", ".");
						editablewigget.setText(myStr);
					}

					InitPlusMinusButtons();
					if (bleft_image != null)
						bleft_image.setBackgroundResource(R.drawable.x);
					if (bleft != null)
						bleft.setTag(1);
					if (bright != null)
						bright.setTag(1);
					if (bright_image != null)
						bright_image.setBackgroundResource(R.drawable.v);

					if (spinnerTouchControl != null)
						spinnerTouchControl.CancelAllOtherSpinners();

					if (getContext() != null) {
						InputMethodManager imm = (InputMethodManager) getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null)
							imm.showSoftInput(editablewigget, 0);
					}
				} else {

					if (getContext() != null) {
						InputMethodManager imm = (InputMethodManager) getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null)
							imm.hideSoftInputFromWindow(editablewigget.getWindowToken(), 0);
					}
				}
			}
		});
	}

	/**
	 * Enters edit mode from code. If SetupEditableControl installed the focus listener and focus
	 * is gained, that listener repeats these steps; stripping the same symbols again changes
	 * nothing.
	 */
	public void SetFoucseOnItem() {
		
		if (editablewigget.getText().toString() != null) {
			String myStr = editablewigget.getText().toString().replaceAll("\\$", "").replaceAll("%", "").replaceAll(",", ".");
			editablewigget.setText(myStr);
		}

		// Lets change the backgrounds to cancel/confirm
		InitPlusMinusButtons();
		if (bleft_image != null)
			bleft_image.setBackgroundResource(R.drawable.x);
		if (bleft != null)
			bleft.setTag(1);
		if (bright != null)
			bright.setTag(1);
		if (bright_image != null)
			bright_image.setBackgroundResource(R.drawable.v);
		editablewigget.requestFocus();

		if (mSpinnerTouchControl != null)
			mSpinnerTouchControl.CancelAllOtherSpinners();
	}

	/**
	 * Anything Double.parseDouble accepts counts as numeric, including "1e3", "NaN" and
	 * "Infinity"; an empty string fails to parse and returns false, as does null.
	 */
	public boolean isNumeric(String str) {
		if (str != null) {
			try {
				Double.parseDouble(str);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * With no touch listener set, every input is rejected.
	 */
	public boolean VaildateEditableInput(int id, String string) {

		if (mSpinnerTouchControl != null)
			return mSpinnerTouchControl.IsNewValueGood(string);
		return false;

	}

	/**
	 * Unlike Disable, the views stay visible and only the text is greyed with the secondary
	 * colour.
	 */
	public void setEnable(boolean Enable) {
		findViewById(R.id.button_right).setEnabled(Enable);
		findViewById(R.id.button_left).setEnabled(Enable);
		findViewById(R.id.spinner_text).setEnabled(Enable);

		int color = getResources().getColor(R.color.list_item_main_text);
		int disabledColor = getResources().getColor(R.color.list_item_secondary_text);

		((EditText) findViewById(R.id.spinner_text)).setTextColor(Enable ? color : disabledColor);
	}
}
