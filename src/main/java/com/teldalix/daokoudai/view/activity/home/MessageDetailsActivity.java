/*
 * Shows one message fetched by the id passed in the intent, and writes a page-view log record when
 * the screen is destroyed. initViews sets the layout, stamps startTime and reads the "from" and
 * "id" extras, then loadMessageDetail posts a getMsgDetail request. That request's callbacks show
 * and dismiss a loading dialog, then fill the title, time and HTML content views. onDestroy reads
 * startTime, messageId and from, which initViews sets.
 */
package com.teldalix.daokoudai.view.activity.home;

import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.widget.BehaviorLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailsActivity extends AppBaseActivity {

    /**
     * Referrer tag supplied by the caller; for example, the message list passes
     * "MessageCenterActivity". It is logged as "reffer" in onDestroy.
     */
    private String from;
    private String messageId;
    /**
     * Epoch milliseconds when the views were built. It is paired with the destroy time as inTime
     * and outTime, which give how long the page stayed open.
     */
    private long startTime;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_message_details);
        startTime = System.currentTimeMillis();
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        messageId = intent.getStringExtra("id");
        // setContentView has to run before this call, because the success callback looks up its
        // views through getContentView().
        loadMessageDetail(messageId);
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.message_detail_back_btn) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The event carries eventName and logtime at the top level, with the stay interval and the
        // message id nested under "ep". If building the JSON fails, the stack trace is printed and
        // no record is saved, but super.onDestroy still runs.
        JSONObject logRecord = new JSONObject();
        try {
            logRecord.put("eventName", "messageDetailPageView");
            logRecord.put("logtime", System.currentTimeMillis());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("inTime", startTime);
            jsonObject.put("outTime", System.currentTimeMillis());
            jsonObject.put("messageId", messageId);
            logRecord.put("ep", jsonObject);
            logRecord.put("reffer", from);
            BehaviorLogger.saveRecord(logRecord.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void loadMessageDetail( String msgId) {
        UserInfoCache userInfo = UserInfoCache.getInstance();
        // Without a cached login state there is no token to send, so no request is made and the
        // views keep their layout defaults.
        if (userInfo.getState() == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        JSONObject params = new JSONObject();
        try {
            params.put("token", userInfo.getState().getToken());
            params.put("msgId", msgId);
            // The server receives a single form field, "params", whose value is the JSON text, for
            // example {"token":"…","msgId":"42"}.
            map.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(
                cacheDir + "getMsgDetail",
                map, new ApiErrorCallback() {
            @Override
            public void onFailure() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                DialogUtils.dismissLoadingDialog();
                JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                if (jsonObject == null) {
                    return;
                }
                String title = jsonObject.optString("title");

                JSONObject time = jsonObject.optJSONObject("time");
                // "time" is a nested object whose own "time" field holds epoch milliseconds. The
                // formatter below renders it in the device time zone, so 0 shows as the epoch
                // start.
                long point = time.optLong("time");
                String content = jsonObject.optString("content");


                TextView titleTextView  = (TextView) ViewFinder.findView(getContentView(), R.id.tv_message_title);
                TextView contentTextView  = (TextView) ViewFinder.findView(getContentView(), R.id.rich_text);
                TextView timeTextView  = (TextView) ViewFinder.findView(getContentView(), R.id.tv_time);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String date = formatter.format(new Date(point));

                titleTextView.setText(title);

                timeTextView.setText(date);
                // LinkMovementMethod makes the links inside the HTML content respond to taps.
                // Html.fromHtml turns the markup into styled text.
                contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                contentTextView.setText(Html.fromHtml(content));
            }

            @Override
            public void onStart() {
                DialogUtils.showCancelableLoadingDialog(MessageDetailsActivity.this.activity);
            }
        });
        // The request is queued under this activity's getDestroyKey(), which ties it to this
        // screen's lifetime key.
        RequestManager.addRequest(request, this.getDestroyKey());
    }
}
