/*
 * Models the enterprise home payload: a version string, share subtitle, video image and URL, a
 * list of DkdCoreEnterprise entries, a list of EnterpriseLable labels and a recommend flag. It is
 * built in two ways: fromJson(JSONObject) maps the server's keys, while toJson and
 * fromJson(String) round-trip the bean through fastjson under its own property names.
 */
package com.teldalix.daokoudai.model.bean.enterprise;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class EnterpriseHome implements Serializable {

    /**
     * coreEnterpriseVersion : 0
     */
    private          String                    coreEnterpriseVersion ="0";
    private          String                    shareTitleSub;
    private          String                    videoImg;
    private          String                    videoUrl;
    /**
     * DkdCoreEnterprise
     */
    private          ArrayList<DkdCoreEnterprise> mDkdCoreEnterprises;
    /**
     * 是否显示推荐
     */
    private          boolean                   recommendFlag;
    private          ArrayList<EnterpriseLable> mEnterpriseLables;

    /**
     * A null o yields a bean with version "0", null strings and lists, and recommendFlag false,
     * instead of throwing.
     */
    public static EnterpriseHome fromJson(JSONObject o) {

        EnterpriseHome instance = new EnterpriseHome();
        if (o == null) {
            return instance;
        }
        instance.setCoreEnterpriseVersion(o.optString("coreEnterpriseVersion", "0"));
        instance.setVideoImg(o.optString("videoImg"));
        instance.setVideoUrl(o.optString("videoUrl"));
        // The lists come from the arrays "enterpriseList" and "labelList"; optJSONArray gives null
        // when a key is missing or is not an array, and that null is passed on to the element
        // parsers.
        instance.setDkdCoreEnterprises(DkdCoreEnterprise.fromJson(o.optJSONArray("enterpriseList")));
        instance.setEnterpriseLables(EnterpriseLable.fromJson(o.optJSONArray("labelList")));
        // The share subtitle is read from "coreEnterpriseDetailSubHead", not from a key named
        // shareTitleSub.
        instance.setShareTitleSub(o.optString("coreEnterpriseDetailSubHead"));
        // optBoolean yields false when the key is absent.
        instance.setRecommendFlag( o.optBoolean("recommendFlag"));

        return instance;
    }

    /**
     * Same output as the instance toJson; fastjson names properties after the getters, for example
     * shareTitleSub and dkdCoreEnterprises.
     */
    public static String toJson(EnterpriseHome enterpriseHome) {
        return JSON.toJSONString(enterpriseHome);

    }

    public String getCoreEnterpriseVersion() { return coreEnterpriseVersion; }

    public ArrayList<DkdCoreEnterprise> getDkdCoreEnterprises() { return mDkdCoreEnterprises; }

    public ArrayList<EnterpriseLable> getEnterpriseLables() { return mEnterpriseLables; }

    public String getShareTitleSub() { return shareTitleSub; }

    public String getVideoImg() { return videoImg; }

    public String getVideoUrl() { return videoUrl; }

    public boolean isRecommendFlag() { return recommendFlag; }

    public void setCoreEnterpriseVersion(String coreEnterpriseVersion) { this.coreEnterpriseVersion = coreEnterpriseVersion; }

    public void setDkdCoreEnterprises(ArrayList<DkdCoreEnterprise> DkdCoreEnterpriseVOS) { this.mDkdCoreEnterprises = DkdCoreEnterpriseVOS; }

    public void setEnterpriseLables(ArrayList<EnterpriseLable> enterpriseLables) { this.mEnterpriseLables = enterpriseLables; }

    public void setRecommendFlag(boolean recommendFlag) { this.recommendFlag = recommendFlag; }

    public void setShareTitleSub(String shareTitleSub) { this.shareTitleSub = shareTitleSub; }

    public void setVideoImg(String videoImg) { this.videoImg = videoImg; }

    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }

    public String toJson() {
        return JSON.toJSONString(this);

    }

    /**
     * Expects text produced by toJson: server JSON passed here would leave the lists and
     * shareTitleSub unset, because its keys enterpriseList, labelList and
     * coreEnterpriseDetailSubHead do not match the bean's property names.
     */
    public static EnterpriseHome fromJson(String s) {
        return JSON.parseObject(s, EnterpriseHome.class);

    }
}
