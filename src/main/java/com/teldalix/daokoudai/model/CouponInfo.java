/*
 * Builds coupon and bonus records from JSON objects. parseCoupon and parseBonus both fill the
 * shared amount, limit, due-time, source, status and timestamp fields, and parseBonus also reads
 * the bonus id, rate, reward type and two id lists. parseBonusList runs parseBonus over a JSON
 * array. The available and used flags are never read from JSON here: they start false and change
 * only through their setters.
 */
package com.teldalix.daokoudai.model;

import com.teldalix.daokoudai.text.format.StringFormats;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponInfo {

    int amount;
    long deadline;
    int dueTimeLower;
    int dueTimeUpper;
    long useTime;
    int limitAmt;
    long createTime;
    String status;
    String triggerValue;
    String source;
    boolean available;
    boolean used;

    long bonusId;
    double rate;
    /**
     * Both lists stay null unless parseBonus finds the matching array.
     */
    List<String> microFinancingNos;
    List<String> coreEnterpriseIds;
    String rewardType;

    public int getAmount() {
        return amount;
    }

    public long getBonusId() {
        return bonusId;
    }

    public List<String> getCoreEnterpriseIds() {
        return coreEnterpriseIds;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDeadline() {
        return deadline;
    }

    public int getDueTimeLower() {
        return dueTimeLower;
    }

    public int getDueTimeUpper() {
        return dueTimeUpper;
    }

    public int getLimitAmt() {
        return limitAmt;
    }

    public List<String> getMicroFinancingNos() {
        return microFinancingNos;
    }

    public double getRate() {
        return rate;
    }

    public String getRewardType() {
        return rewardType;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public String getTriggerValue() {
        return triggerValue;
    }

    public long getUseTime() {
        return useTime;
    }

    public boolean isUsed() {
        return used;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public static CouponInfo parseCoupon(JSONObject object) {
        CouponInfo ci = new CouponInfo();
        // A missing numeric key defaults to 0, and a missing string key to an empty string.
        ci.amount = object.optInt("amount");
        ci.limitAmt = object.optInt("limitAmt");
        ci.dueTimeLower = object.optInt("dueTimeLower");
        ci.dueTimeUpper = object.optInt("dueTimeUpper");
        ci.source = object.optString("source");
        ci.status = object.optString("status");
        object.optString("trigger");
        ci.triggerValue = object.optString("triggerValue");
        object.optBoolean("newCoupon");
        // createTime and deadline must be objects whose "time" value is a numeric string.
        // Long.parseLong throws NumberFormatException for anything else, including the empty
        // string that a missing key gives.
        ci.createTime = Long.parseLong(object.optJSONObject("createTime").optString("time"));
        ci.deadline = Long.parseLong(object.optJSONObject("deadline").optString("time"));
        // useTime is optional. Without a "useTime" object the field keeps its default of 0.
        if(object.optJSONObject("useTime")!=null&&object.optJSONObject("useTime").optString("time")!=null)
            ci.useTime = Long.parseLong(object.optJSONObject("useTime").optString("time"));
        return ci;
    }

    public static CouponInfo parseBonus(JSONObject object) {
        CouponInfo ci = new CouponInfo();
        ci.bonusId = object.optLong("bonusId");
        // A missing rate gives NaN, the optDouble default, not 0.
        ci.rate = object.optDouble("rate");
        ci.rewardType = object.optString("rewardType");


        ci.amount = object.optInt("amount");
        ci.limitAmt = object.optInt("limitAmt");
        ci.dueTimeLower = object.optInt("dueTimeLower");
        ci.dueTimeUpper = object.optInt("dueTimeUpper");
        ci.source = object.optString("source");
        ci.status = object.optString("status");
        object.optString("trigger");
        ci.triggerValue = object.optString("triggerValue");

        ci.createTime = Long.parseLong(object.optJSONObject("createTime").optString("time"));
        ci.deadline = Long.parseLong(object.optJSONObject("deadline").optString("time"));

        // Each id array is converted with StringFormats.toStringList only when it is present, so
        // getMicroFinancingNos or getCoreEnterpriseIds can return null.
        if(object.optJSONArray("microFinancingNos")!=null)
            ci.microFinancingNos=StringFormats.toStringList(object.optJSONArray("microFinancingNos"));
        if(object.optJSONArray("coreEnterpriseIds")!=null)
            ci.coreEnterpriseIds=StringFormats.toStringList(object.optJSONArray("coreEnterpriseIds"));
        return ci;
    }

    public static ArrayList<CouponInfo> parseBonusList(JSONArray array) {
        ArrayList<CouponInfo> list = new ArrayList<CouponInfo>();
        if (array == null) {
            return list;
        }
        // A non-object element makes getJSONObject throw, and the whole result becomes null rather
        // than a partial list, so callers must check for null. A NumberFormatException from a bad
        // timestamp is not caught here and reaches the caller.
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                CouponInfo oi = parseBonus(object);
                list.add(oi);
            }
        } catch (JSONException e) {
            list = null;
            e.printStackTrace();
        }
        return list;
    }
}
