/*
 * Lets the user pick one enterprise from a server-supplied list and posts the choice as a
 * ParamHolder on EventBus. initAdapter requests the list. The response is parsed into two lists
 * that share indexes, names and id strings, and initGrid then builds the grid from them. The grid
 * shows at most 8 items, and any beyond that are added through a "more" toggle. Taps in the grid
 * store the chosen id, name and index. The confirm button posts them and closes the page.
 */
package com.teldalix.daokoudai.view.activity.invest;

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
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.model.ToggleItem;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.investment.adapter.TextListAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 筛选页面
 */
public class ShaixuanActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Stays 0 until an item is chosen or a preset index is applied, and is sent as the event
     * label.
     */
    private int selectedId = 0;
    /**
     * Index of the item to mark as checked. It is read from the intent extra, is -1 when absent,
     * and is updated on each grid tap.
     */
    private int sourceIndex;
    private String selectedName = "";
    private TextListAdapter adapter;
    private ArrayList<ToggleItem> selectedItems;
    private ArrayList<String> enterpriseNames;// 企业名称集合
    private ArrayList<String> enterpriseIds;// 后台返回的企业ID集合
    /**
     * Tracks whether the overflow items are currently shown in the grid.
     */
    private boolean isExpanded;

    /**
     * Posts the selected enterprise as a filter event and closes the page.
     */
    private void submitFilter() {
        // The label carries the id as decimal text and the subtitle carries the name. With nothing
        // chosen they are "0" and "".
        ParamHolder holder = new ParamHolder(13);
        holder.setLabel(selectedId + "");
        holder.setSubtitle(selectedName);
        EventBus.getDefault().post(holder);
        finish();
    }

    private void initGrid() {
        GridView capitalGrid = (GridView) ViewFinder.findView(getContentView(), R.id.grid_capital);
        final ArrayList<ToggleItem> items = new ArrayList<ToggleItem>();
        // Eight or more names fill the grid with the first 8. Two to seven names are all shown.
        // With one name or none the grid stays empty.
        if (enterpriseNames.size() >= 8) {
            for (int i = 0; i < 8; i++) {
                ToggleItem toggleItem = new ToggleItem();
                toggleItem.setSubtitle(enterpriseNames.get(i));
                toggleItem.setTitle(enterpriseIds.get(i));
                items.add(toggleItem);
            }
        } else if (enterpriseNames.size() > 1) {
            for (int i = 0; i < enterpriseNames.size(); i++) {
                ToggleItem toggleItem = new ToggleItem();
                toggleItem.setSubtitle(enterpriseNames.get(i));
                toggleItem.setTitle(enterpriseIds.get(i));
                items.add(toggleItem);
            }
        }

        adapter = new TextListAdapter(appContext, items);

        capitalGrid.setAdapter(adapter);
        // The toggle is only wired when there are more than 8 names. With 11 names, for example, 3
        // items go into remains.
        if (enterpriseNames.size() > 8) {
            final ArrayList<ToggleItem> remains = new ArrayList<ToggleItem>();
            for (int i = 8; i < enterpriseNames.size(); i++) {
                ToggleItem toggleItem = new ToggleItem();
                toggleItem.setSubtitle(enterpriseNames.get(i));
                toggleItem.setTitle(enterpriseIds.get(i));
                remains.add(toggleItem);
            }

            final TextView moreBtn = (TextView) ViewFinder.findView(getContentView(), R.id.tv_more);
            moreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					if (!isExpanded) {
						isExpanded = true;
						Drawable img = getResources().getDrawable(R.drawable.arrow_up);
						img.setBounds(0, 0, 28, 16);
						moreBtn.setCompoundDrawables(null, null,img, null);
						moreBtn.setText("收起");
						adapter.updateItems(true, remains);
						// After expanding, every check is cleared and then the preset or last
						// tapped index is checked again, if that index exists in the enlarged
						// list.
						resetSelection((ArrayList<ToggleItem>) adapter.items);
						// 将指定过来的item转成选中
						if (sourceIndex > -1 && sourceIndex < adapter.items.size()) {
							adapter.items.get(sourceIndex).setChecked(true);
						}
					} else {
						isExpanded = false;
						Drawable img = getResources().getDrawable(R.drawable.arrow_down);
						img.setBounds(0, 0, 28, 16);
						moreBtn.setCompoundDrawables(null, null, img, null);
						moreBtn.setText("获取更多企业");
						adapter.updateItems(false, items);
					}
				}
			});
        }

        capitalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // selectedItems refers to the adapter's own list, so resetting and checking here
                // changes what the grid draws after notifyDataSetChanged.
                selectedItems = (ArrayList<ToggleItem>) adapter.items;
                resetSelection(selectedItems);
                selectedItems.get(position).setChecked(true);
                // The item's title holds the enterprise id as text, which is parsed back to an int
                // for the event.
                selectedId = Integer.valueOf(selectedItems.get(position).getTitle());
                selectedName = selectedItems.get(position).getSubtitle();
                sourceIndex = position;
                adapter.notifyDataSetChanged();
            }
        });
        // The initial check only applies to indexes shown before expanding, that is, below 8.
        if (sourceIndex>-1&&sourceIndex < 8&&sourceIndex < adapter.items.size()) {
            adapter.items.get(sourceIndex).setChecked(true);
        }
        // The id is taken from enterpriseIds, so a preset index of 8 or more still sets selectedId
        // even though no item is checked yet.
        if (sourceIndex > -1 && sourceIndex < enterpriseIds.size()) {
            selectedId = Integer.valueOf(enterpriseIds.get(sourceIndex));
        }
    }


    private void resetSelection(ArrayList<ToggleItem> list) {
        if (null != list) {
            // Checks are only cleared when the list has at least two items.
            if (list.size() >= 2) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChecked(false);
                }
            }
        }
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        requestEnterpriseList();
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        // Only the confirm button is registered here. It relies on the content view that initViews
        // sets.
        Button confirmBtn = (Button) ViewFinder.findView(getContentView(), R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);
    }

    // 获取债权转让企业列表
    public void requestEnterpriseList() {
        Map<String, String> params = new HashMap<String, String>();
        // The server receives an empty JSON object as its params.
        JSONObject paramObj = new JSONObject();
        params.put("params", paramObj.toString());
        RequestManager.addRequest(
                new ApiRequest(cacheDir + "getTransferEnterpriseList", params, new ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jobj = ApiRequest.parseJsonObject(result);
                        if (jobj != null) {
                            ArrayList<Enterprise> entepriseList = Enterprise.parseSafeList(jobj.optJSONArray("list"));
                            enterpriseNames = Enterprise.toNameList(entepriseList);
                            enterpriseIds = new ArrayList<String>();
                            // The id list starts with "0", followed by the ids of the first n-1
                            // enterprises for n names. That gives n entries, so initGrid can read
                            // both lists at the same index.
                            if (null != entepriseList && entepriseList.size() > 0) {
                                enterpriseIds.add("0");
                                // 将返回的企业ID转换为enterpriseIds
                                for (int i = 0; i < enterpriseNames.size() - 1; i++) {
                                    enterpriseIds.add("" + entepriseList.get(i).getEnterpriseId());
                                }
                            }
                            initGrid();
                        }
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showLoadingDialog(activity, getString(R.string.dialog_loading), true);
                    }

                }), getPageName());
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Closes the page without posting an event.
            case R.id.ib_confirm:
                finish();
                break;
            case R.id.confirm_btn:
                submitFilter();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // -1 means no item is preset. initGrid skips every preset check for it.
        sourceIndex = getIntent().getIntExtra("PARAM_SOURCE", -1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_shaixuan);

    }

}
