/*
 * Drives the risk assessment from the account tab through Robolectric against ApiStub, whose state
 * is reset before every test. accountTab signs in, draws the same pattern twice on the gesture
 * screen, opens the tab at index 3 and waits until the name and risk result are filled; RemindTest
 * reuses it. One test retakes the questionnaire until the yearly retests run out, checking the
 * remaining count, scored type, history list and PDF links. The other takes an unassessed user
 * through signing the disclosure, the occupation check and the dialog that confirms the scored
 * type.
 */
package com.teldalix.daokoudai.view.activity.account;

import static com.teldalix.daokoudai.Screens.click;
import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.Screens.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.Screens;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.ProfessionActivity;
import com.teldalix.daokoudai.view.activity.common.WenjuanActivity;
import com.teldalix.daokoudai.view.activity.common.WenjuanExamActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.api.ApiStubState;

/** The risk assessment from 我的, scored by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RiskAssessmentTest {

    private ApiStubState state;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    /** Signs in (password abc12345) and opens 我的 once its status and account data are shown. */
    public static TabMainActivity accountTab(String mobile) throws Exception {
        Activity gesture = Screens.signIn(mobile, "abc12345");
        Screens.draw(gesture.findViewById(R.id.gesture_lock), "01258");
        Screens.draw(gesture.findViewById(R.id.gesture_lock), "01258");
        TabMainActivity main = next(gesture, TabMainActivity.class);
        ((ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(3).performClick();
        TextView name = main.findViewById(R.id.login_name);
        TextView risk = main.findViewById(R.id.risk_result);
        // Both texts are filled asynchronously; waiting on both lets callers read them at once.
        ApiStub.idleUntil(() -> name.getText().length() > 0 && risk.getText().length() > 0);
        return main;
    }

    /** Answers every question with the option at this index, then submits. */
    private static void answerAll(WenjuanExamActivity exam, int option) throws Exception {
        ListView choices = exam.findViewById(R.id.listViewChoices);
        ApiStub.idleUntil(() -> choices.getAdapter() != null);
        String total = ((TextView) exam.findViewById(R.id.textQuestionCounter)).getText().toString();
        // The counter text must read "/ N" once the prefix is removed; for "/ 5" this parses 5 and
        // clicks five times, and any other shape throws NumberFormatException.
        for (int i = 1; i <= Integer.parseInt(total.replace("/ ", "")); i++) {
            // The list is looked up again on each round rather than reused from before the loop.
            ListView list = exam.findViewById(R.id.listViewChoices);
            list.performItemClick(null, option, 0);
        }
        click(exam, R.id.buttonSubmit);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void retestsFromTheAccountTabAreScoredAndCountDownToTheLimit() throws Exception {
        TabMainActivity main = accountTab("13800138000");
        assertEquals("稳健型", text(main, R.id.risk_result));
        click(main, R.id.risk_tolerance);
        RiskResultActivity result = next(main, RiskResultActivity.class);
        // The preset user starts with two retests left this year.
        ApiStub.idleUntil(() -> text(result, R.id.reevaluate_view).contains("2"));
        assertEquals("稳健型", text(result, R.id.risk_type_view));
        assertEquals(1, ((ListView) result.findViewById(R.id.item_list)).getAdapter().getCount());

        RiskResultActivity now = result;
        // Two rounds: with left 1 every answer takes option 0, with left 0 option 3, which scores
        // the higher type checked below; the shown count drops 2, 1, 0.
        for (int left = 1; left >= 0; left--) {
            click(now, R.id.btn_submit_button);
            WenjuanActivity wenjuan = next(now, WenjuanActivity.class);
            click(wenjuan, R.id.start_btn);
            WenjuanExamActivity exam = next(wenjuan, WenjuanExamActivity.class);
            answerAll(exam, left == 1 ? 0 : 3);
            RiskResultActivity after = next(exam, RiskResultActivity.class);
            // Copied into an effectively final local so the lambda can capture it.
            int remain = left;
            ApiStub.idleUntil(() -> text(after, R.id.reevaluate_view).equals("今年您还可以重新评估 " + remain + " 次"));
            now = after;
        }
        assertEquals("进取型", text(now, R.id.risk_type_view));
        // Each retest adds one history entry, taking the list from 1 to 3.
        assertEquals(3, ((ListView) now.findViewById(R.id.item_list)).getAdapter().getCount());
        click(now, R.id.report_view);
        // The report opens the disclosure PDF, whose URL is passed in the pdf_url extra.
        assertEquals(state.url("files/risk/reveal_10001.pdf"),
                shadowOf(now).getNextStartedActivity().getStringExtra("pdf_url"));
        ((ListView) now.findViewById(R.id.item_list)).performItemClick(null, 0, 0); // the latest questionnaire
        // ISO-8859-1 maps each byte to one char, so the %PDF header can be checked on binary data;
        // item 0 is the third and latest questionnaire.
        assertTrue(new String(state.files.get("risk/questionnaire_10001_3.pdf"), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(state.url("files/risk/questionnaire_10001_3.pdf"),
                shadowOf(now).getNextStartedActivity().getStringExtra("pdf_url"));
        // A third retest is refused and the stored remainTimes stays 0.
        click(now, R.id.btn_submit_button);
        toastSays("超过最大评估次数");
        assertEquals(0, state.users.get("13800138000").getJSONObject("accountStatus").getJSONObject("riskResult").getInt("remainTimes"));
    }

    @Test
    public void firstAssessmentSignsTheDisclosureChecksOccupationAndConfirmsTheScoredType() throws Exception {
        TabMainActivity main = accountTab("13700137000");
        assertEquals("未评估", text(main, R.id.risk_result));
        click(main, R.id.risk_tolerance);
        WenjuanActivity wenjuan = next(main, WenjuanActivity.class);
        // The start button is used only after the status has loaded as open.
        ApiStub.idleUntil(() -> text(wenjuan, R.id.risk_status_text).equals("风险测评：已开启"));
        click(wenjuan, R.id.start_btn);
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_2) != null);
        Dialog sign = ShadowDialog.getLatestDialog();
        Button confirm = sign.findViewById(R.id.btn_confirm_2);
        // One second into the countdown the confirm button is still disabled and shows the seconds
        // left; ten more seconds enable it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(confirm.isEnabled());
        assertTrue(confirm.getText().toString().endsWith("s后可点击"));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("确认签署", confirm.getText().toString());
        confirm.performClick();
        // no occupation yet: the occupation screen comes first and this one stays
        next(wenjuan, ProfessionActivity.class);
        // Signing is recorded in riskRevealValid even though the missing occupation stops the flow
        // there.
        assertFalse(wenjuan.isFinishing());
        assertTrue(state.users.get("13700137000").getBoolean("riskRevealValid"));

        state.users.get("13700137000").put("occupation", "教师"); // as the occupation screen saves it
        click(main, R.id.risk_tolerance);
        WenjuanActivity again = next(main, WenjuanActivity.class);
        ApiStub.idleUntil(() -> text(again, R.id.risk_status_text).equals("风险测评：已开启"));
        click(again, R.id.start_btn); // signed: straight to the questions
        WenjuanExamActivity exam = next(again, WenjuanExamActivity.class);
        ListView choices = exam.findViewById(R.id.listViewChoices);
        ApiStub.idleUntil(() -> choices.getAdapter() != null);
        // Four answers move to question 5; submitting with it unanswered brings a toast.
        for (int option : new int[] {2, 2, 1, 2}) {
            choices.performItemClick(null, option, 0);
        }
        assertEquals("5", text(exam, R.id.textQuestion));
        click(exam, R.id.buttonSubmit);
        toastSays("请完成所有问卷");
        // Answering the fifth with option 3 completes the set 2, 2, 1, 2, 3, which the
        // confirmation dialog scores as 平衡型.
        choices.performItemClick(null, 3, 0);
        click(exam, R.id.buttonSubmit);
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog) != null);
        Dialog confirmType = ShadowDialog.getLatestDialog();
        assertEquals("根据您的作答，您的风险类型为平衡型，是否确认提交？",
                ((TextView) confirmType.findViewById(R.id.tv_message)).getText().toString());
        confirmType.findViewById(R.id.cancel_dialog).performClick(); // 否: stays on the questions
        assertFalse(exam.isFinishing());
        click(exam, R.id.buttonSubmit);
        // The latest dialog would still be the dismissed one, so the wait requires a new dialog
        // object.
        ApiStub.idleUntil(() -> ShadowDialog.getLatestDialog() != confirmType
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_dialog).performClick();
        RiskResultActivity result = next(exam, RiskResultActivity.class);
        ApiStub.idleUntil(() -> text(result, R.id.risk_type_view).equals("平衡型"));
        // The first assessment leaves two retests and one history entry.
        assertEquals("今年您还可以重新评估 2 次", text(result, R.id.reevaluate_view));
        assertEquals(1, ((ListView) result.findViewById(R.id.item_list)).getAdapter().getCount());
    }
}
