package com.cynotro.tapi.commons.error;

import com.cynotro.tapi.commons.ETTapiObject;

/**
 * Error block of an STS login response. failureReason is "None" when the login succeeded.
 */
public class ETStsError extends ETTapiObject {

    private String failureReason;
    private String errorMessage;
    private String errorDetailsUrl;

    public ETStsError(){}

    public String getFailureReason() {
        return failureReason;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDetailsUrl() {
        return errorDetailsUrl;
    }

}
