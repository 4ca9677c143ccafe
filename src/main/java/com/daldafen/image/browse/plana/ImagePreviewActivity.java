/*
 * A preview screen that pages through images with an ImageBrowseViewPager, shows the page as
 * "n/total" in the toolbar, and uses a bottom-bar check box to add or remove the current image
 * from the selection. The selected list arrives through the intent, toggleCurrent edits it in
 * place, and finishWithResult returns it. The done text, the toolbar arrow and the back key all
 * end through finishWithResult. updateViews is the one place that syncs title, check box and done
 * text with position and selected, so each change to either calls it afterwards. toggleBar hides
 * or shows both bars together.
 */
package com.daldafen.image.browse.plana;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.image.R;
import com.daldafen.image.model.ImageItem;
import com.daldafen.image.model.ImageStore;
import com.daldafen.image.util.ViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择器的预览页：左右翻看图片，底栏勾选当前图片。完成时 isDone 为 true，返回或左上角返回时为
 * false，两种都以 RESULT_OK 带回 "outputList"（已选的 ImageItem 列表）。
 * 图片列表为 null 时用 ImageStore 里的列表。
 */
public class ImagePreviewActivity extends AppCompatActivity implements ImageBarListener {

    private List<ImageItem> images;
    private ArrayList<ImageItem> selected;
    private int maxSelectNum;
    private int position;

    private Toolbar toolbar;
    private LinearLayout barLayout;
    private TextView doneText;
    private CheckBox checkBox;
    private boolean barVisible = true;

    /**
     * Both lists are copied into ArrayLists so they travel as Serializable extras. A null images
     * list is left out, so onCreate falls back to ImageStore. selected is copied without a check
     * and must not be null. The result comes back with request code 68.
     */
    public static void start(Activity activity, List<ImageItem> images, List<ImageItem> selected,
                             int maxSelectNum, int position) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        if (images != null) {
            intent.putExtra("images", new ArrayList<>(images));
        }
        intent.putExtra("selected", new ArrayList<>(selected));
        intent.putExtra("maxSelectNum", maxSelectNum);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, 68);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity_gallery);

        Intent intent = getIntent();
        // Unchecked cast: this is the ArrayList written by start, or null when start got a null
        // list.
        images = (List<ImageItem>) intent.getSerializableExtra("images");
        if (images == null) {
            images = ImageStore.getInstance().getImages();
        }
        selected = (ArrayList<ImageItem>) intent.getSerializableExtra("selected");
        // The defaults 9 and 0 apply only when the extras are missing.
        maxSelectNum = intent.getIntExtra("maxSelectNum", 9);
        position = intent.getIntExtra("position", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // 先写标题再交给 ActionBar，否则会被换成 Activity 的标题
        toolbar.setTitle((position + 1) + "/" + images.size());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.image_ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(false);
            }
        });
        doneText = (TextView) findViewById(R.id.done_text);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });

        barLayout = (LinearLayout) findViewById(R.id.bar_layout);
        checkBox = new CheckBox(this);
        checkBox.setText("选择");
        barLayout.addView(checkBox);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCurrent();
            }
        });

        ImageBrowseViewPager viewPager = (ImageBrowseViewPager) findViewById(R.id.preview_pager);
        viewPager.setAdapter(new ImagePagerAdapter(viewPager, getSupportFragmentManager(), images));
        // The jump to the start page happens before the listener is added, so it does not reach
        // onPageSelected. The updateViews call at the end covers the first page instead.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int posit) {
                position = posit;
                updateViews();
            }
        });
        updateViews();
    }

    /**
     * Items are matched by path, not by identity, because selected and images are different lists
     * whose items may be distinct objects with equal paths. Returns -1 when the image is absent.
     */
    private int indexOfSelected(ImageItem image) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(image.getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An already selected image is removed. An unselected one is added only while below
     * maxSelectNum, so with a limit of 9 and 9 chosen, a tap changes nothing. The check box has
     * already flipped itself on click, so updateViews resets it to the real state, for example
     * unchecked again when the add was refused.
     */
    private void toggleCurrent() {
        int index = indexOfSelected(images.get(position));
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() < maxSelectNum) {
            selected.add(images.get(position));
        }
        updateViews();
    }

    private void updateViews() {
        toolbar.setTitle((position + 1) + "/" + images.size());
        checkBox.setChecked(indexOfSelected(images.get(position)) >= 0);
        // A disabled done text fires no click, so the done path only runs with at least one item
        // selected.
        doneText.setEnabled(!selected.isEmpty());
        if (selected.isEmpty()) {
            doneText.setText(R.string.done);
        } else {
            // The count is shown against the limit, for example 3 of 9 through the done_num
            // string.
            doneText.setText(getString(R.string.done_num, selected.size(), maxSelectNum));
        }
    }

    private void finishWithResult(boolean isDone) {
        // The result is always RESULT_OK, even on back, so callers tell done from cancel only by
        // isDone. outputList is the same selected list edited on this screen.
        setResult(RESULT_OK, new Intent().putExtra("isDone", isDone).putExtra("outputList", selected));
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    /**
     * 点图片时显示/隐藏上下栏并切换全屏。
     */
    @Override
    public void toggleBar() {
        barVisible = !barVisible;
        toolbar.setVisibility(barVisible ? View.VISIBLE : View.GONE);
        barLayout.setVisibility(barVisible ? View.VISIBLE : View.GONE);
        if (barVisible) {
            ViewFactory.exitFullScreen(this);
        } else {
            ViewFactory.enterFullScreen(this);
        }
    }
}
