/*
 * Holds what the home payload carries: user status and message count, the homeData totals and
 * lists, an optional pop-up activity, per-section version strings with their lists, and the goods
 * section. fromJson(JSONObject) is where server keys are mapped, handing each list to the parser
 * of its item type. toJson and fromJson(String) instead round-trip the whole bean with fastjson
 * through its getter and setter pairs, so that form uses property names, not server keys. Each
 * version defaults to "0" both at field initialization and when its key is missing.
 */
package com.teldalix.daokoudai.model.bean.home;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.teldalix.daokoudai.model.GoodsInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class Home implements Serializable {

    public static final String PARAM_ALREADY_LOAN = "ALREADY_LOAN";

    public static final String PARAM_IMMEDIATELY_LOAN = "IMMEDIATELY_LOAN";

    public static final String PARAM_IMMEDIATELY_REGISTER = "IMMEDIATELY_REGISTER";

    public static final String PARAM_DREDGE_ACCOUNT = "DREDGE_ACCOUNT";

    /**
     * Defaults to true in fromJson when the key is absent, unlike the other booleans, which
     * default to false.
     */
    private boolean privacyPolicy;
    private String reminderContent;

    private String userStatus;
    private String userStatusDesc;

    private int msgCount;

    /**
     * 累计出借总额
     */
    private String totalInvest;

    /**
     * 最近7日交易总额
     */
    private String lastWeekInvest;

    public String getWapStaticUrl() {
        return wapStaticUrl;
    }

    public void setWapStaticUrl(String wapStaticUrl) {
        this.wapStaticUrl = wapStaticUrl;
    }

    /**
     * Read from homeData, not from the top level of the payload.
     */
    private String wapStaticUrl;

    /**
     * Built by DkdInvester.fromJson from homeData.investingList and can be passed to
     * DkdInvester.getData to get display lines.
     */
    private ArrayList<DkdInvester> investingList;

    /**
     * Parsed by DkdNotice.fromJson from homeData.publishBoardList.
     */
    private ArrayList<DkdNotice> publishBoardList;

    /**
     * 弹窗活动
     */
    private String popUrl;
    private String popImageUrl;
    private boolean needLogin;
    private String contentValue;
    private String popTitle;
    private boolean wechatApplet;

    /**
     * 首页banner、h5入口、项目、法律手册、热点数据及版本号
     */
    private String activityBannerVersion = "0";
    /**
     * Parsed from activityBannerList with DkdBanner's plain key layout.
     */
    private ArrayList<DkdBanner> mDkdBanners;

    private String h5Version = "0";
    private ArrayList<HomeEntry> mHomeEntrys;

    private String enterpriseSpeakVersion = "0";
    /**
     * fromJson(JSONObject) never sets this field or mCommonNews. They change only through
     * setEnterprises and setCommonNews, and otherwise stay null.
     */
    private ArrayList<DkdBanner> mEnterprises;

    private String mediaVersion = "0";
    /**
     * Parsed from investProjectList.
     */
    private ArrayList<HomeTarget> mHomeTargets;

    private String companyNewsVersion = "0";
    /**
     * Filled from individualLegalList by the same HomeTarget parser as the project list, so both
     * lists share one item shape.
     */
    private ArrayList<HomeTarget> mHomeArticles;

    /**
     * Filled from companyNewsList using the home-media key layout of CommonNews.
     */
    private ArrayList<CommonNews> mHomeTrends;

    private ArrayList<CommonNews> mCommonNews;

    /**
     * 首页商品栏目及商品
     */
    private boolean openAndHaveGoodsClass;
    private int shoppingCartGoodsTotalNum;
    private ArrayList<GoodsInfo> mHomeGoods;
    private ArrayList<GoodsInfo> mHomeClass;

    /**
     * Given null, returns an empty Home whose versions are "0", whose lists are null and whose
     * privacyPolicy is false, because the true default applies only to parsed input.
     */
    public static Home fromJson(JSONObject jsonObject) {
        Home home = new Home();
        if (jsonObject == null) {
            return home;
        }

        home.setPrivacyPolicy(jsonObject.optBoolean("privacyPolicy", true));
        home.setReminderContent(jsonObject.optString("reminderContent"));
        home.setUserStatus(jsonObject.optString("userStatus"));
        home.setUserStatusDesc(jsonObject.optString("userStatusDesc"));

        home.setMsgCount(jsonObject.optInt("msgCount"));
        // homeData is looked up again for each of these reads, and the totals are stored as raw
        // strings until the Str getters scale them.
        home.setTotalInvest(jsonObject.optJSONObject("homeData").optString("totalInvest"));
        home.setLastWeekInvest(jsonObject.optJSONObject("homeData").optString("lastWeekInvest"));
        home.setWapStaticUrl(jsonObject.optJSONObject("homeData").optString("wapStaticUrl"));
        home.setInvestingList(DkdInvester.fromJson(jsonObject.optJSONObject("homeData").optJSONArray("investingList")));
        home.setPublishBoardList(DkdNotice.fromJson(jsonObject.optJSONObject("homeData").optJSONArray("publishBoardList")));

        // The pop-up fields are filled only when newPopActivity is present as an object; otherwise
        // the strings stay null and needLogin and wechatApplet stay false.
        if (jsonObject.optJSONObject("newPopActivity") != null) {
            home.setPopUrl(jsonObject.optJSONObject("newPopActivity").optString("url"));
            home.setPopImageUrl(jsonObject.optJSONObject("newPopActivity").optString("imageUrl"));
            home.setContentValue(jsonObject.optJSONObject("newPopActivity").optString("contentValue"));
            home.setPopTitle(jsonObject.optJSONObject("newPopActivity").optString("title"));
            home.setNeedLogin(jsonObject.optJSONObject("newPopActivity").optBoolean("needLogin"));
            home.wechatApplet = jsonObject.optJSONObject("newPopActivity").optBoolean("wechatApplet");
        }

        // The fallback "0" applies when a key is absent and matches the field initializers, so a
        // missing version reads the same either way.
        home.setActivityBannerVersion(jsonObject.optString("activityBannerVersion", "0"));
        home.setH5Version(jsonObject.optString("h5Version", "0"));
        home.setEnterpriseSpeakVersion(jsonObject.optString("enterpriseSpeakVersion", "0"));
        home.setMediaVersion(jsonObject.optString("mediaVersion", "0"));
        home.setCompanyNewsVersion(jsonObject.optString("companyNewsVersion", "0"));

        // Each of these parsers returns an empty list for a missing array and null if any element
        // isn't an object, so these lists can be empty or null but are never partly filled.
        home.setDkdBanners(DkdBanner.fromJson(jsonObject.optJSONArray("activityBannerList")));
        home.setHomeEntrys(HomeEntry.fromJson(jsonObject.optJSONArray("h5List")));
        home.setHomeTargets(HomeTarget.fromJson(jsonObject.optJSONArray("investProjectList")));
        home.setHomeArticles(HomeTarget.fromJson(jsonObject.optJSONArray("individualLegalList")));
        home.setHomeTrends(CommonNews.fromJsonForHomeMedia(jsonObject.optJSONArray("companyNewsList")));

        home.openAndHaveGoodsClass = jsonObject.optBoolean("openAndHaveGoodsClass");
        home.shoppingCartGoodsTotalNum = jsonObject.optInt("shoppingCartGoodsTotalNum");
        // Both goods lists go through the same GoodsInfo.parseList parser.
        home.mHomeGoods = GoodsInfo.parseList(jsonObject.optJSONArray("goodsPhysicalList"));
        home.mHomeClass = GoodsInfo.parseList(jsonObject.optJSONArray("goodsClassList"));
        return home;
    }

    /**
     * Both the static and the instance form serialize through fastjson, which reads the public
     * getters. The output therefore uses names such as homeTargets rather than server keys like
     * investProjectList.
     */
    public static String toJson(Home info) {
        return JSON.toJSONString(info);
    }

    public String toJson() {
        return JSON.toJSONString(this);
    }

    /**
     * Inverse of toJson: fastjson fills the bean through its setters. Server keys such as homeData
     * or investProjectList don't match these property names, so the raw server response is read
     * with fromJson(JSONObject) instead.
     */
    public static Home fromJson(String userJson) {
        return JSON.parseObject(userJson, Home.class);
    }

    public String getActivityBannerVersion() {
        return activityBannerVersion;
    }

    public ArrayList<CommonNews> getCommonNews() {
        return mCommonNews;
    }

    public String getCompanyNewsVersion() {
        return companyNewsVersion;
    }

    public String getContentValue() {
        return contentValue;
    }

    public ArrayList<DkdBanner> getDkdBanners() {
        return mDkdBanners;
    }

    public String getEnterpriseSpeakVersion() {
        return enterpriseSpeakVersion;
    }

    public ArrayList<DkdBanner> getEnterprises() {
        return mEnterprises;
    }

    public String getH5Version() {
        return h5Version;
    }

    public ArrayList<HomeTarget> getHomeArticles() {
        return mHomeArticles;
    }

    public ArrayList<GoodsInfo> getHomeClass() {
        return mHomeClass;
    }

    public ArrayList<HomeEntry> getHomeEntrys() {
        return mHomeEntrys;
    }

    public ArrayList<GoodsInfo> getHomeGoods() {
        return mHomeGoods;
    }

    public ArrayList<HomeTarget> getHomeTargets() {
        return mHomeTargets;
    }

    public ArrayList<CommonNews> getHomeTrends() {
        return mHomeTrends;
    }

    public ArrayList<DkdInvester> getInvestingList() {
        return investingList;
    }

    public String getLastWeekInvest() {
        return lastWeekInvest;
    }

    /**
     * Returns the fixed string "1000.00" when the value is null or empty. Otherwise it divides by
     * 10000, keeping two decimals with half-even rounding. A non-numeric value makes the
     * BigDecimal constructor throw NumberFormatException.
     */
    public String getLastWeekInvestStr() {
        if (TextUtils.isEmpty(lastWeekInvest)) {
            return "1000.00";
        }
        // Example: "123456" gives 12.3456, which rounds to "12.35".
        return "" + new BigDecimal(lastWeekInvest).divide(new BigDecimal("10000"), 2, BigDecimal.ROUND_HALF_EVEN);
    }

    public String getMediaVersion() {
        return mediaVersion;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public String getPopImageUrl() {
        return popImageUrl;
    }

    public String getPopTitle() {
        return popTitle;
    }

    public String getPopUrl() {
        return popUrl;
    }

    public ArrayList<DkdNotice> getPublishBoardList() {
        return publishBoardList;
    }

    public String getReminderContent() {
        return reminderContent;
    }

    public int getShoppingCartGoodsTotalNum() {
        return shoppingCartGoodsTotalNum;
    }

    public String getTotalInvest() {
        return totalInvest;
    }

    /**
     * Returns the fixed string "40.00" when the value is null or empty. Otherwise it divides by
     * 100000000 to two decimals with half-even rounding; a non-numeric string throws
     * NumberFormatException.
     */
    public String getTotalInvestStr() {
        if (TextUtils.isEmpty(totalInvest)) {
            return "40.00";
        }
        // Example: "4123456789" gives 41.23456789, which rounds to "41.23".
        return "" + new BigDecimal(totalInvest).divide(new BigDecimal("100000000"), 2, BigDecimal.ROUND_HALF_EVEN);
    }

    public String getUserStatus() {
        return userStatus;
    }

    public String getUserStatusDesc() {
        return userStatusDesc;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public boolean isOpenAndHaveGoodsClass() {
        return openAndHaveGoodsClass;
    }

    public boolean isPrivacyPolicy() {
        return privacyPolicy;
    }

    public boolean isWechatApplet() {
        return wechatApplet;
    }

    public void setActivityBannerVersion(String activityBannerVersion) {
        this.activityBannerVersion = activityBannerVersion;
    }

    public void setCommonNews(ArrayList<CommonNews> commonNews) {
        mCommonNews = commonNews;
    }

    public void setCompanyNewsVersion(String companyNewsVersion) {
        this.companyNewsVersion = companyNewsVersion;
    }

    public void setContentValue(String contentValue) {
        this.contentValue = contentValue;
    }

    public void setDkdBanners(ArrayList<DkdBanner> dkdBanners) {
        mDkdBanners = dkdBanners;
    }

    public void setEnterpriseSpeakVersion(String enterpriseSpeakVersion) {
        this.enterpriseSpeakVersion = enterpriseSpeakVersion;
    }

    public void setEnterprises(ArrayList<DkdBanner> enterprises) {
        mEnterprises = enterprises;
    }

    public void setH5Version(String h5Version) {
        this.h5Version = h5Version;
    }

    public void setHomeArticles(ArrayList<HomeTarget> homeArticles) {
        mHomeArticles = homeArticles;
    }

    public void setHomeEntrys(ArrayList<HomeEntry> homeEntrys) {
        mHomeEntrys = homeEntrys;
    }

    public void setHomeTargets(ArrayList<HomeTarget> homeTargets) {
        mHomeTargets = homeTargets;
    }

    public void setHomeTrends(ArrayList<CommonNews> homeTrends) {
        mHomeTrends = homeTrends;
    }

    public void setInvestingList(ArrayList<DkdInvester> investingList) {
        this.investingList = investingList;
    }

    public void setLastWeekInvest(String lastWeekInvest) {
        this.lastWeekInvest = lastWeekInvest;
    }

    public void setMediaVersion(String mediaVersion) {
        this.mediaVersion = mediaVersion;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setPopImageUrl(String popImageUrl) {
        this.popImageUrl = popImageUrl;
    }

    public void setPopTitle(String popTitle) {
        this.popTitle = popTitle;
    }

    public void setPopUrl(String popUrl) {
        this.popUrl = popUrl;
    }

    public void setPrivacyPolicy(boolean privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setPublishBoardList(ArrayList<DkdNotice> publishBoardList) {
        this.publishBoardList = publishBoardList;
    }

    public void setReminderContent(String reminderContent) {
        this.reminderContent = reminderContent;
    }

    public void setTotalInvest(String totalInvest) {
        this.totalInvest = totalInvest;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public void setUserStatusDesc(String userStatusDesc) {
        this.userStatusDesc = userStatusDesc;
    }

    public void setWechatApplet(boolean wechatApplet) {
        this.wechatApplet = wechatApplet;
    }

    public void setOpenAndHaveGoodsClass(boolean openAndHaveGoodsClass) {
        this.openAndHaveGoodsClass = openAndHaveGoodsClass;
    }

    public void setShoppingCartGoodsTotalNum(int shoppingCartGoodsTotalNum) {
        this.shoppingCartGoodsTotalNum = shoppingCartGoodsTotalNum;
    }

    public void setHomeGoods(ArrayList<GoodsInfo> homeGoods) {
        mHomeGoods = homeGoods;
    }

    public void setHomeClass(ArrayList<GoodsInfo> homeClass) {
        mHomeClass = homeClass;
    }
}
