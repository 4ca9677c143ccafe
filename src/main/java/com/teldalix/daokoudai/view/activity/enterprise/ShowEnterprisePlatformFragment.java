/*
 * Shows the enterprise platform tab: it fetches the core enterprise list once, then shows it as
 * label tabs above a horizontally paged grid of logos, with an optional intro video. A successful
 * load in loadEnterprises fills enterpriseHome, which showLabels, selectLabel,
 * showPagedEnterprises, the search listener and playVideo all read afterwards. Picking a label
 * re-pages a filtered subset through showPagedEnterprises. Typing in the search view swaps the
 * logo grid for a flat name list built by showSearchResults. An EventBus ParamHolder with code 6
 * starts the first load, so the fragment stays empty until that event arrives.
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.image.filter.ViewTouchListener;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.banner.BannerHelper;
import com.daldafen.list.banner.BannerIndicator;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.adapter2.EnterpriseLogoGridItem;
import com.teldalix.daokoudai.adapter2.EnterpriseNameItem;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.model.bean.enterprise.DkdCoreEnterprise;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseHome;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseLable;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.KeyboardUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.view.activity.common.VideoActivity;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowEnterprisePlatformFragment extends FragmentBase implements View.OnClickListener, ListItem.OnItemClickListener {

    /**
     * Null until the first successful response; every reader either checks for null or runs only
     * after a load has filled it.
     */
    private EnterpriseHome enterpriseHome;
    private BaseLoadRefreshLayout refreshLayout;
    /**
     * One touch listener instance, created in initListeners and handed to every logo grid page
     * built in showPagedEnterprises.
     */
    private ViewTouchListener imageFilter;


    /**
     * Sends one listCoreEnterprise request and, on success, replaces enterpriseHome and rebuilds
     * both the label bar and the paged grid from it.
     */
    private void loadEnterprises() {
        Map<String, String> param = new HashMap<String, String>();
        JSONObject params = new JSONObject();
        try {
            // Without a logged-in user the token is sent as an empty string rather than left out,
            // so the request is still made anonymously.
            if (UserInfoCache.getInstance().getUser() != null)
                params.put("token", UserInfoCache.getInstance().getUser().getToken());
            else
                params.put("token", "");
            params.put("coreEnterpriseVersion", "");
            param.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is registered under the fragment's destroy key, and onFinish dismisses the
        // loading dialog whether the call succeeds or fails.
        ApiRequest request = new ApiRequest(cacheDir + "listCoreEnterprise", param, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject data = ApiRequest.parseJsonObject(response);
                // A response that does not parse to a JSON object leaves the previous
                // enterpriseHome and views unchanged.
                if (data == null) return;
                enterpriseHome = EnterpriseHome.fromJson(data);
                // Labels are rebuilt before the grid, so the first label is shown selected while
                // the grid shows the full list to match it.
                showLabels();
                showPagedEnterprises(enterpriseHome.getDkdCoreEnterprises());
            }
        });
        RequestManager.addRequest(request, getDestroyKey());
    }

    public static ShowEnterprisePlatformFragment newInstance() {
        ShowEnterprisePlatformFragment fragment = new ShowEnterprisePlatformFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Pull-to-refresh reloads the whole list; setPushClose(true) is applied because this screen
     * has no load-more step.
     */
    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.refresh);
        refreshLayout.initHeader(activity);
        refreshLayout.setPushClose(true);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                loadEnterprises();
                // The header is closed right after the request is queued, without waiting for the
                // response; the loading dialog is dismissed separately in the request's onFinish.
                refreshLayout.finishLoading();
            }
        });
    }

    /**
     * Does nothing until data has loaded and carries a non-empty video URL.
     */
    private void playVideo() {
        if(enterpriseHome == null || TextUtils.isEmpty(enterpriseHome.getVideoUrl()))
            return;
        VideoActivity.startVideo(activity, enterpriseHome.getVideoUrl());
    }

    /**
     * Builds one tab per label plus an extra tab at position 0 that stands for the whole list;
     * with no label list the whole bar is hidden instead.
     */
    private void showLabels() {
        ArrayList<EnterpriseLable> labels = enterpriseHome.getEnterpriseLables();
        if (labels != null) {
            EnterpriseLable allLabel = new EnterpriseLable();
            allLabel.setLabelName("全部");
            // The extra entry is inserted at index 0 of the list returned by
            // getEnterpriseLables(), so tab i lines up with list element i when selectLabel looks
            // up a label name.
            labels.add(0, allLabel);
            FlexboxLayout labelContainer = (FlexboxLayout) ViewFinder.findViewCached(getView(), R.id.vf_labels);
            // Old tabs are removed first so a reload does not add a second row of tabs.
            labelContainer.removeAllViews();
            for (int i = 0; i < labels.size(); i++) {
                labelContainer.addView(createLabelView(i, labels.get(i).getLabelName()));
            }
        } else {
            FlexboxLayout labelContainer = (FlexboxLayout) ViewFinder.findViewCached(getView(), R.id.vf_labels);
            labelContainer.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ParamHolder mParamsHolder) {
        // Only events with code 6 matter here, and they trigger a load only while nothing has
        // loaded yet; later code 6 events are ignored.
        if (mParamsHolder.getCode() != 6) {
            return;
        } else if (enterpriseHome == null) {
            loadEnterprises();
        }
    }

    /**
     * Only records the tab view in analytics; loading is driven by the code 6 event instead.
     */
    @Override
    protected void lazyLoad() {
        MobclickAgent.onEvent(activity, TrackingKeys.ENTERPRISE_PLATFORM_TAB);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the video thumbnail uses this listener; it is set in initListeners.
        if (v.getId() == R.id.iv_thumb) {
            MobclickAgent.onEvent(activity, TrackingKeys.ENTERPRISE_PLATFORM_VIDEO);
            playVideo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, savedInstanceState, R.layout.fragment_show_enterprise_list);
    }

    /**
     * Unregisters from EventBus here because initViews registered this instance.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        initRefreshLayout();
        // Must exist before the first showPagedEnterprises call, because each grid page receives
        // this instance.
        imageFilter = new ViewTouchListener();
        ViewFinder.findViewCached(getView(), R.id.iv_thumb).setOnClickListener(this);
        final SearchView searchview = (SearchView) ViewFinder.findViewCached(getView(), R.id.vf_searchview);
        // The search view swaps between two lists: an empty query shows the paged logo grid, and
        // any other query shows the name list.
        searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Clearing the query turns pull-to-refresh back on, which is turned off while
                // results are on screen.
                if (TextUtils.isEmpty(query)) {
                    SimpleRecyclerView recycler = (SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.vf_recyclerView);
                    ScrollView logoScrollView = (ScrollView) ViewFinder.findViewCached(getView(), R.id.vf_paged_logogrid);
                    recycler.setVisibility(View.GONE);
                    logoScrollView.setVisibility(View.VISIBLE);
                    refreshLayout.setEnabled(true);
                } else {
                    SimpleRecyclerView recycler = (SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.vf_recyclerView);
                    ScrollView logoScrollView = (ScrollView) ViewFinder.findViewCached(getView(), R.id.vf_paged_logogrid);
                    recycler.setVisibility(View.VISIBLE);
                    logoScrollView.setVisibility(View.GONE);
                    refreshLayout.setEnabled(false);
                    MobclickAgent.onEvent(activity, TrackingKeys.ENTERPRISE_PLATFORM_SEARCH);
                    // Filtering runs on every keystroke against the list already in memory; before
                    // the first load the name list is made visible but left unfilled.
                    if (enterpriseHome != null && enterpriseHome.getDkdCoreEnterprises() != null)
                        showSearchResults(DkdCoreEnterprise.filter(enterpriseHome.getDkdCoreEnterprises(), query));
                }
                return true;
            }

            // Returning false leaves submit handling to the SearchView itself; results already
            // update as the text changes.
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }
        });
    }


    /**
     * Marks tab index as selected, restyles all others, then re-pages the grid with the matching
     * enterprises.
     */
    private void selectLabel(int index) {
        FlexboxLayout labelContainer = (FlexboxLayout) ViewFinder.findViewCached(getView(), R.id.vf_labels);
        TextView label = (TextView) labelContainer.getChildAt(index);
        // Tapping the tab that is already selected, or an index with no tab, changes nothing and
        // avoids rebuilding the grid.
        if (label == null || label.isSelected()) return;
        for (int i = 0; i < labelContainer.getChildCount(); i++) {
            TextView tab = (TextView) labelContainer.getChildAt(i);
            if (index == i) {
                tab.setSelected(true);
                tab.setTextColor(getResources().getColor(R.color.ivory));
                tab.setBackgroundResource(R.drawable.shape_roundcorner_btn_orange);
            } else {
                tab.setSelected(false);
                tab.setTextColor(getResources().getColor(R.color.cocoaBrown));
                tab.setBackgroundResource(R.drawable.shape_roundcorner_btn_white);
            }
        }
        // Index 0 is the whole-list tab prepended in showLabels, so it shows the unfiltered list.
        if (index == 0)
            showPagedEnterprises(enterpriseHome.getDkdCoreEnterprises());
        else {
            // index is used as a position in getEnterpriseLables(); tabs must stay in that list's
            // order, including the entry at 0, for the right name to be passed to filterForTag.
            showPagedEnterprises(DkdCoreEnterprise.filterForTag(enterpriseHome.getDkdCoreEnterprises(), enterpriseHome.getEnterpriseLables().get(index)
                    .getLabelName()));
        }
    }

    /**
     * Shared by both adapters: logo grid pages and search name rows both forward clicks here.
     */
    @Override
    public void onItemClick(View v, Object data) {
        // Without a network nothing opens; only a toast is shown.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(R.string.text_network_unavailable);
            return;
        }
        KeyboardUtils.hideKeyboard(activity);
        if (data instanceof EnterpriseLogoGridItem) {
            EnterpriseLogoGridItem item = (EnterpriseLogoGridItem) data;
            if (v.getId() == R.id.imageView_logo) {
                // The logo view's tag carries the enterprise id as an Integer, and the page item
                // resolves it to one of its own enterprises.
                int target = ((Integer) v.getTag()).intValue();
                DkdCoreEnterprise enterprise = item.getEnterpriseById(target);
                EnterpriseActivity.start(activity, enterprise.getEnterpriseInfoId() + "");
            }
        } else if (data instanceof EnterpriseNameItem) {
            EnterpriseNameItem item = (EnterpriseNameItem) data;
            KeyboardUtils.hideKeyboard(activity);
            SimpleRecyclerView recycler = (SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.vf_recyclerView);
            ScrollView logoScrollView = (ScrollView) ViewFinder.findViewCached(getView(), R.id.vf_paged_logogrid);
            recycler.setVisibility(View.GONE);
            logoScrollView.setVisibility(View.VISIBLE);
            SearchView searchview = (SearchView) ViewFinder.findViewCached(getView(), R.id.vf_searchview);
            // The query is cleared without submitting, and the views above are switched back to
            // the grid, so returning from the detail screen shows the logo grid.
            searchview.setQuery("", false);
            EnterpriseActivity.start(activity, item.getData().getEnterpriseInfoId() + "");
        }
    }

    /**
     * Fills the search name list with one row per match, each sending clicks back to this
     * fragment.
     */
    private void showSearchResults(List<DkdCoreEnterprise> results) {
        // A null or empty result shows the empty layout instead of rows.
        if (results == null || results.size() == 0) {
            SimpleRecyclerView recycler = (SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.vf_recyclerView);
            recycler.setLoadEmptyView(R.layout.load_empty_view2);
            recycler.showEmpty(true);
            return;
        }
        List<ListItem> items = new ArrayList<>();
        for (DkdCoreEnterprise result : results) {
            ListItem item = new EnterpriseNameItem(result);
            item.setOnItemClickListener(this);
            items.add(item);
        }
        SimpleRecyclerView recycler = (SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.vf_recyclerView);
        recycler.setItems(items);
    }


    /**
     * Builds one pill-shaped tab; index 0 starts selected with the orange style and the rest use
     * the white style, the same two styles selectLabel switches between.
     */
    private TextView createLabelView(int index, String title) {
        TextView label = new TextView(activity);
        // The tag holds the tab index, which the click handler below reads back and passes to
        // selectLabel.
        label.setTag(index);
        label.setGravity(Gravity.CENTER);
        label.setMinWidth(ViewUtils.dpToPx(activity, 60));
        label.setText(title);
        label.setTextSize(14);
        if (index == 0) {
            label.setSelected(true);
            label.setTextColor(getResources().getColor(R.color.ivory));
            label.setBackgroundResource(R.drawable.shape_roundcorner_btn_orange);
        } else {
            label.setSelected(false);
            label.setTextColor(getResources().getColor(R.color.cocoaBrown));
            label.setBackgroundResource(R.drawable.shape_roundcorner_btn_white);
        }
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                KeyboardUtils.hideKeyboard(activity);
                selectLabel((Integer) v.getTag());
            }
        });
        int paddingH = ViewUtils.dpToPx(activity, 12); //horizontal padding
        int paddingV = ViewUtils.dpToPx(activity, 6); //vertical padding
        ViewCompat.setPaddingRelative(label, paddingH, paddingV, paddingH, paddingV);

        // Margins follow setMargins(left, top, right, bottom): 10dp above each tab and 8dp after
        // it, so tabs that wrap onto new rows stay apart.
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = ViewUtils.dpToPx(activity, 8);
        int marginV = ViewUtils.dpToPx(activity, 10);
        params.setMargins(0, marginV, margin, 0);
        label.setLayoutParams(params);
        return label;
    }


    /**
     * Splits the list into pages of 15 logos, one list item per page, and binds the page indicator
     * when there is more than one page.
     */
    private void showPagedEnterprises(List<DkdCoreEnterprise> enterprises) {
        // An empty or null list shows the empty layout and hides the indicator.
        if (enterprises == null || enterprises.size() == 0) {
            SimpleRecyclerView recycler = (SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.vf_paged_recycler);
            recycler.setLoadEmptyView(R.layout.load_empty_view2);
            recycler.showEmpty(true);
            BannerIndicator bannerIndicator = (BannerIndicator) ViewFinder.findViewCached(getView(), R.id.vf_pagerIndicator);
            bannerIndicator.setVisibility(View.GONE);
            return;
        }
        // Each enterprise is given the home-level share subtitle, which changes the shared
        // objects, so later filters and searches see it too.
        for (DkdCoreEnterprise e : enterprises) {
            e.setShareTitleSub(enterpriseHome.getShareTitleSub());
        }
        List<ListItem> items = new ArrayList<>();
        final int pageSize = 15;
        // Page count is the ceiling of size / 15; for 32 enterprises, 32 / 15 = 2 with remainder
        // 2, so 3 pages.
        final int pageNumber = enterprises.size() / pageSize + (enterprises.size() % pageSize == 0 ? 0 : 1);
        for (int i = 0; i < pageNumber; i++) {
            ArrayList<DkdCoreEnterprise> list;
            if (i < pageNumber - 1) {
                // Full pages cover [i*15, (i+1)*15), and the last page takes what is left; for 32
                // items the pages are 0-15, 15-30 and 30-32. Each slice is copied, so a page does
                // not depend on the source list's subList view.
                list = new ArrayList<>(enterprises.subList(i * pageSize, (i + 1) * pageSize));
            } else
                list = new ArrayList<>(enterprises.subList(i * pageSize, enterprises.size()));
            ListItem item = new EnterpriseLogoGridItem(list, imageFilter);
            item.setOnItemClickListener(this);
            items.add(item);
        }
        SimpleRecyclerView recycler = (SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.vf_paged_recycler);
        recycler.setItems(items);
        BannerIndicator bannerIndicator = (BannerIndicator) ViewFinder.findViewCached(getView(), R.id.vf_pagerIndicator);
        // A single page needs no indicator, so BannerHelper is bound only for two or more pages.
        if (pageNumber == 1)
            bannerIndicator.setVisibility(View.GONE);
        else {
            bannerIndicator.setVisibility(View.VISIBLE);
            BannerHelper.bind(recycler, pageNumber, bannerIndicator);
        }
    }

}
