package com.teldalix.daokoudai.view.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.teldalix.daokoudai.util.ActivityUtils;

/**
 * Builds, shows and dismisses dialogs. Every create method makes a dialog with the theme and the
 * content layout given; callers then look up the layout's views on the dialog.
 */
public class DialogFactory {

    public static Dialog createDialog(Context context, int themeResId, int layoutResId) {
        Dialog dialog = new Dialog(context, themeResId);
        dialog.setContentView(layoutResId);
        return dialog;
    }

    public static Dialog createContentDialog(Context context, int themeResId, int layoutResId) {
        return createDialog(context, themeResId, layoutResId);
    }

    public static Dialog createCustomDialog(Context context, int themeResId, int layoutResId) {
        return createDialog(context, themeResId, layoutResId);
    }

    public static Dialog createLayoutDialog(Context context, int themeResId, int layoutResId) {
        return createDialog(context, themeResId, layoutResId);
    }

    public static Dialog createCenteredDialog(Context context, int themeResId, int layoutResId) {
        return createDialog(context, themeResId, layoutResId);
    }

    public static AlertDialog.Builder createAlertBuilder(Activity activity, int themeResId) {
        return new AlertDialog.Builder(activity, themeResId);
    }

    public static AlertDialog.Builder createBuilder(Activity activity, int themeResId) {
        return createAlertBuilder(activity, themeResId);
    }

    public static void show(Dialog dialog) {
        DialogManager.add(dialog);
        dialog.show();
    }

    /**
     * Shows the dialog only while the activity it belongs to is alive; a finishing or destroyed
     * activity has no window to show it in.
     */
    public static void show(Dialog dialog, Activity activity) {
        if (ActivityUtils.isActivityAlive(activity)) {
            show(dialog);
        }
    }

    public static void showDialog(Dialog dialog) {
        show(dialog);
    }

    public static void showDialog(Dialog dialog, Activity activity) {
        show(dialog, activity);
    }

    public static void showForActivity(Dialog dialog, Activity activity) {
        show(dialog, activity);
    }

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        dismiss(dialog);
    }
}
