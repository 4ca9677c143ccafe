/*
 * Covers two ways a session ends. In the first, clearing the served token list makes the main
 * tabs' requests fail, which clears the cached session and opens TokenActivity with sign-in and
 * quit buttons. In the second, the sign-out button in account settings drops the token on the
 * server side and returns to sign-in. setUp signs in before each test.
 */
package com.teldalix.daokoudai.view.activity.common;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.AccountManagerActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiStubState;

/** The session ends, by the server (token error) or by the user (退出登录). */
@RunWith(RobolectricTestRunner.class)
public class TokenActivityTest {

    private ApiStubState state;
    private TabMainActivity main;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        signIn("13800138000", "abc12345");
    }

    @Test
    public void aTokenErrorEndsTheSessionAndOffersSignInOrExit() throws Exception {
        state.tokens.clear(); // the server no longer knows the session
        // Building the main tabs sends requests with the token the server no longer holds, and
        // that is what starts the token screen.
        main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        TokenActivity token = next(main, TokenActivity.class);
        assertNull(UserInfoCache.getInstance().getUserSession());
        assertEquals("登录已失效，请重新登录", ((TextView) token.findViewById(R.id.tv_error)).getText().toString());
        // next reads each started screen in turn, so the two buttons are checked one after the
        // other on the same token screen.
        click(token, R.id.btnRelogin);
        next(token, LoginActivity.class);
        click(token, R.id.btnLogout);
        next(token, LogoutActivity.class);
    }

    @Test
    public void signOutInTheAccountSettingsReturnsToSignIn() throws Exception {
        main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(3).performClick();
        ApiStub.idleUntil(() -> main.findViewById(R.id.account_setting).isShown());
        main.findViewById(R.id.account_setting).performClick();
        AccountManagerActivity settings = next(main, AccountManagerActivity.class);
        TextView name = settings.findViewById(R.id.tv_account_username);
        // The name view shows the masked phone number only once the account data loads, so
        // sign-out is tapped on a ready page.
        ApiStub.idleUntil(() -> "138****8000".equals(name.getText().toString()));
        click(settings, R.id.btn_account_logout);
        next(settings, LoginActivity.class);
        // Sign-out reaches the server as well: its token list ends up empty and the local session
        // is cleared.
        assertTrue(state.tokens.isEmpty());
        assertNull(UserInfoCache.getInstance().getUserSession());
    }
}
