/*
 * Holds a user's account balances, CA status and coupon summaries, all built from one server JSON
 * object by the static parse method. Apart from setCaApplied, parse is the only place that sets
 * fields. It reads the two amounts strictly and everything else leniently, builds the usable and
 * frozen coupon lists, then scans the bonus coupons for the smallest reward-bonus threshold and
 * counts the rest. Any JSONException makes parse return null rather than a partly filled entity.
 */
package com.teldalix.daokoudai.model;

import android.text.TextUtils;

import com.teldalix.daokoudai.model.bean.account.OpenAccountInfo;
import com.teldalix.daokoudai.model.bean.account.RiskAssessment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {

    private double availableAmt;
    private double investedAmt;
    private String maxInvestAmt;
    private boolean caApplied;
    private String applyCaReminder;
    /**  红包优惠券明细 */
    private List<CouponInfo> bonusCoupons;
    private boolean acceptedAgreement;
    private int otherBonusCount;


    private List<Coupon> couponList;
    private List<Coupon> freezeList;
    /**
     * Smallest limitAmt among REWARD_INVEST_RETURN_BONUS coupons; 0 means no such coupon was
     * found.
     */
    private int rewardBonusMin;

    public void setCaApplied(boolean caApplied){
        this.caApplied = caApplied;

    }

    public double getAvailableAmt(){
        return availableAmt;
    }

    public List<CouponInfo> getBonusCoupons() {
        return bonusCoupons;
    }

    public int getOtherBonusCount() {
        return otherBonusCount;
    }

    public int getRewardBonusMin() {
        return rewardBonusMin;
    }

    public double getInvestedAmt() {
        return investedAmt;
    }

    public String getMaxInvestAmt() {
        return maxInvestAmt;
    }

    public boolean isAcceptedAgreement() {
        return acceptedAgreement;
    }

    public boolean isCaApplied() {
        return caApplied;
    }

    public String getApplyCaReminder() {
        return applyCaReminder;
    }

    public AccountInfo(){}

    /**
     * json must be non-null. availableAmt and investedAmt use getDouble, so a missing or
     * non-numeric value aborts the whole parse with null. Other scalar fields fall back to empty
     * string or false.
     */
    public static AccountInfo parse(JSONObject json) {
        AccountInfo entity = new AccountInfo();


        try {
            entity.availableAmt = json.getDouble("availableAmt");
            entity.investedAmt = json.getDouble("investedAmt");
            entity.maxInvestAmt = json.optString("maxInvestAmt");
            json.optBoolean("dkdOpenStatus");
            entity.acceptedAgreement = json.optBoolean("acceptedAgreement");
            json.optBoolean("transferRiskRemind");
            // isNull is true both for an absent key and for JSON null, so either case counts as CA
            // applied; only an explicit value is read.
            if (json.isNull("applyedCA")) {
                entity.caApplied = true;
            } else {
                entity.caApplied = json.optBoolean("applyedCA");
            }
            entity.applyCaReminder = json.optString("applyCAReminder");

            OpenAccountInfo.fromJsonApproval(json);
            // 风评
            RiskAssessment.fromJson(json.optJSONObject("riskResult"));



            JSONArray jcl = json.optJSONArray("couponList");
            entity.couponList = new ArrayList<>();
            // A missing array leaves an empty list, not null. getJSONObject throws if an element
            // is not an object, which makes the whole result null.
            for (int i = 0; (jcl != null) && (i < jcl.length()); ++i) {
                Coupon coupon = Coupon.parse(jcl.getJSONObject(i));
                if (coupon != null) {
                    entity.couponList.add(coupon);
                }
            }
            JSONArray jfl = json.optJSONArray("freezeList");
            entity.freezeList = new ArrayList<>();
            for (int i = 0; (jfl != null) && (i < jfl.length()); ++i) {
                Coupon coupon = Coupon.parse(jfl.getJSONObject(i));
                if (coupon != null) {
                    coupon.setFrozen(true);
                    entity.freezeList.add(coupon);
                }
            }
            entity.bonusCoupons = CouponInfo.parseBonusList(json.optJSONArray("bonusCouponList"));
            if (entity.bonusCoupons != null && entity.bonusCoupons.size() > 0) {
                for (CouponInfo coupon : entity.bonusCoupons) {
                    if (TextUtils.equals(coupon.getRewardType(), "REWARD_INVEST_RETURN_BONUS")) {
                        // 0 acts as unset: the first matching coupon sets the value and later ones
                        // keep the minimum. For example, limits 500 then 200 give 500, then
                        // min(500, 200) = 200.
                        if (entity.rewardBonusMin == 0) {
                            entity.rewardBonusMin = coupon.limitAmt;
                        } else {
                            entity.rewardBonusMin = Math.min(entity.rewardBonusMin, coupon.limitAmt);
                        }
                    } else {
                        // Every bonus coupon of any other reward type is counted here.
                        entity.otherBonusCount++;
                    }
                }
            }
        } catch (JSONException e) {
            entity = null;
        }
        return entity;
    }
}
