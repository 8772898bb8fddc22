/*
 * Callbacks letting a dialog's owner hide its buttons while loading and toggle whether it can
 * close.
 */
package com.cynotro.mobileclient.Interfaces;

public interface BaseDialogContol {
    void OnHideDialogButtons(boolean isLoading);
    void OnEnableDisableDialogClose(boolean isEnabled);
}
