/*
 * Pins the money formatting used on screen: grouped thousands, two decimals, rounding against
 * floor cutting, and how blank or null text falls back to zero.
 */
package com.teldalix.daokoudai.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The amounts the account, invest and record screens show. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void formatMoneyGroupsThousandsWithTwoDecimalsAndFloorCutsInsteadOfRounding() {
        assertEquals("1,234,567.50", StringUtils.formatMoney(1234567.5));
        // 1.999 rounds up to 2.00 here, while the floor variant below drops the third decimal and
        // gives 1.99.
        assertEquals("2.00", StringUtils.formatMoney(1.999));
        assertEquals("1.99", StringUtils.formatMoneyFloor(1.999));
    }

    @Test
    public void textAmountsDropZeroDecimalsOnlyWhenTheyAreZero() {
        assertEquals("1,234", StringUtils.formatNumberAuto("1234.0"));
        assertEquals("1,234.50", StringUtils.formatNumberAuto("1234.5"));
        // An empty string yields "0" and a null yields "0.00" rather than failing.
        assertEquals("0", StringUtils.formatNumberAuto(""));
        assertEquals("1,234.00", StringUtils.formatMoneyText("1234"));
        assertEquals("0.00", StringUtils.formatMoneyText(null));
    }
}
