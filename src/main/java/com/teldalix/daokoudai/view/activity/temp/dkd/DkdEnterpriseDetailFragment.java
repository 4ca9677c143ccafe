/*
 * Shows one enterprise's detail: logo, name, up to three labels, three statistics, a list and an
 * introduction. initViews reads the enterprise and the isFirst flag from the arguments set by
 * newInstance. initListeners wires the introduction tap and creates the list adapter. On lazyLoad
 * the detail is fetched once through ApiRequest, and a successful response is parsed into detail
 * and drawn by showDetail. A later lazyLoad redraws the cached detail without a new request.
 */
package com.teldalix.daokoudai.view.activity.temp.dkd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.image.browse.plana.ImageBarListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.bean.EnterpriseDetail;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.enterprise.DkdCoreEnterprise;
import com.teldalix.daokoudai.adapter.TripleTextAdapter;
import com.daldafen.tool.view.list.InnerListView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DkdEnterpriseDetailFragment extends FragBase {
    private DkdCoreEnterprise enterprise;
    private boolean isFirst;
    private EnterpriseDetail detail;

    private TripleTextAdapter adapter;

    private void loadData() {
        // No request is made without an enterprise or with a negative id; detail then stays null
        // and nothing is drawn.
        if ((enterprise == null) || enterprise.getEnterpriseInfoId() < 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            // The id goes in as a single JSON form value, for example params =
            // {"enterpriseId":12}; if building it fails, the request is sent without "params".
            object.put("enterpriseId", enterprise.getEnterpriseInfoId());
            params.put("params", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The endpoint is the base-class cacheDir string with "appCoreEnterpriseInfo" appended.
        ApiRequest apiRequest = new ApiRequest(cacheDir + "appCoreEnterpriseInfo", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                // Dismisses the loading dialog that onStart shows, after the request finishes.
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String msg) {
                JSONObject object = ApiRequest.parseJsonObject(msg);
                // An unparseable body leaves detail null, so the next lazyLoad requests again.
                if (object == null) {
                    return;
                }
                detail = EnterpriseDetail.fromJson(object);
                showDetail();
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        });
        // Queued under this fragment's getDestroyKey().
        RequestManager.addRequest(apiRequest, getDestroyKey());
    }

    private void initListView() {
        // Must run before showDetail, which fills the adapter created here; initListeners calls
        // it.
        InnerListView listView = ViewFinder.findViewCached(getView(), R.id.triple_list);
        adapter = new TripleTextAdapter();
        listView.setAdapter(adapter);
    }

    private void showDetail() {
        NetworkImageView imageView = ViewFinder.findViewCached(getView(), R.id.img_logo);
        // The logo URL comes from the enterprise passed in the arguments, not from the fetched
        // detail.
        NetworkImageLoader.loadImage(imageView, enterprise.getLogo(), R.drawable.bitmap_avatar_default_48dp);
        ((TextView) ViewFinder.findViewCached(getView(), R.id.txt_name)).setText(detail.getName());
        TextView txtLabel1 = ViewFinder.findViewCached(getView(), R.id.txt_label1);
        TextView txtLabel2 = ViewFinder.findViewCached(getView(), R.id.txt_label2);
        TextView txtLabel3 = ViewFinder.findViewCached(getView(), R.id.txt_label3);

        // A null label list counts as empty, and labels past the third are not shown. With two
        // labels, the first two are filled and the third is INVISIBLE, so it keeps its space in
        // the layout.
        int size = detail.getLabelList() == null ? 0 : detail.getLabelList().size();
        if (size == 0) {
            txtLabel1.setVisibility(View.INVISIBLE);
            txtLabel2.setVisibility(View.INVISIBLE);
            txtLabel3.setVisibility(View.INVISIBLE);
        } else if (size == 1) {
            txtLabel1.setVisibility(View.VISIBLE);
            txtLabel2.setVisibility(View.INVISIBLE);
            txtLabel3.setVisibility(View.INVISIBLE);
            txtLabel1.setText(detail.getLabelList().get(0));
        } else if (size == 2) {
            txtLabel1.setVisibility(View.VISIBLE);
            txtLabel2.setVisibility(View.VISIBLE);
            txtLabel3.setVisibility(View.INVISIBLE);
            txtLabel1.setText(detail.getLabelList().get(0));
            txtLabel2.setText(detail.getLabelList().get(1));
        } else {
            txtLabel1.setVisibility(View.VISIBLE);
            txtLabel2.setVisibility(View.VISIBLE);
            txtLabel3.setVisibility(View.VISIBLE);
            txtLabel1.setText(detail.getLabelList().get(0));
            txtLabel2.setText(detail.getLabelList().get(1));
            txtLabel3.setText(detail.getLabelList().get(2));
        }

        TextView txtTotal = ViewFinder.findViewCached(getView(), R.id.txt_total);
        // SpanUtils builds one text at a time, so each block needs begin, then setRelativeSize,
        // then finish, in that order.
        SpanUtils.beginSpannable(detail.getTotalCount() + "个\n承付项目总数");
        // Only the number is enlarged: for a total of "25", characters 0 to 2 get 1.2 times the
        // size, and the "个" and the caption stay normal.
        SpanUtils.setRelativeSize(1.2f, 0, detail.getTotalCount().length());
        txtTotal.setText(SpanUtils.finishSpannable());

        TextView txtRate = ViewFinder.findViewCached(getView(), R.id.txt_rate);
        SpanUtils.beginSpannable(detail.getInDueRate() + "%\n按时还款率");
        SpanUtils.setRelativeSize(1.2f, 0, detail.getInDueRate().length());
        txtRate.setText(SpanUtils.finishSpannable());

        TextView txtUnexpiredCount = ViewFinder.findViewCached(getView(), R.id.txt_unexpired_count);
        SpanUtils.beginSpannable(detail.getPaybackCount() + "个\n未到期项目");
        SpanUtils.setRelativeSize(1.2f, 0, detail.getPaybackCount().length());
        txtUnexpiredCount.setText(SpanUtils.finishSpannable());

        // The list rows are replaced wholesale by the fetched schoolmates entries.
        adapter.replaceItems(detail.getSchoolmates());

        ((TextView) ViewFinder.findViewCached(getView(), R.id.txt_introduce)).setText("\t\t\t\t" + detail.getInformation());
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Only a fragment created with isFirst true calls markNeedsLoad here.
        isFirst = getArguments().getBoolean("param_is_first");
        enterprise = (DkdCoreEnterprise) getArguments().getSerializable("param_data");
        if (isFirst) {
            markNeedsLoad();
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The host activity must implement ImageBarListener, or the cast in the click handler
        // throws ClassCastException.
        TextView txtIntroduce = ViewFinder.findViewCached(getView(), R.id.txt_introduce);
        txtIntroduce.setClickable(true);
        txtIntroduce.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ((ImageBarListener) getActivity()).toggleBar();
            }
        });
        initListView();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // detail doubles as a cache, so returning to this page redraws it without a network call.
        if (detail == null) {
            loadData();
        } else {
            showDetail();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept in rootView as well as returned.
        rootView = inflater.inflate(R.layout.fragment_single_enterprise_logo_large, null);
        return rootView;
    }

    /**
     * Arguments are read back by initViews under the same "param_is_first" and "param_data" keys.
     */
    public static DkdEnterpriseDetailFragment newInstance(boolean isFirst, DkdCoreEnterprise data) {
        DkdEnterpriseDetailFragment fragment = new DkdEnterpriseDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("param_is_first", isFirst);
        args.putSerializable("param_data", data);
        fragment.setArguments(args);
        return fragment;
    }
}
