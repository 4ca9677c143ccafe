/*
 * Shows a recharge screen with an optional quick-recharge page and a bank-transfer page in a
 * ViewPager, chosen by the "quick_flag" intent extra. initPreferences reads that flag and must
 * call initTabs before initPages, because initTabs assigns the viewPager that initPages fills.
 * Each onResume posts the user's token to load the charge info (quick mode only) and the transfer
 * account details into the pages. The loaded charge info is kept in rechargeInfo and is later used
 * by confirmRecharge to check the entered amount. A successful confirm may first show a reminder
 * dialog, then opens WebBrowserLmActivity, with at most one jump per three seconds tracked in
 * lastJumpTime.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.image.NetworkImageView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.common.manager.TabPageController;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.account.state.AccountOperation;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.common.device.ClientIdProvider;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.account.RechargeInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.ui.adapter.guide.GuidePagerAdapter;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.edittext.DecimalInputWatcher;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LanmaoRechargeActivity extends AppBaseActivity {

    /**
     * Inflated pages in ViewPager order; in quick mode index 0 is the quick-recharge page and
     * index 1 the transfer page, otherwise the transfer page is the only entry.
     */
    private List<View> pageViews;
    /**
     * Read from the "quick_flag" extra, defaulting to false; it decides whether the quick page,
     * the tab bar and the charge-apply request exist at all.
     */
    private boolean quickMode;
    /**
     * Links the radio group to the pager; it is also handed to the over-limit dialog in
     * confirmRecharge.
     */
    private TabPageController tabController;
    private ViewPager viewPager;
    /**
     * Stays null until requestChargeApply gets a parsable response; confirmRecharge refuses to
     * submit while it is null.
     */
    private RechargeInfo rechargeInfo;

    /**
     * Milliseconds of the last jump made by openLmRecharge; it starts at 0, so the first jump is
     * never blocked.
     */
    private long lastJumpTime;// 上次跳转时间

    /**
     * Posts the user's token to the dkdPersonChargeApply endpoint under cacheDir, stores the
     * parsed reply in rechargeInfo and redraws the quick page from it.
     */
    private void requestChargeApply() {
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToastRes(R.string.not_login);
            return;
        }
        // The token goes inside a JSON string sent as the single "params" form field, the same
        // shape every request in this class uses.
        Map<String, String> details = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            details.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(
                cacheDir + "dkdPersonChargeApply", details,
                new ApiErrorCallback() {

                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        DialogUtils.dismissLoadingDialog();
                        // A reply that does not parse to an object returns early, so the previous
                        // rechargeInfo and the page text stay as they were.
                        JSONObject obj = ApiRequest.parseJsonObject(response);
                        if (obj == null) {
                            return;
                        }
                        rechargeInfo = RechargeInfo.fromJson(obj);
                        refreshRechargeInfo();
                    }

                    @Override
                    public void onError() {
                        // A failed request shows the loading dialog again with the load_error text
                        // instead of a toast.
                        DialogUtils.showLoadingDialog(activity,
                                getString(R.string.load_error), true);
                    }
                }), getDestroyKey());
    }

    /**
     * Fetches the account the user must transfer money to and fills the transfer page with it,
     * wiring the copy buttons and the guide link.
     */
    private void loadTransferAccount() {
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToastRes(R.string.not_login);
            return;
        }

        Map<String, String> details = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser()
                    .getToken());
            details.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(
                cacheDir + "getTransferChargeAccount", details,
                new ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        DialogUtils.dismissLoadingDialog();
                        // The parser may return a non-object value; anything other than a
                        // JSONObject leaves the transfer page untouched.
                        Object parsed = ApiRequest.parseJsonOrString(response);
                        if (!(parsed instanceof JSONObject)) {
                            return;
                        }
                        JSONObject result = (JSONObject) parsed;
                        // optString gives an empty string for a missing key, so none of these
                        // strings is null and each empty check below is enough.
                        final String processIntroduction = result.optString("processIntroduction");
                        final JSONObject eAccount = result.optJSONObject("eAccount");
                        final String province = result.optString("province");
                        final String bankName = result.optString("bankName");
                        final String idCardCode = result.optString("idCardCode");
                        final String targetAccountName = result.optString("targetAccountName");
                        final String reminder = result.optString("reminder");
                        final String transferOperationGuide = result.optString("transferOperationGuide");
                        final String operatingInstructionsUrl = result.optString("operatingInstructionsUrl");
                        String fromBankName = result.optString("fromBankName");

                        ViewFinder.findViewCached(getContentView(),
                                R.id.tv_transfer_account_process_introduction);
                        TextView accountNameTV = (TextView) ViewFinder.findViewCached(getContentView(),
                                R.id.tv_transfer_account_account_name);
                        TextView accountTV = (TextView) ViewFinder.findViewCached(getContentView(),
                                R.id.tv_transfer_account_account_no);
                        TextView bankNameTV = (TextView) ViewFinder.findViewCached(getContentView(),
                                R.id.tv_transfer_account_bank_name);
                        TextView provinceTV = (TextView) ViewFinder.findViewCached(getContentView(),
                                R.id.tv_transfer_account_bank_address);
                        // The account name, number and both copy buttons are only set when
                        // "eAccount" is present; without it those views keep their layout text.
                        if (eAccount != null) {
                            final String accountName = eAccount.optString("accountName");
                            final String accountNo = eAccount.optString("accountNo");
                            Button copyAccountBt = (Button) ViewFinder.findViewCached(getContentView(),
                                    R.id.bt_copy_transfer_account_account_no);
                            // The click copies the accountNo captured when the reply arrived, not
                            // the text shown in the view at click time.
                            copyAccountBt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // 将文本内容放到系统剪贴板里。
                                    cm.setText(accountNo);
                                    ToastUtils.updateEmptyToastText("复制成功");
                                }
                            });

                            accountNameTV.setText(accountName);
                            accountTV.setText(accountNo);
                            Button copyNameBt = (Button) ViewFinder.findViewCached(getContentView(),
                                    R.id.bt_copy_transfer_account_account_name);
                            copyNameBt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    // 将文本内容放到系统剪贴板里。
                                    cm.setText(accountName);
                                    ToastUtils.updateEmptyToastText("复制成功");
                                }
                            });
                        }

                        // An empty bank name or province leaves the view's earlier text in place
                        // rather than blanking it.
                        if (!TextUtils.isEmpty(bankName)) {
                            bankNameTV.setText(bankName);
                        }
                        if (!TextUtils.isEmpty(province)) {
                            provinceTV.setText(province);
                        }

                        TextView reminderTV = (TextView) ViewFinder.findViewCached(getContentView(),
                                R.id.tv_reminder);
                        // Unlike bank name and province, the reminder is cleared when empty, so
                        // text from an earlier load on a previous onResume does not linger.
                        if (!TextUtils.isEmpty(reminder)) {
                            reminderTV.setText(reminder);
                        } else {
                            reminderTV.setText("");
                        }

                        ((TextView) ViewFinder.findViewCached(getContentView(),
                                R.id.tv_transfer_account_transfer_instructions))
                                .setText(transferOperationGuide);

                        TextView transferInstructions = (TextView) ViewFinder.findViewCached(getContentView(),
                                R.id.tv_transfer_account_transfer_instructions_link);
                        // The link is shown only for a non-empty URL; its label prefixes the bank
                        // name, so fromBankName "X" yields "X转账步骤说明>", and a missing name leaves
                        // just the suffix.
                        if (!TextUtils.isEmpty(operatingInstructionsUrl)) {
                            transferInstructions.setVisibility(View.VISIBLE);
                            transferInstructions.setText(fromBankName + "转账步骤说明>");
                            transferInstructions.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                                    intent.putExtra("url", operatingInstructionsUrl);
                                    intent.putExtra("title", "银行转账步骤说明");
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError() {
                        // On error a cancelable loading dialog is shown.
                        DialogUtils.showCancelableLoadingDialog(activity);
                    }
                }), getDestroyKey());
    }

    /**
     * Validates the typed amount against rechargeInfo in a fixed order (login, empty text, info
     * loaded, minimum, single-payment limit), then posts it to dkdPersonChargeConfirm and opens
     * the recharge web page on success.
     */
    private void confirmRecharge() {
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToastRes(R.string.not_login);
            return;
        }

        final Button button = ViewFinder.findView(activity, R.id.bt_quick_recharge_transfer_commit);
        // Disabled to stop repeated submits; every early return below enables it again, and once
        // the request is queued onFinish does.
        button.setEnabled(false);

        String rechargeValue = ((EditText) findViewById(
                R.id.et_quick_transfer_recharge_value)).getText().toString().trim();
        if (TextUtils.isEmpty(rechargeValue)) {
            ToastUtils.updateEmptyToastText("金额不能为空！");
            button.setEnabled(true);
            return;
        }

        // Text that fails to parse stays 0 and is then rejected by the minimum check whenever the
        // minimum is above zero.
        double transferAmt = 0;
        try {
            transferAmt = Double.parseDouble(rechargeValue);
        } catch (NumberFormatException e) {
            // unparsable input is treated as 0
        }

        if (rechargeInfo == null) {
            ToastUtils.showToastRes(R.string.common_error);
            button.setEnabled(true);
            return;
        }

        // With a minimum of 100 and input "50", the toast names the minimum text and nothing is
        // sent.
        if (transferAmt < rechargeInfo.getMinChargeAmt()) {
            ToastUtils.showToast("充值金额不能低于" + rechargeInfo.getMinChargeAmtText() + "元");
            button.setEnabled(true);
            return;
        }

        // With a single-payment limit of 50000 and input 60000, the over-limit dialog is shown and
        // the request is skipped.
        if (transferAmt > rechargeInfo.getSinglePenLimit()) {
            // 单笔限额检查
            AccountDialogs.showTransferTopUpDialog(activity, "充值金额超出银行限额！",
                    tabController);
            button.setEnabled(true);
            return;
        }

        Map<String, String> details = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // "#.##" keeps at most two decimals and drops trailing zeros, so 100.0 is sent as
            // "100" and 100.5 as "100.5".
            jsonObject.put("amount", new DecimalFormat("#.##").format(transferAmt));
            jsonObject.put("ip", ClientIdProvider.getIp());
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            jsonObject.put("versionId", PackageUtils.getVersionCode(AppRoot.getAppContext()));
            details.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            button.setEnabled(true);
        }
        RequestManager.addRequest(new ApiRequest(
                cacheDir + "dkdPersonChargeConfirm", details,
                new ApiErrorCallback() {

                    @Override
                    public void onFinish() {
                        // The button is enabled here rather than in onSuccess so it comes back
                        // whatever the outcome.
                        button.setEnabled(true);
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        DialogUtils.dismissLoadingDialog();
                        final JSONObject obj = ApiRequest.parseJsonObject(response);
                        if (obj == null) {
                            return;
                        }
                        final String reminderTitle = obj.optString("reminderTitle");
                        final String reminderContent = obj.optString("reminderContent");
                        // A non-empty reminderTitle makes the jump wait for the positive button,
                        // while the negative button only closes the dialog; with no title the jump
                        // happens at once.
                        if (!TextUtils.isEmpty(reminderTitle)) {
                            final Dialog dialog = AccountDialogs.createConfirmCancelDialog(activity, reminderTitle, reminderContent);
                            ViewFinder.findView(dialog, R.id.tv_confirm_cancel_negative_text).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                }
                            });
                            ViewFinder.findView(dialog, R.id.tv_confirm_cancel_positive_text).setOnClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    dialog.dismiss();
                                    openLmRecharge(obj);
                                }
                            });
                        } else {
                            openLmRecharge(obj);
                        }
                    }

                    @Override
                    public void onError() {
                        DialogUtils.showLoadingDialog(activity,
                                getString(R.string.load_error), true);
                    }
                }), getDestroyKey());
    }

    /**
     * Needs viewPager set by initTabs; the quick page is added first so it is page 0 in quick
     * mode.
     */
    private void initPages() {
        pageViews = new ArrayList<>();
        if (quickMode) {
            pageViews.add(View.inflate(activity, R.layout.view_account_quick_recharge, null));
        }
        pageViews.add(View.inflate(activity, R.layout.view_account_transfer_recharge, null));

        // init viewPager
        GuidePagerAdapter pageAdapter = new GuidePagerAdapter(pageViews);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Binds the radio group and pager through TabPageController starting at index 0, and keeps the
     * two tab labels' selected state in step with the checked button.
     */
    private void initTabs() {
        RadioGroup radioGroup = ViewFinder.findView(getContentView(), R.id.rg_recharge_tab);
        viewPager = ViewFinder.findView(getContentView(), R.id.vp_account);
        tabController = new TabPageController(radioGroup,
                0, viewPager);
        final TextView fastTv = ViewFinder.findView(getContentView(), R.id.tv_quick);
        final TextView transferTv = ViewFinder.findView(getContentView(), R.id.tv_transfer);
        fastTv.setSelected(true);

        tabController.setOnTabCheckedListener(new TabPageController.OnTabCheckedListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                VdsAgent.onCheckedChanged(this, group, checkedId);
                // The transfer radio button selects page 0 and marks the fast label, and any other
                // id selects page 1 and marks the transfer label; each branch also logs its own
                // MobclickAgent event.
                if (checkedId == R.id.rbt_tab_recharge_transfer) {
                    MobclickAgent.onEvent(activity, TrackingKeys.ACCOUNT_RECHARGE_TRANSFER);
                    tabController.updateTabSelection(0);
                    fastTv.setSelected(true);
                    transferTv.setSelected(false);
                } else {
                    MobclickAgent.onEvent(activity, TrackingKeys.ACCOUNT_RECHARGE_WITHHOLD);
                    tabController.updateTabSelection(1);
                    fastTv.setSelected(false);
                    transferTv.setSelected(true);
                }
            }
        });

        // Without quick mode there is only one page, so the tab bar and its divider are hidden.
        if (!quickMode) {
            radioGroup.setVisibility(View.GONE);
            ViewFinder.findView(getContentView(), R.id.divideLine1).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the help link's text colour from the account_content_important resource.
     */
    private void initHelpColor() {
        TextView contractHelp = ViewFinder.findView(getContentView(), R.id.tv_help);
        int newColor = activity.getResources().getColor(R.color.account_content_important);
        contractHelp.setTextColor(newColor);
    }

    /**
     * Called only after rechargeInfo is assigned; it fills the bank icon, card, limits, balance,
     * amount hint and reminder of the quick page.
     */
    private void refreshRechargeInfo() {
        NetworkImageLoader.loadImage(
                (NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_bank_icon),
                rechargeInfo.getBankIcon(), R.drawable.bg_gray);

        TextView bankNameTV = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_bank_name);
        TextView bankCardNoTV = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_bank_card_no);
        TextView bankInfoTV = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_support_bank_info);
        // With no card or account number only the bank name is cleared; the card-number and limit
        // texts keep what they showed before.
        if (rechargeInfo == null ||
                rechargeInfo.getBankCard() == null ||
                TextUtils.isEmpty(rechargeInfo.getBankCard().getAccountNo())) {
            bankNameTV.setText("");
        } else {
            bankNameTV.setText(rechargeInfo.getBankName());
            String cardNo = rechargeInfo.getBankCard().getAccountNo();
            // Shows the last four characters, so "6222020012345678" becomes "尾号5678".
            bankCardNoTV.setText("尾号" + cardNo.substring(cardNo.length() - 4, cardNo.length()));

            // The limit texts are compared as strings: single "0万" means unsupported, and a
            // monthly "0万" drops the monthly part, giving "限额：5万/笔，20万/日".
            if (TextUtils.equals(rechargeInfo.getSinglePenLimitText(), "0万")) {
                // 单笔0万表示不支持
                bankInfoTV.setText("此卡不支持快捷充值");
            } else if (TextUtils.equals(rechargeInfo.getMonthTopLimitText(), "0万")) {
                bankInfoTV.setText("限额：" + rechargeInfo.getSinglePenLimitText() + "/笔，"
                        + rechargeInfo.getDayTopLimitText() + "/日");
            } else {
                bankInfoTV.setText("限额：" + rechargeInfo.getSinglePenLimitText() + "/笔，"
                        + rechargeInfo.getDayTopLimitText() + "/日，" + rechargeInfo.getMonthTopLimitText() + "/月");
            }
        }

        ((TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_defaultBalance)).setText(
                rechargeInfo.getAvailableAmtText() + " 元");
        // The hint shows the minimum amount, with 20 passed to setHintWithSize.
        KeyboardUtils.setHintWithSize((EditText) ViewFinder.findViewCached(getContentView(),
                R.id.et_quick_transfer_recharge_value), "最小充值金额为" + rechargeInfo.getMinChargeAmtText() + "元", 20);

        TextView reminders = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_reminders);
        // The reminder view is made visible only when there is text and is never hidden again
        // here.
        if (!TextUtils.isEmpty(rechargeInfo.getCustomerReminder())) {
            reminders.setVisibility(View.VISIBLE);
            reminders.setText(rechargeInfo.getCustomerReminder());
        }
    }

    /**
     * Handles the back button, the commit button (which runs confirmRecharge) and the help text,
     * which opens the charge-rules page in WebBrowserActivity.
     */
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_quick_recharge_transfer_commit:
                confirmRecharge();
                break;
            case R.id.tv_help:
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("url", Urls.CHARGE_RULES_URL);
                intent.putExtra("title", "充值帮助");
                startActivity(intent);
                break;
        }
    }

    /**
     * Reloads on every resume, so after returning from the recharge web page the balance and the
     * transfer details are fetched again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (quickMode) {
            requestChargeApply();
        }
        loadTransferAccount();
    }

    /**
     * Only sets the layout; the views are looked up later in initPreferences.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_lm_recharge);
    }

    /**
     * quickMode must be read before initTabs and initPages, both of which branch on it.
     */
    @Override
    protected void initPreferences() {
        super.initPreferences();
        Intent intent = getIntent();
        quickMode = intent.getBooleanExtra("quick_flag", false);
        initHelpColor();
        initTabs();
        initPages();

        if (quickMode) {
            // In quick mode pageViews index 0 is the quick page, so the amount field is looked up
            // there and given a DecimalInputWatcher.
            EditText et_mobile = (EditText) ViewFinder.findViewCached(pageViews.get(0),
                    R.id.et_quick_transfer_recharge_value);
            et_mobile.addTextChangedListener(new DecimalInputWatcher(et_mobile));
        }
    }

    /**
     * 跳转到蓝猫存管充值页面
     */
    private void openLmRecharge(JSONObject obj) {
        //与最近一次跳转间隔小于3s，不能跳转
        if (System.currentTimeMillis() - lastJumpTime < 3000L) {
            return;
        }
        // The time is recorded only when a jump happens, so ignored taps do not extend the window:
        // after a jump at 10000 ms a tap at 12000 is ignored and one at 13000 goes through.
        lastJumpTime = System.currentTimeMillis();
        Intent intent = new Intent(activity, WebBrowserLmActivity.class);
        // Each value comes from the confirm reply; a missing key is passed as an empty string.
        intent.putExtra("url", obj.optString("shUrl"));
        intent.putExtra("returnUrl", obj.optString("returnUrl"));
        intent.putExtra("params", obj.optString("params"));
        intent.putExtra("title", "充值");
        intent.putExtra("lm_type", AccountOperation.RECHARGE);
        startActivity(intent);
    }
}
