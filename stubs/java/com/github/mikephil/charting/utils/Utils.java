// Stand-in for MPAndroidChart 3.0.3 (not served): Utils, number formatting.
package com.github.mikephil.charting.utils;

import java.util.Locale;

public abstract class Utils {

    /** Formats with digitCount decimals, and "," between thousands when asked. */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        return String.format(Locale.US, "%" + (separateThousands ? "," : "") + "." + digitCount + "f", number);
    }
}
