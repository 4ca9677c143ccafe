/*
 * Pins how amounts are shown with their unit. Values below 10000 show in 元 with thousands
 * grouping, values from 10000 show in 万元, and values from 100000000 show in 亿元, with the number
 * scaled to match. The DecimalUtils helpers that feed these screens are checked with worked
 * values.
 */
package com.teldalix.daokoudai.c.f.money;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Amounts shown with 元, 万元 or 亿元 by size (project lists, home totals). */
@RunWith(RobolectricTestRunner.class)
public class AmountFormatterTest {

    @Test
    public void formatWithUnitPicksTheBandBySize() {
        // 9999.5 stays in the 元 band and is grouped with two decimals, even though 0 is passed as
        // the second argument.
        assertEquals("9,999.50元", AmountFormatter.formatWithUnit("9999.5", 0));
        // 123456 / 10000 = 12.3456, which shows as 12.35 at two places.
        assertEquals("12.35万元", AmountFormatter.formatWithUnit("123456", 2));
        assertEquals("2.50亿元", AmountFormatter.formatWithUnit("250000000", 2));
        // A negative amount keeps its sign in front of the scaled number.
        assertEquals("-12.35万元", AmountFormatter.formatWithUnit("-123456", 2));
        // Empty input gives a bare 0 with no unit.
        assertEquals("0", AmountFormatter.formatWithUnit("", 2));
    }

    @Test
    public void numberAndUnitAgreeAtEachBoundary() {
        // 10000 and 100000000 each fall into the higher band, so formatAmount and unitOf must
        // treat each lower bound as inclusive, or the number and the unit would disagree.
        assertEquals("1.00" + "万元", AmountFormatter.formatAmount("10000", 2) + AmountFormatter.unitOf("10000"));
        assertEquals("1.00" + "亿元", AmountFormatter.formatAmount("100000000", 2) + AmountFormatter.unitOf("100000000"));
        assertEquals("元", AmountFormatter.unitOf("9999.99"));
    }

    @Test
    public void wanAmountsAndHalfSteps() {
        // 123456.78 / 10000 = 12.345678, and the result keeps four decimals by cutting to 12.3456
        // rather than rounding up to 12.3457.
        assertEquals("12.3456", DecimalUtils.formatWanShort("123456.78"));
        // Below 10000 the amount is not scaled and is shown grouped with two decimals.
        assertEquals("9,999.00", DecimalUtils.formatWanShort("9999"));
        assertEquals("12.35万", DecimalUtils.formatWanAmount("123456"));
        // The results land on half steps: a fraction up to .25 drops to the whole number, just
        // above .25 goes to .5, and above .75 goes up to the next whole number.
        assertEquals(3.0, DecimalUtils.roundToQuarter(3.25), 0);
        assertEquals(3.5, DecimalUtils.roundToQuarter(3.26), 0);
        assertEquals(4.0, DecimalUtils.roundToQuarter(3.76), 0);
        // 1 - 2.239 = -1.239, which is cut to -1.23 at scale 2 rather than rounded to -1.24.
        assertEquals("-1.23", DecimalUtils.subtractScaled("1", "2.239", 2));
        // In doubles, 0.3 / 0.1 is slightly below 3, yet the result at scale 0 must be exactly 3.
        assertEquals("3", DecimalUtils.divideDoubleString(0.3, 0.1, 0));
    }
}
