package com.teldalix.daokoudai.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldalix.daokoudai.R;

/**
 * Asks whether an operation done on the depository's page has been completed. Confirm closes the
 * dialog and reports it; cancel only reports, and the listener decides whether to dismiss.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_operation_confirm);
    }

    /**
     * @param operation the operation's name, for example 开户 or 提现
     */
    public void showDialog(final ConfirmDialogListener listener, String operation) {
        ((TextView) findViewById(R.id.tv_confirm_message)).setText("请确认是否已完成" + operation);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
        show();
    }
}
