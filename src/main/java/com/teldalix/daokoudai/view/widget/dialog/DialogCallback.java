package com.teldalix.daokoudai.view.widget.dialog;

/**
 * Called with the user's answer to a two-button dialog.
 */
public interface DialogCallback {

    void onConfirm();

    void onCancel();
}
