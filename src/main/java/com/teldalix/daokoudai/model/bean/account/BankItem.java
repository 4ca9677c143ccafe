/*
 * Reads bank entries from JSON and reduces an array of them to a list of bank names in array
 * order.
 */
package com.teldalix.daokoudai.model.bean.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  绑卡银行列表
 */
public class BankItem {

    private String bankName;

    public String getBankName() {
        return bankName;
    }


    /**
     * Both bankCode and bankName must be present: a missing one raises JSONException and the
     * method returns null. Any other Throwable returns the item as filled so far.
     */
    public static BankItem fromJson(JSONObject json){
        BankItem mBank = new BankItem();
        try {
            json.getString ("bankCode");
            mBank.bankName = json.getString ("bankName");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Throwable e) {
            return mBank;
        }
        return mBank;

    }

    /**
     * A null array gives an empty list, and entries for which BankItem.fromJson returns null are
     * skipped. A non-object element aborts the method with null, while any other Throwable returns
     * the names gathered so far.
     */
    public static ArrayList<String> fromJsonArray(JSONArray array){

        ArrayList<String> mBankList = new ArrayList<>();
        if(array!= null){
            try {
                for(int i = 0; i < array.length(); i++){
                    BankItem bankItem = BankItem.fromJson(array.getJSONObject(i));
                    if(bankItem != null) {
                        mBankList.add(bankItem.getBankName());
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } catch (Throwable e) {
            }
        }
        return mBankList;
    }


}
