/*
 * Models one repayment-plan entry built from a server JSON object, keeping the amounts as strings
 * and the due and actual repayment times as timestamp strings. fromJson fills the fields.
 * getReturnDay and getRealReturnDay turn those timestamps into a day value through
 * DateUtils.getDayOfMonth, giving -1 when a time is absent.
 */
package com.teldalix.daokoudai.model.bean.account;

import org.json.JSONException;
import org.json.JSONObject;

import com.teldalix.daokoudai.date.DateUtils;

/**
 *  还款计划实体类
 */
public class BackPayPlan {

    private String projectNo;
    private String interestAmt;
    private String capitalAmt;
    private String returnTime;
    private String realReturnTime;
    private String payStatus;


    /**
     * Any JSONException, such as a missing key, is printed and the partly filled plan is still
     * returned. Fields after the failing read stay null.
     */
    public static BackPayPlan fromJson(JSONObject jsonObject){

        BackPayPlan backPayPlan = new BackPayPlan();
        try {
            backPayPlan.projectNo = jsonObject.getString("projectNo");
            backPayPlan.interestAmt = jsonObject.getString("interestAmt");
            backPayPlan.capitalAmt =  jsonObject.getString("capitalAmt");
            // returnTime is read as text and then reparsed as an object whose time entry holds the
            // timestamp. An empty value leaves the field null, which getReturnDay reports as -1.
            String  jsonString =jsonObject.getString("returnTime");
            if(jsonString != null && !jsonString.equals("")){
                backPayPlan.returnTime = new JSONObject(jsonString).getString("time");
            }
            jsonString = jsonObject.getString("realReturnTime");
            if(jsonString != null && !jsonString.equals("")){
                backPayPlan.realReturnTime = new JSONObject(jsonString).getString("time");
            }else{
                backPayPlan.realReturnTime = null;
            }
            jsonObject.optString("investProjectType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return backPayPlan;
    }


    @Override
    public String toString(){

        return "BackPayPlan{" +
                "proNo='" + projectNo + '\'' +
                ", interestAmt='" + interestAmt + '\'' +
                ", capitalAmt='" + capitalAmt + '\'' +
                ", returnTime='" + returnTime + '\'' +
                ", realreturnTime='" + realReturnTime + '\'' +
                ", payStatus='" + payStatus + '\'' +
                '}';
    }

    //获取该还款计划的还款日（"日"）
    public int getReturnDay() {
        // When present, returnTime must hold only digits, since Long.valueOf parses it. For
        // example, "1500000000000" reaches DateUtils.getDayOfMonth as that long value.
        if(returnTime!=null){
            return DateUtils.getDayOfMonth(Long.valueOf(returnTime));
        }else{
            return -1;
        }
    }

    //获得真实还款时间的日
        public int getRealReturnDay(){
        if(realReturnTime != null){
            return DateUtils.getDayOfMonth(Long.valueOf(realReturnTime));
        }else{
            return -1;
        }
    }
}
