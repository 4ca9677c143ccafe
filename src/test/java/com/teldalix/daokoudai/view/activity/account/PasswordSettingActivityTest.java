/*
 * Tests password management reached from the account settings: changing the login password,
 * resetting the trade password on the bank's page, and what the trade password row does in each
 * depository account state. The passwords helper signs a given user in and opens the screen only
 * once the settings show the bank card row. Each test resets the stub state first. The login
 * checks confirm that the stored MD5 changes only when a change succeeds.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.signIn;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.BankPage;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.core.security.crypto.Md5Util;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmAuthActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;

import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiStubState;

/** Password management, the login password change and the trade password row. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSettingActivityTest {

    private ApiStubState state;
    /**
     * The seed user's screen, opened in setUp. Tests about other users open their own.
     */
    private PasswordSettingActivity passwords;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        passwords = passwords("13800138000");
    }

    /** 账户设置 → 密码管理 of this user, once the settings know its depository account's state. */
    private static PasswordSettingActivity passwords(String mobile) throws Exception {
        UserInfoCache.getInstance().scheduleExpiry();
        signIn(mobile, "abc12345");
        AccountManagerActivity settings = AccountManagerActivityTest.openSettings();
        ApiStub.idleUntil(() -> AccountManagerActivityTest.row(settings, R.id.rl_account_bunkcardmanager).length() > 0);
        click(settings, R.id.rl_account_passwordmanager);
        return next(settings, PasswordSettingActivity.class);
    }

    /** The text of the dialog shown last. */
    private static java.util.List<String> dialog() throws Exception {
        // Waits until some dialog is showing, then collects every text in its window. A dialog
        // that was shown and dismissed does not satisfy the wait.
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Opens a fresh change screen on each call, so fields from an earlier attempt do not carry
     * over. It returns right after the submit tap without waiting for an answer.
     */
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
    public void loginPasswordChangedThenOnlyTheNewOneSignsIn() throws Exception {
        AlterLoginPasswordActivity change = change("abc12345", "new12345", "new12345");
        toastSays("密码修改成功，请重新登录");
        // A successful change signs the user out: the session is cleared and the stub holds the
        // new password's MD5.
        LoginActivity login = next(change, LoginActivity.class);
        assertNull(UserInfoCache.getInstance().getUserSession());
        assertEquals(Md5Util.md5("new12345"), state.users.get("13800138000").getString("password"));

        // After the change, the old password is refused at login and only the new one signs in.
        type(login, R.id.phone_edt, "13800138000");
        type(login, R.id.password_et, "abc12345");
        click(login, R.id.login_btn);
        toastSays("手机号或密码错误");
        assertNotNull(signIn("13800138000", "new12345"));
    }

    @Test
    public void tradePasswordResetOnTheDepositoryBankPage() throws Exception {
        click(passwords, R.id.trade_password_item);
        WebBrowserLmAuthActivity bank = next(passwords, WebBrowserLmAuthActivity.class);
        assertEquals("重置密码", bank.getIntent().getStringExtra("title"));
        // The trade password is submitted on the bank's page. The redirect it yields must lead
        // back to the app's androidResult endpoint and carry SUCCESS.
        String back = BankPage.submit(bank, "password", "135790");
        assertTrue(back, back.startsWith(state.url("lmService/androidResult")) && back.contains("SUCCESS"));
        // The web view then goes on to load that redirect.
        assertTrue(shadowOf((WebView) bank.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(back));
        // The stub keeps the trade password exactly as typed.
        assertEquals("135790", state.users.get("13800138000").getString("tradePassword"));
    }

    @Test
    public void tradePasswordRowByTheAccountState() throws Exception {
        // These four users are seeded in successive depository states. The first has no account,
        // so the row leads to the opening form.
        PasswordSettingActivity notOpened = passwords("13800138101");
        click(notOpened, R.id.trade_password_item);
        next(notOpened, LanmaoAccountOpenActivity.class);

        // For an account still being opened, the row shows only a waiting dialog.
        click(passwords("13800138102"), R.id.trade_password_item);
        assertTrue(dialog().contains("资金存管账户开户中，请稍后再试。"));

        // For an account not yet activated, the row shows a dialog whose confirm opens the
        // activation page at the stub's gateway URL.
        PasswordSettingActivity notActivated = passwords("13800138103");
        click(notActivated, R.id.trade_password_item);
        dialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog).performClick();
        WebBrowserLmAuthActivity activate = next(notActivated, WebBrowserLmAuthActivity.class);
        assertEquals("激活账户", activate.getIntent().getStringExtra("title"));
        assertEquals(state.url("bank/gateway"), activate.getIntent().getStringExtra("url"));

        // While activation is under way, the row shows only a waiting dialog.
        click(passwords("13800138104"), R.id.trade_password_item);
        assertTrue(dialog().contains("资金存管账户激活中，请稍后再试。"));
    }

    @Test
    public void loginPasswordChecks() throws Exception {
        // The expected messages are built from the app's own strings, so the test follows their
        // wording.
        String invalid = passwords.getString(R.string.invalid_password);
        // Each change fails at one check, in turn: the old password's format, the new one's
        // format, the mismatch of the two new ones, and then the server's wrong-old-password
        // answer.
        change("abc", "new12345", "new12345");
        toastSays("原" + invalid);
        change("abc12345", "new", "new");
        toastSays("新" + invalid);
        change("abc12345", "new12345", "new54321");
        toastSays(passwords.getString(R.string.different_2_pwd));
        change("abc54321", "new12345", "new12345");
        toastSays("原登录密码错误");
        // After all four refusals, the stored hash is still that of the original password.
        assertEquals(Md5Util.md5("abc12345"), state.users.get("13800138000").getString("password"));
    }
}
