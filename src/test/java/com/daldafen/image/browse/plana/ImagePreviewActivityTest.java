/*
 * Goes from the picker grid into the preview screen and back. Tapping a grid image opens the
 * preview on that image, and the ticks made while paging decide the selection. Done returns that
 * selection with isDone set, and the picker passes it on to its own caller as outputList.
 */
package com.daldafen.image.browse.plana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.daldafen.image.R;
import com.daldafen.image.TestImages;
import com.daldafen.image.select.ImageSelectorActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @Test
    public void previewShowsThePickerImagesAndReturnsTheTickedOnes() throws Exception {
        String first = TestImages.png("a.png");
        String second = TestImages.png("b.png");
        String third = TestImages.png("c.png");
        // The rows are inserted newest first, each with a lower DATE_ADDED than the one before.
        TestImages.putInMediaStore(first, second, third);

        // as the bank-card change starts it: up to 3 images, several at once, with preview
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelectorActivity.launchBasic(caller, 3, 1, false, true, false);
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().visible().get();
        RecyclerView grid = picker.findViewById(R.id.folder_list);
        TestImages.layOut(grid);
        // Child 1 is the second image, since this launch puts no camera tile before the images; so
        // the preview opens at 2/3.
        grid.getChildAt(1).performClick();
        // The whole record is kept, not only the intent, so the preview's result can be fed back
        // to the picker with the same intent.
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();

        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, started.intent)
                .setup().visible().get();
        Toolbar toolbar = preview.findViewById(R.id.toolbar);
        ImageBrowseViewPager pager = preview.findViewById(R.id.preview_pager);
        // The tick box is the first child of the bottom bar and acts on whichever page is shown.
        CheckBox tick = (CheckBox) ((LinearLayout) preview.findViewById(R.id.bar_layout)).getChildAt(0);
        assertEquals("2/3", toolbar.getTitle().toString());
        // Ticks the second image on its own page, before the test moves on to the third image and
        // ticks that too.
        tick.performClick();
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", toolbar.getTitle().toString());
        tick.performClick();
        preview.findViewById(R.id.done_text).performClick();

        ShadowActivity shadow = shadowOf(preview);
        assertTrue(preview.isFinishing());
        Intent result = shadow.getResultIntent();
        assertTrue(result.getBooleanExtra("isDone", false));
        // the picker hands the previewed selection on to its caller
        shadowOf(picker).receiveResult(started.intent, shadow.getResultCode(), result);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The two ticked paths come back in page order, second and then third.
        assertEquals(Arrays.asList(second, third), shadowOf(picker).getResultIntent().getStringArrayListExtra("outputList"));
    }
}
