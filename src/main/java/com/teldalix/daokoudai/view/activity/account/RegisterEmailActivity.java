/*
 * Email entry page that either shows an already-bound address read-only or lets the user type one
 * and submit it. The "isOpen" and "email" extras pick the mode and prefill the field, and both are
 * saved and restored under the same keys. Submitting checks the trimmed text against an address
 * pattern and posts it with the login token. On success the page returns RESULT_OK to its caller,
 * opens the completion page and closes.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterEmailActivity extends AppBaseActivity {

    private EditText emailInput;
    /**
     * True when the "isOpen" extra marks the email as already set; the field is then locked and
     * the submit button hidden.
     */
    private boolean isOpenAccount;
    private String email;

    private void setupInputs() {
        // 1. 初始化email输入框
        emailInput = (EditText) findViewById(R.id.email_input);
        final ImageView clearIcon = (ImageView) findViewById(R.id.btn_clear_email);
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The submit button is enabled for any non-empty text, spaces included; the
                // stricter check waits for the click.
                findViewById(R.id.btn_recharge).setEnabled(emailInput.getText().toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // The watcher is attached before the text is filled in, so a prefilled address also
        // enables the submit button.
        emailInput.addTextChangedListener(textWatcher);
        if (isOpenAccount) {
            emailInput.setText(email);
            emailInput.setEnabled(false);
            clearIcon.setVisibility(View.GONE);
            findViewById(R.id.btn_recharge).setVisibility(View.GONE);
        } else {
            // A null email becomes an empty field rather than reaching setText.
            emailInput.setText(TextUtils.isEmpty(email) ? "" : email);
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();

        isOpenAccount = getIntent().getBooleanExtra("isOpen", false);
        email = getIntent().getStringExtra("email");
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_register_email);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        setupInputs();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        switch (v.getId()) {
            case R.id.btn_clear_email:
                // Clearing the field fires the watcher, which disables the submit button again.
                emailInput.setText("");
                break;
            case R.id.header_left:
                finish();
                break;
            case R.id.btn_recharge:
                // 提交邮箱
                Pattern pattern = Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
                Matcher matcher = pattern.matcher(emailInput.getText().toString().trim());
                if (matcher.matches()) {
                    //激活邮箱
                    Map<String, String> params = new HashMap<>();
                    // The token and the same trimmed address go into one JSON string stored under
                    // the "params" key.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("token", UserInfoCache.getInstance().getLoginUser().getToken());
                        json.put("email", emailInput.getText().toString().trim());
                        params.put("params", json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The loading dialog spans the request from onStart to onFinish; only
                    // onSuccess leaves the page, so any other outcome keeps the user here to
                    // retry.
                    RequestManager.enqueue(new ApiRequest(imageDir + "activeEmail", params, new ApiErrorCallback() {
                        @Override
                        public void onFinish() {
                            DialogUtils.dismissLoading();
                        }

                        @Override
                        public void onSuccess(String result) {
                            // RESULT_OK is set before finishing so the caller learns the email was
                            // submitted.
                            setResult(RESULT_OK);
                            startActivity(new Intent(activity, RegisterEmailCompleteActivity.class));
                            finish();
                        }

                        @Override
                        public void onStart() {
                            DialogUtils.showLoading(activity);
                        }
                    }), getDestroyKey());
                } else {
                    // Invalid input keeps the page open and shows a short toast saying the email
                    // format is wrong.
                    Toast toast = Toast.makeText(this, "邮箱格式错误", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
                break;
        }
    }

    @Override
    protected void restoreState(Bundle state) {
        super.restoreState(state);

        isOpenAccount = state.getBoolean("isOpen");
        email = state.getString("email");
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);

        outState.putBoolean("isOpen", isOpenAccount);
        outState.putString("email", email);
    }
}
