/*
 * Shows the signed-in user's latest risk-assessment result and lets them retake the questionnaire.
 * Each onResume posts a request that carries only the token. A JSON reply becomes a
 * RiskAssessment, which showRiskResult renders as the type, a description, an optional report
 * link, the remaining-attempt count and a list of past answers. The stored result also controls
 * the submit button, which opens WenjuanActivity and closes this screen only while attempts
 * remain.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.bean.account.RiskAssessment;
import com.teldalix.daokoudai.model.bean.account.RiskQuestionnaire;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.ui.adapter.DatedNoteAdapter;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.activity.common.WenjuanActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskResultActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView riskTypeView;

    private TextView descriptionView;

    private TextView reportView;

    private TextView reevaluateView;

    private Button submitButton;

    private LinearLayout itemContainer;

    private ListView itemList;

    /**
     * Null until the first reply parses, and onClick ignores the submit button until then. The
     * click listeners below read this field when tapped, so they use the most recent load.
     */
    private RiskAssessment riskResult;
    private ArrayList<RiskQuestionnaire> riskItems;

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_risk_result);
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        riskTypeView = (TextView) this.findViewById(R.id.risk_type_view);
        descriptionView = (TextView) this.findViewById(R.id.description_view);
        reportView = (TextView) this.findViewById(R.id.report_view);
        reevaluateView = (TextView) this.findViewById(R.id.reevaluate_view);
        submitButton = (Button) this.findViewById(R.id.btn_submit_button);
        itemContainer = (LinearLayout) this.findViewById(R.id.layout_item_container);
        submitButton.setOnClickListener(this);
        itemList = (ListView) this.findViewById(R.id.item_list);

        applyActionBarStyle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, not only when it is first
        // created.
        loadRiskResult();
    }


    private void loadRiskResult() {
        // Without a login there is no token to send, so only a toast is shown; no request is made
        // and no loading dialog appears.
        if (UserInfoCache.getInstance().getLoginInfo() == null) {
            Toast toast = Toast.makeText(this, R.string.toast_please_login, Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getLoginInfo().getToken());
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint name is appended to the inherited imageDir prefix.
        ApiRequest request = new ApiRequest(imageDir + "getQuestionnaireResult", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                // If parseJsonOrString returns something other than a JSONObject, the cast throws.
                // A null result or a failure inside showRiskResult also throws. The catch swallows
                // each of these and leaves the previous result on screen.
                Object resultObj = ApiRequest.parseJsonOrString(response);
                try {
                    JSONObject result = (JSONObject) resultObj;
                    JSONObject riskResult = result.optJSONObject("riskResult");
                    RiskResultActivity.this.riskResult = RiskAssessment.fromJson(riskResult);
                    showRiskResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
            }
        });
        // The loading dialog is shown once the request is built, and both onFinish and onError
        // dismiss it.
        DialogUtils.showDefaultLoadingDialog(activity);
        RequestManager.addRequest(request, getPageName());
    }


    private void applyActionBarStyle() {
        ActionBar actionBarNew = (ActionBar) findViewById(R.id.action_bar_new);
        actionBarNew.getBtnRight().setTextColor(getResources().getColor(R.color.action_text_highlight));

    }

    private void showRiskResult() {
        // The risk type is set whenever this method runs. Without a finish time the method returns
        // here, and the description, report link, counter, list and button styling keep their
        // previous state.
        riskTypeView.setText(riskResult.getUserRiskType());

        if (riskResult.getFinishTime() == null) {
            return;
        }
        Date finishTime = new Date(riskResult.getFinishTime().time);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String startDate = dateFormat.format(finishTime);
        String endDate = dateFormat.format(new Date(riskResult.getExpireTime().time));

        // A type that contains the conservative label gets the longer text, which adds that
        // lending is unsuitable for this user. Any other type gets only the reminder to reassess.
        if (riskResult.getUserRiskType().contains("保守型")) {
            descriptionView.setText("网络借贷非银行存款，存在较高风险，根据您最新的风险承受能力评估结果，您不适合进行网络借贷。如影响您风险承受能力的因素发生变化，请您在出借之前重新进行风险承受能力评估。");
        } else {
            descriptionView.setText("如影响您风险承受能力的因素发生变化，请您在出借之前重新进行风险承受能力评估。");
        }

        // The report link is shown only when the file path is not empty; otherwise its visibility
        // is left as it was.
        if (!TextUtils.isEmpty(riskResult.getRiskRevealFilePath())) {
            reportView.setVisibility(View.VISIBLE);
            reportView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    PdfViewActivity.start(activity, riskResult.getRiskRevealFilePath());
                }
            });
        }

        // Offset 11 is the first character after the ten-character prefix and its space, which is
        // where the count begins. With 3 remaining, the 3 is coloured orange.
        SpanUtils.beginSpannable("今年您还可以重新评估 " + riskResult.getRemainTimes() + " 次");
        SpanUtils.setForegroundColor(getResources().getColor(R.color.text_highlight_orange), 11, 12);
        reevaluateView.setText(SpanUtils.finishSpannable());
        // An empty history hides the whole item container. Otherwise the list gets a fresh adapter
        // on each load.
        if (riskResult.getHistoryAnswers().size() == 0) {
            itemContainer.setVisibility(View.GONE);
        } else {
            itemContainer.setVisibility(View.VISIBLE);
            riskItems = riskResult.getHistoryAnswers();
            final DatedNoteAdapter adapter = new DatedNoteAdapter(riskItems);

            itemList.setAdapter(adapter);
            itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // Rows without a questionnaire file path do nothing when tapped.
                    if (!TextUtils.isEmpty(adapter.getItem(position).getQuestionnaireFilePath())) {
                        PdfViewActivity.start(activity, adapter.getItem(position).getQuestionnaireFilePath());
                    }
                }
            });

        }

        // Only the background is greyed. The button stays clickable, and onClick answers it with a
        // toast.
        if (riskResult.getRemainTimes() <= 0) {
            submitButton.setBackgroundColor(getResources().getColor(R.color.button_disabled_bg));
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.btn_submit_button:
                // Before the first reply has parsed there is nothing to check, so the tap is
                // ignored.
                if (riskResult == null) {
                    return;
                }
                if (riskResult.getRemainTimes() > 0) {
                    if (UserInfoCache.getInstance().getLoginInfo() != null) {
                        // The button is disabled before launching so that a second tap cannot open
                        // the questionnaire twice. RESULT_OK is set before this screen closes.
                        // When no one is logged in, the tap does nothing.
                        submitButton.setEnabled(false);
                        startActivity(new Intent(activity, WenjuanActivity.class));
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    Toast toast = Toast.makeText(activity, "超过最大评估次数", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }
        }
    }

}
