/*
 * Serializable merchant number and short name, parsed from JSON either singly or from an array.
 */
package com.teldalix.daokoudai.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Merchant implements Serializable {
    public String merchantNo;
    public String merchantShortName;

    /**
     * A null array gives an empty list. Each position adds one Merchant, even when the element is
     * missing or is not an object.
     */
    public static ArrayList<Merchant> listFromJson(JSONArray json) {
        ArrayList<Merchant> merchantList = new ArrayList<>();
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject jsonObject = json.optJSONObject(i);
                if (Merchant.fromJson(jsonObject) != null) {
                    merchantList.add(Merchant.fromJson(jsonObject));
                }
            }
        }

        return merchantList;
    }

    public static Merchant fromJson(JSONObject json) {
        Merchant merchant = new Merchant();
        // A null json leaves both fields null rather than empty strings.
        if (json != null) {

            merchant.merchantNo = json.optString("merchantNo");
            merchant.merchantShortName = json.optString("merchantShortName");
        }
        return merchant;
    }


}
