/*
 * Shows the risk-control text and two horizontal image strips for the project whose number the
 * hosting InvestProjectActivity holds. initListeners sets up both strips with their adapters and
 * click handlers before any data exists. lazyLoad requests data only while project is null, and
 * the success callback stores project and calls bindRiskData to fill the texts and the adapters.
 * Tapping an image opens ContractBrowseActivity with that strip's whole image list, the tapped
 * position, and a watermark flag that is false for the first strip and true for the second.
 */
package com.teldalix.daokoudai.view.activity.temp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.common.manager.RecyclerDataAdapter;
import com.teldalix.daokoudai.model.InvestProject;
import com.teldalix.daokoudai.model.PictureInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.investment.adapter.ImageItemAdapter;
import com.teldalix.daokoudai.view.activity.common.ContractBrowseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风控措施页面
 */
public class InvestRiskFragment extends FragBase {
    /**
     * Each adapter pairs with the list and recycler in the same order: imageAdapter with images
     * and imageRecycler, waterMarkAdapter with waterMarkImages and waterMarkRecycler.
     */
    private ImageItemAdapter imageAdapter, waterMarkAdapter;
    private ArrayList<PictureInfo> images, waterMarkImages;

    private RecyclerView imageRecycler, waterMarkRecycler;
    /**
     * Null until a response is parsed; lazyLoad uses this to load only while it is null.
     */
    private InvestProject project;

////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 初始化页面
     */
    public static InvestRiskFragment newInstance() {
        InvestRiskFragment fragment = new InvestRiskFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_common_risk, null);
        return rootView;
    }

    /**
     * 初始化图片列表
     */
    @Override
    protected void initListeners() {
        // Both strips need the view, and their adapters must exist before bindRiskData fills them.
        super.initListeners();
        initImageList();
        initWaterMarkList();
    }

    /**
     * 第一次可见页面时,初始化数据
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if (project == null) {
            loadRiskData();
        }
    }
//////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 加载风控信息
     */
    protected void loadRiskData() {
        // The cast assumes the host activity is InvestProjectActivity.
        String projectno = ((InvestProjectActivity) activity).projectNo;
        //判断网络环境
        if (!NetworkUtils.isNetworkAvailable(activity) || TextUtils.isEmpty(projectno)) {
            ToastUtils.showToast("网络不给力啊！");
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectNo", projectno);
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint URL is cacheDir followed by the method name. On error only the dialog is
        // dismissed and project stays null, so a later lazyLoad call would request again.
        ApiRequest request = new ApiRequest(cacheDir + "getRiskControl", params, new ApiErrorCallback() {
            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onError() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                DialogUtils.dismissLoadingDialog();
                JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                if (jsonObject == null) {
                    return;
                }
                project = InvestProject.fromJson(jsonObject.optJSONObject("projectInfo"));

                bindRiskData();
            }
        });
        RequestManager.addRequest(request, getPageName());
    }

    /**
     * 初始化风控信息列表(风控措施)
     */
    private void initImageList() {
        imageRecycler = (RecyclerView) ViewFinder.findView(getView(), R.id.invest_risk_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycler.setLayoutManager(layoutManager);

        imageAdapter = new ImageItemAdapter();
        imageAdapter.setOnItemClickListener(new RecyclerDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                Intent intent = new Intent(activity, ContractBrowseActivity.class);
                // The tapped view's tag must hold an Integer index into images, because it is
                // unboxed into the position extra.
                intent.putExtra("imgs", images);
                intent.putExtra("position", (int) view.getTag());
                intent.putExtra("user_water", false);
                startActivity(intent);
            }
        });

        //recyclerView样式
        //底色变化：false 表示不变化  true 表示变化
        imageAdapter.setAlternate(false);
        imageRecycler.setAdapter(imageAdapter);
        imageRecycler.setHasFixedSize(false);
    }

    /**
     * 初始化风控信息列表(跟踪审查)
     */
    private void initWaterMarkList() {
        waterMarkRecycler = (RecyclerView) ViewFinder.findView(getView(), R.id.invest_risk_recycler1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        waterMarkRecycler.setLayoutManager(layoutManager);

        waterMarkAdapter = new ImageItemAdapter();
        waterMarkAdapter.setOnItemClickListener(new RecyclerDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                Intent intent = new Intent(activity, ContractBrowseActivity.class);
                intent.putExtra("imgs", waterMarkImages);
                intent.putExtra("position", (int) view.getTag());
                intent.putExtra("user_water", true);
                startActivity(intent);
            }
        });

        //recyclerView样式
        //底色变化：false 表示不变化  true 表示变化
        waterMarkAdapter.setAlternate(true);
        waterMarkRecycler.setAdapter(waterMarkAdapter);
        waterMarkRecycler.setHasFixedSize(false);
    }

    /**
     * 填充风控信息(图片部分)
     */
    private void bindRiskData() {
        // Removes "<br/>" and "<br/ >" from both texts; any other markup is left in place and
        // shown as plain text.
        String riskControl = project.getRiskControl().replaceAll("<br/>", "").replaceAll("<br/ >", "");
        String traceTest = project.getTraceReview().replaceAll("<br/>", "").replaceAll("<br/ >", "");
        ((TextView) getView().findViewById(R.id.invest_risk)).setText(riskControl);
        ((TextView) getView().findViewById(R.id.invest_trace)).setText(traceTest);

        //加载风控措施(images)
        images = project.getRiskImages();
        //加载跟踪审查(waterMarkImages)
        waterMarkImages = project.getTraceImages();
        //加载担保函（这张图片加入风控措施下面）
        ArrayList<PictureInfo> litter = project.getGuaranteeImages();
        // Guarantee images are appended to the risk list itself, so the first strip shows them
        // after the risk images and a tap there browses both together.
        if (litter != null && !litter.isEmpty()) {
            images.addAll(litter);
        }

        // The adapters are filled only here, after the guarantee images are merged in, so those
        // images appear in the first strip.
        imageAdapter.addItems(images);
        waterMarkAdapter.addItems(waterMarkImages);
    }
}
