/*
 * Lets the user choose an investment filter from three grids (time range, rate and source
 * enterprise) and hands the choice back to the calling screen. setupDefaults reads any earlier
 * grid positions from the intent, using -1 for none. The enterprise request then fills the name
 * and id lists and the two fixed option strings, and only after that does loadFilterGrids build
 * the grids and re-check the saved positions. Each grid's click listener updates the shared
 * position and value fields. The clear button resets those fields, and confirm packs them into a
 * string extra for setResult.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.Enterprise;
import com.teldalix.daokoudai.model.ToggleItem;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.investment.adapter.TextListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvestFilterActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Values sent back to the caller, parsed from the chosen items' titles. 0 is the id the option
     * lists give their 全部 entries, and it is also the value after clearing.
     */
    private int coreEnterpriseId = 0;
    private int rate = 0;
    private int period = 0;


    /**
     * Indexes of the checked item in each grid, with -1 meaning no choice. They arrive from the
     * intent and are returned in the result.
     */
    private int timePosition;
    private int ratePosition;
    private int sourcePosition;

    private ArrayList<ToggleItem> timeItems;
    private ArrayList<ToggleItem> rateItems;
    private ArrayList<ToggleItem> sourceItems;

    private TextListAdapter timeAdapter;
    private TextListAdapter rateAdapter;
    private TextListAdapter sourceAdapter;

    /**
     * Parallel lists: companyIds at index i holds the id for the name at companyNames index i.
     * Source grid items use the name as subtitle and the id as title.
     */
    private ArrayList<String> companyNames;
    private ArrayList<String> companyIds;
    /**
     * True while the source grid also shows the enterprises from index 8 onward.
     */
    private boolean moreExpanded;
    /**
     * Option lists as JSON text holding a "list" array of name/id objects. Both are set in the
     * enterprise request's success callback just before loadFilterGrids parses them.
     */
    private String timeOptionsJson;
    private String rateOptionsJson;

    private void returnResult() {

        Intent intent = new Intent();

        // Example: period 2, rate 8, enterprise id 15 at index 3, with time and rate at index 2,
        // gives
        // "{coreEnterpriseId:15,rate:8,period:2,timePosition:2,ratePosition:2,sourcePosition:3}".
        // The keys are written without quotes.
        String result = "{" + "coreEnterpriseId:" + coreEnterpriseId + "," + "rate:" + rate + "," + "period:" + period + "," + "timePosition:" + timePosition + "," + "ratePosition:" + ratePosition + "," + "sourcePosition:" + sourcePosition + "}";

        intent.putExtra("mParams", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Needs timeOptionsJson, rateOptionsJson, companyNames and companyIds to be set first. A
     * JSONException while parsing skips every grid set up after the failing step.
     */
    private void loadFilterGrids() {

        GridView timeGv = (GridView) ViewFinder.findView(getContentView(), R.id.time_gridview);
        GridView rateGv = (GridView) ViewFinder.findView(getContentView(), R.id.rate_gridview);
        GridView sourceGv = (GridView) ViewFinder.findView(getContentView(), R.id.source_gridview);

        timeItems = new ArrayList<>();
        rateItems = new ArrayList<>();

        final ArrayList<ToggleItem> items;
        try {

            JSONObject timeJsonObj = new JSONObject(timeOptionsJson);
            JSONObject rateJsonObj = new JSONObject(rateOptionsJson);
            JSONArray timeList = timeJsonObj.optJSONArray("list");
            JSONArray rateList = rateJsonObj.optJSONArray("list");

            // Each option's id becomes the item title and its name the subtitle. optString turns a
            // numeric id such as 2 into "2", which the click handler later parses back into an
            // int.
            for (int i = 0; i < timeList.length(); i++) {
                ToggleItem item = new ToggleItem();
                JSONObject itemJsonObj = (JSONObject) timeList.get(i);
                item.setSubtitle(itemJsonObj.optString("name"));
                item.setTitle(itemJsonObj.optString("id"));
                timeItems.add(item);
            }
            timeAdapter = new TextListAdapter(appContext, timeItems);

            timeGv.setAdapter(timeAdapter);
            timeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // Unchecking the whole list first leaves exactly one item checked, and
                    // notifyDataSetChanged redraws the grid. Example: tapping 1~3个月 (id 2) sets
                    // period to 2 and timePosition to 2.
                    clearSelection(timeItems);
                    timeItems.get(position).setChecked(true);
                    period = Integer.valueOf(timeItems.get(position).getTitle());
                    timePosition = position;
                    timeAdapter.notifyDataSetChanged();
                }
            });

            // Restores an incoming choice. The saved index must lie within the six parsed options,
            // otherwise get throws.
            if (timePosition > -1) {
                timeItems.get(timePosition).setChecked(true);
                period = Integer.valueOf(timeItems.get(timePosition).getTitle());
            }

            for (int i = 0; i < rateList.length(); i++) {
                ToggleItem item = new ToggleItem();
                JSONObject itemJsonObj = (JSONObject) rateList.get(i);
                item.setSubtitle(itemJsonObj.optString("name"));
                item.setTitle(itemJsonObj.optString("id"));
                rateItems.add(item);
            }
            rateAdapter = new TextListAdapter(appContext, rateItems);
            rateGv.setAdapter(rateAdapter);
            rateGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    clearSelection(rateItems);
                    rateItems.get(position).setChecked(true);
                    // Example: tapping 12%以上, whose id is 100, sets rate to 100 and ratePosition
                    // to 5.
                    rate = Integer.valueOf(rateItems.get(position).getTitle());
                    ratePosition = position;
                    rateAdapter.notifyDataSetChanged();
                }
            });

            if (ratePosition > -1) {
                rateItems.get(ratePosition).setChecked(true);
                rate = Integer.valueOf(rateItems.get(ratePosition).getTitle());
            }

            items = new ArrayList<>();
            // The collapsed source grid shows the first 8 enterprises when there are 8 or more,
            // and all of them when there are 2 to 7. With 0 or 1 names the grid stays empty.
            if (companyNames.size() >= 8) {
                for (int i = 0; i < 8; i++) {
                    ToggleItem item = new ToggleItem();
                    item.setSubtitle(companyNames.get(i));
                    item.setTitle(companyIds.get(i));
                    items.add(item);
                }

            } else {
                if (companyNames.size() > 1) {
                    for (int i = 0; i < companyNames.size(); i++) {
                        ToggleItem item = new ToggleItem();
                        item.setSubtitle(companyNames.get(i));
                        item.setTitle(companyIds.get(i));
                        items.add(item);
                    }
                }
            }
            sourceAdapter = new TextListAdapter(appContext, items);
            sourceGv.setAdapter(sourceAdapter);

            // The show-more toggle is only wired when more than 8 names exist. moreItems holds the
            // entries from index 8 to the end.
            if (companyNames.size() > 8) {
                final ArrayList<ToggleItem> moreItems = new ArrayList<>();
                for (int i = 8; i < companyNames.size(); i++) {
                    ToggleItem item = new ToggleItem();
                    item.setSubtitle(companyNames.get(i));
                    item.setTitle(companyIds.get(i));
                    moreItems.add(item);
                }

                final TextView tv = (TextView) ViewFinder.findView(getContentView(), R.id.tv_show_more);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!moreExpanded) {
                            moreExpanded = true;
                            // setCompoundDrawables draws using the drawable's own bounds, so the
                            // bounds must be set before the arrow can appear.
                            Drawable drawable = getResources().getDrawable(R.drawable.common_arrow_up);
                            drawable.setBounds(0, 0, 28, 16);
                            tv.setCompoundDrawables(null, null, drawable, null);
                            tv.setText("收起");

                            // On expand the adapter receives moreItems, and on collapse it gets
                            // back the first-eight list built above.
                            sourceAdapter.updateItems(true, moreItems);
                            clearSelection((ArrayList<ToggleItem>) sourceAdapter.items);
                            // Positions from 8 up exist in the adapter only after expanding, so the
                            // saved choice is checked again here over the whole list.
                            if (sourcePosition > -1) {
                                sourceAdapter.items.get(sourcePosition).setChecked(true);
                            }

                        } else {
                            moreExpanded = false;
                            Drawable drawable = getResources().getDrawable(R.drawable.common_arrow_down);
                            drawable.setBounds(0, 0, 28, 16);
                            tv.setCompoundDrawables(null, null, drawable, null);
                            tv.setText("获取更多企业");

                            sourceAdapter.updateItems(false, items);

                        }

                    }

                });
            }

            sourceGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);

                    // Reads the adapter's current list so that the tapped position matches what is
                    // shown, collapsed or expanded. The item title is parsed into the enterprise
                    // id.
                    sourceItems = (ArrayList<ToggleItem>) sourceAdapter.items;
                    clearSelection(sourceItems);
                    sourceItems.get(position).setChecked(true);
                    coreEnterpriseId = Integer.valueOf(sourceItems.get(position).getTitle());
                    sourcePosition = position;
                    sourceAdapter.notifyDataSetChanged();
                }
            });

            // Only indexes below 8 exist in the collapsed grid at load, so only those are checked
            // now. coreEnterpriseId is still taken from companyIds for any saved index; for
            // example, index 10 uses companyIds.get(10) before the grid is expanded.
            if (sourcePosition > -1 && sourcePosition < 8) {
                sourceAdapter.items.get(sourcePosition).setChecked(true);
            }
            if (sourcePosition > -1) {
                coreEnterpriseId = Integer.valueOf(companyIds.get(sourcePosition));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取核心企业列表
     */
    public void fetchCoreEnterprises() {
        // Sends showScaleStr as an empty string inside the "params" JSON. A loading dialog stays
        // up from start to finish of the request.
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("showScaleStr", "");
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(imageDir + "getCoreEnterpriseList", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showLoadingDialog(activity, getString(R.string.api_loading_data), true);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                // A null parse result returns here, so the grids are never built and sourceAdapter
                // stays null.
                if (jsonObject == null)
                    return;
                ArrayList<Enterprise> enterprises = Enterprise.parseSafeList(jsonObject.optJSONArray("list"));
                companyNames = Enterprise.toNameList(enterprises);
                companyIds = new ArrayList<>();

                timeOptionsJson = "{\"list\":[{\"name\":\"全部\",\"id\":0},{\"name\":\"1个月以内\",\"id\":1},{\"name\":\"1~3个月\",\"id\":2},{\"name\":\"3~6个月\",\"id\":3},{\"name\":\"6~12个月\",\"id\":4},{\"name\":\"12个月以上\",\"id\":5}]}";
                rateOptionsJson = "{\"list\":[{\"name\":\"全部\",\"id\":0},{\"name\":\"6%以下\",\"id\":6},{\"name\":\"6%~8%\",\"id\":8},{\"name\":\"8%~10%\",\"id\":10},{\"name\":\"10%~12%\",\"id\":12},{\"name\":\"12%以上\",\"id\":100}]}";

                // companyIds gets "0" first, then the ids of enterprises 0 to n-2, where n is
                // companyNames.size(). Both lists therefore end up with length n; for example, 5
                // names give "0" plus four enterprise ids. With no enterprises, companyIds stays
                // empty.
                if (enterprises != null && enterprises.size() > 0) {
                    companyIds.add("0");//全部ID为0
                    for (int i = 0; i < companyNames.size() - 1; i++) {
                        companyIds.add("" + enterprises.get(i).getId());
                    }
                }
                // Runs only after the name and id lists and both option strings have been set
                // above.
                loadFilterGrids();
            }
        }), getPageName());
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.trans_back_btn:
                finish();
                break;
            // clearSelection accepts null, so unchecking time and rate is harmless before the
            // grids exist. If sourceAdapter is still null, the method returns before the values
            // and positions are reset.
            case R.id.tv_clear_selection:
                clearSelection(timeItems);
                clearSelection(rateItems);
                if (sourceAdapter == null) {
                    return;
                }
                clearSelection((ArrayList<ToggleItem>) sourceAdapter.items);
                timeAdapter.notifyDataSetChanged();
                rateAdapter.notifyDataSetChanged();
                sourceAdapter.notifyDataSetChanged();

                coreEnterpriseId = 0;
                rate = 0;
                period = 0;

                // Positions of -1 also stop loadFilterGrids from re-checking anything if the grids
                // are rebuilt.
                timePosition = -1;
                ratePosition = -1;
                sourcePosition = -1;
                break;
            case R.id.btn_confirm:
                returnResult();
                break;
            default:
                break;
        }
    }

    /**
     * Null lists and lists with fewer than 2 items are left untouched, so a lone checked item
     * stays checked.
     */
    private void clearSelection(ArrayList<ToggleItem> items) {
        if (items == null || items.size() < 2) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(false);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_invest_filter);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        fetchCoreEnterprises();
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        // Clear and confirm clicks both go to this activity's onClick switch.
        TextView tv = (TextView) ViewFinder.findView(getContentView(), R.id.tv_clear_selection);
        tv.setTextColor(Color.parseColor("#924ea9"));

        tv.setOnClickListener(this);
        Button btn = (Button) ViewFinder.findView(getContentView(), R.id.btn_confirm);
        btn.setOnClickListener(this);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        getIntent().getIntExtra("PARAM_TYPE", 0);

        // The -1 defaults mean no earlier choice. loadFilterGrids reads these fields when it
        // restores the checked items.
        timePosition = getIntent().getIntExtra("PARAM_TIME", -1);
        ratePosition = getIntent().getIntExtra("PARAM_RATE", -1);
        sourcePosition = getIntent().getIntExtra("PARAM_SOURCE", -1);
    }
}
