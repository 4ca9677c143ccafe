/*
 * Turns banner JSON into DkdBanner beans using one of two key layouts. fromJson reads url and
 * imageUrl, while fromJsonForEnterprise reads link and bigBannerPicture; title and needLogin use
 * the same keys in both. The array parsers loop over their input and pass each element to the
 * single-object parser of the same name. Home builds its activity banners through the plain
 * fromJson pair.
 */
package com.teldalix.daokoudai.model.bean.home;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DkdBanner implements Serializable {
    
    private String url;
    private String imageUrl;
    private String title;
    /**
     * Comes from optBoolean, so it is false when the key is missing.
     */
    private boolean needLogin;

    public static DkdBanner fromJson(JSONObject jsonObject) {
        DkdBanner banner = new DkdBanner();
        // Missing keys become empty strings through optString, so url, imageUrl and title are
        // never null after parsing.
        banner.setUrl(jsonObject.optString("url"));
        banner.setImageUrl(jsonObject.optString("imageUrl"));
        banner.setTitle(jsonObject.optString("title"));
        banner.setNeedLogin(jsonObject.optBoolean("needLogin"));

        return banner;
    }

    public static DkdBanner fromJsonForEnterprise(JSONObject jsonObject) {
        DkdBanner banner = new DkdBanner();
        banner.setUrl(jsonObject.optString("link"));
        banner.setImageUrl(jsonObject.optString("bigBannerPicture"));
        banner.setTitle(jsonObject.optString("title"));
        banner.setNeedLogin(jsonObject.optBoolean("needLogin"));

        return banner;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns an empty list for a null array. If any element isn't a JSON object, the exception is
     * printed and null is returned instead of the banners read so far.
     */
    public static ArrayList<DkdBanner> fromJson(JSONArray jsonArray) {
        ArrayList<DkdBanner> products = new ArrayList<>();

        if (jsonArray == null) {
            return products;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject productObject = jsonArray.getJSONObject(i);
                DkdBanner product = fromJson(productObject);
                products.add(product);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            products = null;
        }

        return products;
    }

    /**
     * Mirrors fromJson(JSONArray), including the null result on a non-object element, but maps
     * each item with the enterprise key layout.
     */
    public static ArrayList<DkdBanner> fromJsonForEnterprise(JSONArray jsonArray) {
        ArrayList<DkdBanner> products = new ArrayList<>();

        if (jsonArray == null) {
            return products;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject productObject = jsonArray.getJSONObject(i);
                DkdBanner product = fromJsonForEnterprise(productObject);
                products.add(product);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            products = null;
        }

        return products;
    }
}
