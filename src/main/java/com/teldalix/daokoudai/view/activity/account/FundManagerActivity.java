/*
 * Shows the signed-in user's fund breakdown and running totals. Each time the screen resumes,
 * loadFunds posts the cached token to the getFunds endpoint. On success it parses the reply into
 * fundInfo and rebate, and showFunds fills the layout from them, so showFunds needs fundInfo set
 * first. Because every reload rewrites the same views, the two freeze rows set their visibility
 * both ways. The back button and the back key both close the screen. Request 1 comes back from a
 * permission screen and either opens the customer service call dialog or shows a
 * missing-permission toast.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.bean.account.AccountAssets;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FundManagerActivity extends AppBaseActivity {
    /**
     * Request body kept across loads; each load overwrites the single token key, so repeated
     * resumes do not add keys.
     */
    private JSONObject requestParams = new JSONObject();

    /**
     * Last parsed fund snapshot, null until the first successful load; the capital-description tap
     * handler reads it when tapped.
     */
    AccountAssets fundInfo;
    /**
     * Copy of the snapshot's getUmpayAvailableAmt value; the rebate row is shown only when it is
     * above zero.
     */
    private double rebate;


    @Override
    protected void initViews() {
        super.initViews();

        // The layout must be in place before showFunds looks up its views by id.
        setContentView(R.layout.activity_fund_manager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission request (1) answers 30 when granted, never RESULT_OK, so it passes this guard.
        if (requestCode != 1 && resultCode != RESULT_OK) return;


        // Any other request code that reaches here with RESULT_OK does nothing.
        if (requestCode == 1) {
            if (resultCode == 30) {
                AccountDialogs.showCustomerServiceCallDialog(activity);
            } else {//（没有权限
                ToastUtils.showToast("当前应用缺少必要权限，请去设置中打开权限！");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes at once rather than deferring to the base back handling, matching the iv_backup
        // button.
        finish();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_backup) {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so figures are refreshed after returning from another screen.
        loadFunds();
    }

    private void loadFunds() {
        Map<String, String> params = new HashMap<>();
        try {
            // The token comes from the cached user and is sent as a JSON string under the single
            // form key "params".
            requestParams.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.clear();
            params.put("params", requestParams.toString());
        } catch (JSONException e) {
            // On a JSON failure only the trace is printed and the request is still sent, possibly
            // with an empty params map.
            e.printStackTrace();
        }
        // The URL is imageDir followed by "getFunds", and the request is tagged with this page's
        // name.
        RequestManager.addRequest(new ApiRequest(new StringBuilder(imageDir).append("getFunds").toString(), params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                // The cancelable loading dialog is dismissed on both the error and the success
                // paths.
                DialogUtils.showCancelableLoadingDialog(activity);
            }

            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String content) {
                DialogUtils.dismissLoadingDialog();
                JSONObject object = ApiRequest.parseJsonObject(content);
                // An unparseable body leaves the previous fundInfo, rebate and views as they were.
                if (object == null) return;

                fundInfo = AccountAssets.fromJson(object);
                rebate = fundInfo.getUmpayAvailableAmt();

                showFunds();
            }
        }), getPageName());
    }

    private void showFunds() {

        TextView accountAmt = (TextView) findViewById(R.id.tv_account_amt);
        accountAmt.setText(fundInfo.getAccountAmtText());

        ImageView fixFunds = (ImageView) findViewById(R.id.iv_fix_funds);
        // Opens PopActivity with the origin capital description as its "content" extra.
        fixFunds.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(activity, PopActivity.class);
                intent.putExtra("content", fundInfo.getOriginCapitalDesc());
                startActivity(intent);
            }
        });

        /*资金项*/
        TextView minusMoney = (TextView) findViewById(R.id.text_minus_money);
        // Negative amounts skip formatMoney and use plain double-to-string, so -12.5 shows as
        // "-12.5"; zero or positive amounts go through formatMoney.
        if (fundInfo.getOriginCapitalAmt() < 0)
            minusMoney.setText("" + fundInfo.getOriginCapitalAmt());
        else
            minusMoney.setText(StringUtils.formatMoney(fundInfo.getOriginCapitalAmt()));

        // Each head row is filled by setItem with a string resource label and the snapshot's text.
        setItem(R.id.head_invest_capital, R.string.fund_project_capital, fundInfo.getInvestToReturnCapitalText());
        setItem(R.id.head_invest_capital_interest, R.string.fund_project_interest, fundInfo.getToReturnInterestText());
        setItem(R.id.head_investable, R.string.fund_investable, fundInfo.getAvailableAmtText());

        // For example, a rebate of 3.2 reveals the row, fills it through formatMoney, adds the
        // icon and makes a tap open the cooperation-stopped dialog.
        if (rebate > 0) {
            View viewGroup = findViewById(R.id.head_fund_rebate);
            viewGroup.setVisibility(View.VISIBLE);
            setItem(R.id.head_fund_rebate, R.string.fund_rebate, StringUtils.formatMoney(rebate));

            TextView text_fund_rebate = (TextView) viewGroup.findViewById(R.id.text_fund_rebate);
            Drawable money_rebate = getResources().getDrawable(R.drawable.money_rebate);
            // setCompoundDrawables draws with the drawable's own bounds, so without these 48 by 48
            // pixel bounds the icon would not show.
            money_rebate.setBounds(0, 0, 48, 48);
            text_fund_rebate.setCompoundDrawables(null, null, money_rebate, null);

            viewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    AccountDialogs.showCooperationStoppedDialog(activity);
                }
            });
        }

        // The row shows only when the text is not exactly "0.00"; "0.00" hides it, and the else
        // branch hides a row left visible by an earlier load.
        if (!fundInfo.getInvestFreezeAmtText().equals("0.00")) {
            findViewById(R.id.head_invest_freeze).setVisibility(View.VISIBLE);
            setItem(R.id.head_invest_freeze, R.string.fund_invest_freeze, fundInfo.getInvestFreezeAmtText());
        } else {
            findViewById(R.id.head_invest_freeze).setVisibility(View.GONE);
        }
        if (!fundInfo.getWithdrawFreezeAmtText().equals("0.00")) {
            findViewById(R.id.head_withdraw_freeze).setVisibility(View.VISIBLE);
            setItem(R.id.head_withdraw_freeze, R.string.fund_withdraw_freeze, fundInfo.getWithdrawFreezeAmtText());
        } else {
            findViewById(R.id.head_withdraw_freeze).setVisibility(View.GONE);
        }

        /*统计项*/
        View view1 = ViewFinder.findView(getContentView(), R.id.item_total_profit);
        // Every statistics item has the same child ids text_subject and text_content, so lookups
        // go through the item view to reach the right pair.
        TextView title1 = (TextView) view1.findViewById(R.id.text_subject);
        TextView appear1 = (TextView) view1.findViewById(R.id.text_content);
        title1.setText("累计已收利息" + "(元)");
        appear1.setText(fundInfo.getReturnInterestText());
        appear1.setTextColor(getResources().getColor(R.color.red_normal));

        View view6 = ViewFinder.findView(getContentView(), R.id.item_total_award);
        TextView title6 = (TextView) view6.findViewById(R.id.text_subject);
        TextView appear6 = (TextView) view6.findViewById(R.id.text_content);
        title6.setText("累计奖励" + "(元)");
        appear6.setText(StringUtils.formatMoney(fundInfo.getTotalAwardAmt()));
        appear6.setTextColor(getResources().getColor(R.color.red_normal));

        View viewgroup11 = ViewFinder.findView(getContentView(), R.id.item_total_sweep_profit);
        TextView subject11 = (TextView) viewgroup11.findViewById(R.id.text_subject);
        TextView content11 = (TextView) viewgroup11.findViewById(R.id.text_content);
        subject11.setText("累计余额收益" + "(元)");
        content11.setText(fundInfo.getTotalBalanceProfitAmtText());
        // A balance profit below 0.01, such as 0.005, hides this row.
        if (fundInfo.getTotalBalanceProfitAmt() < 0.01) {
            viewgroup11.setVisibility(View.GONE);
        }

        View viewgroup2 = ViewFinder.findView(getContentView(), R.id.item_total_spend);
        TextView subject2 = (TextView) viewgroup2.findViewById(R.id.text_subject);
        TextView content2 = (TextView) viewgroup2.findViewById(R.id.text_content);
        subject2.setText("累计出借" + "(元)");
        content2.setText(fundInfo.getTotalInvestAmtText());

        View viewgroup5 = ViewFinder.findView(getContentView(), R.id.item_total_withdraw);
        TextView subject5 = (TextView) viewgroup5.findViewById(R.id.text_subject);
        TextView content5 = (TextView) viewgroup5.findViewById(R.id.text_content);
        subject5.setText("累计提现" + "(元)");
        content5.setText(StringUtils.formatMoney(fundInfo.getTotalWithdrawAmt()));

        View viewgroup3 = ViewFinder.findView(getContentView(), R.id.item_total_recharge);
        TextView subject3 = (TextView) viewgroup3.findViewById(R.id.text_subject);
        TextView content3 = (TextView) viewgroup3.findViewById(R.id.text_content);
        subject3.setText("累计充值" + "(元)");
        content3.setText(fundInfo.getTotalChargeAmtText());

        View viewgroup4 = ViewFinder.findView(getContentView(), R.id.item_goods_exchange_debt_amt);
        TextView subject4 = (TextView) viewgroup4.findViewById(R.id.text_subject);
        TextView content4 = (TextView) viewgroup4.findViewById(R.id.text_content);
        subject4.setText("以物偿债（元）");
        content4.setText(StringUtils.formatMoney(fundInfo.getGoodsExchangeDebtAmt()));
    }


    /**
     * Head rows share the child ids text_fund_name and text_fund_content, so both lookups are
     * scoped to the row found by itemId.
     */
    private void setItem(int itemId, int nameRes, String content) {
        ViewGroup item = (ViewGroup) findViewById(itemId);
        ((TextView) item.findViewById(R.id.text_fund_name)).setText(nameRes);
        ((TextView) item.findViewById(R.id.text_fund_content)).setText(content);
    }

}
