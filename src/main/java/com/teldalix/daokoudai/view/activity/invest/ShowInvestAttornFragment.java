/*
 * Shows a paged list of transfer projects for the signed-in user, filtered by repayment status and
 * core enterprise and sortable by price or by term/overdue days. Every filter tap, refresh
 * gesture, load-more scroll and EventBus message ends in loadData. loadData builds a JSON params
 * string from the shared filter fields and pageParams and posts it to the
 * getTransferProjectAreaList endpoint. Each response updates the risk-agreement flag and
 * pageParams before showProjectList renders either the agreement text or the project rows. Until
 * the agreement is signed, the filter bar and pull-to-refresh stay off; signRiskAgreement turns
 * them back on and reloads.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.daldafen.tool.popup.PopupHelper;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.model.CoreEnterpriseProject;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.HtmlDescriptionItem;
import com.teldalix.daokoudai.adapter2.LoanProjectAdapter;
import com.teldalix.daokoudai.adapter2.PlaceholderItem;
import com.teldalix.daokoudai.view.activity.enterprise.EnterpriseActivity;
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

// 转让标tab
public class ShowInvestAttornFragment extends FragmentBase implements ListItem.OnItemClickListener, View.OnClickListener {

    private BaseLoadRefreshLayout refreshLayout;
    private SimpleRecyclerView recyclerView;
    /**
     * Paging state shared by every load path: reset before a fresh query and updated by updateFrom
     * on each response. Its loading flag marks a load-more in progress, so finishLoading can tell
     * it apart from a pull-to-refresh.
     */
    private PageInfo pageParams = new PageInfo();

    /**
     * Status filter set from the popup: 2, 3 and 4 map to PAYBACK, OVERDUE and GRACEPERIOD in
     * loadData; 1 (all) and the initial 0 send an empty status.
     */
    private int statusType;
    /**
     * Price sort: 0 sends no priceOrder key, 1 sends true and 2 sends false. It is reset to 0
     * whenever the due sort or the status changes, so at most one sort is active.
     */
    private int priceOrder;
    /**
     * Second sort, sent as dueTime under status 2 or as overdueDay under status 3, with the same
     * 0/1/2 meaning; under any other status it is not sent.
     */
    private int dueSort;
    private String enterpriseName;
    /**
     * Set from the label of a code-13 event; null or empty is sent as "0".
     */
    private String enterpriseId;
    /**
     * Copied from each successful response; false makes showProjectList show riskAgreementContent
     * instead of projects.
     */
    private boolean riskAgreementValid;
    private String riskAgreementContent;

    /**
     * Projects of the last successful response, null until one arrives; changeState uses null to
     * tell that nothing has loaded yet.
     */
    private List<CoreEnterpriseProject> projectAreas;
    private HtmlDescriptionItem emptyView;

    /**
     * Created lazily by showFilterPopup on first use.
     */
    private PopupWindow popupWindow;
    private View popupView;

    /**
     * The arguments bundle is empty; all state comes from events, clicks and responses.
     */
    public static ShowInvestAttornFragment newInstance() {
        ShowInvestAttornFragment fragment = new ShowInvestAttornFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.recycler_view);
        // A load-more scroll sets the loading flag before requesting, which later keeps
        // finishLoading from stopping the pull-to-refresh header.
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView recyclerView) {
                pageParams.setLoading(true);
                loadData();
            }
        });
        // Placeholder shown until the first response renders.
        recyclerView.showLoadingView(R.layout.place_holder_loading_recycler_view);
    }

    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.base_refresh_layout);
        refreshLayout.initHeader(activity);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // Pull-to-refresh restarts paging from scratch; the loading flag stays false, so
                // finishLoading closes the header.
                pageParams.reset();
                loadData();
            }
        });
    }

    private void loadData() {
        // Each early exit still calls finishLoading, so a running refresh header or load-more
        // footer does not stay spinning.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showNetworkError();
            finishLoading();
            return;
        }

        if (UserInfoCache.getInstance().getUserInfo() == null) {
            Toast.makeText(activity, R.string.account_null_tips, Toast.LENGTH_SHORT).show();
            finishLoading();
            return;
        }

        if (pageParams.hasMore()) {
            ToastUtils.showText("没有更多数据了！");
            finishLoading();
            return;
        }

        // status --> 投资列表状态服务器定义：还款中-PAYBACK；逾期-OVERDUE；宽限期-GRACEPERIOD
        String status = statusType == 2 ? "PAYBACK" : statusType == 3 ? "OVERDUE" : statusType == 4 ? "GRACEPERIOD" : "";
        // Example: statusType 3 sends status OVERDUE, while statusType 1 sends an empty status; an
        // enterprise id of null or "" is sent as "0".
        String enterpriseId = TextUtils.isEmpty(this.enterpriseId) ? "0" : this.enterpriseId;
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            jsonObject.put("enterpriseId", enterpriseId);
            jsonObject.put("status", status);
            // Example: priceOrder 2 puts priceOrder:false, and 0 leaves the key out.
            if (priceOrder > 0) {
                jsonObject.put("priceOrder", priceOrder == 1);
            }
            // Only statuses 2 and 3 have a due sort; under any other status the key is omitted.
            if (dueSort > 0) {
                if (statusType == 2) {
                    jsonObject.put("dueTime", dueSort == 1);
                } else if (statusType == 3) {
                    jsonObject.put("overdueDay", dueSort == 1);
                }
            }
            // The page number comes from pageParams; the size is fixed at 10 per request.
            jsonObject.put("page", pageParams.getNextPage());
            jsonObject.put("size", 10);
            params.clear();
            // The whole query travels as one JSON string under the single form field params.
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is queued under this page's name through RequestManager.addRequest.
        ApiRequest request = new ApiRequest(cacheDir + "getTransferProjectAreaList", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                // Hides the dialog opened in onStart and settles the refresh and load-more state.
                DialogUtils.dismissLoadingDialog();
                finishLoading();
            }

            @Override
            public void onSuccess(String jsonStr) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(jsonStr);
                // For an unparseable body, neither the flags nor the rows change.
                if (jsonObject == null) {
                    return;
                }
                riskAgreementValid = jsonObject.optBoolean("transferRiskAgreementValid");
                riskAgreementContent = jsonObject.optString("transferRiskAgreementContent");
                projectAreas = CoreEnterpriseProject.listFromJson(jsonObject.optJSONArray("transferProjectAreaList"));
                // pageParams must be updated before showProjectList, which reads hasMore,
                // isSecondPage and getTotalPages to choose its placeholders.
                pageParams.updateFrom(jsonObject);
                showProjectList(projectAreas);
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    private void finishLoading() {
        // A load-more sets isLoading beforehand, so the refresh header is stopped here only on the
        // refresh and direct-load paths.
        if (!pageParams.isLoading()) {
            refreshLayout.finishLoading();
        }
        // Cleared after the check above, so the next load counts as a refresh unless a scroll sets
        // the flag again.
        pageParams.setLoading(false);
        recyclerView.loadMoreComplete();
        if (pageParams.hasMore()) {
            refreshLayout.setPushClose(false);
        } else {
            refreshLayout.setPushClose(true);
        }
    }

    /**
     * Receives EventBus posts on the main thread; registration happens in initViews and ends in
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(final ParamHolder paramHolder) {
        // investUpdate loads only while no successful response has been received; later switches
        // keep the list already shown.
        if (TextUtils.equals(paramHolder.getLabel(), "investUpdate")) {
            if (projectAreas == null) {
                // 首次切换并且没有数据时加载，非首次切过来有数据也不用重新加载
                pageParams.reset();
                loadData();
            }
        } else if (paramHolder.getCode() == 13) {
            enterpriseId = paramHolder.getLabel();
            enterpriseName = paramHolder.getSubtitle();
            TextView tevEnterprise = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_enterprise);
            // The "全部" choice shows the title "核心企业" in gray, while a specific enterprise shows
            // its own name in yellow.
            if (TextUtils.equals(enterpriseName, "全部")) {
                enterpriseName = "核心企业";
                tevEnterprise.setTextColor(activity.getResources().getColor(R.color.gray_d6));
            } else {
                tevEnterprise.setTextColor(activity.getResources().getColor(R.color.yellow_ff));
            }
            tevEnterprise.setText(enterpriseName);
            // A new enterprise filter restarts paging from the first page.
            pageParams.reset();
            loadData();
        }
    }

    /**
     * Only records an analytics event; data loading starts from initListeners instead.
     */
    @Override protected void lazyLoad() {
        MobclickAgent.onEvent(activity, TrackingKeys.INVEST_PERSON_TAB);
    }

    /**
     * Builds the status popup; its four radio buttons report to this fragment's onClick, which
     * applies the status and dismisses the popup.
     */
    public void initPopupWindow() {
        popupWindow = PopupHelper.createPopup(activity);
        popupView = getLayoutInflater().inflate(R.layout.layout_invest_popup, null);

        RadioButton btnAll = popupView.findViewById(R.id.btn_all);
        RadioButton btnRepay = popupView.findViewById(R.id.btn_repay);
        RadioButton btnOverdue = popupView.findViewById(R.id.btn_overdue);
        RadioButton btnGrace = popupView.findViewById(R.id.btn_grace);

        btnAll.setOnClickListener(this);
        btnRepay.setOnClickListener(this);
        btnOverdue.setOnClickListener(this);
        btnGrace.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code passed to InvestAttornActivity.start in onItemClick.
        if (requestCode == 22) {
            // -12 switches the host tab activity to the account page; -20 reloads the list from
            // the first page.
            if (resultCode == -12) {
                ((TabMainActivity) getActivity()).selectAccountPage();
            }else if(resultCode == -20){
                pageParams.reset();
                loadData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Views are looked up through the cache on every click, so one handler serves the header
        // labels, the popup buttons and the agreement button.
        TextView tevStatus = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_status);
        TextView tevPrice = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_price);
        TextView tevDueTime = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_dueTime);
        TextView tevEnterprise = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_enterprise);

        switch (view.getId()) {
            case R.id.tv_status:
                showFilterPopup(view);
                break;
            // A price tap clears the due sort and toggles priceOrder. A value of 0 or 2 becomes 1
            // (yellow down arrow, sent as true), and 1 becomes 2 (up arrow, sent as false).
            case R.id.tv_price:
                dueSort = 0;
                tevPrice.setTextColor(activity.getResources().getColor(R.color.yellow_ff));
                tevDueTime.setTextColor(activity.getResources().getColor(R.color.gray_d6));
                ViewUtils.setRightDrawable(activity, tevDueTime, R.drawable.arrow_bottom, 4);
                if (priceOrder == 1) {
                    priceOrder = 2;
                    ViewUtils.setRightDrawable(activity, tevPrice, R.drawable.arrow_top, 4);
                } else {
                    priceOrder = 1;
                    ViewUtils.setRightDrawable(activity, tevPrice, R.drawable.arrow_bottom_yellow, 4);
                }
                pageParams.reset();
                loadData();
                break;
            // Mirrors the price case: it clears priceOrder and cycles dueSort 0 → 1 → 2 → 1.
            case R.id.tv_dueTime:
                priceOrder = 0;
                tevPrice.setTextColor(activity.getResources().getColor(R.color.gray_d6));
                tevDueTime.setTextColor(activity.getResources().getColor(R.color.yellow_ff));
                ViewUtils.setRightDrawable(activity, tevPrice, R.drawable.arrow_bottom, 4);
                if (dueSort == 1) {
                    dueSort = 2;
                    ViewUtils.setRightDrawable(activity, tevDueTime, R.drawable.arrow_top, 4);
                } else {
                    dueSort = 1;
                    ViewUtils.setRightDrawable(activity, tevDueTime, R.drawable.arrow_bottom_yellow, 4);
                }
                pageParams.reset();
                loadData();
                break;
            case R.id.tv_enterprise:
                // Started through the host activity with request code 6, so the result reaches the
                // activity's onActivityResult and not this fragment's.
                Intent intent = new Intent(activity, ShaixuanActivity.class);
                activity.startActivityForResult(intent, 6);
                break;
            // Each status choice clears both sorts and resets both arrows, because the due sort
            // means something different under each status.
            case R.id.btn_all:
                statusType = 1;
                priceOrder = 0;
                dueSort = 0;
                tevStatus.setText("全部");

                // All and grace period have no due sort in loadData, so the due label is hidden.
                tevDueTime.setVisibility(View.GONE);
                tevPrice.setTextColor(activity.getResources().getColor(R.color.gray_d6));
                ViewUtils.setRightDrawable(activity, tevPrice, R.drawable.arrow_bottom, 4);
                PopupHelper.dismissPopup(popupWindow);
                pageParams.reset();
                loadData();
                break;
            case R.id.btn_repay:
                statusType = 2;
                priceOrder = 0;
                dueSort = 0;
                tevStatus.setText("还款中");

                // The same label acts as a term sort under repayment and as an overdue-days sort
                // under overdue, matching the key loadData sends.
                tevDueTime.setVisibility(View.VISIBLE);
                tevDueTime.setText("期限");
                tevPrice.setTextColor(activity.getResources().getColor(R.color.gray_d6));
                tevDueTime.setTextColor(activity.getResources().getColor(R.color.gray_d6));
                ViewUtils.setRightDrawable(activity, tevPrice, R.drawable.arrow_bottom, 4);
                ViewUtils.setRightDrawable(activity, tevDueTime, R.drawable.arrow_bottom, 4);
                PopupHelper.dismissPopup(popupWindow);
                pageParams.reset();
                loadData();
                break;
            case R.id.btn_overdue:
                statusType = 3;
                priceOrder = 0;
                dueSort = 0;
                tevStatus.setText("逾期中");

                tevDueTime.setVisibility(View.VISIBLE);
                tevDueTime.setText("逾期天数");
                tevPrice.setTextColor(activity.getResources().getColor(R.color.gray_d6));
                tevDueTime.setTextColor(activity.getResources().getColor(R.color.gray_d6));
                ViewUtils.setRightDrawable(activity, tevPrice, R.drawable.arrow_bottom, 4);
                ViewUtils.setRightDrawable(activity, tevDueTime, R.drawable.arrow_bottom, 4);
                PopupHelper.dismissPopup(popupWindow);
                pageParams.reset();
                loadData();
                break;
            case R.id.btn_grace:
                statusType = 4;
                priceOrder = 0;
                dueSort = 0;
                tevStatus.setText("宽限期");

                tevDueTime.setVisibility(View.GONE);
                tevPrice.setTextColor(activity.getResources().getColor(R.color.gray_d6));
                ViewUtils.setRightDrawable(activity, tevPrice, R.drawable.arrow_bottom, 4);
                PopupHelper.dismissPopup(popupWindow);
                pageParams.reset();
                loadData();
                break;
            // The agreement button is handled here as well as through onItemClick.
            case R.id.btn_sign_risk_agreement:
                signRiskAgreement(view);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, savedInstanceState, R.layout.fragment_show_invest);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in initViews, so a destroyed fragment receives no more
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        TextView tevStatus = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_status);
        TextView tevPrice = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_price);
        TextView tevDueTime = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_dueTime);
        TextView tevEnterprise = (TextView) ViewFinder.findViewCached(getView(), R.id.tv_enterprise);

        tevStatus.setOnClickListener(this);
        tevPrice.setOnClickListener(this);
        tevDueTime.setOnClickListener(this);
        tevEnterprise.setOnClickListener(this);

        // The list and the refresh layout must exist before the first loadData, because even its
        // early exits call finishLoading, which uses both.
        initRecyclerView();
        initRefreshLayout();
        loadData();
    }

    private void signRiskAgreement(final View view) {
        // Without a user, the tip is shown and the button stays enabled.
        if (UserInfoCache.getInstance().getUserInfo() == null) {
            ToastUtils.showTextRes(R.string.account_null_tips);
            view.setEnabled(true);
            return;
        }
        // Disabled while the request runs, so repeated taps cannot send it twice; onFinish enables
        // it again.
        view.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            view.setEnabled(true);
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "signTransferRiskAgreement", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
                view.setEnabled(true);
            }

            @Override
            public void onSuccess(String jsonStr) {
                ApiRequest.parseJsonObject(jsonStr);
                // Reverses what showProjectList did for an unsigned agreement: marks it valid,
                // reloads from the first page, and turns refresh and the filter bar back on.
                riskAgreementValid = true;
                pageParams.reset();
                loadData();
                refreshLayout.setEnabled(true);
                ConstraintLayout clyFilter = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.cly_filter);
                clyFilter.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        }), getPageName());
    }

    @Override
    public void onItemClick(View view, Object data) {
        // A tap on the enterprise name opens the enterprise page only when the project carries a
        // non-empty core enterprise id.
        if (view.getId() == R.id.tv_enterprise_name) {
            ListItem item = (LoanProjectAdapter) data;
            if (!TextUtils.isEmpty(((CoreEnterpriseProject) item.getData()).getCoreEnterpriseId())) {
                EnterpriseActivity.start(activity, ((CoreEnterpriseProject) item.getData()).getCoreEnterpriseId());
            }
        } else if (data instanceof LoanProjectAdapter) {
            ListItem item = (LoanProjectAdapter) data;
            // Opens the transfer detail with request code 22, whose result is handled in
            // onActivityResult.
            InvestAttornActivity.start(activity, ((CoreEnterpriseProject) item.getData()).getProjectNo(), 22);
        } else if (data instanceof HtmlDescriptionItem) {
            if (view.getId() == R.id.btn_sign_risk_agreement) {
                signRiskAgreement(view);
            }
        }
    }

    private void showProjectList(List<CoreEnterpriseProject> projects) {
        // While the agreement is not valid, its text replaces the list, and refresh and the filter
        // bar stay disabled until signRiskAgreement succeeds.
        if (!riskAgreementValid) {
            // Inflated once, with the content of the first response that needed it; later
            // responses reuse that view.
            if (emptyView == null) {
                emptyView = HtmlDescriptionItem.inflateWithText(activity, R.layout.html_description_item, recyclerView, riskAgreementContent);
                emptyView.setOnItemClickListener(this);
            }
            recyclerView.setLoadEmptyView(emptyView);
            recyclerView.showEmptyView(true);
            refreshLayout.setEnabled(false);
            ConstraintLayout clyFilter = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.cly_filter);
            clyFilter.setVisibility(View.GONE);
            return;
        }

        // With no project array, the loading placeholder is shown only when isSecondPage reports
        // true; otherwise the current rows stay.
        if (projects == null) {
            if (pageParams.isSecondPage()) {
                recyclerView.setLoadEmptyView(R.layout.place_holder_loading_recycler_view);
                recyclerView.showEmptyView(true);
            }
            return;
        }
        List<ListItem> projectItems = new ArrayList<>();
        for (CoreEnterpriseProject project : projects) {
            LoanProjectAdapter item = new LoanProjectAdapter(project);
            item.setOnItemClickListener(this);
            projectItems.add(item);
        }

        // When isSecondPage reports true, all rows are replaced through setItems; otherwise they
        // are appended. Example: 10 projects with hasMore true in this branch give 11 rows, the
        // last one a loading-more footer.
        if (pageParams.isSecondPage()) {
            recyclerView.setLoadEmptyView(R.layout.place_holder_loading_recycler_view);
            if (projectItems.size() > 0 && pageParams.hasMore()) {
                projectItems.add(PlaceholderItem.inflate(activity, R.layout.place_holder_loading_more_recycler_view, recyclerView));
            }
            recyclerView.setItems(projectItems);
        } else {
            // Appended pages get a footer while hasMore is true: the success placeholder when
            // getTotalPages is 10, otherwise the loading-more one. Without more pages, only the
            // rows are appended.
            if (pageParams.hasMore()) {
                if (pageParams.getTotalPages() == 10) {
                    projectItems.add(PlaceholderItem.inflate(activity, R.layout.place_holder_success_recycler_view, recyclerView));
                } else {
                    projectItems.add(PlaceholderItem.inflate(activity, R.layout.place_holder_loading_more_recycler_view, recyclerView));
                }
                recyclerView.addItems(projectItems);
            } else {
                recyclerView.addItems(projectItems);
            }
        }
    }

    /**
     * Shows the status filter popup anchored to the given view.
     *
     * @param v
     *         the view the popup is shown for
     */
    public void showFilterPopup(View v) {
        // The popup is built on first use and reused afterwards.
        if (popupWindow == null) {
            initPopupWindow();
        }
        TextView mTextView = (TextView) ViewFinder.findViewCached(popupView, R.id.tv_popup);
        RadioGroup filter_group = (RadioGroup) ViewFinder.findViewCached(popupView, R.id.filter_group);
        // Shows the popup at the tapped label, passing its radio group and title view to the
        // helper.
        PopupHelper.showPopupWithButton(activity, popupWindow, popupView, v, filter_group, mTextView);
    }
}
