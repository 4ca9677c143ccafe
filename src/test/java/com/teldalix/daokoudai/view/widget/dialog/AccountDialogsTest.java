/*
 * Tests the AccountDialogs helpers on a plain activity. Each dialog is shown, fetched with
 * ShadowDialog and closed through one of its buttons, and the callbacks record into calls. shown
 * and click idle the main looper so posted show and dismiss work has run before the dialog is
 * read. The confirm dialog must call back only from its confirm button. The colour-button dialog
 * must send its cancel_dialog button to onCancel and its ok_dialog button to onConfirm.
 */
package com.teldalix.daokoudai.view.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.teldalix.daokoudai.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The dialogs' buttons close the dialog and reach the callback the screen gave. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    private Activity activity;
    /**
     * Records callback calls in order for one test. The asserts compare the whole list, so any
     * extra or missing call fails.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog shown() {
        // Idling first means a dialog shown through a post is already the latest one.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private ConfirmCallback confirm() {
        // Each dialog gets a fresh callback that adds confirm to calls.
        return () -> calls.add("confirm");
    }

    @Test
    public void callbackConfirmDialogConfirmsOnlyFromItsConfirmButton() {
        AccountDialogs.showCallbackConfirmDialog(activity, "确认委托转让?", confirm());
        Dialog dialog = shown();
        assertEquals("确认委托转让?", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // Cancel closes the dialog without calling back, so calls stays empty.
        click(dialog, R.id.cancel_dialog);
        assertFalse(dialog.isShowing());
        assertEquals(List.of(), calls);

        AccountDialogs.showCallbackConfirmDialog(activity, "确认委托转让?", confirm());
        dialog = shown();
        click(dialog, R.id.ok_dialog);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("confirm"), calls);
    }

    @Test
    public void colorButtonDialogLeftCancelsRightConfirms() {
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
        // Passes the two button labels, their colours, the message and a flag, the same values for
        // both dialogs.
        AccountDialogs.showColorButtonDialog(activity, "否", "是", R.color.theme_color, R.color.black, "风险评估结果", callback, true);
        click(shown(), R.id.cancel_dialog);
        AccountDialogs.showColorButtonDialog(activity, "否", "是", R.color.theme_color, R.color.black, "风险评估结果", callback, true);
        Dialog dialog = shown();
        assertEquals("是", ((TextView) dialog.findViewById(R.id.ok_dialog)).getText().toString());
        click(dialog, R.id.ok_dialog);

        assertFalse(dialog.isShowing());
        // One cancel from the first dialog, then one confirm from the second, in that order.
        assertEquals(List.of("cancel", "confirm"), calls);
    }
}
