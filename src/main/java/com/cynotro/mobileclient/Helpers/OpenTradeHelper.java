package com.cynotro.mobileclient.Helpers;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cynotro.mobileclient.BI.ForexTradeObj;
import com.cynotro.mobileclient.BI.ForexViewItem;
import com.cynotro.mobileclient.BI.ProviderPairsObj;
import com.cynotro.mobileclient.CustomUI.CustomDialog;
import com.cynotro.mobileclient.CustomUI.SpinnerContorl;
import com.cynotro.mobileclient.R;
import com.cynotro.mobileclient.Singletons.ClientParameters;
import com.cynotro.mobileclient.appmessage.AppMsg;
import com.cynotro.mobileclient.appmessage.AppMsgHelper;
import com.cynotro.mobileclient.base.SlidingFragmentBase;
import com.cynotro.tapi.commons.ETGeneralSyncResponse;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.managers.ETNetworkManager;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;

/**
 * The trade ticket: a CustomDialog hosting the leverage, amount, stop loss, take profit and order
 * rate SpinnerContorl widgets for one instrument. Its OK button opens the trade with the values the
 * widgets keep in SpinnerContorl.forexTradeObj; the result comes back by push.
 */
public class OpenTradeHelper
{
	public static final int INSUFFICIENT_FUNDS_DIALOG_ID = 501;
	/**
	 * The amount list holds this many steps of the instrument's minimum amount, and the stop loss
	 * and take profit lists steps of this many percent.
	 */
	private static final int AMOUNT_STEPS = 30;
	private static final int PERCENT_STEP = 5;
	private static final int MAX_TAKE_PROFIT_PERCENT = 250;
	private static final long RATE_REFRESH_MILLIS = 1000;

	private FragmentActivity mContext;
	private SpinnerContorl mAmount;
	private SpinnerContorl mStopLoss;
	private SpinnerContorl mTakeProfit;
	private Handler mHandler = new Handler();

	public OpenTradeHelper(FragmentActivity context)
	{
		mContext = context;
	}

	/**
	 * Opens the ticket for the row's instrument, as a sell or a buy.
	 */
	public void show(ForexViewItem item, final boolean isSell)
	{
		final int instrumentId = item.m_nInstrumentID;
		final ProviderPairsObj provider = ClientParameters.getInstance().m_ProviderPairList.getByBuySell(instrumentId);
		ETRate rate = ClientParameters.getInstance().m_ForexArray.getByKeys(instrumentId);
		if (provider == null || provider.m_nMargin == null || rate == null)
		{
			AppMsgHelper.getInstance().showMsg(mContext, mContext.getString(R.string.general_error), AppMsg.STYLE_ALERT);
			return;
		}

		final View layout = LayoutInflater.from(mContext).inflate(R.layout.trade_ticket, null);
		final SpinnerContorl leverage = (SpinnerContorl) layout.findViewById(R.id.leverage_widget);
		final SpinnerContorl amount = (SpinnerContorl) layout.findViewById(R.id.amount_widget);
		final SpinnerContorl stopLoss = (SpinnerContorl) layout.findViewById(R.id.stop_loss_widget);
		final SpinnerContorl takeProfit = (SpinnerContorl) layout.findViewById(R.id.take_profit_widget);
		final SpinnerContorl orderRate = (SpinnerContorl) layout.findViewById(R.id.rate_wigget);
		final TextView rateText = (TextView) layout.findViewById(R.id.trade_ticket_rate);
		mAmount = amount;
		mStopLoss = stopLoss;
		mTakeProfit = takeProfit;

		// The widgets share one static trade; it starts from the instrument and the side.
		ForexTradeObj trade = new ForexTradeObj();
		trade.m_nIstrumentId = instrumentId;
		trade.m_nIsSell = isSell ? 1 : 0;
		// The currencies the trade buys and sells: a sell buys the pair's second one.
		trade.m_nForexTypeBuy = isSell ? provider.m_nSell : provider.m_nBuy;
		trade.m_nForexTypeSell = isSell ? provider.m_nBuy : provider.m_nSell;
		trade.m_nUnitMargin = provider.m_nUnitMargin;
		trade.ConversionRateAsk = rate.getConversionRateAsk();
		trade.ConversionRateBid = rate.getConversionRateBid();
		SpinnerContorl.forexTradeObj = trade.Copy();

		leverage.SetBuySell(isSell);
		// Units are counted one by one, so an amount is units x unit margin / leverage.
		leverage.SetBaseUnits(1, provider.m_nUnitMargin);
		leverage.SetBenchMark(provider.m_nBenchmark);
		leverage.SetOrderMode(false);

		orderRate.SetLabel(mContext.getString(R.string.trade_ticket_order_rate));
		orderRate.SetItems("", SpinnerContorl.forexTradeObj);

		int defaultLeverage = Utils.IndexOf(provider.m_nMargin, provider.defualtLevarge, 0);
		leverage.SetLabel(mContext.getString(R.string.trade_ticket_leverage));
		leverage.SetItems("x", provider.m_nMargin, defaultLeverage, null);

		// Amounts from the minimum up, as units at the default leverage.
		int[] units = new int[AMOUNT_STEPS];
		double minAmount = provider.MinPositionAmount > 0 ? provider.MinPositionAmount : 1;
		for (int i = 0; i < units.length; i++)
		{
			units[i] = (int) Math.ceil(Utils.ConvertAmountToUnit(minAmount * (i + 1), provider.m_nUnitMargin, provider.m_nMargin[defaultLeverage]));
		}
		amount.SetLabel(mContext.getString(R.string.trade_ticket_amount));
		amount.SetItems("$", null, 0, units);
		amount.SetInfoLabel(mContext.getString(R.string.units));

		int maxStopLoss = (int) Math.min(provider.maxStopLossPrecentege, 100);
		int[] stopLossPercents = percents(maxStopLoss);
		stopLoss.SetLabel(mContext.getString(R.string.trade_ticket_stop_loss));
		stopLoss.SetInfoLabel("");
		stopLoss.SetItems("$", stopLossPercents, Utils.IndexOf(stopLossPercents, ClientParameters.getInstance().m_nDefStopLoss, stopLossPercents.length - 1), null);

		int[] takeProfitPercents = percents(MAX_TAKE_PROFIT_PERCENT);
		takeProfit.SetLabel(mContext.getString(R.string.trade_ticket_take_profit));
		takeProfit.SetInfoLabel("");
		takeProfit.SetItems("$", takeProfitPercents, Utils.IndexOf(takeProfitPercents, ClientParameters.getInstance().m_nDefTakeProfit, 0), null);

		final CustomDialog dialog = new CustomDialog(mContext);
		for (SpinnerContorl s : new SpinnerContorl[] { leverage, amount, stopLoss, takeProfit, orderRate })
		{
			s.SetBaseDialogContol(dialog);
		}
		dialog.setTitle(mContext.getString(R.string.trade_ticket_title, mContext.getString(isSell ? R.string.sell : R.string.buy), item.m_Text));
		dialog.setView(layout);

		// A pending order shows its rate; stop loss and take profit then count from it.
		final CheckBox order = (CheckBox) layout.findViewById(R.id.trade_ticket_order);
		order.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				orderRate.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				orderRate.SetOrderMode(isChecked);
			}
		});
		// With the market closed the trade goes in as an entry order at the market rate.
		order.setVisibility(provider.m_IsActive ? View.VISIBLE : View.GONE);

		rateText.setText(mContext.getString(R.string.trade_ticket_rate, Utils.FormatFloat(SpinnerContorl.forexTradeObj.m_fCurrentRate, SpinnerContorl.forexTradeObj.m_nPrecision)));
		final Runnable rateRefresh = new Runnable()
		{
			@Override
			public void run()
			{
				// Stops once the ticket has left its window, e.g. when the activity is destroyed.
				if (layout.getWindowToken() == null)
				{
					return;
				}
				ETRate r = ClientParameters.getInstance().m_ForexArray.getByKeys(instrumentId);
				if (r != null)
				{
					stopLoss.RateChange((float) r.getBid(), (float) r.getAsk());
					takeProfit.RateChange((float) r.getBid(), (float) r.getAsk());
					rateText.setText(mContext.getString(R.string.trade_ticket_rate, Utils.FormatFloat(isSell ? (float) r.getBid() : (float) r.getAsk(),
							SpinnerContorl.forexTradeObj.m_nPrecision)));
				}
				mHandler.postDelayed(this, RATE_REFRESH_MILLIS);
			}
		};

		dialog.setPositiveButton(mContext.getString(R.string.trade_ticket_open), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface d, int which)
			{
				if (OpenTrade(provider, isSell, order.isChecked()))
				{
					dialog.dismiss();
				}
			}
		});
		dialog.setNegativeButton(mContext.getString(R.string.cancel), null);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface d)
			{
				mHandler.removeCallbacks(rateRefresh);
				setShowingDialog(false);
			}
		});

		setShowingDialog(true);
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		dialog.show();
		dialog.getWindow().setLayout(6 * metrics.widthPixels / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
		mHandler.postDelayed(rateRefresh, RATE_REFRESH_MILLIS);
	}

	/**
	 * Sends the trade the widgets hold. Returns false, leaving the ticket open, when a value is out
	 * of range (the widget shows why) or the credit does not cover the amount.
	 */
	private boolean OpenTrade(ProviderPairsObj provider, boolean isSell, boolean isOrder)
	{
		ForexTradeObj trade = SpinnerContorl.forexTradeObj;
		double amount = trade.m_nBet / 100.0;
		if (amount < provider.MinPositionAmount)
		{
			mAmount.SetErrorMessage(mContext.getString(R.string.trade_ticket_error_min_amount, Utils.FormatDouble(provider.MinPositionAmount, 2)));
			return false;
		}
		// A market trade's stops keep the widgets' minimum distance from the rate it would close at
		// (bid for a buy, ask for a sell): the stop loss below it for a buy and above it for a
		// sell, the take profit the other way.
		ETRate rate = ClientParameters.getInstance().m_ForexArray.getByKeys(trade.m_nIstrumentId);
		if (provider.m_IsActive && !isOrder && rate != null)
		{
			double points = Math.pow(10, trade.m_nPrecision);
			long current = Math.round((isSell ? rate.getAsk() : rate.getBid()) * points);
			long stopLoss = Math.round(trade.m_fStopLossRate * points);
			long takeProfit = Math.round(trade.m_fTakeProfitRate * points);
			if (isSell ? stopLoss < current + SpinnerContorl.MINIMUM_PIPS_AMOUNT : stopLoss > current - SpinnerContorl.MINIMUM_PIPS_AMOUNT)
			{
				mStopLoss.SetErrorMessage(minPipsMessage(isSell));
				return false;
			}
			if (isSell ? takeProfit > current - SpinnerContorl.MINIMUM_PIPS_AMOUNT : takeProfit < current + SpinnerContorl.MINIMUM_PIPS_AMOUNT)
			{
				mTakeProfit.SetErrorMessage(minPipsMessage(!isSell));
				return false;
			}
		}
		// Free funds: the credit less what open orders hold.
		double available = ClientParameters.getInstance().m_nCredit / 100f - ClientParameters.getInstance().m_ForexOrderObjList.SumOrdersInvestedAmount();
		if (amount > available)
		{
			Utils.showInsufficentFundsAlertDialog(mContext, mContext.getSupportFragmentManager(), INSUFFICIENT_FUNDS_DIALOG_ID);
			return false;
		}

		INetworkCallback<ETGeneralSyncResponse> listener = new INetworkCallback<ETGeneralSyncResponse>()
		{
			@Override
			public void onRequestFinishSuccess(ETGeneralSyncResponse response)
			{}

			@Override
			public void onRequestFinishError(ETErrorObject error)
			{
				AppMsgHelper.getInstance().showMsg(mContext, mContext.getString(R.string.general_error), AppMsg.STYLE_ALERT);
			}
		};

		if (!provider.m_IsActive)
		{
			ETNetworkManager.INSTANCE.OpenEntryOrder(trade.m_nIstrumentId, !isSell, trade.m_nMargin, amount, (double) trade.m_nStopLoss, (double) trade.m_nTakeProfit, listener);
		}
		else if (isOrder)
		{
			ETNetworkManager.INSTANCE.OpenOrder(trade.m_nIstrumentId, !isSell, trade.m_nMargin, amount, (double) trade.m_fStopLossRate, (double) trade.m_fTakeProfitRate,
					(double) trade.m_fCurrentRate, (double) trade.m_fOrderRate, listener);
		}
		else
		{
			ETNetworkManager.INSTANCE.OpenPosition(trade.m_nIstrumentId, !isSell, trade.m_nMargin, amount, (double) trade.m_fStopLossRate, (double) trade.m_fTakeProfitRate,
					(double) trade.m_fCurrentRate, listener);
		}
		return true;
	}

	private String minPipsMessage(boolean isOver)
	{
		return String.format(mContext.getString(R.string.spinner_control_error_min_pips_not_reached), SpinnerContorl.MINIMUM_PIPS_AMOUNT,
				mContext.getString(isOver ? R.string.spinner_error_over : R.string.spinner_error_under));
	}

	private void setShowingDialog(boolean isShowing)
	{
		if (mContext instanceof SlidingFragmentBase)
		{
			((SlidingFragmentBase) mContext).setShowingDialog(isShowing);
		}
	}

	/**
	 * PERCENT_STEP, 2 x PERCENT_STEP, ... up to max.
	 */
	private static int[] percents(int max)
	{
		int[] items = new int[Math.max(1, max / PERCENT_STEP)];
		for (int i = 0; i < items.length; i++)
		{
			items[i] = (i + 1) * PERCENT_STEP;
		}
		return items;
	}
}
