/*
 * A stepper control that shows an amount in an EditText between left and right image buttons, and
 * picks its behaviour from its own view id. With the mirror_amount id the prefix comes before the
 * value and steps have no upper bound; with the mirror_amount_csl id the prefix follows the value
 * and steps are clamped by limits from the ClientParameters validations. The real or demo limits
 * are chosen by AppConfig.isReal. m_dAmount holds the current value, and every step rewrites the
 * text from it. SetItems must run before Enable, Disable or getCurrentValue can work, because it
 * caches the EditText and wires the buttons.
 */
package com.cynotro.mobileclient.CustomUI;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynotro.mobileclient.BI.ForexTradeObj;
import com.cynotro.mobileclient.Helpers.Safe;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.commons.AppConfig;

public class EditableSpinnerContorl extends LinearLayout {

	public EditableSpinnerContorl(Context context) {
		super(context);
	}

	public EditableSpinnerContorl(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	/**
	 * Shared by every instance because it is static.
	 */
	public static ForexTradeObj pobj = new ForexTradeObj();
	/**
	 * Uptime at which the latest press began; the repeat tasks measure hold time from it to choose
	 * their delay.
	 */
	public long TimerStart = SystemClock.uptimeMillis();
	static final int BASE_UNIT_MULTIPLIER = 1000;
	boolean bNoRateFollow = false;

	public void RefreshView() {

	}

	/**
	 * Reads the typed text rather than m_dAmount, so manual edits are seen. It strips "%" for the
	 * csl id and "$" otherwise, and any exception leaves the result at 0, including calls before
	 * SetItems has cached the EditText.
	 */
	public double getCurrentValue() {
		double d = 0;
		try {
			if (getId() == R.id.mirror_amount_csl) {
				d = Safe.parseDouble(this.m_SpinnerText.getEditableText().toString().replace("%", ""));

			} else {
				d = Safe.parseDouble(this.m_SpinnerText.getEditableText().toString().replace("$", ""));
			}

		} catch (Exception e) {
		}
		return d;
	}

	public void SetBenchMark(int nBenchmark) {

	}

	public void SetCommission(int icom, int qty_measure) {

	}

	public void SetBaseUnits(int base, int base_unit_margin) {

	}

	/**
	 * Calls RefreshView on every layout pass while the control is visible on screen.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (isShown()) {
			RefreshView();
		}
	}

	public void SetLabel(String sLabel) {
		m_sLabel = sLabel;
		TextView text = (TextView) findViewById(R.id.label_text);
		text.setText(m_sLabel);

	}

	public void SetInfoLabel(String sLabel) {

	}

	/**
	 * Only the mirror_amount id reacts; it sets both the shown text and m_dAmount so the next step
	 * starts from this rate.
	 */
	public void setStartRate(double dRate) {
		if (getId() == R.id.mirror_amount) {
			TextView textp = (TextView) findViewById(R.id.spinner_text);
			textp.setText(m_sPrefix + Utils.FormatDoubleEx(dRate, 2));
			m_dAmount = dRate;
		}
	}

	/**
	 * Seeds the amount from the trade's AvilableAmount; any argument that is not a ForexTradeObj
	 * is ignored.
	 */
	public void SetItems(String sPrefix, Object o) {
		if (o instanceof ForexTradeObj) {
			m_sPrefix = sPrefix;
			m_dAmount = ((ForexTradeObj) o).AvilableAmount;
			SetItems(m_sPrefix, m_dAmount, (ForexTradeObj) o);
		}
	}

	/**
	 * For the csl id, the Amount argument is replaced by 100 minus mCslPercent, so 30 becomes
	 * "70.00" plus the prefix. If forexObj is null, the exception is swallowed before the
	 * assignment, so m_dAmount keeps Amount and the text is left unchanged.
	 */
	public void SetItems(String sPrefix, Double Amount, ForexTradeObj forexObj) {

		m_sPrefix = sPrefix;
		m_dAmount = Amount;

		EditText textp = (EditText) findViewById(R.id.spinner_text);
		m_SpinnerText = textp;
		if (getId() == R.id.mirror_amount) {
			textp.setText(m_sPrefix + Utils.FormatDouble(m_dAmount, 2));
			textp.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if (getId() == R.id.mirror_amount_csl) {
			try {
				m_dAmount = 100.0 - forexObj.mCslPercent;
				textp.setText(Utils.FormatDouble(m_dAmount, 2) + m_sPrefix);
				textp.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			} catch (Exception e) {
			}
		}

		ImageButton btn_left = (ImageButton) findViewById(R.id.button_left);
		// On press, any pending repeat is removed before a new one is posted, so only one chain
		// runs. The first repeat comes after 1 second. Returning false lets the click listener
		// still take a single tap.
		btn_left.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_bDoAutoMove = true;
					mHandler.removeCallbacks(mMoveLeftTask);
					mHandler.postDelayed(mMoveLeftTask, 1000);
					TimerStart = SystemClock.uptimeMillis();
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					m_bDoAutoMove = false;
					mHandler.removeCallbacks(mMoveLeftTask);
				}

				return false;
			}
		});
		btn_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MoveLeft(1);
			}
		});

		ImageButton btn_right = (ImageButton) findViewById(R.id.button_right);
		btn_right.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_bDoAutoMove = true;
					mHandler.removeCallbacks(mMoveRightTask);
					mHandler.postDelayed(mMoveRightTask, 1000);
					TimerStart = SystemClock.uptimeMillis();
					Log.e("mHandler.postDelayed(mMoveRightTask, 1000);", "");
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
					m_bDoAutoMove = false;
					mHandler.removeCallbacks(mMoveRightTask);
					Log.e("mHandler.removeCallbacks(mMoveRightTask);", "");
				}
				return false;
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MoveRight(1);
			}
		});
	}

	public int GetIntValue() {
		return 0;
	}

	public float GetFloatValue() {
		return 0;
	}

	public String GetSelected() {
		return null;
	}

	/**
	 * For mirror_amount, a step of 5 is taken only if the result stays above 0, so 7 becomes 2 but
	 * 5 stays 5.
	 */
	public void MoveLeft(int clickedId) {
		EditText textp = (EditText) findViewById(R.id.spinner_text);
		if (getId() == R.id.mirror_amount) {
			if (m_dAmount - 5 > 0) {
				m_dAmount -= 5;
				textp.setText(m_sPrefix + Utils.FormatDouble(m_dAmount, 2));
			}
		} else if (getId() == R.id.mirror_amount_csl) {
			// The floor is 100 minus MaxMirrorSLPercentage, so a maximum of 90 gives 10. It stays
			// 0 when no limit is configured.
			double minVal = 0.0d;

			if ((ClientParameters.getInstance() != null) && (ClientParameters.getInstance().getM_Validations() != null)) {
				if (AppConfig.isReal) {
					if ((ClientParameters.getInstance().getM_Validations().getReal() != null) && (ClientParameters.getInstance().getM_Validations().getReal().getMaxMirrorSLPercentage() != null)) {
						minVal = 100.0 - ClientParameters.getInstance().getM_Validations().getReal().getMaxMirrorSLPercentage();

					}

				} else {
					if ((ClientParameters.getInstance().getM_Validations().getDemo() != null) && (ClientParameters.getInstance().getM_Validations().getDemo().getMaxMirrorSLPercentage() != null)) {
						minVal = 100.00 - ClientParameters.getInstance().getM_Validations().getDemo().getMaxMirrorSLPercentage();
					}
				}

			}

			// If a full step would reach the floor, the value snaps to it: 12 with a floor of 10
			// becomes 10. With a floor of 0 nothing snaps, and 3 stays 3.
			if (m_dAmount - 5 > minVal) {
				m_dAmount -= 5;
			} else {
				if (minVal != 0.0)
					m_dAmount = minVal;
			}

			try {
				textp.setText(Utils.FormatDouble(m_dAmount, 2) + m_sPrefix);
				textp.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * For mirror_amount, each step adds 5 with no ceiling.
	 */
	public void MoveRight(int clickedId) {
		EditText textp = (EditText) findViewById(R.id.spinner_text);
		if (getId() == R.id.mirror_amount) {
			m_dAmount += 5;
			textp.setText(m_sPrefix + Utils.FormatDouble(m_dAmount, 2));
		} else if (getId() == R.id.mirror_amount_csl) {
			// The ceiling is 100 minus MinMirrorSLPercentage, so 10 gives 90. It is 95 when
			// ClientParameters or its validations are null. It stays 0 when only the real/demo
			// entry or its percentage is missing, and then the value never changes.
			double maxVal = 0.0d;

			if ((ClientParameters.getInstance() != null) && (ClientParameters.getInstance().getM_Validations() != null)) {
				if (AppConfig.isReal) {
					if ((ClientParameters.getInstance().getM_Validations().getReal() != null) && (ClientParameters.getInstance().getM_Validations().getReal().getMinMirrorSLPercentage() != null)) {
						maxVal = 100.0 - ClientParameters.getInstance().getM_Validations().getReal().getMinMirrorSLPercentage();

					}

				} else {
					if ((ClientParameters.getInstance().getM_Validations().getDemo() != null) && (ClientParameters.getInstance().getM_Validations().getDemo().getMinMirrorSLPercentage() != null)) {
						maxVal = 100.00 - ClientParameters.getInstance().getM_Validations().getDemo().getMinMirrorSLPercentage();
					}
				}

			} else {
				maxVal = 95;
			}

			// A value of 88 with a ceiling of 90 becomes 90 instead of 93.
			if (m_dAmount + 5 < maxVal) {
				m_dAmount += 5;
			} else {
				if (maxVal != 0.0)
					m_dAmount = maxVal;
			}

			try {
				textp.setText(Utils.FormatDouble(m_dAmount, 2) + m_sPrefix);
				textp.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the EditText cached by SetItems. INVISIBLE keeps the space each child takes in the
	 * layout.
	 */
	public void Disable() {
		TextView text = (TextView) findViewById(R.id.label_text);
		ImageButton btn_right = (ImageButton) findViewById(R.id.button_right);
		ImageButton btn_left = (ImageButton) findViewById(R.id.button_left);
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
		TextView text = (TextView) findViewById(R.id.label_text);
		ImageButton btn_right = (ImageButton) findViewById(R.id.button_right);
		ImageButton btn_left = (ImageButton) findViewById(R.id.button_left);
		m_SpinnerText.setVisibility(View.VISIBLE);
		m_SpinnerText.setEnabled(true);
		text.setVisibility(View.VISIBLE);
		text.setEnabled(true);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setEnabled(true);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setEnabled(true);
	}

	private EditText m_SpinnerText;
	private double m_dAmount;
	private String m_sPrefix;
	private String m_sLabel;
	public int[] items;
	/**
	 * Created on the constructing thread's looper, so the repeat tasks run on that thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Cleared on release or cancel; the tasks check it before stepping, so a pending run after
	 * release does nothing.
	 */
	private boolean m_bDoAutoMove;

	/**
	 * Steps once, then reposts itself. The delay is 70 ms for the first 2.5 s after the press,
	 * then 30 ms, and 10 ms once 8 s have passed. An exception is logged and ends the chain
	 * because the repost is skipped.
	 */
	private Runnable mMoveRightTask = new Runnable() {
		public void run() {
			try {
				if (m_bDoAutoMove) {
					Log.e("Runnable", "Setting right");
					MoveRight(1);
					int step = 70;
					long now = SystemClock.uptimeMillis();
					long timer_speed = now - TimerStart;
					if (timer_speed > 8000) {
						// acelerate
						step = 10;
					} else if (timer_speed > 2500) {
						step = 30;
					}
					mHandler.postAtTime(this, SystemClock.uptimeMillis() + step);
				}
			} catch (Exception exp) {
				Log.e("Exception", "EditableSpinnerControl " ,exp);
			}
		}
	};

	/**
	 * Mirror of the right task, stepping down with the same delays.
	 */
	private Runnable mMoveLeftTask = new Runnable() {
		public void run() {
			try {
				if (m_bDoAutoMove) {
					Log.e("Runnable", "Setting left");
					MoveLeft(1);
					int step = 70;
					long now = SystemClock.uptimeMillis();
					long timer_speed = now - TimerStart;
					if (timer_speed > 8000) {
						// acelerate
						step = 10;
					} else if (timer_speed > 2500) {
						step = 30;
					}
					mHandler.postAtTime(this, SystemClock.uptimeMillis() + step);
				}
			} catch (Exception exp) {
				Log.e("Exception", "EditableSpinnerContorl " , exp);
			}
		}
	};

	/**
	 * Walks from v up through its parents. It returns the first view whose runtime class exactly
	 * equals the class of instance c, which may be v itself, and returns null when the parent
	 * chain reaches null.
	 */
	public View getParentViewByClass(Object c, View v) {
		View l = v;
		while (l != null) {
			if (l.getClass() == c.getClass()) {
				return l;
			}
			l = (View) l.getParent();
		}
		return null;
	}

}
