/*
 * Builds the home tab: a pull-to-refresh scroll page with platform totals, a vertical ticker, a
 * notice list, a paged grid of core enterprises with dot indicators, a banner list and a
 * horizontal shortcut bar. initListeners wires views and adapters with placeholder values,
 * setupDefaults paints whatever home content is cached in AppSettings, and lazyLoad or a pull-down
 * fetches fresh data through requestHomeData. The shared homeData field feeds every refresh
 * method. The response is merged with cached sections, and saveHomeVersion stores versions and
 * content when any version changes. Taps on notices, banners, shortcuts or the stats block open
 * web browser activities.
 */
package com.teldalix.daokoudai.view.activity.temp.dkd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.image.filter.ViewTouchListener;
import com.daldafen.image.util.IndicatorHelper;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.animation.ViewAnimationHelper;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.common.manager.RecyclerDataAdapter;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.bean.HomeData;
import com.teldalix.daokoudai.bean.VersionInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.model.bean.enterprise.DkdCoreEnterprise;
import com.teldalix.daokoudai.model.bean.home.DkdInvester;
import com.teldalix.daokoudai.adapter.BannerAdapter;
import com.teldalix.daokoudai.adapter.EnterprisePagerAdapter;
import com.teldalix.daokoudai.adapter.ImageTextAdapter;
import com.teldalix.daokoudai.adapter.NoticeAdapter;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserHongbaoActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserInviteActivity;
import com.teldalix.daokoudai.view.widget.c.ItemDecorationHelper;
import com.daldafen.tool.view.list.InnerListView;
import com.teldalix.daokoudai.view.widget.pianoview.PianoView;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;
import com.teldalix.daokoudai.view.widget.scroll.ObservableScrollView;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.teldalix.daokoudai.view.widget.text.AutoVerticalScrollTextView;
import com.teldalix.daokoudai.view.widget.text.MoneyAnimTextView;
import com.teldalix.daokoudai.view.widget.web.UrlUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 Tab
 */

public class TabDkdFragment extends FragBase implements ObservableScrollView.OnScrollListener {

    // 核心企业分页
    private NViewPager viewPager;
    // 核心企业轮播页面适配器
    private EnterprisePagerAdapter pagerAdapter;
    // 滚动指示点列表
    private List<View> indicatorViews;
    // 公告列表适配器
    private NoticeAdapter noticeAdapter;
    // 首页数据
    private HomeData homeData;
    // 导航图标列表
    private RecyclerView recyclerView;
    // 导航图标适配器
    private ImageTextAdapter shortcutAdapter;
    // 导航图标浮动动画
    private Animation fadeInAnim, fadeOutAnim;
    // 接触监听
    private com.daldafen.image.filter.ViewTouchListener touchListener;

    // 下拉加载更新ViewGroup
    private BaseLoadRefreshLayout refreshLayout;
    // 轮播条适配器
    private BannerAdapter bannerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates tab_dkd without attaching it to container; the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(R.layout.tab_dkd, null);

        return rootView;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Flags the tab for loading each time it becomes visible; lazyLoad then requests only
        // while homeData is null.
        markNeedsLoad();
    }

    /**
     * 设置页面数据初始值
     */
    @Override
    protected void setupDefaults() {

        super.setupDefaults();

        // Reads the cached home JSON; when fromJsonString yields null the placeholders set in
        // initListeners stay on screen.
        homeData = HomeData.fromJsonString(AppSettings.getHomeContent());
        if (homeData == null) return;

        // The refresh methods below call adapters created in initListeners, so this method must
        // run after it or those calls hit null adapters.
        refreshStats();

        refreshNotices();

        refreshCoreEnterprises();

        refreshBanners();

        refreshShortcuts();

        // Cleared so that lazyLoad still sees null and fetches fresh data; the cached content is
        // only shown in the meantime. It also means the stats tap handler does nothing until a
        // response arrives.
        homeData = null;
    }

    /**
     * 响应事件监听设置
     */
    @Override
    protected void initListeners() {

        super.initListeners();

        // Runs first because it creates touchListener, which the stats, banner and shortcut setups
        // then attach; moving it later would hand them null.
        initHeaderViews();

        initStatsDefaults();

        initNoticeList();

        initCorePager();

        initBannerList();

        initShortcutGrid();
    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {

        super.lazyLoad();

        // Skips the request once a response has set homeData; a pull-down still calls
        // requestHomeData directly.
        if (homeData == null)
            requestHomeData();
    }

    @Override
    public void onDestroyView() {

        ((AutoVerticalScrollTextView) ViewFinder.findViewCached(getView(), R.id.scrolling_text)).stopScrolling();
        super.onDestroyView();
        // Cancels requests carrying this page name, the same tag requestHomeData passes to
        // addRequest.
        RequestManager.cancelRequests(getPageName());
        // 通过反射清空 mChildFragmentManager
        try {
            Field field;
            // Sets the support Fragment's private mChildFragmentManager to null so the child
            // manager used by EnterprisePagerAdapter is dropped along with the view. If the field
            // name is absent, the exception is rethrown as a RuntimeException and the teardown
            // crashes.
            field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void requestHomeData() {

        // Sends the three locally stored section versions. If a put throws, the map is left
        // without "params" and the request is still sent.
        VersionInfo vi = VersionInfo.parse(AppSettings.getHomeVersion());
        Map<String, String> map = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("coreEnterpriseVersion", vi.getCoreEnterpriseVersion());
            object.put("activityBannerVersion", vi.getActivityBannerVersion());
            object.put("slideBarVersion", vi.getSlideBarVersion());

            map.put("params", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request goes to cacheDir plus "appHome" and is tagged with getPageName() so
        // onDestroyView can cancel it.
        RequestManager.addRequest(new ApiRequest(cacheDir + "appHome", map, new ApiErrorCallback() {

            @Override
            public void onFinish() {

                // Ends the loading dialog and the pull-to-refresh header at once, but the piano
                // animation begun in onStart is stopped only 2000 ms later.
                DialogUtils.dismissLoadingDialog();
                refreshLayout.finishLoading();
                final PianoView piano = (PianoView) ViewFinder.findViewCached(getView(), R.id.pianoView);
                piano.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        piano.stopAnimation();
                    }
                }, 2000);
            }

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = ApiRequest.parseJsonObject(response);
                // A response that does not parse to an object leaves homeData and the views
                // untouched.
                if (jsonObject == null) return;

                homeData = HomeData.fromJson(jsonObject);

                // Each of the three sections that is missing or empty in the response takes the
                // cached copy. For example, a response with new notices but no banners keeps the
                // cached banners. Notices, totals and investors are never merged this way.
                HomeData hd = HomeData.fromJsonString(AppSettings.getHomeContent());
                if (hd != null) {
                    if (homeData.getCoreEnterprises() == null || homeData.getCoreEnterprises().size() == 0)
                        homeData.setCoreEnterprises(hd.getCoreEnterprises());
                    if (homeData.getBanners() == null || homeData.getBanners().size() == 0)
                        homeData.setBanners(hd.getBanners());
                    if (homeData.getSlideBarItems() == null || homeData.getSlideBarItems().size() == 0)
                        homeData.setSlideBarItems(hd.getSlideBarItems());
                }

                refreshStats();

                refreshNotices();

                refreshCoreEnterprises();

                refreshBanners();

                refreshShortcuts();

                // Persisting runs after the merge, so the stored content includes any sections
                // taken from the cache.
                saveHomeVersion();

                onDataLoaded();
            }

            @Override
            public void onStart() {

                // Shows the loading dialog and starts the piano animation when the request begins;
                // onFinish undoes both.
                DialogUtils.showDefaultLoadingDialog(activity);
                PianoView piano = (PianoView) ViewFinder.findViewCached(getView(), R.id.pianoView);
                piano.startAnimation();
            }
        }
        ), getPageName());
    }

    /**
     * 版本变化时缓存版本号及首页数据
     */
    private void saveHomeVersion() {

        // Only a successful response sets homeData, so before one arrives nothing is stored.
        if (homeData == null) return;

        VersionInfo vi = VersionInfo.parse(AppSettings.getHomeVersion());
        // Any single version difference rewrites both the version record and the whole content.
        // For example, stored versions 3/5/1 against response versions 3/6/1 differ in the banner
        // version, so all three versions and the full homeData JSON are saved. When all three
        // match, nothing is written, so newer notices or totals are not cached.
        if (!TextUtils.equals(vi.getCoreEnterpriseVersion(), homeData.getCoreEnterpriseVersion())
                || !TextUtils.equals(vi.getActivityBannerVersion(), homeData.getActivityBannerVersion())
                || !TextUtils.equals(vi.getSlideBarVersion(), homeData.getSlideBarVersion())) {

            vi.setCoreEnterpriseVersion(homeData.getCoreEnterpriseVersion());
            vi.setActivityBannerVersion(homeData.getActivityBannerVersion());
            vi.setSlideBarVersion(homeData.getSlideBarVersion());
            AppSettings.setHomeVersion(VersionInfo.toJsonString(vi));
            AppSettings.setHomeContent(homeData.toJson());
        }
    }

    /**
     * 初始化轮播条列表
     */
    private void initBannerList() {

        ListView bannerList = (InnerListView) ViewFinder.findViewCached(getView(), R.id.banner_list);
        bannerAdapter = new BannerAdapter();
        bannerAdapter.setTouchListener(touchListener);
        bannerList.setAdapter(bannerAdapter);
        bannerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Banners with an empty URL ignore taps.
                if (TextUtils.isEmpty(bannerAdapter.getItemAt(position).getUrl()))
                    return;

                Intent intent;
                // URLs containing "redEnvelope/introduction" go to the red-envelope browser as
                // they are, without buildUrl and without a title. All other banners get buildUrl
                // and the banner title.
                if(bannerAdapter.getItemAt(position).getUrl().contains("redEnvelope/introduction")){
                    intent = new Intent(activity, WebBrowserHongbaoActivity.class);
                    intent.putExtra("url", bannerAdapter.getItemAt(position).getUrl());
                }else {
                    intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("url", UrlUtil.buildUrl(bannerAdapter.getItemAt(position).getUrl()));
                    intent.putExtra("title", bannerAdapter.getItemAt(position).getTitle());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化导航图标
     */
    private void initShortcutGrid() {

        // The shortcut bar is a horizontal list; onSwipeUp and onSwipeDown animate this same view.
        recyclerView = (RecyclerView) ViewFinder.findView(getView(), R.id.shortcutRecyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        shortcutAdapter = new ImageTextAdapter();
        shortcutAdapter.setOnItemClickListener(new RecyclerDataAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view) {

                // The clicked view must carry its adapter position as an Integer tag; any other
                // tag makes this cast throw.
                int position = (Integer) view.getTag();
                if (TextUtils.isEmpty(shortcutAdapter.getItemAt(position).getUrl())) return;

                // Shortcuts that require login show a toast and stop when no logged-in user is
                // cached.
                if (shortcutAdapter.getItemAt(position).isNeedLogin()
                        && UserInfoCache.getInstance().getLoginUser() == null) {

                    ToastUtils.showToast("请先登录！");
                    return;
                }

                // The invite page opens its own activity without receiving the item's URL. Other
                // shortcuts go to the generic browser with the built URL and the item title.
                if (shortcutAdapter.getItemAt(position).getUrl().contains("invite/invite")) {
                    // 邀请好友
                    Intent intent = new Intent(activity, WebBrowserInviteActivity.class);
                    startActivity(intent);

                } else {
                    Intent inviteIntent = new Intent(activity, WebBrowserActivity.class);
                    inviteIntent.putExtra("url", UrlUtil.buildUrl(shortcutAdapter.getItemAt(position).getUrl()));
                    inviteIntent.putExtra("title", shortcutAdapter.getItemAt(position).getTitle());
                    startActivity(inviteIntent);
                }
            }
        });

        shortcutAdapter.setTouchListener(touchListener);
        recyclerView.setAdapter(shortcutAdapter);

        recyclerView.setHasFixedSize(false);
        // 1.5 dp of spacing between items, converted to pixels for the screen density.
        int dividerWidth = ViewUtils.dpToPx(activity, 1.5f);
        ItemDecorationHelper.addSpacingDecoration(recyclerView, dividerWidth, false);
    }

    /**
     * 设置初始值
     */
    private void initHeaderViews() {

        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.refresh_layout);
        refreshLayout.initHeader(activity);
        refreshLayout.setPushClose(false);
        // A pull-down reruns requestHomeData; onFinish calls finishLoading to close the header.
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                requestHomeData();
            }
        });

        ObservableScrollView scrollView = (ObservableScrollView) ViewFinder.findViewCached(getView(), R.id.scrollView);
        // This fragment receives the scroll callbacks, which hide and show the shortcut bar.
        scrollView.setOnScrollListener(this);

        // Both animations are loaded once here and reused on every swipe.
        fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.float_fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.float_fade_out);

        touchListener = new ViewTouchListener();
    }

    /**
     * 初始化核心企业列表
     */
    private void initCorePager() {

        // Eighteen empty enterprises fill two pages at the nine-per-page count used in
        // refreshCoreEnterprises. This matches the two dots added below until real data replaces
        // them.
        ArrayList<DkdCoreEnterprise> enterprises = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            enterprises.add(new DkdCoreEnterprise());
        }

        viewPager = (NViewPager) ViewFinder.findViewCached(getView(), R.id.enterprises_pager);
        viewPager.setPagingEnabled(true);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new EnterprisePagerAdapter(viewPager, getChildFragmentManager(), enterprises);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reads the field on each call, so it uses the dot list that
                // refreshCoreEnterprises last rebuilt.
                IndicatorHelper.selectIndicator(indicatorViews, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 页码指示点列表
        LinearLayout layout = (LinearLayout) ViewFinder.findViewCached(getView(), R.id.indicators_layout);
        // Clearing first keeps dots from piling up when the view is created again.
        layout.removeAllViews();

        indicatorViews = new ArrayList<>();
        // Adds two dots with index 0 shown as selected.
        IndicatorHelper.addIndicatorDots(activity, indicatorViews, 2, layout, 0,
                R.drawable.bg_indicator_blue, R.drawable.bg_indicator_empty);
    }

    /**
     * 平台统计
     */
    private void initStatsDefaults() {

        MoneyAnimTextView totalView = (MoneyAnimTextView) ViewFinder.findViewCached(getView(), R.id.total_trade_view);
        // Placeholder ranges are shown without animation; refreshStats later turns animation on
        // and replaces the upper bound with real totals.
        totalView.setEnableAnim(false);
        totalView.setPrefixString("累计交易额\n");
        totalView.setPostfixString("亿元");

        totalView.setNumberRange("20.00", "40.00");

        MoneyAnimTextView interestView = (MoneyAnimTextView) ViewFinder.findViewCached(getView(), R.id.total_profit_view);
        interestView.setEnableAnim(false);
        interestView.setPrefixString("累计利息\n");
        interestView.setPostfixString("亿元");
        interestView.setNumberRange("0.50", "1.00");

        // Two identical "no data" entries give the ticker something to scroll before data arrives.
        String[] text = new String[]{"暂无数据", "暂无数据"};

        // 跑马灯
        AutoVerticalScrollTextView scrollingText = (AutoVerticalScrollTextView) ViewFinder.findViewCached(getView(), R.id.scrolling_text);
        scrollingText.setText(text[0]);
        scrollingText.setTexts(text);
        scrollingText.startScrolling();

        LinearLayout statsLayout = (LinearLayout) ViewFinder.findViewCached(getView(), R.id.platform_stats_layout);
        statsLayout.setOnTouchListener(touchListener);
        statsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Does nothing until a response has set homeData with a non-empty static page URL.
                if (homeData == null || TextUtils.isEmpty(homeData.getWapStaticUrl()))
                    return;

                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("url", UrlUtil.buildUrl(homeData.getWapStaticUrl()));
                intent.putExtra("title", "平台数据");
                startActivity(intent);
            }
        });
    }

    /**
     * 更新平台统计
     */
    private void refreshStats() {

        if (homeData == null) return;

        MoneyAnimTextView totalView = (MoneyAnimTextView) ViewFinder.findViewCached(getView(), R.id.total_trade_view);
        // Animates from the fixed starting figures 20.00 and 0.50 up to the formatted totals from
        // homeData.
        totalView.setEnableAnim(true);
        totalView.setPrefixString("累计交易额\n");
        totalView.setPostfixString("亿元");
        totalView.setNumberRange("20.00", homeData.formatTotalInvest());

        MoneyAnimTextView interestView = (MoneyAnimTextView) ViewFinder.findViewCached(getView(), R.id.total_profit_view);
        interestView.setEnableAnim(true);
        interestView.setPrefixString("累计利息\n");
        interestView.setPostfixString("亿元");
        interestView.setNumberRange("0.50", homeData.formatTotalInterest());

        String[] text;
        AutoVerticalScrollTextView scrollingText = (AutoVerticalScrollTextView) ViewFinder.findViewCached(getView(), R.id.scrolling_text);
        // When DkdInvester.getData returns null, the ticker falls back to the same two "no data"
        // entries used by initStatsDefaults.
        if (DkdInvester.getData(homeData.getInvesters()) != null) {
            text = DkdInvester.getData(homeData.getInvesters());
            scrollingText.setText(text[0]);
            scrollingText.setTexts(text);
        } else {
            text = new String[]{"暂无数据", "暂无数据"};
            scrollingText.setText(text[0]);
            scrollingText.setTexts(text);
        }
        // Restarts scrolling for the new texts in both branches.
        scrollingText.startScrolling();
    }

    /**
     * 初始化公告列表
     */
    private void initNoticeList() {

        ListView noticeList = (InnerListView) ViewFinder.findViewCached(getView(), R.id.notice_list);
        noticeAdapter = new NoticeAdapter();
        noticeList.setAdapter(noticeAdapter);
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);

                // Notices with an empty URL ignore taps.
                if (TextUtils.isEmpty(noticeAdapter.getItemAt(position).getUrl()))
                    return;

                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("url", UrlUtil.buildUrl(noticeAdapter.getItemAt(position).getUrl()));
                // The notice tag becomes the page title, and a "more notices" button on the right
                // links to the notice list URL.
                intent.putExtra("title", noticeAdapter.getItemAt(position).getTag());
                intent.putExtra("title_right", "更多公告");
                intent.putExtra("title_right_url", Urls.NOTICE_LIST_URL);
                startActivity(intent);
            }
        });
    }

    /**
     * 更新公告列表
     */
    private void refreshNotices() {

        // Null or empty notice lists leave the adapter's current items in place.
        if (homeData == null || homeData.getNotices() == null
                || homeData.getNotices().size() == 0) return;

        noticeAdapter.setItems(homeData.getNotices());
    }

    /**
     * 更新核心企业列表
     */
    private void refreshCoreEnterprises() {

        if (homeData == null || homeData.getCoreEnterprises() == null
                || homeData.getCoreEnterprises().size() == 0) return;

        // Every enterprise gets the shared detail subhead as its share subtitle before the adapter
        // receives the list.
        for (DkdCoreEnterprise enterprise : homeData.getCoreEnterprises()) {
            enterprise.setShareTitleSub(homeData.getEnterpriseDetailSubHead());
        }
        pagerAdapter.setEnterprises(homeData.getCoreEnterprises());
        // Ceiling division by nine per page: 20 enterprises give 2 + 1 = 3 pages, 18 give 2, and 1
        // gives 1.
        int pageCount = homeData.getCoreEnterprises().size() / 9 + (homeData.getCoreEnterprises().size() % 9 == 0 ? 0 : 1);

        // 指示点
        LinearLayout layout = (LinearLayout) ViewFinder.findViewCached(getView(), R.id.indicators_layout);
        // The dots are rebuilt to match the new page count, with the first dot selected.
        layout.removeAllViews();

        indicatorViews = new ArrayList<>();
        IndicatorHelper.addIndicatorDots(activity, indicatorViews, pageCount, layout, 0,
                R.drawable.bg_indicator_blue, R.drawable.bg_indicator_empty);
    }

    /**
     * 更新轮播条
     */
    private void refreshBanners() {

        if (homeData == null || homeData.getBanners() == null
                || homeData.getBanners().size() == 0) return;

        // Null or empty banner lists keep the banners already shown.
        bannerAdapter.setItems(homeData.getBanners());
    }

    /**
     * 更新快捷导航图标
     */
    private void refreshShortcuts() {

        if (homeData == null || homeData.getSlideBarItems() == null
                || homeData.getSlideBarItems().size() == 0) return;

        // Null or empty slide-bar lists leave the bar as it is; otherwise the items are handed to
        // the adapter's addItems.
        shortcutAdapter.addItems(homeData.getSlideBarItems());
    }

    /**
     * 数据刷新完成事件
     */
    private void onDataLoaded() {
    }

    @Override
    public void onSwipeUp() {
        // Swiping up hides the shortcut bar with the fade-out animation.
        ViewAnimationHelper.hideWithAnimation(recyclerView, fadeOutAnim);
    }

    @Override
    public void onSwipeDown() {
        // Swiping down shows it again with the fade-in animation.
        ViewAnimationHelper.showWithAnimation(recyclerView, fadeInAnim);
    }

    @Override
    public void onScrolled(int y) {
    }

}
