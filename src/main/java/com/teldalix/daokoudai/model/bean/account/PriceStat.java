/*
 * Holds one price statistic (price type, rate and average deal time) as strings, with parse for
 * one object and parseList for an array.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceStat {

  /**
   * 价格类型
   */
  String priceType;

  /**
   * 收益率
   */
  String priceRate;

  /**
   * 平均成交时间
   */
  String averageDealTime;

  /**
   * 平均成交时间
   */
  public String getAverageDealTime() {
    return averageDealTime;
  }

  /**
   * 收益率
   */
  public String getPriceRate() {
    return priceRate;
  }

  /**
   * 价格类型
   */
  public String getPriceType() {
    return priceType;
  }


  public static PriceStat parse(JSONObject jobj) {
    PriceStat priceStat = new PriceStat();
    // Absent keys become "".
    priceStat.priceType = jobj.optString("priceType");
    priceStat.priceRate = jobj.optString("priceRate");
    // The average deal time comes from the dealTimeAvg key.
    priceStat.averageDealTime = jobj.optString("dealTimeAvg");
    return priceStat;
  }

  public static ArrayList<PriceStat> parseList(JSONArray listObj) {
    ArrayList<PriceStat> priceStats = new ArrayList<>();
    // A null array yields an empty list, while a JSONException from a non-object element yields
    // null, dropping entries already parsed.
    if(listObj == null) {
      return priceStats;
    }
    try {
      for(int i=0;i < listObj.length();i++) {
        JSONObject jobj = listObj.getJSONObject(i);
        priceStats.add(parse(jobj));
      }
    } catch (JSONException e) {
      e.printStackTrace();
      priceStats = null;
    }
    return priceStats;
  }
}
