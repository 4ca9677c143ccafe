/*
 * Collects a user's real name, ID card number, bank card, issuing bank and bank-reserved phone
 * number, checks them locally, and sends them in a pre-review request before the
 * identity-verification step. Text watchers on the four inputs and the bank-picker result keep
 * five fill flags current, and the submit button is enabled only when all five are set. A tap on
 * submit runs submit(), which validates the fields and builds a BankAccountInfo. It then calls
 * submitOpenAccount(), which posts the data and, on success, opens the identity screen with
 * request code 22. Request codes 20, 22 and 1 route each launched screen back to its branch in
 * onActivityResult.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.gain.RequestManager;
import com.daldafen.gain.image.NetworkImageView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.model.bean.account.BankAccountInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.c.f.idcard.IdCardInfo;
import com.teldalix.daokoudai.c.f.idcard.IdCardValidator;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fill flags and bank fields are instance state shared by the watchers, onActivityResult and
 * submit; the bank fields stay null until a bank is picked.
 */
public class LanmaoAccountOpenActivity extends AppBaseActivity
{
    /**
     * 信息填写状态
     */
    private boolean nameFilled, idCardFilled, bankCardFilled, bankSelected, phoneFilled;

    /**
     * 银行信息
     */
    private String bankCode, bankName, bankIcon;

    /**
     * 客服电话权限请求码
     */
    private static final int CALL_PHONE_REQUEST_CODE = 1;


    /**
     * 提交信息
     */
    private void submit()
    {
        // Checked first because submitOpenAccount needs the cached user's token; with no user,
        // nothing is read from the form.
        if(UserInfoCache.getInstance().getUser()==null)
        {
            ToastUtils.showToast("请先登录");
            return;
        }

        EditText name_edit = (EditText) ViewFinder.findViewCached(getContentView(),R.id.name_edit);// 姓名输入框
        EditText identity_edit = (EditText) ViewFinder.findViewCached(getContentView(),R.id.bank_identity_edit);// 身份证号输入框
        EditText bankcard_edit = (EditText) ViewFinder.findViewCached(getContentView(),R.id.bank_card_edit);// 银行卡号输入框
        EditText phone_edit = (EditText) ViewFinder.findViewCached(getContentView(),R.id.bank_phone_edit);// 手机号输入框

        // Values are trimmed before validation and sending, so "  abc  " is checked and sent as
        // "abc".
        String name = name_edit.getText().toString().trim();// 真实姓名
        String identity = identity_edit.getText().toString().trim();// 身份证号
        String bankCard = bankcard_edit.getText().toString().trim();// 银行卡号
        String bankMobile = phone_edit.getText().toString().trim();// 手机号

        // Checks run in form order and stop at the first failure, so each tap shows at most one
        // error toast.
        if(TextUtils.isEmpty(name))
        {
            ToastUtils.showToast("请输入正确的姓名");
            return;
        }

        // A trimmed name of 51 characters is rejected; one of 50 passes.
        if(name.length()>50)
        {
            ToastUtils.showToast("您输入的姓名过长");
            return;
        }

        if(!new IdCardValidator().isValid(identity))
        {
            ToastUtils.showToast("请输入正确的身份证号");
            return;
        }

        IdCardInfo info = new IdCardInfo(identity);
        // The age comes from IdCardInfo parsing the ID number, which is read only after the
        // validator has accepted it.
        if(info.getAge()<18)// 年龄小于18，仅作提示，继续提交
        {
            ToastUtils.showToast("未满18周岁，可能无法开户成功");
        }

        // Only emptiness is checked here; the card number's format is not validated in this class.
        if(TextUtils.isEmpty(bankCard))
        {
            ToastUtils.showToast("请输入正确的银行卡号");
            return;
        }

        // bankName is set only by a successful bank-picker result, so an empty value means no bank
        // was chosen; the picker itself needs a card number first.
        if(TextUtils.isEmpty(bankName))
        {
            ToastUtils.showToast("请选择银行卡开户行");
            return;
        }

        // Unlike the other fields, the phone must pass StringUtils.isPhoneNumber rather than just
        // be non-empty.
        if(!StringUtils.isPhoneNumber(bankMobile))
        {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }

        // 数据准备完毕提交开户之前的初审请求
        final BankAccountInfo bankInfo = new BankAccountInfo();
        // Only the bank code goes into the account data; bankName and bankIcon are used for
        // display only.
        bankInfo.setRealName(name);
        bankInfo.setIdCardCode(identity);
        bankInfo.setBankCard(bankCard);
        bankInfo.setBankMobile(bankMobile);
        bankInfo.setMainBankCode(bankCode);

        this.submitOpenAccount(bankInfo);
    }


    @Override
    protected void initAdapter()
    {
        super.initAdapter();

        EditText name_edit = (EditText) ViewFinder.findViewCached(getContentView(),R.id.name_edit);// 姓名输入框
        EditText identity_edit = (EditText) ViewFinder.findViewCached(getContentView(),R.id.bank_identity_edit);// 身份证号输入框
        EditText bankcard_edit = (EditText) ViewFinder.findViewCached(getContentView(),R.id.bank_card_edit);// 银行卡号输入框
        EditText phone_edit = (EditText) ViewFinder.findViewCached(getContentView(),R.id.bank_phone_edit);// 手机号输入框

        // Each of the four watchers updates only its own flag and then recomputes the full
        // condition, so typing in any field can enable or disable the button.
        name_edit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Whitespace-only text counts as empty: for "   " the trimmed length is 0, so the
                // flag is false.
                if(s==null || TextUtils.isEmpty(s.toString()))
                    nameFilled = false;
                else
                    nameFilled = s.toString().trim().length()!=0;

                // Boolean fields start false, so until all four fields have text and a bank has
                // been picked, this sets the button disabled.
                boolean canSubmit = nameFilled && idCardFilled && bankCardFilled && bankSelected && phoneFilled;

                Button submit_button = (Button) ViewFinder.findViewCached(getContentView(),R.id.bank_submit_button);
                submit_button.setEnabled(canSubmit);
            }
        });

        identity_edit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(s==null || TextUtils.isEmpty(s.toString()))
                    idCardFilled = false;
                else
                    idCardFilled = s.toString().trim().length()!=0;

                boolean canSubmit = nameFilled && idCardFilled && bankCardFilled && bankSelected && phoneFilled;

                Button submit_button = (Button) ViewFinder.findViewCached(getContentView(),R.id.bank_submit_button);
                submit_button.setEnabled(canSubmit);
            }
        });

        bankcard_edit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(s==null || TextUtils.isEmpty(s.toString()))
                    bankCardFilled = false;
                else
                    bankCardFilled = s.toString().trim().length()!=0;

                boolean canSubmit = nameFilled && idCardFilled && bankCardFilled && bankSelected && phoneFilled;

                Button submit_button = (Button) ViewFinder.findViewCached(getContentView(),R.id.bank_submit_button);
                submit_button.setEnabled(canSubmit);
            }
        });

        // Same rule as the other watchers; the phone format itself is checked only later in
        // submit().
        phone_edit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if(s==null || TextUtils.isEmpty(s.toString()))
                    phoneFilled = false;
                else
                    phoneFilled = s.toString().trim().length()!=0;

                boolean canSubmit = nameFilled && idCardFilled && bankCardFilled && bankSelected && phoneFilled;

                Button submit_button = (Button) ViewFinder.findViewCached(getContentView(),R.id.bank_submit_button);
                submit_button.setEnabled(canSubmit);
            }
        });

        // The card-number tips are visible only while that field has focus; GONE removes them from
        // the layout instead of leaving blank space.
        bankcard_edit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                LinearLayout tips_layout = (LinearLayout) ViewFinder.findViewCached(getContentView(),R.id.bank_tips_layout);

                if(hasFocus)
                    tips_layout.setVisibility(View.VISIBLE);
                else
                    tips_layout.setVisibility(View.GONE);
            }
        });

    }


    @Override
    protected void initPreferences()
    {
        super.initPreferences();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Code 20 is the bank picker launched from onClick, 22 is the identity screen launched
        // after pre-review, and 1 is the permission screen; code 21 is handled here but not
        // launched from this class.
        switch (requestCode)
        {
            case 20://选择银行
                // Extras are read only on RESULT_OK, since a cancelled picker can return null
                // data.
                if(resultCode==RESULT_OK)
                {
                    // bankSelected is never cleared in this class, so later edits to the card
                    // number keep the previously chosen bank.
                    this.bankSelected = true;
                    bankCode = data.getStringExtra("bankCode");
                    bankName = data.getStringExtra("bankName");
                    bankIcon = data.getStringExtra("bankIcon");

                    TextView bank_name_text = (TextView) ViewFinder.findViewCached(getContentView(),R.id.bank_name_text);
                    bank_name_text.setText(bankName);
                    bank_name_text.setTextColor(activity.getResources().getColor(R.color.common_text_color1));
                    NetworkImageView icon_image = (NetworkImageView) ViewFinder.findViewCached(getContentView(),R.id.bank_info_icon_image);
                    icon_image.setVisibility(View.VISIBLE);
                    NetworkImageLoader.loadImage(icon_image, bankIcon, R.drawable.account_bank_default_icon);

                }

                // Recomputed on every picker result, including a cancel, so the button reflects
                // the current flags either way.
                boolean canSubmit = nameFilled && idCardFilled && bankCardFilled && bankSelected && phoneFilled;
                Button submit_button = (Button) ViewFinder.findViewCached(getContentView(),R.id.bank_submit_button);
                submit_button.setEnabled(canSubmit);

                break;

            case 22: //身份验证
                if(resultCode==RESULT_OK)
                {
                    //如果成功的话设置标志位并关闭当前页面完成开户，否则什么都不做
                    setResult(RESULT_OK);
                    // setResult before finish passes the success on to whatever started this
                    // screen; finishing without it would report RESULT_CANCELED.
                    finish();
                }
                break;

            case 21://如果返回RESULT_OK关闭当前页面，否则不做任何操作
                if(resultCode==RESULT_OK)
                {
                    // Finishes without setResult, so the caller receives RESULT_CANCELED.
                    finish();
                }
                break;

            case CALL_PHONE_REQUEST_CODE://检查是否获得拨打电话的权限
                // Only result code 30 from PermissionActivity leads to the call dialog; any other
                // code, including a cancel, shows the missing-permission toast.
                if(resultCode==30)
                    AccountDialogs.showCustomerServiceCallDialog(activity);//获得授权
                else
                    ToastUtils.showToast("当前应用缺少必要权限，请去设置中打开权限！");
                break;
        }
    }


    @Override
    public void onBackPressed()
    {
        // Hides the soft keyboard, then finishes directly; super is not called and no result is
        // set, so the caller sees RESULT_CANCELED.
        KeyboardUtils.hideKeyboard(activity);
        finish();
    }


    /**
     * Dispatches by view id; clicks on ids not listed here do nothing.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_button://返回
                KeyboardUtils.hideKeyboard(activity);
                finish();
                break;

            case R.id.call_button://客服电话，判断是否需要授权
                // Without runtime permissions the call dialog opens directly; with them, a denied
                // CALL_PHONE goes through PermissionActivity with CALL_PHONE_REQUEST_CODE and
                // continues in onActivityResult.
                if(PermissionUtils.isRuntimePermissionSupported())
                {
                    if(PermissionUtils.isPermissionDenied(AppRoot.getAppContext(), Manifest.permission.CALL_PHONE))
                        PermissionActivity.launch(activity, CALL_PHONE_REQUEST_CODE, Manifest.permission.CALL_PHONE);
                    else
                        AccountDialogs.showCustomerServiceCallDialog(activity);
                }
                else
                {
                    AccountDialogs.showCustomerServiceCallDialog(activity);
                }

                break;

            case R.id.bank_submit_button://提交信息
                // submit() revalidates everything even though the button is enabled only when the
                // fields have text, because the flags check presence, not format.
                submit();

                break;

            case R.id.bank_name_text://选择银行卡开户行
                EditText bank_card_input = (EditText) ViewFinder.findViewCached(getContentView(),R.id.bank_card_edit);// 银行卡号输入框

                String bankCard = bank_card_input.getText().toString().trim();// 银行卡号

                // The picker needs the card number, so an empty field stops here; return leaves
                // onClick entirely.
                if(TextUtils.isEmpty(bankCard))
                {
                    ToastUtils.showToast("请先输入正确的银行卡号");
                    return;
                }

                // 输入卡号后选择银行
                Intent intent = new Intent();
                intent.setClass(activity, AccountBankNewActivity.class);
                intent.putExtra("bankCard", bankCard);
                // Request code 20 routes the picked bankCode, bankName and bankIcon back to
                // onActivityResult.
                startActivityForResult(intent, 20);
                break;
        }
    }


    @Override
    protected void setupDefaults()
    {
        super.setupDefaults();
    }


    @Override
    protected void initViews()
    {
        super.initViews();
        // Every later ViewFinder lookup against getContentView depends on this layout being set.
        setContentView(R.layout.activity_lanmao_account_open);
    }


    /**
     * 初审
     */
    private void submitOpenAccount(final BankAccountInfo bankInfo)
    {
        // Repeated here because the token below is read from the cached user, and getToken() on a
        // null user would throw.
        if(UserInfoCache.getInstance().getUser()==null)
        {
            ToastUtils.showToast("请先登录");
            return;
        }

        Map<String,String> values = new HashMap<>();
        JSONObject object = new JSONObject();

        try
        {
            // All fields are sent as one JSON string under the single form key params, not as
            // separate form fields.
            object.put("token", UserInfoCache.getInstance().getUser().getToken());
            object.put("accountType","openAccount");// 类型
            object.put("realName",bankInfo.getRealName());// 真实姓名
            object.put("idCardCode",bankInfo.getIdCardCode());// 身份证号

            object.put("bankCard", bankInfo.getBankCard());// 银行卡号
            object.put("bankMobile", bankInfo.getBankMobile());// 银行预留手机号
            object.put("mainBankCode", bankInfo.getMainBankCode());// 开户行对应的主行Code

            // areaCode is always sent as an empty string.
            object.put("areaCode","");// 地区编码，传空

            values.put("params", object.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(cacheDir + "shCheckInfoForOpenAccount", values, new ApiErrorCallback()
        {
            @Override
            public void onStart()
            {
                // The loading dialog opened here is closed in onFinish.
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish()
            {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result)
            {
                //初审成功，跳转到身份验证页面
                Intent intent = new Intent(activity,LanmaoAccountIdentifyActivity.class);
                // bankInfo, filled in submit(), is passed whole under the extra key params; it is
                // declared final so this callback can capture it.
                intent.putExtra("params", bankInfo);
                // With request code 22, a successful identity step also finishes this screen with
                // RESULT_OK.
                startActivityForResult(intent, 22);
            }
        }), getDestroyKey());
    }

}
