/*
 * Drives the registration screen reached through the welcome screen's register button, reading
 * image codes, SMS codes and stored users from the API stub's state. setUp resets that state,
 * opens the screen and waits until the stub has issued the image code the screen asks for on
 * opening, so askSmsCode can type it. One test registers PHONE and follows through the success
 * screen to gesture setup. The other walks through each validation in order and checks that no
 * user was stored.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.core.security.crypto.Md5Util;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.GestureLockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiStubState;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * A number the second test can register, unlike 13800138000, which it finds already
     * registered.
     */
    private static final String PHONE = "13900001111";
    private ApiStubState state;
    private RegisterActivity register;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, R.id.activity_welcome_tvRegister);
        register = next(welcome, RegisterActivity.class);
        ApiStub.idleUntil(() -> !state.imageCodes.isEmpty());
    }

    /** Types the phone and the image code the stand-in drew, and asks for the SMS code. */
    private void askSmsCode(String phone) {
        type(register, R.id.et_phone, phone);
        // The first code the stub holds is taken as the one on screen; setUp has waited for it to
        // exist.
        type(register, R.id.mEtImageCode, state.imageCodes.values().iterator().next());
        click(register, R.id.bt_verify);
    }

    @Test
    public void registerCreatesTheUserSavesTheSessionAndGoesOnToGestureSetup() throws Exception {
        askSmsCode(PHONE);
        toastSays("验证码已发送到您的手机！");
        type(register, R.id.et_SMSCode, state.smsCodes.get(PHONE));
        type(register, R.id.mEtPassword, "pass1234");
        click(register, R.id.bt_submit);

        RegisterSuccessActivity success = next(register, RegisterSuccessActivity.class);
        // The stored password equals Md5Util.md5 of the typed one, not the plain text.
        assertEquals(Md5Util.md5("pass1234"), state.users.get(PHONE).getString("password"));
        // Registering also signs in: the cached token maps to PHONE in the stub.
        assertEquals(PHONE, state.tokens.get(UserInfoCache.getInstance().getToken()));
        // btnCancel on the success screen still goes on to gesture setup, whose tip asks for a
        // first gesture.
        click(success, R.id.btnCancel);
        GestureLockScreenActivity gesture = next(success, GestureLockScreenActivity.class);
        assertEquals("请绘制手势密码", ((android.widget.TextView) gesture.findViewById(R.id.tip_text)).getText().toString());
    }

    @Test
    public void registerChecksPhoneImageCodeTakenPhoneSmsCodeAndPassword() throws Exception {
        // Seven digits fail the phone check before anything is sent.
        type(register, R.id.et_phone, "1380013");
        click(register, R.id.bt_verify);
        toastSays(register.getString(R.string.phone_input_empty));
        // A valid phone with no image code typed is refused with the code message.
        type(register, R.id.et_phone, PHONE);
        click(register, R.id.bt_verify);
        toastSays("请输入正确的验证码");

        // 13800138000 is already registered, so the refusal comes as an AlertDialog instead of a
        // toast. The dialog is waited for because the check is asynchronous.
        askSmsCode("13800138000");
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog taken = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该手机号已注册，不能重复注册", shadowOf(taken).getMessage().toString());
        assertTrue(taken.isShowing());

        askSmsCode(PHONE);
        toastSays("验证码已发送到您的手机！");
        // Submitting with no SMS code, then a wrong one, then a three-character password each
        // gives its own message. None of them creates the user.
        click(register, R.id.bt_submit);
        toastSays("请输入正确的短信验证码");
        type(register, R.id.et_SMSCode, "12345");
        click(register, R.id.bt_submit);
        toastSays("短信验证码不正确");
        type(register, R.id.et_SMSCode, state.smsCodes.get(PHONE));
        type(register, R.id.mEtPassword, "abc");
        click(register, R.id.bt_submit);
        toastSays(register.getString(R.string.password_input_empty));
        assertTrue(!state.users.containsKey(PHONE));
        // Pressing back after an SMS code has been requested is answered with a dialog.
        register.onBackPressed();
        assertEquals("短信验证码正在来的路上，再等等！",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }
}
