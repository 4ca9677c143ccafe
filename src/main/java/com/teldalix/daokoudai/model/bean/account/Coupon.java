/*
 * Holds one investment coupon in public fields filled by parse; parseList builds a list of coupons
 * from a JSONArray.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Coupon {
  public String name;//投资券名称
  public double rate;//投资券利率

  public long dueTimeLower;//投资项目期限范围(下限)
  public long dueTimeUpper;//投资项目期限范围(上限)

  public String source;//投资券来源
  public long createTime;//投资券创建时间
  public long deadline;//投资券截止时间
  public String triggerValue;//投资券触发金额
  public String status;//投资券状态
  public long useTime;//投资券使用时间

  public static Coupon parse(JSONObject obj) {
    Coupon card = new Coupon();

    // Absent numeric keys give NaN for rate and 0 for the long values; absent strings become "".
    card.rate = obj.optDouble("rate");
    card.name = obj.optString("name");

    card.dueTimeLower = obj.optLong("dueTimeLower");
    card.dueTimeUpper = obj.optLong("dueTimeUpper");

    card.source = obj.optString("source");
    // createTime and deadline are expected as nested objects whose time field is read as a long.
    JSONObject jCreateTime = obj.optJSONObject("createTime");
    card.createTime = jCreateTime.optLong("time");

    JSONObject jDeadLine = obj.optJSONObject("deadline");
    card.deadline = jDeadLine.optLong("time");

    String trigger = obj.optString("trigger");
    card.triggerValue = obj.optString("triggerValue");
    card.status = obj.optString("status");
    String couponType = obj.optString("couponType");
    boolean newCoupon = obj.optBoolean("newCoupon");
    // useTime is optional: without a useTime object it stays 0.
    if(obj.optJSONObject("useTime")!=null){
      card.useTime = obj.optJSONObject("useTime").optLong("time");
    }
    return card;
  }

  public static ArrayList<Coupon> parseList(JSONArray arr) {
    ArrayList<Coupon> cards = new ArrayList<>();

    if (arr != null) {
      // Any exception while parsing an element sets the result to null, and the return inside
      // finally ends the method with that value, so the last return is reached only for a null
      // array, giving an empty list.
      try {
        for (int i = 0; i < arr.length(); i++) {
          JSONObject jobj = arr.getJSONObject(i);
          Coupon card = Coupon.parse(jobj);
          if (card != null) cards.add(card);
        }
      } catch (Exception e) {
        e.printStackTrace();
        cards = null;
      } finally {
        return cards;
      }
    }
    return cards;
  }
}
