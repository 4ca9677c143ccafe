/*
 * Builds a list of EnterpriseConcernInfo from the "list" array of a response. The items list
 * starts empty and is filled only by fromJson.
 */
package com.teldalix.daokoudai.model.bean.account;

import com.teldalix.daokoudai.account.state.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注核心企业列表对象
 */

public class EnterpriseConcernList {
    /** 核心企业对象列表 */
    private List<EnterpriseConcernInfo> items = new ArrayList<EnterpriseConcernInfo>();

    /**
     * @return 核心企业对象列表
     */
    public List<EnterpriseConcernInfo> getItems() {
        return items;
    }

    /**
     * The outcome depends on the failure. A non-object element throws JSONException and the method
     * returns null. Any other Throwable, such as one from a null json, returns the list as filled
     * so far. A missing "list" array gives an empty list.
     */
    public static EnterpriseConcernList fromJson(JSONObject json){
        EnterpriseConcernList info = new EnterpriseConcernList();
        try{
            // 核心企业列表对象
            JSONArray jsonArray = json.optJSONArray("list");
            for(int loop = 0; jsonArray != null && loop < jsonArray.length(); loop++){
                JSONObject jsonChild = jsonArray.getJSONObject(loop);

                final EnterpriseConcernInfo obj =
                        EnterpriseConcernInfo.fromJson(jsonChild);
                info.items.add(obj);
            }

            // 分页信息对象
            PageInfo.fromJson(json.optJSONObject("page"));
            return info;
        }catch(JSONException jex){
            jex.printStackTrace();
            return null;
        }catch(Throwable t){
            return info;
        }
    }
}
