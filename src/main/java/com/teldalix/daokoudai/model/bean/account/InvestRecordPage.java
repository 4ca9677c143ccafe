/*
 * Builds a list of InvestRecord items from the list array of a paged response, and also passes the
 * page object to PageInfo.fromJson.
 */
package com.teldalix.daokoudai.model.bean.account;

import com.teldalix.daokoudai.account.state.PageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestRecordPage {
	
	private List<InvestRecord> records;
	
	public InvestRecordPage() {
		records = new ArrayList<InvestRecord>();
	}

	public List<InvestRecord> getRecords() {
		return records;
	}
	
	public static InvestRecordPage fromJson(JSONObject json) {
		InvestRecordPage page = new InvestRecordPage();
		try {
			JSONArray array = json.optJSONArray("list");
			// A missing list array leaves the page empty rather than failing.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject e = array.getJSONObject(i);
				InvestRecord item = InvestRecord.fromJson(e);
				page.records.add(item);
			}
			PageInfo.fromJson(json.optJSONObject("page"));
			return page;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Throwable e) {
			return page;
		}
	}
}
