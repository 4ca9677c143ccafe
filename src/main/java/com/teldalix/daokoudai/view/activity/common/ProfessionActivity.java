/*
 * Lets the user pick an occupation from a two-level list fetched from the server and saves the
 * chosen code. initViews binds the views, reads "fromAccount" and requests the first-level list.
 * Tapping the first-level field opens ProfessionListActivity with request code 100, and the
 * returned index selects an entry, resets the second level and sets occupationCode. When that
 * entry has children, the second-level field appears, and a pick there with request code 101
 * overwrites the code. Confirm posts occupationCode. On success it either opens the fast-withdraw
 * screen or returns RESULT_OK to the caller.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.activity.account.LanmaoWithdrawFastActivity;
import com.daldafen.gain.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfessionActivity extends AppBaseActivity implements View.OnClickListener {

    private TextView firstLevelView;
    private TextView secondLevelView;
    /**
     * firstLevelOptions stays null until the list request succeeds, and taps on the first-level
     * field do nothing until then.
     */
    private JSONArray firstLevelOptions;
    /**
     * secondLevelOptions holds the children of the most recently picked first-level entry that has
     * any.
     */
    private JSONArray secondLevelOptions;

    /**
     * occupationCode holds the code of the latest pick: a first-level pick sets it and a
     * second-level pick replaces it.
     */
    private String occupationCode;
    private Button confirmButton;
    /**
     * fromAccount decides where a successful save leads.
     */
    private boolean fromAccount;

    private void loadFirstLevelOptions() {
        if (UserInfoCache.getInstance().getValue() != null) {
            Map<String, String> params = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
                params.put("params", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiRequest apiRequest = new ApiRequest(cacheDir + "getUserOccupationInfo", params, new ApiErrorCallback() {

                @Override
                public void onFailure() {
                    DialogUtils.dismissLoadingDialog();
                }

                @Override
                public void onSuccess(String result) {
                    DialogUtils.dismissLoadingDialog();
                    JSONObject jo = ApiRequest.parseJsonObject(result);
                    if (jo == null) {
                        return;
                    }
                    // A response without "userOccupationTypeList" leaves the field null, so the
                    // first-level field stays inert.
                    firstLevelOptions = jo.optJSONArray("userOccupationTypeList");
                }

                @Override
                public void onStart() {
                    DialogUtils.showCancelableLoadingDialog(activity);
                }
            });
            RequestManager.addRequest(apiRequest, getPageName());
        } else {
            ToastUtils.updateEmptyToastText("请先登录");
        }
    }

    private void saveOccupation() {
        if (UserInfoCache.getInstance().getValue() != null) {
            Map<String, String> params = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", UserInfoCache.getInstance().getValue().getToken());
                // org.json drops a key whose value is null, so with no pick made the request
                // carries only the token.
                jsonObject.put("occupationCode", occupationCode);
                params.put("params", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ApiRequest apiRequest = new ApiRequest(cacheDir + "saveUserOccupationInfo", params, new ApiErrorCallback() {

                @Override
                public void onFailure() {
                    DialogUtils.dismissLoadingDialog();
                }

                @Override
                public void onSuccess(String result) {
                    // Any success callback navigates away without looking at the response body.
                    if (fromAccount) {
                        Intent intent = new Intent(activity, LanmaoWithdrawFastActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onStart() {
                    DialogUtils.showCancelableLoadingDialog(activity);
                }
            });
            RequestManager.addRequest(apiRequest, getPageName());
        } else {
            ToastUtils.updateEmptyToastText("请先登录");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_profession);
        firstLevelView = (TextView) ViewFinder.findView(getContentView(), R.id.text_first_level);
        secondLevelView = (TextView) ViewFinder.findView(getContentView(), R.id.text_second_level);
        confirmButton = (Button) ViewFinder.findView(getContentView(), R.id.btn_confirm);
        // This lookup uses the same id as secondLevelView, so btnTitle is that same view, now
        // clickable and hidden until a first-level pick has children.
        TextView btnTitle = (TextView) ViewFinder.findView(getContentView(), R.id.text_second_level);


        firstLevelView.setOnClickListener(this);
        btnTitle.setOnClickListener(this);
        btnTitle.setVisibility(View.GONE);
        secondLevelView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Confirm is enabled only while the second-level text is non-empty, so clearing
                // that text disables it again.
                confirmButton.setEnabled(charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        fromAccount = getIntent().getBooleanExtra("fromAccount", false);

        loadFirstLevelOptions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns before data is read, and data may be null in that case.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                // The index is a position in the name list that onClick built from the same array
                // in the same order. For example, tapping the second name gives 1, which selects
                // firstLevelOptions entry 1.
                int selectedP = data.getIntExtra("selectedP", 0);
                firstLevelView.setText(firstLevelOptions.optJSONObject(selectedP).optString("name"));
                // Clearing the text fires the watcher and disables confirm, until a second-level
                // pick or the childless branch below turns it back on.
                secondLevelView.setText("");
                secondLevelView.setHint("-请选择-");
                // The second level is shown only when the chosen entry has a non-empty
                // "childUserOccupationTypeList".
                if (firstLevelOptions.optJSONObject(selectedP) != null && firstLevelOptions.optJSONObject(selectedP).optJSONArray("childUserOccupationTypeList") != null && firstLevelOptions.optJSONObject(selectedP).optJSONArray("childUserOccupationTypeList").length() > 0) {
                    secondLevelView.setVisibility(View.VISIBLE);
                    secondLevelOptions = firstLevelOptions.optJSONObject(selectedP).optJSONArray("childUserOccupationTypeList");
                } else {
                    secondLevelView.setVisibility(View.GONE);
                    // A first-level entry with no children is a complete choice, so confirm is
                    // enabled directly.
                    confirmButton.setEnabled(true);
                }
                // The first-level code is kept even when children exist, and a later second-level
                // pick overwrites it.
                occupationCode = firstLevelOptions.optJSONObject(selectedP).optString("code");
                break;
            case 101:
                selectedP = data.getIntExtra("selectedP", 0);
                occupationCode = secondLevelOptions.optJSONObject(selectedP).optString("code");
                secondLevelView.setText(secondLevelOptions.optJSONObject(selectedP).optString("name"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelled is reported explicitly so a caller started for a result sees that no
        // occupation was saved.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.text_first_level) {
            if (firstLevelOptions != null) {
                Intent intent = new Intent(activity, ProfessionListActivity.class);
                ArrayList<String> options = new ArrayList<String>();
                // Names are added in array order so the returned position maps back to the same
                // JSON entry.
                for (int index = 0; index < firstLevelOptions.length(); index++) {
                    options.add(firstLevelOptions.optJSONObject(index).optString("name"));
                }
                intent.putStringArrayListExtra("profession", options);
                startActivityForResult(intent, 100);
            }
        } else if (i == R.id.text_second_level) {
            if (secondLevelOptions != null) {
                Intent intent = new Intent(activity, ProfessionListActivity.class);
                ArrayList<String> options = new ArrayList<String>();
                for (int index = 0; index < secondLevelOptions.length(); index++) {
                    options.add(secondLevelOptions.optJSONObject(index).optString("name"));
                }
                intent.putStringArrayListExtra("profession", options);
                startActivityForResult(intent, 101);
            }
        } else if (i == R.id.action_bar_back) {
            onBackPressed();
        } else if (i == R.id.btn_confirm) { //保存用户职业
            saveOccupation();
        }
    }
}
