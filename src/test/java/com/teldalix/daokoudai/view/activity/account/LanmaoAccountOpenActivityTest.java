/*
 * Drives the depository account opening flow under Robolectric against the API stub. Each test
 * starts from a user whose account tab shows the opening hint, taps the hint and gets the opening
 * form. One test fills the form, uploads two ID photos through the image picker and completes the
 * bank's page, then checks the stub's stored user and the recharge screen that follows. The other
 * test walks the form's checks one at a time. The stub state is reset in setUp, so a test's edits
 * to it do not reach the next test. returnTo is static and is shared with other test classes to
 * hand a finished screen's result back to its caller.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static com.teldalix.daokoudai.view.activity.account.TabAccountFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.daldafen.image.TestImages;
import com.daldafen.image.select.ImageSelectorActivity;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.BankPage;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiStubState;

/** Opening the depository account from the 我的 status hint. */
@RunWith(RobolectricTestRunner.class)
public class LanmaoAccountOpenActivityTest {

    /**
     * Shared stub server state. It is reset in setUp, and after a flow it is read to check what
     * the server stored for the user.
     */
    private ApiStubState state;
    private LanmaoAccountOpenActivity open;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        TabMainActivity main = Screens.accountTab("13800138101");
        // The hint is waited for by its text, so the tap lands only after the account state from
        // the stub has filled it.
        ApiStub.idleUntil(() -> text(main, R.id.notify_text).equals("请先开通新网银行资金存管账户"));
        click(main, R.id.notify_text);
        open = next(main, LanmaoAccountOpenActivity.class);
    }

    /** Goes back from a screen started for a result to the one that started it, with its result. */
    static void returnTo(Activity caller, Activity finished) {
        // Robolectric does not deliver activity results on its own. The finished screen's intent,
        // result code and result intent are fed to the caller's shadow, which calls its
        // onActivityResult. Without this the identify screen never learns which picture was
        // picked.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Takes an ID photo through the image picker for the side's view; waits for its upload. */
    private void photo(LanmaoAccountIdentifyActivity identify, int side, int label, String name) throws Exception {
        // Writes a 320×200 picture and registers it in the media store, so the picker has an image
        // to list.
        String picture = TestImages.png(name, 320, 200, 0xff3366cc);
        TestImages.putInMediaStore(picture);
        click(identify, side);
        ImageSelectorActivity picker = next(identify, ImageSelectorActivity.class);
        RecyclerView grid = picker.findViewById(com.daldafen.image.R.id.folder_list);
        // The grid is laid out explicitly so it has child views to click. The picture is taken to
        // be the cell at child 1.
        TestImages.layOut(grid);
        grid.getChildAt(1).performClick();
        // The picker finishes by itself after the pick, and only then is its result ready to pass
        // back.
        ApiStub.idleUntil(picker::isFinishing);
        returnTo(identify, picker);
        // The label turning to 上传成功 marks the upload as done on the stub. The main test later
        // counts the stored files.
        ApiStub.idleUntil(() -> text(identify, label).equals("上传成功"));
    }

    @Test
    public void openTheAccountWithTheFormTheIdPhotosAndTheBanksPage() throws Exception {
        type(open, R.id.name_edit, "王小明");
        type(open, R.id.bank_identity_edit, "110101198506152313");
        type(open, R.id.bank_card_edit, "6222021234567890123");
        // Row 0 of the bank picker gives 中国工商银行 for this card number, and the stub's user record
        // must hold the same bank afterwards.
        KefuBankBindActivityTest.pickBank(open, R.id.bank_name_text, 0);
        assertEquals("中国工商银行", text(open, R.id.bank_name_text));
        type(open, R.id.bank_phone_edit, "13912345678");
        click(open, R.id.bank_submit_button);

        LanmaoAccountIdentifyActivity identify = next(open, LanmaoAccountIdentifyActivity.class);
        // Camera and storage permissions are granted before the first photo is taken.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo(identify, R.id.iv_front, R.id.tv_front_label, "front.png");
        photo(identify, R.id.iv_back_2, R.id.tv_back_label, "back.png");
        click(identify, R.id.btn_confirm_2);

        // The bank's page is completed, which leads to the result screen. The success text shows
        // only after the stub answers.
        LanmaoCompleteActivity done = BankPage.complete(next(identify, WebBrowserLmActivity.class));
        ApiStub.idleUntil(() -> text(done, R.id.lanmao_result_text).equals("恭喜您，开户成功！"));
        JSONObject user = state.users.get("13800138101");
        assertEquals("王小明", user.getString("realName"));
        assertEquals("SUCCESS", user.getJSONObject("accountStatus").getString("lmOpenAccountStatus"));
        assertEquals("中国工商银行", user.getJSONObject("bankInfo").getString("bankName"));
        assertEquals("6222021234567890123", user.getJSONObject("bankInfo").getString("bankCardNo"));
        // Exactly one stored file per ID side. The key set is the failure message, so a mismatch
        // shows what was stored.
        assertTrue(state.files.keySet().toString(), state.files.size() == 2);

        click(done, R.id.lanmao_left_btn);
        // The left button of the result screen reads 去充值. Tapping it finishes the screen and
        // starts the recharge screen.
        assertEquals("去充值", text(done, R.id.lanmao_left_btn));
        ApiStub.idleUntil(done::isFinishing);
        assertEquals(LanmaoRechargeActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachCheckOfTheFormShowsItsMessage() throws Exception {
        // Each submit with a still-wrong field shows that field's toast, in the order name, ID
        // number, card number, bank, phone. Fields are fixed one at a time so that each toast
        // belongs to the next check.
        click(open, R.id.bank_submit_button);
        toastSays("请输入正确的姓名");
        // Builds 51 copies of one character. A name of that length passes the empty check but is
        // refused as too long.
        type(open, R.id.name_edit, new String(new char[51]).replace('\0', '王'));
        click(open, R.id.bank_submit_button);
        toastSays("您输入的姓名过长");
        type(open, R.id.name_edit, "王小明");
        type(open, R.id.bank_identity_edit, "110101198506152314");
        click(open, R.id.bank_submit_button);
        toastSays("请输入正确的身份证号");
        type(open, R.id.bank_identity_edit, "110101201001011237");
        click(open, R.id.bank_submit_button);
        // showedToast looks at every toast shown, not only the last. Here the age warning shows
        // and the submit still goes on to the card check, so the warning does not stop the form.
        assertTrue(ShadowToast.showedToast("未满18周岁，可能无法开户成功"));
        toastSays("请输入正确的银行卡号");
        // The bank picker refuses to open before a valid card number is typed.
        click(open, R.id.bank_name_text);
        toastSays("请先输入正确的银行卡号");
        type(open, R.id.bank_card_edit, "6225881234567890");
        click(open, R.id.bank_submit_button);
        toastSays("请选择银行卡开户行");
        KefuBankBindActivityTest.pickBank(open, R.id.bank_name_text, 0);
        // The same pick of row 0 now gives a different bank than in the first test, for this card
        // number.
        assertEquals("招商银行", text(open, R.id.bank_name_text));
        type(open, R.id.bank_phone_edit, "1391234");
        click(open, R.id.bank_submit_button);
        toastSays("请输入正确的手机号");

        // Another stub user is given this ID number, so the server refuses it as already opened.
        // All local checks pass at this point, so this toast comes from the server's answer.
        state.users.get("13800138000").put("idCardCode", "110101198506152313");
        type(open, R.id.bank_identity_edit, "110101198506152313");
        type(open, R.id.bank_phone_edit, "13912345678");
        click(open, R.id.bank_submit_button);
        toastSays("该身份证号已开户，请联系客服");
        // None of the refused submits left a screen started.
        assertEquals(null, shadowOf(open).getNextStartedActivity());
    }
}
