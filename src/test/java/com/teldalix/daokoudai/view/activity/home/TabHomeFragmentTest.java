/*
 * Covers the home dashboard tab for a visitor and for stub users in different account states,
 * mostly by reading view texts and the screens or dialogs each tap starts. The static helpers are
 * shared with TabHomeLinksTest. home reaches a loaded home either through the launcher and welcome
 * screens or through sign-in and the gesture lock. row and started read list rows and started
 * screens, and comeBack replays a pause and resume so the home asks the stub server again. Pop-ups
 * are found in Robolectric's record of every dialog shown in the test, and tests edit the stub
 * state between steps to see the home pick up new data.
 */
package com.teldalix.daokoudai.view.activity.home;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.draw;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.AttornBuyCartActivity;
import com.teldalix.daokoudai.view.activity.account.AttornBuyHomeActivity;
import com.teldalix.daokoudai.view.activity.account.AttornBuyNoteActivity;
import com.teldalix.daokoudai.view.activity.account.AttornCleanCompleteActivity;
import com.teldalix.daokoudai.view.activity.account.LanmaoAccountOpenActivity;
import com.teldalix.daokoudai.view.activity.account.SpecialActivity;
import com.teldalix.daokoudai.view.activity.common.PicViewpagerActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.more.ClientServiceActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.RegisterActivity;
import com.teldalix.daokoudai.view.activity.welcome.StartActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;
import com.teldalix.daokoudai.view.activity.welcome.WelcomeActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiStubState;

/** The home dashboard and its pop-ups, for a visitor and for signed-in users in each state. */
@RunWith(RobolectricTestRunner.class)
public class TabHomeFragmentTest {

    /**
     * Stub server state, reset in setUp; tests edit its users and data to change what the next
     * request returns.
     */
    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        AppSettings.setPrivacyStatus(true);
        AppSettings.setImageUrl(""); // no notice seen yet (the settings outlive a test)
    }

    /** The home tab once it has loaded: for a visitor (null), from the launcher through the welcome screen, else after signing in. */
    static TabMainActivity home(String mobile) throws Exception {
        TabMainActivity main;
        if (mobile == null) {
            // The visitor path starts at the launcher activity, created and resumed by setup, then
            // skips ahead and picks the visitor entry on the welcome screen.
            StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
            click(start, R.id.skip_button);
            WelcomeActivity welcome = next(start, WelcomeActivity.class);
            click(welcome, R.id.activity_welcome_tvVisitor);
            main = next(welcome, TabMainActivity.class);
        } else {
            // A signed-in user draws the same gesture pattern twice on the lock screen before the
            // main screen is expected.
            Activity gesture = Screens.signIn(mobile, "abc12345");
            draw(gesture.findViewById(R.id.gesture_lock), "01258");
            draw(gesture.findViewById(R.id.gesture_lock), "01258");
            main = next(gesture, TabMainActivity.class);
        }
        RecyclerView entries = main.findViewById(R.id.entries);
        // The home counts as loaded once the entry tiles list holds at least one item; callers
        // rely on this before reading texts or rows.
        ApiStub.idleUntil(() -> entries.getAdapter() != null && entries.getAdapter().getItemCount() > 0);
        return main;
    }

    static List<String> texts(Activity main) {
        // Texts of the main screen's first fragment, the home tab, gathered as a list; tests check
        // membership, not order.
        return AppHost.texts(((TabMainActivity) main).fragments.get(0).getView());
    }

    /** The row at a position of a list, laid out. */
    static View row(Activity main, int list, int position) throws Exception {
        RecyclerView recycler = main.findViewById(list);
        // Scrolling first gets a row beyond the visible ones bound; the wait ends once a holder
        // exists for that position, so the second lookup is not null.
        recycler.scrollToPosition(position);
        ApiStub.idleUntil(() -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen the home started last (null for none). */
    static String started(Activity main) {
        // Takes one recorded start intent off the shadow, so after a single tap a second call
        // returns null; tests use that to check that a tap started nothing.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The user comes back to the home from another screen; waits until the home data has come. */
    static void comeBack(Activity main) throws Exception {
        // Pause then resume replays the user coming back; the tests after it expect fresh data and
        // new pop-ups from the home.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Time is advanced by 100 before polling, and the wait ends only once no loading
        // ProgressDialog is still showing.
        AppHost.letTimePass(main, 100);
        ApiStub.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The dialogs (not the loading one) shown after the given one, or all for null. */
    static List<Dialog> dialogsAfter(Dialog before) {
        // Robolectric's list of every dialog shown during the test, in the order they were shown.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // For before null, indexOf gives -1, so the copy starts at 0 and takes every dialog; for a
        // known dialog at index 2 it starts at 3. Copying lets removeIf run without changing
        // Robolectric's list, of which subList is only a view.
        List<Dialog> after = new java.util.ArrayList<>(shown.subList(shown.indexOf(before) + 1, shown.size()));
        // Loading dialogs are dropped whether or not they still show, so callers see only pop-ups.
        after.removeIf(d -> d instanceof ProgressDialog);
        return after;
    }

    /** The dialog shown next after the given one (waits for it). */
    static Dialog dialogAfter(Dialog before) throws Exception {
        // Waits until the first later pop-up is showing, not just created; the list is rebuilt on
        // each poll because it keeps growing.
        ApiStub.idleUntil(() -> !dialogsAfter(before).isEmpty() && dialogsAfter(before).get(0).isShowing());
        return dialogsAfter(before).get(0);
    }

    static String text(Dialog dialog) {
        // List.toString gives the bracketed, comma-separated form the tests compare, such as
        // "[平台公告, 五一假期回款顺延至5月6日, 查看详情]".
        return AppHost.texts(dialog.getWindow().getDecorView()).toString();
    }

    @Test
    public void signedInLenderSeesNoticesBadgeGoodsAndNewsAndPullToRefreshAsksAgain() throws Exception {
        TabMainActivity main = home("13800138000");
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("信息披露", "安全保障", "购买债权", "我的日历",
                "公告：关于五一假期回款安排的公告", "通知：系统升级维护通知", "电煤保供纪念保温杯", "剩余5件", "能源主题帆布包", "剩余1件",
                "供应链金融入门课", "供应链金融助力实体经济发展", "平台荣获年度普惠金融创新奖")));
        assertFalse(texts.contains("我要转让"));
        assertEquals(View.GONE, main.findViewById(R.id.home_first_enter_cardview).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.register_info).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.second_entries).getVisibility());
        assertTrue(main.findViewById(R.id.button_message_center_num).isShown());
        TextView cart = main.findViewById(R.id.cart_m_num);
        assertEquals("0", cart.getText().toString());

        // This changes only the stub user's cart, so the badge stays at 0 until the home asks
        // again.
        state.users.get("13800138000").getJSONObject("cart").put("G1002", 1); // added on another device
        View refresh = main.findViewById(R.id.load_refresh_layout);
        // The pull is seven touches at x 100: a DOWN at y 20, five MOVEs at 170, 320, 470, 620 and
        // 770, then an UP at 920, each 150 below the last.
        for (int i = 0, y = 20; i <= 6; i++, y += 150) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN
                    : i < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, y, 0));
        }
        // The badge reads 1 only after a new cart request returns, which shows that the pull set
        // one off.
        ApiStub.idleUntil(() -> "1".equals(cart.getText().toString()));
    }

    @Test
    public void visitorSeesTheRegisterCardTotalsAndCarouselAndIsSentToSignInByEachGate() throws Exception {
        TabMainActivity main = home(null);
        List<String> texts = texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("立即注册，开启出借之旅", "40.12亿\n累计出借额（元）",
                "830.00万\n近一周出借额（元）", "全部转让", "好物换购")));
        // The carousel line begins with a masked number; startsWith keeps the check off the rest
        // of the line.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("139****2108 成功出借20,000元")));
        assertEquals(View.GONE, main.findViewById(R.id.notices).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.button_message_center_num).getVisibility());

        // Customer service opens for a visitor without sign-in, unlike the gates below.
        click(main, R.id.button_client_service);
        assertEquals(ClientServiceActivity.class.getName(), started(main));
        // Each gate is clicked in turn and must start LoginActivity; since started consumes the
        // intent, every pass checks its own click.
        for (int gate : new int[] {R.id.button_message_center, R.id.cart_m, R.id.transaction_notes, R.id.cloud_warehouse_more}) {
            click(main, gate);
            assertEquals(LoginActivity.class.getName(), started(main));
        }
        // The plus on the first goods row is gated in the same way.
        row(main, R.id.cloud_warehouse_all_one_recycler, 0).findViewById(R.id.iv_question).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        // For a visitor the status text leads to registration instead.
        click(main, R.id.login_status);
        assertEquals(RegisterActivity.class.getName(), started(main));
    }

    @Test
    public void statusTextOpensAccountOpeningOrTheTransferTab() throws Exception {
        TabMainActivity main = home("13900139001");
        // This user sees the prompt to open a depository account and is sent to
        // LanmaoAccountOpenActivity.
        assertEquals("开通存管账户，即可出借", ((TextView) main.findViewById(R.id.login_status)).getText().toString());
        click(main, R.id.login_status);
        assertEquals(LanmaoAccountOpenActivity.class.getName(), started(main));

        // Called again before the second user signs in within the same test, as setUp does before
        // the first.
        UserInfoCache.getInstance().scheduleExpiry();
        main = home("13900139002");
        assertEquals("立即出借，享受收益", ((TextView) main.findViewById(R.id.login_status)).getText().toString());
        click(main, R.id.login_status);
        // For this user the status text switches the main pager to page 1 instead of starting a
        // screen.
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.activity_tabmain_vpContainer)).getCurrentItem());
    }

    @Test
    public void privacyReminderStaysUntilPrivacyConfirmsItThenTheTextNoticeShows() throws Exception {
        TabMainActivity main = home("13900139001");
        // dialogAfter(null) considers every dialog, so the privacy reminder is the first pop-up
        // this user gets.
        Dialog privacy = dialogAfter(null);
        assertTrue(text(privacy), text(privacy).contains("我们更新了《隐私政策》，请阅读并确认后继续使用。"));
        // Back is consumed: a toast asks for a second press, and the reminder stays up.
        privacy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        toastSays("再按一次退出程序");
        assertTrue(privacy.isShowing());

        // Confirming dismisses the reminder and records privacyPolicy true on the stub user, which
        // is checked next.
        privacy.findViewById(R.id.dialog_button_ok).performClick();
        ApiStub.idleUntil(() -> !privacy.isShowing());
        assertTrue(state.users.get("13900139001").getJSONObject("home").getBoolean("privacyPolicy"));

        // The text notice shows only after a return to the home, as the next pop-up after the
        // reminder.
        comeBack(main);
        Dialog notice = dialogAfter(privacy);
        assertEquals("[平台公告, 五一假期回款顺延至5月6日, 查看详情]", text(notice));
        // The link opens the notice page in the browser with its title, and the notice closes.
        notice.findViewById(R.id.link).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(state.url("wap/notice/detail?id=90"), page.getStringExtra("url"));
        assertEquals("平台公告", page.getStringExtra("title"));
        assertFalse(notice.isShowing());
    }

    @Test
    public void imageNoticeShowsOncePerPictureAndAsksAVisitorToSignIn() throws Exception {
        TabMainActivity main = home(null);
        Dialog notice = dialogAfter(null);
        // Tapping the image sends a visitor to sign in but leaves the notice up; only the close
        // button dismisses it.
        notice.findViewById(R.id.image_mini_program).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.iv_close_dialog_2).performClick();
        assertFalse(notice.isShowing());

        comeBack(main);
        // Coming back while the picture is unchanged shows no new pop-up.
        assertEquals(List.of(), dialogsAfter(notice));

        // A new picture URL in the guest home data makes the next return show the notice again.
        state.data.getJSONObject("guestHome").getJSONObject("newPopActivity").put("imageUrl", state.url("static/pop_summer.png"));
        comeBack(main);
        dialogAfter(notice);
    }

    @Test
    public void closableSpecialDialogRoutesEachChoice() throws Exception {
        TabMainActivity main = home("13900139002");
        Dialog special = dialogAfter(null);
        assertEquals("[您有逾期项目，请选择处置方式, 委托转让, 全部转让, 购买债权, 特殊处置]", text(special));
        assertTrue(special.findViewById(R.id.account_special_dialog_close).isShown());
        // 委托转让 closes the dialog; with an exchange package in transfer it opens
        // AttornCleanCompleteActivity.
        special.findViewById(R.id.account_special_dialog_entrusted_transfer).performClick();
        assertFalse(special.isShowing());
        Screens.next(main, AttornCleanCompleteActivity.class); // an exchange package in transfer

        comeBack(main);
        // The dialog comes back after each return, so each choice is tried on the fresh dialog
        // found after the previous one.
        special = dialogAfter(special);
        special.findViewById(R.id.account_special_dialog_buy_debt).performClick();
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(AttornBuyHomeActivity.class.getName(), buy.getComponent().getClassName());
        // true is the default here, so the assertion passes only if isRight false was set.
        assertFalse(buy.getBooleanExtra("isRight", true));

        comeBack(main);
        special = dialogAfter(special);
        special.findViewById(R.id.account_special_dialog_deliver_debt).performClick();
        assertEquals(SpecialActivity.class.getName(), started(main));

        comeBack(main);
        special = dialogAfter(special);
        // When the dialog has a close button, back dismisses it.
        special.onBackPressed();
        assertFalse(special.isShowing());
    }

    @Test
    public void specialDialogWithoutCloseAndNoDialogHidingTheEntries() throws Exception {
        TabMainActivity main = home("13900139003");
        Dialog special = dialogAfter(null);
        // For this user the close button is hidden and back leaves the dialog up.
        assertEquals(View.GONE, special.findViewById(R.id.account_special_dialog_close).getVisibility());
        special.onBackPressed();
        assertTrue(special.isShowing());
        // 全部转让 with no package in transfer switches the main pager to page 1 and starts no screen.
        special.findViewById(R.id.account_special_dialog_all_transfer).performClick();
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.activity_tabmain_vpContainer);
        ApiStub.idleUntil(() -> pager.getCurrentItem() == 1); // no package in transfer
        assertNull(started(main));

        UserInfoCache.getInstance().scheduleExpiry();
        main = home("13900139004");
        View entries = main.findViewById(R.id.entries);
        ApiStub.idleUntil(() -> entries.getVisibility() == View.GONE);
        // The dialog record spans the whole test, so an empty list after the earlier special
        // dialog means this user got no pop-up.
        assertEquals(List.of(), dialogsAfter(special));
    }

    @Test
    public void goodsPlusAddsToTheCartUntilTheStockRunsOutAndTheHeaderOpensCartAndOrders() throws Exception {
        TabMainActivity main = home("13800138000");
        TextView cart = main.findViewById(R.id.cart_m_num);
        // The plus on the first goods row adds one item: the badge shows 1 and the stub cart
        // stores G1001 as 1.
        row(main, R.id.cloud_warehouse_all_one_recycler, 0).findViewById(R.id.iv_question).performClick();
        ApiStub.idleUntil(() -> "1".equals(cart.getText().toString()));
        assertEquals(1, state.users.get("13800138000").getJSONObject("cart").getInt("G1001"));
        row(main, R.id.cloud_warehouse_all_one_recycler, 0).findViewById(R.id.iv_question).performClick();
        toastSays("已添加到购物车！");

        row(main, R.id.cloud_warehouse_all_one_recycler, 1).findViewById(R.id.iv_question).performClick();
        ApiStub.idleUntil(() -> "2".equals(cart.getText().toString()));
        // A second tap on the second goods is refused for stock with a toast, and its stored count
        // stays 1.
        row(main, R.id.cloud_warehouse_all_one_recycler, 1).findViewById(R.id.iv_question).performClick();
        toastSays("超出剩余库存！");
        assertEquals(1, state.users.get("13800138000").getJSONObject("cart").getInt("G1002"));

        // The goods picture opens a pager with that goods' two image URLs, in order.
        row(main, R.id.cloud_warehouse_all_one_recycler, 0).findViewById(R.id.iv_img).performClick();
        Intent pictures = shadowOf(main).getNextStartedActivity();
        assertEquals(PicViewpagerActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(Arrays.asList(state.url("static/goods_1001_a.png"), state.url("static/goods_1001_b.png")),
                pictures.getStringArrayListExtra("imagList"));

        click(main, R.id.cart_m);
        assertEquals(AttornBuyCartActivity.class.getName(), started(main));
        click(main, R.id.transaction_notes);
        assertEquals(AttornBuyNoteActivity.class.getName(), started(main));
        click(main, R.id.button_message_center);
        // The message center is started for a result, so it is read from the for-result record,
        // not through started.
        ShadowActivity.IntentForResult messages = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MessageCenterActivity.class.getName(), messages.intent.getComponent().getClassName());
        click(main, R.id.cloud_warehouse_more);
        // 更多 passes isRight true, while the buy-debt choice in the special dialog passes false.
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("isRight", false));
    }
}
