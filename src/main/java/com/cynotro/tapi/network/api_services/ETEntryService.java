/*
 * Sends POST requests that open, delete, exit and delete-exit entry orders, and each reports an
 * ETGeneralSyncResponse to an INetworkCallback. Every method checks the token and a non-zero id.
 * It then builds the URL from the trading API base, a path from DataHolder and a client_request_id
 * query. Next it sends a Volley StringRequest whose form-encoded body comes from getParams and
 * whose Authorization header carries the token. The raw response string is parsed with Gson inside
 * the listener, so parse failures map to distinct ETError codes. All four methods store their
 * request in the inherited myReqStr field before calling SendRequest.
 */
package com.cynotro.tapi.network.api_services;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.ETGeneralSyncResponse;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.helpers.StaticIniter;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class ETEntryService extends GsonServiceCommand {

    /**
     * Opens an entry order for InstrumentID in the IsBuy direction; Leverage, Amount and the two
     * percentages travel as form fields, while guid becomes the client_request_id query value. The
     * callback receives the parsed ETGeneralSyncResponse or an error built by ETError.
     */
    public void OpenEntryOrder(final String stsToken, final int InstrumentID, final boolean IsBuy, final int Leverage, final double Amount, final double StopLossPercentage, final double TakeProfitPercentage, String guid, final INetworkCallback<ETGeneralSyncResponse> listener) {
        // Both checks must pass before any network work: a null token or an InstrumentID of 0
        // makes the method report a missing-data error through ETError and return without building
        // a request.
        if (stsToken != null && InstrumentID != 0) {

            // Example: with guid "abc", the URL ends in the path from DataHolder followed by
            // ?format=json&client_request_id=abc; guid is concatenated as is, without URL
            // encoding, and a null guid becomes the text null.
            String url = ETDefinitions.ET_TAPI_URL_BASE() + DataHolder.getString("ET_TAPI_URL_ENTRY_ORDER", ETDefinitions.ET_TAPI_URL_ENTRY_ORDER) + "?format=json&client_request_id=" + guid;
            if (TextUtils.isEmpty(url)) {
                ETError.ReturnUrlEmptyError(listener);
            } else {
                // Stored in the inherited myReqStr field, so each call replaces the reference to
                // any earlier request built by this service instance.
                myReqStr = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The response arrives as a plain string and is parsed here rather
                                // than by a GsonRequest, so parse failures can be reported with
                                // their own error codes.
                                Gson gson = new Gson();
                                ETGeneralSyncResponse items;
                                // Catch order matters: JsonSyntaxException is a RuntimeException,
                                // so it must come first to get ET_ERROR_JSONMODEL_PARSING, and
                                // other unchecked failures map to ET_ERROR_RUNTIME_ERROR. Each
                                // handler returns, so no success call follows an error. The
                                // wrapped VolleyError is built from the exception's cause, which
                                // may be null.
                                try {
                                    items = gson.fromJson(response, ETGeneralSyncResponse.class);
                                } catch (JsonSyntaxException e) {
                                    ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(e.getCause())));
                                    return;
                                } catch (RuntimeException e) {
                                    ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(e.getCause())));
                                    return;
                                } catch (Exception e) {
                                    ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(e.getCause())));
                                    return;
                                }

                                // Gson returns null for an empty body, so an empty successful
                                // response lands in the else branch and is reported through
                                // ETError.ReturnTokenerror rather than as a success.
                                if (items != null) {

                                    // A null listener discards the success result without any
                                    // call; the error paths still pass the listener on to ETError.
                                    if (listener != null) {
                                        listener.onRequestFinishSuccess(items);
                                    }

                                } else {
                                    ETError.ReturnTokenerror(listener);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are dropped once the inherited isCanceled flag
                        // is set.
                        if (!isCanceled) {
                            ETError.ReturnVolleyError(listener, error);
                        }
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        Map<String, String> params = new HashMap<>();
                        params.put("InstrumentID", String.valueOf(InstrumentID));
                        params.put("IsBuy", String.valueOf(IsBuy));
                        params.put("Leverage", String.valueOf(Leverage));
                        params.put("Amount", String.valueOf(Amount));
                        // Math.abs discards whatever sign the caller passes: a StopLossPercentage
                        // of -5.0 and one of 5.0 both send "5.0", and the same holds for
                        // TakeProfitPercentage.
                        params.put("StopLossPercentage", String.valueOf(Math.abs(StopLossPercentage)));
                        params.put("TakeProfitPercentage", String.valueOf(Math.abs(TakeProfitPercentage)));
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        // Begins with the shared map from StaticIniter.GetHeaders() and adds the
                        // raw stsToken as the Authorization value, replacing any Authorization
                        // entry already present.
                        Map<String, String> params = StaticIniter.GetHeaders();
                        params.put("Authorization", stsToken);
                        return params;
                    }
                };
                // SendRequest, inherited from GsonServiceCommand, takes the finished request;
                // getParams and getHeaders run later, when Volley executes it, not at this point.
                SendRequest(myReqStr);
            }

        } else {
            ETError.ReturnNissingDataError(listener);
        }

    }

    /**
     * Deletes the entry order OrderID; the id goes both into the URL path and into the form body.
     * Example: OrderID 123 and guid "abc" give the entry-order path followed by
     * /123/delete?format=json&client_request_id=abc.
     */
    public void DeleteEntryOrder(final String stsToken, final int OrderID, String guid, final INetworkCallback<ETGeneralSyncResponse> listener) {
        // Same guard as in OpenEntryOrder: an OrderID of 0 or a null token sends nothing.
        if (stsToken != null && OrderID != 0) {

            String url = ETDefinitions.ET_TAPI_URL_BASE() + DataHolder.getString("ET_TAPI_URL_ENTRY_ORDER", ETDefinitions.ET_TAPI_URL_ENTRY_ORDER) + "/" + OrderID + "/delete?format=json&client_request_id=" + guid;

            if (TextUtils.isEmpty(url)) {
                ETError.ReturnUrlEmptyError(listener);
            } else {
                myReqStr = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Gson gson = new Gson();
                                ETGeneralSyncResponse items;
                                try {
                                    items = gson.fromJson(response, ETGeneralSyncResponse.class);
                                } catch (JsonSyntaxException e) {
                                    ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(e.getCause())));
                                    return;
                                } catch (RuntimeException e) {
                                    ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(e.getCause())));
                                    return;
                                } catch (Exception e) {
                                    ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(e.getCause())));
                                    return;
                                }

                                if (items != null) {

                                    if (listener != null) {
                                        listener.onRequestFinishSuccess(items);
                                    }

                                } else {
                                    ETError.ReturnTokenerror(listener);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isCanceled) {
                            ETError.ReturnVolleyError(listener, error);
                        }
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        Map<String, String> params = new HashMap<>();
                        params.put("OrderID ", String.valueOf(OrderID));
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        Map<String, String> params = StaticIniter.GetHeaders();
                        params.put("Authorization", stsToken);
                        return params;
                    }
                };
                SendRequest(myReqStr);
            }

        } else {
            ETError.ReturnNissingDataError(listener);
        }

    }

    /**
     * Requests an exit for a pending close position; the id is sent only as the
     * PendingClosePositionID form field and is not placed in the URL path.
     */
    public void ExitEntryOrder(final String stsToken, final int PendingClosePositionID, String guid, final INetworkCallback<ETGeneralSyncResponse> listener) {
        if (stsToken != null && PendingClosePositionID != 0) {

            // Uses the ET_TAPI_URL_EXIT_ENTRY_ORDER key and constant, not the entry-order ones
            // used by OpenEntryOrder and DeleteEntryOrder.
            String url = ETDefinitions.ET_TAPI_URL_BASE() + DataHolder.getString("ET_TAPI_URL_EXIT_ENTRY_ORDER", ETDefinitions.ET_TAPI_URL_EXIT_ENTRY_ORDER) + "?format=json&client_request_id=" + guid;
            if (TextUtils.isEmpty(url)) {
                ETError.ReturnUrlEmptyError(listener);
            } else {
                myReqStr = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Gson gson = new Gson();
                                ETGeneralSyncResponse items;
                                try {
                                    items = gson.fromJson(response, ETGeneralSyncResponse.class);
                                } catch (JsonSyntaxException e) {
                                    ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(e.getCause())));
                                    return;
                                } catch (RuntimeException e) {
                                    ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(e.getCause())));
                                    return;
                                } catch (Exception e) {
                                    ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(e.getCause())));
                                    return;
                                }

                                if (items != null) {

                                    if (listener != null) {
                                        listener.onRequestFinishSuccess(items);
                                    }

                                } else {
                                    ETError.ReturnTokenerror(listener);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isCanceled) {
                            ETError.ReturnVolleyError(listener, error);
                        }
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        Map<String, String> params = new HashMap<>();
                        // PendingClosePositionID is the only form field in this request's body.
                        params.put("PendingClosePositionID", String.valueOf(PendingClosePositionID));
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        Map<String, String> params = StaticIniter.GetHeaders();
                        params.put("Authorization", stsToken);
                        return params;
                    }
                };
                SendRequest(myReqStr);
            }

        } else {
            ETError.ReturnNissingDataError(listener);
        }

    }

    /**
     * Counterpart of DeleteEntryOrder on the exit-entry-order path: OrderID 123 gives that path
     * followed by /123/delete, with the same format and client_request_id query.
     */
    public void DeleteExitEntryOrder(final String stsToken, final int OrderID, String guid, final INetworkCallback<ETGeneralSyncResponse> listener) {
        if (stsToken != null && OrderID != 0) {

            String url = ETDefinitions.ET_TAPI_URL_BASE() + DataHolder.getString("ET_TAPI_URL_EXIT_ENTRY_ORDER", ETDefinitions.ET_TAPI_URL_EXIT_ENTRY_ORDER) + "/" + OrderID + "/delete?format=json&client_request_id=" + guid;

            if (TextUtils.isEmpty(url)) {
                ETError.ReturnUrlEmptyError(listener);
            } else {
                myReqStr = new StringRequest(Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Gson gson = new Gson();
                                ETGeneralSyncResponse items;
                                try {
                                    items = gson.fromJson(response, ETGeneralSyncResponse.class);
                                } catch (JsonSyntaxException e) {
                                    ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING, new VolleyError(e.getCause())));
                                    return;
                                } catch (RuntimeException e) {
                                    ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR, new VolleyError(e.getCause())));
                                    return;
                                } catch (Exception e) {
                                    ETError.ReturnError(listener, new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR, new VolleyError(e.getCause())));
                                    return;
                                }

                                if (items != null) {

                                    if (listener != null) {
                                        listener.onRequestFinishSuccess(items);
                                    }

                                } else {
                                    ETError.ReturnTokenerror(listener);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isCanceled) {
                            ETError.ReturnVolleyError(listener, error);
                        }
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        Map<String, String> params = new HashMap<>();
                        params.put("OrderID ", String.valueOf(OrderID));
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        Map<String, String> params = StaticIniter.GetHeaders();
                        params.put("Authorization", stsToken);
                        return params;
                    }
                };
                SendRequest(myReqStr);
            }

        } else {
            // A missing token or a zero OrderID is reported here, and no request is built or sent.
            ETError.ReturnNissingDataError(listener);
        }
    }
}
