/*
 * Robolectric tests for credit transfer flows: the whole-package transfer on the transfer tab, the
 * whole transfer reached from the account tab, entrusted transfer and special disposal. Each test
 * signs in through tab, which sets a gesture and selects a tab by its index. The test then
 * reshapes users' transfer JSON in ApiStubState to steer the server's answers. Because most
 * screens act only after requests, the helpers started and dialogWith poll with ApiStub.idleUntil
 * before reading. The state and the user cache are reset before each test.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.draw;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.ApiStubState;

/** The transfer tab, 我的 → 全部转让 and 特殊处置, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransfersTest {

    /**
     * ME is the user with a transfer package that can be sold; OTHER is seeded differently, as the
     * comment beside it says.
     */
    static final String ME = "13800138000";
    static final String OTHER = "13600136016"; // a pending package and an agreement-transfer request
    /**
     * Handle on the server data that tests reshape between steps.
     */
    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        // Reset so changes to packages and attorns in one test do not leak into the next.
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    /** Signs in and sets the gesture; gives the main tabs on the tab asked. */
    private TabMainActivity tab(String mobile, int tab) throws Exception {
        // The sign-in with password ends on the gesture screen. The same pattern is drawn twice,
        // to set it and then to confirm it, before the main tabs appear.
        Activity gesture = Screens.signIn(mobile, "abc12345");
        draw(gesture.findViewById(R.id.gesture_lock), "01258");
        draw(gesture.findViewById(R.id.gesture_lock), "01258");
        TabMainActivity main = next(gesture, TabMainActivity.class);
        ((ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(tab).performClick();
        // The tab child at the given index has already been clicked, so the wanted tab is
        // selected.
        return main;
    }

    private static String text(View root, int id) {
        // Unlike the account tab test, there is no null guard here, so a missing view throws
        // instead of polling as empty.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The intent this screen started next (waits for requests). */
    static Intent started(Activity screen) throws Exception {
        // A one-slot array lets the lambda keep the intent it took off the queue, since polling
        // consumes it.
        Intent[] next = new Intent[1];
        ApiStub.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The dialog shown last once it is one with this view (loading dialogs come and go before it). */
    static Dialog dialogWith(int id) throws Exception {
        // Loading dialogs can be the latest dialog for a while, so the wait lasts until the latest
        // showing dialog holds the given view.
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private JSONObject transfer(String mobile) throws Exception {
        // The user's transfer JSON holds the package, the capital rows, the special disposal and
        // the request status that the transfer screens read.
        return state.users.get(mobile).getJSONObject("transfer");
    }

    @Test
    public void wholePackageTransferFromTheTransferTabThenCancelIt() throws Exception {
        // Attorn at index 2 would otherwise be a single transfer on offer and block the package
        // transfer.
        state.data.getJSONArray("attorns").getJSONObject(2).put("status", "FINISHED"); // no single transfer on offer
        TabMainActivity main = tab(ME, 1);
        View panel = main.findViewById(R.id.thirdView);
        // the reference price and the amount come with two answers
        ApiStub.idleUntil(() -> text(panel, R.id.referencePrice).equals("同类债权参考价格：46,560.00")
                && text(panel, R.id.amountTV).length() > 0);
        // The transferable amount equals the principal total, 48,500.00, also shown later as the
        // principal in the confirm dialog.
        assertEquals("48,500.00", text(panel, R.id.amountTV));
        Screens.type(main, R.id.transferPriceEdit, "45000");
        // Typing 45000 gives the predicted amount formatted with thousands separators and the yuan
        // suffix.
        assertEquals("45,000.00元", text(panel, R.id.predictTransferAmt));
        ((CheckBox) panel.findViewById(R.id.checkBoxProtocol)).setChecked(true);
        click(main, R.id.fakeBtnTransfer);

        Dialog confirm = dialogWith(R.id.capital_price_tv);
        assertEquals("转让本金：￥48,500.00", text(confirm.getWindow().getDecorView(), R.id.capital_price_tv));
        // Fetching the code makes the server record a code for this purpose and mobile; the test
        // polls for it and then types it back.
        confirm.findViewById(R.id.tv_fetch_code).performClick();
        ApiStub.idleUntil(() -> state.verifyCode("CREDIT_TRANSFER_PACKAGE", ME) != null);
        ((TextView) confirm.findViewById(R.id.input_verification)).setText(state.verifyCode("CREDIT_TRANSFER_PACKAGE", ME));
        confirm.findViewById(R.id.btnConfirm).performClick();

        AttornCleanCompleteActivity complete = next(main, AttornCleanCompleteActivity.class);
        ApiStub.idleUntil(() -> text(complete.getWindow().getDecorView(), R.id.aacc_tv_status).equals("债权转让中！"));
        // The completion page formats amounts without separators, unlike the transfer tab.
        assertEquals("￥48500.00", text(complete.getWindow().getDecorView(), R.id.aac_tv_withdraws));
        assertEquals("￥45000.00", text(complete.getWindow().getDecorView(), R.id.aac_tv_cost));
        // The submitted package is stored with packageType EXCHANGE.
        assertEquals("EXCHANGE", transfer(ME).getJSONObject("package").getString("packageType"));

        click(complete, R.id.aac_btn_cancel);
        ApiStub.idleUntil(complete::isFinishing);
        // Cancelling marks the package CANCEL but leaves both capital rows in place.
        assertEquals("CANCEL", transfer(ME).getJSONObject("package").getString("status"));
        assertEquals(2, transfer(ME).getJSONArray("capital").length());
    }

    @Test
    public void myAccountAllTransferRoutesByThePackage() throws Exception {
        TabMainActivity main = tab(OTHER, 3);
        View row = main.findViewById(R.id.transfer);
        // The row gets its listener only once the status answer is in. isChangeStatus must be true
        // for the package to route to the changing screen.
        ApiStub.idleUntil(() -> row.isShown() && row.hasOnClickListeners() && AppSettings.isChangeStatus());
        row.performClick();
        AttornChangingActivity changing = next(main, AttornChangingActivity.class);
        ApiStub.idleUntil(() -> text(changing.getWindow().getDecorView(), R.id.aac_tv_withdraws).equals("￥20000.00"));
        assertEquals("￥19,200.00+0", text(changing.getWindow().getDecorView(), R.id.aac_tv_cost));
        // The package is marked sold between loading and cancelling, so the cancel is refused with
        // a toast.
        transfer(OTHER).getJSONObject("package").put("status", "TRANSFER_SUCCESS"); // sold meanwhile
        click(changing, R.id.aac_btn_cancel);
        toastSays("转让已完成或正在取消，不能取消");
        // Back in TRANSFERRING, the same cancel goes through and the screen closes.
        transfer(OTHER).getJSONObject("package").put("status", "TRANSFERRING");
        click(changing, R.id.aac_btn_cancel);
        ApiStub.idleUntil(changing::isFinishing);

        // With the package cancelled, the same row now routes to the whole-transfer page.
        row.performClick();
        AttornCleanActivity clean = next(main, AttornCleanActivity.class);
        ApiStub.idleUntil(() -> text(clean.getWindow().getDecorView(), R.id.activity_account_setting_buy).equals("45,000.00"));
        click(clean, R.id.detailed);
        assertEquals(PopActivity.class.getName(), shadowOf(clean).getNextStartedActivity().getComponent().getClassName());
        click(clean, R.id.tv_rule);
        AllTransRulesActivity rules = next(clean, AllTransRulesActivity.class);
        ApiStub.idleUntil(() -> text(rules.getWindow().getDecorView(), R.id.ruleText).startsWith("1. 全部转让"));
        TextView protocol = clean.findViewById(R.id.protocolText);
        ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class)[0].onClick(protocol);
        Intent pdf = started(clean);
        assertTrue(pdf.getStringExtra("pdf_url"), pdf.getStringExtra("pdf_url").endsWith("files/protocol/DKD_CREDIT_TRANSFER.pdf"));

        Screens.type(clean, R.id.realPriceInput, "43000");
        ((CheckBox) clean.findViewById(R.id.agreement_checkbox)).setChecked(true);
        // An attorn still on offer stops the commit; the dialog's button leads to the project
        // screen where it can be cancelled.
        click(clean, R.id.commit_btn); // its transfer ZR2024030101 is on offer
        dialogWith(R.id.ok_dialog).findViewById(R.id.ok_dialog).performClick();
        assertEquals(AttornProjectActivity.class.getName(), started(clean).getComponent().getClassName());
        // Once that attorn is finished, the commit proceeds to the confirm dialog.
        state.data.getJSONArray("attorns").getJSONObject(0).put("status", "FINISHED");
        click(clean, R.id.commit_btn);
        Dialog confirm = dialogWith(R.id.capital_price_tv);
        confirm.findViewById(R.id.tv_fetch_code).performClick();
        ApiStub.idleUntil(() -> state.verifyCode("CREDIT_TRANSFER_PACKAGE", OTHER) != null);
        ((TextView) confirm.findViewById(R.id.input_verification)).setText(state.verifyCode("CREDIT_TRANSFER_PACKAGE", OTHER));
        confirm.findViewById(R.id.btnConfirm).performClick();
        next(clean, AttornCleanCompleteActivity.class);
        // The typed price 43000 is stored on the package as "43000.00".
        assertEquals("43000.00", transfer(OTHER).getJSONObject("package").getString("realPrice"));

        // With the package sold, the row opens the completion page as succeeded, without a cancel
        // button.
        transfer(OTHER).getJSONObject("package").put("status", "TRANSFER_SUCCESS"); // bought by others
        row.performClick();
        AttornCleanCompleteActivity done = next(main, AttornCleanCompleteActivity.class);
        ApiStub.idleUntil(() -> text(done.getWindow().getDecorView(), R.id.aacc_tv_status).equals("债权转让成功！"));
        assertFalse(done.findViewById(R.id.aac_btn_cancel).isShown());
        ((TabLayout) clean.findViewById(R.id.daac_tl_main)).getTabAt(1).select();
        click(clean, R.id.tv_rule);
        ChangeRulesActivity convertRules = next(clean, ChangeRulesActivity.class);
        ApiStub.idleUntil(() -> text(convertRules.getWindow().getDecorView(), R.id.content).startsWith("1. 委托转让"));
    }

    @Test
    public void theWindowThatMyAccountOpensWhileTheServerAsksLeadsToTheWholeTransfer() throws Exception {
        // The account's window flag makes the account tab open a dialog whose only button is the
        // whole transfer.
        state.users.get(ME).getJSONObject("account").put("window", true);
        TabMainActivity main = tab(ME, 3);
        Dialog window = dialogWith(R.id.close_action_confirm_2);
        assertEquals(java.util.Arrays.asList("全部转让"), Screens.buttons(window));
        window.findViewById(R.id.confirm_dialog).performClick();
        next(main, AttornCleanActivity.class);
    }

    @Test
    public void withTheConvertSwitchOffOnlyTheWholeTransferPageShows() throws Exception {
        // With convertSwitch off, isChangeStatus turns false. A cancelled package then routes
        // straight to the whole-transfer page.
        state.data.put("convertSwitch", false);
        transfer(OTHER).getJSONObject("package").put("status", "CANCEL");
        TabMainActivity main = tab(OTHER, 3);
        View row = main.findViewById(R.id.transfer);
        ApiStub.idleUntil(() -> row.isShown() && row.hasOnClickListeners() && !AppSettings.isChangeStatus());
        row.performClick();
        AttornCleanActivity clean = next(main, AttornCleanActivity.class);
        assertFalse(clean.findViewById(R.id.daac_tl_main).isShown());
        // With the switch off, the tab strip is hidden and the pager holds a single page.
        assertEquals(1, ((ViewPager) clean.findViewById(R.id.daac_vp_main)).getAdapter().getCount());
    }

    @Test
    public void agreementAndPriceChecks() throws Exception {
        TabMainActivity main = tab(ME, 1);
        View panel = main.findViewById(R.id.thirdView);
        // The reference label "同类债权参考价格：" is 9 characters long, so a longer text means the price
        // has arrived.
        ApiStub.idleUntil(() -> text(panel, R.id.referencePrice).length() > 9);
        click(main, R.id.fakeBtnTransfer);
        // The unticked agreement is checked before the empty price.
        toastSays("请勾选协议！");
        TextView agreement = panel.findViewById(R.id.agreement);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        assertEquals("项目转让协议", started(main).getStringExtra("title"));
        ((CheckBox) panel.findViewById(R.id.checkBoxProtocol)).setChecked(true);
        click(main, R.id.fakeBtnTransfer);
        toastSays("输入金额不能为空");
        Screens.type(main, R.id.transferPriceEdit, "60000");
        // The watcher clamps the 60000 that was typed down to the 48500 total.
        assertEquals("48500", text(panel, R.id.transferPriceEdit)); // the range watcher keeps it within the sum

        // Removing the capital row of 18,500.00 leaves 48,500 − 18,500 = 30,000, the new upper
        // bound in the toast.
        transfer(ME).getJSONArray("capital").remove(1); // 18,500.00 repaid meanwhile
        ViewGroup tabs = main.findViewById(R.id.activity_tabmain_tabs);
        // Leaving the tab and coming back reloads the panel with the reduced capital.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        ApiStub.idleUntil(() -> text(panel, R.id.referencePrice).equals("同类债权参考价格：28,800.00"));
        // The input still holds 48500 from before, which is now over the 30000.00 limit.
        click(main, R.id.fakeBtnTransfer);
        toastSays("输入金额不能多于30000.00元");
    }

    @Test
    public void preCheckStatusesAndCodeErrors() throws Exception {
        TabMainActivity main = tab(ME, 1);
        View panel = main.findViewById(R.id.thirdView);
        ApiStub.idleUntil(() -> text(panel, R.id.referencePrice).length() > 9);
        Screens.type(main, R.id.transferPriceEdit, "40000");
        ((CheckBox) panel.findViewById(R.id.checkBoxProtocol)).setChecked(true);
        // The first capital row is the project whose status and amount steer the checks before
        // transfer.
        JSONObject project = transfer(ME).getJSONArray("capital").getJSONObject(0);

        // While a project is repaying, the check refuses at once.
        project.put("status", "REPAYING");
        click(main, R.id.fakeBtnTransfer);
        toastSays("有项目正在回款，请稍后再试");
        project.put("status", "NORMAL");
        // An attorn on offer leads to a dialog whose button goes to the project screen.
        click(main, R.id.fakeBtnTransfer); // its transfer ZR2024050101 is on offer
        Dialog transferring = dialogWith(R.id.ok_dialog);
        assertEquals("去取消转让", text(transferring.getWindow().getDecorView(), R.id.ok_dialog));
        transferring.findViewById(R.id.ok_dialog).performClick();
        assertEquals(AttornProjectActivity.class.getName(), started(main).getComponent().getClassName());
        state.data.getJSONArray("attorns").getJSONObject(2).put("status", "FINISHED");
        // A package still cancelling at the bank is refused with its own toast.
        transfer(ME).getJSONObject("package").put("status", "CANCELLING");
        click(main, R.id.fakeBtnTransfer);
        toastSays("银行正在处理取消中，请稍后再试");
        transfer(ME).getJSONObject("package").put("status", "CANCEL");
        // A capital that differs from the amount the page loaded gets the generic retry toast.
        project.put("capitalAmt", "29000.00"); // the capital changed since the page loaded
        click(main, R.id.fakeBtnTransfer);
        toastSays("请稍后再试");

        // Restoring the loaded capital lets the check through to the confirm dialog.
        project.put("capitalAmt", "30000.00");
        click(main, R.id.fakeBtnTransfer);
        Dialog confirm = dialogWith(R.id.capital_price_tv);
        // Confirming with an empty code is stopped before any request.
        confirm.findViewById(R.id.btnConfirm).performClick();
        toastSays("验证码不能为空！");
        click(main, R.id.fakeBtnTransfer);
        Dialog again = dialogWith(R.id.capital_price_tv);
        ((TextView) again.findViewById(R.id.input_verification)).setText("000000");
        again.findViewById(R.id.btnConfirm).performClick();
        toastSays("短信验证码错误");
        assertEquals("CANCEL", transfer(ME).getJSONObject("package").getString("status"));
    }

    @Test
    public void confirmTheEntrustedTransferFromTheTransferTab() throws Exception {
        TabMainActivity main = tab(OTHER, 1);
        View entrust = main.findViewById(R.id.enterTiquan);
        // The entrust entry shows only once OTHER's transfer request has loaded, under the
        // agreement-transfer title.
        ApiStub.idleUntil(entrust::isShown);
        assertEquals("协议转让", text(main.getWindow().getDecorView(), R.id.transferTitle));
        entrust.performClick();
        WeituoZRActivity weituo = next(main, WeituoZRActivity.class);
        // The phone remark masks the middle four digits of OTHER's mobile.
        ApiStub.idleUntil(() -> text(weituo.getWindow().getDecorView(), R.id.phone_remark_view).equals("短信验证码将发送至您的手机136****6016"));
        click(weituo, R.id.send_code_button);
        ApiStub.idleUntil(() -> state.verifyCode("WITHDRAW_TRANSFER", OTHER) != null);
        Screens.type(weituo, R.id.code_edit, state.verifyCode("WITHDRAW_TRANSFER", OTHER));
        ((CheckBox) weituo.findViewById(R.id.agree_check)).setChecked(true);
        click(weituo, R.id.btn_confirm_2);
        Dialog sure = dialogWith(R.id.tv_message);
        // The confirm dialog names the full principal, which is 25000.00 for OTHER.
        assertEquals("确认委托平台转让您的全部债权（本金25000.00元）？", text(sure.getWindow().getDecorView(), R.id.tv_message));
        sure.findViewById(R.id.ok_dialog).performClick();
        ApiStub.idleUntil(weituo::isFinishing);
        // A confirmed entrustment sets requestStatus to HANDLING.
        assertEquals("HANDLING", transfer(OTHER).getString("requestStatus"));

        ViewGroup tabs = main.findViewById(R.id.activity_tabmain_tabs);
        // On reload, a handling request replaces the entrust entry with a waiting message.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        ApiStub.idleUntil(() -> text(main.getWindow().getDecorView(), R.id.cantTransferAmount).equals("请求正在处理，请耐心等待"));
        assertFalse(entrust.isShown());
    }

    @Test
    public void codeAndAgreementChecks() throws Exception {
        TabMainActivity main = tab(OTHER, 1);
        ApiStub.idleUntil(() -> main.findViewById(R.id.enterTiquan).isShown());
        click(main, R.id.enterTiquan);
        WeituoZRActivity weituo = next(main, WeituoZRActivity.class);
        // The empty code is checked before the agreement box.
        click(weituo, R.id.btn_confirm_2);
        toastSays("请输入短信验证码");
        Screens.type(weituo, R.id.code_edit, "123456");
        click(weituo, R.id.btn_confirm_2);
        toastSays("请先勾选同意协议按钮");
        click(weituo, R.id.view_item_3);
        // The supplementary agreement item opens a screen titled after it.
        assertEquals("委托协议补充协议", started(weituo).getStringExtra("title"));
        ((CheckBox) weituo.findViewById(R.id.agree_check)).setChecked(true);
        // The wait lets the phone remark load before submitting the made-up code.
        ApiStub.idleUntil(() -> text(weituo.getWindow().getDecorView(), R.id.phone_remark_view).length() > 0);
        click(weituo, R.id.btn_confirm_2);
        dialogWith(R.id.tv_message).findViewById(R.id.ok_dialog).performClick();
        // The wrong code is rejected by the server, and the request stays INIT.
        toastSays("短信验证码错误");
        assertEquals("INIT", transfer(OTHER).getString("requestStatus"));

        // The special disposal screen checks the code and the agreement in the same order.
        click(main, R.id.enterNoTiquan);
        SpecialActivity special = next(main, SpecialActivity.class);
        click(special, R.id.btn_confirm_2);
        toastSays("请输入短信验证码");
        Screens.type(special, R.id.code_edit, "123456");
        click(special, R.id.btn_confirm_2);
        toastSays("请先勾选同意协议按钮");
    }

    @Test
    public void signTheSpecialDisposalAgreementThenSeeItsContract() throws Exception {
        TabMainActivity main = tab(ME, 3);
        View link = main.findViewById(R.id.link_service);
        // The service link gets its listener only once the account answer has loaded.
        ApiStub.idleUntil(() -> link.isShown() && link.hasOnClickListeners());
        link.performClick();
        SpecialActivity special = next(main, SpecialActivity.class);
        ApiStub.idleUntil(() -> text(special.getWindow().getDecorView(), R.id.phone_remark_view).equals("短信验证码将发送至您的手机138****8000"));
        click(special, R.id.send_code_button);
        ApiStub.idleUntil(() -> state.verifyCode("SIGN_SPECIAL_DISPOSAL_CONTRACT", ME) != null);
        Screens.type(special, R.id.code_edit, state.verifyCode("SIGN_SPECIAL_DISPOSAL_CONTRACT", ME));
        ((CheckBox) special.findViewById(R.id.agree_check)).setChecked(true);
        click(special, R.id.btn_confirm_2);
        Dialog sure = dialogWith(R.id.tv_message);
        // The dialog states ME's full principal of 48500.00.
        assertTrue(text(sure.getWindow().getDecorView(), R.id.tv_message).contains("（本金48500.00元）"));
        sure.findViewById(R.id.ok_dialog).performClick();
        ApiStub.idleUntil(special::isFinishing);

        // Once the agreement is signed, the same link opens the result page instead of the signing
        // page.
        link.performClick();
        SpecialResultActivity result = next(main, SpecialResultActivity.class);
        String contractNo = transfer(ME).getJSONObject("special").getString("contractNo");
        // The result text ends with the contract number the server stored for the signing.
        assertTrue(text(result.getWindow().getDecorView(), R.id.tv_message).endsWith("签署《特殊处置补充协议》，合同编号" + contractNo + "。"));
        click(result, R.id.view_item_2);
        Intent contract = started(result);
        // The contract item opens the PDF at the fileUrl the server stored.
        assertEquals(transfer(ME).getJSONObject("special").getString("fileUrl"), contract.getStringExtra("pdf_url"));
        // Decoding as ISO-8859-1 maps each byte to one character, so the stored file can be
        // checked for the PDF header.
        assertTrue(new String(state.files.get("contract/" + contractNo + ".pdf"), "ISO-8859-1").startsWith("%PDF"));
    }
}
