/*
 * Shows one finished transfer of the signed-in user, read-only. initViews takes the project number
 * from the "pn" extra, which AttornFinishProjectFragment sets when a list row is tapped, and
 * requests the detail with isFinished true. The response's transferRecordVO becomes
 * transferRecord. bindProgress draws the dealt share of the listed amount, and bindDetails fills
 * the listed and dealt figures, fee, arrival amount and times. Clicks open the buyer records, the
 * contract PDF or the underlying project, and all of them read transferRecord.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.activity.invest.AttornBuyRecordActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestArticleActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestTargetActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的转让已结束详情界面
 */
public class AttornFinishDetailActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Null until the detail request succeeds; the click listeners that read it are registered only
     * in bindDetails, after it is set.
     */
    private TransferDetail transferRecord;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.act_transfer_finish_detail);
        String pn = getIntent().getStringExtra("pn");
        loadDetail(pn);
    }

    /**
     * 网路数据请求
     */
    private void loadDetail(String pn) {
        // Without a cached user, only a toast is shown and no request is sent.
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            jsonObject.put("projectNo", pn);
            // true selects the finished record from the same endpoint the in-progress screen calls
            // with false.
            jsonObject.put("isFinished", true);
        } catch (JSONException e) {
            // A put failure is only printed; params is still filled from whatever the object
            // holds.
            e.printStackTrace();
        }
        params.put("params", jsonObject.toString());
        ApiRequest request = new ApiRequest(cacheDir + "getTransferRecordDetail", params,
                new ApiErrorCallback() {
                    @Override
                    public void onSuccess(String response) {
                        DialogUtils.dismissLoadingDialog();
                        JSONObject result = ApiRequest.parseJsonObject(response);
                        // An unparseable response leaves the page empty.
                        if (result == null)
                            return;
                        JSONObject transferRecordVO = result.optJSONObject("transferRecordVO");
                        transferRecord = TransferDetail.fromJson(transferRecordVO);
                        // Both binders read transferRecord, so they run only after it is assigned.
                        bindProgress();
                        bindDetails();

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
     * 数据处理
     */
    private void bindProgress() {
        ProgressBar progressBar = (ProgressBar) ViewFinder.findView(getContentView(), R.id.progressbar);
        TextView tvProgressPercentage = (TextView) ViewFinder.findView(getContentView(), R.id.tv_progress_percentage);
        // Dealt total over listed total; for example (9500 + 500) / (9500 + 500) = 1.0 for a fully
        // sold transfer.
        double ratio = (transferRecord.dealAmt.optDouble("transferCapitalAmt") + transferRecord.dealAmt.optDouble("transferInterestAmt")) / (transferRecord.transferAmt.optDouble("transferCapitalAmt") + transferRecord.transferAmt.optDouble("transferInterestAmt"));
        // The bar takes whole percent and the label two decimals, both truncated: 0.98765 gives 98
        // and 98.76%.
        progressBar.setProgress((int) (ratio * 100));
        tvProgressPercentage.setText((int) (ratio * 10000) / 100.0 + "%");

        // center the percentage label over the progress position once the views are laid out
        tvProgressPercentage.post(new Runnable() {
            @Override
            public void run() {
                int tW = tvProgressPercentage.getWidth();
                int pW = progressBar.getWidth();
                // Centres the label on the progress point: left 20, width 600, ratio 1.0 and label
                // width 80 give 20 + 600 - 40 = 580.
                tvProgressPercentage.setX((float) (progressBar.getLeft() + pW * ratio - tW / 2));
            }
        });
    }

    /**
     * 数据处理
     */
    private void bindDetails() {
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

        ImageView iv_finish = (ImageView) ViewFinder.findView(getContentView(), R.id.iv_transfer_finish);

        TextView tv_Transfer_money = (TextView) ViewFinder.findView(getContentView(), R.id.tv_Transfer_money);
        TextView tv_total_transfer_capital = (TextView) ViewFinder.findView(getContentView(), R.id.tv_total_transfer_capital);
        TextView tv_total_transfer_income = (TextView) ViewFinder.findView(getContentView(), R.id.tv_total_transfer_income);
        TextView tv_fee = (TextView) ViewFinder.findView(getContentView(), R.id.tv_fee);
        TextView tv_account_arrived = (TextView) ViewFinder.findView(getContentView(), R.id.tv_account_arrived);

        TextView tvStartTime = (TextView) ViewFinder.findView(getContentView(), R.id.tv_start_time);
        TextView tvEndTime = (TextView) ViewFinder.findView(getContentView(), R.id.tv_end_time);
        TextView tvContract = (TextView) ViewFinder.findView(getContentView(), R.id.tv_contract);

        // Only the record link, contract link and project name get listeners on this screen.
        viewRecord.setOnClickListener(this);
        tvContract.setOnClickListener(this);
        name.setOnClickListener(this);

        // hasTransfer is the listed total and err the part never dealt; for example 10000 -
        // 9999.995 = 0.005.
        double hasTransfer = transferRecord.transferAmt.optDouble("transferCapitalAmt") + transferRecord.transferAmt.optDouble("transferInterestAmt");
        double err = hasTransfer - transferRecord.dealAmt.optDouble("transferCapitalAmt") - transferRecord.dealAmt.optDouble("transferInterestAmt");

        // The finished badge shows when less than 0.01 is left undealt, which absorbs double
        // rounding; a negative err, with dealt above listed, also shows it.
        if (err < 0.01) {
            iv_finish.setVisibility(View.VISIBLE);
        } else {
            iv_finish.setVisibility(View.GONE);
        }

        projectNo.setText("(" + transferRecord.projectNo + ")");
        coreName.setText(transferRecord.coreEnterpriseShortName);
        transfering.setText(StringUtils.formatMoney(transferRecord.dealAmt.optDouble("transferCapitalAmt") + transferRecord.dealAmt.optDouble("transferInterestAmt")) + "元");
        canTransfer.setText(StringUtils.formatMoney(transferRecord.transferAmt.optDouble("transferCapitalAmt") + transferRecord.transferAmt.optDouble("transferInterestAmt") - transferRecord.dealAmt.optDouble("transferCapitalAmt") - transferRecord.dealAmt.optDouble("transferInterestAmt")) + "元");
        totaltransferMoney.setText(StringUtils.formatMoney(transferRecord.transferAmt.optDouble("transferCapitalAmt") + transferRecord.transferAmt.optDouble("transferInterestAmt")) + "元");
        tvCapital.setText("本金" + StringUtils.formatMoney(transferRecord.transferAmt.optDouble("transferCapitalAmt")) + "元");
        tvIncome.setText("利息" + StringUtils.formatMoney(transferRecord.transferAmt.optDouble("transferInterestAmt")) + "元");
        transfer_price.setText(StringUtils.formatMoney(transferRecord.transferPrice) + "元");

        // Copies the already formatted dealt total, so it must follow the transfering.setText call
        // above.
        tv_Transfer_money.setText(transfering.getText());
        // These two lines split the dealt amount, while tvCapital and tvIncome split the listed
        // amount.
        tv_total_transfer_capital.setText("本金" + StringUtils.formatMoney(transferRecord.dealAmt.optDouble("transferCapitalAmt")) + "元");
        tv_total_transfer_income.setText("利息" + StringUtils.formatMoney(transferRecord.dealAmt.optDouble("transferInterestAmt")) + "元");
        // Fee and arrival amount are shown as sent in the record, not computed here.
        tv_fee.setText(StringUtils.formatMoney(transferRecord.transferFeeAmt) + "元");
        tv_account_arrived.setText(StringUtils.formatMoney(transferRecord.arriveAmt) + "元");

        tvStartTime.setText(DateUtils.formatDateTime(transferRecord.transferStartTime));
        // The end time uses transferStopTime here, while the in-progress screen shows
        // transferEndTime.
        tvEndTime.setText(DateUtils.formatDateTime(transferRecord.transferStopTime));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Clicks are passed to VdsAgent before the switch on view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Opens the buyer records for this project under the "pn" extra.
            case R.id.view_transfer_user_buy_record: {
                Intent intent = new Intent();
                intent.setClass(activity, AttornBuyRecordActivity.class);
                intent.putExtra("pn", transferRecord.projectNo);
                startActivity(intent);
                break;
            }
            case R.id.view_criticise_return:
                finish();
                break;
            case R.id.tv_contract:
                // An empty agreement URL greys the link instead of opening the viewer titled 查看合同.
                if (!TextUtils.isEmpty(transferRecord.agreementUrl)) {
                    PdfViewActivity.startWithTitle(activity, transferRecord.agreementUrl, "查看合同");

                } else
                    ((TextView) ViewFinder.findView(getContentView(), R.id.tv_contract)).setTextColor(getResources().getColor(R.color.gray1));
                break;

            case R.id.tv_name:
                // DKD_TYPE opens InvestTargetActivity and INDIVIDUAL_LEGAL opens
                // InvestArticleActivity, each with baseProjectNo and this class's name; other
                // types are ignored.
                if (transferRecord.investProjectType.contains("DKD_TYPE")) {
                    InvestTargetActivity.start(activity, transferRecord.baseProjectNo, "AttornFinishDetailActivity");
                } else if (transferRecord.investProjectType.contains("INDIVIDUAL_LEGAL")) {
                    InvestArticleActivity.start(activity, transferRecord.baseProjectNo, "AttornFinishDetailActivity");
                }
                break;
            default:
                break;
        }
    }


}
