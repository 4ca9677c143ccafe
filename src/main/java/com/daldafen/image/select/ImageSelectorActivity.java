/*
 * Lets the user pick images from device folders shown in a grid, or take a new photo, and returns
 * the chosen file paths to the caller as a string list under "outputList" with RESULT_OK. onCreate
 * reads launch options from the intent, builds views and listeners, then hands the loaded folders
 * to the folder popup and the first folder's images to the grid. Grid, toolbar and popup taps lead
 * to preview, crop, capture or an immediate return. Results from those screens come back through
 * onActivityResult, which either finishes with paths or updates the selection. cameraPath is
 * shared between the capture methods and the camera result, and survives activity recreation
 * through the saved state.
 */
package com.daldafen.image.select;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.image.R;
import com.daldafen.image.browse.plana.ImagePreviewActivity;
import com.daldafen.image.capture.ImageIdCaptureActivity;
import com.daldafen.image.crop.ImageCropActivity;
import com.daldafen.image.model.ImageInfo;
import com.daldafen.image.model.ImageItem;
import com.daldafen.image.model.LocalImageLoader;
import com.daldafen.image.model.ImageStore;
import com.daldafen.image.select.widget.FolderListAdapter;
import com.daldafen.image.select.widget.FolderPopupWindow;
import com.daldafen.image.select.widget.GridSpacingItemDecoration;
import com.daldafen.image.select.widget.ImageGridAdapter;
import com.daldafen.image.util.ImageFileUtils;
import com.daldafen.tool.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends AppCompatActivity {

    /**
     * Bundle key under which cameraPath is saved and restored across recreation.
     */
    private static final String CAMERA_PATH = "CameraPath";

    private Toolbar toolbar;

    private LinearLayout folderLayout;

    private TextView folderNameText;

    private TextView doneText;

    private TextView previewText;

    private RecyclerView folderList;

    /**
     * 1 shows the done button and forces crop off; any other value forces preview off (see
     * onCreate).
     */
    private int selectMode = 1;

    private int columnCount = 3;

    private boolean showCamera = true;

    private boolean enablePreview = true;

    private boolean enableCrop = false;

    /**
     * Only forwarded to the custom capture screen.
     */
    private boolean isLeft;

    private boolean isOriginal;//true 原系统的相机，false 设计的相机

    /**
     * Passed to the grid adapter and preview screen, and shown as the denominator in the done
     * label.
     */
    private int maxSelectNum = 9;

    private ImageGridAdapter imageAdapter;

    private FolderPopupWindow folderPopup;

    /**
     * Absolute path of the file the latest capture writes to; set before the camera starts and
     * read when the camera result arrives.
     */
    private String cameraPath;


    /**
     * Must run after setContentView and after the intent options are read, because visibility,
     * column count and adapter settings are taken from the fields at this point; bindListeners
     * then relies on the views assigned here.
     */
    public void initView() {

        //查找控件
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.picture);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.image_ic_back);

        doneText = (TextView) findViewById(R.id.done_text);
        doneText.setVisibility(selectMode == 1 ? View.VISIBLE
                : View.GONE);

        folderLayout = (LinearLayout) findViewById(R.id.folder_layout);
        folderNameText = (TextView) findViewById(R.id.folder_name);

        previewText = (TextView) findViewById(R.id.preview_text);
        previewText.setVisibility(enablePreview ? View.VISIBLE : View.GONE);

        //创建RecycleView
        folderList = (RecyclerView) findViewById(R.id.folder_list);
        folderList.setHasFixedSize(true);
        // Grid spacing is 2 dp converted to pixels for the current display, spread across
        // columnCount columns.
        folderList.addItemDecoration(new GridSpacingItemDecoration(columnCount, DisplayUtils.dpToPx(this, 2.0F), false));
        folderList.setLayoutManager(new GridLayoutManager(this, columnCount));

        //创建RecycleAdapter
        imageAdapter = new ImageGridAdapter(this, maxSelectNum,
                selectMode, showCamera, enablePreview);

        folderList.setAdapter(imageAdapter);

        //创建弹出框
        folderPopup = new FolderPopupWindow(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results are ignored, so the screen stays open with its selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // 67: camera, 68: preview, 69: crop
            if (requestCode == 67) {

                // Asks the media scanner to index the new photo so it appears in the device's
                // media store.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(cameraPath))));

                // Crop can only be on here when selectMode is not 1, because onCreate clears it
                // for mode 1.
                if (enableCrop) {
                    openCrop(cameraPath);
                } else {
                    returnPath(cameraPath);
                }

            } else if (requestCode == 68) {

                // The preview screen reports whether the user finished there; if not, its edited
                // selection is pushed back into the grid instead of returning.
                boolean isDone = data.getBooleanExtra("isDone", false);

                List<ImageItem>
                        outputList = (List<ImageItem>) data.getSerializableExtra("outputList");

                if (isDone) {
                    returnSelected(outputList);
                } else {
                    imageAdapter.setSelected(outputList);
                }

            } else if (requestCode == 69) {

                // The crop screen's output path becomes the single returned result.
                returnPath(data.getStringExtra("outputPath"));
            }

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_activity_selector);

        Intent intent = getIntent();

        // Each extra falls back to the field's initial value when absent.
        selectMode = intent.getIntExtra("SelectMode", selectMode);
        showCamera = intent.getBooleanExtra("ShowCamera", showCamera);
        enablePreview = intent.getBooleanExtra("EnablePreview", enablePreview);
        enableCrop = intent.getBooleanExtra("EnableCrop", enableCrop);
        maxSelectNum = intent.getIntExtra("MaxSelectNum", maxSelectNum);
        // launchBasic never sets these two extras, so its callers always get true for both, which
        // means the system camera path in onCameraClick.
        isLeft = intent.getBooleanExtra("isLeft", true);
        isOriginal = intent.getBooleanExtra("isOriginal", true);

        // Keeps preview and crop from both being on, so onImageClick takes at most one of those
        // branches.
        if (selectMode == 1) {
            enableCrop = false;
        } else {
            enablePreview = false;
        }

        // Restores the capture target after recreation, so a camera result delivered to a new
        // instance can still find the file.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(CAMERA_PATH);
        }

        // Listeners are bound only after initView has created the views and adapter they use.
        initView();
        bindListeners();

        new LocalImageLoader(this,1)
                .load(new LocalImageLoader.LoadCallback() {
                    // The first folder in the loaded list is the grid's initial content; other
                    // folders are reached through the popup.
                    @Override
                    public void loadComplete(List<ImageInfo> folders) {
                        //初始化弹出框的图片目录列表
                        folderPopup.setFolders(folders);
                        //初始化
                        imageAdapter.setImages(folders.get(0).getItems());
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CAMERA_PATH, cameraPath);
    }

    /**
     * Starts the selector with request code 66; the caller reads the chosen paths from the
     * "outputList" string list extra.
     */
    public static void launchFull(Activity activity, int maxSelectNum, int selectMode,
                                  boolean showCamera, boolean enablePreview, boolean enableCrop,boolean isLeft,boolean isOriginal) {

        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("SelectMode", selectMode);
        intent.putExtra("ShowCamera", showCamera);
        intent.putExtra("EnablePreview", enablePreview);
        intent.putExtra("EnableCrop", enableCrop);
        intent.putExtra("MaxSelectNum", maxSelectNum);
        intent.putExtra("isLeft", isLeft);
        intent.putExtra("isOriginal", isOriginal);
        activity.startActivityForResult(intent, 66);
    }

    public void openCrop(String path) {

        ImageCropActivity.start(this, path);
    }

    /**
     * Wires toolbar, done, folder and preview buttons, grid events and folder choice; requires
     * initView to have run first.
     */
    public void bindListeners() {

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Returns every currently selected image's path and finishes.
                returnSelected(imageAdapter.getSelected());
            }
        });

        folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Toggles the folder popup, showing it below the toolbar when hidden.
                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else if (!(folderPopup instanceof PopupWindow)) {
                    folderPopup.showAsDropDown(toolbar);
                } else {
                    VdsAgent.showAsDropDown(folderPopup, toolbar);
                }

            }
        });

        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Previews only the selected images, starting at the first one.
                previewImages(imageAdapter.getSelected(), 0);
            }
        });

        imageAdapter.setSelectionListener(new ImageGridAdapter.OnImageSelectListener() {
            @Override
            public void onSelectionChanged(List<ImageItem> hasSelected) {

                // With, say, 2 of 9 selected, both buttons are enabled and the labels are
                // formatted with 2 and 9 (preview with 2 only); with none they revert to plain
                // labels and are disabled.
                boolean enable = hasSelected.size() != 0;

                doneText.setEnabled(enable);
                previewText.setEnabled(enable);

                if (enable) {
                    doneText.setText(getString(R.string.done_num, hasSelected.size(), maxSelectNum));
                    previewText.setText(getString(R.string.preview_num, hasSelected.size()));
                } else {
                    doneText.setText(R.string.done);
                    previewText.setText(R.string.preview);
                }

            }

            @Override
            public void onCameraClick() {
                ImageSelectorActivity.this.onCameraClick();
            }

            @Override
            public void onImageClick(ImageItem image, int position) {

                // Preview wins over crop, and crop over returning the tapped path directly.
                if (enablePreview) {
                    previewImages(imageAdapter.getImages(), position);
                } else if (enableCrop) {
                    openCrop(image.getPath());
                } else {
                    returnPath(image.getPath());
                }
            }
        });

        folderPopup.setFolderSelectListener(new FolderListAdapter.OnFolderSelectListener() {
            @Override
            public void onFolderSelected(String path, List<ImageItem> images) {

                // Choosing a folder closes the popup, replaces the grid's images and shows the
                // chosen folder name.
                folderPopup.dismiss();
                imageAdapter.setImages(images);

                folderNameText.setText(path);
            }
        });

    }

    /**
     * isOriginal picks the system camera app when true and the custom capture screen when false.
     */
    public void onCameraClick() {

        if (isOriginal) {
            captureWithSystemCamera();
        } else {
            openCaptureActivity();
        }
    }

    /**
     * Creates the target file first so its path can be passed as "capPath"; the result returns
     * with request code 67 and is handled like a system camera result.
     */
    public void openCaptureActivity() {
        File cameraFile = ImageFileUtils.createCaptureFile(this);
        cameraPath = cameraFile.getAbsolutePath();
        Intent intent = new Intent(this, ImageIdCaptureActivity.class);
        intent.putExtra("capPath", cameraPath);
        intent.putExtra("isLeft", isLeft);
        startActivityForResult(intent, 67);
    }

    /**
     * Does nothing when no installed app can handle the capture intent, so cameraPath stays as it
     * was.
     */
    public void captureWithSystemCamera() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getPackageManager()) != null) {
            File cameraFile = ImageFileUtils.createCaptureFile(this);
            cameraPath = cameraFile.getAbsolutePath();

            Uri uri;
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentapiVersion > android.os.Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(this, "com.teldalix.daokoudai.fileprovider", cameraFile);
            } else {
                uri = Uri.fromFile(cameraFile);
            }

            // The camera app writes the photo to this URI, which points at cameraPath.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 67);
        }

    }

    public static void launchBasic(Activity activity, int maxSelectNum, int selectMode,
                                   boolean showCamera, boolean enablePreview, boolean enableCrop) {

        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("SelectMode", selectMode);
        intent.putExtra("ShowCamera", showCamera);
        intent.putExtra("EnablePreview", enablePreview);
        intent.putExtra("EnableCrop", enableCrop);
        intent.putExtra("MaxSelectNum", maxSelectNum);
        activity.startActivityForResult(intent, 66);
    }

    /**
     * The full image list goes through the ImageStore singleton, while the current selection and
     * start index are passed directly to the preview screen.
     */
    public void previewImages(List<ImageItem> images, int position) {

        ImageStore.getInstance().setImages(images);

        ImagePreviewActivity.start(this, null, imageAdapter.getSelected(),
                maxSelectNum, position);
    }

    /**
     * An empty selection yields an empty path list, still returned with RESULT_OK.
     */
    public void returnSelected(List<ImageItem> selected) {

        ArrayList<String> selectPath = new ArrayList<>();

        for (ImageItem s : selected) {
            selectPath.add(s.getPath());
        }

        setResultAndFinish(selectPath);
    }

    /**
     * Wraps one path in a one-element list so every result uses the same "outputList" format.
     */
    public void returnPath(String path) {

        ArrayList<String> temp = new ArrayList<>();
        temp.add(path);
        setResultAndFinish(temp);
    }

    /**
     * Sets RESULT_OK with the path list and closes this screen, delivering the result to the
     * launching activity.
     */
    public void setResultAndFinish(ArrayList<String> outputList) {

        setResult(Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("outputList", outputList));
        finish();
    }

}
