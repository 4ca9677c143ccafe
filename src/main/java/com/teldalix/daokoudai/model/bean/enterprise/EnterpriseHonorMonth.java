/*
 * Turns per-month JSON data into a fixed list of twelve EnterpriseHonorMonth beans, and any month
 * missing from the input stays at zero. Both parsers first build a zeroed entry for each of the
 * twelve month keys from DateStrings.getMonthList. They then scan the input array for the first
 * object that holds that key and copy in its single number (fromJson) or its three-number array
 * (fromJsonV2). getEmptyList builds the same zeroed list with no input, and EnterpriseHonorYear
 * nests these lists under year keys.
 */
package com.teldalix.daokoudai.model.bean.enterprise;

import com.teldalix.daokoudai.date.DateStrings;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseHonorMonth implements Serializable {

    private String mMonth;
    /**
     * One-based position of the month, so index 1 pairs with dates.get(0).
     */
    private int mIndex;
    private float mValue;
    /**
     * Only fromJsonV2 and getEmptyList set this and mValueYes; fromJson leaves both at their
     * default 0.
     */
    private float mValueNo;
    private float mValueYes;

    public static ArrayList<EnterpriseHonorMonth> fromJson(JSONArray array) {
        ArrayList<EnterpriseHonorMonth> list = new ArrayList<>();
        // A null array gives an empty list, not twelve zeroed months, while a JSON error below
        // gives null, so callers must handle three outcomes.
        if (array == null) return list;
        try {
            ArrayList<String> dates = DateStrings.getMonthList();
            EnterpriseHonorMonth month;
            // Reads dates.get(0) through dates.get(11), so the month list must have at least
            // twelve entries.
            for (int i = 0; i < 12; i++) {
                month = new EnterpriseHonorMonth();
                month.setIndex(i + 1);
                month.setMonth(dates.get(i));
                month.setValue(0);
                list.add(month);
                // Only the first object holding the month key counts, because the break skips
                // later ones; for example [{"k":3},{"k":9}] gives 3 for month key k.
                for (int j = 0; j < array.length(); j++) {
                    if (array.getJSONObject(j).has(dates.get(i))) {
                        list.get(i).setIndex(i + 1);
                        list.get(i).setMonth(dates.get(i));
                        // optDouble yields NaN when the value is not numeric, and that NaN is
                        // stored as the float.
                        list.get(i).setValue((float) array.getJSONObject(j).optDouble(dates.get(i)));
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A single non-object element throws and discards the whole result, including months
            // already filled.
            list = null;
        }
        return list;
    }

    /**
     * Each month key maps to an array of the total, "no" and "yes" values.
     */
    public static ArrayList<EnterpriseHonorMonth> fromJsonV2(JSONArray array) {
        ArrayList<EnterpriseHonorMonth> list = new ArrayList<>();
        if (array == null) return list;
        try {
            ArrayList<String> dates = DateStrings.getMonthList();
            EnterpriseHonorMonth month;
            for (int i = 0; i < 12; i++) {
                month = new EnterpriseHonorMonth();
                month.setIndex(i + 1);
                month.setMonth(dates.get(i));
                month.setValue(0);
                month.setValueNo(0);
                month.setValueYes(0);
                list.add(month);
                JSONObject obj;
                for (int j = 0; j < array.length(); j++) {
                    obj = array.getJSONObject(j);
                    if (obj.has(dates.get(i))) {
                        // Example: [10, 4, 6] sets value 10, valueNo 4 and valueYes 6; a non-array
                        // value, fewer than three entries or a non-number throws, and the whole
                        // list becomes null.
                        JSONArray arr = obj.getJSONArray(dates.get(i));
                        list.get(i).setIndex(i + 1);
                        list.get(i).setMonth(dates.get(i));
                        list.get(i).setValue((float) arr.getDouble(0));
                        list.get(i).setValueNo((float) arr.getDouble(1));
                        list.get(i).setValueYes((float) arr.getDouble(2));
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Gives the same twelve zeroed entries the parsers start from, and EnterpriseHonorYear uses it
     * as a year's default when that year's key is absent.
     */
    public static ArrayList<EnterpriseHonorMonth> getEmptyList() {
        ArrayList<EnterpriseHonorMonth> list = new ArrayList<>();
        ArrayList<String> dates = DateStrings.getMonthList();
        EnterpriseHonorMonth month;
        for (int i = 0; i < 12; i++) {
            month = new EnterpriseHonorMonth();
            month.setIndex(i + 1);
            month.setMonth(dates.get(i));
            month.setValue(0);
            month.setValueNo(0);
            month.setValueYes(0);
            list.add(month);
        }
        return list;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getMonth() {
        return mMonth;
    }

    public float getValue() {
        return mValue;
    }

    public float getValueNo() {
        return mValueNo;
    }

    public float getValueYes() {
        return mValueYes;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public void setMonth(String mMonth) {
        this.mMonth = mMonth;
    }

    public void setValue(float mValue) {
        this.mValue = mValue;
    }

    public void setValueNo(float mValueNo) {
        this.mValueNo = mValueNo;
    }

    public void setValueYes(float mValueYes) {
        this.mValueYes = mValueYes;
    }
}
