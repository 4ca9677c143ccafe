/*
 * Maps an enterprise detail JSON object to display strings, an optional label list and a list of
 * schoolmates. Each field is read leniently, so an absent key becomes an empty string rather than
 * an error.
 */
package com.teldalix.daokoudai.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterpriseDetail implements Serializable {

    private String totalCount;
    private String inDueRate;
    private String paybackCount;
    private String name;
    private String information;
    private ArrayList<String> labelList;
    private ArrayList<Schoolmate> schoolmates;

    public String getInDueRate() {
        return inDueRate;
    }

    public String getInformation() {
        return information;
    }

    public ArrayList<String> getLabelList() {
        return labelList;
    }

    public String getName() {
        return name;
    }

    public String getPaybackCount() {
        return paybackCount;
    }

    public ArrayList<Schoolmate> getSchoolmates() {
        return schoolmates;
    }

    public String getTotalCount() {
        return totalCount;
    }

    /**
     * The argument must be non-null; optString returns an empty string for each missing key.
     */
    public static EnterpriseDetail fromJson(JSONObject jsonObject) {
        EnterpriseDetail enterpriseDetail = new EnterpriseDetail();
        enterpriseDetail.totalCount = jsonObject.optString("totalCount");
        enterpriseDetail.inDueRate = jsonObject.optString("inDueRate");
        enterpriseDetail.paybackCount = jsonObject.optString("paybackCount");
        enterpriseDetail.name = jsonObject.optString("name");
        enterpriseDetail.information = jsonObject.optString("information");

        // labelList stays null when the key is absent and is an empty list when the array is
        // empty; each element is taken with optString.
        JSONArray jsonArray = jsonObject.optJSONArray("labelList");
        if (jsonArray != null) {
            enterpriseDetail.labelList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String label = jsonArray.optString(i);
                enterpriseDetail.labelList.add(label);
            }
        }
        // The array key is the singular "schoolmate". If it is absent the result is an empty list;
        // if an element is not an object the result is null.
        enterpriseDetail.schoolmates = Schoolmate.listFromJson(jsonObject.optJSONArray("schoolmate"));
        return enterpriseDetail;
    }
}
