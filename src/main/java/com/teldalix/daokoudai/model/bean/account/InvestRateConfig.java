/*
 * Holds investment filter settings parsed from JSON: lists of rate ranges and due-time ranges,
 * overall min and max limits for each, an open flag, and two enterprise lists. The list getters
 * stamp the shared limits and check flags onto every InvestRange before returning the list. The
 * label getters turn the same ranges into display strings. getEnterpriseNames merges the two
 * enterprise lists into names and collapses a lone "all" entry into a group label.
 */
package com.teldalix.daokoudai.model.bean.account;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.teldalix.daokoudai.model.Enterprise;

public class InvestRateConfig implements Serializable {

    private List<InvestRange> ratePerYearList;
    private List<InvestRange> dueTimeList;
    private double minRatePerYear;
    private double maxRatePerYear;
    private double minDueTime;
    private double maxDueTime;
    private boolean open;
    private List<Enterprise> supplyChainEnterprises;
    private List<Enterprise> smallMicroEnterprises;

    public List<Enterprise> getSmallMicroEnterprises() {
        return smallMicroEnterprises;
    }

    /**
     * Builds one label per due-time range and truncates the bounds to int: a range of 3 to 3 gives
     * "3个月", and 3 to 12 gives "3~12个月". Exact double equality decides which form is used. Throws
     * if dueTimeList is null, a case that depends on InvestRange.parseDueTimeList.
     */
    public List<String> getDueTimeLabels() {
        List<String> labels = new ArrayList<>();
        for (InvestRange range : dueTimeList) {
            if (range.getMinValue() == range.getMaxValue()) {
                labels.add((int)range.getMinValue() + "个月");
            }
            else {
                labels.add((int)range.getMinValue() + "~" + (int)range.getMaxValue() + "个月");
            }
        }
        return labels;
    }

    public double getMaxDueTime() {
        return maxDueTime;
    }

    public double getMinDueTime() {
        return minDueTime;
    }

    /**
     * Mutates and returns the list held in this object. Each call resets every range's bounds to
     * minDueTime and maxDueTime and sets rate unchecked and due time checked, overwriting any
     * flags a caller changed on the ranges.
     */
    public List<InvestRange> getDueTimeList() {
        for (InvestRange range : dueTimeList) {
            range.setLowerBound(minDueTime);
            range.setUpperBound(maxDueTime);
            range.setRateChecked(false);
            range.setDueTimeChecked(true);
        }
        return dueTimeList;
    }

    /**
     * Works like getDueTimeLabels but keeps doubles, so 8 to 10 gives "8.0~10.0%" and 8 to 8 gives
     * "8.0%".
     */
    public List<String> getRateLabels() {
        List<String> labels = new ArrayList<>();
        for (InvestRange range : ratePerYearList) {
            if (range.getMinValue() == range.getMaxValue()) {
                labels.add(range.getMinValue() + "%");
            }
            else {
                labels.add(range.getMinValue() + "~" + range.getMaxValue() + "%");
            }
        }
        return labels;
    }

    public double getMaxRatePerYear() {
        return maxRatePerYear;
    }

    public double getMinRatePerYear() {
        return minRatePerYear;
    }

    /**
     * Like getDueTimeList, but uses the rate limits and sets both the rate and the due-time flags
     * to true.
     */
    public List<InvestRange> getRatePerYearList() {
        for (InvestRange range : ratePerYearList) {
            range.setLowerBound(minRatePerYear);
            range.setUpperBound(maxRatePerYear);
            range.setRateChecked(true);
            range.setDueTimeChecked(true);
        }
        return ratePerYearList;
    }

    /**
     * Returns an empty list if either enterprise list is null. Small-micro names come first, then
     * supply-chain names. A list holding a single entry with code "all" becomes one group label
     * instead of that entry's name: for example, [all] and [A, B] give ["小微金融", "A", "B"].
     */
    public List<String> getEnterpriseNames() {
        List<String> enterpriseNames = new ArrayList<>();
        if(supplyChainEnterprises == null || smallMicroEnterprises == null){
            return enterpriseNames;
        }
        if(smallMicroEnterprises.size() == 1 && TextUtils.equals(smallMicroEnterprises.get(0).getCode(), "all")){
            enterpriseNames.add("小微金融");
        }else{
            for (Enterprise enterprise:smallMicroEnterprises){
                enterpriseNames.add(enterprise.getName());
            }
        }
        if(supplyChainEnterprises.size() == 1 && TextUtils.equals(supplyChainEnterprises.get(0).getCode(), "all")){
            enterpriseNames.add("供应链金融");
        }else{
            for (Enterprise enterprise:supplyChainEnterprises){
                enterpriseNames.add(enterprise.getName());
            }
        }
        return enterpriseNames;
    }
    public List<Enterprise> getSupplyChainEnterprises() {
        return supplyChainEnterprises;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * limitRatePerYear and limitDueTime must be present as objects; otherwise optJSONObject yields
     * null and this throws NullPointerException. Missing numbers inside them become NaN. The two
     * enterprise lists go through different parsers, parseList and parseMerchants.
     */
    public static InvestRateConfig fromJson(JSONObject json) {
        InvestRateConfig config = new InvestRateConfig();
        config.ratePerYearList = InvestRange.parseRateList(json.optJSONArray("ratePerYearList"));
        config.dueTimeList = InvestRange.parseDueTimeList(json.optJSONArray("dueTimeList"));
        config.minRatePerYear = json.optJSONObject("limitRatePerYear").optDouble("minRatePerYear");
        config.maxRatePerYear = json.optJSONObject("limitRatePerYear").optDouble("maxRatePerYear");
        config.minDueTime = json.optJSONObject("limitDueTime").optDouble("minDueTime");
        config.maxDueTime = json.optJSONObject("limitDueTime").optDouble("maxDueTime");
        config.open = json.optBoolean("open");
        config.supplyChainEnterprises = Enterprise.parseList(json.optJSONArray("supplyChainEnterprises"));
        config.smallMicroEnterprises = Enterprise.parseMerchants(json.optJSONArray("smallMicroEnterprises"));
        return config;
    }
}
