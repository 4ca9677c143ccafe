/*
 * Holds one enterprise's financial statement figures plus the material file they belong to, parsed
 * by fromJson and read through paired getters. Most figures have a raw getter and a Str variant
 * that returns "--" for null or empty values. Ratio figures get "%" appended, and money figures go
 * through AmountFormatter.formatWithUnit with 2 as its second argument. The three day counts have
 * no Str variant, and isEmpty reports whether the payload lacked financeDataDetail, in which case
 * every figure is unset.
 */
package com.teldalix.daokoudai.model.bean.enterprise;

import android.text.TextUtils;

import com.teldalix.daokoudai.c.f.money.AmountFormatter;

import java.io.Serializable;

import org.json.JSONObject;

public class EnterpriseFinance implements Serializable{
	
	/**
	 * Set on every fromJson call; true means none of the figure fields below were filled.
	 */
	private boolean mIsEmpty;//固定状态,是否是没有数据
	//固定数据
	private int materialId;
	private String materialFileName; //资料名称
	private String materialFilePathForAC;
	private String materialFileType; //资料类型
	
	private String totalRevenue; //营业收入
	private String operatingProfit;//	营业利润
	private String netProfit;//	净利润
	private String operatingIncreaseRate;//	营收同比增长率
	private String grossProfitRate;//	毛利率
	private String netProfitRatio;//	净利率
	private String totalAssets;//	总资产
	private String totalLiability;//	总负债
	private String assetLiabilityRatio;//	资产负债率
	private String totalCurrentAssets;//流动资产
	private String totalCurrentLiability;//	流动负债
	private String liquidityRatio;//	流动比率
	
	/**
	 * These are -1 when financeDataDetail exists but lacks the key, yet 0 when financeDataDetail
	 * itself is absent, so check isEmpty before treating 0 as a real count.
	 */
	private double daysSalesOfInventory;	      //存货周转天数
	private double daysSalesOutstanding;	      //应收账款周转天数
	private double daysPayableOutstanding;        //应付账款周转天数
	private String cashFromSaleAndService;        //销售商品、提供劳务收到的现金
	private String netCashFlowArisingBusinessActivities; //经营流动性现金流
	private String netCashFlowArisingInvestmentActivities;//投资流动性现金流
	private String netCashFlowArisingFinancingActivities; //筹资流动性现金流
	
	
	/**
	 * A null json gives null rather than an empty instance. The material fields are read from the
	 * top level whether or not detail data exists.
	 */
	public static EnterpriseFinance fromJson(JSONObject json) {
		if (json == null) {
			return null;
		}
		
		EnterpriseFinance item = new EnterpriseFinance();
		item.materialId = json.optInt("materialId");
		item.materialFileName = json.optString("materialFileName");
		item.materialFilePathForAC = json.optString("materialFilePathForAC");
		item.materialFileType = json.optString("materialFileType");
		JSONObject detail = json.optJSONObject("financeDataDetail");
		// With no detail, every string figure stays null, which each Str getter renders as "--".
		if (detail == null) {//无数据
			item.mIsEmpty = true;
		}else{
			item.mIsEmpty = false;
			item.totalRevenue = detail.optString("totalRevenue");
			item.operatingProfit = detail.optString("operatingProfit");
			item.netProfit = detail.optString("netProfit");
			item.operatingIncreaseRate = detail.optString("operatingIncreaseRate");
			item.grossProfitRate = detail.optString("grossProfitRate");
			item.netProfitRatio = detail.optString("netProfitRatio");
			item.totalAssets = detail.optString("totalAssets");
			item.totalLiability = detail.optString("totalLiability");
			item.assetLiabilityRatio = detail.optString("assetLiabilityRatio");
			item.totalCurrentAssets = detail.optString("totalCurrentAssets");
			item.totalCurrentLiability = detail.optString("totalCurrentLiability");
			item.liquidityRatio = detail.optString("liquidityRatio");
			// The explicit -1 default replaces optDouble's NaN for an absent key, and a
			// non-numeric value also falls back to -1.
			item.daysSalesOfInventory = detail.optDouble("daysSalesOfInventory" , -1);
			item.daysSalesOutstanding = detail.optDouble("daysSalesOutstanding", -1);
			item.daysPayableOutstanding = detail.optDouble("daysPayableOutstanding", -1);
			item.cashFromSaleAndService = detail.optString("cashFromSaleAndService");
			item.netCashFlowArisingBusinessActivities = detail.optString("netCashFlowArisingBusinessActivities");
			item.netCashFlowArisingInvestmentActivities = detail.optString("netCashFlowArisingInvestmentActivities");
			item.netCashFlowArisingFinancingActivities =  detail.optString("netCashFlowArisingFinancingActivities");
		}
		return item;
	}
	public String getAssetLiabilityRatio() {
		return assetLiabilityRatio;
	}
	
	/**
	 * For example, "45.2" gives "45.2%"; the text is appended as is, with no rounding or scaling.
	 */
	public String getAssetLiabilityRatioStr() {
		if (TextUtils.isEmpty(assetLiabilityRatio)) {
			return "--";
		}
		return assetLiabilityRatio + "%";
	}
	public String getCashFromSaleAndService() {
		return cashFromSaleAndService;
	}
	
	/**
	 * A null or empty value gives "--"; otherwise the raw text is handed to
	 * AmountFormatter.formatWithUnit.
	 */
	public String getCashFromSaleAndServiceStr() {
		if (TextUtils.isEmpty(cashFromSaleAndService)) {
			return "--";
		}
		return AmountFormatter.formatWithUnit(cashFromSaleAndService, 2);
	}
	public double getDaysPayableOutstanding() {
		return daysPayableOutstanding;
	}
	public double getDaysSalesOfInventory() {
		return daysSalesOfInventory;
	}
	public double getDaysSalesOutstanding() {
		return daysSalesOutstanding;
	}
	public String getGrossProfitRate() {
		return grossProfitRate;
	}
	
	public String getGrossProfitRateStr() {
		if (TextUtils.isEmpty(grossProfitRate)) {
			return "--";
		}
		return grossProfitRate + "%";
	}
	
	public String getLiquidityRatio() {
		return liquidityRatio;
	}
	/**
	 * Shown with a percent sign like the other ratios, so "1.8" reads "1.8%".
	 */
	public String getLiquidityRatioStr() {
		if (TextUtils.isEmpty(liquidityRatio)) {
			return "--";
		}
		return liquidityRatio + "%";
	}
	public String getMaterialFileName() {
		return materialFileName;
	}
	public String getMaterialFilePathForAC() {
		return materialFilePathForAC;
	}
	public String getMaterialFileType() {
		return materialFileType;
	}
	public int getMaterialId() {
		return materialId;
	}
	public String getNetCashFlowArisingBusinessActivities() {
		return netCashFlowArisingBusinessActivities;
	}
	
	/**
	 * Follows the same "--" rule as the other money figures, and any sign in the text is passed to
	 * the formatter unchanged.
	 */
	public String getNetCashFlowArisingBusinessActivitiesStr() {
		if (TextUtils.isEmpty(netCashFlowArisingBusinessActivities)) {
			return "--";
		}
		return AmountFormatter.formatWithUnit(netCashFlowArisingBusinessActivities, 2);
	}
	public String getNetCashFlowArisingFinancingActivities() {
		return netCashFlowArisingFinancingActivities;
	}
	
	public String getNetCashFlowArisingFinancingActivitiesStr() {
		if (TextUtils.isEmpty(netCashFlowArisingFinancingActivities)) {
			return "--";
		}
		return AmountFormatter.formatWithUnit(netCashFlowArisingFinancingActivities, 2);
	}
	public String getNetCashFlowArisingInvestmentActivities() {
		return netCashFlowArisingInvestmentActivities;
	}
	
	public String getNetCashFlowArisingInvestmentActivitiesStr() {
		if (TextUtils.isEmpty(netCashFlowArisingInvestmentActivities)) {
			return "--";
		}
		return AmountFormatter.formatWithUnit(netCashFlowArisingInvestmentActivities, 2);
	}
	
	public String getNetProfit() {
		return netProfit;
	}
	public String getNetProfitRatio() {
		return netProfitRatio;
	}
	
	public String getNetProfitRatioStr() {
		if (TextUtils.isEmpty(netProfitRatio)) {
			return "--";
		}
		return netProfitRatio + "%";
	}
	
	/**
	 * TextUtils.isEmpty treats null and "" alike, so a detail object lacking netProfit (optString
	 * gives "") and a missing detail object (null) both show "--".
	 */
	public String getNetProfitStr() {
		
		if (TextUtils.isEmpty(netProfit)) {
			return "--";
		}
		return AmountFormatter.formatWithUnit(netProfit, 2);
	}
	
	public String getOperatingIncreaseRate() {
		return operatingIncreaseRate;
	}
	
	public String getOperatingIncreaseRateStr() {
		if (TextUtils.isEmpty(operatingIncreaseRate)) {
			return "--";
		}
		// The raw text gets "%" appended, so "-3" reads "-3%".
		return operatingIncreaseRate + "%";
	}
	
	public String getOperatingProfit() {
		return operatingProfit;
	}
	public String getOperatingProfitStr() {
		if (TextUtils.isEmpty(operatingProfit)) {
			return "--";
		}
		return AmountFormatter.formatWithUnit(operatingProfit, 2);
	}
	public String getTotalAssets() {
		return totalAssets;
	}
	public String getTotalAssetsStr() {
		if (TextUtils.isEmpty(totalAssets)) {
			return "--";
		}
		return AmountFormatter.formatWithUnit(totalAssets, 2);
	}
	public String getTotalCurrentAssets() {
		return totalCurrentAssets;
	}
	public String getTotalCurrentAssetsStr() {
		if (TextUtils.isEmpty(totalCurrentAssets)) {
			return "--";
		}
		return AmountFormatter.formatWithUnit(totalCurrentAssets, 2);
	}
	public String getTotalCurrentLiability() {
		return totalCurrentLiability;
	}
	
	
	/**
	 * A null or empty value gives "--"; otherwise the raw string is formatted by
	 * AmountFormatter.formatWithUnit.
	 */
	public String getTotalCurrentLiabilityStr() {
		if (TextUtils.isEmpty(totalCurrentLiability)) {
			return "--";
		}
		return AmountFormatter.formatWithUnit(totalCurrentLiability, 2);
	}
	public String getTotalLiability() {
		return totalLiability;
	}
	
	public String getTotalLiabilityStr() {
		if (TextUtils.isEmpty(totalLiability)) {
			return "--";
		}
		return AmountFormatter.formatWithUnit(totalLiability, 2);
	}
	public String getTotalRevenue() {
		return totalRevenue;
	}
	
	public String getTotalRevenueStr() {
		if (TextUtils.isEmpty(totalRevenue)) {
			return "--";
		}
		return AmountFormatter.formatWithUnit(totalRevenue, 2);
	}

	
	/**
	 * True only when the payload had no financeDataDetail object. A detail object with no figures
	 * still counts as non-empty and yields -1 day counts and "--" texts.
	 */
	public boolean isEmpty() {
		return mIsEmpty;
	}
}
