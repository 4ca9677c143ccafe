/*
 * One Robolectric test builds the view on a resumed Activity, sets a prefix, a suffix and a range
 * from 20.00 to 1234567.89, runs the main looper forward two seconds and checks the final text.
 */
package com.teldalix.daokoudai.view.widget.text;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** The home totals count up to the platform's figure and end on exactly that figure. */
@RunWith(RobolectricTestRunner.class)
public class MoneyAnimTextViewTest {

    @Test
    public void afterTheAnimationTheTextIsExactlyTheEndValue() {
        MoneyAnimTextView view = new MoneyAnimTextView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        view.setPrefixString("累计交易额\n");
        view.setPostfixString("亿元");
        view.setNumberRange("20.00", "1234567.89");
        // The assertion holds only if the count-up ends within these two seconds of looper time.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals("累计交易额\n1234567.89亿元", view.getText().toString());
    }
}
