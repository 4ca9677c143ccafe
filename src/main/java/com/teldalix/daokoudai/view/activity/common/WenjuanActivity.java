/*
 * Entry screen for a questionnaire that, through three server requests, decides whether a signing
 * step and an occupation step come before the exam. On each resume, loadRiskStatus stores the
 * riskTypeOpen and riskRevealValid flags and the text for the signing dialog, and can switch the
 * status text to its open version. A start_btn tap then either shows a countdown signing dialog
 * whose confirmation runs signRiskFile, or goes straight to checkOccupation. signRiskFile chains
 * into checkOccupation on success, and checkOccupation opens ProfessionActivity or
 * WenjuanExamActivity depending on the reply. Each request needs a cached user and sends only that
 * user's token; without a user, a login toast is shown instead.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.ConfirmCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WenjuanActivity extends AppBaseActivity {

    /**
     * Filled by loadRiskStatus. Both flags start false, so a start_btn tap before the first reply
     * arrives skips the signing dialog and goes straight to checkOccupation.
     */
    private boolean riskTypeOpen;
    private boolean riskRevealValid;
    private String riskRevealContent;

    /**
     * Found in initViews, which runs before any request, so loadRiskStatus's callback can write to
     * it.
     */
    private TextView statusText;

    /**
     * Asks getUserOccupationInfo about the user. If userBaseInfo exists but has no
     * userOccupationType object, ProfessionActivity opens and this screen stays underneath.
     * Otherwise, including when userBaseInfo is missing, WenjuanExamActivity opens and this screen
     * finishes. A reply that parseJsonObject turns into null does nothing.
     */
    private void checkOccupation() {
        if (UserInfoCache.getInstance().getValue() != null) {
            Map<String, String> params = new HashMap<>();
            JSONObject requestParams = new JSONObject();
            try {
                // The token is wrapped in a JSON object whose text is sent as the single form
                // value "params". The other two requests build their parameters the same way.
                requestParams.put("token", UserInfoCache.getInstance().getValue().getToken());
                params.put("params", requestParams.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestManager.addRequest(new ApiRequest(cacheDir + "getUserOccupationInfo", params,
                    new ApiErrorCallback() {
                        @Override
                        public void onFinish() {
                            DialogUtils.dismissLoadingDialog();
                        }

                        @Override
                        public void onStart() {
                            DialogUtils.showCancelableLoadingDialog(activity);
                        }

                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                            if (jsonObject == null) {
                                return;
                            }
                            // 个人职业未做，进入个人职业
                            JSONObject userBaseInfo = jsonObject.optJSONObject("userBaseInfo");

                            if (userBaseInfo != null && userBaseInfo.optJSONObject("userOccupationType") == null) {
                                Intent intent = new Intent(activity, ProfessionActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, WenjuanExamActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }), getPageName());
        } else {
            ToastUtils.updateEmptyToastText("请先登录");
        }
    }

    /**
     * Runs on every onResume, so the flags refresh when the user comes back from signing or from
     * ProfessionActivity. Only an open status changes statusText. A reply with riskTypeOpen false
     * leaves the text as it is: the closed text from initViews, or the open text from an earlier
     * reply.
     */
    private void loadRiskStatus() {
        if (UserInfoCache.getInstance().getValue() != null) {
            Map<String, String> params = new HashMap<>();
            JSONObject requestParams = new JSONObject();
            try {
                requestParams.put("token", UserInfoCache.getInstance().getValue().getToken());
                params.put("params", requestParams.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestManager.addRequest(new ApiRequest(cacheDir + "listRiskQuestion", params,
                    new ApiErrorCallback() {
                        @Override
                        public void onFinish() {
                            DialogUtils.dismissLoadingDialog();
                        }

                        @Override
                        public void onStart() {
                            DialogUtils.showLoadingDialog(activity, getString(R.string.loading), false);
                        }

                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                            if (jsonObject == null) {
                                return;
                            }
                            riskTypeOpen = jsonObject.optBoolean("riskTypeOpenStatus");
                            riskRevealValid = jsonObject.optBoolean("riskRevealValid");
                            riskRevealContent = jsonObject.optString("riskRevealContent");
                            if (riskTypeOpen) {
                                statusText.setText(Html.fromHtml(getResources().getString(R.string.risk_status_open)));
                            }
                        }
                    }), getPageName());
        } else {
            ToastUtils.updateEmptyToastText("请先登录");
        }
    }

    /**
     * Sends the signing request and ignores the reply body; any success goes straight on to
     * checkOccupation. riskRevealValid is not changed here, so it stays false until the next
     * loadRiskStatus reply.
     */
    private void signRiskFile() {
        if (UserInfoCache.getInstance().getValue() != null) {
            Map<String, String> params = new HashMap<>();
            JSONObject requestParams = new JSONObject();
            try {
                requestParams.put("token", UserInfoCache.getInstance().getValue().getToken());
                params.put("params", requestParams.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestManager.addRequest(new ApiRequest(cacheDir + "signRiskRevealFile", params,
                    new ApiErrorCallback() {
                        @Override
                        public void onFinish() {
                            DialogUtils.dismissLoadingDialog();
                        }

                        @Override
                        public void onStart() {
                            DialogUtils.showLoadingDialog(activity, getString(R.string.loading), false);
                        }

                        @Override
                        public void onSuccess(String result) {
                            checkOccupation();
                        }
                    }), getPageName());
        } else {
            ToastUtils.updateEmptyToastText("请先登录");
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int vId = v.getId();
        if (vId == R.id.back_image) {
            finish();
        } else if (vId == R.id.start_btn) {
            // The dialog appears only when riskTypeOpen is true and riskRevealValid is false. Any
            // other combination, for example both true or both false, goes straight to
            // checkOccupation.
            if (riskTypeOpen && !riskRevealValid) {
                // 开启未签署
                AccountDialogs.showCountdownSignDialog(activity, riskRevealContent, new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        signRiskFile();
                    }
                });
            } else {
                // 无需签署
                checkOccupation();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 刷新通知风险提示状态
        loadRiskStatus();
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_wenjuan);
        // Starts with the closed status text. Only a later loadRiskStatus reply with riskTypeOpen
        // true replaces it.
        statusText = (TextView) ViewFinder.findView(getContentView(), R.id.risk_status_text);
        statusText.setText(Html.fromHtml(getResources().getString(R.string.risk_status_close)));
    }
}
