/*
 * Runs the crop screen on a picture and on a file that is no picture. Done must write the crop to
 * the file named by outputPath and finish with RESULT_OK. A file that cannot be decoded must close
 * the screen at once with RESULT_CANCELED.
 */
package com.daldafen.image.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.daldafen.image.R;
import com.daldafen.image.TestImages;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * With native graphics mode, bitmaps are really encoded and decoded, so the cropped file's pixel
 * size can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropActivityTest {

    @Test
    public void doneReturnsTheCroppedFile() throws Exception {
        // 400 × 300 lets the 80% frame come to whole pixels: 0.8 × 400 = 320 and 0.8 × 300 = 240.
        String source = TestImages.png("big.png", 400, 300, 0xff3366cc);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCropActivity.start(caller, source);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, started).setup().visible().get();
        View content = crop.findViewById(android.R.id.content);
        TestImages.layOut(content);
        // Lays the screen out and draws it once on a 480 × 800 bitmap, so its views have sizes and
        // have run a draw pass before done is tapped.
        content.draw(new android.graphics.Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));

        crop.findViewById(R.id.done_text).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity shadow = shadowOf(crop);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("outputPath"));
        // the frame starts at 80% of the picture each way
        assertEquals(320, cropped.getWidth());
        assertEquals(240, cropped.getHeight());
    }

    @Test
    public void aFileThatIsNoPictureClosesTheScreenWithoutAResult() throws Exception {
        // Text bytes under a .jpg name, so the content, not the name, is what makes the decode
        // fail.
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCropActivity.start(caller, source.getAbsolutePath());
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        // There is no visible() call here; the screen is already finishing once setup returns.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, started).setup().get();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
