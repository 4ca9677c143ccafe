/*
 * Turns an x position into a month label, for axes covering up to two years of monthly points.
 */
package com.teldalix.daokoudai.view.widget.chart;

public class MonthAxisFormatter extends AxisFormatter {
    @Override
    public String formatValue(float value) {
        // The value is truncated, then 1 to 12 and 13 to 24 map to the same month, so 14.6 becomes
        // 14 and shows the label for month 2. Zero, negatives and anything above 24 give an empty
        // string.
        switch ((int) value) {
            case 1:
            case 13:
                return "1月";
            case 2:
            case 14:
                return "2月";
            case 3:
            case 15:
                return "3月";
            case 4:
            case 16:
                return "4月";
            case 5:
            case 17:
                return "5月";
            case 6:
            case 18:
                return "6月";
            case 7:
            case 19:
                return "7月";
            case 8:
            case 20:
                return "8月";
            case 9:
            case 21:
                return "9月";
            case 10:
            case 22:
                return "10月";
            case 11:
            case 23:
                return "11月";
            case 12:
            case 24:
                return "12月";
            default:
                return "";
        }
    }
}
