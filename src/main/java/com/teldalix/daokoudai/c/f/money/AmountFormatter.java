/*
 * Turns numeric amount strings into display text scaled to 元, 万 or 亿. formatWithUnit and
 * formatAmount share one set of bands: magnitudes below 10000 go to StringFormats, magnitudes from
 * 10000 up to below 100000000 are divided by 10000, and larger ones by 100000000, with figure as
 * the decimal places of that division. formatAmount returns only the number, and unitOf returns
 * the unit word for the same bands, so the two can be shown together. Negative values use the same
 * bands by magnitude.
 */
package com.teldalix.daokoudai.c.f.money;

import android.text.TextUtils;

import com.teldalix.daokoudai.text.format.StringFormats;

import java.math.BigDecimal;

public class AmountFormatter {

    public static String divideToString(String bigData, String smallData, int scale) {

        // Empty input returns "0"; a zero divisor makes BigDecimal throw ArithmeticException, and
        // non-numeric text throws NumberFormatException.
        if (TextUtils.isEmpty(bigData) || TextUtils.isEmpty(smallData)) {
            return "0";
        }

        // Rounded half-even to scale places, e.g. "1", "3" with scale 2 gives 0.33.
        return "" + new BigDecimal(bigData).divide(new BigDecimal(smallData),scale, BigDecimal.ROUND_HALF_EVEN);
    }


    public static String formatWithUnit(String amount,int figure) {
        if (TextUtils.isEmpty(amount)) {
            return "0";
        }
     // The double only picks the band; every division uses a BigDecimal built from the original
     // string, so binary rounding does not change the digits.
     double data=Double.parseDouble(amount);
        if (data > 0) {
            // 小于万
            if (Double.compare(data, 10000) < 0) {
                // Under 10000, figure does not set the decimal places: 0 picks the grouped
                // formatter and any other value picks the plain one.
                if(figure==0) {
                    return StringFormats.formatTwoDecimalsGrouped(data) + "元";
                }else
                {
                    return StringFormats.formatTwoDecimals(data) + "元";
                }
            }
                //小于亿
            else if (Double.compare(data, 100000000) < 0) {
                // E.g. "123456" with figure 2 is 12.3456, rounded half-even to 12.35万元; exactly
                // 10000 also lands here and gives 1万元 at figure 0.
                return new BigDecimal(amount).divide(new BigDecimal("10000"), figure, BigDecimal.ROUND_HALF_EVEN) + "万元";
            }
           else {
                return new BigDecimal(amount).divide(new BigDecimal("100000000"), figure, BigDecimal.ROUND_HALF_EVEN) + "亿元";
            }
        }



        // Zero returns a bare "0" with no unit.
        if (data == 0) {
            return  "0";
        }


        // Negative bands mirror the positive ones: only values strictly above -10000 stay in 元.
        if (Double.compare(data, -10000) > 0) {
            if(figure==0) {
                return StringFormats.formatTwoDecimalsGrouped(data) + "元";
            }else {
                return StringFormats.formatTwoDecimals(data) + "元";
            }
        } else if (Double.compare(data, -100000000) > 0) {
            // E.g. "-25000" with figure 1 gives -2.5万元; -10000 fails the test above and gives -1万元
            // at figure 0.
            return new BigDecimal(amount).divide(new BigDecimal("10000"), figure, BigDecimal.ROUND_HALF_EVEN) + "万元";
        } else {
            return new BigDecimal(amount).divide(new BigDecimal("100000000"), figure, BigDecimal.ROUND_HALF_EVEN) + "亿元";
        }

}

    public static String formatAmount(String amount,int figure) {
        if (TextUtils.isEmpty(amount)) {
            return "0";
        }


        // Same bands and rounding as formatWithUnit but without the unit text; unitOf supplies the
        // unit for the same value.
        double data=Double.parseDouble(amount);
        if (data > 0) {
            // 小于万
            if (Double.compare(data, 10000) < 0) {
                if(figure==0) {
                    return StringFormats.formatTwoDecimalsGrouped(data) ;
                }else
                {
                    return StringFormats.formatTwoDecimals(data) ;
                }
            }
            //小于亿
            else if (Double.compare(data, 100000000) < 0) {
                return ""+ new BigDecimal(amount).divide(new BigDecimal("10000"), figure, BigDecimal.ROUND_HALF_EVEN) ;
            }
            else {
                return ""+new BigDecimal(amount).divide(new BigDecimal("100000000"), figure, BigDecimal.ROUND_HALF_EVEN) ;
            }
        }



        // Zero gives "0" here, while unitOf gives 元 for zero.
        if (data == 0) {
            return  "0";
        }


        if (Double.compare(data, -10000) > 0) {
            if(figure==0) {
                return StringFormats.formatTwoDecimalsGrouped(data) ;
            }else {
                return StringFormats.formatTwoDecimals(data);
            }
        } else if (Double.compare(data, -100000000) > 0) {
            return ""+ new BigDecimal(amount).divide(new BigDecimal("10000"), figure, BigDecimal.ROUND_HALF_EVEN) ;
        } else {
            return ""+new BigDecimal(amount).divide(new BigDecimal("100000000"), figure, BigDecimal.ROUND_HALF_EVEN) ;
        }

}
    /**
     * Its thresholds must match formatAmount so the unit fits the number shown; empty input and
     * zero both give 元.
     */
    public static String unitOf(String value) {
        if (TextUtils.isEmpty(value)) {
            return "元";
        }

        double data=Double.parseDouble(value);
        if (data > 0) {
            // 小于万
            if (Double.compare(data, 10000) < 0) {

                    return "元";

            }
            //小于亿
            else if (Double.compare(data, 100000000) < 0) {
                return "万元";
            }
            else {
                return "亿元";
            }
        }



        if (data == 0) {
            return  "元";
        }


        if (Double.compare(data, -10000) > 0) {
                return "元";

        } else if (Double.compare(data, -100000000) > 0) {
            return "万元";
        } else {
            return "亿元";
        }
    }
}
