/*
 * Holds an enterprise's names, introduction and id. parse returns null for a null JSON rather than
 * an empty instance.
 */
package com.teldalix.daokoudai.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ProjectEnterprise implements Serializable {
    private String name;
    private String shortName;
    private String introduction;
    private String enterpriseId;

    public String getIntroduction() {
        return introduction;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getDisplayName() {
        // TextUtils.isEmpty treats null and "" alike, and optString stores "" for a missing
        // shortName, so either case falls back to name.
        if (!TextUtils.isEmpty(shortName)) {
            return shortName;
        }

        return name;
    }

    public static ProjectEnterprise parse(JSONObject json) {
        ProjectEnterprise info = new ProjectEnterprise();

        if (json == null) {
            return null;
        }

        info.name = json.optString("name");
        info.shortName = json.optString("shortName");
        info.introduction = json.optString("introduction");
        // enterpriseId is kept as text even when the JSON holds a number.
        info.enterpriseId = json.optString("enterpriseId");

        return info;
    }
}
