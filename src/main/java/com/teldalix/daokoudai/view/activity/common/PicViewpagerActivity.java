/*
 * Shows a swipeable full-screen gallery of image URLs from the "imagList" extra, opening at the
 * "position" extra, which defaults to 0. Each page inflates a zoomable PhotoView that Glide fills
 * using the shared options. A text indicator shows the current page and the total as "n/total".
 * initViews reads the extras and initAdapter builds the pager, so the list must be read first.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.widget.tab.PhotoViewpager;

import java.util.ArrayList;

public class PicViewpagerActivity extends AppBaseActivity {

    private ArrayList<String> imageUrls;
    /**
     * The same drawable serves as placeholder and error image, and DiskCacheStrategy.ALL caches
     * both the original and the resized images.
     */
    RequestOptions imageOptions = new RequestOptions()
            .placeholder(R.drawable.default_img_big)
            .error(R.drawable.default_img_big)
            .diskCacheStrategy(DiskCacheStrategy.ALL);
    private int startPosition;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_img_viwpager);
        imageUrls  = getIntent().getStringArrayListExtra("imagList");
        startPosition  = getIntent().getIntExtra("position",0);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final TextView pageIndicator = ViewFinder.findView(getContentView(), R.id.pic_indicator);
        PhotoViewpager picViewPager = ViewFinder.findView(getContentView(), R.id.view_pager);
        picViewPager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The layout is inflated with no parent and added to the container by hand, then
                // returned as the page key.
                View layout = LayoutInflater.from(activity).inflate(R.layout.view_photo_view, null);
                PhotoView photoView = (PhotoView) layout.findViewById(R.id.photo_view);
                // Loading through the application context ties the request to the app's lifetime
                // instead of this activity's.
                RequestBuilder<Drawable> requestBuilder = Glide.with(appContext).load(imageUrls.get(position));
                requestBuilder.apply(imageOptions);
                requestBuilder.into(photoView);
                container.addView(layout);
                return layout;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Page views act as their own keys, so identity is plain equality.
                return view.equals(object);
            }
        });
        picViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Pages are zero-based, so selecting index 0 of 5 images shows "1/5".
                pageIndicator.setText((i + 1) + "/" + imageUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Set up front because setCurrentItem on the page that is already current does not fire
        // onPageSelected. For example, startPosition 2 with 5 images shows "3/5".
        pageIndicator.setText((startPosition + 1) + "/" + imageUrls.size());

        // Keeps two pages on each side of the current one alive, so nearby images are not reloaded
        // on short swipes.
        picViewPager.setOffscreenPageLimit(2);
        picViewPager.setCurrentItem(startPosition);
    }
}
