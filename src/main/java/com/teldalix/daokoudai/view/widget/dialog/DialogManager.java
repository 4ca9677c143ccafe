package com.teldalix.daokoudai.view.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.teldalix.daokoudai.util.DialogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the dialogs DialogFactory has shown, so that a screen going away can dismiss the ones
 * still up on it, and fronts the shared loading dialog.
 */
public class DialogManager {

    private static final List<Dialog> dialogs = new ArrayList<>();

    static void add(Dialog dialog) {
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    /**
     * Called from the base screens' onDestroy: dismisses and forgets every kept dialog whose
     * activity is finishing or destroyed. Dialogs of screens still alive stay up.
     */
    public static void dismissAll() {
        Iterator<Dialog> it = dialogs.iterator();
        while (it.hasNext()) {
            Dialog dialog = it.next();
            Activity owner = activityOf(dialog.getContext());
            if (owner == null || owner.isFinishing() || owner.isDestroyed()) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                it.remove();
            }
        }
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public static void showLoading(Activity activity) {
        DialogUtils.showDefaultLoadingDialog(activity);
    }

    public static void dismissLoading() {
        DialogUtils.dismissLoadingDialog();
    }
}
