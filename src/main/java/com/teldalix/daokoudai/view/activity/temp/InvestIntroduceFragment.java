/*
 * Shows one investment project's introduction, live status, amounts, labels, pictures and
 * repayment list inside the host InvestProjectActivity, and loads them in two chained requests.
 * The introduction request fills projectInfo, pushes it to the host and renders the info rows and
 * descriptions; only then does the status request run, which fills projectStatus, pushes it to the
 * host and renders status, amount and label views. Pull-to-refresh, lazyLoad and reloadData all
 * fetch the introduction while projectInfo is null, and otherwise only the status. For an upcoming
 * project a CountDownTimer shows the time left digit by digit and tells the host once when it
 * ends.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldalix.daokoudai.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.request.cache.CacheStrategy;
import com.daldafen.gain.request.Request;
import com.daldafen.gain.request.cache.CacheHelper;
import com.daldafen.gain.response.Response;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.util.ActivityUtils;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.common.manager.RecyclerDataAdapter;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.model.InvestOverview;
import com.teldalix.daokoudai.model.KeyValue;
import com.teldalix.daokoudai.model.PictureInfo;
import com.teldalix.daokoudai.model.ProjectEnterpriseDetail;
import com.teldalix.daokoudai.model.RepaymentItem;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.c.f.money.DecimalUtils;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.investment.adapter.ImageItemAdapter;
import com.teldalix.daokoudai.adapter2.RankHeaderItem;
import com.teldalix.daokoudai.view.activity.common.ContractBrowseActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目简介
 */
@Deprecated
public class InvestIntroduceFragment extends FragBase implements View.OnClickListener {

    /**
     * Set after the countdown's onFinish has called the host's updateInvestButton; nothing here
     * resets it, so that call happens at most once per fragment instance.
     */
    private boolean hasNotified;
    /**
     * The single live countdown; it is cancelled and replaced each time an upcoming status is
     * rendered, and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private ImageItemAdapter imageAdapter;
    private RecyclerView imageRecyclerView;
    /**
     * Null until the introduction loads; while null, every load path asks for the introduction,
     * and loadProjectStatus returns at once.
     */
    private ProjectEnterpriseDetail projectInfo;
    /**
     * Latest parsed status; the status, amount and label renderers read it, and they only run
     * right after it is assigned.
     */
    private InvestOverview projectStatus;
    /**
     * Comes from the host activity in initData and survives recreation through saveState and
     * restoreState.
     */
    public String projectNo;
    private BaseLoadRefreshLayout refreshLayout;
    /**
     * Wall-clock time of the last accepted pull-to-refresh; 0 means no pull has been accepted yet.
     */
    private long lastRefreshTime;
    /**
     * Looked up again on each showInvestors call rather than at setup.
     */
    private SimpleRecyclerView investorRecyclerView;

    /**
     * 更新项目信息
     */
    private void refreshInfoViews() {
        // Both steps read projectInfo without a null check, so this runs only after the
        // introduction response has been parsed.
        updateInfoRows();
        updateDescriptions();
    }

    /**
     * 加载项目简介
     */
    private void loadIntroduction() {
        // With no project number no request is made; the refresh layout's loading state is still
        // ended, and the null check covers calls made before initRefreshLayout has run.
        if (TextUtils.isEmpty(projectNo)) {
            if (refreshLayout != null) {
                refreshLayout.finishLoading();
            }
            return;
        }
        // 加载项目简介
        String modUrl = "getProjectIntroduction";
        // The body is a JSON object with projectNo and token (empty when no user is cached), sent
        // as the single form field "params".
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectNo", projectNo);
            if (UserInfoCache.getInstance().getUser() != null)
                jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            else {
                jsonObject.put("token", "");
            }
            map.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The introduction request goes through a custom cache strategy; its URL is the cacheDir
        // prefix plus the endpoint name.
        RequestManager.addRequest(new ApiRequest(13,
                        cacheDir + modUrl,
                        projectNo,
                        map,
                        new CacheStrategy<String>() {
                            @Override
                            public boolean shouldCache(Request<?> request, Response<?> response) {
                                // The expiry is the value getTodayStartMillis returns plus 30 * 60
                                // * 1000 = 1,800,000 ms, set on every response before CacheHelper
                                // decides whether to store it.
                                long todayStartMillis = DateUtils.getTodayStartMillis();
                                response.setCacheExpiry(todayStartMillis + 30 * 60 * 1000);
                                return CacheHelper.isCacheable(
                                        request, response);
                            }

                            @Override
                            public Response<?> getCachedResponse(Request<?> request) {
                                // A cached copy, when CacheHelper has one for this request, can be
                                // served instead of a network call.
                                return CacheHelper.getCache(request);
                            }
                        },
                        new ApiErrorCallback() {
                            @Override
                            public void onFailure() {
                                // Every caller in this class starts loadIntroduction only while
                                // projectInfo is null, so after a failure this call normally finds
                                // no info and just ends the refresh layout's loading state.
                                loadProjectStatus();
                            }

                            @Override
                            public void onSuccess(String s) {
                                // A body that does not parse as a JSON object ends loading and
                                // stops the chain, so no status request follows.
                                JSONObject obj = ApiRequest.parseJsonObject(s);
                                if (obj == null) {
                                    if (refreshLayout != null) {
                                        refreshLayout.finishLoading();
                                    }
                                    return;
                                }
                                // Order matters: the info is stored, handed to the host, rendered,
                                // and only then is the status fetched, because loadProjectStatus
                                // refuses to run without projectInfo.
                                projectInfo = ProjectEnterpriseDetail.fromJson(obj);
                                ((InvestProjectActivity) activity).setProjectInfo(projectInfo);
                                refreshInfoViews();
                                loadProjectStatus();
                            }

                            @Override
                            public void onError() {

                            }
                        }),
                getPageName());
    }

    /**
     * 创建Fragment实例
     */
    public static InvestIntroduceFragment newInstance() {
        // The argument bundle stays empty; the project number is read from the host activity in
        // initData instead.
        InvestIntroduceFragment fragment = new InvestIntroduceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化图片展示列表
     */
    private void initImageList() {
        // Builds a horizontal picture strip whose items open a full-screen viewer.
        imageRecyclerView = (RecyclerView) ViewFinder.findView(getView(), R.id.rv_image);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecyclerView.setLayoutManager(linearLayoutManager);
        imageAdapter = new ImageItemAdapter();
        imageAdapter.setOnItemClickListener(new RecyclerDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The viewer receives the whole adapter list plus the tapped index, so it can page
                // through all pictures.
                Intent intent = new Intent(activity,
                        ContractBrowseActivity.class);
                intent.putExtra("imgs", (ArrayList) imageAdapter.getItems());
                // The tapped view's tag must hold an Integer position, or this cast fails.
                int index = (Integer) view.getTag();
                intent.putExtra("position", index);
                intent.putExtra("user_water", false);
                startActivity(intent);
            }
        });
        // The adapter is configured with setAlternate(false) before it is attached to the list.
        imageAdapter.setAlternate(false);
        imageRecyclerView.setAdapter(imageAdapter);
        imageRecyclerView.setHasFixedSize(false);
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        // The refresh layout's header is set up and its listener registered here, before any data
        // is loaded.
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder
                .findViewCached(getView(), R.id.refresh);
        refreshLayout.initHeader(activity);
        refreshLayout.setPushClose(false);
        refreshLayout
                .setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
                    @Override
                    public void onLoadLatest() {
                        // Pulls that come within 3 s of the last accepted one are dropped: an
                        // accepted pull at 10,000 ms followed by one at 12,500 ms gives 2,500 ≤
                        // 3,000, so loading just ends; a pull at 13,001 ms would be accepted.
                        if (lastRefreshTime != 0
                                && (System.currentTimeMillis() - lastRefreshTime <= 3000)) {
                            refreshLayout.finishLoading();
                            return;
                        }
                        lastRefreshTime = System.currentTimeMillis();
                        // Re-fetches the introduction only if it never loaded; otherwise only the
                        // status changes, so only that is reloaded.
                        if (projectInfo == null) {
                            loadIntroduction();
                        } else {
                            loadProjectStatus();
                        }
                    }
                });
    }

    /**
     * 更新状态相关控件
     */
    private void updateStatusViews() {

        // All status values come from projectStatus, so this must only run after a status response
        // has been parsed.
        String amount = projectStatus.getInvestProject().getAmount();
        String status = projectStatus.getInvestProject().getStatus();
        // The meaning of "time" depends on the status branch: a countdown target for UPCOMING, and
        // the date shown in the interest tip for PAYBACK or INVESTED.
        String time = projectStatus.getInvestProject().getExtraJson().optString("time");
        long start;
        // The countdown is measured from the project's start millis, or from the current GMT+8
        // time when that field is 0.
        if (projectStatus.getInvestProject().getStartMillis() != 0) {
            start = projectStatus.getInvestProject().getStartMillis();
        } else {
            start = DateUtils.getNowGmt8Millis();
        }
        String remainAmount = projectStatus.getInvestProject().getRemainAmount();

        String predictInterestAmt = projectStatus.getPredictInterestAmt();
        int successCount = projectStatus.getSuccessInvestCount();

        LinearLayout progress_layout = (LinearLayout) getView().findViewById(R.id.progress_layout);
        // Clearing first keeps exactly one progress view when the status is rendered again on
        // refresh.
        progress_layout.removeAllViews();
        // Open statuses (UPCOMING, INVESTING, FULLBID) get the running progress layout; any other
        // status gets the ended layout.
        if (TextUtils.equals(status,"UPCOMING")||TextUtils.equals(status,"INVESTING")||TextUtils.equals(status,"FULLBID")) {
            progress_layout.addView(LayoutInflater.from(progress_layout.getContext()).inflate(R.layout.holder_view_progress, null));
        } else {
            progress_layout.addView(LayoutInflater.from(progress_layout.getContext()).inflate(R.layout.holder_view_progress_end, null));
        }

        // Only one of the pre_start, normal and success panels is visible for UPCOMING, INVESTING
        // and FULLBID; PAYBACK and INVESTED leave them as they are.
        if (TextUtils.equals(status, "UPCOMING")) {
            ((LinearLayout) getView().findViewById(R.id.pre_start)).setVisibility(View.VISIBLE);
            ((LinearLayout) getView().findViewById(R.id.normal)).setVisibility(View.GONE);
            ((LinearLayout) getView().findViewById(R.id.success)).setVisibility(View.GONE);

            // For UPCOMING, "time" holds the target in epoch millis.
            long targetMillis = Long.parseLong(time);
            // A target already before the reference time shows 00:00:00 and starts no timer.
            if (targetMillis<start) {
                TextView hour_v1 = (TextView) ViewFinder.findView(getView(), R.id.hour_v1);
                TextView hour_v2 = (TextView) ViewFinder.findView(getView(), R.id.hour_v2);
                TextView minute_v1 = (TextView) ViewFinder.findView(getView(), R.id.minute_v1);
                TextView minute_v2 = (TextView) ViewFinder.findView(getView(), R.id.minute_v2);
                TextView second_v1 = (TextView) ViewFinder.findView(getView(), R.id.second_v1);
                TextView second_v2 = (TextView) ViewFinder.findView(getView(), R.id.second_v2);
                if (hour_v1 != null && hour_v2 != null && minute_v1 != null && minute_v2 != null && second_v1 != null && second_v2 != null) {
                    hour_v1.setText("0");
                    hour_v2.setText("0");
                    minute_v1.setText("0");
                    minute_v2.setText("0");
                    second_v1.setText("0");
                    second_v2.setText("0");
                }
            } else {
                // The previous timer is cancelled so two timers never write the same digit views.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Runs for targetMillis - start ms and ticks once per second.
                countDownTimer = new CountDownTimer(targetMillis - start, 1000) {
                    @Override
                    public void onFinish() {
                        TextView hour_v1 = (TextView) ViewFinder.findView(getView(), R.id.hour_v1);
                        TextView hour_v2 = (TextView) ViewFinder.findView(getView(), R.id.hour_v2);
                        TextView minute_v1 = (TextView) ViewFinder.findView(getView(), R.id.minute_v1);
                        TextView minute_v2 = (TextView) ViewFinder.findView(getView(), R.id.minute_v2);
                        TextView second_v1 = (TextView) ViewFinder.findView(getView(), R.id.second_v1);
                        TextView second_v2 = (TextView) ViewFinder.findView(getView(), R.id.second_v2);
                        if (hour_v1 != null && hour_v2 != null && minute_v1 != null && minute_v2 != null && second_v1 != null && second_v2 != null) {
                            hour_v1.setText("0");
                            hour_v2.setText("0");
                            minute_v1.setText("0");
                            minute_v2.setText("0");
                            second_v1.setText("0");
                            second_v2.setText("0");
                        }
                        // The host is told only once, and only while its activity is still alive.
                        if (!hasNotified && ActivityUtils.isActivityAlive(activity)) {
                            hasNotified = true;
                            ((InvestProjectActivity) activity).updateInvestButton();
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        TextView hour_v1 = (TextView) ViewFinder.findView(getView(), R.id.hour_v1);
                        TextView hour_v2 = (TextView) ViewFinder.findView(getView(), R.id.hour_v2);
                        TextView minute_v1 = (TextView) ViewFinder.findView(getView(), R.id.minute_v1);
                        TextView minute_v2 = (TextView) ViewFinder.findView(getView(), R.id.minute_v2);
                        TextView second_v1 = (TextView) ViewFinder.findView(getView(), R.id.second_v1);
                        TextView second_v2 = (TextView) ViewFinder.findView(getView(), R.id.second_v2);
                        // Example: 3,725,000 ms left gives 3,725 s, so hour 1 shows "0","1",
                        // minute 3725 % 3600 / 60 = 2 shows "0","2", and second 3725 % 60 = 5
                        // shows "0","5", i.e. 01:02:05; at 100 hours or more, the first hour view
                        // holds more than one digit.
                        long seconds = millisUntilFinished / 1000;
                        if (hour_v1 != null && hour_v2 != null && minute_v1 != null && minute_v2 != null && second_v1 != null && second_v2 != null) {
                            long hour = seconds / 3600;
                            hour_v1.setText(String.valueOf(hour / 10));
                            hour_v2.setText(String.valueOf(hour % 10));
                            long minute = seconds % 3600 / 60;
                            minute_v1.setText(String.valueOf(minute / 10));
                            minute_v2.setText(String.valueOf(minute % 10));
                            long second = seconds % 60;
                            second_v1.setText(String.valueOf(second / 10));
                            second_v2.setText(String.valueOf(second % 10));
                        }
                    }
                };
                // The timer is started only after it is assigned to the field, so onDestroy can
                // cancel it.
                countDownTimer.start();
            }

            ((TextView) getView().findViewById(R.id.pre_start_time)).setText(activity.getString(R.string.beforestart_introduce, formatTime(time)));
            ((TextView) getView().findViewById(R.id.total_investor_amount)).setText(activity.getString(R.string.project_amount_introduce, StringUtils.formatIntegerText(amount)));
        } else if (TextUtils.equals(status, "INVESTING")) {
            ((LinearLayout) getView().findViewById(R.id.pre_start)).setVisibility(View.GONE);
            ((LinearLayout) getView().findViewById(R.id.normal)).setVisibility(View.VISIBLE);
            ((LinearLayout) getView().findViewById(R.id.success)).setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.tv_remain_invest_amount)).setText(StringUtils.formatNumberAuto(remainAmount));
            ((TextView) getView().findViewById(R.id.pre_start_time)).setText(activity.getString(R.string.beforestart_introduce, formatTime(time)));
            ((TextView) getView().findViewById(R.id.total_investor_amount)).setText(activity.getString(R.string.project_amount_introduce, StringUtils.formatNumberAuto(amount)));
        } else if (TextUtils.equals(status, "FULLBID")) {
            ((LinearLayout) getView().findViewById(R.id.pre_start)).setVisibility(View.GONE);
            ((LinearLayout) getView().findViewById(R.id.normal)).setVisibility(View.GONE);
            ((LinearLayout) getView().findViewById(R.id.success)).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.tv_success_count)).setText(activity.getString(R.string.success_count, "" + successCount));
            // Pattern "0" drops all decimals: amount "100000" with 3 successful investments gives
            // 33333.33…, shown as "33333".
            DecimalFormat decimalFormat = new DecimalFormat("0");
            ((TextView) getView().findViewById(R.id.tv_average_amount)).setText(activity.getString(R.string.format_success_average_amount, "" + decimalFormat.format(Double.parseDouble(amount) / successCount)));
            ((TextView) getView().findViewById(R.id.pre_start_time)).setText(activity.getString(R.string.beforestart_introduce, formatTime(time)));
            ((TextView) getView().findViewById(R.id.total_investor_amount)).setText(activity.getString(R.string.project_expect_gain, StringUtils.formatNumberAuto(predictInterestAmt)));
        } else if (TextUtils.equals(status, "PAYBACK") || TextUtils.equals(status, "INVESTED")) {
            // Repaying or finished projects show the interest date and the returned interest, then
            // list the repayments.
            TextView interest_tip = (TextView) ViewFinder.findView(getView(), R.id.interest_tip);
            TextView interest = (TextView) ViewFinder.findView(getView(), R.id.interest);
            interest_tip.setText(activity.getString(R.string.time_interest_tip, DateStrings.formatDateTime(Long.valueOf(time))));
            interest.setText(activity.getString(R.string.interest_amount, StringUtils.formatNumberAuto(projectStatus.getReturnedInterestAmt())));
            showInvestors(projectStatus.getRepaymentList());
        }
    }


    /**
     * 更新金额相关控件
     */
    private void updateAmountViews() {
        // Values here also come from projectStatus, so this method shares updateStatusViews'
        // precondition.
        String amount = projectStatus.getInvestProject().getAmount();
        String unitAmount = projectStatus.getInvestProject().getUnitAmount();
        String avgAmount = projectStatus.getInvestProject().getAvgAmount();
        String status = projectStatus.getInvestProject().getStatus();
        TextView min_unit_amount = (TextView) ViewFinder.findViewCached(getView(), R.id.min_unit_amount);
        TextView avg_amount = (TextView) ViewFinder.findViewCached(getView(), R.id.avg_amount);
        TextView amount_tv = (TextView) ViewFinder.findViewCached(getView(), R.id.amount);
        // For statuses other than UPCOMING and INVESTING, the minimum-unit and average panel is
        // hidden and only the total amount is shown, with the suffix 元.
        if (!status.equals("UPCOMING") && !status.equals("INVESTING")) {
            ((LinearLayout) getView().findViewById(R.id.show)).setVisibility(View.GONE);
            ((RelativeLayout) getView().findViewById(R.id.next_show)).setVisibility(View.VISIBLE);
            amount_tv.setText(StringUtils.formatNumberAuto(amount) + "元");
        } else {
            ((LinearLayout) getView().findViewById(R.id.show)).setVisibility(View.VISIBLE);
            ((RelativeLayout) getView().findViewById(R.id.next_show)).setVisibility(View.GONE);
            min_unit_amount.setText(StringUtils.formatIntegerText(unitAmount) + "元");
            // The unit follows the raw average: "8000" is below 10000 and gets 元/人, while "25000"
            // gets 万元/人; the number itself comes from formatWanShort in both cases.
            if (Double.compare(Double.parseDouble(avgAmount), 10000) < 0) {
                avg_amount.setText(DecimalUtils.formatWanShort(avgAmount) + "元/人");
            } else {
                avg_amount.setText(DecimalUtils.formatWanShort(avgAmount) + "万元/人");
            }
        }
        String yearRate = projectStatus.getInvestProject().getRate();
        String termUnit = projectStatus.getInvestProject().getTermUnit();
        String term = projectStatus.getInvestProject().getTermLength(); //期限
        ((TextView) ViewFinder.findViewCached(getView(), R.id.year_rate)).setText(buildRateText(yearRate));
        // Any term unit other than "MONTH" is shown as days.
        if (termUnit.equals("MONTH")) {
            ((TextView) getView().findViewById(R.id.investment_term)).setText(term + "个月");
        } else {
            ((TextView) getView().findViewById(R.id.investment_term)).setText(term + "天");
        }
    }

    /**
     * 更新标签相关控件
     */
    private void updateTagViews() {
        // Label keys from the status drive which badge views appear.
        List<KeyValue> labels = projectStatus.getLabels();
        LinearLayout label_layout = (LinearLayout) ViewFinder.findViewCached(getView(), R.id.label_layout);
        ImageView guaranty = (ImageView) ViewFinder.findViewCached(getView(), R.id.guaranty);
        TextView newbie = (TextView) ViewFinder.findViewCached(getView(), R.id.newbie);
        TextView supportTransfer = (TextView) ViewFinder.findViewCached(getView(), R.id.support_transfer);
        TextView addInterest = (TextView) ViewFinder.findViewCached(getView(), R.id.add_interest);
        TextView million = (TextView) ViewFinder.findViewCached(getView(), R.id.million);
        TextView last = (TextView) ViewFinder.findViewCached(getView(), R.id.last);
        // A null or empty label list hides the whole row.
        if (labels == null || labels.isEmpty()) {
            label_layout.setVisibility(View.GONE);
        } else {
            label_layout.setVisibility(View.VISIBLE);
            // Tapping the row opens the privilege dialog through onClick.
            label_layout.setOnClickListener(this);
            // All six badges are hidden first, so a badge left over from an earlier render does
            // not stay visible.
            guaranty.setVisibility(View.GONE);
            newbie.setVisibility(View.GONE);
            supportTransfer.setVisibility(View.GONE);
            addInterest.setVisibility(View.GONE);
            million.setVisibility(View.GONE);
            last.setVisibility(View.GONE);
            // Unknown keys match no case and are ignored; repeated keys just show the same badge
            // again.
            for (KeyValue kv : labels) {
                String key = kv.getKey();
                switch (key) {
                    case "guaranty":
                        guaranty.setVisibility(View.VISIBLE);
                        break;
                    case "newbie":
                        newbie.setVisibility(View.VISIBLE);
                        break;
                    case "supportTransfer":
                        supportTransfer.setVisibility(View.VISIBLE);
                        break;
                    case "addInterest":
                        addInterest.setVisibility(View.VISIBLE);
                        break;
                    case "oneInAMillion":
                        million.setVisibility(View.VISIBLE);
                        break;
                    case "last":
                        last.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }

    /**
     * 更新信息相关控件
     */
    private void updateInfoRows() {
        // Missing creditor, core or loan enterprises become empty strings so their rows render
        // blank.
        String investName = projectInfo.getInvestProject().getProjectName();
        String investType = projectInfo.getInvestProject().getProjectSummary();
        String creditName = projectInfo.getCreditorEnterprise() == null ? "" : projectInfo.getCreditorEnterprise().getDisplayName();
        String coreName = projectInfo.getCoreEnterprise() == null ? "" : projectInfo.getCoreEnterprise().getShortName();
        String loanName = projectInfo.getLoanEnterprise() == null ? "" : projectInfo.getLoanEnterprise().getDisplayName();
        String repayStyle = projectInfo.getInvestProject().getRepayWay();
        String guarantee = projectInfo.getInvestProject().getGuaranteeWay();
        String purpose = projectInfo.getProjectInfo().getFundsUse();
        String riskLevel = projectInfo.getProjectInfo().getRiskLevelName();
        // Each row is a layout with key and value children; fillInfoRow fills both, and it handles
        // the core-enterprise and purpose rows specially.
        fillInfoRow(R.id.investee_name, R.string.project_name, investName);
        fillInfoRow(R.id.creditor_info, R.string.creditor_info, creditName);
        fillInfoRow(R.id.investor_name, R.string.investor_name, loanName);
        fillInfoRow(R.id.core_enterprise, R.string.core_enterprise, coreName);
        fillInfoRow(R.id.repay_style, R.string.repay_style, repayStyle);
        fillInfoRow(R.id.guarantee, R.string.guarantee, guarantee);
        fillInfoRow(R.id.purpose, R.string.credit_purpose, purpose);
        fillInfoRow(R.id.risk_level, R.string.security_status, riskLevel);
        // Click listeners for the two notice links are set again on every info refresh.
        TextView risk_tip = (TextView) ViewFinder.findViewCached(getView(), R.id.risk_tip);
        TextView link_action = (TextView) ViewFinder.findViewCached(getView(), R.id.link_action);
        risk_tip.setOnClickListener(this);
        link_action.setOnClickListener(this);
    }

    /**
     * 更新长文字相关控件
     */
    private void updateDescriptions() {
        // A missing loan enterprise gives an empty borrower introduction.
        String projectDesc = projectInfo.getInvestProject().getDescription();
        String enterpriseIntroduction = projectInfo.getProjectInfo().getSummary();
        String borrowerEnterpriseIntroduction = projectInfo.getLoanEnterprise() == null ? "" : projectInfo.getLoanEnterprise().getIntroduction();
        TextView offerDescToggle = (TextView) getView().findViewById(
                R.id.offer_description_toggle_btn);
        LinearLayout offerDescView = (LinearLayout) getView().findViewById(
                R.id.offer_description_view);

        // Wires the toggle button to expand or collapse the description block inside the scroll
        // view; 200 dp is passed as the collapse-related height.
        ViewUtils.bindToggleAndScroll(
                offerDescToggle,
                offerDescView,
                (ScrollView) getView().findViewById(R.id.scrollView),
                true,
                ViewUtils.dpToPx(activity, 200));
        // Empty texts leave the view as it was; non-empty texts have three spellings of the br tag
        // stripped before display.
        if (!TextUtils.isEmpty(projectDesc)) {
            ((TextView) getView().findViewById(R.id.offer_description)).setText(projectDesc
                    .replaceAll("<br />", "").replaceAll("<br/>", "")
                    .replaceAll("<br/ >", ""));
        }
        if (!TextUtils.isEmpty(enterpriseIntroduction)) {
            ((TextView) getView().findViewById(R.id.enterprise_introduction))
                    .setText(enterpriseIntroduction.replaceAll("<br />", "")
                            .replaceAll("<br/>", "").replaceAll("<br/ >", ""));
        }
        if (!TextUtils.isEmpty(borrowerEnterpriseIntroduction)) {
            ((TextView) getView().findViewById(R.id.offer_introduction))
                    .setText(borrowerEnterpriseIntroduction.replaceAll("<br />", "")
                            .replaceAll("<br/>", "").replaceAll("<br/ >", ""));
        }
    }

    /**
     * 刷新状态、金额和标签
     */
    private void refreshAllViews() {
        // The three renderers are independent, but all require projectStatus to be set.
        updateStatusViews();
        updateAmountViews();
        updateTagViews();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The analytics agent records the click before the view ID is matched.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.risk_tip:
                Intent intent = new Intent(activity,
                        WebBrowserActivity.class);
                intent.putExtra("url", Urls.RISK_TIP_URL);
                intent.putExtra("title", "网络借贷风险提示");
                startActivity(intent);
                break;
            case R.id.link_action:
                Intent forbidIntent = new Intent(activity,
                        WebBrowserActivity.class);
                forbidIntent.putExtra("url", Urls.FORBID_ACTION_URL);
                forbidIntent.putExtra("title", "网络借贷平台禁止性行为");
                startActivity(forbidIntent);
                break;
            case R.id.label_layout:
                // A local copy is used so the null check and the label read see the same object;
                // nothing happens before the status has loaded.
                InvestOverview temp = projectStatus;
                if (temp == null)
                    return;
                List<KeyValue> labels = temp.getLabels();
                // The dialog opens only when there is at least one label.
                if (labels != null && !labels.isEmpty()) {
                    AccountDialogs.showPrivilegeListDialog(activity, labels);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is stored in the base-class field as well as returned.
        rootView = inflater.inflate(R.layout.fragment_invest_introduce, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks and onFinish calls from touching views or the host after
        // the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 单独刷新项目状态
     */
    private void loadProjectStatus() {
        // Status depends on both the project number and loaded info; without them loading simply
        // ends.
        if (TextUtils.isEmpty(projectNo) || projectInfo == null) {
            if (refreshLayout != null) {
                refreshLayout.finishLoading();
            }
            return;
        }
        // 加载项目状态
        String modUrl = "getProjectStatus";
        // Same request body as the introduction request: projectNo plus token (or an empty token)
        // as the "params" field.
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectNo", projectNo);
            if (UserInfoCache.getInstance().getUser() != null)
                jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            else {
                jsonObject.put("token", "");
            }
            map.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the introduction request, this one is sent without a cache strategy.
        RequestManager.addRequest(new ApiRequest(
                        cacheDir + modUrl,
                        map,
                        new ApiErrorCallback() {
                            @Override
                            public void onFailure() {
                                // Failure closes any loading dialog as well as the refresh
                                // layout's loading state.
                                DialogUtils.dismissLoadingDialog();
                                if (refreshLayout != null)
                                    refreshLayout.finishLoading();
                            }

                            @Override
                            public void onSuccess(String s) {
                                // Loading ends before parsing, so even an unparseable body stops
                                // the refresh layout's loading state.
                                if (refreshLayout != null)
                                    refreshLayout.finishLoading();
                                JSONObject obj = ApiRequest.parseJsonObject(s);
                                if (obj == null) {
                                    return;
                                }
                                // The parsed status is handed to the host first, then all
                                // status-based views are redrawn.
                                projectStatus = InvestOverview.parse(obj);
                                ((InvestProjectActivity) activity).bindInvestInfo(projectStatus);
                                refreshAllViews();
                            }

                            @Override
                            public void onError() {
                                DialogUtils.dismissLoadingDialog();
                            }
                        }),
                getPageName());

    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Only the project number is saved; the loaded info and status are fetched again after
        // recreation.
        outState.putString("projectNo", projectNo);
    }

    @Override
    protected void initData() {
        super.initData();
        // Assumes the host is an InvestProjectActivity and copies its project number.
        projectNo = ((InvestProjectActivity) activity).projectNo;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Sets the base-class visibleToUser flag before the refresh layout and picture list are
        // set up; both setups read getView(), so the view must exist by now.
        visibleToUser = true;
        initRefreshLayout();
        initImageList();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The introduction is fetched first if it is missing; otherwise the status is re-fetched
        // only when there is none yet or the project is still INVESTING.
        if (projectInfo == null) {
            loadIntroduction();
        } else if (projectStatus == null || TextUtils.equals(projectStatus.getInvestProject().getStatus(), "INVESTING")) {
            loadProjectStatus();
        }
    }

    public void reloadData() {
        // Same choice as a pull-to-refresh, but without the 3 s limit.
        if (projectInfo == null) {
            loadIntroduction();
        } else {
            loadProjectStatus();
        }
    }

    /**
     * 更新图片展示列表
     */
    protected void updateImageList() {
        // Each call adds the promise pictures to the adapter; it runs from fillInfoRow whenever
        // the core-enterprise row is filled.
        ArrayList<PictureInfo> images = (ArrayList) projectInfo.getProjectInfo().getPromisePicList();
        ArrayList<PictureInfo> picList = (ArrayList) projectInfo.getProjectInfo().getGuarantyPicList();
        imageAdapter.addItems(images);
    }

    private String formatTime(String time) {
        // The string is parsed as epoch millis and formatted through formatDateGmt8 with the
        // pattern yyyy.MM.dd HH:mm:ss.
        return DateUtils.formatDateGmt8(Long.valueOf(time), "yyyy.MM.dd HH:mm:ss");
    }

    @Override
    protected void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        // Restores the number written by saveState under the same key.
        projectNo = savedState.getString("projectNo");
    }

    /**
     * 生成带样式的年利率文字
     *
     * @param rate 利率
     * @return 年利率文字
     */
    private SpannableString buildRateText(String rate) {
        // SpanUtils builds the text through shared state, so begin, style calls and finish must
        // run in this order with nothing in between.
        SpanUtils.beginSpannable(rate + "%");
        // Both styles cover every character except the trailing %: rate "8.5" gives "8.5%", length
        // 4, so the range is 0..3 and covers "8.5".
        SpanUtils.setRelativeSize(1.3f, 0, SpanUtils.getTextLength() - 1);
        SpanUtils.setForegroundColor(activity.getResources().getColor(R.color.holo_red), 0,
                SpanUtils.getTextLength() - 1);
        return SpanUtils.finishSpannable();
    }

    /**
     * 格式化表单的每一行
     *
     * @param resId 每一行对应控件的ID号
     * @param keyId 标签的ID号
     * @param value 值
     */

    private void fillInfoRow(int resId, int keyId, String value) {
        // Values used by the special rows are gathered from projectInfo on every call, with absent
        // enterprises read as empty strings.
        String coreEnterpriseName = projectInfo.getCoreEnterprise() == null ? "" : projectInfo.getCoreEnterprise().getDisplayName();
        String shortName = projectInfo.getLoanEnterprise() == null ? "" : projectInfo.getLoanEnterprise().getShortName();
        String gShortName = projectInfo.getGuarantorEnterprise() == null ? "" : projectInfo.getGuarantorEnterprise().getShortName();
        String ratingNote = projectInfo.getProjectInfo().getRatingNote();
        String coreText = projectInfo.getProjectInfo().getRoleType();
        float rating = projectInfo.getProjectInfo().getRiskScore();
        RelativeLayout view = (RelativeLayout) ViewFinder.findViewCached(getView(), resId);
        TextView key = (TextView) view.findViewById(R.id.key);
        TextView valueView = (TextView) view.findViewById(R.id.value);
        key.setText(keyId);
        // The core-enterprise and purpose rows ignore the passed value and build their own content
        // below.
        if (resId != R.id.purpose && resId != R.id.core_enterprise) {
            valueView.setText(value);
        }
        if (resId == R.id.core_enterprise) {
            String coreName = "";
            // The role type picks the text: "CORE" gives the core enterprise's display name plus
            // （核心企业）, "SHAREHOLDER" gives 股东, and otherwise the loan enterprise's short name is
            // used, or an empty string.
            if (TextUtils.equals(coreText, "CORE")) {
                coreName = coreEnterpriseName + "（核心企业）";
            } else if (TextUtils.equals(coreText, "SHAREHOLDER")) {
                coreName = "股东";
            } else if (!TextUtils.isEmpty(shortName)) {
                coreName = shortName;
            }
            else {
                coreName = "";
            }

            valueView.setText(coreName);

            // The picture panel under this row is shown, filled, and then toggled by taps on the
            // row, with a down arrow added beside the key.
            LinearLayout show = (LinearLayout) ViewFinder.findViewCached(getView(), R.id.core_enterprise_show);
            show.setVisibility(View.VISIBLE);
            //更新图片展示列表
            updateImageList();

            key.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.arrow_down),
                    null);
            key.setCompoundDrawablePadding(ViewUtils.dpToPx(activity, 6));
            ViewUtils.bindToggleVisibility(view, show);
        } else if (resId == R.id.purpose) {
            // The purpose row carries the credit-risk note and rating; tapping the row toggles the
            // note, and the rating bar moves in half steps.
            TextView credit_risk_grade_value = (TextView) ViewFinder.findViewCached(getView(), R.id.credit_risk_grade_value);
            credit_risk_grade_value.setText(ratingNote);
            key.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.arrow_down),
                    null);
            key.setCompoundDrawablePadding(ViewUtils.dpToPx(activity, 6));
            ViewUtils.bindToggleVisibility(view, credit_risk_grade_value);
            RatingBar ratingbar_credit_risk_grade = (RatingBar) ViewFinder.findViewCached(getView(), R.id.ratingbar_credit_risk_grade);
            ratingbar_credit_risk_grade.setStepSize(0.5f);
            ratingbar_credit_risk_grade.setRating(rating);
        }
    }

    private void showInvestors(ArrayList<RepaymentItem> list) {
        // A null list leaves the investor list untouched, while an empty list still shows the
        // header alone.
        if (list == null) {
            return;
        }
        List items = new ArrayList<>();
        // A rank header always comes first, ahead of the repayment rows.
        items.add(new RankHeaderItem("1"));
        for (int i = 0; i < list.size(); i++) {
            com.teldalix.daokoudai.adapter2.RepaymentItem item = new com.teldalix.daokoudai.adapter2.RepaymentItem(list.get(i));
            // Position markers for the rows: a single row gets 3; with several rows the first gets
            // 1, the last 2 and the middle ones 0, so 3 rows give 1, 0, 2.
            if (list.size() > 1) {
                if (i == 0) {
                    item.setSelectedIndex(1);
                } else if (i == list.size() - 1) {
                    item.setSelectedIndex(2);
                } else {
                    item.setSelectedIndex(0);
                }
            } else {
                item.setSelectedIndex(3);
            }
            items.add(item);
        }
        // The list view is looked up again on each call and all its items are replaced.
        investorRecyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.content_view);
        investorRecyclerView.setItems(items);
    }
}
