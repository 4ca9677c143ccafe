/*
 * Shows the signed-in user's investment records in a paged list, which can be narrowed by project
 * type through a popup and by status/overdue tabs; tapping a row opens a detail screen. Every load
 * goes through loadRecords, which posts the current filter fields and listState's next page
 * number, then passes the reply to showRecords. First start, pull-down refresh and each filter
 * handler reset listState before loading, while scrolling to the end asks for the next page. The
 * filter fields and listState are shared by the click handlers and the request, so a handler sets
 * them before calling reloadRecords.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.ListItem.OnItemClickListener;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInvestment;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.HtmlDescriptionItem;
import com.teldalix.daokoudai.adapter2.LoanItem;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestCompanyPercentActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttornInvestRecordActivity extends AppBaseActivity implements OnClickListener, OnItemClickListener {

    /**
     * Built again on each tap of the filter button. The option handlers dismiss it, and they can
     * only be reached from inside it.
     */
    private PopupWindow filterPopup;
    private RadioButton filterButton;
    /**
     * Index of the chosen type option (0 all, 1 INVEST, 2 INDIVIDUAL, 3 TRANSFER). It pre-checks
     * the matching radio button when the popup reopens; the initial -1 matches no case, so nothing
     * is checked.
     */
    private int filterType = -1;

    private SimpleRecyclerView recyclerView;
    private BaseLoadRefreshLayout refreshLayout;

    // 用于临时保存已经加载的标的内容
    private ArrayList<UserInvestment> initContent;

    // 当前标的的过滤条件
    private String statusFilter = "2;3;4;5";
    /**
     * Sent as "overdue". The handlers set "0", "-1" or "1", and "1" is the only value under which
     * the overdue-progress link may appear.
     */
    private String overdueFilter = "0";

    // 用于保存已经发送请求之后返回的分页信息
    private PageInfo listState = new PageInfo();
    /**
     * Sent as "projectType". It starts empty, and the "all" option sets it back to empty.
     */
    private String projectType = "";

    /**
     * Read from the "overdueTab" intent extra. It only decides whether the notification tab is
     * shown.
     */
    private boolean overdueTab;

    /**
     * Resets paging so the request asks for the first page again. Used by the first load and by
     * every filter handler.
     */
    private void reloadRecords() {
        listState.reset();
        loadRecords();
    }

    private void initRightButton() {
        // Restyles the action bar's right button (12sp, activity color). A tap logs an analytics
        // event and then opens the company-proportion screen.
        ActionBar actionBar = (ActionBar) ViewFinder.findView(getContentView(), R.id.action_bar);
        TextView rightButton = actionBar.getBtnRight();
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        rightButton.setTextColor(getResources().getColor(R.color.activity_color));
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Every click handler here calls VdsAgent.onClick first so the GrowingIO SDK
                // records the tap.
                VdsAgent.onClick(this, view);
                MobclickAgent.onEvent(activity, TrackingKeys.ACCOUNT_INVEST_PROPORTION);
                // 直接打开投资公司占比界面
                startActivity(new Intent(activity, InvestCompanyPercentActivity.class));
            }
        });
    }

    private void initFilterButtons() {
        // Kept in a field because the type-option handlers change its label to the chosen type.
        filterButton = (RadioButton) ViewFinder.findView(getContentView(), R.id.action_filter);
        filterButton.setOnClickListener(this);
        ViewFinder.findView(getContentView(), R.id.out_date).setOnClickListener(this);
        ViewFinder.findView(getContentView(), R.id.all_out_date).setOnClickListener(this);
        ViewFinder.findView(getContentView(), R.id.notification).setOnClickListener(this);
        // The notification tab gets the same click handling as the others, but it is only visible
        // when launched with overdueTab.
        if (overdueTab) {
            ViewFinder.findView(getContentView(), R.id.notification).setVisibility(View.VISIBLE);
        } else {
            ViewFinder.findView(getContentView(), R.id.notification).setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.mainList);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView view) {
                // Setting the loading flag marks this as a pull-up, so finishLoading later leaves
                // the pull-down header alone.
                recyclerView.setLoadingMore(true);
                listState.setLoading(true);
                loadRecords();
            }
        });
        recyclerView.setLoadEmptyView(R.layout.account_dashboard_empty_tip);
    }

    private void initRefreshLayout() {
        // Pull-down keeps the current filters and reloads from the first page.
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getContentView(), R.id.recommend_project_refresh);
        refreshLayout.initHeader(activity);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                listState.reset();
                loadRecords();
            }
        });
    }

    /**
     * Called at the end of every load path, success or failure. A pull-down ends the refresh
     * header; a pull-up (flag set in onLoadMore) skips it. Clearing the flag afterwards makes the
     * next load count as a pull-down unless onLoadMore sets it again.
     */
    private void finishLoading() {
        if (!listState.isLoading()) {
            refreshLayout.finishLoading();
        }

        // 用于区分上拉加载和下拉刷新
        listState.setLoading(false);
        recyclerView.setLoadingMore(false);
    }

    protected void loadRecords() {
        // Each early exit (no user, no network, hasMore) still calls finishLoading so spinners do
        // not stay visible.
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToast("请先登录");
            finishLoading();
            return;
        }
        boolean hasNet = NetworkUtils.isNetworkAvailable(activity);
        if (!hasNet) {
            ToastUtils.showToast("网络不给力啊！");
            finishLoading();
            return;
        }

        // When listState.hasMore() returns true, no request is sent and only the indicators are
        // stopped.
        if (listState.hasMore()) {
            finishLoading();
            return;
        }

        Map<String, String> postParams = new HashMap<>();
        JSONObject params = new JSONObject();
        try {
            // Safe to dereference: the null user case returned above.
            params.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("status", statusFilter);
            params.put("projectType", projectType);
            params.put("overdue", overdueFilter);
            // Page number comes from listState, so it is the first page after reset(); page size
            // is fixed at 10 rows.
            params.put("page", listState.getNextPage());
            params.put("size", "10");
            postParams.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Both callbacks dismiss the loading dialog opened in onStart and end the list indicators.
        ApiRequest request = new ApiRequest(cacheDir + "userInvestRecord", postParams, new ApiErrorCallback() {
            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
                finishLoading();
            }

            @Override
            public void onResponse(String response) {
                DialogUtils.dismissLoadingDialog();
                finishLoading();
                JSONObject json = ApiRequest.parseJsonObject(response);
                // An unparsable reply leaves listState and the list unchanged.
                if (json == null) {
                    return;
                }

                // Paging info is updated before showRecords runs, so its page check sees this
                // reply's page.
                listState.updateFrom(json);
                // Holds only this reply's page. Once set it is non-null, so a later initAdapter
                // call does not trigger another first load.
                initContent = UserInvestment.fromJsonList(json.optJSONArray("list"));
                final String overdueUrl = json.optString("overDueUrl");
                TextView overDur = (TextView) ViewFinder.findView(getContentView(), R.id.taskCenter);

                // The overdue link shows only when the notification tab is active (overdueFilter
                // "1") and the reply carries a non-empty overDueUrl. Otherwise it is hidden, so it
                // disappears after switching tabs.
                if (TextUtils.equals(overdueFilter, "1") && !TextUtils.isEmpty(overdueUrl)) {
                    overDur.setVisibility(View.VISIBLE);
                    overDur.setOnClickListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            Intent intent = new Intent(AttornInvestRecordActivity.this.activity, WebBrowserActivity.class);
                            intent.putExtra("url", overdueUrl);
                            intent.putExtra("title", "逾期追收进展");
                            intent.putExtra("is_need_token", true);
                            intent.putExtra("isYuqi", true);
                            intent.putExtra("is_back_to_finish", false);
                            AttornInvestRecordActivity.this.activity.startActivity(intent);
                        }
                    });
                } else {
                    overDur.setVisibility(View.GONE);
                }
                // A missing "list" array that yields null from fromJsonList leaves the rows as
                // they were.
                if (initContent != null) {
                    showRecords(initContent);
                }
            }

            @Override
            public void onStart() {
                DialogUtils.showLoadingDialog(AttornInvestRecordActivity.this.activity,
                        getString(R.string.progress_dialog_loading), true);
            }
        });
        // The request is registered under this page's name with RequestManager.
        RequestManager.addRequest(request, getPageName());
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // One handler serves the action bar buttons, the filter button, the popup's type options
        // and the status tabs.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_done:
                // Unlike btn_back, this reports RESULT_OK to the caller.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.action_filter:
                View filterContent = View.inflate(activity, R.layout.invest_filter_price, null);
                // Sizes the popup's background view with buildListLayoutParams(4); tapping that
                // view dismisses the popup.
                LayoutParams listLayoutParams = buildListLayoutParams(4);
                TextView backgroundView = (TextView) ViewFinder.findView(filterContent, R.id.background_view);
                backgroundView.setLayoutParams(listLayoutParams);
                filterPopup = new PopupWindow(filterContent, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
                filterPopup.setOutsideTouchable(true);
                if (!(filterPopup instanceof PopupWindow)) {
                    filterPopup.showAsDropDown(view, 0, 0);
                } else {
                    VdsAgent.showAsDropDown(filterPopup, view, 0, 0);
                }
                ViewFinder.findView(filterContent, R.id.background_view).setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        filterPopup.dismiss();
                    }
                });
                final RadioButton allButton = (RadioButton) filterContent.findViewById(R.id.all);
                final RadioButton investButton = (RadioButton) filterContent.findViewById(R.id.invest);
                final RadioButton individualButton = (RadioButton) filterContent.findViewById(R.id.individual);
                final RadioButton attronButton = (RadioButton) filterContent.findViewById(R.id.attrant);
                // The options send their clicks back into this same onClick, where they are
                // matched by id.
                allButton.setOnClickListener(this);
                investButton.setOnClickListener(this);
                individualButton.setOnClickListener(this);
                attronButton.setOnClickListener(this);
                switch (filterType) {
                    case 0:
                        allButton.setChecked(true);
                        break;
                    case 1:
                        investButton.setChecked(true);
                        break;
                    case 2:
                        individualButton.setChecked(true);
                        break;
                    case 3:
                        attronButton.setChecked(true);
                        break;
                }
                break;
            // Each type option sets the label, dismisses the popup and restores status "2;3;4;5"
            // and overdue "0". It then sets its projectType (e.g. "INVEST" for the invest option)
            // and reloads from the first page.
            case R.id.all:
                filterType = 0;
                filterButton.setText("全部");
                filterPopup.dismiss();
                projectType = "";
                statusFilter = "2;3;4;5";
                overdueFilter = "0";
                reloadRecords();
                break;
            case R.id.invest:
                filterType = 1;
                filterButton.setText("供应链金融");
                filterPopup.dismiss();
                overdueFilter = "0";
                statusFilter = "2;3;4;5";
                projectType = "INVEST";

                reloadRecords();
                break;
            case R.id.individual:
                filterType = 2;
                filterButton.setText("小微金融");
                filterPopup.dismiss();
                projectType = "INDIVIDUAL";
                statusFilter = "2;3;4;5";
                overdueFilter = "0";
                reloadRecords();
                break;

            case R.id.attrant:
                filterType = 3;
                filterButton.setText("转让项目");
                overdueFilter = "0";
                statusFilter = "2;3;4;5";
                filterPopup.dismiss();
                projectType = "TRANSFER";
                reloadRecords();
                break;
            // The tab handlers change only status and overdue and keep projectType, so a type
            // picked in the popup still applies. Example: this tab sends status "4" with overdue
            // "-1".
            case R.id.out_date:
                statusFilter = "4";
                overdueFilter = "-1";
                reloadRecords();
                break;
            case R.id.all_out_date:
                overdueFilter = "0";
                statusFilter = "5";
                reloadRecords();
                break;
            case R.id.notification:
                statusFilter = "4";
                // Overdue "1" is what lets the response show the overdue-progress link.
                overdueFilter = "1";
                reloadRecords();
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.account_attorn_list);
        // initFilterButtons reads this flag, so this must have run before it.
        overdueTab = getIntent().getBooleanExtra("overdueTab", false);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // The refresh layout and recycler view are set up before reloadRecords, because
        // finishLoading touches both on every path.
        initRefreshLayout();
        initRecyclerView();
        // initContent is only set by a response, so null means nothing has loaded yet.
        if (initContent == null) {
            // 首次加载的时候,初始化操作
            reloadRecords();
        }
        initRightButton();
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        // Wires the filter button and tabs and applies overdueTab to the notification tab.
        initFilterButtons();
    }

    private void showRecords(List<UserInvestment> data) {
        List<ListItem> items = new ArrayList<>();
        for (UserInvestment project : data) {
            // Each investment becomes a LoanItem whose taps come back to onItemClick.
            ListItem item = new LoanItem(project);
            item.setOnItemClickListener(this);
            items.add(item);
        }
        // Replaces the items on the first page (the next one is the second), so a reset or a
        // filter change drops the old rows. Later pages are appended.
        if (!listState.isSecondPage()) {
            recyclerView.appendItems(items);
        } else {
            recyclerView.setItems(items);
        }

    }

    /**
     * Height left below the status bar, action bar and tab strip after reserving recordsSize rows
     * of 48dp. Example: 1920px screen, 63px status bar, 144px action bar, 120px tabs, density 3
     * (48dp = 144px), recordsSize 4 gives 1920−63−144−120−576 = 1017px.
     */
    private LayoutParams buildListLayoutParams(int recordsSize) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        final int pixelsHeight = outMetrics.heightPixels;
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Measured heights are only set after layout; here this method runs from a click handler.
        int titleBarHeight = ViewFinder.findView(getContentView(), R.id.action_bar).getMeasuredHeight();
        int tabStripHeight = ((RadioGroup) ViewFinder.findView(getContentView(),
                R.id.radio_filter)).getMeasuredHeight();
        int listHeight = pixelsHeight - statusBarHeight - titleBarHeight - tabStripHeight -
                recordsSize * ViewUtils.dpToPx(activity, 48);
        LayoutParams layoutParams = new LayoutParams(outMetrics.widthPixels, listHeight);
        return layoutParams;
    }

    @Override
    public void onItemClick(View view, Object data) {
        // HtmlDescriptionItem closes the screen with RESULT_OK. A tap on link_text_view opens the
        // overdue detail by project number. Any other tap opens the investment detail by transId.
        if (data instanceof HtmlDescriptionItem) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (view.getId() == R.id.link_text_view) {
            String projectNo = ((LoanItem) data).getData().getProjectNo();
            //跳转到逾期详情界面
            Intent intent = new Intent(activity, YiqingDetailActivity.class);
            intent.putExtra("pn", projectNo);
            startActivity(intent);
        } else {
            String transId = ((LoanItem) data).getData().getTransId();
            Intent intent = new Intent();
            intent.setClass(activity, InvestDetailActivity.class);
            intent.putExtra("transId", transId);
            // With an empty transId nothing is opened, even though the intent was already built.
            if (TextUtils.isEmpty(transId)) {
                return;
            }
            startActivity(intent);
        }
    }
}
