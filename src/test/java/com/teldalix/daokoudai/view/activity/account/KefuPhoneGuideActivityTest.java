/*
 * Tests changing the registered mobile from account settings for a seed user. Method 1 verifies
 * the old mobile with an image code and an SMS code, then the new mobile with a fresh image code,
 * after which the user signs in with the new number and the old one no longer exists in the stub.
 * Method 2 sends the new mobile with two ID photos to review; while that review is open method 1
 * is refused, and once the reviewer sends it back and the user cancels it, method 1 works again.
 * The codes the app shows or sends are read back from the stub's imageCodes and smsCodes maps, and
 * helpers wait on the stub or on screen text before each next step.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.signIn;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daldafen.image.TestImages;
import com.daldafen.image.select.ImageSelectorActivity;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.GestureLockScreenActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiStubState;

/** The registered mobile changed by the user (method 1) or by review (method 2). */
@RunWith(RobolectricTestRunner.class)
public class KefuPhoneGuideActivityTest {

    private ApiStubState state;
    /**
     * Opened once per test; guide() reopens the phone guide from this same screen.
     */
    private AccountManagerActivity settings;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        signIn("13800138000", "abc12345");
        settings = AccountManagerActivityTest.openSettings();
    }

    private KefuPhoneGuideActivity guide() throws Exception {
        // The settings screen is resumed before each click on its phone row.
        AccountManagerActivityTest.resume(settings);
        click(settings, R.id.rl_account_phonenumber);
        KefuPhoneGuideActivity guide = next(settings, KefuPhoneGuideActivity.class);
        // The guide shows the old mobile unmasked.
        assertEquals("原手机号：13800138000", ((TextView) guide.findViewById(R.id.phone_number)).getText().toString());
        return guide;
    }

    /** The guide once the change request's state has come (its request number is known). */
    private KefuPhoneGuideActivity loaded(KefuPhoneGuideActivity guide) throws Exception {
        // requestNo is private, so it is read by reflection; a non-null value means the change
        // request's state has arrived.
        java.lang.reflect.Field requestNo = KefuPhoneGuideActivity.class.getDeclaredField("requestNo");
        requestNo.setAccessible(true);
        ApiStub.idleUntil(() -> requestNo.get(guide) != null);
        return guide;
    }

    /** Types the image code shown, asks for the SMS code to this mobile and types it. */
    private void codes(Activity screen, int imageCode, int send, int smsCode, String mobile) throws Exception {
        // Waits until the stub has issued an image code, and types the first one in the map as the
        // code on screen.
        ApiStub.idleUntil(() -> !state.imageCodes.isEmpty());
        type(screen, imageCode, state.imageCodes.values().iterator().next());
        // Clears earlier toasts, so the check below can only match the toast from this send.
        org.robolectric.shadows.ShadowToast.reset();
        click(screen, send);
        toastSays("验证码已发送到您的手机！");
        // Types the SMS code the stub stored for that mobile.
        type(screen, smsCode, state.smsCodes.get(mobile));
    }

    /** Submits the old mobile's codes; the new mobile's step comes with a new image code. */
    private void newStep(KefuPhoneSelfActivity self) throws Exception {
        // The current image code is saved so the wait below ends only after a new one is issued;
        // otherwise the next codes call could type the old step's code.
        String code = state.imageCodes.values().iterator().next();
        click(self, R.id.submit);
        TextView title = self.findViewById(R.id.kefu_phone_number_title);
        ApiStub.idleUntil(() -> "新手机号码".equals(title.getText().toString()) && !code.equals(state.imageCodes.values().iterator().next()));
    }

    @Test
    public void method1ChecksTheOldThenTheNewMobileAndTheUserSignsInWithIt() throws Exception {
        click(guide(), R.id.method_one_layout);
        KefuPhoneSelfActivity self = next(settings, KefuPhoneSelfActivity.class);
        codes(self, R.id.kefu_phone_image_code, R.id.send_sms_code, R.id.kefu_phone_sms_code, "13800138000");
        newStep(self);
        type(self, R.id.kefu_phone_number, "13900139000");
        codes(self, R.id.kefu_phone_image_code, R.id.send_sms_code, R.id.kefu_phone_sms_code, "13900139000");
        click(self, R.id.submit);
        // The self-service screen finishes once the change has succeeded.
        ApiStub.idleUntil(self::isFinishing);
        // The gesture-lock starts are dropped because next would otherwise find a lock screen
        // before the complete screen.
        while (shadowOf(self).peekNextStartedActivity() != null && GestureLockScreenActivity.class.getName()
                .equals(shadowOf(self).peekNextStartedActivity().getComponent().getClassName())) {
            shadowOf(self).getNextStartedActivity(); // a gesture unlock the app asked for on a screen's start (see GestureLockScreenActivityTest)
        }
        KefuCompleteActivity done = next(self, KefuCompleteActivity.class);
        assertEquals("恭喜您，手机号更换成功！", ((TextView) done.findViewById(R.id.label)).getText().toString());

        UserInfoCache.getInstance().scheduleExpiry();
        assertNotNull(signIn("13900139000", "abc12345"));
        // The stub keys users by mobile, so after the change the old key is gone.
        assertFalse(state.users.containsKey("13800138000"));
    }

    @Test
    public void method2SendsPhotosForReviewWhichBlocksMethod1UntilCancelled() throws Exception {
        // Method 2 is clicked only after the request state has loaded.
        KefuPhoneGuideActivity guide = loaded(guide());
        click(guide, R.id.method_two_layout);
        KefuPhoneCheckActivity check = next(guide, KefuPhoneCheckActivity.class);
        type(check, R.id.phone_input, "13900139000");
        codes(check, R.id.captcha_input, R.id.send_verify_btn, R.id.verify_input, "13900139000");
        click(check, R.id.submit);
        toastSays("请选择照片");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each ID photo slot opens the picker, and then a result with a one-image outputList is
        // handed to the check screen as if the picker had returned it.
        for (int photo : new int[] {R.id.front_image, R.id.back_image}) {
            click(check, photo);
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_select_history).performClick();
            next(check, ImageSelectorActivity.class);
            // Naming each file after the view id keeps the front and back images apart.
            Intent picked = new Intent().putExtra("outputList", new ArrayList<>(Arrays.asList(TestImages.png("id" + photo + ".png"))));
            shadowOf(check).receiveResult(new Intent(check, ImageSelectorActivity.class), Activity.RESULT_OK, picked);
        }
        click(check, R.id.submit);
        TextView result = check.findViewById(R.id.result_title);
        ApiStub.idleUntil(() -> "正在进行人工审核！".equals(result.getText().toString()));
        JSONObject request = state.users.get("13800138000").getJSONObject("mobileChange");
        assertEquals("AUDIT", request.getString("changeStatus"));
        assertEquals("13900139000", request.getString("newMobile"));

        // While the request is in AUDIT, method 1 gives a refusal toast instead of opening its
        // screen.
        click(loaded(guide()), R.id.method_one_layout);
        toastSays("用方式2修改过程中不能使用方式1修改手机号");

        request.put("changeStatus", "BACK").put("totalAuditOpinion", "照片模糊，请重新上传"); // the reviewer sends it back
        guide = loaded(guide());
        click(guide, R.id.method_two_layout);
        check = next(guide, KefuPhoneCheckActivity.class);
        assertEquals("照片模糊，请重新上传", ((TextView) check.findViewById(R.id.result_text)).getText().toString());
        // Cancelling shows api_success at once, but the stub's status becomes INIT only later,
        // hence the wait.
        click(check, R.id.atuh_error_btn);
        assertTrue(check.findViewById(R.id.api_success).isShown());
        ApiStub.idleUntil(() -> "INIT".equals(request.getString("changeStatus")));
        click(loaded(guide()), R.id.method_one_layout);
        // With the request back to INIT, method 1 opens its screen again.
        next(settings, KefuPhoneSelfActivity.class);
    }

    @Test
    public void checks() throws Exception {
        click(loaded(guide()), R.id.method_one_layout);
        KefuPhoneSelfActivity self = next(settings, KefuPhoneSelfActivity.class);
        click(self, R.id.send_sms_code);
        toastSays("请输入正确的验证码");
        codes(self, R.id.kefu_phone_image_code, R.id.send_sms_code, R.id.kefu_phone_sms_code, "13800138000");
        // Types a code sure to differ from the real one: 0000, or 1111 if the real code is 0000.
        type(self, R.id.kefu_phone_sms_code, "0000".equals(state.smsCodes.get("13800138000")) ? "1111" : "0000");
        click(self, R.id.submit);
        toastSays("短信验证码错误");
        type(self, R.id.kefu_phone_sms_code, state.smsCodes.get("13800138000"));
        newStep(self);
        // 2390013900 has 10 digits and starts with 2, so it is refused with the MOBILE_ERROR text.
        type(self, R.id.kefu_phone_number, "2390013900");
        click(self, R.id.send_sms_code);
        toastSays(self.getString(R.string.MOBILE_ERROR));
        // The old mobile is already registered, so asking for a code for it is refused.
        type(self, R.id.kefu_phone_number, "13800138000");
        type(self, R.id.kefu_phone_image_code, state.imageCodes.values().iterator().next());
        click(self, R.id.send_sms_code);
        toastSays("该手机号已注册，不能重复注册");

        state.tokens.clear(); // the change request's state cannot be had
        KefuPhoneGuideActivity guide = guide();
        // The guide is not waited on with loaded here, because its request state cannot arrive;
        // the test waits for the error screen it starts instead.
        ApiStub.idleUntil(() -> shadowOf(guide).peekNextStartedActivity() != null); // the token error's screen
        click(guide, R.id.method_two_layout);
        // Without the request state, method 2 gives a toast instead of opening its screen.
        toastSays("网络不好，稍后再试！");
    }
}
