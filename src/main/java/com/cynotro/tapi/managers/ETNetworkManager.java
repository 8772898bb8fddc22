/*
 * Keeps one login session for the app and sends each trading and account request through a
 * matching service object, using that session's access token and account id. LoginToSts is the
 * only method that fills the session: on a successful reply it stores the login response and
 * whether the real or the demo account is in use. Most request methods first call
 * IsTOkenDetailsValid, which reports a token error to the listener instead of sending anything
 * when there is no usable session. Where a request is sent, the caller's listener is wrapped so
 * that results pass straight through and failures are also sent to ETLogsSender under one guid.
 * The request methods always return their service object as a ServiceCommand, whether or not a
 * request was sent, and Clean drops the session so that later checked requests are refused.
 */
package com.cynotro.tapi.managers;

import android.content.Context;
import android.os.Bundle;

import com.cynotro.tapi.commons.ETAllInstrumentsMetaDataResponse;
import com.cynotro.tapi.commons.ETAllInstrumentsResponse;
import com.cynotro.tapi.commons.ETGeneralSyncResponse;
import com.cynotro.tapi.commons.ETInstrumentLeverages;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.login.ETLoginResponse;
import com.cynotro.tapi.commons.login.LoginData.ETLoginResultContainer;
import com.cynotro.tapi.commons.portfolio.ETCreditResponse;
import com.cynotro.tapi.commons.portfolio.ETPortfolioResponse;
import com.cynotro.tapi.logs.ETLogActions;
import com.cynotro.tapi.logs.ETLogObject;
import com.cynotro.tapi.logs.ETLogStatus;
import com.cynotro.tapi.logs.ETLogsSender;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.cynotro.tapi.network.ServiceCommand;
import com.cynotro.tapi.network.api_services.ETAllInstrumentsAndMetadataService;
import com.cynotro.tapi.network.api_services.ETEntryService;
import com.cynotro.tapi.network.api_services.ETLeveragesService;
import com.cynotro.tapi.network.api_services.ETLoginDataService;
import com.cynotro.tapi.network.api_services.ETMirrorService;
import com.cynotro.tapi.network.api_services.ETOrderService;
import com.cynotro.tapi.network.api_services.ETPortfolioService;
import com.cynotro.tapi.network.api_services.ETPositionService;
import com.cynotro.tapi.network.api_services.ETStsService;

import java.util.List;

public enum ETNetworkManager
{
    /**
     * The single enum constant is the only instance, so every caller shares the same mLoginParams
     * and mIsReal.
     */
    INSTANCE;

    //region Members

    private ETLoginResponse mLoginParams;
    /**
     * Chooses between the real and the demo cid in getCid and GetMyCid. It is written only after a
     * successful login and Clean does not reset it, so it keeps the last account type used.
     */
    private boolean                      mIsReal   = true;

    /**
     * Returns the object the manager holds, not a copy. It is null before the first successful
     * login and after Clean.
     */
    public ETLoginResponse getmLoginParams() {
        return mLoginParams;
    }

    //endregion

    public synchronized void Clean()
    {
        // Only the session is dropped and mIsReal keeps its value. From now on IsTOkenDetailsValid
        // fails, so each checked request reports a token error and sends nothing.
        mLoginParams = null;
    }

    /**
     * Same logic as the private getCid, for outside callers. For example, with a session and
     * mIsReal false it returns getDemoCid(); with no session it returns 0.
     */
    public int GetMyCid(){
        if(mLoginParams!=null)
        {
            return mIsReal?mLoginParams.getRealCid():mLoginParams.getDemoCid();
        }
        return 0;
    }


    //region set/get
    public boolean GetIsReal()
    {
        return(mIsReal);
    }
    //endregion

    //region Login
    public ServiceCommand LoginToSts(String twoWayObj,final String userName, String password,
                                     final  boolean isReal, int elevationLevel, String appVersion,
                                     final String guid, final  INetworkCallback<Boolean> listener)
    {

        // Both values stay null and are passed to GetSts as they are.
        String applicationIdentifier =null;
        Bundle environmentData=null;

        // The account type is switched only when the login succeeds. getCid and GetMyCid read it
        // to choose the real or demo cid.

        ETStsService  stsService=new ETStsService();
        // GetSts takes the account type as text, so the flag is mapped to "Real" or "Demo".
        String realOrNot="Real";
        if(isReal==false)
            realOrNot="Demo";
        // The outcome reaches the caller only through this callback, which turns the login
        // response into a plain true or an error.
        stsService.GetSts(twoWayObj, userName, password, applicationIdentifier, environmentData,elevationLevel,
                realOrNot,appVersion, guid, new INetworkCallback<ETLoginResponse>()
                {

                    @Override
                    public void onRequestFinishSuccess(ETLoginResponse loginParams)
                    {

                        // A reply counts as a login only if it carries an access token. A reply
                        // without one is reported to the caller as ETError.GetNetworkError(), even
                        // though the service called its success path.
                        if(loginParams!=null && loginParams.getAccessToken()!=null)
                        {
                            // The account type and the session are stored together, so getCid
                            // picks the cid that matches this login. The user name is then written
                            // onto the stored response object.
                            mIsReal=isReal;
                            mLoginParams=loginParams;
                            mLoginParams.setmUserName(userName);
                            if(listener!=null)
                                listener.onRequestFinishSuccess(true);
                        }
                        else if(listener!=null)
                            listener.onRequestFinishError(ETError.GetNetworkError());
                    }

                    @Override
                    public void onRequestFinishError(ETErrorObject errorobj)
                    {
                        // Failures are passed on unchanged and do not touch the stored session, so
                        // an earlier login stays in effect.
                        if(listener!=null)
                            listener.onRequestFinishError(errorobj);

                    }

                });
        return stsService;
    }
    //endregion


    //Portfolio
    //region Portfolio

    public ServiceCommand GetPortfolio(String guid,int requestCid,INetworkCallback<ETPortfolioResponse> listener)
    {
        // The service is created before the token check so there is always an object to return,
        // even when no request is sent.
        ETPortfolioService portfolio = new ETPortfolioService();

        if(IsTOkenDetailsValid(listener))
            portfolio.GetPortfolio(mLoginParams.getAccessToken(),(mIsReal==true)?mLoginParams.getRealCid():mLoginParams.getDemoCid(), requestCid,guid,listener);

        return portfolio;
    }

    public ServiceCommand GetMyPortfolio(String guid,INetworkCallback<ETPortfolioResponse> listener)
    {
        ETPortfolioService portfolio = new ETPortfolioService();
        if(IsTOkenDetailsValid(listener))
            portfolio.GetPortfolio(mLoginParams.getAccessToken(), getCid(),getCid(),guid,listener);
        return  portfolio;
    }

    public ServiceCommand GetCredit(INetworkCallback<ETCreditResponse> listener)
    {
        ETPortfolioService portfolio = new ETPortfolioService();
        if(IsTOkenDetailsValid(listener))
            portfolio.GetCredit(mLoginParams.getAccessToken(),getCid(),listener);
        return  portfolio;
    }
    //endregion


    //region Position

    public ServiceCommand OpenPosition(final Integer InstrumentID,final Boolean IsBuy,final Integer Leverage,final Double Amount,final Double StopLossRate,final Double TakeProfitRate,
                                       final Double ClientViewRate,final INetworkCallback<ETGeneralSyncResponse> listener)
    {

        //log
        String guid = ETCommonManager.INSTANCE.GetGUID();

        // The builder records its start time now. The guid set on it is also passed to the service
        // and to the error log, which ties the request, the call and any failure together.
        final ETLogObject.Builder log = new ETLogObject.Builder( ETLogActions.POSITION_OPEN_REQUEST).setStartedTime();

        log.setGUID(guid);
        // The request is logged before the token check, so it is logged even when it is then
        // refused. Null numbers are logged as -1.0. IsBuy must not be null because it is unboxed
        // for the negation.
        ETLogsSender.SendOpenPositionRequest(log, ETLogActions.POSITION_OPEN_REQUEST,ETLogStatus.REQUEST, -1, !IsBuy, InstrumentID,
                Leverage, Amount!=null?Amount:-1.0, StopLossRate!=null?StopLossRate:-1.0,TakeProfitRate!=null?TakeProfitRate:-1.0, ClientViewRate!=null?ClientViewRate:-1.0);

        final ETLogObject.Builder logPOS_OPENED = new ETLogObject.Builder(ETLogActions.POSITION_OPENED).setStartedTime();


        ETPositionService positionservice = new ETPositionService();

        // If the token check fails, the listener has already received the token error and no
        // position request is sent.
        if(IsTOkenDetailsValid(listener))
        {
            // Unlike the log call above, the raw boxed values, nulls included, go to the service.
            positionservice.OpenPosition(mLoginParams.getAccessToken(), getCid(), InstrumentID, IsBuy, Leverage, Amount,
                                         StopLossRate, TakeProfitRate, ClientViewRate,guid,
                                         new INetworkCallback<ETGeneralSyncResponse>()
                                         {
                                             @Override
                                             public void onRequestFinishSuccess(ETGeneralSyncResponse OpenPositionResponse)
                                             {
                                                 if (listener != null)
                                                     listener.onRequestFinishSuccess(OpenPositionResponse);
                                             }
                                             @Override
                                             public void onRequestFinishError(ETErrorObject errorobj)
                                             {
                                                 if (listener != null)
                                                     listener.onRequestFinishError(errorobj);
                                                 // The listener is told first and the failure is
                                                 // logged afterwards, on the request's builder. A
                                                 // null error object is logged with "--" as its text.
                                                 ETLogsSender.SendError(log, errorobj, ETLogActions.POSITION_OPENED, -1, ETLogsSender.generalTapiError,(errorobj != null) ? errorobj.GetErrorString() : "--", guid);
                                            }

                                         });
        }
        return  positionservice;
    }

    public ServiceCommand EditPosition(final Integer PositionID, final Double curr_StopLossRate,final Double StopLossRate,final Double curr_TakeProfitRate,final Double TakeProfitRate,final INetworkCallback<ETGeneralSyncResponse> listener)
    {
        String guid = ETCommonManager.INSTANCE.GetGUID();

        // Both the current and the new stop-loss and take-profit values are logged, but only the
        // new ones are sent below.
        ETLogsSender.SendEditAmountRequest(null, ETLogStatus.REQUEST, PositionID, curr_StopLossRate, StopLossRate, curr_TakeProfitRate, TakeProfitRate ,guid );

        ETPositionService positionservice = new ETPositionService();

        if(IsTOkenDetailsValid(listener))
        {
            // No wrapping or logging happens on success; the response goes straight to the
            // listener.
            positionservice.EditPosition(mLoginParams.getAccessToken(),getCid(),PositionID,StopLossRate,TakeProfitRate, guid, new INetworkCallback<ETGeneralSyncResponse>()
            {

                @Override
                public void onRequestFinishSuccess(ETGeneralSyncResponse editResponse)
                {
                    if (listener != null)
                        listener.onRequestFinishSuccess(editResponse);
                }

                @Override
                public void onRequestFinishError(ETErrorObject errorobj)
                {
                    if (listener != null)
                        listener.onRequestFinishError(errorobj);

                    // One error log is written for each field the caller tried to change: two when
                    // both new rates are given, none when both are null.
                    if(null != StopLossRate)
                        ETLogsSender.SendError(null, errorobj, ETLogActions.STOP_LOSS_CHANGED,-1 , ETLogsSender.generalTapiError, (errorobj != null) ? errorobj.GetErrorString() : "--" , guid);

                    if(null != TakeProfitRate)
                        ETLogsSender.SendError(null, errorobj, ETLogActions.TAKE_PROFIT_CHANGED,-1 , ETLogsSender.generalTapiError, (errorobj != null) ? errorobj.GetErrorString() : "--" , guid);
                }

            });
        }

        return  positionservice;
    }

    public ServiceCommand DeletePosition(final int PositionID,final Double ClientViewRate, final INetworkCallback<ETGeneralSyncResponse> listener)
    {
        String guid = ETCommonManager.INSTANCE.GetGUID();
        // The close request is logged with its guid before the token check, so it is logged even
        // if nothing is sent.
        ETLogsSender.SendClosePositionRequest(null, ETLogActions.POSITION_CLOSE_REQUESR, PositionID, ClientViewRate, guid);
        final ETLogObject.Builder logPOS_CLOSED = new ETLogObject.Builder(ETLogActions.POSITION_CLOSED).setStartedTime();
        ETPositionService closeposition = new ETPositionService();
        if(IsTOkenDetailsValid(listener))
        {
            // The ClientViewRate is passed with the position id so the service receives the price
            // the user saw.
            closeposition.DeletePosition(mLoginParams.getAccessToken(),getCid(),PositionID,ClientViewRate, guid,new INetworkCallback<ETGeneralSyncResponse>()
            {

                @Override
                public void onRequestFinishSuccess(ETGeneralSyncResponse positionResponse)
                {
                    if (listener != null)
                        listener.onRequestFinishSuccess(positionResponse);
                }

                @Override
                public void onRequestFinishError(ETErrorObject errorobj)
                {
                    if(listener!=null)
                        listener.onRequestFinishError(errorobj);
                    // Unlike OpenPosition, the error is logged without a builder, with -1 in the
                    // id argument.
                    ETLogsSender.SendError(null, errorobj, ETLogActions.POSITION_CLOSED,-1 , ETLogsSender.generalTapiError, (errorobj != null) ? errorobj.GetErrorString() : "--" , guid);

                }
            });
        }
        return  closeposition;
    }

    //endregion Position

    //region Order
    public ServiceCommand OpenOrder(final Integer InstrumentID,final Boolean IsBuy,final Integer Leverage,final Double Amount,final Double StopLossRate,final Double TakeProfitRate,
                                    final Double ClientViewRate,final Double openOrderRate,final INetworkCallback<ETGeneralSyncResponse> listener)
    {

        String guid = ETCommonManager.INSTANCE.GetGUID();
        final ETLogObject.Builder log = new ETLogObject.Builder( ETLogActions.ORDER_OPEN_REQUEST).setStartedTime();
        log.setGUID(guid);
        // The order log carries openOrderRate next to the values also logged for positions. Null
        // numbers become -1.0, and IsBuy must not be null.
        ETLogsSender.SendOpenOrderRequest(log, ETLogActions.ORDER_OPEN_REQUEST,ETLogStatus.REQUEST, -1, !IsBuy, openOrderRate,  InstrumentID,
                Leverage, Amount!=null?Amount:-1.0, StopLossRate!=null?StopLossRate:-1.0,TakeProfitRate!=null?TakeProfitRate:-1.0, ClientViewRate!=null?ClientViewRate:-1.0);

        final ETLogObject.Builder logOrderOpen = new ETLogObject.Builder(ETLogActions.ORDER_OPENED).setStartedTime();

        ETOrderService orderservice = new ETOrderService();

        if(IsTOkenDetailsValid(listener))
        {
            // openOrderRate goes before ClientViewRate in this call, which is the reverse of the
            // method's own parameter order.
            orderservice.OpenOrder(mLoginParams.getAccessToken(),getCid(), InstrumentID, IsBuy, Leverage, Amount, StopLossRate, TakeProfitRate, openOrderRate, ClientViewRate, guid, new INetworkCallback<ETGeneralSyncResponse>()
            {

                @Override
                public void onRequestFinishSuccess(ETGeneralSyncResponse OpenOrderResponse)
                {
                    if (listener != null)
                    {
                        listener.onRequestFinishSuccess(OpenOrderResponse);

                    }
                }

                @Override
                public void onRequestFinishError(ETErrorObject errorobj)
                {
                    if(listener!=null)
                        listener.onRequestFinishError(errorobj);
                    // The failure is logged on the request's builder under the ORDER_OPENED
                    // action.
                    ETLogsSender.SendError(log, errorobj, ETLogActions.ORDER_OPENED,-1 , ETLogsSender.generalTapiError, (errorobj != null) ? errorobj.GetErrorString() : "--" , guid);

                }
            });
        }
        return  orderservice;
    }

    public ServiceCommand CloseOrder(final int orderID, final INetworkCallback<ETGeneralSyncResponse> listener)
    {
        String guid = ETCommonManager.INSTANCE.GetGUID();
        // The builder is created for the cancelled action, but the first record written through it
        // is the cancel request.
        final ETLogObject.Builder log = new ETLogObject.Builder(ETLogActions.ORDER_CANCLEED).setStartedTime();
        log.setGUID(guid);
        ETLogsSender.SEndOrderCancled(log, ETLogActions.ORDER_CANCEL_REQUEST, ETLogStatus.REQUEST, orderID);
        ETOrderService closeOrder = new ETOrderService();

        if(IsTOkenDetailsValid(listener))
        {
            // Here the order id comes before the token and cid, unlike the other service calls.
            closeOrder.CloseOrder(orderID, mLoginParams.getAccessToken(),getCid(), guid,new INetworkCallback<ETGeneralSyncResponse>()
            {
                @Override
                public void onRequestFinishSuccess(ETGeneralSyncResponse CloseOrderResponse)
                {
                    if (listener != null)
                        listener.onRequestFinishSuccess(CloseOrderResponse);
                }

                @Override
                public void onRequestFinishError(ETErrorObject errorobj)
                {

                    if(listener!=null)
                        listener.onRequestFinishError(errorobj);
                    // This error log carries the real orderID, while most other error logs in this
                    // class pass -1.
                    ETLogsSender.SendError(null, errorobj, ETLogActions.ORDER_CANCLEED,orderID , ETLogsSender.generalTapiError, (errorobj != null) ? errorobj.GetErrorString() : "--" , guid);
                }
            });
        }
        return  closeOrder;
    }

    //EndRegion Order

    //region Mirror
    public ServiceCommand CloseMirror(final int mirroID,final INetworkCallback<ETGeneralSyncResponse> listener)
    {
        String guid = ETCommonManager.INSTANCE.GetGUID();
        // The unregister request is logged with status OK rather than REQUEST, before the token
        // check.
        ETLogsSender.SendLogWithPosition(null,ETLogStatus.OK,ETLogActions.MIRROR_UNREGISTER_REQUEST,mirroID, guid);

        final ETLogObject.Builder log = new ETLogObject.Builder(ETLogActions.MIRROR_UNREGISTER_DONE).setStartedTime();

        ETMirrorService closeMirror = new ETMirrorService();

        if(IsTOkenDetailsValid(listener))
        {
            closeMirror.CloseMirror(mirroID, mLoginParams.getAccessToken(), getCid(), guid, new INetworkCallback<ETGeneralSyncResponse>()
            {
                @Override
                public void onRequestFinishSuccess(ETGeneralSyncResponse ClosePositionResponse)
                {
                    if (listener != null)
                        listener.onRequestFinishSuccess(ClosePositionResponse);
                }

                @Override
                public void onRequestFinishError(ETErrorObject errorobj)
                {
                    if(listener!=null)
                        listener.onRequestFinishError(errorobj);
                    // A new builder is created here with the mirror id as its position id, and the
                    // error is filed under the request action.
                    ETLogsSender.SendError(new ETLogObject.Builder(ETLogActions.MIRROR_UNREGISTER_DONE).setPositionId(mirroID), errorobj, ETLogActions.MIRROR_UNREGISTER_REQUEST,mirroID , ETLogsSender.generalTapiError, (errorobj != null) ? errorobj.GetErrorString() : "--" , guid);

                }
            });
        }
        return  closeMirror;
    }

    public ServiceCommand PauseMirror(final int mirroID,final Boolean curr_ispause, final Boolean ispause, final INetworkCallback<ETGeneralSyncResponse> listener)
    {
        // Amount and stop-loss are passed as null, so in EditMirror only a non-null ispause can
        // make a request go out. For example, with ispause true, EditMirror sends amount null and
        // a stop-loss change of 0.
        return (EditMirror(mirroID, null, null, ispause, curr_ispause, null, null, listener));
    }

    public ServiceCommand EditMirror(final int mirroID,final Double amount, final Double curr_amount,final Boolean ispause,final Boolean curr_ispause,final Double stoplossprecentege,final Double curr_stoplossprecentege,final INetworkCallback<ETGeneralSyncResponse> listener)
    {
        String guid = ETCommonManager.INSTANCE.GetGUID();

        // Every requested and current value is logged before the check on whether anything
        // changed, so calls that turn out to be no-ops are still logged.
        ETLogsSender.SendEditMirrorEditRequest(null, ETLogActions.MIRROR_EDIT_REQUEST, mirroID, amount, curr_amount, ispause, curr_ispause, stoplossprecentege, curr_stoplossprecentege, guid );

        final ETLogObject.Builder logMirrorEdit = new ETLogObject.Builder(ETLogActions.MIRROR_EDIT_CHANGED).setStartedTime();


        ETMirrorService mirrorService = new ETMirrorService();

        // only call the service when the amount, the stop loss or the pause state actually changes
        if(IsTOkenDetailsValid(listener) && ((amount!=null && amount!=0) || ((stoplossprecentege!=null?stoplossprecentege:0) - (curr_stoplossprecentege!=null?curr_stoplossprecentege:0) !=0) || ispause!=null)  )
        {
            // The stop-loss is sent as a difference, new minus current, with each null counted as
            // 0. For example, 40 and 25 give 15, and null and 25 give -25. If the token is valid
            // but the amount is null or 0, this difference is 0, and ispause is null, nothing is
            // sent and the listener gets no callback.
            mirrorService.EditMirror(mLoginParams.getAccessToken(), getCid(),mirroID, amount ,ispause,(stoplossprecentege!=null?stoplossprecentege:0) - (curr_stoplossprecentege!=null?curr_stoplossprecentege:0), guid, new INetworkCallback<ETGeneralSyncResponse>()
            {
                @Override
                public void onRequestFinishSuccess(ETGeneralSyncResponse editResponse)
                {
                    if (listener != null)
                        listener.onRequestFinishSuccess(editResponse);
                }

                @Override
                public void onRequestFinishError(ETErrorObject errorobj)
                {
                    if(listener!=null)
                        listener.onRequestFinishError(errorobj);
                    // The mirror id goes into the error log so the failure can be matched to the
                    // mirror.
                    ETLogsSender.SendError(null, errorobj, ETLogActions.MIRROR_EDIT_CHANGED,mirroID , ETLogsSender.generalTapiError, (errorobj != null) ? errorobj.GetErrorString() : "--" , guid);
                }

            });
        }
        return  mirrorService;
    }

    //endregion Mirror

    //region Entry Order
    public ServiceCommand OpenEntryOrder(final Integer InstrumentID,final Boolean IsBuy,final Integer Leverage,final Double Amount,
                                         final Double StopLossPercentage,final Double TakeProfitPercentage,final INetworkCallback<ETGeneralSyncResponse> listener)
    {
        final ETLogObject.Builder log = new ETLogObject.Builder(ETLogActions.OPEN_ENTRY_ORDER).setStartedTime();

        String guid = ETCommonManager.INSTANCE.GetGUID();

        log.setGUID(guid);
        // Each null is logged as a placeholder instead: -1 for the numbers and false for IsBuy.
        ETLogsSender.SendEntryOrderRequest(log, ETLogActions.OPEN_ENTRY_ORDER, ETLogStatus.REQUEST, InstrumentID != null ? InstrumentID : -1,
                                            IsBuy != null ? IsBuy : false, Leverage != null ? Leverage : -1, Amount != null ? Amount : -1,
                                            StopLossPercentage != null ? StopLossPercentage : - 1,
                                            TakeProfitPercentage != null ? TakeProfitPercentage : -1);

        final ETLogObject.Builder logEntryOrderOpen = new ETLogObject.Builder(ETLogActions.OPEN_ENTRY_ORDER).setStartedTime();


        ETEntryService entryOrderService = new ETEntryService();

        if(IsTOkenDetailsValid(listener))
        {
            // Entry-order calls send only the token, without a cid, so the account type does not
            // affect them.
            entryOrderService.OpenEntryOrder(mLoginParams.getAccessToken(), InstrumentID, IsBuy, Leverage,
                    Amount,  StopLossPercentage,  TakeProfitPercentage,guid,new INetworkCallback<ETGeneralSyncResponse>()
                    {
                        @Override
                        public void onRequestFinishSuccess(ETGeneralSyncResponse OpenPositionResponse)
                        {
                            if (listener != null)
                                listener.onRequestFinishSuccess(OpenPositionResponse);
                        }

                        @Override
                        public void onRequestFinishError(ETErrorObject errorobj)
                        {
                            if(listener!=null)
                                listener.onRequestFinishError(errorobj);

                            // This SendError overload takes no guid argument; the guid reaches the
                            // log only through the builder set above.
                            ETLogsSender.SendError(log, errorobj, ETLogActions.OPEN_ENTRY_ORDER,-1 , ETLogsSender.generalTapiError, errorobj.GetErrorString());
                        }
                    });



        }
        return  entryOrderService;
    }

    public ServiceCommand CloseEntryOrder(final Integer orderID,final INetworkCallback<ETGeneralSyncResponse> listener)
    {
        final ETLogObject.Builder log = new ETLogObject.Builder(ETLogActions.DELETE_ENTRY_ORDER).setStartedTime();
        String guid = ETCommonManager.INSTANCE.GetGUID();
        log.setGUID(guid);
        // A null orderID is logged as -1 but passed to the service unchanged.
        ETLogsSender.SendExitEntryOrderRequest(log, ETLogActions.DELETE_ENTRY_ORDER, ETLogStatus.REQUEST, orderID != null ? orderID : -1);

        final ETLogObject.Builder logDeleteEntryOrder = new ETLogObject.Builder(ETLogActions.DELETE_ENTRY_ORDER).setStartedTime();


        ETEntryService deleteEntryService = new ETEntryService();

        if(IsTOkenDetailsValid(listener))
        {
            // Deleting an entry order also needs only the token and the order id.
            deleteEntryService.DeleteEntryOrder(mLoginParams.getAccessToken(),orderID,guid,new INetworkCallback<ETGeneralSyncResponse>()
            {
                @Override
                public void onRequestFinishSuccess(ETGeneralSyncResponse ClosePositionResponse)
                {
                    if (listener != null)
                        listener.onRequestFinishSuccess(ClosePositionResponse);
                }

                @Override
                public void onRequestFinishError(ETErrorObject errorobj)
                {

                    if(listener!=null)
                        listener.onRequestFinishError(errorobj);
                    ETLogsSender.SendError(log, errorobj, ETLogActions.DELETE_ENTRY_ORDER,-1 , ETLogsSender.generalTapiError, errorobj.GetErrorString());
                }
            });

        }
        return deleteEntryService;
    }

    public ServiceCommand OpenExitEntryOrder(final Integer orderID,final INetworkCallback<ETGeneralSyncResponse> listener)
    {
        final ETLogObject.Builder log = new ETLogObject.Builder(ETLogActions.OPEN_EXIT_ENTRY_ORDER).setStartedTime();
        String guid = ETCommonManager.INSTANCE.GetGUID();

        log.setGUID(guid);
        // The same request logger as for deletes is used here, told apart by the
        // OPEN_EXIT_ENTRY_ORDER action.
        ETLogsSender.SendExitEntryOrderRequest(log, ETLogActions.OPEN_EXIT_ENTRY_ORDER, ETLogStatus.REQUEST, orderID != null ? orderID : -1);

        final ETLogObject.Builder logOpenExitEntryOrder = new ETLogObject.Builder(ETLogActions.OPEN_EXIT_ENTRY_ORDER).setStartedTime();

        ETEntryService exitEntryService = new ETEntryService();

        if(IsTOkenDetailsValid(listener))
        {
            // The success response is forwarded as it is, and a failure is both passed on and
            // logged on the request's builder.
            exitEntryService.ExitEntryOrder(mLoginParams.getAccessToken(),orderID,guid,new INetworkCallback<ETGeneralSyncResponse>()
            {
                @Override
                public void onRequestFinishSuccess(ETGeneralSyncResponse ExitEntryOrderResponse)
                {
                    if (listener != null)
                        listener.onRequestFinishSuccess(ExitEntryOrderResponse);
                }

                @Override
                public void onRequestFinishError(ETErrorObject errorobj)
                {
                    if(listener!=null)
                        listener.onRequestFinishError(errorobj);
                    ETLogsSender.SendError(log, errorobj, ETLogActions.OPEN_EXIT_ENTRY_ORDER,-1 , ETLogsSender.generalTapiError, errorobj.GetErrorString());
                }
            });

        }
        return exitEntryService;
    }

    public ServiceCommand DeleteExitEntryOrder(final Integer orderID,final INetworkCallback<ETGeneralSyncResponse> listener)
    {

        final ETLogObject.Builder log = new ETLogObject.Builder(ETLogActions.DELETE_EXIT_ENTRY_ORDER).setStartedTime();

        String guid = ETCommonManager.INSTANCE.GetGUID();

        log.setGUID(guid);
        // A null orderID is logged as -1, like the other entry-order requests.
        ETLogsSender.SendExitEntryOrderRequest(log, ETLogActions.DELETE_EXIT_ENTRY_ORDER, ETLogStatus.REQUEST, orderID != null ? orderID : -1);

        final ETLogObject.Builder logCloseExitEntryOrder = new ETLogObject.Builder(ETLogActions.DELETE_EXIT_ENTRY_ORDER).setStartedTime();

        ETEntryService closeexitentryService = new ETEntryService();

        if(IsTOkenDetailsValid(listener))
        {
            // Works the same way as OpenExitEntryOrder, but calls the delete operation of the
            // service.
            closeexitentryService.DeleteExitEntryOrder(mLoginParams.getAccessToken(),orderID,guid,new INetworkCallback<ETGeneralSyncResponse>()
            {
                @Override
                public void onRequestFinishSuccess(ETGeneralSyncResponse DeleteExitEntryOrderResponse)
                {
                    if (listener != null)
                        listener.onRequestFinishSuccess(DeleteExitEntryOrderResponse);
                }

                @Override
                public void onRequestFinishError(ETErrorObject errorobj)
                {
                    if(listener!=null)
                        listener.onRequestFinishError(errorobj);
                    ETLogsSender.SendError(log, errorobj, ETLogActions.DELETE_EXIT_ENTRY_ORDER,-1 , ETLogsSender.generalTapiError, errorobj.GetErrorString());
                }
            });

        }
        return closeexitentryService;
    }


    //endregion

    //region LoginData

    public ServiceCommand GetAllLoginData(Context context,String loginData_guid, INetworkCallback<ETLoginResultContainer> listener)
    {
        // Before login, the listener gets the token error and nothing is fetched.
        ETLoginDataService loginData=new ETLoginDataService();

        if(IsTOkenDetailsValid(listener))
        {
            // The account flag and the Android context go to the service along with the token and
            // cid. The listener is passed straight through, so nothing is logged here.
            loginData.GetAllLoginData(context,mLoginParams.getAccessToken(), getCid(), mIsReal, loginData_guid, listener);
        }
        return loginData;
    }

    //endregion
    //Helps

    public boolean IsTOkenDetailsValid(INetworkCallback<?> listen)
    {
        // A session is usable only when it exists, has an access token and has a non-zero gcid.
        // For example, a login reply whose gcid is 0 is stored, but every checked request is still
        // refused.
        if(mLoginParams == null || mLoginParams.getAccessToken()==null || mLoginParams.getGcid()==0 )
        {
            // Reports the failure to the given listener, which lets each caller return at once
            // without sending anything.
            ETError.ReturnTokenerror(listen);
            return false;
        }
        return true;
    }

    /**
     * Private copy of GetMyCid used to build requests. It returns 0 without a session, but the
     * callers only reach it after IsTOkenDetailsValid has passed.
     */
    private int getCid(){
        if(mLoginParams!=null)
        {
            return mIsReal?mLoginParams.getRealCid():mLoginParams.getDemoCid();
        }
        return 0;
    }

    public ServiceCommand GetAllInstrumentMetadatas(final INetworkCallback<ETAllInstrumentsMetaDataResponse> listener)
    {
        // No token check is made, so instrument metadata can be fetched before login or after
        // Clean.
        ETAllInstrumentsAndMetadataService allDataService = new ETAllInstrumentsAndMetadataService();
        allDataService.GetAllInstrumentMetadatas(listener);
        return allDataService;
    }

    public ServiceCommand GetAllInstruments(final INetworkCallback<ETAllInstrumentsResponse> listener)
    {
        // Like the metadata call, this needs no session and passes the listener straight through.
        ETAllInstrumentsAndMetadataService allDataService = new ETAllInstrumentsAndMetadataService();
        allDataService.GetAllInstruments(listener);
        return allDataService;
    }

    public ServiceCommand GetInstrumentsLeverages(final INetworkCallback<List<ETInstrumentLeverages>> listener)
    {
        ETLeveragesService leveragesService = new ETLeveragesService();
        // Leverages need a valid token but no cid, so they are the same for real and demo
        // accounts.
        if(IsTOkenDetailsValid(listener))
            leveragesService.GetInstrumentsLeverages(mLoginParams.getAccessToken(), listener);
        return leveragesService;
    }
}
