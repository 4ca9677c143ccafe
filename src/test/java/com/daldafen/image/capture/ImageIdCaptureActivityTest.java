/*
 * Follows a photo taken with the app's own ID camera from the picker's camera tile back to the
 * picker's caller. The test fakes a camera, opens the picker, taps the tile, runs the capture
 * screen and shoots. It then feeds the capture result back into the picker and checks that the
 * picker returns the photo's path as outputList.
 */
package com.daldafen.image.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.daldafen.image.R;
import com.daldafen.image.TestImages;
import com.daldafen.image.select.ImageSelectorActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageIdCaptureActivityTest {

    @Test
    public void pickerCameraTileOpensTheIdCameraWhosePhotoGoesBackToTheCaller() throws Exception {
        // The device reports a camera, and one back-facing camera is registered at id 0, so the
        // capture screen has a camera to open.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // With no paths, this only registers the media provider, so the grid holds the camera tile
        // and no images.
        TestImages.putInMediaStore();

        // the ID screens ask for the back of the card with the app's own camera
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelectorActivity.launchFull(caller, 1, 2, true, false, false, false, false);
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.folder_list);
        TestImages.layOut(grid);
        // Child 0 is the camera tile. Tapping it starts the capture screen for a result rather
        // than taking a photo here.
        grid.getChildAt(0).performClick();
        Intent started = shadowOf(picker).getNextStartedActivityForResult().intent;

        ImageIdCaptureActivity capture = Robolectric.buildActivity(ImageIdCaptureActivity.class, started)
                .setup().visible().get();
        // The tips line must show the prompt for the side of the card that this launch asks for.
        assertEquals("请将国徽面放入框内后拍照", ((TextView) capture.findViewById(R.id.tv_tips)).getText().toString());
        SurfaceView surface = capture.findViewById(R.id.sf_view);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric's fake surface never reports itself as created, so each registered callback
        // is called by hand, as the system would call it once the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        capture.findViewById(R.id.bt_capture).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity shadow = shadowOf(capture);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The capture screen writes the photo to the path the picker put into the intent as
        // capPath.
        assertTrue(new File(started.getStringExtra("capPath")).exists());
        // the picker hands the photo's path on to its caller
        shadowOf(picker).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(Arrays.asList(started.getStringExtra("capPath")),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("outputList"));
    }
}
