/*
 * Reads a 15- or 18-character ID number into province, gender, birth date, birth year and age, all
 * worked out once in the constructor. IdCardValidator checks the number first, and a 15-digit
 * number is widened to 18 so every substring offset below uses the 18-character layout. A failed
 * check or any exception leaves fields at their defaults (null strings, zero age), which getAge
 * and toString then return as they are.
 */
package com.teldalix.daokoudai.c.f.idcard;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class IdCardInfo {

	/**
	 * Maps the two-digit region code at the start of the number to a region name; a code absent
	 * here leaves province null.
	 */
	private Map<String, String> provinceNames = new HashMap<String, String>() {
		{
			put("11", "北京");
			put("12", "天津");
			put("13", "河北");
			put("14", "山西");
			put("15", "内蒙古");
			put("21", "辽宁");
			put("22", "吉林");
			put("23", "黑龙江");
			put("31", "上海");
			put("32", "江苏");
			put("33", "浙江");
			put("34", "安徽");
			put("35", "福建");
			put("36", "江西");
			put("37", "山东");
			put("41", "河南");
			put("42", "湖北");
			put("43", "湖南");
			put("44", "广东");
			put("45", "广西");
			put("46", "海南");
			put("50", "重庆");
			put("51", "四川");
			put("52", "贵州");
			put("53", "云南");
			put("54", "西藏");
			put("61", "陕西");
			put("62", "甘肃");
			put("63", "青海");
			put("64", "宁夏");
			put("65", "新疆");
			put("71", "台湾");
			put("81", "香港");
			put("82", "澳门");
			put("91", "国外");
		}
	};

	private int age;

	private Date birthDate;// 生日

	private int birthYear;// 生日年份

	private String gender;// 性别

	private String province;// 省份

	private IdCardValidator validator = null;

	public IdCardInfo(String idcard) {
		try {
			validator = new IdCardValidator();
			// When the check fails nothing below runs, so every field keeps its default.
			if (validator.isValid(idcard)) {
				if (idcard.length() == 15) {
					idcard = validator.convertTo18(idcard);
				}
				String provinceId = idcard.substring(0, 2);
				for (String id : provinceNames.keySet()) {
					if (id.equals(provinceId)) {
						province = provinceNames.get(id);
						break;
					}
				}

				// The 17th character decides gender: odd gives 男 and even gives 女, so a '3' there
				// gives 男.
				int sexId = Integer.parseInt(idcard.substring(16, 17));
				if (sexId % 2 != 0) {
					gender = "男";
				} else {
					gender = "女";
				}

				// Characters 7 to 14 of the 18-character form hold the birth date as yyyyMMdd.
				String birth = idcard.substring(6, 14);
				birthDate = (new SimpleDateFormat("yyyyMMdd")).parse(birth);

				GregorianCalendar currentDay = new GregorianCalendar();
				currentDay.setTime(birthDate);
				birthYear = currentDay.get(Calendar.YEAR);
				int birthMonth = currentDay.get(Calendar.MONTH);
				int birthDay = currentDay.get(Calendar.DAY_OF_MONTH);

				// The years are subtracted, then one is taken off while this year's birthday is
				// still ahead.
				age = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date())) - birthYear;
				Calendar today = Calendar.getInstance();
				// Months are zero-based on both sides, so comparing them directly is consistent;
				// e.g. birth month index 4, current month index 2, 24 years apart gives 24 - 1 =
				// 23.
				if (today.get(Calendar.MONTH) < birthMonth || (today.get(Calendar.MONTH) == birthMonth
						&& today.get(Calendar.DAY_OF_MONTH) < birthDay)) {
					age--;
				}
			}
		} catch (Exception ex) {
			// The exception is only printed, so the object is still built with whatever fields
			// were set before the failure.
			ex.printStackTrace();
		}
	}

	public int getAge() {
		return age;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("省份：");
		sb.append(province);
		sb.append(",");
		sb.append("性别：");
		sb.append(gender);
		sb.append(",");
		sb.append("出生日期：");
		// The date is appended through Date.toString, so the text is null when unset and the
		// default Date text, not yyyyMMdd, otherwise.
		sb.append(birthDate);

		return sb.toString();
	}
}
