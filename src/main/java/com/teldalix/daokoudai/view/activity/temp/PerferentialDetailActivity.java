/*
 * Loads and shows the title and description of one promotional activity, chosen by the "actId"
 * intent extra. The id is 0 when the extra is missing, and it is saved and restored under "actId".
 * initEvents starts the request once, and a loading dialog covers it from onStart to onFinish. On
 * success the "activityDesc" object of the reply becomes an ActivityItem, whose title and
 * description are written to the detail_title and content text views.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.bean.ActivityItem;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerferentialDetailActivity extends AppBaseActivity {

    /**
     * Sent as activityDescId in the request, and 0 when no id was passed.
     */
    private long activityId;

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        activityId = getIntent().getLongExtra("actId", 0L);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_perferential_detail);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        loadActivityDetail();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.action_back:
                finish();
                break;
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Read back under the same key that saveState writes.
        activityId = savedInstanceState.getLong("actId");
    }

    @Override
    protected void saveState(Bundle outstate) {
        super.saveState(outstate);
        outstate.putLong("actId", activityId);
    }

    private void loadActivityDetail() {
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // Wrapped as a JSON string in the single "params" field, the same request shape the
            // other pages use.
            jsonObject.put("activityDescId", activityId);
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(imageDir + "getActivityDetail", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String resultData) {
                // The reply is cast to JSONObject, so it must parse to an object rather than a
                // plain string before the lookup below.
                JSONObject object = (JSONObject) ApiRequest.parseJsonOrString(resultData);
                try {
                    // A missing or malformed activityDesc throws JSONException, which is caught
                    // below and leaves both text views unchanged.
                    ActivityItem item = ActivityItem.fromJson(object.getJSONObject("activityDesc"));
                    TextView title = (TextView) ViewFinder.findView(activity, R.id.detail_title);
                    title.setText(item.getTitle());
                    TextView content = (TextView) ViewFinder.findView(activity, R.id.content);
                    content.setText(item.getDescription());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        RequestManager.addRequest(request, getPageName());
    }
}
