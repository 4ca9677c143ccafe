/*
 * Shows one investment project's detail page and drives the steps before an investment order. Data
 * arrives in two requests: loadIntroduction fetches the cached summary and, when it ends, chains
 * into loadDetail for the user-specific detail. bindIntroduction and bindAllData then fill the
 * views, and setupDialogs prepares the prompt dialogs. The introduction and detail fields are
 * shared state read by every binder and by the click handler, and detail is only requested once
 * introduction exists. Tapping invest runs an account check, then shows at most one pending prompt
 * per tap, and finally opens the order screen; screens started with request code 20 reload the
 * data on return.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.request.cache.CacheStrategy;
import com.daldafen.gain.request.Request;
import com.daldafen.gain.request.cache.CacheHelper;
import com.daldafen.gain.response.Response;
import com.daldafen.tool.view.bar.StatusBarUtils;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ActivityUtils;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.SimpleBaseActivity;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.c.f.money.DecimalUtils;
import com.teldalix.daokoudai.model.ProjectDetailResult;
import com.teldalix.daokoudai.model.InvestProject;
import com.teldalix.daokoudai.model.ProjectIntroduction;
import com.teldalix.daokoudai.model.RiskStat;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.OpenAccountInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.investment.adapter.RepaymentListAdapter;
import com.teldalix.daokoudai.view.activity.account.AttestationDataActivity;
import com.teldalix.daokoudai.view.activity.account.AttestationTopicActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmAuthActivity;
import com.teldalix.daokoudai.view.activity.common.WenjuanActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.RegisterActivity;
import com.teldalix.daokoudai.view.activity.welcome.StartActivity;
import com.teldalix.daokoudai.view.widget.BehaviorLogger;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.daldafen.tool.view.list.InnerListView;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    投资项目详情
 */


public class InvestArticleActivity extends SimpleBaseActivity {

    /**
     * Project number read from the PARAM_ID extra. Both loaders and most launched screens use it,
     * and when it is empty both loaders stop at once without a request.
     */
    public String projectNo;

    /**
     * Only assigned in setupRefresh, which is why the loaders check it for null before stopping
     * the indicator.
     */
    private BaseLoadRefreshLayout refreshLayout;

    /**
     * Summary data set by loadIntroduction and never reset to null. While it is null, loadDetail
     * does nothing, so every reload path goes through loadIntroduction until it is set.
     */
    private ProjectIntroduction introduction;

    /**
     * User-specific detail from loadDetail, read by the binders, the account check and the
     * dialogs. A successful reload replaces it and rebuilds every dialog; a failed or unparsable
     * reload keeps the old value.
     */
    private ProjectDetailResult detail;


    /**
     * Created the first time a repayment list is shown and reused after that, so later reloads
     * only replace its items.
     */
    private RepaymentListAdapter recordAdapter;

    /**
     * Prompt dialogs rebuilt by setupDialogs after each detail load, and any of them may be null.
     * showPendingDialogOrInvest tries them in the order investDialog, confirmDialog, noticeDialog,
     * agreementDialog.
     */
    private Dialog investDialog;

    private Dialog riskLevelDialog;//风险等级详情弹窗
    private ArrayList<RiskStat> riskList;//风险等级统计数据
    /**
     * Date string from the risk statistics response, passed to the dialog together with riskList.
     */
    private String riskDate;
    private Dialog confirmDialog;
    private Dialog noticeDialog;

    /**
     * Its confirm button is the only dialog path that calls goInvest, and it requires the
     * agreement checkbox to be checked first.
     */
    private Dialog agreementDialog;
    /**
     * Read from the isFromPush extra with default false. When true, back opens StartActivity
     * before this screen closes.
     */
    private boolean isFromPush;
    /**
     * Taken in initViews and sent as inTime in the page-view record written by onDestroy.
     */
    private long startTime;
    /**
     * Caller tag from the from extra, sent as reffer in the same record. When the extra is absent
     * it is null, and JSONObject.put with a null value leaves the key out.
     */
    private String from;


    @Override
    protected void initViews() {
        super.initViews();

        // Both branches load the same layout. Only the status bar setup differs: a boolean flag on
        // KitKat and later, a color resource before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setStatusBar(activity, true);
            setContentView(R.layout.activity_invest_article);
        } else {
            StatusBarUtils.setStatusBar(activity, R.color.title_bar_background);
            setContentView(R.layout.activity_invest_article);
        }

        // These are the extras the static start methods put, except isFromPush, which neither of
        // them sets, so it stays false for launches through them.
        projectNo = getIntent().getStringExtra("PARAM_ID");
        isFromPush=getIntent().getBooleanExtra("isFromPush",false);
        from=getIntent().getStringExtra("from");
        startTime=System.currentTimeMillis();
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();

        showProjectNo();

        // Loads whichever result is missing. On first entry introduction is null, and since
        // loadIntroduction chains into loadDetail, this one call fetches both.
        if (introduction == null) {
            loadIntroduction();
        } else {
            loadDetail();
        }
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();

        setupRefresh();

    }

    private void setupRefresh() {
        // The refresh view is looked up in the content view, so setContentView in initViews must
        // already have run.
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getContentView(), R.id.invest_article_refresh_layout);
        refreshLayout.initHeaderColorful(activity);
        refreshLayout.setPushClose(false);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {

                // The indicator is stopped right away, before any request starts. loadDetail shows
                // its own loading dialog instead and stops the indicator again in onFinish.
                refreshLayout.finishLoading();

                if (introduction == null) {
                    loadIntroduction();
                } else {
                    loadDetail();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 20 is used for the login, register, attestation, questionnaire and activation
        // screens. On any result the data is reloaded, so login state, identity status and risk
        // results stay current.
        switch (requestCode) {

            case 20:
                if (introduction == null) {
                    loadIntroduction();
                } else {
                    loadDetail();
                }

                break;
            case 22://投资界面

                // Results from the order screen: -11 is passed to this screen's caller as -20, and
                // -12 is passed on unchanged. Both close this screen; any other code leaves it
                // open.
                if (resultCode == -11) {
                    setResult(-20);
                    finish();
                } else if (resultCode == -12) {
                    setResult(-12);
                    finish();
                }

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When launched from a push, the start screen is opened first, and then the normal back
        // handling finishes this one.
        if(isFromPush){
            startActivity(new Intent(activity, StartActivity.class));
        }
        super.onBackPressed();

    }

    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before dispatching on the view id.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {

            // Sign-in and sign-up both use request code 20, so returning reloads both requests
            // with the new user's token.
            case R.id.btn_sign_in:
                startActivityForResult(new Intent(this, LoginActivity.class), 20);
                break;
            case R.id.btn_sign_up://注册页面

                startActivityForResult(new Intent(this, RegisterActivity.class), 20);
                break;
            case R.id.activity_bar_back:
            case R.id.invest_article_title:
                onBackPressed();
                break;
            case R.id.invest_project_locality://项目当地风险统计
                // The first tap fetches the statistics and shows the dialog when they arrive;
                // later taps reuse the stored dialog without fetching again. For a logged-out user
                // loadRiskLevel returns at once, so nothing appears.
                if (riskLevelDialog == null) {
                    loadRiskLevel();
                } else {
                    DialogFactory.show(riskLevelDialog);
                }
                break;

            case R.id.invest_micro_info_tag:
                MicroInfoActivity.launch(activity, projectNo);
                break;
            case R.id.invest_project_financing_tag:
                // The third argument differs per tapped view: 1 from the lender count, 2 from the
                // financing tag and 3 from the guarantee tag.
                TargetDetailActivity.startXw(activity, projectNo, 2);
                break;
            case R.id.invest_project_guarantee_tag:
                TargetDetailActivity.startXw(activity, projectNo, 3);
                break;
            case R.id.invest_project_security_tag:
                MicroZXActivity.start(activity,projectNo);
                break;
            case R.id.invest_btn_tag:
                MicroLoadRecordActivity.start(activity,projectNo);

                break;
            case R.id.btn_invest_project:

                // All account and prompt handling runs from here, and goInvest is reached only
                // through this path.
                checkAndInvest();

                break;
            case R.id.invest_project_data://查看项目资料
                MicroProjectInfoActivity.start(activity,projectNo);
                break;
            case R.id.invest_recer_count:
                TargetDetailActivity.startXw(activity, projectNo, 1);
                break;
            case R.id.invest_company_percent_btn://核心企业分润跳转
                // Opens the profit-share screen only when both the enterprise id and
                // getFinancingOrion are non-empty; otherwise the tap does nothing.
                if (!TextUtils.isEmpty(introduction.getCoreEnterprise().getEnterpriseId()) && !TextUtils.isEmpty(introduction.getFinancingOrion()))
                    InvestCompanyPercentActivity.startWithFinancing(activity, introduction.getCoreEnterprise().getEnterpriseId(), projectNo,introduction.getFinancingOrion());

                break;

        }
    }

    @Override
    protected void onDestroy() {
        // Writes one page-view record. logtime and outTime are the current time and inTime is
        // startTime, so the pair spans the time on screen; a JSON error only prints a trace, and
        // super.onDestroy still runs.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("eventName","miProjectInfoPageView");
            jsonObject.put("logtime",System.currentTimeMillis());
            JSONObject ep=new JSONObject();
            ep.put("inTime",startTime);
            ep.put("outTime",System.currentTimeMillis());
            jsonObject.put("ep",ep);
            jsonObject.put("reffer",from);
            BehaviorLogger.saveRecord(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void checkAndInvest() {

        // Each guard returns silently: no logged-in user, no detail yet (detail loads after
        // introduction), or no account info in it.
        if (UserInfoCache.getInstance().getUser() == null)
            return;

        if (detail == null || detail.getAccount() == null)
            return;

        // On failure canInvest has already shown the matching dialog, so this caller only has to
        // stop.
        if(!checkAccountStatus())
            return;

        showPendingDialogOrInvest();

    }

    private void refreshInvestButtons() {

        // Runs from bindAllData after each detail load, so the buttons follow the login state at
        // that moment.
        if (detail == null)
            return;

        TextView btnLogin = (TextView) ViewFinder.findViewCached(getContentView(), R.id.btn_sign_in);
        TextView btnRegister = (TextView) ViewFinder.findViewCached(getContentView(), R.id.btn_sign_up);

        TextView btnInvest = (TextView) ViewFinder.findViewCached(getContentView(), R.id.btn_invest_project);


        // This profit-share button is shown and hidden together with the invest button.
        TextView investBtn = (TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_company_percent_btn);
        //未登录
        if (UserInfoCache.getInstance().getUser() == null) {
            // Logged out: only the sign-in and sign-up buttons show, and the project status is not
            // looked at.
            btnLogin.setVisibility(View.VISIBLE);
            btnRegister.setVisibility(View.VISIBLE);
            btnInvest.setVisibility(View.GONE);
            investBtn.setVisibility(View.GONE);

        } else {
            //已登录
            btnLogin.setVisibility(View.GONE);
            btnRegister.setVisibility(View.GONE);

            btnInvest.setVisibility(View.VISIBLE);
            investBtn.setVisibility(View.VISIBLE);

            // For UPCOMING the invest button is made visible, but its text, background and enabled
            // state are left as they were. INVESTING enables it, BADBID and FULLBID show it
            // disabled with a message, and PAYBACK, INVESTED and any other status hide both
            // buttons.
            if (!TextUtils.equals(detail.getInvestProject().getStatus(), "UPCOMING")) {
                if (TextUtils.equals(detail.getInvestProject().getStatus(),
                        "INVESTING")) {
                    //项目开标
                    btnInvest.setBackgroundResource(R.drawable.icon_invest_btn);
                    btnInvest.setEnabled(true);
                    btnInvest.setText("立即出借");
                } else if (TextUtils.equals(detail.getInvestProject().getStatus(),
                        "BADBID")) {
                    //招标失败
                    btnInvest.setBackgroundResource(R.drawable.icon_project_invited);
                    btnInvest.setEnabled(false);
                    btnInvest.setText("到期未投满");
                } else if (TextUtils.equals(detail.getInvestProject().getStatus(),
                        "FULLBID")) {
                    //等待放款
                    btnInvest.setBackgroundResource(R.drawable.icon_project_invited);
                    btnInvest.setEnabled(false);
                    btnInvest.setText("项目已投满，等待放款");
                } else if (TextUtils.equals(detail.getInvestProject().getStatus(),
                        "PAYBACK")) {
                    btnInvest.setVisibility(View.GONE);
                    investBtn.setVisibility(View.GONE);
                } else if (TextUtils.equals(detail.getInvestProject().getStatus(),
                        "INVESTED")) {
                    btnInvest.setVisibility(View.GONE);
                    investBtn.setVisibility(View.GONE);
                } else {
                    btnInvest.setVisibility(View.GONE);
                    investBtn.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns whatever canInvest returns, with nothing added.
     */
    private boolean checkAccountStatus() {

        return canInvest();
    }

    /**
     * 判断能否投资
     *
     * @return true 用户存管开户已成功，true，
     * false 显示想应的对话框
     */
    private boolean canInvest() {

        //开户状态
        OpenAccountInfo account = detail.getAccount();

        if (account==null){
            return false;
        }

        // There are two parallel flows: non-stock users go through account opening, and stock
        // users go through activation. In both, true comes only from the success state with a
        // bound card and no identity review needed; each failing step shows its own dialog and
        // returns false.
        if (!account.isStockUser()) {
            if (account.isOpenAccountFailed()) {

                DialogFactory.show(AccountDialogs.createOpenAccountDialog(activity));
                return false;
            } else if (account.isOpenAccountHandling()) {

                DialogFactory.show(AccountDialogs.createMessageDialog(activity, "资金存管账户开户中，请稍后再试。", "我知道了"));
                return false;
            } else if (account.isOpenAccountSuccess()) {
                //开户成功

                if (TextUtils.equals(account.getLmUnBindStatus(),
                        "UNBIND")) {

                    //未绑卡
                    AccountDialogs.showUnboundCardDialog(activity);
                    return false;
                } else if (account.needsIdentityReview()) {

                    //未实名验证
                    AccountDialogs.showLanmaoIdentifyDialog(activity);
                    return false;
                } else {

                    return true;
                }
            }
            // Reached when none of the three opening states matches: false, with no dialog.
            return false;

        } else {
            if (account.isActivateFailed()) {
                // The dialog's button calls activateStockedUser. The web activation flow returns
                // with code 20, so the page reloads and the new state is checked on the next tap.
                DialogFactory.show(AccountDialogs.showCloseOnlyDialog(activity, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);

                        activateStockedUser();
                    }
                }));
                return false;
            } else if (account.isActivateHandling()) {
                DialogFactory.show(AccountDialogs.createMessageDialog(activity, "存管账户激活中，请稍后查看结果！","我知道了"));

                return false;
            } else if (account.isActivateSuccess()) {

                if (TextUtils.equals(account.getLmUnBindStatus(),
                        "UNBIND")) {

                    //未绑卡
                    AccountDialogs.showUnboundCardDialog(activity);
                    return false;
                } else if (account.needsIdentityReview()) {

                    //未实名验证
                    AccountDialogs.showLanmaoIdentifyDialog(activity);
                    return false;
                } else {

                    return true;
                }
            }
            // No activation state matched: false, with no dialog.
            return false;
        }
    }

    private void goInvest() {

        // When isEligibleForInvest is true, the toast is shown and no screen opens.
        if (detail.isEligibleForInvest()) {
            //新手专享标
            ToastUtils.showToast("仅新用户首投可享");
            return;
        }

        // An empty status or PASS lets the order screen open. UN_SUBMIT opens the topic screen,
        // and any other status opens the data screen with that status; both use code 20, so the
        // status is fetched again on return.
        if (!TextUtils.isEmpty(detail.getUserInvestIdentifyStatus())
                && !TextUtils.equals(detail.getUserInvestIdentifyStatus(),
                "PASS")) {

            if (TextUtils.equals(detail.getUserInvestIdentifyStatus(),
                    "UN_SUBMIT")) {

                startActivityForResult(new Intent(activity,
                        AttestationTopicActivity.class), 20);

            } else {
                AttestationDataActivity.start(activity,
                        detail.getUserInvestIdentifyStatus(), 20);
            }
            return;
        }

        // Request code 22 makes onActivityResult pass the order screen's -11 or -12 result up to
        // this screen's caller. introduction is non-null here because detail can only be loaded
        // after it.
        Intent intent = new Intent(activity, InvestOrderActivity.class);
        intent.putExtra("projectNo", projectNo);
        intent.putExtra("isXiaoWei", true);
        intent.putExtra("sourceId", introduction.getFinancingOrion());
        startActivityForResult(intent, 22);
    }

    /**
     * 显示接口项目编号
     */
    private void showProjectNo() {
        ((TextView) findViewById(R.id.invest_title_no)).setText(projectNo);
    }

    private void loadIntroduction() {
        // With no project number nothing can be requested, so the indicator is stopped and
        // loadDetail is not chained.
        if (TextUtils.isEmpty(projectNo)) {

            if (refreshLayout != null) {
                refreshLayout.finishLoading();
            }
            return;
        }

        Map<String, String> params = new HashMap<>();

        // The body is sent as a single form field named params that holds a JSON string.
        // Logged-out users send an empty token rather than leaving the key out.
        JSONObject obj = new JSONObject();
        try {
            obj.put("projectNo", projectNo);

            if (UserInfoCache.getInstance().getUser() != null) {
                obj.put("token", UserInfoCache.getInstance().getUser().getToken());
            } else {
                obj.put("token", "");
            }
            params.put("params", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /**
         * 缓存策略
         * */
        CacheStrategy<String> cache = new CacheStrategy<String>() {
            @Override
            public boolean save(Request<?> request, Response<?> response) {
                // Each saved response expires at the value of getTodayStartMillis plus 30 × 60 ×
                // 1000 = 1,800,000 ms. The expiry does not depend on when the save happens.
                long dueTime = DateUtils.getTodayStartMillis() + 30 * 60 * 1000L;
                response.setExpireTime(dueTime);
                return CacheHelper.save(request, response);
            }

            @Override
            public Response<?> load(Request<?> request) {
                // Loading is left entirely to CacheHelper.load, with no extra check here.
                return CacheHelper.load(request);
            }
        };

        // Unlike the other requests, this one also passes 13, projectNo and the cache strategy to
        // ApiRequest.
        ApiRequest jsonRequest = new ApiRequest(13,
                cacheDir + "getAppProjectIntroduction", projectNo,
                params, cache, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                // Chains into loadDetail when this request ends. If no introduction was parsed,
                // loadDetail only stops the refresh indicator.
                loadDetail();
            }

            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(content);
                // A null parse result keeps any earlier introduction and its bindings.
                if (jsonObject == null)
                    return;
                introduction = ProjectIntroduction.fromJson(jsonObject);
                bindIntroduction();
            }

            @Override
            public void onStart() {

            }
        });

        RequestManager.addRequest(jsonRequest, getPageName());
    }

    private void loadDetail() {
        // Detail depends on introduction; without it this call only stops the indicator.
        if (TextUtils.isEmpty(projectNo) || introduction == null) {
            if (refreshLayout != null) {
                refreshLayout.finishLoading();
            }
            return;
        }

        Map<String, String> params = new HashMap<>();

        JSONObject obj = new JSONObject();
        try {
            obj.put("projectNo", projectNo);
            if (UserInfoCache.getInstance().getUser() != null) {
                obj.put("token", UserInfoCache.getInstance().getUser().getToken());
            } else {
                obj.put("token", "");
            }

            params.put("params", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest jsonRequest = new ApiRequest(
                cacheDir + "getAppProjectDetail", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {

                // Closes the loading dialog opened in onStart and stops pull-to-refresh.
                DialogUtils.dismissLoadingDialog();
                if (refreshLayout != null)
                    refreshLayout.finishLoading();
            }

            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(content);
                // A null parse result keeps the previous detail and everything bound from it.
                if (jsonObject == null)
                    return;

                detail = ProjectDetailResult.fromJson(jsonObject);
                bindAllData();
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        });

        RequestManager.addRequest(jsonRequest, getPageName());
    }


    private void bindAllData() {

        // Progress and detail info are bound first, then status views, then buttons, then dialogs.
        // Each step reads detail, and setupDialogs also needs introduction.
        updateProgress();
        showDetailInfo();
        updateStatusViews();
        refreshInvestButtons();
        setupDialogs();
    }


    /**
     * 标题上部绑定信息
     */
    private void bindIntroduction() {

        // Fills only the parts that come from introduction, before the detail request starts.
        showRateAndTerm();
        showLimitInfo();

        showProjectName();

    }

    /**
     * 更新进度条
     */
    private void updateProgress() {

        if (detail == null)
            return;

        final ProgressBar progressBar = (ProgressBar) ViewFinder.findViewCached(getContentView(), R.id.invest_progress_bar);
        final TextView tvProgress = (TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_progress);
        TextView tvLeftAmount = (TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_desc_current_amount);
        TextView tvTotalAmount = (TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_desc_total_amount);

        // Amounts arrive as strings and are parsed as doubles, and progress is the invested share.
        // Example: total 100000 with 40000 remaining gives 0.6, a bar value of 60 and the text
        // 60%.
        double leftAmount = Double.parseDouble(detail.getInvestProject().getRemainAmount());
        final double totalAmount = Double.parseDouble(detail.getInvestProject().getTotalAmount());
        final double progress = (totalAmount - leftAmount) / totalAmount;
        int value = (int) (progress * 100);
        progressBar.setProgress(value);
        int progressValue = (int) (progress * 10000);
        // Below 1% the whole percent would read 0%, so two decimals are kept instead. Example:
        // 99500 remaining of 100000 gives 0.005, progressValue 50 and the text 0.5%.
        if (progress < 0.01) {
            tvProgress.setText(progressValue / 100d + "%");
        } else {
            tvProgress.setText(value + "%");
        }

        // Positioning is posted so both views are laid out and report real widths; the label is
        // centered over the end of the filled part. Example: bar left 20, width 600, progress 0.6
        // and label width 80 give x = 20 + 360 − 40 = 340.
        tvProgress.post(new Runnable() {
            @Override
            public void run() {

                int realWidth = tvProgress.getWidth();
                int progressWidth = progressBar.getWidth();

                tvProgress.setX((float) (progressBar.getLeft() + progressWidth * progress - realWidth / 2));

            }
        });

        // Both amounts use the raw strings through formatMoneyText rather than the parsed doubles.
        tvLeftAmount.setText("剩余" + StringUtils.formatMoneyText(detail.getInvestProject().getRemainAmount()) + "元");
        tvTotalAmount.setText("总额" + StringUtils.formatMoneyText(detail.getInvestProject().getTotalAmount()) + "元");

    }

    private void showRateAndTerm() {

        if (introduction == null)
            return;

        InvestProject project = introduction.getInvestProject();

        ((TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_funds_use)).setText(introduction.getInvestProject().getFundsUse());

        TextView investRateText = (TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_rate);
        // The pattern ###.00 keeps exactly two decimals, so a rate of 8.5 becomes 8.50%. The last
        // character, the percent sign, is then drawn at 0.7 size.
        DecimalFormat decimalFormat=new DecimalFormat();//格式化小数
        decimalFormat.applyPattern("###.00");
        SpanUtils.beginSpannable(decimalFormat.format(Double.valueOf(introduction.getInvestProject().getRate())) + "%");
        SpanUtils.setRelativeSize(0.7f, SpanUtils.getTextLength() - 1, SpanUtils.getTextLength());
        investRateText.setText(SpanUtils.finishSpannable());


        TextView investTermText = (TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_term);

        // The shown term is the base term plus the extra term, for example 6 + 1 = 7. Any unit
        // other than MONTH uses the day template.
        int term = Integer.parseInt(project.getTerm()) + Integer.parseInt(project.getExtraTerm());
        if (project.getTermUnit().equals("MONTH")) {

            SpanUtils.beginSpannable(activity.getString(R.string.template_term_month, term + ""));
            // In the month template the last two characters are shrunk; in the day template only
            // the last one is.
            SpanUtils.setRelativeSize(0.7f, SpanUtils.getTextLength() - 2, SpanUtils.getTextLength());
            investTermText.setText(SpanUtils.finishSpannable());

        } else {

            SpanUtils.beginSpannable(activity.getString(R.string.template_term_day, term + ""));
            SpanUtils.setRelativeSize(0.7f, SpanUtils.getTextLength() - 1, SpanUtils.getTextLength());
            investTermText.setText(SpanUtils.finishSpannable());

        }

        ((TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_desc_repayment_type)).setText(introduction.getProjectInfo().getRepaymentType());
    }

    private void showDetailInfo() {

        if (detail == null)
            return;

        InvestProject project = detail
                .getInvestProject();

        ((TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_recer_count)).setText("已有" + detail.getSuccessInvestCount() + "人出借");

        TextView tvDate = (TextView) ViewFinder
                .findViewCached(getContentView(), R.id.invest_desc_award_date);

        // Date text from the server wins. Otherwise a nonzero timestamp is formatted, and zero
        // falls back to a fixed message.
        if (!TextUtils.isEmpty(project
                .getInterestDateText())) {
            tvDate.setText(project.getInterestDateText());
        } else {
            if (project.getInterestDate() != 0) {
                tvDate.setText(DateStrings.formatDate(project.getInterestDate()));
            } else {
                tvDate.setText("放款次日计息");
            }
        }

        // For logged-in users on UPCOMING or INVESTING projects, this overwrites the limit text
        // set by showLimitInfo. The minimum still comes from introduction, the maximum now comes
        // from detail, and the wording uses 限额 instead of 最多.
        if (UserInfoCache.getInstance().getUser() != null) {
            if ((TextUtils.equals(detail.getInvestProject().getStatus(),
                    "UPCOMING"))
                    || (TextUtils.equals(detail.getInvestProject().getStatus(),
                    "INVESTING"))) {

                TextView tvLimit = (TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_limit);
                String minInvestAmout = introduction.getInvestProject().getMinInvestAmount();
                String maxInvestAmout = detail.getInvestProject().getMaxInvestAmount();

                String minStr = "";
                String maxStr = "";
                if (!TextUtils.isEmpty(minInvestAmout)) {
                    // Amounts below 10000 get the 元 suffix and all others get 万元; both are
                    // formatted by formatWanShort.
                    if (Double.compare(Double.parseDouble(minInvestAmout), 10000d) < 0) {
                        minStr = DecimalUtils.formatWanShort(minInvestAmout) + "元";
                    } else {
                        minStr = DecimalUtils.formatWanShort(minInvestAmout) + "万元";
                    }
                }

                if (!TextUtils.isEmpty(maxInvestAmout)) {
                    if (Double.compare(Double.parseDouble(maxInvestAmout), 10000d) < 0) {
                        maxStr = DecimalUtils.formatWanShort(maxInvestAmout) + "元/人";
                    } else {
                        maxStr = DecimalUtils.formatWanShort(maxInvestAmout) + "万元/人";
                    }
                }

                // There are four cases: both limits, only a minimum, only a maximum, or neither,
                // which clears the text.
                if (!TextUtils.isEmpty(minInvestAmout) &&
                        !TextUtils.isEmpty(maxInvestAmout)) {

                    tvLimit.setText(minStr + "起，限额" + maxStr);
                } else if (!TextUtils.isEmpty(minInvestAmout) &&
                        TextUtils.isEmpty(maxInvestAmout)) {

                    tvLimit.setText(minStr + "起");
                } else if (TextUtils.isEmpty(minInvestAmout) &&
                        !TextUtils.isEmpty(maxInvestAmout)) {

                    tvLimit.setText("限额" + maxStr);
                } else {
                    tvLimit.setText("");
                }
            }
        }
    }

    private void showLimitInfo() {

        if (introduction == null)
            return;

        ((TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_activity_tip)).setText(introduction.getInvestProject().getActivityTip());

        // This version reads both limits from introduction. It is shown to every user, and
        // showDetailInfo may replace it later.
        TextView tvLimit = (TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_limit);
        String minInvestAmout = introduction.getInvestProject().getMinInvestAmount();
        String maxInvestAmout = introduction.getInvestProject().getMaxInvestAmount();

        String minStr = "";
        String maxStr = "";
        // Same suffix rule as in showDetailInfo: below 10000 is 元, otherwise 万元.
        if (!TextUtils.isEmpty(minInvestAmout)) {
            if (Double.compare(Double.parseDouble(minInvestAmout), 10000d) < 0) {
                minStr = DecimalUtils.formatWanShort(minInvestAmout) + "元";
            } else {
                minStr = DecimalUtils.formatWanShort(minInvestAmout) + "万元";
            }
        }

        if (!TextUtils.isEmpty(maxInvestAmout)) {
            if (Double.compare(Double.parseDouble(maxInvestAmout), 10000d) < 0) {
                maxStr = DecimalUtils.formatWanShort(maxInvestAmout) + "元/人";
            } else {
                maxStr = DecimalUtils.formatWanShort(maxInvestAmout) + "万元/人";
            }
        }

        if (!TextUtils.isEmpty(minInvestAmout) &&
                !TextUtils.isEmpty(maxInvestAmout)) {

            tvLimit.setText(minStr + "起，最多" + maxStr);
        } else if (!TextUtils.isEmpty(minInvestAmout) &&
                TextUtils.isEmpty(maxInvestAmout)) {

            tvLimit.setText(minStr + "起");
        } else if (TextUtils.isEmpty(minInvestAmout) &&
                !TextUtils.isEmpty(maxInvestAmout)) {

            tvLimit.setText("最多" + maxStr);
        } else {
            tvLimit.setText("");
        }
    }

    /**
     * Sets the project name view to the introduction's disclaimer content. There is no null check,
     * so callers must have introduction set.
     */
    private void showProjectName() {

        ((TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_project_name)).setText(introduction.getDisclaimerContent());

    }

    private void updateStatusViews() {

        if (detail == null)
            return;

        // Each view is fetched per call through the finder. Only the title layout uses the
        // uncached findView.
        ConstraintLayout userLayout = (ConstraintLayout) ViewFinder.findViewCached(getContentView(), R.id.invest_user_info_layout);
        ConstraintLayout repaymentInfoLayout = (ConstraintLayout) ViewFinder.findViewCached(getContentView(), R.id.invest_repayment_status_layout);
        ConstraintLayout promptLayout = (ConstraintLayout) ViewFinder.findViewCached(getContentView(), R.id.invest_prompt_layout);

        ConstraintLayout percentLayout = (ConstraintLayout) ViewFinder.findViewCached(getContentView(), R.id.invest_preview_layout);
        TextView tvStatus = (TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_status);

        RelativeLayout titleLayout = (RelativeLayout) ViewFinder.findView(getContentView(), R.id.invest_title_layout);
        TextView titleTextView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_article_title);
        TextView projectNoTextView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.invest_title_no);

        ConstraintLayout warningLimitLayout = (ConstraintLayout) ViewFinder.findViewCached(getContentView(), R.id.invest_warning_layout);
        TextView tvWarning = (TextView) ViewFinder.findViewCached(warningLimitLayout, R.id.invest_warning_message);

        // When isLowerLeveStatusOverdue is false, the layouts follow the project status; UPCOMING
        // has no branch and keeps the layout defaults. When it is true, only a logged-in user who
        // invested in this project sees the repayment list, and everyone else gets the gray title
        // and a warning.
        if (!detail.isLowerLeveStatusOverdue()) {
            if (TextUtils.equals(detail.getInvestProject().getStatus(),
                    "INVESTING")) {
                //已发布，可理财
                userLayout.setVisibility(View.VISIBLE);
                repaymentInfoLayout.setVisibility(View.GONE);
                promptLayout.setVisibility(View.VISIBLE);

                tvStatus.setVisibility(View.VISIBLE);
                percentLayout.setVisibility(View.GONE);

            } else if (TextUtils.equals(detail.getInvestProject().getStatus(),
                    "BADBID")) {

                // BADBID and INVESTED both gray the title bar, add the stop mark and show the
                // warning area; only BADBID sets the warning text here.
                titleLayout.setBackgroundResource(R.color.title_bar_gray_background);

                ViewUtils.setLeftDrawable(activity, titleTextView, R.drawable.icon_stop_mark, -10);

                projectNoTextView.setTextColor(getResources().getColor(R.color.white));
                warningLimitLayout.setVisibility(View.VISIBLE);
                tvWarning.setText("此项目已流标，不再公示项目详情");

            } else if (TextUtils.equals(detail.getInvestProject().getStatus(),
                    "FULLBID")) {
                // For full and repaying projects, users who invested see their own info and
                // prompt, and others see the preview layout instead.
                if (detail.isInvestedThisProject()) {
                    // 如果用户已经在此项目投资
                    userLayout.setVisibility(View.VISIBLE);
                    repaymentInfoLayout.setVisibility(View.GONE);
                    promptLayout.setVisibility(View.VISIBLE);

                    tvStatus.setVisibility(View.VISIBLE);
                    percentLayout.setVisibility(View.GONE);

                } else {
                    userLayout.setVisibility(View.GONE);
                    repaymentInfoLayout.setVisibility(View.GONE);
                    promptLayout.setVisibility(View.GONE);

                    tvStatus.setVisibility(View.GONE);
                    percentLayout.setVisibility(View.VISIBLE);
                }
            } else if (TextUtils.equals(detail.getInvestProject().getStatus(),
                    "PAYBACK")) {
                if (detail.isInvestedThisProject()) {
                    userLayout.setVisibility(View.VISIBLE);
                    repaymentInfoLayout.setVisibility(View.VISIBLE);
                    promptLayout.setVisibility(View.VISIBLE);

                    tvStatus.setVisibility(View.VISIBLE);
                    percentLayout.setVisibility(View.GONE);
                    InnerListView listView = (InnerListView) ViewFinder.findViewCached(getContentView(), R.id.invest_repayment_list);
                    // The same adapter is reused across reloads, and items are replaced rather
                    // than appended.
                    if (recordAdapter == null)
                        recordAdapter = new RepaymentListAdapter();
                    listView.setAdapter(recordAdapter);
                    recordAdapter.replaceItems(detail.getLoanReturnList());

                } else {
                    userLayout.setVisibility(View.GONE);
                    repaymentInfoLayout.setVisibility(View.GONE);
                    promptLayout.setVisibility(View.GONE);

                    tvStatus.setVisibility(View.GONE);
                    percentLayout.setVisibility(View.VISIBLE);
                }

            } else if (TextUtils.equals(detail.getInvestProject().getStatus(),
                    "INVESTED")) {
                titleLayout.setBackgroundResource(R.color.title_bar_gray_background);

                ViewUtils.setLeftDrawable(activity, titleTextView, R.drawable.icon_stop_mark, -10);

                projectNoTextView.setTextColor(getResources().getColor(R.color.white));
                warningLimitLayout.setVisibility(View.VISIBLE);

            }
        } else {

            // The user check comes first, so a logged-out user falls into the warning branch
            // whatever isInvestedThisProject returns.
            if (UserInfoCache.getInstance().getUser() != null && detail
                    .isInvestedThisProject()) {
                //已有投资记录，显示回款情况；
                userLayout.setVisibility(View.VISIBLE);
                repaymentInfoLayout.setVisibility(View.VISIBLE);
                promptLayout.setVisibility(View.VISIBLE);
                InnerListView listView = (InnerListView) ViewFinder.findViewCached(getContentView(), R.id.invest_repayment_list);
                if (recordAdapter == null)
                    recordAdapter = new RepaymentListAdapter();
                listView.setAdapter(recordAdapter);
                recordAdapter.replaceItems(detail.getLoanReturnList());

                tvStatus.setVisibility(View.VISIBLE);
                percentLayout.setVisibility(View.GONE);

            } else {
                //无投资记录的游客和用户
                titleLayout.setBackgroundResource(R.color.title_bar_gray_background);
                ViewUtils.setLeftDrawable(activity, titleTextView, R.drawable.icon_stop_mark, -10);
                projectNoTextView.setTextColor(getResources().getColor(R.color.white));
                warningLimitLayout.setVisibility(View.VISIBLE);
                tvWarning.setText("仅出借此项目用户可查看项目信息");
            }
        }

    }

    private void setupDialogs() {

        // Needs both results. It runs after every detail load, so each dialog field is replaced by
        // a new instance or by null.
        if (introduction == null || detail == null)
            return;

        //风险评估弹窗
        if (detail.isRiskTypeOpenStatus()) {
            // The factory may return null, and then there is no investDialog to show. The button
            // ids differ between the two factories: btn_dialog here, go_to_survey in the other
            // branch.
            investDialog = AccountDialogs.createBankCardPromptDialog(activity, detail);
            if (investDialog != null) {
                final Button cancelBtn = (Button) ViewFinder.findView(investDialog, R.id.btn_dialog);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);

                        // This button (去测评) starts the questionnaire with request 20. Coming
                        // back reloads detail and rebuilds these dialogs.
                        openQuestionnaire();
                        DialogFactory.dismiss(investDialog);
                    }
                });
            }
        } else {
            // The other branch: the same flag being false picks this factory and the go_to_survey
            // button.
            investDialog = AccountDialogs.createRiskEvaluationPromptDialog(activity, detail);
            if (investDialog != null) {
                final Button cancelBtn = (Button) ViewFinder.findView(investDialog, R.id.go_to_survey);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);

                        openQuestionnaire();
                        DialogFactory.dismiss(investDialog);
                    }
                });
            }
        }

        //风险评估等级提示
        if (detail.isRiskTypeOpenStatus()) {
            // The same flag picks which of the two risk-result dialogs is built; both are wired
            // through the same button ids below.
            confirmDialog = AccountDialogs.createRiskTypeOverdueDialog(activity, detail.getRiskResult());
        } else {
            confirmDialog = AccountDialogs.createRiskAssessmentExpiredDialog(activity, detail.getRiskResult());
        }

        if (confirmDialog != null) {
            // btn_dialog only closes this dialog, while btn_action_2 opens the questionnaire and
            // then closes.
            final Button cancelBtn = (Button) ViewFinder.findView(confirmDialog, R.id.btn_dialog);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    DialogFactory.dismiss(confirmDialog);
                }
            });
            final Button cancelBtnBound = (Button) ViewFinder.findView(confirmDialog, R.id.btn_action_2);
            cancelBtnBound.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    openQuestionnaire();
                    DialogFactory.dismiss(confirmDialog);
                }
            });
        }

        //评分提示
        noticeDialog = AccountDialogs.createRiskAssessmentDialog(activity, detail);

        // Its ok button sends the user to the questionnaire rather than on toward investing.
        if (noticeDialog != null) {
            final Button btnClose = (Button) ViewFinder.findView(noticeDialog, R.id.ok_dialog);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    openQuestionnaire();
                    DialogFactory.dismiss(noticeDialog);
                }
            });
        }

        //小微产品协议
        agreementDialog = AccountDialogs.createProductDialog(activity, detail);

        if (agreementDialog != null) {
            final Button btnClose = (Button) ViewFinder.findView(agreementDialog, R.id.ok_dialog);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // An unchecked agreement keeps the dialog open and shows a toast. Only when it
                    // is checked does goInvest run and the dialog close.
                    boolean isAuthed = ((CheckBox) ViewFinder.findView(agreementDialog, R.id
                            .cbtnAgreement)).isChecked();

                    if (!isAuthed) {
                        ToastUtils.showToast("请阅读并知悉相关提示！");
                        return;
                    }

                    goInvest();
                    DialogFactory.dismiss(agreementDialog);

                }
            });
        }
    }

    /**
     * Request code 20 makes the return reload detail, which rebuilds every dialog from the new
     * risk result.
     */
    private void openQuestionnaire() {

        Intent intent = new Intent(activity, WenjuanActivity.class);
        startActivityForResult(intent, 20);

    }

    /**
     * Shows at most one dialog per tap, in fixed priority, skipping any dialog already showing or
     * any when the activity is not alive. Fields are not cleared on dismiss, so a non-null
     * investDialog shows again on each tap until a reload replaces it.
     */
    private void showPendingDialogOrInvest() {
        if (investDialog != null) {
            if (!investDialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
                DialogFactory.show(investDialog);
                return;
            }
        }

        if (confirmDialog != null) {
            if (!confirmDialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
                DialogFactory.show(confirmDialog);
                return;
            }
        }

        if (noticeDialog != null) {
            if (!noticeDialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
                DialogFactory.show(noticeDialog);
                return;
            }

        }

        if (agreementDialog != null) {
            if (!agreementDialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
                DialogFactory.show(agreementDialog);
                return;
            }
        }

        // Reached only when none of the four dialogs was shown on this tap.
        goInvest();
    }

    private void loadRiskLevel() {

        // Logged-out users get no request and no dialog.
        if (UserInfoCache.getInstance().getUser() == null)
            return;

        Map<String, String> params = new HashMap<>();

        JSONObject obj = new JSONObject();
        try {
            obj.put("token", UserInfoCache.getInstance().getUser().getToken());

            params.put("params", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest jsonRequest = new ApiRequest(
                cacheDir + "investProjectRiskRLevel", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {

                // Closes the loading dialog from onStart; on failure no risk dialog is stored, so
                // the next tap fetches again.
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(content);
                if (jsonObject == null)
                    return;

                // The dialog is built once from this response and stored, and onClick reuses it
                // for later taps without refetching.
                riskList = RiskStat.listFromJson(jsonObject.optJSONArray("list"));
                riskDate = jsonObject.optString("date");
                riskLevelDialog = AccountDialogs.createRepaymentScheduleDialog(activity, riskList, riskDate);
                DialogFactory.show(riskLevelDialog);
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        });

        RequestManager.addRequest(jsonRequest, getPageName());
    }

    private void activateStockedUser() {
        if (UserInfoCache.getInstance().getUser() == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();

        JSONObject obj = new JSONObject();
        try {
            obj.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Needs a logged-in user, and sends only the token.
        ApiRequest request = new ApiRequest(cacheDir + "lmService/activateStockedUser", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject result = ApiRequest.parseJsonObject(response);

                if (result == null) {
                    return;
                }

                // The response supplies the page url (shUrl), the return url and the form params
                // for the web screen, and is_back_to_finish is passed as true. Result code 20
                // reloads the page, so the new activation state is checked on the next tap.
                Intent lmAuthIntent = new Intent(activity, WebBrowserLmAuthActivity.class);
                lmAuthIntent.putExtra("url", result.optString("shUrl"));
                lmAuthIntent.putExtra("returnUrl", result.optString("returnUrl"));
                lmAuthIntent.putExtra("params", result.optString("params"));
                lmAuthIntent.putExtra("title", "激活");
                lmAuthIntent.putExtra("is_back_to_finish", true);
                startActivityForResult(lmAuthIntent, 20);

            }
        });

        RequestManager.addRequest(request, getDestroyKey());

    }



    /**
     * Launches for a result with the caller's request code. The caller then receives -20 or -12
     * when an order started from here finishes, as onActivityResult sets.
     */
    public static void start(Activity activity, String projectNo, int requestCode, String from) {
        Intent intent = new Intent(activity, InvestArticleActivity.class);
        intent.putExtra("PARAM_ID", projectNo);
        intent.putExtra("from",from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as the other overload, but without waiting for a result, so the -20 and -12
     * codes go nowhere.
     */
    public static void start(Activity activity, String projectNo,String from) {
        Intent intent = new Intent(activity, InvestArticleActivity.class);
        intent.putExtra("PARAM_ID", projectNo);
        intent.putExtra("from",from);
        activity.startActivity(intent);
    }

}
