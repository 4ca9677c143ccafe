/*
 * Holds the summary of one enterprise parsed from a single JSON object: name, logo, level,
 * investment figures, the latest notice, and whether the user follows it. fromJson copies the
 * top-level fields directly. It reads the notice and concernInf sub-objects only when present, and
 * otherwise leaves their fields at null, false or 0. Setters can overwrite any field after
 * parsing.
 */
package com.teldalix.daokoudai.model.bean.enterprise;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class EnterpriseSheet implements Serializable {

    /**
     * Figures are kept as the server's text, unparsed, and optString turns a missing key into
     * empty text.
     */
    private String name, logoBig, totalInvestAmt, ratio, returnInterest;

    private String noticeUrl, noticeTitle;

    /**
     * True only when the notice's publishFrom equals one fixed source string; with no notice it
     * stays false.
     */
    private boolean mIsPdf;

    private boolean concerned;

    private int concernNum;

    private int currentLevel;

    public static EnterpriseSheet fromJson(JSONObject obj) {
        EnterpriseSheet sheet = new EnterpriseSheet();
        sheet.currentLevel = obj.optInt("currentLevel");
        sheet.name = obj.optString("name");
        // logoBig is filled from the thumbLogo key, not from a key with the field's own name.
        sheet.logoBig = obj.optString("thumbLogo");
        sheet.returnInterest = obj.optString("returnInterest");
        sheet.totalInvestAmt = obj.optString("totalInvestAmt");
        sheet.ratio = obj.optString("ratio");
        // Each read fetches the sub-object again through optJSONObject, and this null check covers
        // both an absent key and a non-object value.
        if (obj.optJSONObject("notice") != null) {
            sheet.noticeUrl = obj.optJSONObject("notice").optString("url");
            sheet.noticeTitle = obj.optJSONObject("notice").optString("title");
            // A missing publishFrom reads as empty text, so the comparison fails and the flag
            // stays false.
            sheet.mIsPdf = TextUtils.equals(obj.optJSONObject("notice").optString("publishFrom"),"同花顺");
        }
        if (obj.optJSONObject("concernInf") != null) {
            sheet.concerned = obj.optJSONObject("concernInf").optBoolean("concerned");
            // With no concernInf object, concernNum stays 0 and concerned stays false, the same
            // values an explicit unfollowed entry with zero followers would give.
            sheet.concernNum = obj.optJSONObject("concernInf")
                    .optInt("concernNum");
        }
        return sheet;
    }

    public int getConcernNum() {
        return concernNum;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public String getLogoBig() {
        return logoBig;
    }

    public String getName() {
        return name;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getRatio() {
        return ratio;
    }

    public String getReturnInterest() {
        return returnInterest;
    }

    public String getTotalInvestAmt() {
        return totalInvestAmt;
    }

    public boolean isConcerned() {
        return concerned;
    }

    public boolean isPdf() {
        return mIsPdf;
    }

    public void setConcernNum(int concernNum) {
        this.concernNum = concernNum;
    }

    public void setConcerned(boolean concerned) {
        this.concerned = concerned;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public void setLogoBig(String logoBig) {
        this.logoBig = logoBig;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public void setPdf(boolean pdf) {
        mIsPdf = pdf;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setReturnInterest(String returnInterest) {
        this.returnInterest = returnInterest;
    }

    public void setTotalInvestAmt(String totalInvestAmt) {
        this.totalInvestAmt = totalInvestAmt;
    }
}
