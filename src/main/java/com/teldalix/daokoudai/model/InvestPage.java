/*
 * Parses one page of investment records together with the total count and total amount. Each
 * record's JSON gets totalNum written into it before InvestRecord.parse runs. A non-object list
 * element makes parse return null.
 */
package com.teldalix.daokoudai.model;

import com.teldalix.daokoudai.account.state.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestPage {
    private int totalNum;
    private double totalAmount;

    private List<InvestRecord> investList;

    public List<InvestRecord> getInvestList() {
        return investList;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public static InvestPage parse(JSONObject json) {
        InvestPage page = new InvestPage();
        try {
            json.optInt("viewCount");
            page.totalNum = json.optInt("totalNum");
            // optDouble gives NaN, not 0, when totalAmt is missing or not numeric.
            page.totalAmount = json.optDouble("totalAmt");

            // Created before the array check, so a page without investList still has an empty,
            // non-null list.
            page.investList = new ArrayList<>();

            JSONArray array = json.optJSONArray("investList");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Writes into the caller's JSON object, so parsing changes the source array.
                    item.put("totalNum", page.totalNum);
                    InvestRecord record = InvestRecord.parse(item);
                    if (record != null)
                        page.investList.add(record);
                }
            }

            PageInfo.fromJson(json.optJSONObject("page"));

        } catch (JSONException e) {
            page = null;
        }
        return page;
    }
}
