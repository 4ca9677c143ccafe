/*
 * Checks the invite-an-enterprise screen that a successful lend result leads to, against account
 * states written straight into the served user record. setUp signs in and keeps that user's
 * accountStatus object. Each test changes fields in it before invite() opens the page again, so
 * every opening reads the changed state, and the order of the changes shows the order in which the
 * screen checks them.
 */
package com.teldalix.daokoudai.view.activity.common;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.signIn;
import static com.teldalix.daokoudai.Screens.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.account.state.AccountOperation;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.account.LanmaoAccountOpenActivity;
import com.teldalix.daokoudai.view.activity.account.LanmaoCompleteActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiStubState;

/** Inviting an enterprise from the result of a successful lend. */
@RunWith(RobolectricTestRunner.class)
public class InviteCompanyActivityTest {

    private ApiStubState state;
    /**
     * This is the live JSON the served API answers from, so putting fields into it changes later
     * responses without another sign-in.
     */
    private JSONObject account;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        signIn("13800138000", "abc12345");
        account = state.users.get("13800138000").getJSONObject("accountStatus");
    }

    /** The lend's result page, as the depository page's return opens it, then its 邀请企业 link. */
    private InviteCompanyActivity invite() throws Exception {
        // Builds the intent that the depository page's return delivers: an INVEST operation, and a
        // result URL whose params carry SUCCESS and a request number.
        Intent result = new Intent(RuntimeEnvironment.getApplication(), LanmaoCompleteActivity.class)
                .putExtra("lm_type", AccountOperation.INVEST)
                .putExtra("lm_result", state.url("lmService/androidResult?params={\"result\":\"SUCCESS\",\"requestNo\":\"IV1\"}"));
        LanmaoCompleteActivity complete = Robolectric.buildActivity(LanmaoCompleteActivity.class, result).setup().get();
        click(complete, R.id.lanmao_done);
        InviteCompanyActivity invite = next(complete, InviteCompanyActivity.class);
        TextView message = invite.findViewById(R.id.text_msg);
        // The message text comes from the server, so the test waits until the view has been
        // filled.
        ApiStub.idleUntil(() -> message.length() > 0);
        assertEquals("邀请企业借款\n企业注册并成功借款后，您将获得邀请奖励。", message.getText().toString());
        // Clearing toasts here means any toast a caller later checks came from its own tap, not
        // from opening the page.
        ShadowToast.reset();
        return invite;
    }

    @Test
    public void anOpenAccountWithACardSharesTheLink() throws Exception {
        InviteCompanyActivity invite = invite();
        click(invite, R.id.btn_next);
        // With the default account, which is opened and has a card, the next button shows no toast
        // and starts no screen.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(invite).getNextStartedActivity());
    }

    @Test
    public void refusedWithoutAnOpenedActivatedAccountAndACard() throws Exception {
        account.put("lmUnBindStatus", "UNBIND");
        click(invite(), R.id.btn_next);
        toastSays("请先绑定银行卡");

        // The card is still unbound, yet the open-account toast shows, so the open-account check
        // runs before the card check.
        account.put("lmOpenAccountStatus", "HANDLING");
        click(invite(), R.id.btn_next);
        toastSays("请先开户");

        // An INIT open status sends the user to the account-opening screen instead of showing a
        // toast.
        account.put("lmOpenAccountStatus", "INIT");
        InviteCompanyActivity invite = invite();
        click(invite, R.id.btn_next);
        next(invite, LanmaoAccountOpenActivity.class);

        // The open status is still INIT, yet a stock user gets the activation toast, so for stock
        // users activation is checked before account opening.
        account.put("stockUser", "true").put("lmActivateStatus", "INIT");
        click(invite(), R.id.btn_next);
        toastSays("请先激活账户");
    }
}
