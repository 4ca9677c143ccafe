/*
 * Drives the bid alarm reminder screens through Robolectric against the ApiStub server, whose
 * state is reset before every test so the preset user starts with the alarm off, one rate range,
 * one term range and two sources. Each test reaches RemindHomeActivity through remindHome, opens
 * an editor (RemindSectionActivity for ranges, RemindSourceActivity for enterprises), changes and
 * saves it, then hands the editor's result to the home screen through back. Checks read the home
 * lists through texts and the stub's stored bidAlarm JSON. The screens load and save
 * asynchronously, so every wait goes through ApiStub.idleUntil.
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

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.daldafen.image.TestImages;
import com.jaygoo.widget.RangeSeekBar;
import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiStubState;

/** The bid alarm reminders from 我的 → 开标提醒. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {

    /**
     * Shared stub data, reset in setUp so one test's saves never reach the next.
     */
    private ApiStubState state;
    private JSONObject alarm;

    @Before
    public void setUp() throws Exception {
        state = ApiStub.server().state();
        state.reset();
        UserInfoCache.getInstance().scheduleExpiry();
        // Captured once, before any save; later checks read it after saving, so they rely on the
        // stub updating this same JSONObject in place.
        alarm = state.users.get("13800138000").getJSONObject("bidAlarm");
    }

    /**
     * Signs in, checks the account tab shows the alarm as not yet on, opens the reminder home and
     * waits until the preset 8.0~10.0% range has loaded, so each caller starts from the reset
     * data.
     */
    private static RemindHomeActivity remindHome() throws Exception {
        TabMainActivity main = accountTab("13800138000");
        assertEquals("去开启", ((TextView) main.findViewById(R.id.alarm_status)).getText().toString());
        click(main, R.id.alarm_setting);
        RemindHomeActivity home = next(main, RemindHomeActivity.class);
        ApiStub.idleUntil(() -> texts(home, R.id.rateList).equals(Arrays.asList("8.0~10.0%")));
        return home;
    }

    /** The texts in a list (laid out; shown or not: the lists hide while the alarm is off). */
    private static List<String> texts(Activity screen, int id) {
        ViewGroup list = screen.findViewById(id);
        TestImages.layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must be a ViewGroup whose first child is the TextView; a row of another
            // shape throws ClassCastException.
            texts.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return texts;
    }

    /** The editor saved and finished: its result goes back to the screen that started it. */
    private static void back(Activity editor, Activity to) throws Exception {
        // The editor finishes only once its save call has returned, so waiting on isFinishing also
        // waits for the save.
        ApiStub.idleUntil(editor::isFinishing);
        // The editor's own start intent is passed back so the shadow can match it to the request
        // home made when starting it, and deliver the editor's result code and data to home.
        shadowOf(to).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void alarmSwitchRatesAndEnterprisesAreSavedAndShownAgain() throws Exception {
        RemindHomeActivity home = remindHome();
        assertEquals(Arrays.asList("3~12个月"), texts(home, R.id.dateList));
        assertEquals(Arrays.asList("小微金融", "供应链金融"), texts(home, R.id.sourceList));
        Switch alarmSwitch = home.findViewById(R.id.alarmSwitch);
        assertFalse(alarmSwitch.isChecked());
        // Turning the switch on is confirmed through the stub's accountStatus.alarmOpen flag,
        // after which the scroll view holding the lists is shown.
        alarmSwitch.performClick();
        ApiStub.idleUntil(() -> state.users.get("13800138000").getJSONObject("accountStatus").getBoolean("alarmOpen"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.scrollView).getVisibility());

        click(home, R.id.rl_rate);
        RemindSectionActivity rates = next(home, RemindSectionActivity.class);
        assertEquals("年化利率", ((TextView) rates.findViewById(R.id.tvTip)).getText().toString());
        click(rates, R.id.tvAddSection); // a new range over the whole 6% to 12%
        RecyclerView cells = rates.findViewById(R.id.cellList);
        // Layout creates the cell views: child 0 is the preset 8~10 range, child 1 the one just
        // added.
        TestImages.layOut(cells);
        ((RangeSeekBar) cells.getChildAt(1).findViewById(R.id.range)).setValue(10.5f, 12f);
        click(rates, R.id.tvRight);
        back(rates, home);
        // Both ranges show in ascending order with one decimal, and the stub now stores two
        // entries.
        ApiStub.idleUntil(() -> texts(home, R.id.rateList).equals(Arrays.asList("8.0~10.0%", "10.5~12.0%")));
        assertEquals(2, alarm.getJSONArray("ratePerYearList").length());

        click(home, R.id.rl_source);
        RemindSourceActivity source = next(home, RemindSourceActivity.class);
        RecyclerView chain = source.findViewById(R.id.view_supply_chain);
        // The enterprise lists arrive asynchronously; a set adapter marks the load as done.
        ApiStub.idleUntil(() -> chain.getAdapter() != null);
        assertEquals(Arrays.asList("华能供应链", "中铁建材", "海信商贸"), texts(source, R.id.view_supply_chain));
        assertEquals(Arrays.asList("鑫源小贷", "惠农商户"), texts(source, R.id.view_small_enterprise));
        // Every chain enterprise starts checked; unchecking the all box clears them, then row 0
        // alone is checked again.
        assertTrue(((CheckBox) source.findViewById(R.id.cb_all_supply_chain_enterprises)).isChecked());
        source.findViewById(R.id.cb_all_supply_chain_enterprises).performClick(); // none of the chain
        TestImages.layOut(chain);
        chain.getChildAt(0).performClick(); // but 华能供应链
        click(source, R.id.btn_save);
        back(source, home);
        // Small finance stays whole while the chain shrinks to the one enterprise, named on home
        // and stored with id 101.
        ApiStub.idleUntil(() -> texts(home, R.id.sourceList).equals(Arrays.asList("小微金融", "华能供应链")));
        assertEquals("101", alarm.getJSONArray("supplyChainEnterprises").getJSONObject(0).getString("enterpriseId"));
    }

    @Test
    public void ofThreeRatesTheFirstAndLastOverlapAndAreSavedAsOne() throws Exception {
        RemindHomeActivity home = remindHome();
        click(home, R.id.rl_rate);
        RemindSectionActivity rates = next(home, RemindSectionActivity.class);
        click(rates, R.id.tvAddSection);
        click(rates, R.id.tvAddSection);
        RecyclerView cells = rates.findViewById(R.id.cellList);
        // With 8~10 preset, 9~11 overlaps it and merges into 8~11, while 11.5~12 starts after 11
        // and stays separate, giving two ranges in order.
        TestImages.layOut(cells);
        ((RangeSeekBar) cells.getChildAt(1).findViewById(R.id.range)).setValue(11.5f, 12f);
        ((RangeSeekBar) cells.getChildAt(2).findViewById(R.id.range)).setValue(9f, 11f); // overlaps 8 to 10
        click(rates, R.id.tvRight);
        back(rates, home);
        ApiStub.idleUntil(() -> texts(home, R.id.rateList).equals(Arrays.asList("8.0~11.0%", "11.5~12.0%")));
    }

    @Test
    public void notificationsOffOverlappingRangesAndNoEnterprise() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, turning the alarm on asks for the system notification settings
        // instead.
        shadowOf(notifications).setNotificationsEnabled(false);
        RemindHomeActivity home = remindHome();
        Switch alarmSwitch = home.findViewById(R.id.alarmSwitch);
        alarmSwitch.performClick(); // the system setting comes first, the switch stays off
        Intent setup = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", setup.getAction());
        assertFalse(alarmSwitch.isChecked());
        // The switch stays off, so the lists stay hidden, yet they can still be edited below.
        assertEquals(View.GONE, home.findViewById(R.id.scrollView).getVisibility());

        click(home, R.id.rl_date);
        RemindSectionActivity terms = next(home, RemindSectionActivity.class);
        click(terms, R.id.tvAddSection); // 1 to 24 months overlaps 3 to 12: saved as one range
        // No seek bar is moved, so the added default range is saved as is.
        TestImages.layOut(terms.findViewById(R.id.cellList));
        click(terms, R.id.tvRight);
        back(terms, home);
        ApiStub.idleUntil(() -> texts(home, R.id.dateList).equals(Arrays.asList("1~24个月")));

        click(home, R.id.rl_source);
        RemindSourceActivity source = next(home, RemindSourceActivity.class);
        ApiStub.idleUntil(() -> ((RecyclerView) source.findViewById(R.id.view_supply_chain)).getAdapter() != null);
        // Unchecking both all boxes leaves no enterprise; saving is refused with a toast and the
        // screen stays open.
        source.findViewById(R.id.cb_all_supply_chain_enterprises).performClick();
        source.findViewById(R.id.cb_all_small_enterprises).performClick();
        click(source, R.id.btn_save);
        toastSays("请选择一个企业");
        assertFalse(source.isFinishing());
    }
}
