/*
 * Robolectric test of the full-screen pager opened from the first goods item in the home tab's
 * cloud warehouse list, as the seed user. It checks the page indicator, the page count, that each
 * page's picture loads, and that the back button finishes the screen. picturesShown idles the main
 * looper a frame at a time until the number of pager children showing a loaded bitmap equals the
 * expected page count.
 */
package com.teldalix.daokoudai.view.activity.home;

import static com.teldalix.daokoudai.Screens.next;
import static com.teldalix.daokoudai.view.activity.home.TabHomeFragmentTest.home;
import static com.teldalix.daokoudai.view.activity.home.TabHomeFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalix.daokoudai.ApiStub;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.PicViewpagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The pictures of a goods item of the home tab's cloud warehouse, paged full screen. */
@RunWith(RobolectricTestRunner.class)
public class GoodsPicturesTest {

    @Before
    public void setUp() throws Exception {
        // The stub state is reset, so the goods item's pictures come from the seed data.
        ApiStub.server().state().reset();
        UserInfoCache.getInstance().scheduleExpiry();
    }

    /** Waits until each page of the pager shows its picture, loaded by Glide: the stand-in's pictures are 9:16, the placeholder square. */
    private static void picturesShown(ViewPager pager, int pages) throws Exception {
        ApiStub.idleUntil(() -> {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            int shown = 0;
            // Only the children the pager has created are checked, so every expected page must be
            // attached and loaded.
            for (int i = 0; i < pager.getChildCount(); i++) {
                Drawable drawable = ((ImageView) pager.getChildAt(i).findViewById(R.id.photo_view)).getDrawable();
                // A child counts when its drawable is a bitmap with width × 16 == height × 9; for
                // example, 90 × 160 gives 1440 on both sides, while a square placeholder never
                // matches.
                shown += drawable instanceof BitmapDrawable && drawable.getIntrinsicWidth() * 16 == drawable.getIntrinsicHeight() * 9 ? 1 : 0;
            }
            return shown == pages;
        });
    }

    @Test
    public void goodsPicturesPagedAndShown() throws Exception {
        android.app.Activity main = home("13800138000");
        row(main, R.id.cloud_warehouse_all_one_recycler, 0).findViewById(R.id.iv_img).performClick();
        PicViewpagerActivity pictures = next(main, PicViewpagerActivity.class);
        ViewPager pager = pictures.findViewById(R.id.view_pager);
        TextView indicator = pictures.findViewById(R.id.pic_indicator);
        // The indicator shows the position plus one over the page count, so 1/2 on the first page.
        assertEquals("1/2", indicator.getText().toString());
        assertEquals(2, pager.getAdapter().getCount());
        picturesShown(pager, 2);

        pager.setCurrentItem(1);
        // Moving to page 1 updates the indicator to 2/2 at once.
        assertEquals("2/2", indicator.getText().toString());

        pictures.findViewById(R.id.btn_back).performClick();
        // The back button finishes the picture screen.
        assertTrue(pictures.isFinishing());
    }
}
