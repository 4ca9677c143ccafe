/*
 * Edits a list of numeric intervals for either the annual rate or the project term, chosen by the
 * PARAM_TYPE extra. The config arrives through ValueHolder in initViews, and loadSections fills
 * the list from the matching server list. tvAddSection appends a full-range interval, and tapping
 * an item removes it. On tvRight, two or three overlapping intervals are merged with DecimalUtils,
 * redrawn and sent. Otherwise the intervals are sent as the items render them. A successful save
 * sets RESULT_OK and finishes, which makes the home screen reload.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.adapter2.RateRangeItem;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.c.f.money.DecimalUtils;
import com.teldalix.daokoudai.model.bean.account.InvestRange;
import com.teldalix.daokoudai.model.bean.account.InvestRateConfig;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.task.ValueHolder;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ResourceHelper;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区间设置提醒
 */
public class RemindSectionActivity extends AppBaseActivity implements ListItem.OnItemClickListener {

    /**
     * Assigned in initRecyclerView. loadSections writes into it, so it must be set before
     * loadSections runs from initAdapter.
     */
    private SimpleRecyclerView cellList;
    //true--利率 false--期限
    private boolean isRateMode;
    /**
     * Taken from ValueHolder. If the holder was empty it stays null, and both loading and adding
     * an interval then do nothing.
     */
    private InvestRateConfig mAlarmVo;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_remind_section);
        if (ValueHolder.getInstance().getValue() != null) {
            mAlarmVo = (InvestRateConfig) ValueHolder.getInstance().getValue();
        }
        // A missing extra defaults to false, which means term mode.
        isRateMode = getIntent().getBooleanExtra("PARAM_TYPE", false);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        loadSections();
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        TextView tvTip = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvTip);
        if (isRateMode) {
            tvTip.setText("年化利率");
        } else {
            tvTip.setText("项目期限");
        }
        TextView tvAddSection = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvAddSection);
        tvAddSection.setTextColor(ResourceHelper.getColor(R.color.themeGrayTextColor));
        initRecyclerView();
    }

    private void initRecyclerView() {
        cellList = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.cellList);
        // The layout shown when the list has no cells.
        cellList.setEmptyLayout(R.layout.list_empty_view);
    }

    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.tvAddSection:
                addDefaultSection();
                break;
            case R.id.tvRight:
                List<ListItem> listItems = cellList.getAllCells();
                // Two intervals are checked for overlap and merged if they overlap. The merged
                // result both replaces the shown cells and is what gets saved.
                if (listItems.size() == 2) {
                    // The casts hold because showSections only ever adds RateRangeItem cells.
                    if (DecimalUtils.hasOverlap(((RateRangeItem) listItems.get(0)).getRangeValues(), ((RateRangeItem) listItems.get(1)).getRangeValues())) {
                        double[][] section = new double[2][2];
                        section[0] = ((RateRangeItem) listItems.get(0)).getRangeValues();
                        section[1] = ((RateRangeItem) listItems.get(1)).getRangeValues();
                        double[][] temp = DecimalUtils.mergeIntervals(section);
                        buildSections(temp);
                        saveSections(temp);
                    }else {
                        // No overlap, so saveSections is passed null and builds its text from each
                        // item's own buildRangeText.
                        saveSections(null);
                    }
                } else if (listItems.size() == 3) {
                    if (DecimalUtils.hasOverlap(((RateRangeItem) listItems.get(0)).getRangeValues(), ((RateRangeItem) listItems.get(1)).getRangeValues(), ((RateRangeItem) listItems.get(2)).getRangeValues())) {
                        double[][] section = new double[3][2];
                        section[0] = ((RateRangeItem) listItems.get(0)).getRangeValues();
                        section[1] = ((RateRangeItem) listItems.get(1)).getRangeValues();
                        section[2] = ((RateRangeItem) listItems.get(2)).getRangeValues();
                        double[][] temp = DecimalUtils.mergeIntervals(section);
                        buildSections(temp);
                        saveSections(temp);
                    }else {
                        saveSections(null);
                    }
                } else {
                    saveSections(null);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the holder that the home screen filled before starting this screen.
        ValueHolder.getInstance().setValue(null);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, Object item) {
        // Removal is only local until save, but it is still blocked offline with a toast.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(R.string.network_not_connected);
            return;
        }
        if (item instanceof RateRangeItem) {
            RateRangeItem cell = (RateRangeItem) item;
            removeSection(cellList.indexOfCell(cell));
        }
    }

    /**
     * The caller's request code comes back in its onActivityResult. The home screen uses 1 for
     * rate mode and 2 for term mode.
     */
    public static void start(Activity fromActivity, boolean isRateMode, int requestCode) {
        Intent intent = new Intent(fromActivity, RemindSectionActivity.class);
        intent.putExtra("PARAM_TYPE", isRateMode);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * 删除区间
     *
     * @param index 区间
     */
    private void removeSection(int index) {
        // When one interval is left, its dueTimeChecked flag is cleared and its cell redrawn,
        // matching the single-interval state set in loadSections and buildSections. The add button
        // is shown again after any removal.
        cellList.removeCell(index);
        List<ListItem> listItems = cellList.getAllCells();
        if (listItems != null && listItems.size() == 1) {
            if (listItems.get(0).getData() instanceof InvestRange) {
                ((InvestRange) listItems.get(0).getData()).setDueTimeChecked(false);
            }
            cellList.updateCell(0, false);
        }
        TextView tvAddSection = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvAddSection);
        tvAddSection.setVisibility(View.VISIBLE);
    }

    /**
     * 添加默认区间
     */
    private void addDefaultSection() {

        // The full range comes from the config, so nothing is added without one.
        if (mAlarmVo == null) return;
        List<InvestRange> sections = new ArrayList<InvestRange>();
        InvestRange section = new InvestRange();
        // A new interval covers the whole allowed range. Its min and its lower bound both take the
        // config minimum, and its max and upper bound both take the config maximum.
        if (isRateMode) {
            section.setRateChecked(true);
            section.setMinValue(mAlarmVo.getMinRatePerYear());
            section.setMaxValue(mAlarmVo.getMaxRatePerYear());
            section.setLowerBound(mAlarmVo.getMinRatePerYear());
            section.setUpperBound(mAlarmVo.getMaxRatePerYear());
        } else {
            section.setRateChecked(false);
            section.setMinValue(mAlarmVo.getMinDueTime());
            section.setMaxValue(mAlarmVo.getMaxDueTime());
            section.setLowerBound(mAlarmVo.getMinDueTime());
            section.setUpperBound(mAlarmVo.getMaxDueTime());
        }
        section.setDueTimeChecked(true);
        // The count is taken before adding. With one existing interval, it is flagged and redrawn
        // because there will now be two. With two existing, the add button is hidden because there
        // will be three. Any other count leaves the button visible.
        List<ListItem> listItems = cellList.getAllCells();
        if (listItems != null && listItems.size() == 1) {
            if (listItems.get(0).getData() instanceof InvestRange) {
                ((InvestRange) listItems.get(0).getData()).setDueTimeChecked(true);
            }
            cellList.updateCell(0, true);
            TextView tvAddSection = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvAddSection);
            tvAddSection.setVisibility(View.VISIBLE);
        } else if (listItems != null && listItems.size() == 2) {
            TextView tvAddSection = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvAddSection);
            tvAddSection.setVisibility(View.GONE);
        } else {
            TextView tvAddSection = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvAddSection);
            tvAddSection.setVisibility(View.VISIBLE);
        }
        sections.add(section);
        showSections(sections, true);
    }

    /**
     * 加载区间
     */
    private void loadSections() {
        // Without a config there is no list to show, and cellList keeps its empty layout.
        if (mAlarmVo == null) return;
        List<InvestRange> sections;
        if (isRateMode) {
            // The server's own InvestRange objects are used directly, so the flag changes below
            // also change them inside mAlarmVo.
            sections = mAlarmVo.getRatePerYearList();
        } else {
            sections = mAlarmVo.getDueTimeList();
        }

        if (sections != null && sections.size() == 1) {
            sections.get(0).setDueTimeChecked(false);
        }

        // With fewer than three intervals more can be added. A null list falls into the else
        // branch, which hides the add button while the empty view is shown.
        if (sections != null && sections.size() < 3) {
            TextView tvAddSection = (TextView) ViewFinder.findViewCached(getContentView(),R.id.tvAddSection);
            tvAddSection.setVisibility(View.VISIBLE);
        } else {
            TextView tvAddSection = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvAddSection);
            tvAddSection.setVisibility(View.GONE);
        }
        showSections(sections, false);
    }

    /**
     * 添加区间
     *
     * @param datas 区间
     */
    private void showSections(List<InvestRange> datas, boolean append) {
        // Null or empty input shows the empty view and does not clear any existing cells.
        if (datas == null || datas.size() == 0) {
            cellList.setLoadEmptyView(R.layout.list_empty_view);
            cellList.showEmptyView(true);
        } else {
            List<ListItem> items = new ArrayList<>();
            for (InvestRange investRange : datas) {
                ListItem<InvestRange> rateRangeItem = new RateRangeItem(investRange);
                rateRangeItem.setOnItemClickListener(this);
                items.add(rateRangeItem);
            }
            // append adds to the current cells (used by addDefaultSection). Otherwise the whole
            // list is replaced.
            if (append) {
                cellList.addCells(items);
            } else {
                cellList.setCells(items);
            }
        }
    }

    /**
     * 新建区间
     *
     * @param mergedIntervals 区间 (0,1),(2,4),(4,5)
     */
    private void buildSections(double[][] mergedIntervals) {
        // Every merged interval becomes a new InvestRange with bounds from the config. mAlarmVo is
        // non-null here because cells only exist after loadSections or addDefaultSection have
        // passed their null checks.
        List<InvestRange> newDatas = new ArrayList<>();
        for (double[] mergedInterval : mergedIntervals) {
            InvestRange section = new InvestRange();
            if (isRateMode) {
                section.setRateChecked(true);
                section.setMinValue(mergedInterval[0]);
                section.setMaxValue(mergedInterval[1]);
                section.setLowerBound(mAlarmVo.getMinRatePerYear());
                section.setUpperBound(mAlarmVo.getMaxRatePerYear());

            } else {
                section.setRateChecked(false);
                section.setMinValue(mergedInterval[0]);
                section.setMaxValue(mergedInterval[1]);
                section.setLowerBound(mAlarmVo.getMinDueTime());
                section.setUpperBound(mAlarmVo.getMaxDueTime());
            }
            section.setDueTimeChecked(true);
            newDatas.add(section);
        }

        // A single merged interval gets the same cleared flag that loadSections and removeSection
        // give a lone interval.
        if (mergedIntervals.length == 1) {
            newDatas.get(0).setDueTimeChecked(false);
        }

        // With one or two merged intervals another can be added. For three, the button keeps its
        // current visibility.
        if (mergedIntervals.length <= 2) {
            TextView tvAddSection = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvAddSection);
            tvAddSection.setVisibility(View.VISIBLE);
        }
        showSections(newDatas, false);
    }

    /**
     * 保存所有区间
     *
     * @param mergedIntervals 所有区间
     */
    private void saveSections(double[][] mergedIntervals) {
        // The guards match the home screen's requests: a toast when offline, and silent return
        // without a user.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarningToast();
            return;
        }

        if (UserInfoCache.getInstance().getUser() == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            StringBuilder builder = new StringBuilder();
            // For null, each cell's buildRangeText is concatenated as is.
            if (mergedIntervals == null) {
                List<ListItem> listItems = cellList.getAllCells();
                for (ListItem listItem : listItems) {
                    RateRangeItem rateRangeItem = (RateRangeItem) listItem;
                    builder.append(rateRangeItem.buildRangeText());
                }
            } else {
                for (double[] interval : mergedIntervals) {
                    // Rate values keep their decimals. The interval {5.0, 10.0} adds "5.0,10.0;".
                    // Term values are cast to int, so {3.0, 12.0} adds "3,12;" and any fraction is
                    // dropped.
                    if (isRateMode) {
                        builder.append(interval[0] + "," + interval[1] + ";");
                    } else {
                        builder.append((int) interval[0] + "," + (int) interval[1] + ";");
                    }
                }
            }
            if (isRateMode) {
                // Drops the last character, the trailing semicolon, so "5.0,10.0;" is sent as
                // "5.0,10.0". Math.max keeps an empty builder from giving a negative end index,
                // and an empty string is sent in that case.
                jsonObject.put("alarmRatePerYear", builder.substring(0, Math.max(0, builder.length() - 1)));
            } else {
                jsonObject.put("alarmDueTime", builder.substring(0, Math.max(0, builder.length() - 1)));
            }
            params.clear();
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint matches the field written above: rate intervals go to editAlarmRatePerYear
        // and term intervals to editAlarmDueTime.
        String api = isRateMode ? "editAlarmRatePerYear" : "editAlarmDueTime";

        ApiRequest request = new ApiRequest(cacheDir + api, params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject rootObj = ApiRequest.parseJsonObject(result);
                if (rootObj == null) return;
                // The home screen reloads its config when it receives RESULT_OK for request code 1
                // or 2.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError() {
                // On failure the screen stays open with the edited list, so the user can retry.
                DialogUtils.dismissLoadingDialog();
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

}
