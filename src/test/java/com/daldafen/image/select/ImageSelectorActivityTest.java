/*
 * Picks an image from the grid in single mode. It checks that the picker finishes at once with
 * RESULT_OK and the picked path as outputList. The grid reads the rows this test inserts through
 * the test media provider.
 */
package com.daldafen.image.select;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldafen.image.R;
import com.daldafen.image.TestImages;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {

    @Test
    public void pickedImageFromMediaStoreGoesBackToTheCaller() throws Exception {
        String first = TestImages.png("a.png");
        String second = TestImages.png("b.png");
        // a gets DATE_ADDED 1000 and b gets 999, so a is the newer. With the camera tile at 0, a
        // is child 1 and b is child 2.
        TestImages.putInMediaStore(first, second);

        // as the ID screens start it: one image, single mode, camera tile first, no preview or crop
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelectorActivity.launchFull(caller, 1, 2, true, false, false, true, false);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<ImageSelectorActivity> controller =
                Robolectric.buildActivity(ImageSelectorActivity.class, started).setup().visible();
        ImageSelectorActivity picker = controller.get();

        RecyclerView grid = picker.findViewById(R.id.folder_list);
        TestImages.layOut(grid);
        assertEquals(3, grid.getChildCount()); // camera tile and the two images
        // Tapping b, the third child, ends the pick at once, because only one image may be taken.
        grid.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity shadow = shadowOf(picker);
        assertEquals(true, picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList(second), shadow.getResultIntent().getStringArrayListExtra("outputList"));
    }
}
