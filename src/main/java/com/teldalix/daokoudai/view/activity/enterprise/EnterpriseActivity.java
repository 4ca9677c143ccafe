/*
 * Shows one enterprise's profile screen: a collapsing header with logo, rating, follower count and
 * notice links, an investment summary, and three tabbed fragment pages beneath it. The enterprise
 * id arrives in the launching intent, is stored when the views are created, and is then passed to
 * the info request, the fragments and every screen opened from here. The fetched sheet is kept in
 * one field that the header and investment binders read, and the follow toggle updates it. Sharing
 * stitches a header capture, the current page's bitmap and a footer image into one bitmap handed
 * over through the shared value holder.
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teldalix.daokoudai.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.image.compress.ScreenshotHelper;
import com.daldafen.image.compress.BitmapStitcher;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.c.f.money.AmountFormatter;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.task.ValueHolder;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseSheet;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestCompanyPercentActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.widget.scroll.AppBarStateChangeListener;
import com.teldalix.daokoudai.view.widget.tab.NViewPager;
import com.teldalix.daokoudai.view.widget.tab.TabPagerAdapter;
import com.teldalix.daokoudai.view.widget.tab.TabTextLineGroup;
import com.teldalix.daokoudai.view.widget.web.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseActivity extends AppBaseActivity {
    /**
     * Read from the "PARAM_ID" extra in initViews; setupFragments and the click handlers pass it
     * on, so they rely on initViews having run first.
     */
    private String enterpriseId;

    /**
     * Stays null until the info request succeeds; every reader checks for null first, so taps and
     * binds before then do nothing.
     */
    private EnterpriseSheet enterpriseSheet;

    /**
     * Starts at 1 to match setCurrentItem(1) in setupTabs, so a share before any tab change uses
     * the middle page.
     */
    private int currentPageIndex = 1;

    /**
     * Index order matters: shareScreenshot casts each entry by position, and the tab titles are
     * matched to the same order.
     */
    public List<Fragment> fragments;

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_enterprise);

        // Null when the activity was not started through start() or the extra is missing.
        enterpriseId = getIntent().getStringExtra("PARAM_ID");
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // Starts the network load at adapter setup; the header and investment views stay unbound
        // until the response arrives.
        loadEnterpriseInfo();
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();

        AppBarLayout appBarLayout = (AppBarLayout)ViewFinder.findViewCached(getContentView(), R.id.appbar);
        // Only the fully expanded state gets a transparent toolbar and a visible share button;
        // collapsed and any in-between state both get the solid header colour and hide the button.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                Toolbar toolbar = (Toolbar)ViewFinder.findViewCached(getContentView(), R.id.toolbar);
                TextView shareButton = (TextView) ViewFinder.findViewCached(getContentView(), R.id.btn_share);
                if (state == AppBarState.EXPANDED) {
                    toolbar.setBackgroundResource(R.color.transparent);
                    shareButton.setVisibility(View.VISIBLE);
                } else if (state == AppBarState.COLLAPSED) {
                    toolbar.setBackgroundResource(R.color.colorGreyThemeHeader);
                    shareButton.setVisibility(View.GONE);
                } else {
                    toolbar.setBackgroundResource(R.color.colorGreyThemeHeader);
                    shareButton.setVisibility(View.GONE);
                }
            }
        });
        setupFragments();
        setupTabs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the permission screen launched by the share button, so on
        // success sharing resumes where the tap left off.
        if (requestCode == 1) {
            // result code 30 means the storage permissions were granted
            if (resultCode == 30) {
                shareScreenshot();
            } else {
                ToastUtils.show("当前应用缺少必要权限，请去设置中打开权限！");
            }
        } else if (requestCode == 2) {
            TextView closeButton = (TextView) ViewFinder.findView(getContentView(), R.id.btn_close);
            TextView shareButton = (TextView) ViewFinder.findView(getContentView(), R.id.btn_share);
            closeButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);

            ValueHolder.getInstance().setValue(null);
        }
    }

    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;
            case R.id.btn_my_announce: {
                // Nothing happens until the info has loaded and it carries a notice URL.
                if (enterpriseSheet == null || TextUtils.isEmpty(enterpriseSheet.getNoticeUrl())) {
                    return;
                }
                // A URL matching the PDF path or a sheet flagged as PDF opens in the PDF viewer;
                // anything else goes to the in-app browser with the formatted URL.
                if (enterpriseSheet.getNoticeUrl().contains("file.example/pdf") || enterpriseSheet.isPdf()) {
                    PdfViewActivity.startWithTitle(activity, enterpriseSheet.getNoticeUrl(), enterpriseSheet.getNoticeTitle());
                    return;
                }
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("url", UrlUtil.formatUrl(enterpriseSheet.getNoticeUrl()));
                intent.putExtra("title", enterpriseSheet.getNoticeTitle());
                intent.putExtra("is_back_to_finish", true);
                startActivity(intent);
            }
                break;
            case R.id.btn_announce: {
                AnnounceSingleActivity.start(activity, enterpriseId);
            }
                break;
            case R.id.btn_share: {
                // Both storage permissions must be granted before capturing; otherwise the
                // permission screen opens with request code 1, and onActivityResult continues the
                // share.
                if (PermissionUtils.hasMissingPermission(AppRoot.getAppContext(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                    PermissionActivity.launch(activity, 1, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
                    return;
                }
                shareScreenshot();
            }
                break;
            case R.id.txt_invest_title:{
                InvestCompanyPercentActivity.start(activity, enterpriseId, "");
            }
                break;
            case R.id.txt_my_concern: {
                // Following needs a logged-in user, so a guest is sent to login instead and the
                // tap is not replayed afterwards.
                if (UserInfoCache.getInstance().getUser() == null) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                toggleConcern();
            }
                break;
            case R.id.layout_rate:{
                EnterpriseRateActivity.launch(activity, enterpriseId);
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // clear bitmap memory
        ValueHolder.getInstance().setValue(null);
        super.onDestroy();
    }

    /**
     * Stores the id under the same "PARAM_ID" key that initViews reads back.
     */
    public static void start(Activity activity, String partnerId) {
        Intent intent = new Intent(activity, EnterpriseActivity.class);
        intent.putExtra("PARAM_ID", partnerId);
        activity.startActivity(intent);
    }

    private void loadEnterpriseInfo() {
        Map<String, String> params = new HashMap<>();

        JSONObject param = new JSONObject();
        try {
            // A guest sends an empty token, so the request still runs for logged-out users.
            if (UserInfoCache.getInstance().getUser() != null) {
                param.put("token", UserInfoCache.getInstance().getUser().getToken());
            } else {
                param.put("token", "");
            }
            param.put("enterpriseId", enterpriseId);
            params.put("params", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint URL is the cacheDir string with the endpoint name appended; the loading
        // dialog is shown in onStart and dismissed in onFinish.
        RequestManager.enqueue(new ApiRequest(cacheDir + "coreEnterpriseHomeBaseInfo", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = ApiRequest.parseData(response);
                // A response that parses to no data leaves the sheet and the views as they were.
                if (jsonObject == null) {
                    return;
                }
                // The sheet is replaced before binding, because bindHeader and bindInvestInfo both
                // read it.
                enterpriseSheet = EnterpriseSheet.fromJson(jsonObject);
                bindHeader();
                bindInvestInfo();
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }
        }), getDestroyKey());
    }

    private void toggleConcern() {
        if (UserInfoCache.getInstance().getUser() == null) {
            return;
        }
        if (enterpriseSheet == null) {
            return;
        }

        ConstraintLayout headerLayout = (ConstraintLayout)ViewFinder.findView(getContentView(), R.id.layout_header);
        TextView concernButton = (TextView)ViewFinder.findView(headerLayout, R.id.txt_my_concern);
        // Disabled while the request is in flight so repeated taps cannot queue duplicate toggles;
        // onFinish and onSuccess both re-enable it.
        concernButton.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        JSONObject param = new JSONObject();
        try {
            param.put("token", UserInfoCache.getInstance().getUser().getToken());
            param.put("enterpriseId", enterpriseId);
            // Sends 1 when the sheet currently says followed and 0 otherwise; the server's reply,
            // not a local flip, decides the new state.
            param.put("manner", enterpriseSheet.isConcerned()?1:0);
            params.put("params", param.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.enqueue(new ApiRequest(cacheDir + "userConcernCoreEnterprise", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
                ConstraintLayout headerLayout = (ConstraintLayout)ViewFinder.findView(getContentView(), R.id.layout_header);
                TextView concernButton = (TextView)ViewFinder.findView(headerLayout, R.id.txt_my_concern);
                concernButton.setEnabled(true);
            }

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = ApiRequest.parseData(response);
                if (jsonObject == null) {
                    return;
                }

                ConstraintLayout headerLayout = (ConstraintLayout)ViewFinder.findView(getContentView(), R.id.layout_header);
                TextView concernButton = (TextView)ViewFinder.findView(headerLayout, R.id.txt_my_concern);
                concernButton.setEnabled(true);

                // The reply's flag and count overwrite the local values, so the label and the
                // follower count both follow the server.
                boolean concerned = jsonObject.optBoolean("concerned");
                int concernNum = jsonObject.optInt("concernNum");
                if (enterpriseSheet != null) {
                    enterpriseSheet.setConcerned(concerned);
                    enterpriseSheet.setConcernNum(concernNum);

                    if (enterpriseSheet.isConcerned()) {
                        ToastUtils.show("关注成功，可在首页-消息中心-企业消息中查看关注企业的评级调整等信息");
                    } else {
                        ToastUtils.show("已取消关注");
                    }
                }
                // Re-binds the whole header so the button label, colour, icon and follower count
                // pick up the new state.
                bindHeader();
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }
        }), getDestroyKey());
    }

    private void setupFragments() {
        fragments = new ArrayList<>();
        // Three pages created up front with the same id; positions 0, 1 and 2 line up with the
        // three tab titles below.
        fragments.add(EnterpriseIssureFragment.newInstance(enterpriseId));
        fragments.add(EnterpriseGroupFragment.newInstance(enterpriseId));
        fragments.add(EnterpriseHonorFragment.newInstance(enterpriseId));
    }

    private void setupTabs() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);

        // init tabs
        final NViewPager mainPager = (NViewPager) ViewFinder.findViewCached(getContentView(), R.id.main_pager);
        // Swiping is turned off, so pages change only through the tab strip.
        mainPager.setPagingEnabled(false);
        // With three pages, a limit of 2 keeps every fragment attached, so any page can supply its
        // share bitmap without being rebuilt.
        mainPager.setOffscreenPageLimit(2);
        mainPager.setAdapter(adapter);
        mainPager.setCurrentItem(1);
        mainPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Kept current so shareScreenshot knows which fragment's bitmap to use.
                currentPageIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // init top tabs
        TabTextLineGroup main_tabs = (TabTextLineGroup) ViewFinder.findViewCached(getContentView(), R.id.main_tabs);
        main_tabs.setLayoutId(R.layout.view_main_slide_tab);
        // The titles are matched to fragments by index, so adding or reordering a fragment means
        // changing this array too.
        main_tabs.setTitles(new String[] {"企业发布", "基本信息", "承付情况"}, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorGreyThemeFont));
        main_tabs.setViewPager(mainPager);
    }

    private void shareScreenshot() {
        // generate bitmap
        TextView closeButton = (TextView) ViewFinder.findView(getContentView(), R.id.btn_close);
        TextView shareButton = (TextView) ViewFinder.findView(getContentView(), R.id.btn_share);
        // The buttons are hidden so they are left out of the header capture; they are shown again
        // when the share screen returns with request code 2, or below if the capture fails.
        closeButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        // Captures the app bar after the two buttons are set to GONE, so they are absent from the
        // picture.
        Bitmap headerBitmap = ScreenshotHelper.capture((AppBarLayout) ViewFinder.findView(getContentView(), R.id.appbar));
        Bitmap bodyBitmap;
        // Picks the visible page's fragment by index and casts it to that page's type; the cast
        // must follow the order built in setupFragments.
        if (currentPageIndex == 0) {
            bodyBitmap = ((EnterpriseIssureFragment) fragments.get(0)).getShareBitmap();
        } else if (currentPageIndex == 1) {
            bodyBitmap = ((EnterpriseGroupFragment) fragments.get(1)).getShareBitmap();
        } else if (currentPageIndex == 2) {
            bodyBitmap = ((EnterpriseHonorFragment) fragments.get(2)).getShareBitmap();
        } else {
            bodyBitmap = ((EnterpriseHonorFragment) fragments.get(3)).getShareBitmap();
        }
        // Footer image decoded from resources and appended to the bottom of every shared image.
        Bitmap footerBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.share_partner_footer);

        Bitmap sharedBitmap;
        // A page that returns no bitmap still yields a share image made of the header over the
        // footer.
        if (bodyBitmap == null) {
            sharedBitmap = BitmapStitcher.joinVertical(headerBitmap, footerBitmap);
        } else {
            sharedBitmap = BitmapStitcher.mergeVertical(new Bitmap[] {headerBitmap, bodyBitmap, footerBitmap});
        }
        // The bitmap is handed to the share screen through the holder rather than the intent; it
        // is cleared on return with code 2 or on destroy.
        ValueHolder.getInstance().setValue(sharedBitmap);

        // start activity
        if (sharedBitmap != null) {
            Intent intent = new Intent(activity, EnterpriseShareActivity.class);
            activity.startActivityForResult(intent, 2);
        } else {
            // On a failed stitch the hidden buttons are shown again here, since no share screen
            // will return to restore them.
            closeButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            ToastUtils.showError("屏幕截图失败");
        }
    }

    // data binding
    private void bindHeader() {
        if (enterpriseSheet == null) {
            return;
        }

        // view
        TextView toolbarTitle = (TextView) ViewFinder.findView(getContentView(), R.id.txt_activity_title);
        ConstraintLayout headerLayout = (ConstraintLayout)ViewFinder.findView(getContentView(), R.id.layout_header);
        NetworkImageView logo = (NetworkImageView)ViewFinder.findView(headerLayout, R.id.img_logo);
        RatingBar ratingBar = (RatingBar)ViewFinder.findView(headerLayout, R.id.img_rating);
        TextView followingCount = (TextView)ViewFinder.findView(headerLayout, R.id.txt_following_number);
        TextView concernButton = (TextView)ViewFinder.findView(headerLayout, R.id.txt_my_concern);
        TextView myAnnounceLink = (TextView)ViewFinder.findView(headerLayout, R.id.btn_my_announce);
        TextView announceLink = (TextView)ViewFinder.findView(headerLayout, R.id.btn_announce);

        toolbarTitle.setText(enterpriseSheet.getName());

        NetworkImageLoader.loadImage(logo, enterpriseSheet.getLogoBig(), R.mipmap.default_image);
        // The level is halved for the star bar; a level of 7 is shown as 3.5 stars.
        ratingBar.setRating((float) (enterpriseSheet.getCurrentLevel() / 2.00));
        // Shows the count with a "people following" suffix, e.g. 12 becomes "12人关注".
        followingCount.setText(enterpriseSheet.getConcernNum() + "人关注");
        // Followed state shows a grey selected label with no icon; otherwise the primary text
        // colour with a plus icon and 6 passed as the spacing argument.
        if (enterpriseSheet.isConcerned()) {
            concernButton.setText("已关注");
            concernButton.setTextColor(activity.getResources().getColor(R.color.colorGreyFont));
            concernButton.setSelected(true);
            ViewUtils.setLeftDrawable(activity, concernButton, 0, 0);
        } else {
            concernButton.setText("关注");
            concernButton.setTextColor(activity.getResources().getColor(R.color.colorPrimaryText));
            concernButton.setSelected(false);
            ViewUtils.setLeftDrawable(activity, concernButton, R.mipmap.btn_plus, 6);
        }
        // Both notice links are hidden if either the title or the URL is empty, since the announce
        // tap needs the URL and the link text needs the title.
        if (TextUtils.isEmpty(enterpriseSheet.getNoticeTitle()) || TextUtils.isEmpty(enterpriseSheet.getNoticeUrl())) {
            myAnnounceLink.setVisibility(View.GONE);
            announceLink.setVisibility(View.GONE);
        } else {
            myAnnounceLink.setText(enterpriseSheet.getNoticeTitle());
        }
    }

    private void bindInvestInfo(){
        if (enterpriseSheet == null) {
            return;
        }

        // view
        ConstraintLayout investButton = (ConstraintLayout) ViewFinder.findView(getContentView(), R.id.layout_invest);
        TextView investEstimatedMoney = (TextView) ViewFinder.findView(investButton, R.id.txt_invest_money);
        TextView investTotalAmount = (TextView) ViewFinder.findView(investButton, R.id.txt_invest_total_amount);
        TextView investPeopleCount = (TextView) ViewFinder.findView(investButton, R.id.txt_invest_people_count);

        // The whole investment block is hidden for guests, and its fields are left unset.
        if (UserInfoCache.getInstance().getUser() == null) {
            investButton.setVisibility(View.GONE);
            return;
        } else {
            investButton.setVisibility(View.VISIBLE);
        }

        // Each of the three fields shows "--" when its value is empty; the two amounts go through
        // the amount formatter with 2 as its second argument, while the ratio is shown as
        // received.
        if (!TextUtils.isEmpty(enterpriseSheet.getReturnInterest())) {
            investEstimatedMoney.setText(AmountFormatter.formatWithUnit(enterpriseSheet.getReturnInterest(), 2));
        } else {
            investEstimatedMoney.setText("--");
        }

        if (!TextUtils.isEmpty(enterpriseSheet.getTotalInvestAmt())) {
            investTotalAmount.setText(AmountFormatter.formatWithUnit(enterpriseSheet.getTotalInvestAmt(), 2));
        } else {
            investTotalAmount.setText("--");
        }

        if (!TextUtils.isEmpty(enterpriseSheet.getRatio())) {
            investPeopleCount.setText(enterpriseSheet.getRatio());
        } else {
            investPeopleCount.setText("--");
        }
    }
}
