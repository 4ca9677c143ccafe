/*
 * Holds one point of a daily or monthly return series: a long key plus two double values. A null
 * object yields key 0 and both values 0.0. For a non-null object, missing values become NaN
 * through optDouble.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 日/月回报估值点
 *
 */
public class ReturnRatePoint implements Serializable {
    public long key;
    public double firstValue;
    public double secondValue;


    public static ReturnRatePoint fromJson(JSONObject json){
        ReturnRatePoint info = new ReturnRatePoint();

        if(json == null){
            return info;
        }

        info.key = json.optLong("key");
        info.firstValue = json.optDouble("value1");
        info.secondValue = json.optDouble("value2");
        json.optDouble("value1_2");
        json.optDouble("value1_3");

        return info;
    }

}
