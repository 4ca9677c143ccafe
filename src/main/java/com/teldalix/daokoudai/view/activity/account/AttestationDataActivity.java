/*
 * Collects proof images for an investor identity check and shows the state of that check, chosen
 * by the status string in the "params" extra. "SUBMIT" or "FAIL" show a result panel, and anything
 * else, null included, shows two image lists. Each list holds UrlEntry objects in display order,
 * and selected = true marks the trailing add slot. Tapping an add slot leads through a permission
 * check and a picker; onActivityResult then stores the picked path as the entry's label, and
 * uploadImage fills in its URL. The fields imageGroup and currentIndex, set by onItemClick, tell
 * those later steps which list and entry to update.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.image.browse.plana.ImageGalleryActivity;
import com.daldafen.image.capture.ImageCaptureHelper;
import com.daldafen.image.model.ImageItem;
import com.daldafen.image.select.ImageSourceDialog;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.Logger;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.network.FileUploadRequest;
import com.teldalix.daokoudai.model.bean.account.UrlEntry;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.ProjectImageItem;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ListItem.OnItemClickListener so every ProjectImageItem built by the init and refresh
 * methods reports its taps to onItemClick.
 */
public class AttestationDataActivity extends AppBaseActivity implements ListItem.OnItemClickListener {

    /**
     * Selects the panel in refreshStatusView; it starts as the intent extra and becomes "SUBMIT"
     * after a successful submission.
     */
    private String status;

    /**
     * Fetches the audit opinion for the failed state, sending only the user's token as a JSON
     * string in the "params" form field, and writes the returned auditOpinion into tv_describe; a
     * response that parseJsonObject cannot turn into an object is ignored.
     */
    private void loadAuditOpinion() {
        JSONObject jsonObject = new JSONObject();

        Map<String, String> param = new HashMap<>();

        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            param.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint path is appended to cacheDir; onStart and onFinish are left empty because
        // this request shows no loading dialog.
        ApiRequest request = new ApiRequest(cacheDir + "getUserInvestIdentifyInfo", param, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                if (jsonObject == null) return;

                auditOpinion = jsonObject.optString("auditOpinion");

                TextView tv_describe = ViewFinder.findViewCached(getContentView(), R.id.tv_describe);
                tv_describe.setText(auditOpinion);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * Returns true as soon as a real image entry (selected = false) still has no URL, that is, its
     * upload has not come back. Example: [labelled entry with URL, labelled entry without URL, add
     * slot] returns true at the second entry; add slots never count.
     */
    private boolean hasPendingUpload(List<UrlEntry> entries) {
        for (UrlEntry urlEntry : entries) {
            if (!urlEntry.isSelected() && TextUtils.isEmpty(urlEntry.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the collected image URLs only once neither list has a pending upload; on success the
     * screen switches to the submitted panel and RESULT_OK is set for the caller of start.
     */
    private void submitIdentifyInfo() {
        if (hasPendingUpload(assetImages) || hasPendingUpload(investImages)) {
            ToastUtils.showToast("图片尚未上传成功，请稍候或重新选择！");
            return;
        }

        Map<String, String> param = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {

            // Add slots are skipped, so each element describes one real image, e.g.
            // {"items":"ASSET_CERTIFICATE","value":<uploaded URL>,"type":"image"}; asset entries
            // come before invest entries in detailList.
            for (UrlEntry urlEntry : assetImages) {
                if (urlEntry.isSelected()) {
                } else {
                    JSONObject object = new JSONObject();
                    object.put("items", urlEntry.getName());
                    object.put("value", urlEntry.getUrl());
                    object.put("type", "image");
                    jsonArray.put(object);
                }
            }

            for (UrlEntry urlEntry : investImages) {
                if (urlEntry.isSelected()) {
                } else {
                    JSONObject object = new JSONObject();
                    object.put("items", urlEntry.getName());
                    object.put("value", urlEntry.getUrl());
                    object.put("type", "image");
                    jsonArray.put(object);
                }
            }

            // The whole object is sent as a string in the "params" form field; if any put throws,
            // the exception is only printed and the request is still sent with whatever param
            // holds at that point.
            jsonObject.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            jsonObject.put("detailList", jsonArray);
            param.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request;
        request = new ApiRequest(cacheDir + "submitUserInvestIdentifyInfo", param, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();
                JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                if (jsonObject == null) return;

                // Setting status before refreshStatusView makes the refresh hide the upload step
                // and show the success panel.
                status = "SUBMIT";

                refreshStatusView();

                // Lets the activity that used start receive RESULT_OK when this screen closes.
                setResult(RESULT_OK);
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * Uploads the file at imagePath, with the token in "params" and the file under the "files"
     * field. It then copies the first URL from the response's imageArray into the entry addressed
     * by imageGroup and currentIndex, as they stand when the response arrives.
     */
    private void uploadImage() {
        // imagePath stays empty until a picker result arrives, so an upload without a picked image
        // only shows a toast.
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showToast("请选择相关图片！");
            return;
        }

        Map<String, String> param = new HashMap<>();
        Map<String, File> file = new HashMap<>();
        file.put("files", new File(imagePath));

        JSONObject object = new JSONObject();

        try {
            object.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            param.put("params", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        FileUploadRequest request = new FileUploadRequest(cacheDir + "changeUserInfo/uploadImages", param, file, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject object = ApiRequest.parseJsonObject(response);
                if (object == null) return;

                ToastUtils.showToast("图片上传成功！");
                ArrayList<UrlEntry> images = UrlEntry.fromJsonArray(object.optJSONArray("imageArray"));
                // imageGroup 1 updates the asset list and 2 the invest list; any other value
                // leaves both lists unchanged.
                if (imageGroup == 1) {
                    assetImages.get(currentIndex).setUrl(images.get(0).getUrl());
                } else if (imageGroup == 2) {
                    investImages.get(currentIndex).setUrl(images.get(0).getUrl());
                }
            }

            @Override
            public void onStart() {
                DialogUtils.showLoadingDialog(activity, "图片上传中…");
            }
        });

        RequestManager.addRequest(request, getPageName());
    }

    /**
     * Hides the soft keyboard on any click, then handles back and submit by view id, after first
     * reporting the click to VdsAgent.
     */
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        KeyboardUtils.hideKeyboard(activity);
        switch (v.getId()) {
            case R.id.ib_back:
                onBackPressed();
                break;
            case R.id.bt_submit:
                submitIdentifyInfo();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The layout must be set before refreshStatusView, which looks up its views in the content
     * view.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_attestation_data);
        // Set by start; a missing extra gives null, which falls to the upload branch in
        // refreshStatusView.
        status = getIntent().getStringExtra("params");
        refreshStatusView();
    }

    /**
     * Shows one of three states: the submitted panel, the failed panel with a restart button and
     * the fetched audit opinion, or the step layout. Each call that reaches the step layout
     * rebuilds both image lists as a single add slot, dropping any picked images.
     */
    private void refreshStatusView() {
        LinearLayout contain_step = ViewFinder.findViewCached(getContentView(), R.id.contain_step);
        LinearLayout contain_status = ViewFinder.findViewCached(getContentView(), R.id.contain_status);
        ImageView iv_icon = ViewFinder.findViewCached(getContentView(), R.id.iv_icon);
        TextView tv_status = ViewFinder.findViewCached(getContentView(), R.id.tv_status);
        TextView tv_describe = ViewFinder.findViewCached(getContentView(), R.id.tv_describe);
        Button btRegister = ViewFinder.findViewCached(getContentView(), R.id.bt_register);

        if (TextUtils.equals(status, "SUBMIT")) {
            contain_step.setVisibility(View.GONE);
            contain_status.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(R.drawable.successful);
            tv_status.setText("认证资料提交成功！正在审核中");
            tv_describe.setText("我们会在1~3个工作日内对您提交的资料进行审核\n审核成功后即可在平台进行出借");
            btRegister.setVisibility(View.GONE);
        } else if (TextUtils.equals(status, "FAIL")) {
            contain_step.setVisibility(View.GONE);
            contain_status.setVisibility(View.VISIBLE);
            iv_icon.setImageResource(R.drawable.identification_failed);
            tv_status.setText("认证失败");
            btRegister.setVisibility(View.VISIBLE);
            // Restarting goes to AttestationTopicActivity and closes this screen instead of
            // reusing it.
            btRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(activity, AttestationTopicActivity.class);
                    startActivity(intent);
                    AttestationDataActivity.this.finish();
                }
            });
            // The describe text is filled in later, once the audit opinion arrives.
            loadAuditOpinion();
        } else {
            contain_step.setVisibility(View.VISIBLE);
            contain_status.setVisibility(View.GONE);
            initAssetList();
            initInvestList();
            TextView tv1 = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv1);
            TextView tv2 = (TextView) ViewFinder.findViewCached(getContentView(), R.id.tv2);

            // The SpanUtils calls work on one spannable from beginSpannable to finishSpannable,
            // since no handle is passed, so each sequence must finish before the next begins. This
            // text has 11 characters, so the span from index 7 to getTextLength covers the last
            // four, which turn grey and open the close-only dialog.
            SpanUtils.beginSpannable("1、请提供金融资产证明");
            SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    AccountDialogs.showCloseOnlyDialog(activity, true);
                }
            }, 7, SpanUtils.getTextLength());
            SpanUtils.setupLinkText(tv1);
            SpanUtils.setForegroundColor(resources.getColor(R.color.color_696969), 7, SpanUtils.getTextLength());
            tv1.setText(SpanUtils.finishSpannable());

            // The five-character text gets its clickable, grey span from index 1 to the end,
            // covering the last four characters, which open the text-dismiss dialog.
            SpanUtils.beginSpannable("或收入证明");
            SpanUtils.setClickSpan(new SpanUtils.NoUnderlineClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    AccountDialogs.showTextDismissDialog(activity, true);
                }
            }, 1, SpanUtils.getTextLength());
            SpanUtils.setupLinkText(tv2);
            SpanUtils.setForegroundColor(resources.getColor(R.color.color_696969), 1, SpanUtils.getTextLength());
            tv2.setText(SpanUtils.finishSpannable());
        }
    }

    /**
     * Entries of each group in display order. The list items are built in the same order, and
     * onItemClick uses an item's position as the index into these lists. Both lists are null until
     * the upload branch of refreshStatusView runs the init methods.
     */
    private ArrayList<UrlEntry> assetImages;
    private ArrayList<UrlEntry> investImages;
    /**
     * Local path of the latest picked image, set by onActivityResult and read by uploadImage.
     */
    private String imagePath;

    /**
     * Replaces assetImages with one add slot named ASSET_CERTIFICATE and shows it in image_list.
     */
    private void initAssetList() {
        SimpleRecyclerView imageListView = ViewFinder.findViewCached(getContentView(), R.id.image_list);
        List<ListItem<UrlEntry>> imageItems = new ArrayList<>();
        UrlEntry urlEntry = new UrlEntry();
        urlEntry.setName("ASSET_CERTIFICATE");
        urlEntry.setSelected(true);
        assetImages = new ArrayList<>();
        assetImages.add(urlEntry);
        ListItem<UrlEntry> imageItem = new ProjectImageItem(urlEntry);
        imageItem.setOnItemClickListener(this);
        imageItems.add(imageItem);
        imageListView.setItems(imageItems);
    }

    /**
     * Mirrors initAssetList for the INVEST_CERTIFICATE group in image_list2; onItemClick uses the
     * entry name to tell the two groups apart.
     */
    private void initInvestList() {
        SimpleRecyclerView imageListView = ViewFinder.findViewCached(getContentView(), R.id.image_list2);
        List<ListItem<UrlEntry>> imageItems = new ArrayList<>();
        UrlEntry urlEntry = new UrlEntry();
        urlEntry.setName("INVEST_CERTIFICATE");
        urlEntry.setSelected(true);
        investImages = new ArrayList<>();
        investImages.add(urlEntry);
        ListItem<UrlEntry> imageItem = new ProjectImageItem(urlEntry);
        imageItem.setOnItemClickListener(this);
        imageItems.add(imageItem);
        imageListView.setItems(imageItems);
    }

    /**
     * Routes a tap by the entry's name and first records the tapped group and index. An add slot
     * opens the picker, going through the permission screen when camera or storage permission is
     * missing. A real image opens the gallery over all labels in its group, starting at the tapped
     * position.
     */
    @Override
    public void onItemClick(View v, Object data) {
        ProjectImageItem imageItem = (ProjectImageItem) data;
        currentIndex = imageItem.getPosition();
        if (TextUtils.equals(imageItem.getData().getName(), "ASSET_CERTIFICATE")) {
            imageGroup = 1;
            if (imageItem.getData().isSelected()) {
                if (PermissionUtils.hasMissingPermission(AppRoot.getAppContext(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Request code 1 is answered by the matching case in onActivityResult, which
                    // opens the picker when the permission screen reports success.
                    PermissionActivity.launch(activity, 1, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    openImagePicker();
                }
            } else {
                // Labels are the local paths stored when images were picked, so the gallery shows
                // local files rather than uploaded URLs.
                ArrayList<String> thumbList = UrlEntry.toLabels(assetImages);
                if (thumbList != null && thumbList.size() > 0) {
                    ArrayList<ImageItem> images = new ArrayList<>(thumbList.size());
                    for (String str : thumbList) {
                        images.add(new ImageItem(str));
                    }
                    Logger.log("devtag", images.size() + "");
                    ImageGalleryActivity.start(this, images, imageItem.getPosition(), true, true);
                }
            }
        } else if (TextUtils.equals(imageItem.getData().getName(),"INVEST_CERTIFICATE")) {
            imageGroup = 2;
            if (imageItem.getData().isSelected()) {
                if (PermissionUtils.hasMissingPermission(AppRoot.getAppContext(), Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionActivity.launch(activity, 1, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    openImagePicker();
                }
            } else {
                ArrayList<String> thumbList = UrlEntry.toLabels(investImages);
                if (thumbList != null && thumbList.size() > 0) {
                    ArrayList<ImageItem> images = new ArrayList<>(thumbList.size());
                    for (String str : thumbList) {
                        images.add(new ImageItem(str));
                    }
                    ImageGalleryActivity.start(this, images, imageItem.getPosition(), true, true);
                }
            }
        }
    }

    private int imageGroup = 1; //1 资产证明 2 收入证明
    /**
     * Called from a tap on an add slot when permissions are already present, and from
     * onActivityResult once the permission screen returns 30.
     */
    private void openImagePicker() {
        ImageSourceDialog.showSelectDialog(activity, 1, 2, true, false);
    }

    /**
     * Index of the tapped entry within the list named by imageGroup; the picker branches of
     * onActivityResult and the upload callback use it.
     */
    private int currentIndex;

    /**
     * Every labelled entry is turned into a real image (selected = false), an unlabelled one stays a
     * placeholder, and then a placeholder
     * is appended if there is room. An emptied list is reinitialised and submission is disabled.
     */
    private void refreshAssetList() {
        // Example: after the gallery removes the only image, onActivityResult clears [add slot] to
        // [], so this branch builds a fresh add slot and disables submit.
        if (assetImages.size() == 0) {
            initAssetList();
            Button btSubmit = ViewFinder.findViewCached(getContentView(), R.id.bt_submit);
            btSubmit.setEnabled(false);
            return;
        }
        SimpleRecyclerView imageListView = ViewFinder.findViewCached(getContentView(), R.id.image_list);
        List<ListItem<UrlEntry>> imageItems = new ArrayList<>();
        for (UrlEntry urlEntry : assetImages) {
            // An entry counts as an add slot exactly when it has no label, so an add slot that
            // just received a picked path becomes a real image here.
            urlEntry.setSelected(TextUtils.isEmpty(urlEntry.getLabel()));
            ListItem<UrlEntry> imageItem = new ProjectImageItem(urlEntry);
            imageItem.setOnItemClickListener(this);
            imageItems.add(imageItem);
        }

        // Append an "add image" entry while fewer than 9 images are present
        if (assetImages.size() < 9 && !TextUtils.isEmpty(assetImages.get(assetImages.size() - 1).getLabel())) {
            // The new slot is added only when the last entry has a label, so an existing trailing
            // add slot is never doubled. Example: labelled [A, B] becomes [A, B, add slot], while
            // nine labelled entries get nothing appended. Because the append is at the end,
            // currentIndex still points to the entry that was just labelled.
            UrlEntry urlEntry = new UrlEntry();
            urlEntry.setName("ASSET_CERTIFICATE");
            urlEntry.setSelected(true);
            assetImages.add(urlEntry);
            ListItem<UrlEntry> imageItem = new ProjectImageItem(urlEntry);
            imageItem.setOnItemClickListener(this);
            imageItems.add(imageItem);
        }
        // Submit is enabled only when neither group is reduced to a lone unlabelled add slot; both
        // groups are checked because either one may be the one still empty.
        if (assetImages.size() == 1 && TextUtils.isEmpty(assetImages.get(assetImages.size() - 1).getLabel())) {
            Button btSubmit = ViewFinder.findViewCached(getContentView(), R.id.bt_submit);
            btSubmit.setEnabled(false);
        } else if (investImages.size() == 1 && TextUtils.isEmpty(investImages.get(investImages.size() - 1).getLabel())) {
            Button btSubmit = ViewFinder.findViewCached(getContentView(), R.id.bt_submit);
            btSubmit.setEnabled(false);
        } else {
            Button btSubmit = ViewFinder.findViewCached(getContentView(), R.id.bt_submit);
            btSubmit.setEnabled(true);
        }
        imageListView.setItems(imageItems);
    }

    /**
     * Applies the same rules as refreshAssetList to investImages and image_list2, including the
     * shared check of both groups that decides whether submit is enabled.
     */
    private void refreshInvestList() {
        if (investImages.size() == 0) {
            initInvestList();
            Button btSubmit = ViewFinder.findViewCached(getContentView(), R.id.bt_submit);
            btSubmit.setEnabled(false);
            return;
        }
        SimpleRecyclerView imageListView = ViewFinder.findViewCached(getContentView(), R.id.image_list2);
        List<ListItem<UrlEntry>> imageItems = new ArrayList<>();
        for (UrlEntry urlEntry : investImages) {
            urlEntry.setSelected(TextUtils.isEmpty(urlEntry.getLabel()));
            ListItem<UrlEntry> imageItem = new ProjectImageItem(urlEntry);
            imageItem.setOnItemClickListener(this);
            imageItems.add(imageItem);
        }

        // Uses the same cap as the asset list: an add slot is appended only below nine entries and
        // only after a labelled last entry.
        if (investImages.size() < 9 && !TextUtils.isEmpty(investImages.get(investImages.size() - 1).getLabel())) {
            UrlEntry urlEntry = new UrlEntry();
            urlEntry.setName("INVEST_CERTIFICATE");
            urlEntry.setSelected(true);
            investImages.add(urlEntry);
            ListItem<UrlEntry> imageItem = new ProjectImageItem(urlEntry);
            imageItem.setOnItemClickListener(this);
            imageItems.add(imageItem);
        }
        if (assetImages.size() == 1 && TextUtils.isEmpty(assetImages.get(assetImages.size() - 1).getLabel())) {
            Button btSubmit = ViewFinder.findViewCached(getContentView(), R.id.bt_submit);
            btSubmit.setEnabled(false);
        } else if (investImages.size() == 1 && TextUtils.isEmpty(investImages.get(investImages.size() - 1).getLabel())) {
            Button btSubmit = ViewFinder.findViewCached(getContentView(), R.id.bt_submit);
            btSubmit.setEnabled(false);
        } else {
            Button btSubmit = ViewFinder.findViewCached(getContentView(), R.id.bt_submit);
            btSubmit.setEnabled(true);
        }
        imageListView.setItems(imageItems);
    }

    /**
     * Dispatches on the request code; only the picker branches read imageGroup and currentIndex,
     * which must still hold the values set by the tap that started the pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // A RESULT_OK under code 21 is passed on to this screen's caller, and the screen
            // closes.
            case 21:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            case 1:
                // Only result code 30 from the permission screen opens the picker; any other
                // result shows a toast asking the user to grant permissions in settings.
                if (resultCode == 30) {
                    openImagePicker();
                } else {
                    ToastUtils.showToast("当前应用缺少必要权限，请去设置中打开权限！");
                }
                break;

            case 67:
                if (resultCode == Activity.RESULT_OK) {
                    // The path comes from ImageCaptureHelper's last image. It is scanned, stored
                    // as the tapped entry's label, shown by the refresh and then uploaded, in that
                    // order, so the entry is already a real image when its URL arrives.
                    ImageCaptureHelper.scanFile(activity, ImageCaptureHelper.getLastImagePath());
                    if (imageGroup == 1) {
                        imagePath = ImageCaptureHelper.getLastImagePath();
                        assetImages.get(currentIndex).setLabel(imagePath);
                        refreshAssetList();
                        uploadImage();
                    } else if (imageGroup == 2) {
                        imagePath = ImageCaptureHelper.getLastImagePath();
                        investImages.get(currentIndex).setLabel(imagePath);
                        refreshInvestList();
                        uploadImage();
                    }
                }
                break;

            case 301:
                if (resultCode == RESULT_OK) {
                    // Each returned string is matched against the labels of the active group, and
                    // every matching entry is removed through the iterator, so duplicates are
                    // removed as well.
                    ArrayList<String> outputList = data.getStringArrayListExtra("outputList");
                    if (outputList != null && outputList.size() > 0) {
                        if (imageGroup == 1) {
                            for (String url : outputList) {
                                Iterator<UrlEntry> iterator = assetImages.iterator();
                                while (iterator.hasNext()) {
                                    if (url.equals(iterator.next().getLabel())) {
                                        iterator.remove();
                                    }
                                }
                            }
                            // A single remaining entry with no label is the add slot, and clearing
                            // it makes the refresh take its reinitialising path with submit
                            // disabled. Example: [A, add slot] minus A gives [add slot], then [],
                            // then a fresh [add slot].
                            if (assetImages.size() == 1 && TextUtils.isEmpty(assetImages.get(0).getLabel())) {
                                assetImages.clear();
                            }
                            refreshAssetList();
                        } else if (imageGroup == 2) {
                            for (String url : outputList) {
                                Iterator<UrlEntry> iterator = investImages.iterator();
                                while (iterator.hasNext()) {
                                    if (url.equals(iterator.next().getLabel())) {
                                        iterator.remove();
                                    }
                                }
                            }
                            if (investImages.size() == 1 && TextUtils.isEmpty(investImages.get(0).getLabel())) {
                                investImages.clear();
                            }
                            refreshInvestList();
                        }
                    }
                }
                break;

            case 66:
                if (resultCode == RESULT_OK) {
                    // Only the first path in the returned list is used; the rest is handled like
                    // the code 67 branch, without the media scan.
                    ArrayList outputList = (ArrayList) data.getSerializableExtra("outputList");
                    if (imageGroup == 1) {
                        imagePath = (String) outputList.get(0);
                        assetImages.get(currentIndex).setLabel(imagePath);
                        refreshAssetList();
                        uploadImage();
                    } else if (imageGroup == 2) {
                        imagePath = (String) outputList.get(0);
                        investImages.get(currentIndex).setLabel(imagePath);
                        refreshInvestList();
                        uploadImage();
                    }
                }
                break;
        }
    }

    /**
     * Opens this screen with the given status as the "params" extra and waits for a result under
     * requestCode. RESULT_OK comes back after a successful submission or a forwarded code 21
     * result.
     */
    public static void start(Activity activity, String status, int requestCode) {
        Intent intent = new Intent(activity, AttestationDataActivity.class);
        intent.putExtra("params", status);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Written only by loadAuditOpinion's success callback, which also displays it.
     */
    private String auditOpinion;
}
