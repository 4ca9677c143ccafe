/*
 * Shows one page of a logo grid of enterprises and opens the tapped enterprise. The adapter
 * displays the slice for this page, given in the arguments. Taps are resolved against the full
 * list from CoreEnterpriseCache, using the page number stored under "position" to turn a cell into
 * a full-list index. A tapped enterprise with a positive id opens its web page when it has a URL,
 * and otherwise opens the detail pager.
 */
package com.teldalix.daokoudai.view.activity.temp.dkd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.account.state.CoreEnterpriseCache;
import com.teldalix.daokoudai.model.bean.enterprise.DkdCoreEnterprise;
import com.teldalix.daokoudai.adapter.EnterpriseLogoAdapter;
import com.teldalix.daokoudai.view.activity.common.WebBrowserEnterpriseActivity;
import com.daldafen.tool.view.list.InnerGridView;

import java.util.ArrayList;

public class DkdEnterpriseFragment extends FragmentBase {
    private ArrayList<DkdCoreEnterprise> enterprises;
    private ArrayList<DkdCoreEnterprise> allEnterprises;
    private EnterpriseLogoAdapter adapter;
    private InnerGridView gridView;
    private int page;

    @Override
    protected void initViews() {
        super.initViews();
        getArguments().getBoolean("param_is_first");
        enterprises = (ArrayList<DkdCoreEnterprise>) getArguments().getSerializable("param_data");
        // The full list comes from the shared cache, not from the arguments, so tap indexes depend
        // on the cache matching the page slices.
        allEnterprises = CoreEnterpriseCache.getInstance().getEnterprises();
        // Despite the key name, this is the page number used in the index offset.
        page = getArguments().getInt("position");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        adapter = new EnterpriseLogoAdapter();
        gridView = ViewFinder.findViewCached(getView(), R.id.grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Each page shows 9 enterprises, so the index into the full list is offset by the page
                if (allEnterprises != null && allEnterprises.get(page * 9 + position).getEnterpriseInfoId() > 0) {
                    // With no URL, the detail pager opens at the same full-list index, so swiping
                    // can move past this page's nine items.
                    if (!TextUtils.isEmpty(allEnterprises.get(page * 9 + position).getUrl())) {
                        // The title, logo and share titles travel as extras alongside the URL for
                        // the browser screen.
                        Intent intent = new Intent(activity, WebBrowserEnterpriseActivity.class);
                        intent.putExtra("url", allEnterprises.get(page * 9 + position).getUrl());
                        intent.putExtra("title", allEnterprises.get(page * 9 + position).getShortName());
                        intent.putExtra("pic", allEnterprises.get(page * 9 + position).getLogoBig());
                        intent.putExtra("title_m", allEnterprises.get(page * 9 + position).getShareTitleMain());
                        intent.putExtra("title_s", allEnterprises.get(page * 9 + position).getShareTitleSub());
                        startActivity(intent);
                    } else
                        DkdEnterpriseDetailActivity.start(activity, page * 9 + position, allEnterprises);

                }
            }
        });
        // The grid shows only this page's slice, while clicks are resolved against allEnterprises.
        adapter.replaceItems(enterprises);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, savedInstanceState, R.layout.fragment_enterprise_list);
    }

    /**
     * The page index is stored under "position", which initViews reads back as page.
     */
    public static DkdEnterpriseFragment newInstance(boolean isFirst, ArrayList<DkdCoreEnterprise> enterprises, ArrayList<DkdCoreEnterprise> allEnterprises, int position) {
        DkdEnterpriseFragment fragment = new DkdEnterpriseFragment();
        Bundle args = new Bundle();
        args.putBoolean("param_is_first", isFirst);
        args.putSerializable("param_data", enterprises);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
