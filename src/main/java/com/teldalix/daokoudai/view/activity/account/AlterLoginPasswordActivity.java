/*
 * Changes the login password. Submit is enabled only while all three fields hold text. On submit,
 * the old and new passwords are checked with DialogUtils.isPasswordValid, the confirmation must
 * equal the new password, and a cached user is required. Both passwords are sent as MD5 hashes
 * along with the user's token. On success the cached login is scheduled to expire, the login
 * screen opens and this activity finishes.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ActivityNavigator;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.core.security.crypto.Md5Util;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码 界面
 */
public class AlterLoginPasswordActivity extends AppBaseActivity {

  /**
   * The checks run in order and stop at the first failure with a toast: old password, new
   * password, matching confirmation, then a logged-in user.
   */
  public void submitNewPassword() {
    String password = ((EditText) findViewById(R.id.old_login_pwd)).getText().toString();
    String new_password = ((EditText) findViewById(R.id.new_login_pwd)).getText().toString();
    String confirm_pwd = ((EditText) findViewById(R.id.confirm_login_pwd)).getText().toString();

    if (!DialogUtils.isPasswordValid(password)) {
      Toast toast = Toast.makeText(this, "原" + getString(R.string.invalid_password), Toast.LENGTH_SHORT);
      if (!(toast instanceof Toast)) {
        toast.show();
      } else {
        VdsAgent.showToast(toast);
      }
      return;
    }

    if (!DialogUtils.isPasswordValid(new_password)) {
      Toast toast = Toast.makeText(this, "新" + getString(R.string.invalid_password), Toast.LENGTH_SHORT);
      if (!(toast instanceof Toast)) {
        toast.show();
      } else {
        VdsAgent.showToast(toast);
      }
      return;
    }

    // The comparison is exact and case-sensitive, so "abc" and "abc " count as different.
    if (!confirm_pwd.equals(new_password)) {
      Toast toast = Toast.makeText(this, R.string.different_2_pwd, Toast.LENGTH_SHORT);
      if (!(toast instanceof Toast)) {
        toast.show();
      } else {
        VdsAgent.showToast(toast);
      }
      return;
    }

    if (UserInfoCache.getInstance().getUser() == null) {
      Toast toast = Toast.makeText(this, R.string.network_error_please_login_again, Toast.LENGTH_SHORT);
      if (!(toast instanceof Toast)) {
        toast.show();
      } else {
        VdsAgent.showToast(toast);
      }
      return;
    }

    Map<String, String> map = new HashMap<>();
    JSONObject jsonObj = new JSONObject();
    try {
      jsonObj.put("token", UserInfoCache.getInstance().getUser().getToken());
      jsonObj.put("password", Md5Util.md5(password));
      // confirm_pwd is hashed for newPassword; at this point it equals new_password because of the
      // earlier check.
      jsonObj.put("newPassword", Md5Util.md5(confirm_pwd));
      map.put("params", jsonObj.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    ApiRequest request = new ApiRequest(imageDir + "modifyLoginPwd", map, new ApiErrorCallback() {

      @Override public void onFinish() {
        DialogUtils.dismissLoadingDialog();
      }

      @Override public void onSuccess(String response) {
        ToastUtils.updateEmptyToastText("密码修改成功，请重新登录");
        // The user must log in again with the new password, so the cached session is set to expire
        // before the login screen opens.
        UserInfoCache.getInstance().scheduleExpiry();
        ActivityNavigator.start(activity, LoginActivity.class);
        AlterLoginPasswordActivity.this.finish();
      }

      @Override public void onStart() {
        DialogUtils.showCancelableLoadingDialog(activity);
      }
    });
    RequestManager.addRequest(request, getPageName());
  }

  /**
   * 按钮点击事件
   *
   * @param v
   */
  @Instrumented public void onClick(View v) {
    VdsAgent.onClick(this, v);
    // Only the back and submit buttons are handled; clicks from any other view are ignored.
    switch (v.getId()) {
      case R.id.back_btn:
        finish();
        break;
      case R.id.submit_btn:
        submitNewPassword();
        break;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_alter_login_password);

    final EditText et_old_pwd = (EditText) findViewById(R.id.old_login_pwd);
    final EditText et_pwd = (EditText) findViewById(R.id.new_login_pwd);
    final EditText et_confirm_pwd = (EditText) findViewById(R.id.confirm_login_pwd);

    // One watcher is shared by all three fields and re-reads all of them on every change, so
    // editing any field updates the button.
    TextWatcher buttonEnableWatcher = new TextWatcher() {

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        findViewById(R.id.submit_btn).setEnabled(
            et_old_pwd.getText().toString().length() > 0 && et_pwd.getText().toString().length() > 0 && et_confirm_pwd.getText().toString().length() > 0);
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void afterTextChanged(Editable s) {

      }
    };
    et_old_pwd.addTextChangedListener(buttonEnableWatcher);
    et_pwd.addTextChangedListener(buttonEnableWatcher);
    et_confirm_pwd.addTextChangedListener(buttonEnableWatcher);
  }
}
