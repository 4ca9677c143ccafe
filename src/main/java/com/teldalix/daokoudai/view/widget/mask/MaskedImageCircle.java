/*
 * Clips the parent's image drawing to a circle centred in the view, built again on every draw so
 * it follows size changes.
 */
package com.teldalix.daokoudai.view.widget.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.daldafen.gain.image.NetworkImageView;

/**
 * Network image cut to the largest circle that fits the view.
 */
public class MaskedImageCircle extends NetworkImageView {

    private final Path circle = new Path();

    public MaskedImageCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        // The radius is half the shorter side: a 200x120 view gets a circle of radius 60 centred
        // at (100, 60).
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Saving and restoring keeps the clip to the parent's drawing alone.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
