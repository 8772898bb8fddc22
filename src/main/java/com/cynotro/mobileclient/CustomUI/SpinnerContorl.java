/*
 * Drives a stepper widget for a forex trade dialog: a text field between minus and plus buttons,
 * whose role comes from its view id. All instances share one static ForexTradeObj and static
 * leverage, units and order-mode values. SetMoveLeft/SetMoveRight pass each step to sibling
 * controls found through the grandparent view, and each sibling recomputes its text in
 * MoveLeft/MoveRight. Callers set base units and direction first, then call SetItems on leverage,
 * then amount, then stop loss and take profit. Stepping needs a prior layout pass. Typed stop-loss
 * or take-profit amounts and rates are checked against the current rate and funds, and then the
 * partner field is refreshed.
 */
package com.cynotro.mobileclient.CustomUI;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynotro.mobileclient.BI.ForexTradeObj;
import com.cynotro.mobileclient.Helpers.DynamicInstrumentsList;
import com.cynotro.mobileclient.Helpers.GoogleAnalyticsHelper;
import com.cynotro.mobileclient.Helpers.Safe;
import com.cynotro.mobileclient.Helpers.Utils;
import com.cynotro.mobileclient.Interfaces.BaseDialogContol;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.Singletons.RemoteParameters;
import com.cynotro.mobileclient.commons.AppConfig;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.math.BigDecimal;

/**
 * getId() picks the role. leverage_widget, amount_widget, stop_loss_widget and take_profit_widget
 * step through arrays given to SetItems. sl_number/tp_number show a stop-loss or take-profit money
 * amount, sl_rate/tp_rate show its rate, and rate_wigget shows the order rate. The children
 * label_text, info_text, spinner_text, button_left and button_right are looked up with
 * findViewById, so they must sit inside this layout.
 */
public class SpinnerContorl	extends LinearLayout
{
    /**
     * Obtained in SetupEditableControl and used there to report whether a manual edit succeeded or
     * failed.
     */
    private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
    /**
     * Starting value of m_Benchmark, which scales the rate distance in the stop-loss and
     * take-profit formulas.
     */
    static final int BASE_UNIT_MULTIPLIER = 1000;
    /**
     * Only filled into the minimum-pips error messages; the range checks themselves compare
     * against a fixed one-point margin.
     */
    public static final int MINIMUM_PIPS_AMOUNT = 1;

    /**
     * Static, so every SpinnerContorl reads and writes the same trade. SetItems with a
     * ForexTradeObj replaces it with the result of that object's Copy().
     */
    public static ForexTradeObj forexTradeObj = new ForexTradeObj();
    
    // While set, the arrow buttons of editable spinners ignore touches and clicks.
    public static boolean IsInEditMode = false;
    
    //whether it is a sell currency
    private static boolean m_bIsSell = false;
    
    // Used in calculating Amount to Stop Loss by converting from units to amount.
    private static int 	m_BaseUnitMultiplyer = 1;
    
    // Used in calculating Amount to Stop Loss by converting from units to amount.
    private static int 	m_BaseUnitMargin = 1;
    
    //Used in calculating Amount to Stop Loss by converting from base margin to current margin.
    private static int 	m_Benchmark = BASE_UNIT_MULTIPLIER;
    
    //Used in calculating Selected Amount margin / levererage
    private static int 	nUnits = 0;
    
    //Used in calculating Selected Amount margin / levererage
    private static int 	nLevrage = 0;
    
    /**
     * Static order-mode flag set by SetOrderMode. When true, stop-loss and take-profit rates are
     * measured from m_fOrderRate instead of m_fCurrentRate, RateChange does nothing, and the
     * weekend check is skipped.
     */
    private static boolean bOrder = false;
    
    /**
     * Static weekend checkbox shared by all instances. handleWeekendModeCheckBoxState changes
     * m_nOverWeekend only while this is non-null.
     */
    private static CheckBox bCheckBoxItem = null;
    
    /**
     * Static fee label shown or hidden together with the weekend checkbox; each is null-checked
     * separately.
     */
    private static TextView bFeeText = null;
    
    private Context 	mContext;
    
    /**
     * Unit counts parallel to items. For the amount widget the entry at m_nIterator is the lot
     * count; for leverage it feeds the info text.
     */
    private int[] 		m_InfoItems;
    /**
     * info_text child cached by the int-array SetItems. MoveLeft, MoveRight and RateChange write
     * to it, so that SetItems must run first.
     */
    private TextView 	m_InfoText;
    private String 		m_sInfoLabel;
    /**
     * Text captured when the field gains focus. It is restored by the cancel button, and also when
     * a confirmed value is not numeric.
     */
    private String      m_LastEditBoxValue;
    
    private String 		m_sLabel;
    /**
     * Prepended to most values this control writes. SetSlRateText, checkStoplossRateText and the
     * rate_wigget steps write without it.
     */
    private String      m_sPrefix;
    /**
     * Money value of one pip, set in SetItems with a ForexTradeObj from the trade's currencies and
     * the current bid/ask. Amount fields convert as money = pips × lots × this value.
     */
    public float        m_OnePipValue = 0.0f;
    
    /**
     * spinner_text child cached by either SetItems; MoveLeft, MoveRight, Disable and Enable
     * require it.
     */
    private TextView 	m_SpinnerText;
    /**
     * Own view id, copied in onLayout; SetMoveLeft/SetMoveRight branch on it.
     */
    private int m_Type;
    /**
     * Press start time; the repeat tasks compare uptime against it to shorten their delay.
     */
    public  long 		TimerStart = SystemClock.uptimeMillis();
    /**
     * Set on ACTION_DOWN and cleared on release. A repeat task that runs after release sees false
     * and does not re-post itself.
     */
    private boolean 	m_bDoAutoMove;
    // True once the auto-repeat has stepped at least once during the current press
    private boolean 	m_bAutoMoved;

    
    /**
     * Set by setStartRate so SetOrderMode keeps that fixed rate instead of deriving one from
     * bid/ask. It is an instance field, so it affects only the rate_wigget that received
     * setStartRate.
     */
    boolean bNoRateFollow = false;
    
    /**
     * Callback fired after this control changes its text or the trade values behind it.
     */
    public interface SpinnerControlListener {
        void onSpinnerTextChanged();
    }
    
    /**
     * Optional; every notification is guarded by a null check.
     */
    SpinnerControlListener mSpinnerControlListener = null;
    public void setmSpinnerControlListener(SpinnerControlListener mSpinnerControlListener) {
        this.mSpinnerControlListener = mSpinnerControlListener;
    }
    
    //Transaction values
    public int[] items;
    
    /**
     * Lower bound applied to a computed amount before it is displayed; null disables the clamp.
     */
    Double mFixedMinAmount = null;
    Double mFixedMaxAmount = null;
    
    /**
     * Current index into items/m_InfoItems. SetItems sets it, and MoveLeft/MoveRight move it by
     * one only for the widget whose own button was pressed.
     */
    private int m_nIterator = 0; 
    /**
     * Parent recorded in onLayout. Its parent is the container where sibling spinners,
     * user_message_box and user_message are searched.
     */
    private View m_ParentView = null;
    /**
     * Runs the repeat tasks on the looper of the thread that created this view.
     */
    private Handler mHandler = new Handler(); 
    
    // Repeats the step while a button is held, faster the longer it is held.
    private Runnable mMoveRightTask = new Runnable() {
    	public void run() {
    		try {
    			if (m_bDoAutoMove) {
    				Log.e("Runnable", "Setting right");
    				// Marks that auto-repeat stepped, so the release handler turns the next
    				// ACTION_UP into a cancel.
    				m_bAutoMoved = true;
    				// Steps first, then picks the next delay from how long the button has been
    				// held. TimerStart is the press time, so the 1 s initial wait counts. The
    				// delay is 70 ms, 30 ms after 2.5 s and 10 ms after 8 s; held 3 s gives 30 ms.
    				SetMoveRight(1);
    				long now = SystemClock.uptimeMillis();
    				long timer_speed = now - TimerStart;
    				int delay = 70;
    				if (timer_speed > 8000)
    					delay = 10;
    				else if (timer_speed > 2500)
    					delay = 30;
    				// Re-posts itself. The chain ends when m_bDoAutoMove is false or when release
    				// removes the callbacks.
    				mHandler.postAtTime(this, SystemClock.uptimeMillis() + delay);
    			}
    		} catch (Exception ex) {
    			// An exception skips the re-post, so the repeat stops even if the button is still
    			// held.
    			Log.e("Exception", "SpinnerContorl ", ex);
    		}
    	}
    };
    
    /**
     * Mirror of mMoveRightTask stepping left. Here the delay is computed before the step, which
     * gives the same schedule.
     */
    private Runnable mMoveLeftTask = new Runnable() {
    	public void run() {
    		try {
    			if (m_bDoAutoMove) {
    				long now = SystemClock.uptimeMillis();
    				long timer_speed = now - TimerStart;
    				int delay = 70;
    				if (timer_speed > 8000)
    					delay = 10;
    				else if (timer_speed > 2500)
    					delay = 30;
    				Log.e("Runnable", "Setting left");
    				m_bAutoMoved = true;
    				SetMoveLeft(1);
    				mHandler.postAtTime(this, SystemClock.uptimeMillis() + delay);
    			}
    		} catch (Exception ex) {
    			Log.e("Exception", "SpinnerControl", ex);
    		}
    	}
    };
    
    public SpinnerContorl(Context context) {
        super(context);
        mContext = context;
    }
    /**
     * Constructor used from XML. Neither constructor adds children, so the child views looked up
     * later must come from the layout that contains this view.
     */
    public SpinnerContorl(Context context,AttributeSet attrs) {
         super(context,attrs);
         mContext = context;
    }  



    public void setmFixedMaxAmount(Double mFixedMaxAmount) {
        this.mFixedMaxAmount = mFixedMaxAmount;
    }
    public void setmFixedMinAmount(Double mFixedMinAmount) {
        this.mFixedMinAmount = mFixedMinAmount;
    }
    
    /**
     * Dialog callback told to hide its own buttons while a field is edited and to show them again
     * afterwards. When null, gaining focus does not enter edit mode at all.
     */
    private BaseDialogContol m_control = null;
    public void SetBaseDialogContol(BaseDialogContol control)
    {
    	m_control = control;
    }
    
    /**
     * Recomputes the stop-loss or take-profit rate from the whole amount (units × base × margin ÷
     * leverage) and shows it in the info text. It uses the same delta formula as the int-array
     * SetItems.
     */
    public void RefreshView()
    {
     	if ((getId() == R.id.stop_loss_widget) && getId() == R.id.take_profit_widget) 
     	{
     	    float amountForPip = nUnits * m_BaseUnitMultiplyer * m_BaseUnitMargin / nLevrage;  
        	float onepip = forexTradeObj.CalcOnePipValueCurrency(forexTradeObj.m_nForexTypeBuy, forexTradeObj. m_nForexTypeSell, (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid(), 
        			                                  (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk());
        	// valueForPip reduces to onepip when m_Benchmark equals m_BaseUnitMultiplyer, for
        	// example both 1000.
        	float valueForPip = m_Benchmark * onepip /  m_BaseUnitMultiplyer;
    		float changeForPip = amountForPip / (forexTradeObj.m_nBet / 100) * (m_Benchmark * m_BaseUnitMargin / nLevrage) / (float)Math.pow(10, forexTradeObj.m_nPrecision);
        	// For a sell the sign flips, so the stop loss lies above and the take profit below the
        	// reference rate.
        	float deltaRate = (changeForPip / valueForPip);
        	if (m_bIsSell) 
	    		deltaRate *= -1;
    		
        	// The reference rate is the live rate outside order mode and the pending order rate in
        	// order mode.
        	if (getId() == R.id.stop_loss_widget) 
    		{
        		if (!bOrder) 
        			forexTradeObj.m_fStopLossRate = forexTradeObj.m_fCurrentRate - deltaRate;
				else 
	        		forexTradeObj.m_fStopLossRate = forexTradeObj.m_fOrderRate - deltaRate;
    		    
        		m_InfoText.setText(Utils.FormatFloat(forexTradeObj.m_fStopLossRate, forexTradeObj.m_nPrecision) + " " + m_sInfoLabel);
        	}

        	if (getId() == R.id.take_profit_widget) 
        	{
        		if (!bOrder) 
        			forexTradeObj.m_fTakeProfitRate = forexTradeObj.m_fCurrentRate + deltaRate;
				else 
	        		forexTradeObj.m_fTakeProfitRate = forexTradeObj.m_fOrderRate + deltaRate;

				m_InfoText.setText(Utils.FormatFloat(forexTradeObj.m_fTakeProfitRate, forexTradeObj.m_nPrecision) + " " + m_sInfoLabel);
        	}        		
		}
    }
    
    /**
     * Static, so it changes the benchmark used by every instance; the default is
     * BASE_UNIT_MULTIPLIER.
     */
    public void SetBenchMark(int nBenchmark)
    {
    	m_Benchmark = nBenchmark;
    }

    public void SetCommission(int icom, int prec)
    {
    }

    /**
     * Switches all instances into or out of order mode. When entering it, this control derives and
     * shows an order rate and resets the current rate.
     */
    public void SetOrderMode(boolean isOrder)
    {
    	bOrder = isOrder;
    	// A rate fixed by setStartRate wins; otherwise entering order mode derives the order rate
    	// from the live quotes.
    	if (!bNoRateFollow && bOrder) 
    	{
    		float fspread = (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk() - 
    		                             (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid();
	    	// Scaled spread = (ask − bid) × Utils.DEF_SPREAD_ORDER_MULTIPLYER. The order rate sits
	    	// that far above the bid for a sell and below the ask for a buy.
	    	fspread *= (float)Utils.DEF_SPREAD_ORDER_MULTIPLYER;
	    	if (m_bIsSell ) {
	    		forexTradeObj.m_fOrderRate = (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid() + fspread;
	    	} else {
	    		forexTradeObj.m_fOrderRate = (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk() - fspread;
	    	}
    	    
			EditText textp = (EditText) findViewById(R.id.spinner_text);
    	    // The field is locked, so the order rate changes only through the buttons.
    	    textp.setEnabled(false);
    	    textp.setFocusable(false);
    	    textp.setText(m_sPrefix + Utils.FormatFloat(forexTradeObj.m_fOrderRate, forexTradeObj.m_nPrecision));
    	    
    	    // The current rate is reset to the quote side the trade uses: bid for a sell, ask for
    	    // a buy.
    	    if (m_bIsSell ) {
    	    	forexTradeObj.m_fCurrentRate = (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid();
    		} else {
    			forexTradeObj.m_fCurrentRate = (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk();
    		}    		
    	    if (mSpinnerControlListener != null)
    	    	mSpinnerControlListener.onSpinnerTextChanged();
    	}
    }

    /**
     * Static. The amount, stop-loss and take-profit formulas all multiply by base and
     * base_unit_margin, so this must precede SetItems.
     */
    public void SetBaseUnits(int base, int base_unit_margin)
    {
    	m_BaseUnitMultiplyer = base;
    	m_BaseUnitMargin = base_unit_margin;
    }
   
    @Override
	 protected void onLayout(boolean changed,int l, int t, int r, int b) {
		 super.onLayout( changed, l, t, r,  b);
		 m_Type = getId();
		 m_ParentView =  (View)getParent();
		 
		 // The refresh runs only while the view is visible.
		 if (isShown()) 
		 {
			RefreshView();
		 }
	 }
    
    /**
     * Static direction flag used to flip deltas in the amount/rate formulas; the edit checks read
     * forexTradeObj.m_nIsSell instead.
     */
    public void SetBuySell(boolean IsSell)
    {
    	m_bIsSell = IsSell;
    }
    
    public void SetLabel(String  sLabel)
    {
    	m_sLabel = sLabel;
    	
    	// Locate the title
    	TextView  text  = (TextView) findViewById(R.id.label_text);
    	text.setText(m_sLabel);
    }
    
    /**
     * What info_text shows depends on the widget. Leverage, sl_rate and tp_rate show the label
     * alone. Amount shows the unit count at the current index × the base multiplier before the
     * label (5 × 1000 gives "5000 label"), so SetItems must come first. Other widgets leave
     * info_text unchanged.
     */
    public void SetInfoLabel(String  sLabel)
    {
    	m_sInfoLabel = sLabel;
    	
    	// Locate the info titlte
    	TextView  text  = (TextView) findViewById(R.id.info_text);
    	if (getId() ==      R.id.leverage_widget )
    		text.setText(m_sInfoLabel);
    	else if (getId() == R.id.amount_widget )
    		text.setText((m_InfoItems[m_nIterator] * m_BaseUnitMultiplyer ) + " " + m_sInfoLabel);
    	else if (getId() == R.id.sl_rate  || getId() ==  R.id.tp_rate) 
    		text.setText(sLabel);
    }
    
    /**
     * Acts only on rate_wigget. It fixes both the current and the order rate to fRate, locks the
     * field, and sets bNoRateFollow so later SetOrderMode calls keep this rate.
     */
    public void setStartRate(float fRate) {
    	if (getId() ==  R.id.rate_wigget)
        {
    		forexTradeObj.m_fCurrentRate = fRate;
    		forexTradeObj.m_fOrderRate = fRate;
    		bNoRateFollow = true;
    		
    		EditText textp = (EditText) findViewById(R.id.spinner_text);
    	    textp.setEnabled(false);
    	    textp.setFocusable(false);
    	    textp.setText(m_sPrefix + Utils.FormatFloat(fRate, forexTradeObj.m_nPrecision));
    	    
    	    if (mSpinnerControlListener != null)
    	    	mSpinnerControlListener.onSpinnerTextChanged();
        }
    }
    
    /**
     * Sets up a control for editing an existing trade. It takes the shared trade from o, fills the
     * field by widget id, and wires buttons that double as cancel/confirm while editing. If o is
     * not a ForexTradeObj, only items and the prefix are set.
     */
    public void SetItems(String sPrefix, Object o)
    {
        // In this mode items comes from ClientParameters' stop-loss array for every widget.
        items = ClientParameters.getInstance().m_nStopLossArr;
    	m_sPrefix = sPrefix;
    	
    	if (o instanceof ForexTradeObj) 
    	{
    		Object object = o;
    		ForexTradeObj ft = (ForexTradeObj)object;
    		forexTradeObj = ((ForexTradeObj)o).Copy();
    		// Precision for the instrument; every point conversion below scales by 10^precision.
    		forexTradeObj.m_nPrecision = DynamicInstrumentsList.getInstrumentPrecision(forexTradeObj. m_nIstrumentId);
	    	final EditText textp = (EditText) findViewById(R.id.spinner_text);
	    	final EditText ewigget = (EditText) findViewById(R.id.spinner_text);
	    	final ImageButton left = (ImageButton) findViewById(R.id.button_left);
	    	final ImageButton right = (ImageButton) findViewById(R.id.button_right);
    	    // The field stays locked unless SetupEditableControl makes it editable for an sl/tp
    	    // widget.
    	    textp.setEnabled(false);
    	    textp.setFocusable(false);
    	    m_SpinnerText = textp;

    	    // One-pip value is computed from the passed trade's currencies at the current bid/ask.
    	    m_OnePipValue = ft.CalcOnePipValueCurrency(ft.m_nForexTypeBuy, ft.m_nForexTypeSell, (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid(), 
    			                                  (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk());
	    	
    	    //here we set Stop Loss amount
	    	if (getId() == R.id.sl_number)
	    	{
	    		// Index taken from the trade's stored stop loss.
	    		m_nIterator = ft.m_nStopLoss;
	    		float pipdiff = 0;
	    		if (ft.m_fInitRate > ft.m_fStopLossRate) {
		    		pipdiff = ft.m_fInitRate - ft.m_fStopLossRate;
	    		} else {
		    		pipdiff = ft.m_fStopLossRate - ft.m_fInitRate;
	    		}
                int AmountinPips = ft.getSignedSLPips(pipdiff);
                if (forexTradeObj.m_nOverWeekend > 0) {
			    	   AmountinPips += ClientParameters.getInstance().m_ProviderPairList.getByBuySell(forexTradeObj.m_nIstrumentId).m_nWeekendPips;
			       }
		    	
		    	// The shown amount comes from Utils.GetCurrentAmount on the initial and stop-loss
		    	// rates, units and precision.
		    	textp.setText(sPrefix + Utils.GetCurrentAmount(ft.m_fInitRate, ft.m_fStopLossRate, ft.m_nUnits, ft.m_nPrecision));  
		    	
		    	 if (mSpinnerControlListener != null)
		    		 mSpinnerControlListener.onSpinnerTextChanged();
		    	 
		    	// Makes the amount typeable; a confirmed value is checked by
		    	// checkStoplossAmountText.
		    	SetupEditableControl();
	    	}
	    		    
		    //here we set Stop Loss rate
	    	else if (getId() == R.id.sl_rate)
	    	{
	    		// Typed rates are checked by checkStoplossRateText.
	    		SetupEditableControl();
				
				textp.setText(sPrefix + Utils.FormatFloat(forexTradeObj.m_fStopLossRate, forexTradeObj.m_nPrecision));
				
				if (mSpinnerControlListener != null)
			    	mSpinnerControlListener.onSpinnerTextChanged();
	    	}
	    	else if (getId() == R.id.tp_number)
	    	{
	    		m_nIterator = ft.m_nTakeProfit;
	    		float pipDiff = 0;
	    		if(ft.m_fInitRate > ft.m_fTakeProfitRate){
	    		    pipDiff = ft.m_fInitRate - ft.m_fTakeProfitRate;
	    		} else {
	    		    pipDiff = ft.m_fTakeProfitRate - ft.m_fInitRate;
	    		}
	    		// Shown amount = m_OnePipValue × lot count × signed pips between the initial and
	    		// take-profit rates, with 2 decimals. For example, 1.5 × 2 × 10 = 30.
	    		int pips = ft.getSignedTPPips(pipDiff);
	    		float amount = (float) (m_OnePipValue * ft.m_nLotCount * pips);
	    		textp.setText(sPrefix + Utils.FormatDoubleEx(amount, 2));
	    		
	    		if (mSpinnerControlListener != null)
			    	mSpinnerControlListener.onSpinnerTextChanged();
	    		
	    		SetupEditableControl();
	    		
	    	}
	    	else if (getId() == R.id.tp_rate)
	    	{
	    		SetupEditableControl();
				textp.setText(sPrefix + Utils.FormatFloat(forexTradeObj.m_fTakeProfitRate, forexTradeObj.m_nPrecision));
				if (mSpinnerControlListener != null)
			    	mSpinnerControlListener.onSpinnerTextChanged();
	    	}
	    	else if (getId() ==  R.id.rate_wigget)
	    	{
	    		
		    	// Order rate derived as in SetOrderMode: bid plus the scaled spread for a sell,
		    	// ask minus it for a buy.
		    	float fspread = (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk() - 
		    		            (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid();
	    	    fspread *= (float)Utils.DEF_SPREAD_ORDER_MULTIPLYER;
		    	if (m_bIsSell ) {
		    		forexTradeObj.m_fOrderRate = (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid() + fspread;
		    	} else {
		    		forexTradeObj.m_fOrderRate = (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk() - fspread;
		    	}
    	    	textp.setText(sPrefix + Utils.FormatFloat(forexTradeObj.m_fOrderRate, forexTradeObj.m_nPrecision));
    	    	
    	    	if (mSpinnerControlListener != null)
			    	mSpinnerControlListener.onSpinnerTextChanged();
	    	}
	    	
	    	// While editing (tag 1) the left button cancels the edit and the right one confirms it.
	    	final ImageButton btn_left = (ImageButton) findViewById(R.id.button_left);
	    	// Tag 0 means normal stepping; the focus listener sets both tags to 1 when editing
	    	// starts.
	    	btn_left.setTag(0);
	    	btn_left.setOnTouchListener(new View.OnTouchListener(){
	    		public boolean onTouch (View v, MotionEvent mEvent) {
	    			// Auto-repeat works only outside edit mode. Both buttons' listeners test
	    			// btn_left's tag, which is always set together with the right one.
	    			if (!IsInEditMode && ((Integer)btn_left.getTag()).intValue() != 1)
	    			{
	    				if (mEvent.getAction() == MotionEvent.ACTION_DOWN)
	    				{
	    					m_bDoAutoMove = true;
	    					TimerStart = SystemClock.uptimeMillis();
	    					mHandler.removeCallbacks(mMoveLeftTask);
	    					// Repeating starts after a 1 s hold. Removing first leaves at most one
	    					// pending task.
	    					mHandler.postDelayed(mMoveLeftTask, 1000);
	    				}
	    				else if (mEvent.getAction() == MotionEvent.ACTION_CANCEL ||
	    						 mEvent.getAction() == MotionEvent.ACTION_UP	)
	    				{
	    					// A release after the auto-repeat stepped is turned into a cancel, so
	    					// the click listener does not add one more step.
	    					if (m_bAutoMoved && mEvent.getAction() == MotionEvent.ACTION_UP)
	    						mEvent.setAction(MotionEvent.ACTION_CANCEL);
	    					m_bAutoMoved = false;
	    					m_bDoAutoMove = false;
	    					mHandler.removeCallbacks(mMoveLeftTask);
	    					Log.e("onTouch", "mHandler.removeCallbacks(mMoveLeftTask);");
	    				}
	    			}
	    			// Returning false still lets the button receive its click, which performs a
	    			// single step on a short press.
	    			return false;
	    		}
	    	});
	    	
	    	btn_left.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			// Cancel clears the error and restores the pre-edit text. It re-enables the
	    			// partner, which also redraws it from the stored trade values, then restores
	    			// the minus/plus icons and tags.
	    			if (((Integer)btn_left.getTag()).intValue() == 1)
	    			{
	    				SetErrorMessage(null);
	    				ewigget.setText(m_LastEditBoxValue);
	    				if (mSpinnerControlListener != null)
	    					mSpinnerControlListener.onSpinnerTextChanged();
	    				
	    				DisableEnableAllOtherSpinners(getId(), true);
	    				left.setBackgroundResource(R.drawable.minus_button_ui);
	    				left.setTag(0);
	    				right.setTag(0);
	    				right.setBackgroundResource(R.drawable.plus_button_ui);
	    				
	    				if (m_control != null)
	    					m_control.OnHideDialogButtons(false);
	    				
	    				// Clearing focus triggers the focus listener's else branch, which hides
	    				// the soft keyboard.
	    				ewigget.clearFocus();
	    			}
	    			else if (!IsInEditMode)
	    			{
	    				// A normal click makes one step, routed through the sibling dispatch.
	    				SetMoveLeft(1);
	    			}
	    		}
	    	});
	    	
	    	ImageButton btn_right = (ImageButton) findViewById(R.id.button_right);
	    	btn_right.setTag(0);
	    	btn_right.setOnTouchListener(new View.OnTouchListener(){
	    		public boolean onTouch (View v, MotionEvent mEvent) {
	    			if (!IsInEditMode && ((Integer)btn_left.getTag()).intValue() != 1)
	    			{
	    				if (mEvent.getAction() == MotionEvent.ACTION_DOWN)
	    				{
	    					m_bDoAutoMove = true;
	    					SystemClock.uptimeMillis();
	    					TimerStart = SystemClock.uptimeMillis();
	    					mHandler.removeCallbacks(mMoveRightTask);
	    					mHandler.postDelayed(mMoveRightTask, 1000);
	    					Log.e("onTouch", "mHandler.postDelayed(mMoveRightTask, 1000);");
	    				}
	    				else if (mEvent.getAction() == MotionEvent.ACTION_CANCEL ||
	    						 mEvent.getAction() == MotionEvent.ACTION_UP	)
	    				{
	    					if (m_bAutoMoved && mEvent.getAction() == MotionEvent.ACTION_UP)
	    						mEvent.setAction(MotionEvent.ACTION_CANCEL);
	    					m_bAutoMoved = false;
	    					m_bDoAutoMove = false;
	    					mHandler.removeCallbacks(mMoveRightTask);
	    				}
	    			}
	    			return false;
	    		}
	    	});
	    	
	    	btn_right.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			// On confirm, non-numeric text is reverted and edit mode stays on. A value
	    			// that passes VaildateEditableInput ends edit mode. A rejected value keeps
	    			// edit mode with the check's message shown.
	    			if (((Integer)btn_left.getTag()).intValue() == 1)
	    			{
	    				if (isNumeric(textp.getText().toString()) == false)
	    				{
	    					textp.setText(m_LastEditBoxValue);
	    					if (mSpinnerControlListener != null)
	    						mSpinnerControlListener.onSpinnerTextChanged();
	    				}
	    				else if (VaildateEditableInput(getId(), textp.getText().toString()))
	    				{
	    					// Re-enabling the partner also redraws it from the values the check
	    					// just stored.
	    					DisableEnableAllOtherSpinners(getId(), true);
	    					left.setBackgroundResource(R.drawable.minus_button_ui);
	    					left.setTag(0);
	    					right.setTag(0);
	    					right.setBackgroundResource(R.drawable.plus_button_ui);
	    					
	    					if (m_control != null)
	    						m_control.OnHideDialogButtons(false);
	    					
	    					textp.clearFocus();
	    				}
	    			}
	    			else if (!IsInEditMode)
	    			{
	    				SetMoveRight(1);
	    			}
	    		}
	    	});
        }
    }
    
    //here we set leverage, amount, stop loss and take profit
    public void SetItems(String sPrefix, int[] Items, int default_item, int[] InfoItems)
    {
    	// Items are this widget's step values, default_item the starting index, and InfoItems
    	// parallel unit counts. Nothing here checks the index against the array lengths.
    	this.items = Items;
    	m_nIterator = default_item;
    	m_InfoItems = InfoItems;
    	m_sPrefix = sPrefix;
    	
    	EditText textp = (EditText) findViewById(R.id.spinner_text);
	    textp.setEnabled(false);
	    textp.setFocusable(false);
	    m_SpinnerText = textp;
	    
    	// Locate the text info
    	TextView  text_info  = (TextView) findViewById(R.id.info_text);
    	m_InfoText = text_info;
    	
    	// Weekend commission is read from the provider pair list for every widget, before the
    	// role-specific setup.
    	forexTradeObj.m_nWeekendCommision = ClientParameters.getInstance().m_ProviderPairList.getByBuySell(forexTradeObj.m_nIstrumentId).m_nWeekendPips;
    	
    	if (getId() == R.id.leverage_widget)
    	{
    		// A leverage of 0 becomes 1 because every amount formula divides by nLevrage;
    		// m_nMargin keeps the raw item.
    		nLevrage = items[default_item];
    		if (nLevrage == 0)
    			nLevrage = 1;
    		
    		forexTradeObj.m_nMargin = items[m_nIterator];    		
    		
    		// The current rate starts at the bid for a sell and the ask for a buy.
    		if (m_bIsSell ) {
	    		forexTradeObj.m_fCurrentRate = (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid();
			} else {
				forexTradeObj.m_fCurrentRate = (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk();
			}
    	}
    		
    	if (getId() == R.id.amount_widget)
    	{
    		// nUnits uses default_item, the same index m_nIterator was just given.
    		nUnits = InfoItems[default_item];
    		forexTradeObj.m_nLotCount = m_InfoItems[m_nIterator];
    		forexTradeObj.m_nUnits = m_BaseUnitMultiplyer;
    		// m_nBet holds the amount × 100. For 5 units × 1000 × 1 ÷ 100 leverage = 50, m_nBet is
    		// 5000; the formulas divide by 100 again to get the amount back.
    		forexTradeObj.m_nBet = ((float)nUnits * m_BaseUnitMultiplyer * m_BaseUnitMargin / nLevrage) * 100;
    		forexTradeObj.m_nIsTrailingSL = 0;
    	}
    	
    	if (getId() == R.id.stop_loss_widget)
        {
	    	// An index greater than items.length stores 0 as the stop loss.
	    	if (m_nIterator > items.length)
	    		forexTradeObj.m_nStopLoss = 0;
	    	else 
        		forexTradeObj.m_nStopLoss =  items[m_nIterator];
		}
    	
    	if (getId() == R.id.take_profit_widget)
        {
	    	forexTradeObj.m_nTakeProfit =  items[m_nIterator];
		}
    	// The field text and the stop-loss/take-profit rates are filled only when Items is
    	// non-null.
    	if (Items != null)
    	{
    		
    		if (getId() == R.id.leverage_widget)
    			textp.setText(sPrefix + Items[default_item]);
    		
	    	if (getId() == R.id.stop_loss_widget || getId() == R.id.take_profit_widget)
	        {
	    		// Stop loss and take profit start at the whole amount, not the percentage of
	    		// items[default_item] that MoveLeft/MoveRight apply. So the rate distance below
	    		// corresponds to the full amount.
	    		float amountForPip = (float)nUnits * m_BaseUnitMultiplyer * m_BaseUnitMargin / nLevrage;
	    		int i = Math.round(amountForPip);
		        // Two decimals unless the value is within 0.001 of an integer: 25.0 gets 0
		        // decimals, 3.333 gets 2.
		        int floatper = 2;
	        	if (Math.abs(i - amountForPip) < 0.001)
	        		floatper = 0;
	        		
     	    	if (getId() == R.id.stop_loss_widget)
     	    		textp.setText(sPrefix + Utils.FormatFloat(amountForPip, floatper));
	        	else 
	        		textp.setText(sPrefix + Utils.FormatFloat(amountForPip, floatper));
        		
	        	float onepip = forexTradeObj.CalcOnePipValueCurrency(forexTradeObj.m_nForexTypeBuy, forexTradeObj. m_nForexTypeSell, (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid(), 
	        			(float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk());
	        	
        		float valueForPip = m_Benchmark * onepip /  m_BaseUnitMultiplyer;
        		// amountForPip ÷ (m_nBet ÷ 100) is the fraction of the amount. It is multiplied by
        		// m_Benchmark × margin ÷ leverage and divided by 10^precision, then divided by
        		// valueForPip. With fraction 1, benchmark 1000, margin 1, leverage 100 and
        		// precision 4 this gives 0.001. With onepip 1 and base 1000, valueForPip is 1, so
        		// the rate moves 0.001, ten points.
        		float changeForPip = amountForPip / (forexTradeObj.m_nBet / 100) * ((float)(m_Benchmark * m_BaseUnitMargin) / nLevrage) / (float)Math.pow(10, forexTradeObj.m_nPrecision);
 	        	float deltaRate = (changeForPip / valueForPip);
 	        	if (m_bIsSell) 
 		    		deltaRate *= -1;
 		    	
 	        	if (getId() == R.id.stop_loss_widget) 
 	    		{
             		if (!bOrder) 
             			forexTradeObj.m_fStopLossRate = forexTradeObj.m_fCurrentRate - deltaRate;
         			else 
     	        		forexTradeObj.m_fStopLossRate = forexTradeObj.m_fOrderRate - deltaRate;
 	    		    
 	        		m_InfoText.setText(Utils.FormatFloat(forexTradeObj.m_fStopLossRate, forexTradeObj.m_nPrecision) + " " + m_sInfoLabel);
 	        		
 	        		// Weekend eligibility depends on the stop-loss rate just set, so it must run
 	        		// after it.
 	        		handleWeekendModeCheckBoxState();
 	        	} 	        	
 	        	if (getId() == R.id.take_profit_widget) 
 	        	{
 	        		if (!bOrder) 
 	        			forexTradeObj.m_fTakeProfitRate = forexTradeObj.m_fCurrentRate + deltaRate;
 	        		else 
 	        			forexTradeObj.m_fTakeProfitRate = forexTradeObj.m_fOrderRate + deltaRate;
 	    		    
 	        		m_InfoText.setText(Utils.FormatFloat(forexTradeObj.m_fTakeProfitRate, forexTradeObj.m_nPrecision) + " " + m_sInfoLabel);    
 	        	}      
	        }
	    	
	    	// The listener is notified once, after all field updates.
	    	if (mSpinnerControlListener != null)
		    	mSpinnerControlListener.onSpinnerTextChanged();
        }
        if(InfoItems != null)
        {
		    // Runs for whichever widget receives InfoItems. It overwrites that widget's text with
		    // the amount for the info item at the current index.
		    float amountForPip = (float)m_InfoItems[m_nIterator] * m_BaseUnitMultiplyer * m_BaseUnitMargin / nLevrage;
		    
		    int i = Math.round(amountForPip);
            int floatper = 2;
            
        	if (Math.abs(i - amountForPip) < 0.001)
        		floatper = 0;
        	
        	// The clamp is applied after the decimals were chosen, so a clamped value keeps the
        	// decimal count of the unclamped one.
        	if(mFixedMinAmount != null && amountForPip < mFixedMinAmount)
        	    amountForPip = mFixedMinAmount.floatValue();
            
            
            textp.setText(sPrefix + Utils.FormatFloat(amountForPip, floatper));
            
            
            if (mSpinnerControlListener != null)
            	mSpinnerControlListener.onSpinnerTextChanged();
        }
       
       // These listeners have no edit-mode checks, unlike those set by the ForexTradeObj SetItems.
       // Setting them replaces any earlier listeners on the buttons.
       ImageButton btn_left = (ImageButton) findViewById(R.id.button_left);

		 btn_left.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch (View v, MotionEvent mEvent) {
				 if (mEvent.getAction() == MotionEvent.ACTION_DOWN)
				 {
					  m_bDoAutoMove = true;
					  TimerStart = SystemClock.uptimeMillis();
					  mHandler.removeCallbacks(mMoveLeftTask);
					  mHandler.postDelayed(mMoveLeftTask, 1000);
				 }
				 else if (mEvent.getAction() == MotionEvent.ACTION_CANCEL ||
						  mEvent.getAction() == MotionEvent.ACTION_UP	)
				 {
					 if (m_bAutoMoved && mEvent.getAction() == MotionEvent.ACTION_UP)
						 mEvent.setAction(MotionEvent.ACTION_CANCEL);
					 m_bAutoMoved = false;
					 m_bDoAutoMove = false;
					 mHandler.removeCallbacks(mMoveLeftTask);
				 }
				return false;
			 }
		 });
		 
        btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetMoveLeft(1);
				
			}
		});
       
	     ImageButton btn_right = (ImageButton) findViewById(R.id.button_right);
		 
		 btn_right.setOnTouchListener(new View.OnTouchListener(){
			 public boolean onTouch (View v, MotionEvent mEvent) {
				 if (mEvent.getAction() == MotionEvent.ACTION_DOWN)
				 {
					  m_bDoAutoMove = true;
					  TimerStart = SystemClock.uptimeMillis();
					  mHandler.removeCallbacks(mMoveRightTask);
					  mHandler.postDelayed(mMoveRightTask, 1000);
					  Log.e("mHandler.postDelayed(mMoveRightTask, 1000);", "");
				 }
				 else if (mEvent.getAction() == MotionEvent.ACTION_CANCEL ||
						  mEvent.getAction() == MotionEvent.ACTION_UP	)
				 {
					  if (m_bAutoMoved && mEvent.getAction() == MotionEvent.ACTION_UP)
						  mEvent.setAction(MotionEvent.ACTION_CANCEL);
					  m_bAutoMoved = false;
					  m_bDoAutoMove = false;
					  mHandler.removeCallbacks(mMoveRightTask);
					  Log.e("mHandler.removeCallbacks(mMoveRightTask);", "");
				 }
				return false;
			 }
		 });
		 
		 btn_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SetMoveRight(1);
				}
			});
    }
    
    /**
     * Decides whether the over-weekend option may be offered, but only outside order mode and when
     * AppConfig.isReal. In every case it ends by storing items[m_nIterator] as the stop loss.
     */
    private void handleWeekendModeCheckBoxState(){
  	  if(!bOrder){
  		    if(AppConfig.isReal) {
				// Integer arithmetic: 20 weekend pips with a 50% fee gives 10. A result of 0 or
				// less skips the distance test, and only the margin limit applies.
				int Commission = forexTradeObj.m_nWeekendCommision * RemoteParameters.getInstance().m_nWeekendFeePercent / 100;
		  		if(Commission > 0)
					 {
					 	// The whole-amount distance gives the furthest stop loss the amount
					 	// allows, computed with the same delta formula.
					 	float amountForPip = (float)nUnits * m_BaseUnitMultiplyer * m_BaseUnitMargin / nLevrage;  
				    	float onepip = forexTradeObj.CalcOnePipValueCurrency(forexTradeObj.m_nForexTypeBuy, forexTradeObj. m_nForexTypeSell, (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid(), 
    			    			                (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk());
						float valueForPip = m_Benchmark * onepip /  m_BaseUnitMultiplyer;
				    	float changeForPip = amountForPip / (forexTradeObj.m_nBet / 100) * ((float)(m_Benchmark * m_BaseUnitMargin) / nLevrage) / (float)Math.pow(10, forexTradeObj.m_nPrecision);
				    	float deltaRate = (changeForPip / valueForPip);
				    	if (m_bIsSell) 
				    		deltaRate *= -1;
				    	
				    	// Both rates become points by multiplying by 10^precision and truncating.
				    	int MaxStopLoss = (int)(Math.pow(10, forexTradeObj.m_nPrecision) * (forexTradeObj.m_fCurrentRate - deltaRate));
				    	int SL = (int)(Math.pow(10, forexTradeObj.m_nPrecision) * forexTradeObj.m_fStopLossRate);
				    	
				    	/* Open Long: Diff = Stop Loss – defPrice – pipWeekend
							Open Short: Diff = defPrice – Stop Loss – pipWeekend */
					    	
					    	int pipdiff = 0;

			    		// Room left after the weekend charge. Buy with SL 12300, max 12200 and
			    		// commission 10 gives 90, so the option is allowed; a sell uses max − SL.
			    		if(!m_bIsSell) {
			    			pipdiff = SL - MaxStopLoss - Commission;
			    		} else {
			    			pipdiff = MaxStopLoss - SL - Commission;
			    		}
			    		// Offered only if that room is non-negative and m_nMargin is at most 100.
			    		if(pipdiff >= 0 && forexTradeObj.m_nMargin <= 100) {
				    		if (bCheckBoxItem != null) {
				    			bCheckBoxItem.setEnabled(true);
				    			if (bFeeText != null)
				    				bFeeText.setVisibility(View.VISIBLE);
				    			forexTradeObj.m_nOverWeekend = 1;
				    		}
				    	} else if (bCheckBoxItem != null) {
				    		bCheckBoxItem.setEnabled(false);
			    			if (bFeeText != null)
			    				bFeeText.setVisibility(View.GONE);
				    		forexTradeObj.m_nOverWeekend = 0;
				    	}
					} else if (bCheckBoxItem != null) {
						// Without a commission, the margin limit of 100 alone decides.
						if (forexTradeObj.m_nMargin > 100){
							bCheckBoxItem.setEnabled(false);
			    			if (bFeeText != null)
			    				bFeeText.setVisibility(View.GONE);
				    		forexTradeObj.m_nOverWeekend = 0;
						} else {
							bCheckBoxItem.setEnabled(true);
			    			if (bFeeText != null)
			    				bFeeText.setVisibility(View.VISIBLE);
				    		forexTradeObj.m_nOverWeekend = 1;
						}
					}
		    	} // if (AppConfig.isReal)
		    }
  	  forexTradeObj.m_nStopLoss = items[m_nIterator];
    }
    
    public int GetIntValue()
    {
    	return  0;
    }

    public float GetFloatValue()
    {
    	return  0;
    }

    public String GetSelected()
    {
    	return null;
    }

    
    /**
     * Steps this widget one place down when clickedId is its own id; otherwise it recomputes from
     * shared values another widget just changed. The leverage, amount, stop-loss and take-profit
     * branches then refresh m_nBet; the editable widgets return early after their own update.
     */
    public void MoveLeft(int clickedId)
    {
    	if (getId() == R.id.leverage_widget)
        {
    		// Leverage never steps onto a non-positive entry, so index 0 and non-positive
    		// neighbours act as floors.
    		if (m_nIterator >= 0 && items[m_nIterator] >= 0)
            {
    			if (clickedId == R.id.leverage_widget && m_nIterator > 0 && items[m_nIterator-1] > 0)
    				m_nIterator--;
    			nLevrage = items[m_nIterator];
                m_SpinnerText.setText(m_sPrefix + items[m_nIterator]);
                if (m_InfoItems != null)
                {
                	m_InfoText.setText( m_sInfoLabel + m_InfoItems[m_nIterator]);
                }
            }
    		
    		// The margin follows the leverage value at the current index.
    		forexTradeObj.m_nMargin = items[m_nIterator];
        }
        else if (getId() == R.id.amount_widget)
        {
            // The amount index moves only on its own click, and only to a positive unit count.
            if (clickedId == R.id.amount_widget && m_nIterator > 0 && m_InfoItems[m_nIterator-1] > 0)
				m_nIterator--;
            
            nUnits = m_InfoItems[m_nIterator];
            
            // Amount = units × base × margin ÷ leverage. This branch also runs when
            // leverage_widget triggers it, so the amount follows leverage changes.
            float amountForPip3 = (float)m_InfoItems[m_nIterator] * m_BaseUnitMultiplyer * m_BaseUnitMargin / nLevrage;  
	        int i = Math.round(amountForPip3);
	        int floatper = 2;
        	if (Math.abs(i - amountForPip3) < 0.001)
        		floatper = 0;
	        
        	if(mFixedMinAmount != null && amountForPip3 < mFixedMinAmount)
        	    amountForPip3 = mFixedMinAmount.floatValue();
        	
            m_SpinnerText.setText(m_sPrefix + Utils.FormatFloat(amountForPip3, floatper));
            
            m_InfoText.setText( (m_InfoItems[m_nIterator] * m_BaseUnitMultiplyer) + " " + m_sInfoLabel);
            
            forexTradeObj.m_nLotCount = m_InfoItems[m_nIterator];
        }
        else if (getId() == R.id.stop_loss_widget)
        {
        	float amountForPip;
        	// On its own click, move to the previous positive percentage; when another widget
        	// triggered the step, keep the index.
        	if (clickedId == R.id.stop_loss_widget) 
        	{
        		if (m_nIterator > 0 && items[m_nIterator-1] > 0)
    				m_nIterator--;
	        
		        // items holds percentages of the amount: with an amount of 50 and an item of 50,
		        // the field shows 25.
		        amountForPip = nUnits * m_BaseUnitMultiplyer * m_BaseUnitMargin * (items[m_nIterator] / 100f) / nLevrage;  
		        
		        int i = Math.round(amountForPip);
		        int floatper = 2;
	        	if (Math.abs(i - amountForPip) < 0.001)
	        		floatper = 0;
	        	
	        	m_SpinnerText.setText(m_sPrefix + Utils.FormatFloatEx(amountForPip, floatper));
			} 
        	else 
        	{
    	        // When another widget triggered the step, the index stays put and the amount of
    	        // its percentage is shown for the new amount and leverage.
    	        amountForPip = (float)nUnits * m_BaseUnitMultiplyer * m_BaseUnitMargin * (items[m_nIterator] / 100f) / nLevrage;  
		        int i = Math.round(amountForPip);
		        int floatper = 2;
	        	if (Math.abs(i - amountForPip) < 0.001)
	        		floatper = 0;
	        	
	        	m_SpinnerText.setText(m_sPrefix + Utils.FormatFloatEx(amountForPip, floatper));
			}
        	float onepip = forexTradeObj.CalcOnePipValueCurrency(forexTradeObj.m_nForexTypeBuy, forexTradeObj. m_nForexTypeSell, (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid(), 
    			                     (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk());
        	float valueForPip = m_Benchmark * onepip /  m_BaseUnitMultiplyer;
        	// Same rate-distance formula as SetItems, now with the item's fraction: 25 of 50 gives
        	// half the whole-amount distance.
        	float changeForPip = amountForPip / (forexTradeObj.m_nBet / 100) * ((float)(m_Benchmark * m_BaseUnitMargin) / nLevrage) / (float)Math.pow(10, forexTradeObj.m_nPrecision);
	        	float deltaRate = (changeForPip / valueForPip);
	        	if (m_bIsSell) 
		    		deltaRate *= -1;
    		// Measured from the live rate, or from the order rate in order mode.
    		if (!bOrder) 
    			forexTradeObj.m_fStopLossRate = forexTradeObj.m_fCurrentRate - deltaRate;
			else 
        		forexTradeObj.m_fStopLossRate = forexTradeObj.m_fOrderRate - deltaRate;
		    
        	m_InfoText.setText(Utils.FormatFloat(forexTradeObj.m_fStopLossRate, forexTradeObj.m_nPrecision) + " " + m_sInfoLabel);
        	
        	// Besides the weekend check, this stores items[m_nIterator] as m_nStopLoss.
        	handleWeekendModeCheckBoxState();
        }
        else if (getId() == R.id.take_profit_widget)
        {
        	float amountForPip;
        	if (clickedId == R.id.take_profit_widget) 
        	{
        		if (m_nIterator > 0 && items[m_nIterator-1] > 0)
    				m_nIterator--;
    		    
    		    amountForPip = nUnits * m_BaseUnitMultiplyer * m_BaseUnitMargin * (items[m_nIterator] / 100f) / nLevrage;  
		        
		        int i = Math.round(amountForPip);
		        int floatper = 2;
	        	if (Math.abs(i - amountForPip) < 0.001)
	        		floatper = 0;
	        		
	        	m_SpinnerText.setText(m_sPrefix + Utils.FormatFloatEx(amountForPip, floatper));
		        
			} 
        	else 
        	{
        		amountForPip = (float)nUnits * m_BaseUnitMultiplyer * m_BaseUnitMargin * (items[m_nIterator] / 100f) / nLevrage;  
		        int i = Math.round(amountForPip);
		        int floatper = 2;
	        	if (Math.abs(i - amountForPip) < 0.001)
	        		floatper = 0;
	        		
	        	m_SpinnerText.setText(m_sPrefix + Utils.FormatFloatEx(amountForPip, floatper));
			}
        	
        	float onepip = forexTradeObj.CalcOnePipValueCurrency(forexTradeObj.m_nForexTypeBuy, forexTradeObj. m_nForexTypeSell, (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid(), 
        			(float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk());
        	float valueForPip = m_Benchmark * onepip /  m_BaseUnitMultiplyer;
    	        float changeForPip = amountForPip / (forexTradeObj.m_nBet / 100) * ((float)(m_Benchmark * m_BaseUnitMargin) / nLevrage) / (float)Math.pow(10, forexTradeObj.m_nPrecision);
        	float deltaRate = (changeForPip / valueForPip);
    		if (m_bIsSell) 
	    		deltaRate *= -1;

    		if (!bOrder) 
    			forexTradeObj.m_fTakeProfitRate = forexTradeObj.m_fCurrentRate + deltaRate;
			else 
        		forexTradeObj.m_fTakeProfitRate = forexTradeObj.m_fOrderRate + deltaRate;
		    
    		m_InfoText.setText(Utils.FormatFloat(forexTradeObj.m_fTakeProfitRate, forexTradeObj.m_nPrecision) + " " + m_sInfoLabel);
    		// Take profit stores its value here; stop loss stores it in
    		// handleWeekendModeCheckBoxState.
    		forexTradeObj.m_nTakeProfit =  items[m_nIterator];
        }
        else
        {
        	// SetMoveLeft moves sl_rate first, so this recomputes the money for the already-moved
        	// rate. It uses the signed pips between the initial and stop-loss rates, plus weekend
        	// pips when weekend holding is on.
        	if(getId() == R.id.sl_number) 
        	{
        	        float onepip = forexTradeObj.CalcOnePipValueCurrency(forexTradeObj.m_nForexTypeBuy, forexTradeObj. m_nForexTypeSell, (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid(), 
        	    			                                  (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk());
        		
        		float pipdiff = 0;
        		if (forexTradeObj.m_fInitRate > forexTradeObj.m_fStopLossRate) {
		    		pipdiff = forexTradeObj.m_fInitRate - forexTradeObj.m_fStopLossRate;
	    		} else {
		    		pipdiff = forexTradeObj.m_fStopLossRate - forexTradeObj.m_fInitRate;
	    		}
        		
                int AmountinPips = forexTradeObj.getSignedSLPips(pipdiff);
                if (forexTradeObj.m_nOverWeekend > 0){
			    	   AmountinPips += ClientParameters.getInstance().m_ProviderPairList.getByBuySell(forexTradeObj.m_nIstrumentId).m_nWeekendPips;
			       }
		    	
		    	// All three paths write the same kind of text and notify; they differ only in
		    	// which return ends the method.
		    	if (forexTradeObj.m_nIsSell > 0)
		    	{	    	
		    		if (forexTradeObj.m_fInitRate > forexTradeObj.m_fStopLossRate) 
		    		{
		    			m_SpinnerText.setText(m_sPrefix + Utils.FormatDoubleEx(onepip * forexTradeObj.m_nLotCount * AmountinPips, 2));
		    		
		    			if (mSpinnerControlListener != null)
		    				mSpinnerControlListener.onSpinnerTextChanged();
		    		
		    			return;
		    		}
		    	}
		    	else if (forexTradeObj.m_fInitRate < forexTradeObj.m_fStopLossRate)
		    	{
		    		m_SpinnerText.setText(m_sPrefix + Utils.FormatDoubleEx(onepip * forexTradeObj.m_nLotCount * AmountinPips, 2));
		    		
		    		if (mSpinnerControlListener != null)
				    	mSpinnerControlListener.onSpinnerTextChanged();
		    		
		    		return;
		    	}
		    	
		    	m_SpinnerText.setText(m_sPrefix + Utils.FormatDoubleEx(onepip * forexTradeObj.m_nLotCount * AmountinPips, 2));
		    	
		    	if (mSpinnerControlListener != null)
			    	mSpinnerControlListener.onSpinnerTextChanged();
		    	
		    	return;
        	}	
        	else if(getId() == R.id.sl_rate) 
        	{
				// One point is 10^−precision, e.g. 0.00001 at precision 5; a left step lowers the
				// rate by that much.
				float delta = (float)1 / (float)Math.pow(10, forexTradeObj.m_nPrecision);
				forexTradeObj.m_fStopLossRate = forexTradeObj.m_fStopLossRate - delta;
				m_SpinnerText.setText(m_sPrefix + Utils.FormatFloat(forexTradeObj.m_fStopLossRate, forexTradeObj.m_nPrecision));
				
				if (mSpinnerControlListener != null)
			    	mSpinnerControlListener.onSpinnerTextChanged();
				
				return;
        	}
        	else if(getId() == R.id.tp_number) 
	    	{
        	    // Money for the take-profit rate that tp_rate has already moved: onepip × lots ×
        	    // signed pips, 2 decimals, without weekend pips.
        	    float onepip = forexTradeObj.CalcOnePipValueCurrency(forexTradeObj.m_nForexTypeBuy, forexTradeObj. m_nForexTypeSell, (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid(), 
	    			                         (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk());
		        float f = 0;
		        if(forexTradeObj.m_fInitRate > forexTradeObj.m_fTakeProfitRate){
		        	f = forexTradeObj.m_fInitRate - forexTradeObj.m_fTakeProfitRate;
		        } else {
		        	f = forexTradeObj.m_fTakeProfitRate - forexTradeObj.m_fInitRate;
		        }
				int SignedAmountinPipsTP = forexTradeObj.getSignedTPPips(f);
				m_SpinnerText.setText(m_sPrefix + Utils.FormatDoubleEx(onepip * forexTradeObj.m_nLotCount * SignedAmountinPipsTP, 2));
				
				if (mSpinnerControlListener != null)
			    	mSpinnerControlListener.onSpinnerTextChanged();
				
				return;
	    	}
			
			else if(getId() == R.id.tp_rate) 
	    	{
				float delta = (float)1 / (float)Math.pow(10, forexTradeObj.m_nPrecision);
				forexTradeObj.m_fTakeProfitRate = forexTradeObj.m_fTakeProfitRate - delta;
				
				m_SpinnerText.setText(m_sPrefix + Utils.FormatFloat(forexTradeObj.m_fTakeProfitRate, forexTradeObj.m_nPrecision));
				
				if (mSpinnerControlListener != null)
			    	mSpinnerControlListener.onSpinnerTextChanged();
		    	
				return;
	    	}
        	else if (getId() ==  R.id.rate_wigget)
        	{
        		// The order rate steps by one point and is written without the prefix. SetMoveLeft
        		// then lets stop loss and take profit re-measure from it.
        		float delta = (float)1 / (float)Math.pow(10, forexTradeObj.m_nPrecision);
        		forexTradeObj.m_fOrderRate -= delta;
        		
        		m_SpinnerText.setText(Utils.FormatFloat(forexTradeObj.m_fOrderRate, forexTradeObj.m_nPrecision));
            	if (mSpinnerControlListener != null)
           	    	mSpinnerControlListener.onSpinnerTextChanged();
        		
        		return;
    	    }
        }
        // The bet is recomputed from the static units and leverage, so leverage and amount steps
        // update it: 5 × 1000 × 1 ÷ 100 × 100 = 5000.
        forexTradeObj.m_nBet = ((float)nUnits * m_BaseUnitMultiplyer * m_BaseUnitMargin / nLevrage) * 100 ;
        forexTradeObj.m_nIsTrailingSL = 0;
        
    	if (mSpinnerControlListener != null)
    		mSpinnerControlListener.onSpinnerTextChanged();
    }

    /**
     * Mirror of MoveLeft that steps indexes up and moves rates by one point up, with the same
     * early returns for the editable widgets.
     */
    public void MoveRight(int clickedId)
    {
    	if (getId() == R.id.leverage_widget)
        {
    		// Leverage steps up only while a next entry exists and is positive.
    		if (m_nIterator <= items.length-1 && items[m_nIterator] >= 0)
            {
    			if (clickedId == R.id.leverage_widget && m_nIterator < items.length-1 && items[m_nIterator+1] > 0)
    				m_nIterator++;
    			nLevrage = items[m_nIterator];
                m_SpinnerText.setText(m_sPrefix + items[m_nIterator]);
                if (m_InfoItems != null)
                {
                	m_InfoText.setText( m_sInfoLabel + m_InfoItems[m_nIterator]);
                }
            }
    		
    		forexTradeObj.m_nMargin = items[m_nIterator];
        }
        else if (getId() == R.id.amount_widget)
        {
            // The amount index moves up only on its own click, and only to a positive unit count.
            if (clickedId == R.id.amount_widget && m_nIterator < m_InfoItems.length-1 && m_InfoItems[m_nIterator+1] > 0)
    		    m_nIterator++;
	        
            nUnits = m_InfoItems[m_nIterator];
	        
            float amountForPip2 = (float)m_InfoItems[m_nIterator] * m_BaseUnitMultiplyer * m_BaseUnitMargin / nLevrage;  
	        int i = Math.round(amountForPip2);
	        int floatper = 2;
        	if (Math.abs(i - amountForPip2) < 0.001)
        		floatper = 0;
	        
        	if(mFixedMinAmount != null && amountForPip2 < mFixedMinAmount)
        	    amountForPip2 = mFixedMinAmount.floatValue();
        	
            m_SpinnerText.setText(m_sPrefix + Utils.FormatFloat(amountForPip2, floatper));
            
            m_InfoText.setText((m_InfoItems[m_nIterator] * m_BaseUnitMultiplyer ) + " " + m_sInfoLabel);
            
            forexTradeObj.m_nLotCount = m_InfoItems[m_nIterator];
        }
        else if (getId() == R.id.stop_loss_widget)
        {
        	float amountForPip;
        	if (clickedId == R.id.stop_loss_widget) 
        	{
        		// On its own click, move to the next positive percentage; when another widget
        		// triggered the step, keep the index.
        		if (m_nIterator < items.length-1 && items[m_nIterator+1] > 0)
    				m_nIterator++;
	        
		        amountForPip = nUnits * m_BaseUnitMultiplyer * m_BaseUnitMargin * (items[m_nIterator] / 100f) / nLevrage;  
		        
		        int i = Math.round(amountForPip);
		        int floatper = 2;
	        	if (Math.abs(i - amountForPip) < 0.001)
	        		floatper = 0;
	        		
	        	m_SpinnerText.setText(m_sPrefix + Utils.FormatFloatEx(amountForPip, floatper));
			} 
        	else 
        	{
    	        amountForPip = (float)nUnits * m_BaseUnitMultiplyer * m_BaseUnitMargin * (items[m_nIterator] / 100f) / nLevrage;  
		        int i = Math.round(amountForPip);
		        int floatper = 2;
	        	if (Math.abs(i - amountForPip) < 0.001)
	        		floatper = 0;
	        		
	        	m_SpinnerText.setText(m_sPrefix + Utils.FormatFloatEx(amountForPip, floatper));
			}
        	float onepip = forexTradeObj.CalcOnePipValueCurrency(forexTradeObj.m_nForexTypeBuy, forexTradeObj. m_nForexTypeSell, (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid(), 
        			(float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk());
        	float valueForPip = m_Benchmark * onepip /  m_BaseUnitMultiplyer;
        	float changeForPip = amountForPip / (forexTradeObj.m_nBet / 100) * ((float)(m_Benchmark * m_BaseUnitMargin) / nLevrage) / (float)Math.pow(10, forexTradeObj.m_nPrecision);
	    	float deltaRate = (changeForPip / valueForPip);
	    	if (m_bIsSell) 
		    	deltaRate *= -1;
    		if (!bOrder) 
    			forexTradeObj.m_fStopLossRate = forexTradeObj.m_fCurrentRate - deltaRate;
			else 
        		forexTradeObj.m_fStopLossRate = forexTradeObj.m_fOrderRate - deltaRate;
		    
        	m_InfoText.setText(Utils.FormatFloat(forexTradeObj.m_fStopLossRate, forexTradeObj.m_nPrecision) + " " + m_sInfoLabel);
        	
        	// Here the stop-loss value is stored before the weekend check stores it again.
        	forexTradeObj.m_nStopLoss =  items[m_nIterator];
        	
        	handleWeekendModeCheckBoxState();
        }
        else if (getId() == R.id.take_profit_widget)
        {
        	float amountForPip;
        	if (clickedId == R.id.take_profit_widget) 
        	{
        		if (m_nIterator < items.length-1 && items[m_nIterator+1] > 0)
    				m_nIterator++;
    		    
    		    amountForPip = nUnits * m_BaseUnitMultiplyer * m_BaseUnitMargin * (items[m_nIterator] / 100f) / nLevrage;  
		        
		        int i = Math.round(amountForPip);
		        int floatper = 2;
	        	if (Math.abs(i - amountForPip) < 0.001)
	        		floatper = 0;
	        		
	        	m_SpinnerText.setText(m_sPrefix + Utils.FormatFloatEx(amountForPip, floatper));
		        
			} 
        	else 
        	{
        		amountForPip = (float)nUnits * m_BaseUnitMultiplyer * m_BaseUnitMargin * (items[m_nIterator] / 100f) / nLevrage;  
		        int i = Math.round(amountForPip);
		        int floatper = 2;
	        	if (Math.abs(i - amountForPip) < 0.001)
	        		floatper = 0;
	        		
	        	m_SpinnerText.setText(m_sPrefix + Utils.FormatFloatEx(amountForPip, floatper));
			}
        	
        	float onepip = forexTradeObj.CalcOnePipValueCurrency(forexTradeObj.m_nForexTypeBuy, forexTradeObj. m_nForexTypeSell, (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid(), 
        			(float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk());
        	float valueForPip = m_Benchmark * onepip /  m_BaseUnitMultiplyer;
    	    float changeForPip = amountForPip / (forexTradeObj.m_nBet / 100) * ((float)(m_Benchmark * m_BaseUnitMargin) / nLevrage) / (float)Math.pow(10, forexTradeObj.m_nPrecision);
        	float deltaRate = (changeForPip / valueForPip);
    		if (m_bIsSell) 
	    		deltaRate *= -1;

    		if (!bOrder) 
    			forexTradeObj.m_fTakeProfitRate = forexTradeObj.m_fCurrentRate + deltaRate;
			else 
        		forexTradeObj.m_fTakeProfitRate = forexTradeObj.m_fOrderRate + deltaRate;
		    
    		m_InfoText.setText(Utils.FormatFloat(forexTradeObj.m_fTakeProfitRate, forexTradeObj.m_nPrecision) + " " + m_sInfoLabel);
    		forexTradeObj.m_nTakeProfit =  items[m_nIterator];
        }
        else
        {
        	if(getId() == R.id.sl_number) 
        	{
        		float onepip = forexTradeObj.CalcOnePipValueCurrency(forexTradeObj.m_nForexTypeBuy, forexTradeObj. m_nForexTypeSell, (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid(), 
        						(float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk());
        		
        		float pipdiff = 0;
        		if (forexTradeObj.m_fInitRate > forexTradeObj.m_fStopLossRate) {
		    		pipdiff = forexTradeObj.m_fInitRate - forexTradeObj.m_fStopLossRate;
	    		} else {
		    		pipdiff = forexTradeObj.m_fStopLossRate - forexTradeObj.m_fInitRate;
	    		}
                int AmountinPips = forexTradeObj.getSignedSLPips(pipdiff);
		       // A failed weekend-pip lookup is only printed, and the pip count stays unadjusted.
		       try {
				if (forexTradeObj.m_nOverWeekend > 0){
					   AmountinPips += ClientParameters.getInstance().m_ProviderPairList.getByBuySell(forexTradeObj.m_nIstrumentId).m_nWeekendPips;
				   }
			} catch (Exception e) {
				e.printStackTrace();
			}
		    	
		    	if (forexTradeObj.m_nIsSell > 0)
		    	{	    	
		    		if (forexTradeObj.m_fInitRate > forexTradeObj.m_fStopLossRate) 
		    		{
		    			m_SpinnerText.setText(m_sPrefix + Utils.FormatDoubleEx(onepip * forexTradeObj.m_nLotCount * AmountinPips, 2));
		    		
		    			if (mSpinnerControlListener != null)
		    				mSpinnerControlListener.onSpinnerTextChanged();
		    		
		    			return;
		    		}
		    	}
		    	else if (forexTradeObj.m_fInitRate < forexTradeObj.m_fStopLossRate)
		    	{
		    		m_SpinnerText.setText(m_sPrefix + Utils.FormatDoubleEx(onepip * forexTradeObj.m_nLotCount * AmountinPips, 2));
		    		
		    		if (mSpinnerControlListener != null)
				    	mSpinnerControlListener.onSpinnerTextChanged();
		    		
		    		return;
		    	}
		    	
		    	m_SpinnerText.setText(m_sPrefix + Utils.FormatDoubleEx(onepip * forexTradeObj.m_nLotCount * AmountinPips, 2));
		    	
		    	if (mSpinnerControlListener != null)
			    	mSpinnerControlListener.onSpinnerTextChanged();
		    	
        		return;
        	}	
        	else if(getId() == R.id.sl_rate) 
        	{
				float delta = (float)1 / (float)Math.pow(10, forexTradeObj.m_nPrecision);
				// One point up, e.g. 1.23450 becomes 1.23451 at precision 5.
				forexTradeObj.m_fStopLossRate = forexTradeObj.m_fStopLossRate + delta;
				
				m_SpinnerText.setText(m_sPrefix + Utils.FormatFloat(forexTradeObj.m_fStopLossRate, forexTradeObj.m_nPrecision));
				
				if (mSpinnerControlListener != null)
			    	mSpinnerControlListener.onSpinnerTextChanged();
				
				return;
        	}
        	else if(getId() == R.id.tp_number) 
	    	{
        	    float onepip = forexTradeObj.CalcOnePipValueCurrency(forexTradeObj.m_nForexTypeBuy, forexTradeObj. m_nForexTypeSell, (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getBid(), 
	    			                         (float)ClientParameters.getInstance().m_ForexArray.getByKeys(forexTradeObj. m_nIstrumentId).getAsk());
		        float f = 0;
		        if(forexTradeObj.m_fInitRate > forexTradeObj.m_fTakeProfitRate){
		        	f = forexTradeObj.m_fInitRate - forexTradeObj.m_fTakeProfitRate;
		        } else {
		        	f = forexTradeObj.m_fTakeProfitRate - forexTradeObj.m_fInitRate;
		        }
				int SignedAmountinPipsTP = forexTradeObj.getSignedTPPips(f);
				m_SpinnerText.setText(m_sPrefix + Utils.FormatDoubleEx(onepip * forexTradeObj.m_nLotCount * SignedAmountinPipsTP, 2));
				
				if (mSpinnerControlListener != null)
			    	mSpinnerControlListener.onSpinnerTextChanged();
				
               return;
	    	}
			
			else if(getId() == R.id.tp_rate) 
	    	{
				float delta = (float)1 / (float)Math.pow(10, forexTradeObj.m_nPrecision);
				forexTradeObj.m_fTakeProfitRate = forexTradeObj.m_fTakeProfitRate + delta;
				
				m_SpinnerText.setText(m_sPrefix + Utils.FormatFloat(forexTradeObj.m_fTakeProfitRate, forexTradeObj.m_nPrecision));
				
				if (mSpinnerControlListener != null)
			    	mSpinnerControlListener.onSpinnerTextChanged();
		    	
				return;
	    	}
        	else if (getId() ==  R.id.rate_wigget)
        	{
        		float delta = (float)1 / (float)Math.pow(10, forexTradeObj.m_nPrecision);
        		
	        	// The order rate rises one point; SetMoveRight then lets stop loss and take profit
	        	// re-measure from it.
	        	forexTradeObj.m_fOrderRate += delta;
        		
        		m_SpinnerText.setText(Utils.FormatFloat(forexTradeObj.m_fOrderRate, forexTradeObj.m_nPrecision));
            	if (mSpinnerControlListener != null)
           	    	mSpinnerControlListener.onSpinnerTextChanged();
        		
        		return;
    	    }
        }
        // Same bet refresh as MoveLeft, for the leverage, amount, stop-loss and take-profit
        // branches.
        forexTradeObj.m_nBet = ((float)nUnits * m_BaseUnitMultiplyer * m_BaseUnitMargin / nLevrage) * 100 ;
        forexTradeObj.m_nIsTrailingSL = 0;
        
        if (mSpinnerControlListener != null)
	    	mSpinnerControlListener.onSpinnerTextChanged();
    }
    
    /**
     * Keeps stop loss and take profit at fixed distances from the market. The current rate moves
     * to the new bid (sell) or ask (buy), and both levels shift by the same delta. For current
     * 1.1000 and a new quote of 1.1003, delta is 0.0003 and a take profit of 1.1050 becomes
     * 1.1053.
     */
    public void RateChange(float mFSell, float mFBuy)
    {
    	// In order mode the levels stay tied to the order rate, so quotes are ignored.
    	if (!bOrder) 
    	{	
	        if (m_bIsSell) 
	        {
	        	float delta = mFSell - forexTradeObj.m_fCurrentRate;
	
	        	forexTradeObj.m_fCurrentRate += delta;
	        	forexTradeObj.m_fStopLossRate += delta;
	        	forexTradeObj.m_fTakeProfitRate += delta;
	        	
	        	// Only the stop_loss and take_profit widgets redraw a level; the shared values
	        	// move whichever widget receives the call.
	        	if (getId() == R.id.stop_loss_widget) 
	        		m_InfoText.setText(Utils.FormatFloat(forexTradeObj.m_fStopLossRate, forexTradeObj.m_nPrecision) + " " + m_sInfoLabel);
	        	else if (getId() ==  R.id.take_profit_widget) 
	        		m_InfoText.setText(Utils.FormatFloat(forexTradeObj.m_fTakeProfitRate, forexTradeObj.m_nPrecision) + " " + m_sInfoLabel);
        	} 
	        else 
	        {
	        	float delta = mFBuy - forexTradeObj.m_fCurrentRate;
	        	forexTradeObj.m_fCurrentRate += delta;
	        	forexTradeObj.m_fStopLossRate += delta;
	        	forexTradeObj.m_fTakeProfitRate += delta;
	        	
	        	if (getId() == R.id.stop_loss_widget) 
	        		m_InfoText.setText(Utils.FormatFloat(forexTradeObj.m_fStopLossRate, forexTradeObj.m_nPrecision) + " " + m_sInfoLabel);
	        	else if (getId() ==  R.id.take_profit_widget) 
	        		m_InfoText.setText(Utils.FormatFloat(forexTradeObj.m_fTakeProfitRate, forexTradeObj.m_nPrecision) + " " + m_sInfoLabel);
	        } 
    	}
	}
   
    /**
     * Hides and disables the field, title and both buttons. INVISIBLE keeps their layout space.
     * Requires m_SpinnerText from SetItems.
     */
    public void Disable()
    {
    	TextView  text  = (TextView) findViewById(R.id.label_text);

    	ImageButton btn_right = (ImageButton) findViewById(R.id.button_right);
    	ImageButton btn_left =  (ImageButton) findViewById(R.id.button_left);
    	
        m_SpinnerText.setEnabled(false);
        
        m_SpinnerText.setVisibility(View.INVISIBLE);
        text.setVisibility(View.INVISIBLE);
        text.setEnabled(false);
        
        btn_right.setVisibility(View.INVISIBLE);
        btn_right.setEnabled(false);
    	
        btn_left.setVisibility(View.INVISIBLE);
        btn_left.setEnabled(false);        
    }
    
    /**
     * Reverses Disable: shows and enables the field, title and both buttons.
     */
    public void Enable()
    {
    	TextView  text  = (TextView) findViewById(R.id.label_text);

    	ImageButton btn_right = (ImageButton) findViewById(R.id.button_right);
    	ImageButton btn_left =  (ImageButton) findViewById(R.id.button_left);
        
    	m_SpinnerText.setVisibility(View.VISIBLE);
        m_SpinnerText.setEnabled(true);
        
        text.setVisibility(View.VISIBLE);
        text.setEnabled(true);
        
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setEnabled(true);
    	
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setEnabled(true);         
    }
    
    /**
     * Walks up from v, v included, and returns the first view whose runtime class equals c's class
     * exactly, or null if none matches. A subclass does not match, and c is an instance, not a
     * Class.
     */
    public View getParentViewByClass(Object c, View v) {
        View p;
        
        for (p = v; p != null; p = (View)p.getParent())
        {
            if (p.getClass() == c.getClass()) 
            {
                return p;
            }
        }
        return null;
    }
   
    
    /**
     * Routes a plus step: finds sibling controls in the grandparent container and calls MoveRight
     * on each, passing this widget's id as clickedId. Order matters because each later control
     * reads values the earlier one stored: leverage before amount, amount before stop loss and
     * take profit, and the rate before the amount in a pair. in_id is not read.
     */
    private void SetMoveRight(int in_id)
    {
    	int id = m_Type;
    	
    	if (id == R.id.sl_number) 
    	{
    		// The pair steps only if CanKeepMovingSL allows it; that check also shows or clears
    		// the funds message.
    		if (CanKeepMovingSL(true)) 
    		{
		    	// sl_rate moves first by one point, then sl_number recomputes its money from the
		    	// new rate, whichever of the two was pressed.
		    	SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.sl_rate);
				c.MoveRight(id);
				 
		    	c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.sl_number);
				c.MoveRight(id);
    		}
	    } 
	    else if (id == R.id.sl_rate) 
	    {
    		if (CanKeepMovingSL(true)) 
    		{
		    	SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.sl_rate);
				c.MoveRight(id);
				 
		    	c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.sl_number);
				c.MoveRight(id);
    		}
		}
	    else if (id == R.id.tp_number) 
	    {
    		if (CanKeepMovingTP(true)) 
    		{
		    	SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.tp_rate);
				c.MoveRight(id);
				 
		    	c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.tp_number);
				c.MoveRight(id);
    		}
		} 
	    else if (id == R.id.tp_rate) 
	    {
    		if (CanKeepMovingTP(true)) 
    		{
		    	SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.tp_rate);
				c.MoveRight(id);
				 
		    	c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.tp_number);
				c.MoveRight(id);
    		} 	    
    	} 
	    else if (id == R.id.rate_wigget) 
	    {
			// The order rate moves first. Stop loss and take profit then keep their percentage
			// and, in order mode, re-measure from the new order rate.
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.rate_wigget);
			c.MoveRight(id);
			
			c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.stop_loss_widget);
			c.MoveRight(id);
			
			c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.take_profit_widget);
			c.MoveRight(id);
		} 
	    else if (id == R.id.leverage_widget) 
	    {
			// Leverage cascades to amount, stop loss and take profit, each reusing the nLevrage
			// the first call stored.
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.leverage_widget);
			c.MoveRight(id);
			
			c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.amount_widget);
			c.MoveRight(id);
			
			c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.stop_loss_widget);
			c.MoveRight(id);
			
			c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.take_profit_widget);
			c.MoveRight(id);
		} 
	    else if (id == R.id.amount_widget) 
	    {
			// Amount cascades to stop loss and take profit, which reuse the nUnits it stored.
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.amount_widget);
			c.MoveRight(id);
			
			c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.stop_loss_widget);
			c.MoveRight(id);
			
			c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.take_profit_widget);
			c.MoveRight(id);
		} 
	    else if (id == R.id.stop_loss_widget) 
	    {
			// Stop loss and take profit step alone; nothing else depends on their index.
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.stop_loss_widget);
			c.MoveRight(id);
		} 
	    else if (id == R.id.take_profit_widget) 
	    {
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.take_profit_widget);
			c.MoveRight(id);
		} 
    }
    
    /**
     * Minus-step counterpart with the same routing and order. It calls MoveLeft and passes false
     * to the limit checks.
     */
    private void SetMoveLeft(int in_id)
    {
    	int id = m_Type;
    	
    	if (id == R.id.sl_number) 
    	{
    		if (CanKeepMovingSL(false)) 
    		{
		    	SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.sl_rate);
				c.MoveLeft(id);
				 
		    	c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.sl_number);
				c.MoveLeft(id);
    		} 	    
    	} 
	    else if (id == R.id.sl_rate) 
		{
    		if (CanKeepMovingSL(false)) 
    		{
		    	SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.sl_rate);
				c.MoveLeft(id);
				 
		    	c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.sl_number);
				c.MoveLeft(id);
    		} 	    
		}
	    else if (id == R.id.tp_number) 
	    {
    		if (CanKeepMovingTP(false)) 
    		{
		    	SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.tp_rate);
				c.MoveLeft(id);
				 
		    	c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.tp_number);
				c.MoveLeft(id);
    		} 
    	} 
	    else if (id == R.id.tp_rate) 
	    {
    		if (CanKeepMovingTP(false)) 
    		{
		    	SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.tp_rate);
				c.MoveLeft(id);
				 
		    	c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.tp_number);
				c.MoveLeft(id);
    		} 	    
		}
	    else if (id == R.id.rate_wigget) 
		{
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.rate_wigget);
			c.MoveLeft(id);
			
			c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.stop_loss_widget);
			c.MoveLeft(id);
			
			c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.take_profit_widget);
			c.MoveLeft(id);
		} 
	    else if (id == R.id.leverage_widget) 
	    {
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.leverage_widget);
			c.MoveLeft(id);
			
			c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.amount_widget);
			c.MoveLeft(id);
			
			c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.stop_loss_widget);
			c.MoveLeft(id);
			
			c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.take_profit_widget);
			c.MoveLeft(id);
		} 
	    else if (id == R.id.amount_widget) 
	    {
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.amount_widget);
			c.MoveLeft(id);
			
			c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.stop_loss_widget);
			c.MoveLeft(id);
			
			c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.take_profit_widget);
			c.MoveLeft(id);
		}  
	    else if (id == R.id.stop_loss_widget) 
	    {
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.stop_loss_widget);
			c.MoveLeft(id);
		}  
	    else if (id == R.id.take_profit_widget) 
	    {
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.take_profit_widget);
			c.MoveLeft(id);
		}  
    }
	 
	 
	 /**
	  * Says whether a stop-loss step may happen. As a side effect it shows the funds message for
	  * the pip count after the step. The rate limit alone decides the result, and the funds
	  * message never blocks. An exception is printed and the value reached so far is returned.
	  */
	 private boolean CanKeepMovingSL(boolean up)
	 {
	     boolean ret_value = true;
	     try 
	     {	    		
	    	// Rates become points by truncating rate × 10^precision, e.g. 1.23456 becomes 123456
	    	// at precision 5.
	    	int Current  = (int)(forexTradeObj.m_fCurrentRate * (int)Math.pow(10, forexTradeObj.m_nPrecision));
	    	int Dest     = (int)(forexTradeObj.m_fStopLossRate * (int)Math.pow(10, forexTradeObj.m_nPrecision));
	    		
	    	if (up)
	    	{
	    		// Raising a buy stop is refused once it is within one point below current (current
	    		// 12345, stop 12344 is refused); raising a sell stop is unrestricted.
	    		if (forexTradeObj.m_nIsSell > 0)
	    			ret_value = true;
	    		else if (Dest >= Current -1) 
		    		ret_value = false;
	    	}
		    else
		    {
		    	// Lowering a sell stop is refused within one point above current; lowering a buy
		    	// stop is unrestricted.
		    	if (forexTradeObj.m_nIsSell > 0)
		    	{
	    			if (Dest <= Current + 1)
	    				ret_value = false;
		    	}
	    		else
		    		ret_value = true;
		    }						    									    		

			// Clears any earlier message before deciding whether a new one applies.
			SetErrorMessage(null);
			float fDest = 0;
			if (forexTradeObj.m_fInitRate > forexTradeObj.m_fStopLossRate) 
				fDest = forexTradeObj.m_fInitRate - forexTradeObj.m_fStopLossRate;
			else 
				fDest = forexTradeObj.m_fStopLossRate - forexTradeObj.m_fInitRate;
			
			int AmountinPips = forexTradeObj.getSignedSLPips(fDest);
	
		    if (ret_value == true)
		    {
		    	// Anticipates the step, and only when the step is allowed. Plus shifts the signed
		    	// pips by +1 for a buy and −1 for a sell; minus shifts them the opposite way.
		    	if (up)
		    	{
		    		if (forexTradeObj.m_nIsSell > 0)
		    			AmountinPips += -1;
		    		else
		    			AmountinPips += 1;
		    	}
				else
			    {
			    	if (forexTradeObj.m_nIsSell > 0)
			    		AmountinPips += 1;
			    	else
			    		AmountinPips += -1;
				}	
		    }
			
		    if (forexTradeObj.m_nOverWeekend > 0)
		    	AmountinPips += ClientParameters.getInstance().m_ProviderPairList.getByBuySell(forexTradeObj.m_nIstrumentId).m_nWeekendPips;
		    
		    // Money at stake = one-pip value × lots × pips; the ×100/100 leaves it unchanged.
		    double moneyWithWeekendPips = m_OnePipValue *  (float)forexTradeObj.m_nLotCount * AmountinPips * 100.0/100.0;
		    
		    boolean isNegative = false;
		    if(moneyWithWeekendPips < 0)
		    	isNegative = true;
		    
		    moneyWithWeekendPips = Math.abs(moneyWithWeekendPips);
		    
		    float userAmount = forexTradeObj.m_nBet / 100;
		    
		    // Only a loss larger than the trade amount (m_nBet ÷ 100) produces a message. With one
		    // pip 1, lots 2 and pips −30, the loss of 60 against an amount of 50 needs 10 more. If
		    // m_nCredit ÷ 100 is 5, the insufficient-funds text shows; at 20, the increase-funds
		    // text shows 10.00.
		    if(isNegative && (moneyWithWeekendPips > userAmount))
		    {
		    	double moneyToTake = Math.abs(moneyWithWeekendPips - userAmount);
		    	if(moneyToTake >= ClientParameters.getInstance().m_nCredit / 100)
		    	{
		    		SetErrorMessage(mContext.getString(R.string.spinner_control_error_insufficent_funds));
		    	}
		    	else
		    	{
		    		SetErrorMessage(String.format(mContext.getString(R.string.spinner_contorl_error_increase_funds), Utils.FormatDoubleEx(moneyToTake, 2)));
		    	}
		    }
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	    return ret_value;
	 }
	 
	 /**
	  * Pure rate-limit check for take-profit steps, with no message and no exception handling. A
	  * rising sell take profit is refused within one point below current, and a falling buy take
	  * profit within one point above it. The other directions are always allowed.
	  */
	 private boolean CanKeepMovingTP(boolean up)
	 {
	     boolean ret_value = false;
	    	int Current  = (int)(forexTradeObj.m_fCurrentRate * Math.pow(10, forexTradeObj.m_nPrecision));
	    	int Dest     = (int)(forexTradeObj.m_fTakeProfitRate * Math.pow(10, forexTradeObj.m_nPrecision));
	    		
	    	if (up) 
	    	{
	    		if (forexTradeObj.m_nIsSell <= 0)
		    		ret_value = true;
		    	else 
		    	if (Dest >= Current - 1) 
		    		ret_value = false;
	    		else 
	    			ret_value = true;
	    	}
		    else
		    {
		    	if (forexTradeObj.m_nIsSell > 0)
		    		ret_value = true;
		    	else 
			    if (Dest <= Current + 1) 
			    	ret_value = false;
			    else 
			    	ret_value = true;
		    }						    		
	    	
	    return ret_value;
	 }

	 /**
	  * Amount widgets accept an optional leading $ and a sign character before the digits. Every
	  * other widget accepts only unsigned digits with an optional fractional part. matches() needs
	  * the whole string to fit, so surrounding spaces are rejected.
	  */
	 public boolean isNumeric(String str)
     {
		 if (getId() == R.id.sl_number)
		 	return str.matches("\\$?[\\+,-]?\\d+(.\\d+)?");
		 else if (getId() == R.id.tp_number)
			 return str.matches("\\$?[\\+,-]?\\d+(.\\d+)?");
		 
         return str.matches("\\d+(.\\d+)?");
     }
	 
	/**
	 * Sets the shared weekend flag that adds weekend pips to the stop-loss money in several
	 * calculations.
	 */
	public void SetIsOverWeekend(boolean OverWeekendEnabled) {
		forexTradeObj.m_nOverWeekend = OverWeekendEnabled?1:0;
	}
	
	/**
	 * Stored statically, so one checkbox serves every instance.
	 */
	public void SetOverWeekendCheckBoxItem(CheckBox c) {
		bCheckBoxItem = c;
	}


	/**
	 * Stored statically, like the checkbox.
	 */
	public void SetOverWeekendFeeTextItem(TextView c) {
		bFeeText = c;
	}
	
	// this function is used when user stops editing the spinner box by pressing ENTER
	public boolean VaildateEditableInput(int id,String text)
	{
		
		// Dispatches by widget id; only the four editable widgets validate.
		if(id == R.id.sl_rate)
		{
			return checkStoplossRateText(text ,m_OnePipValue);
			
		} 
		
		else if(id == R.id.sl_number)
		{
			return checkStoplossAmountText(text ,m_OnePipValue);
			
		} 
		else if(id == R.id.tp_number)
		{
			return checkTakeProfitAmountText(text ,m_OnePipValue);
			
		}
		else if(id == R.id.tp_rate)
		{
			return checkTakeProfitRateText(text ,m_OnePipValue);
			
		}
		
		// Other ids are rejected, so confirming an edit there never leaves edit mode.
		return false;
	}
	
	
	/**
	 * Validates a typed take-profit rate, stores it and returns true. On failure it shows the
	 * minimum-pips message and leaves the stored rate unchanged. It neither rewrites the field nor
	 * notifies the listener.
	 */
	public boolean checkTakeProfitRateText(String text ,float OnePipValue){
		boolean ret_value =false;
		try 
		{		
			if( isNumeric(text) == true )
			{
				
				    SetErrorMessage(null);  
				    // The current rate is rounded to points here, while the stepping checks
				    // truncate.
				    int Current  = (int)Math.round(forexTradeObj.m_fCurrentRate * Math.pow(10, forexTradeObj.m_nPrecision));
			    	float fDest = Safe.parseFloat(text);
			    	// Going through Float.toString keeps the decimal digits: 1.2345 at precision 4
			    	// gives exactly 12345, and intValue drops any digits beyond the precision.
			    	int   Dest = new BigDecimal(Float.toString(fDest)).movePointRight(forexTradeObj.m_nPrecision).intValue();
				    	
				    // A buy needs the target at least one point above current (current 12345 needs
				    // 12346 or more); a sell needs it at least one point below.
				    if (forexTradeObj.m_nIsSell == 0) 
				    {	
				    		if (Dest < Current + 1)
				    		{
					    		SetErrorMessage(String.format(mContext.getString(R.string.spinner_control_error_min_pips_not_reached), MINIMUM_PIPS_AMOUNT, mContext.getString(R.string.spinner_error_over)));   
				    			return ret_value;	
					    	}
				    } 
				    else 
				    {
				    		if (Dest > Current - 1) 
				    		{
					    		SetErrorMessage(String.format(mContext.getString(R.string.spinner_control_error_min_pips_not_reached), MINIMUM_PIPS_AMOUNT, mContext.getString(R.string.spinner_error_under)));   
				    			return ret_value;
				    		}
				    }
				    
				    // Stored as points ÷ 10^precision, so the rate is trimmed to the instrument
				    // precision.
				    forexTradeObj.m_fTakeProfitRate = (float)Dest / (float)(int)Math.pow(10, forexTradeObj.m_nPrecision);
				    
				    ret_value = true;				    
			}
		} 
		catch (Exception Ex) {
			Log.e("checkStoplossRateText", "Excrption: ", Ex);
		}
		
		
		return ret_value;
	}
	
	
	
	/**
	 * Converts a typed money amount into a take-profit rate and stores it. The listener is
	 * notified on both outcomes. The field is rewritten with the whole-pip amount before the range
	 * test, so a rejected value also shows rounded.
	 */
	public boolean checkTakeProfitAmountText(String text ,float OnePipValue){
		
		try 
		{
			if( isNumeric(text) == true )
			{
				SetErrorMessage(null);
				int CurrentRate  = (int)(forexTradeObj.m_fCurrentRate * Math.pow(10, forexTradeObj.m_nPrecision));
				
				float fDest;
				if (text.contains("$")) 
				{
					String szFloat = text.replace("$", "");
					fDest =  Safe.parseFloat(szFloat);					
				}
				else
				{
					fDest =  Safe.parseFloat(text);
				}
				
				// With "$25", one pip 1 and lots 2, this gives 12 pips (12.5 truncated toward
				// zero), and the field then shows 24 with two decimals.
				int AmountinPips = (int)((fDest /  OnePipValue )/ forexTradeObj.m_nLotCount);
				int startRate = (int)(forexTradeObj.m_fInitRate * (int)Math.pow(10, forexTradeObj.m_nPrecision));
				
				EditText wigget = (EditText) findViewById(R.id.spinner_text);
				wigget.setText(m_sPrefix + Utils.FormatDoubleEx(m_OnePipValue * forexTradeObj.m_nLotCount * AmountinPips, 2));
				
				// A buy adds the pips to the initial rate in points and needs the result at least
				// one point above current; a sell subtracts them and needs it one below. Init
				// 12345 + 12 = 12357 gives 1.2357 at precision 4.
				if (forexTradeObj.m_nIsSell == 0) 
                {
					startRate = startRate + AmountinPips;
                    if (startRate < CurrentRate + 1)
                    {
                    	if (mSpinnerControlListener != null)
    						mSpinnerControlListener.onSpinnerTextChanged();
                    	
                        SetErrorMessage(String.format(mContext.getString(R.string.spinner_control_error_min_pips_not_reached), MINIMUM_PIPS_AMOUNT, mContext.getString(R.string.spinner_error_over)));   
                        return false;
                    }
                }
				else 
				{
					startRate = startRate - AmountinPips;
					if (startRate > CurrentRate - 1) 
					{
						if (mSpinnerControlListener != null)
    						mSpinnerControlListener.onSpinnerTextChanged();
						
						SetErrorMessage(String.format(mContext.getString(R.string.spinner_control_error_min_pips_not_reached), MINIMUM_PIPS_AMOUNT, mContext.getString(R.string.spinner_error_under)));   
						return false;
					}
				}
							 					 
				forexTradeObj.m_fTakeProfitRate = (float)startRate / (float)Math.pow(10, forexTradeObj.m_nPrecision);
				if (mSpinnerControlListener != null)
					mSpinnerControlListener.onSpinnerTextChanged();

				return true;
			}
		} catch (Exception Ex) {
			Log.e("checkStoplossRateText", "Exception: ", Ex);
		}
		
		
		return false;
	}
	
	
	/**
	 * Converts a typed stop-loss money amount into a stop-loss rate, checks it against the current
	 * rate and the funds, then stores it. It returns false on a non-numeric value, a rate on the
	 * wrong side, insufficient credit or an exception. The increase-funds warning alone still
	 * stores the rate.
	 */
	public boolean checkStoplossAmountText(String text ,float OnePipValue){
		try 
		{
			if( isNumeric(text) == true )
			{
				SetErrorMessage(null);
				int CurrentRate  = (int)(forexTradeObj.m_fCurrentRate * Math.pow(10, forexTradeObj.m_nPrecision));
				float userAmount = forexTradeObj.m_nBet / 100;
				float fDest;		    		
				
 				
				if (text.contains("$")) 
				{
					String szFloat = text.replace("$", "");
					fDest =  Safe.parseFloat(szFloat);					
				}
				else
				{
					fDest =  Safe.parseFloat(text);
				}

				// Signed pips = amount ÷ one pip ÷ lots, truncated toward zero.
				int SignedAmountinPips = (int)((fDest /  OnePipValue )/ forexTradeObj.m_nLotCount);

				// The initial rate is rounded to points here.
				int startRate = Math.round(forexTradeObj.m_fInitRate * ( int)Math.pow(10, forexTradeObj.m_nPrecision));
			    
				EditText wigget = (EditText) findViewById(R.id.spinner_text);
			    wigget.setText(m_sPrefix + Utils.FormatDoubleEx(m_OnePipValue * forexTradeObj.m_nLotCount * SignedAmountinPips, 2));
             
                // A sell subtracts the pips and must end at least one point above current; a buy
                // adds them and must end one below. Buy example: "-20" with one pip 1 and lots 2
                // gives −10 pips; 12345 − 10 = 12335 is allowed against current 12345 and stored
                // as 1.2335.
                if (forexTradeObj.m_nIsSell > 0)
                {
                	startRate = startRate - SignedAmountinPips;
                     if (startRate < CurrentRate + 1)
                     {
							SetErrorMessage(String.format(mContext.getString(R.string.spinner_control_error_min_pips_not_reached), MINIMUM_PIPS_AMOUNT, mContext.getString(R.string.spinner_error_over)));   
		                    if (mSpinnerControlListener != null)
			                	mSpinnerControlListener.onSpinnerTextChanged();
							return false;
                     }
                }
                else {
                    startRate = startRate + SignedAmountinPips;
				    if (startRate > CurrentRate - 1) {
				    	SetErrorMessage(String.format(mContext.getString(R.string.spinner_control_error_min_pips_not_reached), MINIMUM_PIPS_AMOUNT, mContext.getString(R.string.spinner_error_under)));   
						if (mSpinnerControlListener != null)
	                    	mSpinnerControlListener.onSpinnerTextChanged();
						return false;
                    }
                }
             
			    // Weekend pips enter only the funds check; the stored rate was computed without
			    // them.
			    if (forexTradeObj.m_nOverWeekend > 0)
			    	SignedAmountinPips += ClientParameters.getInstance().m_ProviderPairList.getByBuySell(forexTradeObj.m_nIstrumentId).m_nWeekendPips;
			    
			    double moneyWithWeekendPips = m_OnePipValue *  (float)forexTradeObj.m_nLotCount * SignedAmountinPips * 100.0/100.0;
			    
			    boolean isNegative = false;
			    if(moneyWithWeekendPips < 0)
			    	isNegative = true;   
			    
			    moneyWithWeekendPips = Math.abs(moneyWithWeekendPips);
			    
			    // Same loss-versus-amount test as CanKeepMovingSL, but here insufficient credit
			    // rejects the value.
			    if(isNegative && (moneyWithWeekendPips > userAmount))
			    {
			    	double moneyToTake = Math.abs(moneyWithWeekendPips - userAmount);
			    	if(moneyToTake >= ClientParameters.getInstance().m_nCredit / 100)
			    	{
			    		SetErrorMessage(mContext.getString(R.string.spinner_control_error_insufficent_funds));
			    		if (mSpinnerControlListener != null)
	                    	mSpinnerControlListener.onSpinnerTextChanged();
			    		return false;
			    	}
			    	else
			    	{
			    		SetErrorMessage(String.format(mContext.getString(R.string.spinner_contorl_error_increase_funds), Utils.FormatDoubleEx(moneyToTake, 2)));
			    	}
			    }
				
			    forexTradeObj.m_fStopLossRate = (float)startRate / (float)Math.pow(10, forexTradeObj.m_nPrecision);
				if (mSpinnerControlListener != null)
                	mSpinnerControlListener.onSpinnerTextChanged();
				return true;
			}
		} catch (Exception Ex) {
			Log.e("checkStoplossRateText", "Excrption: ", Ex);
		}
		
		
		return false;
	}
	
	
	/**
	 * Validates a typed stop-loss rate, runs the funds check on its pip distance from the initial
	 * rate, then stores it. The field is rewritten without the prefix.
	 */
	public boolean checkStoplossRateText(String text ,float OnePipValue){
		boolean ret_value =false;
		try 
		{
			if( isNumeric(text) == true )
			{
				SetErrorMessage(null);
				int Current  = (int)Math.round(forexTradeObj.m_fCurrentRate * Math.pow(10, forexTradeObj.m_nPrecision));
		    	float fDest = Safe.parseFloat(text);
		    	// The target is rounded to points; the power is cast to int before multiplying.
		    	int   Dest = Math.round((int)Math.pow(10, forexTradeObj.m_nPrecision) * fDest);
		    		
		    	// A sell stop must be at least one point above current and a buy stop at least one
		    	// below; a buy with current 12345 accepts 12344 or lower.
		    	if (forexTradeObj.m_nIsSell > 0) 
		    	{
		    		if (Dest < Current + 1)
		    		{
		    			SetErrorMessage(String.format(mContext.getString(R.string.spinner_control_error_min_pips_not_reached), MINIMUM_PIPS_AMOUNT, mContext.getString(R.string.spinner_error_over)));   
		    			return ret_value;	
			    	}
		    	} 
		    	else 
		    	{
		    		if (Dest > Current - 1) 
		    		{
		    			SetErrorMessage(String.format(mContext.getString(R.string.spinner_control_error_min_pips_not_reached), MINIMUM_PIPS_AMOUNT, mContext.getString(R.string.spinner_error_under)));   
		    			return ret_value;
		    		}
		    	}
		    	
		    	// Signed pips come from the absolute gap to the initial rate, plus weekend pips
		    	// when weekend holding is on.
		    	float fDestSL = 0;
		    	
		    	if (forexTradeObj.m_fInitRate > fDest) 
		    		fDestSL = forexTradeObj.m_fInitRate - fDest;
	    		else 
	    			fDestSL = fDest - forexTradeObj.m_fInitRate;
		    	
		    	int AmountinPips = forexTradeObj.getSignedSLPips(fDestSL);
		    	if (forexTradeObj.m_nOverWeekend > 0){
		    	   AmountinPips += ClientParameters.getInstance().m_ProviderPairList.getByBuySell(forexTradeObj.m_nIstrumentId).m_nWeekendPips;
		       }
			    
			    double moneyWithWeekendPips = m_OnePipValue *  (float)forexTradeObj.m_nLotCount * AmountinPips * 100.0/100.0;
			    
			    boolean isNegative = false;
			    if(moneyWithWeekendPips < 0)
			    	isNegative = true;
			    
			    moneyWithWeekendPips = Math.abs(moneyWithWeekendPips);
			    
			    float userAmount = forexTradeObj.m_nBet / 100;
			    
			    // Insufficient credit rejects the rate; a smaller shortfall only warns and the
			    // rate is still stored.
			    if(isNegative && (moneyWithWeekendPips > userAmount))
			    {
			    	double moneyToTake = Math.abs(moneyWithWeekendPips - userAmount);
			    	if(moneyToTake >= ClientParameters.getInstance().m_nCredit / 100)
			    	{
			    		SetErrorMessage(mContext.getString(R.string.spinner_control_error_insufficent_funds));
			    		return false;
			    	}
			    	else
			    	{
			    		SetErrorMessage(String.format(mContext.getString(R.string.spinner_contorl_error_increase_funds), Utils.FormatDoubleEx(moneyToTake, 2)));
			    	}
			    }
			    
			    // Stored as points ÷ 10^precision, trimming the typed value to the instrument
			    // precision.
			    forexTradeObj.m_fStopLossRate = (float)Dest / (int)Math.pow(10, forexTradeObj.m_nPrecision);
			    EditText wigget = (EditText) findViewById(R.id.spinner_text);
			    wigget.setText(Utils.FormatDouble(forexTradeObj.m_fStopLossRate, forexTradeObj.m_nPrecision));
			    if (mSpinnerControlListener != null)
                	mSpinnerControlListener.onSpinnerTextChanged();
			    ret_value = true;				    
			}
		} 
		catch (Exception Ex) {
			Log.e("checkStoplossRateText", "Excrption: ", Ex);
		}
		
		
		return ret_value;
	}

	/**
	 * Enables or disables the partner of an editable pair (sl_number with sl_rate, tp_number with
	 * tp_rate). This covers its two buttons and field, and sets the field's text to one of two
	 * colours. Other ids change nothing.
	 */
	private void DisableEnableAllOtherSpinners(int in_id, boolean Enable)
	{
		if (in_id == R.id.sl_number)
		{
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.sl_rate);
			
			ImageButton btn_r = (ImageButton)c.findViewById(R.id.button_right);
			btn_r.setEnabled(Enable);
			
			ImageButton btn = (ImageButton)c.findViewById(R.id.button_left);
			btn.setEnabled(Enable);
						
			EditText  ttext  = (EditText) c.findViewById(R.id.spinner_text);
			ttext.setEnabled(Enable);
			
			EditText  textf  = (EditText) c.findViewById(R.id.spinner_text);
			textf.setTextColor((Enable?0xFFCDD3E6:0xFF737785));
    	}
		else if (in_id == R.id.sl_rate)
		{
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.sl_number);
			
			ImageButton btn_r = (ImageButton)c.findViewById(R.id.button_right);
			btn_r.setEnabled(Enable);
			
			ImageButton btn = (ImageButton)c.findViewById(R.id.button_left);
			btn.setEnabled(Enable);
						
			EditText ttext  = (EditText) c.findViewById(R.id.spinner_text);
			ttext.setEnabled(Enable);
			
			EditText  textf  = (EditText) c.findViewById(R.id.spinner_text);
			textf.setTextColor((Enable?0xFFCDD3E6:0xFF737785));
    	}
		else if (in_id == R.id.tp_number)
		{
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.tp_rate);
			
			ImageButton btn_r = (ImageButton)c.findViewById(R.id.button_right);
			btn_r.setEnabled(Enable);
			
			ImageButton btn = (ImageButton)c.findViewById(R.id.button_left);
			btn.setEnabled(Enable);
						
			EditText ttext  = (EditText) c.findViewById(R.id.spinner_text);
			ttext.setEnabled(Enable);
			
			EditText  textf  = (EditText) c.findViewById(R.id.spinner_text);
			textf.setTextColor((Enable?0xFFCDD3E6:0xFF737785));
    	}
		else if (in_id == R.id.tp_rate)
		{
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.tp_number);
			
			ImageButton btn_r = (ImageButton)c.findViewById(R.id.button_right);
			btn_r.setEnabled(Enable);
			
			ImageButton btn = (ImageButton)c.findViewById(R.id.button_left);
			btn.setEnabled(Enable);
						
			EditText ttext  = (EditText) c.findViewById(R.id.spinner_text);
			ttext.setEnabled(Enable);
			
			EditText  textf  = (EditText) c.findViewById(R.id.spinner_text);
			textf.setTextColor((Enable?0xFFCDD3E6:0xFF737785));
    	}
		
		// The partner is redrawn only when re-enabled, which happens when an edit is confirmed or
		// cancelled.
		if (Enable)
			UpdateSpinnersValues(in_id);
	}

	// Update the values of the other direction after a successful stoplorss/TakeProfit change
	private void UpdateSpinnersValues(int in_id)
	{
		// Each editable widget redraws its counterpart: an amount edit redraws the rate field, and
		// a rate edit redraws the amount field.
		if (in_id == R.id.sl_number)
		{
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.sl_rate);
			c.SetSlRateText();
    	}
		else if (in_id == R.id.sl_rate)
		{
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.sl_number);
			c.SetAmountText();
    	}
		else if (in_id == R.id.tp_number)
		{
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.tp_rate);
			c.SetTPRateText();
    	}
		else if (in_id == R.id.tp_rate)
		{
			SpinnerContorl c = (SpinnerContorl) ((View)m_ParentView.getParent()).findViewById(R.id.tp_number);
			c.SetTPAmountText();
    	}
	}

	/**
	 * Shows a message in user_message_box of the grandparent container, or hides and clears it for
	 * null or empty text. Depends on m_ParentView from onLayout.
	 */
	public void SetErrorMessage(String Message)
	{
		if (Message != null && Message.length() != 0)
		{		
			LinearLayout box = (LinearLayout) ((View)m_ParentView.getParent()).findViewById(R.id.user_message_box);
			box.setVisibility(View.VISIBLE);
			TextView text = (TextView) ((View)m_ParentView.getParent()).findViewById(R.id.user_message);
			text.setText(Message);
		}
		else
		{
			LinearLayout box = (LinearLayout) ((View)m_ParentView.getParent()).findViewById(R.id.user_message_box);
			box.setVisibility(View.GONE);
			TextView text = (TextView) ((View)m_ParentView.getParent()).findViewById(R.id.user_message);
			text.setText("");
		}
	}
	
	/**
	 * Redraws the stop-loss money from the stored stop-loss rate. It takes the signed pips from
	 * the initial rate, adds weekend pips when on, and multiplies by one pip × lots, with 2
	 * decimals.
	 */
	public void SetAmountText()
	{
		EditText wigget = (EditText) findViewById(R.id.spinner_text);
		
		float fDest = 0;
		
		if (forexTradeObj.m_fInitRate > forexTradeObj.m_fStopLossRate) 
			fDest = forexTradeObj.m_fInitRate - forexTradeObj.m_fStopLossRate;
		else 
			fDest = forexTradeObj.m_fStopLossRate - forexTradeObj.m_fInitRate;
		
		int AmountinPips = forexTradeObj.getSignedSLPips(fDest);

		if (forexTradeObj.m_nOverWeekend > 0){
	 	   AmountinPips += ClientParameters.getInstance().m_ProviderPairList.getByBuySell(forexTradeObj.m_nIstrumentId).m_nWeekendPips;
	    }
		
		if (forexTradeObj.m_nIsSell > 0)
    	{	    	
    		if (forexTradeObj.m_fInitRate > forexTradeObj.m_fStopLossRate)
    			wigget.setText(m_sPrefix + Utils.FormatDoubleEx(m_OnePipValue * forexTradeObj.m_nLotCount * AmountinPips, 2) );
    		else
    			wigget.setText(m_sPrefix + Utils.FormatDoubleEx(m_OnePipValue * forexTradeObj.m_nLotCount * AmountinPips, 2) );
    	}
    	else
    	{
    		if (forexTradeObj.m_fInitRate < forexTradeObj.m_fStopLossRate) 
    			wigget.setText(m_sPrefix + Utils.FormatDoubleEx(m_OnePipValue * forexTradeObj.m_nLotCount * AmountinPips, 2) );
    		else
    			wigget.setText(m_sPrefix + Utils.FormatDoubleEx(m_OnePipValue * forexTradeObj.m_nLotCount * AmountinPips, 2) );
    	}
		
		if (mSpinnerControlListener != null)
	    	mSpinnerControlListener.onSpinnerTextChanged();
	}
	
	/**
	 * Take-profit counterpart of SetAmountText, without weekend pips.
	 */
	public void SetTPAmountText()
	{
		EditText wigget = (EditText) findViewById(R.id.spinner_text);
		
		int AmountinPips = 0;
		
		{
			float f = 0;
			if(forexTradeObj.m_fInitRate > forexTradeObj.m_fTakeProfitRate){
	        	f = forexTradeObj.m_fInitRate - forexTradeObj.m_fTakeProfitRate;
	        } else {
	        	f = forexTradeObj.m_fTakeProfitRate - forexTradeObj.m_fInitRate;
	        }
			AmountinPips = forexTradeObj.getSignedTPPips(f);
		}
    	    	
		wigget.setText(m_sPrefix + Utils.FormatDoubleEx(m_OnePipValue * forexTradeObj.m_nLotCount * AmountinPips, 2) );
		if (mSpinnerControlListener != null)
	    	mSpinnerControlListener.onSpinnerTextChanged();
	}
	
	/**
	 * Redraws the take-profit rate with the prefix.
	 */
	public void SetTPRateText()
	{
		EditText wigget = (EditText) findViewById(R.id.spinner_text);
		wigget.setText(m_sPrefix + Utils.FormatFloat(forexTradeObj.m_fTakeProfitRate, forexTradeObj.m_nPrecision));
	    
		if (mSpinnerControlListener != null)
	    	mSpinnerControlListener.onSpinnerTextChanged();
	}
	
	/**
	 * Redraws the stop-loss rate without the prefix, matching what checkStoplossRateText writes.
	 */
	public void SetSlRateText()
	{
		EditText wigget = (EditText) findViewById(R.id.spinner_text);
		wigget.setText(Utils.FormatFloat(forexTradeObj.m_fStopLossRate, forexTradeObj.m_nPrecision));
		
		if (mSpinnerControlListener != null)
	    	mSpinnerControlListener.onSpinnerTextChanged();
	}
	
	

	 // Makes the spinner text editable and handles the end of an edit.
	 private void SetupEditableControl()
	 {
		 // An analytics setup failure is only printed; the editor handler still passes mGaTracker
		 // to GoogleAnalyticsHelper.
		 try
			{
		       mGaInstance = GoogleAnalytics.getInstance(mContext);
		       mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-X");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		 
		final EditText editablewigget = (EditText) findViewById(R.id.spinner_text);
		final ImageButton bleft = (ImageButton) findViewById(R.id.button_left);
		final ImageButton bright = (ImageButton) findViewById(R.id.button_right);
		
		// Makes the field typeable after SetItems locked it.
		editablewigget.setEnabled(true);
		editablewigget.setFocusable(true);
		editablewigget.setFocusableInTouchMode(true);

		 editablewigget.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		        @Override
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		            // Only the Done action is handled.
		            if (actionId == EditorInfo.IME_ACTION_DONE) {
		            	// A non-numeric value reverts to the text saved when editing began and is
		            	// reported as a failed edit; edit mode stays on.
		            	if( isNumeric(editablewigget.getText().toString()) == false )
						{
						    editablewigget.setText(m_LastEditBoxValue);
							if (mSpinnerControlListener != null)
					    	  mSpinnerControlListener.onSpinnerTextChanged();
							
							GoogleAnalyticsHelper.sendView("edit_trade/manual_edit/fail", mGaTracker);

						}
						else
						{
							// A numeric value that the check rejects has its message shown, and
							// edit mode stays on.
							boolean ret_value = VaildateEditableInput( getId(), editablewigget.getText().toString());
							if (ret_value == true)
							{
								//Send GA
								GoogleAnalyticsHelper.sendView("edit_trade/manual_edit/success", mGaTracker);
								
								// An accepted value leaves edit mode the same way the confirm
								// button does.
								DisableEnableAllOtherSpinners(getId(), true);
								bleft.setBackgroundResource(R.drawable.minus_button_ui);	
								bleft.setTag(0);
								bright.setTag(0);
								bright.setBackgroundResource(R.drawable.plus_button_ui);
		        		 
								if (m_control != null)
									m_control.OnHideDialogButtons(false);
								editablewigget.clearFocus();
								
							}
						}
		                // Returning false lets the default editor-action handling run as well.
		                return false;   
		            }
		            return false; // pass on to other listeners. 
		        }
		 });
		 
		 editablewigget.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		 {
			    public void onFocusChange(View v, boolean hasFocus) 
			    {
			        // Entering edit mode needs a dialog callback; without m_control, focus changes
			        // only hide the keyboard.
			        if (hasFocus && m_control != null)
			        {
			    		// Saved before any typing, so cancel and invalid input can restore it.
			    		m_LastEditBoxValue = editablewigget.getText().toString();
			    		m_control.OnHideDialogButtons(true);
			    		bleft.setBackgroundResource(R.drawable.x);	
						// Tag 1 on both buttons turns them into cancel and confirm and switches
						// off auto-repeat.
						bleft.setTag(1);
						bright.setTag(1);
						bright.setBackgroundResource(R.drawable.v);
						
						// The partner field is locked while this one is edited, so the pair can't
						// be changed from both sides at once.
						DisableEnableAllOtherSpinners(getId(), false);
			        }
			        else if (mContext != null) 
			        {    
			        	// Losing focus hides the soft keyboard; HIDE_IMPLICIT_ONLY leaves it open
			        	// if it was shown explicitly.
			        	InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			        	if( imm != null ) imm.hideSoftInputFromWindow(editablewigget.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
			        }
			    }
			});
	 }

	 
}
