/*
 * Runs the order screen where a user lends into one project. The launching intent supplies the
 * project number and flags. Project details and the lender's account then load in two separate
 * requests, and each callback fills in its own part of the screen. On every keystroke the amount
 * watcher re-enables or disables the order button, rebuilds the coupon list and recomputes
 * expected interest. The order button validates the amount locally and may show the coupon dialog
 * first. It then sends a pre-check request, whose reminder dialog or direct result leads to the
 * confirm request and to a result page opened with request code 22. The coupon state lives in
 * shared fields (bonusList, selectedBonus, bonusSelected, usableBonusCount); filterBonuses
 * rebuilds them, and the dialog handlers change them.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.adapter2.CouponItem;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.model.AccountInfo;
import com.teldalix.daokoudai.model.CouponInfo;
import com.teldalix.daokoudai.model.ProjectInfo;
import com.teldalix.daokoudai.account.state.AccountOperation;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.LanmaoRechargeActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.teldalix.daokoudai.view.widget.dialog.GuideView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener both for its own views and for the coupon dialog's checkbox and
 * confirm button, and as the item listener for every coupon row that showBonusDialog creates.
 */
public class InvestOrderActivity extends AppBaseActivity implements ListItem.OnItemClickListener, View.OnClickListener {

    /**
     * 项目编号
     */
    private String projectNo;

    /**
     * 是否是小微项目
     */
    private boolean xiaoWeiFlag;

    /**
     * 资源id
     */
    private String sourceId;

    /**
     * 核心公司id
     */
    private String enterpriseId;

    /**
     * 项目详情数据对象
     */
    private ProjectInfo project;

    /**
     * 出借用户信息数据对象
     */
    private AccountInfo investUserInfo;

    /**
     * 出借弹框
     */
    private Dialog investDialog;

    /**
     * 可用优惠卷个数
     */
    private int usableBonusCount;

    /**
     * 优惠信息列表
     */
    private List<CouponInfo> bonusList;

    /**
     * 可用优惠信息列表
     */
    private List<CouponInfo> usableBonuses;

    /**
     * 不可用优惠信息列表
     */
    private List<CouponInfo> unusableBonuses;

    /**
     * 选中的优惠信息对象
     */
    private CouponInfo selectedBonus;

    /**
     * 适用于当前项目的优惠券数量
     */
    private int bonusCount;

    /**
     * Built in showGuide; the guide's click callback reads this field to hide the overlay, so it
     * is assigned before show is called.
     */
    GuideView guideView;
    /**
     * Main-thread handler used only to dismiss the coupon dialog 100 ms after its confirm button
     * is pressed.
     */
    private Handler handler = new Handler();
    /**
     * True while a coupon is picked; showBonusDialog and the dialog handlers set the "no coupon"
     * checkbox to the opposite of this flag. filterBonuses clears it on every amount change unless
     * it auto-selects a single cash-back coupon.
     */
    private boolean bonusSelected; // 标识是否选择过优惠卷
    /**
     * Only read in onActivityResult for request code 21, where it is shown again when not null.
     */
    private Dialog ruleDialog;
    /**
     * Set to true only when confirmInvest opens the coupon dialog itself, so the dialog's confirm
     * button goes on to requestInvestPrompt. Opening the dialog from the coupon label sets it back
     * to false, so confirming there only updates the label.
     */
    private boolean dialogNeedsRefresh; // 标识确认优惠券后是否继续发起出借请求

    /**
     * 使协议可点击
     */
    private void bindAgreement() {

        // The account and the project arrive from separate requests, and both callbacks call this
        // method; only a call made after both have arrived gets past this guard.
        if (investUserInfo == null || project == null) {
            return;
        }

        project.isTransferType();

        CheckBox cbAgreement = (CheckBox) ViewFinder.findViewCached(getContentView(), R.id.cbAgreement);

        TextView txtAgreement2 = (TextView) ViewFinder.findViewCached(getContentView(), R.id.txtAgreement2);

        // The checkbox starts from the account's stored acceptance, and validateAmount refuses to
        // continue while it is unchecked.
        cbAgreement.setChecked(investUserInfo.isAcceptedAgreement());

        // The span offsets below are character positions in this sentence. 7 to 17 covers the
        // first bracketed title, and 18 to the end covers the second, so changing the wording
        // means recomputing all four ranges. Both links open the same URL and differ only in the
        // page title they pass.
        SpanUtils.beginSpannable("我已阅读并知悉《网络借贷风险提示》和《网络借贷平台禁止性行为》");
        SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("url", Urls.RISK_AND_BAN_TIP_URL);
                intent.putExtra("title", "网络借贷风险提示");
                startActivity(intent);
            }
        }, 7, 17);
        SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("url", Urls.RISK_AND_BAN_TIP_URL);
                intent.putExtra("title", "网络借贷平台禁止性行为");
                startActivity(intent);
            }
        }, 18, SpanUtils.getTextLength());
        SpanUtils.setupLinkText(txtAgreement2);
        SpanUtils.setForegroundColor(resources.getColor(R.color.white_fbfbfb), 7, 17);
        SpanUtils.setForegroundColor(resources.getColor(R.color.white_fbfbfb), 18, SpanUtils.getTextLength());
        txtAgreement2.setText(SpanUtils.finishSpannable());
    }

    /**
     * 设置余额
     */
    private void bindBalance() {

        // Balance and the CA reminder both come from the account, so nothing is drawn until
        // loadInvestUserInfo has parsed it.
        if (investUserInfo == null) {
            return;
        }

        double balance = investUserInfo.getAvailableAmt();

        TextView txtBalance = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvAvailableBalance);
        // The prefix before the amount is 7 characters long, so the color runs from index 7 to
        // length minus 1. That covers the formatted amount but not the trailing unit character.
        SpanUtils.beginSpannable("账户可用余额：" + StringFormats.formatAmount(balance) + "元");
        SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.orange_ff9000), 7, SpanUtils.getTextLength() - 1);
        txtBalance.setText(SpanUtils.finishSpannable());

        View headUp = ViewFinder.findViewCached(getContentView(), R.id.headUp); // CA申请view
        TextView txtApplyCaReminder = (TextView) ViewFinder.findViewCached(getContentView(), R.id.txtApplyCaReminder); // CA申请提示文本

        // 已申请CA
        if (investUserInfo.isCaApplied()) {
            txtApplyCaReminder.setVisibility(View.GONE);
            headUp.setVisibility(View.GONE);
        } else { // 未申请CA
            txtApplyCaReminder.setVisibility(View.VISIBLE);
            txtApplyCaReminder.setText(investUserInfo.getApplyCaReminder());
            headUp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 读取项目详情
     */
    private void loadProject() {
        // Without a project number nothing is requested; without a logged-in user a toast is shown
        // instead.
        if (projectNo == null) {
            return;
        }

        if (UserInfoCache.getInstance().getUser() == null) {
            Toast.makeText(this, R.string.unknown_account, Toast.LENGTH_SHORT).show();
            return;
        }

        // The server takes one form field named "params" holding the JSON text. If building the
        // JSON throws, the exception is only logged, the map stays empty and the request is still
        // queued.
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectNo", projectNo);
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(cacheDir + "getInvestOrder", params,
                new ApiErrorCallback() {
                    @Override
                    public void processResult(String response) {
                        JSONObject result = ApiRequest.parseJsonObject(response);

                        if (result == null) {
                            return;
                        }

                        // Each response replaces the project. Project text and the agreement are
                        // bound at once, but the coupon hint waits until the account has also
                        // arrived, because bindCouponHint checks coupons against both.
                        project = ProjectInfo.parse(result.optJSONObject("project"));

                        bindProjectInfo();
                        bindAgreement();

                        if (investUserInfo != null) {
                            bindCouponHint();
                        }
                    }

                    @Override
                    public void onRequestStarted() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }

                    @Override
                    public void onRequestFinished() {
                        DialogUtils.dismissLoadingDialog();
                    }
                });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * 读取出借用户信息
     */
    private void loadInvestUserInfo() {

        // Same guards and parameter shape as loadProject, but sent to the account endpoint; it is
        // called at start-up and again after returning from recharge.
        if (projectNo == null) {
            return;
        }

        if (UserInfoCache.getInstance().getUser() == null) {
            Toast.makeText(this, R.string.unknown_account, Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectNo", projectNo);
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(cacheDir + "getInvestUserInfo", params,
                new ApiErrorCallback() {
                    @Override
                    public void processResult(String response) {
                        JSONObject result = ApiRequest.parseJsonObject(response);

                        if (result == null) {
                            return;
                        }

                        // The whole response is parsed as the account. This mirrors loadProject:
                        // the coupon hint is bound only when the project is already present, so
                        // the order in which the two responses arrive does not matter.
                        investUserInfo = AccountInfo.parse(result);

                        bindBalance();
                        bindAgreement();

                        if (project != null) {
                            bindCouponHint();
                        }
                    }

                    @Override
                    public void onRequestStarted() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }

                    @Override
                    public void onRequestFinished() {
                        DialogUtils.dismissLoadingDialog();
                    }
                });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * 申请CA
     */
    private void applyForCa() {
        // Needs only the token; there is no project number in this request.
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast.makeText(this, R.string.unknown_account, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "applyCA", params,
                new ApiErrorCallback() {
                    @Override
                    public void processResult(String response) {

                        // The parsed value is discarded. Any response that reaches processResult
                        // marks the cached account as CA-applied, so a later order tap does not
                        // send this request again.
                        ApiRequest.parseJsonOrString(response);

                        if (investUserInfo != null) {
                            investUserInfo.setCaApplied(true);
                        }
                    }

                    @Override
                    public void onRequestStarted() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }

                    @Override
                    public void onRequestFinished() {
                        DialogUtils.dismissLoadingDialog();
                    }
                });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * 输入控件的监听
     */
    private void setupAmountWatcher() {

        // When the guide has already been shown, the amount field takes focus. Otherwise the root
        // layout takes focus instead, while showGuide may still place its overlay.
        final ConstraintLayout clGuideView = (ConstraintLayout) ViewFinder.findViewCached(getContentView(), R.id.clGuideView);
        final EditText tvDescr = (EditText) ViewFinder.findViewCached(getContentView(), R.id.amount);
        final LinearLayout llRoot = (LinearLayout) ViewFinder.findViewCached(getContentView(), R.id.rootLayout);

        // 已显示过新手引导时输入框获取焦点,否则根布局获取焦点
        if (GuideView.hasShown(activity, clGuideView)) {
            tvDescr.setFocusable(true);
            tvDescr.setFocusableInTouchMode(true);
            tvDescr.requestFocus();
        } else {
            llRoot.setFocusable(true);
            llRoot.setFocusableInTouchMode(true);
            llRoot.requestFocus();
        }

        // 金额输入
        tvDescr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Keeps at most two decimal places. In "12.345" the dot is at index 2 with three
                // digits after it, so the text is cut to "12.34" and the cursor moved to the end.
                // setText runs this watcher again with the shorter text, which then passes the
                // check.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        tvDescr.setText(s);
                        tvDescr.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0." with the cursor placed after the dot at position 2.
                if (s.toString().trim().substring(0).equals(".")) {

                    // 第一个为小数点时，在前方自动加上0
                    String temp = "0" + s;
                    tvDescr.setText(temp);
                    tvDescr.setSelection(2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // The order button is enabled only when the text starts with a digit, parses above
                // zero and does not start with "0.00". For example, "0.5" enables it and "0"
                // disables it. filterBonuses runs before updateInterest because interest reads
                // selectedBonus, which filterBonuses has just reset or auto-chosen.
                Button btnOrder = (Button) ViewFinder.findViewCached(getContentView(), R.id.btnOrder);

                String temp = tvDescr.getText().toString();

                if (!TextUtils.isEmpty(temp)) {
                    if (StringFormats.isDigits(temp.substring(0, 1)) && Double.parseDouble(temp) > 0) {
                        if (!temp.startsWith("0.00")) {
                            btnOrder.setEnabled(true);
                        } else {
                            btnOrder.setEnabled(false);
                        }
                    } else {
                        btnOrder.setEnabled(false);
                    }
                } else {
                    btnOrder.setEnabled(false);
                }

                filterBonuses(temp);
                updateInterest(temp);
            }
        });
    }

    /**
     * Shows the one-time overlay that points at the coupon area. hasShown and markShown keep it
     * from appearing again after the first time.
     */
    private void showGuide() {

        final ConstraintLayout clGuideView = (ConstraintLayout) ViewFinder.findViewCached(getContentView(), R.id.clGuideView);

        // 如果不需要显示引导view,直接return
        if (GuideView.hasShown(activity, clGuideView)) {
            return;
        }

        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.good_interest);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(params);
        // The overlay draws the image above clGuideView, offset by 250 and -100, with a
        // rectangular cut-out of radius 8 on a translucent black background; tapping it hides it.
        guideView = GuideView.GuideBuilder.newInstance(activity)
                .setCustomGuideView(imageView)
                .setTargetView(clGuideView)
                .setOffset(250, -100)
                .setRadius(8)
                .setDirection(GuideView.GuideDirection.TOP)
                .setShape(GuideView.GuideShape.RECTANGULAR)
                .setBgColor(getResources().getColor(R.color.black_00000000_70alpha))
                .setOnGuideClickListener(new GuideView.GuideListener() {
                    @Override
                    public void onClickedGuideView() {
                        // 点击引导view时隐藏
                        guideView.hide();
                    }
                })
                .build();
        // Marked as shown before it is displayed, so the next call of this method returns at the
        // guard above.
        guideView.markShown();
        guideView.show();
    }

    /**
     * 绑定优惠
     */
    private void bindCouponHint() {

        // isBonusApplicable compares coupon terms with the project's due months and days, so
        // counting needs both the account and the project.
        if (investUserInfo == null || project == null) {
            return;
        }

        // bonusCount keeps the number of coupons that fit this project regardless of amount.
        // filterBonuses checks it for zero and then builds no list.
        bonusCount = countApplicable(investUserInfo.getBonusCoupons());

        TextView txtCoupon = (TextView) ViewFinder.findViewCached(getContentView(), R.id.txtCoupon);
        View ivCoupon = ViewFinder.findViewCached(getContentView(), R.id.ivCoupon);

        // With no coupons, or none that fit this project, the label reads as empty and the arrow
        // hides. Otherwise it invites the user to enter an amount first, since usable coupons
        // depend on the amount.
        if (investUserInfo.getBonusCoupons() == null || investUserInfo.getBonusCoupons().size() == 0 || bonusCount == 0) {
            txtCoupon.setText("无优惠券");
            txtCoupon.setTextColor(resources.getColor(R.color.black_333333));
            txtCoupon.setBackgroundResource(R.color.coupon_none_bg);
            ivCoupon.setVisibility(View.GONE);
        } else {
            txtCoupon.setText("输入出借金额后可用");
            txtCoupon.setBackgroundResource(R.drawable.rounded_orange_gradient);
            txtCoupon.setTextColor(resources.getColor(R.color.white_ffffff));
            ivCoupon.setVisibility(View.VISIBLE);
        }

        // Called here so the guide appears only after both requests have completed and the coupon
        // area is filled in.
        showGuide();
    }

    /**
     * 设置项目信息
     */
    private void bindProjectInfo() {

        // Redrawn on every project load, including the reload after returning from recharge.
        if (project == null) {
            return;
        }

        Button btnOrder = (Button) ViewFinder.findView(activity, R.id.btnOrder);

        // An empty or non-positive remaining balance disables ordering and shows a toast, but the
        // rest of the project is still drawn.
        if (TextUtils.isEmpty(project.getBalance()) || Double.valueOf(project.getBalance()) <= 0) {
            btnOrder.setEnabled(false);
            Toast.makeText(activity, "您来晚了哦。\n该项目已经投满，敬请关注平台的其他项目", Toast.LENGTH_SHORT).show();
        }

        project.isTransferType();

        String company = project.getCoreEnterpriseShortName();
        String productCode = project.getProjectNo();
        String annualRate = project.getRatePerYear();
        int months = project.getDueMonth();
        int days = project.getDueDay();
        String balance = project.getBalance();

        TextView txtProject = (TextView) ViewFinder.findViewCached(getContentView(), R.id.txtProject);
        TextView txtAnnualRate = (TextView) ViewFinder.findViewCached(getContentView(), R.id.txtAnnualRate);
        TextView txtDays = (TextView) ViewFinder.findViewCached(getContentView(), R.id.txtDays);
        TextView txtLimit = (TextView) ViewFinder.findViewCached(getContentView(), R.id.txtLimit);
        TextView tvLebal = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvTimeLimitDesc);
        TextView txtBalance = (TextView) ViewFinder.findViewCached(getContentView(), R.id.txtBalance);

        // Title rule: micro projects show the project name; otherwise the company short name and
        // project number are joined by two tabs, or the number is shown alone when the company is
        // empty.
        if (xiaoWeiFlag) {
            txtProject.setText(project.getProjectName());
        } else if (TextUtils.isEmpty(company)) {
            txtProject.setText(productCode);
        } else {
            txtProject.setText(company + "\t\t" + productCode);
        }

        // The rate digits are enlarged 1.5 times and the trailing "%" is not.
        SpanUtils.beginSpannable(annualRate + "%");
        SpanUtils.setRelativeSize(1.5f, 0, SpanUtils.getTextLength() - 1);
        txtAnnualRate.setText(SpanUtils.finishSpannable());

        // Term text enlarges only the numbers. For 3 months and 15 days the text is "3个月15天": the
        // first span covers index 0 to 1, which is "3", and the second covers index 3 to length
        // minus 1, which is "15". Days-only terms enlarge everything but the final unit character.
        if (months > 0 && days > 0) {
            SpanUtils.beginSpannable(months + "个月" + days + "天");
            SpanUtils.setRelativeSize(1.5f, 0, (months + "个月").length() - 2);
            SpanUtils.setRelativeSize(1.5f, (months + "个月").length(), SpanUtils.getTextLength() - 1);
            txtLimit.setText(SpanUtils.finishSpannable());
        } else if (months > 0 && days <=0) {
            SpanUtils.beginSpannable(months + "个月");
            SpanUtils.setRelativeSize(1.5f, 0, (months + "个月").length() - 2);
            txtLimit.setText(SpanUtils.finishSpannable());
        } else if (months <= 0 && days > 0) {
            SpanUtils.beginSpannable(days + "天");
            SpanUtils.setRelativeSize(1.5f, 0, (days+ "天").length() - 1);
            txtLimit.setText(SpanUtils.finishSpannable());
        } else {
            // A term with no months and no days shows "0天" with only the "0" enlarged.
            SpanUtils.beginSpannable("0天");
            SpanUtils.setRelativeSize(1.5f, 0, 1);
            txtLimit.setText(SpanUtils.finishSpannable());
        }

        SpanUtils.beginSpannable(StringFormats.formatAmount(balance) + "元");
        SpanUtils.setRelativeSize(1.5f, 0, SpanUtils.getTextLength() - 1);
        txtBalance.setText(SpanUtils.finishSpannable());

        EditText amountEdit = (EditText) ViewFinder.findViewCached(getContentView(), R.id.amount);
        // The hint states the minimum and the step amount, the same two values validateAmount
        // enforces.
        KeyboardUtils.setHintWithSize(amountEdit, project.getMinInvestAmt() + "元本金起投，" +
                project.getIncreaseAmt() + "元本金递增", 15);
    }

    /**
     * 初始化
     */
    @Override
    protected void initData() {
        // sourceId and enterpriseId are only read by isBonusApplicable. Both loads start here
        // without waiting for each other.
        projectNo = getIntent().getStringExtra("projectNo");
        xiaoWeiFlag = getIntent().getBooleanExtra("isXiaoWei", false);
        sourceId = getIntent().getStringExtra("sourceId");
        enterpriseId = getIntent().getStringExtra("enterpriseId");
        loadProject();
        loadInvestUserInfo();
    }

    /**
     * 返回刷新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 comes back from the recharge page started by checkQuickCharge, and both loads
        // rerun so balance and coupons are current. Code 22 comes back from either result page;
        // -11 and -12 are passed on to the caller and close this screen, and any other result
        // keeps it open.
        switch (requestCode) {
            case 1:
                loadProject();
                loadInvestUserInfo();
                break;

            case 21:
                if (ruleDialog != null)
                    VdsAgent.showDialog(ruleDialog);
                break;
            // 出借结果页面跳回
            case 22:
                if (resultCode == -11) {
                    setResult(-11);
                    this.finish();
                } else if (resultCode == -12) {
                    setResult(-12);
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click handled here, including the coupon dialog's
        // buttons.
        KeyboardUtils.hideKeyboard(activity);
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            // 确认出借按钮
            case R.id.btnOrder:

                if (investUserInfo == null || project == null) {
                    ToastUtils.showToastRes(R.string.unknown_project);
                    return;
                }

                // Disabled to block repeated taps. Every path through confirmInvest enables it
                // again, either directly or in the pre-check request's onRequestFinished.
                view.setEnabled(false);

                // CA激活
                if (investUserInfo != null && !investUserInfo.isCaApplied()) {
                    applyForCa();
                }
                confirmInvest();

                MobclickAgent.onEvent(activity, "invest_confirm");
                break;
            // 充值按钮
            case R.id.btnInvest:

                if (investUserInfo == null || project == null) {
                    ToastUtils.showToastRes(R.string.unknown_project);
                    return;
                }

                checkQuickCharge();
                break;
            // 优惠卷
            case R.id.txtCoupon:

                // The coupon label does nothing until filterBonuses has built bonusList, which
                // needs coupons on the account and a positive amount.
                if (investUserInfo == null || investUserInfo.getBonusCoupons() == null
                        || investUserInfo.getBonusCoupons().size() == 0 || bonusList == null) {
                    return;
                }

                // The dialog is built once and reused. On first build the "no coupon" box starts
                // checked, and bonusSelected reflects whether filterBonuses auto-marked a coupon
                // as used. On later opens the box is set from bonusSelected.
                if (investDialog == null) {
                    investDialog = AccountDialogs.createBottomWindowDialog(this);

                    CheckedTextView checkbox = (CheckedTextView) ViewFinder.findView(investDialog, R.id.checkbox);
                    checkbox.setOnClickListener(this);

                    Button button = (Button) ViewFinder.findView(investDialog, R.id.btnConfirm);
                    button.setOnClickListener(this);

                    checkbox.setChecked(true);
                    bonusSelected = false;

                    if (selectedBonus != null && selectedBonus.isUsed()) {
                        bonusSelected = true;
                    }
                } else {
                    ((CheckedTextView) ViewFinder.findView(investDialog, R.id.checkbox)).setChecked(!bonusSelected);
                }

                // Opened from the label, so its confirm button only refreshes the label and does
                // not place the order.
                dialogNeedsRefresh = false;

                // 显示优惠卷
                showBonusDialog(investDialog, bonusList);
                break;

            // 不使用优惠卷
            case R.id.checkbox:

                // CheckedTextView does not toggle itself on click. When it is unchecked because a
                // coupon is chosen, a tap clears every used flag, redraws the list and checks the
                // box. When it is already checked, nothing changes.
                CheckedTextView checkbox = (CheckedTextView) ViewFinder.findView(investDialog, R.id.checkbox);

                if (!checkbox.isChecked()) {
                    for (CouponInfo bonus : bonusList) {
                        bonus.setUsed(false);
                    }
                    ((SimpleRecyclerView) ViewFinder.findView(investDialog, R.id.rvCoupons)).getAdapter().notifyDataSetChanged();

                    checkbox.setChecked(true);
                    selectedBonus = null;
                    bonusSelected = false;
                }
                break;

            // 使用优惠券 / 通过
            case R.id.btnConfirm:

                // 刷新优惠券文字，需要时发起出借请求，然后关闭弹框
                if (!dialogNeedsRefresh) {
                    refreshBonusText();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogFactory.dismissDialog(investDialog);
                        }
                    }, 100);
                } else {
                    refreshBonusText();
                    requestInvestPrompt();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogFactory.dismissDialog(investDialog);
                        }
                    }, 100);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Disables the recharge button while the server is asked whether quick charge applies, then
     * opens the recharge page with that flag.
     */
    private void checkQuickCharge() {

        Button btnInvest = (Button) ViewFinder.findView(activity, R.id.btnInvest);
        btnInvest.setEnabled(false);

        Map<String, String> params = new HashMap<>();
        params.put("params", "");

        ApiRequest request = new ApiRequest(cacheDir + "getQuickChargeFlag", params, new ApiErrorCallback() {
            @Override
            public void processResult(String response) {
                JSONObject result = ApiRequest.parseJsonObject(response);
                if (result == null) {
                    return;
                }

                // Started with request code 1, so returning from recharge reloads the project and
                // the account in onActivityResult.
                boolean flag = result.optBoolean("quickChargeFlag");

                Intent intent = new Intent(activity, LanmaoRechargeActivity.class);
                intent.putExtra("quick_flag", flag);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onRequestFinished() {
                // Runs after success and failure alike, so the recharge button is enabled again in
                // either case.
                super.onRequestFinished();
                Button btnInvest = (Button) ViewFinder.findView(activity, R.id.btnInvest);
                btnInvest.setEnabled(true);
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * 确认出借
     */
    private void confirmInvest() {

        // Each early exit enables the order button again, since onClick disabled it before calling
        // this method.
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToastRes(R.string.unknown_account);
            Button btnOrder = (Button) ViewFinder.findView(activity, R.id.btnOrder);
            btnOrder.setEnabled(true);
            return;
        }

        if (project == null) {
            ToastUtils.showToastRes(R.string.unknown_project);
            Button btnOrder = (Button) ViewFinder.findView(activity, R.id.btnOrder);
            btnOrder.setEnabled(true);
            return;
        }

        // validateAmount shows its own toast for each failing rule; this method only enables the
        // button again.
        if (!validateAmount()) {
            Button btnOrder = (Button) ViewFinder.findView(activity, R.id.btnOrder);
            btnOrder.setEnabled(true);
            return;
        }

        // On the first confirm with usable coupons, the coupon dialog is shown instead of placing
        // the order, and dialogNeedsRefresh makes its confirm button continue. Once the dialog
        // exists, whether created here or from the coupon label, later confirms skip it and go
        // straight to the pre-check with whatever selectedBonus holds.
        if (investDialog == null) {
            investDialog = AccountDialogs.createBottomWindowDialog(this);

            CheckedTextView checkbox = (CheckedTextView) ViewFinder.findView(investDialog, R.id.checkbox);
            checkbox.setOnClickListener(this);

            Button button = (Button) ViewFinder.findView(investDialog, R.id.btnConfirm);
            button.setOnClickListener(this);

            checkbox.setChecked(true);

            if (usableBonusCount > 0) {
                dialogNeedsRefresh = true;
                // 显示优惠卷
                showBonusDialog(investDialog, bonusList);
                Button btnOrder = (Button) ViewFinder.findView(activity, R.id.btnOrder);
                btnOrder.setEnabled(true);
            } else {
                requestInvestPrompt();
            }
        } else {
            requestInvestPrompt();
        }
    }

    /**
     * 出借请求提示
     */
    private void requestInvestPrompt() {
        // Builds the same body as requestInvest and sends it to the pre-check endpoint; only the
        // endpoint and the response handling differ.
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());

            EditText editText = (EditText) ViewFinder.findViewCached(getContentView(), R.id.amount);
            // Text that does not parse leaves amount at 0 and enables the button again, and the
            // body is still built with "0.0" as the amount.
            double amount = 0;
            try {
                amount = Double.parseDouble(editText.getText().toString().trim());
            } catch (NumberFormatException e) {
                Button btnOrder = (Button) ViewFinder.findView(activity, R.id.btnOrder);
                btnOrder.setEnabled(true);
            }
            jsonObject.put("projectNo", project.getProjectNo());
            jsonObject.put("amount", String.valueOf(amount));
            jsonObject.put("versionId", PackageUtils.getVersionCode(AppRoot.getAppContext()));
            jsonObject.put("rewardAmt", "0");
            // Sends the chosen coupon's id, or 0 when none is chosen. rewardAmt and couponIds are
            // fixed, and all agreement flags are sent as true.
            jsonObject.put("bonusId", selectedBonus != null ? selectedBonus.getBonusId() : 0L);
            jsonObject.put("couponIds", "");
            jsonObject.put("acceptedAgreement", true);
            // 风险提示内部同意
            jsonObject.put("transferRiskRemind", true);
            jsonObject.put("bondInvestAgreement", true);
            jsonObject.put("returnUrl", "");

            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Button btnOrder = (Button) ViewFinder.findView(activity, R.id.btnOrder);
            btnOrder.setEnabled(true);
        }

        ApiRequest request = new ApiRequest(cacheDir + "investPrompt", params, null,
                new ApiErrorCallback() {
                    @Override
                    public void processResult(String response) {
                        JSONObject jsonObject = ApiRequest.parseJsonObject(response);

                        if (jsonObject == null) {
                            return;
                        }

                        String resCode = jsonObject.optString("resCode");
                        String resMsg = jsonObject.optString("resMsg");

                        // Success is any resCode ending in "0000". With an investReminder, a
                        // dialog is built whose OK button requires agree_check to be ticked before
                        // requestInvest runs and the dialog is dismissed. Without one, the
                        // response is handled as a finished order at once.
                        if (resCode.endsWith("0000")) {

                            if (jsonObject.optJSONObject("investReminder") != null) {
                                String riskReminder = jsonObject.optJSONObject("investReminder").optString("riskReminder");
                                String scatteredReminder = jsonObject.optJSONObject("investReminder").optString("scatteredReminder");
                                final Dialog dialog = AccountDialogs.createCheckboxAgreementDialog(activity, riskReminder, scatteredReminder);
                                if (dialog != null) {
                                    // 确定按钮
                                    Button btnConfirm = (Button) ViewFinder.findView(dialog, R.id.ok_dialog);
                                    btnConfirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            CheckBox checkBox = (CheckBox) ViewFinder.findView(dialog, R.id.agree_check);
                                            if (!checkBox.isChecked()) {
                                                ToastUtils.showToast("请阅读并知悉相关提示！");
                                            } else {
                                                requestInvest();
                                                DialogFactory.dismissDialog(dialog);
                                            }
                                        }
                                    });
                                }
                            } else {
                                handleInvestResult(jsonObject);
                            }
                        } else {

                            // On failure the server message is shown. When the response carries a
                            // balance, the project's remaining amount and its label are updated
                            // with the same span as bindProjectInfo, so the next validateAmount
                            // uses the new value.
                            if (!TextUtils.isEmpty(resMsg)) {
                                ToastUtils.showLongToast(resMsg);
                            }

                            String balance = jsonObject.optString("balance");
                            if (!TextUtils.isEmpty(balance)) {
                                project.setBalance(balance);
                                TextView txtBalance = (TextView) ViewFinder.findViewCached(getContentView(), R.id.txtBalance);
                                SpanUtils.beginSpannable(StringFormats.formatAmount(balance) + "元");
                                SpanUtils.setRelativeSize(1.5f, 0, SpanUtils.getTextLength() - 1);
                                txtBalance.setText(SpanUtils.finishSpannable());
                            }
                        }
                    }

                    @Override
                    public void onRequestStarted() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }

                    @Override
                    public void onRequestFinished() {
                        DialogUtils.dismissLoadingDialog();
                        // Runs after every outcome, so the order button is enabled again even
                        // while the reminder dialog is still open.
                        Button btnOrder = (Button) ViewFinder.findView(activity, R.id.btnOrder);
                        btnOrder.setEnabled(true);
                    }
                });
        request.setIgnoreCode("E1070002");
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * 请求出借
     */
    private void requestInvest() {

        // Reached only from the reminder dialog's OK button, after the user has ticked its
        // checkbox.
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToastRes(R.string.unknown_account);
            return;
        }

        if (project == null) {
            ToastUtils.showToastRes(R.string.unknown_project);
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());

            EditText editText = (EditText) ViewFinder.findViewCached(getContentView(), R.id.amount);
            // Text that does not parse is logged and sent as 0.
            double amount = 0;
            try {
                amount = Double.parseDouble(editText.getText().toString().trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            jsonObject.put("projectNo", project.getProjectNo());
            jsonObject.put("amount", String.valueOf(amount));
            jsonObject.put("versionId", PackageUtils.getVersionCode(AppRoot.getAppContext()));
            jsonObject.put("rewardAmt", "0");
            jsonObject.put("bonusId", selectedBonus != null ? selectedBonus.getBonusId() : 0L);
            jsonObject.put("couponIds", "");
            jsonObject.put("acceptedAgreement", true);
            // 风险提示内部同意
            jsonObject.put("transferRiskRemind", true);
            jsonObject.put("bondInvestAgreement", true);
            jsonObject.put("returnUrl", "");

            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(cacheDir + "investConfirm", params, null,
                new ApiErrorCallback() {
                    @Override
                    public void processResult(String response) {
                        JSONObject jsonObject = ApiRequest.parseJsonObject(response);

                        if (jsonObject == null) {
                            return;
                        }

                        String resCode = jsonObject.optString("resCode");
                        String resMsg = jsonObject.optString("resMsg");
                        // Success and failure are handled as in the pre-check, minus the reminder
                        // step. This request's onRequestFinished does not enable the order button;
                        // the completion branch of handleInvestResult does.
                        if (resCode.endsWith("0000")) {
                            handleInvestResult(jsonObject);
                        } else {

                            if (!TextUtils.isEmpty(resMsg)) {
                                ToastUtils.showLongToast(resMsg);
                            }

                            String balance = jsonObject.optString("balance");
                            if (!TextUtils.isEmpty(balance)) {
                                project.setBalance(balance);
                                TextView txtBalance = (TextView) ViewFinder.findViewCached(getContentView(), R.id.txtBalance);
                                SpanUtils.beginSpannable(StringFormats.formatAmount(balance) + "元");
                                SpanUtils.setRelativeSize(1.5f, 0, SpanUtils.getTextLength() - 1);
                                txtBalance.setText(SpanUtils.finishSpannable());
                            }
                        }
                    }

                    @Override
                    public void onRequestStarted() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }

                    @Override
                    public void onRequestFinished() {
                        DialogUtils.dismissLoadingDialog();
                    }
                });
        request.setIgnoreCode("E1070002");
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initViews() {
        // Only inflates the layout; every lookup through getContentView in this class depends on
        // it.
        super.initViews();
        setContentView(R.layout.activity_invest_order);
    }

    /**
     * 小微项目时修改期限标题
     */
    @Override
    protected void initAdapter() {
        // Only micro projects change the term caption; the layout text is kept otherwise.
        TextView tv = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tvTimeLimitDesc);
        if (xiaoWeiFlag) {
            tv.setText("借款期限");
        }
    }

    /**
     * 设置金额输入监听
     */
    @Override
    protected void initPreferences() {
        // Wires the amount watcher once per activity; the focus choice inside it depends on
        // whether the guide has been shown.
        super.initPreferences();

        setupAmountWatcher();
    }

    /**
     * 刷新优惠券文字
     */
    public void refreshBonusText() {
        // With no coupon chosen, the label shows the usable count. A cash-back coupon shows its
        // threshold and amount, and any other type shows its extra rate. Interest is then
        // recomputed, because a rate-hike coupon changes the rate it uses.
        if (selectedBonus == null) {
            ((TextView) ViewFinder.findViewCached(getContentView(), R.id.txtCoupon)).setText(usableBonusCount + "张可用");
        } else {
            TextView txtCoupon = (TextView) ViewFinder.findViewCached(getContentView(), R.id.txtCoupon);
            if (TextUtils.equals(selectedBonus.getRewardType(), "REWARD_INVEST_RETURN_BONUS")) {
                txtCoupon.setText("单笔满" + selectedBonus.getLimitAmt() + "返现" + selectedBonus.getAmount());
            } else {
                txtCoupon.setText("加息" + selectedBonus.getRate() + "%");
            }
        }

        EditText editText = (EditText) ViewFinder.findViewCached(getContentView(), R.id.amount);
        updateInterest(editText.getText().toString());
    }

    /**
     * 校验出借金额
     */
    public boolean validateAmount() {

        // Called only from confirmInvest, after onClick has checked that the account and the
        // project are loaded.
        EditText editText = (EditText) ViewFinder.findViewCached(getContentView(), R.id.amount);

        String input = editText.getText().toString();

        if (TextUtils.isEmpty(input)) {
            ToastUtils.showToast("请输入出借金额");
            return false;
        }

        double amount = Double.parseDouble(input);
        double increase = Double.parseDouble(project.getIncreaseAmt());
        double projectRemain = Double.parseDouble(project.getBalance());
        double minInvest = Double.parseDouble(project.getMinInvestAmt());

        /*
         * 项目起投金额大于项目剩余金额,表示项目剩余金额小于起投金额
         * 因此用户只能全部投标
         */

        // 剩余金额为0
        if (Double.compare(projectRemain, 0d) == 0) {
            Toast.makeText(this, "您来晚了哦。\n该项目已经投满，敬请关注平台的其他项目", Toast.LENGTH_SHORT).show();
            return false;
        }

        // 起投金额大于项目剩余金额
        if (minInvest > projectRemain) {
            // 用户输入金额等于剩余投标金额,符合规则
            if (Double.compare(amount, projectRemain) == 0) {

                if (!((CheckBox) ViewFinder.findViewCached(getContentView(), R.id.cbAgreement)).isChecked()) {
                    ToastUtils.showToast("请阅读并知悉相关提示！");
                    return false;
                } else {
                    return true;
                }

            } else {
                // 提示信息
                Toast.makeText(this, "请全部投满", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            // 项目剩余金额不小于起投金额
            // 用户输入金额要符合起投金额,递增金额

            // 用户输入金额小于起投金额
            if (amount < minInvest) {
                // 提示信息
                Toast.makeText(this, "出借金额应大于起投金额（" + minInvest + "元）", Toast.LENGTH_SHORT).show();
                return false;
            }

            // 用户账户余额小于输入金额
            if (amount > investUserInfo.getAvailableAmt()) {
                // 提示信息
                Toast.makeText(this, "账户可用余额不足", Toast.LENGTH_SHORT).show();
                return false;
            }

            // The per-user limit is the maximum minus what is already lent. With a maximum of
            // 50000 and 45000 already lent, at most 5000 passes.
            double maxInvest = Double.parseDouble(investUserInfo.getMaxInvestAmt());
            double investedAmt = investUserInfo.getInvestedAmt();

            // 用户累计出借的金额大于出借上限
            if (amount > (maxInvest - investedAmt)) {
                // 提示信息
                Toast.makeText(this, "出借总金额超出项目限额", Toast.LENGTH_SHORT).show();
                return false;
            }

            double remain = projectRemain - amount;

            // 剩余金额小于0说明用户输入金额大于项目剩余金额
            if (remain < 0) {
                // 提示信息
                Toast.makeText(this, "出借金额应小于项目剩余金额", Toast.LENGTH_SHORT).show();
                return false;
            }

            // 输入金额不等于项目剩余金额
            if (Double.compare(amount, projectRemain) != 0) {

                // 剩余金额大于零且小于起投,剩余金额全部投满
                if (remain > 0 && remain < minInvest) {
                    // 提示信息
                    Toast.makeText(this, "出借后项目剩余金额低于起投金额，请全部投满或减少出借金额", Toast.LENGTH_SHORT).show();
                    return false;
                }

                // 用户输入金额不是起投金额, 递增金额的整数倍
                if ((int) (amount * 100 - minInvest * 100) % (int) (increase * 100) != 0) {
                    // 提示信息
                    Toast.makeText(this, "不符合金额递增规则", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        // The agreement box is checked last, so amount errors are reported before it.
        if (!((CheckBox) ViewFinder.findViewCached(getContentView(), R.id.cbAgreement)).isChecked()) {
            ToastUtils.showToast("请阅读并知悉相关提示！");
            return false;
        }

        return true;
    }

    /**
     * 更新预期利息
     */
    private void updateInterest(String amount) {

        // Shows zero interest when the project is missing or the amount is empty or not positive.
        // The color starts at index 5, just past the four-character label and its space, and stops
        // before the unit.
        if (project == null || TextUtils.isEmpty(amount) || Double.parseDouble(amount) <= 0) {

            TextView txtInterest = (TextView) ViewFinder.findViewCached(getContentView(), R.id.txtInterest);

            SpanUtils.beginSpannable("预计利息 0元");
            SpanUtils.setForegroundColor(
                    activity.getResources().getColor(R.color.orange_ff6c00),
                    5, SpanUtils.getTextLength() - 1);
            txtInterest.setText(SpanUtils.finishSpannable());
            return;
        }

        double a = Double.parseDouble(amount);

        double bonus = 0;
        // Only a rate-hike coupon adds its rate; a cash-back coupon does not change the interest
        // shown.
        if (selectedBonus != null && TextUtils.equals(selectedBonus.getRewardType(), "REWARD_INTEREST_RATE_HIKE")) {
            bonus = selectedBonus.getRate();
        }

        // r is the annual rate as a fraction, m the monthly rate r/12, and d the daily rate on a
        // 360-day year.
        double r = (Double.parseDouble(project.getRatePerYear()) + bonus) / 100d;
        double m = r / 12;
        double d = r / 360;

        // n is the term in months and z the extra days; days are used only by the interest-period
        // formula when n is 0.
        int n = project.getDueMonth();
        int z = project.getDueDay();

        // Worked figures for 10000 at 12% over 12 months: equal installments give about 661.86 (12
        // × 10000 × 0.01 × 1.126825 / 0.126825 − 10000), equal principal gives 10000 × 0.01 × 13 /
        // 2 = 650, and interest-period repayment gives 1200. With 0 months and 90 days,
        // interest-period gives 300.
        double interest;

        // Any repayment way not listed here shows plain zero-interest text, without the colored
        // span.
        if (TextUtils.equals(project.getBaseProjectRepayWay(), "AVG_CAPITAL_INTEREST")
                || TextUtils.equals(project.getBaseProjectRepayWay(), "AVG_CAPITAL_INTEREST_QUARTER")) {
            // 等额本息公式: n*p*m*(1+m)^n / ((1+m)^n - 1) - 本金
            interest = n * a * m * Math.pow(1 + m, n) / (Math.pow(1 + m, n) - 1) - a;
        } else if (TextUtils.equals(project.getBaseProjectRepayWay(), "AVG_CAPITAL")
                || TextUtils.equals(project.getBaseProjectRepayWay(), "AVG_CAPITAL_QUARTER")) {
            // 等额本金公式
            interest = a * m * (n + 1) / 2;
        } else if (TextUtils.equals(project.getBaseProjectRepayWay(), "FIRST_INTEREST")
                || TextUtils.equals(project.getBaseProjectRepayWay(), "ONCE")
                || TextUtils.equals(project.getBaseProjectRepayWay(), "AVG_CAPITAL_AVG_INTEREST")) {
            // 期间付息公式
            interest = (n > 0) ? (a * m * n) : (a * d * z);
        } else {

            ((TextView) ViewFinder.findViewCached(getContentView(), R.id.txtInterest)).setText("预计利息 0元");
            return;
        }

        TextView txtInterest = (TextView) ViewFinder.findViewCached(getContentView(), R.id.txtInterest);
        SpanUtils.beginSpannable("预计利息 " + StringFormats.formatAmount(interest) + "元");
        SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.orange_ff6c00), 5, SpanUtils.getTextLength() - 1);
        txtInterest.setText(SpanUtils.finishSpannable());
    }

    /**
     * 点击选择优惠券
     */
    @Override
    public void onItemClick(View userView, Object itemData) {
        // filterBonuses sets available to true on coupons that cannot be used, so tapping such a
        // row returns at the check below and picks nothing.
        ListItem<CouponInfo> item = (CouponItem) itemData;

        // 不使用优惠券
        CheckedTextView checkbox = (CheckedTextView) ViewFinder.findView(investDialog, R.id.checkbox);
        CheckBox checkBox = (CheckBox) ViewFinder.findViewCached(userView, R.id.item_coupon_cb_used);

        if (item.getData().isAvailable()) {
            return;
        }

        // Picking an unused coupon clears every other used flag, redraws the list, marks this one
        // and unchecks "no coupon". Tapping the chosen coupon again deselects it and checks "no
        // coupon".
        if (!item.getData().isUsed()) {

            for (CouponInfo bonus : bonusList) {
                bonus.setUsed(false);
            }
            ((SimpleRecyclerView) ViewFinder.findView(investDialog, R.id.rvCoupons)).getAdapter().notifyDataSetChanged();

            item.getData().setUsed(true);

            checkBox.setChecked(true);

            selectedBonus = item.getData();

            checkbox.setChecked(false);
            bonusSelected = true;
        } else {
            item.getData().setUsed(false);
            checkBox.setChecked(false);
            selectedBonus = null;
            checkbox.setChecked(true);
            bonusSelected = false;
        }

    }

    /**
     * 过滤优惠卷
     */
    private void filterBonuses(String amount) {

        // Runs on every amount change and starts by clearing the count, the list and the
        // selection, so a coupon chosen for an earlier amount does not carry over.
        if (investUserInfo == null) {
            return;
        }

        TextView txtCoupon = (TextView) ViewFinder.findViewCached(getContentView(), R.id.txtCoupon);

        usableBonusCount = 0;

        bonusList = null;

        selectedBonus = null;

        bonusSelected = false;

        // With no coupons, or none that fit this project, the list stays null and the label is
        // left as bindCouponHint set it.
        if (investUserInfo.getBonusCoupons() == null || investUserInfo.getBonusCoupons().size() == 0 || bonusCount == 0) {
            bonusList = null;
            selectedBonus = null;
        } else {

            // Without a project or a positive amount, the label asks for an amount and the list
            // stays null.
            if (project == null || TextUtils.isEmpty(amount) || Double.parseDouble(amount) <= 0) {
                bonusList = null;
                selectedBonus = null;
                txtCoupon.setText("输入出借金额后可用");
            } else {

                double a = Double.parseDouble(amount);

                // 出借金额低于返利券最小金额且没有其他优惠券时，无可用优惠券
                if (a < investUserInfo.getRewardBonusMin() && investUserInfo.getOtherBonusCount() == 0) {
                    bonusList = null;
                    selectedBonus = null;
                    txtCoupon.setText("0张可用");
                    return;
                }

                // Creating a list of nulls of the same size lets Collections.copy fill it with the
                // same CouponInfo references. The used and available flags set below therefore
                // change the objects the account holds.
                bonusList = new ArrayList<>();

                Collections.addAll(bonusList, new CouponInfo[investUserInfo.getBonusCoupons().size()]);

                Collections.copy(bonusList, investUserInfo.getBonusCoupons());

                usableBonuses = new ArrayList<>();
                unusableBonuses = new ArrayList<>();

                for (CouponInfo bonus : bonusList) {

                    bonus.setUsed(false);

                    // A cash-back coupon needs the amount to reach its limitAmt and then to fit
                    // the project; other coupons only need to fit the project. available set to
                    // true marks a coupon as unusable.
                    if (TextUtils.equals(bonus.getRewardType(), "REWARD_INVEST_RETURN_BONUS")) {
                        if (a < bonus.getLimitAmt()) {
                            bonus.setAvailable(true);
                            unusableBonuses.add(bonus);
                        } else {
                            if (isBonusApplicable(bonus)) {
                                bonus.setAvailable(false);
                                usableBonuses.add(bonus);
                            } else {
                                bonus.setAvailable(true);
                                unusableBonuses.add(bonus);
                            }
                        }
                    } else {
                        if (isBonusApplicable(bonus)) {
                            bonus.setAvailable(false);
                            usableBonuses.add(bonus);
                        } else {
                            bonus.setAvailable(true);
                            unusableBonuses.add(bonus);
                        }
                    }
                }

                // Rebuilt with usable coupons first and unusable ones after, which is the order
                // the dialog lists them in.
                bonusList.clear();

                bonusList.addAll(usableBonuses);
                bonusList.addAll(unusableBonuses);

                usableBonusCount = usableBonuses.size();

                // Exactly one usable coupon that is cash-back is chosen automatically and marked
                // used; any other mix leaves the choice to the user and only shows the count.
                if (usableBonuses.size() == 0) {
                    selectedBonus = null;
                    txtCoupon.setText("0张可用");
                } else if (usableBonuses.size() == 1 && TextUtils.equals(usableBonuses.get(0).getRewardType(), "REWARD_INVEST_RETURN_BONUS")) {
                    selectedBonus = usableBonuses.get(0);
                    txtCoupon.setText("单笔满" + usableBonuses.get(0).getLimitAmt() + "返现" + usableBonuses.get(0).getAmount());
                    usableBonuses.get(0).setUsed(true);
                    bonusSelected = true;
                } else {
                    txtCoupon.setText(usableBonuses.size() + "张可用");
                }
            }
        }
    }

    /**
     * 处理出借结果
     */
    private void handleInvestResult(JSONObject jsonObject) {
        // A non-empty shUrl opens a web page with the server's url, returnUrl and params.
        // Otherwise the completion page opens and the order button is enabled again. Both use
        // request code 22, which onActivityResult handles.
        if (!TextUtils.isEmpty(jsonObject.optString("shUrl"))) {
            Intent intent = new Intent(activity, WebBrowserLmActivity.class);
            intent.putExtra("url", jsonObject.optString("shUrl"));
            intent.putExtra("returnUrl", jsonObject.optString("returnUrl"));
            intent.putExtra("params", jsonObject.optString("params"));
            intent.putExtra("title", "出借");
            intent.putExtra("lm_type", AccountOperation.INVEST);
            startActivityForResult(intent, 22);
        } else {
            Intent intent = new Intent(activity, InvestAttornCompleteActivity.class);
            intent.putExtra("result", true);
            startActivityForResult(intent, 22);
            Button btnOrder = (Button) ViewFinder.findView(activity, R.id.btnOrder);
            btnOrder.setEnabled(true);
        }
    }

    /**
     * 显示优惠券
     */
    public void showBonusDialog(Dialog dialog, List<CouponInfo> bonusList) {

        // A null list shows the empty view and still opens the dialog.
        SimpleRecyclerView rvCoupons = (SimpleRecyclerView) ViewFinder.findView(dialog, R.id.rvCoupons);

        // 1.若无数据，显示空视图
        if (bonusList == null) {
            rvCoupons.showEmpty(true);
            DialogFactory.showDialog(dialog, activity);
            return;
        }

        // 2.若有数据则添加到Recyclerview中进行显示
        List<ListItem> items = new ArrayList<>();
        // Each coupon becomes a row whose click comes back to onItemClick, in the usable-first
        // order filterBonuses produced.
        ListItem<CouponInfo> item = null;

        for (CouponInfo bonus : bonusList) {

            item = new CouponItem(bonus);
            item.setOnItemClickListener(this);// 点击事件

            items.add(item);
        }
        rvCoupons.setItems(items);

        CheckedTextView checkbox = (CheckedTextView) ViewFinder.findView(dialog, R.id.checkbox);

        // With no usable coupon, "no coupon" is always checked; otherwise it shows the opposite of
        // bonusSelected.
        if (usableBonusCount == 0) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(!bonusSelected);
        }

        DialogFactory.showDialog(dialog, activity);
    }

    /**
     * 判断优惠券是否适用于当前项目
     */
    private boolean isBonusApplicable(CouponInfo bonus) {

        // 适用出借期限
        if (bonus.getDueTimeLower() > 0 && bonus.getDueTimeUpper() > 0) {
            // The term check applies only when both bounds are positive. Days are rounded up to
            // whole months: 3 months plus 45 days gives 45 % 30 = 15, so 2 months are added,
            // making 5, which a coupon bounded 1 to 6 accepts.
            int months = project.getDueMonth();
            int days = project.getDueDay();
            months += days % 30 == 0 ? days / 30 : days / 30 + 1;

            if (bonus.getDueTimeLower() > months || months > bonus.getDueTimeUpper()) {
                return false;
            }
        }

        // A non-empty number list restricts the coupon. When its first entry equals the fixed
        // value, the coupon fits only non-micro projects, and then only if it lists no enterprise
        // ids or lists enterpriseId. Otherwise it fits only micro projects whose sourceId is in
        // the list. An empty or null list fits any project that passed the term check.
        if (bonus.getMicroFinancingNos() != null && bonus.getMicroFinancingNos().size() != 0) {
            if (TextUtils.equals(bonus.getMicroFinancingNos().get(0), "1100000000")) {
                if (!xiaoWeiFlag) {
                    // 优惠券可用的核心企业id为空时优惠券可用

                    if (bonus.getCoreEnterpriseIds() == null || bonus.getCoreEnterpriseIds().size() == 0) {
                        return true;
                    }

                    for (String id : bonus.getCoreEnterpriseIds()) {
                        if (TextUtils.equals(enterpriseId, id)) {
                            return true;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                if (xiaoWeiFlag) {
                    for (String microFinancingNo : bonus.getMicroFinancingNos()) {
                        if (TextUtils.equals(sourceId, microFinancingNo)) {
                            return true;
                        }
                    }
                } else {
                    return false;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 统计适用于当前项目的优惠卷数量
     */
    private int countApplicable(List<CouponInfo> bonuses) {
        // Returns 0 for a null or empty list; otherwise counts coupons that pass
        // isBonusApplicable, ignoring the amount entered.
        int count = 0;

        if (bonuses == null || bonuses.size() == 0) {
            return count;
        }

        for (CouponInfo bonus : bonuses) {
            if (isBonusApplicable(bonus)) {
                count++;
            }
        }

        return count;
    }

}
