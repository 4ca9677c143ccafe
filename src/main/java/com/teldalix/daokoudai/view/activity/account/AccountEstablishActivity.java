/*
 * Account-opening form. The user enters a name, an ID number, a bank card number and a phone
 * number, and picks a bank through AccountBankOldActivity (request 20). After validation,
 * everything is sent as a BankAccountInfo to AccountIdentifyActivity (request 22). Five flags,
 * updated by the text watchers and by the bank result, enable the submit button only when all five
 * are true. Results 21 and 22 both close the screen, but only 22 passes RESULT_OK on to this
 * screen's caller. Nothing is loaded from the server, and nothing beyond the base state is saved
 * in the bundle.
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
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.c.f.idcard.IdCardInfo;
import com.teldalix.daokoudai.c.f.idcard.IdCardValidator;
import com.teldalix.daokoudai.model.bean.account.BankAccountInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.temp.AccountBankOldActivity;

/**
 * 开户申请界面
 *
 */
@Deprecated
public class AccountEstablishActivity extends AppBaseActivity{

    /**
     * The submit button is enabled only while all five flags are true.
     */
    private boolean nameFilled,idCardFilled,cardFilled,phoneFilled,bankSelected;
    /**
     * Set only by a RESULT_OK from the bank picker. submitEstablish refuses to continue while
     * bankName is empty.
     */
    private String bankName,bankCode;

    /**
     * Checks the fields in order: name, ID, card, bank, phone, login. The first check that fails
     * shows a toast and stops.
     */
    private void submitEstablish(){

        EditText editTextName=(EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_operator_name);
        EditText editTextId=(EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_operator_id_no);
        EditText editTextCard=(EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_operator_card_id);
        EditText editTextPhone=(EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_operator_mobile);

        String name=editTextName.getText().toString().trim();
        String id=editTextId.getText().toString().trim();
        String card=editTextCard.getText().toString().trim();
        String phone=editTextPhone.getText().toString().trim();


        if(TextUtils.isEmpty(name)){
            ToastUtils.showToast("请输入正确的姓名");
            return;
        }
        // Names longer than 50 characters are rejected, so 51 characters fails and 50 passes.
        if(name.length()>50){
            ToastUtils.showToast("您输入的姓名过长");
            return;
        }

        // A new validator is created on every submit. An ID it rejects stops the submit before the
        // age check runs.
        IdCardValidator idCardValidator=new IdCardValidator();
        boolean isValid = idCardValidator.isValid(id);
        if(!isValid){
            ToastUtils.showToast("请输入正确的身份证号");
            return ;
        }

        // Under-age applicants are only warned, not blocked
        IdCardInfo idCardInfo=new IdCardInfo(id);
        // The age is read from the ID number, which has already passed validation above.
        if(idCardInfo.getAge()<18){
            ToastUtils.showToast("未满18周岁，可能无法开户成功");
        }


        if(TextUtils.isEmpty(card)){
            ToastUtils.showToast("请输入正确的银行卡号");
            return;
        }

        if(TextUtils.isEmpty(bankName)){
            ToastUtils.showToast("请选择银行卡开户行");
            return;
        }

        // Stricter than phoneFilled, which only needs non-blank text.
        if(!StringUtils.isPhoneNumber(phone)){
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }

        if(UserInfoCache.getInstance().getLoginUser()==null){
            ToastUtils.showToast("请先登录");
            return ;
        }
        // Unlike the activation screen, this also carries the real name and the ID number.
        BankAccountInfo bankAccountInfo=new BankAccountInfo();
        bankAccountInfo.setRealName(name);
        bankAccountInfo.setIdCode(id);
        bankAccountInfo.setBankCardNo(card);
        bankAccountInfo.setMobile(phone);
        bankAccountInfo.setBankCode(bankCode);
        Intent intent=new Intent(activity, AccountIdentifyActivity.class);
        intent.putExtra("params",bankAccountInfo);

        // The result comes back as request 22 in onActivityResult.
        startActivityForResult(intent, 22);

    }

    @Override
    protected void setupDefaults() {
        // Unlike the activation screen, nothing is fetched on setup.
        super.setupDefaults();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.ac_account_establish);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Each of the four watchers sets its own flag and then recomputes the button from all five
        // flags.
        EditText nameEditText=(EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_operator_name);
        EditText idEditText=(EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_operator_id_no);
        EditText cardEditText=(EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_operator_card_id);
        EditText phoneEditText=(EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_operator_mobile);


        nameEditText.addTextChangedListener(new TextWatcher() {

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

                // Blank input counts as empty: trimmed text of length 0 clears the flag.
                if(s!=null&&!TextUtils.isEmpty(s.toString())){
                    nameFilled=s.toString().trim().length()!=0;
                }else{
                    nameFilled=false;
                }
                ((Button)ViewFinder.findViewCached(getContentView(),R.id.button_submit)).setEnabled(!(!nameFilled||!idCardFilled||!cardFilled||!bankSelected||!phoneFilled));
            }
        });
        idEditText.addTextChangedListener(new TextWatcher() {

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
                if(s!=null&&!TextUtils.isEmpty(s.toString())){
                    idCardFilled=s.toString().trim().length()!=0;
                }else{
                    idCardFilled=false;
                }
                ((Button)ViewFinder.findViewCached(getContentView(),R.id.button_submit)).setEnabled(!(!nameFilled||!idCardFilled||!cardFilled||!bankSelected||!phoneFilled));

            }
        });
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

                if(s!=null&&!TextUtils.isEmpty(s.toString())){
                    cardFilled=s.toString().trim().length()!=0;
                }else{
                    cardFilled=false;
                }
                ((Button)ViewFinder.findViewCached(getContentView(),R.id.button_submit)).setEnabled(!(!nameFilled||!idCardFilled||!cardFilled||!bankSelected||!phoneFilled));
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
                if(s!=null&&!TextUtils.isEmpty(s.toString())){
                    phoneFilled=s.toString().trim().length()!=0;
                }else{
                    phoneFilled=false;
                }
                ((Button)ViewFinder.findViewCached(getContentView(),R.id.button_submit)).setEnabled(!(!nameFilled||!idCardFilled||!cardFilled||!bankSelected||!phoneFilled));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 21 only closes this screen, and no result is set.
        switch (requestCode){
            case 21:{
                if(resultCode==RESULT_OK) {
                    finish();
                }
            }break;
            case 20:{
                if(resultCode==RESULT_OK){
                // A RESULT_OK from the picker is expected to carry "bankCode" and "bankName".
                bankSelected=true;
                    bankCode=data.getStringExtra("bankCode");
                    bankName=data.getStringExtra("bankName");
                    ((TextView)ViewFinder.findViewCached(getContentView(),R.id.textView_bank_type)).setText(bankName);
                }
                ((Button)ViewFinder.findViewCached(getContentView(),R.id.button_submit)).setEnabled(!(!nameFilled||!idCardFilled||!cardFilled||!bankSelected||!phoneFilled));

            }break;
            // Identify-step success is passed up to this screen's caller.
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
        // Reports the click to the analytics agent before dispatching on the view id.
        VdsAgent.onClick(this, v);
        switch(v.getId()){
            case R.id.button_left:{
                finish();
            }break;
            case R.id.button_submit:{
                submitEstablish();
            }break;
            case R.id.textView_bank_type:{

                // The bank picker needs a non-empty card number, which it receives as "bankCard".
                String cardId=((EditText)ViewFinder.findViewCached(getContentView(),R.id.edittext_operator_card_id)).getText().toString().trim();
                if(TextUtils.isEmpty(cardId)){
                    ToastUtils.showToast("请先输入正确的银行卡号");
                    return;
                }
                Intent intent=new Intent();
                intent.setClass(activity, AccountBankOldActivity.class);
                intent.putExtra("bankCard",cardId);
                startActivityForResult(intent, 20);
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
        // Form contents, flags and the bank choice are not read back from the bundle here.
        super.restoreState(bundle);
    }

    /**
     * 保存状态
     * @param bundle
     */
    @Override
    protected void saveState(Bundle bundle) {
        // Nothing is added to the bundle beyond the base class state.
        super.saveState(bundle);

    }




}
