/*
 * Covers PermissionUtils' static helpers against a Robolectric activity. Single and multiple
 * permission checks follow what the shadow application has granted, and allGranted needs a
 * non-empty array of grants. The help dialog's positive button opens this app's system settings
 * page, while its negative one finishes the activity with PERMISSION_MISSING.
 */
package com.daldafen.tool.control.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The camera, phone and storage callers ask before use; a refusal leads to the help dialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    @Test
    public void aPermissionIsMissingUntilEveryOneAskedForIsGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fresh Robolectric application holds no runtime permission, so CAMERA starts out
        // denied.
        assertTrue(PermissionUtils.isPermissionDenied(activity, Manifest.permission.CAMERA));
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        assertFalse(PermissionUtils.isPermissionDenied(activity, Manifest.permission.CAMERA));
        // One missing permission among those asked is enough: CALL_PHONE was never granted.
        assertTrue(PermissionUtils.hasMissingPermission(activity, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE));
        assertFalse(PermissionUtils.hasMissingPermission(activity, Manifest.permission.CAMERA));
    }

    @Test
    public void onlyANonEmptyAllGrantedResultCountsAsGranted() {
        assertTrue(PermissionUtils.allGranted(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        assertFalse(PermissionUtils.allGranted(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        // An empty result array, such as an interrupted request delivers, counts as not granted.
        assertFalse(PermissionUtils.allGranted(new int[0]));
    }

    @Test
    public void helpDialogQuitsWithPermissionMissingOrOpensTheAppSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtils.showPermissionDialog(activity);
        // The dialog is fetched only after idling the main looper, so it is shown by then even if
        // showing it is posted.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        // The same dialog instance serves both buttons. The positive click must start the settings
        // screen, which is read back as the activity's next started intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // The negative button sets the result on the activity that showed the dialog and finishes
        // it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PermissionUtils.PERMISSION_MISSING, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
