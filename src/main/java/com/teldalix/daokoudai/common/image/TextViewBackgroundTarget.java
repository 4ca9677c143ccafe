/*
 * Glide target that sets the loaded drawable as a TextView's background instead of its content. A
 * failed load or a cleared resource leaves the current background as it is, and the error drawable
 * is ignored.
 */
package com.teldalix.daokoudai.common.image;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Target to set Bg image on TextView.
 */
public class TextViewBackgroundTarget extends CustomViewTarget<TextView, Drawable> {

    public TextViewBackgroundTarget(TextView view) {
        super(view);
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        //Do nothing
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        view.setBackground(resource);
    }
}
