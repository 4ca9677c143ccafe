/*
 * Parses records holding a login name, an amount string and a buy time from JSON, and turns a list
 * of them into display lines. fromJson(JSONArray) builds the list from a server array. getData
 * then formats each record with StringFormats.formatAmount and with relative-time text from
 * DateStrings.describeTimeAgo, measured against the start of today.
 */
package com.teldalix.daokoudai.model.bean.home;

import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.text.format.StringFormats;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DkdInvester implements Serializable{

    private String loginName;
    /**
     * Kept as the raw string and only formatted when getData builds its lines.
     */
    private String amount;
    /**
     * Epoch value read from buyTime.time and compared against today's start in getData; it is 0
     * when buyTime is absent or not an object.
     */
    private long buyTime;

    public static DkdInvester fromJson(JSONObject jsonObject) {
        DkdInvester dkdInvester = new DkdInvester();
        dkdInvester.setLoginName(jsonObject.optString("loginName"));
        dkdInvester.setAmount(jsonObject.optString("amount"));
        if (jsonObject.optJSONObject("buyTime") != null) {
            dkdInvester.setBuyTime(jsonObject.optJSONObject("buyTime").optLong("time"));
        }
        return dkdInvester;
    }

    /**
     * Returns null, not an empty array, for a null or empty list. Otherwise it returns one string
     * per record in list order: the name, the success text, the formatted amount and the currency
     * suffix, then two tabs and the relative time.
     */
    public static String[] getData(ArrayList<DkdInvester> investers) {

        if (investers == null || investers.size() == 0) {
            return null;
        }

        String[] viewFlipperData = new String[investers.size()];
        // Computed once before the loop, so every row is measured against the same reference even
        // if the loop runs across midnight.
        long mTodayStart = DateUtils.getTodayStartMillis();
        for (int i = 0; i < investers.size(); i++) {
            DkdInvester dkdInvester = investers.get(i);
            String buyTime = DateStrings.describeTimeAgo(mTodayStart, dkdInvester.getBuyTime());
            viewFlipperData[i] = dkdInvester.getLoginName() + " 成功出借" + StringFormats.formatAmount(dkdInvester.getAmount())  + "元"
                    + "\t\t" + buyTime;
        }

        return viewFlipperData;
    }

    public String getAmount() {
        return amount;
    }

    public long getBuyTime() {
        return buyTime;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBuyTime(long buyTime) {
        this.buyTime = buyTime;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * A null array gives an empty list; a non-object element aborts the loop, prints the error and
     * returns null.
     */
    public static ArrayList<DkdInvester> fromJson(JSONArray jsonArray) {
        ArrayList<DkdInvester> products = new ArrayList<>();

        if (jsonArray == null) {
            return products;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject productObject = jsonArray.getJSONObject(i);
                DkdInvester product = fromJson(productObject);
                products.add(product);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            products = null;
        }

        return products;
    }
}
