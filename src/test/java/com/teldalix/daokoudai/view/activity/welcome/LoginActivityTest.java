/*
 * Drives the sign-in and forgotten-password screens end to end under Robolectric against the API
 * stub, whose state object the tests read to check tokens and to pick up the image and SMS codes
 * it issued. setUp resets that state, calls scheduleExpiry on the user cache, and reaches
 * LoginActivity through WelcomeActivity's login button, so every test starts on the sign-in
 * screen. The Screens helpers type into fields, click, follow the next started activity and check
 * toasts. ApiStub.idleUntil waits for results that arrive asynchronously.
 */
package com.teldalix.daokoudai.view.activity.welcome;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.draw;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.GestureLockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiStubState;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ApiStubState state;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        // The stub server's state is shared between tests, so it is reset here before any test
        // reads tokens or codes from it.
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, R.id.activity_welcome_tvLogin);
        // next returns the activity the welcome screen started, so the tests act on a
        // LoginActivity reached through the real button rather than one built directly.
        login = next(welcome, LoginActivity.class);
    }

    @Test
    public void signInSavesTheSessionAndGoesThroughGestureSetupToTheAccountTab() throws Exception {
        type(login, R.id.phone_edt, "13800138000");
        type(login, R.id.password_et, "abc12345");
        // An eleven-digit phone and an eight-character password pass the local checks, so this
        // click reaches the stub.
        click(login, R.id.login_btn);

        GestureLockScreenActivity gesture = next(login, GestureLockScreenActivity.class);
        // The token cached in UserInfoCache must be one the stub issued for this phone, which
        // shows the session was saved locally.
        assertEquals("13800138000", state.tokens.get(UserInfoCache.getInstance().getToken()));
        // The same cell string is drawn twice; only after the second drawing does the flow go on
        // to TabMainActivity.
        draw(gesture.findViewById(R.id.gesture_lock), "01258");
        draw(gesture.findViewById(R.id.gesture_lock), "01258");
        TabMainActivity main = next(gesture, TabMainActivity.class);
        ((ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(3).performClick();
        // Tab index 3 is the account tab. Its login name shows the phone masked to its first three
        // and last four digits, so 13800138000 becomes 138****8000.
        TextView name = main.findViewById(R.id.login_name);
        // The name is waited for because it is filled in asynchronously after the tab opens.
        ApiStub.idleUntil(() -> name.isShown() && "138****8000".equals(name.getText().toString()));
    }

    @Test
    public void signInChecksPhoneAndPasswordAndShowsTheServersRefusal() throws Exception {
        // Seven digits fail the phone check, so the account_error toast shows and nothing is sent.
        type(login, R.id.phone_edt, "1380013");
        click(login, R.id.login_btn);
        toastSays(login.getString(R.string.account_error));
        type(login, R.id.phone_edt, "13800138000");
        // The phone is now valid, so the password check is what fails, with three characters.
        type(login, R.id.password_et, "abc");
        click(login, R.id.login_btn);
        toastSays(login.getString(R.string.password_error));
        // A well-formed password that is not the account's gets past the local checks, and the
        // stub's refusal text appears as the toast.
        type(login, R.id.password_et, "abc123456");
        click(login, R.id.login_btn);
        toastSays("手机号或密码错误");
        // None of the three failed attempts leaves a cached session.
        assertNull(UserInfoCache.getInstance().getUserSession());
    }

    @Test
    public void resetForgottenPasswordThenOnlyTheNewOneSignsIn() throws Exception {
        click(login, R.id.forget_pwd_txt);
        NewFindPwdActivity find = next(login, NewFindPwdActivity.class);
        // The find-password screen requests an image code when it opens. Waiting until the stub
        // holds one lets the test read that code from imageCodes.
        ApiStub.idleUntil(() -> !state.imageCodes.isEmpty());
        type(find, R.id.phone_edt, "13800138000");
        // The first value in imageCodes is taken as the code shown on screen.
        type(find, R.id.verify_code_et, state.imageCodes.values().iterator().next());
        click(find, R.id.get_verify_code_btn);
        toastSays("验证码已发送到您的手机！");
        // The SMS code the stub recorded for this phone after the request above.
        type(find, R.id.msg_code_et, state.smsCodes.get("13800138000"));
        type(find, R.id.password_et, "newpass99");
        type(find, R.id.confirm_new_password_et, "newpass99");
        click(find, R.id.submit_btn);
        toastSays("新密码设置成功");

        // The sign-in screen is still under the find-password screen. The old password is now
        // refused, and the new one leads to gesture setup.
        type(login, R.id.phone_edt, "13800138000");
        type(login, R.id.password_et, "abc12345");
        click(login, R.id.login_btn);
        toastSays("手机号或密码错误");
        type(login, R.id.password_et, "newpass99");
        click(login, R.id.login_btn);
        next(login, GestureLockScreenActivity.class);
    }

    @Test
    public void resetChecksSmsCodeAndBothPasswords() throws Exception {
        click(login, R.id.forget_pwd_txt);
        NewFindPwdActivity find = next(login, NewFindPwdActivity.class);
        type(find, R.id.phone_edt, "13800138000");
        // No image code has been typed, so the SMS request is refused and no code is sent.
        click(find, R.id.get_verify_code_btn);
        toastSays("请输入正确的验证码");
        // Each submit fixes one more field, so the toasts show the checks in order: SMS code
        // length, then empty password, then mismatched confirmation.
        type(find, R.id.msg_code_et, "12");
        click(find, R.id.submit_btn);
        toastSays("短信验证码不正确");
        type(find, R.id.msg_code_et, "1234");
        click(find, R.id.submit_btn);
        toastSays("密码不能为空");
        type(find, R.id.password_et, "newpass99");
        type(find, R.id.confirm_new_password_et, "newpass98");
        click(find, R.id.submit_btn);
        toastSays("2次密码输入不一致");
    }
}
