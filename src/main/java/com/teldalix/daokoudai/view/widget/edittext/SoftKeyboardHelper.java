package com.teldalix.daokoudai.view.widget.edittext;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * With a transparent status bar the window does not resize for the soft keyboard, so the form
 * would stay under it. This pads the root view's bottom by the keyboard's height while the
 * keyboard is up, which lifts the content above it.
 */
public class SoftKeyboardHelper {

    private final Activity activity;
    private final View root;
    private final int paddingBottom;

    public SoftKeyboardHelper(Activity activity, View root) {
        this.activity = activity;
        this.root = root;
        this.paddingBottom = root.getPaddingBottom();
    }

    public void attach() {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                int windowHeight = activity.getWindow().getDecorView().getHeight();
                int covered = windowHeight - visible.bottom;
                // Less than a quarter of the window is the navigation bar, not a keyboard.
                int padding = covered > windowHeight / 4 ? paddingBottom + covered : paddingBottom;
                if (padding != root.getPaddingBottom()) {
                    root.setPadding(root.getPaddingLeft(), root.getPaddingTop(), root.getPaddingRight(), padding);
                }
            }
        });
    }
}
