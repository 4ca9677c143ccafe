/*
 * Pages through a list of ImageItem objects passed in an Intent. A toolbar title such as "3/10"
 * and optional indicator dots track the page, and a button saves the current page's image to the
 * device gallery. onCreate reads the extras, then builds the toolbar, indicators and pager in that
 * order. Saving finds the visible ImageBrowseV2Fragment by its pager tag and copies the file that
 * fragment downloaded. It first asks for storage permissions when PermissionHelper says they are
 * needed.
 */
package com.daldafen.image.browse.planb;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.image.R;
import com.daldafen.image.browse.plana.ImageBrowseViewPager;
import com.daldafen.image.model.ImageItem;
import com.daldafen.image.compress.BitmapSaver;
import com.daldafen.image.util.ImageFileUtils;
import com.daldafen.image.util.IndicatorHelper;
import com.daldafen.image.util.permission.PermissionActivity;
import com.daldafen.image.util.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGalleryV2Activity extends AppCompatActivity implements ImageGalleryListener {

    private Toolbar toolbar;
    private LinearLayout guideGroup;
    private List<View> guideViews;

    private List<ImageItem> images = new ArrayList<>();
    private List<ImageItem> selectedImages = new ArrayList<>();
    /**
     * Written both while scrolling and on selection; saveCurrentImage reads it to pick the page to
     * save.
     */
    private int currentPosition;
    private boolean showGuide;

    private ImageGalleryPagerAdapter pagerAdapter;
    private ImageBrowseViewPager previewPager;

    public static void start(Activity context, List<ImageItem> images,
                             int defaultPreview, boolean isShowBar, boolean isShowGuide) {
        Intent intent = new Intent(context, ImageGalleryV2Activity.class);
        // The cast needs the caller's list to be an ArrayList, or a ClassCastException is thrown
        // here.
        intent.putExtra("images", (ArrayList<ImageItem>) images);
        intent.putExtra("position", defaultPreview);
        intent.putExtra("isShowBar", isShowBar);
        intent.putExtra("isShowGuide", isShowGuide);
        // The caller receives request code 301 in its onActivityResult, together with the
        // "outputList" extra.
        context.startActivityForResult(intent, 301);
    }

    private void readIntent() {
        images = (List<ImageItem>) getIntent().getSerializableExtra("images");
        currentPosition = getIntent().getIntExtra("position", 0);
        boolean isShowBar = getIntent().getBooleanExtra("isShowBar", true);
        showGuide = getIntent().getBooleanExtra("isShowGuide", false);
    }

    public void initGuide() {
        // guideViews stays null when indicators are off, which is why onPageSelected checks
        // showGuide again before using it.
        if (showGuide) {
            guideGroup = (LinearLayout) findViewById(R.id.guideGroup);
            guideViews = new ArrayList<>();
            IndicatorHelper.addIndicatorDots(this, guideViews, images.size(),guideGroup,currentPosition,
                    R.drawable.image_sl_guide_circle, R.dimen.gudieview_size);
        }
    }

    public void initPager() {
        previewPager = (ImageBrowseViewPager) findViewById(R.id.preview_pager);
        pagerAdapter = new ImageGalleryPagerAdapter(previewPager, getSupportFragmentManager(), images);
        previewPager.setOffscreenPageLimit(2);
        previewPager.setAdapter(pagerAdapter);
        // The listener is added after this call, so onPageSelected does not fire for the first
        // page; that is why initToolbar sets the first title itself.
        previewPager.setCurrentItem(currentPosition);
        previewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag the reported position is the page at the left edge. Dragging from
                // page 3 toward page 2 sets currentPosition to 2 before any page is selected,
                // while dragging toward page 4 keeps it at 3.
                currentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // 更新标题
                toolbar.setTitle((position + 1) + "/" + images.size());

                if (showGuide) {
                    IndicatorHelper.selectIndicator(guideViews, position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void finishWithSelection() {
        // Both back and the navigation icon end here; paths of selectedImages are returned in list
        // order under "outputList" with RESULT_OK.
        ArrayList<String> output = new ArrayList<>();
        for (ImageItem file:selectedImages) {
            output.add(file.getPath());
        }
        setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("outputList", output));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 is the one the done button passes to PermissionActivity. Only result
        // code 30 leads to saving; any other result shows a long toast about missing permissions.
        if(requestCode == 10) {
            if (resultCode == 30) {
                // 存图片
                saveCurrentImage();
            } else {
                Toast toast = Toast.makeText(this, "当前应用缺少必要权限，请去设置中打开权限！", Toast.LENGTH_LONG);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithSelection();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readIntent must run first because the title, indicators and pager all read images and
        // currentPosition; initToolbar precedes initPager because the page listener writes to
        // toolbar.
        setContentView(R.layout.image_activity_gallery_v2);
        //获取选择的图片
        readIntent();
        //初始化工具栏
        initToolbar();
        //初始化指示器
        initGuide();
        //初始化ViewPager
        initPager();
    }

    public void saveCurrentImage() {
        // The lookup uses FragmentPagerAdapter's "android:switcher:<viewId>:<position>" tag with
        // R.id.preview_pager as the view id; the same fragment is looked up once for the path and
        // once for the type.
        String imagePath = pagerAdapter.findFragment(R.id.preview_pager, currentPosition).getImagePath();
        String imageType = pagerAdapter.findFragment(R.id.preview_pager, currentPosition).getImageType();
        String saveSuffixName = ".jpg";
        // The copy gets ".gif" for a GIF and ".jpg" otherwise, whatever the source's own
        // extension.
        if (TextUtils.equals(imageType,"type_image_d")) saveSuffixName = ".gif";
        // An empty or null path, as for a page whose download has not finished, ends with a "保存失败"
        // toast and no file.
        if (TextUtils.isEmpty(imagePath)) {
            Toast toast = Toast.makeText(this, "保存失败", Toast.LENGTH_LONG);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }
        final File srcFile = new File(imagePath);
        // The target is named from the source file's name plus the chosen suffix; it is made
        // before the source is checked, and an invalid source returns without any message.
        final File saveFile = ImageFileUtils.createSaveFile(this, srcFile.getName(),saveSuffixName);
        if(!ImageFileUtils.isValidFile(srcFile)) return;

        boolean saved = ImageFileUtils.copyFile(srcFile,saveFile);
        // Only a successful copy is passed to the media scanner so the gallery lists it; the toast
        // then names the folder the copy went to.
        if (saved) BitmapSaver.scanMediaFile(this,saveFile);
        Toast toast = Toast.makeText(ImageGalleryV2Activity.this, saved ? "保存在相册：" + saveFile.getParent() : "保存失败", Toast.LENGTH_LONG);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

    public void initToolbar() {
        LinearLayout barLayout = (LinearLayout) findViewById(R.id.bar_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Positions are zero-based, so opening at position 0 of 5 images titles the bar "1/5".
        toolbar.setTitle((currentPosition + 1) + "/" + images.size());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.image_ic_back);
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithSelection();
            }
        });

        ImageView doneTV = (ImageView) findViewById(R.id.done_text);
        doneTV.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // When permissions still need requesting, saving waits for PermissionActivity's
                // result in onActivityResult; otherwise the image is saved at once.
                if (PermissionHelper.shouldRequestPermissions(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionActivity.startPermissionRequest(ImageGalleryV2Activity.this,10,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    // 存图片
                    saveCurrentImage();
                }
            }
        });
    }
}
