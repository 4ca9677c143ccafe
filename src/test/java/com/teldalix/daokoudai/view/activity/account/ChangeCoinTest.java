/*
 * Robolectric tests of the gold-coin row on the account tab and of the mall-account screen that
 * the row opens. Both tests run against a stub API whose shared state is reset before each one. A
 * user with coins sees the row, opens the screen, reads the mall login and copies the login link
 * through the prompt's clickable span. A user with no coins gets no row, and neither does any user
 * once the stub's convertSwitch is false.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.view.activity.account.RiskAssessmentTest.accountTab;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.api.ApiStubState;

/** The gold-coin mall account from 我的. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCoinTest {

    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        // Shared stub state is reset so that data changed by one test, such as convertSwitch, does
        // not carry into the next.
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void coinRowOpensTheMallAccountAndCopiesTheLink() throws Exception {
        TabMainActivity main = accountTab("13700137000");
        // The coin count comes from a server reply, so the test waits for it to read 120 before
        // judging the row's visibility.
        ApiStub.idleUntil(() -> text(main, R.id.coin_text).equals("120"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.change_coin).getVisibility());
        click(main, R.id.change_coin);
        ChangeCoinActivity coins = next(main, ChangeCoinActivity.class);
        ApiStub.idleUntil(() -> text(coins, R.id.gold_amount).equals("120"));
        assertEquals("初始账号：JB10002", text(coins, R.id.mall_user_id));
        assertEquals("初始密码：mall7000", text(coins, R.id.mall_user_password));
        // The expected link is built on the stub server's base address and carries the same mall
        // account that the screen shows.
        String link = state.url("wap/mall/login?account=JB10002");
        TextView prompt = coins.findViewById(R.id.link_prompt);
        assertEquals("复制链接" + link + "去浏览器中打开", prompt.getText().toString());
        ((Spanned) prompt.getText()).getSpans(0, prompt.length(), ClickableSpan.class)[0].onClick(prompt);
        toastSays("复制成功");
        ClipboardManager clipboard = (ClipboardManager) coins.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold only the link, without the words around it in the prompt.
        assertEquals(link, clipboard.getText().toString());
    }

    @Test
    public void noRowWithoutCoinsOrWhenTheMallIsSwitchedOff() throws Exception {
        TabMainActivity main = accountTab("13800138000"); // no coins
        ApiStub.idleUntil(() -> text(main, R.id.coin_text).equals("0"));
        assertEquals(View.GONE, main.findViewById(R.id.change_coin).getVisibility());

        // As in setUp, the user cache's expiry is scheduled before the second sign-in.
        UserInfoCache.getInstance().scheduleExpiry();
        state.data.put("convertSwitch", false); // the platform turns the exchange off
        TabMainActivity other = accountTab("13700137000");
        ApiStub.idleUntil(() -> text(other, R.id.coin_text).equals("120"));
        // The count is 120 here, yet the row stays gone, so the row needs both coins and the
        // switch to be on.
        assertEquals(View.GONE, other.findViewById(R.id.change_coin).getVisibility());
    }
}
