/*
 * Lets the user change their login name: the field is prefilled from the "loginName" extra, capped
 * at 16 characters while typing, and cleared by a tap on its right edge. Save shows a confirm
 * dialog that displays the new name in bold. Confirming runs submitNickname, which validates the
 * name and posts it to changeLoginName. On success the cached user info gets the new name and the
 * screen closes with RESULT_OK.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.daldafen.tool.view.edit.NicknameEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameActivity extends AppBaseActivity {

    /**
     * Built once in initConfirmDialog and reused; onClick rewrites its tip text before each
     * showing.
     */
    private Dialog confirmDialog;
    /**
     * Read from the intent in initPreferences and used only to prefill the name field.
     */
    private String loginName;

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // The back button closes the screen without setting a result.
        if (id == R.id.btn_nickname_back) {
            finish();
        } else if (id == R.id.btn_save) {
            String userName = ((EditText) ViewFinder.findViewCached(getContentView(), R.id.et_name)).getText().toString().trim();
            TextView tvTip = (TextView) ViewFinder.findView(confirmDialog, R.id.tv_tip);
            SpanUtils.beginSpannable("您的新用户名是：" + userName);
            // The prefix "您的新用户名是：" ("your new username is:") is 8 characters, so the bold span
            // from 8 to the end covers exactly the name; for "abc" the text length is 11 and the
            // span is 8..11.
            SpanUtils.setStyleSpan(Typeface.BOLD, 8, SpanUtils.getTextLength());
            tvTip.setText(SpanUtils.finishSpannable());
            DialogFactory.showDialog(confirmDialog);
        }
    }

    /**
     * Cancel only closes the dialog; OK closes it and then submits, so the name is validated only
     * after the user confirms.
     */
    private void initConfirmDialog() {
        confirmDialog = DialogFactory.createDialog(activity, R.style.Theme_Dialog, R.layout.dialog_change_nickname);
        Button btnCancel = (Button) ViewFinder.findView(confirmDialog, R.id.btn_cancel);
        Button btnOk = (Button) ViewFinder.findView(confirmDialog, R.id.btn_ok);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DialogFactory.dismissDialog(confirmDialog);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DialogFactory.dismissDialog(confirmDialog);
                submitNickname();
            }
        });
    }

    private void submitNickname() {
        String userName = ((EditText) ViewFinder.findViewCached(getContentView(), R.id.et_name)).getText().toString().trim();

        // A blank name is rejected before the format check, with its own message.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToast("名字不能为空");
            return;
        }
        // Accepts a trimmed name of 2 to 16 characters that passes
        // StringUtils.isAlphanumericChinese; "a" fails on length and falls through to the format
        // toast below.
        if (StringUtils.isAlphanumericChinese(userName) && userName.length() >= 2 && userName.length() <= 16) {
            // Without cached user info there is no token to send, so it stops with the
            // request_failed message.
            if (UserInfoCache.getInstance().getUserInfo() == null) {
                Toast toast = Toast.makeText(NicknameActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                return;
            }
            Map<String, String> kvs = new HashMap<>();
            JSONObject params = new JSONObject();
            try {
                params.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
                params.put("changeName", userName);
                kvs.put("params", params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestManager.addRequest(new ApiRequest(cacheDir + "changeLoginName", kvs, new ApiErrorCallback() {

                @Override
                public void onFinish() {
                    DialogUtils.dismissLoadingDialog();
                }

                @Override
                public void onSuccess(String content) {
                    ApiRequest.parseJsonOrString(content);
                    EditText etName = (EditText) ViewFinder.findViewCached(getContentView(), R.id.et_name);
                    // Re-reads the field instead of reusing userName, so the cache receives the
                    // trimmed text present when the response arrives.
                    String loginName = etName.getText().toString().trim();
                    // 修改登陆名后要主动更新缓存
                    UserInfoCache.getInstance().updateLmActivateStatus(loginName);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onStart() {
                    DialogUtils.showDefaultLoadingDialog(activity);
                }
            }), getDestroyKey());
        } else {
            ToastUtils.showToast("用户名应为2~16个字符（中文、英文或数字）");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_nickname);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        EditText etNameEditText = (NicknameEditText) ViewFinder.findViewCached(getContentView(), R.id.et_name);
        if (!TextUtils.isEmpty(loginName)) {
            etNameEditText.setText(loginName);
        }
        etNameEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EditText etNameEditText = (NicknameEditText) ViewFinder.findViewCached(getContentView(), R.id.et_name);
                // When the trimmed length passes 16, the untrimmed text is cut to its first 16
                // characters and the cursor is moved to the end; the setText call runs this
                // watcher again, which then sees at most 16 and leaves the text alone.
                if (s.toString().trim().length() > 16) {
                    s = s.toString().subSequence(0, 16);
                    etNameEditText.setText(s);
                    etNameEditText.setSelection(s.length());
                }
                // Save is enabled only while the field holds non-blank text.
                if (s.toString().trim().length() > 0) {
                    ((Button) ViewFinder.findViewCached(getContentView(), R.id.btn_save)).setEnabled(true);//设置保存键可以点击
                } else {
                    ((Button) ViewFinder.findViewCached(getContentView(), R.id.btn_save)).setEnabled(false);//设置保存键不可以点击
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etNameEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 控制清除键
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    EditText etNameEditText = (NicknameEditText) ViewFinder.findViewCached(getContentView(), R.id.et_name);
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    Rect rectf = new Rect();
                    etNameEditText.getGlobalVisibleRect(rectf);
                    rectf.left = rectf.right - 80;
                    if (rectf.contains(x, y)) {
                        etNameEditText.setText("");
                    }
                }
                // Returning false leaves the touch to the EditText as well, so focus and the
                // cursor still work.
                return false;
            }
        });
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        initConfirmDialog();
        // The prefill in initAdapter sees this value only if this hook has already run.
        loginName = getIntent().getStringExtra("loginName");
    }

}
