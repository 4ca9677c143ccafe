/*
 * Reads a user tag object: whether the user is special and, for special users only, a list of tag
 * strings.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户标签
 *
 */
public class UserTag implements Serializable {
    private boolean specialUser;   // 是否是特殊用户


    /**
     * label/tags返回的列表
     */
    private ArrayList tagList;

    /**
     * Null input gives null. tagList stays null for non-special users and is an empty list for
     * special users without a tagList array. Each element is read with getString, and one that
     * fails is logged and skipped, so later tags still load.
     */
    public static UserTag fromJson(JSONObject object){
        if( object == null ){
            return null;
        }
        UserTag result = new UserTag();

        result.specialUser = object.optBoolean("specialUser");
        if( result.specialUser){
            object.optString("labelName");
            object.optString("tagDesc");
            final JSONArray array = object.optJSONArray("tagList");
            result.tagList = new ArrayList();
            if( array != null ){
                for(int i = 0; i < array.length(); i++){
                    try {
                        result.tagList.add(array.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

}
