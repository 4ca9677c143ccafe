/*
 * Shows the transfer listings of one project. It posts the project number, the user's token and
 * paging to the getTransferProjectAreaDetail endpoint, then fills a header from the returned base
 * project on the first page and puts the returned transfer projects into a paged list.
 * Pull-to-refresh resets pageInfo and reloads, and reaching the list end loads the next page; both
 * paths go through loadData, whose early exits and request onFinish call finishRefresh. A
 * collapsing app bar fades the toolbar in and turns swipe refresh off unless fully expanded.
 * Tapping a row opens its detail screen with request code 22.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.daldafen.gain.RequestManager;
import com.daldafen.tool.view.bar.StatusBarUtils;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.adapter2.PlaceholderItem;
import com.teldalix.daokoudai.adapter2.ProductItem;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.SimpleBaseActivity;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.model.CoreEnterpriseProject;
import com.teldalix.daokoudai.model.TransferProject;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.widget.refresh.SwipeRefreshStyle;
import com.teldalix.daokoudai.view.widget.scroll.AppBarStateChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestAttornActivity extends SimpleBaseActivity implements ListItem.OnItemClickListener {

    /**
     * Project number read from the PARAM_ID extra in initViews and sent with every list request;
     * start writes the same key.
     */
    public String projectNo;

    /**
     * Base project from the latest successful response; null until then, which is why onClick
     * ignores the detail taps before the first load.
     */
    private CoreEnterpriseProject projectInfo;
    private List<TransferProject> transferList;

    /**
     * Paging state shared by loadData, showList, fillHeader and finishRefresh; pull-to-refresh
     * resets it and each successful response updates it.
     */
    private PageInfo pageInfo = new PageInfo();

    private SwipeRefreshLayout refreshLayout;
    private SimpleRecyclerView recyclerView;

    /**
     * Every exit that may have started a spinner must call finishRefresh. The logged-out branch
     * calls it too, and no request is sent.
     */
    private void loadData() {
        // Offline: warn and stop any spinner without sending anything, leaving the current list as
        // it is.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarningToast();
            finishRefresh();
            return;
        }

        if (UserInfoCache.getInstance().getUser() == null) {
            Toast.makeText(activity, R.string.str_login_for_invest, Toast.LENGTH_SHORT).show();
            finishRefresh();
            return;
        }

        if (pageInfo.hasMore()) {
            ToastUtils.updateEmptyToastText("没有更多数据了！");
            finishRefresh();
            return;
        }

        // The whole query travels as one form field named params whose value is the JSON text, for
        // example {"token":…,"page":2,"size":10,"projectNo":…}, with page taken from
        // pageInfo.getNextPage().
        JSONObject para = new JSONObject();
        Map<String, String> params = new HashMap<>();
        try {
            para.put("token", UserInfoCache.getInstance().getUser().getToken());
            para.put("page", pageInfo.getNextPage());
            para.put("size", 10);
            para.put("projectNo", projectNo);
            params.clear();
            params.put("params", para.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL is the cacheDir prefix from the base class plus the endpoint name; the loading
        // dialog opened in onStart is closed, and the refresh state cleared, in onFinish.
        ApiRequest request = new ApiRequest(cacheDir + "getTransferProjectAreaDetail", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String result) {
                JSONObject json = ApiRequest.parseJsonObject(result);
                // An unparseable body returns here, so header, list and pageInfo keep their
                // previous values.
                if (json == null) {
                    return;
                }
                projectInfo = CoreEnterpriseProject.fromJson(json.optJSONObject("baseProjectInfo"));
                transferList = TransferProject.listFromJson(json.optJSONArray("transferProjectList"));
                // pageInfo is updated before fillHeader and showList, since both decide from its
                // current page and hasMore state what to draw.
                pageInfo.updateFrom(json);

                fillHeader();
                showList(transferList);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
                finishRefresh();
            }

        });

        RequestManager.addRequest(request, getPageName());
    }

    private void setupAppBar() {
        AppBarLayout appBarLayout = (AppBarLayout) ViewFinder.findViewCached(getContentView(), R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.AppBarState state) {
                TextView leftText = (TextView) ViewFinder.findViewCached(getContentView(), R.id.project_toolBar_leftText);
                // Swipe refresh is on only while the bar is fully expanded; collapsed and
                // in-between states turn it off. The left icon switches to the disabled-style
                // drawable when expanded and back to the normal one otherwise.
                if (state == AppBarStateChangeListener.AppBarState.EXPANDED) {
                    refreshLayout.setEnabled(true);
                    ViewUtils.setLeftDrawable(activity, leftText, R.drawable.image_icon_option_left_disable, -10);
                } else if (state == AppBarStateChangeListener.AppBarState.COLLAPSED) {
                    refreshLayout.setEnabled(false);
                    ViewUtils.setLeftDrawable(activity, leftText, R.drawable.image_icon_option_left, -10);
                } else {
                    refreshLayout.setEnabled(false);
                    ViewUtils.setLeftDrawable(activity, leftText, R.drawable.image_icon_option_left, -10);
                }
            }

            @Override
            public void onVerticalOffset(AppBarLayout appBarLayout, int verticalOffset) {
                float factor = verticalOffset * 1.0f;
                // 渐变 Toolbar
                Toolbar toolbar = (Toolbar) ViewFinder.findViewCached(getContentView(), R.id.project_toolBar);
                int endColor = getResources().getColor(R.color.color_title_background);
                // ff is the collapsed fraction: with a total scroll range of 300 px and an offset
                // of -150, ff is 0.5, so blendColor gives the background color half its alpha; at
                // full collapse ff is 1 and the color keeps its full alpha.
                float ff = Math.abs(factor) / appBarLayout.getTotalScrollRange();
                int color = blendColor(endColor, ff);
                toolbar.setBackgroundColor(color);
                // 渐变 Toolbar title
                TextView toolbar_title = (TextView) ViewFinder.findViewCached(getContentView(), R.id.project_toolBar_title);
                // Fully expanded (offset 0) the title takes the background color; once scrolling
                // starts it takes color_title with alpha scaled by the same fraction, so it fades
                // in as the bar collapses.
                if (verticalOffset == 0) {
                    toolbar_title.setTextColor(getResources().getColor(R.color.color_title_background));
                } else {
                    int startColor = getResources().getColor(R.color.color_title);
                    int color_title = blendColor(startColor, ff);
                    toolbar_title.setTextColor(color_title);
                }
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.recycler_view);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView recyclerView) {
                // Marking pageInfo loading lets finishRefresh tell a list-end load apart from a
                // pull-to-refresh; finishRefresh clears the flag again and tells the list the load
                // is complete.
                pageInfo.setLoading(true);
                loadData();
            }
        });
        recyclerView.setEmptyLayout(R.layout.layout_load_empty);
    }

    private void setupRefresh() {
        refreshLayout = (SwipeRefreshLayout) ViewFinder.findView(getContentView(), R.id.swipeRefreshLayout);
        SwipeRefreshStyle.applyStyle(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting paging makes the request ask for the first page again.
                pageInfo.reset();
                loadData();
            }
        });
    }

    private void finishRefresh() {
        // The spinner is stopped here and again below, and the load-more footer is told the load
        // has finished, so this can be called from any exit of loadData.
        if (!pageInfo.isLoading()) {
            refreshLayout.setRefreshing(false);
        }
        pageInfo.setLoading(false);
        recyclerView.loadMoreComplete();

        if (pageInfo.hasMore()) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    private void fillHeader() {
        // Header text is written only for the first page and only once the base project is known;
        // later pages leave it untouched.
        if (projectInfo == null || pageInfo.getCurrentPage() > 1) {
            return;
        }

        TextView coreName = (TextView) ViewFinder.findViewCached(getContentView(), R.id.project_coreName);
        TextView projectTitle = (TextView) ViewFinder.findViewCached(getContentView(), R.id.project_title);
        TextView expectBalance = (TextView) ViewFinder.findViewCached(getContentView(), R.id.project_expectBalance);

        coreName.setText(projectInfo.getCoreEnterpriseShortName());
        // Shown as project number, the word 转让, then the residual time in brackets: a project
        // numbered A1 with residual time 30 gives A1 转让(30).
        projectTitle.setText(projectInfo.getProjectNo() + " 转让(" + projectInfo.getBaseProjectResidualTime() + ")");
        expectBalance.setText(StringUtils.formatNumberAuto(projectInfo.getBalance()));
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        setupAppBar();
        setupRefresh();
        setupRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 22 is the request code onItemClick passes to the detail screen. Its result -11 closes
        // this screen reporting -20 to the caller, -12 is passed through unchanged, and any other
        // result keeps this screen open.
        if (requestCode == 22) {
            if (resultCode == -11) {
                setResult(-20);
                finish();
            } else if (resultCode == -12) {
                setResult(-12);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.project_leftText:
            case R.id.project_toolBar_leftText:
                onBackPressed();
                break;

            case R.id.project_title:
            case R.id.back_detail:
                // Ignored until a response has supplied projectInfo; then opens the target screen
                // for the project with this class's name as the source tag.
                if (projectInfo == null) {
                    return;
                }
                InvestTargetActivity.startFromAttorn(activity, projectInfo.getProjectNo(), "InvestAttornActivity");
                break;

            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // KitKat and later use StatusBarUtils.setStatusBar with one layout, older versions a white
        // status bar color with another; both layouts need every view id looked up in the setup
        // methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setStatusBar(activity, true);
            setContentView(R.layout.activity_invest_attom);
        } else {
            StatusBarUtils.setStatusBarColor(activity, R.color.white);
            setContentView(R.layout.activity_invest_attom_1);
        }

        projectNo = getIntent().getStringExtra("PARAM_ID");
    }

    public static void start(Activity activity, String id, int requestCode) {
        Intent intent = new Intent(activity, InvestAttornActivity.class);
        intent.putExtra("PARAM_ID", id);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps the red, green and blue of color and scales only its alpha by ratio: an opaque color
     * (alpha 255) with ratio 0.5 comes back with alpha 127, since the product 127.5 is truncated
     * by the int cast.
     */
    public int blendColor(int color, float ratio) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb((int) (Color.alpha(color) * ratio), r, g, b);
    }

    @Override
    public void onItemClick(View v, Object i) {
        // Only the ProductItem rows built in showList register this listener, so the cast matches
        // them; the placeholder row gets no listener here.
        ProductItem productItem = (ProductItem) i;
        TransferProject temp = productItem.getData();
        InvestAttornDetailActivity.start(activity, temp.getProjectNo(), 22);
    }

    private void showList(List<TransferProject> list) {
        // A null list adds nothing; when pageInfo.isSecondPage() holds it shows the empty layout
        // instead.
        if (list == null) {
            if (pageInfo.isSecondPage()) {
                recyclerView.setLoadEmptyView(R.layout.layout_load_empty);
                recyclerView.showLoadEmptyView(true);
            }
            return;
        }

        List<ListItem> items = new ArrayList<>();
        for (TransferProject temp : list) {
            ListItem<TransferProject> item = new ProductItem(temp);
            item.setOnItemClickListener(this);
            items.add(item);
        }
        // When pageInfo.isSecondPage() holds the rows replace the list contents, otherwise they
        // are appended; a load-more placeholder row goes last while hasMore is true, except that a
        // replacing call with no rows adds none.
        if (pageInfo.isSecondPage()) {
            if (items.size() > 0 && pageInfo.hasMore()) {
                items.add(PlaceholderItem.inflate(activity, R.layout.layout_load_more, recyclerView));
            }
            recyclerView.setItems(items);
        } else {
            if (pageInfo.hasMore()) {
                items.add(PlaceholderItem.inflate(activity, R.layout.layout_load_more, recyclerView));
                recyclerView.addItems(items);
            } else {
                recyclerView.addItems(items);
            }
        }
    }

}
