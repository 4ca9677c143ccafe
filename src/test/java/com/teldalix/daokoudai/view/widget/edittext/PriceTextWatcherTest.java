/*
 * Tests the two amount-field watchers by appending to a real EditText one character at a time, so
 * the watcher runs after every keystroke as it would with a keyboard. DecimalInputWatcher keeps at
 * most two decimals and puts a 0 before a leading point. PriceTextWatcher holds the value between
 * the min and max it was given.
 */
package com.teldalix.daokoudai.view.widget.edittext;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Amount fields (recharge, withdraw, transfer price) take at most two decimals and stay in range. */
@RunWith(RobolectricTestRunner.class)
public class PriceTextWatcherTest {

    private EditText field;

    @Before
    public void setUp() {
        field = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Types the characters one by one, as a keyboard does. */
    private String type(String text) {
        for (char c : text.toCharArray()) {
            field.getText().append(c);
        }
        return field.getText().toString();
    }

    @Test
    public void decimalsStopAtTwoAndALeadingPointGetsAZero() {
        field.addTextChangedListener(new DecimalInputWatcher(field));
        // A lone point becomes 0.; later a third decimal is dropped, leaving 0.56 with the cursor
        // at its end, index 4.
        assertEquals("0.", type("."));
        assertEquals("0.56", type("56"));
        assertEquals("0.56", type("7"));
        assertEquals(4, field.getSelectionStart());
    }

    @Test
    public void aPriceAboveTheMaximumBecomesTheMaximumAndBelowTheMinimumOnceComplete() {
        PriceTextWatcher watcher = new PriceTextWatcher(field);
        watcher.setMin(100.29);
        watcher.setMax(1000.29);
        field.addTextChangedListener(watcher);

        // 200 is within range. Typing another 0 makes 2000, above 1000.29, so the field becomes
        // the maximum.
        assertEquals("200", type("200"));
        assertEquals("1000.29", type("0"));

        field.setText("");
        // 5.0 is left alone even though it is below 100.29. After the next digit, 5.00, it is
        // raised to the minimum.
        assertEquals("5.0", type("5.0"));
        assertEquals("100.29", type("0"));
    }
}
