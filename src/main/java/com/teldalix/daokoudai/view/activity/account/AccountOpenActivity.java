/*
 * Collects and checks the details for opening an account or, when started with the "isBindCard"
 * extra, for binding a bank card, then sends them to the server and hands over to
 * AccountIdentifyActivity. One boolean flag per required input is set by text watchers, the
 * bank-selection result and the area popup. Each change re-enables the submit button only when
 * every flag the current mode needs is true. The area popup's two wheels are filled by
 * loadProvinces and loadCities, and moving the province wheel reloads the cities. A RESULT_OK from
 * the identify screen is passed back to this screen's caller.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.image.NetworkImageView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.c.f.idcard.IdCardInfo;
import com.teldalix.daokoudai.c.f.idcard.IdCardValidator;
import com.teldalix.daokoudai.model.bean.account.Area;
import com.teldalix.daokoudai.model.bean.account.BankAccountInfo;
import com.teldalix.daokoudai.model.bean.account.Province;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter.wheel.WheelArrayAdapter;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开户页面
 */
@Deprecated
public class AccountOpenActivity extends AppBaseActivity {

    // 绑卡/开户标志位(true为绑卡，false为开户)
    private boolean bindCard;
    // 姓名是否输入检测
    private boolean nameFilled;
    // 身份证号是否输入检测
    private boolean idCardFilled;
    // 银行卡号是否输入检测
    private boolean bankCardFilled;
    // 银行是否选择检测
    private boolean bankSelected;
    // 地区是否选择检测
    private boolean areaSelected;
    // 手机号是否输入检测
    private boolean phoneFilled;
    // 银行卡所属银行代码
    private String bankCode;
    // 银行卡所属银行名称
    private String bankName;
    // 银行卡所属银行LOGO图片
    private String bankIcon;

    // 数据加载完毕的省份列表
    private ArrayList<Province> provinceList;
    // 当前选择的省份位置
    private int provinceIndex;
    // 数据加载完毕的城市列表
    private ArrayList<Area> cityList;
    // 当前选择的城市位置
    private int cityIndex;
    // 省份列表名称内容
    private String[] provinceNames;
    // 城市列表名称内容
    private String[] cityNames;

    /**
     * Wheel adapters created in initPopupView with a one-item placeholder array. loadProvinces and
     * loadCities replace their items, so both adapters must exist before either loader runs.
     */
    private WheelArrayAdapter<String> provinceAdapter;
    private WheelArrayAdapter<String> cityAdapter;
    /**
     * Created once by initPopup and reused by showPopup. popupView is the inflated wheel layout in
     * which the loaders and listeners look up the wheels.
     */
    private PopupWindow popupWindow;
    private View popupView;

    // 省市滚轮运动标识
    private boolean provinceScrolling;
    /**
     * Each flag is true only between a wheel's scroll start and finish, and the other wheel's
     * change listener ignores changes while it is set.
     */
    private boolean cityScrolling;

    /**
     * Dispatches on the request codes this screen starts: 1 from PermissionActivity, 20 from
     * AccountBankNewActivity, 22 from AccountIdentifyActivity, and 21. Intent data is read only in
     * case 20, and only after RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1: // 权限请求回调
                // A result code of 30 from the permission screen opens the call dialog; any other
                // code only shows the missing-permission toast.
                if (resultCode == 30) {
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                } else {
                    ToastUtils.showToast("当前应用缺少必要权限，请去设置中打开权限！");
                }
                break;
            case 20: // 开户选择银行回调
                if (resultCode == Activity.RESULT_OK) {
                    bankSelected = true;
                    // The bank picker returns its choice as three string extras. bankName is what
                    // submitForm later checks, and bankCode becomes mainBankCode in the request.
                    bankCode = data.getStringExtra("bankCode");
                    bankName = data.getStringExtra("bankName");
                    bankIcon = data.getStringExtra("bankIcon");

                    TextView bankTextView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_account_open_bank_name);
                    bankTextView.setText(bankName);
                    bankTextView.setTextColor(activity.getResources().getColor(R.color.common_text_color_dark));

                    NetworkImageView bankIconView = (NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_account_open_bank_icon);
                    bankIconView.setVisibility(View.VISIBLE);
                    NetworkImageLoader.loadImage(bankIconView, bankIcon, R.drawable.ic_general_default);
                }
                // Runs even when the picker was cancelled, so the button always reflects the
                // current flags. Bind mode leaves out the name and ID-card flags because those
                // fields are filled from the server and disabled.
                Button submitButton = (Button) ViewFinder.findViewCached(getContentView(), R.id.bt_account_open_submit);
                if (bindCard) {
                    submitButton.setEnabled(bankCardFilled && bankSelected && areaSelected && phoneFilled);
                } else {
                    submitButton.setEnabled(nameFilled && idCardFilled && bankCardFilled && bankSelected && areaSelected && phoneFilled);
                }
                break;
            case 21:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            case 22: // 开户信息识别回调
                if (resultCode == Activity.RESULT_OK) {
                    // Passes success on to whoever started this screen before closing it.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Click handler for the views wired in the layout. VdsAgent.onClick is called first with the
     * view, before any branch returns early.
     */
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_account_open_area_name: // 选择开户地区
                showPopup();
                break;
            case R.id.tv_account_open_bank_name: // 选择所属银行
                // 判断是否输入银行卡号
                String bankCard = ((EditText) ViewFinder.findViewCached(getContentView(), R.id.et_account_open_bank_card)).getText().toString().trim();
                // Only emptiness of the trimmed text is checked here. The number goes to the bank
                // picker as the "bankCard" extra, and the picker's answer arrives in
                // onActivityResult under request 20.
                if (TextUtils.isEmpty(bankCard)) {
                    ToastUtils.showToast("请先输入正确的银行卡号");
                    return;
                }
                intent = new Intent();
                intent.setClass(activity, AccountBankNewActivity.class);
                intent.putExtra("bankCard", bankCard);
                startActivityForResult(intent, 20);
                break;
            case R.id.bt_account_open_submit: // 提交开户
                submitForm();
                break;
            case R.id.tv_common_left: // 返回上页
                finish();
                break;
            case R.id.tv_common_right: // 在线客服电话拨打
                // On runtime-permission platforms, a denied CALL_PHONE permission is requested
                // through PermissionActivity with request code 1, and the dialog then opens from
                // onActivityResult. Otherwise the dialog opens at once.
                if (PermissionUtils.isRuntimePermissionSupported()) {
                    boolean denied = PermissionUtils.isPermissionDenied(AppRoot.getAppContext(), Manifest.permission.CALL_PHONE);
                    if (denied) {
                        PermissionActivity.launch(activity, 1, Manifest.permission.CALL_PHONE);
                    } else {
                        AccountDialogs.showCustomerServiceCallDialog(activity);
                    }
                } else {
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the checked form to the "shCheckInfoForOpenAccount" endpoint as one JSON string under
     * the "params" key, with the login token and an accountType taken from the mode flag. The
     * loading dialog spans the request, which is registered under this screen's destroy key. On
     * success the same BankAccountInfo is forwarded to AccountIdentifyActivity under request 22.
     */
    private void submitOpenAccount(final BankAccountInfo bankInfo) {
        // Login is checked again here because the token is read from the cached user below.
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }
        String url = cacheDir + "shCheckInfoForOpenAccount";
        Map<String, String> param = new HashMap<>();
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("token",  UserInfoCache.getInstance().getUser().getToken());
            // For example, bindCard true sends "bindCard". realName and idCardCode are still put,
            // with whatever the bean holds, since submitForm does not set them in that mode.
            bodyJson.put("accountType", bindCard ? "bindCard" : "openAccount");
            bodyJson.put("realName", bankInfo.getRealName());
            bodyJson.put("idCardCode", bankInfo.getIdCardCode());
            bodyJson.put("bankCard", bankInfo.getBankCard());
            bodyJson.put("bankMobile", bankInfo.getBankMobile());
            bodyJson.put("mainBankCode", bankInfo.getMainBankCode());
            bodyJson.put("areaCode", bankInfo.getAreaCode());
            param.put("params", bodyJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(url, param, new ApiErrorCallback() {

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                // 跳转至开户信息识别界面
                Intent intent = new Intent(activity, AccountIdentifyActivity.class);
                // The response body is not read; reaching onSuccess is enough to move on to
                // identification.
                intent.putExtra("params", bankInfo);
                startActivityForResult(intent, 22);
            }
        });
        RequestManager.addRequest(request, this.getDestroyKey());
    }

    /**
     * Runs the local checks in screen order and stops at the first failure with a toast, so only
     * one message shows per tap. Name and ID card are checked only in open-account mode. When all
     * checks pass, a BankAccountInfo is built and passed to submitOpenAccount.
     */
    private void submitForm() {
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }
        View view = getContentView();
        EditText nameView = (EditText) ViewFinder.findViewCached(view, R.id.et_account_open_name);
        EditText IDCardView = (EditText) ViewFinder.findViewCached(view, R.id.et_account_open_id_card);
        EditText bankCardView = (EditText) ViewFinder.findViewCached(view, R.id.et_account_open_bank_card);
        EditText phoneView = (EditText) ViewFinder.findViewCached(view, R.id.et_account_open_phone);
        String name = nameView.getText().toString().trim();
        String IDCard = IDCardView.getText().toString().trim();
        String bankCard = bankCardView.getText().toString().trim();
        String phone = phoneView.getText().toString().trim();
        if (!bindCard) {
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast("请输入正确的姓名");
                return;
            }
            // Names longer than 50 characters after trimming are rejected. For example, 51
            // characters shows the too-long toast and returns.
            if (name.length() > 50) {
                ToastUtils.showToast("您输入的姓名过长");
                return;
            }
            IdCardValidator validator = new IdCardValidator();
            // 身份证号校验失败
            if (!validator.isValid(IDCard)) {
                ToastUtils.showToast("请输入正确的身份证号");
                return;
            }
            // 计算身份证上年龄
            IdCardInfo idCardInfo = new IdCardInfo(IDCard);
            // An age under 18 only warns; there is no return, so submission continues.
            if (idCardInfo.getAge() < 18) {
                ToastUtils.showToast("未满18周岁，可能无法开户成功");
            }
        }
        if (TextUtils.isEmpty(bankCard)) {
            ToastUtils.showToast("请输入正确的银行卡号");
            return;
        }
        // bankName is set only by a RESULT_OK from the bank picker, so this requires a completed
        // pick, not just a typed card number.
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.showToast("请选择银行卡开户行");
            return;
        }
        // Empty area text is the test for no area chosen; the popup's confirm button is what
        // writes this text.
        String areaName = ((TextView) ViewFinder.findViewCached(view, R.id.tv_account_open_area_name)).getText().toString();
        if (TextUtils.isEmpty(areaName)) {
            ToastUtils.showToast("请选择银行卡开户地区");
            return;
        }
        if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        BankAccountInfo bankInfo = new BankAccountInfo();
        if (!bindCard) {
            bankInfo.setRealName(name);
            bankInfo.setIdCardCode(IDCard);
        }
        bankInfo.setBankCard(bankCard);
        bankInfo.setBankMobile(phone);
        bankInfo.setMainBankCode(bankCode);
        // The area code comes from the city list at cityIndex, so it follows the wheels' current
        // state, which the confirm button copied into the area text.
        bankInfo.setAreaCode(cityList.get(cityIndex).getCode());
        submitOpenAccount(bankInfo);
    }

    /**
     * In bind-card mode, fetches the user's existing details from "shWithoutBindCardAccountStatus"
     * using only the token. It writes realName, idCode and bankCardNo from the response's
     * "message" object into the three fields.
     */
    private void loadBindCardInfo() {
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToast("请先登录");
            return;
        }
        String url = cacheDir + "shWithoutBindCardAccountStatus";
        // 提交参数
        Map<String, String> params = new HashMap<>();
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("token",  UserInfoCache.getInstance().getUser().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", bodyJson.toString());
        ApiRequest request = new ApiRequest(url, params, new ApiErrorCallback() {

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                // A key absent from "message" becomes an empty string. Setting the bank card text
                // fires its TextWatcher, so bankCardFilled is updated without user typing. The
                // name and ID fields have no watchers in this mode.
                JSONObject json = (JSONObject) ApiRequest.parseJsonOrString(response);
                JSONObject jsonObject = json.optJSONObject("message");
                View view = getContentView();
                EditText nameView = (EditText) ViewFinder.findViewCached(view, R.id.et_account_open_name);
                EditText IDCardView = (EditText) ViewFinder.findViewCached(view, R.id.et_account_open_id_card);
                EditText bankCardView = (EditText) ViewFinder.findViewCached(view, R.id.et_account_open_bank_card);
                nameView.setText(jsonObject.optString("realName", ""));
                IDCardView.setText(jsonObject.optString("idCode", ""));
                bankCardView.setText(jsonObject.optString("bankCardNo", ""));
            }
        });
        RequestManager.addRequest(request, this.getDestroyKey());
    }

    /**
     * Loads the province list through Province.loadProvinces, puts its names into the province
     * wheel, selects the first province and loads its cities. With no network it returns early and
     * leaves the lists and adapters untouched. initPopup must have run first, since this uses
     * provinceAdapter and popupView.
     */
    private void loadProvinces() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        provinceList = Province.loadProvinces(activity);
        provinceNames = Province.toStringArray(provinceList);
        provinceAdapter.setItems(provinceNames);
        AbstractWheel provinceWheel = (AbstractWheel) popupView.findViewById(R.id.wheel_account_open_add_up);
        provinceWheel.setCurrentItem(0);
        provinceIndex = 0;
        loadCities();
    }

    /**
     * Shows the cities of the province at provinceIndex and resets the city wheel and cityIndex to
     * 0, so a province change never keeps a city index from another province. If provinces are not
     * loaded yet, it defers to loadProvinces, which calls back here after filling the list.
     */
    private void loadCities() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return;
        }
        if (provinceList == null) {
            loadProvinces();
            return;
        }
        cityList = provinceList.get(provinceIndex).getCities();
        cityNames = Area.toStringArray(cityList);
        cityAdapter.setItems(cityNames);
        AbstractWheel cityWheel = (AbstractWheel) popupView.findViewById(R.id.wheel_account_open_add_down);
        cityWheel.setCurrentItem(0);
        cityIndex = 0;
    }

    /**
     * Reads the mode from the launch intent, defaulting to open-account. It then starts the
     * bind-info request in bind mode and loads provinces in both modes.
     */
    @Override
    protected void setupDefaults() {
        super.setupDefaults();

        Intent intent = getIntent();
        bindCard = intent.getBooleanExtra("isBindCard", false);

        if (bindCard) {
            // 自动加载绑卡信息
            loadBindCardInfo();
        }

        loadProvinces();
    }

    /**
     * Keeps the mode so restoreState can repeat the loading done on first launch.
     */
    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putBoolean("isBindCard", bindCard);
    }

    /**
     * Mirrors setupDefaults but takes the mode from the saved bundle, so in bind mode the form
     * data is fetched from the server again.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        bindCard = savedInstanceState.getBoolean("isBindCard");

        if (bindCard) {
            // 自动加载绑卡信息
            loadBindCardInfo();
        }

        loadProvinces();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.m_account_open_form);
    }

    /**
     * Wires the input fields. The choice between disabling name and ID or adding their watchers
     * reads bindCard, so the mode must already be set when this runs. Each watcher counts a field
     * as filled when its trimmed text is non-empty, then recomputes the submit button.
     */
    @Override
    protected void initAdapter() {
        super.initAdapter();
        final View view = getContentView();
        EditText nameView = (EditText) ViewFinder.findViewCached(view, R.id.et_account_open_name);
        EditText IDCardView = (EditText) ViewFinder.findViewCached(view, R.id.et_account_open_id_card);
        EditText bankCardView = (EditText) ViewFinder.findViewCached(view, R.id.et_account_open_bank_card);
        EditText phoneView = (EditText) ViewFinder.findViewCached(view, R.id.et_account_open_phone);

        if (bindCard) {
            nameView.setEnabled(false);
            nameView.setTextColor(activity.getResources().getColor(R.color.common_tip_color));
            IDCardView.setEnabled(false);
            IDCardView.setTextColor(activity.getResources().getColor(R.color.common_tip_color));
        } else {
            nameView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // For example, "  " passes the isEmpty test but trims to length 0, so
                    // nameFilled becomes false.
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        nameFilled = s.toString().trim().length() != 0;
                    } else {
                        nameFilled = false;
                    }
                    Button submitButton = (Button) ViewFinder.findViewCached(getContentView(), R.id.bt_account_open_submit);
                    // This watcher is registered only in open-account mode, so it uses the full
                    // six-flag condition without checking bindCard.
                    submitButton.setEnabled(nameFilled && idCardFilled && bankCardFilled && bankSelected && areaSelected && phoneFilled);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            IDCardView.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        idCardFilled = s.toString().trim().length() != 0;
                    } else {
                        idCardFilled = false;
                    }
                    Button submitButton = (Button) ViewFinder.findViewCached(getContentView(), R.id.bt_account_open_submit);
                    submitButton.setEnabled(nameFilled && idCardFilled && bankCardFilled && bankSelected && areaSelected && phoneFilled);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        bankCardView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    bankCardFilled = s.toString().trim().length() != 0;
                } else {
                    bankCardFilled = false;
                }
                Button submitButton = (Button) ViewFinder.findViewCached(getContentView(), R.id.bt_account_open_submit);
                // The bank card and phone fields exist in both modes, so their watchers pick the
                // condition by mode.
                if (bindCard) {
                    submitButton.setEnabled(bankCardFilled && bankSelected && areaSelected && phoneFilled);
                } else {
                    submitButton.setEnabled(nameFilled && idCardFilled && bankCardFilled && bankSelected && areaSelected && phoneFilled);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        phoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    phoneFilled = s.toString().trim().length() != 0;
                } else {
                    phoneFilled = false;
                }
                Button submitButton = (Button) ViewFinder.findViewCached(getContentView(), R.id.bt_account_open_submit);
                if (bindCard) {
                    submitButton.setEnabled(bankCardFilled && bankSelected && areaSelected && phoneFilled);
                } else {
                    submitButton.setEnabled(nameFilled && idCardFilled && bankCardFilled && bankSelected && areaSelected && phoneFilled);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Shows the hint layout only while the bank card field has focus.
        bankCardView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LinearLayout prompt = (LinearLayout) ViewFinder.findViewCached(getContentView(), R.id.llc_cm_et_focus_prompt);
                if (hasFocus) {
                    prompt.setVisibility(View.VISIBLE);
                } else {
                    prompt.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the area popup here; the province and city loaders rely on its adapters and view.
     */
    @Override
    protected void initPreferences() {
        super.initPreferences();
        initPopup();
    }

    /**
     * The popup spans the screen width and full height with a transparent background, so the wheel
     * layout sits over the page. Outside touches are allowed except while a wheel scrolls.
     */
    public void initPopup() {
        popupWindow = new PopupWindow(ViewUtils.getScreenWidth(appContext), FrameLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(resources.getColor(com.teldalix.daokoudai.R.color.transparent)));
        initPopupView();
    }

    /**
     * Inflates the wheel layout and wires it. Tapping the blank area or cancel dismisses without
     * changing the selection, and confirm copies the current wheel positions into the area field.
     * The province and city wheels show five rows and the middle wheel is hidden, so only two
     * levels are chosen.
     */
    public void initPopupView() {
        popupView = getLayoutInflater().inflate(R.layout.m_cm_wheel_popup, null);
        // 点击空白处时隐藏弹出层
        ((TextView) popupView.findViewById(R.id.llc_cm_wheel_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
            }
        });
        // 取消选择
        TextView cancelTextView = (TextView) popupView.findViewById(R.id.tv_common_left);
        cancelTextView.setText("取消");
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
            }
        });
        // 标题
        TextView titleTextView = (TextView) popupView.findViewById(R.id.tv_cm_wheel_title);
        titleTextView.setText("开户地区");
        // 确认选择
        TextView confirmTextView = (TextView) popupView.findViewById(R.id.tv_common_right);
        confirmTextView.setText("确定");
        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The names are still null if loading returned early for lack of network. The
                // toast asks the user to scroll, and no flag or text is set.
                if (provinceNames == null || provinceNames.length == 0 || cityNames == null || cityNames.length == 0) {
                    ToastUtils.showToast("请滚动刷新一下数据！");
                    return;
                }
                areaSelected = true;
                TextView areaView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_account_open_area_name);
                // Shows province and city separated by a space. For example, provinceIndex 2 and
                // cityIndex 0 give provinceNames[2] + " " + cityNames[0].
                areaView.setText(provinceNames[provinceIndex] + " " + cityNames[cityIndex]);
                areaView.setTextColor(activity.getResources().getColor(R.color.common_text_color_dark));
                Button submitButton = (Button) ViewFinder.findViewCached(getContentView(), R.id.bt_account_open_submit);
                if (bindCard) {
                    submitButton.setEnabled(bankCardFilled && bankSelected && areaSelected && phoneFilled);
                } else {
                    submitButton.setEnabled(nameFilled && idCardFilled && bankCardFilled && bankSelected && areaSelected && phoneFilled);
                }
                popupWindow.dismiss();
            }
        });

        AbstractWheel provinceWheel = (AbstractWheel) popupView.findViewById(R.id.wheel_account_open_add_up);
        provinceWheel.setVisibleItems(5);
        provinceAdapter = new WheelArrayAdapter<>(appContext, new String[]{"北京"}, null);
        provinceAdapter.onScrollFinished(resources.getDimensionPixelOffset(R.dimen.ts_common_textSize_general));
        provinceWheel.setViewAdapter(provinceAdapter);

        AbstractWheel middleWheel = (AbstractWheel) popupView.findViewById(R.id.wheel_account_open_add_middle);
        middleWheel.setVisibility(View.GONE);

        AbstractWheel cityWheel = (AbstractWheel) popupView.findViewById(R.id.wheel_account_open_add_down);
        cityWheel.setVisibleItems(5);
        cityAdapter = new WheelArrayAdapter<>(appContext, new String[]{"北京"}, null);
        cityAdapter.onScrollStarted(resources.getDimensionPixelOffset(R.dimen.ts_common_textSize_general));
        cityWheel.setViewAdapter(cityAdapter);

        provinceWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                provinceScrolling = false;
                // update() applies the changed touch setting to a popup that may already be
                // showing. Outside touches are switched off while the wheel moves and back on
                // here.
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
            }

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                provinceScrolling = true;
                popupWindow.setOutsideTouchable(false);
                popupWindow.update();
            }
        });
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // A province change reloads cities only when the city wheel is not mid-scroll.
                // loadCities then resets cityIndex to 0.
                if (!cityScrolling) {
                    provinceIndex = newValue;
                    loadCities();
                }
            }
        });
        cityWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                cityScrolling = false;
                popupWindow.setOutsideTouchable(true);
                popupWindow.update();
            }

            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
                cityScrolling = true;
                popupWindow.setOutsideTouchable(false);
                popupWindow.update();
            }
        });
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                // The city index follows the wheel except while the province wheel scrolls, when
                // loadCities sets it instead.
                if (!provinceScrolling) {
                    cityIndex = newValue;
                }
            }
        });

        // Starts both wheels at the placeholder's first row before any data arrives.
        provinceWheel.setCurrentItem(0);
        cityWheel.setCurrentItem(0);
    }

    /**
     * Shows the popup anchored to the bottom of the activity's root view, and does nothing if
     * initPopup has not run. The content view is set again on each show.
     */
    public void showPopup() {
        if (popupWindow != null) {
            popupWindow.setContentView(popupView);
            PopupWindow window = popupWindow;
            View rootView = ViewUtils.getContentView(this);
            // window is a non-null PopupWindow here, so the instanceof test is true and the
            // VdsAgent branch is the one that runs.
            if (!(window instanceof PopupWindow)) {
                window.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            } else {
                VdsAgent.showAtLocation(window, rootView, Gravity.BOTTOM, 0, 0);
            }
        }
    }
}
