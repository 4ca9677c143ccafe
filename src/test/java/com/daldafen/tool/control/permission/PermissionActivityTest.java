/*
 * Drives PermissionActivity for the camera from a plain caller. A permission already held makes it
 * finish at once with PERMISSION_REQUEST_SUCCESS. A refused one leads to a request and then a help
 * dialog, whose negative button finishes it with PERMISSION_MISSING.
 */
package com.daldafen.tool.control.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * Robolectric only records the intent the caller started for result, so the helper builds
     * PermissionActivity from it. Setup has run creation, start and resume before the helper
     * returns.
     */
    private PermissionActivity launchForCamera() {
        // as the ID photo screens ask before the camera: request code 1
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivity.launch(caller, 1, Manifest.permission.CAMERA);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
    }

    @Test
    public void heldPermissionReturnsSuccessAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionActivity permission = launchForCamera();

        assertTrue(permission.isFinishing());
        assertEquals(PermissionUtils.PERMISSION_REQUEST_SUCCESS, shadowOf(permission).getResultCode());
    }

    @Test
    public void refusedPermissionShowsHelpAndExitReturnsMissing() {
        // The permission is denied beforehand, so the activity must ask, and CAMERA is the first
        // permission asked.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        PermissionActivity permission = launchForCamera();
        assertEquals(Manifest.permission.CAMERA, shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);

        // No system prompt answers in Robolectric, so the refusal is passed to the callback
        // directly.
        permission.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("帮助", shadowOf(help).getTitle().toString());
        help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's handling may be posted to the main looper; idling runs it before the result
        // is read.
        ShadowLooper.idleMainLooper();

        assertTrue(permission.isFinishing());
        assertEquals(PermissionUtils.PERMISSION_MISSING, shadowOf(permission).getResultCode());
    }
}
