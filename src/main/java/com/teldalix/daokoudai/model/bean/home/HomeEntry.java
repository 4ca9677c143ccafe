/*
 * Describes one home-screen entry parsed from h5List: its title, image, target page and whether
 * login is needed. fromJson(JSONArray) maps each array element through fromJson(JSONObject), and
 * getTitle rewrites one title on read, so the stored title and the returned title can differ.
 */
package com.teldalix.daokoudai.model.bean.home;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeEntry implements Serializable {

    public static final String PARAM_CALENDAR = "我的日历";

    /**
     * Not read from JSON; it stays 0 until setIndex assigns a position.
     */
    private int mIndex;

    private String title;//名称
    private String imageUrl;//图片网址
    private String url;//页面网址
    private boolean needLogin;//是否需要登录

    public static HomeEntry fromJson(JSONObject jsonObject) {
        HomeEntry entry = new HomeEntry();
        // optString turns missing keys into empty strings, so the string fields are non-null after
        // parsing.
        entry.setTitle(jsonObject.optString("title"));
        entry.setImageUrl(jsonObject.optString("imageUrl"));
        entry.setUrl(jsonObject.optString("url"));
        entry.setNeedLogin(jsonObject.optBoolean("needLogin"));
        return entry;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getTitle() {
        // Only an exact match of "我要转让" is replaced with "全部转让". The field keeps the server value,
        // and TextUtils.equals tolerates a null title.
        if (TextUtils.equals("我要转让", title)) {
            return "全部转让";
        }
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

    public void setIndex(int index) {
        mIndex = index;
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
     * Returns an empty list for a null array and null when any element isn't a JSON object, after
     * printing the error.
     */
    public static ArrayList<HomeEntry> fromJson(JSONArray jsonArray) {
        ArrayList<HomeEntry> products = new ArrayList<>();

        if (jsonArray == null) {
            return products;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject productObject = jsonArray.getJSONObject(i);
                HomeEntry product = fromJson(productObject);
                products.add(product);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            products = null;
        }

        return products;
    }
}
