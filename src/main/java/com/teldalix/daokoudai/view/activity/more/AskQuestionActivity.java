/*
 * Lets a logged-in user type a question or suggestion and post it to the "question" endpoint. The
 * text is kept as a draft in preferences under "ask_question": onCreate reads it into savedContent
 * before initView puts it in the edit box, and onPause writes the current text back. A successful
 * submit clears the draft, turns off shouldSaveDraft and finishes, so the onPause that follows
 * does not store the sent text again.
 */
package com.teldalix.daokoudai.view.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.config.PrefsHelper;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AskQuestionActivity extends AppBaseActivity {
    private EditText contentEdit;
    private String savedContent;
    /**
     * Set to false only after a successful submit; while it is true, every onPause overwrites the
     * stored draft with the edit box text.
     */
    private boolean shouldSaveDraft = true;

    private void initView() {
        contentEdit = findViewById(R.id.submit_et);
        contentEdit.setText(savedContent);
        // Puts the cursor after the restored draft so typing continues at the end.
        contentEdit.setSelection(contentEdit.length());
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.submit_btn:
                // submitQuestion reads the token from the cached user info, so it is only called
                // when that info exists; otherwise a login toast is shown.
                if (UserInfoCache.getInstance().getUserInfo() != null) {
                    submitQuestion(contentEdit.getText().toString());
                } else {
                    ToastUtils.showToastAt(0, 0, "请先登录", this);
                }
                break;

            // Every id other than submit_btn closes the page, and the onPause that follows saves
            // the current text as a draft.
            default:
                finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.more_ask_question);
        // Must run before initView, which copies savedContent into the edit box; the default ""
        // leaves the box empty on first use.
        savedContent = PrefsHelper.getString(this, "ask_question", "");
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shouldSaveDraft) {
            PrefsHelper.saveString(this, "ask_question", contentEdit.getText().toString());
        }
    }

    private void submitQuestion(String content) {
        // Only the exact empty string is rejected; text made only of spaces is sent.
        if (content.equals("")) {
            ToastUtils.showToastAt(0, 0, "提交内容不能为空", AskQuestionActivity.this);
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            jsonObject.put("content", content);
            // If put throws, the map has no "params" entry and the request is still sent without
            // it.
            map.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(this.cacheDir + "question", map, new ApiErrorCallback() {

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();

            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onSuccess(String requestParams) {
                JSONObject jsonObject = ApiRequest.parseResponse(requestParams);
                try {
                    // Only a true "success" clears the draft and closes the page; a false value
                    // leaves text and screen as they are, and a missing key makes getBoolean
                    // throw, which is caught below.
                    if (jsonObject.getBoolean("success")) {
                        // Set before finish(), because finishing leads to onPause, which would
                        // otherwise save the submitted text as a draft again.
                        shouldSaveDraft = false;
                        PrefsHelper.saveString(AskQuestionActivity.this, "ask_question", "");
                        ToastUtils.showToastAt(0, 0, "我们会尽快处理你的意见建议，结果会以消息形式返回，请留意查看。", AskQuestionActivity.this);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }), getPageName());

    }

}
