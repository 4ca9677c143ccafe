/*
 * Full-screen gallery where the user pages through images and picks them one at a time. onCreate
 * reads the extras and then builds the toolbar, the optional guide dots and the pager, in that
 * order. All of them share the images list and the position index. "Done" moves the current image
 * into selectedImages and removes it from the pager. Back, the navigation icon and picking the
 * last image all return the picked paths through finishWithResult.
 */
package com.daldafen.image.browse.plana;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.image.R;
import com.daldafen.image.model.ImageItem;
import com.daldafen.image.util.IndicatorHelper;
import com.daldafen.image.util.ViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览图片
 */
public class ImageGalleryActivity extends AppCompatActivity implements ImageBarListener {

	/**
	 * The same list object is given to ImagePagerAdapter, so removals here change what the pager
	 * shows after refresh.
	 */
	private List<ImageItem> images = new ArrayList<>();
	/**
	 * Zero-based index of the current page, changed by the pager listener and by onDoneClick.
	 */
	private int position;


	/**
	 * Filled by onDoneClick; its paths become the result.
	 */
	private List<ImageItem> selectedImages = new ArrayList<>();
	private ImagePagerAdapter adapter;
	private ImageBrowseViewPager viewPager;
	private boolean barVisible = true;
	private LinearLayout guideGroup;
	private LinearLayout barLayout;
	private List<View> guideViews;
	private Toolbar toolbar;
	private boolean showGuide;


	/**
	 * Keys match those written by start; missing extras default to position 0, bar shown and no
	 * guide dots.
	 */
	private void readIntent() {
		images = (List<ImageItem>) getIntent().getSerializableExtra("images");
		position = getIntent().getIntExtra("position", 0);
		barVisible = getIntent().getBooleanExtra("isShowBar", true);
		showGuide = getIntent().getBooleanExtra("isShowGuide", false);
	}

	public void setupGuide() {
		// guideGroup and guideViews stay null when showGuide is false, so every later use is
		// guarded by showGuide.
		if (showGuide) {
			guideGroup = (LinearLayout) findViewById(R.id.guideGroup);
			guideViews = new ArrayList<>();
			IndicatorHelper.addIndicatorDots(this, guideViews, images.size(), guideGroup, position, R.drawable.image_sl_guide_circle, R.dimen.gudieview_size);
		}

	}

	public void setupViewPager() {
		viewPager = (ImageBrowseViewPager) findViewById(R.id.preview_pager);
		adapter = new ImagePagerAdapter(viewPager, getSupportFragmentManager(), images);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int posit, float positionOffset, int positionOffsetPixels) {
				position = posit;
			}

			@Override
			public void onPageSelected(int posit) {
				position = posit;
				// Title is one-based, so page index 2 of 5 shows "3/5".
				toolbar.setTitle((position + 1) + "/" + images.size());
				if (showGuide) {
					IndicatorHelper.selectIndicator(guideViews, posit);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public void finishWithResult() {
		ArrayList<String> finaImages = new ArrayList<>();
		for (ImageItem item : selectedImages) {
			finaImages.add(item.getPath());
		}
		// Result is RESULT_OK with the picked paths under "outputList", and an empty list if
		// nothing was picked.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("outputList", finaImages));
		finish();
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_activity_gallery);
		// Extras must be read before the setup calls, since they all use images and position.
		readIntent();
		setupToolbar();
		setupGuide();
		setupViewPager();
	}

	public void onDoneClick() {
		// The current image is added before the size check, so picking the only remaining image
		// still returns it.
		selectedImages.add(images.get(position));
		if (images.size() == 1) {
			finishWithResult();
			return;
		}
		//移除的是最后一张时，位置前移一位
		if ((position + 1) == images.size()) {
			images.remove(position);
			position--;
		} else {
			images.remove(position);
		}

		toolbar.setTitle((position + 1) + "/" + images.size());
		if (showGuide) {
			IndicatorHelper.resetIndicatorDots(this, guideViews, images.size(), guideGroup, position, R.drawable.image_sl_guide_circle, R.dimen.gudieview_size);
		}
		// Must follow the removal so the pager rebuilds its pages from the shortened list.
		adapter.refresh();
	}

	public void setupToolbar() {
		barLayout = (LinearLayout) findViewById(R.id.bar_layout);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle((position + 1) + "/" + images.size());
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.mipmap.image_ic_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finishWithResult();
			}
		});
		((TextView) findViewById(R.id.done_text)).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				onDoneClick();
			}
		});
	}


	/**
	 * 预览，可在预览页面挑选图片
	 *
	 * @param activity
	 * @param images           图片列表
	 * @param position         位置
	 * @param isDeleteMode     是否初始显示顶部栏
	 * @param isShowGuideLines 是否显示指示小点。
	 */
	public static void start(Activity activity, List<ImageItem> images, int position, boolean isDeleteMode, boolean isShowGuideLines) {
		Intent intent = new Intent(activity, ImageGalleryActivity.class);
		intent.putExtra("images", (ArrayList<ImageItem>) images);
		intent.putExtra("position", position);
		intent.putExtra("isShowBar", isDeleteMode);
		intent.putExtra("isShowGuide", isShowGuideLines);

		activity.startActivityForResult(intent, 301);
	}


	/**
	 * 显示隐藏那个bar，并切换全屏
	 */
	@Override
	public void toggleBar() {
		// barVisible still holds the old state here: when the bars are showing they are hidden and
		// full screen is entered, and the flag is flipped only at the end.
		barLayout.setVisibility(barVisible ? View.GONE : View.VISIBLE);
		toolbar.setVisibility(barVisible ? View.GONE : View.VISIBLE);
		if (showGuide) {
			guideGroup.setVisibility(barVisible ? View.GONE : View.VISIBLE);
		}

		if (barVisible) {
			ViewFactory.enterFullScreen(this);
		} else {
			ViewFactory.exitFullScreen(this);
		}

		barVisible = !barVisible;
	}
}
