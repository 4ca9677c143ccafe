package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.signIn;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.core.security.crypto.Md5Util;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiStubState;

/** Job 48: password management, the login password change and the trade password row. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSettingActivityTest {

    private ApiStubState state;
    private PasswordSettingActivity passwords;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        signIn("13800138000", "abc12345");
        AccountManagerActivity settings = AccountManagerActivityTest.openSettings();
        click(settings, R.id.rl_account_passwordmanager);
        passwords = next(settings, PasswordSettingActivity.class);
    }

    private AlterLoginPasswordActivity change(String old, String password, String again) throws Exception {
        click(passwords, R.id.login_password_item);
        AlterLoginPasswordActivity change = next(passwords, AlterLoginPasswordActivity.class);
        type(change, R.id.old_login_pwd, old);
        type(change, R.id.new_login_pwd, password);
        type(change, R.id.confirm_login_pwd, again);
        click(change, R.id.submit_btn);
        return change;
    }

    @Test
    public void job48_loginPasswordChangedThenOnlyTheNewOneSignsIn() throws Exception {
        AlterLoginPasswordActivity change = change("abc12345", "new12345", "new12345");
        toastSays("密码修改成功，请重新登录");
        LoginActivity login = next(change, LoginActivity.class);
        assertNull(UserInfoCache.getInstance().getUserSession());
        assertEquals(Md5Util.md5("new12345"), state.users.get("13800138000").getString("password"));

        type(login, R.id.phone_edt, "13800138000");
        type(login, R.id.password_et, "abc12345");
        click(login, R.id.login_btn);
        toastSays("手机号或密码错误");
        assertNotNull(signIn("13800138000", "new12345"));
    }

    @Test
    public void job48_loginPasswordChecks() throws Exception {
        String invalid = passwords.getString(R.string.invalid_password);
        change("abc", "new12345", "new12345");
        toastSays("原" + invalid);
        change("abc12345", "new", "new");
        toastSays("新" + invalid);
        change("abc12345", "new12345", "new54321");
        toastSays(passwords.getString(R.string.different_2_pwd));
        change("abc54321", "new12345", "new12345");
        toastSays("原登录密码错误");
        assertEquals(Md5Util.md5("abc12345"), state.users.get("13800138000").getString("password"));
    }
}
