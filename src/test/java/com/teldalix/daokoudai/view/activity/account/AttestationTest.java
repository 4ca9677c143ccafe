/*
 * Walks the qualified-investor certification: the account tab's status hint leads to a
 * four-statement questionnaire, then to a screen where two proof images are picked and uploaded,
 * and the submitted state is written to the stub and read back when the tab reloads. A second test
 * seeds a refused review in the stub and checks that its audit opinion shows and that the flow
 * restarts. Camera and storage permissions are granted in setUp so the image source dialog opens
 * without permission prompts.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static com.teldalix.daokoudai.view.activity.account.RiskAssessmentTest.accountTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldafen.image.TestImages;
import com.daldafen.image.select.ImageSelectorActivity;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiStubState;

/** The qualified-investor certification from the 我的 status hint. */
@RunWith(RobolectricTestRunner.class)
public class AttestationTest {

    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        // Reset puts the stub's users back, so a status set by one test does not carry to the
        // next.
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Answers statement i with 是 (radio) or 否 (radio2). */
    private static void answer(RecyclerView list, int i, boolean yes) {
        // Rows exist as children only after layout, and getChildAt(i) is the i-th statement only
        // while all rows fit on screen.
        TestImages.layOut(list);
        list.getChildAt(i).findViewById(yes ? R.id.radio : R.id.radio2).performClick();
    }

    /** Taps the add tile of a proof list and picks the image-th picture through the source dialog and the picker. */
    private static void pick(AttestationDataActivity data, int listId, int image) throws Exception {
        RecyclerView list = data.findViewById(listId);
        TestImages.layOut(list);
        // The add tile is the last child, after any pictures already picked.
        list.getChildAt(list.getChildCount() - 1).performClick();
        // Chooses existing pictures in the source dialog rather than the camera.
        ShadowDialog.getLatestDialog().findViewById(com.daldafen.image.R.id.bt_select_history).performClick();
        ShadowActivity.IntentForResult started = shadowOf(data).getNextStartedActivityForResult();
        // The picker is built from the intent the proof screen started, so it gets the same
        // options, and made visible so its grid lays out.
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, started.intent)
                .setup().visible().get();
        RecyclerView grid = picker.findViewById(com.daldafen.image.R.id.folder_list);
        TestImages.layOut(grid);
        // image indexes the grid; tapping one picture finishes the picker with that picture as its
        // result.
        grid.getChildAt(image).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        // The picker's result is handed back to the proof screen, which then uploads the picture.
        shadowOf(data).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        toastSays("图片上传成功！");
        // The toast shadow is cleared so the next pick's success toast is not confused with this
        // one.
        ShadowToast.reset();
    }

    @Test
    public void proofsThroughThePickerAreSubmittedForReviewAndTheAccountTabSeesIt() throws Exception {
        String asset = TestImages.png("asset.png");
        String income = TestImages.png("income.png");
        // Both images are put in the media store, where the picker's grid reads them.
        TestImages.putInMediaStore(asset, income);
        TabMainActivity main = accountTab("13700137000");
        TextView hint = main.findViewById(R.id.notify_text);
        ApiStub.idleUntil(() -> hint.getText().toString().equals("出借前请先完成合格出借人认证"));
        click(main, R.id.notify_text);
        AttestationTopicActivity topic = next(main, AttestationTopicActivity.class);
        RecyclerView statements = topic.findViewById(R.id.simpleRecyclerView);
        for (int i = 0; i < 4; i++) {
            // Statement 2 gets 否 and the others 是; that single 否 ends in the not-qualified dialog.
            answer(statements, i, i != 2);
        }
        assertTrue(topic.findViewById(R.id.register_submit_button).isEnabled());
        click(topic, R.id.register_submit_button); // one 否: not qualified
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // No next screen was started; the questionnaire stays put.
        assertEquals(null, shadowOf(topic).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();
        answer(statements, 2, true);
        click(topic, R.id.register_submit_button);
        AttestationDataActivity data = next(topic, AttestationDataActivity.class);

        // Submit stays disabled until both lists hold a picture.
        assertFalse(data.findViewById(R.id.bt_submit).isEnabled());
        pick(data, R.id.image_list, 0);
        assertFalse(data.findViewById(R.id.bt_submit).isEnabled()); // both proofs are asked for
        pick(data, R.id.image_list2, 1);
        // Each pick uploads at once, so the stub holds two files before submit.
        assertEquals(2, state.files.size());
        assertTrue(data.findViewById(R.id.bt_submit).isEnabled());
        click(data, R.id.bt_submit);
        TextView status = data.findViewById(R.id.tv_status);
        ApiStub.idleUntil(() -> status.getText().toString().equals("认证资料提交成功！正在审核中"));
        // On success the step indicator is hidden and only the status text remains.
        assertEquals(android.view.View.GONE, data.findViewById(R.id.contain_step).getVisibility());
        JSONObject user = state.users.get("13700137000");
        // The stub marks the account SUBMIT and keeps both proofs as detail entries.
        assertEquals("SUBMIT", user.getJSONObject("accountStatus").getString("userInvestIdentifyStatus"));
        assertEquals(2, user.getJSONArray("investIdentifyDetails").length());

        ViewGroup tabs = main.findViewById(R.id.activity_tabmain_tabs);
        // Requests made so far are counted so the wait below looks only at new ones.
        int asked = state.requests.size();
        // Switching away and back to the account tab makes it fetch appAccountStatus again.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(3).performClick(); // 我的 loads the status again
        ApiStub.idleUntil(() -> state.requests.subList(asked, state.requests.size()).contains("appAccountStatus"));
        // The pause lets the reload's answer arrive before the main looper is run to apply it.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        click(main, R.id.notify_text); // still under review: the hint now leads to the submitted state
        AttestationDataActivity again = next(main, AttestationDataActivity.class);
        assertEquals("认证资料提交成功！正在审核中", ((TextView) again.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void aRefusedReviewShowsTheAuditOpinionAndStartsAgain() throws Exception {
        // The stub's user is edited before the tab opens, so the first status fetch already
        // reports FAIL with an opinion.
        JSONObject user = state.users.get("13700137000"); // as the platform's review leaves it
        user.getJSONObject("accountStatus").put("userInvestIdentifyStatus", "FAIL");
        user.put("investIdentifyAuditOpinion", "收入证明不清晰，请重新上传");
        TabMainActivity main = accountTab("13700137000");
        // Any hint text means the status has loaded.
        ApiStub.idleUntil(() -> ((TextView) main.findViewById(R.id.notify_text)).getText().length() > 0);
        click(main, R.id.notify_text);
        AttestationDataActivity data = next(main, AttestationDataActivity.class);
        assertEquals("认证失败", ((TextView) data.findViewById(R.id.tv_status)).getText().toString());
        TextView opinion = data.findViewById(R.id.tv_describe);
        ApiStub.idleUntil(() -> opinion.getText().toString().equals("收入证明不清晰，请重新上传"));
        // Starting over opens the questionnaire and closes the proof screen.
        click(data, R.id.bt_register);
        next(data, AttestationTopicActivity.class);
        assertTrue(data.isFinishing());
    }
}
