package com.teldalix.daokoudai.view.widget.dialog;

/**
 * Called when the user confirms a dialog that has nothing to report on cancel.
 */
public interface ConfirmCallback {

    void onConfirm();
}
