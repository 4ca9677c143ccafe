/*
 * Shows one in-progress transfer of the signed-in user and lets them end it. initViews reads the
 * project number from the "pn" extra and requests the detail with isFinished false. On success the
 * response's transferRecordVO becomes transferRecord, which updateProgress and then showDetail
 * render and which every click handler reads. Ending a transfer takes two requests: cancelTransfer
 * fetches the amounts and shows them in a confirmation dialog, and only its confirm button calls
 * confirmCancelTransfer. That call's outcome opens AttornTransResultActivity, and onActivityResult
 * then closes this screen for RESULT_OK or -13.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldalix.daokoudai.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.TransferDetail;
import com.teldalix.daokoudai.model.bean.account.TransferInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.activity.invest.AttornBuyRecordActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestArticleActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestTargetActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的转让中详情界面
 */
public class AttornDetailActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Detail of the shown transfer; it is null until the detail request succeeds and is replaced
     * on each success. The click listeners that read it are registered only in showDetail, after
     * it is set.
     */
    private TransferDetail transferRecord;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.act_investment_transfer_progress_detail);
        // Project number given by the opener under the "pn" key; it is sent as projectNo as-is.
        String pn = getIntent().getStringExtra("pn");
        loadDetail(pn);
    }

    /**
     * Builds the detail request for one project and queues it under this page's name. Without a
     * cached user it only shows a login toast and sends nothing.
     */
    private void loadDetail(String pn) {
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // A JSONException from put is only printed, so the request still goes out with whatever
        // fields were added.
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            jsonObject.put("projectNo", pn);
            // false asks for the in-progress record; the finished-detail screen sends true to the
            // same endpoint.
            jsonObject.put("isFinished", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // All fields travel as one JSON string in the "params" entry.
        params.put("params", jsonObject.toString());
        // The endpoint URL is cacheDir with the method name appended.
        ApiRequest request = new ApiRequest(cacheDir + "getTransferRecordDetail", params,
                new ApiErrorCallback() {
                    @Override
                    public void onSuccess(String response) {
                        DialogUtils.dismissLoadingDialog();
                        JSONObject result = ApiRequest.parseJsonObject(response);
                        // An unparseable response leaves transferRecord as it was and draws
                        // nothing.
                        if (result == null) return;
                        JSONObject transferRecordVO = result.optJSONObject("transferRecordVO");
                        transferRecord = TransferDetail.fromJson(transferRecordVO);
                        // transferRecord must be assigned before these two calls, since both read
                        // it.
                        updateProgress();
                        showDetail();
                    }

                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showLoadingDialog(activity, getString(R.string.loading_message), true);
                    }
                });
        RequestManager.addRequest(request, getPageName());

    }

    /**
     * 更新数据
     */
    private void updateProgress() {
        ProgressBar progressBar = (ProgressBar) ViewFinder.findView(getContentView(), R.id.progressbar);
        TextView tvProgress = (TextView) ViewFinder.findView(getContentView(), R.id.tv_progress_percentage);
        // Share of the listed amount already dealt, each side being capital plus interest.
        // Example: dealAmt 3000 + 0 over transferAmt 9000 + 1000 gives 0.3. A key missing from
        // either object makes optDouble return NaN, which carries into the ratio.
        double ratio = (transferRecord.dealAmt.optDouble("transferCapitalAmt") + transferRecord.dealAmt.optDouble("transferInterestAmt")) / (transferRecord.transferAmt.optDouble("transferCapitalAmt") + transferRecord.transferAmt.optDouble("transferInterestAmt"));
        // The bar takes whole percent, truncated: a ratio of 0.12345 gives 12.
        progressBar.setProgress((int) (ratio * 100));
        // The label keeps two decimals by truncating before dividing: 0.12345 × 10000 = 1234.5 →
        // 1234 → 12.34%.
        tvProgress.setText((int) (ratio * 10000) / 100.0 + "%");

        // center the percentage label over the progress position once the views are laid out
        tvProgress.post(new Runnable() {
            @Override
            public void run() {
                int tW = tvProgress.getWidth();
                int pW = progressBar.getWidth();
                // Puts the label's centre on the progress point. Example: left 20, bar width 600,
                // ratio 0.3 and label width 80 give x = 20 + 180 - 40 = 160; tW / 2 is integer
                // division.
                tvProgress.setX((float) (progressBar.getLeft() + pW * ratio - tW / 2));
            }
        });
    }

    /**
     * 显示详情
     */
    private void showDetail() {
        TextView viewRecord = (TextView) ViewFinder.findView(getContentView(), R.id.view_transfer_user_buy_record);
        TextView projectNo = (TextView) ViewFinder.findView(getContentView(), R.id.tv_project_no);
        TextView name = (TextView) ViewFinder.findView(getContentView(), R.id.tv_name);
        TextView coreName = (TextView) ViewFinder.findView(getContentView(), R.id.tv_core_name);

        TextView totaltransferMoney = (TextView) ViewFinder.findView(getContentView(), R.id.tv_total_transfer_money);
        TextView canTransfer = (TextView) ViewFinder.findView(getContentView(), R.id.tv_can_transfer);
        TextView transfering = (TextView) ViewFinder.findView(getContentView(), R.id.tv_transfering);
        TextView tvCapital = (TextView) ViewFinder.findView(getContentView(), R.id.tv_capital);
        TextView tvIncome = (TextView) ViewFinder.findView(getContentView(), R.id.tv_income);

        TextView transfer_price = (TextView) ViewFinder.findView(getContentView(), R.id.tv_transfer_price);

        TextView tvStartTime = (TextView) ViewFinder.findView(getContentView(), R.id.tv_start_time);
        TextView tvEndTime = (TextView) ViewFinder.findView(getContentView(), R.id.tv_end_time);
        TextView tvContract = (TextView) ViewFinder.findView(getContentView(), R.id.tv_contract);
        Button btn_cancel_transfer = (Button) ViewFinder.findView(getContentView(), R.id.btn_cancel_transfer_confirm);

        // Listeners are attached only here, after transferRecord is set, because onClick
        // dereferences it.
        viewRecord.setOnClickListener(this);
        btn_cancel_transfer.setOnClickListener(this);
        tvContract.setOnClickListener(this);
        name.setOnClickListener(this);
        projectNo.setText("(" + transferRecord.projectNo + ")");
        coreName.setText(transferRecord.coreEnterpriseShortName);
        // Dealt total is capital plus interest from dealAmt, formatted by StringUtils.formatMoney
        // with 元 appended.
        transfering.setText(StringUtils.formatMoney(transferRecord.dealAmt.optDouble("transferCapitalAmt") + transferRecord.dealAmt.optDouble("transferInterestAmt")) + "元");
        // Remaining amount is the listed total minus the dealt total: 9000 + 1000 - 3000 - 0 =
        // 7000.
        canTransfer.setText(StringUtils.formatMoney(transferRecord.transferAmt.optDouble("transferCapitalAmt") + transferRecord.transferAmt.optDouble("transferInterestAmt") - transferRecord.dealAmt.optDouble("transferCapitalAmt") - transferRecord.dealAmt.optDouble("transferInterestAmt")) + "元");
        // Listed total; tvCapital and tvIncome below show its two parts.
        totaltransferMoney.setText(StringUtils.formatMoney(transferRecord.transferAmt.optDouble("transferCapitalAmt") + transferRecord.transferAmt.optDouble("transferInterestAmt")) + "元");
        transfer_price.setText(StringUtils.formatMoney(transferRecord.transferPrice) + "元");
        projectNo.setText("(" + transferRecord.projectNo + ")");
        tvCapital.setText("本金" + StringUtils.formatMoney(transferRecord.transferAmt.optDouble("transferCapitalAmt")) + "元");
        tvIncome.setText("利息" + StringUtils.formatMoney(transferRecord.transferAmt.optDouble("transferInterestAmt")) + "元");
        // The end time here comes from transferEndTime, while the finished screen uses
        // transferStopTime.
        tvStartTime.setText(DateUtils.formatDateTime(transferRecord.transferStartTime));
        tvEndTime.setText(DateUtils.formatDateTime(transferRecord.transferEndTime));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Every click is passed to VdsAgent before dispatching on the view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.view_criticise_return:
                finish();
                break;
            // Opens the buyer record list for this project under the same "pn" extra.
            case R.id.view_transfer_user_buy_record: {
                Intent intent = new Intent();
                intent.setClass(activity, AttornBuyRecordActivity.class);
                intent.putExtra("pn", transferRecord.projectNo);
                startActivity(intent);
                break;
            }
            case R.id.btn_cancel_transfer_confirm:
                cancelTransfer();
                break;
            case R.id.tv_contract:
                // With no agreement URL, the contract link is greyed out instead of opening the
                // PDF viewer.
                if (!TextUtils.isEmpty(transferRecord.agreementUrl)) {
                    PdfViewActivity.startWithTitle(activity, transferRecord.agreementUrl, "查看合同");

                } else
                    ((TextView) ViewFinder.findView(getContentView(), R.id.tv_contract)).setTextColor(getResources().getColor(R.color.gray1));
                break;

            case R.id.tv_name:
                // The project type string picks the target screen. DKD_TYPE opens
                // InvestTargetActivity, INDIVIDUAL_LEGAL opens InvestArticleActivity, and any
                // other type does nothing. Both get baseProjectNo and this class's name as the
                // caller.
                if (transferRecord.investProjectType.contains("DKD_TYPE")) {
                    InvestTargetActivity.start(activity, transferRecord.baseProjectNo, "AttornDetailActivity");
                } else if (transferRecord.investProjectType.contains("INDIVIDUAL_LEGAL")) {
                    InvestArticleActivity.start(activity, transferRecord.baseProjectNo, "AttornDetailActivity");
                }

                break;
            default:
                break;
        }
    }

    /**
     * 申请撤销
     */
    private void cancelTransfer() {
        // First step of ending: asks applyCancelTransfer for the settlement figures and shows
        // them. Nothing is cancelled until the dialog's confirm button is pressed.
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            jsonObject.put("projectNo", transferRecord.projectNo);
            // Here params is filled inside the try, so a JSONException leaves it empty.
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "applyCancelTransfer", params,
                new ApiErrorCallback() {

                    @Override
                    public void onSuccess(String response) {
                        DialogUtils.dismissLoadingDialog();
                        Object parsed = ApiRequest.parseJsonOrString(response);
                        // A response that does not parse to a JSONObject shows no dialog.
                        if (!(parsed instanceof JSONObject)) return;
                        JSONObject result = (JSONObject) parsed;
                        JSONObject cancelTransferVO = result.optJSONObject("cancelTransferVO");
                        TransferInfo transferInfo = TransferInfo.fromJson(cancelTransferVO);
                        double transferCapitalAmt = transferInfo.transferAmt.optDouble("transferCapitalAmt");
                        double transferInterestAmt = transferInfo.transferAmt.optDouble("transferInterestAmt");
                        // Here canTransfer is the full listed total from transferAmt, not the
                        // remaining amount shown on the page; transfering is the dealt total from
                        // dealAmt.
                        double canTransfer = transferCapitalAmt + transferInterestAmt;
                        double transfering = transferInfo.dealAmt.optDouble("transferCapitalAmt") + transferInfo.dealAmt.optDouble("transferInterestAmt");

                        // The 结束转让 dialog shows these two totals with the fee and arrival amounts.
                        // Confirm starts the second request; cancel does nothing.
                        AccountDialogs.showAmountDetailDialog(activity, "结束转让", true,
                                canTransfer, transfering,
                                transferInfo.transferFeeAmt,
                                transferInfo.arriveAmt,
                                new DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        confirmCancelTransfer();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }

                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showCancelableLoadingDialog(activity);
                    }
                });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * 确认撤销转让
     */
    private void confirmCancelTransfer() {
        // Second step: confirms the cancellation for the same projectNo and hands the returned
        // status and reminder text to AttornTransResultActivity.
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            jsonObject.put("projectNo", transferRecord.projectNo);
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "confirmCancelTransfer", params,
                new ApiErrorCallback() {

                    @Override
                    public void onSuccess(String response) {
                        // The loading dialog is left to onFinish on this path.
                        Object parsed = ApiRequest.parseJsonOrString(response);
                        if (!(parsed instanceof JSONObject)) return;
                        JSONObject jo = (JSONObject) parsed;

                        // Keys are read as the response spells them, cacelStatus and
                        // cacelReminder; optString gives an empty string when either is absent.
                        String result = jo.optString("cacelStatus");
                        String reason = jo.optString("cacelReminder");
                        Intent intent = new Intent();
                        intent.setClass(activity, AttornTransResultActivity.class);
                        intent.putExtra("result", result);
                        intent.putExtra("reason", reason);
                        // Request code 100 is not checked on return; onActivityResult acts on
                        // resultCode alone.
                        startActivityForResult(intent, 100);
                    }

                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showCancelableLoadingDialog(activity);
                    }
                });
        RequestManager.addRequest(request, getPageName());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK closes this screen. -13 is forwarded to this screen's own caller through
        // setResult before closing, and any other code leaves the screen open.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        } else if (resultCode == -13) {
            setResult(-13);
            finish();
        }
    }


}
