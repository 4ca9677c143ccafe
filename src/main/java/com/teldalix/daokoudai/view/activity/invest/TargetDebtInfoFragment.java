/*
 * Loads and shows the post-loan management details for one project inside the project detail
 * screen. setupDefaults reads projectNo from the hosting TargetDetailActivity, which must be the
 * host since it is cast directly, and then loadData sends that key to the getPostLoanManagement
 * endpoint under cacheDir. A successful response is parsed into PostLoanInfo, and bindData writes
 * it into the TextViews of fragment_target_debt. The host's isXw flag decides whether six section
 * headings are relabelled.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.model.PostLoanInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetDebtInfoFragment extends FragBase {

    /**
     * Project key copied from the host activity; it is the only request parameter, so it must be
     * set before loadData runs.
     */
    private String projectNo;

    private void loadData() {
        // The server receives a single form field named params whose value is a JSON string, e.g.
        // params={"projectNo":"P1"}.
        Map<String, String> params = new HashMap<>();
        JSONObject data = new JSONObject();
        try {
            data.put("projectNo", projectNo);
            params.put("params", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading dialog is shown when the request starts and is dismissed both in onSuccess,
        // before binding, and again in onFinish.
        ApiRequest apiRequest = new ApiRequest(cacheDir + "getPostLoanManagement", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showCancelableLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String string) {
                DialogUtils.dismissLoadingDialog();
                JSONObject object = ApiRequest.parseJsonObject(string);
                // A body that does not parse to a JSON object leaves every view at its layout
                // default.
                if (object == null) return;
                bindData(object);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        });

        RequestManager.addRequest(apiRequest, getDestroyKey());
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // Direct cast: this fragment works only when hosted by TargetDetailActivity, whose
        // projectNo is read from the launching intent.
        projectNo = ((TargetDetailActivity) getActivity()).projectNo;
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's XML layout params are not applied.
        rootView = inflater.inflate(R.layout.fragment_target_debt, null);
        return rootView;
    }

    private void bindData(JSONObject object) {
        PostLoanInfo info = PostLoanInfo.parse(object);
        // In isXw mode the same layout is reused, and the six section headings get the alternate
        // wording set here.
        if (((TargetDetailActivity) getActivity()).isXw) {
            ((TextView) ViewFinder.findView(getView(), R.id.tv_ZJYY)).setText("借款方资金运用情况");
            ((TextView) ViewFinder.findView(getView(), R.id.tv_JYZK)).setText("借款方经营状况及财务状况");
            ((TextView) ViewFinder.findView(getView(), R.id.tv_HKNL)).setText("借款方还款能力变化情况");
            ((TextView) ViewFinder.findView(getView(), R.id.tv_YQZK)).setText("借款方逾期情况");
            ((TextView) ViewFinder.findView(getView(), R.id.tv_SSZK)).setText("借款方涉诉情况");
            ((TextView) ViewFinder.findView(getView(), R.id.tv_SZZF)).setText("借款方受行政处罚情况");
        }

        final TextView itemRunFund = (TextView) ViewFinder.findView(getView(), R.id.item_run_fund);
        final TextView itemCompanyState = (TextView) ViewFinder.findView(getView(), R.id.item_company_state);
        final TextView itemRepay = (TextView) ViewFinder.findView(getView(), R.id.item_repay);
        final TextView itemOverdueNum = (TextView) ViewFinder.findView(getView(), R.id.item_overdue_num);
        final TextView itemLawsuit = (TextView) ViewFinder.findView(getView(), R.id.item_lawsuit);
        final TextView itemPunishments = (TextView) ViewFinder.findView(getView(), R.id.item_punishments);
        final TextView itemOtherInfo = (TextView) ViewFinder.findView(getView(), R.id.item_other_info);

        // Lawsuit and sanction rows fall back to "--" when empty. Operating, repayment and
        // other-info rows keep their layout text when empty, and the fund row is set
        // unconditionally.
        if (TextUtils.isEmpty(info.involvedAppeal)) {
            itemLawsuit.setText("--");
        } else {
            itemLawsuit.setText(info.involvedAppeal);
        }

        if (TextUtils.isEmpty(info.administrativeSanction)) {
            itemPunishments.setText("--");
        } else {
            itemPunishments.setText(info.administrativeSanction);
        }
        itemRunFund.setText(info.operatingFinancingFunds);
        if (!TextUtils.isEmpty(info.operatingSituation)) {
            itemCompanyState.setText(info.operatingSituation);
        }
        if (!TextUtils.isEmpty(info.repaymentConditions)) {
            itemRepay.setText(info.repaymentConditions);
        }
        // The overdue count is shown as received. The amount is parsed as a number and divided by
        // 10000 to show it in units of ten thousand, e.g. overdueAmount "25000" gives 2.5, which
        // is passed to formatMoney.
        itemOverdueNum.setText("在本平台历史逾期" + info.overdueNumber + "次，当前逾期金额" + StringUtils.formatMoney(Double.parseDouble(info.overdueAmount) / 10000.00) + "万元");
        if (!TextUtils.isEmpty(info.otherInformation)) {
            itemOtherInfo.setText(info.otherInformation);
        }

    }
}
