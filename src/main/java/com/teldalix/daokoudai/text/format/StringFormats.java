/*
 * Formats numeric strings and Doubles for display with thousands grouping and two decimals, and
 * adds a CJK character count, a digits check and a JSON-array-to-list conversion. The String entry
 * points treat empty, "null" and "NaN" as zero. They then parse with Double.valueOf and format
 * with DecimalFormat in the default locale. The Double overloads of formatAmount and formatWhole,
 * and formatTwoDecimalsGrouped, go through String.valueOf into these String versions.
 */
package com.teldalix.daokoudai.text.format;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class StringFormats {
    //保留2位小数。（非整数）
    public static String formatAmount(String s) {
        // A null Double arrives here as the text "null" and gives 0. Any other non-numeric text
        // passes these checks, and Double.valueOf then throws NumberFormatException.
        if (TextUtils.isEmpty(s) || TextUtils.equals(s, "null") || TextUtils.equals(s, "NaN"))
            return "0";
        // Only a zero fraction prints as a whole number: "1234.0" gives 1,234, "1234.5" gives
        // 1,234.50 and "1234" gives 1,234.00. String.valueOf(1.0E7) does not end in .0, so that
        // Double prints as 10,000,000.00.
        if (s.endsWith(".0")||s.endsWith(".00"))
            return formatWhole(s);
        return formatTwoDecimals(s);
    }

    //保留2位小数。（非整数）
    public static String formatAmount(Double d) {
        return formatAmount(String.valueOf(d));
    }

    //这种数字的格式化，千位后面无数字的，会格式化为整数。
    public static String formatWhole(String s) {
        if (TextUtils.isEmpty(s) || TextUtils.equals(s, "null") || TextUtils.equals(s, "NaN"))
            return "0";
        DecimalFormat decimalFormat = new DecimalFormat();
        String sss = "###,###,##0";
        decimalFormat.applyPattern(sss);
        // DecimalFormat rounds half-even by default, so "2.5" gives 2 and "3.5" gives 4.
        return decimalFormat.format(Double.valueOf(s));
    }

    /**
     * 这种数字的格式化，千位后面无数字,且无小数部分的，会格式化为整数。
     *
     * @param d
     *            待格式化的数
     * @return 返回3位一分割的文本字符串
     */
    public static String formatWhole(Double d) {
        return formatWhole(String.valueOf(d));
    }

    //统计中文字符的个数
    public static int countChineseChars(String s1) {
        int n = 0;
        // The range covers the basic CJK Unified Ideographs block, so punctuation, full-width
        // symbols and extension characters are not counted. A null string throws.
        String regEx = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s1);
        while (m.find()) {
            n = n + 1;
        }
        return n;
    }

    /**
     * 这种数字的格式化，千位后面两位小数，会格式化为"#,###,##0.00"。不足的补0.
     *
     * @param s
     *            待格式化的数
     * @return 返回3位一分割的文本字符串
     */
    public static String formatTwoDecimals(String s) {
        if (TextUtils.isEmpty(s) || TextUtils.equals(s, "null") || TextUtils.equals(s, "NaN"))
            return "0.00";
        DecimalFormat decimalFormat = new DecimalFormat();
        String sss = "###,###,##0.00";
        decimalFormat.applyPattern(sss);
        return decimalFormat.format(Double.valueOf(s));
    }

 public static boolean isDigits(String str) {
    if (TextUtils.isEmpty(str)) {
       return false;
    } else
       return str.matches("^([0-9]+)$");
 }
    /**
     * 这种数字的格式化，保留两位小数，会格式化为"##0.00"，不做3位分割。不足的补0.
     *
     * @param d
     *            待格式化的数
     * @return 格式化后的文本字符串
     */
    public static String formatTwoDecimals(Double d) {
        DecimalFormat decimalFormat = new DecimalFormat();
        String sss = "##0.00";
        decimalFormat.applyPattern(sss);
        // Unlike the String overload, this pattern has no grouping: 1234.5 gives 1234.50.
        return decimalFormat.format(d);
    }

    public static String formatTwoDecimalsGrouped(Double d) {
        // Routes through the String overload to get grouping, where a null Double becomes "null"
        // and formats as 0.00.
        return formatTwoDecimals(String.valueOf(d));
    }

    public static ArrayList<String> toStringList(JSONArray imageUrlArray) {
        ArrayList<String> urlList = new ArrayList<>();
        // A null array gives an empty list rather than null.
        if (imageUrlArray == null) {
            return urlList;
        }
        for (int i = 0; i < imageUrlArray.length(); i++) {
            urlList.add(imageUrlArray.optString(i));
        }
        return urlList;
    }
}
