/*
 * Implements IPushObjectsCallback with an empty body for every push notification, so each incoming
 * event is accepted and dropped. Because the class is neither final nor abstract, a caller can
 * pass it as is to ignore all pushes. A subclass can also override only the notifications it
 * handles and inherit silent no-ops for the rest. Nothing here keeps state or returns a value, so
 * the order and frequency of calls do not matter to this class. Only an overriding subclass
 * changes what any push does.
 */
package com.cynotro.tapi.helpers;

import com.cynotro.tapi.commons.portfolio.ETPortfolioResponse;
import com.cynotro.tapi.commons.positions.ETPosition;
import com.cynotro.tapi.commons.push.ETPushCloseMirrorResponse;
import com.cynotro.tapi.commons.push.ETPushCloseOrderResponse;
import com.cynotro.tapi.commons.push.ETPushClosePositionResponse;
import com.cynotro.tapi.commons.push.ETPushContractRollOver;
import com.cynotro.tapi.commons.push.ETPushCreditDelta;
import com.cynotro.tapi.commons.push.ETPushDetachPositionResponse;
import com.cynotro.tapi.commons.push.ETPushEditMirrorResponse;
import com.cynotro.tapi.commons.push.ETPushEditPositionResponse;
import com.cynotro.tapi.commons.push.ETPushErrorResponse;
import com.cynotro.tapi.commons.push.ETPushInstrumentItem;
import com.cynotro.tapi.commons.push.ETPushMarketMode;
import com.cynotro.tapi.commons.push.ETPushMirrorPendingClose;
import com.cynotro.tapi.commons.push.ETPushMirrorUnregisterDurableResponse;
import com.cynotro.tapi.commons.push.ETPushOpenEntryOrderResponse;
import com.cynotro.tapi.commons.push.ETPushOpenExitEntryOrderResponse;
import com.cynotro.tapi.commons.push.ETPushOpenMirrorResponse;
import com.cynotro.tapi.commons.push.ETPushOpenOrderResponse;
import com.cynotro.tapi.commons.push.ETPushOpenPositionResponse;
import com.cynotro.tapi.commons.push.ETPushOrderExcutedDurableResponse;
import com.cynotro.tapi.commons.push.ETPushOrderExecutionFailedDurableNotification;
import com.cynotro.tapi.commons.push.ETPushPositionCloseDurableResponse;
import com.cynotro.tapi.commons.rates.ETRate;
import com.cynotro.tapi.helpers.interfaces.IPushObjectsCallback;

import java.util.ArrayList;
import java.util.Map;

public class  ETPushCallBack implements IPushObjectsCallback{
	/**
	 * Margin update for one instrument; the instrument id and margin are discarded.
	 */
	@Override
	public void PushUnitMargin(int instrumentId, int margin) {}

	/**
	 * Position pushes cover open, edit, close, detach and rollover outcomes, and each has a
	 * separate error variant taking an ETPushErrorResponse. All of them are ignored.
	 */
	@Override
	public void PushPositionOpen(ETPushOpenPositionResponse openPositionsHash) {}

	@Override
	public void PushPositionOpenError(ETPushErrorResponse erroOpenPositionsHash) {}

	@Override
	public void PushPositionEdit(ETPushEditPositionResponse editPositionsHash) {}

	@Override
	public void PushPositionEditError(ETPushErrorResponse source) {}

	@Override
	public void PushPositionClose(ETPushClosePositionResponse positionsHash) {}

	@Override
	public void PushPositionCloseError(ETPushErrorResponse positionsHash) {}

	@Override
	public void PushPositionCLoseExcuted(ETPushPositionCloseDurableResponse source) {}

	@Override
	public void PushPositionDetached(ETPushDetachPositionResponse source) {}

	@Override
	public void PushPositionClosedContractRollOverDurable(ETPushContractRollOver source) {}

	/**
	 * Order pushes pair a success type with an ETPushErrorResponse failure. The executed and
	 * execution-failed pushes use durable response types.
	 */
	@Override
	public void PushOrderOpen(ETPushOpenOrderResponse order) {}

	@Override
	public void PushOrderOpenError(ETPushErrorResponse order) {}

	@Override
	public void PushOrderClose(ETPushCloseOrderResponse order) {}

	@Override
	public void PushOrderCloseError(ETPushErrorResponse source) {}

	@Override
	public void PushOrderExcuted(ETPushOrderExcutedDurableResponse source) {}

	@Override
	public void PushOrderExecutionFailedDurable(
			ETPushOrderExecutionFailedDurableNotification source) {}

	/**
	 * Mirror pushes include stop-loss close and pending close as separate events. Each is a no-op,
	 * like the rest.
	 */
	@Override
	public void PushMirrorOpen(ETPushOpenMirrorResponse source) {}

	@Override
	public void PushMirrorOpenError(ETPushErrorResponse source) {}

	@Override
	public void PushMirrorClose(ETPushCloseMirrorResponse source) {}

	@Override
	public void PushMirrorCloseError(ETPushErrorResponse source) {}

	@Override
	public void PushMirrorEditError(ETPushErrorResponse source) {}

	@Override
	public void PushMirrorEdit(ETPushEditMirrorResponse source) {}

	@Override
	public void PushMirrorCloseStopLoss(ETPushMirrorUnregisterDurableResponse source) {}

	@Override
	public void PushMirrorPendingClose(ETPushMirrorPendingClose source) {}

	/**
	 * Entry order and exit entry order pushes come in success and failure pairs. The failure side
	 * always takes an ETPushErrorResponse, except for the durable execution failure.
	 */
	@Override
	public void PushEntryOrderOpen(ETPushOpenEntryOrderResponse order) {}

	@Override
	public void PushEntryOrderOpenFailure(ETPushErrorResponse error) {}

	@Override
	public void PushEntryOrderDelete(ETPushCloseOrderResponse order) {}

	@Override
	public void PushEntryOrderDeleteFailure(ETPushErrorResponse error) {}

	@Override
	public void PushEntryExitOrderOpen(ETPushOpenExitEntryOrderResponse order) {}

	@Override
	public void PushEntryExitOrderOpenFailure(ETPushErrorResponse error) {}

	/**
	 * Unlike its neighbours, this push receives an ETPosition rather than a push response type.
	 */
	@Override
	public void PushEntryDeleteExitOrderOpen(ETPosition order) {}

	@Override
	public void PushEntryDeleteExitOrderOpenFailure(ETPushErrorResponse error) {}

	@Override
	public void PushEntryOrderExcutedDurable(ETPushOrderExcutedDurableResponse source) {}

	@Override
	public void PushEntryOrderExcutedDurableFailure(
			ETPushOrderExecutionFailedDurableNotification source) {}

	/**
	 * Two overloads carry the logout message as either a String or an int, plus a flag for whether
	 * to show it. Both discard their arguments.
	 */
	@Override
	public void PushLogOut(String msg, boolean showMsg) {}

	@Override
	public void PushLogOut(int msg, boolean showMsg) {}

	/**
	 * Session events for relogin and reconnect have no parameters and do nothing here.
	 */
	@Override
	public void PushRelogin() {}

	@Override
	public void PushReconnected() {}

	@Override
	public void PushCreditChange(ETPushCreditDelta source) {}

	@Override
	public void PushMarketMode(ETPushMarketMode source) {}

	/**
	 * Receives a list of instrument items. The list is neither read nor kept.
	 */
	@Override
	public void PushDurable(ArrayList<ETPushInstrumentItem> source) {}

	@Override
	public void PushPortfolioRecieved(ETPortfolioResponse source) {}

	/**
	 * Rates arrive as a map keyed by Integer, and this body leaves the map untouched.
	 */
	@Override
	public void PushRatesRecieved(Map<Integer, ETRate> mTempRatesHashMap) {}

	/**
	 * Activity flag for one instrument's rate; it is dropped, so no instrument is marked active or
	 * inactive.
	 */
	@Override
	public void PushRateIsActive(int instrumnetId,boolean isActive) {}
}
