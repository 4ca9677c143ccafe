/*
 * Maps news-style JSON objects into CommonNews beans using two key layouts for the same fields.
 * The generic layout reads the image from imgUrl and the label from coreEnterpriseName. The
 * home-media layout reads mediaLogo and publishFrom. Each array parser walks its array and hands
 * every element to the single-object parser of the same name, so a change to one layout only
 * reaches lists through its matching array variant. Home feeds its companyNewsList through the
 * home-media pair.
 */
package com.teldalix.daokoudai.model.bean.home;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonNews implements Serializable{

    private String id;
    private String title;
    private String imageUrl;
    private String url;
    /**
     * Epoch value taken from releasedTime.time in both layouts; it stays 0 when releasedTime is
     * missing or not an object, or when it has no time entry.
     */
    private long lableTime;
    private String lableName;
    /**
     * Neither parser sets this, so it stays 0 unless setType is called.
     */
    private int type;

    public static CommonNews fromJson(JSONObject jsonObject) {
        CommonNews article = new CommonNews();
        // optString gives an empty string, not null, for a missing key, so every string field of a
        // parsed bean is non-null.
        article.setId(jsonObject.optString("id"));
        article.setTitle(jsonObject.optString("title"));
        article.setImageUrl(jsonObject.optString("imgUrl"));
        article.setUrl(jsonObject.optString("link"));
        if (jsonObject.optJSONObject("releasedTime") != null) {
            article.setLableTime(jsonObject.optJSONObject("releasedTime").optLong("time"));
        }
        article.setLableName(jsonObject.optString("coreEnterpriseName"));
        return article;
    }

    public static CommonNews fromJsonForHomeMedia(JSONObject jsonObject) {
        CommonNews article = new CommonNews();
        article.setId(jsonObject.optString("id"));
        article.setTitle(jsonObject.optString("title"));
        article.setImageUrl(jsonObject.optString("mediaLogo"));
        article.setUrl(jsonObject.optString("link"));
        if (jsonObject.optJSONObject("releasedTime") != null) {
            article.setLableTime(jsonObject.optJSONObject("releasedTime").optLong("time"));
        }
        article.setLableName(jsonObject.optString("publishFrom"));
        return article;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLableName() {
        return lableName;
    }

    public long getLableTime() {
        return lableTime;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }

    public void setLableTime(long lableTime) {
        this.lableTime = lableTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A null array gives an empty list. An element that isn't a JSON object makes getJSONObject
     * throw; the error is printed and the whole result becomes null rather than the items read so
     * far. Callers must handle both the empty and the null case.
     */
    public static ArrayList<CommonNews> fromJson(JSONArray jsonArray) {
        ArrayList<CommonNews> articles = new ArrayList<>();

        if (jsonArray == null) {
            return articles;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject articleObject = jsonArray.getJSONObject(i);
                CommonNews article = fromJson(articleObject);
                articles.add(article);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            articles = null;
        }

        return articles;
    }

    /**
     * Same contract as fromJson(JSONArray): an empty list for null input and null if any element
     * isn't an object; only the per-item key mapping differs.
     */
    public static ArrayList<CommonNews> fromJsonForHomeMedia(JSONArray jsonArray) {
        ArrayList<CommonNews> articles = new ArrayList<>();

        if (jsonArray == null) {
            return articles;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject articleObject = jsonArray.getJSONObject(i);
                CommonNews article = fromJsonForHomeMedia(articleObject);
                articles.add(article);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            articles = null;
        }

        return articles;
    }
}
