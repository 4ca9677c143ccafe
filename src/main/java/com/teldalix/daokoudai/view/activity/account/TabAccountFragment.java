/*
 * Shows the logged-in user's account tab and routes taps from it to other screens. It keeps two
 * server replies in fields: `accountInfo` from appAccountStatus holds the account-opening or
 * activation state, the risk result and the investor-identification state, and `userInfo` from
 * appAccount holds the amounts, counts and links. `lazyLoad` and pull-to-refresh fetch both in
 * parallel, with no ordering between them. Each reply's callback stores the result and redraws its
 * own part of the screen. Click handlers read these fields and do nothing until the data they need
 * has arrived. Fund operations are gated by `checkCanOperate`, which shows a blocking dialog for
 * every account state except a fully usable one.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.tool.util.DisplayUtils;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ActivityUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.adapter2.AccountOperationItem;
import com.teldalix.daokoudai.model.bean.account.IntValue;
import com.teldalix.daokoudai.model.bean.account.OpenAccountInfo;
import com.teldalix.daokoudai.model.bean.account.RiskAssessment;
import com.teldalix.daokoudai.model.bean.account.UserInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.helper.alarm.AlarmSettings;
import com.teldalix.daokoudai.view.activity.common.ProfessionActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmAuthActivity;
import com.teldalix.daokoudai.view.activity.common.WenjuanActivity;
import com.teldalix.daokoudai.view.activity.home.MessageCenterActivity;
import com.teldalix.daokoudai.view.activity.invest.ReturnRateActivity;
import com.teldalix.daokoudai.view.activity.more.ClientServiceActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;
import com.teldalix.daokoudai.view.widget.DragTouchListener;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.ConfirmCallback;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;
import com.teldalix.daokoudai.view.widget.web.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles two kinds of click. Plain view clicks come through `onClick`, and the four
 * operation-grid cells come through `onItemClick`.
 */
public class TabAccountFragment extends FragBase implements View.OnClickListener, ListItem.OnItemClickListener {

    /**
     * Parsed appAccount reply, assigned in `loadUserInfo`'s callback. It stays null until the
     * first reply, so every reader checks it first.
     */
    private UserInfo userInfo;
    private BaseLoadRefreshLayout refreshLayout;
    /**
     * Parsed appAccountStatus reply, assigned in `loadAccountStatus`'s callback. It holds the
     * account and activation state, the risk result, the identification status and the occupation,
     * and most gates read it.
     */
    private OpenAccountInfo accountInfo;
    /**
     * Rebuilt on every status refresh by `refreshRiskAndAlarm`. It is shown later by
     * `handleRiskAssessment`, but only when the risk status is OVERDUE, so its content follows the
     * latest reply.
     */
    private Dialog riskDialog;
    /**
     * Per-instance guard so the activation-failed dialog from `checkActivationPrompt` opens at
     * most once per fragment, even though each status refresh calls that method again.
     */
    private boolean riskPromptShown;
    //快速充值标识
    private boolean quickChargeFlag;

    /**
     * Dispatches on the integer stored in the clicked grid item. `initOperationList` creates
     * exactly the values 0 to 3, so any other value falls through without action.
     */
    @Override
    public void onItemClick(View container, Object item) {
        if (item instanceof AccountOperationItem) {
            AccountOperationItem account = (AccountOperationItem) item;
            // Value 0 opens the buy-home screen once `userInfo` has loaded, passing its
            // `isOpenAndHaveGoodsClass` flag.
            if (account.getData().getValue() == 0) {
                if (userInfo == null) {
                    return;
                }
                AttornBuyHomeActivity.start(activity, false, userInfo.isOpenAndHaveGoodsClass());
            } else if (account.getData().getValue() == 1) {
                // Value 1 repeats the `icon_question` path in `onClick`: it checks login, then the
                // network, then that both replies have arrived, then `canOperate`. Any failed
                // check stops the action, either silently or with a toast or dialog.
                if (UserInfoCache.getInstance().getValue() == null) {
                    Toast.makeText(activity, R.string.account_login_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.error_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (accountInfo == null || userInfo == null) {
                    return;
                }
                if (!canOperate()) {
                    return;
                }
                // The transfer project screen opens only after `canOperate` has returned true,
                // which means the account is opened or activated, the card is bound and no
                // identity review is pending.
                Intent nodeTakeOverIntent = new Intent(activity, AttornProjectActivity.class);
                startActivity(nodeTakeOverIntent);
            } else if (account.getData().getValue() == 2) {
                if (accountInfo == null) {
                    return;
                }
                // Value 2 matches the `invest_record` click. Request code 1 lets
                // `onActivityResult` switch the main tab when that screen returns RESULT_OK, and
                // the overdue flag from `accountInfo` picks its initial tab.
                MobclickAgent.onEvent(activity, TrackingKeys.ACCOUNT_INVEST);
                Intent investIntent = new Intent(activity, AttornInvestRecordActivity.class);
                investIntent.putExtra("overdueTab", accountInfo.isHasOverdueProject());
                startActivityForResult(investIntent, 1);
            } else if (account.getData().getValue() == 3) {
                MobclickAgent.onEvent(activity, TrackingKeys.ACCOUNT_CALENDER);
                Intent calendarIntent = new Intent(activity, RestreamCalendarActivity.class);
                startActivity(calendarIntent);
            }
        }
    }

    /**
     * Factory with an empty argument bundle; no argument is read back in this class.
     */
    public static TabAccountFragment newInstance() {
        Bundle bundle = new Bundle();
        TabAccountFragment fragment = new TabAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigns the inherited `rootView`. The layout is chosen by platform level: API 19
        // (KITKAT) and above inflate `activity_account_home_first`, and older levels inflate
        // `activity_account_home`. A null parent means the layout's root parameters are not
        // applied against the container.
        rootView = inflater.inflate(R.layout.activity_account_home, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView = inflater.inflate(R.layout.activity_account_home_first, null);
        } else {
            rootView = inflater.inflate(R.layout.activity_account_home, null);
        }
        return rootView;
    }

    /**
     * Two request codes are handled here. Code 1 comes from the invest-record screen, and code 2
     * from the account manager. Code 20, used for the attestation screens, is not acted on in this
     * method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the invest-record screen returns OK, the host tab activity is asked to change
        // pages. The cast assumes the host is `TabMainActivity`.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ((TabMainActivity) getActivity()).selectAllChangePage();
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // When the account manager returns OK, the result is passed up to the host activity,
            // which is then closed.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * Wires all listeners through `getView()`, so it needs the view to exist. The refresh layout
     * is set up first and the operation grid is filled inside `bindMenuClicks`.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        initRefreshLayout();
        bindHeaderClicks();
        bindFundButtons();
        bindMenuClicks();
    }

    /**
     * Runs when the tab is first shown. A missing cached user sends the host back to its home tab
     * instead of loading anything.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if (UserInfoCache.getInstance().getValue() == null) {
            ((TabMainActivity) getActivity()).selectHomePage();
            return;
        }
        // Three independent requests. Their callbacks may arrive in any order, which is why each
        // refresh method checks its own field for null instead of relying on another request
        // having finished.
        loadAccountStatus();
        loadUserInfo();
        //获取快速充值标识
        loadQuickChargeFlag();
    }

    /**
     * Makes every amount label and the masking eye open a screen or toggle masking through
     * `onClick`. Recharge and withdraw are also wired here.
     */
    private void bindFundButtons() {
        final ImageView eye = (ImageView) ViewFinder.findViewCached(getView(), R.id.eye);
        final TextView thirdAccountAmount = (TextView) ViewFinder.findViewCached(getView(), R.id.third_account_amount);
        final TextView emumAmount = (TextView) ViewFinder.findViewCached(getView(), R.id.emum_amount);
        final TextView integrateIncome = (TextView) ViewFinder.findViewCached(getView(), R.id.integrate_income);
        final TextView averageRate = (TextView) ViewFinder.findViewCached(getView(), R.id.average_rate);
        final TextView available = (TextView) ViewFinder.findViewCached(getView(), R.id.available);
        final TextView availableAmt = (TextView) ViewFinder.findViewCached(getView(), R.id.available_amt);

        eye.setOnClickListener(this);
        thirdAccountAmount.setOnClickListener(this);
        emumAmount.setOnClickListener(this);
        integrateIncome.setOnClickListener(this);
        averageRate.setOnClickListener(this);
        available.setOnClickListener(this);
        availableAmt.setOnClickListener(this);

        final Button recharge = (Button) ViewFinder.findViewCached(getView(), R.id.btn_recharge);
        final Button refund = (Button) ViewFinder.findViewCached(getView(), R.id.btn_refund);

        recharge.setOnClickListener(this);
        refund.setOnClickListener(this);

        // Starts the eye in its unselected state; no other shown code changes that selection.
        eye.setSelected(false);
    }

    /**
     * Pull-to-refresh reloads the status and the user info but not the quick-charge flag, which is
     * fetched only from `lazyLoad`.
     */
    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.refreshLayout);
        refreshLayout.initHeaderWithStrings(activity);
        refreshLayout.setPushClose(false);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                loadAccountStatus();
                loadUserInfo();
                // Called right after the two requests are queued, so the refresh header closes
                // before either response arrives. The screen then updates when the callbacks fire.
                refreshLayout.finishLoading();
            }
        });
    }

    /**
     * Builds the operation grid from the values 0, 1, 2 and 3, each wrapped in an
     * `AccountOperationItem`. `onItemClick` branches on these same numbers, so changing the count
     * or order here changes which action each cell runs.
     */
    private void initOperationList() {
        final List<IntValue> intList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            final IntValue value = new IntValue();
            value.setValue(i);
            intList.add(value);
        }

        final List<ListItem> items = new ArrayList<>();
        for (IntValue value : intList) {
            final ListItem<IntValue> item = new AccountOperationItem(value);
            item.setOnItemClickListener(this);
            items.add(item);
        }

        final SimpleRecyclerView recyclerView = (SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.operation_recycler);
        // Replaces the grid's items with the four built items, each already bound to this fragment
        // as its click listener.
        recyclerView.setItems(items);
    }

    /**
     * Fills the operation grid, then routes every menu row's click to `onClick`. The text views
     * fetched here are filled later by the refresh methods.
     */
    private void bindMenuClicks() {
        initOperationList();
        final TextView couponText = (TextView) ViewFinder.findViewCached(getView(), R.id.coupon_text);
        final TextView alarmText = (TextView) ViewFinder.findViewCached(getView(), R.id.alarm_text);
        final TextView riskResult = (TextView) ViewFinder.findViewCached(getView(), R.id.risk_result);
        final TextView transferResult = (TextView) ViewFinder.findViewCached(getView(), R.id.transfer_result);
        final ConstraintLayout bankCard = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.bank_card);
        final ConstraintLayout coupon = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.coupon);
        final ConstraintLayout userResearch = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.user_research_container);
        final ConstraintLayout riskTolerance = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.risk_tolerance);
        final ConstraintLayout accountSetting = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.account_setting);
        final ConstraintLayout messageCenter = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.message_center);
        final ConstraintLayout transfer = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.transfer);
        final ConstraintLayout changeCoin = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.change_coin);
        final ConstraintLayout fundManager = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.fund_manager);

        ViewFinder.findViewCached(getView(), R.id.link_service).setOnClickListener(this);
        ViewFinder.findViewCached(getView(), R.id.alarm_setting).setOnClickListener(this);
        bankCard.setOnClickListener(this);
        coupon.setOnClickListener(this);
        userResearch.setOnClickListener(this);
        riskTolerance.setOnClickListener(this);
        accountSetting.setOnClickListener(this);
        messageCenter.setOnClickListener(this);
        transfer.setOnClickListener(this);
        changeCoin.setOnClickListener(this);
        fundManager.setOnClickListener(this);
    }

    /**
     * Binds the header. The avatar first shows the default head drawable, because an empty URL is
     * passed, until `refreshAvatarAndName` loads the real image.
     */
    private void bindHeaderClicks() {
        final NetworkImageView avatar = (NetworkImageView) ViewFinder.findViewCached(getView(), R.id.avatar);
        NetworkImageLoader.loadImage(avatar, "", R.drawable.ic_head_default);
        final TextView loginName = (TextView) ViewFinder.findViewCached(getView(), R.id.login_name);
        final TextView notifyText = (TextView) ViewFinder.findViewCached(getView(), R.id.notify_text);
        final ImageView iconService = (ImageView) ViewFinder.findViewCached(getView(), R.id.icon_service);

        // This view is looked up through the host activity's hierarchy rather than this fragment's
        // root, unlike the other views in this method.
        activity.findViewById(R.id.icon_question).setOnClickListener(this);
        ViewFinder.findViewCached(getView(), R.id.invest_record).setOnClickListener(this);
        ViewFinder.findViewCached(getView(), R.id.calendar).setOnClickListener(this);
        ViewFinder.findViewCached(getView(), R.id.service_buy).setOnClickListener(this);
        avatar.setOnClickListener(this);
        loginName.setOnClickListener(this);
        notifyText.setOnClickListener(this);
        iconService.setOnClickListener(this);
    }

    /**
     * Called after each user-info reply so the amounts match the saved masking choice. For
     * example, with the stored flag true, this sets it to false, and then `toggleAmountVisibility`
     * sees false, sets it back to true and draws the masks.
     */
    private void refreshAvailableAmount() {
        if (userInfo == null) {
            return;
        }
        // Draws every amount, masked or not as the kept choice says (the toggle flips it first).
        AppSettings.setAccountPrivate(!AppSettings.isAccountPrivate());
        toggleAmountVisibility();
    }

    /**
     * Central click router. Most branches that open account-specific screens first check that a
     * cached user exists, and many also check the network, showing a toast and returning when
     * either fails.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The available-balance label and its amount both open the balance screen, but only
            // for a logged-in user.
            case R.id.available:
            case R.id.available_amt:
                if (UserInfoCache.getInstance().getValue() == null) {
                    Toast.makeText(activity, R.string.account_login_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                MobclickAgent.onEvent(activity, TrackingKeys.ACCOUNT_BALANCE);
                startActivity(new Intent(activity, BalanceActivity.class));
                break;
            // The three summary amounts open the same fund-manager screen as the `fund_manager`
            // row.
            case R.id.third_account_amount:
            case R.id.emum_amount:
            case R.id.integrate_income:
                if (UserInfoCache.getInstance().getValue() == null) {
                    Toast.makeText(activity, R.string.account_login_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(activity, FundManagerActivity.class));
                break;
            case R.id.average_rate:
                MobclickAgent.onEvent(activity, TrackingKeys.ACCOUNT_INCOME);
                Intent incomeIntent = new Intent(activity, ReturnRateActivity.class);
                startActivity(incomeIntent);
                break;
            // Recharge and withdraw share `startRechargeOrWithdraw`, which adds the data-loaded
            // and `canOperate` gates after these login and network checks.
            case R.id.btn_recharge:
                //判断是否登录
                if (UserInfoCache.getInstance().getValue() == null) {
                    Toast.makeText(activity, R.string.account_login_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断网络是否可用
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.error_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                //用户行为轨迹统计
                MobclickAgent.onEvent(activity, TrackingKeys.ACCOUNT_RECHARGE);
                startRechargeOrWithdraw(true);
                break;
            case R.id.btn_refund:
                if (UserInfoCache.getInstance().getValue() == null) {
                    Toast.makeText(activity, R.string.account_login_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.error_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                //用户行为轨迹统计
                MobclickAgent.onEvent(activity, TrackingKeys.ACCOUNT_WITHDRAW);
                startRechargeOrWithdraw(false);
                break;
            case R.id.coupon:
                if (UserInfoCache.getInstance().getValue() == null) {
                    Toast.makeText(activity, R.string.account_login_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent couponIntent = new Intent(activity, CouponManagerActivity.class);
                startActivity(couponIntent);
                break;
            // The research page URL comes from `userInfo`, so the tap is ignored until that reply
            // has arrived. `refreshAccountSummary` also hides this row when the URL is empty.
            case R.id.user_research_container:
                if (UserInfoCache.getInstance().getValue() == null) {
                    Toast.makeText(activity, R.string.account_login_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (userInfo == null) {
                    return;
                }
                Intent researchIntent = new Intent(activity, WebBrowserActivity.class);
                // The raw research URL is passed through `UrlUtil.formatUrl` before it is handed
                // to the browser activity.
                researchIntent.putExtra("url", UrlUtil.formatUrl(userInfo.getResearchUrl()));
                researchIntent.putExtra("title", "用户调研");
                researchIntent.putExtra("is_back_to_finish", true);
                startActivity(researchIntent);
                break;
            // Each tap flips the saved masking flag and redraws the amounts.
            // `toggleAmountVisibility` does nothing until `userInfo` is loaded.
            case R.id.eye:
                toggleAmountVisibility();
                break;
            case R.id.fund_manager:
                if (UserInfoCache.getInstance().getValue() == null) {
                    Toast.makeText(activity, R.string.account_login_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(activity, FundManagerActivity.class));
                break;
            // Stock users with a failed activation, and other users with a failed opening, are
            // sent to the open or activate flow. Everyone else goes to the risk-assessment
            // handling. Unlike the status-hint path, this branch skips the investor-identification
            // check.
            case R.id.risk_tolerance:
                if (UserInfoCache.getInstance().getValue() == null) {
                    Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "网络不给力啊", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (accountInfo == null) {
                    return;
                }
                if (accountInfo.isStockUser()) {
                    if (accountInfo.isActivateFailed()) {
                        handleOpenAccount();
                    } else {
                        handleRiskAssessment();
                    }
                } else {
                    if (accountInfo.isOpenAccountFailed()) {
                        handleOpenAccount();
                    } else {
                        handleRiskAssessment();
                    }
                }
                break;
            case R.id.message_center:
                startActivity(new Intent(activity, MessageCenterActivity.class));
                break;
            // The settings row, the avatar and the name all open the account manager. Request code
            // 2 lets a RESULT_OK from it close the host activity via `onActivityResult`.
            case R.id.account_setting:
            case R.id.avatar:
            case R.id.login_name:
                if (UserInfoCache.getInstance().getValue() == null) {
                    Toast.makeText(activity, R.string.account_login_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.error_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(activity, AccountManagerActivity.class), 2);
                break;
            // The status hint's click follows the same priority order that `refreshStatusHint`
            // used to pick its text.
            case R.id.notify_text:
                handleStatusHintClick();
                break;
            case R.id.alarm_setting:
                if (UserInfoCache.getInstance().getValue() == null) {
                    Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "网络不给力啊", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(activity, RemindHomeActivity.class));
                break;
            // Same gate sequence as grid value 1, ending at the transfer project screen.
            case R.id.icon_question:
                if (UserInfoCache.getInstance().getValue() == null) {
                    Toast.makeText(activity, R.string.account_login_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, R.string.error_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (accountInfo == null || userInfo == null) {
                    return;
                }
                if (!canOperate()) {
                    return;
                }
                Intent nodeTakeOverIntent = new Intent(activity, AttornProjectActivity.class);
                startActivity(nodeTakeOverIntent);
                break;
            // Same behaviour as grid value 2, including request code 1.
            case R.id.invest_record:
                if (accountInfo == null) {
                    return;
                }
                MobclickAgent.onEvent(activity, TrackingKeys.ACCOUNT_INVEST);
                Intent investIntent = new Intent(activity, AttornInvestRecordActivity.class);
                investIntent.putExtra("overdueTab", accountInfo.isHasOverdueProject());
                startActivityForResult(investIntent, 1);
                break;
            case R.id.calendar:
                MobclickAgent.onEvent(activity, TrackingKeys.ACCOUNT_CALENDER);
                startActivity(new Intent(activity, RestreamCalendarActivity.class));
                break;
            case R.id.icon_service:
                Intent serviceIntent = new Intent(activity, ClientServiceActivity.class);
                startActivity(serviceIntent);
                break;
            // Option 0 is forwarded to the clean screen when the transfer package is not in one of
            // its active states.
            case R.id.transfer:
                openTransferPackage(0);
                break;
            case R.id.change_coin:
                Intent changeCoinIntent = new Intent(activity, ChangeCoinActivity.class);
                startActivity(changeCoinIntent);
                break;
            // Asks the server whether a special disposal contract exists before it chooses which
            // screen to open.
            case R.id.link_service:
                loadSpecialContract();
                break;
            // Needs `userInfo` only as a sign that the account reply has arrived; no field of it
            // is read here.
            case R.id.service_buy:
                if (userInfo == null) {
                    return;
                }
                Intent serviceBuyIntent = new Intent(activity, AttornBuyActivity.class);
                startActivity(serviceBuyIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Queries the transfer package state and opens one of three screens from the reply. `option`
     * is used only when the clean screen is chosen. Without a cached user, no request is sent.
     */
    private void openTransferPackage(final int option) {
        if (UserInfoCache.getInstance().getValue() == null) {
            return;
        }
        // Request pattern shared by the calls in this class: a JSON object holding the session
        // token is serialised into the single form field "params", and the inherited `cacheDir`
        // string is used as the prefix of the endpoint path.
        Map<String, String> param = new HashMap<>();
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("token", UserInfoCache.getInstance().getValue().getToken());
            param.put("params", jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "getTransferPackageInfo",
                param, new ApiErrorCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                if (jsonObject == null) {
                    return;
                }
                String status = jsonObject.optString("status");
                String packageType = jsonObject.optString("packageType");
                // Substring matches on the status. For example, "CREATE" with packageType
                // "EXCHANGE" opens the clean-complete screen, "TRANSFERRING" with any other type
                // opens the changing screen, and a status matching none of the four, such as
                // "FAIL", opens the clean screen with `option`.
                if (status.contains("TRANSFER_SUCCESS") || status.contains("TRANSFERRING")
                        || status.contains("CREATE") || status.contains("PART_TRANSFERING")) {
                    if (packageType.contains("EXCHANGE")) {
                        Intent intent = new Intent(activity, AttornCleanCompleteActivity.class);
                        startActivity(intent);
                        return;
                    }
                    AttornChangingActivity.start(activity);
                } else {
                    AttornCleanActivity.start(activity, option);
                }
            }
        });
        RequestManager.addRequest(request, getDestroyKey());
    }

    /**
     * Fetches whether quick charge is enabled and stores it for `startRechargeOrWithdraw`. The
     * field stays false until the reply arrives, and stays false when the key is missing, because
     * `optBoolean` defaults to false.
     */
    private void loadQuickChargeFlag() {
        Map<String, String> param = new HashMap<>();
        // This call sends an empty "params" value with no token, unlike the other requests in this
        // class.
        param.put("params", "");
        ApiRequest request = new ApiRequest(cacheDir + "getQuickChargeFlag",
                param, new ApiErrorCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                if (jsonObject == null) {
                    return;
                }
                quickChargeFlag = jsonObject.optBoolean("quickChargeFlag");
            }
        });
        // This request is tagged with the page name, whereas the other requests here use the
        // destroy key.
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * Single entry point used by the operation paths; it delegates without adding any check.
     */
    private boolean canOperate() {
        return checkCanOperate();
    }

    /**
     * Returns true only when the account is usable. Non-stock users need a successful opening, and
     * stock users need a successful activation. In both cases the card must not be "UNBIND" and no
     * identity review may be pending. Every false return except the null one shows a dialog that
     * explains the block.
     */
    private boolean checkCanOperate() {
        if (accountInfo == null) {
            return false;
        }
        // Non-stock users follow the opening states of failed, handling and success. A state
        // outside these three falls to the final `return false` of this branch without a dialog.
        if (!accountInfo.isStockUser()) {
            if (accountInfo.isOpenAccountFailed()) {
                Dialog dialog = AccountDialogs.createOpenAccountDialog(activity);
                DialogFactory.show(dialog);
                return false;
            } else if (accountInfo.isOpenAccountHandling()) {
                Dialog dialog = AccountDialogs.createMessageDialog(activity, "资金存管账户开户中，请稍后再试。", "我知道了");
                DialogFactory.show(dialog);
                return false;
            } else if (accountInfo.isOpenAccountSuccess()) {
                // An opened account whose card status is exactly "UNBIND" is blocked with the
                // unbound-card dialog before the identity check runs.
                if (TextUtils.equals(accountInfo.getLmUnBindStatus(), "UNBIND")) {
                    AccountDialogs.showUnboundCardDialog(activity);
                    return false;
                }
                if (accountInfo.needsIdentityReview()) {
                    AccountDialogs.showLanmaoIdentifyDialog(activity);
                    return false;
                }
                return true;
            }
            return false;
        }
        // Stock users follow the activation states. For a failed activation, the dialog's button
        // starts the activation request rather than only closing.
        if (accountInfo.isActivateFailed()) {
            Dialog dialog = AccountDialogs.showCloseOnlyDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activateStockedUser();
                }
            });
            DialogFactory.show(dialog);
            return false;
        } else if (accountInfo.isActivateHandling()) {
            Dialog dialog = AccountDialogs.createMessageDialog(activity, "存管账户激活中，请稍后查看结果！", "我知道了");
            DialogFactory.show(dialog);
            return false;
        } else if (accountInfo.isActivateSuccess()) {
            if (TextUtils.equals(accountInfo.getLmUnBindStatus(), "UNBIND")) {
                AccountDialogs.showUnboundCardDialog(activity);
                return false;
            }
            if (accountInfo.needsIdentityReview()) {
                AccountDialogs.showLanmaoIdentifyDialog(activity);
                return false;
            }
            return true;
        }
        // Reached when a stock user's activation state is none of failed, handling or success. No
        // dialog is shown.
        return false;
    }

    /**
     * Loads the account summary and redraws the header, amounts, counts and anniversary icon.
     * Without a cached user, no request is sent.
     */
    private void loadUserInfo() {
        if (UserInfoCache.getInstance().getValue() == null) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("token", UserInfoCache.getInstance().getValue().getToken());
            // Tells the server that the request is for this account page.
            jsonParam.put("myAccountPage", true);
            param.put("params", jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "appAccount",
                param, new ApiErrorCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                if (jsonObject == null) {
                    return;
                }
                // Stored before the attached check, so the field is updated even if the fragment
                // has been removed, while drawing is skipped.
                userInfo = UserInfo.fromJson(jsonObject);
                if (!TabAccountFragment.this.isAdded()) {
                    return;
                }
                // When the server sets the window flag, a confirm dialog is shown on every
                // user-info load. Confirming it runs the same transfer package check as the
                // transfer row, with option 0.
                if (userInfo.isWindow()) {
                    AccountDialogs.showActionConfirmDialog(activity,
                            new ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    openTransferPackage(0);
                                }
                            }, true);
                }
                // These three refresh methods only read `userInfo`, so this order affects only
                // drawing; the amounts are drawn according to the saved masking flag.
                refreshAvatarAndName();
                refreshAvailableAmount();
                refreshAccountSummary();
                // The anniversary icon is shown only when the server sends an icon URL, and is
                // hidden otherwise.
                if (!TextUtils.isEmpty(userInfo.getAnniversaryIcon())) {
                    showAnniversaryIcon();
                } else {
                    ((ImageView) (ViewFinder.findView(getView(), R.id.anniversary_icon))).setVisibility(View.GONE);
                }
            }
        });
        RequestManager.addRequest(request, getDestroyKey());
    }

    /**
     * Loads the icon with Glide. The same default drawable is used as placeholder and as error
     * image, so a failed load still shows an icon. The icon can be dragged over the refresh layout
     * and tapped to open a page.
     */
    private void showAnniversaryIcon() {
        final String url = userInfo.getAnniversaryUrl();
        ImageView anniversaryIcon = (ImageView) (ViewFinder.findView(getView(), R.id.anniversary_icon));
        // The icon URL and the click-target URL are separate fields of `userInfo`.
        RequestBuilder<Drawable> request = Glide.with(activity).load(userInfo.getAnniversaryIcon());
        request.apply(new RequestOptions().placeholder(R.drawable.icon_anniversary_default).error(R.drawable.icon_anniversary_default));
        request.into(anniversaryIcon);
        anniversaryIcon.setVisibility(View.VISIBLE);
        // Fetches the same view again; the drag listener is given the refresh layout as the area
        // in which the icon moves.
        ImageView mDisplayView = (ImageView) (ViewFinder.findView(getView(), R.id.anniversary_icon));
        BaseLoadRefreshLayout mMovableLayout = (BaseLoadRefreshLayout) (ViewFinder.findView(getView(), R.id.refreshLayout));
        mDisplayView.setOnTouchListener(new DragTouchListener(mDisplayView, mMovableLayout));
        // The click target is the `url` captured when this method ran, so a later reply changes
        // the target only after this method runs again. The browser is asked to attach the token.
        mDisplayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转五周年
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("is_need_token", true);
                intent.putExtra("title", "五周年");
                startActivity(intent);
            }
        });
    }

    /**
     * 获取账户状态、风险类型等
     */
    private void loadAccountStatus() {
        // Without a cached user, no request is sent. The callback redraws the status hint, risk
        // row, alarm row and prompts, so this must run before the risk dialog or any hint action
        // can work.
        if (UserInfoCache.getInstance().getValue() == null) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("token", UserInfoCache.getInstance().getValue().getToken());
            param.put("params", jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "appAccountStatus",
                param, new ApiErrorCallback() {
            // Shows a cancelable loading dialog while the status request runs.
            @Override
            public void onStart() {
                DialogUtils.showCancelableLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String result) {
                // The loading dialog is dismissed both here and in `onFinish`, so it closes even
                // when the body returns early on unparsable JSON.
                DialogUtils.dismissLoadingDialog();
                JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                if (jsonObject == null) {
                    return;
                }
                // Assigned before the attached check, so later click gates see fresh state even if
                // the view could not be redrawn.
                accountInfo = OpenAccountInfo.fromJson(jsonObject);
                // Unlike the user-info callback, this one also requires a live view, because every
                // following step looks up views.
                if (!TabAccountFragment.this.isAdded() || getView() == null) {
                    return;
                }
                if (accountInfo != null) {
                    final TextView textResult = (TextView) ViewFinder.findViewCached(getView(), R.id.text_result);
                    textResult.setText(activity.getText(R.string.account_rebot));
                }
                // Order matters: `refreshRiskAndAlarm` builds `riskDialog`, and
                // `checkActivationPrompt` may open a dialog. The birthday step only writes a
                // setting.
                refreshStatusHint();
                refreshRiskAndAlarm();
                fillBirthdayIfEmpty();
                checkActivationPrompt();
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        });
        RequestManager.addRequest(request, getDestroyKey());
    }

    /**
     * Draws the coin amount, coupon text and colour, research row, message badge, and the transfer
     * and coin-exchange rows from `userInfo`.
     */
    private void refreshAccountSummary() {
        if (userInfo == null) {
            return;
        }
        final TextView couponText = (TextView) ViewFinder.findViewCached(getView(), R.id.coupon_text);
        final ConstraintLayout user_research_container = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.user_research_container);
        final View line_coin = ViewFinder.findViewCached(getView(), R.id.line_coin);
        final TextView coinText = (TextView) ViewFinder.findViewCached(getView(), R.id.coin_text);
        // The coin amount is shown as its plain string form, with no formatting.
        coinText.setText(userInfo.getGoldAmt() + "");
        couponText.setText(userInfo.getCouponCountText());
        // A coupon count of 0 uses the orange colour; any other count uses the legacy text colour.
        if (userInfo.getCouponCount() == 0) {
            couponText.setTextColor(activity.getResources().getColor(R.color.orange_text));
        } else {
            couponText.setTextColor(activity.getResources().getColor(R.color.legacy_text));
        }
        // The research row and the divider below it are shown or hidden together, depending on
        // whether the research URL is empty.
        if (TextUtils.isEmpty(userInfo.getResearchUrl())) {
            user_research_container.setVisibility(View.GONE);
            line_coin.setVisibility(View.GONE);
        } else {
            user_research_container.setVisibility(View.VISIBLE);
            line_coin.setVisibility(View.VISIBLE);
        }
        final TextView messageCount = (TextView) ViewFinder.findViewCached(getView(), R.id.message_count);
        // Badge rules: counts of 0 or less are hidden; above 99 it shows "99+", for example 150
        // shows "99+"; 10 to 99 show the number with 8dp side padding; 1 to 9 show the number with
        // 4dp side padding.
        if (userInfo.getMessCount() <= 0) {
            messageCount.setVisibility(View.GONE);
        } else if (userInfo.getMessCount() > 99) {
            messageCount.setVisibility(View.VISIBLE);
            messageCount.setText("99+");
            messageCount.setPadding(DisplayUtils.dpToPx(activity, 8f), 0, DisplayUtils.dpToPx(activity, 8f), 0);
        } else if (userInfo.getMessCount() > 9) {
            messageCount.setVisibility(View.VISIBLE);
            messageCount.setText(userInfo.getMessCount() + "");
            messageCount.setPadding(DisplayUtils.dpToPx(activity, 8f), 0, DisplayUtils.dpToPx(activity, 8f), 0);
        } else {
            messageCount.setVisibility(View.VISIBLE);
            messageCount.setText(userInfo.getMessCount() + "");
            messageCount.setPadding(DisplayUtils.dpToPx(activity, 4f), 0, DisplayUtils.dpToPx(activity, 4f), 0);
        }
        final ConstraintLayout transfer = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.transfer);
        final ConstraintLayout changeCoin = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.change_coin);
        // The transfer row is visible only when the user info reports that all transfer exists.
        if (userInfo.isAllTransferExit()) {
            transfer.setVisibility(View.VISIBLE);
        } else {
            transfer.setVisibility(View.GONE);
        }
        // The coin-exchange row needs at least 1 coin. The setting check below overrides this,
        // hiding the row whenever `isChangeStatus` is false, whatever the coin amount.
        if (userInfo.getGoldAmt() < 1) {
            changeCoin.setVisibility(View.GONE);
        } else {
            changeCoin.setVisibility(View.VISIBLE);
        }
        if(!AppSettings.isChangeStatus()){
            changeCoin.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the risk label and the alarm label from `accountInfo`, and rebuilds the risk dialog
     * used by `handleRiskAssessment`.
     */
    private void refreshRiskAndAlarm() {
        if (accountInfo == null) {
            return;
        }
        //风险类型状态
        final TextView riskResult = (TextView) ViewFinder.findViewCached(getView(), R.id.risk_result);
        // NONE and OVERDUE get fixed labels in the legacy colour. Any other status string is shown
        // as it is in orange.
        if (TextUtils.equals(RiskAssessment.getRiskStatus(accountInfo.getRiskResult()), "NONE")) {
            riskResult.setTextColor(activity.getResources().getColor(R.color.legacy_text));
            riskResult.setText("未评估");
        } else if (TextUtils.equals(RiskAssessment.getRiskStatus(accountInfo.getRiskResult()), "OVERDUE")) {
            riskResult.setTextColor(activity.getResources().getColor(R.color.legacy_text));
            riskResult.setText("已过期");
        } else {
            riskResult.setTextColor(activity.getResources().getColor(R.color.orange_text));
            riskResult.setText(RiskAssessment.getRiskStatus(accountInfo.getRiskResult()));
        }
        //风险类型弹窗
        if (accountInfo.isRiskTypeOpenStatus()) {
            // Which dialog is built depends on the risk-type open flag. The factory may return
            // null, so the buttons are wired only when a dialog exists.
            riskDialog = AccountDialogs.createRiskTypeOverdueDialog(activity, accountInfo.getRiskResult());
        } else {
            riskDialog = AccountDialogs.createRiskAssessmentExpiredDialog(activity, accountInfo.getRiskResult());
        }
        if (riskDialog != null) {
            Button cancel = (Button) ViewFinder.findView(riskDialog, R.id.btn_dialog);
            Button confirm = (Button) ViewFinder.findView(riskDialog, R.id.btn_action_2);
            // The buttons are found by id inside the dialog. Cancel just closes it, while confirm
            // opens the questionnaire and then closes it.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogFactory.dismiss(riskDialog);
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openQuestionnaire();
                    DialogFactory.dismiss(riskDialog);
                }
            });
        }
        //提醒状态
        final TextView alarmStatus = (TextView) ViewFinder.findViewCached(getView(), R.id.alarm_status);
        // The alarm shows as enabled only when both the local alarm setting and the server's alarm
        // flag are on.
        if (AlarmSettings.isAlarmEnabled(activity) && accountInfo.isAlarmOpen()) {
            alarmStatus.setText("已开启");
        } else {
            alarmStatus.setText("去开启");
        }
    }

    /**
     * Runs only when no birthday is saved yet, so it never overwrites one. Without an ID code, an
     * empty string is saved.
     */
    private void fillBirthdayIfEmpty() {
        if (TextUtils.isEmpty(AppSettings.getUserBirthday())) {
            String birthday = "";
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getIdCardCode())) {
                // Keeps the four characters at indexes 10 to 13 of the ID card code.
                birthday = accountInfo.getIdCardCode().substring(10, 14);
            }
            AppSettings.setUserBirthday(birthday);
        }
    }

    /**
     * Loads the avatar from the user's head image URL, falling back to the default drawable, and
     * sets the login name.
     */
    private void refreshAvatarAndName() {
        if (userInfo == null) {
            return;
        }
        final NetworkImageView avatar = (NetworkImageView) ViewFinder.findViewCached(getView(), R.id.avatar);
        final TextView loginName = (TextView) ViewFinder.findViewCached(getView(), R.id.login_name);
        NetworkImageLoader.loadImage(avatar, userInfo.getHeadImg(), R.drawable.ic_head_default);
        loginName.setText(userInfo.getLoginName());
    }

    /**
     * Picks one status hint in priority order and shows it with its dot, or hides both when
     * nothing is pending. The dot becomes INVISIBLE so it keeps its space, while the hint text
     * becomes GONE.
     */
    private void refreshStatusHint() {
        if (accountInfo == null) {
            return;
        }
        final View hintOval = ViewFinder.findViewCached(getView(), R.id.hint_oval);
        final TextView statusHint = (TextView) ViewFinder.findViewCached(getView(), R.id.notify_text);

        // Stock users are checked in this order: failed activation, then risk NONE, then risk
        // OVERDUE. Investor identification is not checked for them.
        if (accountInfo.isStockUser()) {
            if (accountInfo.isActivateFailed()) {
                hintOval.setVisibility(View.VISIBLE);
                statusHint.setVisibility(View.VISIBLE);
                statusHint.setText("请先激活新网银行资金存管账户");
            } else if (TextUtils.equals(RiskAssessment.getRiskStatus(accountInfo.getRiskResult()), "NONE")) {
                hintOval.setVisibility(View.VISIBLE);
                statusHint.setVisibility(View.VISIBLE);
                statusHint.setText("出借前请先完成风险类型评估");
            } else if (TextUtils.equals(RiskAssessment.getRiskStatus(accountInfo.getRiskResult()), "OVERDUE")) {
                hintOval.setVisibility(View.VISIBLE);
                statusHint.setVisibility(View.VISIBLE);
                statusHint.setText("风险类型评估已过期");
            } else {
                hintOval.setVisibility(View.INVISIBLE);
                statusHint.setVisibility(View.GONE);
            }
        } else {
            // Non-stock users are checked in this order: failed opening, then identification, then
            // risk NONE, then risk OVERDUE. `handleStatusHintClick` follows the same order, so a
            // tap acts on the message shown.
            if (accountInfo.isOpenAccountFailed()) {
                hintOval.setVisibility(View.VISIBLE);
                statusHint.setVisibility(View.VISIBLE);
                statusHint.setText("请先开通新网银行资金存管账户");
            } else if (!TextUtils.isEmpty(accountInfo.getUserInvestIdentifyStatus()) && !TextUtils.equals(accountInfo.getUserInvestIdentifyStatus(), "PASS")) {
                hintOval.setVisibility(View.VISIBLE);
                statusHint.setVisibility(View.VISIBLE);
                statusHint.setText("出借前请先完成合格出借人认证");
            } else if (TextUtils.equals(RiskAssessment.getRiskStatus(accountInfo.getRiskResult()), "NONE")) {
                hintOval.setVisibility(View.VISIBLE);
                statusHint.setVisibility(View.VISIBLE);
                statusHint.setText("出借前请先完成风险类型评估");
            } else if (TextUtils.equals(RiskAssessment.getRiskStatus(accountInfo.getRiskResult()), "OVERDUE")) {
                hintOval.setVisibility(View.VISIBLE);
                statusHint.setVisibility(View.VISIBLE);
                statusHint.setText("风险类型评估已过期");
            } else {
                hintOval.setVisibility(View.INVISIBLE);
                statusHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * After each status reply, a stock user with a failed activation gets the activation dialog,
     * at most once per fragment. Everyone else goes through the questionnaire prompt check
     * instead.
     */
    private void checkActivationPrompt() {
        if (accountInfo == null) {
            return;
        }
        if (accountInfo.isStockUser() && accountInfo.isActivateFailed()) {
            // `riskPromptShown` is set before the dialog is shown; it is never reset in this
            // class.
            if (!riskPromptShown) {
                riskPromptShown = true;
                DialogFactory.show(AccountDialogs.showCloseOnlyDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activateStockedUser();
                    }
                }));
            }
        } else {
            showRiskPromptIfNeeded();
        }
    }

    /**
     * Called only after `checkActivationPrompt`'s null check, so `accountInfo` is non-null here.
     */
    private void showRiskPromptIfNeeded() {
        // The saved account-risk flag makes the questionnaire dialog show only once. It is set to
        // true right after the dialog appears, so later status replies skip it while the flag
        // stays set.
        if (!AppSettings.isAccountRisk()) {
            if (accountInfo.isRiskTypeOpenStatus()) {
                AccountDialogs.showQuestionnaireDialog(activity, accountInfo);
                AppSettings.setAccountRisk(true);
            }
        }
    }

    /**
     * Without a cached user, no request is sent. The reply decides between the contract result
     * screen and the plain special screen.
     */
    private void loadSpecialContract() {
        if (UserInfoCache.getInstance().getValue() == null) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("token", UserInfoCache.getInstance().getValue().getToken());
            param.put("params", jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "getSpecialDisposalContractInfo",
                param, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showCancelableLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String result) {
                DialogUtils.dismissLoadingDialog();
                JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                if (jsonObject == null) {
                    return;
                }
                // A missing flag reads as false, so both a false flag and a missing key open the
                // plain special screen. When the flag is true, the contract file URL and the first
                // remark are passed on.
                boolean flag = jsonObject.optBoolean("specialDisposalContractFlag");
                if (flag) {
                    Intent intent = new Intent(activity, SpecialResultActivity.class);
                    intent.putExtra("url", jsonObject.optString("specialDisposalContractFileUrl"));
                    intent.putExtra("content", jsonObject.optString("remarkOne"));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, SpecialActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        });
        RequestManager.addRequest(request, getDestroyKey());
    }


    /**
     * 激活资金存管账户
     */
    private void activateStockedUser() {
        // Reached only from the activation-failed dialogs. Without a cached user, no request is
        // sent.
        if (UserInfoCache.getInstance().getValue() == null) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("token", UserInfoCache.getInstance().getValue().getToken());
            param.put("params", jsonParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply holds the auth page URL, a return URL and a parameter string. All three go
        // unchanged to the auth web screen.
        ApiRequest request = new ApiRequest(cacheDir + "lmService/activateStockedUser",
                param, new ApiErrorCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject object = ApiRequest.parseJsonObject(result);
                if (object == null) {
                    return;
                }
                Intent intent = new Intent(activity, WebBrowserLmAuthActivity.class);
                intent.putExtra("url", object.optString("shUrl"));
                intent.putExtra("returnUrl", object.optString("returnUrl"));
                intent.putExtra("params", object.optString("params"));
                intent.putExtra("title", "激活账户");
                intent.putExtra("is_back_to_finish", true);
                startActivity(intent);
            }
        });
        RequestManager.addRequest(request, getDestroyKey());
    }

    /**
     * Single entry point for the account-opening and activation flow; it delegates without adding
     * any check.
     */
    private void handleOpenAccount() {
        openAccountFlow();
    }

    /**
     * Similar to `checkCanOperate`, but with two differences: a failed opening goes straight to
     * the opening screen instead of a dialog, and a usable account with a bound card does nothing.
     */
    private void openAccountFlow() {
        if (accountInfo == null) {
            return;
        }
        // Non-stock users: a failed opening starts the opening screen, an opening in progress
        // shows a wait message, and a successful opening only warns when the card is "UNBIND".
        if (!accountInfo.isStockUser()) {
            if (accountInfo.isOpenAccountFailed()) {
                startActivity(new Intent(activity, LanmaoAccountOpenActivity.class));
            } else if (accountInfo.isOpenAccountHandling()) {
                Dialog dialog = AccountDialogs.createMessageDialog(activity, "资金存管账户开户中，请稍后再试。", "我知道了");
                DialogFactory.show(dialog);
            } else if (accountInfo.isOpenAccountSuccess()) {
                if (TextUtils.equals(accountInfo.getLmUnBindStatus(), "UNBIND")) {
                    AccountDialogs.showUnboundCardDialog(activity);
                }
            }
        } else {
            if (accountInfo.isActivateFailed()) {
                Dialog dialog = AccountDialogs.showCloseOnlyDialog(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activateStockedUser();
                    }
                });
                DialogFactory.show(dialog);
            } else if (accountInfo.isActivateHandling()) {
                Dialog dialog = AccountDialogs.createMessageDialog(activity, "存管账户激活中，请稍后查看结果！", "我知道了");
                DialogFactory.show(dialog);
            } else if (accountInfo.isActivateSuccess()) {
                if (TextUtils.equals(accountInfo.getLmUnBindStatus(), "UNBIND")) {
                    AccountDialogs.showUnboundCardDialog(activity);
                }
            }
        }
    }

    /**
     * Risk NONE opens the questionnaire. OVERDUE shows the prebuilt `riskDialog`, but only if it
     * exists, is not already showing and the activity is alive, so nothing happens before the
     * first status reply. Any other status opens the risk result screen.
     */
    private void handleRiskAssessment() {
        if (accountInfo == null) {
            return;
        }
        if (TextUtils.equals(RiskAssessment.getRiskStatus(accountInfo.getRiskResult()), "NONE")) {
            openQuestionnaire();
        } else if (TextUtils.equals(RiskAssessment.getRiskStatus(accountInfo.getRiskResult()), "OVERDUE")) {
            if (riskDialog != null) {
                if (!riskDialog.isShowing() && ActivityUtils.isActivityAlive(activity)) {
                    DialogFactory.show(riskDialog);
                }
            }
        } else {
            startActivity(new Intent(activity, RiskResultActivity.class));
        }
    }

    // 点击状态提示时，按账户状态引导开户/激活、出借人认证或风险评估
    private void handleStatusHintClick() {
        // Acts only once both replies have arrived, so a tap on the hint does nothing while either
        // is still loading.
        if (accountInfo != null && userInfo != null) {
            if (accountInfo.isStockUser()) {
                if (accountInfo.isActivateFailed()) {
                    handleOpenAccount();
                } else {
                    handleRiskAssessment();
                }
            } else if (accountInfo.isOpenAccountFailed()) {
                handleOpenAccount();
            } else if (!TextUtils.isEmpty(accountInfo.getUserInvestIdentifyStatus()) && !TextUtils.equals(accountInfo.getUserInvestIdentifyStatus(), "PASS")) {
                if (TextUtils.equals(accountInfo.getUserInvestIdentifyStatus(), "UN_SUBMIT")) {
                    startActivityForResult(new Intent(activity, AttestationTopicActivity.class), 20);
                } else {
                    AttestationDataActivity.start(activity, accountInfo.getUserInvestIdentifyStatus(), 20);
                }
            } else {
                handleRiskAssessment();
            }
        }
    }

    /**
     * Opens the risk questionnaire screen. It is reached from the risk dialog's confirm button and
     * from a risk status of NONE.
     */
    private void openQuestionnaire() {
        Intent intent = new Intent(activity, WenjuanActivity.class);
        startActivity(intent);
    }

    /**
     * Both replies must have arrived and `canOperate` must pass. Recharge then opens with the
     * current quick-charge flag, which is false if that reply has not arrived.
     */
    private void startRechargeOrWithdraw(boolean isRecharge) {
        if (accountInfo == null || userInfo == null) {
            return;
        }
        if (!canOperate()) {
            return;
        }
        if (isRecharge) {
            Intent intent = new Intent(activity, LanmaoRechargeActivity.class);
            intent.putExtra("quick_flag", quickChargeFlag);
            startActivity(intent);
        } else {
            // 用户职业为空时，先跳转到职业填写界面
            if (TextUtils.isEmpty(accountInfo.getOccupationName())) {
                // Withdrawal first needs an occupation. An empty one opens the profession screen,
                // marked as coming from the account page, instead of the withdraw screen.
                Intent intent = new Intent(activity, ProfessionActivity.class);
                intent.putExtra("fromAccount", true);
                startActivity(intent);
            } else {
                startActivity(new Intent(activity, LanmaoWithdrawFastActivity.class));
            }
        }
    }


    /**
     * Each call flips the saved masking flag and redraws. A flag that was true draws the real
     * values and saves false, while a flag that was false draws asterisks and saves true.
     * `refreshAvailableAmount` relies on this flip.
     */
    private void toggleAmountVisibility() {
        if (userInfo == null) {
            return;
        }
        final ImageView eye = (ImageView) ViewFinder.findViewCached(getView(), R.id.eye);
        final TextView emumAmount = (TextView) ViewFinder.findViewCached(getView(), R.id.emum_amount);
        final TextView integrateIncome = (TextView) ViewFinder.findViewCached(getView(), R.id.integrate_income);
        final TextView averageRate = (TextView) ViewFinder.findViewCached(getView(), R.id.average_rate);
        final TextView averageRateText = (TextView) ViewFinder.findViewCached(getView(), R.id.average_rate_text);
        final TextView availableAmt = (TextView) ViewFinder.findViewCached(getView(), R.id.available_amt);
        // Rate rules: an empty rate hides both rate views. A rate starting with "-" or parsing to
        // zero, for example "-1.2" or "0.00", shows the label without a value. Any other value,
        // for example "6.5", shows the formatted rate.
        if (AppSettings.isAccountPrivate()) {
            AppSettings.setAccountPrivate(false);
            emumAmount.setText(userInfo.getAccountAmtText());
            integrateIncome.setText("累计收息(元) " + userInfo.getReturnInterestText());
            //年化收益
            if (TextUtils.isEmpty(userInfo.getAverageYearRate())) {
                averageRate.setVisibility(View.GONE);
                averageRateText.setVisibility(View.GONE);
            } else {
                averageRate.setVisibility(View.VISIBLE);
                averageRateText.setVisibility(View.VISIBLE);
                if (userInfo.getAverageYearRate().startsWith("-") || Double.parseDouble(userInfo.getAverageYearRate()) == 0) {
                    averageRate.setText("净赚取 ");
                } else {
                    averageRate.setText("实际回报率 " + userInfo.getAverageYearRateText());
                }
            }
            availableAmt.setText(userInfo.getAvailableAmtText());
        } else {
            // Masked branch: the amounts become asterisks, but the zero or negative rate case
            // keeps the same label as unmasked, since it shows no number.
            AppSettings.setAccountPrivate(true);
            emumAmount.setText("******");
            integrateIncome.setText("累计收息(元) ******");
            if (TextUtils.isEmpty(userInfo.getAverageYearRate())) {
                averageRate.setVisibility(View.GONE);
                averageRateText.setVisibility(View.GONE);
            } else {
                averageRate.setVisibility(View.VISIBLE);
                averageRateText.setVisibility(View.VISIBLE);
                if (userInfo.getAverageYearRate().startsWith("-") || Double.parseDouble(userInfo.getAverageYearRate()) == 0) {
                    averageRate.setText("净赚取 ");
                } else {
                    averageRate.setText("实际回报率 ******");
                }
            }
            availableAmt.setText("******");
        }
    }

}
