/*
 * Shows four message-notification switches (do-not-disturb, system, activity and reply), loads
 * their state from the server when a user is logged in, and writes them back when the screen
 * pauses. onCreate binds the views and calls loadSettings, which either applies local defaults or
 * requests getMsgSetting. The response fills four boolean fields through applyServerValue, and
 * applyToggles copies those fields onto the switches before it attaches the change listener. Later
 * flips update the same fields through enableType and disableType, and onPause turns them into a
 * string with buildSettingString and sends updateMsgSetting. The settingsLoaded flag links the two
 * requests, so nothing is saved before a successful read.
 */
package com.teldalix.daokoudai.view.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.MessageSecondLayerActivity;
import com.teldalix.daokoudai.view.widget.ActionBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收消息设置功能
 *
 */
public class ReceiveMsgSetActivity extends AppBaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ToggleButton timeSwitch, sysSwitch, queSwitch, actSwitch; // 各种消息的开关
    private TextView timeText;  //  免打扰的文案
    private String startTime, endTime; // 开始、结束时间
    private ActionBar actionBar;

    // 消息类型
    private enum MessageType {
        MSGSYS,
        MSGACT,
        MSGTIME,
        MSGQUE
    }

    /**
     * These four fields, not the switch widgets, are what gets saved: applyToggles sets the
     * switches from them, and onCheckedChanged updates them from the switches.
     */
    boolean sysOn;    // 作为发给服务器的数据的格式
    boolean actOn;
    boolean timeOn;
    boolean queOn;

    // Set once the server's values have been read, so that onPause never sends unread defaults.
    private boolean settingsLoaded;

    /**
     * The defaults are do-not-disturb off and the three message kinds on; a user who is not logged
     * in sees these defaults and no request is made.
     */
    private void loadSettings() {
        timeOn = false;
        sysOn = actOn = queOn = true;

        // The activity switch is flipped off and on before any listener is attached, so
        // onCheckedChanged does not run for it here.
        actSwitch.setChecked(false);
        actSwitch.setChecked(true);
        // 查询服务器
        if (UserInfoCache.getInstance().getUser() == null) {
            // With no logged-in user the defaults go straight onto the switches; settingsLoaded
            // stays false, so onPause sends nothing.
            applyToggles();
        } else {
            Map<String, String> paramsMap = new HashMap<String, String>();
            JSONObject params = new JSONObject();
            try {
                // The server finds the user by this token; a JSONException here is only printed
                // and the request is still queued.
                params.put("token", UserInfoCache.getInstance().getUser().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            paramsMap.put("params", params.toString());
            // The request is tagged with getPageName(), and the settings path is appended to the
            // base held in imageDir.
            RequestManager.addRequest(new ApiRequest(imageDir + "getMsgSetting", paramsMap,
                    new ApiErrorCallback() {

                        @Override
                        public void onFinish() {
                            DialogUtils.dismissLoadingDialog();
                            // Both onFinish and onSuccess call applyToggles, so after the request
                            // the switches show what the fields hold, or the defaults if the read
                            // failed.
                            applyToggles();
                        }

                        @Override
                        public void onSuccess(String response) {
                            // The response is cast to JSONObject, and its setting value is itself
                            // a JSON string that is parsed a second time.
                            JSONObject res = (JSONObject) ApiRequest.parseJsonOrString(response);
                            try {
                                if (res.getBoolean("success")) {
                                    JSONObject s = new JSONObject(res.getString("setting"));
                                    // Each of the four keys must be present; getString throws if
                                    // one is missing, which skips the rest of the block and leaves
                                    // settingsLoaded false, so a partial read is never saved back.
                                    applyServerValue(s.getString("noDisturb"), MessageType.MSGTIME);
                                    applyServerValue(s.getString("system"), MessageType.MSGSYS);
                                    applyServerValue(s.getString("activity"), MessageType.MSGACT);
                                    applyServerValue(s.getString("reply"), MessageType.MSGQUE);
                                    // From here on onPause will save; the flag is set before the
                                    // time parsing, so a bad time field below still lets the
                                    // toggles be saved.
                                    settingsLoaded = true;

                                    // fromTime and toTIme (keys used as written) each hold a JSON
                                    // string with an object whose time field is in milliseconds;
                                    // optLong gives 0 when time is absent, and an absent or empty
                                    // string makes the JSONObject constructor throw into the catch
                                    // below.
                                    Long startLong = new JSONObject(s.optString("fromTime")).optLong("time");
                                    Long endLong = new JSONObject(s.optString("toTIme")).optLong("time");
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                                    // The label changes only when both times are positive;
                                    // otherwise timeText keeps its current text. For example, a
                                    // start at 22:00 and an end at 08:00 local time give
                                    // 每日22:00到次日08:00为免打扰时段, formatted as HH:mm in the device's
                                    // default time zone.
                                    if (startLong > 0 && endLong > 0) {
                                        Date startDate = new Date(startLong);
                                        GregorianCalendar startCal = new GregorianCalendar();
                                        startCal.setTime(startDate);
                                        startTime = sdf.format(startCal.getTime());
                                        Date endDate = new Date(endLong);
                                        GregorianCalendar endCal = new GregorianCalendar();
                                        endCal.setTime(endDate);
                                        endTime = sdf.format(endCal.getTime());

                                        timeText.setText("每日" + startTime + "到次日" + endTime + "为免打扰时段");
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // 最终显示到界面上
                            applyToggles();
                        }


                        @Override
                        public void onStart() {
                            // The loading dialog shown here is dismissed in onFinish.
                            DialogUtils.showDefaultLoadingDialog(activity);
                        }
                    })
                    , getPageName()
            );
        }
    }


    private void bindViews() {
        timeSwitch = (ToggleButton) findViewById(R.id.time_switch);
        sysSwitch = (ToggleButton) findViewById(R.id.system_switch);
        queSwitch = (ToggleButton) findViewById(R.id.que_switch);
        actSwitch = (ToggleButton) findViewById(R.id.act_switch);
        timeText = (TextView) findViewById(R.id.time_text);
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.getBtnLeft().setClickable(true);
    }

    /**
     * The switches are set before the listeners are registered, so on the first call the loaded
     * values do not fire onCheckedChanged.
     */
    private void applyToggles() {
        actSwitch.setChecked(actOn);
        queSwitch.setChecked(queOn);
        sysSwitch.setChecked(sysOn);
        timeSwitch.setChecked(timeOn);

        timeSwitch.setOnCheckedChangeListener(this);
        sysSwitch.setOnCheckedChangeListener(this);
        queSwitch.setOnCheckedChangeListener(this);
        actSwitch.setOnCheckedChangeListener(this);
    }

    // 生成保存用的字符串
    private String buildSettingString() {
        // Builds four ON/OFF tokens joined by semicolons, in the order do-not-disturb, system,
        // activity, reply, the same order onSuccess reads them; timeOn false with the rest true
        // gives OFF;ON;ON;ON, with no trailing semicolon.
        String setting = "";
        setting += timeOn ? "ON;" : "OFF;";
        setting += sysOn ? "ON;" : "OFF;";
        setting += actOn ? "ON;" : "OFF;";
        setting += queOn ? "ON" : "OFF";
        return setting;
    }

    // 写回服务器
    private void saveSettings() {
        // Called only from onPause after its guard, so getUser() is not null here.
        Map<String, String> paramsMap = new HashMap<String, String>();
        JSONObject params = new JSONObject();
        try {
            params.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("setting", buildSettingString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramsMap.put("params", params.toString());
        RequestManager.addRequest(new ApiRequest(imageDir + "updateMsgSetting", paramsMap,
                new ApiErrorCallback() {

                    @Override
                    public void onFinish() {
                        DialogUtils.dismissLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The parsed response is not used; the fields already hold what was sent.
                        ApiRequest.parseJsonOrString(response);
                    }


                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }
                })
                , getPageName()
        );
    }


    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        // With no logged-in user, each flip shows a toast and puts the switches back to the
        // loadSettings defaults; the boolean fields are not changed.
        if (UserInfoCache.getInstance().getUser() == null) {

            ToastUtils.showToastAt(Gravity.NO_GRAVITY, 0, "您还未登录，消息设置里的操作无法执行，造成不便敬请谅解！", this);

            actSwitch.setChecked(true);
            queSwitch.setChecked(true);
            sysSwitch.setChecked(true);
            timeSwitch.setChecked(false);

        } else {
            // Each switch id maps to one MessageType, and isChecked chooses enableType or
            // disableType; the change is held in memory until onPause saves it.
            switch (buttonView.getId()) {
                case R.id.time_switch:
                    if (isChecked) {
                        enableType(MessageType.MSGTIME);
                    } else {
                        disableType(MessageType.MSGTIME);
                    }
                    break;
                case R.id.system_switch:
                    if (isChecked) {
                        enableType(MessageType.MSGSYS);
                    } else {
                        disableType(MessageType.MSGSYS);
                    }
                    break;
                case R.id.que_switch:
                    if (isChecked) {
                        enableType(MessageType.MSGQUE);
                    } else {
                        disableType(MessageType.MSGQUE);
                    }
                    break;
                case R.id.act_switch:
                    if (isChecked) {
                        enableType(MessageType.MSGACT);
                    } else {
                        disableType(MessageType.MSGACT);
                    }
                    break;
                default:
                    break;

            }
        }


    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The right action-bar button opens MessageSecondLayerActivity; any other view passed here
        // closes this screen.
        if (v.getId() == R.id.bar_btn_right) {
            Intent i = new Intent();
            i.setClass(ReceiveMsgSetActivity.this, MessageSecondLayerActivity.class);
            startActivity(i);
        } else {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_level2_receive_msg);

        // The views must be bound before loadSettings, because it sets the switches directly and
        // also from its callbacks.
        initActionBar();
        bindViews();
        loadSettings();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on each pause keeps the server in step with no save button; it is skipped until a
        // read has succeeded and while no user is logged in.
        if (settingsLoaded && UserInfoCache.getInstance().getUser() != null)
            saveSettings();
    }

    /**
     * enableType and disableType set the field for one type to true or false; applyServerValue
     * does the same from a server string.
     */
    private void enableType(MessageType type) {
        switch (type) {
            case MSGACT:
                actOn = true;
                break;
            case MSGQUE:
                queOn = true;
                break;
            case MSGSYS:
                sysOn = true;
                break;
            case MSGTIME:
                timeOn = true;
                break;
        }
    }

    // 根据服务器的ON/OFF值设置开关状态
    private void applyServerValue(String s, MessageType type) {

        // Only the exact string ON counts as on; OFF, a lowercase on, or any other text gives
        // false.
        boolean flag = s.equals("ON");
        switch (type) {
            case MSGACT:
                actOn = flag;
                break;
            case MSGQUE:
                queOn = flag;
                break;
            case MSGSYS:
                sysOn = flag;
                break;
            case MSGTIME:
                timeOn = flag;
                break;
        }
    }

    private void disableType(MessageType type) {
        switch (type) {
            case MSGACT:
                actOn = false;
                break;
            case MSGQUE:
                queOn = false;
                break;
            case MSGSYS:
                sysOn = false;
                break;
            case MSGTIME:
                timeOn = false;
                break;
        }
    }


}
