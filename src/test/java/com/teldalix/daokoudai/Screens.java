package com.teldalix.daokoudai;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What a user does on the screens: type, click, and go on to the screen the app started. */
public final class Screens {

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** The screen this one started, created with the intent the app built (waits for requests). */
    public static <T extends Activity> T next(Activity screen, Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        ApiStub.idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                .asSubclass(type), next[0]).setup().get();
    }

    /** Signs the user in on the sign-in screen; gives the gesture screen that follows. */
    public static Activity signIn(String phone, String password) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_edt, phone);
        type(login, R.id.password_et, password);
        click(login, R.id.login_btn);
        return next(login, Activity.class);
    }

    /** Signs in, sets a gesture and opens the account tab (我的) once its account data has come. */
    public static com.teldalix.daokoudai.view.activity.welcome.TabMainActivity accountTab(String phone, String password) throws Exception {
        Activity gesture = signIn(phone, password);
        draw(gesture.findViewById(R.id.gesture_lock), "01258");
        draw(gesture.findViewById(R.id.gesture_lock), "01258");
        com.teldalix.daokoudai.view.activity.welcome.TabMainActivity main =
                next(gesture, com.teldalix.daokoudai.view.activity.welcome.TabMainActivity.class);
        ((android.view.ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(3).performClick();
        TextView name = main.findViewById(R.id.login_name);
        ApiStub.idleUntil(() -> name.isShown() && name.getText().length() > 0);
        return main;
    }

    /** Clicks row i of a list once it has at least i + 1 rows laid out. */
    public static void clickRow(android.support.v7.widget.RecyclerView list, int i) throws Exception {
        list.scrollToPosition(i);
        ApiStub.idleUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** 出借记录 on the account tab, tapped (again) until it opens: it does nothing before the account status has come. */
    public static Activity records(Activity main) throws Exception {
        ApiStub.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null
                || main.findViewById(R.id.invest_record).performClick() && shadowOf(main).peekNextStartedActivity() != null);
        return next(main, Activity.class);
    }

    /** The page of a project the seed user lent to: 我的 → 出借记录 → row → 项目编号 (InvestTargetActivity or InvestArticleActivity). */
    public static Activity projectOfRecord(int row) throws Exception {
        Activity records = records(accountTab("13800138000", "abc12345"));
        android.support.v7.widget.RecyclerView list = records.findViewById(R.id.mainList);
        ApiStub.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > row);
        // the row is tapped (again) until its record opens: a tap may come before the row is bound
        list.scrollToPosition(row);
        ApiStub.idleUntil(() -> shadowOf(records).peekNextStartedActivity() != null || list.findViewHolderForAdapterPosition(row) != null
                && list.findViewHolderForAdapterPosition(row).itemView.performClick() && shadowOf(records).peekNextStartedActivity() != null);
        Activity detail = next(records, Activity.class);
        ApiStub.idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_detail_item_status)).getText().length() > 0);
        // the number is tapped (again) until its project opens: under load the first tap may come before its binding
        ApiStub.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null
                || detail.findViewById(R.id.tv_no).performClick() && shadowOf(detail).peekNextStartedActivity() != null);
        return next(detail, Activity.class);
    }

    /** Draws a pattern (cells 0 to 8, row by row, e.g. "0124") on a 3x3 gesture grid. */
    public static void draw(View grid, String cells) {
        float size = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        for (int i = 0; i <= cells.length(); i++) {
            int cell = cells.charAt(Math.min(i, cells.length() - 1)) - '0';
            float x = (cell % 3 + 0.5f) * size + (grid.getWidth() - size * 3) / 2;
            float y = (cell / 3 + 0.5f) * size + (grid.getHeight() - size * 3) / 2;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < cells.length() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    /** The words of the buttons (and check boxes) a dialog shows, in layout order ("" for a blank one). */
    public static java.util.List<String> buttons(android.app.Dialog dialog) {
        java.util.List<String> words = new java.util.ArrayList<>();
        collectButtons(dialog.getWindow().getDecorView(), words);
        return words;
    }

    private static void collectButtons(View view, java.util.List<String> words) {
        if (view instanceof android.widget.Button && view.isShown()) {
            words.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectButtons(((android.view.ViewGroup) view).getChildAt(i), words);
            }
        }
    }

    /** Waits until the toast shown last says this. */
    public static void toastSays(String text) throws Exception {
        ApiStub.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Signs in (password abc12345), opens the main tabs as the launcher does for a cached user, and goes to
     *  我的 (tab 3); gives the main screen once the account has loaded. */
    public static TabMainActivity accountTab(String phone) throws Exception {
        signIn(phone, "abc12345");
        return accountTab();
    }

    /** The main tabs opened again for the cached user, on 我的. */
    public static TabMainActivity accountTab() throws Exception {
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class,
                new Intent().putExtra("from", "StartActivity")).setup().get();
        ((android.view.ViewGroup) main.findViewById(R.id.activity_tabmain_tabs)).getChildAt(3).performClick();
        TextView name = main.findViewById(R.id.login_name);
        TextView status = main.findViewById(R.id.text_result); // set when the account status has come
        ApiStub.idleUntil(() -> name.isShown() && name.getText().length() > 0 && status.getText().length() > 0);
        return main;
    }

    /** Creates a screen as a device shows it: laid out before the answers to its first requests come (the
     *  stand-in answers at once, before the host's first layout; pager pages exist only after it). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> screen = Robolectric.buildActivity(type, intent)
                .create().start().postCreate(null).visible();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        return screen.resume().get();
    }
}
