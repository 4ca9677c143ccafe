/*
 * Drives an account settings screen that, on every resume, fetches the logged-in user's account
 * data, fills list rows for username, bank card, password, phone, email, risk assessment, address
 * and cache size, and routes row taps to other screens or dialogs. Each of the four network calls
 * builds a JSON object holding either the login token or the version code, stores it as a string
 * under the "params" key, and queues an ApiRequest whose callback writes back into this activity's
 * fields. accountInfo, set by fetchUserSecurity, feeds bindAccountViews and most click branches.
 * bindBankCardView derives bankIntent and bankStatus from it, and onClick reads both later. Update
 * details from checkAppUpdate are kept for the version row and for onActivityResult, while
 * loggingOut and syncingSwitch guard clicks and switch changes.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.image.NetworkImageView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ActivityNavigator;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.PackageUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.file.FileUtils;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.OpenAccountInfo;
import com.teldalix.daokoudai.model.bean.account.UserAccountInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.AddressActivity;
import com.teldalix.daokoudai.view.activity.common.ImageActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmAuthActivity;
import com.teldalix.daokoudai.view.activity.common.WenjuanActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogCallback;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerActivity extends AppBaseActivity {
    /**
     * Set true when logout starts. onBackPressed and onClick return early while it is true. It
     * goes back to false only if building the params throws or the logout request reports an
     * error.
     */
    private boolean loggingOut;
    /**
     * Latest account snapshot from fetchUserSecurity. It is null until the first successful
     * response, which is why several click branches check it before use.
     */
    private UserAccountInfo accountInfo;
    /**
     * Built by bindBankCardView only in an open or activated state with a card tail present. When
     * it is non-null, a bank row tap opens it instead of running handleBankCardClick.
     */
    private Intent bankIntent;
    private TextView versionText;
    private TextView cacheSizeText;
    /**
     * Release notes handed to the update dialog, set together with updateUrl.
     */
    private String updateContent;
    /**
     * Filled from the clientVersion object of the update response. optString yields an empty
     * string for a missing key, so an empty value means the version row shows the up-to-date
     * toast.
     */
    private String updateUrl;
    /**
     * Status code passed to PasswordSettingActivity. It stays empty until bindBankCardView runs,
     * and it keeps its previous value if none of the open or activation states matches.
     */
    private String bankStatus = "";

    private Switch notificationSwitch;
    /**
     * True only while onResume copies the system state into the switch, so the change listener
     * ignores that programmatic change instead of opening settings.
     */
    private boolean syncingSwitch;

    /**
     * Reads the app-wide notification setting through NotificationManagerCompat. The result drives
     * both the initial switch state and each resync in onResume.
     */
    private boolean isNotificationEnabled() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(appContext);
        boolean isOpened = manager.areNotificationsEnabled();
        return isOpened;
    }

    /**
     * Loads the account data shown on this screen. Because onResume calls it, it reruns each time
     * the user returns from a child screen, so the rows pick up edits made there. It does nothing
     * when no user is logged in.
     */
    private void fetchUserSecurity() {
        if (UserInfoCache.getInstance().getLoginUser() == null) {
            return;
        }
        // The request body is the token wrapped in a JSON object and stored as a string under the
        // "params" key. activateAccount and logout build the same shape.
        Map<String, String> params = new HashMap<>();
        JSONObject dic = new JSONObject();
        try {
            dic.put("token", UserInfoCache.getInstance().getLoginUser().getToken());
            params.put("params", dic.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL is cacheDir joined with the endpoint name, and the request is tagged with
        // getDestroyKey().
        RequestManager.addRequest(new ApiRequest(cacheDir + "appUserSecurity", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                // The loading dialog shown in onStart is dismissed before parsing. A null parse
                // result therefore leaves no dialog behind and the rows unchanged.
                DialogUtils.dismissLoadingDialog();
                JSONObject responseJSON = ApiRequest.parseJsonObject(response);
                if (responseJSON == null) return;
                JSONObject user = responseJSON;
                // The whole response object is parsed as the account, replacing any earlier
                // snapshot before the rows are rebound.
                accountInfo = UserAccountInfo.fromJson(user);
                bindAccountViews();
            }

            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                DialogUtils.showLoadingDialog(activity, getString(R.string.data_loading_text), true);
            }
        }), getDestroyKey());
    }


    /**
     * 将存管户激活，用于存管户未激活时，激活账户，或者重新激活账户
     */
    private void activateAccount() {
        // A logged-in user is needed for the token; otherwise nothing is sent.
        if (UserInfoCache.getInstance().getLoginUser() == null) return;
        Map<String, String> params = new HashMap<>();
        JSONObject dic = new JSONObject();
        try {
            dic.put("token", UserInfoCache.getInstance().getLoginUser().getToken());
            params.put("params", dic.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other callbacks in this class, this one overrides only onSuccess, so no
        // loading dialog is shown or dismissed here.
        RequestManager.addRequest(new ApiRequest(this.cacheDir + "lmService/activateStockedUser", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject responseJSON = ApiRequest.parseJsonObject(response);
                if (responseJSON == null) return;
                // On success, the response supplies the page URL, return URL and form params for
                // WebBrowserLmAuthActivity, with is_back_to_finish passed as true.
                Intent intent = new Intent(activity, WebBrowserLmAuthActivity.class);
                intent.putExtra("url", responseJSON.optString("shUrl"));
                intent.putExtra("returnUrl", responseJSON.optString("returnUrl"));
                intent.putExtra("params", responseJSON.optString("params"));
                intent.putExtra("title", "激活");
                intent.putExtra("is_back_to_finish", true);
                startActivity(intent);
            }
        }), this.getDestroyKey());
    }

    private void logout() {
        if (UserInfoCache.getInstance().getLoginUser() == null) {
            return;
        }
        // The flag and the disabled button together block a second logout or any navigation while
        // the request is pending.
        loggingOut = true;
        Button logoutButton = ViewFinder.findViewCached(this.getContentView(), R.id.btn_account_logout);
        logoutButton.setEnabled(false);

        Map<String, String> params = new HashMap<>();
        JSONObject dic = new JSONObject();
        try {
            dic.put("token", UserInfoCache.getInstance().getLoginUser().getToken());
            params.put("params", dic.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // If the token cannot be put into JSON, the button and the flag are restored at once.
            logoutButton.setEnabled(true);
            loggingOut = false;
        }

        RequestManager.stop();
        // Uses the imageDir prefix and tags the request with getPageName(), the same tag that
        // onDestroy cancels.
        RequestManager.addRequest(new ApiRequest(imageDir + "logout", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();
                // On success, the cached user is scheduled to expire and the login screen is
                // opened. RESULT_OK is set before this activity finishes so the caller sees the
                // result.
                UserInfoCache.getInstance().scheduleExpiry();
                Intent intent = new Intent(AccountManagerActivity.this, LoginActivity.class);
                ActivityNavigator.navigate(activity, intent);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
                // On failure, the button is looked up again and re-enabled and loggingOut is
                // cleared, so the user can retry or leave.
                Button logoutButton = ViewFinder.findViewCached(getContentView(), R.id.btn_account_logout);
                logoutButton.setEnabled(true);
                loggingOut = false;
            }

            @Override
            public void onStart() {
                DialogUtils.showLoadingDialog(activity, getString(R.string.data_loading_text), true);
            }

        }), this.getPageName());
    }

    /**
     * onClick reaches this only when bankIntent is null. It reacts to the open-account or
     * activation state with a screen or a message, and does nothing while the account data is not
     * loaded.
     */
    private void handleBankCardClick() {
        UserAccountInfo account = accountInfo;
        if (account == null || account.getAccount() == null) {
            return;
        }
        OpenAccountInfo openAccount = account.getAccount().toActivationForm();
        if (openAccount == null) {
            return;
        }
        // Non-stock users follow the open-account states and stock users follow the activation
        // states. In both, a success state shows the unbound-card dialog only when lmUnBindStatus
        // equals "UNBIND"; any other value does nothing.
        if (!openAccount.isStockUser()) {
            if (openAccount.isOpenAccountFailed()) {//开户失败
                startActivity(new Intent(activity, LanmaoAccountOpenActivity.class));
            } else if (openAccount.isOpenAccountHandling()) {//开户中
                DialogFactory.show(AccountDialogs.createMessageDialog(activity, "资金存管账户开户中，请稍后再试。", "我知道了"));
            } else if (openAccount.isOpenAccountSuccess()) {//开户成功
                String lmUnBindStatus = openAccount.getLmUnBindStatus();
                if (TextUtils.equals(lmUnBindStatus, "UNBIND")) {
                    AccountDialogs.showUnboundCardDialog(activity);
                }
            }
        } else {
            if (openAccount.isActivateFailed()) {
                // The activation dialog's button calls activateAccount, which opens the web
                // activation page on success.
                DialogFactory.show(AccountDialogs.showActivationDialog(activity, 1, new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        activateAccount();
                    }
                }));
            } else if (openAccount.isActivateHandling()) {
                DialogFactory.show(AccountDialogs.createMessageDialog(activity, "存管账户激活中，请稍后查看结果！", "我知道了"));
            } else if (openAccount.isActivateSuccess()) {
                String lmUnBindStatus = openAccount.getLmUnBindStatus();
                if (TextUtils.equals(lmUnBindStatus, "UNBIND")) {
                    AccountDialogs.showUnboundCardDialog(activity);
                }
            }
        }

    }

    /**
     * Builds a settings intent by API level. API 26 and up passes the package in the platform
     * extra, API 21 to 25 pass app_package and app_uid, and API 19 opens the app details page. For
     * example, API 20 is below LOLLIPOP and not equal to KITKAT, so it falls to the last branch,
     * as APIs 15 to 18 do.
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        int version = android.os.Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.O) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            // 这种方案适用于 API 26,  即8.0（含8.0）以上可以用
            intent.putExtra("android.provider.extra.APP_PACKAGE", this.getApplicationContext().getPackageName());
        } else if (version >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
            intent.putExtra("app_package", this.getApplicationContext().getPackageName());
            intent.putExtra("app_uid", this.getApplicationContext().getApplicationInfo().uid);
        } else if (version == Build.VERSION_CODES.KITKAT) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + this.getApplicationContext().getPackageName()));
        } else if (version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // Only this branch adds FLAG_ACTIVITY_NEW_TASK, and it builds the package URI with
            // Uri.fromParts rather than parsing a string.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.getApplicationContext().getPackageName(), null));
        }
        startActivity(intent);
    }

    /**
     * Initialises the switch from the system setting and wires its listener. The listener never
     * stores a preference: a change either opens system settings or re-checks the switch, and
     * onResume later resets it to the actual system state.
     */
    private void setupNotificationSwitch() {
        Switch s = ViewFinder.findView(getContentView(), R.id.notification_switch);
        notificationSwitch = s;
        boolean isOpened = isNotificationEnabled();
        s.setChecked(isOpened);
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Ignores the change made by onResume's resync.
                if (syncingSwitch) return;
                // Turning the switch on while notifications are already enabled just keeps it
                // checked. Turning it on while they are disabled, or turning it off, opens
                // settings. For example, if the user flips it off, settings open, and if
                // notifications stay enabled there, onResume flips it back to checked.
                if (isChecked) {
                    boolean isOpened = isNotificationEnabled();
                    if (!isOpened) {
                        openNotificationSettings();
                    } else {
                        notificationSwitch.setChecked(true);
                    }
                } else {
                    openNotificationSettings();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The unknown-sources settings page (request 100) returns without RESULT_OK.
        switch (requestCode == 100 ? RESULT_OK : resultCode) {
            // Only request codes 2 and 100 have cases. Results for 3, 4, 5 and 21 fall to default,
            // and the rows are refreshed by fetchUserSecurity in onResume instead.
            case RESULT_OK:
                switch (requestCode) {
                    // Request 2 comes from the photo tap. The returned URL and local path are
                    // stored in AppSettings, and loadAvatar reads them on the next onResume.
                    case 2:
                        if (data != null) {
                            String imgURL = data.getStringExtra("img_url");
                            String imgPath = data.getStringExtra("img_path");
                            AppSettings.setAvatarUrl(imgURL);
                            AppSettings.setAvatarUri(imgPath);
                        }
                        break;

                    case 100:
                        // On API 26 and up, the update dialog is reopened with the stored URL and
                        // notes only if package installs are now allowed; otherwise nothing
                        // happens.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (requestCode == 100 && activity.getPackageManager().canRequestPackageInstalls()) {
                                AccountDialogs.createUpdateDialog(this.activity, this.updateUrl, false, "", this.updateContent);
                            }
                        }
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while logout is pending.
        if (loggingOut) return;
        super.onBackPressed();
    }

    /**
     * Handles taps by view id. Every branch is skipped while logging out, and one shared Intent is
     * filled by whichever branch needs it.
     */
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (loggingOut) {
            return;
        }

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_account_back:
                this.finish();
                break;


            case R.id.netiv_userphoto:
                intent.setClass(activity, ImageActivity.class);
                // The photo screen receives the upload URL, a flat list holding the name "token"
                // followed by its value, and a size of 160. Its result returns as request 2.
                intent.putExtra("img_url", imageDir + "uploadImg");
                ArrayList<String> list = new ArrayList<String>();
                list.add("token");
                list.add(UserInfoCache.getInstance().getLoginUser().getToken());
                intent.putStringArrayListExtra("img_params", list);
                intent.putExtra("img_size", 160);
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_account_crisisresult: // 风险评测
                if (accountInfo == null) break;
                // Uses the same three-part test as bindAccountViews for a current result: a result
                // object, a risk type set and a valid answer open the result page. Otherwise a
                // logged-in user goes to the questionnaire.
                if (accountInfo.getRiskResultValue() != null && accountInfo.getRiskResultValue().hasRiskTypeSet()
                        && accountInfo.getRiskResultValue().isAnswerValid()) {
                    intent.setClass(activity, RiskResultActivity.class);
                    startActivityForResult(intent, 4);
                } else {
                    if (UserInfoCache.getInstance().getLoginUser() != null) {
                        startActivity(new Intent(activity, WenjuanActivity.class));
                    }
                }
                break;

            case R.id.tv_account_username:
                if (accountInfo == null) break;

                // When isChangeLoginName is false, only a toast is shown and the nickname screen
                // is not opened.
                if (!accountInfo.isChangeLoginName()) {
                    ToastUtils.updateEmptyToastText("您已设置过用户名，不可再次设置");
                    break;
                }
                intent.setClass(activity, NicknameActivity.class);
                intent.putExtra("loginName", accountInfo.getUser().getLoginName());
                startActivityForResult(intent, 5);
                break;

            case R.id.rl_account_passwordmanager:
                intent.setClass(activity, PasswordSettingActivity.class);
                // bankStatus reflects the last bindBankCardView run, or is empty before the first
                // successful fetch.
                intent.putExtra("status", bankStatus);
                startActivity(intent);
                break;

            case R.id.rl_account_phonenumber:
                if (accountInfo == null) return;
                intent.setClass(activity, KefuPhoneGuideActivity.class);
                intent.putExtra("phone", accountInfo.getUser().getBindMobile());
                intent.putExtra("status", accountInfo.getRegisterMobileStatus());
                startActivityForResult(intent, 21);
                break;

            case R.id.rl_account_mail:
                if (accountInfo == null) return;
                intent.setClass(activity, RegisterEmailActivity.class);
                intent.putExtra("isOpen", accountInfo.getUser().isEmailActived());
                intent.putExtra("email", accountInfo.getUser().getBindEmail());
                startActivityForResult(intent, 3);
                break;

            case R.id.rl_account_useraddress:
                if (UserInfoCache.getInstance().getLoginUser() == null || accountInfo == null) {
                    return;
                }
                intent.setClass(activity, AddressActivity.class);
                intent.putExtra("name", accountInfo.getAddress().getName());
                intent.putExtra("mobile", accountInfo.getAddress().getMobile());
                // The region line is sent only when a province is set, joining province, city and
                // district with single spaces. The name, mobile and detail line are always sent.
                if (!TextUtils.isEmpty(accountInfo.getAddress().getProvince())) {
                    intent.putExtra("address", accountInfo.getAddress().getProvince() + " " + accountInfo.getAddress().getCity() + " " + accountInfo.getAddress().getDistrict());
                }
                intent.putExtra("addressdetail", accountInfo.getAddress().getDetail());
                startActivityForResult(intent, 4);
                break;

            case R.id.rl_account_clearmember:
                // Confirming only resets the label to "0.0M". The size is measured again the next
                // time bindAccountViews runs.
                AccountDialogs.showClearCacheDialog(activity, new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        if (cacheSizeText != null) cacheSizeText.setText("0.0M");
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;

            case R.id.rl_account_updateversion:
                // A non-empty updateUrl from checkAppUpdate opens the update dialog. An empty one,
                // including before the check has answered, gives the up-to-date toast.
                if (!TextUtils.isEmpty(updateUrl))
                    AccountDialogs.createUpdateDialog(activity, this.updateUrl, false, "", this.updateContent);
                else
                    ToastUtils.updateEmptyToastText("当前已是最新版本");
                break;

            case R.id.rl_account_bunkcardmanager:
                // A prepared bankIntent means a card tail was found, so the card screen opens.
                // Otherwise the state-specific handling runs.
                if (bankIntent != null) {
                    startActivityForResult(bankIntent, 21);
                } else {
                    handleBankCardClick();
                }
                break;

            case R.id.btn_account_logout:
                logout();
                break;

            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged with the page name, which covers the logout request, before the
        // base class tears down.
        RequestManager.cancelRequests(this.getPageName());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order on each resume: avatar from stored settings, account data from the server, then
        // the switch resync wrapped in syncingSwitch so the listener stays quiet.
        loadAvatar();
        fetchUserSecurity();
        if (notificationSwitch != null) {
            syncingSwitch = true;
            notificationSwitch.setChecked(isNotificationEnabled());
            syncingSwitch = false;
        }
    }

    private void loadAvatar() {
        NetworkImageView avatarImg = ViewFinder.findViewCached(getContentView(), R.id.netiv_userphoto);
        // Passes both the remote URL and the local path stored after request 2, plus the round
        // default drawable.
        NetworkImageLoader.loadImage(avatarImg, AppSettings.getAvatarUrl(), AppSettings.getAvatarUri(), R.drawable.icon_default_userphoto_round);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_accountmanager);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Reads views from the layout set in initViews, so it assumes that method ran first. It
        // also starts the update check once per creation.
        setupNotificationSwitch();

        versionText = ViewFinder.findView(this.getContentView(), R.id.version_text);
        String versionName = null;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = "当前版本为v" + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If package info is not found, versionName stays null and the label is set to empty text.
        versionText.setText(versionName);
        checkAppUpdate();
    }

    /**
     * Sums the internal and external cache sizes only when the external cache directory exists.
     * Otherwise it shows "0.0M" without measuring the internal one.
     */
    private void updateCacheSize(TextView textView) {
        File externalCacheDir = this.getExternalCacheDir();
        File internalCacheDir = this.getCacheDir();

        if (externalCacheDir != null && externalCacheDir.exists()) {
            long size = 0;
            try {
                size = FileUtils.getSize(internalCacheDir) + FileUtils.getSize(externalCacheDir);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Integer division truncates to whole mebibytes: 5,767,168 bytes gives 5 and "5M", and
            // anything under 1,048,576 bytes gives "0M". If getSize throws, size stays 0.
            textView.setText(size / (1024 * 1024) + "M");
        } else {
            textView.setText("0.0M");
        }
    }

    /**
     * Fills every row from accountInfo after a successful fetch. Each row uses a shared cell
     * layout whose title and subtitle are found by the same ids inside the row view. It requires
     * accountInfo, its user and its address to be non-null.
     */
    private void bindAccountViews() {
        ((TextView) ViewFinder.findView(getContentView(), R.id.tv_account_username)).setText(accountInfo.getUser().getLoginName());

        bindBankCardView();

        View passwordManager = ViewFinder.findView(getContentView(), R.id.rl_account_passwordmanager);
        TextView passwordManagerTitle = ViewFinder.findView(passwordManager, R.id.managerlistcell_titleText);
        TextView passwordManagerSubTitle = ViewFinder.findView(passwordManager, R.id.managerlistcell_subtitleText);
        passwordManagerSubTitle.setText("含登录密码、交易密码等");
        passwordManagerTitle.setText("密码管理");

        View accountPhone = ViewFinder.findView(getContentView(), R.id.rl_account_phonenumber);
        TextView accountPhoneTitle = ViewFinder.findView(accountPhone, R.id.managerlistcell_titleText);
        TextView accountPhoneSubTitle = ViewFinder.findView(accountPhone, R.id.managerlistcell_subtitleText);
        accountPhoneSubTitle.setText(accountInfo.getUser().getBindMobile());
        accountPhoneTitle.setText("注册手机");

        View accountEmail = ViewFinder.findView(getContentView(), R.id.rl_account_mail);
        TextView accountEmailTitle = ViewFinder.findView(accountEmail, R.id.managerlistcell_titleText);
        TextView accountEmailSubTitle = ViewFinder.findView(accountEmail, R.id.managerlistcell_subtitleText);
        accountEmailSubTitle.setText(accountInfo.getUser().getBindEmailStatus());
        accountEmailTitle.setText("注册邮箱");

        View riskView = ViewFinder.findView(getContentView(), R.id.rl_account_crisisresult);
        TextView riskTitle = ViewFinder.findView(riskView, R.id.managerlistcell_titleText);
        TextView subTitle = ViewFinder.findView(riskView, R.id.managerlistcell_subtitleText);
        // The risk row defaults to "未评测" at 14sp. A valid result with a type shows the type at
        // 12sp in performance_header_color. A set but invalid result with an expire time shows the
        // type in brackets plus "已过期". Other cases keep the default.
        subTitle.setText("未评测");
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        subTitle.setTextColor(getResources().getColor(R.color.addview_introduction));
        UserAccountInfo accountInfo = this.accountInfo;
        if (accountInfo.getRiskResultValue() != null && accountInfo.getRiskResultValue().hasRiskTypeSet() && accountInfo.getRiskResultValue().isAnswerValid()) {
            if (!TextUtils.isEmpty(accountInfo.getRiskResultValue().getUserRiskType())) {
                subTitle.setText(accountInfo.getRiskResultValue().getUserRiskType());
                subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
                subTitle.setTextColor(this.getResources().getColor(R.color.performance_header_color));
            }
        } else if (accountInfo.getRiskResultValue() != null && accountInfo.getRiskResultValue().hasRiskTypeSet() && !accountInfo.getRiskResultValue().isAnswerValid()) {
            if (accountInfo.getRiskResultValue().getExpireTime() != null)
                subTitle.setText("(" + accountInfo.getRiskResultValue().getUserRiskType() + ")已过期");
        }
        riskTitle.setText("风险评测");

        View accountAddress = ViewFinder.findView(getContentView(), R.id.rl_account_useraddress);
        TextView accountAddressTitle = ViewFinder.findView(accountAddress, R.id.managerlistcell_titleText);
        TextView accountAddressSubTitle = ViewFinder.findView(accountAddress, R.id.managerlistcell_subtitleText);
        // The address counts as set only when a province is present, matching the region check in
        // onClick.
        if (TextUtils.isEmpty(accountInfo.getAddress().getProvince())) {
            accountAddressSubTitle.setText("未设置");
        } else {
            accountAddressSubTitle.setText("已设置");
        }
        accountAddressTitle.setText("收货地址管理");

        View clearCache = ViewFinder.findView(getContentView(), R.id.rl_account_clearmember);
        TextView clearCacheTitle = ViewFinder.findView(clearCache, R.id.managerlistcell_titleText);
        cacheSizeText = ViewFinder.findView(clearCache, R.id.managerlistcell_subtitleText);

        clearCacheTitle.setText("清理缓存");
        // cacheSizeText is kept in a field so the clear-cache confirm can reset it.
        updateCacheSize(cacheSizeText);
    }

    /**
     * Sets the bank row text and derives bankStatus and bankIntent from the same open-account and
     * activation states that handleBankCardClick checks. The title is set even when accountInfo is
     * null.
     */
    private void bindBankCardView() {
        View bankView = ViewFinder.findView(getContentView(), R.id.rl_account_bunkcardmanager);
        TextView bankCardTitle = ViewFinder.findView(bankView, R.id.managerlistcell_titleText);
        TextView bankCardStatus = ViewFinder.findView(bankView, R.id.managerlistcell_subtitleText);
        bankCardTitle.setText("银行卡");

        UserAccountInfo account = accountInfo;
        if (account == null) return;
        OpenAccountInfo openAccount = account.getAccount().toActivationForm();
        String cardNo = accountInfo.getBankInfo().getCardTail();
        String bankName = accountInfo.getBankInfo().getBankName();
        if (!openAccount.isStockUser()) {
            // Failed and in-progress states use 14sp text in buystock_color. A success state with
            // a tail of 1234 shows the bank name followed by " 尾号1234" and prepares bankIntent
            // with the bank info and account. With no tail, bankIntent is cleared so taps go to
            // handleBankCardClick.
            if (openAccount.isOpenAccountFailed()) {//开户失败
                bankStatus = "un_open";
                bankCardStatus.setText("未绑卡");
                bankCardStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                bankCardStatus.setTextColor(getResources().getColor(R.color.buystock_color));
            } else if (openAccount.isOpenAccountHandling()) {//开户中
                bankStatus = "opening";
                bankCardStatus.setText("开户中");
                bankCardStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                bankCardStatus.setTextColor(getResources().getColor(R.color.buystock_color));
            } else if (openAccount.isOpenAccountSuccess()) {//开户成功
                bankStatus = "success";
                if (!TextUtils.isEmpty(cardNo)) {
                    bankCardStatus.setText(bankName + " 尾号" + cardNo);
                    bankIntent = new Intent(activity, KefuBankGuideActivity.class);
                    bankIntent.putExtra("bankInfo", accountInfo.getBankInfo());
                    bankIntent.putExtra("account", accountInfo.getAccount());
                } else {
                    bankCardStatus.setText("未绑卡");
                    bankIntent = null;
                }
            }
        } else {
            if (openAccount.isActivateFailed()) {
                bankStatus = "un_activite";
                bankCardStatus.setText("去激活");
                bankCardStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                bankCardStatus.setTextColor(getResources().getColor(R.color.buystock_color));
            } else if (openAccount.isActivateHandling()) {
                // The activating state changes only the text and status, leaving the size and
                // colour as they were.
                bankCardStatus.setText("激活中");
                bankStatus = "activating";
            } else if (openAccount.isActivateSuccess()) {
                bankStatus = "success";
                if (!TextUtils.isEmpty(cardNo)) {
                    bankCardStatus.setText(bankName + " 尾号" + cardNo);
                    bankIntent = new Intent(activity, KefuBankGuideActivity.class);
                    bankIntent.putExtra("bankInfo", accountInfo.getBankInfo());
                    bankIntent.putExtra("account", accountInfo.getAccount());
                } else {
                    bankIntent = null;
                    bankCardStatus.setText("未绑卡");
                }
            }
        }
    }

    /**
     * Sends the installed version code to the channel-specific updateVersion endpoint under
     * Urls.API_V2_BASE. A clientVersion object in the reply is treated as a new version and shown
     * on the version label.
     */
    public void checkAppUpdate() {
        Map<String, String> params = new HashMap<String, String>();
        JSONObject dic = new JSONObject();
        try {
            dic.put("versionId", PackageUtils.getVersionCode(AppRoot.getAppContext()));
            params.put("params", dic.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(Urls.API_V2_BASE + PackageUtils.getChannel(AppRoot.getAppContext()) + "/updateVersion", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject responseJSON = ApiRequest.parseJsonObject(response);
                if (responseJSON == null) return;
                JSONObject versionJSONObject = responseJSON.optJSONObject("clientVersion");
                if (versionJSONObject != null) {
                    // The URL and notes are stored before the versionText null check, so the
                    // update row can still offer the dialog even if the label is missing.
                    updateUrl = versionJSONObject.optString("url");
                    updateContent = versionJSONObject.optString("content");
                    String appVersion = versionJSONObject.optString("versionName");
                    if (versionText == null) return;
                    versionText.setText("发现新版本v" + appVersion);
                    versionText.setTextColor(getResources().getColor(R.color.buystock_color));
                }
            }
        }), "logout");

    }

}
