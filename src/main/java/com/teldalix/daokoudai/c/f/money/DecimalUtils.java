package com.teldalix.daokoudai.c.f.money;

import android.text.TextUtils;

import com.teldalix.daokoudai.text.format.StringFormats;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;

public class DecimalUtils {

	/**
	 * 设置小数位数的除法，通常用于计算百分比
	 * 
	 * @param bigData
	 *            被除数
	 * @param smallData
	 *            除数
	 * @param scale
	 *            小数位数
	 * @param RoundingMode
	 *            舍入模式，如 BigDecimal.ROUND_HALF_EVEN
	 * @return
	 */
	public static String divideScaled(String bigData, String smallData, int scale, int RoundingMode) {

		if (TextUtils.isEmpty(bigData) || TextUtils.isEmpty(smallData)) {
			return "0";
		}

		// RoundingMode is an int constant such as BigDecimal.ROUND_HALF_UP. A zero divisor throws
		// ArithmeticException.
		BigDecimal data = new BigDecimal(bigData).divide(new BigDecimal(smallData), scale, RoundingMode);
		return data + "";
	}

	/**
	 * 设置小数位数的除法，多余小数位直接舍去(BigDecimal.ROUND_DOWN)
	 * 
	 * @param bigData
	 *            被除数
	 * @param smallData
	 *            除数
	 * @param scale
	 *            小数位数
	 * @return String类型
	 */
	public static String divideDoubleString(double bigData, double smallData, int scale) {

		// Non-positive operands return "0", so a zero divisor never reaches divide.
		if (bigData <= 0 || smallData <= 0) {
			return "0";
		}

		// The operands are taken as their shortest decimal forms, so 0.3 / 0.1 at scale 0 gives 3
		// and not the 2 that their exact binary values would.
		return "" + BigDecimal.valueOf(bigData).divide(BigDecimal.valueOf(smallData), scale, BigDecimal.ROUND_DOWN);
	}

	/**
	 * 相减并设置小数位数(多余小数位直接舍去)
	 * 
	 * @param bigData
	 *            被减数
	 * @param smallData
	 *            减数
	 * @param precision
	 *            小数位
	 * @return 计算结果
	 */
	public static String subtractScaled(String bigData, String smallData, int precision) {

		// Empty operands count as 0.
		bigData = TextUtils.isEmpty(bigData) ? "0" : bigData;

		smallData = TextUtils.isEmpty(smallData) ? "0" : smallData;

		// ROUND_DOWN truncates toward zero: -1.239 at precision 2 gives -1.23.
		return "" + new BigDecimal(bigData).subtract(new BigDecimal(smallData)).setScale(precision, BigDecimal.ROUND_DOWN);
	}

	/**
	 * 保留至小数点后两位(同时是否大于10000，大于1W，会自动加单位:"万", ROUND_HALF_EVEN模式)
	 * 
	 * @return
	 */
	public static String formatWanAmount(String amount) {
		if (TextUtils.isEmpty(amount)) {
			return "0";
		}

		double data = Double.parseDouble(amount);

		// 小于1W 不加单位，四舍五入
		if (Double.compare(data, 10000) < 0) {
			return StringFormats.formatAmount(data);
		}

		// For example, "123456" becomes 12.35 before formatting and the "万" suffix.
		return StringFormats.formatTwoDecimals(new BigDecimal(amount).divide(new BigDecimal("10000"), 2, BigDecimal.ROUND_HALF_EVEN) + "") + "万";
	}

	/**
	 * 小于1W时直接格式化，否则舍去小数后以"万"为单位返回数值(不带单位)
	 * 
	 * @return String类型
	 */
	public static String formatWanNumber(String amount) {
		if (TextUtils.isEmpty(amount)) {
			return "0";
		}

		double data = Double.parseDouble(amount);

		if (Double.compare(data, 10000) < 0) {
			return StringFormats.formatTwoDecimalsGrouped(data);
		}

		// The fraction is dropped before dividing. Division by 10000 always terminates, so
		// "123456.78" gives "12.3456".
		return "" + new BigDecimal(amount).setScale(0, BigDecimal.ROUND_DOWN).divide(new BigDecimal("10000"));
	}

	public static String formatWanShort(String amount) {
		return formatWanNumber(amount);
	}

	/**
	 * 保留一位小数后取整：小数部分不超过0.5时舍去，否则进位
	 * 
	 * @return int类型
	 */
	public static int roundHalfToInt(double data) {
		if (data == 0) {
			return 0;
		}
		// 四舍五入到小数点后1位
		double a = new BigDecimal(data).setScale(1, BigDecimal.ROUND_HALF_EVEN).doubleValue();
		double ceil = Math.ceil(a);
		double floor = Math.floor(a);
		if (Double.compare(ceil, floor) == 0) {
			return (int) a;
		}

		if (Double.compare(a, floor + 0.5) <= 0) {
			return (int) floor;
		}
		return (int) ceil;
	}

	/**
	 * 将金额、比例按0.5取整：保留两位小数后，小数部分不超过0.25时舍去，不超过0.75时取0.5，否则进位
	 * 
	 * @return Double类型
	 */
	public static double roundToQuarter(double data) {
		if (data == 0) {
			return 0;
		}
		// 四舍五入到小数点后2位
		double a = new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_EVEN).doubleValue();
		double ceil = Math.ceil(a);
		double floor = Math.floor(a);

		// 如果是整数,返回整数
		if (Double.compare(ceil, floor) == 0) {
			return a;
		}

		// Fractions up to .25 go to floor, fractions above .25 up to .75 go to .5, and larger ones
		// go to ceil: 3.25 gives 3, 3.26 gives 3.5 and 3.76 gives 4.
		if (Double.compare(a, floor + 0.25) <= 0) {
			return floor;
		} else if (Double.compare(a, floor + 0.5) <= 0) {
			return (floor + 0.5);
		} else if (Double.compare(a, floor + 0.75) <= 0) {
			return (floor + 0.5);
		} else {
			return ceil;
		}

	}

	/**
	 * 判断区间是否有交集(任意两个区间有交集即为真)
	 * 
	 * @param contrasts
	 *            区间列表
	 * @return boolean
	 */
	public static boolean hasOverlap(double[]... contrasts) {
		// Each interval is {start, end} with closed bounds, so {1,2} and {2,3} overlap. Fewer than
		// two intervals never overlap.
		boolean result = false;

		if (contrasts.length < 2) {
			return false;
		}

		int i, j;
		double first, last;
		for (i = 0; i <= contrasts.length - 2; i++) {
			for (j = i + 1; j <= contrasts.length - 1; j++) {
				first = Math.max(contrasts[i][0], contrasts[j][0]);
				last = Math.min(contrasts[i][1], contrasts[j][1]);
				result = result || first <= last;
			}
		}
		return result;
	}

	/**
	 * 合并所有区间
	 * 
	 * @param intervals
	 *            区间列表
	 * @return 合并后的区间
	 */
	public static double[][] mergeIntervals(double[]... intervals) {
		// Null input and single intervals are returned unchanged.
		if ((intervals == null) || !(intervals.length >= 2)) {
			return intervals;
		}

		if (hasOverlap(intervals) == false) {
			return intervals;
		}

		// Sorted by start, any overlap shows in some adjacent pair, which the loop below merges.
		Arrays.sort(intervals, new Comparator<double[]>() {
			@Override
			public int compare(double[] a, double[] b) {
				return Double.compare(a[0], b[0]);
			}
		});

		// Each call merges one adjacent pair, so the array shrinks by one per recursion and the
		// depth is at most length - 1.
		double[][] tmpOverlaps = new double[intervals.length - 1][2];
		int i = -1;
		for (i = 0; i <= intervals.length - 2; i++) {
			// A true hasOverlap means some adjacent pair of the sorted intervals overlaps, so this
			// loop always reaches break.
			if (hasOverlap(new double[][] { intervals[i], intervals[i + 1] }) == true) {
				tmpOverlaps[i] = mergeTwoIntervals(intervals[i], intervals[i + 1]);
				if (i < intervals.length - 2) {
					System.arraycopy(intervals, i + 2, tmpOverlaps, i + 1, intervals.length - i - 2);
				}

				break;
			}

			// Copies the non-overlapping interval into the same slot before moving on.
			System.arraycopy(intervals, i, tmpOverlaps, i, 1);
		}

		return mergeIntervals(tmpOverlaps);
	}

	/**
	 * 合并两个区间,当区间无交集返回则取最大值和最小值组成新的区间,当区间有交集时组成正常区间
	 * 
	 * @return 合并后的区间
	 */
	public static double[] mergeTwoIntervals(double[]... intervals) {
		// Uses the smaller start and the larger end of the first two arguments, so the gap between
		// two disjoint intervals is included. Further arguments are ignored.
		double[] result = new double[] { Math.min(intervals[0][0], intervals[1][0]), Math.max(intervals[0][1], intervals[1][1]) };
		return result;
	}
}
