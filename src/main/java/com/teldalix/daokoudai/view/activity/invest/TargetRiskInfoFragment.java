/*
 * Shows the project's risk-control tab: two text blocks and two horizontal picture strips.
 * initListeners reads projectNo from the host activity, builds both strips with their adapters,
 * then posts projectNo to getRiskControl. On success, the response's "projectInfo" object is
 * parsed into an InvestProject and bound. Loan pictures are appended to the risk picture list
 * before it goes to its adapter, so the first strip shows both. Tapping a picture opens
 * PicViewpagerActivity with every URL of that strip and the tapped position.
 */
package com.teldalix.daokoudai.view.activity.invest;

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
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.PictureInfo;
import com.teldalix.daokoudai.model.InvestProject;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.common.manager.RecyclerDataAdapter;
import com.teldalix.daokoudai.investment.adapter.ImageItemAdapter;
import com.teldalix.daokoudai.view.activity.common.PicViewpagerActivity;
import com.teldalix.daokoudai.util.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetRiskInfoFragment extends FragBase {

    private String projectNo;

    private InvestProject projectInfo;
    private RecyclerView riskPicView;
    private RecyclerView otherPicView;

    private ImageItemAdapter riskPicAdapter;
    private ImageItemAdapter otherPicAdapter;

    /**
     * Assigned in bindRiskInfo and read by the click listeners to build the URL list passed to the
     * viewer.
     */
    private ArrayList<PictureInfo> riskPics;
    private ArrayList<PictureInfo> otherPics;

    public static TargetRiskInfoFragment newInstance(){
        TargetRiskInfoFragment fragment = new TargetRiskInfoFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupRiskPics(){
        riskPicView = (RecyclerView) ViewFinder.findView(getView(), R.id.recycler_view_pic1);

        // A horizontal LinearLayoutManager lays the pictures out in a single scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        riskPicView.setLayoutManager(layoutManager);

        riskPicAdapter = new ImageItemAdapter();
        riskPicAdapter.setOnItemClickListener(new RecyclerDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ArrayList<String> pictureUrls = new ArrayList<>();
                for(int i=0; i<riskPics.size(); ++i){
                    // The risk strip passes getPicture URLs, while the other strip passes
                    // getDisplayPicture URLs.
                    pictureUrls.add(riskPics.get(i).getPicture());
                }

                Intent intent = new Intent(activity, PicViewpagerActivity.class);
                intent.putStringArrayListExtra("imagList", pictureUrls);
                // The position comes from the clicked view's tag, so the adapter must tag each
                // item view with an Integer, or this cast fails.
                int position = (Integer)view.getTag();
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        riskPicAdapter.setAlternate(false);
        riskPicView.setAdapter(riskPicAdapter);
        riskPicView.setHasFixedSize(false);
    }

    private void setupOtherPics(){
        otherPicView = (RecyclerView) ViewFinder.findView(getView(), R.id.recycler_view_pic2);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        otherPicView.setLayoutManager(layoutManager);

        otherPicAdapter = new ImageItemAdapter();
        otherPicAdapter.setOnItemClickListener(new RecyclerDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                ArrayList<String> pictureUrls = new ArrayList<String>();
                // Builds the full list so the viewer can page through every picture of this strip,
                // starting at the tapped one.
                for(int i=0; i<otherPics.size(); ++i){
                    pictureUrls.add(otherPics.get(i).getDisplayPicture());
                }

                Intent intent = new Intent(activity, PicViewpagerActivity.class);
                intent.putStringArrayListExtra("imagList", pictureUrls);
                int position = (Integer)view.getTag();
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        otherPicAdapter.setAlternate(true);
        otherPicView.setAdapter(otherPicAdapter);
        otherPicView.setHasFixedSize(false);
    }

    //绑定风控信息
    private void bindRiskInfo() {
        // Only "<br/>" and "<br/ >" are stripped here. Any other spelling of the tag stays in the
        // text.
        String riskText = projectInfo.getRiskText().replaceAll("<br/>", "").replaceAll("<br/ >", "");
        String brotherText = projectInfo.getBrotherText().replaceAll("<br/>", "").replaceAll("<br/ >", "");

        ((TextView)getView().findViewById(R.id.introduce_text_risk)).setText(riskText);
        ((TextView)getView().findViewById(R.id.introduce_text_brother)).setText(brotherText);

        // The risk strip's list is the one returned by getRiskPictures; the later addAll runs on
        // that same list object.
        riskPics = projectInfo.getRiskPictures();
        otherPics = projectInfo.getOtherPictures();
        ArrayList<PictureInfo> loanPics = projectInfo.getLoanPictures();

        // Loan pictures are added only when present. For example, 3 risk pictures and 2 loan
        // pictures make a 5-item first strip, with the loan pictures last.
        if(loanPics!=null && !loanPics.isEmpty()){
            riskPics.addAll(loanPics);
        }

        // The adapters get their items only here, after the response arrives, so both strips stay
        // empty until then.
        riskPicAdapter.addItems(riskPics);
        otherPicAdapter.addItems(otherPics);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The cast needs the host to be TargetDetailActivity. Both strips are built before
        // loading, because bindRiskInfo hands items to their adapters.
        projectNo = ((TargetDetailActivity)getActivity()).projectNo;
        setupRiskPics();
        setupOtherPics();
        loadRiskInfo();
    }

    //加载风控信息
    protected void loadRiskInfo(){
        // With no network or no projectNo, only a toast is shown and nothing is loaded.
        if(NetworkUtils.isNetworkAvailable(activity) && !TextUtils.isEmpty(projectNo)) {

            Map<String, String> params = new HashMap<>();
            JSONObject jsonParams = new JSONObject();
            try {
                jsonParams.put("projectNo", projectNo);
                params.put("params", jsonParams.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestManager.addRequest(new ApiRequest(cacheDir + "getRiskControl", params,
                    new ApiErrorCallback() {
                        @Override
                        public void onFinish() {
                            // Only onFinish dismisses the dialog opened in onStart. onSuccess
                            // leaves it open.
                            DialogUtils.dismissLoadingDialog();
                        }

                        @Override
                        public void onSuccess(String response) {
                            JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                            if (jsonObject == null) {
                                return;
                            }
                            //解析和赋值

                            projectInfo = InvestProject.parse(jsonObject.optJSONObject("projectInfo"));
                            // Binding reads the fragment's view via getView(), so the view must
                            // still exist when the response arrives.
                            bindRiskInfo();
                        }

                        @Override
                        public void onStart() {
                            DialogUtils.showDefaultLoadingDialog(activity);
                        }
                    }), getPageName());
        }else{
            ToastUtils.showToast("网络不给力啊！");
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null parent and kept in the inherited rootView, which the
        // fragment returns as its view.
        rootView = inflater.inflate(R.layout.investtingfragment_risk_info,null);

        return rootView;
    }
}
