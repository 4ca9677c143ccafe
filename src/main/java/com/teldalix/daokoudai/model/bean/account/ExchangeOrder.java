/*
 * Copies gift-card order fields out of a JSON object into public string fields: holder name,
 * exchange code, status, description, card and QR image URLs, the redeeming user's mobile and the
 * redemption time.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 礼品卡订单
 *
 */
public class ExchangeOrder implements Serializable {
    public String realName;
    public String exchangeCode;   //兑换码
    public String status;  // 转赠状态
    public String qrCodeUrl;     // 订单的二维码
    public String cardUrl;

    public String exchangeTime;
    public String exchangeUserMobile;

    public String desc;

    /**
     * Every stored field is read with optString, so absent keys give empty strings and
     * exchangeTime stays in whatever text form the server sent. json must not be null, because the
     * first read dereferences it.
     */
    public static ExchangeOrder fromJson(JSONObject json){
        ExchangeOrder result = new ExchangeOrder();
        json.optString("transId");

        json.optString("userId");

        result.realName = json.optString("realName");

        json.optString("goodsExchangeOrderDetailTransId");

        result.exchangeCode = json.optString("exchangeCode");
        result.status = json.optString("status");
        result.desc = json.optString("desc");
        result.cardUrl = json.optString("cardUrl");
        result.qrCodeUrl = json.optString("qrCodeUrl");

        json.optString("exchangeUserId");
        result.exchangeUserMobile = json.optString("exchangeUserMobile");
        result.exchangeTime = json.optString("exchangeTime");
        json.optString("synchronization");

        return result;
    }
}
