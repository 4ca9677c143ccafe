/*
 * Follows the gallery's save path end to end: a plain caller starts ImageGalleryV2Activity for one
 * cached PNG, and the gallery's done button starts PermissionActivity for result with request code
 * 10. Once both storage permissions are granted, the permission screen finishes with result code
 * 30.
 */
package com.daldafen.image.util.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.daldafen.image.R;
import com.daldafen.image.TestImages;
import com.daldafen.image.browse.planb.ImageGalleryV2Activity;
import com.daldafen.image.model.ImageItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void gallerySaveAsksForStorageAndGetsResult30OnceGranted() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric only records started activities, so the gallery is built by hand from the
        // intent the caller passed to startActivityForResult.
        ImageGalleryV2Activity.start(caller, ImageItem.fromPaths(Arrays.asList(TestImages.png("a.png"))), 0, true, false);
        ImageGalleryV2Activity gallery = Robolectric.buildActivity(ImageGalleryV2Activity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        gallery.findViewById(R.id.done_text).performClick();
        ShadowActivity.IntentForResult started = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);

        // The storage permissions are asked for while setup runs, write before read, as the order
        // check below requires.
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, started.intent).setup().get();
        String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(asked));
        // Robolectric shows no system prompt and delivers no answer. The test therefore grants
        // both permissions in the application shadow and then calls the callback itself with a
        // matching all-granted array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        permission.onRequestPermissionsResult(0, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertTrue(permission.isFinishing());
        assertEquals(30, shadowOf(permission).getResultCode());
    }
}
