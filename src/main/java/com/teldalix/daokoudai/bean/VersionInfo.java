/*
 * Holds the three content version strings, each "0" by default. parse reads them from a JSON
 * string, and toJsonString writes them back through fastjson using the same key names that
 * fromJson reads.
 */
package com.teldalix.daokoudai.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo {

    private String coreEnterpriseVersion = "0";
    private String activityBannerVersion = "0";
    private String slideBarVersion = "0";

    /**
     * Null, empty or malformed input gives a new VersionInfo with every version "0", so callers
     * always get an object.
     */
    public static VersionInfo parse(String versionString) {
        if (TextUtils.isEmpty(versionString)) {
            return new VersionInfo();
        }
        try {
            JSONObject jsonObject = new JSONObject(versionString);
            return VersionInfo.fromJson(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new VersionInfo();
    }

    public String getActivityBannerVersion() {
        return activityBannerVersion;
    }

    public String getCoreEnterpriseVersion() {
        return coreEnterpriseVersion;
    }

    public String getSlideBarVersion() {
        return slideBarVersion;
    }

    public void setActivityBannerVersion(String activityBannerVersion) {
        this.activityBannerVersion = activityBannerVersion;
    }

    public void setCoreEnterpriseVersion(String coreEnterpriseVersion) {
        this.coreEnterpriseVersion = coreEnterpriseVersion;
    }

    public void setSlideBarVersion(String slideBarVersion) {
        this.slideBarVersion = slideBarVersion;
    }

    public static VersionInfo fromJson(JSONObject jsonObject) {
        VersionInfo versionInfo = new VersionInfo();
        // A missing key falls back to "0", matching the field defaults.
        versionInfo.coreEnterpriseVersion = jsonObject.optString("coreEnterpriseVersion", "0");
        versionInfo.activityBannerVersion = jsonObject.optString("activityBannerVersion", "0");
        versionInfo.slideBarVersion = jsonObject.optString("slideBarVersion", "0");
        return versionInfo;
    }

    public static String toJsonString(VersionInfo versionInfo) {
        // The output keys come from the get methods (coreEnterpriseVersion, activityBannerVersion
        // and slideBarVersion), so parse can read the string back.
        return JSON.toJSONString(versionInfo);
    }
}
