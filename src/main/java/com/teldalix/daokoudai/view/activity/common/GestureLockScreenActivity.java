/*
 * Gesture-pattern lock screen that runs in one of three modes: unlock (option1), change (option2,
 * which first verifies the old pattern and then switches to setup) and setup (option3, where the
 * pattern is drawn twice). setupDefaults reads the mode and the canClose flag from the intent.
 * initEvents then loads the stored pattern, forces setup when it is empty, and picks one of the
 * three show* screens. GestureLockLiteView reports each finished drawing to onGestureFinish, which
 * branches on the mode and moves between screens. Misses while unlocking or verifying lower a
 * counter kept in AppSettings, while setup mismatches lower the local remainingAttempts.
 * Fingerprint unlock starts in showFingerprintDialog, which needs the handler that initViews
 * creates, and FingerprintHelper reports back through handler messages that update statusText in
 * the dialog.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.StatusBarBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.fingerprint.FingerprintHelper;
import com.teldalix.daokoudai.util.ActivityNavigator;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.CommonDialogFragment;
import com.teldalix.daokoudai.view.widget.gesture.GestureLockLiteView;

/**
 * 锁屏界面
 */
public class GestureLockScreenActivity extends StatusBarBaseActivity implements GestureLockLiteView.OnGestureFinishListener {
    /**
     * Mode codes used in the "option" extra and in saved state; onGestureFinish reads mode on
     * every drawing, so changing it mid-screen changes how the next drawing is handled.
     */
    final static int option1 = 1;     //解锁
    final static int option2 = 2;     //修改
    final static int option3 = 3;    //注册
    private int mode;
    /**
     * Counts only setup mismatches; it is not persisted, starts at 3, and is set back to 3 only by
     * the tip_finger_text click.
     */
    private int remainingAttempts = 3;
    /**
     * In unlock and verify it holds the stored pattern handed to the view via setKey; in setup it
     * holds the first drawing, and null means the next drawing is the first of the two.
     */
    private String savedKey;
    private Handler handler;
    private TextView statusText;
    private CommonDialogFragment dialogFragment;
    /**
     * When false, the back key is swallowed, except in change mode, where it finishes the
     * activity.
     */
    private boolean canClose = true;        //是否可关闭按钮

    /**
     * 手势绘制完成回调
     */
    @Override
    public void onGestureFinish(boolean success, String key) {
        GestureLockLiteView lockLiteView = (GestureLockLiteView) ViewFinder.findViewCached(getContentView(), R.id.gesture_lock);
        TextView titleView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.title);
        TextView tipText = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tip_text);
        LinearLayout changePswLfLayout = (LinearLayout) ViewFinder.findViewCached(getContentView(), R.id.change_psw_lf_layout);
        TextView tipFingerText = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tip_finger_text);
        //验证成功
        if (success) {
            // Every successful drawing, in any mode, resets the persisted miss counter to 5.
            AppSettings.setGesturePassTimes(5);
            if (mode == option1) {
                // A successful unlock writes the drawn key back as the stored pattern before
                // returning RESULT_OK.
                AppSettings.setGesturePass(key);
                setResult(Activity.RESULT_OK);
                finish();
            } else if (mode == option2) {
                // The old pattern matched, so the screen switches to setup with savedKey cleared;
                // the next drawing is taken as the first of the new pair.
                mode = option3;
                savedKey = null;
                showSetupScreen();
            } else if (mode == option3) {
                if (null == savedKey) {
                    // The first setup drawing becomes the key the view is given, so the second
                    // drawing is judged against it.
                    savedKey = key;
                    lockLiteView.setKey(key);
                    tipText.setText(R.string.gesture_pass_repeat);
                } else {
                    Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
                    // Second drawing accepted: the pattern is persisted, the cached flag and
                    // AppRoot.privacyAccepted are set, and TabMainActivity is opened with
                    // from=WelcomeActivity before this screen finishes with RESULT_OK.
                    AppSettings.setGesturePass(key);
                    AppSettings.setCachedFlag(true);
                    AppRoot.privacyAccepted = true;
                    Intent intent = new Intent(this, TabMainActivity.class);
                    intent.putExtra("from", "WelcomeActivity");
                    startActivity(intent);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        } else {
            // Unlock and verify misses share one counter stored in AppSettings, which goes back
            // to 5 when setup opens or a drawing succeeds, and is kept when the screen is opened
            // again. Each miss subtracts one and writes it back, so 5 becomes 4 and the tip says 4
            // are left. The fifth miss reaches 0, which logs out, and 0 is still stored
            // afterwards.
            if (mode != option3) {
                tipText.setVisibility(View.VISIBLE);
                int times = AppSettings.getGesturePassTimes();
                times -= 1;
                // Using <= rather than == also logs out when the stored counter is already 0 or
                // less, for example 0 becomes -1 and logs out at once.
                if (times <= 0) {
                    Toast.makeText(this, "绘制错误5次，请重新登录", Toast.LENGTH_SHORT).show();
                    logout();
                } else {
                    tipText.setText("密码错了，还可绘制" + times + "次");
                }
                AppSettings.setGesturePassTimes(times);
            } else {
                tipText.setVisibility(View.VISIBLE);
                // A failed result in setup is treated as a mismatch with the first drawing; the
                // counter goes 3, 2, 1, 0 and is clamped so it never shows a negative number.
                remainingAttempts--;
                if (remainingAttempts < 0) {
                    remainingAttempts = 0;
                }
                tipText.setText("手势密码不一致，还可输入" + remainingAttempts + "次");
                if (remainingAttempts == 0) {
                    // At 0 the first drawing is dropped and the view is locked, so tip_finger_text
                    // becomes the only way to start setup again.
                    savedKey = null;
                    lockLiteView.resetKey();
                    lockLiteView.setLock(true);
                    tipText.setText("");
                    tipFingerText.setVisibility(View.VISIBLE);
                    tipFingerText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click unlocks the view, restarts setup from the first drawing
                            // and restores 3 attempts; removing the listener keeps later taps from
                            // restarting it again.
                            lockLiteView.setLock(false);
                            mode = option3;
                            savedKey = null;
                            showSetupScreen();
                            remainingAttempts = 3;
                            tipFingerText.setOnClickListener(null);
                        }
                    });
                }
            }
        }
    }

    /**
     * 注销
     */
    private void logout() {
        // The stored pattern is cleared and user info expiry is scheduled before going to login.
        // This activity itself is not finished here, but its view is locked, so the old pattern
        // opens nothing when the user comes back to it.
        AppSettings.setGesturePass(null);
        ((GestureLockLiteView) ViewFinder.findViewCached(getContentView(), R.id.gesture_lock)).setLock(true);
        UserInfoCache.getInstance().scheduleExpiry();
        ActivityNavigator.navigate(this, new Intent(this, LoginActivity.class));
    }

    /**
     * 验证原手势密码
     */
    private void showVerifyScreen() {
        ((GestureLockLiteView) ViewFinder.findViewCached(getContentView(), R.id.gesture_lock)).setKey(savedKey);
        TextView titleView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.title);
        titleView.setVisibility(View.VISIBLE);
        // The greeting falls back to an empty name when UserInfoCache has no user.
        titleView.setText("亲爱的" + (null == UserInfoCache.getInstance().getUserInfo() ? "" : UserInfoCache.getInstance().getUserInfo().getName()));
        TextView tipText = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tip_text);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText("请绘制原手势密码");
        LinearLayout changePswLfLayout = (LinearLayout) ViewFinder.findViewCached(getContentView(), R.id.change_psw_lf_layout);
        // Verify, setup and unlock differ only in the tip text, in whether the view gets a key and
        // in this row, which is shown only on the unlock screen.
        changePswLfLayout.setVisibility(View.GONE);
        TextView tipFingerText = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tip_finger_text);
        tipFingerText.setVisibility(View.GONE);
    }

    /**
     * 设置新手势密码
     */
    private void showSetupScreen() {
        ((GestureLockLiteView) ViewFinder.findViewCached(getContentView(), R.id.gesture_lock)).resetKey();
        // Setup clears any key on the view, so the first drawing has nothing to match and is taken
        // as the new pattern.
        TextView titleView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("亲爱的" + (null == UserInfoCache.getInstance().getUserInfo() ? "" : UserInfoCache.getInstance().getUserInfo().getName()));
        TextView tipText = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tip_text);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText("请绘制手势密码");
        LinearLayout changePswLfLayout = (LinearLayout) ViewFinder.findViewCached(getContentView(), R.id.change_psw_lf_layout);
        changePswLfLayout.setVisibility(View.GONE);
        TextView tipFingerText = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tip_finger_text);
        tipFingerText.setVisibility(View.GONE);
    }

    /**
     * 解锁
     */
    private void showUnlockScreen() {
        ((GestureLockLiteView) ViewFinder.findViewCached(getContentView(), R.id.gesture_lock)).setKey(savedKey);
        TextView titleView = (TextView) ViewFinder.findViewCached(getContentView(), R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("亲爱的" + (null == UserInfoCache.getInstance().getUserInfo() ? "" : UserInfoCache.getInstance().getUserInfo().getName()));
        TextView tipText = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tip_text);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText("请绘制手势密码");
        LinearLayout changePswLfLayout = (LinearLayout) ViewFinder.findViewCached(getContentView(), R.id.change_psw_lf_layout);
        // Only the unlock screen shows change_psw_lf_layout.
        changePswLfLayout.setVisibility(View.VISIBLE);
        TextView tipFingerText = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tip_finger_text);
        tipFingerText.setVisibility(View.GONE);
    }

    /**
     * 指纹解锁弹窗
     */
    private void showFingerprintDialog() {
        // Authentication starts before the dialog exists, so results are posted to handler;
        // statusText is assigned only inside createDialog, and the handler writes to it on each
        // message.
        FingerprintHelper.authenticate(activity, handler);
        dialogFragment = CommonDialogFragment.newInstance(new CommonDialogFragment.DialogCreator() {
            @Override
            public Dialog createDialog() {
                final Dialog dialog = new Dialog(activity, R.style.dialogStyle);
                dialog.setContentView(R.layout.finger_dialog);
                Button cancelFinger = (Button) dialog.findViewById(R.id.btn_finger_cancel);
                statusText = (TextView) dialog.findViewById(R.id.text_finger_status);
                cancelFinger.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel stops authentication before dismissing, so no later handler
                        // message arrives for a closed dialog.
                        FingerprintHelper.cancelAuthentication();
                        dialog.dismiss();
                    }
                });
                return dialog;
            }
        }, false);

        dialogFragment.show(activity.getFragmentManager(), "");
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // A missing "option" extra means unlock, and a missing "canClose" extra means the back key
        // works.
        mode = getIntent().getIntExtra("option", option1);      //默认解锁
        canClose = getIntent().getBooleanExtra("canClose", true);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_gesture_lock_screen);

        //设备是否可用指纹解锁
        if (FingerprintHelper.hasEnrolledFingerprints(activity)) {
            View changePswRlLayout = ViewFinder.findView(getContentView(), R.id.change_psw_rl_layout);
            changePswRlLayout.setVisibility(View.VISIBLE);
        }
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // A fingerprint match is treated like a successful drawing: the miss counter
                    // goes back to 5 and the screen finishes with RESULT_OK.
                    case 100:           //指纹识别成功
                        AppSettings.setGesturePassTimes(5);
                        setResult(RESULT_OK);
                        statusText.setText("成功");
                        statusText.setTextColor(getResources().getColor(R.color.common_highlighted_text_color));
                        dialogFragment.dismiss();
                        finish();
                        break;
                    case 101:           //指纹识别失败
                        statusText.setText("指纹验证失败，请重试");
                        statusText.setTextColor(getResources().getColor(R.color.common_error_hint_text_color));
                        break;
                    case 102:           //状态为冻结
                        statusText.setText("失败次数太多，稍后再试");
                        statusText.setTextColor(getResources().getColor(R.color.common_error_hint_text_color));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        ((GestureLockLiteView) ViewFinder.findViewCached(getContentView(), R.id.gesture_lock)).setOnGestureFinishListener(this);

        //获取保存的密码
        savedKey = AppSettings.getGesturePass();
        // An empty stored pattern forces setup whatever mode was requested.
        if (TextUtils.isEmpty(savedKey)) {
            mode = option3;
            savedKey = null;
            showSetupScreen();
        } else {
            if (mode == option2) {
                showVerifyScreen();
            } else {
                showUnlockScreen();
                // The fingerprint dialog opens by itself only on the unlock path and only when
                // fingerprint unlock is enabled in AppSettings.
                if (AppSettings.isFingerStatus()) {
                    showFingerprintDialog();
                }
            }
        }

        //手势密码错误次数
        if (null == savedKey) {
            // savedKey is null here only after the setup branch, so entering setup is the one
            // place this method resets the miss counter to 5.
            AppSettings.setGesturePassTimes(5);
        }
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        String userBirth = AppSettings.getUserBirthday();
        String today = DateStrings.todayMonthDay();
        // The gift icon appears when the stored birthday string equals today's month-day string;
        // TextUtils.equals also treats two nulls as equal.
        boolean isSame = TextUtils.equals(userBirth, today);
        ImageView giftView = (ImageView) ViewFinder.findViewCached(getContentView(), R.id.gift_view);
        if (isSame) {
            giftView.setVisibility(View.VISIBLE);
        } else {
            giftView.setVisibility(View.INVISIBLE);
        }
    }

    public void onClick(View v) {
        // Handles taps by view id: logout goes to login, and the fingerprint row either opens the
        // dialog or explains that fingerprint unlock is off.
        int id = v.getId();
        if (id == R.id.logout) {
            //重新登录
            logout();
        } else if (id == R.id.change_psw_rl_layout) {
            if (AppSettings.isFingerStatus()) {
                showFingerprintDialog();
            } else {
                AccountDialogs.showNoticeDialog(activity, "", "未开启示例金融指纹解锁，请在示例金融-我的账户-账户设置-密码管理-开启指纹解锁", "我知道了");
            }
        }
    }

    @Override
    protected void onDestroy() {
        GestureLockLiteView gestureLockLiteView = (GestureLockLiteView) ViewFinder.findViewCached(getContentView(), R.id.gesture_lock);
        // The view's timer is cancelled only when both the view and its timer exist; pending
        // fingerprint authentication is cancelled too before the base teardown.
        if (null != gestureLockLiteView && null != gestureLockLiteView.getTimer()) {
            gestureLockLiteView.getTimer().cancel();
        }
        FingerprintHelper.cancelAuthentication();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With canClose false, back does nothing in unlock and setup, and finishes without a
            // result in change mode.
            if (!canClose) {
                if (mode == option2) {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The cached flag is set to true on every start of this screen.
        AppSettings.setCachedFlag(true);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);
        // Only mode and canClose are saved.
        outState.putInt("option", mode);
        outState.putBoolean("canClose", canClose);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        // Reads back the keys written by saveState.
        mode = savedInstanceState.getInt("option");
        canClose = savedInstanceState.getBoolean("canClose");
    }

    /**
     * Starts the screen without waiting for a result, so the caller learns nothing of the outcome.
     */
    public static void startWithOption(Context context, int option, boolean canClose) {
        Intent intent = new Intent(context, GestureLockScreenActivity.class);
        intent.putExtra("option", option);
        intent.putExtra("canClose", canClose);
        context.startActivity(intent);
    }

    /**
     * Opens unlock mode with back disabled, going through ActivityNavigator.navigate rather than
     * startActivity.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, GestureLockScreenActivity.class);
        intent.putExtra("option", option1);
        intent.putExtra("canClose", false);
        ActivityNavigator.navigate(activity, intent);
    }

    public static void startDefault(Context context) {
        // Same unlock mode with back disabled as startForResult, but started through
        // startWithOption with a plain startActivity.
        GestureLockScreenActivity.startWithOption(context, option1, false);
    }
}
