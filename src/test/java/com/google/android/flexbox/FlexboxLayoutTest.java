package com.google.android.flexbox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tag rows (FlexboxLayout) put children side by side and start a new row when one does not fit. */
@RunWith(RobolectricTestRunner.class)
public class FlexboxLayoutTest {

    @Test
    public void childrenThatDoNotFitWrapOntoTheNextRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlexboxLayout flexbox = new FlexboxLayout(activity);
        View[] children = new View[3];
        for (int i = 0; i < children.length; i++) {
            children[i] = new View(activity);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(120, 40 + 10 * i);
            lp.rightMargin = 10;
            flexbox.addView(children[i], lp);
        }
        flexbox.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flexbox.layout(0, 0, 300, flexbox.getMeasuredHeight());

        assertEquals(0, children[0].getTop());
        assertEquals(130, children[1].getLeft());
        assertEquals(0, children[1].getTop());
        // 130 + 130 + 130 > 300: the third starts a row below the taller of the first two
        assertEquals(0, children[2].getLeft());
        assertEquals(50, children[2].getTop());
        assertEquals(110, flexbox.getMeasuredHeight());
    }
}
