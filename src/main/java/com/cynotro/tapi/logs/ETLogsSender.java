/*
 * Builds log entries for login, portfolio, push connection, position, order, mirror and instrument
 * events, and holds the queue that uploads queued entries. The static Send* helpers fill an
 * ETLogObject.Builder, either the one passed in or a new one when it is null, and call send() on
 * it. The singleton's sendLog and sendLogSplunk accept only JSON objects or arrays. They hand each
 * one to a single-thread executor, which appends it to one of two static bags and then uploads
 * that whole bag through ETLoggingWS.SendBagToLog, with flag false or true. A bag is replaced by
 * an empty array only after an upload returns true, so entries from failed uploads are resent with
 * the next batch.
 */
package com.cynotro.tapi.logs;

import static com.cynotro.tapi.logs.ETLogActions.CONNECT_TO_PUSH;
import static com.cynotro.tapi.logs.ETLogActions.EMPTY_INSTRUMENT_NAME;
import static com.cynotro.tapi.logs.ETLogActions.FULL_LOGIN;
import static com.cynotro.tapi.logs.ETLogActions.GET_CLIENT_PORTFOLIO;
import static com.cynotro.tapi.logs.ETLogActions.GET_LOGIN_DATA;
import static com.cynotro.tapi.logs.ETLogActions.LOGIN_REQUEST;
import static com.cynotro.tapi.logs.ETLogActions.ZERO_RATE;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.insreumnetMetaData.ETInstrumentMetaData;
import com.cynotro.tapi.commons.login.LoginData.ETLoginResultContainer;
import com.cynotro.tapi.commons.portfolio.ETPortfolioResponse;
import com.cynotro.tapi.helpers.PushConnectorlight;
import com.cynotro.tapi.logs.ETLogObject.Builder;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ETLogsSender {

	/**
	 * Single worker thread, so every append and upload runs one at a time in submission order. All
	 * writes to the two bags happen on this thread.
	 */
	private ExecutorService mExecutor;
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final ETLogsSender mInstance = new ETLogsSender();
	/**
	 * Pending entries for uploads with flag false. A failed upload leaves them in place, so the
	 * bag keeps growing until an upload succeeds.
	 */
	private static JSONArray mLogsBag = new JSONArray();
	/**
	 * Pending entries for uploads with flag true. It follows the same keep-until-success rule as
	 * mLogsBag.
	 */
	private static JSONArray mLogsBagSplunk = new JSONArray();
	public static String generalTapiError = "Error";
	/**
	 * The constructor is private, so mInstance is the only instance and mExecutor is the only
	 * executor.
	 */
	private ETLogsSender() {
		this.mExecutor = Executors.newSingleThreadExecutor();
	}

	/**
	 * sendLog, sendLogSplunk and clearBelly are instance methods, so callers reach the queue
	 * through this accessor.
	 */
	public static ETLogsSender getInstance() {
		return mInstance;
	}

	/**
	 * Walks response, then aggregated result, then response summary. Any null link leaves both
	 * parts as "UnKnown". For example, errorInCall "X" with message "Y" sets the error string
	 * "[X][Y]" and the details "[Failure reason = X failed][Error message= Y]".
	 */
	public static void SendErrorLogForLoginData(Builder log, ETLoginResultContainer response, String guid) {
		if (log == null) {log = new Builder();}
		log.setGUID(guid);
		String error = "UnKnown";
		String error2 = "UnKnown";
		if (response != null) {
			if (response.getAggregatedResult() != null) {
				if (response.getAggregatedResult().getResponseSummary() != null) {
					error =	response.getAggregatedResult().getResponseSummary().getErrorInCall();
				
					error2 =	response.getAggregatedResult().getResponseSummary().getErrorMessage();
				}
				
			}
		}
		
		if (log == null) {log = new Builder();}
		log.setErrorString("[" + error + "][" + error2 + "]");
		log.setmActionIdAndStatusIdAndStatusDetails(GET_LOGIN_DATA, ETLogStatus.ERR,"[Failure reason = " + error + " failed]"+ "[Error message= " + error2 + "]");
		log.send();
	}

	/**
	 * response must be non-null, because GetPortfolioStringRequest dereferences it without a
	 * check.
	 */
	public static void sendPortfolioRecieved(Builder log, ETPortfolioResponse response) {

		if (log == null) {log = new Builder();}
		
		log.setmActionIdAndStatusIdAndStatusDetails(GET_CLIENT_PORTFOLIO, ETLogStatus.OK, GetPortfolioStringRequest(response));
		log.send();
	}
	/**
	 * Always sends exactly one GET_LOGIN_DATA OK entry. Only when every link down to the private
	 * portfolio content is non-null do the details carry the portfolio summary. Every other branch
	 * sends null details.
	 */
	public static void sendSuccessLogForLoginData(Builder log, ETLoginResultContainer response, String guid) {

		if (log == null) {log = new Builder(GET_LOGIN_DATA);}
		log.setGUID(guid);

		if (response != null) {
			if (response.getAggregatedResult() != null) {
				if (response.getAggregatedResult().getApiResponses() != null) {
					if (response.getAggregatedResult().getApiResponses().getPrivatePortfolio() != null) {
						if( response.getAggregatedResult().getApiResponses().getPrivatePortfolio().getContent() != null) {
							log.setmActionIdAndStatusIdAndStatusDetails(GET_LOGIN_DATA, ETLogStatus.OK, GetPortfolioStringRequest(response.getAggregatedResult().getApiResponses().getPrivatePortfolio().getContent()));
							log.send();
						} else {
							log.setmActionIdAndStatusIdAndStatusDetails(GET_LOGIN_DATA, ETLogStatus.OK, null);
							log.send();
						}
					} else {
						log.setmActionIdAndStatusIdAndStatusDetails(GET_LOGIN_DATA, ETLogStatus.OK, null);
						log.send();
					}	
				} else {
					log.setmActionIdAndStatusIdAndStatusDetails(GET_LOGIN_DATA, ETLogStatus.OK, null);
					log.send();
				}
			} else {
				log.setmActionIdAndStatusIdAndStatusDetails(GET_LOGIN_DATA, ETLogStatus.OK, null);
				log.send();
			}
			
		} else {
			log.setmActionIdAndStatusIdAndStatusDetails(GET_LOGIN_DATA, ETLogStatus.OK, null);
			log.send();
		}
	}

	/**
	 * Counts positions, orders, mirrors and stock orders, and reads the credit. A null client
	 * portfolio or a null list counts as 0. For example, 3 positions, 1 mirror, null orders and
	 * stock orders, and credit 250.5 give "[Positions = 3][Orders = 0][Mirrors =1][StockOrders =
	 * 0][Creadit (dollars) = 250.5]".
	 */
	private static String GetPortfolioStringRequest(ETPortfolioResponse response)
	{
		int mirrors = 0;
		int positions = 0;
		int orders = 0;
		int stockorders = 0;
		double credit = 0 ;
		if(response.getClientPortfolio() != null)
		{
			credit =  response.getClientPortfolio().getCredit();
			
			if( response.getClientPortfolio().getMirrors() != null)
			{
				mirrors = response.getClientPortfolio().getMirrors().size();

			}
			if( response.getClientPortfolio().getOrders() != null)
			{
				orders = response.getClientPortfolio().getOrders().size();

			}
			if( response.getClientPortfolio().getStockOrders() != null )
			{
				stockorders = response.getClientPortfolio().getStockOrders().size();
			}
			if( response.getClientPortfolio().getPositions() != null )
			{
				positions = response.getClientPortfolio().getPositions().size();
			}
		}

		return "[Positions = " + positions  + "]"
				+ "[Orders = " + orders  + "]"
				+ "[Mirrors =" + mirrors+ "]"
				+ "[StockOrders = " + stockorders  + "]"
				+ "[Creadit (dollars) = " + credit  + "]";
	}
	/**
	 * Logs CONNECT_TO_PUSH as OK. A null connector writes "--" in place of the connection id.
	 */
	public static void SendConnectToPushSuccess(Builder log, PushConnectorlight mPushConnector) {

		if (log == null) {log = new Builder(CONNECT_TO_PUSH );}
		if (mPushConnector != null) {
			log.setmActionIdAndStatusIdAndStatusDetails(CONNECT_TO_PUSH,ETLogStatus.OK," " +
					"[ConnectionID = " +  mPushConnector.GetConnectionId() + "]");
			log.send();
		} else {
			log.setmActionIdAndStatusIdAndStatusDetails(CONNECT_TO_PUSH,ETLogStatus.OK," " +
					"[ConnectionID = --" + "]");
			log.send();
		}
	}

	/**
	 * The caller's action becomes the entry's action, and the status is always OK. A fresh builder
	 * is used each time, so nothing carries over from earlier entries.
	 */
	public static void SendPushStatus(PushConnectorlight mPushConnector, ETLogActions status) {
		if (mPushConnector != null) {
		
		(new Builder()).setmActionIdAndStatusIdAndStatusDetails(status,ETLogStatus.OK," " +
					"[ConnectionID = " +  mPushConnector.GetConnectionId() + "]").send();
		} else {
			(new Builder()).setmActionIdAndStatusIdAndStatusDetails(status,ETLogStatus.OK," " +
					"[ConnectionID = --" + "]").send();
		}
	}
	

	/**
	 * statusDetails is passed through unchanged as the ERR details.
	 */
	public static void SendConnectToPushError(Builder log, String statusDetails) {

		if (log == null) {log = new Builder(CONNECT_TO_PUSH);}
		log.setmActionIdAndStatusIdAndStatusDetails(CONNECT_TO_PUSH,ETLogStatus.ERR,statusDetails);
		log.send();	
	}

	/**
	 * Details take the form "username, Real|Demo[, 3G|Wifi]". An empty or null username yields,
	 * for example, ", Demo, Wifi", while setUserName still gets the raw argument.
	 */
	public static void SendLoginButtonClick(Context ctx, String username, boolean isReal) {
		String userNameDetails = username;
		if (TextUtils.isEmpty(username)) {userNameDetails = "";}
		if (isReal) {
			userNameDetails += ", " +  "Real";
		} else {
			userNameDetails += ", " + "Demo";

		}
		// Any exception during the network lookup, such as a null NetworkInfo, is printed and
		// swallowed. The entry is then still sent, just without the network part.
		try {
			ConnectivityManager conMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Indexes 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI.
			NetworkInfo.State mobile = conMan.getNetworkInfo(0).getState();
			NetworkInfo.State wifi = conMan.getNetworkInfo(1).getState();
			if (mobile != null && wifi != null) {
			
				// Mobile is checked first, so a device with both networks up reports "3G". When
				// neither is connected or connecting, nothing is appended.
				if(mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING){
					userNameDetails += ", " + "3G";
				} else if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING){
					userNameDetails += ", " + "Wifi";
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}

		(new Builder(LOGIN_REQUEST, ETLogStatus.OK)).setStatusDetials(userNameDetails).setUserName(username).send();
	}

	/**
	 * Creates the builder here when it is null, so the GUID is set on the same builder the
	 * five-argument overload then fills and sends.
	 */
	public static void SendError(Builder log, ETErrorObject error, ETLogActions action, Integer posID, String extra, String errorDetails, String guid) {
		if (log == null) {log = new Builder(action);}
		log.setGUID(guid);
		SendError(log, error, action, posID, extra, errorDetails);
	}
	
	/**
	 * The status starts as ERR and becomes TIMEOUT only when the error code equals
	 * ET_ERROR_TIMEOUT. A null error or null error code gives "Unknown" for both the reason and
	 * the message.
	 */
	public static void SendError(Builder log, ETErrorObject error, ETLogActions action, Integer posID, String extra, String errorDetails) {
		if (log == null) {log = new Builder(action);}
		log.setmActionIdAndStatusId(action, ETLogStatus.ERR);
		if (posID != null) { 
			log.setPositionId(posID);
		}
		if (error != null && error.getErrorCode() != null) {
			// A null extra renders as "[extra=--]".
			log.setmStatusDetails("[Failure reason = " +  error.getFieldName() + " failed]"+ "[Error message= " + error.getErrorCode() +"]"+ "[extra=" + (extra == null ? "--]" : extra));
			if (error.getErrorCode().equals(ETError.ErrorEnum.ET_ERROR_TIMEOUT)) {
				log.setmActionIdAndStatusId(action, ETLogStatus.TIMEOUT);
			}
		} else {
			log.setmStatusDetails("[Failure reason = Unknown failed]"+ "[Error message= Unknown]" + "[extra=" + (extra == null ? "--]" : extra));
		}

		// When errorDetails is null, the builder's error string is left as it was.
		if (errorDetails != null) {
			log.setErrorString(errorDetails);
		}
		
		log.send();
	}
	
	/**
	 * Always logs position id -1.
	 */
	public static void SendError(ETLogActions action, String error, Integer errorCode) {

		SendError(action, error, -1, errorCode);
	}
	
	/**
	 * Status details always start with the code, which prints as "null" when errorCode is null.
	 * For example, error "Bad" with code 5 gives the details "[Error code= 5]Bad" and the error
	 * string "Bad[Error code= 5]". A null error with code 5 gives "[Error message= Unknown][Error
	 * code= 5]" as the error string.
	 */
	public static void SendError(ETLogActions action, String error, Integer posID,  Integer errorCode) {

		Builder log = new Builder(action);
		if (posID != null) { 
			log.setPositionId(posID);
		}
		log.setmActionIdAndStatusId(action, ETLogStatus.ERR);
		String errorStr = "[Error message= Unknown]";
		if (error != null) {
			errorStr = error;
			log.setErrorString(error);
		}  
		if (errorCode != null) {
			errorStr += "[Error code= " +  errorCode  + "]";
		} 
		
		log.setStatusDetials("[Error code= " +  errorCode  + "]" + (error == null ? "" : error)).setErrorString(errorStr).send();
	}

	/**
	 * Works like SendPushStatus but always sends the ERR status.
	 */
	public static void SendPushError(PushConnectorlight mPushConnector, ETLogActions status) {
		if (mPushConnector != null) {
		
		(new Builder()).setmActionIdAndStatusIdAndStatusDetails(status,ETLogStatus.ERR," " +
					"[ConnectionID = " +  mPushConnector.GetConnectionId() + "]").send();
		} else {
			(new Builder()).setmActionIdAndStatusIdAndStatusDetails(status,ETLogStatus.ERR," " +
					"[ConnectionID = --" + "]").send();
		}
		
	}

	/**
	 * Sends FULL_LOGIN as OK with empty details.
	 */
	public static void SendFullLoginSuccess(Builder log) {


		if (log == null) {log = new Builder(FULL_LOGIN);}
		log.setmActionIdAndStatusIdAndStatusDetails(FULL_LOGIN,ETLogStatus.OK,"");
		log.send();
	}
 
	/**
	 * action and status are applied only when the builder is created here. A builder that is
	 * passed in keeps its own action and status, and only gets the GUID and position id.
	 */
	public static void SendLogWithPosition(Builder log, ETLogStatus status,ETLogActions action,int posId, String guid) {

		if (log == null) {log = (new Builder(action,status)).setStartedTime();}
		log.setGUID(guid);
		log.setPositionId(posId);
		log.send();
	}
	
	/**
	 * posId is used both as the position id and as the MirrorID in the details.
	 */
	public static void SendRegisterMirror(Builder log,ETLogActions action,int posId, String parentUserName)
	{
		 if (log == null) {log = (new Builder(action)).setStartedTime();}
		log.setPositionId(posId);
		log.setmActionIdAndStatusIdAndStatusDetails(action, ETLogStatus.OK,"[Parent username = " + parentUserName + "]" + "[MirrorID = " + posId + "]").setStartedTime();
		log.send();
	}
	
	/**
	 * The close rate is taken as a string and inserted as-is.
	 */
	public static void SendrMirrorReachStopLoss(Builder log,ETLogActions action,int posId, String closeRate)
	{
		 if (log == null) {log = (new Builder(action)).setStartedTime();}
		log.setPositionId(posId);
		log.setmActionIdAndStatusIdAndStatusDetails(action, ETLogStatus.OK,"[Close Rate = " + closeRate + "]" + "[MirrorID = " + posId + "]").setStartedTime();
		log.send();
	}
	
	
	/**
	 * IsSell true prints "sell" and false prints "buy". The caller's status is used, and the start
	 * time is set again after the details are written.
	 */
	public static void SendOpenPositionRequest(Builder log,ETLogActions action,ETLogStatus status,int posId, boolean IsSell, Integer InstrumentID,Integer Leverage, double Amount, double StopLossRate, double TakeProfitRate, double ClientViewRate)
	{
		 if (log == null) {log = (new Builder(action)).setStartedTime();}
		log.setPositionId(posId);
		log.setmActionIdAndStatusIdAndStatusDetails(action, status,
				"[Buy/Sell= " + (IsSell == true ? "sell" : "buy") + "]" 
						+ "[Amount = " + Amount + "]"
						+ "[Current Price= " + ClientViewRate + "]"
						+ "[Instrument= " + InstrumentID + "}]"
						+ "[Leverage = " + Leverage + "]" 
						+ "[Request SL rate = " + StopLossRate + "]"
						+ "[Request TP rate = " + TakeProfitRate + "]").setStartedTime().send();
	}

	/**
	 * Same layout as SendOpenPositionRequest, with the order rate added first.
	 */
	public static void SendOpenOrderRequest(Builder log,ETLogActions action,ETLogStatus status,int posId, boolean IsSell, double Orderrate, Integer InstrumentID,Integer Leverage, double Amount, double StopLossRate, double TakeProfitRate, double ClientViewRate)
	{	if (log == null) {log = (new Builder(action)).setStartedTime();}
		log.setPositionId(posId);
		log.setmActionIdAndStatusIdAndStatusDetails(action, status,
				"[Order rate = " + Orderrate + "]" +
						"[Buy/Sell= " + (IsSell == true ? "sell" : "buy") + "]" 
						+ "[Amount = " + Amount + "]"
						+ "[Current Price= " + ClientViewRate + "]"
						+ "[Instrument= " + InstrumentID + "}]"
						+ "[Leverage = " + Leverage + "]" 
						+ "[Request SL rate = " + StopLossRate + "]"
						+ "[Request TP rate = " + TakeProfitRate + "]").setStartedTime().send();
	}

	/**
	 * The order id goes in the position-id field, and the status is always OK. The details end
	 * with whether the order was at market.
	 */
	public static void SendOpenOrderDone(Builder log,ETLogActions action, int orderId, boolean IsSell, double Orderrate, Integer InstrumentID,Integer Leverage, double Amount, double StopLossRate, double TakeProfitRate, double ClientViewRate, boolean isatMarket)
	{	

		 if (log == null) {log = (new Builder(action)).setStartedTime();}
		log.setPositionId(orderId);
		String s = (IsSell) ? "sell" : "buy";
		log.setmActionIdAndStatusIdAndStatusDetails(action, ETLogStatus.OK,
				"[Order rate = " + Orderrate + "]" +
						"[Buy/Sell= " + s + "]" 
						+ "[Amount = " + Amount + "]"
						+ "[Current Price= " + ClientViewRate + "]"
						+ "[Instrument= " + InstrumentID + "}]"
						+ "[Leverage = " + Leverage + "]" 
						+ "[Request SL rate = " + StopLossRate + "]"
						+ "[Request TP rate = " + TakeProfitRate + "]"
						+ "[Is At Market = " + isatMarket +"]" ).setStartedTime().send();
	}

	/**
	 * Logs only the open rate, under the order id, with status OK.
	 */
	public static void SEndOrderExcuted(Builder log,ETLogActions action, int orderId, double openRate)
	{	if (log == null) {log = (new Builder(action)).setStartedTime();}
		log.setPositionId(orderId);
		log.setmActionIdAndStatusIdAndStatusDetails(action, ETLogStatus.OK,
				"[Open rate = " + openRate +"]" ).setStartedTime().send();
	}
	
	/**
	 * Sends no details, only the caller's status under the order id.
	 */
	public static void SEndOrderCancled(Builder log,ETLogActions action, ETLogStatus status, int orderId)
	{	if (log == null) {log = (new Builder(action)).setStartedTime();}
		log.setPositionId(orderId);
		log.setmActionIdAndStatusId(action, status).setStartedTime().send();
	}
	
	/**
	 * Records the client-side price at the time of the close request, tagged with the GUID.
	 */
	public static void SendClosePositionRequest(Builder log,ETLogActions action,int posId, double ClientViewRate, String guid)
	{
		if (log == null) {log = (new Builder(action)).setStartedTime();}
		log.setGUID(guid);
		log.setPositionId(posId);
		log.setmActionIdAndStatusIdAndStatusDetails(action, ETLogStatus.OK,
				 "[Current Price= " + ClientViewRate + "]"
							).setStartedTime().send();
	}

	
	/**
	 * The close reason is logged as its raw integer.
	 */
	public static void SendClosePositionClosed(Builder log,ETLogActions action,int posId, int closeReason, double Endrtate, double netProfit)
	{
		 if (log == null) {log = (new Builder(action)).setStartedTime();}
		log.setPositionId(posId);
		log.setmActionIdAndStatusIdAndStatusDetails(action, ETLogStatus.OK, 
				"[close reason = " + closeReason + "]"
						+ "[End rate = " + Endrtate + "]"
						+ "[Net profit = " + netProfit + "]").setStartedTime().send();
	}
	/**
	 * Sends up to two entries: a stop-loss edit when stopLoss is non-null, and a take-profit edit
	 * when takeProfit is non-null. When both are null, nothing is sent. Null current values print
	 * as "null".
	 */
	public static void SendEditAmountRequest(Builder log,ETLogStatus status,int posId, Double curr_stopLoss, Double stopLoss, Double curr_takeProfit, Double takeProfit, String guid)
	{ 
		if (stopLoss != null){
			if (log == null) {log = (new Builder(ETLogActions.STOP_LOSS_EDIT_REQUREST)).setStartedTime();}
			log.setGUID(guid);
			log.setPositionId(posId);
			log.setmActionIdAndStatusIdAndStatusDetails(ETLogActions.STOP_LOSS_EDIT_REQUREST, status,
					 "[Current SL rate = " + curr_stopLoss + "]"
							+ "[Request SL rate = " + stopLoss + "]").setStartedTime().send();
		}

		// When both edits are present and no builder was passed, log already holds the builder
		// from the stop-loss branch. That same builder is reused here, and its action is switched
		// to TAKE_PROFI_EDIT_REQUEST.
		if (takeProfit != null){
			if (log == null) {log = (new Builder(ETLogActions.TAKE_PROFI_EDIT_REQUEST)).setStartedTime();}
			log.setGUID(guid);
			log.setPositionId(posId);
			log.setmActionIdAndStatusIdAndStatusDetails(ETLogActions.TAKE_PROFI_EDIT_REQUEST, status,
					 "[Current TP rate = " + curr_takeProfit + "]"
						+ "[Request TP rate = " + takeProfit + "]").setStartedTime().send();
		}
	}

	/**
	 * Always OK, with the close rate and instrument id in the details.
	 */
	public static void SendClearPositionDurable(Builder log,ETLogActions logAction,int posId, double closeRate, int instrumentID)
	{
		 if (log == null) {log = (new Builder(logAction)).setStartedTime();}
			log.setPositionId(posId);
			log.setmActionIdAndStatusIdAndStatusDetails(logAction, ETLogStatus.OK,
					 "[Close rate = " + closeRate + "]"
								+ "[Instrument  = " + instrumentID + "]").send();
	}
	
	/**
	 * Details pair each old value with its new one, plus the new pause flag. Null Double values
	 * print as "null".
	 */
	public static void SendEditMirrorEditRequest(Builder log,ETLogActions logAction,int mirroID, Double amount, Double curr_amount, Boolean ispause, 
			Boolean curr_ispause,  Double stoplossprecentege, Double curr_stoplossprecentege, String guid)
	{
		if (log == null) {log = (new Builder(logAction)).setStartedTime();}
		log.setGUID(guid);
		log.setPositionId(mirroID);
		log.setmActionIdAndStatusIdAndStatusDetails(logAction, ETLogStatus.OK, "[OldMirrorAmount = "+ curr_amount +"]" +"[NewMirrorAmount = "+  amount +"]"+ "[OldMirrorSLPercentage = "+ curr_stoplossprecentege + "]" 
				+ "[NewMirrorSLPercentage = " +  stoplossprecentege + "]" + "[isPauseCopy = " + ispause + "]").send();
	}

	/**
	 * Unlike the edit-request log, null values show as "--". For example, a delta of 50.0, a null
	 * stop-loss and paused false give "[Amount delta = 50.0][StopLoss percentage delta = --][is
	 * paused = false]".
	 */
	public static void SendEditMirrorEditDone(Builder log,ETLogActions logAction,int mirroID, Double amountDelata, Double stoplossprecentege, Boolean isPaused)
	{
		 if (log == null) {log = (new Builder(logAction)).setStartedTime();}
			log.setPositionId(mirroID);
			
			String amountDeltaString = "--";
			String stoplossString = "--";
			String s = "--";
			
			if (amountDelata != null) {
				amountDeltaString = String.valueOf(amountDelata);
			}
			if (stoplossprecentege != null) {
				stoplossString = String.valueOf(stoplossprecentege);
			}
			if (isPaused != null) {
				s = String.valueOf(isPaused);
			}
			
			log.setmActionIdAndStatusIdAndStatusDetails(logAction, ETLogStatus.OK, "[Amount delta = "+ amountDeltaString +"]" +"[StopLoss percentage delta = "+  stoplossString +"]"+ "[is paused = "+  s + "]").send();
	}
	
	/**
	 * isTimeout chooses TIMEOUT over ERR. Both cases send empty details.
	 */
	public static void SendFullLoginError(Builder log, boolean isTimeout) {

		if (log == null) {log = new Builder(FULL_LOGIN);}
		if (isTimeout == true) {
			log.setmActionIdAndStatusIdAndStatusDetails(FULL_LOGIN,ETLogStatus.TIMEOUT,"");
			log.send();
		} else {
			log.setmActionIdAndStatusIdAndStatusDetails(FULL_LOGIN,ETLogStatus.ERR,"");
			log.send();	
		}
		
	}

	/**
	 * IsBuy has three states here: null prints "--", true prints "buy" and false prints "sell".
	 * The flag is the reverse of IsSell in the open-position helpers.
	 */
	public static void SendEntryOrderRequest(Builder log,
			 ETLogActions action, ETLogStatus status,
			Integer InstrumentID,
			Boolean IsBuy,
			Integer Leverage,
			Double Amount,
			Double StopLossPercentage,
			Double TakeProfitPercentage) {

		if (log == null) {log = new Builder(action).setStartedTime();}
		log.setmActionIdAndStatusIdAndStatusDetails(action, status,
				"[Buy/Sell= " + (IsBuy == null ? "--" : (IsBuy ? "buy" : "sell")) + "]" 
						+ "[Amount = " + Amount + "]"
						+ "[Instrument= " + InstrumentID + "}]"
						+ "[Leverage = " + Leverage + "]" 
						+ "[Request SL precent = " + StopLossPercentage + "]"
						+ "[Request TP precent = " + TakeProfitPercentage + "]").setStartedTime().send();

	}

	/**
	 * Only the order id is written; a null id prints as "null".
	 */
	public static void SendExitEntryOrderRequest(Builder log,
			ETLogActions action, ETLogStatus status, Integer orderId) {
		if (log == null) {log = new Builder(action).setStartedTime();}
		log.setmActionIdAndStatusIdAndStatusDetails(action, status, "[orderId= " +  orderId  +"]" ).setStartedTime().send();
	}

	/**
	 * Looks up metadata through ETCommonManager. For example, id 12 with metadata but no symbol
	 * gives "[InstrumentId=12][InstrumentMetadata=SUCCESS]", and id 12 with no metadata gives
	 * "[InstrumentId=12][InstrumentMetadata=NULL]".
	 */
	public static void SendZeroRateInstrumentRequest(int instrumentId) {
		Builder logData = new Builder(ZERO_RATE).setStartedTime();
		StringBuilder sb = new StringBuilder();
		sb.append("[InstrumentId=" + instrumentId + "]");
		ETInstrumentMetaData metaData = ETCommonManager.INSTANCE.GetInstrumetDetails(instrumentId);
		if (metaData != null) {
			sb.append("[InstrumentMetadata=SUCCESS]");
			if (metaData.getSymbol() != null) {
				sb.append("[InstrumentSymbol=" + metaData.getSymbol() + "]");
			}
		} 
		else {
			sb.append("[InstrumentMetadata=NULL]");
		}
		logData.setmStatusDetails(sb.toString());
		logData.send();
	}
	
	/**
	 * Same metadata lookup and detail format as SendZeroRateInstrumentRequest, under
	 * EMPTY_INSTRUMENT_NAME.
	 */
	public static void SendEmptyInstrumentNameRequest(int instrumentId) {
		Builder logData = new Builder(EMPTY_INSTRUMENT_NAME).setStartedTime();
		StringBuilder sb = new StringBuilder();
		sb.append("[InstrumentId=" + instrumentId + "]");
		ETInstrumentMetaData metaData = ETCommonManager.INSTANCE.GetInstrumetDetails(instrumentId);
		if (metaData != null) {
			sb.append("[InstrumentMetadata=SUCCESS]");
			if (metaData.getSymbol() != null) {
				sb.append("[InstrumentSymbol=" + metaData.getSymbol() + "]");
			}
		} 
		else {
			sb.append("[InstrumentMetadata=NULL]");
		}
		logData.setmStatusDetails(sb.toString());
		logData.send();
	}
	
	/**
	 * Only a JSONObject or JSONArray is queued; any other value is ignored and returns false. True
	 * means the item was queued, not that it was uploaded.
	 */
	public <T> boolean sendLog(T t) {
		boolean wasExcuted = false;
		if ((t instanceof JSONArray) || (t instanceof JSONObject)) {
			mExecutor.execute(new sendLogsAsync<T>(t));
			wasExcuted = true;
		}
		return wasExcuted;
	}

	/**
	 * Same filter as sendLog, but routes to the bag uploaded with flag true.
	 */
	public <T> boolean sendLogSplunk(T t) {
		boolean wasExcuted = false;
		if ((t instanceof JSONArray) || (t instanceof JSONObject)) {
			mExecutor.execute(new sendLogsSplunkAsync<T>(t));
			wasExcuted = true;
		}
		return wasExcuted;
	}
	
	/**
	 * Queues an upload of whatever is already in each bag. Each runnable is given an empty
	 * array, so each bag is sent as it stands.
	 */
	public boolean clearBelly() {

		 // An empty array adds nothing to the bag, so each runnable only retries the upload of its
		 // pending entries.
		 mExecutor.execute(new sendLogsAsync<JSONArray>(new JSONArray()));
		 mExecutor.execute(new sendLogsSplunkAsync<JSONArray>(new JSONArray()));
		 
		// Read on the calling thread right after queuing, so the result reflects the non-Splunk
		// bag before the queued uploads run. The Splunk bag is not checked.
		return (mLogsBag.length() == 0);

	}
	
	/**
	 * An inner class, so it needs an ETLogsSender instance. Each run uploads the whole pending
	 * bag, not just its own item.
	 */
	class sendLogsAsync<T> implements Runnable {
		private T t;

		public sendLogsAsync(T t) { 
			this.t = t;
		}
		@Override
		public void run() {
			addItemsToLogBag(t);
			ETLoggingWS reqLog = new ETLoggingWS();
			// The bag is replaced only when SendBagToLog returns true. On false the entries stay
			// and are sent with the next run.
			if (reqLog.SendBagToLog(mLogsBag,false) == true) {
				mLogsBag = new JSONArray();	// reset logs bag
			}
		}

		/**
		 * A JSONObject is appended as one entry, while a JSONArray is flattened into its elements;
		 * other types add nothing. An element that cannot be read is printed and skipped.
		 * OutOfMemoryError discards the whole bag, including earlier pending entries.
		 */
		private void addItemsToLogBag(T t) {
			try {
				if (t instanceof JSONObject) {
					mLogsBag.put(t);
				} else if (t instanceof JSONArray) {
					for (int i = 0; i < ((JSONArray) t).length(); i++) {
						try {
							mLogsBag.put(((JSONArray)t).get(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (OutOfMemoryError oe) {
				mLogsBag = new JSONArray();
			}
		}
	}


	
	
	/**
	 * The twin of sendLogsAsync for mLogsBagSplunk, uploading with flag true.
	 */
	class sendLogsSplunkAsync<T> implements Runnable {
		private T t;

		public sendLogsSplunkAsync(T t) {
			this.t = t;
		}
		@Override
		public void run() {
			addItemsToLogBag(t);
			ETLoggingWS reqLog = new ETLoggingWS();
			// Same keep-until-success rule as the other bag.
			if (reqLog.SendBagToLog(mLogsBagSplunk,true) == true) {
				mLogsBagSplunk = new JSONArray();	// reset logs bag
			}
		}

		/**
		 * Same flattening and out-of-memory reset as sendLogsAsync, applied to mLogsBagSplunk.
		 */
		private void addItemsToLogBag(T t) {
			try {
				if (t instanceof JSONObject) {
					mLogsBagSplunk.put(t);
				} else if (t instanceof JSONArray) {
					for (int i = 0; i < ((JSONArray) t).length(); i++) {
						try {
							mLogsBagSplunk.put(((JSONArray)t).get(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (OutOfMemoryError oe) {
				mLogsBagSplunk = new JSONArray();
			}
		}
	}



	
}
