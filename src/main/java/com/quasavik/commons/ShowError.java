package com.quasavik.commons;

import com.quasavik.enums.FormFields;

/**
 * Shows an error message under a form field; FinalSignUpPage.ErrorHandler hands its queued errors
 * to it.
 */
public interface ShowError {
	public void onShowError(FormFields field, String error);
}
