/*
 * Handles the reply to the contract-info request that SpecialActivity sends. A parsed JSON object
 * fills the phone remark text and stores the second remark on the activity for its later confirm
 * dialog. Only then does the send-code button get a ContractSendCodeClickListener. The finish and
 * error paths each only dismiss the loading dialog.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.widget.Button;
import android.widget.TextView;

import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.R;

import org.json.JSONObject;

class ContractInfoCallback extends ApiErrorCallback {
        ContractInfoCallback(SpecialActivity activity) {
            super();
            this.owner = activity;
        }

        /**
         * Package-visible because the click listener and the timer reach the activity's views and
         * resources through this field.
         */
        final SpecialActivity owner;

        @Override
        public void onFinish() {
            DialogUtils.dismissLoadingDialog();
        }

        @Override
        public void onSuccess(String response) {
            JSONObject result = ApiRequest.parseJsonObject(response);

            // A reply that does not parse leaves the views unchanged, and this code never gives
            // the button its listener.
            if (result == null) {
                return;
            }
            String remarkOne = result.optString("remarkOne");
            owner.remark = result.optString("remarkTwo");

            TextView phoneRemarkView = (TextView) owner.findViewById(R.id.phone_remark_view);
            phoneRemarkView.setText(remarkOne);

            Button sendCodeButton = (Button) owner.findViewById(R.id.send_code_button);
            sendCodeButton.setOnClickListener(new ContractSendCodeClickListener(this,sendCodeButton));
        }

        @Override
        public void onError() {
            DialogUtils.dismissLoadingDialog();
        }
    }
