/*
 * Parses the list array of a response into BackPayPlan entries, in array order, and exposes them
 * as one list.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  还款计划表
 */
public class BackPayPlanList {

    private List<BackPayPlan> backPayPlans = new ArrayList<>();

    /**
     * Returns null when list is missing or when an element is not an object. Any other Throwable
     * returns the entries parsed so far. Each entry comes from BackPayPlan.fromJson, which keeps
     * whatever it read before its own error.
     */
    public static BackPayPlanList fromJson(JSONObject jsonObject){

        BackPayPlanList backPayPlanList = new BackPayPlanList();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for(int i=0; i<jsonArray.length(); i++){
                JSONObject jsonObjectTemp = jsonArray.getJSONObject(i);
                backPayPlanList.backPayPlans.add(BackPayPlan.fromJson(jsonObjectTemp));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            return backPayPlanList;
        }
        return backPayPlanList;
    }

    /**
     * Returns the internal list itself, so changes the caller makes to it show up in this object.
     */
    public List<BackPayPlan> getBackPayPlans() {
        return backPayPlans;
    }
}
