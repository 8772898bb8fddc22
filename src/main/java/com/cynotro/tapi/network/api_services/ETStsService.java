/*
 * Logs a user in against the STS login endpoint and hands the outcome to an INetworkCallback as
 * either an ETLoginResponse or an ETErrorObject. The endpoint URL is built from DataHolder
 * overrides, falling back to ETDefinitions defaults. GetStsOLD posts the credentials as a form
 * body through a StringRequest and treats only a failure reason of "None" as success. GetSts posts
 * a JSON body that can carry a Verification object, adds a device ID header, treats status 201 as
 * success and maps more failure reasons to their own error kinds. Both rely on the inherited
 * isCanceled flag and SendRequest dispatch: after cancellation, transport errors are dropped, but
 * a reply that parses still produces a token error.
 */
package com.cynotro.tapi.network.api_services;

import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.cynotro.tapi.ETDefinitions;
import com.cynotro.tapi.commons.error.ETErrorObject;
import com.cynotro.tapi.commons.login.ETLoginResponse;
import com.cynotro.tapi.configuration.DataHolder;
import com.cynotro.tapi.helpers.StaticIniter;
import com.cynotro.tapi.managers.ETCommonManager;
import com.cynotro.tapi.managers.ETError;
import com.cynotro.tapi.network.GsonServiceCommand;
import com.cynotro.tapi.network.Interfaces.INetworkCallback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class ETStsService extends GsonServiceCommand {

    /**
     * Non-static inner class, so an instance can only be created through an enclosing
     * ETStsService; its two public fields hold a verification id and a verification code.
     */
    public class VerificationDetails {
        public String VerificationId;
        public String VerificationCode;
    }

    /**
     * Sends the credentials as form fields and reports back through listener; if userName or
     * password is null it reports missing data and sends nothing. Of the parameters, only
     * userName, password, guid and listener shape the request.
     */
    public void GetStsOLD(Objects twoWayObj, final String userName, final String password, String applicationIdentifier, Bundle environmentData, int elevationLevel, String accountType,
                          String applicationVersion, String guid, final INetworkCallback<ETLoginResponse> listener) {
        if (userName == null || password == null)
            ETError.ReturnNissingDataError(listener);
        else {

            // Each URL part can be overridden in DataHolder, falling back to the ETDefinitions
            // value. The guid is appended without URL encoding, so a guid of abc yields base +
            // login + "?format=json&client_request_id=abc&suppress_response_codes=true".
            String myreq = DataHolder.getString("ET_STS_URL_BASE", ETDefinitions.ET_STS_URL_BASE())
                    + DataHolder.getString("ET_STS_URL_LOGIN", ETDefinitions.ET_STS_URL_LOGIN)
                    + "?format=json"
                    + "&client_request_id="
                    + guid
                    + "&suppress_response_codes=true";
            if (myreq == null)
                ETError.ReturnUrlEmptyError(listener);
            else {

                // Stored in the inherited myReqStr field before dispatch; the anonymous subclass
                // below supplies the headers and the form body.
                myReqStr = new StringRequest(Method.POST, myreq, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ETLoginResponse items = null;
                        Gson gson = new Gson();

                        try {
                            // Gson maps the raw body text onto ETLoginResponse; a null result
                            // falls through to the token error further down.
                            items = gson.fromJson(response, ETLoginResponse.class);
                        } catch (JsonSyntaxException e) {
                            ETError.ReturnError(listener,
                                    new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING,
                                            new VolleyError(e.getCause())));
                            return;
                        } catch (RuntimeException e) {
                            ETError.ReturnError(listener,
                                    new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR,
                                            new VolleyError(e.getCause())));
                            return;
                        } catch (Exception e) {
                            ETError.ReturnError(listener,
                                    new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR,
                                            new VolleyError(e.getCause())));
                            return;
                        }


                        // Cancellation is checked only after parsing, so a canceled request whose
                        // reply parsed still reports a token error, while the error listener below
                        // stays silent.
                        if (items == null || isCanceled)
                            ETError.ReturnTokenerror(listener);
                        else {

                            // A response with no error object or no failure reason is reported as a
                            // token error. A reason of "None" counts as success,
                            // and reasons are compared ignoring case.
                            if (items.getError() != null && items.getError().getFailureReason() != null && listener != null) {
                                // An authentication failure passes only the error message, while
                                // the two-factor case passes the whole error object so its details
                                // reach the caller.
                                if (items.getError().getFailureReason().equalsIgnoreCase("AuthenticationFailed"))
                                    listener.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_AUTHENTICATION_DAILED, items.getError().getErrorMessage(), ""));
                                else if (items.getError().getFailureReason().equalsIgnoreCase("PolicyViolation_TwoFactorRequired"))
                                    listener.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_TWO_STEP_VERIFICATION, items.getError()));
                                else if (items.getError().getFailureReason().equalsIgnoreCase("None"))
                                    listener.onRequestFinishSuccess(items);
                                else {
                                    ETError.ReturnTokenerror(listener);
                                }
                            } else {
                                ETError.ReturnTokenerror(listener);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures that arrive after cancellation are dropped without
                        // calling the listener.
                        if (!isCanceled)
                            ETError.ReturnVolleyError(listener, error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Headers come straight from StaticIniter; unlike GetSts, no device ID
                        // header is added here.
                        Map<String, String> hash = StaticIniter.GetHeaders();

                        return hash;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // StringRequest encodes this map as a form-url-encoded POST body, so the
                        // credentials travel in the body and not in the URL.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userName", userName);
                        params.put("password", password);
                        return params;
                    }
                };

                // Dispatch goes through the base class's SendRequest.
                SendRequest(myReqStr);

            }
        }
    }

    /**
     * Uses the same null-credential guard and URL as GetStsOLD but sends a JSON body. When
     * twoWayObj is not null, it is parsed as JSON object text and nested under the Verification
     * key.
     */
    public void GetSts(String twoWayObj, final String userName, final String password, String applicationIdentifier, Bundle environmentData, int elevationLevel, String accountType,
                       String applicationVersion, String guid, final INetworkCallback<ETLoginResponse> listener) {
        if (userName == null || password == null)
            ETError.ReturnNissingDataError(listener);
        else {

            String myreq = DataHolder.getString("ET_STS_URL_BASE", ETDefinitions.ET_STS_URL_BASE())
                    + DataHolder.getString("ET_STS_URL_LOGIN", ETDefinitions.ET_STS_URL_LOGIN)
                    + "?format=json"
                    + "&client_request_id="
                    + guid
                    + "&suppress_response_codes=true";

            if (myreq == null)
                ETError.ReturnUrlEmptyError(listener);
            else {

                Map<String, String> jsonParams = new HashMap<String, String>();
                jsonParams.put("userName", userName);
                jsonParams.put("password", password);
                // The map becomes a body of the form {"userName": ..., "password": ...}.
                JSONObject jsonObj = new JSONObject(jsonParams);
                if (twoWayObj != null) {
                    // If twoWayObj is not valid JSON object text, the exception is swallowed and
                    // the body goes out without a Verification entry.
                    try {
                        jsonObj.put("Verification", new JSONObject(twoWayObj));
                    } catch (Exception e) {
                    }
                }


                // JsonObjectRequest serializes jsonObj as the body and delivers the reply already
                // parsed into a JSONObject, which is turned back into text so Gson can map it.
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.POST, myreq, jsonObj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ETLoginResponse stsReturnOnj = null;
                        Gson gson = new Gson();

                        try {
                            stsReturnOnj = gson.fromJson(response.toString(), ETLoginResponse.class);
                        } catch (JsonSyntaxException e) {
                            ETError.ReturnError(listener,
                                    new ETErrorObject(ETError.ErrorEnum.ET_ERROR_JSONMODEL_PARSING,
                                            new VolleyError(e.getCause())));
                            return;
                        } catch (RuntimeException e) {
                            ETError.ReturnError(listener,
                                    new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RUNTIME_ERROR,
                                            new VolleyError(e.getCause())));
                            return;
                        } catch (Exception e) {
                            ETError.ReturnError(listener,
                                    new ETErrorObject(ETError.ErrorEnum.ET_ERROR_UNKNOWN_ERROR,
                                            new VolleyError(e.getCause())));
                            return;
                        }

                        // As in GetStsOLD, a canceled request whose reply parsed still yields a
                        // token error.
                        if (stsReturnOnj == null || isCanceled)
                            ETError.ReturnTokenerror(listener);
                        else {
                            // Status 201 alone counts as success, whatever the error field holds;
                            // any other status goes to failure-reason matching, where "None" still
                            // succeeds.
                            if (stsReturnOnj.getStatus() == 201) {
                                if (listener != null)
                                    listener.onRequestFinishSuccess(stsReturnOnj);

                            } else {
                                // For a status other than 201 with no error or no failure reason,
                                // a token error is reported.
                                if (stsReturnOnj.getError() != null && stsReturnOnj.getError().getFailureReason() != null && listener != null) {
                                    // Each branch is an exact, case-insensitive match, so
                                    // "maintenance" reaches the Maintenance branch, and any reason
                                    // not listed becomes a token error. For Maintenance, the error
                                    // details URL is passed when present; otherwise the error
                                    // message is passed.
                                    if (stsReturnOnj.getError().getFailureReason().equalsIgnoreCase("AuthenticationFailed"))
                                        listener.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_AUTHENTICATION_DAILED, stsReturnOnj.getError().getErrorMessage(), ""));
                                    else if (stsReturnOnj.getError().getFailureReason().equalsIgnoreCase("PolicyViolation_TwoFactorRequired"))
                                        listener.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_TWO_STEP_VERIFICATION, stsReturnOnj.getError()));
                                    else if (stsReturnOnj.getError().getFailureReason().equalsIgnoreCase("GeneralError_ContactSupport"))
                                        listener.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_GENERAL_CONTACT_SUPPORT, stsReturnOnj.getError()));
                                        // two-factor failures: invalid code, incompatible or suspended phone number
                                    else if (stsReturnOnj.getError().getFailureReason().equalsIgnoreCase("PolicyViolation_TwoFactorRequired_InvalidCode")
                                            || stsReturnOnj.getError().getFailureReason().equalsIgnoreCase("PolicyViolation_TwoFactorRequired_IncompatiblePhoneNumber")
                                            || stsReturnOnj.getError().getFailureReason().equalsIgnoreCase("PolicyViolation_TwoFactorRequired_SuspendedPhoneNumber"))
                                        listener.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_TWO_STEP_VERIFICATION_ERROR, stsReturnOnj.getError()));
                                    else if (stsReturnOnj.getError().getFailureReason().equalsIgnoreCase("PolicyViolation_ResetPasswordRequired"))
                                        listener.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_RESET_PASSWORD_REQUIRED, stsReturnOnj.getError()));
                                    else if (stsReturnOnj.getError().getFailureReason().equalsIgnoreCase("Maintenance"))
                                        listener.onRequestFinishError(new ETErrorObject(ETError.ErrorEnum.ET_ERROR_DOWN_FOR_MAINRNACE, stsReturnOnj.getError().getErrorDetailsUrl() == null ? stsReturnOnj.getError().getErrorMessage() : stsReturnOnj.getError().getErrorDetailsUrl(), ""));
                                    else if (stsReturnOnj.getError().getFailureReason().equalsIgnoreCase("None"))
                                        listener.onRequestFinishSuccess(stsReturnOnj);
                                    else {
                                        ETError.ReturnTokenerror(listener);
                                    }
                                } else {
                                    ETError.ReturnTokenerror(listener);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isCanceled)
                            ETError.ReturnVolleyError(listener, error);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> hash = StaticIniter.GetHeaders();
                        // The device GUID is read from the ETCommonManager singleton each time
                        // Volley asks for headers and is put into the map that StaticIniter
                        // returns.
                        hash.put("X-DEVICE-ID", ETCommonManager.INSTANCE.getmDeviceGUID());
                        return hash;
                    }

                };
                // Unlike GetStsOLD, the request is passed straight to SendRequest rather than
                // stored in myReqStr first.
                SendRequest(jsonObjReq);
            }
        }
    }
}
