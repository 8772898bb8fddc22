// Stand-in for the Facebook SDK 3 request error: what the sign-in stand-in reports when no account is set.
package com.facebook;

public final class FacebookRequestError {

    public enum Category {
        AUTHENTICATION_RETRY,
        AUTHENTICATION_REOPEN_SESSION,
        PERMISSION,
        SERVER,
        THROTTLING,
        BAD_REQUEST,
        CLIENT,
        OTHER
    }

    private final Category mCategory;
    private final String mErrorMessage;

    FacebookRequestError(Category category, String errorMessage) {
        mCategory = category;
        mErrorMessage = errorMessage;
    }

    public Category getCategory() {
        return mCategory;
    }

    /** The stand-in's errors carry no user-action message of their own. */
    public boolean shouldNotifyUser() {
        return false;
    }

    /** No user-action message resource exists here. */
    public int getUserActionMessageId() {
        return 0;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
