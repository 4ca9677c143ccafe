/*
 * Holds five string version tags for sections of the home page and converts them to and from JSON.
 * Reading uses org.json and falls back to "0" for any missing key. Writing uses fastjson, which
 * takes the key names from the getters, and those names match the keys fromJson reads. So a string
 * from toJson can be passed back to fromJson(String) to rebuild the same values.
 */
package com.teldalix.daokoudai.model.bean.home;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeVersion {

    /**
     * Each tag starts at "0", so an instance built by the default constructor reports "0" for
     * every section.
     */
    private String activityBannerVersion = "0", h5Version = "0", enterpriseSpeakVersion = "0", mediaVersion = "0", companyNewsVersion = "0";

    /**
     * The object must be non-null. Any key that is absent is read as "0" through optString.
     */
    public static HomeVersion fromJson(JSONObject json) {
        HomeVersion homeVersion = new HomeVersion();
        homeVersion.activityBannerVersion = json.optString("activityBannerVersion", "0");
        homeVersion.h5Version = json.optString("h5Version", "0");
        homeVersion.enterpriseSpeakVersion = json.optString("enterpriseSpeakVersion", "0");
        homeVersion.mediaVersion = json.optString("mediaVersion", "0");
        homeVersion.companyNewsVersion = json.optString("companyNewsVersion", "0");

        return homeVersion;
    }

    /**
     * fastjson serializes through the public getters, so all five tags appear in the output
     * string.
     */
    public static String toJson(HomeVersion homeVersion) {
        return JSON.toJSONString(homeVersion);
    }

    public String getActivityBannerVersion() {
        return activityBannerVersion;
    }

    public String getCompanyNewsVersion() {
        return companyNewsVersion;
    }

    public String getEnterpriseSpeakVersion() {
        return enterpriseSpeakVersion;
    }

    public String getH5Version() {
        return h5Version;
    }

    public String getMediaVersion() {
        return mediaVersion;
    }

    public void setActivityBannerVersion(String activityBannerVersion) {
        this.activityBannerVersion = activityBannerVersion;
    }

    public void setCompanyNewsVersion(String companyNewsVersion) {
        this.companyNewsVersion = companyNewsVersion;
    }

    public void setEnterpriseSpeakVersion(String enterpriseSpeakVersion) {
        this.enterpriseSpeakVersion = enterpriseSpeakVersion;
    }

    public void setH5Version(String h5Version) {
        this.h5Version = h5Version;
    }

    public void setMediaVersion(String mediaVersion) {
        this.mediaVersion = mediaVersion;
    }

    /**
     * Never returns null. A null or empty string, or text that is not valid JSON, gives a fresh
     * instance with every tag at "0".
     */
    public static HomeVersion fromJson(String json){
        if(TextUtils.isEmpty(json)){
            return new HomeVersion();
        }
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            // The parse error is only printed, so the caller cannot tell bad input apart from
            // all-"0" versions.
            e.printStackTrace();
        }
        return new HomeVersion();
    }

}
