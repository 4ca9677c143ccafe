/*
 * Activation screen for a logged-in user. It first fetches the user's real name, ID number and
 * card number from the server and fills them into the view. The user then enters a phone number,
 * locks the card field, picks a bank through AccountBankOldActivity (request 20) and submits.
 * Submitting hands a BankAccountInfo to AccountIdentifyActivity (request 22). Three flags are
 * updated by the text watchers and by the bank result, and together they decide whether the submit
 * button is enabled. When the identify step returns RESULT_OK, this screen returns RESULT_OK to
 * its own caller and closes.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.BankAccountInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.temp.AccountBankOldActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号激活页面
 *
 */
@Deprecated
public class AccountActivateActivity extends AppBaseActivity{

    /**
     * The submit button is enabled only while all three flags are true.
     */
    private boolean cardFilled,phoneFilled,bankSelected;
    /**
     * Set only by a RESULT_OK from the bank picker (request 20). submitAccount refuses to continue
     * while bankName is empty.
     */
    private String bankName,bankCode;

    /**
     * Sends the login token to the account-status endpoint and shows the returned identity data.
     * Nothing is requested when no user is logged in.
     */
    private void loadAccountStatus(){
        if(UserInfoCache.getInstance().getLoginUser()==null){
            ToastUtils.showToast("请先登录");
            return ;
        }
        Map<String,String> params=new HashMap<String,String>();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("token",UserInfoCache.getInstance().getLoginUser().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server reads one "params" field that holds the JSON text, here {"token": ...}.
        params.put("params",jsonObject.toString());
        RequestManager.addRequest(new ApiRequest(cacheDir+"shWithoutBindCardAccountStatus", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                // Assumes the result parses to a JSONObject; the cast would fail on a plain
                // string.
                JSONObject jsonObject=(JSONObject)ApiRequest.parseJsonOrString(result);

                // The fields sit under "message". A missing key shows as empty text.
                jsonObject=jsonObject.optJSONObject("message");
                TextView textViewName=(TextView)ViewFinder.findViewCached(getContentView(),R.id.textView_name);
                TextView textViewId=(TextView)ViewFinder.findViewCached(getContentView(),R.id.textView_id_no);
                EditText editTextCardId=(EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_card_id);

                // Name and ID go into read-only text views. Setting the card number on the
                // EditText fires its watcher, which updates cardFilled.
                textViewName.setText(jsonObject.optString("realName",""));
                textViewId.setText(jsonObject.optString("idCode",""));
                editTextCardId.setText(jsonObject.optString("bankCardNo",""));
            }

            @Override
            public void onStart() {
                // The loading dialog shown here is dismissed in onFinish.
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        }),getPageName());
    }

    /**
     * Runs its checks in a fixed order. The first one that fails shows a toast and stops, so at
     * most one message is shown per tap.
     */
    private void submitAccount(){
        EditText editTextCardId=(EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_card_id);
        EditText editTextMobile=(EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_mobile);
        String cardId=editTextCardId.getText().toString().trim();
        String mobile=editTextMobile.getText().toString().trim();
        // The card number must be locked with the save button before submitting
        if(((EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_card_id)).isEnabled()){
            ToastUtils.showToast("请先点击银行卡号保存按钮");
            return;
        }


        if(TextUtils.isEmpty(cardId)){
            ToastUtils.showToast("请输入正确的银行卡号");
            return;
        }

        if(TextUtils.isEmpty(bankName)){
            ToastUtils.showToast("请选择银行卡开户行");
            return;
        }

        // This check is stricter than phoneFilled, which only needs non-blank text.
        if(!StringUtils.isPhoneNumber(mobile)){
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }

        if(UserInfoCache.getInstance().getLoginUser()==null){
            ToastUtils.showToast("请先登录");
            return ;
        }
        // Carries the card number, mobile and bank code. The bank name is used only for the check
        // above and for display.
        BankAccountInfo bankAccountInfo=new BankAccountInfo();
        bankAccountInfo.setBankCardNo(cardId);
        bankAccountInfo.setMobile(mobile);
        bankAccountInfo.setBankCode(bankCode);
        Intent intent=new Intent(activity,AccountIdentifyActivity.class);
        intent.putExtra("params",bankAccountInfo);
        // The result comes back as request 22 in onActivityResult.
        startActivityForResult(intent, 22);

    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // Status is loaded once on first setup. restoreState loads it again instead of reading it
        // from the bundle.
        loadAccountStatus();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.ac_account_activate);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Both watchers recompute the button state on every edit, using the flags kept in fields.
        EditText cardEditText=(EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_card_id);
        EditText phoneEditText=(EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_mobile);


        cardEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Blank input counts as empty: "   " trims to length 0, so cardFilled becomes
                // false.
                if(s!=null&&!TextUtils.isEmpty(s.toString())){
                    cardFilled=s.toString().trim().length()!=0;
                }else{
                    cardFilled=false;
                }
                ((Button)ViewFinder.findViewCached(getContentView(),R.id.button_submit)).setEnabled(!(!cardFilled||!bankSelected||!phoneFilled));
            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the card field: trimmed text must be non-empty.
                if(s!=null&&!TextUtils.isEmpty(s.toString())){
                    phoneFilled=s.toString().trim().length()!=0;
                }else{
                    phoneFilled=false;
                }
                ((Button)ViewFinder.findViewCached(getContentView(),R.id.button_submit)).setEnabled(!(!cardFilled||!bankSelected||!phoneFilled));

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 20 comes from the bank picker and request 22 from the identify step. Other codes
        // are ignored.
        switch (requestCode){
            case 20:{
                if(resultCode==RESULT_OK){
                    bankSelected=true;
                    // A RESULT_OK from the picker is expected to carry an Intent with "bankCode"
                    // and "bankName".
                    bankCode=data.getStringExtra("bankCode");
                    bankName=data.getStringExtra("bankName");
                    ((TextView)ViewFinder.findViewCached(getContentView(),R.id.textView_bank_type)).setText(bankName);
                }
                ((Button)ViewFinder.findViewCached(getContentView(),R.id.button_submit)).setEnabled(!(!cardFilled||!bankSelected||!phoneFilled));
            }break;
            // Success in the identify step is passed up to this screen's caller.
            case 22:{
                if(resultCode==RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
            }break;
            default:{

            }break;
        }
    }

    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before handling it.
        VdsAgent.onClick(this, v);
        switch(v.getId()){
            case R.id.button_left:{
                finish();
            }break;
            case R.id.button_submit:{
                submitAccount();
            }break;
            case R.id.textView_bank_type:{

                // The bank picker needs the typed card number, which it receives as "bankCard". An
                // empty field blocks opening the picker.
                String cardId=((EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_card_id)).getText().toString().trim();
                if(TextUtils.isEmpty(cardId)){
                    ToastUtils.showToast("请先输入正确的银行卡号");
                    return ;
                }
                Intent intent=new Intent();
                intent.setClass(activity, AccountBankOldActivity.class);
                intent.putExtra("bankCard",cardId);
                startActivityForResult(intent, 20);
            }break;
            case R.id.textView_save_bank:{
                // Toggles the card number field between editable and locked
                EditText editText=(EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_card_id);
                // Locking the field sets the label to "更换" and unlocking sets it back to "保存".
                // submitAccount only goes ahead while the field is locked.
                if(editText.isEnabled()){
                    editText.setEnabled(false);
                    ((TextView)v).setText("更换");
                }else{
                    editText.setEnabled(true);
                    ((TextView)v).setText("保存");
                }

            }break;
            default:{

            }break;
        }
    }

    /**
     * 恢复状态
     * @param bundle
     */
    @Override
    protected void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        loadAccountStatus();
    }

    /**
     * 保存状态
     * @param bundle
     */
    @Override
    protected void saveState(Bundle bundle) {
        // Nothing is added to the bundle. The flags and bank choice are rebuilt from the server
        // reload and from user input.
        super.saveState(bundle);

    }




}
