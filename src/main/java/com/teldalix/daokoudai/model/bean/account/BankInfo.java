/*
 * One class carries several JSON shapes: regions with province, city and area code, bank
 * categories, short bank entries, and bank details with transfer limits. Each parse method fills
 * only the fields of its own shape and leaves the others null, so callers must use the getters
 * that match the parser that built the object. The list parsers run each element of a JSONArray
 * through the matching single parser, skip null results, and return an empty list for a null
 * array.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankInfo {

  private String bankName;//银行名称
  private String bankCode;//银行代码/简码
  private String singlePenLimit;//单笔限额
  /**
   * 单日限额(key：dayTopLimit)
   */
  private String dayTopLimit;
  /**
   * 单月限额(key：monthTopLimit)
   */
  private String monthTopLimit;
  /**
   * 限额提示语(key：withholdLimitRemark)
   */
  private String withholdLimitRemark;
  /**
   * 银行卡logo(key：bankIcon)
   */
  private String bankIcon;

  //area
  private String provinceName;
  private String cityName;
  private String areaCode;

  public String getAreaCode() {
    return areaCode;
  }

  public String getBankCode() {
    return bankCode;
  }
  public String getBankIcon() {
    return bankIcon;
  }
  public String getBankName() {
    return bankName;
  }
  public String getCityName() {
    return cityName;
  }
  public String getDayTopLimit() {
    return dayTopLimit;
  }
  public String getMonthTopLimit() {
    return monthTopLimit;
  }
  public String getProvinceName() {
    return provinceName;
  }
  public String getSinglePenLimit() {
    return singlePenLimit;
  }
  public String getWithholdLimitRemark() {
    return withholdLimitRemark;
  }

  /**
   * @param obj 地区信息
   * @return {} 地区信息对象
   */
  public static BankInfo parseArea(JSONObject obj) {
    BankInfo bank;
    // A null obj throws inside the try, so the method returns null instead of an object; the list
    // parsers then skip it.
    try {
      bank = new BankInfo();
      bank.provinceName = obj.optString("provinceName");
      bank.cityName = obj.optString("cityName");
      String areaName = obj.optString("areaName");
      bank.areaCode = obj.optString("areaCode");
    } catch (Exception e) {
      bank = null;
      e.printStackTrace();
    }
    return bank;
  }

  /**
   * @return {} 银行类目对象
   */
  public static BankInfo parseBank(JSONObject obj) {
    BankInfo bank;
    try {
      bank = new BankInfo();
      // In this shape bankName comes from the bankShortName key, while parseBankDetail and
      // parseBankSimple read it from bankName.
      bank.bankName =obj.optString("bankShortName");
      bank.bankCode = obj.optString("bankCode");
      // Only name, code and limit remark are filled here; the icon and numeric limits stay null.
      bank.withholdLimitRemark = obj.optString("withholdLimitRemark");
    } catch (Exception e) {
      bank = null;
      e.printStackTrace();
    }
    return bank;
  }

  /**
   * 银行详细信息
   * @return {} 银行详细信息
   */
  public static BankInfo parseBankDetail(JSONObject obj) {
    BankInfo bank;
    try {
      bank = new BankInfo();
      bank.bankName = obj.optString("bankName");
      // bankCode here comes from the lmBankCodeEnum key rather than from bankCode.
      bank.bankCode = obj.optString("lmBankCodeEnum");
      bank.bankIcon = obj.optString("bankIcon");
      // Limits are kept as strings exactly as sent; absent ones become "".
      bank.singlePenLimit = obj.optString("singlePenLimit");
      bank.dayTopLimit = obj.optString("dayTopLimit");
      bank.monthTopLimit = obj.optString("monthTopLimit");
    } catch (Exception e) {
      bank = null;
      e.printStackTrace();
    }
    return bank;
  }


  /**
   * @param obj 银行简单信息
   * @return {} 银行简单信息对象
   */
  public static BankInfo parseBankSimple(JSONObject obj) {
    BankInfo bank;
    try {
      bank = new BankInfo();
      bank.bankName = obj.optString("bankName");
      bank.bankCode = obj.optString("bankCode");
    } catch (Exception e) {
      bank = null;
      e.printStackTrace();
    }
    return bank;
  }

  /**
   * @return {} 银行简单信息列表
   */
  public static ArrayList<BankInfo> parseBankSimpleList(JSONArray array) {
    ArrayList<BankInfo> simpleBanks = new ArrayList<>();
    if(array != null){
      try {
        // getJSONObject throws when an element is not an object, and the catch then discards
        // everything parsed so far: an array of three objects followed by one number returns null,
        // not three entries.
        for (int i = 0; i < array.length(); i++) {
          JSONObject jobj = array.getJSONObject(i);
          BankInfo detailBankInfo = BankInfo.parseBankSimple(jobj);
          if (detailBankInfo != null)
            simpleBanks.add(detailBankInfo);
        }
      } catch (Exception e) {
        simpleBanks = null;
        e.printStackTrace();
      }
    }
    return simpleBanks;
  }

  /**
   * @return {} 银行类目列表
   */
  public static ArrayList<BankInfo> parseBankList(JSONArray array) {
    ArrayList<BankInfo> banks = new ArrayList<>();
    if(array != null){
      try {
        // Same loop as the simple list, built from parseBank; a non-object element makes the whole
        // result null.
        for (int i = 0; i < array.length(); i++) {
          JSONObject jobj = array.getJSONObject(i);
          BankInfo detailBankInfo = BankInfo.parseBank(jobj);
          if (detailBankInfo != null) banks.add(detailBankInfo);
        }
      } catch (Exception e) {
        banks = null;
        e.printStackTrace();
      }
    }
    return banks;
  }
  /**
   * @param arr 地区信息列表
   * @return {} 地区信息对象列表
   */
  public static ArrayList<BankInfo> parseAreaList(JSONArray arr){
    ArrayList<BankInfo> bankInfos = new ArrayList<>();

    if(arr != null){
      try {
        // Each element goes through parseArea; a non-object element makes the whole result null
        // rather than a partial list.
        for (int i=0; i<arr.length(); i++) {
          JSONObject jobj = arr.getJSONObject(i);
          BankInfo bankInfo= BankInfo.parseArea(jobj);
          if(bankInfo != null) bankInfos.add(bankInfo);
        }
      } catch (Exception e) {
        bankInfos = null;
        e.printStackTrace();
      }
    }
    return bankInfos;
  }

  /**
   * @param arr 银行详细信息列表
   * @return {} 银行详细信息对象列表
   */
  public static ArrayList<BankInfo> parseBankDetailList(JSONArray arr){
    ArrayList<BankInfo> bankInfos = new ArrayList<>();

    if(arr != null){
      try {
        // Each element goes through parseBankDetail; any exception in the loop makes the whole
        // result null.
        for (int i=0; i<arr.length(); i++) {
          JSONObject jobj = arr.getJSONObject(i);
          BankInfo bankInfo= BankInfo.parseBankDetail(jobj);
          if(bankInfo != null) bankInfos.add(bankInfo);
        }
      } catch (Exception e) {
        bankInfos = null;
        e.printStackTrace();
      }
    }
    return bankInfos;
  }
}
