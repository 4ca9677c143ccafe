/*
 * Builds one EnterpriseHonorYear per year key, each holding that year's twelve
 * EnterpriseHonorMonth entries. All three parsers take a list of year keys from DateStrings and
 * preset each year to EnterpriseHonorMonth.getEmptyList. They then replace that default with the
 * months parsed from the first input object that has the key. They differ only in where the year
 * keys come from (getYearsUntilNow, getYearPair or getYearList) and in whether months go through
 * EnterpriseHonorMonth.fromJson or the three-value fromJsonV2.
 */
package com.teldalix.daokoudai.model.bean.enterprise;

import com.teldalix.daokoudai.date.DateStrings;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseHonorYear implements Serializable {

    private String mYear;
    /**
     * Months of this year in month order; can be null when the nested month parse hit a JSON
     * error, since the month parsers return null then.
     */
    private ArrayList<EnterpriseHonorMonth> mValue;

    public static ArrayList<EnterpriseHonorYear> fromJsonForIn(JSONArray array) {
        ArrayList<EnterpriseHonorYear> list = new ArrayList<>();
        // Null input gives an empty list, and a JSON error in the outer loop gives null.
        if (array == null) return list;
        try {
            ArrayList<String> dates = DateStrings.getYearsUntilNow();
            EnterpriseHonorYear year;
            // Output size and order follow the year key list exactly, whatever the input holds,
            // and a year with no matching object keeps twelve zeroed months.
            for (int i = 0; i < dates.size(); i++) {
                year = new EnterpriseHonorYear();
                year.setYear(dates.get(i));
                year.setValue(EnterpriseHonorMonth.getEmptyList());
                list.add(year);
                for (int j = 0; j < array.length(); j++) {
                    // The first matching object wins: if two objects both carry year key Y, only
                    // the earlier one's months are used.
                    if (array.getJSONObject(j).has(dates.get(i))) {
                        list.get(i).setYear(dates.get(i));
                        // getJSONArray throws when the year's value is not an array, which turns
                        // the entire result into null instead of skipping that year.
                        list.get(i).setValue(
                                EnterpriseHonorMonth.fromJson(array.getJSONObject(j)
                                        .getJSONArray(dates.get(i))));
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
     * Same steps as fromJsonForIn, except that the year keys come from getYearPair.
     */
    public static ArrayList<EnterpriseHonorYear> fromJsonForOut(JSONArray array) {
        ArrayList<EnterpriseHonorYear> list = new ArrayList<>();
        if (array == null) return list;
        try {
            ArrayList<String> dates = DateStrings.getYearPair();
            EnterpriseHonorYear year;
            for (int i = 0; i < dates.size(); i++) {
                year = new EnterpriseHonorYear();
                year.setYear(dates.get(i));
                year.setValue(EnterpriseHonorMonth.getEmptyList());
                list.add(year);
                for (int j = 0; j < array.length(); j++) {
                    if (array.getJSONObject(j).has(dates.get(i))) {
                        list.get(i).setYear(dates.get(i));
                        list.get(i).setValue(
                                EnterpriseHonorMonth.fromJson(array.getJSONObject(j)
                                        .getJSONArray(dates.get(i))));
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
     * Takes its year keys from getYearList, and each year's value must be the per-month
     * three-number arrays that EnterpriseHonorMonth.fromJsonV2 reads.
     */
    public static ArrayList<EnterpriseHonorYear> fromJsonForOutV2(JSONArray array) {
        ArrayList<EnterpriseHonorYear> list = new ArrayList<>();
        if (array == null) return list;
        try {
            ArrayList<String> dates = DateStrings.getYearList();
            EnterpriseHonorYear year;
            for (int i = 0; i < dates.size(); i++) {
                year = new EnterpriseHonorYear();
                year.setYear(dates.get(i));
                year.setValue(EnterpriseHonorMonth.getEmptyList());
                list.add(year);
                JSONObject obj;
                for (int j = 0; j < array.length(); j++) {
                    obj = array.getJSONObject(j);
                    if (obj.has(dates.get(i))) {
                        list.get(i).setYear(dates.get(i));
                        // A JSON error inside fromJsonV2 is caught there, so this year gets a null
                        // month list while the other years still parse.
                        list.get(i).setValue(
                                EnterpriseHonorMonth.fromJsonV2(obj
                                        .getJSONArray(dates.get(i))));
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

    public ArrayList<EnterpriseHonorMonth> getValue() {
        return mValue;
    }

    public String getYear() {
        return mYear;
    }

    public void setValue(ArrayList<EnterpriseHonorMonth> mValue) {
        this.mValue = mValue;
    }

    public void setYear(String mYear) {
        this.mYear = mYear;
    }
}
