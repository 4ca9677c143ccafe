/*
 * Shows a swipeable gallery of contract images, passed in as a serialized list of PictureInfo
 * under "imgs" and starting at the "position" extra. The page-selected callback keeps
 * currentPosition, the "n / total" counter, the picture's name and the visibility of the arrow
 * buttons in step. onClick uses currentPosition to move one page left or right.
 */
package com.teldalix.daokoudai.view.activity.common;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.PictureInfo;
import com.teldalix.daokoudai.view.widget.touchgallery.gallery.GalleryAdapter;
import com.teldalix.daokoudai.view.widget.touchgallery.gallery.GalleryViewPager;
import com.teldalix.daokoudai.view.widget.touchgallery.gallery.ImageGalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContractBrowseActivity extends AppBaseActivity {

    /**
     * Read from the "user_water" extra; when true each page shows getDisplayPicture(), otherwise
     * getPicture().
     */
    private boolean mIsUserWater;
    private List<PictureInfo> mPictures;
    private GalleryViewPager mGalleryPager;

    private int currentPosition;

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.browse_back:
                finish();
                break;
            case R.id.right:
                // Clamped at the ends: with 3 pictures and currentPosition 2, right stays on 2,
                // and at 0, left stays on 0.
                mGalleryPager.setCurrentItem(currentPosition + 1 == mPictures.size() ? currentPosition : currentPosition + 1);
                break;
            case R.id.left:
                mGalleryPager.setCurrentItem(currentPosition - 1 < 0 ? 0 : currentPosition - 1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before the content is set, which is why it precedes super.onCreate and
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_browse);

        final TextView pageCountTxt = (TextView) findViewById(R.id.count);
        final TextView nameTxt = (TextView) findViewById(R.id.name);
        final ImageView left = (ImageView) findViewById(R.id.left);
        final ImageView right = (ImageView) findViewById(R.id.right);


        mIsUserWater = getIntent().getBooleanExtra("user_water", false);
        mPictures = (List<PictureInfo>) getIntent().getSerializableExtra("imgs");
        List<String> titles = new ArrayList<>();
        for (PictureInfo picture : mPictures) {
            titles.add(mIsUserWater ? picture.getDisplayPicture() : picture.getPicture());
        }
        GalleryAdapter adapter = new ImageGalleryAdapter(this,
                titles);
        adapter.setOnPageSelectedListener(new GalleryAdapter.OnPageSelectedListener() {
            @Override
            public boolean onPageSelected(int position) {
                ContractBrowseActivity.this.currentPosition = position;
                // Pages are zero-based but the counter is not: position 1 of 3 shows "2 / 3".
                pageCountTxt.setText((position + 1) + " / " + mPictures.size());
                nameTxt.setText(mPictures.get(position).getName());
                // The left arrow is hidden on the first page and the right arrow on the last; with
                // a single picture both are hidden.
                left.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                right.setVisibility(position == mPictures.size() - 1 ? View.INVISIBLE : View.VISIBLE);
                return false;
            }
        });
        mGalleryPager = (GalleryViewPager) findViewById(R.id.viewer);
        mGalleryPager.setAdapter(adapter);
        // The default of 0 opens the first image.
        mGalleryPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
