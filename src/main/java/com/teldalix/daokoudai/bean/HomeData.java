/*
 * Holds home screen data: platform totals, investor and notice lists, banners, core enterprises,
 * slide bar items and three content version strings. fromJson builds it from a server response,
 * while toJson and fromJsonString convert it to and from a string through fastjson. The format
 * methods scale the raw totals down by 100000000 and give two decimals for display.
 */
package com.teldalix.daokoudai.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.teldalix.daokoudai.model.bean.enterprise.DkdCoreEnterprise;
import com.teldalix.daokoudai.model.bean.home.DkdBanner;
import com.teldalix.daokoudai.model.bean.home.DkdInvester;
import com.teldalix.daokoudai.model.bean.home.DkdNotice;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class HomeData implements Serializable {

    private String totalInterest;
    private String totalInvest;
    private String wapStaticUrl;

    private ArrayList<DkdInvester> investors;
    private ArrayList<DkdNotice> notices;

    private ArrayList<DkdBanner> banners;
    private ArrayList<DkdCoreEnterprise> coreEnterprises;
    private ArrayList<SlideBarItem> slideBarItems;

    /**
     * Each version defaults to "0", both here and when fromJson finds the key missing.
     */
    private String coreEnterpriseVersion = "0";
    private String activityBannerVersion = "0";
    private String slideBarVersion = "0";

    private String enterpriseDetailSubHead;

    public String getActivityBannerVersion() {
        return activityBannerVersion;
    }

    public String getCoreEnterpriseVersion() {
        return coreEnterpriseVersion;
    }

    public ArrayList<DkdBanner> getBanners() {
        return banners;
    }

    public ArrayList<DkdCoreEnterprise> getCoreEnterprises() {
        return coreEnterprises;
    }

    public ArrayList<SlideBarItem> getSlideBarItems() {
        return slideBarItems;
    }

    public ArrayList<DkdInvester> getInvesters() {
        return investors;
    }

    public ArrayList<DkdNotice> getNotices() {
        return notices;
    }

    public String getEnterpriseDetailSubHead() {
        return enterpriseDetailSubHead;
    }

    public String getSlideBarVersion() {
        return slideBarVersion;
    }

    /**
     * Divides the raw string by 100000000 to two places with half-even rounding, so "123456789"
     * becomes 1.23456789 and prints "1.23". An empty or null total returns the fixed "0.50", and a
     * non-numeric string makes BigDecimal throw NumberFormatException.
     */
    public String formatTotalInterest() {
        if (TextUtils.isEmpty(totalInterest)) {
            return "0.50";
        }
        return "" + new BigDecimal(totalInterest).divide(new BigDecimal("100000000"),
                2, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Same scaling as formatTotalInterest, with "40.00" for an empty total; for example,
     * "4000000000" gives "40.00".
     */
    public String formatTotalInvest() {
        if (TextUtils.isEmpty(totalInvest)) {
            return "40.00";
        }
        return "" + new BigDecimal(totalInvest).divide(new BigDecimal("100000000"),
                2, BigDecimal.ROUND_HALF_EVEN);
    }

    public String getWapStaticUrl() {
        return wapStaticUrl;
    }

    public String getTotalInterest() {
        return totalInterest;
    }

    public String getTotalInvest() {
        return totalInvest;
    }

    public void setTotalInterest(String totalInterest) {
        this.totalInterest = totalInterest;
    }

    public void setTotalInvest(String totalInvest) {
        this.totalInvest = totalInvest;
    }

    public void setWapStaticUrl(String wapStaticUrl) {
        this.wapStaticUrl = wapStaticUrl;
    }

    public void setInvesters(ArrayList<DkdInvester> investors) {
        this.investors = investors;
    }

    public void setNotices(ArrayList<DkdNotice> notices) {
        this.notices = notices;
    }

    public void setCoreEnterpriseVersion(String coreEnterpriseVersion) {
        this.coreEnterpriseVersion = coreEnterpriseVersion;
    }

    public void setActivityBannerVersion(String activityBannerVersion) {
        this.activityBannerVersion = activityBannerVersion;
    }

    public void setSlideBarVersion(String slideBarVersion) {
        this.slideBarVersion = slideBarVersion;
    }

    public void setEnterpriseDetailSubHead(String enterpriseDetailSubHead) {
        this.enterpriseDetailSubHead = enterpriseDetailSubHead;
    }

    /**
     * fastjson builds the string from the get methods, so the format methods are left out and the
     * investor list is named after getInvesters.
     */
    public String toJson() {
        return JSON.toJSONString(this);
    }

    public void setBanners(ArrayList<DkdBanner> banners) {
        this.banners = banners;
    }

    public void setCoreEnterprises(ArrayList<DkdCoreEnterprise> coreEnterprises) {
        this.coreEnterprises = coreEnterprises;
    }

    public void setSlideBarItems(ArrayList<SlideBarItem> slideBarItems) {
        this.slideBarItems = slideBarItems;
    }

    /**
     * A null object gives an empty HomeData with null lists and "0" versions. The nested
     * "homeData" object is required: if it is missing, optJSONObject returns null and the next
     * call throws NullPointerException.
     */
    public static HomeData fromJson(JSONObject jsonObject) {
        HomeData homeData = new HomeData();
        if (jsonObject == null) {
            return homeData;
        }
        homeData.totalInvest = jsonObject.optJSONObject("homeData").optString("totalInvest");
        homeData.totalInterest = jsonObject.optJSONObject("homeData").optString("totalInterest");
        homeData.wapStaticUrl = jsonObject.optJSONObject("homeData").optString("wapStaticUrl");
        homeData.investors = DkdInvester.fromJson(jsonObject
                .optJSONObject("homeData").optJSONArray("investingList"));
        homeData.notices = DkdNotice.fromJson(jsonObject
                .optJSONObject("homeData").optJSONArray("publishBoardList"));

        // The pop-up activity fields are read and thrown away; nothing from them is stored.
        if (jsonObject.optJSONObject("newPopActivity") != null) {
            jsonObject.optJSONObject("newPopActivity").optString("url");
            jsonObject.optJSONObject("newPopActivity").optString("imageUrl");
            jsonObject.optJSONObject("newPopActivity").optString("contentValue");
            jsonObject.optJSONObject("newPopActivity").optString("title");
        }

        homeData.coreEnterpriseVersion = jsonObject.optString("coreEnterpriseVersion", "0");
        homeData.activityBannerVersion = jsonObject.optString("activityBannerVersion", "0");
        homeData.slideBarVersion = jsonObject.optString("slideBarVersion", "0");
        homeData.coreEnterprises = DkdCoreEnterprise.fromJson(
                jsonObject.optJSONArray("coreEnterpriseList"));
        homeData.banners = DkdBanner.fromJson(jsonObject.optJSONArray("activityBannerList"));
        homeData.slideBarItems = SlideBarItem.listFromJson(jsonObject.optJSONArray
                ("slideBarList"));
        // The sub-head comes from the key "coreEnterpriseDetailSubHead" and becomes an empty
        // string when that key is absent.
        homeData.enterpriseDetailSubHead = jsonObject.optString("coreEnterpriseDetailSubHead");

        return homeData;
    }

    /**
     * Reverses toJson through fastjson; the string is expected to be one that toJson produced.
     */
    public static HomeData fromJsonString(String jsonString) {
        return JSON.parseObject(jsonString, HomeData.class);
    }
}
