/*
 * Builds a centred, tap-outside-cancelable dialog from a style and layout, and uses it to offer
 * two photo sources. The camera option dismisses the dialog and hands capture to
 * ImageCaptureHelper. The history option dismisses it and opens the image selector with the
 * in-grid camera tile turned off, forwarding the caller's selection options.
 */
package com.daldafen.image.select;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.image.R;
import com.daldafen.image.capture.ImageCaptureHelper;

/**
 * 照片来源
 */
public class ImageSourceDialog {

    /**
     * Returns null when the context is null or either resource id is negative.
     */
    public static Dialog createDialog(Context context, int styleId, int layoutId) {
        if (context == null || layoutId < 0 || styleId < 0) {
            return null;
        }
        final Dialog dialog = new Dialog(context, styleId);
        View layout = LayoutInflater.from(context).inflate(layoutId, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Minimum width is 80% of the display width; for example a 1080 px display gives 864 px,
        // truncated to an int.
        layout.setMinimumWidth((int) (size.x * 0.8));
        dialog.setContentView(layout);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static void showSelectDialog(final Activity activity,
                                        final int maxSelectNum, final int selectMode,
                                        final boolean enablePreview, final boolean enableCrop) {
        final Dialog dialog = createDialog(activity, R.style.DialogTheme, R.layout.image_select_dialog);
        TextView selectCameraView = (TextView) dialog.findViewById(R.id.bt_select_camera);
        TextView selectHistoryView = (TextView) dialog.findViewById(R.id.bt_select_history);

        selectCameraView.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            dialog.dismiss();
            ImageCaptureHelper.takePhoto(activity);
        }
    });

        selectHistoryView.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            dialog.dismiss();
            // showCamera is always false here, since the dialog already offers a separate camera
            // option.
            ImageSelectorActivity.launchBasic(activity, maxSelectNum, selectMode, false, enablePreview, enableCrop);
        }
    });
        VdsAgent.showDialog(dialog);
    }
}
