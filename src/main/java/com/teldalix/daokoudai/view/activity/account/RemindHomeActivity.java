/*
 * Shows the alarm reminder settings screen, with three lists of labels (annual rate, term and
 * source) and a switch that turns the reminder on or off on the server. Hard-coded default labels
 * appear first. loadRemindInfo then fetches the server config into mAlarmVo and redraws the lists
 * and the switch. Tapping a row or a label hands mAlarmVo to the next screen through the
 * ValueHolder singleton and starts that screen for a result, and a RESULT_OK return reloads the
 * config. The switch is shown checked, with the option scroll view visible, only when both the
 * local alarm setting and the server flag are on.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Switch;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.helper.alarm.AlarmSettings;
import com.teldalix.daokoudai.task.ValueHolder;
import com.teldalix.daokoudai.model.bean.account.InvestRateConfig;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.adapter2.StringItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报警提醒页面
 */
public class RemindHomeActivity extends AppBaseActivity implements View.OnClickListener, ListItem.OnItemClickListener {

    /**
     * Assigned in initPreferences. updateSwitch and the switch listener dereference it, so it must
     * be set before any server response reaches updateSwitch.
     */
    private Switch mAlarmSwitch;
    /**
     * Server config parsed from getOpenBidAlarmVo. It stays null until the first successful load,
     * and every navigation action below returns early while it is null.
     */
    private InvestRateConfig mAlarmVo;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_remind_home);
    }

    @Override
    protected void initData() {
        // Starts the asynchronous load. The lists and the switch are only redrawn later, in the
        // request callback.
        loadRemindInfo();
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        // Default labels shown before the server answers. A later empty or null server list keeps
        // them, because each show method returns early on null or empty input.
        List<String> rateList = new ArrayList<>();
        rateList.add("0~15%");
        showRateOptions(rateList);

        List<String> termList = new ArrayList<>();
        termList.add("0~12个月");
        showTermOptions(termList);

        List<String> sourceList = new ArrayList<>();
        sourceList.add("小微金融");
        sourceList.add("供应链金融");
        showSourceOptions(sourceList);

        //报警提醒开关
        mAlarmSwitch = (Switch) ViewFinder.findView(getContentView(), R.id.alarmSwitch);
        // CompoundButton calls this listener again whenever setChecked changes the state,
        // including calls made inside this listener and in updateSwitch.
        mAlarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                ScrollView scrollView = (ScrollView) ViewFinder.findViewCached(getContentView(), R.id.scrollView);
                if (isChecked) {//打开
                    // The user turned the switch on but the local alarm setting is off. The switch
                    // is flipped back and setup starts with request code 4. Flipping to false
                    // re-enters this listener, which runs the off branch.
                    if (!AlarmSettings.isAlarmEnabled(activity)) {
                        mAlarmSwitch.setChecked(false);
                        AlarmSettings.startSetup(activity, 4);
                        scrollView.setVisibility(View.GONE);
                    } else {
                        // The switch is already checked here, so this setChecked changes nothing
                        // and does not re-enter the listener. Only the server call and the
                        // visibility change take effect.
                        mAlarmSwitch.setChecked(true);
                        setAlarmOpen(true);
                        scrollView.setVisibility(View.VISIBLE);
                    }
                } else {//关闭
                    mAlarmSwitch.setChecked(false);
                    setAlarmOpen(false);
                    scrollView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 come from the section screen (rate and term) and code 3 from the source
        // screen. Each reloads only on RESULT_OK, which those screens set after a successful save.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    loadRemindInfo();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    loadRemindInfo();
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    loadRemindInfo();
                }
                break;
            // Return from the alarm setup started with code 4. resultCode is not checked, because
            // the local setting may have changed either way. The cached server flag is reapplied,
            // or the config is fetched if none is loaded yet.
            case 4:
                if (mAlarmVo == null) {
                    loadRemindInfo();
                } else {
                    updateSwitch(mAlarmVo.isOpen());
                }
                break;
            default:
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.rl_date:
                // Without a loaded config the next screen would have nothing to edit, so the tap
                // is ignored.
                if (mAlarmVo == null) return;
                // The section screen reads this value in initViews and clears the holder in its
                // own onDestroy.
                ValueHolder.getInstance().setValue(mAlarmVo);
                // false selects term mode with request code 2. The rate row below uses true with
                // code 1.
                RemindSectionActivity.start(activity,false,2);
                break;
            case R.id.rl_rate:
                if (mAlarmVo == null) return;
                ValueHolder.getInstance().setValue(mAlarmVo);
                RemindSectionActivity.start(activity,true,1);
                break;
            case R.id.rl_source:
                if (mAlarmVo == null) return;
                ValueHolder.getInstance().setValue(mAlarmVo);
                RemindSourceActivity.startForResult(activity, 3);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared holder so the config is not kept past this screen.
        ValueHolder.getInstance().setValue(null);
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view, Object item) {
        // The position was tagged by the show methods: 1 for rate, 2 for term and 3 for source.
        // Label taps route the same way as the matching row in onClick.
        StringItem stringItem = (StringItem) item;
        if (stringItem.getPosition() == 1) {
            if (mAlarmVo == null) return;
            ValueHolder.getInstance().setValue(mAlarmVo);
            RemindSectionActivity.start(activity,true, 1);
        } else if (stringItem.getPosition() == 2) {
            if (mAlarmVo == null) return;
            ValueHolder.getInstance().setValue(mAlarmVo);
            RemindSectionActivity.start(activity,false, 2);
        } else if (stringItem.getPosition() == 3) {
            if (mAlarmVo == null) return;
            ValueHolder.getInstance().setValue(mAlarmVo);
            RemindSourceActivity.startForResult(activity, 3);
        }
    }

    /**
     * 请求数据
     */
    private void loadRemindInfo() {
        // Without a network a warning toast is shown and no request is sent. Without a logged-in
        // user the method returns silently.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarningToast();
            return;
        }

        if (UserInfoCache.getInstance().getUser() == null) {
            return;
        }

        // The request body is one form field, "params", holding a JSON string with the token.
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.clear();
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint name is appended to the inherited cacheDir prefix.
        ApiRequest request = new ApiRequest(cacheDir + "getOpenBidAlarmVo", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                // An unparseable result is ignored, so the previous config and views remain.
                JSONObject rootObj = ApiRequest.parseJsonObject(result);
                if (rootObj == null) return;
                // Replaces the cached config, then redraws all three lists and the switch from it.
                mAlarmVo = InvestRateConfig.fromJson(rootObj.optJSONObject("openBidAlarmVo"));
                showRateOptions(mAlarmVo.getRateLabels());
                showTermOptions(mAlarmVo.getDueTimeLabels());
                showSourceOptions(mAlarmVo.getEnterpriseNames());
                updateSwitch(mAlarmVo.isOpen());
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * Sends the new on/off state as alarmOpen. The network and user guards are the same as in
     * loadRemindInfo.
     */
    private void setAlarmOpen(boolean isOpen) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarningToast();
            return;
        }

        if (UserInfoCache.getInstance().getUser() == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            jsonObject.put("alarmOpen",isOpen);
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(cacheDir + "editAlarmOpen", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String result) {
                // A successful answer does not update mAlarmVo, so mAlarmVo.isOpen still holds the
                // last loaded value.
                JSONObject rootObj = ApiRequest.parseJsonObject(result);
                if (rootObj == null) return;
            }

            @Override
            public void onError() {
                // On failure the switch falls back to the last loaded server flag. That setChecked
                // can re-enter the switch listener.
                if (mAlarmVo != null) {
                    updateSwitch(mAlarmVo.isOpen());
                }
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * 年化利率
     *
     * @param options 利率
     */
    private void showRateOptions(List<String> options) {
        // With null or empty input the current cells are left as they are.
        if (options == null || options.size() == 0) {
            return;
        }
        List<ListItem> listItems = new ArrayList<>();
        StringItem stringItem;
        for (String option : options) {
            stringItem = new StringItem(option);
            stringItem.setOnItemClickListener(this);
            // Tag 1 sends clicks on these labels to the rate screen in onItemClick.
            stringItem.setPosition(1);
            listItems.add(stringItem);
        }
        SimpleRecyclerView recyclerView = (SimpleRecyclerView) ViewFinder.findViewCached(getContentView(),R.id.rateList);
        recyclerView.setCells(listItems);
    }

    /**
     * 项目期限
     *
     * @param options 期限
     */
    private void showTermOptions(List<String> options) {
        if (options == null || options.size() == 0) {
            return;
        }
        List<ListItem> listItems = new ArrayList<>();
        StringItem stringItem;
        for (String option : options) {
            stringItem = new StringItem(option);
            stringItem.setOnItemClickListener(this);
            // Tag 2 sends clicks on these labels to the term screen.
            stringItem.setPosition(2);
            listItems.add(stringItem);
        }
        SimpleRecyclerView recyclerView = (SimpleRecyclerView) ViewFinder.findViewCached(getContentView(), R.id.dateList);
        recyclerView.setCells(listItems);
    }
    /**
     * 融资机构
     *
     * @param options 名称
     */
    private void showSourceOptions(List<String> options) {
        if (options == null || options.size() == 0) {
            return;
        }
        List<ListItem> listItems = new ArrayList<>();
        StringItem stringItem;
        for (String option : options) {
            stringItem = new StringItem(option);
            stringItem.setOnItemClickListener(this);
            // Tag 3 sends clicks on these labels to the source screen.
            stringItem.setPosition(3);
            listItems.add(stringItem);
        }
        SimpleRecyclerView recyclerView = (SimpleRecyclerView) ViewFinder.findViewCached(getContentView(), R.id.sourceList);
        recyclerView.setCells(listItems);
    }

    /**
     * Both conditions must hold for the switch to be checked. For example, a server flag of true
     * with the local alarm setting off gives an unchecked switch and a hidden option list.
     */
    private void updateSwitch(boolean isOpen){
        ScrollView scrollView = (ScrollView) ViewFinder.findViewCached(getContentView(), R.id.scrollView);
        if (AlarmSettings.isAlarmEnabled(activity) && isOpen) {
            mAlarmSwitch.setChecked(true);
            scrollView.setVisibility(View.VISIBLE);
        }else {
            mAlarmSwitch.setChecked(false);
            scrollView.setVisibility(View.GONE);
        }
    }

}
