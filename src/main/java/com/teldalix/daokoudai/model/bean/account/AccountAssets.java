/*
 * Holds a snapshot of a user's account funds parsed from a server response, for display. fromJson
 * is the only method that fills the fields, and it copies each figure from the nested accountFunds
 * object. Callers then read the values in one of three ways: through plain getters, through the
 * public debt and transfer fields, or through the Text getters, which pass a value through
 * StringUtils.formatMoney. The class is Serializable, so an instance can be handed between
 * components as a whole.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

import com.teldalix.daokoudai.util.StringUtils;

public class AccountAssets implements Serializable{

    //总资产
    private double accountAmt;
    //可用余额
    private double availableAmt;
    //应收本金（投资回款）
    private double investToReturnCapital;
    //原始本金
    private double originCapitalAmt;
    /**
     * Public and read directly by callers rather than through a getter. This field,
     * notBankruptcyDebtAmt and transferPriceAmt are each filled from the key of the same name
     * inside accountFunds.
     */
    public double bankruptcyDebtAmt;
    public double notBankruptcyDebtAmt;
    //债权转让价值
    public double transferPriceAmt;
    //原始本金说明
    private String originCapitalDesc;
    //应收期利息
    private double toReturnInterest;
    //投资冻结金额
    private double investFreezeAmt;
    //提现冻结金额
    private double withdrawFreezeAmt;
    //总投资金额
    private double totalInvestAmt;
    //累计充值金额
    private double totalChargeAmt;
    //实物售出
    private double goodsExchangeDebtAmt;
    //总收益币
    private double returnInterest;
    //累计收益
    private double totalBalanceProfitAmt;
    //资金托管可用余额
    private double umpayAvailableAmt;
    //累计提现
    private double totalWithdrawAmt;
    //债转请求状态(对用户只显示是否存在债转请求)
    private String transferRequestStatus;
    //累计奖励理财币
    private double totalAwardAmt;

    /**
     * True only when accountFunds carries hasPackageRequest as true; optBoolean gives false when
     * the key is absent or the whole object is missing.
     */
    private boolean hasPackageRequest;

    /**
     * The Text getters hand the raw double to StringUtils.formatMoney unchanged. A field that was
     * never parsed is 0.0, while a field whose key was absent holds NaN, and either value is
     * passed on as it is.
     */
    public String getAccountAmtText(){
        return StringUtils.formatMoney(accountAmt);
    }

    public String getAvailableAmtText(){
        return StringUtils.formatMoney(availableAmt);
    }

    public double getGoodsExchangeDebtAmt() {
        return goodsExchangeDebtAmt;
    }

    public String getInvestFreezeAmtText(){
        return StringUtils.formatMoney(investFreezeAmt);
    }

    public String getInvestToReturnCapitalText(){
        return StringUtils.formatMoney(investToReturnCapital);
    }

    //待收利息
    public String getToReturnInterestText(){
        return StringUtils.formatMoney(toReturnInterest);
    }

    //累计收益币
    public String getReturnInterestText(){
        return StringUtils.formatMoney(returnInterest);
    }

    //原始本金
    public double getOriginCapitalAmt() {
        return originCapitalAmt;
    }

    //原始本金说明
    public String getOriginCapitalDesc() {
        return originCapitalDesc;
    }

    //累计奖励理财币
    public double getTotalAwardAmt() {
        return totalAwardAmt;
    }

    //累计收益
    public double getTotalBalanceProfitAmt() {
        return totalBalanceProfitAmt;
    }
    //累计收益
    public String getTotalBalanceProfitAmtText() {
        return StringUtils.formatMoney(totalBalanceProfitAmt);
    }

    public String getTotalChargeAmtText(){
        return StringUtils.formatMoney(totalChargeAmt);
    }

    public String getTotalInvestAmtText(){
        return StringUtils.formatMoney(totalInvestAmt);
    }

    //累计提现
    public double getTotalWithdrawAmt() {
        return totalWithdrawAmt;
    }

    //债转请求状态(对用户只显示是否存在债转请求)
    public String getTransferRequestStatus() {
        return transferRequestStatus;
    }

    //资金托管可用余额
    public double getUmpayAvailableAmt() {
        return umpayAvailableAmt;
    }


    public String getWithdrawFreezeAmtText(){
        return StringUtils.formatMoney(withdrawFreezeAmt);
    }

    public boolean hasPackageRequest() {
        return hasPackageRequest;
    }

    /**
     * json must be non-null. A new instance is returned even when json has no accountFunds object;
     * in that case every number stays 0.0, the strings stay null and hasPackageRequest stays
     * false.
     */
    public static AccountAssets fromJson(JSONObject json){
        AccountAssets accountFunds = new AccountAssets();
        JSONObject fundsJson = json.optJSONObject("accountFunds");
        if(fundsJson != null){
            // Inside accountFunds, optDouble yields NaN for a missing or non-numeric key. So 0.0
            // in a field means the whole object was absent, while NaN means only that one key was
            // absent.
            accountFunds.accountAmt = fundsJson.optDouble("accountAmt");
            accountFunds.availableAmt = fundsJson.optDouble("availableAmt");
            accountFunds.investToReturnCapital = fundsJson.optDouble("investToReturnCapital");
            accountFunds.originCapitalAmt = fundsJson.optDouble("originCapitalAmt");
            // optString gives an empty string, not null, for a missing key; the same holds for
            // transferRequestStatus below.
            accountFunds.originCapitalDesc = fundsJson.optString("originCapitalDesc");
            accountFunds.toReturnInterest = fundsJson.optDouble("toReturnInterest");
            accountFunds.investFreezeAmt = fundsJson.optDouble("investFreezeAmt");
            accountFunds.withdrawFreezeAmt = fundsJson.optDouble("withdrawFreezeAmt");
            accountFunds.totalInvestAmt = fundsJson.optDouble("totalInvestAmt");
            fundsJson.optDouble("totalInterestAmt");
            accountFunds.totalChargeAmt = fundsJson.optDouble("totalChargeAmt");
            accountFunds.returnInterest = fundsJson.optDouble("returnInterest");
            accountFunds.goodsExchangeDebtAmt = fundsJson.optDouble("goodsExchangeDebtAmt");
            fundsJson.optDouble("minChargeAmt");
            fundsJson.optDouble("minWithdrawAmt");
            accountFunds.totalBalanceProfitAmt = fundsJson.optDouble("totalBalanceProfitAmt");
            fundsJson.optDouble("totalReturnProfit");
            accountFunds.umpayAvailableAmt = fundsJson.optDouble("umpayAvailableAmt");
            fundsJson.optDouble("umpayWithdrawFreezeAmt");
            fundsJson.optDouble("shAvailableAmt");
            fundsJson.optString("averageYearRate");
            fundsJson.optString("averageYearRateDesc");
            accountFunds.transferRequestStatus = fundsJson.optString("transferRequestStatus");
            accountFunds.totalWithdrawAmt = fundsJson.optDouble("totalWithdrawAmt");
            accountFunds.totalAwardAmt = fundsJson.optDouble("totalAwardAmt");
            accountFunds.bankruptcyDebtAmt = fundsJson.optDouble("bankruptcyDebtAmt");
            accountFunds.notBankruptcyDebtAmt = fundsJson.optDouble("notBankruptcyDebtAmt");
            accountFunds.transferPriceAmt = fundsJson.optDouble("transferPriceAmt");
            accountFunds.hasPackageRequest = fundsJson.optBoolean("hasPackageRequest");
        }
        return accountFunds;
    }

}
