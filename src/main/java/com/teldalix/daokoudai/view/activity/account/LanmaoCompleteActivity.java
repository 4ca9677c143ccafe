/*
 * Shows the outcome of an account operation named by the AccountOperation in the "lm_type" extra,
 * using the string in the "lm_result" extra. initViews inflates the result layout, pulls
 * requestNo, result and resultReminder out of the JSON after the last "params=" marker, and
 * branches on lmType. Most operations show a ConfirmDialog first. On confirm, a non-SUCCESS result
 * is drawn at once; a SUCCESS result triggers a query method that posts the token and requestNo to
 * a status endpoint and redraws the same six views from the reply. The two invest cases render
 * straight from the parsed result with no dialog or query. Each path reports back through
 * setResult, so the caller reads a code such as RESULT_OK, -11, -12 or -24.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.Logger;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.account.state.AccountOperation;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.CardChangeStatus;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.InviteCompanyActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.dialog.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every render path in this class drives the same six views from activity_lanmao_result: the
 * image, the headline, the reminder text, two buttons and the done image. Any new case has to set
 * visibility on all three controls, because earlier renders may have left them shown.
 */
public class LanmaoCompleteActivity extends AppBaseActivity {

    /**
     * Raw text of the "lm_result" extra. It is only read once, in initViews, to locate the JSON
     * payload.
     */
    private String lmResult;
    /**
     * Value of "result" in the parsed payload. Only the exact string "SUCCESS" leads to a server
     * query or an invest success screen. It stays null if no payload was found, and null compares
     * unequal to "SUCCESS".
     */
    private String result;
    /**
     * "resultReminder" from the payload, shown under the headline on the local failure screens and
     * on the invest screens. Several methods declare a local TextView with the same name, so they
     * reach this field through this or LanmaoCompleteActivity.this.
     */
    private String resultReminder;
    /**
     * "requestNo" from the payload, sent by every status query so the server can look up the same
     * transaction. optString makes it an empty string, not null, when the key is absent.
     */
    private String requestNo;

    /**
     * Operation kind taken from the intent. It selects the branch in initViews and decides in
     * onBackPressed whether back returns -11 or takes the default path.
     */
    private AccountOperation lmType;

    /**
     * Asks the charge-result endpoint for the final state of a recharge identified by requestNo,
     * then redraws the result views. It is called only from the RECHARGE confirm callback when
     * result is "SUCCESS". It sets no result code, so the caller keeps whatever code was set
     * earlier (RESULT_CANCELED by default).
     */
    private void queryRechargeResult() {

        // With no cached user there is no token to send, so the method quietly does nothing and
        // the screen keeps its inflated state.
        if (UserInfoCache.getInstance().getValue() == null) {

            return;
        }

        // The request body is a single form entry named "params" whose value is JSON text, for
        // example {"token":"…","userRole":"INVESTOR","requestNo":"…"}. The query methods below all
        // build the body this way.
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
            // Only this query and queryAccountActivateStatus add a userRole field; the other
            // status queries send just the token and requestNo.
            jsonObject.put("userRole", "INVESTOR");
            jsonObject.put("requestNo", requestNo);
            params.put("params", jsonObject.toString());
        } catch (final JSONException e) {

            e.printStackTrace();
        }

        // The endpoint name is appended directly to cacheDir, so it must not start with a slash
        // unless cacheDir lacks a trailing one.
        RequestManager.addRequest(new ApiRequest(
                cacheDir + "dkdPersonChargeResult", params, new ApiErrorCallback() {

            @Override
            public void onFinish() {

                super.onFinish();
            }

            @Override
            public void onSuccess(final String response) {

                // If parseJsonObject yields null the callback returns before touching any view, so
                // the dialog-era layout stays on screen.
                JSONObject data = ApiRequest.parseJsonObject(response);

                if (data == null) {

                    return;
                }

                ImageView resultImage = (ImageView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_image);
                TextView resultText = (TextView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_text);
                TextView resultReminder = (TextView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_reminder);
                Button leftBtn = (Button) ViewFinder.findView(getContentView(),
                        R.id.lanmao_left_btn);
                Button rightBtn = (Button) ViewFinder.findView(getContentView(),
                        R.id.lanmao_right_btn);
                ImageView done = (ImageView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_done);

                // optString returns "" for a missing key, so a reply without transStatus matches
                // neither "SUCCESS" nor "FAILURE" and lands in the pending branch.
                String resultStatus = data.optString("transStatus");
                String reminder = data.optString("statusReminder");

                // On success the reminder line is not written, so it keeps whatever text the
                // layout or an earlier render left there. Only the done image is shown.
                if (TextUtils.equals(resultStatus, "SUCCESS")) {

                    resultImage.setImageResource(R.drawable.ic_recharge_success);
                    resultText.setText("\u606d\u559c\u60a8\uff0c\u5145\u503c\u6210\u529f\uff01");

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.VISIBLE);

                } else if (TextUtils.equals(resultStatus, "FAILURE")) {

                    // Failure shows the server's statusReminder and hides all three controls, so
                    // system back is the only way out of this state.
                    resultImage.setImageResource(R.drawable.ic_lanmao_fail);
                    resultText.setText("\u5f88\u9057\u61be\uff0c\u5145\u503c\u5931\u8d25\uff01");
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);

                } else {

                    // Any status other than SUCCESS or FAILURE, including an empty one, is drawn
                    // as the submitted state with the server reminder.
                    resultImage.setImageResource(R.drawable.ic_lanmao_handle);
                    resultText.setText("\u5145\u503c\u7533\u8bf7\u5df2\u63d0\u4ea4");
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {

                super.onError();
            }
        }), getDestroyKey());
    }

    /**
     * Same request and render pattern as queryRechargeResult, but against the withdraw-result
     * endpoint with no userRole. The reminder comes from "withdrawReminder" and is written on
     * success too. It is reached only from the WITHDRAW confirm callback with result "SUCCESS".
     */
    private void queryWithdrawResult() {

        if (UserInfoCache.getInstance().getValue() == null) {

            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
            jsonObject.put("requestNo", requestNo);
            params.put("params", jsonObject.toString());
        } catch (final JSONException e) {

            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(
                cacheDir + "lmWithdrawResult", params, new ApiErrorCallback() {

            @Override
            public void onFinish() {

                super.onFinish();
            }

            @Override
            public void onSuccess(final String response) {

                JSONObject data = ApiRequest.parseJsonObject(response);

                if (data == null) {

                    return;
                }

                ImageView resultImage = (ImageView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_image);
                TextView resultText = (TextView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_text);
                TextView resultReminder = (TextView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_reminder);
                Button leftBtn = (Button) ViewFinder.findView(getContentView(),
                        R.id.lanmao_left_btn);
                Button rightBtn = (Button) ViewFinder.findView(getContentView(),
                        R.id.lanmao_right_btn);
                ImageView done = (ImageView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_done);

                // transStatus drives the three branches. "SUCCESS" and "FAILURE" are matched
                // exactly, case included; "success" would fall into the pending branch.
                String resultStatus = data.optString("transStatus");
                String reminder = data.optString("withdrawReminder");

                if (TextUtils.equals(resultStatus, "SUCCESS")) {

                    resultImage.setImageResource(R.drawable.ic_recharge_success);
                    resultText.setText("\u606d\u559c\u60a8\uff0c\u63d0\u73b0\u6210\u529f\uff01");
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.VISIBLE);

                } else if (TextUtils.equals(resultStatus, "FAILURE")) {

                    resultImage.setImageResource(R.drawable.ic_lanmao_fail);
                    resultText.setText("\u5f88\u9057\u61be\uff0c\u63d0\u73b0\u5931\u8d25\uff01");
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);

                } else {

                    // Unlike the recharge query, the pending branch here leaves the done image
                    // visible, the same as the success branch.
                    resultImage.setImageResource(R.drawable.ic_lanmao_handle);
                    resultText.setText("\u63d0\u73b0\u7533\u8bf7\u5df2\u63d0\u4ea4");
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {

                super.onError();
            }
        }), getDestroyKey());
    }

    /**
     * Starts the activation flow again and replaces this screen. The server reply supplies the
     * page address ("shUrl"), a returnUrl and the params string, which are forwarded to
     * WebBrowserLmActivity with lm_type ACCOUNT_ACTIVATE. This activity then finishes with
     * RESULT_OK. It is called only from the retry button on the ACCOUNT_ACTIVATE failure screen.
     */
    private void startAccountActivation() {

        if (UserInfoCache.getInstance().getValue() == null) {

            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
            params.put("params", jsonObject.toString());
        } catch (final JSONException e) {

            e.printStackTrace();
        }

        // No onError or onFinish override here, so a failed request leaves the failure screen and
        // its retry button in place.
        RequestManager.addRequest(new ApiRequest(cacheDir + "lmService/activateStockedUser", params,
                new ApiErrorCallback() {

            @Override
            public void onSuccess(final String response) {

                JSONObject data = ApiRequest.parseJsonObject(response);

                if (data == null) {

                    return;
                }

                Intent intent = new Intent(activity, WebBrowserLmActivity.class);
                // optString turns missing keys into empty strings, so WebBrowserLmActivity always
                // receives non-null url, returnUrl and params extras.
                intent.putExtra("url", data.optString("shUrl"));
                intent.putExtra("returnUrl", data.optString("returnUrl"));
                intent.putExtra("params", data.optString("params"));
                intent.putExtra("title", "\u6fc0\u6d3b\u8d26\u6237");
                intent.putExtra("lm_type", AccountOperation.ACCOUNT_ACTIVATE);
                startActivity(intent);
                // The result is set before finish so the activity that launched this screen gets
                // RESULT_OK once the web page has been opened in its place.
                setResult(RESULT_OK);
                finish();
            }
        }), getDestroyKey());
    }

    /**
     * For the invest operations, back behaves like the "continue" button and finishes with -11,
     * which overrides any -24 set by the failure render. Every other operation uses the default
     * back handling, which keeps the result code set earlier.
     */
    @Override
    public void onBackPressed() {

        switch (lmType) {

            case INVEST:
            case INVEST_ATTORN:
                setResult(-11);
                finish();
                break;
            default:
                super.onBackPressed();
        }
    }

    /**
     * Click handler for views wired to the activity, annotated for the instrumentation library. It
     * forwards to VdsAgent before acting, as every click handler in this class does.
     */
    @Instrumented
    public void onClick(final View v) {

        VdsAgent.onClick(this, v);

        // The lanmao_back view routes through onBackPressed, so the on-screen back control and the
        // system back key produce the same result code.
        if (v.getId() == R.id.lanmao_back) {

            onBackPressed();
        }
    }

    /**
     * Entry point that builds the whole screen. Every field read by the query methods and dialog
     * callbacks (lmType, result, resultReminder, requestNo) is filled here, so none of them can
     * run before this method.
     */
    @Override
    protected void initViews() {

        super.initViews();

        // The layout has to be inflated before any ViewFinder lookup below, because each lookup
        // searches getContentView().
        setContentView(R.layout.activity_lanmao_result);

        // One dialog instance serves whichever case runs. Its listener decides whether the screen
        // renders a local failure or asks the server.
        final ConfirmDialog dialog = new ConfirmDialog(activity, R.style.TransparentDialog);
        ActionBar actionBar = (ActionBar) ViewFinder.findViewCached(getContentView(),
                R.id.lanmao_action_bar);
        ImageView resultImage = (ImageView) ViewFinder.findView(getContentView(),
                R.id.lanmao_result_image);
        TextView resultText = (TextView) ViewFinder.findView(getContentView(),
                R.id.lanmao_result_text);
        TextView resultReminder = (TextView) ViewFinder.findView(getContentView(),
                R.id.lanmao_result_reminder);
        final Button leftBtn = (Button) ViewFinder.findView(getContentView(), R.id.lanmao_left_btn);
        final Button rightBtn = (Button) ViewFinder.findView(getContentView(),
                R.id.lanmao_right_btn);
        final ImageView done = (ImageView) ViewFinder.findView(getContentView(),
                R.id.lanmao_done);

        // lmType drives both switch statements in this class, so the launching intent has to
        // supply "lm_type".
        lmType = (AccountOperation) getIntent().getSerializableExtra("lm_type");
        lmResult = getIntent().getStringExtra("lm_result");
        // Worked example: "a=1&params={\"result\":\"SUCCESS\"}" splits into ["a=1&",
        // "{\"result\":\"SUCCESS\"}"], length 2, so the JSON is parsed. If "params=" is absent, or
        // the text ends right after it, split returns one element (Java drops trailing empty
        // strings), and the fields stay null.
        String[] params = lmResult.split("params=");

        // The result JSON follows the last "params=" marker
        if (params.length > 1) {

            // Taking the last piece means that if the marker occurs more than once, only the text
            // after the final occurrence is parsed as JSON.
            String data = params[params.length - 1];

            try {

                JSONObject jsonObject = new JSONObject(data);
                // When the JSON fails to parse, the catch leaves requestNo, result and
                // resultReminder null. result is then unequal to "SUCCESS", so no query runs with
                // a null requestNo.
                requestNo = jsonObject.optString("requestNo");
                result = jsonObject.optString("result");
                this.resultReminder = jsonObject.optString("resultReminder");
                jsonObject.optString("serviceName");
            } catch (final JSONException e) {

                e.printStackTrace();
            }
        }

        // Operations not listed here match no case: the layout stays as inflated and no title is
        // set.
        switch (lmType) {

            case ACCOUNT_OPEN:
                // ACCOUNT_OPEN: the dialog's confirm callback either queries the register status
                // or draws the failure screen locally. The title string passed in is also used for
                // the action bar.
                dialog.showDialog(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onConfirm() {

                        // Read when the callback fires rather than when it is created, so it sees
                        // result as it stands at confirm time.
                        if (TextUtils.equals(result, "SUCCESS")) {

                            queryAccountOpenStatus();
                        } else {

                            // These locals shadow the outer view variables of the same names, and
                            // the lookups are repeated inside the callback.
                            ImageView resultImage = (ImageView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_image);
                            TextView resultText = (TextView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_text);
                            TextView resultReminder = (TextView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_reminder);
                            final Button leftBtn = (Button) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_left_btn);
                            final Button rightBtn = (Button) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_right_btn);
                            final ImageView done = (ImageView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_done);

                            resultImage.setImageDrawable(
                                    getResources().getDrawable(R.drawable.ic_lanmao_fail2));
                            resultText.setText("\u5f88\u9057\u61be\uff0c\u5f00\u6237\u5931\u8d25\uff01");
                            // The qualified reference is needed because the local TextView named
                            // resultReminder hides the field.
                            resultReminder.setText(LanmaoCompleteActivity.this.resultReminder);

                            leftBtn.setVisibility(View.GONE);
                            rightBtn.setVisibility(View.GONE);
                            done.setVisibility(View.GONE);

                            // -24 is the code every failure render in this class reports to the
                            // caller.
                            setResult(-24);
                        }
                    }

                    @Override
                    public void onCancel() {

                        // Cancelling only closes the dialog: no query runs and no result code is
                        // set, so the screen stays as inflated.
                        dialog.dismiss();
                    }
                }, "\u5f00\u6237");

                // The title is set right after the dialog is requested, before any confirm
                // callback can run.
                actionBar.setTitle("\u5f00\u6237");
                break;
            // WITHDRAW: same flow as ACCOUNT_OPEN, but SUCCESS leads to queryWithdrawResult and
            // the local failure uses ic_lanmao_fail instead of ic_lanmao_fail2.
            case WITHDRAW:
                dialog.showDialog(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onConfirm() {

                        if (TextUtils.equals(result, "SUCCESS")) {

                            queryWithdrawResult();
                        } else {

                            ImageView resultImage = (ImageView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_image);
                            TextView resultText = (TextView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_text);
                            TextView resultReminder = (TextView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_reminder);
                            final Button leftBtn = (Button) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_left_btn);
                            final Button rightBtn = (Button) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_right_btn);
                            final ImageView done = (ImageView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_done);

                            resultImage.setImageDrawable(
                                    getResources().getDrawable(R.drawable.ic_lanmao_fail));
                            resultText.setText("\u5f88\u9057\u61be\uff0c\u63d0\u73b0\u5931\u8d25\uff01");
                            resultReminder.setText(LanmaoCompleteActivity.this.resultReminder);

                            leftBtn.setVisibility(View.GONE);
                            rightBtn.setVisibility(View.GONE);
                            done.setVisibility(View.GONE);

                            setResult(-24);
                        }
                    }

                    @Override
                    public void onCancel() {

                        dialog.dismiss();
                    }
                }, "\u63d0\u73b0");

                actionBar.setTitle("\u63d0\u73b0");
                break;
            // RECHARGE: SUCCESS leads to queryRechargeResult. The dialog and action bar share the
            // title string passed here.
            case RECHARGE:
                dialog.showDialog(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onConfirm() {

                        if (TextUtils.equals(result, "SUCCESS")) {

                            queryRechargeResult();
                        } else {

                            ImageView resultImage = (ImageView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_image);
                            TextView resultText = (TextView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_text);
                            TextView resultReminder = (TextView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_reminder);
                            final Button leftBtn = (Button) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_left_btn);
                            final Button rightBtn = (Button) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_right_btn);
                            final ImageView done = (ImageView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_done);

                            resultImage.setImageDrawable(
                                    getResources().getDrawable(R.drawable.ic_lanmao_fail));
                            resultText.setText("\u5f88\u9057\u61be\uff0c\u5145\u503c\u5931\u8d25\uff01");
                            resultReminder.setText(LanmaoCompleteActivity.this.resultReminder);

                            leftBtn.setVisibility(View.GONE);
                            rightBtn.setVisibility(View.GONE);
                            done.setVisibility(View.GONE);

                            setResult(-24);
                        }
                    }

                    @Override
                    public void onCancel() {

                        dialog.dismiss();
                    }
                }, "\u5feb\u6377\u5145\u503c");

                actionBar.setTitle("\u5feb\u6377\u5145\u503c");
                break;
            // BANK_BIND: SUCCESS leads to queryBankBindStatus. That query shows a toast instead of
            // failing silently when no user is cached.
            case BANK_BIND:
                dialog.showDialog(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onConfirm() {

                        if (TextUtils.equals(result, "SUCCESS")) {

                            queryBankBindStatus();
                        } else {

                            ImageView resultImage = (ImageView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_image);
                            TextView resultText = (TextView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_text);
                            TextView resultReminder = (TextView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_reminder);
                            final Button leftBtn = (Button) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_left_btn);
                            final Button rightBtn = (Button) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_right_btn);
                            final ImageView done = (ImageView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_done);

                            resultImage.setImageDrawable(
                                    getResources().getDrawable(R.drawable.ic_lanmao_fail));
                            resultText.setText("\u5f88\u9057\u61be\uff0c\u7ed1\u5b9a\u94f6\u884c\u5361\u5931\u8d25\uff01");
                            resultReminder.setText(LanmaoCompleteActivity.this.resultReminder);

                            leftBtn.setVisibility(View.GONE);
                            rightBtn.setVisibility(View.GONE);
                            done.setVisibility(View.GONE);

                            setResult(-24);
                        }
                    }

                    @Override
                    public void onCancel() {

                        dialog.dismiss();
                    }
                }, "\u7ed1\u5b9a\u94f6\u884c\u5361");

                actionBar.setTitle("\u7ed1\u5b9a\u94f6\u884c\u5361");
                break;
            // BANK_UNBIND: SUCCESS leads to queryBankUnbindStatus, which reads "unBindStatus"
            // instead of "transStatus".
            case BANK_UNBIND:
                dialog.showDialog(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onConfirm() {

                        if (TextUtils.equals(result, "SUCCESS")) {

                            queryBankUnbindStatus();
                        } else {

                            ImageView resultImage = (ImageView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_image);
                            TextView resultText = (TextView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_text);
                            TextView resultReminder = (TextView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_reminder);
                            final Button leftBtn = (Button) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_left_btn);
                            final Button rightBtn = (Button) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_right_btn);
                            final ImageView done = (ImageView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_done);

                            resultImage.setImageDrawable(
                                    getResources().getDrawable(R.drawable.ic_lanmao_fail));
                            resultText.setText("\u5f88\u9057\u61be\uff0c\u89e3\u7ed1\u94f6\u884c\u5361\u5931\u8d25\uff01");
                            resultReminder.setText(LanmaoCompleteActivity.this.resultReminder);

                            leftBtn.setVisibility(View.GONE);
                            rightBtn.setVisibility(View.GONE);
                            done.setVisibility(View.GONE);

                            setResult(-24);
                        }
                    }

                    @Override
                    public void onCancel() {

                        dialog.dismiss();
                    }
                }, "\u89e3\u7ed1\u94f6\u884c\u5361");

                actionBar.setTitle("\u89e3\u7ed1\u94f6\u884c\u5361");
                break;
            // INVEST renders straight from the parsed result, with no dialog and no server query.
            // Any value other than "SUCCESS", including null, shows the failure screen.
            case INVEST:

                if (TextUtils.equals(result, "SUCCESS")) {

                    resultImage.setImageResource(R.drawable.ic_lanmao_invest_success);
                    resultText.setText("\u606d\u559c\u60a8\uff0c\u51fa\u501f\u6210\u529f\uff01");
                    // this.resultReminder is the parsed field; the bare name would refer to the
                    // local TextView.
                    resultReminder.setText(this.resultReminder);

                    leftBtn.setVisibility(View.VISIBLE);
                    leftBtn.setText("\u7ee7\u7eed\u51fa\u501f");
                    // "Continue" ends the screen with -11, the same code onBackPressed returns for
                    // this operation.
                    leftBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(final View v) {

                            // Inside the anonymous listener, this is the listener itself, so
                            // VdsAgent receives the listener rather than the activity.
                            VdsAgent.onClick(this, v);

                            setResult(-11);

                            finish();
                        }
                    });
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setText("\u8fd4\u56de\u6211\u7684\u8d26\u6237");
                    // The second button ends the screen with -12, the only place that code is
                    // produced, so the caller can tell the two buttons apart.
                    rightBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(final View v) {

                            VdsAgent.onClick(this, v);

                            setResult(-12);

                            finish();
                        }
                    });
                    // On invest success the done image becomes a clickable recommend entry.
                    // Clicking it leaves this screen open underneath.
                    done.setVisibility(View.VISIBLE);
                    done.setImageResource(R.drawable.ic_recommend);
                    done.setClickable(true);
                    done.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(final View v) {

                            VdsAgent.onClick(this, v);

                            // The analytics event is recorded before the invite screen starts, so
                            // it is logged even if the launch is cancelled.
                            MobclickAgent.onEvent(activity, TrackingKeys.INVEST_RESULT_RECOMMEND);
                            activity.startActivity(
                                    new Intent(activity, InviteCompanyActivity.class));
                        }
                    });

                } else {

                    // Failure hides every control and reports -24. Back still returns -11, because
                    // onBackPressed overrides the code for invest operations.
                    resultImage.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_lanmao_invest_fail));
                    resultText.setText("\u5f88\u9057\u61be\uff0c\u51fa\u501f\u5931\u8d25\uff01");
                    resultReminder.setText(this.resultReminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);

                    setResult(-24);
                }

                actionBar.setTitle("\u51fa\u501f");
                break;
            // INVEST_ATTORN mirrors INVEST step for step, including the -11/-12 codes and the
            // recommend entry; only the displayed strings and the title differ.
            case INVEST_ATTORN:

                if (TextUtils.equals(result, "SUCCESS")) {

                    resultImage.setImageResource(R.drawable.ic_lanmao_invest_success);
                    resultText.setText("\u606d\u559c\u60a8\uff0c\u8d2d\u4e70\u6210\u529f\uff01");
                    resultReminder.setText(this.resultReminder);

                    leftBtn.setVisibility(View.VISIBLE);
                    leftBtn.setText("\u7ee7\u7eed\u8d2d\u4e70");
                    leftBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(final View v) {

                            VdsAgent.onClick(this, v);

                            setResult(-11);

                            finish();
                        }
                    });
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setText("\u8fd4\u56de\u6211\u7684\u8d26\u6237");
                    rightBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(final View v) {

                            VdsAgent.onClick(this, v);

                            setResult(-12);

                            finish();
                        }
                    });
                    done.setVisibility(View.VISIBLE);
                    done.setImageResource(R.drawable.ic_recommend);
                    done.setClickable(true);
                    done.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(final View v) {

                            VdsAgent.onClick(this, v);

                            MobclickAgent.onEvent(activity, TrackingKeys.INVEST_RESULT_RECOMMEND);
                            activity.startActivity(
                                    new Intent(activity, InviteCompanyActivity.class));
                        }
                    });

                } else {

                    resultImage.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_lanmao_invest_fail));
                    resultText.setText("\u5f88\u9057\u61be\uff0c\u8d2d\u4e70\u5931\u8d25\uff01");
                    resultReminder.setText(this.resultReminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);

                    setResult(-24);
                }

                actionBar.setTitle("\u8d2d\u4e70");
                break;
            // ACCOUNT_ACTIVATE: SUCCESS leads to queryAccountActivateStatus. This is the only
            // local failure screen that offers a button.
            case ACCOUNT_ACTIVATE:
                dialog.showDialog(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onConfirm() {

                        if (TextUtils.equals(result, "SUCCESS")) {

                            queryAccountActivateStatus();
                        } else {

                            ImageView resultImage = (ImageView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_image);
                            TextView resultText = (TextView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_text);
                            TextView resultReminder = (TextView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_reminder);
                            final Button leftBtn = (Button) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_left_btn);
                            final Button rightBtn = (Button) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_right_btn);
                            final ImageView done = (ImageView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_done);

                            resultImage.setImageDrawable(
                                    getResources().getDrawable(R.drawable.ic_lanmao_fail2));
                            resultText.setText("\u5f88\u9057\u61be\uff0c\u6fc0\u6d3b\u5931\u8d25\uff01");
                            resultReminder.setText(LanmaoCompleteActivity.this.resultReminder);

                            // The retry button is the only path into startAccountActivation. It
                            // overwrites the button text and listener, and the right button and
                            // done image stay hidden.
                            leftBtn.setVisibility(View.VISIBLE);
                            leftBtn.setText("\u91cd\u65b0\u6fc0\u6d3b");
                            leftBtn.setOnClickListener(new View.OnClickListener() {

                                @Override
                                @Instrumented
                                public void onClick(final View v) {

                                    VdsAgent.onClick(this, v);

                                    startAccountActivation();
                                }
                            });
                            rightBtn.setVisibility(View.GONE);
                            done.setVisibility(View.GONE);

                            // -24 is set now, but a successful retry request replaces it with
                            // RESULT_OK before finishing.
                            setResult(-24);
                        }
                    }

                    @Override
                    public void onCancel() {

                        dialog.dismiss();
                    }
                }, "\u6fc0\u6d3b\u8d26\u6237");
                actionBar.setTitle("\u6fc0\u6d3b\u8d26\u6237");
                break;
            // BANK_CHANGE: SUCCESS leads to queryBankChangeStatus, whose reply is read through
            // CardChangeStatus rather than raw keys.
            case BANK_CHANGE:
                dialog.showDialog(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onConfirm() {

                        if (TextUtils.equals(result, "SUCCESS")) {

                            queryBankChangeStatus();
                        } else {

                            ImageView resultImage = (ImageView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_image);
                            TextView resultText = (TextView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_text);
                            TextView resultReminder = (TextView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_result_reminder);
                            final Button leftBtn = (Button) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_left_btn);
                            final Button rightBtn = (Button) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_right_btn);
                            final ImageView done = (ImageView) ViewFinder
                                    .findView(getContentView(), R.id.lanmao_done);

                            resultImage.setImageDrawable(
                                    getResources().getDrawable(R.drawable.ic_lanmao_fail2));
                            resultText.setText("\u5f88\u9057\u61be\uff0c\u66f4\u6362\u94f6\u884c\u5361\u5931\u8d25\uff01");
                            resultReminder.setText(LanmaoCompleteActivity.this.resultReminder);

                            leftBtn.setVisibility(View.GONE);
                            rightBtn.setVisibility(View.GONE);
                            done.setVisibility(View.GONE);

                            setResult(-24);
                        }
                    }

                    @Override
                    public void onCancel() {

                        dialog.dismiss();
                    }
                }, "\u66f4\u6362\u94f6\u884c\u5361");

                actionBar.setTitle("\u66f4\u6362\u94f6\u884c\u5361");
                break;
        }
    }

    /**
     * Looks up quickChargeFlag, then replaces this screen with LanmaoRechargeActivity, passing the
     * flag as "quick_flag" and finishing with RESULT_OK. It is reached only from the "go recharge"
     * button after a successful account open.
     */
    private void checkQuickChargeFlag() {

        Map<String, String> params = new HashMap<>();
        // This request sends an empty params value and no token, so unlike the status queries it
        // does not depend on a cached user.
        params.put("params", "");

        RequestManager.addRequest(new ApiRequest(
                cacheDir + "getQuickChargeFlag", params, new ApiErrorCallback() {

            @Override
            public void onSuccess(final String response) {

                JSONObject data = ApiRequest.parseJsonObject(response);

                if (data == null) {

                    return;
                }

                // optBoolean gives false when the key is missing or not a boolean, so the recharge
                // screen gets quick_flag=false in that case.
                boolean quickChargeFlag = data.optBoolean("quickChargeFlag");

                Intent intent = new Intent(activity, LanmaoRechargeActivity.class);
                intent.putExtra("quick_flag", quickChargeFlag);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        }), getPageName());
    }

    /**
     * Queries the personal register status for requestNo after a reported account-open success and
     * redraws the screen from "transStatus" and "registerReminder". On success it offers a
     * recharge button that goes through checkQuickChargeFlag. It sets no result code itself.
     */
    private void queryAccountOpenStatus() {

        if (UserInfoCache.getInstance().getValue() == null) {

            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
            jsonObject.put("requestNo", requestNo);
            params.put("params", jsonObject.toString());
        } catch (final JSONException e) {

            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(
                cacheDir + "getPersonalRegisterStatus", params, new ApiErrorCallback() {

            @Override
            public void onFinish() {

                super.onFinish();
            }

            @Override
            public void onSuccess(final String response) {

                JSONObject data = ApiRequest.parseJsonObject(response);

                if (data == null) {

                    return;
                }

                ImageView resultImage = (ImageView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_image);
                TextView resultText = (TextView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_text);
                TextView resultReminder = (TextView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_reminder);
                Button leftBtn = (Button) ViewFinder.findView(getContentView(),
                        R.id.lanmao_left_btn);
                Button rightBtn = (Button) ViewFinder.findView(getContentView(),
                        R.id.lanmao_right_btn);
                ImageView done = (ImageView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_done);

                // The same "transStatus" key as the recharge and withdraw queries, but the
                // reminder comes from "registerReminder".
                String resultStatus = data.optString("transStatus");
                String reminder = data.optString("registerReminder");

                if (TextUtils.equals(resultStatus, "SUCCESS")) {

                    // Success shows only the recharge button and the done image. The reminder line
                    // is not written, as in the recharge success branch.
                    resultImage.setImageResource(R.drawable.ic_recharge_handle);
                    resultText.setText("\u606d\u559c\u60a8\uff0c\u5f00\u6237\u6210\u529f\uff01");

                    leftBtn.setVisibility(View.VISIBLE);
                    leftBtn.setText("\u53bb\u5145\u503c");
                    leftBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(final View v) {

                            VdsAgent.onClick(this, v);

                            // Pressing the button sends another request and closes this screen
                            // only when that request returns parsable data.
                            checkQuickChargeFlag();
                        }
                    });
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.VISIBLE);

                } else if (TextUtils.equals(resultStatus, "FAILURE")) {

                    resultImage.setImageResource(R.drawable.ic_lanmao_fail2);
                    resultText.setText("\u5f88\u9057\u61be\uff0c\u5f00\u6237\u5931\u8d25\uff01");
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);

                } else {

                    // Any other status is drawn as still in progress, with all controls hidden, so
                    // the user leaves by going back.
                    resultImage.setImageResource(R.drawable.ic_lanmao_handle);
                    resultText.setText("\u5f00\u6237\u4e2d");
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {

                super.onError();
            }
        }), getDestroyKey());
    }

    /**
     * Queries the activation status for requestNo with userRole INVESTOR. Unlike the account-open
     * query, every branch sets a result code: success and pending give RESULT_OK, failure gives
     * -24.
     */
    private void queryAccountActivateStatus() {

        if (UserInfoCache.getInstance().getValue() == null) {

            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
            jsonObject.put("userRole", "INVESTOR");
            jsonObject.put("requestNo", requestNo);
            params.put("params", jsonObject.toString());
        } catch (final JSONException e) {

            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(
                cacheDir + "getStockedUserActivateStatus", params, new ApiErrorCallback() {

            @Override
            public void onFinish() {

                super.onFinish();
            }

            @Override
            public void onSuccess(final String response) {

                JSONObject data = ApiRequest.parseJsonObject(response);

                if (data == null) {

                    return;
                }

                // The raw response is logged under the tag "gainn" before any fields are read.
                Logger.debug("gainn", response);

                ImageView resultImage = (ImageView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_image);
                TextView resultText = (TextView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_text);
                TextView resultReminder = (TextView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_reminder);
                Button leftBtn = (Button) ViewFinder.findView(getContentView(),
                        R.id.lanmao_left_btn);
                Button rightBtn = (Button) ViewFinder.findView(getContentView(),
                        R.id.lanmao_right_btn);
                ImageView done = (ImageView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_done);

                String resultStatus = data.optString("transStatus");
                // Activation reads the reminder from "registerReminder", the same key the
                // account-open query uses.
                String reminder = data.optString("registerReminder");

                if (TextUtils.equals(resultStatus, "SUCCESS")) {

                    resultImage.setImageResource(R.drawable.ic_recharge_handle);
                    resultText.setText("\u606d\u559c\u60a8\uff0c\u65b0\u7f51\u94f6\u884c\u5b58\u7ba1\u8d26\u6237\u6fc0\u6d3b\u6210\u529f\uff01");

                    // An empty or missing reminder is replaced by a fixed message, so the success
                    // screen never shows a blank reminder line.
                    if (TextUtils.isEmpty(reminder)) {

                        resultReminder.setText("\u8fc1\u79fb\u81f3\u65b0\u7f51\u94f6\u884c\u540e\uff0c\u60a8\u8f6c\u8d26\u5145\u503c\u65f6\u4f7f\u7528\u7684\u5b58\u7ba1\u8d26\u6237\u4fe1\u606f\u6709\u6240\u53d8\u5316\uff0c\u8bf7\u4f7f\u7528\u65b0\u7684\u5b58\u7ba1\u8d26\u6237\u4fe1\u606f\u8fdb\u884c\u8f6c\u8d26\u5145\u503c\u64cd\u4f5c\uff01");
                    } else {

                        resultReminder.setText(reminder);
                    }

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.VISIBLE);

                    // RESULT_OK replaces the -24 a previous local failure may have set, so the
                    // caller learns the activation succeeded.
                    setResult(RESULT_OK);

                } else if (TextUtils.equals(resultStatus, "FAILURE")) {

                    resultImage.setImageResource(R.drawable.ic_lanmao_fail2);
                    resultText.setText("\u5f88\u9057\u61be\uff0c\u6fc0\u6d3b\u5931\u8d25\uff01");
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);

                    // Failure hides every control, including the retry button from the local
                    // failure path, and reports -24.
                    setResult(-24);

                } else {

                    resultImage.setImageResource(R.drawable.ic_lanmao_handle);
                    resultText.setText("\u6fc0\u6d3b\u4e2d");
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);

                    // A pending activation still reports RESULT_OK, so the caller sees the same
                    // code for pending as for success.
                    setResult(RESULT_OK);
                }
            }

            @Override
            public void onError() {

                super.onError();
            }
        }), getDestroyKey());
    }

    /**
     * Checks the bank-bind outcome for requestNo at lmService/checkBindStatus and redraws from
     * "bindStatus" and "statusReminder". It sets no result code.
     */
    private void queryBankBindStatus() {

        if (UserInfoCache.getInstance().getValue() == null) {

            // Unlike most queries in this class, a missing user produces a toast instead of a
            // silent return.
            ToastUtils.showToast("\u8bf7\u5148\u767b\u5f55");
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
            jsonObject.put("requestNo", requestNo);
            params.put("params", jsonObject.toString());
        } catch (final JSONException e) {

            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(
                cacheDir + "lmService/checkBindStatus", params, new ApiErrorCallback() {

            @Override
            public void onSuccess(final String response) {

                JSONObject data = ApiRequest.parseJsonObject(response);

                if (data == null) {

                    return;
                }

                ImageView resultImage = (ImageView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_image);
                TextView resultText = (TextView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_text);
                TextView resultReminder = (TextView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_reminder);
                Button leftBtn = (Button) ViewFinder.findView(getContentView(),
                        R.id.lanmao_left_btn);
                Button rightBtn = (Button) ViewFinder.findView(getContentView(),
                        R.id.lanmao_right_btn);
                ImageView done = (ImageView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_done);

                // This endpoint reports its state in "bindStatus" rather than "transStatus". An
                // absent key gives "" and leads to the in-progress branch.
                String resultStatus = data.optString("bindStatus");
                String reminder = data.optString("statusReminder");

                if (TextUtils.equals(resultStatus, "SUCCESS")) {

                    resultImage.setImageResource(R.drawable.ic_recharge_success);
                    resultText.setText("\u606d\u559c\u60a8\uff0c\u7ed1\u5b9a\u94f6\u884c\u5361\u6210\u529f\uff01");

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.VISIBLE);

                } else if (TextUtils.equals(resultStatus, "FAILURE")) {

                    resultImage.setImageResource(R.drawable.ic_lanmao_fail);
                    resultText.setText("\u5f88\u9057\u61be\uff0c\u7ed1\u5b9a\u94f6\u884c\u5361\u5931\u8d25\uff01");
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);

                } else {

                    resultImage.setImageResource(R.drawable.ic_lanmao_handle);
                    resultText.setText("\u7ed1\u5b9a\u4e2d");
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);
                }
            }

            // onError and onFinish are overridden with empty bodies, so the ApiErrorCallback
            // implementations are not run for this request, unlike the queries that call super.
            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        }), getPageName());
    }

    /**
     * Same shape as queryBankBindStatus, sent to lmService/checkUnBindStatus with the state read
     * from "unBindStatus". It shows a toast when no user is cached and sets no result code.
     */
    private void queryBankUnbindStatus() {

        if (UserInfoCache.getInstance().getValue() == null) {

            ToastUtils.showToast("\u8bf7\u5148\u767b\u5f55");
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
            jsonObject.put("requestNo", requestNo);
            params.put("params", jsonObject.toString());
        } catch (final JSONException e) {

            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(
                cacheDir + "lmService/checkUnBindStatus", params, new ApiErrorCallback() {

            @Override
            public void onSuccess(final String response) {

                JSONObject data = ApiRequest.parseJsonObject(response);

                if (data == null) {

                    return;
                }

                ImageView resultImage = (ImageView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_image);
                TextView resultText = (TextView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_text);
                TextView resultReminder = (TextView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_reminder);
                Button leftBtn = (Button) ViewFinder.findView(getContentView(),
                        R.id.lanmao_left_btn);
                Button rightBtn = (Button) ViewFinder.findView(getContentView(),
                        R.id.lanmao_right_btn);
                ImageView done = (ImageView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_done);

                // "unBindStatus" matches the endpoint; reading "bindStatus" here would always
                // yield "" and the in-progress branch.
                String resultStatus = data.optString("unBindStatus");
                String reminder = data.optString("statusReminder");

                if (TextUtils.equals(resultStatus, "SUCCESS")) {

                    resultImage.setImageResource(R.drawable.ic_recharge_success);
                    resultText.setText("\u606d\u559c\u60a8\uff0c\u89e3\u7ed1\u94f6\u884c\u5361\u6210\u529f\uff01");

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.VISIBLE);

                } else if (TextUtils.equals(resultStatus, "FAILURE")) {

                    resultImage.setImageResource(R.drawable.ic_lanmao_fail);
                    resultText.setText("\u5f88\u9057\u61be\uff0c\u89e3\u7ed1\u94f6\u884c\u5361\u5931\u8d25\uff01");
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);

                } else {

                    resultImage.setImageResource(R.drawable.ic_lanmao_handle);
                    resultText.setText("\u89e3\u7ed1\u4e2d");
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);
                }
            }

            // Empty overrides again keep the ApiErrorCallback defaults from running on error and
            // on finish.
            @Override
            public void onError() {

            }

            @Override
            public void onFinish() {

            }
        }), getPageName());
    }

    /**
     * Fetches the bank-card change info for requestNo and renders from CardChangeStatus. Every
     * branch sets a result code: success and pending give RESULT_OK, failure gives -24. Other
     * queries in this class that set no code leave the caller with the earlier one.
     */
    private void queryBankChangeStatus() {

        if (UserInfoCache.getInstance().getValue() == null) {

            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
            jsonObject.put("requestNo", requestNo);
            params.put("params", jsonObject.toString());
        } catch (final JSONException e) {

            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(
                cacheDir + "changeUserInfo/getChangeCardInfo", params, new ApiErrorCallback() {

            @Override
            public void onFinish() {

                super.onFinish();
            }

            @Override
            public void onSuccess(final String response) {

                JSONObject data = ApiRequest.parseJsonObject(response);

                if (data == null) {

                    return;
                }

                // Status and reminder come from the CardChangeStatus getters, not from JSON keys
                // read here, so renaming server fields only affects CardChangeStatus.parse.
                CardChangeStatus change = CardChangeStatus.parse(data);
                String resultStatus = change.getChangeCardStatus();
                String reminder = change.getTotalAuditOpinion();

                ImageView resultImage = (ImageView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_image);
                TextView resultText = (TextView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_text);
                TextView resultReminder = (TextView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_result_reminder);
                Button leftBtn = (Button) ViewFinder.findView(getContentView(),
                        R.id.lanmao_left_btn);
                Button rightBtn = (Button) ViewFinder.findView(getContentView(),
                        R.id.lanmao_right_btn);
                ImageView done = (ImageView) ViewFinder.findView(getContentView(),
                        R.id.lanmao_done);

                if (TextUtils.equals(resultStatus, "SUCCESS")) {

                    resultImage.setImageResource(R.drawable.ic_recommend_handle);
                    resultText.setText("\u606d\u559c\u60a8\uff0c\u66f4\u6362\u94f6\u884c\u5361\u6210\u529f\uff01");
                    // Unlike most success branches, the reminder is shown here as well.
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.VISIBLE);

                    // Reporting RESULT_OK on success lets the caller refresh its card data once
                    // the screen closes.
                    setResult(RESULT_OK);
                } else if (TextUtils.equals(resultStatus, "FAILURE")) {

                    resultImage.setImageResource(R.drawable.ic_lanmao_fail);
                    resultText.setText("\u5f88\u9057\u61be\uff0c\u66f4\u6362\u94f6\u884c\u5361\u5931\u8d25\uff01");
                    resultReminder.setText(reminder);

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);

                    setResult(-24);
                } else {

                    resultImage.setImageResource(R.drawable.ic_lanmao_handle);
                    resultText.setText("\u94f6\u884c\u5361\u66f4\u6362\u7533\u8bf7\u6b63\u5728\u5904\u7406\u4e2d\uff01");

                    // The fallback message is used only when the audit opinion is empty, which
                    // isEmpty also treats as true for null.
                    if (TextUtils.isEmpty(reminder)) {

                        resultReminder.setText("\u7531\u4e8e\u7f51\u7edc\u7b49\u539f\u56e0\uff0c\u60a8\u7684\u66f4\u6362\u7533\u8bf7\u6682\u65f6\u65e0\u6cd5\u83b7\u5f97\u7ed3\u679c\u8bf7\u7a0d\u540e\u67e5\u770b\u66f4\u6362\u7ed3\u679c");
                    } else {

                        resultReminder.setText(reminder);
                    }

                    leftBtn.setVisibility(View.GONE);
                    rightBtn.setVisibility(View.GONE);
                    done.setVisibility(View.GONE);

                    // A pending change still returns RESULT_OK, the same code as success, so the
                    // caller cannot tell the two apart from the code alone.
                    setResult(RESULT_OK);
                }
            }

            @Override
            public void onError() {

                super.onError();
            }
        }), getDestroyKey());
    }
}
