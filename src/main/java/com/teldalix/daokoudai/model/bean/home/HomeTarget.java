/*
 * Maps one project entry from JSON into a bean whose number-like values, such as the due time and
 * yearly rates, stay as unparsed strings. Home uses fromJson(JSONArray) for both investProjectList
 * and individualLegalList, so a key change here affects both lists. Some bean names differ from
 * the JSON keys they come from: coreName reads coreEnterpriseName and isNew reads newBie.
 */
package com.teldalix.daokoudai.model.bean.home;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTarget implements Serializable{

    private String projectNo;
    /**
     * Paired with dueTimeUnit; the number and its unit are stored separately and never combined
     * here.
     */
    private String dueTime;
    private String dueTimeUnit;
    /**
     * Kept as the raw server string, like awardRatePerYear, with no numeric parsing or rounding
     * here.
     */
    private String ratePerYear;
    private String awardRatePerYear;
    private String coreName;
    /**
     * Read from newBie via optBoolean, so it is false when the key is missing.
     */
    private boolean isNew;
    private String status;
    private String financingOrionName;

    /**
     * Every string field uses optString, so a missing key leaves an empty string, never null.
     */
    public static HomeTarget fromJson(JSONObject jsonObject) {
        HomeTarget target = new HomeTarget();
        target.setProjectNo(jsonObject.optString("projectNo"));
        target.setDueTime(jsonObject.optString("dueTime"));
        target.setDueTimeUnit(jsonObject.optString("dueTimeUnit"));
        target.setRatePerYear(jsonObject.optString("ratePerYear"));
        target.setAwardRatePerYear(jsonObject.optString("awardRatePerYear"));
        target.setCoreName(jsonObject.optString("coreEnterpriseName"));
        target.setNew(jsonObject.optBoolean("newBie"));
        target.setStatus(jsonObject.optString("status"));
        target.setFinancingOrionName(jsonObject.optString("financingOrionName"));
        return target;
    }

    public String getAwardRatePerYear() {
        return awardRatePerYear;
    }

    public String getCoreName() {
        return coreName;
    }

    public String getDueTime() {
        return dueTime;
    }

    public String getDueTimeUnit() {
        return dueTimeUnit;
    }

    public String getFinancingOrionName() {
        return financingOrionName;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public String getRatePerYear() {
        return ratePerYear;
    }

    public String getStatus() {
        return status;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setAwardRatePerYear(String awardRatePerYear) {
        this.awardRatePerYear = awardRatePerYear;
    }

    public void setCoreName(String coreName) {
        this.coreName = coreName;
    }

    public void setDueTime(String dueTime) {
        this.dueTime = dueTime;
    }

    public void setDueTimeUnit(String dueTimeUnit) {
        this.dueTimeUnit = dueTimeUnit;
    }

    public void setFinancingOrionName(String financingOrionName) {
        this.financingOrionName = financingOrionName;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setProjectNo(String projectNo) {
        this.projectNo = projectNo;
    }

    public void setRatePerYear(String ratePerYear) {
        this.ratePerYear = ratePerYear;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A null array yields an empty list. An element that isn't a JSON object makes the method
     * print the error and return null, dropping the items already parsed.
     */
    public static ArrayList<HomeTarget> fromJson(JSONArray jsonArray) {
        ArrayList<HomeTarget> products = new ArrayList<>();

        if (jsonArray == null) {
            return products;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject productObject = jsonArray.getJSONObject(i);
                HomeTarget product = fromJson(productObject);
                products.add(product);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            products = null;
        }

        return products;
    }
}
