/*
 * Parses banner entries that jump to an activity, a project list or a project detail, keeping the
 * url, image path and, for the initial-page type, a display time. Depending on jumpType, fromJson
 * also requires certain keys inside "jsonParams" without storing them. listFromJson collects one
 * result per array element.
 */
package com.teldalix.daokoudai.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JumpBanner implements Serializable {

    /**
     * These type strings are compared with equals against the parsed jumpType and type values.
     */
    public static String jumpActivityType = "JUMPACTIVITY";
    public static String jumpProjectDetailType = "JUMPPROJECTDETAIL";
    public static String jumpProjectListType = "JUMPPROJECTLIST";
    public static String initPageType = "ACINITPAGE";
    private String bannerUrl;
    private String imagePath;
    private String bannerType;
    private String jumpType;
    private int showTime;

    public String getImagePath() {
        return imagePath;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * url is optional, but imgPath, type and jumpType are required, and a JSONException from any
     * required key returns null. For example, jumpType "JUMPPROJECTLIST" with jsonParams lacking
     * "period" yields null, while a missing coreEnterpriseId is allowed. A null argument is not
     * caught here and throws NullPointerException.
     */
    public static JumpBanner fromJson(JSONObject jsonObject) {
        JumpBanner jumpBanner = new JumpBanner();
        try {
            jumpBanner.bannerUrl = jsonObject.optString("url");
            jumpBanner.imagePath = jsonObject.getString("imgPath");
            jumpBanner.bannerType = jsonObject.getString("type");
            jumpBanner.jumpType = jsonObject.getString("jumpType");

            if (jumpBanner.jumpType.equals(jumpActivityType)) {
                jsonObject.getJSONObject("jsonParams").getLong("activityDescId");
            }
            else if(jumpBanner.jumpType.equals(jumpProjectListType)) {
                jsonObject.getJSONObject("jsonParams").optInt("coreEnterpriseId", 0);
                jsonObject.getJSONObject("jsonParams").getInt("rate");
                jsonObject.getJSONObject("jsonParams").getInt("period");
            }
            else if(jumpBanner.jumpType.equals(jumpProjectDetailType)) {
                jsonObject.getJSONObject("jsonParams").getString("projectNo");
            }

            // showTime stays 0 unless type is "ACINITPAGE"; for that type, jsonParams.showTime is
            // required.
            if (jumpBanner.bannerType.equals(initPageType)) {
                jumpBanner.showTime =  jsonObject.getJSONObject("jsonParams").getInt("showTime");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jumpBanner;
    }

    public static ArrayList<JumpBanner> listFromJson(JSONArray jsonArray) {
        ArrayList<JumpBanner> jumpBanners = new ArrayList<>();
        if (jsonArray == null) {
            return jumpBanners;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries that fail to parse are added as null rather than skipped. A non-object
                // element, though, throws JSONException and makes the whole result null.
                jumpBanners.add(JumpBanner.fromJson(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            // keep the banners parsed so far
        }
        return jumpBanners;
    }
}
