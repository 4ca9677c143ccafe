/*
 * Static helpers that switch the window's fullscreen flag on or off and add a centred progress
 * spinner or image view to a parent. The add methods build FrameLayout params with centre gravity,
 * attach the new view to parent and return it. When parent is null they return null without
 * creating anything.
 */
package com.daldafen.image.util;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class ViewFactory {

    public static void enterFullScreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Reads the current attributes and ORs in only the fullscreen bit, so other window flags
        // keep their values, and setAttributes then applies the change.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
    }

    public static void exitFullScreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Clears just the fullscreen bit with AND-NOT, which undoes enterFullScreen and leaves
        // every other flag as it was.
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
    }

    public static ProgressBar addProgressBar(Context context, ViewGroup parent) {
        if (parent == null) {
            return null;
        }

        ProgressBar progressBar = new ProgressBar(context);

        // Wrap-content on both sides keeps the spinner at its own measured size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);

        parent.addView(progressBar);

        return progressBar;
    }

    public static ImageView addImageView(Context context, ViewGroup parent, int width, int height) {
        if (parent == null) {
            return null;
        }

        final ImageView imageView = new ImageView(context);

        // A zero width or height becomes wrap content, while any other value, including the
        // MATCH_PARENT constant -1, passes through unchanged as pixels or a layout constant.
        if (width == 0) {
            width = WRAP_CONTENT;
        }
        if (height == 0) {
            height = WRAP_CONTENT;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        // CENTER_CROP scales the image to fill the box while keeping its aspect ratio, then crops
        // whatever overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        parent.addView(imageView);

        return imageView;
    }

}
