/*
 * Shows two grids of selectable enterprises, each with a select-all box, lets the user pick some,
 * and posts the chosen codes. initViews reads any earlier selection from the ValueHolder singleton
 * and then calls loadCoreEnterpriseList. That request's success handler calls bindEnterpriseLists,
 * which builds both grids and restores the earlier selection. The save button in onClick turns
 * each grid into a comma-joined string and passes it to saveAlarmEnterprises, which returns
 * RESULT_OK and closes the screen. Both grids' tap handlers and both select-all listeners share
 * the one suppressCheckCallback flag.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.receiver.BaseRecyclerView;
import com.teldalix.daokoudai.model.bean.account.InvestRateConfig;
import com.teldalix.daokoudai.model.bean.account.SpaceItemDecoration;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.model.Enterprise;
import com.teldalix.daokoudai.model.Merchant;
import com.teldalix.daokoudai.model.ToggleItem;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.task.ValueHolder;
import com.teldalix.daokoudai.ui.adapter.SelectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindSourceActivity extends AppBaseActivity {

    /**
     * Codes taken from the incoming config, used only in bindEnterpriseLists to restore checks. A
     * code of "all" stands for every item in that group.
     */
    private ArrayList<String> selectedSupplyChainIds;
    private ArrayList<String> selectedSmallEnterpriseIds;
    /**
     * Items behind the two adapters: each item's title holds the code sent on save and its
     * subtitle holds the shown name. Both are null until the list request succeeds.
     */
    private ArrayList<ToggleItem> smallEnterpriseItems;
    private ArrayList<ToggleItem> supplyChainItems;
    // Set before a select-all box is changed from code, so its listener leaves the adapter alone once
    private boolean suppressCheckCallback;

    private BaseRecyclerView smallEnterpriseView;
    private BaseRecyclerView supplyChainView;
    private SelectAdapter smallEnterpriseAdapter;
    private SelectAdapter supplyChainAdapter;

    private CheckBox allSmallEnterpriseCheckBox;
    private CheckBox allSupplyChainCheckBox;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_activity_remind_source);
        smallEnterpriseView = ViewFinder.findView(getContentView(), R.id.view_small_enterprise);
        supplyChainView = ViewFinder.findView(getContentView(), R.id.view_supply_chain);
        suppressCheckCallback = false;
        allSmallEnterpriseCheckBox = ViewFinder.findView(getContentView(), R.id.cb_all_small_enterprises);
        allSupplyChainCheckBox = ViewFinder.findView(getContentView(), R.id.cb_all_supply_chain_enterprises);
        selectedSupplyChainIds = new ArrayList<>();
        selectedSmallEnterpriseIds = new ArrayList<>();
        // An earlier selection arrives through the ValueHolder singleton and, when present, must
        // be an InvestRateConfig. Only each enterprise's code is kept, so it can be matched
        // against item titles once the list loads.
        if (ValueHolder.getInstance().getValue() != null) {
            InvestRateConfig value = (InvestRateConfig) ValueHolder.getInstance().getValue();
            List<Enterprise> smallEnterpriseIds = value.getSmallMicroEnterprises();
            List<Enterprise> supplyChainIds = value.getSupplyChainEnterprises();
            for (int i = 0; i < supplyChainIds.size(); i++) {
                selectedSupplyChainIds.add(supplyChainIds.get(i).getCode());
            }
            for (int i = 0; i < smallEnterpriseIds.size(); i++) {
                selectedSmallEnterpriseIds.add(smallEnterpriseIds.get(i).getCode());
            }
        }
        // The grids are built only when this request returns, so until then neither adapters nor
        // item lists exist.
        loadCoreEnterpriseList();
    }

    /**
     * The caller receives RESULT_OK only after a save succeeds; leaving through the back button
     * finishes without setting a result.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, RemindSourceActivity.class), requestCode);
    }

    /**
     * Requests the enterprise list with an empty showScaleStr. onStart and onFinish keep a
     * cancelable loading dialog up for the request's duration. A JSONException is only printed,
     * which leaves params without its "params" entry.
     */
    public void loadCoreEnterpriseList() {
        Map params = new HashMap();
        JSONObject json = new JSONObject();
        try {
            json.put("showScaleStr", "");
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(imageDir + "getCoreEnterpriseList", params, new ApiErrorCallback() {

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String json) {
                JSONObject data = ApiRequest.parseJsonObject(json);
                // A response that fails to parse ends here, so the grids are never built.
                if (data == null) {
                    return;
                }
                ArrayList<Enterprise> enterpriseList = Enterprise.parseSafeList(data.optJSONArray("list"));
                ArrayList<Merchant> smallList = Merchant.listFromJson(data.optJSONArray("smallList"));
                // The first name is dropped, and codes are then taken in order from the first
                // nameList.size() enterprises, so both lists reach bindEnterpriseLists with equal
                // length. Example: a name list of 4 keeps names 2 to 4, paired with the ids of
                // enterprises 1 to 3.
                ArrayList<String> nameList = Enterprise.toNameList(enterpriseList);
                nameList.remove(0);
                ArrayList<String> codeList = new ArrayList<>();
                if (enterpriseList != null && enterpriseList.size() > 0) {
                    for (int i = 0; i < nameList.size(); i++) {
                        codeList.add(enterpriseList.get(i).getId() + "");
                    }
                }
                bindEnterpriseLists(nameList, codeList, smallList);
            }

            @Override
            public void onStart() {
                DialogUtils.showCancelableLoadingDialog(activity);
            }
        }), getPageName());
    }

    @Override
    protected void onDestroy() {
        // Resets the shared value, so the next reader of ValueHolder finds null instead of this
        // screen's input.
        ValueHolder.getInstance().setValue(null);
        super.onDestroy();
    }

    /**
     * Sends the token with both comma-joined code strings. Either string may be empty when only
     * the other group has a selection. On success it returns RESULT_OK to the caller and closes
     * the screen.
     */
    public void saveAlarmEnterprises(String supplyChainString, String smallMicroString) {
        Map params = new HashMap();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getValue().getToken());
            json.put("smallMicroEnterpriseIds", smallMicroString);
            json.put("supplyChainEnterpriseIds", supplyChainString);
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "editAlarmEnterprises", params, new ApiErrorCallback() {

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String json) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onStart() {
                DialogUtils.showCancelableLoadingDialog(activity);
            }
        }), getPageName());
    }

    /**
     * Builds both grids from the parallel name and code lists and from the merchant list, then
     * applies any earlier selection. The select-all boxes are checked here before their listeners
     * are attached at the end, so none of these programmatic changes reaches selectAll or
     * clearSelection.
     */
    private void bindEnterpriseLists(ArrayList<String> nameList, ArrayList<String> codeList, ArrayList<Merchant> smallList) {
        smallEnterpriseItems = new ArrayList<>();
        supplyChainItems = new ArrayList<>();
        allSmallEnterpriseCheckBox.setChecked(true);
        allSupplyChainCheckBox.setChecked(true);
        for (int i = 0; i < nameList.size(); i++) {
            ToggleItem item = new ToggleItem();
            item.setSubtitle(nameList.get(i));
            item.setTitle(codeList.get(i));
            supplyChainItems.add(item);
        }
        for (int i = 0; i < smallList.size(); i++) {
            ToggleItem item = new ToggleItem();
            item.setSubtitle(smallList.get(i).merchantShortName);
            item.setTitle(smallList.get(i).merchantNo);
            smallEnterpriseItems.add(item);
        }
        // Both adapters start fully selected, matching the checked boxes.
        smallEnterpriseAdapter = new SelectAdapter(smallEnterpriseItems);
        supplyChainAdapter = new SelectAdapter(supplyChainItems);
        supplyChainAdapter.setShowFooter(false);
        smallEnterpriseAdapter.setShowFooter(false);
        smallEnterpriseAdapter.selectAll();
        supplyChainAdapter.selectAll();
        // Toggles the tapped item and recounts the checked items. The select-all box is moved only
        // when its state must change, and the flag is set only then. Calling setChecked with an
        // unchanged value fires no listener, so the flag would stay set and swallow the user's
        // next real box change. Example: with 3 of 3 checked, a tap leaves 2, so the box goes off;
        // its listener consumes the flag and keeps the other two checked instead of clearing all.
        smallEnterpriseAdapter.setOnItemClickListener(new SelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
            ToggleItem data = (ToggleItem) v.getTag();
            data.setChecked(!data.isChecked());
            int selectCount = 0;
            for (int i = 0; i < smallEnterpriseAdapter.getItemCount(); i++) {
                if (smallEnterpriseAdapter.getItem(i).isChecked()) {
                    selectCount += 1;
                }
            }
            if (selectCount == smallEnterpriseAdapter.getItemCount()) {
                if (!allSmallEnterpriseCheckBox.isChecked()) {
                    suppressCheckCallback = true;
                    allSmallEnterpriseCheckBox.setChecked(true);
                }
            } else if (allSmallEnterpriseCheckBox.isChecked()) {
                suppressCheckCallback = true;
                allSmallEnterpriseCheckBox.setChecked(false);
            }
            smallEnterpriseAdapter.notifyDataSetChanged();
        }
        });
        // Same handling for the supply-chain grid, using the same shared flag as the other grid.
        supplyChainAdapter.setOnItemClickListener(new SelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                ToggleItem data = (ToggleItem) v.getTag();
                data.setChecked(!data.isChecked());
                int selectCount = 0;
                for (int i = 0; i < supplyChainAdapter.getItemCount(); i++) {
                    if (supplyChainAdapter.getItem(i).isChecked()) {
                        selectCount += 1;
                    }
                }
                if (selectCount == supplyChainAdapter.getItemCount()) {
                    if (!allSupplyChainCheckBox.isChecked()) {
                        suppressCheckCallback = true;
                        allSupplyChainCheckBox.setChecked(true);
                    }
                } else if (allSupplyChainCheckBox.isChecked()) {
                    suppressCheckCallback = true;
                    allSupplyChainCheckBox.setChecked(false);
                }
                supplyChainAdapter.notifyDataSetChanged();
            }
        });
        // Four columns per grid; a single decoration instance adds 4dp spacing in both grids.
        GridLayoutManager smallEnterpriseLayoutManager = new GridLayoutManager(activity, 4);
        GridLayoutManager supplyChainLayoutManager = new GridLayoutManager(activity, 4);
        smallEnterpriseView.setLayoutManager(smallEnterpriseLayoutManager);
        supplyChainView.setLayoutManager(supplyChainLayoutManager);
        smallEnterpriseView.setAdapter(smallEnterpriseAdapter);
        supplyChainView.setAdapter(supplyChainAdapter);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ViewUtils.dpToPx(activity, 4.0F));
        supplyChainView.addItemDecoration(spaceItemDecoration);
        smallEnterpriseView.addItemDecoration(spaceItemDecoration);
        // Any earlier selection turns both boxes off; a group's box is checked again below only
        // when its codes contain "all".
        if ((selectedSmallEnterpriseIds.size() + selectedSupplyChainIds.size()) > 0) {
            allSmallEnterpriseCheckBox.setChecked(false);
            allSupplyChainCheckBox.setChecked(false);
        }
        if (selectedSmallEnterpriseIds.size() > 0) {
            for (int i = 0; i < smallEnterpriseItems.size(); i++) {
                // The "all" code checks every item regardless of its own code.
                if (selectedSmallEnterpriseIds.contains(smallEnterpriseItems.get(i).getTitle()) || selectedSmallEnterpriseIds.contains("all")) {
                    smallEnterpriseItems.get(i).setChecked(true);
                } else {
                    smallEnterpriseItems.get(i).setChecked(false);
                }
            }
            if (selectedSmallEnterpriseIds.contains("all")) {
                allSmallEnterpriseCheckBox.setChecked(true);
            }
            smallEnterpriseAdapter.notifyDataSetChanged();
        } else {
            // With no earlier codes for this group, every item is unchecked, while the box keeps
            // whatever state was set above.
            smallEnterpriseAdapter.clearSelection();
        }
        if (selectedSupplyChainIds.size() > 0) {
            for (int i = 0; i < supplyChainItems.size(); i++) {
                if (selectedSupplyChainIds.contains(supplyChainItems.get(i).getTitle()) || selectedSupplyChainIds.contains("all")) {
                    supplyChainItems.get(i).setChecked(true);
                } else {
                    supplyChainItems.get(i).setChecked(false);
                }
            }
            if (selectedSupplyChainIds.contains("all")) {
                allSupplyChainCheckBox.setChecked(true);
            }
            supplyChainAdapter.notifyDataSetChanged();
        } else {
            supplyChainAdapter.clearSelection();
        }
        allSmallEnterpriseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // CompoundButton ignores a setChecked call that matches its current state, so this
                // line triggers no second callback.
                buttonView.setChecked(isChecked);
                // A change made from an item tap consumes the flag and keeps the individual
                // checks. A change made by the user selects or clears every item in this grid.
                if (suppressCheckCallback) {
                    suppressCheckCallback = false;
                } else {
                    if (!isChecked) {
                        smallEnterpriseAdapter.clearSelection();
                    } else {
                        smallEnterpriseAdapter.selectAll();
                    }
                }
            }
        });
        allSupplyChainCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Same rule for the supply-chain box: consume the flag, or otherwise select or
                // clear the whole grid.
                buttonView.setChecked(isChecked);
                if (suppressCheckCallback) {
                    suppressCheckCallback = false;
                } else {
                    if (!isChecked) {
                        supplyChainAdapter.clearSelection();
                    } else {
                        supplyChainAdapter.selectAll();
                    }
                }
            }
        });
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_save:
                // Each group becomes either "all," or each checked code followed by a comma.
                // Example: checked codes 12 and 15 give "12,15,", and the trailing comma is cut
                // before sending, leaving "12,15".
                StringBuilder supplyChainBuilder = new StringBuilder();
                StringBuffer smallMicroBuilder = new StringBuffer();
                if (allSupplyChainCheckBox.isChecked()) {
                    supplyChainBuilder.append("all,");
                } else {
                    for (int i = 0; i < supplyChainAdapter.getItemCount(); i++) {
                        if (supplyChainItems.get(i).isChecked()) {
                            supplyChainBuilder.append(supplyChainItems.get(i).getTitle() + ",");
                        }
                    }
                }
                if (allSmallEnterpriseCheckBox.isChecked()) {
                    smallMicroBuilder.append("all,");
                } else {
                    for (int i = 0; i < smallEnterpriseAdapter.getItemCount(); i++) {
                        if (smallEnterpriseItems.get(i).isChecked()) {
                            smallMicroBuilder.append(smallEnterpriseItems.get(i).getTitle() + ",");
                        }
                    }
                }
                // Both strings are empty only when nothing is chosen in either group; a toast is
                // then shown and no request is sent.
                if (supplyChainBuilder.length() + smallMicroBuilder.length() < 1) {
                    ToastUtils.updateEmptyToastText("请选择一个企业");
                    return;
                }
                // An empty group is sent as an empty string; the trailing comma is cut only when
                // the builder has content, since substring needs a length of at least 1.
                saveAlarmEnterprises(supplyChainBuilder.length() > 0 ? supplyChainBuilder.substring(0, supplyChainBuilder.length() - 1) : "",
                        smallMicroBuilder.length() > 0 ? smallMicroBuilder.substring(0, smallMicroBuilder.length() - 1) : "");
                break;

        }
    }
}
