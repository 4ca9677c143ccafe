/*
 * Parses a paged list of capital-flow entries: each element of the "list" array becomes a
 * CapitalFlow, and the "page" object is passed to PageInfo.fromJson, whose result is not kept.
 */
package com.teldalix.daokoudai.model.bean.account;

import com.teldalix.daokoudai.account.state.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CapitalFlowList {
    private List<CapitalFlow> capitalFlows;

    public CapitalFlowList(){
        capitalFlows = new ArrayList<>();
    }


    public List<CapitalFlow> getCapitalFlows() {
        return capitalFlows;
    }

    /**
     * A missing "list" array gives an empty list. A JSONException, such as an element that is not
     * an object, returns null. Any other Throwable, including a NullPointerException from a null
     * json, returns the entries added before the failure.
     */
    public static CapitalFlowList fromJson(JSONObject json) {
        CapitalFlowList capitalFlowList=new CapitalFlowList();
        try {
            try {
                JSONObject jsonObject;
                JSONArray jsonArray = json.optJSONArray("list");
                for(int i=0;jsonArray !=null&& i<jsonArray.length();i++){
                    jsonObject= jsonArray.getJSONObject(i);
                    CapitalFlow capitalFlow=CapitalFlow.fromJson(jsonObject);
                    capitalFlowList.capitalFlows.add(capitalFlow);
                }
                PageInfo.fromJson(json.optJSONObject("page"));
                return capitalFlowList;
            }catch (JSONException e){
                e.printStackTrace();
                return null;
            }
        } catch (Throwable e) {
            return capitalFlowList;
        }
    }
}
