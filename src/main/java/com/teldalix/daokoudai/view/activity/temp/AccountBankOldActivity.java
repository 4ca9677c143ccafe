/*
 * Walks the user through choosing a bank branch in four stages (bank, province, city, branch) and
 * returns the chosen branch's code and name to the caller with RESULT_OK. The bank list comes from
 * recognizing the card number in the "bankCard" extra, or from a name typed into the search box.
 * Each later list is fetched with the choices made so far. Four layouts are stacked, and stepIndex
 * records which one is visible: each successful load sets it and shows its own layout, while going
 * back lowers it by one and only swaps visibility, so lists already loaded are reused. The fields
 * bankCode, cityCode and bankName fill in across stages and are read together by loadBranchBanks.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.BankInfo;
import com.teldalix.daokoudai.ui.adapter.AccountTextAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classname: AccountBankOldActivity
 * Description: 添加银行卡
 */
public class AccountBankOldActivity extends AppBaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Current stage: 0 bank search, 1 province, 2 city, 3 branch. Each successful load sets it,
	 * and going back lowers it by one; the back logic treats any value other than 0, 1 or 2 as the
	 * branch stage.
	 */
	private int stepIndex;
	private ListView searchResultListView;
	private AccountTextAdapter searchResultAdapter;
	private ListView provinceListView;
	private AccountTextAdapter provinceAdapter;
	private ListView cityListView;
	private AccountTextAdapter cityAdapter;
	private ListView branchListView;
	private AccountTextAdapter branchAdapter;

	/**
	 * Card number from the "bankCard" extra; it is the only value written to and read from saved
	 * state.
	 */
	private String bankCardNumber;
	/**
	 * Search term sent for the bank list; a picked bank's name then replaces it, and that name
	 * becomes the title on the province and city pages.
	 */
	private String bankShortName;
	/**
	 * Code of the bank picked in the first stage, sent with cityCode and bankName when branches
	 * are requested.
	 */
	private String bankCode;
	/**
	 * Filter text from the branch search box; null until the user types there.
	 */
	private String bankName;
	private String provinceName;
	/**
	 * Area code of the picked city, sent as the branch request's city code.
	 */
	private String cityCode;

	/**
	 * Steps back one stage by showing the previous layout without repeating any request, so the
	 * earlier list is still there. From stage 0 the page closes without calling setResult.
	 */
	@Override
	public void onBackPressed() {
		LinearLayout searchLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_search);
		LinearLayout provinceLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_province);
		LinearLayout cityLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_city);
		LinearLayout branchLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_branch);

		if (stepIndex == 0) {// 银行搜索
			finish();

		} else if (stepIndex == 1) {// 省搜索
			searchLayout.setVisibility(View.VISIBLE);
			provinceLayout.setVisibility(View.GONE);
			cityLayout.setVisibility(View.GONE);
			branchLayout.setVisibility(View.GONE);
			stepIndex = 0;

		} else if (stepIndex == 2) {// 市搜索
			searchLayout.setVisibility(View.GONE);
			provinceLayout.setVisibility(View.VISIBLE);
			cityLayout.setVisibility(View.GONE);
			branchLayout.setVisibility(View.GONE);
			stepIndex = 1;

		} else {// 支行搜索
			searchLayout.setVisibility(View.GONE);
			provinceLayout.setVisibility(View.GONE);
			cityLayout.setVisibility(View.VISIBLE);
			branchLayout.setVisibility(View.GONE);
			stepIndex = 2;
		}
	}

	/* UI Events */
	@Instrumented
	public void onClick(View view) {
		// Only the back view is handled, and it repeats onBackPressed step for step, so any change
		// to the back order has to be made in both places.
		VdsAgent.onClick(this, view);

		LinearLayout searchLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_search);
		LinearLayout provinceLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_province);
		LinearLayout cityLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_city);
		LinearLayout branchLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_branch);

		int viewId = view.getId();
		switch (viewId) {
		case R.id.bind_bank_back:
			if (stepIndex == 0) {// 银行搜索
				finish();

			} else if (stepIndex == 1) {// 省搜索
				searchLayout.setVisibility(View.VISIBLE);
				provinceLayout.setVisibility(View.GONE);
				cityLayout.setVisibility(View.GONE);
				branchLayout.setVisibility(View.GONE);
				stepIndex = 0;

			} else if (stepIndex == 2) {// 市搜索
				searchLayout.setVisibility(View.GONE);
				provinceLayout.setVisibility(View.VISIBLE);
				cityLayout.setVisibility(View.GONE);
				branchLayout.setVisibility(View.GONE);
				stepIndex = 1;

			} else {// 支行搜索
				searchLayout.setVisibility(View.GONE);
				provinceLayout.setVisibility(View.GONE);
				cityLayout.setVisibility(View.VISIBLE);
				branchLayout.setVisibility(View.GONE);
				stepIndex = 2;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Tells the four lists apart by reference. Each pick stores its value and starts the next
	 * stage's request, and the next layout appears only once that request succeeds.
	 */
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemClick(this, parent, view, position, id);

		if (parent == searchResultListView) {
			bankShortName = searchResultAdapter.getItemAt(position).getBankName();
			bankCode = searchResultAdapter.getItemAt(position).getBankCode();
			// From here on bankShortName holds the picked bank's name, not the typed search text.
			loadProvinces();
			
		} else if (parent == provinceListView) {
			provinceName = provinceAdapter.getItemAt(position).getProvinceName();
			loadCities();
			
		} else if (parent == cityListView) {
			// This area code is what loadBranchBanks sends as cityCode.
			cityCode = cityAdapter.getItemAt(position).getAreaCode();
			loadBranchBanks();
			
		} else if (parent == branchListView) {

			// These locals hide the fields of the same name, so the result comes from the tapped
			// branch item alone.
			String bankCode = branchAdapter.getItemAt(position).getBankCode();
			String bankName = branchAdapter.getItemAt(position).getBankName();

			// The caller reads the result under the keys "bankCode" and "bankName".
			Intent data = new Intent();
			data.putExtra("bankCode", bankCode);
			data.putExtra("bankName", bankName);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	/* Initializes Activity */
	@Override
	protected void setupDefaults() {
		// Starts recognition at once. Without the extra, recognizeBankCard returns early and the
		// page waits for a typed search.
		super.setupDefaults();

		bankCardNumber = getIntent().getStringExtra("bankCard");
		/* recognizeBankCard */
		recognizeBankCard();
	}

	@Override
	protected void initViews() {
		super.initViews();

		// initPreferences and every handler look their views up inside this layout.
		setContentView(R.layout.layout_temp_account_bank_old);
	}

	@Override
	protected void initPreferences() {
		super.initPreferences();

		/* searchResultListView */
		searchResultListView = ViewFinder.findViewCached(getContentView(), R.id.list_search_result);
		// Each stage gets its own adapter, constructed with 0 to 3 in the same order as stepIndex,
		// and shares this activity as item listener.
		searchResultAdapter = new AccountTextAdapter(0);
		searchResultListView.setAdapter(searchResultAdapter);
		searchResultListView.setOnItemClickListener(this);

		/* provinceListView */
		provinceListView = ViewFinder.findViewCached(getContentView(), R.id.list_province);
		provinceAdapter = new AccountTextAdapter(1);
		provinceListView.setAdapter(provinceAdapter);
		provinceListView.setOnItemClickListener(this);

		/* cityListView */
		cityListView = ViewFinder.findViewCached(getContentView(), R.id.list_city);
		cityAdapter = new AccountTextAdapter(2);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(this);

		/* branchListView */
		branchListView = ViewFinder.findViewCached(getContentView(), R.id.list_branch);
		branchAdapter = new AccountTextAdapter(3);
		branchListView.setAdapter(branchAdapter);
		branchListView.setOnItemClickListener(this);

		/* bank_name */
		EditText bankNameEditText = ViewFinder.findViewCached(getContentView(), R.id.et_bank_name);
		bankNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit sends a new request. Clearing the box leaves bankShortName empty, and
				// loadRegisterBanks then returns without sending anything.
				bankShortName = s.toString().trim();
				loadRegisterBanks();
			}
		});

		/* branch_bank_name */
		EditText branchBankNameEditText = ViewFinder.findViewCached(getContentView(), R.id.et_branch_bank_name);
		branchBankNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is stopped here because loadBranchBanks has no check of its own;
				// non-empty text refreshes the branch list with the stored bankCode and cityCode
				// plus this filter.
				bankName = s.toString().trim();
				if(TextUtils.isEmpty(bankName)) return;
				loadBranchBanks();
			}
		});
	}

	@Override
	protected void saveState(Bundle state) {
		super.saveState(state);

		// Only the card number is saved, not the selections or stepIndex, so a restore starts
		// again from the bank stage.
		state.putString("bankCard", bankCardNumber);
	}

	@Override
	protected void restoreState(Bundle state) {
		super.restoreState(state);

		// When a card number was saved, recognition runs again, and both its success and error
		// paths reset stepIndex to 0.
		bankCardNumber = state.getString("bankCard");

		/* recognize bank card */
		recognizeBankCard();
	}

	/* ApiInterface For Model */
	private void recognizeBankCard() {

		// With no card number nothing is sent and no layout changes.
		if (TextUtils.isEmpty(bankCardNumber)) {
			return;
		}

		Map<String, String> requestParams = new HashMap<>();

		/* reco bank card */
		JSONObject bankJson = new JSONObject();
		// Every request here sends its parameters as one JSON string under "params". If building
		// it throws, the trace is printed and the request still goes out without "params".
		try {
			bankJson.put("bankCardNo", bankCardNumber);
			requestParams.put("params", bankJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Each request shows the loading dialog on start and dismisses it on finish.
		RequestManager.addRequest(new ApiRequest(cacheDir + "recognizeBankCard", requestParams, new ApiErrorCallback() {

			@Override
			public void onStart() {
				DialogUtils.showDefaultLoadingDialog(activity);
			}

			@Override
			public void onFinish() {
				DialogUtils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(String response) {

				JSONObject json = (JSONObject) ApiRequest.parseJsonOrString(response);

				/* Parse bank */
				ArrayList<BankInfo> arrayList = new ArrayList<>();
				// A recognized card yields a one-item list; with no "bankCard" object the list is
				// empty and the search list is cleared.
				if (json.optJSONObject("bankCard") != null) {
					arrayList.add(BankInfo.parseBank(json.optJSONObject("bankCard")));
				}
				searchResultAdapter.replaceItems(arrayList);

				// Recognition always lands on the bank stage, even when the list is empty.
				stepIndex = 0;

				LinearLayout searchLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_search);
				LinearLayout provinceLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_province);
				LinearLayout cityLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_city);
				LinearLayout branchLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_branch);
				searchLayout.setVisibility(View.VISIBLE);
				provinceLayout.setVisibility(View.GONE);
				cityLayout.setVisibility(View.GONE);
				branchLayout.setVisibility(View.GONE);
			}

			@Override
			public void onError(RequestError error) {
				super.onError(error);

				// Failure also lands on the bank stage. "%" is non-empty, so loadRegisterBanks
				// sends it as the search term.
				stepIndex = 0;
				
				LinearLayout searchLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_search);
				LinearLayout provinceLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_province);
				LinearLayout cityLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_city);
				LinearLayout branchLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_branch);
				searchLayout.setVisibility(View.VISIBLE);
				provinceLayout.setVisibility(View.GONE);
				cityLayout.setVisibility(View.GONE);
				branchLayout.setVisibility(View.GONE);
				
				/* fall back to listing all registered banks */
				bankShortName = "%";
				loadRegisterBanks();
			}
		}), getPageName());
	}

	private void loadRegisterBanks() {

		// An empty or null term returns without a request, so a cleared search box sends nothing.
		if (TextUtils.isEmpty(bankShortName)) {
			return;
		}

		Map<String, String> requestParams = new HashMap<>();

		JSONObject bankJson = new JSONObject();
		try {
			bankJson.put("bankShortName", bankShortName);
			requestParams.put("params", bankJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestManager.addRequest(new ApiRequest(cacheDir + "getRegisterBankList", requestParams,
				new ApiErrorCallback() {

					@Override
					public void onStart() {
						DialogUtils.showDefaultLoadingDialog(activity);
					}

					@Override
					public void onFinish() {
						DialogUtils.dismissLoadingDialog();
					}

					@Override
					public void onSuccess(String response) {

						JSONObject json = (JSONObject) ApiRequest
								.parseJsonOrString(response);

						/* Parse bank */
						ArrayList<BankInfo> bankList = BankInfo
								.parseBankList(json.optJSONArray("bankList"));

						// Results replace the list rather than adding to it, so each edit shows
						// only the latest answer. A missing "bankList" array reaches parseBankList
						// as null, since optJSONArray returns null for an absent key.
						searchResultAdapter.replaceItems(bankList);

						stepIndex = 0;

						LinearLayout searchLayout = ViewFinder.findViewCached(
								getContentView(), R.id.layout_search);
						LinearLayout provinceLayout = ViewFinder.findViewCached(
								getContentView(), R.id.layout_province);
						LinearLayout cityLayout = ViewFinder.findViewCached(
								getContentView(), R.id.layout_city);
						LinearLayout branchLayout = ViewFinder.findViewCached(
								getContentView(), R.id.layout_branch);
						searchLayout.setVisibility(View.VISIBLE);
						provinceLayout.setVisibility(View.GONE);
						cityLayout.setVisibility(View.GONE);
						branchLayout.setVisibility(View.GONE);
					}
				}), getPageName());
	}

	/**
	 * Reached from a city pick and from typing in the branch box. It sends the bank code, city
	 * code and branch filter gathered so far.
	 */
	private void loadBranchBanks() {

		Map<String, String> requestParams = new HashMap<>();
		JSONObject bankJson = new JSONObject();
		try {
			// org.json's put removes the key when the value is null, so a request made before any
			// branch filter is typed carries only the two codes.
			bankJson.put("bankCode", bankCode);
			bankJson.put("cityCode", cityCode);
			bankJson.put("bankName", bankName);
			requestParams.put("params", bankJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestManager.addRequest(new ApiRequest(cacheDir + "getBranchBankList", requestParams, new ApiErrorCallback() {

			@Override
			public void onStart() {
				DialogUtils.showDefaultLoadingDialog(activity);
			}

			@Override
			public void onFinish() {
				DialogUtils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(String response) {

				JSONObject json = (JSONObject) ApiRequest.parseJsonOrString(response);

				/* Parse banks */
				ArrayList<BankInfo> branchList = BankInfo.parseBankSimpleList(json.optJSONArray("branchBankList"));

				// This class changes layouts only in onSuccess, so a failed request leaves the
				// current stage showing.
				branchAdapter.replaceItems(branchList);

				// Stage 3; going back from here shows the city list.
				stepIndex = 3;

				LinearLayout searchLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_search);
				LinearLayout provinceLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_province);
				LinearLayout cityLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_city);
				LinearLayout branchLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_branch);
				searchLayout.setVisibility(View.GONE);
				provinceLayout.setVisibility(View.GONE);
				cityLayout.setVisibility(View.GONE);
				branchLayout.setVisibility(View.VISIBLE);
			}
		}), getPageName());
	}

	private void loadCities() {

		Map<String, String> requestParams = new HashMap<>();

		JSONObject bankJson = new JSONObject();
		try {
			// cityName is sent empty, leaving provinceName as the only filter.
			bankJson.put("provinceName", provinceName);
			bankJson.put("cityName", "");
			requestParams.put("params", bankJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestManager.addRequest(new ApiRequest(cacheDir + "getShCity", requestParams, new ApiErrorCallback() {

			@Override
			public void onStart() {
				DialogUtils.showDefaultLoadingDialog(activity);
			}

			@Override
			public void onFinish() {
				DialogUtils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(String response) {

				JSONObject json = (JSONObject) ApiRequest.parseJsonOrString(response);

				/* Parse cities */
				ArrayList<BankInfo> bankList = BankInfo.parseAreaList(json.optJSONArray("cityList"));

				// Cities are parsed with parseAreaList like provinces, and onItemClick reads
				// getAreaCode from them.
				cityAdapter.replaceItems(bankList);

				stepIndex = 2;

				LinearLayout searchLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_search);
				LinearLayout provinceLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_province);
				LinearLayout cityLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_city);
				LinearLayout branchLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_branch);
				searchLayout.setVisibility(View.GONE);
				provinceLayout.setVisibility(View.GONE);
				cityLayout.setVisibility(View.VISIBLE);
				branchLayout.setVisibility(View.GONE);
				
				// Shows the name of the bank picked in the first stage.
				TextView bankNameView = ViewFinder.findViewCached(getContentView(), R.id.city_bank_title);
				bankNameView.setText(bankShortName);
			}
		}), getPageName());
	}

	private void loadProvinces() {

		Map<String, String> requestParams = new HashMap<>();
		JSONObject bankJson = new JSONObject();
		try {
			// Sent with the key exactly as written and an empty value; no other filter goes with
			// the province request.
			bankJson.put("proviceName", "");
			requestParams.put("params", bankJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestManager.addRequest(new ApiRequest(cacheDir + "getShProvince", requestParams, new ApiErrorCallback() {

			@Override
			public void onStart() {
				DialogUtils.showDefaultLoadingDialog(activity);
			}

			@Override
			public void onFinish() {
				DialogUtils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(String response) {

				JSONObject json = (JSONObject) ApiRequest.parseJsonOrString(response);

				/* Parse provinces */
				ArrayList<BankInfo> bankList = BankInfo.parseAreaList(json.optJSONArray("provinceList"));

				provinceAdapter.replaceItems(bankList);

				stepIndex = 1;

				LinearLayout searchLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_search);
				LinearLayout provinceLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_province);
				LinearLayout cityLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_city);
				LinearLayout branchLayout = ViewFinder.findViewCached(getContentView(), R.id.layout_branch);
				searchLayout.setVisibility(View.GONE);
				provinceLayout.setVisibility(View.VISIBLE);
				cityLayout.setVisibility(View.GONE);
				branchLayout.setVisibility(View.GONE);
				
				// The province page has its own title view, separate from the city page's
				// city_bank_title.
				TextView bankNameView = ViewFinder.findViewCached(getContentView(), R.id.account_bank_title);
				bankNameView.setText(bankShortName);
			}
		}), getPageName());
	}
}
