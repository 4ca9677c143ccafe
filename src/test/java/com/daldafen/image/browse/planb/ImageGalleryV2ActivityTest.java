/*
 * Starts the second gallery screen through its start method, with three local images and index 0.
 * It checks that the toolbar title tracks the page and that the page for the third image shows the
 * view with id liv.
 */
package com.daldafen.image.browse.planb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.daldafen.image.R;
import com.daldafen.image.TestImages;
import com.daldafen.image.browse.plana.ImageBrowseViewPager;
import com.daldafen.image.model.ImageItem;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryV2ActivityTest {

    @Test
    public void pagesThroughTheImagesItIsGiven() throws Exception {
        String first = TestImages.png("a.png");
        String second = TestImages.png("b.png");
        String third = TestImages.png("c.png");
        // as the project details start it: from the first image, bar and guide dots shown
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageGalleryV2Activity.start(caller, ImageItem.fromPaths(Arrays.asList(first, second, third)), 0, true, true);
        ImageGalleryV2Activity gallery = Robolectric.buildActivity(ImageGalleryV2Activity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().visible().get();
        ImageBrowseViewPager pager = gallery.findViewById(R.id.preview_pager);
        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        // Start index 0 shows as 1/3, because the title counts from one.
        assertEquals("1/3", toolbar.getTitle().toString());

        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", toolbar.getTitle().toString());
        // After the move to item 2, the test reads the pager's last child as that page and expects
        // its liv view to be visible.
        View page = pager.getChildAt(pager.getChildCount() - 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.liv).getVisibility());
    }
}
