// Stand-in for the GrowingIO agent (not served): FloatViewContainer, the frame of a floating overlay window.
package com.growingio.android.sdk.circle;

import android.content.Context;
import android.widget.FrameLayout;

public class FloatViewContainer extends FrameLayout {

    public FloatViewContainer(Context context) {
        super(context);
    }
}
