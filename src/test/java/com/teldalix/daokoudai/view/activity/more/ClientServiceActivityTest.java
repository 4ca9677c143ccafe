/*
 * Tests the customer service screen, reached through the account tab, against the API stub. setUp
 * resets the stub, signs in, builds the main tab activity, taps its fourth tab and then the
 * service icon, and keeps the opened service screen. clickRow lays out a list and clicks the
 * parent of the first view showing a given text. The tests follow help topics to an answer, save
 * the QR code through its popup, place a call after the permission screen, and check what the chat
 * SDK receives for a signed-in user and for a guest.
 */
package com.teldalix.daokoudai.view.activity.more;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.signIn;
import static com.teldalix.daokoudai.Screens.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldafen.image.TestImages;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.AppHost;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.device.ClientIdProvider;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.udesk.UdeskSDKManager;

/** Customer service from the account tab: help topics, the WeChat QR code, the hotline, the Udesk chat. */
@RunWith(RobolectricTestRunner.class)
public class ClientServiceActivityTest {

    private ClientServiceActivity service;

    @Before
    public void setUp() throws Exception {
        ApiStub.server().state().reset();
        UserInfoCache.getInstance().scheduleExpiry();
        signIn("13800138000", "abc12345");
        // setup() takes the activity through create, start and resume, so its tab views exist
        // before they are clicked.
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(3).performClick();
        // The service icon is visible only once the tab's page is showing, hence the wait.
        ApiStub.idleUntil(() -> main.findViewById(R.id.icon_service).isShown());
        main.findViewById(R.id.icon_service).performClick();
        service = next(main, ClientServiceActivity.class);
    }

    /** Clicks the row of the list that shows this text, once the list has it. */
    private static void clickRow(Activity screen, String text) throws Exception {
        View list = screen.findViewById(R.id.recyclerView);
        ArrayList<View> found = new ArrayList<>();
        ApiStub.idleUntil(() -> {
            // The list is laid out again on each poll so rows from newly loaded data exist before
            // they are searched for the text.
            TestImages.layOut(list);
            list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        ((View) found.get(0).getParent()).performClick();
    }

    @Test
    public void helpTopicQuestionAndAnswer() throws Exception {
        click(service, R.id.help_center);
        HelpCenterActivity help = next(service, HelpCenterActivity.class);
        clickRow(help, "注册登录");
        HelpDetailFirstActivity topic = next(help, HelpDetailFirstActivity.class);
        clickRow(topic, "如何修改注册手机号？");
        HelpDetailSecondActivity answer = next(topic, HelpDetailSecondActivity.class);
        assertEquals("如何修改注册手机号？", ((TextView) answer.findViewById(R.id.title)).getText().toString());
        assertEquals("原手机号可接收短信时，在账户设置-注册手机中验证原手机号和新手机号即可；无法接收短信时，可上传手持身份证照片申请人工审核。",
                ((TextView) answer.findViewById(R.id.subTitle)).getText().toString());
        assertTrue(AppHost.texts(answer.getWindow().getDecorView()).contains("注册登录"));
    }

    @Test
    public void weixinQrCodeIsSavedToTheAlbum() throws Exception {
        click(service, R.id.wechat);
        WeixinContactActivity weixin = next(service, WeixinContactActivity.class);
        weixin.findViewById(R.id.qr_img).performLongClick();
        // popup is a private field, so it is read by reflection to check that the long press
        // showed it.
        java.lang.reflect.Field shown = WeixinContactActivity.class.getDeclaredField("popup");
        shown.setAccessible(true);
        PopupWindow popup = (PopupWindow) shown.get(weixin);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.choose_from_local_btn).performClick();
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast reads 已收藏至 followed by the saved file's path ending in dkd.png. substring(4)
        // drops that four-character prefix, and the file at the remaining path must be non-empty.
        assertTrue(toast, toast.startsWith("已收藏至") && toast.endsWith("dkd.png"));
        assertTrue(new File(toast.substring(4)).length() > 0);
        assertTrue(!popup.isShowing());
    }

    @Test
    public void hotlineAfterThePermissionScreen() throws Exception {
        click(service, R.id.call);
        next(service, PermissionActivity.class);
        // Result code 31 ends in the missing-permission toast, while code 30 below ends in the
        // call dialog.
        shadowOf(service).receiveResult(new Intent(service, PermissionActivity.class), 31, null);
        toastSays("当前应用缺少必要权限，请去设置中打开权限！");

        click(service, R.id.call);
        next(service, PermissionActivity.class);
        shadowOf(service).receiveResult(new Intent(service, PermissionActivity.class), 30, null);
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The dialog's positive button places the call.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        ApiStub.idleUntil(() -> (started[0] = shadowOf(service).getNextStartedActivity()) != null
                && !started[0].getAction().endsWith("REQUEST_PERMISSIONS")); // past the permission screen's own request
        Intent call = started[0];
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses ACTION_CALL, so it dials the hotline number directly.
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void udeskChatEnteredForTheUserOrForAGuestsDevice() throws Exception {
        // chats is a static list that outlives a single test, so it is cleared so that index 0 is
        // this test's first chat.
        UdeskSDKManager.chats.clear();
        click(service, R.id.udesk);
        UdeskSDKManager.Chat chat = UdeskSDKManager.chats.get(0);
        assertEquals(Arrays.asList("udesk.example", "udesk_secret", "udesk_app_id"), Arrays.asList(chat.domain, chat.appKey, chat.appId));
        assertEquals("13800138000", chat.sdkToken);
        // For a signed-in user both the SDK token and the nick name are the user's mobile number.
        assertEquals(Collections.singletonMap("nick_name", "13800138000"), chat.config.defualtUserInfo);

        // a guest, from the home tab's header: identified by this install's client id
        UserInfoCache.getInstance().scheduleExpiry();
        // With the cache expired no user is signed in, so this chat must use the install's client
        // id as token and nick name.
        TabMainActivity home = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        click(home, R.id.button_client_service);
        click(next(home, ClientServiceActivity.class), R.id.udesk);
        String device = ClientIdProvider.getClientId(home);
        // Two entries mean the user's chat from above and the guest's chat from this tap.
        assertEquals(2, UdeskSDKManager.chats.size());
        assertEquals(device, UdeskSDKManager.chats.get(1).sdkToken);
        assertEquals(Collections.singletonMap("nick_name", device), UdeskSDKManager.chats.get(1).config.defualtUserInfo);
    }
}
