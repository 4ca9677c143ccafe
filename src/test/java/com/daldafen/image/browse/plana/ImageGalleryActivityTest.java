/*
 * Opens the gallery screen the way a caller would, through start and the intent it sends. It
 * checks that the toolbar title follows the page as current/count and that done picks the shown
 * page and drops it from the pages. It then checks that back hands the picked paths to the caller
 * as outputList with RESULT_OK.
 */
package com.daldafen.image.browse.plana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

import com.daldafen.image.R;
import com.daldafen.image.TestImages;
import com.daldafen.image.model.ImageItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryActivityTest {

    @Test
    public void pagesThroughTheImagesAndReturnsThePickedOnes() throws Exception {
        String first = TestImages.png("a.png");
        // A URL rather than a file path, so the list mixes a remote address with local files.
        String remote = "http://127.0.0.1:9/card.png";
        String last = TestImages.png("c.png");
        // as the attestation screens start it: bar shown, guide dots on
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageGalleryActivity.start(caller, ImageItem.fromPaths(Arrays.asList(first, remote, last)), 0, true, true);
        // The intent is read from the caller's shadow, so the gallery gets exactly the extras that
        // start put in.
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().visible().get();
        ImageBrowseViewPager pager = gallery.findViewById(R.id.preview_pager);
        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        assertEquals("1/3", toolbar.getTitle().toString());

        pager.setCurrentItem(1);
        // Runs the work posted on the main looper, after which the title has caught up with the
        // new page.
        ShadowLooper.idleMainLooper();
        assertEquals("2/3", toolbar.getTitle().toString());
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", toolbar.getTitle().toString());

        gallery.findViewById(R.id.done_text).performClick(); // picks the last page, the one before shows
        ShadowLooper.idleMainLooper();
        // Three pages less the picked one leaves two, and the former second page now shows as 2 of
        // 2.
        assertEquals("2/2", toolbar.getTitle().toString());
        gallery.onBackPressed();

        ShadowActivity shadow = shadowOf(gallery);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Arrays.asList(last), shadow.getResultIntent().getStringArrayListExtra("outputList"));
    }
}
