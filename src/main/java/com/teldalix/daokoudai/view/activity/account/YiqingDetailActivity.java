/*
 * Shows the details for one project. The project number passed in by start() is sent to the
 * getProjectDeferDetail endpoint, and the response fills a reason text and two lists of documents.
 * initViews sets the layout, queues the request and builds both recycler views. The success
 * callback then copies the parsed file lists into the lists the adapters already hold and
 * refreshes them. Tapping an entry opens a PDF viewer or a single-image viewer, depending on the
 * file's extension.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.receiver.BaseRecyclerView;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.OptionAdapter;
import com.teldalix.daokoudai.model.bean.account.ApplyDocuments;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.activity.common.PicViewpagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YiqingDetailActivity extends AppBaseActivity {

    /**
     * Backing list shared with applyAdapter. fillData appends into this same instance, so it must
     * not be replaced after the adapter is built.
     */
    private ArrayList<ApplyDocuments.ApplyFile> applyFileList;
    private OptionAdapter applyAdapter;

    private ArrayList<ApplyDocuments.ApplyFile> otherFileList;
    private OptionAdapter otherAdapter;

    /**
     * Gives both lists a vertical linear layout and an adapter each, with the same click handling
     * for both.
     */
    private void initRecyclerViews() {

        BaseRecyclerView applyRecycler = (BaseRecyclerView) ViewFinder.findView(getContentView(), R.id.recycler_apply);
        BaseRecyclerView otherRecycler = (BaseRecyclerView) ViewFinder.findView(getContentView(), R.id.recycler_other);

        applyRecycler.setLayoutManager(new LinearLayoutManager(activity));
        otherRecycler.setLayoutManager(new LinearLayoutManager(activity));

        otherFileList = new ArrayList<>();
        applyFileList = new ArrayList<>();

        applyAdapter = new OptionAdapter(applyFileList, new OptionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The extension test ignores case: "scan.PDF" goes to the PDF viewer with the file
                // name as its title, and "scan.jpg" goes to the image viewer.
                if (applyFileList.get(position).path.toLowerCase().endsWith(".pdf")) {
                    PdfViewActivity.startWithTitle(activity, applyFileList.get(position).path, applyFileList.get(position).name);
                } else {
                    openImage(applyFileList.get(position).path);
                }
            }
        });
        otherAdapter = new OptionAdapter(otherFileList, new OptionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (otherFileList.get(position).path.toLowerCase().endsWith(".pdf")) {
                    PdfViewActivity.startWithTitle(activity, otherFileList.get(position).path, otherFileList.get(position).name);
                } else {
                    openImage(otherFileList.get(position).path);
                }
            }
        });
        
        applyRecycler.setAdapter(applyAdapter);
        otherRecycler.setAdapter(otherAdapter);
        
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Project number put there by start(). It is read before setContentView and passed
        // straight into the request.
        String pn = getIntent().getStringExtra("pn");
        setContentView(R.layout.activity_yiqing_detail);
        loadDetail(pn);
        initRecyclerViews();
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Wraps the one path in a list, because the picture viewer takes its images as a string array
     * list extra under "imagList".
     */
    private void openImage(String path) {

        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add(path);
        Intent intent = new Intent(activity, PicViewpagerActivity.class);
        intent.putStringArrayListExtra("imagList", imgs);
        startActivity(intent);
    }

    /**
     * Entry point; the pn value becomes the "projectNo" field of the detail request.
     */
    public static void start(Activity activity, String pn) {
        Intent intent = new Intent(activity, YiqingDetailActivity.class);
        intent.putExtra("pn", pn);
        activity.startActivity(intent);
    }

    /**
     * Sends {"projectNo": pn} serialized into a single "params" form field. A JSONException while
     * building it is only printed, so the request still goes out.
     */
    private void loadDetail(final String pn) {

        Map<String, String> params = new HashMap<>();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("projectNo", pn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("params", jsonParams.toString());

        ApiRequest request = new ApiRequest(cacheDir + "getProjectDeferDetail",
                params, new ApiErrorCallback() {

            @Override
            public void onFailure() {
                // The loading dialog opened in onStart is closed on failure as well as on success.
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String json) {
                DialogUtils.dismissLoadingDialog();

                JSONObject jsonObject = ApiRequest.parseJsonObject(json);
                // A response that cannot be parsed stops here, leaving the reason and both lists
                // empty.
                if (jsonObject == null) {
                    return;
                }

                JSONObject detailObject = jsonObject.optJSONObject("detail");
                ApplyDocuments datas = ApplyDocuments.fromJson(detailObject);
                TextView reason = (TextView) ViewFinder.findView(getContentView(), R.id.apply_reason);
                reason.setText(datas.reason);
                fillData(ApplyDocuments.fromJson(detailObject));
            }

            @Override
            public void onStart() {
                DialogUtils.showLoadingDialog(activity, getString(R.string.toast_loading), true);
            }
        });

        RequestManager.addRequest(request, getPageName());
    }

    /**
     * Appends rather than replaces, so the lists keep any earlier entries. Notifying both adapters
     * afterwards is what makes the new rows appear.
     */
    private void fillData(ApplyDocuments doc) {

        ArrayList<ApplyDocuments.ApplyFile> applyFilesTmp = doc.applyFiles;
        ArrayList<ApplyDocuments.ApplyFile> otherFilesTmp = doc.otherFiles;
        for (int i = 0; i < applyFilesTmp.size(); i++) {
            applyFileList.add(applyFilesTmp.get(i));
        }

        for (int i = 0; i < otherFilesTmp.size(); i++) {
            otherFileList.add(otherFilesTmp.get(i));
        }

        applyAdapter.notifyDataSetChanged();
        otherAdapter.notifyDataSetChanged();
    }
    
}
