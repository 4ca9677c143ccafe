/*
 * Shows the introduction tab of a project detail screen. It reads the project number from the
 * hosting TargetDetailActivity and posts it to the getProjectDescription endpoint, then fills the
 * inflated layout from the parsed ProjectDetail. A cancelable loading dialog appears when the
 * request starts and is dismissed again in onSuccess and onFinish. Binding turns server codes into
 * display text: status and repayment-way codes become fixed labels, durations get a day or month
 * unit, a millisecond gap becomes a remaining-time countdown, and the risk level becomes half-star
 * steps on a rating bar. Agreement links, when present, open WebBrowserActivity with the URL and a
 * title.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.ProjectDetail;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetIntroduceFragment extends FragBase {

    /**
     * Copied from the host activity in setupDefaults and sent as the only request parameter.
     */
    private String projectNo;

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // The cast needs the host to be TargetDetailActivity, or it throws ClassCastException.
        // projectNo is assigned before the load starts, so the request always carries the host's
        // current value.
        projectNo = ((TargetDetailActivity)getActivity()).projectNo;
        loadProjectDescription();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root element's layout params are not
        // resolved against any container. The result is kept in the inherited rootView.
        rootView = inflater.inflate(R.layout.investtingfragmet_introduce,null);

        return rootView;
    }

    //加载项目详情
    private void loadProjectDescription(){
        // The form has a single field, "params", whose value is a JSON string such as
        // {"projectNo":"P1"}. If the JSON put fails, the request is still sent, but without that
        // field.
        Map<String, String> params = new HashMap<>();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("projectNo", projectNo);
            params.put("params", jsonParams.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "getProjectDescription", params, new
                ApiErrorCallback() {
                    @Override
                    public void onFinish() {
                        // Dismissing here as well as in onSuccess means a response that reaches
                        // only onFinish still closes the dialog.
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        DialogUtils.dismissLoadingDialog();
                        JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                        // If the response cannot be parsed into an object, binding is skipped and
                        // every view keeps its layout default text.
                        if (jsonObject == null) {
                            return;
                        }
                        //解析和赋值
                        ProjectDetail projectDetailInfo = ProjectDetail.parse(jsonObject);
                        // Binding looks views up through getView(), so the fragment's view must
                        // still exist when the response arrives.
                        bindProjectInfo(projectDetailInfo);
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showCancelableLoadingDialog(activity);
                    }
                }), getDestroyKey());

    }
    //绑定项目详情
    private void bindProjectInfo(final ProjectDetail projectDetail) {
        TextView projectNoTv = (TextView) ViewFinder.findView(getView(), R.id.projectNo);
        TextView projectIntroduce = (TextView) ViewFinder.findView(getView(), R.id.projectIntroduce);
        TextView projectFundsUse = (TextView) ViewFinder.findView(getView(), R.id.projectFundsUse);
        TextView projectState = (TextView) ViewFinder.findView(getView(), R.id.projectState);
        TextView projectRibe = (TextView) ViewFinder.findView(getView(), R.id.project_repayment);
        TextView projectRelation = (TextView) ViewFinder.findView(getView(), R.id.project_relation);
        TextView projectAgreement = (TextView) ViewFinder.findView(getView(), R.id.project_agreement);
        TextView projectSupervise = (TextView) ViewFinder.findView(getView(), R.id.project_supervise);
        TextView projectInvestTitle = (TextView) ViewFinder.findView(getView(), R.id.project_invest_title);
        TextView projectTotalAmout = (TextView) ViewFinder.findView(getView(), R.id.project_total_amout);
        TextView projectDeadline = (TextView) ViewFinder.findView(getView(), R.id.project_deadline);
        TextView projectRefund = (TextView) ViewFinder.findView(getView(), R.id.project_refund);
        TextView projectYield = (TextView) ViewFinder.findView(getView(), R.id.project_yield);
        TextView projectOverTime = (TextView) ViewFinder.findView(getView(), R.id.project_over_time);
        TextView projectPlantime = (TextView) ViewFinder.findView(getView(), R.id.project_plantime);
        TextView projectRank = (TextView) ViewFinder.findView(getView(), R.id.project_rank);
        RatingBar riskRatingBar = (RatingBar) ViewFinder.findView(getView(), R.id.project_rank_ratingbar);
        TextView bInfo = (TextView) ViewFinder.findView(getView(), R.id.b_info);

        // Each optional field is set only when non-empty. Otherwise the layout's own text stays.
        if (projectDetail.name != null && !TextUtils.isEmpty(projectDetail.name)) {
            projectInvestTitle.setText(projectDetail.name);
        }

        if (projectDetail.totalAmount != null && !TextUtils.isEmpty(projectDetail.totalAmount)) {
            projectTotalAmout.setText(StringUtils.formatMoneyText(projectDetail.totalAmount)+"元");
        }

        // The shown term is dueTime plus deferDueTime. For example, 30 and 5 with a unit
        // containing "DAY" gives "35天". Any unit without "DAY" is shown in months. Nothing is set
        // when dueTime is zero or less.
        if (projectDetail.dueTime>0 ) {
            if ( projectDetail.dueTimeUnit.contains("DAY")) {
                projectDeadline.setText((projectDetail.dueTime + projectDetail.deferDueTime)+"天");
            } else {
                projectDeadline.setText((projectDetail.dueTime + projectDetail.deferDueTime)+"个月");
            }
        }

        //1	一次还本付息（“ONCE”）	2	按月付息，到期还本（”FIRST_INTEREST“）	3	等额本息（”AVG_CAPITAL_INTEREST“）
        if (projectDetail.repayWay != null && !TextUtils.isEmpty(projectDetail.repayWay)) {
            // The codes are matched with contains, not equality. A code matching none of the three
            // leaves the text unchanged.
            if (projectDetail.repayWay.contains("AVG_CAPITAL_INTEREST")) {
                projectRefund.setText("等额本息");
            } else if (projectDetail.repayWay.contains("FIRST_INTEREST")) {
                projectRefund.setText("按月付息，到期还本");
            } else if (projectDetail.repayWay.contains("ONCE")) {
                projectRefund.setText("到期还本付息");
            }

        }
        if (projectDetail.ratePerYear != null && !TextUtils.isEmpty(projectDetail.ratePerYear)) {
            projectYield.setText(projectDetail.ratePerYear + "%");
        }

        // A countdown appears only while the status is UPCOMING or INVESTING. Every other status,
        // or an end time already passed, shows "--".
        if (projectDetail.bidEndTime > 0) {
            if (projectDetail.status.contains("UPCOMING") || projectDetail.status.contains("INVESTING")) {
                // The remaining time is measured against the server-supplied currentDate, not the
                // device clock.
                long timePlant = projectDetail.bidEndTime - projectDetail.currentDate;
                if (timePlant > 0) {
                    // Seconds are dropped. For example, 90,061,000 ms becomes 90,061 s, then 1,501
                    // min, which is 25 h and 1 min, which is 1 day and 1 h, so the text reads
                    // 剩余1天1小时1分.
                    long timesGo = timePlant/1000 ;
                    long minus = timesGo / 60;
                    long hoursGo = minus / 60;
                    long minusGo = minus %60;
                    long dayGo = hoursGo / 24;
                    long hourGo = hoursGo % 24;
                    projectPlantime.setText("剩余" + dayGo + "天" + hourGo + "小时" + minusGo + "分");
                } else {
                    projectPlantime.setText("--");
                }
            } else {
                projectPlantime.setText("--");
            }
        }

        // Before loan release (UPCOMING, INVESTING, FULLBID, BADBID) a placeholder shows. After
        // release, repayStartTime is formatted as epoch milliseconds in the device's default time
        // zone.
        if (projectDetail.repayStartTime > 0) {
            if (projectDetail.status.contains("UPCOMING") || projectDetail.status.contains("INVESTING") ||
                    projectDetail.status.contains("FULLBID") || projectDetail.status.contains("BADBID")) {
                projectOverTime.setText("放款后显示");
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String sd = sdf.format(projectDetail.repayStartTime);
                projectOverTime.setText(sd);
            }
        }

        if (projectDetail.creditMeasure != null && !TextUtils.isEmpty(projectDetail.creditMeasure)) {
            projectRank.setText(projectDetail.creditMeasure);
        }
        if (projectDetail.riskLevel != null && !TextUtils.isEmpty(projectDetail.riskLevel)) {
            // A step of 0.5 lets the half values from riskLevelToRating show exactly.
            riskRatingBar.setStepSize(0.5f);
            riskRatingBar.setRating(riskLevelToRating(projectDetail));
        }
        bInfo.setText(projectDetail.getBorrowerCondition());

        // These three are set without a check. A null value makes the TextView show empty text.
        projectNoTv.setText(projectDetail.projectNo);
        projectIntroduce.setText(projectDetail.introduction);
        projectFundsUse.setText(projectDetail.fundsUse);

        // Status is matched by contains, in this order. A status matching none of the labels
        // leaves the layout text unchanged.
        if(projectDetail.status != null && !TextUtils.isEmpty(projectDetail.status)) {
            if(projectDetail.status.contains("UPCOMING")){
                projectState.setText("开始投标后显示");
            } else if(projectDetail.status.contains("INVESTING")) {
                projectState.setText("项目正在募集中");
            } else if(projectDetail.status.contains("FULLBID")) {
                projectState.setText("等待放款审核");
            } else if (projectDetail.status.contains("PAYBACK")) {
                projectState.setText("已放款至融资人账户");
            } else if(projectDetail.status.contains("INVESTED")) {
                projectState.setText("项目还款完成");
            } else if(projectDetail.status.contains("BADBID")) {
                projectState.setText("已退还至出借人账户");
            }
        }
        // The repayment text has three spellings of the HTML line-break tag removed, because a
        // TextView would otherwise show them literally.
        projectRibe.setText(projectDetail.repayment.replaceAll("<br />","").replaceAll("<br/>","").replaceAll("<br/ >",""));

        projectRelation.setText(projectDetail.relatedExpenses);

        // A click listener is attached only when the URL is non-empty. Otherwise the view stays
        // plain, unclickable text.
        if(projectDetail.agreementUrl!=null && !TextUtils.isEmpty(projectDetail.agreementUrl)){
            projectAgreement.setText("《借款协议》");
            projectAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The in-app browser receives the agreement URL under "url" and the page
                    // heading under "title".
                    Intent intent = new Intent(activity,WebBrowserActivity.class);
                    intent.putExtra("url",projectDetail.agreementUrl);
                    intent.putExtra("title", "借款协议");
                    startActivity(intent);
                }
            });

        }
        // This follows the same pattern as the loan agreement link, using the tripartite agreement
        // URL and its own title.
        if(projectDetail.threePartyAgreementUrl!=null && !TextUtils.isEmpty(projectDetail.threePartyAgreementUrl)) {
            projectSupervise.setText("《新网银行网贷交易资金存管三方协议》");
            projectSupervise.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(activity,WebBrowserActivity.class);
                    intent.putExtra("url",projectDetail.threePartyAgreementUrl);
                    intent.putExtra("title", "新网银行网贷交易资金存管三方协议");
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Maps "ONE" to "NINE" onto 0.5 to 4.5 in steps of 0.5; for example, "FOUR" gives 2.0. Any
     * other value, including null, which TextUtils.equals treats as unequal, falls through to 5.0.
     */
    public float riskLevelToRating(ProjectDetail projectDetail) {
        if (TextUtils.equals(projectDetail.riskLevel, "ONE")) {
            return 0.5f;
        } else if (TextUtils.equals(projectDetail.riskLevel, "TWO")) {
            return 1.0f;
        } else if (TextUtils.equals(projectDetail.riskLevel, "THREE")) {
            return 1.5f;
        } else if (TextUtils.equals(projectDetail.riskLevel, "FOUR")) {
            return 2.0f;
        } else if (TextUtils.equals(projectDetail.riskLevel, "FIVE")) {
            return 2.5f;
        } else if (TextUtils.equals(projectDetail.riskLevel, "SIX")) {
            return 3.0f;
        } else if (TextUtils.equals(projectDetail.riskLevel, "SEVEN")) {
            return 3.5f;
        } else if (TextUtils.equals(projectDetail.riskLevel, "EIGHT")) {
            return 4.0f;
        } else if (TextUtils.equals(projectDetail.riskLevel, "NINE")) {
            return 4.5f;
        } else {
            return 5.0f;
        }
    }
}
