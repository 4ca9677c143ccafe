/*
 * Holds one enterprise post parsed from JSON: the posting enterprise, text, video, picture URLs,
 * release time and like and dislike counts, plus the viewer's reaction. fromJson(JSONObject)
 * copies the fields by key, and the array overload applies it to each element. update moves the
 * reaction between NORMAL, LIKE and DISLIKE and adjusts the two count strings to match. This keeps
 * the displayed counts consistent with the local reaction.
 */
package com.teldalix.daokoudai.model.bean.enterprise;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseIssure implements Serializable {

    /**
     * These three reaction values are matched against mLikeStatus in update, and getType returns
     * LIKE or DISLIKE.
     */
    public static final String PARAM_LIKE = "LIKE";

    public static final String PARAM_NORMAL = "NORMAL";

    public static final String PARAM_DISLIKE = "DISLIKE";

    private String mTitle;

    private String mLogo;

    private String mIssureId;

    private String mEnterpriseId;

    private String mVideoUrl;

    private String mContent;

    /**
     * Copied from the time field of the nested releasedTime object; stays 0 when releasedTime is
     * missing or not an object.
     */
    private long mTime;

    private ArrayList<String> mImgUrls;

    /**
     * Counts are kept as decimal text, not numbers, so update must parse and reformat them.
     */
    private String mLike, mUnLike, mLikeStatus;

    public static EnterpriseIssure fromJson(JSONObject obj) {
        EnterpriseIssure issure = new EnterpriseIssure();
        issure.mIssureId = obj.optString("id");
        issure.mEnterpriseId = obj.optString("coreEnterpriseId");
        issure.mLogo = obj.optString("enterpriseLogo");
        issure.mTitle = obj.optString("enterpriseShortName");
        // optJSONObject returns null both when the key is absent and when its value is not an
        // object, so this check guards the nested read.
        if (obj.optJSONObject("releasedTime") != null) {
            issure.mTime = obj.optJSONObject("releasedTime").optLong("time");
        }
        issure.mLike = obj.optString("likeNum");
        issure.mUnLike = obj.optString("disLikeNum");
        issure.mLikeStatus = obj.optString("dynamicLikeEnum");
        issure.mContent = obj.optString("content");
        issure.mVideoUrl = obj.optString("videoData");
        // Picture parsing is left to EnterpriseIssurePicture.fromJsonForArray, which gets null
        // when pictures is absent, since optJSONArray returns null then.
        issure.mImgUrls = EnterpriseIssurePicture.fromJsonForArray(obj
                .optJSONArray("pictures"));
        return issure;
    }

    public String getContent() {
        return mContent;
    }

    public String getEnterpriseId() {
        return mEnterpriseId;
    }

    public ArrayList<String> getImgUrls() {
        return mImgUrls;
    }

    public String getIssureId() {
        return mIssureId;
    }

    public String getLike() {
        return mLike;
    }

    public String getLikeStatus() {
        return mLikeStatus;
    }

    public String getLogo() {
        return mLogo;
    }

    public long getTime() {
        return mTime;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUnLike() {
        return mUnLike;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public void setEnterpriseId(String mEnterpriseId) {
        this.mEnterpriseId = mEnterpriseId;
    }

    public void setImgUrls(ArrayList<String> mImgUrls) {
        this.mImgUrls = mImgUrls;
    }

    public void setIssureId(String mIssureId) {
        this.mIssureId = mIssureId;
    }

    public void setLike(String mLike) {
        this.mLike = mLike;
    }

    public void setLikeStatus(String mLikeStatus) {
        this.mLikeStatus = mLikeStatus;
    }

    public void setLogo(String mLogo) {
        this.mLogo = mLogo;
    }

    public void setTime(long mTime) {
        this.mTime = mTime;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setUnLike(String mUnLike) {
        this.mUnLike = mUnLike;
    }

    public void setVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    /**
     * Each transition adjusts the counts: NORMAL to LIKE adds a like, LIKE to DISLIKE removes a
     * like and adds a dislike, and DISLIKE to NORMAL removes a dislike. Example: status LIKE,
     * likes "5", dislikes "2", update(DISLIKE) gives "4" and "3". A call with the same status, or
     * an unrecognised current status, leaves the counts alone but still stores the new status.
     */
    public void update(String likeStatus) {
        if (TextUtils.equals(mLikeStatus, PARAM_NORMAL)) {
            if (TextUtils.equals(likeStatus, PARAM_LIKE)) {
                // Long.parseLong needs the count text to be a plain integer; empty or non-numeric
                // text throws NumberFormatException.
                mLike = Long.parseLong(mLike) + 1 + "";
            } else if (TextUtils.equals(likeStatus, PARAM_DISLIKE)) {
                mUnLike = Long.parseLong(mUnLike) + 1 + "";
            }
        } else if (TextUtils.equals(mLikeStatus, PARAM_LIKE)) {
            if (TextUtils.equals(likeStatus, PARAM_NORMAL)) {
                mLike = Long.parseLong(mLike) - 1 + "";
            } else if (TextUtils.equals(likeStatus, PARAM_DISLIKE)) {
                mLike = Long.parseLong(mLike) - 1 + "";
                mUnLike = Long.parseLong(mUnLike) + 1 + "";
            }
        } else if (TextUtils.equals(mLikeStatus, PARAM_DISLIKE)) {
            if (TextUtils.equals(likeStatus, PARAM_NORMAL)) {
                mUnLike = Long.parseLong(mUnLike) - 1 + "";
            } else if (TextUtils.equals(likeStatus, PARAM_LIKE)) {
                mLike = Long.parseLong(mLike) + 1 + "";
                mUnLike = Long.parseLong(mUnLike) - 1 + "";
            }
        }
        // Stored only after the counts change, so the branches above compare against the old
        // reaction.
        mLikeStatus = likeStatus;
    }

    /**
     * Maps a boolean choice to a reaction string; NORMAL can never come from this method.
     */
    public String getType(boolean like) {
        return like ? PARAM_LIKE : PARAM_DISLIKE;
    }

    /**
     * Null input gives an empty list, and a non-object element discards every parsed post and
     * returns null.
     */
    public static ArrayList<EnterpriseIssure> fromJson(JSONArray array) {
        ArrayList<EnterpriseIssure> list = new ArrayList<>();
        if (array == null)
            return list;
        try {
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
}
