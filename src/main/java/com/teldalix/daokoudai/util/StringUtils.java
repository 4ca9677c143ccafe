/*
 * Money formatting and input checks for forms. The double-based formatters use DecimalFormat
 * directly, the text-based ones forward to StringFormats, and the name checks share one regex
 * helper that rejects empty input. toUrlQuery and getBookSerial read depository form parameters
 * given as JSON text.
 */
package com.teldalix.daokoudai.util;

import android.text.TextUtils;

import com.teldalix.daokoudai.text.format.StringFormats;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Iterator;

/**
 * 金额格式化与输入校验
 */
public class StringUtils {

    /**
     * 千位分隔, 两位小数, 如 1234.5 -> "1,234.50"
     */
    public static String formatMoney(double amount) {
        // DecimalFormat rounds half-even by default, so 0.125 gives "0.12".
        return new DecimalFormat("#,##0.00").format(amount);
    }

    /**
     * 同 formatMoney, 多余小数直接舍去
     */
    public static String formatMoneyFloor(double amount) {
        DecimalFormat format = new DecimalFormat("#,##0.00");
        // FLOOR rounds toward negative infinity: 1.239 gives "1.23", and -1.231 gives "-1.24".
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(amount);
    }

    /**
     * 文本金额, 千位分隔两位小数; 空值为 "0.00"
     */
    public static String formatMoneyText(String amount) {
        return StringFormats.formatTwoDecimals(amount);
    }

    /**
     * 整数金额不带小数, 否则两位小数, 如 "1234.0" -> "1,234", "1234.5" -> "1,234.50"
     */
    public static String formatNumberAuto(String amount) {
        return StringFormats.formatAmount(amount);
    }

    public static String formatAmount(String amount) {
        return formatNumberAuto(amount);
    }

    public static String formatPrice(String price) {
        return formatNumberAuto(price);
    }

    public static String formatDouble(double value) {
        // String.valueOf(1234.0) is "1234.0", which formatNumberAuto shows as "1,234".
        return formatNumberAuto(String.valueOf(value));
    }

    /**
     * 千位分隔取整
     */
    public static String formatIntegerText(String amount) {
        return StringFormats.formatWhole(amount);
    }

    /**
     * 两位小数, 不分隔, 如 "1234.5" -> "1234.50"
     */
    public static String formatFixed2(String value) {
        // Non-numeric text, "" included, throws NumberFormatException here.
        return StringFormats.formatTwoDecimals(Double.valueOf(value));
    }

    public static boolean isPhoneNumber(String text) {
        return DialogUtils.isPhoneNumberValid(text);
    }

    public static boolean isDigits(String text) {
        return StringFormats.isDigits(text);
    }

    private static boolean matches(String text, String regex) {
        // null or empty text never matches; otherwise the whole string must match the pattern, as
        // String.matches requires.
        return !TextUtils.isEmpty(text) && text.matches(regex);
    }

    public static boolean isDigitsOrDash(String text) {
        // The dash at the end of the class is a literal, so "010-1234" passes and "010 1234"
        // fails.
        return matches(text, "[0-9-]+");
    }

    /**
     * 中文、英文或数字
     */
    public static boolean isAlphanumericChinese(String text) {
        return matches(text, "[a-zA-Z0-9\u4e00-\u9fa5]+");
    }

    /**
     * 中文、英文、数字或括号
     */
    public static boolean isNameWithBrackets(String text) {
        return matches(text, "[a-zA-Z0-9\u4e00-\u9fa5()（）]+");
    }

    /**
     * 中文、英文、数字和间隔号
     */
    public static boolean isNameWithDot(String text) {
        return matches(text, "[a-zA-Z0-9\u4e00-\u9fa5·]+");
    }

    /**
     * 中文、英文、数字、括号或间隔号
     */
    public static boolean isNameWithSeparators(String text) {
        return matches(text, "[a-zA-Z0-9\u4e00-\u9fa5()（）·]+");
    }

    /**
     * 隐去首字, 如 "张三" -> "*三"
     */
    public static String maskFirstChar(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // A one-character string becomes "*"; longer text keeps everything after its first
        // character.
        return "*" + text.substring(1);
    }

    /**
     * 只显示前4位和后4位, 如 "6222020200001234" -> "6222********1234"
     */
    public static String maskIdNumber(String number) {
        if (TextUtils.isEmpty(number) || number.length() <= 8) {
            // null, "" and strings of 8 or fewer characters come back unchanged, since nothing
            // would lie between the shown ends.
            return number;
        }
        StringBuilder sb = new StringBuilder(number.substring(0, 4));
        // One star per middle character: the 9 characters "123456789" give "1234*6789".
        for (int i = 4; i < number.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(number.substring(number.length() - 4)).toString();
    }

    /**
     * 存管表单参数(JSON 对象文本)转为 URL 编码的表单串 key=value&...
     */
    public static String toUrlQuery(String params) {
        try {
            // Text that is not a JSON object throws JSONException here and is returned as is.
            JSONObject json = new JSONObject(params);
            StringBuilder sb = new StringBuilder();
            Iterator<String> keys = json.keys();
            // Keys are joined in the order json.keys() yields them; URLEncoder turns spaces into
            // "+" and non-ASCII into UTF-8 percent escapes, e.g. "a b" becomes "a+b".
            while (keys.hasNext()) {
                String key = keys.next();
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(json.optString(key), "UTF-8"));
            }
            return sb.toString();
        } catch (JSONException e) {
            // 已是表单串
            return params;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset that every Java platform must support, so this branch is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 存管表单参数中业务数据(reqData)的请求流水号 requestNo; 没有时为 ""
     */
    public static String getBookSerial(String params) {
        if (TextUtils.isEmpty(params)) {
            return "";
        }
        try {
            // reqData holds a second JSON object as text, e.g.
            // {"reqData":"{\"requestNo\":\"R1\"}"} gives "R1"; a missing reqData parses as "{}"
            // and a missing requestNo gives "", while unparsable text at either level ends in the
            // catch below.
            return new JSONObject(new JSONObject(params).optString("reqData", "{}")).optString("requestNo");
        } catch (JSONException e) {
            return "";
        }
    }
}
