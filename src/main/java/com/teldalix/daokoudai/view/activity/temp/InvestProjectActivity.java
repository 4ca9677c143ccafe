/*
 * Shows one lending project's detail screen: three tab pages in a view pager, a share action, and
 * an invest button whose click runs account, VIP and risk checks before opening the order screen.
 * Callers pass data in through setProjectInfo and bindInvestInfo. bindInvestInfo needs project to
 * be set already, because the risk check it runs reads both objects. The fields project,
 * investInfo, riskInfo and three prepared dialogs hold the shared state, and tryInvest later shows
 * or skips those dialogs. Every screen started for a result uses request code 20. Returning from
 * one, saving the questionnaire, or a time-change flag on restart can reload the first tab's data.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ActivityUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.common.manager.ShareHelper;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.InvestOverview;
import com.teldalix.daokoudai.model.ProjectEnterpriseDetail;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.OpenAccountInfo;
import com.teldalix.daokoudai.model.bean.account.ProjectRiskInfo;
import com.teldalix.daokoudai.model.bean.account.RiskAssessment;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmAuthActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserWenjuanActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestOrderActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.RegisterActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.teldalix.daokoudai.view.widget.tab.TabPagerAdapter;
import com.teldalix.daokoudai.view.widget.tab.TabTextLineGroup;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * projectNo comes from the launching intent in setupDefaults, or from the saved bundle in
 * restoreState when the activity is recreated. initAdapter writes whichever value is held when it
 * runs into the header.
 */
public class InvestProjectActivity extends AppBaseActivity {

    /**
     * Pager, adapter and label strip are built together in setupViewPager and stay in step through
     * setViewPager.
     */
    private NViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabTextLineGroup tabGroup;

    /**
     * Dialogs prepared before the invest click. riskDialog is built or set to null by
     * checkInvestQualification, and vipDialog is built by showVipDialog. expiredDialog is kept so
     * that a second click while it is showing does not stack another one.
     */
    private Dialog riskDialog;
    private Dialog expiredDialog;
    private Dialog vipDialog;

    /**
     * Pages in tab order. Index 0 is the project summary fragment, which several paths reload
     * after the user comes back from other screens.
     */
    public List<Fragment> fragments;
    public InvestOverview investInfo;

    public String projectNo;
    /**
     * Index of the selected tab, set in onPageSelected. It starts at 0, and onActivityResult skips
     * its reload while it is 0.
     */
    private int currentPage;

    private ProjectEnterpriseDetail project;
    /**
     * Copied from investInfo by checkInvestQualification. tryInvest stops before any risk dialog
     * while this is still null.
     */
    private RiskAssessment riskInfo;

    /**
     * Keeps projectNo across activity recreation so that restoreState can put it back.
     */
    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString("projectNo", projectNo);
    }

    /**
     * Reads the project number passed under the projectNo key. If the extra is absent it stays
     * null and the header text shows empty.
     */
    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        projectNo = getIntent().getStringExtra("projectNo");
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_project_detail);
    }

    /**
     * Replaces the intent value with the saved one when the activity is being recreated.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        projectNo = savedInstanceState.getString("projectNo");
    }

    /**
     * Builds the tabs, then fills the project number header. The time-change flag is cleared here,
     * so onRestart only reacts to a flag that was set after this screen was built, not to one left
     * over from earlier.
     */
    @Override
    protected void initAdapter() {
        super.initAdapter();

        setupViewPager();

        TextView projectNoTv = (TextView) findViewById(R.id.tv_project_no);
        projectNoTv.setText(projectNo);
        if (AppSettings.isTimeChange()) {
            AppSettings.setTimeChange(false);
        }
    }

    /**
     * If the flag was set while the activity was stopped, this clears it, marks
     * AppRoot.needRefresh, and reloads the summary tab with a toast. The size and type checks
     * guard against fragments not yet built; with fragments null the flag is still cleared but
     * nothing reloads.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (AppSettings.isTimeChange()) {
            AppSettings.setTimeChange(false);
            AppRoot.needRefresh = true;
            if (fragments != null && fragments.size() == 3 && fragments.get(0) instanceof InvestIntroduceFragment) {
                ToastUtils.showToast("为您刷新当前页面！");
                ((InvestIntroduceFragment) fragments.get(0)).reloadData();
            }
        }
    }

    /**
     * Creates the three pages, binds them to the pager and links the label group to it. Labels and
     * fragments share one order, so adding or moving a page means changing both lists and the
     * position 2 check in onPageSelected. An offscreen limit of 2 keeps all three pages alive, so
     * switching tabs does not rebuild them.
     */
    private void setupViewPager() {
        fragments = new ArrayList<>();
        // 项目概要
        fragments.add(InvestIntroduceFragment.newInstance());
        // 安全保障
        fragments.add(InvestRiskFragment.newInstance());
        // 投资记录
        fragments.add(InvestRecordFragment.newInstance());

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager = (NViewPager) ViewFinder.findViewCached(getContentView(), R.id.vp_project_detail);
        viewPager.setPagingEnabled(true);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The people-count view is checked only while page 2, the investment records tab,
                // is selected, and unchecked on the other two.
                CheckedTextView btnInvestRecord = (CheckedTextView) ViewFinder.findViewCached(getContentView(), R.id.ctv_num_of_people);
                if (position == 2) {
                    btnInvestRecord.setChecked(true);
                } else {
                    btnInvestRecord.setChecked(false);
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabGroup = (TabTextLineGroup) ViewFinder.findViewCached(getContentView(), R.id.tab_project_detail_label);
        String[] labelArray = new String[] {"项目概要", "安全保障", "投资记录"};
        tabGroup.setText(labelArray);
        tabGroup.setViewPager(viewPager);
    }

    /**
     * Click dispatcher keyed on view id. Login and register are started with code 20, so
     * onActivityResult can reload the summary when the user returns. The invest analytics event is
     * logged after tryInvest whatever tryInvest decided.
     */
    public void onClick(View viewClicked) {
        switch (viewClicked.getId()) {
            case R.id.btn_invest:
                tryInvest();
                MobclickAgent.onEvent(appContext, "invest_invest");
                break;
            case R.id.btn_login:
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivityForResult(loginIntent, 20);
                break;
            case R.id.btn_register:
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                startActivityForResult(registerIntent, 20);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_share:
                // Sharing needs a logged-in user, a network connection and a loaded project. The
                // first two show a toast when missing, and a null project stops silently. The
                // project's remark and action text go to the share helper with a detail link built
                // from projectNo.
                if (UserInfoCache.getInstance().getLoginUser() == null) {
                    Toast.makeText(this, R.string.message_login_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    Toast.makeText(this, R.string.global_network_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (project == null) {
                    return;
                }

                ShareHelper.shareWebLink(activity,
                        project.getProjectRemark(),
                        project.getActionText(),
                        "http://wap.p2p-lending.example/project/detail/" + projectNo);
                break;
            default:
                break;
        }
    }

    /**
     * Handles every return with code 20: login, register, questionnaire and order. The summary
     * fragment is reloaded only when another tab is selected; with tab 0 showing, nothing is
     * reloaded here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20:
                if (currentPage != 0) {
                    if (fragments.get(0) != null && fragments.get(0) instanceof InvestIntroduceFragment) {
                        ((InvestIntroduceFragment) fragments.get(0)).reloadData();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the project detail used by sharing, the VIP type check and the risk check. For a
     * high-net-worth project the share view is hidden, and nothing in this class makes it visible
     * again.
     */
    public void setProjectInfo(ProjectEnterpriseDetail projectInfo) {
        project = projectInfo;

        View shareButton = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_share);
        if (project != null && project.getProjectInfo().isHighNetWorth()) {
            shareButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the invest data, then updates the buttons, builds the risk dialog, prepares the VIP
     * dialog and shows the count. investInfo must be non-null because the count is read from it
     * directly. setProjectInfo must have run first, or checkInvestQualification returns early and
     * riskInfo stays null.
     */
    public void bindInvestInfo(InvestOverview investInfo) {
        this.investInfo = investInfo;

        refreshInvestButton();
        checkInvestQualification();
        showVipDialog();
        showInvestCount(investInfo.getSuccessInvestCount());
    }

    /**
     * 设置投资人气
     */
    public void showInvestCount(int successInvestCount) {
        // Counts below 10000 show as digits, so 9999 shows as 9999. At 10000 or more a dotted
        // placeholder appears instead.
        CheckedTextView investPeopleTextView = (CheckedTextView) ViewFinder.findViewCached(getContentView(), R.id.ctv_num_of_people);
        if (successInvestCount < 10000) {
            investPeopleTextView.setText(successInvestCount + "");
        } else {
            investPeopleTextView.setText("···");
        }
    }

    /**
     * Sets the login-dependent layouts without looking at project status. Logged out, it shows the
     * not-login layout and hides the invest button. Logged in, it shows and enables the button. It
     * finds the button with findViewDirect, not the cached lookup used elsewhere.
     */
    public void updateInvestButton() {
        Button investButton = (Button) ViewFinder.findViewDirect(getContentView(), R.id.btn_invest);
        // not login
        if (UserInfoCache.getInstance().getLoginUser() == null) {
            findViewById(R.id.layout_login).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_invest).setVisibility(View.GONE);
            findViewById(R.id.layout_not_login).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_login).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_not_login).setVisibility(View.GONE);
            investButton.setVisibility(View.VISIBLE);
            investButton.setEnabled(true);
        }
    }

    /**
     * Does nothing until bindInvestInfo has stored investInfo. Logged out, it shows the login and
     * register layout and hides the button. Logged in, there are three outcomes: an investable
     * project gets an enabled button, an UPCOMING one gets a visible but disabled button, and any
     * other status hides the whole login layout.
     */
    private void refreshInvestButton() {
        if (investInfo == null) {
            return;
        }
        Button investButton = (Button) ViewFinder.findViewCached(getContentView(), R.id.btn_invest);
        // not login
        if (UserInfoCache.getInstance().getLoginUser() == null) {
            findViewById(R.id.layout_login).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_invest).setVisibility(View.GONE);
            findViewById(R.id.layout_not_login).setVisibility(View.VISIBLE);
        } else {
            // login
            if (investInfo != null) {
                if (investInfo.getInvestProject().isInvestable()) {
                    findViewById(R.id.layout_login).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_not_login).setVisibility(View.GONE);
                    investButton.setVisibility(View.VISIBLE);
                    investButton.setEnabled(true);
                } else if (investInfo.getInvestProject() != null &&
                        investInfo.getInvestProject().getStatus().equals("UPCOMING")) {
                    findViewById(R.id.layout_login).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_not_login).setVisibility(View.GONE);
                    investButton.setVisibility(View.VISIBLE);
                    investButton.setEnabled(false);
                } else {
                    findViewById(R.id.layout_login).setVisibility(View.GONE);
                }
            } else {
                findViewById(R.id.layout_login).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decides in advance which risk dialog an invest click will show, by filling riskDialog or
     * setting it to null. The inputs are the project's risk level index, the user's risk type
     * code, and whether question five was answered A. The notice helpers fill the layout built
     * first. showAssessmentRequired swaps in another layout. A null result later sends the click
     * straight to the order screen.
     */
    private void checkInvestQualification() {
        if (project == null || investInfo == null ||
                project.getProjectInfo() == null || investInfo.getRiskResult() == null) {
            return;
        }

        ProjectRiskInfo projectInfo = project.getProjectInfo();
        riskInfo = investInfo.getRiskResult();

        int projectRiskLevel = ProjectRiskInfo.riskLevelIndex(projectInfo.getRiskLevel());
        int userRiskType = ProjectRiskInfo.riskTypeCode(riskInfo.getUserRiskType());
        // Matches A in either case. A null answer or any other answer counts as no experience.
        boolean hasExpericence = TextUtils.equals(riskInfo.getAnswerOfNumberFive(), "A") ||
                TextUtils.equals(riskInfo.getAnswerOfNumberFive(), "a") ? true : false;

        riskDialog = DialogFactory.createDialog(activity, R.style.dialog_default_alert, R.layout.dialog_risk_notice);
        // Example: type code 0 with experience on level 3 gets the reassess dialog, on level 7 the
        // balanced experience notice, and outside 1 to 8 the plain notice. Code 1 warns only on
        // levels 1 to 6, and with experience shows the plain notice on other levels. Any other
        // code shows the plain notice only to experienced users.
        if (riskInfo.hasRiskTypeSet() && riskInfo.isAnswerValid()) {
            if (userRiskType == 0) {
                if (hasExpericence) {
                    if (projectRiskLevel >= 1 && projectRiskLevel <= 6) {
                        showRiskReassessDialog(riskInfo);
                    } else if (projectRiskLevel >= 7 && projectRiskLevel <= 8) {
                        showBalancedExperienceNotice();
                    } else {
                        showRiskNoticeDialog();
                    }
                } else {
                    if (projectRiskLevel >= 1 && projectRiskLevel <= 6) {
                        showRiskReassessDialog(riskInfo);
                    } else if (projectRiskLevel >= 7 && projectRiskLevel <= 8) {
                        showConservativeRiskNotice();
                    } else {
                        // Inexperienced type 0 users on levels outside 1 to 8 get no dialog, so
                        // the click goes straight to the order screen.
                        riskDialog = null;
                    }
                }
            } else if (userRiskType == 1) {
                if (hasExpericence) {
                    if (projectRiskLevel >= 1 && projectRiskLevel <= 6) {
                        showAggressiveExperienceNotice();
                    } else {
                        showRiskNoticeDialog();
                    }
                } else {
                    if (projectRiskLevel >= 1 && projectRiskLevel <= 6) {
                        showAggressiveRiskNotice();
                    } else {
                        // Inexperienced type 1 users on levels outside 1 to 6 likewise get no
                        // dialog.
                        riskDialog = null;
                    }
                }
            } else {
                if (hasExpericence) {
                    showRiskNoticeDialog();
                } else {
                    riskDialog = null;
                }
            }
        } else {
            // When the type is unset or the answers are not valid, a missing finish time brings up
            // the assessment-required prompt. With a finish time, riskDialog is null and
            // showRiskExpiredNotice takes the expired branch instead.
            if (riskInfo.getFinishTime() == null) {
                showAssessmentRequired();
            } else {
                riskDialog = null;
            }
        }
    }

    /**
     * Opens the questionnaire page with the user's token appended to the URL. Code 20 makes the
     * return reload the summary tab. A logged-in user is required because getLoginUser is
     * dereferenced.
     */
    private void goToRiskQuestionnaire() {
        Intent intent = new Intent(activity, WebBrowserWenjuanActivity.class);
        intent.putExtra("url", Urls.QUESTIONNAIRE_URL
                + "&token=" + UserInfoCache.getInstance().getLoginUser().getToken());
        intent.putExtra("title", "风险承受能力");
        startActivityForResult(intent, 20);
    }

    /**
     * Last step of every path that reaches the order screen. When isValid reports true, a toast is
     * shown and nothing opens. Otherwise the order screen gets projectNo and returns with code 20.
     */
    private void goToInvestOrder() {
        if (investInfo.isValid()) {
            ToastUtils.showToast("仅新用户首投可享");
            return;
        }

        Intent investOrderIntent = new Intent(activity, InvestOrderActivity.class);
        investOrderIntent.putExtra("projectNo", projectNo);
        startActivityForResult(investOrderIntent, 20);
    }

    /**
     * Only builds the VIP dialog and wires its buttons; tryInvest is what shows it. Close just
     * dismisses. Join dismisses and opens the VIP page in the web browser activity. A new dialog
     * is built on each bindInvestInfo call.
     */
    private void showVipDialog() {
        vipDialog = DialogFactory.createCenteredDialog(activity, R.style.dialog_default_alert, R.layout.dialog_vip_notice);
        Button btnClose = (Button) ViewFinder.findView(vipDialog, R.id.btn_close);
        Button btnJoin = (Button) ViewFinder.findView(vipDialog, R.id.btn_join_vip_page);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.dismissDialog(vipDialog);
            }
        });

        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.dismissDialog(vipDialog);
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("url", Urls.SHKX_URL);
                intent.putExtra("title", "VIP合作专区");
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 点击投资时弹框
     */
    private void tryInvest() {
        // Checks run in a fixed order, and each failure ends the click: logged in, data loaded,
        // account able to invest (canInvest shows its own dialog), the VIP tag for VIP projects,
        // then the risk flow.
        if (UserInfoCache.getInstance().getLoginUser() == null) {
            return;
        }

        // canInvest dereferences the account info, so these null checks must come before it.
        if (investInfo == null || investInfo.getAccountInfo() == null || project == null) {
            return;
        }
        OpenAccountInfo openAccountInfo = investInfo.getAccountInfo();
        if (!canInvest()) {
            return;
        }
        // A SHKX_VIP_TYPE project without isShExpressUserTag gets the prepared VIP dialog instead
        // of the risk flow. A null dialog or a finished activity ends the click with no dialog.
        if(TextUtils.equals(project.getInvestProject().getProjectType(), "SHKX_VIP_TYPE")
                && !investInfo.isShExpressUserTag()) {
            if (vipDialog != null && ActivityUtils.isActivityAlive(activity)) {

                vipDialog.show();
            }
            return;
        }
        if (riskInfo == null) {
            return;
        }
        showRiskExpiredNotice();
    }

    /**
     * Evaluated as (type set and answer valid) or finish time null. In that case the prepared
     * riskDialog is shown if it is not already showing, or the order screen opens when none was
     * prepared. Otherwise the assessment counts as expired. Example: answers not valid but with a
     * finish time reach the expiry dialog below.
     */
    private void showRiskExpiredNotice() {
        if (riskInfo.hasRiskTypeSet() && riskInfo.isAnswerValid() || riskInfo.getFinishTime() == null) {
            if (riskDialog != null) {
                if (!riskDialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
                    riskDialog.show();
                }
            } else {
                goToInvestOrder();
            }
            return;
        }
        // getExpireTime must be non-null here. Its time value is formatted as a date with the
        // device's default locale and time zone.
        long expiredAt = riskInfo.getExpireTime().time;

        String userRiskType = riskInfo.getUserRiskType();
        int iconRes;
        // Any type string other than the first two, including an unknown one, gets the third icon.
        // userRiskType must not be null.
        if (userRiskType.equals("保守型")) {
            iconRes = R.mipmap.dialog_icon_bao_shou;
        } else if (userRiskType.equals("稳健型")) {
            iconRes = R.mipmap.dialog_icon_wen_jian;
        } else {
            iconRes = R.mipmap.dialog_icon_ji_qu;
        }
        String msg = "您的风险承受能力评估已于" + new SimpleDateFormat("yyyy年MM月dd日").format(expiredAt) + "过期";
        // Builds a new dialog only when none exists or the last one is no longer showing, so
        // repeated clicks do not stack expiry dialogs. Confirming submits the last questionnaire.
        if (expiredDialog == null || !expiredDialog.isShowing()) {
            expiredDialog = AccountDialogs.showActivationDialog(activity, iconRes, msg, new Runnable() {
                @Override
                public void run() {
                    submitLastQuestionnaire(activity);
                }
            });
        }
    }

    private void submitLastQuestionnaire(final Activity activity) {
        // Posts the token, wrapped in a JSON string under the params key, to the channel-specific
        // saveLastQuestionnaire endpoint, with a loading dialog from start to finish. If building
        // the JSON throws, the map is sent without a params entry. The activity's destroy key goes
        // with the request.
        String url = Urls.API_V2_BASE + PackageUtils.getChannel(activity) + "/" + "saveLastQuestionnaire";
        Map<String, String> params = new HashMap<String, String>();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getLoginUser().getToken());
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(url, params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                // A reply that cannot be parsed leaves the screen as it is. A parsed reply reloads
                // the summary tab.
                if (jsonObject == null) {
                    return;
                }
                // 判断需要刷新的view，刷新一下信息
                if (fragments.get(0) != null && fragments.get(0) instanceof InvestIntroduceFragment) {
                    ((InvestIntroduceFragment) fragments.get(0)).reloadData();
                }
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getDestroyKey());
    }

    /**
     * 激活存量用户的存管账户
     */
    private void activateAccount() {
        if(UserInfoCache.getInstance().getLoginUser() == null) {
            return;
        }
        // Same request shape as submitLastQuestionnaire, sent to a path under cacheDir with no
        // loading dialog. A parsed reply opens the auth browser with shUrl, returnUrl and params
        // taken from it. optString gives an empty string for a missing key, so the browser may
        // receive empty values.
        String url = cacheDir + "lmService/activateStockedUser";
        Map<String, String> params = new HashMap<String, String>();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getLoginUser().getToken());
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(url, params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject object = ApiRequest.parseJsonObject(response);
                if (object == null) {
                    return;
                }
                Intent browserIntent = new Intent(activity, WebBrowserLmAuthActivity.class);
                browserIntent.putExtra("url", object.optString("shUrl"));
                browserIntent.putExtra("returnUrl", object.optString("returnUrl"));
                browserIntent.putExtra("params", object.optString("params"));
                browserIntent.putExtra("title", "激活");
                browserIntent.putExtra("is_back_to_finish", true);
                startActivity(browserIntent);
            }
        }), getDestroyKey());
    }

    /**
     * 是否可投资
     */
    private boolean canInvest() {
        // Returns true only when the account can be used. Non-stock users follow the open-account
        // states and stock users follow the activation states. In both, success still needs no
        // pending identity review. Each false return for a known state has already shown a dialog.
        // A state that matches none of the checks returns false silently.
        OpenAccountInfo openAccountInfo = investInfo.getAccountInfo();
        // 非存管用户
        if(!openAccountInfo.isStockUser()) {
            if(openAccountInfo.isOpenAccountFailed()) {
                DialogFactory.showDialog(AccountDialogs.createOpenAccountDialog(activity));
                return false;
            } else if(openAccountInfo.isOpenAccountHandling()) {
                DialogFactory.showDialog(AccountDialogs.createMessageDialog(activity, "资金存管账户开户中，请稍后再试。", "我知道了"));
                return false;
            } else if(openAccountInfo.isOpenAccountSuccess()) {
                if(openAccountInfo.needsIdentityReview()) {
                    AccountDialogs.showLanmaoIdentifyDialog(activity);
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        } else { // 存量用户
            if (openAccountInfo.isActivateFailed()) { // 激活失败
                // A failed activation picks dialog variant 1, 2 or 3 from the activate-way string,
                // and each offers a retry through activateAccount. Any other way value shows
                // nothing but still returns false.
                if (TextUtils.equals(openAccountInfo.getLmUserActivateWay(), "NORMAL")) {
                    DialogFactory.showDialog(AccountDialogs.showActivationDialog(activity, 1, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activateAccount();
                        }
                    }));
                } else if (TextUtils.equals(openAccountInfo.getLmUserActivateWay(), "MOBILE_INCONFORMITY")) {
                    DialogFactory.showDialog(AccountDialogs.showActivationDialog(activity, 2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activateAccount();
                        }
                    }));
                } else if (TextUtils.equals(openAccountInfo.getLmUserActivateWay(), "BANK_CARD_NO_SUPPORT")) {
                    DialogFactory.showDialog(AccountDialogs.showActivationDialog(activity, 3, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activateAccount();
                        }
                    }));
                }
                return false;
            } else if(openAccountInfo.isActivateHandling()) {
                DialogFactory.showDialog(AccountDialogs.createMessageDialog(activity, "存管账户激活中，请稍后查看结果！", "我知道了"));
                return false;
            } else if(openAccountInfo.isActivateSuccess()) {
                // 激活成功后需要验证
                if(openAccountInfo.needsIdentityReview()) {
                    AccountDialogs.showLanmaoIdentifyDialog(activity);
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Replaces the notice-layout riskDialog with the not-taken layout, so the later invest click
     * shows this prompt. Its action opens the questionnaire, then dismisses the dialog.
     */
    private void showAssessmentRequired() {
        riskDialog = DialogFactory.createDialog(activity, R.style.dialog_default_alert, R.layout.dialog_risk_not_take);
        ImageView btnClose = (ImageView) ViewFinder.findView(riskDialog, R.id.iv_icon_close_dialog);
        Button btnAction = (Button) ViewFinder.findView(riskDialog, R.id.btn_action_finish);
        TextView titleText = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_not_take_title);
        TextView messageText = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_not_take_msg);
        titleText.setText("提示");
        messageText.setText("为便于投资人了解自身风险承受能力，选择合适的投资产品，根据网络借贷相关法律法规，投资人在投资前，需要先完成风险承受能力测评");
        btnAction.setText("去测评");

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                riskDialog.dismiss();
            }
        });
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRiskQuestionnaire();
                riskDialog.dismiss();
            }
        });
    }

    /**
     * Fills the shared notice layout with the plain warning. Confirm goes to the order screen only
     * when the checkbox is ticked; if it is not, a toast asks the user to confirm. Cancel only
     * dismisses.
     */
    private void showRiskNoticeDialog() {
        TextView title = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_title);
        TextView message = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_message);
        final CheckBox confirmCheckBox = (CheckBox) ViewFinder.findView(riskDialog, R.id.cb_risk_notice_confirm);
        TextView checkTip = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_check_tip);
        Button actionButton = (Button) ViewFinder.findView(riskDialog, R.id.btn_risk_notice_action);
        View ruleView = ViewFinder.findView(riskDialog, R.id.view_risk_notice_divider);
        Button taskButton = (Button) ViewFinder.findView(riskDialog, R.id.btn_risk_notice_task);
        title.setText("重要提示");
        message.setText("根据您填写的风险承受能力评估问卷，我们推测，您尚无非保本类金融产品投资经验。");
        confirmCheckBox.setText("本人已充分认识并愿意接受本项目可能存在的风险，同意继续投资。");
        checkTip.setVisibility(View.GONE);
        actionButton.setText("确认投资");
        taskButton.setText("取消");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmCheckBox.isChecked()) {
                    riskDialog.dismiss();
                    goToInvestOrder();
                } else {
                    ToastUtils.showToast("请确认是否本人已充分认识并愿意接受本项目可能存在的风险，同意继续投资。");
                }
            }
        });
        taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                riskDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as showRiskNoticeDialog with a different message. The bold ranges are character
     * offsets into tempMsg, 14 to 20 and 31 to its end, so any change to the wording must move
     * these numbers too.
     */
    private void showConservativeRiskNotice() {
        TextView title = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_title);
        TextView message = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_message);
        final CheckBox confirmCheckBox = (CheckBox) ViewFinder.findView(riskDialog, R.id.cb_risk_notice_confirm);
        TextView checkTip = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_check_tip);
        Button actionButton = (Button) ViewFinder.findView(riskDialog, R.id.btn_risk_notice_action);
        View ruleView = ViewFinder.findView(riskDialog, R.id.view_risk_notice_divider);
        Button taskButton = (Button) ViewFinder.findView(riskDialog, R.id.btn_risk_notice_task);
        title.setText("重要提示");

        String tempMsg = "投资本项目所需风险承受能力为稳健型及以上已超出您的风险承受能力保守型";
        // SpanUtils keeps the text between beginSpannable and finishSpannable, so these calls must
        // stay in this order with no other span work between them.
        SpanUtils.beginSpannable(tempMsg);
        SpanUtils.setStyleSpan(Typeface.BOLD, 14, 20);
        SpanUtils.setStyleSpan(Typeface.BOLD, 31, SpanUtils.getTextLength());

        message.setText(SpanUtils.finishSpannable());
        confirmCheckBox.setText("本人已充分认识并愿意接受本项目可能存在的风险，同意继续投资。");
        checkTip.setVisibility(View.GONE);
        actionButton.setText("确认投资");
        taskButton.setText("取消");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmCheckBox.isChecked()) {
                    riskDialog.dismiss();
                    goToInvestOrder();
                } else {
                    ToastUtils.showToast("请确认是否本人已充分认识并愿意接受本项目可能存在的风险，同意继续投资。");
                }
            }
        });
        taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                riskDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as showConservativeRiskNotice, with bold spans at 14 to 17 and from 28 to the end
     * of the shorter message. Reached for type code 1 without experience on levels 1 to 6.
     */
    private void showAggressiveRiskNotice() {
        TextView title = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_title);
        TextView message = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_message);
        final CheckBox confirmCheckBox = (CheckBox) ViewFinder.findView(riskDialog, R.id.cb_risk_notice_confirm);
        TextView checkTip = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_check_tip);
        Button actionButton = (Button) ViewFinder.findView(riskDialog, R.id.btn_risk_notice_action);
        View ruleView = ViewFinder.findView(riskDialog, R.id.view_risk_notice_divider);
        Button taskButton = (Button) ViewFinder.findView(riskDialog, R.id.btn_risk_notice_task);
        title.setText("重要提示");

        String tempMsg = "投资本项目所需风险承受能力为积极型已超出您的风险承受能力稳健型";
        SpanUtils.beginSpannable(tempMsg);
        SpanUtils.setStyleSpan(Typeface.BOLD, 14, 17);
        SpanUtils.setStyleSpan(Typeface.BOLD, 28, SpanUtils.getTextLength());

        message.setText(SpanUtils.finishSpannable());
        confirmCheckBox.setText("本人已充分认识并愿意接受本项目可能存在的风险，同意继续投资。");
        checkTip.setVisibility(View.GONE);
        actionButton.setText("确认投资");
        taskButton.setText("取消");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmCheckBox.isChecked()) {
                    riskDialog.dismiss();
                    goToInvestOrder();
                } else {
                    ToastUtils.showToast("请确认是否本人已充分认识并愿意接受本项目可能存在的风险，同意继续投资。");
                }
            }
        });
        taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                riskDialog.dismiss();
            }
        });
    }

    /**
     * Longer message that adds the no-experience sentence to the level mismatch. The spans are 14
     * to 20 and 31 to 34, so the added sentence stays unstyled. Reached for type code 0 with
     * experience on levels 7 to 8.
     */
    private void showBalancedExperienceNotice() {
        TextView title = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_title);
        TextView message = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_message);
        final CheckBox confirmCheckBox = (CheckBox) ViewFinder.findView(riskDialog, R.id.cb_risk_notice_confirm);
        TextView checkTip = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_check_tip);
        Button actionButton = (Button) ViewFinder.findView(riskDialog, R.id.btn_risk_notice_action);
        View ruleView = ViewFinder.findView(riskDialog, R.id.view_risk_notice_divider);
        Button taskButton = (Button) ViewFinder.findView(riskDialog, R.id.btn_risk_notice_task);
        title.setText("重要提示");

        String tempMsg = "投资本项目所需风险承受能力为稳健型及以上已超出您的风险承受能力保守型，且根据您填写的风险承受能力评估问卷，我们推测，您尚无非保本类金融产品投资经验。";
        SpanUtils.beginSpannable(tempMsg);
        SpanUtils.setStyleSpan(Typeface.BOLD, 14, 20);
        SpanUtils.setStyleSpan(Typeface.BOLD, 31, 34);

        message.setText(SpanUtils.finishSpannable());
        confirmCheckBox.setText("本人已充分认识并愿意接受本项目可能存在的风险，同意继续投资。");
        checkTip.setVisibility(View.GONE);
        actionButton.setText("确认投资");
        taskButton.setText("取消");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmCheckBox.isChecked()) {
                    riskDialog.dismiss();
                    goToInvestOrder();
                } else {
                    ToastUtils.showToast("请确认是否本人已充分认识并愿意接受本项目可能存在的风险，同意继续投资。");
                }
            }
        });
        taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                riskDialog.dismiss();
            }
        });
    }

    /**
     * Counterpart of showBalancedExperienceNotice with spans 14 to 17 and 28 to 31. Reached for
     * type code 1 with experience on levels 1 to 6.
     */
    private void showAggressiveExperienceNotice() {
        TextView title = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_title);
        TextView message = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_message);
        final CheckBox confirmCheckBox = (CheckBox) ViewFinder.findView(riskDialog, R.id.cb_risk_notice_confirm);
        TextView checkTip = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_check_tip);
        Button actionButton = (Button) ViewFinder.findView(riskDialog, R.id.btn_risk_notice_action);
        View ruleView = ViewFinder.findView(riskDialog, R.id.view_risk_notice_divider);
        Button taskButton = (Button) ViewFinder.findView(riskDialog, R.id.btn_risk_notice_task);
        title.setText("重要提示");

        String tempMsg = "投资本项目所需风险承受能力为积极型已超出您的风险承受能力稳健型，且根据您填写的风险承受能力评估问卷，我们推测，您尚无非保本类金融产品投资经验。";
        SpanUtils.beginSpannable(tempMsg);
        SpanUtils.setStyleSpan(Typeface.BOLD, 14, 17);
        SpanUtils.setStyleSpan(Typeface.BOLD, 28, 31);

        message.setText(SpanUtils.finishSpannable());
        confirmCheckBox.setText("本人已充分认识并愿意接受本项目可能存在的风险，同意继续投资。");
        checkTip.setVisibility(View.GONE);
        actionButton.setText("确认投资");
        taskButton.setText("取消");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmCheckBox.isChecked()) {
                    riskDialog.dismiss();
                    goToInvestOrder();
                } else {
                    ToastUtils.showToast("请确认是否本人已充分认识并愿意接受本项目可能存在的风险，同意继续投资。");
                }
            }
        });
        taskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                riskDialog.dismiss();
            }
        });
    }

    /**
     * Leaves a single action. The checkbox, divider and cancel button are hidden, so the user can
     * only go on to reassess. The tip shows the remaining assessment count from riskAssessment.
     * Reached for type code 0 on levels 1 to 6, with or without experience.
     */
    private void showRiskReassessDialog(RiskAssessment riskAssessment) {
        TextView title = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_title);
        TextView message = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_message);
        final CheckBox confirmCheckBox = (CheckBox) ViewFinder.findView(riskDialog, R.id.cb_risk_notice_confirm);
        TextView checkTip = (TextView) ViewFinder.findView(riskDialog, R.id.tv_risk_notice_check_tip);
        Button actionButton = (Button) ViewFinder.findView(riskDialog, R.id.btn_risk_notice_action);
        View ruleView = ViewFinder.findView(riskDialog, R.id.view_risk_notice_divider);
        Button taskButton = (Button) ViewFinder.findView(riskDialog, R.id.btn_risk_notice_task);
        title.setText("重要提示");

        String tempMsg = "投资本项目所需风险承受能力为积极型已超出您的风险承受能力保守型";
        SpanUtils.beginSpannable(tempMsg);
        SpanUtils.setStyleSpan(Typeface.BOLD, 14, 17);
        SpanUtils.setStyleSpan(Typeface.BOLD, 28, SpanUtils.getTextLength());

        message.setText(SpanUtils.finishSpannable());
        confirmCheckBox.setVisibility(View.GONE);
        checkTip.setText("请您重新评估后可继续投资（今年还可评估" + riskAssessment.getRemainTimes() + "次）");
        ruleView.setVisibility(View.GONE);
        taskButton.setVisibility(View.GONE);
        actionButton.setText("重新评估");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRiskQuestionnaire();
                riskDialog.dismiss();
            }
        });
    }

}
