/*
 * Builds the "more" tab: panels that open the service, notice, about, contact and message-setting
 * screens, plus an update row. The fragment registers with EventBus in initViews and unregisters
 * in onDestroy. While it is registered, an event with code 2 carries a new version, download URL
 * and description into showUpdate, which stores them and marks the update row red. Tapping the
 * update row opens the update dialog if a download URL was stored, and otherwise shows a toast.
 * onActivityResult reopens the same dialog after the user comes back from the install-permission
 * screen.
 */
package com.teldalix.daokoudai.view.activity.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面-更多板块
 *
 */
public class TabMoreFragment extends FragBase implements View.OnClickListener {

    /**
     * Stays null until showUpdate runs; onClick uses it to choose between the update dialog and
     * the up-to-date toast.
     */
    private String downloadUrl;
    private Intent clientIntent;
    private TextView updateText;

    private String updateDesc;
    private String newVersion;

    private void showDefaultTitles() {
        TextView actionBarTitle = (TextView) ViewFinder.findViewCached(getView(), R.id.bar_title);
        TextView actionBarCancel = (TextView) ViewFinder.findViewCached(getView(),
                R.id.bar_cancel);
        RelativeLayout rightPanel = (RelativeLayout) ViewFinder.findViewCached(getView(),
                R.id.bar_btn_right_panel);
        actionBarTitle.setText("更多");
        actionBarCancel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
    }

    public void showUpdate(String newVersion, String downloadUrl, String desc) {

        // If the views are not set up yet, the whole event is dropped, download URL included, so a
        // later tap on the update row reports that the app is current.
        if (updateText == null) {
            return;
        }
        this.downloadUrl = downloadUrl;
        this.updateDesc = desc;
        this.newVersion = newVersion;

        updateText.setText("发现新版本v" + this.newVersion);
        updateText.setTextColor(getResources().getColor(R.color.red));
        // setCompoundDrawables needs explicit bounds, so the icon is sized to its own minimum
        // width and height.
        Drawable drawable = getResources().getDrawable(R.drawable.update);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        updateText.setCompoundDrawables(null, null, drawable, null);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ParamHolder param) {
        // Only code 2 is handled: the label becomes the version, the subtitle the download URL and
        // the detail the description.
        if (param.getCode() == 2) {
            showUpdate(param.getLabel(), param.getSubtitle(), param.getDetail());
        }
    }


    @Override
    protected void initViews() {
        super.initViews();
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();

        ViewFinder.findView(getView(), R.id.service_panel).setOnClickListener(this);
        ViewFinder.findView(getView(), R.id.notice_panel).setOnClickListener(this);
        ViewFinder.findView(getView(), R.id.about_panel).setOnClickListener(this);
        ViewFinder.findView(getView(), R.id.contact_panel).setOnClickListener(this);
        ViewFinder.findView(getView(), R.id.setting_panel).setOnClickListener(this);
        ViewFinder.findView(getView(), R.id.update_panel).setOnClickListener(this);

        updateText = (TextView) ViewFinder.findView(getView(), R.id.update_tv);
        // If the package lookup fails, the text stays null and the row shows no version.
        String versionText = null;
        try {
            versionText = "当前版本为v" + activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        updateText.setText(versionText);
        // Clears any icon an earlier showUpdate set.
        updateText.setCompoundDrawables(null, null, null, null);

    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // Sets the shared action bar title to 更多 and hides its cancel button and right panel each
        // time lazyLoad runs.
        showDefaultTitles();
    }

    // 安卓8需要打开未知应用安装权限
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 comes back from the unknown-sources permission screen on Android 8 or later.
        // That page returns without RESULT_OK, so the result code is not checked. The update dialog
        // reopens only if installs are now allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            switch (requestCode) {
                case 100:
                    boolean hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                    if (hasInstallPermission) {
                        // The dialog uses the stored downloadUrl and updateDesc, so it relies on
                        // showUpdate having run before the permission screen was opened.
                        AccountDialogs.createUpdateDialog(activity, downloadUrl, false, "", updateDesc);
                    }
                    break;
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.service_panel:
                clientIntent = new Intent(activity, ClientServiceActivity.class);
                startActivity(clientIntent);
                break;
            case R.id.notice_panel:
                clientIntent = new Intent(activity, WebBrowserActivity.class);
                clientIntent.putExtra("url", Urls.NOTICE_LIST_URL);
                clientIntent.putExtra("title", "平台公告");
                startActivity(clientIntent);
                break;
            case R.id.about_panel:
                clientIntent = new Intent(activity, WebBrowserActivity.class);
                clientIntent.putExtra("url", Urls.ABOUT_NOTICE_URL);
                clientIntent.putExtra("title", "关于我们");
                clientIntent.putExtra("is_back_to_finish", true);
                startActivity(clientIntent);
                break;
            case R.id.contact_panel:
                clientIntent = new Intent(activity, ContactWayActivity.class);
                startActivity(clientIntent);
                break;
            case R.id.setting_panel:
                clientIntent = new Intent(activity, ReceiveMsgSetActivity.class);
                startActivity(clientIntent);
                break;
            case R.id.update_panel:
                // TextUtils.isEmpty treats both null and an empty string as no pending update.
                if (!TextUtils.isEmpty(downloadUrl)) {
                    AccountDialogs.createUpdateDialog(activity, downloadUrl, false, "", updateDesc);
                } else {
                    ToastUtils.updateEmptyToastText("当前已是最新版本");
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so no container layout params are applied to the root.
        rootView = inflater.inflate(R.layout.fragment_tab_more, null);
        return rootView;
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
