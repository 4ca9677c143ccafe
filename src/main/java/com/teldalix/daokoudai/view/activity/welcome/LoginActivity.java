/*
 * Signs a user in with a phone number and password, and offers links to register, reset a password
 * or call customer service. Input views are bound in initPreferences. initEvents then fills the
 * account dropdown from saved numbers and pre-fills the account from the relogin flag or from the
 * num extra read in setupDefaults. submitLogin validates both fields and sends the account with an
 * MD5 of the password; on success it stores the login name, the user session and the account
 * before opening the gesture lock screen. A right-side icon on the account field is shown only
 * while the field holds text.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.StatusBarBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.core.security.crypto.Md5Util;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.model.bean.account.UserSession;
import com.teldalix.daokoudai.view.activity.common.GestureLockScreenActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.daldafen.gain.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ---------------------------------------
 * Description: 登录界面
 * ---------------------------------------
 */
public class LoginActivity extends StatusBarBaseActivity {

    /**
     * token异常提示
     */
    private String tokenError;
    /**
     * 清楚登录账号的图标
     */
    private Drawable clearIcon;
    /**
     * 电话号码
     */
    private String phoneNumber;

    /**
     * Reused by every submitLogin call; buildParams overwrites the same JSON keys and the single
     * "params" entry each time, so a request carries the latest input.
     */
    private Map<String, String> params = new HashMap<>();
    private JSONObject paramsJson = new JSONObject();
    /**
     * 账号
     */
    private AutoCompleteTextView accountInput;
    /**
     * 密码
     */
    private AutoCompleteTextView passwordInput;

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // Either extra may be absent, leaving the field null; initEvents checks each one before
        // use.
        tokenError = getIntent().getStringExtra("tokenErr");
        phoneNumber = getIntent().getStringExtra("num");
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_login);
        ((ActionBar) ViewFinder.findView(getContentView(), R.id.action_bar)).setRightImg(getResources().getDrawable(R.drawable.phone_phone));
    }

    @Override
    protected void initEvents() {

        String accountNumbers = AppSettings.getAccountNum();
        // Saved accounts are kept as one comma-separated string, so "a,b" becomes the two
        // suggestions a and b.
        String[] accounts = accountNumbers.split(",");
        List<String> accountList = new ArrayList<String>(Arrays.asList(accounts));
        ArrayAdapter<String> temp = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, accountList);
        // accountInput is assigned in initPreferences, so this method depends on that running
        // first; otherwise it fails with a null reference.
        accountInput.setAdapter(temp);
        if (tokenError != null && tokenError.equals("relogin")) {
            //如果Token异常，用户重新登录，则自动将上次登录的手机号码带入
            String num = AppSettings.getLoginName();
            if (num != null) {
                accountInput.setText(num);
            }
        }
        // This runs after the relogin branch, so a number passed in the intent wins over the saved
        // login name; focus moves to the password because the account is already filled.
        if (phoneNumber != null) {
            accountInput.setText(phoneNumber);
            passwordInput.requestFocus();
        }
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        accountInput = (AutoCompleteTextView) ViewFinder.findViewCached(getContentView(), R.id.phone_edt);
        passwordInput = (AutoCompleteTextView) ViewFinder.findViewCached(getContentView(), R.id.password_et);
        //密码输入框，回车结束键
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action, but only the Go action submits.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitLogin();
                }
                return true;
            }
        });
        accountInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        initClearIcon();
    }

    /**
     * 初始化清楚登录账号图标事件
     */
    private void initClearIcon() {
        //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        clearIcon = accountInput.getCompoundDrawables()[2];
        // Index 2 of getCompoundDrawables is the right-hand drawable, so an icon set in the layout
        // is kept, and the default is used only when none is set.
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(
                    R.drawable.delete_button_bg);
        }
        // setCompoundDrawables draws with the bounds already set on the drawable, so they must be
        // set first. With a 40 by 40 icon these bounds run from -25 to 40 across and from -5 to 45
        // down, a 65 by 50 area.
        clearIcon.setBounds(-25, -5, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight() + 5);
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变的监听
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Visibility is refreshed on both focus gain and focus loss, but the account is
                // only validated when focus leaves, so the toast appears after the user moves on.
                setClearIconVisible(accountInput.getText().length() > 0);
                if (!hasFocus) {
                    checkAccount(accountInput);
                }
            }
        });
        //设置输入框里面内容发生改变的监听
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(accountInput.getText().length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 提交登录的各种请求参数，登录网络请求
     */
    private void submitLogin() {

        // The account is read through findViewById on the same id that accountInput was bound to,
        // and unlike the password it is not trimmed.
        final String account = ((AutoCompleteTextView) findViewById(R.id.phone_edt)).getText().toString();
        final String password = passwordInput.getText().toString().trim();

        // The account check runs before the password check, so at most one error toast is shown
        // per attempt.
        if (!DialogUtils.isPhoneNumberValid(account)) {
            ToastUtils.updateEmptyToastText(getString(R.string.account_error));
            return;
        }
        if (!DialogUtils.isPasswordValid(password)) {
            ToastUtils.showPositionedToast(0, 0, getString(R.string.password_error));
            return;
        }
        final Button loginButton = (Button) ViewFinder.findView(getContentView(), R.id.login_btn);
        // The button stays disabled while the request is in flight, and onFinish enables it again,
        // which blocks a second submission from a double tap.
        loginButton.setEnabled(false);
        String url = cacheDir + "login";
        // Only the digest from Md5Util goes into the request; the plain password is not placed in
        // params.
        buildParams(account, Md5Util.encrypt(password));
        RequestManager.addRequest(new ApiRequest(url, params,
                new ApiErrorCallback() {
                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }

                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                        loginButton.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The response must be a JSON object here, because the cast assumes it.
                        JSONObject result = (JSONObject) ApiRequest.parseJsonOrString(response);
                        AppSettings.setLoginName(account);//存储用户名
                        UserInfoCache.getInstance().saveUser(UserSession.parse(result));
                        setResult(RESULT_OK);
                        AppSettings.addAccountNum(account);
                        // The activity is not finished here; RESULT_OK is set first, so whoever
                        // opened this screen receives it once this screen closes.
                        GestureLockScreenActivity.startForResult(activity);
                    }


                }), getPageName());
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The keyboard is hidden for every click before the switch, including clicks that finish
        // the screen.
        KeyboardUtils.hideKeyboard(activity);
        switch (v.getId()) {
            case R.id.back_btn://返回按钮
                finish();
                break;
            case R.id.login_btn:
                //登录按钮
                submitLogin();
                break;
            case R.id.right_btn://拨打客服电话
                // Where runtime permissions exist, the CALL_PHONE grant is checked first; a denied
                // permission opens PermissionActivity with request code 1, whose answer arrives in
                // onActivityResult.
                if (PermissionUtils.isRuntimePermissionSupported()) {//运行时权限
                    if (PermissionUtils.isPermissionDenied(AppRoot.getAppContext(), Manifest.permission.CALL_PHONE)) {
                        PermissionActivity.launch(activity, 1, Manifest.permission.CALL_PHONE);
                    } else {
                        AccountDialogs.showCustomerServiceCallDialog(activity);
                    }
                } else {
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }
                break;
            case R.id.register_btn:
                //注册
                startActivityForResult(new Intent(this, RegisterActivity.class), 7);
                finish();
                break;
            case R.id.forget_pwd_txt:
                startActivity(new Intent(this, NewFindPwdActivity.class));
                break;
            default:
                finish();
                break;
        }

    }

    /**
     * 设置账号输入框右边图标可见性，当有文字输入时显示图标，否则不显示
     */
    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // The left, top and bottom drawables are read back and passed through unchanged, so only
        // the right slot changes.
        accountInput.setCompoundDrawables(accountInput.getCompoundDrawables()[0],
                accountInput.getCompoundDrawables()[1], right, accountInput.getCompoundDrawables()[3]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {//打电话的回调
            // Request code 1 matches the launch from the call button; a result of 30 shows the
            // call dialog, and any other result shows a missing-permission toast.
            if (resultCode == 30) {
                AccountDialogs.showCustomerServiceCallDialog(activity);
            } else {
                ToastUtils.updateEmptyToastText("当前应用缺少必要权限，请去设置中打开权限！");
            }
        } else if (requestCode == 7) {//注册界面返回的回调
            // Request code 7 matches the register launch; only RESULT_OK closes this screen.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * 检查输入的账号是否正确
     */
    private void checkAccount(EditText accoutInput) {
        String account = accoutInput.getText().toString();
        //校验手机号码是否合法
        if (!DialogUtils.isPhoneNumberValid(account)) {
            ToastUtils.showPositionedToast(0, 0, getString(R.string.account_error));
        }
    }

    private void buildParams(String account, String password) {
        try {
            paramsJson.put("userName", account);
            paramsJson.put("password", password);
            // The ip field is always sent as an empty string and tagCode is fixed; all four values
            // are serialised into the single "params" string entry.
            paramsJson.put("ip", "");
            paramsJson.put("tagCode", "INVEST");
            params.put("params", paramsJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
