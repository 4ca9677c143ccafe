/*
 * Reads two record shapes, transfer records and debt records, into one type whose fields mean
 * slightly different things for each shape. Each shape has its own single-object parser and list
 * parser. Both list parsers follow the same rule: empty on null input, null when an element is not
 * an object.
 */
package com.teldalix.daokoudai.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferRecord {
    String projectNo;
    String amount;
    String transferCapital;
    /**
     * Filled only by fromDebtJson; transfer records leave it null.
     */
    private String investTransId;

    public String getInvestTransId() {
        return investTransId;
    }

    public String getAmount() {
        return amount;
    }

    public String getProjectNo() {
        return projectNo;
    }

    public String getTransferCapital() {
        return transferCapital;
    }


    /**
     * Amount comes from transferPrice. json and its dealAmt child must both be objects, because
     * optJSONObject returns null otherwise and the result is dereferenced directly.
     */
    public static TransferRecord fromTransferJson(JSONObject json) {
        TransferRecord record = new TransferRecord();
        record.projectNo = json.optString("projectNo");
        record.amount = json.optString("transferPrice");
        record.transferCapital = json.optJSONObject("dealAmt").optString("transferCapitalAmt");
        return record;
    }

    public static TransferRecord fromDebtJson(JSONObject json) {
        TransferRecord record = new TransferRecord();
        record.projectNo = json.optString("projectNo");
        record.amount = json.optString("debtAmt");
        // debt records carry the enterprise name in the transferCapital slot
        record.transferCapital = json.optString("enterpriseName");
        record.investTransId = json.optString("investTransId");
        return record;
    }

    /**
     * An element without a dealAmt object makes fromTransferJson throw NullPointerException, which
     * passes through this JSONException catch. A non-object element gives null.
     */
    public static ArrayList<TransferRecord> listFromTransferJson(JSONArray jsonArray) {
        ArrayList<TransferRecord> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(fromTransferJson(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    /**
     * Same rules as listFromTransferJson but with the debt mapping, so getTransferCapital yields
     * enterprise names in this list.
     */
    public static ArrayList<TransferRecord> listFromDebtJson(JSONArray jsonArray) {
        ArrayList<TransferRecord> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(fromDebtJson(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }
}
