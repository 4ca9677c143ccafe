/*
 * Tests that DialogManager.dismissAll closes the dialog of a finished screen but not the other
 * screen's dialog. It also tests that DialogFactory.show, given the finishing activity, does not
 * show a new dialog. Two plain activities each get a dialog from the same layout, and only one of
 * them is finished.
 */
package com.teldalix.daokoudai.view.widget.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.teldalix.daokoudai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A dialog goes away with its screen, and a screen that is going gets no new dialog. */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    @Test
    public void aFinishedScreensDialogsCloseWithItAndItGetsNoNewOne() {
        Activity leaving = Robolectric.buildActivity(Activity.class).setup().get();
        Activity staying = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog leavingDialog = DialogFactory.createDialog(leaving, R.style.Theme_Dialog, R.layout.dialog_change_nickname);
        Dialog stayingDialog = DialogFactory.createDialog(staying, R.style.Theme_Dialog, R.layout.dialog_change_nickname);
        DialogFactory.show(leavingDialog);
        DialogFactory.show(stayingDialog);

        leaving.finish();
        // as the base screens do in onDestroy
        DialogManager.dismissAll();
        assertFalse(leavingDialog.isShowing());
        // The staying screen is not finishing, so its dialog survives dismissAll.
        assertTrue(stayingDialog.isShowing());

        Dialog late = DialogFactory.createDialog(leaving, R.style.Theme_Dialog, R.layout.dialog_change_nickname);
        // Because the finishing activity is passed in, show leaves the dialog unshown.
        DialogFactory.show(late, leaving);
        assertFalse(late.isShowing());
    }
}
