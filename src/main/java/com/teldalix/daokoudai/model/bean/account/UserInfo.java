/*
 * Holds the profile and account summary shown to a signed-in user, parsed from one JSON object.
 * fromJson fills the fields in one pass, and the getters return them either raw or as display
 * text, with money amounts going through StringUtils formatting. The same json is also handed to
 * HighNetWorthStatus.fromJson. The class is Serializable so an instance can be passed whole.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

import com.teldalix.daokoudai.model.HighNetWorthStatus;
import com.teldalix.daokoudai.util.StringUtils;

public class UserInfo implements Serializable {
    //头像url
    private String headImg;
    //用户名
    private String loginName;
    //可用余额
    private double availableAmt;
    //账户总额
    private double accountAmt;
    //投资可用金豆券数量
    private int couponCount;
    //消息数量
    private int messCount;
    //调研问卷url
    private String appUserResearchUrl;
    //金豆数量
    private long goldAmt;
    //累计收益币
    private String returnInterest;
    //年化收益
    private String averageYearRate;
    //tabBar大件图标
    private String anniversaryIcon;
    //icon点击的链接url
    private String anniversaryUrl;
    //橱窗
    private boolean window;
    //是否有大件类目
    private boolean openAndHaveGoodsClass;
    private boolean allTransferExit;

    public String getAnniversaryIcon() {
        return anniversaryIcon;
    }

    public String getAnniversaryUrl() {
        return anniversaryUrl;
    }

    public String getResearchUrl(){
        return appUserResearchUrl;
    }

    public String getAvailableAmtText(){
        return StringUtils.formatMoney(availableAmt);
    }

    public String getAverageYearRate() {
        return averageYearRate;
    }

    public String getAverageYearRateText(){
        // Appends a percent sign to the raw text: "8.5" gives "8.5%", and an absent rate gives
        // just "%".
        return averageYearRate + "%";
    }

    public int getCouponCount() {
        return couponCount;
    }

    public String getCouponCountText(){
        // Both branches build the same pattern of text: 0 gives "0张可用" and 3 gives "3张可用".
        return couponCount == 0 ? "0张可用" : couponCount + "张可用";
    }

    public long getGoldAmt() {
        return goldAmt;
    }

    public String getAccountAmtText(){
        return StringUtils.formatMoney(accountAmt);
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getMessCount() {
        return messCount;
    }

    public String getReturnInterestText() {
        // Unlike the two amount getters, returnInterest is kept as a string and is formatted with
        // StringUtils.formatMoneyText.
        return StringUtils.formatMoneyText(returnInterest);
    }

    public boolean isAllTransferExit() {
        return allTransferExit;
    }

    public boolean isOpenAndHaveGoodsClass() {
        return openAndHaveGoodsClass;
    }

    public boolean isWindow() {
        return window;
    }

    /**
     * json must be non-null. When a key is absent, the two amounts become NaN, the counts and
     * goldAmt become 0, and the flags become false.
     */
    public static UserInfo fromJson(JSONObject json){
        UserInfo userInfo = new UserInfo();
        // With a null default, headImg and loginName come out null when absent, while the other
        // strings fall back to empty.
        userInfo.headImg = json.optString("headImg",null);
        userInfo.loginName = json.optString("loginName",null);
        userInfo.availableAmt = json.optDouble("availableAmt");
        userInfo.accountAmt = json.optDouble("accountAmt");
        userInfo.couponCount = json.optInt("couponCount");
        userInfo.messCount = json.optInt("messCount");
        // The same json is passed to HighNetWorthStatus.fromJson, and its return value is not kept
        // in this object.
        HighNetWorthStatus.fromJson(json);
        json.optInt("highNetWorthProjectNum");
        json.optBoolean("recommendEnterprise");
        userInfo.appUserResearchUrl = json.optString("appUserResearchUrl");
        userInfo.goldAmt = json.optLong("goldAmt");
        userInfo.returnInterest = json.optString("returnInterest");
        userInfo.averageYearRate = json.optString("averageYearRate");
        userInfo.anniversaryIcon = json.optString("anniversaryIcon");
        userInfo.anniversaryUrl = json.optString("anniversaryUrl");
        json.optBoolean("goodsExchangeDebt");
        userInfo.allTransferExit = json.optBoolean("allTransferExit");
        userInfo.window = json.optBoolean("window");
        userInfo.openAndHaveGoodsClass = json.optBoolean("openAndHaveGoodsClass");
        return userInfo;
    }
}
