package com.cynotro.tapi.helpers.interfaces;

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

import java.util.ArrayList;
import java.util.Map;

/**
 * Callbacks for everything the push server delivers after login. Implementers must provide every
 * method here, since none has a default body. Adding a method therefore breaks every existing
 * implementer. A failed operation is reported through a separate *Error or *Failure method that
 * takes ETPushErrorResponse, not through the success method. A client that handles only the
 * success callbacks never learns that a request was rejected. PushLogOut is overloaded, once with
 * an int code and once with a String message. An implementer has to handle both forms, and a call
 * with a literal picks the overload by its argument type.
 */
public interface IPushObjectsCallback 
{

	/**
	 * Delivers a whole ETPortfolioResponse rather than a single change. It takes the same type
	 * that IloginDataReturned.LoginDataWasRecieved passes as its first argument.
	 */
	void PushPortfolioRecieved(ETPortfolioResponse pushPortfolio);

	/**
	 * The method is invoked when a new position was opened (by using one of the OpenPosition APIs)
	 * @param pushOpenPositionResponse the following parameters contained therein:
	 * <ul>
	 * <li>{@link ETPushOpenPositionResponse#getCid()}</li>
	 * <li>{@link ETPushOpenPositionResponse#getInstrumentId()}</li>
	 * <li>{@link ETPushOpenPositionResponse#getStatus()}</li>
	 * </ul>
	 */
	void PushPositionOpen(ETPushOpenPositionResponse pushOpenPositionResponse);

	/**
	 * The method is invoked when position was closed (by using one of the ClosePosition APIs)
	 * @param pushClosePositionResponse the following parameters contained therein:
	 * <ul>
	 * <li>{@link ETPushClosePositionResponse#getPositionId()}</li>
	 * <li>{@link ETPushClosePositionResponse#getClosePositionStatus()}</li>
	 * </ul>
	 */
	void PushPositionClose(ETPushClosePositionResponse pushClosePositionResponse);

	/**
	 * The method is invoked when a position's setting was modified (by using one of the EditPosition APIs)
	 * @param pushEditPositionResponse the following parameters contained therein:
	 * <ul>
	 * <li>{@link ETPushEditPositionResponse#getStatus()}</li>
	 * <li>{@link ETPushEditPositionResponse#getPositionId()}</li>
	 * <li>{@link ETPushEditPositionResponse#getCid()}</li>
	 * </ul>
	 */
	void PushPositionEdit(ETPushEditPositionResponse pushEditPositionResponse);

	/**
	 * The method is invoked when all rates in the system were updated by the cynoTro's Rates Server.
	 * @param ratsMap A mapping object of rates received from the cynotro's Rate Server.
	 */
	void PushRatesRecieved(Map<Integer, ETRate> ratsMap);

	/**
	 * The method is invoked when a log out is pushed by the cynoTro's Push Server.
	 */
	void PushLogOut(int code, boolean result);
	
	/**
	 * The method is invoked when a log out is pushed by the cynoTro's Push Server.
	 */
	void PushLogOut(String message, boolean result);

	/**
	 * The method is invoked when a mirror was closed by cynoTro's <i>StopLoss Mechanism</i>.
	 * @param pushMirrorUnregisterDurableResponse
	 */
	void PushMirrorCloseStopLoss(ETPushMirrorUnregisterDurableResponse pushMirrorUnregisterDurableResponse);

	/**
	 * The method is invoked when a new mirror was opened (by using one of the OpenMirror APIs)
	 * @param pushOpenMirrorResponse the following parameters contained therein:
	 * <ul>
	 * <li>{@link ETPushOpenMirrorResponse#getParentUserName()}</li>
	 * <li>{@link ETPushOpenMirrorResponse#getMirrorId()}</li>
	 * <li>{@link ETPushOpenMirrorResponse#getAmount()}</li>
	 * <li>{@link ETPushOpenMirrorResponse#getRealizedClearedAmount()}</li>
	 * </ul>
	 * 
	 */
	void PushMirrorOpen(ETPushOpenMirrorResponse pushOpenMirrorResponse);
	
	/**
	 * The method is invoked when following a mirror has been failed (by using one of the OpenMirror APIs)
	 * @param pushErrorMirrorOpenData the following parameters contained therein:
	 * <ul>
	 * <li>{@link ETPushErrorResponse#getStatus()}</li>
	 * <li>{@link ETPushErrorResponse#getCid()}</li>
	 * <li>{@link ETPushErrorResponse#getInstrumentId()}</li>
	 * </ul>
	 * 
	 */
	void PushMirrorOpenError(ETPushErrorResponse pushErrorMirrorOpenData);

	/**
	 * The method is invoked when a new mirror was closed (by using one of the CloseMirror APIs)
	 * @param pushCloseMirrorResponse the following parameters contained therein:
	 * <ul>
	 * <li>{@link ETPushCloseMirrorResponse#getMirrorId()}</li>
	 * </ul>
	 */
	void PushMirrorClose(ETPushCloseMirrorResponse pushCloseMirrorResponse);

	/**
	 * The method is invoked when error has occurred on closing mirror
	 * @param pushCloseMirrorResponse the following parameters contained therein:
	 * <ul>
	 * <li>{@link ETPushErrorResponse#getStatus()}</li>
	 * <li>{@link ETPushErrorResponse#getCid()}</li>
	 * <li>{@link ETPushErrorResponse#getInstrumentId()}</li>
	 * </ul>
	 */
	void PushMirrorCloseError(ETPushErrorResponse pushCloseMirrorResponse);

	/**
	 * The method is invoked when a mirror's details has been changed in operation 
	 * @param pushEditMirrorResponse the following parameters contained therein:
	 * <ul>
	 * <li>{@link ETPushEditMirrorResponse#isMirrorStatus()}</li>
	 * <li>{@link ETPushEditMirrorResponse#isPauseStatus()}</li>
	 * <li>{@link ETPushEditMirrorResponse#getCid()}</li>
	 * </ul>
	 */
	void PushMirrorEdit(ETPushEditMirrorResponse pushEditMirrorResponse);

	/**
	 * The method is invoked when error has occurred editing mirror
	 * @param pushEditMirrorResponse the following parameters contained therein:
	 * <ul>
	 * <li>{@link ETPushErrorResponse#getStatus()}</li>
	 * <li>{@link ETPushErrorResponse#getCid()}</li>
	 * <li>{@link ETPushErrorResponse#getInstrumentId()}</li>
	 * </ul>
	 */
	void PushMirrorEditError(ETPushErrorResponse pushEditMirrorResponse);

	/**
	 * The method is invoked when a new order was opened (by using one of the OpenOrder APIs)
	 * @param pushOpenOrderResponse the following parameters contained therein:
	 * <ul>
	 * <li>{@link ETPushOpenOrderResponse#getOrderId()}</li>
	 * <li>{@link ETPushOpenOrderResponse#getCid()}</li>
	 * <li>{@link ETPushOpenOrderResponse#getInstrumentId()}</li>
	 * </ul>
	 */
	void PushOrderOpen(ETPushOpenOrderResponse pushOpenOrderResponse);

	/**
	 * The method is invoked when an order was closed
	 */
	void PushOrderClose(ETPushCloseOrderResponse pushCloseOrderResponse);

	/**
	 * The method is invoked when an order was excuted 
	 * @param pushOrderExcutedDurableResponse the following parameters contained therein:
	 * <ul>
	 * <li>{@link ETPushOrderExcutedDurableResponse#getOrderId()}</li>
	 * <li>{@link ETPushOrderExcutedDurableResponse#getOpenDateTime()}</li>
	 * <li>{@link ETPushOrderExcutedDurableResponse#getOpenRate()}</li>
	 * <li>{@link ETPushOrderExcutedDurableResponse#getPositionId()}</li>
	 * <li>{@link ETPushOrderExcutedDurableResponse#getAmount()}</li>
	 * <li>{@link ETPushOrderExcutedDurableResponse#getCloseDateTime()}</li>
	 * <li>{@link ETPushOrderExcutedDurableResponse#getCloseRate()}</li>
	 * <li>{@link ETPushOrderExcutedDurableResponse#getCloseReason()}</li>
	 * </ul>
	 */
	void PushOrderExcuted(ETPushOrderExcutedDurableResponse pushOrderExcutedDurableResponse);

	/**
	 * The method is invoked when a position was closed 
	 * @param pushPositionCloseDurableResponse the following parameters contained therein:
	 * <ul>
	 * <li>{@link ETPushPositionCloseDurableResponse#getOrderId()}</li>
	 * <li>{@link ETPushPositionCloseDurableResponse#getPositionId()}</li>
	 * <li>{@link ETPushPositionCloseDurableResponse#getRate()}</li>
	 * </ul>
	 */
	void PushPositionCLoseExcuted(ETPushPositionCloseDurableResponse pushPositionCloseDurableResponse);

	/**
	 * The method is invoked when a rate's active status changes.
	 */
	public void PushRateIsActive(int instrumentId, boolean activate);
	
	/**
	 * The method is invoked when a new entry order was opened (by using one of the OpenEntryOrder APIs)
	 */
	public void PushEntryOrderOpen(ETPushOpenEntryOrderResponse pushOpenEntryOrderResponse);
	
	/**
	 * The method is invoked when a new entry order was closed (by using one of the CloseEntryOrder APIs)
	 */
	public void PushEntryOrderDelete(ETPushCloseOrderResponse pushCloseOrderResponse);
	
	/**
	 * The method is invoked when a market mode for specific instrument was changed
	 */
	public void PushMarketMode(ETPushMarketMode pushMarketMode);
	
	
	/**
	 * The method is invoked when a new exit order was opened (by using one of the OpenExitOrder APIs)
	 */
	public void PushEntryExitOrderOpen(ETPushOpenExitEntryOrderResponse pushOpenExitEntryOrderResponse);
	
	/**
	 * The method is invoked when an exit order was deleted (by using one of the CloseExitOrder APIs)
	 */
	public void PushEntryDeleteExitOrderOpen(ETPosition position);
	
	/**
	 * The method is invoked when deleting an exit order has failed
	 */
	public void PushEntryDeleteExitOrderOpenFailure(ETPushErrorResponse pushErrorResponse);
	
	/**
	 * The method is invoked when a position was detached by using DetachPosition API
	 */
	public void PushPositionDetached(ETPushDetachPositionResponse createdItem);
	
	/**
	 * The method is invoked when a durable item is pushed from central system
	 */
	public void PushDurable(ArrayList<ETPushInstrumentItem> durableList);
	
	
	/**
	 *  The method is invoked when a position status is changed to closed
	 *  status and the reason is contract roll over
	 * */
	public void PushPositionClosedContractRollOverDurable(ETPushContractRollOver creditDelta);
	
	/**
	 * The method is invoked when an rTapi connection has closed and then reopened.
	*/
	void PushReconnected();
	
	/**
	 * The method is invoked when cid changed by server
	 */
	void PushRelogin();
	
	/**
	 * The method is invoked when an entry order was executed
	 */
	public void PushEntryOrderExcutedDurable(ETPushOrderExcutedDurableResponse pushOrderExcutedDurableResponse);
	
	/**
	 * The method is invoked when the execution of an entry order has failed
	 */
	public void PushEntryOrderExcutedDurableFailure(ETPushOrderExecutionFailedDurableNotification pushOrderExecutionFailedDurableNotification);
	
	/**
	 * The method is invoked when closing order after entry order executed with errors
	 * on CloseExitOrder
	 */
	public void PushEntryOrderDeleteFailure(ETPushErrorResponse pushClosePositionResponse);
	
	/**
	 * The method is invoked when open order after exit order executed with errors
	 * on OpenExitOrder
	 */
	public void PushEntryOrderOpenFailure(ETPushErrorResponse pushErrorResponse);
	
	/**
	 * The method is invoked when open exit order after entry order executed with errors
	 * on OpenExitOrder
	 */
	public void PushEntryExitOrderOpenFailure(ETPushErrorResponse pushErrorResponse);
	
	
	/**
	 * Takes the same notification type as PushEntryOrderExcutedDurableFailure, but it is a
	 * separate callback. Code handling one does not cover the other, so both need an
	 * implementation.
	 */
	public void PushOrderExecutionFailedDurable(ETPushOrderExecutionFailedDurableNotification pushOrderExecutionFailedDurableNotification);
	
	
	/**
	 * The method is invoked when the credit has changed
	 */
	public void PushCreditChange(ETPushCreditDelta creditDelta);

	/**
	 * The method is invoked when a mirror is pending close
	 */
	public void PushMirrorPendingClose(ETPushMirrorPendingClose pushMirrorPendingClose);
	
	/**
	 * The method is invoked when error has occurred on opening position
	 */
	public void PushPositionOpenError(ETPushErrorResponse pushOpenPositionResponse);
	
	/**
	 * The method is invoked when error has occurred on closing position
	 */
	public void PushPositionCloseError(ETPushErrorResponse pushClosePositionResponse);
	
	/**
	 * The method is invoked when error has occurred on editing position
	 */
	public void PushPositionEditError(ETPushErrorResponse pushEditPositionResponse);
	
	/**
	 * The method is invoked when error has occurred on opening order
	 */
	public void PushOrderOpenError(ETPushErrorResponse pushOpenOrderResponse);
	
	/**
	 * Failure counterpart of PushOrderClose. It carries an ETPushErrorResponse instead of
	 * ETPushCloseOrderResponse, so the close result must be read from the error object.
	 */
	public void PushOrderCloseError(ETPushErrorResponse pushCloseOrderResponse);

	/**
	 * The method is invoked when new Value of unitMargin arrives
	 * @param instrumentId and unitMargin
	 */
	void PushUnitMargin(int instrumentId,int unitMargin);
}
