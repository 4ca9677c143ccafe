/*
 * Drives the account settings screen end to end against the stubbed API. Each test resets the
 * stub's state, signs in and opens the screen through the account tab, then taps rows and checks
 * both what the screen shows and what the stub recorded. Results of screens started for a result
 * are handed back by hand through Robolectric's shadows, since nothing passes them between
 * activities on its own. openSettings, resume and row are static so other tests can reuse them.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.signIn;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.daldafen.image.TestImages;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.ImageActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiStubState;

/** The account settings rows, the avatar, the login name, the email, version, cache and notifications. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {

    private ApiStubState state;
    private AccountManagerActivity settings;

    @Before
    public void setUp() throws Exception {
        // The stub server is shared across tests, so its state is reset before signing in;
        // otherwise a login name or email set by an earlier test would leak in.
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        signIn("13800138000", "abc12345");
        settings = openSettings();
    }

    /** 我的 → 账户设置, once the rows are filled from appUserSecurity. */
    public static AccountManagerActivity openSettings() throws Exception {
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(3).performClick();
        // The account tab fills its content asynchronously, so the entry is tapped only once it is
        // shown.
        ApiStub.idleUntil(() -> main.findViewById(R.id.account_setting).isShown());
        main.findViewById(R.id.account_setting).performClick();
        AccountManagerActivity settings = next(main, AccountManagerActivity.class);
        // An empty username header means the answer has not come yet, and tests reading rows at
        // once would see blanks.
        ApiStub.idleUntil(() -> ((TextView) settings.findViewById(R.id.tv_account_username)).length() > 0);
        return settings;
    }

    /** The screen comes back to the front (a screen it started has closed). */
    public static void resume(Activity screen) {
        // Pausing before resuming makes onResume run again, so the screen refreshes what the
        // started screen changed, as the nickname step relies on.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    static String row(Activity screen, int row) {
        // Each settings row is an included cell; the value on its right is read from its subtitle
        // view.
        return ((TextView) screen.findViewById(row).findViewById(R.id.managerlistcell_subtitleText)).getText().toString();
    }

    @Test
    public void avatarFromTheGalleryNameOnceAndEmail() throws Exception {
        // The header masks the phone number, keeping its first three and last four digits.
        assertEquals("138****8000", ((TextView) settings.findViewById(R.id.tv_account_username)).getText().toString());
        assertEquals("13800138000", row(settings, R.id.rl_account_phonenumber));
        assertEquals("未设置", row(settings, R.id.rl_account_mail));
        assertEquals("当前版本为v1.0", ((TextView) settings.findViewById(R.id.version_text)).getText().toString());

        // avatar: gallery, crop, upload
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The read permission is granted first so the image screen opens the gallery instead of
        // asking for it.
        click(settings, R.id.netiv_userphoto);
        ImageActivity image = next(settings, ImageActivity.class);
        click(image, R.id.gallery_view);
        Intent pick = shadowOf(image).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back a picked file as the gallery's result; the screen then starts a crop on it.
        shadowOf(image).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(TestImages.png("me.png")))));
        Intent crop = shadowOf(image).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's output location comes from the screen itself; the test writes a 160×160 image
        // there, as a cropper would.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(new File(TestImages.png("cropped.png", 160, 160, 0xff3366cc)).toPath(), cropped.toPath());
        shadowOf(image).receiveResult(crop, Activity.RESULT_OK, new Intent());
        toastSays("图片上传成功！");
        // The image screen's result is passed to the settings screen by hand, the way the system
        // would when the image screen closes.
        shadowOf(settings).receiveResult(new Intent(settings, ImageActivity.class), shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
        String url = AppSettings.getAvatarUrl();
        // The stored avatar path starts with the user id the stub gives this account, followed by
        // an underscore.
        assertTrue(url, url.startsWith(state.url("files/avatar/10001_")));
        // The bytes the stub kept for the upload match the cropped file exactly.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), state.files.get(url.substring(state.url("files/").length())));

        // the login name, once
        click(settings, R.id.tv_account_username);
        NicknameActivity nickname = next(settings, NicknameActivity.class);
        type(nickname, R.id.et_name, "明哥2024");
        click(nickname, R.id.btn_save);
        // Saving first asks for confirmation in a dialog quoting the new name; nothing is sent
        // until its OK is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您的新用户名是：明哥2024", ((TextView) confirm.findViewById(R.id.tv_tip)).getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();
        ApiStub.idleUntil(nickname::isFinishing);
        assertEquals("明哥2024", UserInfoCache.getInstance().getLoginUser().getName());
        // After the nickname screen finishes, the settings screen must refresh on resume to show
        // the new name.
        resume(settings);
        ApiStub.idleUntil(() -> "明哥2024".equals(((TextView) settings.findViewById(R.id.tv_account_username)).getText().toString()));
        // A second tap is refused with a toast, as the login name can be set once only.
        click(settings, R.id.tv_account_username);
        assertEquals("您已设置过用户名，不可再次设置", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // the email
        click(settings, R.id.rl_account_mail);
        RegisterEmailActivity email = next(settings, RegisterEmailActivity.class);
        type(email, R.id.email_input, "zhangming@example.com");
        click(email, R.id.btn_recharge);
        next(email, RegisterEmailCompleteActivity.class);
        // After the submit the email is bound on the stub's record for this account.
        assertEquals("zhangming@example.com", state.users.get("13800138000").getString("bindEmail"));
    }

    @Test
    public void avatarFromTheCameraAfterItsPermission() throws Exception {
        click(settings, R.id.netiv_userphoto);
        ImageActivity image = next(settings, ImageActivity.class);
        // Without the camera permission, the camera tile opens the permission screen first.
        click(image, R.id.camera_view);
        next(image, com.daldafen.tool.control.permission.PermissionActivity.class);
        // A result with code 31 and no data leads the image screen to show the missing-permission
        // toast.
        shadowOf(image).receiveResult(new Intent(image, com.daldafen.tool.control.permission.PermissionActivity.class), 31, null);
        assertEquals("当前应用缺少必要权限，请去设置中打开权限！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(image, R.id.camera_view);
        Intent capture = shadowOf(image).getNextStartedActivity();
        // The permission screen's own launch is recorded too, so started intents are skipped until
        // the capture one.
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) { // past the permission screen's own request
            capture = shadowOf(image).getNextStartedActivity();
        }
        // A capture result carries no data; the photo is looked for at the output URI the screen
        // put in the capture intent.
        shadowOf(image).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(image).getNextStartedActivity();
        // The crop reads the file the camera wrote, so its input is the capture's output URI.
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(new File(TestImages.png("shot.png", 160, 160, 0xff33cc66)).toPath(), cropped.toPath());
        shadowOf(image).receiveResult(crop, Activity.RESULT_OK, new Intent());
        toastSays("图片上传成功！");
        assertEquals(Activity.RESULT_OK, shadowOf(image).getResultCode());
        // After the reset the stub holds just this upload, so the first stored file is it.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), state.files.values().iterator().next());
    }

    @Test
    public void nameAndEmailChecks() throws Exception {
        click(settings, R.id.tv_account_username);
        NicknameActivity nickname = next(settings, NicknameActivity.class);
        // The name field starts filled with the masked phone number.
        assertEquals("138****8000", ((TextView) nickname.findViewById(R.id.et_name)).getText().toString());
        // One character is too short and "!" is outside Chinese, English and digits; each passes
        // the confirm dialog and is then refused by toast.
        for (String name : new String[] {"明", "明哥!"}) {
            type(nickname, R.id.et_name, name);
            click(nickname, R.id.btn_save);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            toastSays("用户名应为2~16个字符（中文、英文或数字）");
        }
        // Blank input keeps save disabled.
        type(nickname, R.id.et_name, "  ");
        assertFalse(nickname.findViewById(R.id.btn_save).isEnabled());
        // Seventeen characters are typed but the field keeps 16, its length limit.
        type(nickname, R.id.et_name, "一二三四五六七八九十一二三四五六七");
        assertEquals(16, ((TextView) nickname.findViewById(R.id.et_name)).length());
        // The stub's login name stays the masked default after the refused attempts.
        assertEquals("138****8000", state.users.get("13800138000").getString("loginName"));

        click(settings, R.id.rl_account_mail);
        RegisterEmailActivity email = next(settings, RegisterEmailActivity.class);
        // An address without a top-level domain fails the format check, and no email is bound.
        type(email, R.id.email_input, "zhangming@example");
        click(email, R.id.btn_recharge);
        toastSays("邮箱格式错误");
        assertFalse(state.users.get("13800138000").has("bindEmail"));
    }

    @Test
    public void versionCacheAndNotificationRows() throws Exception {
        click(settings, R.id.rl_account_updateversion);
        toastSays("当前已是最新版本");

        File cached = new File(settings.getCacheDir(), "img.cache");
        // 2 << 20 is 2,097,152 bytes, a 2 MB file in the cache folder for clearing to remove.
        Files.write(cached.toPath(), new byte[2 << 20]);
        click(settings, R.id.rl_account_clearmember);
        // The confirm dialog may appear only after the main looper runs, so it is waited for
        // before tapping OK.
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog).performClick();
        assertFalse(cached.exists());
        // After clearing, the row shows the cache size as 0.0M.
        assertEquals("0.0M", row(settings, R.id.rl_account_clearmember));

        Switch notification = settings.findViewById(R.id.notification_switch);
        // The switch shows notifications as enabled; tapping it hands over to the system's per-app
        // notification settings.
        assertTrue(notification.isChecked());
        notification.performClick();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(settings).getNextStartedActivity().getAction());
    }
}
