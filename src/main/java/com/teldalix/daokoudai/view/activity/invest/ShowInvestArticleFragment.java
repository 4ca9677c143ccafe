/*
 * Shows a paged list of investment projects in a refreshable recycler view, gated behind a user
 * agreement. loadProjects posts a request built from pageInfo and the cached user token; its
 * callback updates the agreement flag, the project list and pageInfo, then hands the page to
 * showProjectList, which shows a warning item, a loading view, or project rows with a footer.
 * Pull-to-refresh resets pageInfo and also fetches a reminder count that is broadcast on EventBus.
 * Signing the agreement, an "investUpdate" event with no loaded projects, or a result from the
 * article screen each reset paging and reload. Tapping a project's invest button opens a detail
 * popup.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.daldafen.tool.popup.PopupHelper;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.model.InvestProject;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.model.ProjectPage;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.HtmlDescriptionItem;
import com.teldalix.daokoudai.adapter2.InvestProjectItem;
import com.teldalix.daokoudai.adapter2.PlaceholderItem;
import com.teldalix.daokoudai.view.activity.account.YiqingDetailActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowInvestArticleFragment extends FragmentBase implements ListItem.OnItemClickListener {
    private SimpleRecyclerView recyclerView;

    private BaseLoadRefreshLayout refreshLayout;
    /**
     * Last page of projects received, replaced on every successful load; stays null until the
     * first success, which changeState relies on.
     */
    private List<InvestProject> projects;

    /**
     * Paging state shared by every load path: next page number, loading flag and more-pages flag;
     * reset before any reload from the start.
     */
    private PageInfo pageInfo = new PageInfo();
    /**
     * Warning item for users who have not agreed, built once in showProjectList and reused as the
     * empty view.
     */
    private HtmlDescriptionItem emptyView;
    /**
     * Set from the server's userAgreementRecord or forced true after signing; while false,
     * showProjectList shows only the warning.
     */
    private boolean agreed;


    //详情页面
    private PopupWindow popupWindow;
    /**
     * Inflated once in initPopup and refilled by each showDetailPopup call.
     */
    private View popupView;


    private void loadProjects() {
        // When offline, onLoadComplete still runs so the refresh header and load-more spinner
        // stop.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarningToast();
            onLoadComplete();
            return;
        }

        // While pageInfo.hasMore() is true, no request is made; a toast is shown instead, and 10
        // total pages of size 10 gives the 100-project message.
        if (pageInfo.hasMore()) {
            if (pageInfo.getTotalPages() == 10) {
                ToastUtils.showLongToast("显示最近100个项目");
            } else {
                ToastUtils.showLongToast("没有更多项目了");
            }
            onLoadComplete();
            return;
        }

        // 构造请求参数
        JSONObject params = new JSONObject();
        Map<String, String> requestParam = new HashMap<>();
        try {
            // With no cached user, the request goes out without a token.
            if (UserInfoCache.getInstance().getValue() != null) {
                params.put("token", UserInfoCache.getInstance().getValue().getToken());
            }
            // Page size is fixed at 10, which is what ties 10 total pages to 100 projects.
            params.put("page", pageInfo.getNextPage());
            params.put("size", 10);
            params.put("projectStatus", "1;2;3;4;5");
            params.put("coreEnterpriseId", 0);
            params.put("projectType", "INDIVIDUAL_LEGAL");
            params.put("rate", 0);
            params.put("period", 0);
            params.put("loanTypeId", 0);

            requestParam.clear();
            requestParam.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Endpoint is cacheDir plus the method name; the page name is passed with the request.
        RequestManager.addRequest(new ApiRequest(cacheDir + "listAppProjectData", requestParam, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                if (jsonObject == null)
                    return;
                // The flag only changes when the record is present; otherwise the previous value
                // is kept.
                if (jsonObject.optJSONObject("userAgreementRecord") != null) {
                    agreed = jsonObject.optJSONObject("userAgreementRecord")
                            .optBoolean("agreedInvestIndividualLegalProject");
                }

                ProjectPage projectPage = ProjectPage.parse(jsonObject);
                projects = projectPage.getProjects();
                // pageInfo must be updated before showProjectList, since that method branches on
                // isSecondPage() and hasMore().
                pageInfo.updateFrom(jsonObject);
                showProjectList(projects);
            }

            @Override
            public void onFinish() {
                // Runs after onSuccess, so the list is filled before spinners are stopped.
                DialogUtils.dismissLoadingDialog();
                onLoadComplete();
            }
        }), getPageName());
    }

    /***
     * 获取消息
     */

    private void loadRemindCount() {
        // Fetches the unread project reminder count for a logged-in user; offline shows a toast,
        // no user does nothing.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarningToast();
            return;
        }
        // 检查用户
        if (UserInfoCache.getInstance().getValue() == null) {
            return;
        }

        // 构造请求参数
        JSONObject params = new JSONObject();
        Map<String, String> requestParam = new HashMap<>();
        try {
            params.put("token", UserInfoCache.getInstance().getValue().getToken());
            requestParam.clear();
            requestParam.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(cacheDir + "getProjectRemind", requestParam, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                if (jsonObject == null)
                    return;
                // A missing "count" field yields 0.
                int remindCount = jsonObject.optInt("count");

                // Sent with label "investUpdateCount" and the count as a string subtitle;
                // changeState here ignores it, since it only reacts to "investUpdate".
                ParamHolder paramHolder = new ParamHolder("investUpdateCount");
                paramHolder.setSubtitle(remindCount + "");
                EventBus.getDefault().post(paramHolder);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getPageName());
    }

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.recycler_view);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView sView) {
                // The loading flag marks this as a load-more, so onLoadComplete leaves the refresh
                // header alone.
                pageInfo.setLoading(true);
                loadProjects();
            }
        });
        recyclerView.setLoadingLayout(R.layout.recycler_view_loading);
    }

    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.refresh_layout);
        refreshLayout.initHeader(activity);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // Refresh starts paging over and runs both requests; each shows and dismisses the
                // shared loading dialog.
                pageInfo.reset();
                loadProjects();
                loadRemindCount();
            }
        });
    }

    /**
     * Called on every load end; the header is finished only for refresh loads, and the flag is
     * cleared after that check, so the order matters.
     */
    private void onLoadComplete() {
        if (!pageInfo.isLoading()) {
            refreshLayout.finishLoading();
        }
        pageInfo.setLoading(false);
        recyclerView.finishLoadMore();
        // Push-to-load is closed exactly when hasMore() is true and opened otherwise.
        if (pageInfo.hasMore()) {
            refreshLayout.setPushClose(false);
        } else {
            refreshLayout.setPushClose(true);
        }
    }

    /**
     * Runs on the main thread; it reloads only when no project page has arrived yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ParamHolder paramHolder) {
        if (TextUtils.equals(paramHolder.getLabel(), "investUpdate") && projects == null) {
            pageInfo.reset();
            loadProjects();
        }
    }

    public void initPopup() {
        // Popup width is 85% of the activity, matching the ratio used when it is shown.
        popupWindow = PopupHelper.createPopupWithWidthRatio(activity, 0.85f);
        popupView = getLayoutInflater().inflate(R.layout.popup_window_invest_list, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, savedInstanceState, R.layout.activity_invest_project_list);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses a showing popup so it does not outlive the visible fragment.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initListeners() {
        super.initListeners();

        // Both views must be set up before any load, since onLoadComplete touches both.
        initRecyclerView();
        initRefreshLayout();
    }

    @Override
    protected void lazyLoad() {
        // Records an analytics event when the tab is lazily shown.
        MobclickAgent.onEvent(activity, TrackingKeys.INVEST_PERSON_TAB);
        long loadBeginTime = System.currentTimeMillis();
    }

    @Override
    public void onItemClick(View caller, Object data) {
        // The button id is checked first and data is cast to InvestProjectItem; a tap elsewhere on
        // a project row opens the article screen with request code 22, handled in
        // onActivityResult.
        if (caller.getId() == R.id.btn_invest_now) {
            showDetailPopup(caller, ((InvestProjectItem) data).getData());
        } else if (data instanceof InvestProjectItem) {
            InvestProjectItem item = (InvestProjectItem) data;
            InvestArticleActivity.start(activity, item.getData().getProjectNo(), 22,"ShowInvestArticleFragment");
        } else if (data instanceof HtmlDescriptionItem) {
            // Only the action button inside the warning item starts signing.
            if (caller.getId() == R.id.btn_action) {
                signAgreement(caller);
            }
        }
    }

    private void showProjectList(List<InvestProject> projects) {
        // Before agreement, the warning replaces the list whatever projects holds.
        if (!agreed) {
            if (emptyView == null) {
                emptyView = HtmlDescriptionItem.inflate(activity, R.layout.item_need_confirm_warning, recyclerView);
                emptyView.setOnItemClickListener(this);
            }
            recyclerView.setLoadEmptyView(emptyView);
            recyclerView.showEmpty(true);
            return;
        }
        // 为用户出借加载列表
        if (projects == null) {
            // With no projects, the loading layout is shown as the empty view only when
            // isSecondPage() is true; otherwise the list is left as is.
            if (pageInfo.isSecondPage()) {
                recyclerView.setLoadEmptyView(R.layout.recycler_view_loading);
                recyclerView.showEmpty(true);
            }
            return;
        }
        // 数据不为空的情况
        List<ListItem> items = new ArrayList<>();
        for (InvestProject p : projects) {
            ListItem<InvestProject> item = new InvestProjectItem(p);
            item.setOnItemClickListener(this);
            items.add(item);
        }
        // When isSecondPage() is true, setItems replaces the whole list and a continue footer is
        // added only if rows exist and hasMore() is true; other pages are appended with addItems.
        if (pageInfo.isSecondPage()) {
            recyclerView.setLoadEmptyView(R.layout.recycler_view_loading);
            if (items.size() > 0) {
                if (pageInfo.hasMore()) {
                    items.add(PlaceholderItem.inflate(activity, R.layout.recycler_item_to_be_continued, recyclerView));
                }
            }
            recyclerView.setItems(items);
        } else if (pageInfo.hasMore()) {
            // With hasMore() true, 10 total pages adds the top-100 footer; any other count adds
            // the continue footer.
            if (pageInfo.getTotalPages() == 10) {
                items.add(PlaceholderItem.inflate(activity, R.layout.recycler_item_display_top_100, recyclerView));
            } else {
                items.add(PlaceholderItem.inflate(activity, R.layout.recycler_item_to_be_continued, recyclerView));
            }
            recyclerView.addItems(items);
        } else {
            recyclerView.addItems(items);
        }
    }

    private void signAgreement(final View button) {
        // Without a logged-in user, a login error toast is shown and no request is made.
        if (UserInfoCache.getInstance().getValue() == null) {
            ToastUtils.showToastRes(R.string.error_login);
            button.setEnabled(true);
            return;
        }
        // Disabled to block repeat taps until onFinish re-enables it.
        button.setEnabled(false);

        // 构造请求参数
        Map<String, String> requestParam = new HashMap<>();
        JSONObject params = new JSONObject();
        try {
            params.put("token", UserInfoCache.getInstance().getValue().getToken());
            params.put("userAgreementRecordType", "INVEST_INDIVIDUAL_LEGAL_PROJECT");

            requestParam.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // Re-enabled here, but the request below is still sent.
            button.setEnabled(true);
        }

        RequestManager.addRequest(new ApiRequest(cacheDir + "signUserRelatedAgreement", requestParam, new ApiErrorCallback() {

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String response) {
                // The response content is not used; any success marks the user as agreed and
                // reloads from the first page, which now takes the list path.
                ApiRequest.parseJsonObject(response);
                agreed = true;
                pageInfo.reset();
                loadProjects();
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
                // Re-enabled after success or failure.
                button.setEnabled(true);
            }
        }), getPageName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 22 matches the article screen start; -12 switches the host TabMainActivity to the
        // account page and -20 reloads the list from the start.
        if (requestCode == 22) {
            if (resultCode == -12) {
                ((TabMainActivity) getActivity()).selectAccountPage();
            } else if (resultCode == -20) {
                pageInfo.reset();
                loadProjects();
            }
        }
    }

    public void showDetailPopup(View anchorView, InvestProject investProject) {
        // The popup is built on first use.
        if (popupWindow == null) {
            initPopup();
        }

        // 显示说明

        final InvestProject project = investProject;
        TextView introLink = (TextView) popupView.findViewById(R.id.tv_intro_link);
        // Project title followed by a detail label, to which appendImageLink adds the icon and a
        // click span.
        final String s = project.getTitle() + "查看详情  ";
        SpanUtils.appendImageLink(activity, introLink, s, R.drawable.icon_detail, new SpanUtils.NoUnderlineClickableSpan() {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                // Opens the project detail screen and then dismisses the popup.
                YiqingDetailActivity.start(activity, project.getProjectNo() );
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // Shown centered with the same 0.85 ratio used when the popup was created.
        PopupHelper.showPopupCentered(activity, popupWindow, popupView, anchorView, 0.85f);
    }
}
