/*
 * Shows a form for recommending an enterprise, with the logged-in user's introducer displayed
 * above it. A vip flag, taken from the launching intent and kept across state saves, chooses the
 * back icon, title and button text. On setup or restore the introducer is fetched with the user
 * token and filled into the header. Submitting trims and checks the four fields, sends them to
 * recommendEnterprise, and on success opens RecommendOutputActivity, returns RESULT_OK to the
 * caller and closes.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.image.NetworkImageView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.EnterpriseInfo;
import com.teldalix.daokoudai.model.bean.account.Introducer;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.widget.edittext.SoftKeyboardHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐页面
 */

public class RecommendInputActivity extends AppBaseActivity {

    // introducer
    private Introducer introducer;
    // helper
    private SoftKeyboardHelper formHelper;
    // vip
    private boolean vip;

    /**
     * Handles back and the confirm button by view id; any other id is ignored.
     */
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_confirm_apply:
                submitEnterprise();
                break;
        }
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // When the caller passes no "param_vip" extra the screen defaults to the vip variant.
        vip = getIntent().getBooleanExtra("param_vip", true);
        loadIntroducer();
    }

    @Override
    protected void initViews() {
        super.initViews();

        ViewUtils.setTransparentStatusBar(activity);
        setContentView(R.layout.recommend_input_activity);

        // The keyboard helper is attached to the content view as soon as the layout is set.
        formHelper = new SoftKeyboardHelper(activity, getContentView());
        formHelper.attach();
    }

    /**
     * All fixed labels are chosen from vip, so the flag must already be set before this runs.
     */
    @Override
    protected void initAdapter() {
        super.initAdapter();

        ImageView backView = (ImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_back);
        TextView rightView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.right_view);
        TextView titleView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.title_view);
        Button button = (Button) ViewFinder.findViewCached(getContentView(), R.id.btn_confirm_apply);

        if (vip) {
            backView.setImageResource(R.drawable.back_button_vip);
            titleView.setText("推荐企业");
            button.setText("推荐给星河金融");
        } else {
            backView.setImageResource(R.drawable.back_button);
            titleView.setText("我需要融资服务");
            button.setText("确定提交");
        }
        ViewUtils.setCustomFont(button, activity);
        // The right-hand header action is not used on this screen.
        rightView.setVisibility(View.GONE);

        // get edit views
        final EditText nameView = (EditText) findViewById(R.id.et_enterprise_name);
        // These four fields are the same ones read again by id in submitEnterprise.
        final EditText contactsView = (EditText) findViewById(R.id.et_enterprise_contacts);
        final EditText dutyView = (EditText) findViewById(R.id.et_contact_duty);
        final EditText mobileView = (EditText) findViewById(R.id.et_contact_mobile);

        // set listeners
        nameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // Each field swaps its own icon between the selected and normal image on focus, so
                // exactly one icon is highlighted while a field has focus.
                ImageView imageView = (ImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_enterprise_name_icon);
                if (focused) {
                    imageView.setImageResource(R.drawable.item_icon_selected);
                } else {
                    imageView.setImageResource(R.drawable.item_icon_normal);
                }
            }
        });
        contactsView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                ImageView imageView = (ImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_enterprise_contacts_icon);
                if (focused) {
                    imageView.setImageResource(R.drawable.item_icon_selected);
                } else {
                    imageView.setImageResource(R.drawable.item_icon_normal);
                }
            }
        });
        dutyView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                ImageView imageView = (ImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_contact_duty_icon);
                if (focused) {
                    imageView.setImageResource(R.drawable.item_icon_selected);
                } else {
                    imageView.setImageResource(R.drawable.item_icon_normal);
                }
            }
        });
        mobileView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                ImageView imageView = (ImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_contact_mobile_icon);
                if (focused) {
                    imageView.setImageResource(R.drawable.item_icon_selected);
                } else {
                    imageView.setImageResource(R.drawable.item_icon_normal);
                }
            }
        });
    }

    @Override
    protected void saveState(Bundle savedState) {
        super.saveState(savedState);
        // The flag is saved under the same key the intent uses.
        savedState.putBoolean("param_vip", vip);
    }

    @Override
    protected void restoreState(Bundle savedState) {
        super.restoreState(savedState);
        // A missing key restores as false, unlike the intent default of true.
        vip = savedState.getBoolean("param_vip");
        // The introducer is fetched again because it is not part of the saved state.
        loadIntroducer();
    }

    /**
     * Only called after the introducer response has been parsed.
     */
    private void showIntroducer() {
        TextView nameView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_introducer_name);
        TextView dutyView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_introducer_duty);
        TextView forewordView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv_introducer_foreword);

        // put image view and show
        NetworkImageView imageView = (NetworkImageView) ViewFinder.findViewCached(getContentView(), R.id.iv_introducer_headimg);
        // The default head image is used as the fallback for the network image.
        NetworkImageLoader.loadImage(imageView, introducer.getHeadImg(), R.drawable.default_headimg);

        nameView.setText(introducer.getName());
        dutyView.setText(introducer.getDuty());
        // show foreword only when present
        if (!TextUtils.isEmpty(introducer.getForeword())) {
            // Four tab characters are prepended as an indent; when the foreword is empty the view
            // keeps its layout text.
            forewordView.setText("\t\t\t\t" + introducer.getForeword());
        }
    }

    /**
     * Without a logged-in user only the login_first toast is shown and no request is sent, so the
     * header stays empty.
     */
    private void loadIntroducer() {
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast toast = Toast.makeText(this, R.string.login_first, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", jsonObject.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "getIntroducerInfo", params, new ApiErrorCallback() {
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
                JSONObject json = ApiRequest.parseJsonObject(response);
                if (json == null) {
                    return;
                }

                // The introducer is read from the nested "introducer" object of the response.
                introducer = Introducer.fromJson(json.optJSONObject("introducer"));
                showIntroducer();
            }
        });
        RequestManager.addRequest(request, getDestroyKey());
    }

    /**
     * Checks login, validates all four trimmed fields in order and stops at the first failure with
     * a toast; only valid input reaches the request.
     */
    private void submitEnterprise() {
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast toast = Toast.makeText(this, R.string.login_first, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }

        EditText enterpriseNameView = (EditText) findViewById(R.id.et_enterprise_name);
        EditText enterpriseContactsView = (EditText) findViewById(R.id.et_enterprise_contacts);
        EditText contactDutyView = (EditText) findViewById(R.id.et_contact_duty);
        EditText contactMobileView = (EditText) findViewById(R.id.et_contact_mobile);

        // Values are trimmed first, so whitespace-only input counts as empty and surrounding
        // spaces do not count toward the lengths.
        String enterpriseName = enterpriseNameView.getText().toString().trim();
        String enterpriseContacts = enterpriseContactsView.getText().toString().trim();
        String contactDuty = contactDutyView.getText().toString().trim();
        String contactMobile = contactMobileView.getText().toString().trim();

        // validate input
        if (TextUtils.isEmpty(enterpriseName) || TextUtils.isEmpty(enterpriseContacts)
                || TextUtils.isEmpty(contactDuty) || TextUtils.isEmpty(contactMobile)) {
            // The empty check runs first, so the later format and length checks only ever see
            // non-empty values.
            ToastUtils.showToast("输入不能为空");
            return;
        }

        // Both the character rule and a length of 2 to 50 must hold: a one-character name or a
        // 51-character name is rejected even when its characters are allowed.
        if (!StringUtils.isNameWithBrackets(enterpriseName)
                || enterpriseName.length() < 2 || enterpriseName.length() > 50) {
            ToastUtils.showToast("企业全称应为2~50个字符（中文、英文、数字或括号）");
            return;
        }
        if (!StringUtils.isNameWithDot(enterpriseContacts)
                || enterpriseContacts.length() < 2 || enterpriseContacts.length() > 50) {
            ToastUtils.showToast("企业联系人应为2~50个字符（中文、英文、数字和间隔号）");
            return;
        }

        if (!StringUtils.isNameWithSeparators(contactDuty) || contactDuty.length() < 2 || contactDuty.length() > 50) {
            ToastUtils.showToast("联系人职务应为2~50个字符（中文、英文、数字、括号或间隔号）");
            return;
        }
        // Phone has no lower bound beyond being non-empty; a 21-character value fails on length
        // alone.
        if (!StringUtils.isDigitsOrDash(contactMobile) || contactMobile.length() > 20) {
            ToastUtils.showToast("联系人电话不多于于20个数字或连接号");
            return;
        }

        // call api
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());

            JSONObject enterpriseInfo = new JSONObject();
            enterpriseInfo.put("enterpriseName", enterpriseName);
            enterpriseInfo.put("enterpriseContacts", enterpriseContacts);
            enterpriseInfo.put("contactsDuty", contactDuty);
            enterpriseInfo.put("contactsMobile", contactMobile);

            // The enterprise fields are embedded as a JSON string inside the outer object, so the
            // server receives nested JSON encoded as text.
            jsonObject.put("enterpriseInfo", enterpriseInfo.toString());
            params.put("params", jsonObject.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "recommendEnterprise", params, new ApiErrorCallback() {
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
                JSONObject json = ApiRequest.parseJsonObject(response);
                if (json == null) {
                    return;
                }

                // The confirmation screen shows the enterprise name taken from the server's
                // "recommendInfo" object, not the text typed into the form.
                EnterpriseInfo info = EnterpriseInfo.fromJson(json.optJSONObject("recommendInfo"));

                // success ^_^
                Intent intent = new Intent(activity, RecommendOutputActivity.class);
                // The vip flag is forwarded so the confirmation screen can match this screen's
                // variant.
                intent.putExtra("param_vip", vip);
                intent.putExtra("param_name", info.getEnterpriseName());
                startActivity(intent);

                // RESULT_OK makes RecommendHomeActivity, which started this screen with request
                // code 1, close as well, leaving the confirmation screen on top.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        RequestManager.addRequest(request, getDestroyKey());
    }
}
