/*
 * Runs the real-name identity authorisation screen in one of two modes, chosen by isAfterAuth. In
 * the read-only mode it shows already-verified details, masked from intent extras. In the form
 * mode three text watchers keep nicknameFilled, realNameFilled and idCardValid up to date, and the
 * auth button is enabled only when all three are true. An 18-character ID card entry triggers the
 * "isIdCardExist" server check, whose reply sets idCardValid. Tapping btn_auth runs
 * submitIdentify, which validates locally, posts "identify" and opens AuthAccountCompleteActivity
 * with a success flag. initEvents relies on isAfterAuth having already been set by setupDefaults
 * or restoreState.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.error.RequestError;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.Logger;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.bean.account.BindInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthAcountActivity extends AppBaseActivity {
    /**
     * Read from the "isAfter" extra in setupDefaults and kept across recreation by saveState and
     * restoreState.
     */
    private boolean isAfterAuth; // 是否是已经授权完毕后的界面
    /**
     * Gate for btn_auth: every watcher and the ID check recompute the button as the AND of these
     * three flags, and all start false.
     */
    private boolean nicknameFilled, realNameFilled, idCardValid;

    /**
     * Asks the server whether the trimmed ID card number is already registered; the JSON
     * {"idCard": ...} is sent as the single form field "params".
     */
    private void checkIdCardExists() {
        EditText idCardEdit = (EditText) findViewById(R.id.et_id_card);
        String idCard = idCardEdit.getText().toString().trim();

        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("idCard", idCard);
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request is tagged with the page name; onStart shows the loading dialog and onFinish
        // dismisses it.
        RequestManager.addRequest(new ApiRequest(imageDir + "isIdCardExist", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String result) {
                Object resultJson = ApiRequest.parseJsonOrString(result);

                try {
                    // isExist true means the card is already taken, so it counts as invalid; if
                    // the key is missing, the JSONException is only logged and idCardValid keeps
                    // its previous value.
                    if (((JSONObject) resultJson).getBoolean("isExist")) {
                        idCardValid = false;
                    } else {
                        idCardValid = true;
                    }
                } catch (JSONException e) {
                    Logger.error(getPageName(), e.getMessage(), e);
                }

                // Recomputed here because the answer arrives asynchronously, after the watcher has
                // returned; e.g. with nickname and real name filled and isExist false, the button
                // becomes enabled.
                Button button = (Button) ViewFinder.findView(activity, R.id.btn_auth);
                button.setEnabled(nicknameFilled && realNameFilled && idCardValid ? true : false);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getPageName());
    }

    /**
     * 提交身份证
     */
    private void submitIdentify() {
        // Checks run in order and the first failure shows a toast and returns without sending
        // anything.
        EditText nicknameEdit = (EditText) findViewById(R.id.et_nickname);
        EditText realNameEdit = (EditText) findViewById(R.id.et_real_name);
        EditText idCardEdit = (EditText) findViewById(R.id.et_id_card);

        String nickname = nicknameEdit.getText().toString().trim();
        String realName = realNameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();

        if (TextUtils.isEmpty(nickname)) {
            VdsAgent.showToast(Toast.makeText(AuthAcountActivity.this, "请输入您的昵称", Toast.LENGTH_SHORT));
            return;
        }

        // Trimmed nickname must be 6 to 20 characters and pass the character check; e.g. "abc12"
        // (5 characters) is rejected here, while "123456" passes this check and is caught by the
        // all-digits test below.
        if (!(StringUtils.isAlphanumericChinese(nickname)) || nickname.length() < 6 || nickname.length() > 20) {
            VdsAgent.showToast(Toast.makeText(activity, "昵称应为6~20个字符（中文、英文或数字）", Toast.LENGTH_SHORT));
            return;
        }

        if (StringUtils.isDigits(nickname)) {
            VdsAgent.showToast(Toast.makeText(activity, "昵称不能为纯数字", Toast.LENGTH_SHORT));
            return;
        }

        if (TextUtils.isEmpty(realName)) {
            VdsAgent.showToast(Toast.makeText(AuthAcountActivity.this, R.string.error_empty_real_name, Toast.LENGTH_SHORT));
            return;
        }

        // Only the length is checked: exactly 18 characters after trimming.
        if (TextUtils.isEmpty(idCard) || idCard.length() != 18) {
            VdsAgent.showToast(Toast.makeText(AuthAcountActivity.this, R.string.error_invalid_id_card, Toast.LENGTH_SHORT));
            return;
        }


        // 验证身份证，提交数据
        if (UserInfoCache.getInstance().getUser() == null) {
            VdsAgent.showToast(Toast.makeText(AuthAcountActivity.this, R.string.error_not_login, Toast.LENGTH_SHORT));
            return;
        }

        // Payload sent as "params": token, loginName (the nickname), realName and idCardCode.
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("token", UserInfoCache.getInstance().getUser().getToken());
            json.put("loginName", nickname);
            json.put("realName", realName);
            json.put("idCardCode", idCard);
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(imageDir + "identify", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String result) {
                Object json = ApiRequest.parseJsonOrString(result);
                // The completion screen gets success=true and the bound mobile from the "user"
                // object; if parsing fails, the exception is printed and the screen still starts
                // with success=true but without a phone extra.
                Intent intent = new Intent(activity, AuthAccountCompleteActivity.class);
                try {
                    intent.putExtra("success", true);
                    BindInfo info = BindInfo.fromJson(((JSONObject) json).getJSONObject("user"));
                    intent.putExtra("phone", info.getBindMobile());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
                // Reports RESULT_OK to the caller and closes this form so that back does not
                // return to it.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(RequestError error) {
                // After the base error handling, the completion screen is shown with
                // success=false, but this activity stays open, so the user comes back to the
                // filled form.
                super.onError(error);

                Intent intent = new Intent(activity, AuthAccountCompleteActivity.class);
                intent.putExtra("success", false);
                startActivity(intent);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getPageName());
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // Defaults to false, which means form mode.
        isAfterAuth = getIntent().getBooleanExtra("isAfter", false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout holds both the input container and the authorised container; initEvents shows
        // only one of them.
        setContentView(R.layout.activity_auth_account);

    }

    @Override
    protected void initEvents() {
        super.initEvents();

        LinearLayout authContainer = (LinearLayout) findViewById(R.id.ll_auth_container);
        LinearLayout authedContainer = (LinearLayout) findViewById(R.id.ll_authed_container);
        TextView authedTips = (TextView) findViewById(R.id.tv_authed_tips);

        // Read-only mode: the fields show masked values from the extras and are disabled.
        if (isAfterAuth) {
            authContainer.setVisibility(View.GONE);
            authedContainer.setVisibility(View.VISIBLE);
            authedTips.setVisibility(View.GONE);

            EditText nicknameEdit = (EditText) findViewById(R.id.et_nickname);
            EditText realNameEdit = (EditText) findViewById(R.id.et_real_name);
            EditText idCardEdit = (EditText) findViewById(R.id.et_id_card);

            TextView telTxt = (TextView) findViewById(R.id.tv_tel);
            TextView umpayidTxt = (TextView) findViewById(R.id.tv_umpayid);

            nicknameEdit.setText(getIntent().getStringExtra("nickName"));
            // Masking: the first character of the real name plus "**"; for the ID, characters 0–5,
            // "****", characters 10–13, "****", so an 18-character ID shows as 18 characters. This
            // needs a non-empty "realName" and an "id" of at least 14 characters, or substring
            // throws.
            realNameEdit.setText(getIntent().getStringExtra("realName").substring(0, 1) + "**");
            idCardEdit.setText(getIntent().getStringExtra("id").substring(0, 6) + "****" + getIntent().getStringExtra("id").substring(10, 14) + "****");
            telTxt.setText(getIntent().getStringExtra("umpayId"));
            umpayidTxt.setText(getIntent().getStringExtra("umpayId"));

            nicknameEdit.setEnabled(false);
            realNameEdit.setEnabled(false);
            idCardEdit.setEnabled(false);

        } else {
            authContainer.setVisibility(View.VISIBLE);
            authedContainer.setVisibility(View.GONE);
            authedTips.setVisibility(View.VISIBLE);

            EditText nicknameEdit = (EditText) findViewById(R.id.et_nickname);
            EditText realNameEdit = (EditText) findViewById(R.id.et_real_name);
            nicknameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Uses the untrimmed length, so spaces alone count as filled; submitIdentify
                    // trims and rejects such input later.
                    nicknameFilled = s.length() != 0 ? true : false;

                    Button button = (Button) ViewFinder.findView(activity, R.id.btn_auth);
                    button.setEnabled(nicknameFilled && realNameFilled && idCardValid ? true : false);
                }
            });

            realNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    realNameFilled = s.length() != 0 ? true : false;

                    Button button = (Button) ViewFinder.findView(activity, R.id.btn_auth);
                    button.setEnabled(nicknameFilled && realNameFilled && idCardValid ? true : false);
                }
            });

            final EditText idCardEdit = (EditText) findViewById(R.id.et_id_card);
            idCardEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any length other than 18, or a missing login, marks the ID invalid at once
                    // without a request; otherwise every edit that leaves exactly 18 characters
                    // sends a new server check.
                    String idCard = idCardEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(idCard) || idCard.length() != 18) {
                        idCardValid = false;

                        Button button = (Button) ViewFinder.findView(activity, R.id.btn_auth);
                        button.setEnabled(nicknameFilled && realNameFilled && idCardValid ? true : false);

                        return;
                    }

                    if (UserInfoCache.getInstance().getUser() == null) {
                        idCardValid = false;

                        Button button = (Button) ViewFinder.findView(activity, R.id.btn_auth);
                        button.setEnabled(nicknameFilled && realNameFilled && idCardValid ? true : false);

                        return;
                    }

                    checkIdCardExists();
                }
            });

            TextView protocolText = (TextView) findViewById(R.id.tv_authorization);
            // The click and colour ranges use fixed character offsets into user_authorization_text
            // (17–28 and 29 to the end), so editing that string means updating these numbers.
            String content = resources.getString(R.string.user_authorization_text);

            // The calls from beginSpannable through finishSpannable build one styled text, which
            // is then set on protocolText.
            SpanUtils.beginSpannable(content);
            SpanUtils.setClickSpan(new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    // Opens the authorisation agreement page in the titled web screen.
                    if (widget instanceof TextView) {
                        Intent intent = new Intent(activity, WebBrowserWebWithTitleActivity.class);
                        intent.putExtra("url", Urls.AUTHORIZATION_AGREEMENT_URL);
                        intent.putExtra("title", "用户授权协议");
                        startActivity(intent);
                    }
                }
            }, 17, 28);
            SpanUtils.setClickSpan(new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    // Same pattern for the second range, which opens the fund trusteeship
                    // agreement.
                    if (widget instanceof TextView) {
                        Intent intent = new Intent(activity, WebBrowserWebWithTitleActivity.class);
                        intent.putExtra("url", Urls.TRUSTEESHIP_AGREEMENT_URL);
                        intent.putExtra("title", "资金托管协议");
                        startActivity(intent);
                    }
                }
            }, 29, content.length());

            SpanUtils.setupLinkText(protocolText);
            SpanUtils.setForegroundColor(resources.getColor(R.color.green), 17, 28);
            SpanUtils.setForegroundColor(resources.getColor(R.color.green), 29, content.length());
            protocolText.setText(SpanUtils.finishSpannable());
        }
    }

    /**
     * Dispatches taps by view id: back closes the screen and btn_auth runs submitIdentify; other
     * ids are ignored.
     */
    @SuppressWarnings("unused")
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_auth:
                submitIdentify();
                break;
            default:
                break;
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Restores the mode so that initEvents rebuilds the same view after recreation.
        isAfterAuth = savedInstanceState.getBoolean("isAfter");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putBoolean("isAfter", isAfterAuth);
    }
}
