/*
 * Tests the bound-card screen of a seed user who has a card and assets, reached each time anew
 * through the account tab, account settings and its bank card row. Scenarios cover unbinding,
 * which is refused while assets remain and otherwise runs through the bank's web page; changing
 * the bank's reserved phone; and changing the card, which goes directly to a form when the account
 * is empty and to a photo-backed manual review when it holds assets. The field user is the stub's
 * JSON for this user, so a test edits it before opening the guide to set what the server answers,
 * such as zero assets, a refused review or a passed one, and reads it afterwards to check what the
 * app sent.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.Screens.type;
import static com.teldalix.daokoudai.view.activity.account.KefuBankBindActivityTest.pickBank;
import static com.teldalix.daokoudai.view.activity.account.LanmaoAccountOpenActivityTest.returnTo;
import static com.teldalix.daokoudai.view.activity.account.TabAccountFragmentTest.dialogSays;
import static com.teldalix.daokoudai.view.activity.account.TabAccountFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldafen.image.TestImages;
import com.daldafen.image.select.ImageSelectorActivity;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.BankPage;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserLmAuthActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiStubState;

/** The bound card from 我的 → 账户设置 → 银行卡: change it, change the bank phone, unbind it. */
@RunWith(RobolectricTestRunner.class)
public class KefuBankGuideActivityTest {

    private ApiStubState state;
    /**
     * The stub's own record for the user; changes made here are what the app sees the next time it
     * loads.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        user = state.users.get("13800138000");
    }

    private KefuBankGuideActivity guide() throws Exception {
        TabMainActivity main = Screens.accountTab("13800138000");
        click(main, R.id.account_setting);
        AccountManagerActivity settings = next(main, AccountManagerActivity.class);
        View row = settings.findViewById(R.id.rl_account_bunkcardmanager);
        // The row is clicked only once its subtitle shows the card's tail number, that is, once
        // the card has loaded.
        ApiStub.idleUntil(() -> ((android.widget.TextView) row.findViewById(R.id.managerlistcell_subtitleText))
                .getText().toString().contains("尾号"));
        row.performClick();
        return next(settings, KefuBankGuideActivity.class);
    }

    /** No assets left: what the self-service change and the unbinding need. */
    private void emptyAccount() throws Exception {
        // Zeroes both amounts; the unbind test shows that nonzero assets block unbinding.
        user.getJSONObject("account").put("availableAmt", 0).put("accountAmt", 0);
    }

    /** Picks a photo through the photo-source dialog and the image picker for a slot of the change screen. */
    private void photo(KefuBankChangeActivity change, int slot, String name) throws Exception {
        // Each call adds a fresh 320x200 PNG to the media store, so the picker has an image to
        // list.
        TestImages.putInMediaStore(TestImages.png(name, 320, 200, 0xff669933));
        RecyclerView list = change.findViewById(slot);
        TestImages.layOut(list);
        // The slot's last child is the one that opens the photo-source dialog.
        list.getChildAt(list.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.daldafen.image.R.id.bt_select_history).performClick();
        ImageSelectorActivity picker = next(change, ImageSelectorActivity.class);
        RecyclerView grid = picker.findViewById(com.daldafen.image.R.id.folder_list);
        TestImages.layOut(grid);
        grid.getChildAt(0).performClick();
        // The picker finishes itself after a pick, and only then does returnTo deliver its result
        // to the change screen.
        ApiStub.idleUntil(picker::isFinishing);
        returnTo(change, picker);
    }

    @Test
    public void unbindIsRefusedWhileTheAccountHoldsAssetsThenGoesThroughTheBanksPage() throws Exception {
        KefuBankGuideActivity guide = guide();
        // The seed card is shown as bank name, a bar and the card's tail number.
        assertEquals("招商银行 | 尾号5678", text(guide, R.id.bank_account_name));
        click(guide, R.id.bank_change_delete);
        dialogSays("当前总资产不为0，无法解绑银行卡");
        // The refusal offers only an acknowledging button and no way onward.
        assertEquals(Arrays.asList("我知道了"), Screens.buttons(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(guide).getNextStartedActivity());

        // A fresh guide is opened because the first one was loaded while the account still held
        // assets.
        emptyAccount();
        KefuBankGuideActivity empty = guide();
        click(empty, R.id.bank_change_delete);
        LanmaoCompleteActivity done = BankPage.complete(next(empty, WebBrowserLmActivity.class));
        ApiStub.idleUntil(() -> text(done, R.id.lanmao_result_text).equals("恭喜您，解绑银行卡成功！"));
        // Unbinding drops bankInfo and marks lmUnBindStatus as UNBIND.
        assertFalse(user.has("bankInfo"));
        assertEquals("UNBIND", user.getJSONObject("accountStatus").getString("lmUnBindStatus"));
    }

    @Test
    public void changeTheBankPhoneOnTheBanksPage() throws Exception {
        KefuBankGuideActivity guide = guide();
        // Masked like the stored phones: 13800138000 is shown as 138****8000.
        assertEquals("138****8000", text(guide, R.id.bank_account_mobile));
        click(guide, R.id.bank_change_reserve);
        WebBrowserLmAuthActivity page = next(guide, WebBrowserLmAuthActivity.class);
        assertEquals("修改银行预留手机号", text(page, R.id.title));
        BankPage.submit(page, "mobile", "13700001111");
        // The phone typed on the page is stored masked, 13700001111 as 137****1111.
        assertEquals("137****1111", user.getJSONObject("bankInfo").getString("bankMobile"));
    }

    @Test
    public void withoutAssetsTheCardIsChangedOnTheSpot() throws Exception {
        emptyAccount();
        KefuBankGuideActivity guide = guide();
        click(guide, R.id.bank_change_modify);
        KefuBankChangeActivity change = next(guide, KefuBankChangeActivity.class);
        // With no assets the appeal layout appears and the review layout stays hidden, so the card
        // is changed directly.
        ApiStub.idleUntil(() -> change.findViewById(R.id.layout_appeal_status).isShown());
        assertFalse(change.findViewById(R.id.layout_apply_status).isShown());
        // The change button stays disabled until a bank, a card number and a phone are all given;
        // the check after the typing shows it enabled.
        assertFalse(change.findViewById(R.id.button_change).isEnabled());
        // Row 1 is the second seed bank, shown below as 中国工商银行.
        pickBank(change, R.id.text_bank_name, 1);
        type(change, R.id.edit_bank_card_number, "6222021234567890123");
        type(change, R.id.edit_mobile, "13912345678");
        assertTrue(change.findViewById(R.id.button_change).isEnabled());
        click(change, R.id.button_change);
        LanmaoCompleteActivity done = BankPage.complete(next(change, WebBrowserLmActivity.class));
        ApiStub.idleUntil(() -> text(done, R.id.lanmao_result_text).equals("恭喜您，更换银行卡成功！"));
        assertEquals("中国工商银行", user.getJSONObject("bankInfo").getString("bankName"));
        assertEquals("6222021234567890123", user.getJSONObject("bankInfo").getString("bankCardNo"));
    }

    @Test
    public void withAssetsALostCardGoesToReviewWithPhotosAndARefusedReviewIsCancelled() throws Exception {
        KefuBankGuideActivity guide = guide();
        click(guide, R.id.bank_change_modify);
        KefuBankChangeActivity change = next(guide, KefuBankChangeActivity.class);
        // With assets the review layout appears instead, so the change must go through review.
        ApiStub.idleUntil(() -> change.findViewById(R.id.layout_apply_status).isShown());
        // Submitting without photos is refused with a toast, and nothing is sent.
        click(change, R.id.button_sdecondary);
        toastSays("请选择相关图片！");
        // Permissions are granted before the first photo is picked through the dialog and the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Choosing this reason sets the certificate label to one photo of the holder with the
        // card.
        change.findViewById(R.id.radio_lost_bank_card_but_on_hold).performClick();
        assertEquals("手持银行卡上半身照(1张)", text(change, R.id.text_upload_certificate));
        // Three slots are filled: the certificate, the ID card face and the ID card in hand,
        // matching the three photos checked below.
        photo(change, R.id.view_certificate_list, "card.png");
        photo(change, R.id.view_id_card_face, "face.png");
        photo(change, R.id.view_id_card_in_hand, "hand.png");
        click(change, R.id.button_sdecondary);
        ApiStub.idleUntil(() -> text(change, R.id.text_status).equals("正在进行人工审核！"));
        // The review record now sits under cardChange in AUDIT status.
        JSONObject review = user.getJSONObject("cardChange");
        assertEquals("AUDIT", review.getString("changeStatus"));
        assertEquals(3, review.getJSONArray("photos").length());

        // the platform's staff refuse the review
        review.put("changeStatus", "BACK").put("totalAuditOpinion", "手持照片不清晰");
        // Reopened from the same guide, the change screen loads the refused state, showing the
        // failure status and the reviewer's opinion as its hint.
        click(guide, R.id.bank_change_modify);
        KefuBankChangeActivity refused = next(guide, KefuBankChangeActivity.class);
        ApiStub.idleUntil(() -> text(refused, R.id.text_status).equals("信息验证失败！"));
        assertEquals("手持照片不清晰", text(refused, R.id.text_hint));
        // button_action cancels the refused review: the screen returns to the review layout and
        // the stub sets the status back to INIT.
        click(refused, R.id.button_action);
        ApiStub.idleUntil(() -> refused.findViewById(R.id.layout_apply_status).isShown());
        assertEquals("INIT", review.getString("changeStatus"));
    }

    @Test
    public void afterAPassedReviewTheNewCardIsBound() throws Exception {
        // A passed review, request number CR1, is seeded before the guide opens.
        user.put("cardChange", new JSONObject().put("requestNo", "CR1").put("changeStatus", "PASS"));
        KefuBankGuideActivity guide = guide();
        click(guide, R.id.bank_change_modify);
        KefuBankChangeActivity change = next(guide, KefuBankChangeActivity.class);
        ApiStub.idleUntil(() -> change.findViewById(R.id.layout_appeal_status).isShown());
        // After a passed review the same form appears as for an empty account.
        assertTrue(change.findViewById(R.id.layout_form).isShown());
        pickBank(change, R.id.text_bank_name, 2);
        type(change, R.id.edit_bank_card_number, "6217001234567890");
        type(change, R.id.edit_mobile, "13912345678");
        click(change, R.id.button_change);
        LanmaoCompleteActivity done = BankPage.complete(next(change, WebBrowserLmActivity.class));
        ApiStub.idleUntil(() -> text(done, R.id.lanmao_result_text).equals("恭喜您，更换银行卡成功！"));
        assertEquals("中国建设银行", user.getJSONObject("bankInfo").getString("bankName"));
        // Binding the new card removes the review record.
        assertFalse(user.has("cardChange"));
    }
}
