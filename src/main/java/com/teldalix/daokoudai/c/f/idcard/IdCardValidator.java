/*
 * Checks ID numbers of 15 or 18 characters and widens 15-digit ones to 18. For 18 characters, the
 * first 17 must be digits: toDigits turns them into ints, weightedSum multiplies them by Wi and
 * adds them up, and checkCharFor maps the sum modulo 11 to the expected last character, which must
 * match ignoring case. A 15-digit number is first rebuilt by convertTo18, which inserts a 19xx
 * year and appends its own check character, then goes through the same 18-character check. Wi, set
 * in the constructor, is the only state the methods share.
 */
package com.teldalix.daokoudai.c.f.idcard;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IdCardValidator {

	private int[] Wi;// 加权因子

	public IdCardValidator() {
		super();
		String[][] cityCode = { { "11", "北京" }, { "12", "天津" }, { "13", "河北" }, { "14", "山西" }, { "15", "内蒙古" }, { "21", "辽宁" }, { "22", "吉林" }, { "23", "黑龙江" }, { "31", "上海" }, { "32", "江苏" }, { "33", "浙江" }, { "34", "安徽" }, { "35", "福建" }, { "36", "江西" }, { "37", "山东" }, { "41", "河南" }, { "42", "湖北" }, { "43", "湖南" }, { "44", "广东" }, { "45", "广西" }, { "46", "海南" }, { "50", "重庆" }, { "51",
				"四川" }, { "52", "贵州" }, { "53", "云南" }, { "54", "西藏" }, { "61", "陕西" }, { "62", "甘肃" }, { "63", "青海" }, { "64", "宁夏" }, { "65", "新疆" }, { "71", "台湾" }, { "81", "香港" }, { "82", "澳门" }, { "91", "国外" } };
		String[] cityCode1 = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91" };
		// Position weights for the 17 leading digits; weightedSum depends on this array having
		// exactly 17 entries.
		Wi = new int[] { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		// 校验码
		String[] valideCode = new String[] { "1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2" };
	}

	/**
	 * 【15位】先将15位身份证升至18位
	 * 
	 * @param idNumber
	 *            15位身份证
	 * @return String
	 */
	@SuppressWarnings("static-access")
	public String convertTo18(String idNumber) {
		String newIdNumber = "";

		// 非15位或含非数字字符时返回 null
		if (idNumber.length() != 15) {
			return null;
		} else {
			if (isNumeric(idNumber) == true) {
				String birthday = "";
				// In the 15-digit layout, characters 7 to 12 are the birth date as yyMMdd.
				String begin = idNumber.substring(6, 12);
				Date birthDate = null;
				try {
					// The parse only checks the date; 15-digit numbers carry a 1900s birth year, so
					// the century is fixed to 19 below.
					birthDate = new SimpleDateFormat("yyMMdd").parse(begin);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				Calendar c = Calendar.getInstance();
				c.setTime(birthDate);
				// 1900 plus the first two digits, e.g. a date starting with 85 gives 1985.
				int year = 1900 + Integer.parseInt(begin.substring(0, 2));
				birthday = String.valueOf(year);
				// Area code (6 characters), then the four-digit year, then everything from
				// character 9 on (month, day and the 3-digit sequence, 7 characters), giving the
				// 17 characters the checksum needs.
				newIdNumber = idNumber.substring(0, 6) + birthday + idNumber.substring(8);
				char[] tmpCst = newIdNumber.toCharArray();
				if (tmpCst != null) {
					int[] iCard = new int[newIdNumber.length()];
					iCard = toDigits(tmpCst);
					int iSum17 = 0;
					iSum17 = weightedSum(iCard);
					// 获取校验位
					String sVal = "";
					// checkCharFor may return a lowercase x here; appending it makes the result 18
					// characters.
					sVal = checkCharFor(iSum17);
					if (sVal == null) {
						return null;
					}
					newIdNumber += sVal;
				}
			} else {
				return null;
			}
		}
		return newIdNumber;
	}

	/**
	 * 判断字符串是否为数字 只能验证正整数
	 * 
	 * @param str
	 *            字符串
	 * @return boolean
	 */
	public boolean isNumeric(String str) {

		// Null and empty are rejected first because ^[0-9]*$ would also match an empty string.
		if (str == null || "".equals(str))
			return false;
		String regEx = "^[0-9]*$";
		return str.matches(regEx);

	}

	/**
	 * 【18位】 判断18位身份证的合法性
	 * 
	 * @param idCard
	 * @return boolean
	 */
	public boolean isValid18(String idCard) {
		// 为空或非18位为假
		if (idCard == null || idCard.length() != 18) {
			return false;
		}
		// 获取前17位
		String idcard17 = idCard.substring(0, 17);
		// 获取第18位
		String idcard18Code = idCard.substring(17, 18);

		// 校位码
		char[] c = null;
		String checkCode = "";

		// Only the first 17 characters must be digits; the 18th may be a letter and is compared
		// separately below.
		if (isNumeric(idcard17)) {
			c = idcard17.toCharArray();
		} else {
			return false;
		}

		if (c != null) {
			int[] bit = new int[idcard17.length()];
			// 将字符数组转为整型数组
			bit = toDigits(c);
			int sum17 = 0;
			sum17 = weightedSum(bit);
			// 获取校验位
			checkCode = checkCharFor(sum17);
			if (checkCode == null) {
				return false;
			}
			// 将第18位与计算出的校验位比较，相同返回true 否则false
			if (!idcard18Code.equalsIgnoreCase(checkCode)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 验证身份证的合法性
	 * 
	 * @param idCard15
	 * @return boolean
	 */
	@SuppressWarnings("static-access")
	public boolean isValid(String idCard15) {
		String idCard18 = idCard15;
		// TextUtils.isEmpty covers both null and empty, so the length check below never sees null.
		if (TextUtils.isEmpty(idCard15)) {
			return false;
		}
		// 转换成18位身份证，进行验证处理
		if (idCard15.length() == 15)
			idCard18 = convertTo18(idCard15);
		return isValid18(idCard18);
	}

	/**
	 * 将长度为17的数组乘以加权因子
	 * 
	 * @param bit
	 * @return int
	 */
	public int weightedSum(int[] bit) {
		int sum17 = 0;
		// Any array that is not 17 long gives 0, which checkCharFor maps to "1".
		if (this.Wi.length != bit.length) {
			return 0;
		}

		for (int i = 0; i < bit.length; i++) {
			// Only the pass where j equals i adds anything, so the sum is bit[i] * Wi[i] over all
			// positions.
			for (int j = 0; j < this.Wi.length; j++) {
				if (i == j) {
					sum17 += bit[i] * this.Wi[j];
				}
			}
		}
		return sum17;
	}

	/**
	 * 判断属于哪个校验码
	 * 
	 * @param sum17
	 * @return String
	 */
	public String checkCharFor(int sum17) {
		String checkCode = null;
		// Remainders 0 to 10 map to 1, 0, x, 9, 8, 7, 6, 5, 4, 3, 2; e.g. a sum of 189 gives 189 %
		// 11 = 2, so x. A negative sum gives a negative remainder, matches no case, and returns
		// null.
		switch (sum17 % 11) {
		case 10:
			checkCode = "2";

			break;
		case 9:
			checkCode = "3";

			break;
		case 8:
			checkCode = "4";

			break;
		case 7:
			checkCode = "5";

			break;
		case 6:
			checkCode = "6";

			break;
		case 5:
			checkCode = "7";

			break;
		case 4:
			checkCode = "8";

			break;
		case 3:
			checkCode = "9";

			break;
		case 2:
			checkCode = "x";

			break;
		case 1:
			checkCode = "0";

			break;
		case 0:
			checkCode = "1";

			break;
		}
		return checkCode;
	}

	/**
	 * 将字符数组转为整型数组
	 * 
	 * @param c
	 * @return int[]
	 * @throws NumberFormatException
	 */
	public int[] toDigits(char[] c) throws NumberFormatException {
		int[] a = new int[c.length];
		int k = 0;
		for (char temp : c) {
			// Each char is parsed on its own, so a non-digit throws NumberFormatException; both
			// callers run isNumeric first.
			a[k++] = Integer.parseInt(String.valueOf(temp));
		}
		return a;
	}

}
