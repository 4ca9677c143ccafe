/*
 * Lets the signed-in user type a coupon redemption code and send it to the server. The redeem
 * button is enabled only while the input holds text. A click runs exchangeCoupon, which sends the
 * cached user token and the code as one JSON string. A cancelable loading dialog shows while the
 * request runs, and a completion toast appears when the reply carries an exchange object.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券兑换
 */
public class CouponRedemptionFragment extends FragmentBase {

    /**
     * The arguments bundle is empty; the fragment needs no input besides what the user types.
     */
    public static CouponRedemptionFragment newInstance() {
        CouponRedemptionFragment couponRedemptionFragment = new CouponRedemptionFragment();
        Bundle args = new Bundle();
        couponRedemptionFragment.setArguments(args);
        return couponRedemptionFragment;
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // Both the input and the button are looked up through getView(), so this runs only once
        // the fragment's view exists.
        final EditText codeInput = getView().findViewById(R.id.et_coupon_code_input);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field disables the button again and typing
                // one character enables it.
                getView().findViewById(R.id.btn_code_exchange).setEnabled(codeInput.getText().toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((Button) getView().findViewById(R.id.btn_code_exchange)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeCoupon();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_* attributes have no container
        // to resolve against.
        rootView = inflater.inflate(R.layout.coupon_redemption_view, null);
        return rootView;
    }

    private void exchangeCoupon() {
        EditText editText = this.getView().findViewById(R.id.et_coupon_code_input);
        // An empty code stops here with a toast, before any request is built.
        if (editText.getText().toString().equals("") || editText.getText().toString() == null) {
            Toast.makeText(activity, "兑换码为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The server gets a single form field named params whose value is a JSON string, e.g.
        // {"token":"...","exchangeCode":"ABC123"}; if building it throws, the error is only
        // printed and the request still goes out with whatever params holds.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            parameters.put("exchangeCode", editText.getText().toString());
            params.put("params", parameters.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(imageDir + "exchange", params, new ApiErrorCallback() {

            @Override
            public void onSuccess(String response) {
                // The cast expects the reply to parse to a JSON object; getJSONObject throws when
                // the exchange key is missing, so that case lands in the catch and no toast is
                // shown.
                JSONObject json = (JSONObject) ApiRequest.parseJsonOrString(response);
                try {
                    if (json.getJSONObject("exchange") != null) {
                        ToastUtils.updateEmptyToastText("兑换完成");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                // onFinish below dismisses this same dialog.
                DialogUtils.showCancelableLoadingDialog(CouponRedemptionFragment.this.activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getPageName());
    }
}
