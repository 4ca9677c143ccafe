/*
 * Holds an enterprise's financing and repayment statistics as read from one server JSON object,
 * plus per-year monthly figures. fromJson stores every value as a string: count fields fall back
 * to "--" when absent so they can be shown directly, while amount, overdue and rate fields fall
 * back to an empty string. Amount fields are formatted on read by the _Str getters through
 * AmountFormatter, and the isEmpty checks parse them as numbers. The array
 * core_company_month_return_new feeds both mMoneyIns and the year labels in mYears, and the
 * year-based getters pick monthly lists by a year string, defaulting to the last entry.
 */
package com.teldalix.daokoudai.model.bean.enterprise;

import android.text.TextUtils;

import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.c.f.money.AmountFormatter;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseHonor implements Serializable {

    private String core_company_cum_debtor_num;// 累计融资个人借款人数
    private String core_company_cum_pro_num;// 累计融资项目数
    private String core_company_reimbursement_debtor_num;// 待还款个人借款人数
    private String core_company_reimbursement_project_num;// 待还款项目数
    private String core_company_repayments_debtor_num;// 累计还款给个人借款人数
    private String core_company_repayments_project_num;// 累计已还款项目数

    private String core_company_overdue_debtor_total_num;//累计逾期借款人
    private String core_company_overdue_project_total_num;//累计逾期项目
    private String core_company_overdue_project_total_sum;//累计逾期金额
    private String core_company_overdue_debtor_num;//待还逾期借款人
    private String core_company_overdue_project_num;//待还逾期项目
    private String core_company_overdue_project_sum;//待还逾期金额

    private String core_company_investing_user_num; // 投资用户数
    private String core_company_investing_user_num_rate; // 投资用户数占比
    private String core_company_cum_pro_capital_num; // 累计融资金额
    private String core_company_reimbursement_project_sum; // 待还款总金额
    private String core_company_repayments_project_sum; // 累计已还款总金额
    private String core_company_max_repayments_debtor_sum; // 最高投资用户投资额
    private String core_company_min_repayments_debtor_sum; // 最低投资用户投资额
    private String core_company_avg_repayments_debtor_sum; // 平均投资用户投资额

    private String core_company_overdue_project_sum_rate;//待还逾期金额占比
    private String core_company_reimbursement_project_sum_rate;// 待还款总金额占比
    private String core_company_repayments_project_sum_rate; // 累计已还款总金额占比
    private String rate_of_repayment_on_time; // 按时还款率
    private String stat_day;

    /**
     * Null rather than empty when the source array is missing or empty, so getMoneyIn checks for
     * both.
     */
    private ArrayList<EnterpriseHonorYear> mMoneyIns;
    private ArrayList<EnterpriseHonorYear> mMoneyOuts;
    // 年份lable
    private ArrayList<EnterpriseFinanceLable> mYears;

    /**
     * o must not be null. Missing keys never throw: optString returns its fallback, "--" for the
     * count fields and "" for all the others.
     */
    public static EnterpriseHonor fromJson(JSONObject o) {
        EnterpriseHonor instance = new EnterpriseHonor();
        instance.stat_day = o.optString("stat_day");
        instance.rate_of_repayment_on_time = o.optString("rate_of_repayment_on_time");
        // Counts fall back to "--" so getters such as getCore_company_cum_debtor_num can be
        // displayed without a placeholder check of their own, unlike the amount fields that have
        // _Str getters.
        instance.core_company_cum_debtor_num = o.optString("core_company_cum_debtor_num", "--");
        instance.core_company_cum_pro_num = o.optString("core_company_cum_pro_num", "--");
        instance.core_company_cum_pro_capital_num = o.optString("core_company_cum_pro_capital_num");
        instance.core_company_reimbursement_debtor_num = o.optString("core_company_reimbursement_debtor_num", "--");
        instance.core_company_reimbursement_project_num = o.optString("core_company_reimbursement_project_num", "--");
        instance.core_company_reimbursement_project_sum = o.optString("core_company_reimbursement_project_sum");
        instance.core_company_repayments_debtor_num = o.optString("core_company_repayments_debtor_num", "--");
        instance.core_company_repayments_project_num = o.optString("core_company_repayments_project_num", "--");
        instance.core_company_repayments_project_sum = o.optString("core_company_repayments_project_sum");
        instance.core_company_max_repayments_debtor_sum = o.optString("core_company_max_repayments_debtor_sum");
        instance.core_company_min_repayments_debtor_sum = o.optString("core_company_min_repayments_debtor_sum");
        instance.core_company_avg_repayments_debtor_sum = o.optString("core_company_avg_repayments_debtor_sum");
        instance.core_company_investing_user_num = o.optString("core_company_investing_user_num", "--");
        // The overdue fields fall back to "", which isFiveEmpty and isSixEmpty treat the same as
        // zero.
        instance.core_company_overdue_debtor_total_num = o.optString("core_company_overdue_debtor_total_num");
        instance.core_company_overdue_project_total_num =o.optString("core_company_overdue_project_total_num");
        instance.core_company_overdue_project_total_sum =o.optString("core_company_overdue_project_total_sum");
        instance.core_company_overdue_debtor_num =o.optString("core_company_overdue_debtor_num");
        instance.core_company_overdue_project_num =o.optString("core_company_overdue_project_num");
        instance.core_company_overdue_project_sum =o.optString("core_company_overdue_project_sum");
        instance.core_company_reimbursement_project_sum_rate = o.optString("core_company_reimbursement_project_sum_rate");
        instance.core_company_repayments_project_sum_rate = o.optString("core_company_repayments_project_sum_rate");
        instance.core_company_overdue_project_sum_rate = o.optString("core_company_overdue_project_sum_rate");
        instance.core_company_investing_user_num_rate = o.optString("core_company_investing_user_num_rate");

        // Only a present, non-empty array fills mMoneyIns; an empty array is stored as null, the
        // same as a missing one.
        if (o.optJSONArray("core_company_month_return_new") != null && o.optJSONArray("core_company_month_return_new").length() != 0) {
            instance.mMoneyIns = EnterpriseHonorYear.fromJsonForOutV2(o.optJSONArray("core_company_month_return_new"));
        }else {
            instance.mMoneyIns = null;
        }

        // Labels are built from the same array even when mMoneyIns was set to null: a missing or
        // empty array gives an empty list, and an element that is not an object makes the helper
        // return null.
        instance.mYears = fromJsonForLablesOut(o.optJSONArray("core_company_month_return_new"));

        return instance;
    }

    /**
     * For each candidate year string, in candidate order, scans the array and adds one label as
     * soon as any object has that year as a key; break stops at the first match, so several
     * objects with the same year still give one label. The id is the candidate's index, not its
     * position in the result, so ids can skip: candidates [A, B, C] with only A and C present give
     * (0, A) and (2, C). A null array gives an empty list; a JSONException, raised when an element
     * is not an object, gives null.
     */
    public static ArrayList<EnterpriseFinanceLable> fromJsonForLables(JSONArray a) {
        ArrayList<EnterpriseFinanceLable> mYears = new ArrayList<>();
        //数组为 null 时直接返回空列表
        if (a == null) {
            return mYears;
        }
        try {
            ArrayList<String> mYears4Show = DateStrings.getYearsUntilNow();//年份集合 不管后台有没有
            for (int i = 0; i < mYears4Show.size(); i++) {//根据集合显示lable
                for (int j = 0; j < a.length(); j++) {
                    if (a.getJSONObject(j).has(mYears4Show.get(i))) {
                        //有 显示,没有 继续比较
                        EnterpriseFinanceLable lable = new EnterpriseFinanceLable();
                        lable.setId(i);
                        lable.setLabelName(mYears4Show.get(i));
                        mYears.add(lable);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mYears = null;
        }

        return mYears;
    }

    /**
     * Same matching as fromJsonForLables, but the candidates come from DateStrings.getYearList
     * instead of getYearsUntilNow; this is the variant fromJson uses.
     */
    public static ArrayList<EnterpriseFinanceLable> fromJsonForLablesOut(JSONArray a) {
        ArrayList<EnterpriseFinanceLable> mYears = new ArrayList<>();
        //数组为 null 时直接返回空列表
        if (a == null) {
            return mYears;
        }
        try {
            ArrayList<String> mYears4Show = DateStrings.getYearList();//年份集合 不管后台有没有
            for (int i = 0; i < mYears4Show.size(); i++) {//根据集合显示lable
                for (int j = 0; j < a.length(); j++) {
                    if (a.getJSONObject(j).has(mYears4Show.get(i))) {
                        //有 显示,没有 继续比较
                        EnterpriseFinanceLable lable = new EnterpriseFinanceLable();
                        lable.setId(i);
                        lable.setLabelName(mYears4Show.get(i));
                        mYears.add(lable);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mYears = null;
        }

        return mYears;
    }

    public String getCore_company_avg_repayments_debtor_sum() { return core_company_avg_repayments_debtor_sum; }

    /**
     * Null or empty gives "--"; otherwise the raw string goes to AmountFormatter.formatAmount with
     * argument 2. Every other _Str amount getter follows this same rule.
     */
    public String getCore_company_avg_repayments_debtor_sum_Str() {
        if (TextUtils.isEmpty(core_company_avg_repayments_debtor_sum)) {
            return "--";
        } else {
            return AmountFormatter.formatAmount(core_company_avg_repayments_debtor_sum, 2);
        }
    }

    public String getCore_company_cum_debtor_num() { return core_company_cum_debtor_num; }

    public String getCore_company_cum_pro_capital_num() { return core_company_cum_pro_capital_num; }

    public String getCore_company_cum_pro_capital_num_Str() {
        if (TextUtils.isEmpty(core_company_cum_pro_capital_num)) {
            return "--";
        } else {
            return AmountFormatter.formatAmount(core_company_cum_pro_capital_num, 2);
        }
    }

    public String getCore_company_cum_pro_num() { return core_company_cum_pro_num; }

    public String getCore_company_investing_user_num() { return core_company_investing_user_num; }

    /**
     * Rates have no _Str variant and come back as "" when the key was missing.
     */
    public String getCore_company_investing_user_num_rate() {
        return core_company_investing_user_num_rate;
    }

    public String getCore_company_max_repayments_debtor_sum() { return core_company_max_repayments_debtor_sum; }

    public String getCore_company_max_repayments_debtor_sum_Str() {
        if (TextUtils.isEmpty(core_company_max_repayments_debtor_sum)) {
            return "--";
        } else {
            return AmountFormatter.formatAmount(core_company_max_repayments_debtor_sum, 2);
        }
    }

    public String getCore_company_min_repayments_debtor_sum() { return core_company_min_repayments_debtor_sum; }

    public String getCore_company_min_repayments_debtor_sum_Str() {
        if (TextUtils.isEmpty(core_company_min_repayments_debtor_sum)) {
            return "--";
        } else {
            return AmountFormatter.formatAmount(core_company_min_repayments_debtor_sum, 2);
        }
    }

    public String getCore_company_overdue_debtor_num() {
        return core_company_overdue_debtor_num;
    }

    public String getCore_company_overdue_debtor_total_num() {
        return core_company_overdue_debtor_total_num;
    }

    public String getCore_company_overdue_project_num() {
        return core_company_overdue_project_num;
    }

    public String getCore_company_overdue_project_sum() {
        return core_company_overdue_project_sum;
    }
    public String getCore_company_overdue_project_sum_Str() {
        if (TextUtils.isEmpty(core_company_overdue_project_sum)) {
            return "--";
        } else {
            return AmountFormatter.formatAmount(core_company_overdue_project_sum, 2);
        }
    }

    public String getCore_company_overdue_project_sum_rate() {
        return core_company_overdue_project_sum_rate;
    }

    public String getCore_company_overdue_project_total_num() {
        return core_company_overdue_project_total_num;
    }

    public String getCore_company_overdue_project_total_sum() {
        return core_company_overdue_project_total_sum;
    }
    public String getCore_company_overdue_project_total_sum_Str() {
        if (TextUtils.isEmpty(core_company_overdue_project_total_sum)) {
            return "--";
        } else {
            return AmountFormatter.formatAmount(core_company_overdue_project_total_sum, 2);
        }
    }

    public String getCore_company_reimbursement_debtor_num() { return core_company_reimbursement_debtor_num; }

    public String getCore_company_reimbursement_project_num() { return core_company_reimbursement_project_num; }

    public String getCore_company_reimbursement_project_sum() { return core_company_reimbursement_project_sum; }
    public String getCore_company_reimbursement_project_sum_Str() {
        if (TextUtils.isEmpty(core_company_reimbursement_project_sum)) {
            return "--";
        } else {
            return AmountFormatter.formatAmount(core_company_reimbursement_project_sum, 2);
        }
    }
    public String getCore_company_reimbursement_project_sum_rate() {
        return core_company_reimbursement_project_sum_rate;
    }

    public String getCore_company_repayments_debtor_num() { return core_company_repayments_debtor_num; }

    public String getCore_company_repayments_project_num() { return core_company_repayments_project_num; }

    public String getCore_company_repayments_project_sum() { return core_company_repayments_project_sum; }

    public String getCore_company_repayments_project_sum_Str() {
        if (TextUtils.isEmpty(core_company_repayments_project_sum)) {
            return "--";
        } else {
            return AmountFormatter.formatAmount(core_company_repayments_project_sum, 2);
        }
    }

    public String getCore_company_repayments_project_sum_rate() {
        return core_company_repayments_project_sum_rate;
    }

    /**
     * 最后一年若为当前年+1 且还有其他年份, 则取倒数第二年
     */
    public String getCurrentYear() {
        // Returns null when no labels were built, including when fromJsonForLablesOut returned
        // null.
        if (mYears == null || mYears.size() == 0) {
            return null;
        }
        // Labels end in "年", so with current year Y the string compared is Y+1 followed by "年".
        // Example: labels [.., X, (Y+1)年] return X, while a single label (Y+1)年 is returned as is
        // because there is no earlier one to fall back to.
        int cCurrentYear = DateUtils.getCurrentYear() + 1;//当前年+1
        String resYear = mYears.get(mYears.size() - 1).getLabelName();//后台返回的最后一条数据的年
        //最后一年 后台是否返回  如果后台返回的是  当前年+1年   而我们的应该取 更新年对应的年
        if (TextUtils.equals(resYear, cCurrentYear + "年")) {
            if (mYears.size() > 1) {
                resYear = mYears.get(mYears.size() - 2).getLabelName();
            }
        }
        return resYear;
    }

    /**
     * Unlike getCurrentYear, returns the last label as is, even when it is the year after the
     * current one.
     */
    public String getLastYear() {
        return mYears == null || mYears.size() == 0 ? null : mYears.get(mYears.size() - 1).getLabelName();
    }
    /**
     * A null or empty year selects the last entry's months; otherwise the first entry whose
     * getYear equals year, compared as strings by TextUtils.equals. No data or no match gives
     * null.
     */
    public ArrayList<EnterpriseHonorMonth> getMoneyIn(String year) {
        if (mMoneyIns == null || mMoneyIns.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(year)) {//没有就拿最后一条
            return mMoneyIns.get(mMoneyIns.size() - 1).getValue();
        } else {
            for (EnterpriseHonorYear key : mMoneyIns) {
                if (TextUtils.equals(year, key.getYear())) {
                    return key.getValue();
                }
            }

        }
        return null;
    }


    public ArrayList<EnterpriseHonorYear> getMoneyIns() { return mMoneyIns; }

    /**
     * Concatenates every year's months in list order into a new list, then numbers them 1..n. The
     * new list holds the same month objects as each year's getValue, so setIndex changes them in
     * place. Example: years with 3 and 2 months give indexes 1 to 5.
     */
    public ArrayList<EnterpriseHonorMonth> getMoneyOut() {
        if (mMoneyOuts == null || mMoneyOuts.size() == 0) {
            return null;
        }
        //加载全部年份的数据
        ArrayList<EnterpriseHonorMonth> result = new ArrayList<>();
        for (EnterpriseHonorYear key : mMoneyOuts) {
            result.addAll(key.getValue());
        }

        //按顺序设置序号, 从1开始
        for (int i = 0; i < result.size(); i++) {
            result.get(i).setIndex(i + 1);
        }

        return result;
    }

    /**
     * Same selection rule as getMoneyIn(String), applied to mMoneyOuts.
     */
    public ArrayList<EnterpriseHonorMonth> getMoneyOut(String year) {
        if (mMoneyOuts == null || mMoneyOuts.size() == 0) {
            return null;
        }
        if (TextUtils.isEmpty(year)) {//没有就拿最后一条
            return mMoneyOuts.get(mMoneyOuts.size() - 1).getValue();
        } else {
            for (EnterpriseHonorYear key : mMoneyOuts) {
                if (TextUtils.equals(year, key.getYear())) {
                    return key.getValue();
                }
            }
        }

        return null;
    }

    public ArrayList<EnterpriseHonorYear> getMoneyOuts() { return mMoneyOuts; }

    public String getRate_of_repayment_on_time() { return rate_of_repayment_on_time; }

    public String getStat_day() { return stat_day; }

    public ArrayList<EnterpriseFinanceLable> getYears() { return mYears; }


    /**
     * True when core_company_reimbursement_project_sum, core_company_repayments_project_sum and
     * core_company_overdue_project_sum are each empty or numerically zero. Example: "0.00", "" and
     * "0" give true, and any non-zero value gives false. Short-circuiting means a value is parsed
     * only when it is non-empty and every earlier one was zero. A non-empty value that
     * Double.parseDouble cannot read, such as "--", throws NumberFormatException; these fields
     * fall back to "" in fromJson, so a missing key does not.
     */
    public boolean isEmpty(){
       return (TextUtils.isEmpty(core_company_reimbursement_project_sum)|| Double.parseDouble(core_company_reimbursement_project_sum)==0)
                &&(TextUtils.isEmpty(core_company_repayments_project_sum)|| Double.parseDouble(core_company_repayments_project_sum)==0)
                &&(TextUtils.isEmpty(core_company_overdue_project_sum)|| Double.parseDouble(core_company_overdue_project_sum)==0);
    }

    /**
     * Same test over the cumulative overdue borrower count, project count and sum; counts are
     * parsed as double too, so "0" and "0.0" both count as zero.
     */
    public boolean isFiveEmpty(){
        return (TextUtils.isEmpty(core_company_overdue_debtor_total_num)|| Double.parseDouble(core_company_overdue_debtor_total_num)==0)
                &&(TextUtils.isEmpty(core_company_overdue_project_total_num)|| Double.parseDouble(core_company_overdue_project_total_num)==0)
                &&(TextUtils.isEmpty(core_company_overdue_project_total_sum)|| Double.parseDouble(core_company_overdue_project_total_sum)==0);
    }

    /**
     * Same test over the pending overdue borrower count, project count and sum;
     * core_company_overdue_project_sum is shared with isEmpty, so a non-zero value there makes
     * both return false.
     */
    public boolean isSixEmpty(){
        return (TextUtils.isEmpty(core_company_overdue_debtor_num)|| Double.parseDouble(core_company_overdue_debtor_num)==0)
                &&(TextUtils.isEmpty(core_company_overdue_project_num)|| Double.parseDouble(core_company_overdue_project_num)==0)
                &&(TextUtils.isEmpty(core_company_overdue_project_sum)|| Double.parseDouble(core_company_overdue_project_sum)==0);
    }
}
