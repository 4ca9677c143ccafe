/*
 * Runs the home tab: it fetches the home payload from the "appHomeData" endpoint, parses it into a
 * Home object, and fills the banners, entry grids, goods lists, news, notices and lending figures
 * from it. Data loads through lazyLoad and pull-to-refresh, which both call requestHomeData. Its
 * success callback replaces the shared home field, then runs refreshUserStatusViews,
 * updateHomeEntries, updateInvestStats and showPopups in that order. Header views route their
 * clicks to onClick, and list rows route theirs to onItemClick, which branches on the item's
 * class. The other requests send the user token as JSON under a single "params" key.
 */
package com.teldalix.daokoudai.view.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.banner.BannerHelper;
import com.daldafen.list.banner.BannerIndicator;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.model.GoodsInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.model.bean.home.CommonNews;
import com.teldalix.daokoudai.model.bean.home.DkdBanner;
import com.teldalix.daokoudai.model.bean.home.DkdInvester;
import com.teldalix.daokoudai.model.bean.home.Home;
import com.teldalix.daokoudai.model.bean.home.HomeEntry;
import com.teldalix.daokoudai.adapter.NoticeAdapter;
import com.teldalix.daokoudai.adapter2.BannerItem;
import com.teldalix.daokoudai.adapter2.BuyCartAdapter;
import com.teldalix.daokoudai.adapter2.HomeEntryItem;
import com.teldalix.daokoudai.adapter2.NewsItem;
import com.teldalix.daokoudai.ui.item.SecondaryEntryItem;
import com.teldalix.daokoudai.adapter2.TargetItem;
import com.teldalix.daokoudai.view.activity.account.AttornBuyActivity;
import com.teldalix.daokoudai.view.activity.account.AttornBuyCartActivity;
import com.teldalix.daokoudai.view.activity.account.AttornBuyHomeActivity;
import com.teldalix.daokoudai.view.activity.account.AttornBuyNoteActivity;
import com.teldalix.daokoudai.view.activity.account.AttornCleanCompleteActivity;
import com.teldalix.daokoudai.view.activity.account.LanmaoAccountOpenActivity;
import com.teldalix.daokoudai.view.activity.account.RestreamCalendarActivity;
import com.teldalix.daokoudai.view.activity.account.SpecialActivity;
import com.teldalix.daokoudai.view.activity.common.PicViewpagerActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserHongbaoActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestArticleActivity;
import com.teldalix.daokoudai.view.activity.invest.InvestTargetActivity;
import com.teldalix.daokoudai.view.activity.more.ClientServiceActivity;
import com.teldalix.daokoudai.view.activity.welcome.LoginActivity;
import com.teldalix.daokoudai.view.activity.welcome.RegisterActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.daldafen.tool.view.list.InnerListView;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;
import com.teldalix.daokoudai.view.widget.text.AutoVerticalScrollTextView;
import com.teldalix.daokoudai.view.widget.web.UrlUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as both the plain view click listener and the list-item click listener, so
 * every clickable part of the page funnels into onClick or onItemClick.
 */
public class TabHomeFragment extends FragBase implements View.OnClickListener, ListItem.OnItemClickListener {

    /**
     * Looked up once in initRefreshLayout and reused by the pull listener and by requestHomeData's
     * onFinish.
     */
    private BaseLoadRefreshLayout refreshLayout;
    private NoticeAdapter noticeAdapter;
    /**
     * Stays null until the first successful appHomeData response, and each refresh replaces it
     * whole. The render methods return early while it is null. Click handlers also read it to
     * choose destinations from the user status.
     */
    private Home home;
    /**
     * Holds the privacy-policy dialog so the success callback of requestPrivacyConfirm can dismiss
     * it.
     */
    private Dialog dialog;

    /**
     * Stamped with System.currentTimeMillis() at the end of each lazyLoad; this class only writes
     * it.
     */
    public long lastRefreshTime;

    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.load_refresh_layout);
        refreshLayout.initHeader(activity);
        refreshLayout.setPushClose(false);
        // A pull on the header asks for fresh home data through the same path used on first load.
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                requestHomeData();
                // This runs right after the request is queued, not when the response arrives;
                // requestHomeData's onFinish calls finishLoading again once the request ends.
                refreshLayout.finishLoading();
            }
        });
    }

    /**
     * Every view bound here hands its click to this fragment's onClick, which tells them apart by
     * view id.
     */
    private void bindImageClicks() {
        ((ImageView) ViewFinder.findViewCached(getView(), R.id.button_client_service)).setOnClickListener(this);
        ((ImageView) ViewFinder.findViewCached(getView(), R.id.button_message_center)).setOnClickListener(this);
        ((TextView) ViewFinder.findViewCached(getView(), R.id.login_status)).setOnClickListener(this);
        ((ImageView) ViewFinder.findViewCached(getView(), R.id.cart_m)).setOnClickListener(this);
        ((ImageView) ViewFinder.findViewCached(getView(), R.id.transaction_notes)).setOnClickListener(this);
    }

    /**
     * All three text views lead to the same platform-data web page in onClick.
     */
    private void bindTextClicks() {
        ((TextView) ViewFinder.findViewCached(getView(), R.id.uadp_overview)).setOnClickListener(this);
        ((TextView) ViewFinder.findViewCached(getView(), R.id.total_fund_registered)).setOnClickListener(this);
        ((TextView) ViewFinder.findViewCached(getView(), R.id.comming_fund_registered)).setOnClickListener(this);
    }

    /**
     * The two warehouse links pass different first flags to AttornBuyHomeActivity.start, and the
     * news link opens HomeTrendActivity.
     */
    private void bindActionClicks() {
        ((TextView) ViewFinder.findViewCached(getView(), R.id.cloud_warehouse_more_purchase)).setOnClickListener(this);
        ((TextView) ViewFinder.findViewCached(getView(), R.id.cloud_warehouse_more)).setOnClickListener(this);
        ((TextView) ViewFinder.findViewCached(getView(), R.id.company_news_more)).setOnClickListener(this);
    }

    private void showPopups() {
        // The privacy reminder comes first: it shows only when the user has not yet accepted and
        // the server sent reminder text. The method then returns, so no announcement popup appears
        // in the same pass.
        if (home != null && !home.isPrivacyPolicy() && !TextUtils.isEmpty(home.getReminderContent())) {
            dialog = AccountDialogs.createPrivacyPolicyDialog(activity, home.getReminderContent());
            Button confirmButton = (Button) ViewFinder.findView(dialog, R.id.dialog_button_ok);
            // Accepting does not close the dialog here; requestPrivacyConfirm closes it once the
            // server answers.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    requestPrivacyConfirm();
                }
            });
            DialogFactory.show(dialog);
            return;
        }

        // the popup is shown only once per image url
        if (TextUtils.isEmpty(AppSettings.getImageUrl()) || !TextUtils.equals(AppSettings.getImageUrl(), home.getPopImageUrl())) {
            // The new URL is stored before the dialog type is chosen, so a URL counts as seen even
            // when none of the branches below shows anything. Example: stored "a", new "a" skips
            // the block; new "b" stores "b" and may show a popup.
            AppSettings.setImageUrl(home.getPopImageUrl());
            // The mini-program popup wins over the others. The image-link popup needs both an
            // image URL and a target URL, and the web-link popup needs content text and a target
            // URL. Both fall back to the title "公告" when the server gives none.
            if (home != null && home.isWechatApplet()) {
                AccountDialogs.showMiniProgramDialog(activity, home.getPopImageUrl(), home.getPopUrl());
            } else if (home != null && !TextUtils.isEmpty(home.getPopImageUrl()) && !TextUtils.isEmpty(home.getPopUrl())) {
                AccountDialogs.showImageLinkDialog(activity, home.getPopImageUrl(), home.getPopUrl(), TextUtils.isEmpty(home.getPopTitle()) ? "公告" : home.getPopTitle(), home.isNeedLogin());
            } else if (home != null && !TextUtils.isEmpty(home.getContentValue()) && !TextUtils.isEmpty(home.getPopUrl())) {
                AccountDialogs.showWebLinkDialog(activity, home.getContentValue(), home.getPopUrl(), TextUtils.isEmpty(home.getPopTitle()) ? "公告" : home.getPopTitle(), home.isNeedLogin());
            }
        }
    }

    private void refreshUserStatusViews() {
        // A null home means no response has been parsed yet, so the views keep whatever they
        // showed before.
        if (home == null) {
            return;
        }

        showBanners(home.getDkdBanners());

        InnerListView noticeList = (InnerListView) ViewFinder.findViewCached(getView(), R.id.notices);
        CardView loadCardView = (CardView) ViewFinder.findViewCached(getView(), R.id.home_first_enter_cardview);
        ConstraintLayout buttonGroup = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.button_group);
        // Any status other than "ALREADY_LOAN", including an empty one, shows the first-visit card
        // and button group and hides the notice list. The else branch does the reverse.
        if (!TextUtils.equals(home.getUserStatus(), "ALREADY_LOAN")) {
            noticeList.setVisibility(View.GONE);
            loadCardView.setVisibility(View.VISIBLE);
            buttonGroup.setVisibility(View.VISIBLE);
            TextView button1 = (TextView) ViewFinder.findViewCached(getView(), R.id.home_first_enter_single_button);
            TextView button2 = (TextView) ViewFinder.findViewCached(getView(), R.id.home_first_enter_dual_button_register);
            TextView button3 = (TextView) ViewFinder.findViewCached(getView(), R.id.home_first_enter_dual_button_hongbao);
            ImageView icon1 = (ImageView) ViewFinder.findViewCached(getView(), R.id.home_first_enter_single_button_right_drawable);
            ImageView icon2 = (ImageView) ViewFinder.findViewCached(getView(), R.id.home_first_enter_dual_button_right_drawable);
            ((TextView) ViewFinder.findViewCached(getView(), R.id.login_status)).setText(home.getUserStatusDesc());
            // Status picks the button art: "IMMEDIATELY_REGISTER" uses red register styling,
            // "DREDGE_ACCOUNT" uses the account background with a red second arrow, and every
            // other status uses the passed style with white arrows. The third button gets the same
            // background in all three branches.
            if (TextUtils.equals(home.getUserStatus(), "IMMEDIATELY_REGISTER")) {
                button1.setBackgroundResource(R.drawable.home_first_enter_single_button_register);
                icon1.setImageResource(R.drawable.home_first_enter_button_arrow_red);
                button2.setBackgroundResource(R.drawable.home_first_enter_dual_button_register);
                icon2.setImageResource(R.drawable.home_first_enter_button_arrow_red);
                button3.setBackgroundResource(R.drawable.home_first_enter_single_button_hongbao);
            } else if (TextUtils.equals(home.getUserStatus(), "DREDGE_ACCOUNT")) {
                button1.setBackgroundResource(R.drawable.home_first_enter_single_button_account);
                icon1.setImageResource(R.drawable.home_first_enter_button_arrow_white);
                button2.setBackgroundResource(R.drawable.home_first_enter_dual_button_register);
                icon2.setImageResource(R.drawable.home_first_enter_button_arrow_red);
                button3.setBackgroundResource(R.drawable.home_first_enter_single_button_hongbao);
            } else {
                button1.setBackgroundResource(R.drawable.home_first_enter_single_button_account);
                icon1.setImageResource(R.drawable.home_first_enter_button_arrow_white);
                button2.setBackgroundResource(R.drawable.home_first_enter_dual_button_passed);
                icon2.setImageResource(R.drawable.home_first_enter_button_arrow_white);
                button3.setBackgroundResource(R.drawable.home_first_enter_single_button_hongbao);
            }
        } else {
            noticeList.setVisibility(View.VISIBLE);
            loadCardView.setVisibility(View.GONE);
            buttonGroup.setVisibility(View.GONE);

            // The adapter and its row listener are created only once. Later refreshes just swap
            // the rows through replaceItems, so listeners never pile up.
            if (noticeAdapter == null) {
                noticeAdapter = new NoticeAdapter();
                noticeList.setAdapter(noticeAdapter);
                noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        // A notice without a URL ignores the tap. A notice with a URL opens in the
                        // in-app browser with a header link to the full notice list.
                        if (!TextUtils.isEmpty(noticeAdapter.getItemAt(position).getUrl())) {
                            Intent intent = new Intent(activity, WebBrowserActivity.class);
                            intent.putExtra("url", UrlUtil.buildUrl(noticeAdapter.getItemAt(position).getUrl()));
                            intent.putExtra("title", noticeAdapter.getItemAt(position).getTag());
                            intent.putExtra("title_right", "更多公告");
                            intent.putExtra("title_right_url", Urls.NOTICE_LIST_URL);
                            startActivity(intent);
                        }
                    }
                });
            }
            noticeAdapter.replaceItems(home.getPublishBoardList());
        }

        TextView messageCountText = (TextView) ViewFinder.findViewCached(getView(), R.id.button_message_center_num);
        // Only the badge's visibility depends on the count; its text is not set here.
        if (home.getMsgCount() > 0) {
            messageCountText.setVisibility(View.VISIBLE);
        } else {
            messageCountText.setVisibility(View.GONE);
        }
    }

    private void updateInvestStats() {
        if (home == null) {
            return;
        }

        ViewGroup registerInfoGroup = (ConstraintLayout) ViewFinder.findViewCached(getView(), R.id.register_info);
        // The lending figures are shown only to users whose status is not "ALREADY_LOAN".
        if (!TextUtils.equals(home.getUserStatus(), "ALREADY_LOAN")) {
            registerInfoGroup.setVisibility(View.VISIBLE);
            TextView totalFundAmount = (TextView) ViewFinder.findViewCached(getView(), R.id.total_fund_registered);
            TextView lastWeekFundAmount = (TextView) ViewFinder.findViewCached(getView(), R.id.comming_fund_registered);

            // The suffix after the number is exactly 10 characters, so the range 0 to length minus
            // 10 covers just the number. Example: "12.3" gives length 14 and styles characters 0
            // to 4. SpanUtils calls carry no builder handle, so each block must keep this begin,
            // style, finish order.
            SpanUtils.beginSpannable(home.getTotalInvestStr() + "亿\n累计出借额（元）");
            SpanUtils.setRelativeSize(1.5f, 0, SpanUtils.getTextLength() - 10);
            SpanUtils.setForegroundColor(resources.getColor(R.color.blue5), 0, SpanUtils.getTextLength() - 10);
            totalFundAmount.setText(SpanUtils.finishSpannable());

            // This suffix is 11 characters long, hence the minus 11. Example: "56.7" gives length
            // 15, and only "56.7" is enlarged and coloured.
            SpanUtils.beginSpannable(home.getLastWeekInvestStr() + "万\n近一周出借额（元）");
            SpanUtils.setRelativeSize(1.5f, 0, SpanUtils.getTextLength() - 11);
            SpanUtils.setForegroundColor(resources.getColor(R.color.blue5), 0, SpanUtils.getTextLength() - 11);
            lastWeekFundAmount.setText(SpanUtils.finishSpannable());

            AutoVerticalScrollTextView scrollTextView = (AutoVerticalScrollTextView) ViewFinder.findViewCached(getView(), R.id.invest_carousel);
            String[] investerArray;
            // When the investor list gives no array, a two-entry placeholder array is used. That
            // way both setText and setTexts always get a first element.
            if (home != null && DkdInvester.getData(home.getInvestingList()) != null) {
                investerArray = DkdInvester.getData(home.getInvestingList());
                scrollTextView.setText(investerArray[0]);
                scrollTextView.setTexts(investerArray);
            } else {
                investerArray = new String[2];
                investerArray[0] = "暂无数据";
                investerArray[1] = "暂无数据";
                scrollTextView.setText(investerArray[0]);
                scrollTextView.setTexts(investerArray);
            }
            scrollTextView.startScrolling();
        } else {
            registerInfoGroup.setVisibility(View.GONE);
        }
    }

    private void updateHomeEntries() {
        if (home == null) {
            return;
        }

        // A logged-in user gets at most four entries in the main grid, and any extra entries go to
        // the secondary grid. Example: 6 entries puts 0 to 3 in the main grid and 4 to 5 in the
        // secondary grid, while 3 entries all go to the main grid and the secondary grid is left
        // as it was. Without a user, every entry goes to the main grid.
        if (home.getHomeEntrys() != null && UserInfoCache.getInstance().getUser() != null){
            if (home.getHomeEntrys().size() >= 4){
                showEntries(home.getHomeEntrys().subList(0,4));
            }else {
                showEntries(home.getHomeEntrys().subList(0, home.getHomeEntrys().size()));
            }
            if (home.getHomeEntrys().size() > 4){
                showSecondaryEntries(home.getHomeEntrys().subList(4, home.getHomeEntrys().size()));
            }
        }else {
            showEntries(home.getHomeEntrys());
            // Passing null still lets showSecondaryEntries set the grid's visibility, and then it
            // returns before building any items.
            showSecondaryEntries(null);
        }

        ImageView cartButton = (ImageView) ViewFinder.findViewCached(getView(), R.id.cart_m);
        ImageView transactionButton = (ImageView) ViewFinder.findViewCached(getView(), R.id.transaction_notes);
        TextView cartCount = (TextView) ViewFinder.findViewCached(getView(), R.id.cart_m_num);

        // The cart, transaction-notes button and cart count appear when either the goods list or
        // the class list has at least one entry.
        if ((home.getHomeGoods() != null && home.getHomeGoods().size() != 0) || (home.getHomeClass() != null && home.getHomeClass().size() != 0)){
            cartButton.setVisibility(View.VISIBLE);
            transactionButton.setVisibility(View.VISIBLE);
            cartCount.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the cart total into text before it reaches
            // setText.
            cartCount.setText("" + home.getShoppingCartGoodsTotalNum());
        } else {
            cartButton.setVisibility(View.GONE);
            transactionButton.setVisibility(View.GONE);
            cartCount.setVisibility(View.GONE);
        }
        // Each of these calls is handed the list even when it is empty. showGoods and showClasses
        // hide their sections for an empty list, and showNews leaves the old news in place.
        showGoods(home.getHomeGoods());
        showClasses(home.getHomeClass());
        showNews(home.getHomeTrends());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 20 comes from opening MessageCenterActivity in onClick. Its result
        // refreshes the page only for "ALREADY_LOAN" users, and resultCode and data are not
        // checked.
        switch (requestCode) {
            case 20:
                if (home != null && TextUtils.equals(home.getUserStatus(), "ALREADY_LOAN")) {
                    requestHomeData();
                }
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.cart_m:
                // Without a logged-in user, this and the other cart and warehouse cases open login
                // and return instead of navigating.
                if (UserInfoCache.getInstance().getUser() == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                AttornBuyCartActivity.start(activity);
                break;
            case R.id.button_client_service:
                startActivity(new Intent(activity, ClientServiceActivity.class));
                break;
            case R.id.company_news_more:
                startActivity(new Intent(activity, HomeTrendActivity.class));
                break;
            case R.id.login_status:
                // The status label works as a call to action. It opens registration for
                // "IMMEDIATELY_REGISTER" and account opening for "DREDGE_ACCOUNT". Any other
                // non-empty status switches the host to invest page 1, which assumes the host is a
                // TabMainActivity.
                if (home != null && !TextUtils.isEmpty(home.getUserStatus())) {
                    if (TextUtils.equals(home.getUserStatus(), "IMMEDIATELY_REGISTER")) {
                        startActivity(new Intent(activity, RegisterActivity.class));
                    } else if (TextUtils.equals(home.getUserStatus(), "DREDGE_ACCOUNT")) {
                        startActivity(new Intent(activity, LanmaoAccountOpenActivity.class));
                    } else {
                        ((TabMainActivity) activity).showInvestPage(1);
                    }
                } else {
                    return;
                }
                break;
            case R.id.button_message_center:
                if (UserInfoCache.getInstance().getUser() == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                // It starts for a result with code 20 so that coming back from the message center
                // can trigger onActivityResult.
                startActivityForResult(new Intent(activity, MessageCenterActivity.class), 20);
                break;
            case R.id.uadp_overview:
            case R.id.total_fund_registered:
            case R.id.comming_fund_registered:
                // The platform-data page opens only when the server gave a wapStaticUrl. Without
                // one, all three stats views ignore the tap.
                if (home != null && !TextUtils.isEmpty(home.getWapStaticUrl())) {
                    MobclickAgent.onEvent(activity, TrackingKeys.HOME_PLATFORM_DATA);
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("url", UrlUtil.buildUrl(home.getWapStaticUrl()));
                    intent.putExtra("title", "平台数据");
                    intent.putExtra("is_back_to_finish", true);
                    startActivity(intent);
                } else {
                    return;
                }
                break;
            case R.id.cloud_warehouse_more:
                if (UserInfoCache.getInstance().getUser() == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                // This case and cloud_warehouse_more_purchase differ only in the first boolean
                // they pass. Both read home, which is set once a response has been parsed.
                AttornBuyHomeActivity.start(activity, true, home.isOpenAndHaveGoodsClass());
                break;

            case R.id.transaction_notes:
                if (UserInfoCache.getInstance().getUser() == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                AttornBuyNoteActivity.start(activity);
                break;

            case R.id.cloud_warehouse_more_purchase:
                if (UserInfoCache.getInstance().getUser() == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }

                AttornBuyHomeActivity.start(activity, false, home.isOpenAndHaveGoodsClass());
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Devices at API 19 (KITKAT) or higher get the v2 layout, and older ones get the compat
        // variant.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.KITKAT){
            // Inflating with a null parent returns the layout unattached; the framework adds the
            // returned view to the container.
            rootView = inflater.inflate(R.layout.home_fragment_v2,null);
        }else {
            rootView = inflater.inflate(R.layout.home_fragment_v2_compat,null);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // BannerHelper is used through static calls, so auto-scroll is stopped when the view goes
        // away. cancelRequests drops requests tagged with getPageName().
        // requestTransferPackageInfo tags its request with getDestroyKey() instead, so this call
        // does not cover it.
        BannerHelper.stopAutoScroll();
        RequestManager.cancelRequests(getPageName());
    }

    private void requestTransferPackageInfo(final int type) {
        // A guest has no token, so no request is made and nothing happens.
        if (UserInfoCache.getInstance().getUser() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            //token
            json.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint name is appended to cacheDir from FragBase to build the request address.
        RequestManager.addRequest(new ApiRequest(cacheDir + "getTransferPackageInfo", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject rootObject = ApiRequest.parseJsonObject(response);
                if (rootObject == null) {
                    return;
                }
                String status = rootObject.optString("status");
                String packageType = rootObject.optString("packageType");
                // The checks use substring matching, so any status containing one of the four
                // words counts. Example: "PART_TRANSFERING" matches its own check, and a status
                // containing "CREATE" anywhere matches too. A match with packageType containing
                // "EXCHANGE" opens AttornCleanCompleteActivity. Every other outcome switches the
                // host TabMainActivity to its all-change page.
                if (status.contains("TRANSFER_SUCCESS") || status.contains("TRANSFERRING") || status.contains("CREATE") || status.contains("PART_TRANSFERING")) {
                    if (packageType.contains("EXCHANGE")){
                        startActivity(new Intent(activity,AttornCleanCompleteActivity.class));
                    }else {
                        ((TabMainActivity) getActivity()).selectAllChangePage();
                    }
                } else {
                    ((TabMainActivity) getActivity()).selectAllChangePage();
                }

            }
        }), getDestroyKey());
    }


    //banner
    private void showBanners(List<DkdBanner> banners) {
        // A null or empty list leaves the banners already on screen, and their auto-scroll,
        // untouched.
        if (banners == null || banners.size() == 0) {
            return;
        }

        List<ListItem> items = new ArrayList<>();
        for (DkdBanner banner : banners) {
            ListItem<DkdBanner> bannerBanner = new BannerItem(banner);
            // Each banner routes its tap to onItemClick's BannerItem branch.
            bannerBanner.setItemClickListener(this);
            items.add(bannerBanner);
        }

        SimpleRecyclerView recyclerView = (SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.banners);
        recyclerView.setItems(items);

        BannerIndicator indicator = (BannerIndicator) ViewFinder.findViewCached(getView(), R.id.banner_indicator);
        // The indicator and auto-scroll are both told the banner count so they stay in step with
        // the list set just above.
        BannerHelper.attachIndicator(recyclerView, banners.size(), indicator);
        BannerHelper.startAutoScroll(recyclerView, banners.size(), 0);
    }


    //banner end

    //goods start
    private void showGoods(List<GoodsInfo> goodsInfos) {
        TextView cloudWarehouseSmallText = (TextView) ViewFinder.findViewCached(getView(), R.id.cloud_warehouse_small_text);
        TextView moreHomePurchaseButton = (TextView) ViewFinder.findViewCached(getView(), R.id.cloud_warehouse_more_purchase);
        SimpleRecyclerView recyclerView = (SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.cloud_warehouse_all_one_recycler);

        // No goods hides the header text, the "more" link and the list, then returns before
        // building rows.
        if (goodsInfos == null || goodsInfos.size() == 0) {
            cloudWarehouseSmallText.setVisibility(View.GONE);
            moreHomePurchaseButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            cloudWarehouseSmallText.setVisibility(View.VISIBLE);
            moreHomePurchaseButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        List<ListItem> lItems = new ArrayList<>();
        for (GoodsInfo goodsInfo : goodsInfos) {
            // BuyCartAdapter is used as a list item here. Taps land in onItemClick's
            // BuyCartAdapter branch, and the clicked view tells adding to the cart apart from
            // viewing pictures.
            ListItem<GoodsInfo> item = new BuyCartAdapter(goodsInfo);
            item.setItemClickListener(this);
            lItems.add(item);
        }

        recyclerView.setItems(lItems);
    }

    @Override
    public void onItemClick(View seperator, Object item) {
        if (item instanceof BannerItem) {
            ListItem<DkdBanner> si = (BannerItem) item;

            // Banners without a URL do nothing, and no analytics event is sent.
            if (TextUtils.isEmpty(si.getData().getUrl())) {
                return;
            }
            MobclickAgent.onEvent(activity, TrackingKeys.HOME_BANNER);


            // A red-envelope introduction URL opens in the dedicated browser as received, with no
            // login check and no UrlUtil.buildUrl. Every other banner may require login and goes
            // through buildUrl.
            if (si.getData().getUrl().contains("redEnvelope/introduction")) {
                Intent intent = new Intent(activity, WebBrowserHongbaoActivity.class);
                intent.putExtra("url", si.getData().getUrl());
                intent.putExtra("is_back_to_finish", true);
                startActivity(intent);
            } else {
                // Login is enforced only for banners flagged as needing it. The same flag tells
                // the browser whether to add the token.
                if (si.getData().isNeedLogin() && UserInfoCache.getInstance().getUser() == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }

                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("url", UrlUtil.buildUrl(si.getData().getUrl()));
                intent.putExtra("title", si.getData().getTitle());
                intent.putExtra("is_need_token", si.getData().isNeedLogin());
                startActivity(intent);
            }
        } else if (item instanceof TargetItem) {
            TargetItem si = (TargetItem) item;

            // An empty FinancingOrionName sends the project to the enterprise target page, and a
            // non-empty one to the article page. Each path logs its own analytics key.
            if (TextUtils.isEmpty(si.getData().getFinancingOrionName())) {
                MobclickAgent.onEvent(activity, TrackingKeys.HOME_ENTERPRISE_ENTRY);
                InvestTargetActivity.start(activity, si.getData().getProjectNo(), "TabHomeFragment");
            } else {
                MobclickAgent.onEvent(activity, TrackingKeys.HOME_PERSON_ENTRY);
                InvestArticleActivity.start(activity, si.getData().getProjectNo(), "TabHomeFragment");
            }
        } else if (item instanceof HomeEntryItem) {
            HomeEntryItem si = (HomeEntryItem) item;

            // Entries are routed by exact title text, so a title the server changes even slightly
            // falls through to the generic web-page branch at the end.
            if (TextUtils.equals("我的日历", si.getData().getTitle())){
                startActivity(new Intent(activity,RestreamCalendarActivity.class));
            } else if (TextUtils.equals("全部转让", si.getData().getTitle())){
                if (UserInfoCache.getInstance().getUser() == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                // The all-transfer entry passes 0 and the entrusted-transfer entry passes 1, the
                // same values the special dialog uses.
                requestTransferPackageInfo(0);
            } else if (TextUtils.equals("委托转让", si.getData().getTitle())){
                if (UserInfoCache.getInstance().getUser() == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                requestTransferPackageInfo(1);
            } else if (TextUtils.equals("购买债权", si.getData().getTitle())){
                if (UserInfoCache.getInstance().getUser() == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                startActivity(new Intent(activity, AttornBuyActivity.class));
            } else if (TextUtils.equals("好物换购", si.getData().getTitle())){
                if (UserInfoCache.getInstance().getUser() == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                AttornBuyHomeActivity.start(activity,false,home.isOpenAndHaveGoodsClass());
            } else {
                // Generic entries behave like banners: login only when flagged, then the built URL
                // opens in the browser.
                if (si.getData().isNeedLogin() && UserInfoCache.getInstance().getUser() == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("url", UrlUtil.buildUrl(si.getData().getUrl()));
                intent.putExtra("title", si.getData().getTitle());
                intent.putExtra("is_need_token", si.getData().isNeedLogin());
                intent.putExtra("is_back_to_finish", true);
                startActivity(intent);
            }
        } else if (item instanceof SecondaryEntryItem) {
            SecondaryEntryItem si = (SecondaryEntryItem) item;

            // Secondary entries have only one native shortcut, the calendar; every other title
            // opens as a web page.
            if (TextUtils.equals("我的日历", si.getData().getTitle())){
                startActivity(new Intent(activity,RestreamCalendarActivity.class));
            }else {
                if (si.getData().isNeedLogin() && UserInfoCache.getInstance().getUser() == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("url", UrlUtil.buildUrl(si.getData().getUrl()));
                intent.putExtra("title", si.getData().getTitle());
                intent.putExtra("is_need_token", si.getData().isNeedLogin());
                intent.putExtra("is_back_to_finish", true);
                startActivity(intent);
            }
        } else if (item instanceof NewsItem) {
            MobclickAgent.onEvent(activity, TrackingKeys.HOME_HOME_MEDIA);
            NewsItem si = (NewsItem) item;

            Intent intent = new Intent(activity, WebBrowserActivity.class);
            intent.putExtra("url", UrlUtil.buildUrl(si.getData().getUrl()));
            intent.putExtra("title", si.getData().getTitle());
            intent.putExtra("is_back_to_finish", true);
            startActivity(intent);
        } else if (item instanceof BuyCartAdapter) {
            final BuyCartAdapter si = (BuyCartAdapter) item;

            // iv_question is the add-to-cart control and iv_img opens the picture viewer. Taps on
            // other views of the row are ignored.
            if (seperator.getId() == R.id.iv_question) {
                if (UserInfoCache.getInstance().getUser() == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                    return;
                }
                // The next unit must still fit within stock. Example: num 4 and stock 5 gives 5 >
                // 5, which is false, so the add goes ahead; num 5 gives 6 > 5 and shows the stock
                // toast.
                if (si.getData().getNum() + 1 > si.getData().getCurrentStock()) {
                    ToastUtils.showToast("超出剩余库存！");
                } else if (!si.getData().isChecked()) {
                    // Setting checked before the request blocks repeat adds while it is running.
                    // addGoodsToCart clears the flag again if the request does not succeed.
                    si.getData().setChecked(true);
                    addGoodsToCart(si);
                } else {
                    ToastUtils.showToast("已添加到购物车！");
                }
            } else if (seperator.getId() == R.id.iv_img) {
                ArrayList<String> imgList = new ArrayList<>();
                // Only the picture URLs are passed on, and the viewer always opens on the first
                // one.
                for (int i = 0; i < si.getData().getPictures().size(); i++) {
                    imgList.add(si.getData().getPictures().get(i).getPicture());
                }
                Intent intent = new Intent(activity, PicViewpagerActivity.class);
                intent.putStringArrayListExtra("imagList", imgList);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        }
    }

    //classes start
    private void showClasses(List<GoodsInfo> goodsInfos) {
        View line = ViewFinder.findViewCached(getView(), R.id.line);
        TextView cloudWarehouseText = (TextView) ViewFinder.findViewCached(getView(), R.id.cloud_warehouse_text);
        TextView moreButton = (TextView) ViewFinder.findViewCached(getView(), R.id.cloud_warehouse_more);
        SimpleRecyclerView recyclerView = (SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.recycler);
        // Mirrors showGoods for the class section. Both sections use BuyCartAdapter rows, and
        // addGoodsToCart picks between the two lists by each item's first classification.
        if (goodsInfos == null || goodsInfos.size() == 0) {
            line.setVisibility(View.GONE);
            cloudWarehouseText.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            line.setVisibility(View.VISIBLE);
            cloudWarehouseText.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        List<ListItem> lItems = new ArrayList<>();
        for (GoodsInfo goodsInfo : goodsInfos) {
            ListItem<GoodsInfo> item = new BuyCartAdapter(goodsInfo);
            item.setItemClickListener(this);
            lItems.add(item);
        }
        recyclerView.setItems(lItems);
    }
    //classes end


    //news start
    private void showNews(List<CommonNews> commonNewsList) {
        // An empty or null list keeps the news already shown.
        if (commonNewsList == null || commonNewsList.size() == 0) {
            return;
        }

        List<ListItem> lItems = new ArrayList<>();
        for (CommonNews cn : commonNewsList) {
            cn.setType(0);
            ListItem<CommonNews> item = new NewsItem(cn);
            item.setItemClickListener(this);
            lItems.add(item);
        }
        SimpleRecyclerView recyclerView = (SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.company_news_recycler);
        recyclerView.setItems(lItems);
        // Turning off nested scrolling lets the enclosing page handle the scroll instead of the
        // list.
        recyclerView.setNestedScrollingEnabled(false);
    }
    //news end

    //entries start
    private void showEntries(List<HomeEntry> homeEntries) {

        if (homeEntries == null || homeEntries.size() == 0) {
            return;
        }

        // Indexes start at 0 within the list passed in, so when a sublist is shown, the first
        // entry of that sublist gets index 0.
        for (int index = 0; index < homeEntries.size(); index++) {
            homeEntries.get(index).setIndex(index);
        }

        List<ListItem> entryItems = new ArrayList<>();
        for (HomeEntry homeEntry : homeEntries) {
            ListItem<HomeEntry> item = new HomeEntryItem(homeEntry);
            item.setItemClickListener(this);
            entryItems.add(item);
        }
        SimpleRecyclerView recyclerView = (SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.entries);
        recyclerView.setItems(entryItems);
    }

    private void showSecondaryEntries(List<HomeEntry> homeEntries) {
        SimpleRecyclerView recyclerView = (SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.second_entries);
        View divider = ViewFinder.findViewCached(getView(), R.id.divider);
        // For "ALREADY_LOAN" the divider ends up visible and the list ends up GONE, because the
        // later setVisibility call wins. For other statuses both are hidden, and the method
        // returns before building items.
        if (TextUtils.equals(home.getUserStatus(), "ALREADY_LOAN")) {
            recyclerView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);//隐藏
        } else {
            recyclerView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            return;
        }

        // Empty input leaves whatever rows the grid held before.
        if (homeEntries == null || homeEntries.size() == 0) {
            return;
        }

        List<ListItem> lItems = new ArrayList<>();
        for (HomeEntry homeEntry : homeEntries) {
            ListItem<HomeEntry> item = new SecondaryEntryItem(homeEntry);
            item.setItemClickListener(this);
            lItems.add(item);
        }

        recyclerView.setItems(lItems);
    }
    //entries end

    private void requestUserDialogStatus() {
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            // Guests return here, inside the try block, before any request is queued.
            if (UserInfoCache.getInstance().getUser() == null) {
                return;
            }

            //token
            json.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "getUserDialogStatus", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject rootObject = ApiRequest.parseJsonObject(response);
                if (rootObject == null) {
                    return;
                }
                JSONObject userObject = rootObject.optJSONObject("userDialog");
                String status = userObject.optString("status");
                // Checked in order by substring. "SHOW_DIALOG" opens the special dialog with a
                // close button and back-cancel, and "OPEN_CLOSED" opens it without either.
                // "NO_DIALOG" hides the main entry grid, and "OTHER" does nothing.
                if (status.contains("SHOW_DIALOG")) {
                    showSpecialDialog(true);
                }else if (status.contains("OPEN_CLOSED")){
                    showSpecialDialog(false);
                }else if (status.contains("NO_DIALOG")){
                    ((SimpleRecyclerView)ViewFinder.findViewCached(getView(), R.id.entries)).setVisibility(View.GONE);
                }else if (status.contains("OTHER")){

                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        }), getPageName());
    }


    private void requestHomeData() {
        final Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            // A guest sends an empty token instead of leaving the key out, so the request still
            // goes ahead.
            if (UserInfoCache.getInstance().getUser() != null) {
                //token
                json.put("token", UserInfoCache.getInstance().getUser().getToken());
            } else {
                json.put("token", "");
            }
            json.put("activityBannerVersion", 0);
            json.put("h5Version", 0);
            json.put("enterpriseSpeakVersion", 0);
            json.put("mediaVersion", 0);
            json.put("companyNewsVersion", 0);
            // All values travel as one JSON string under the "params" key, the same form the other
            // requests here use.
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "appHomeData", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject rootObject = ApiRequest.parseJsonObject(response);
                if (rootObject == null) {
                    return;
                }
                // home is replaced before any rendering, so every render step below and later
                // click handlers see the same new data.
                home = Home.fromJson(rootObject);

                // The goods-class flag is also written to AppSettings, where code outside this
                // fragment can read it.
                AppSettings.setOpenHaoke(home.isOpenAndHaveGoodsClass());

                // This order matters: the status views, including the banners, come first, then
                // the entries and cart, then the lending figures. The popups come last, so they
                // stay on top of the finished page.
                refreshUserStatusViews();
                updateHomeEntries();
                updateInvestStats();
                showPopups();
            }

            @Override
            public void onStart() {
                // A blocking loading dialog covers the page while the request runs.
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
                // Closing the refresh header here ends the pull-to-refresh animation after the
                // request completes.
                refreshLayout.finishLoading();
            }
        }), getPageName());
    }

    private void requestPrivacyConfirm() {
        // Guests cannot confirm, so the privacy dialog stays open for them.
        if (UserInfoCache.getInstance().getUser() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            //token
            json.put("token", UserInfoCache.getInstance().getUser().getToken());
            params.put("params", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(cacheDir + "privacy", params, new ApiErrorCallback() {
            @Override
            public void onSuccess(String response) {
                if (ApiRequest.parseJsonObject(response) == null) {
                    return;
                }
                // The dialog closes only after a response parses. A failed request leaves it on
                // screen so the user can accept again.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }
        }), getPageName());
    }


    /**
     * The bundle is empty; callers get a fresh fragment with no arguments.
     */
    public static TabHomeFragment newInstance() {
        TabHomeFragment tabHomeFragment = new TabHomeFragment();
        Bundle bundle = new Bundle();
        tabHomeFragment.setArguments(bundle);
        return tabHomeFragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        markNeedsLoad();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // These lookups use getView(), so they only work once the fragment's view exists.
        initRefreshLayout();
        bindImageClicks();
        bindActionClicks();
        bindTextClicks();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // A cached "ALREADY_LOAN" home skips the reload. Such users get fresh data by pulling down
        // or by returning from the message center. The dialog status is requested on every
        // lazyLoad either way.
        if (home == null || !TextUtils.equals(home.getUserStatus(), "ALREADY_LOAN")) {
            requestHomeData();
        }
        requestUserDialogStatus();
        lastRefreshTime = System.currentTimeMillis();
    }


    public void showSpecialDialog(boolean isCloseButton){

        // The dialog is built here on every call and not stored in a field, so only its own
        // listeners can dismiss it.
        final Dialog specialDialog = new Dialog(activity, R.style.dialog);
        specialDialog.setContentView(R.layout.dialog_account_special);

        ImageView imageButton = (ImageView) specialDialog.findViewById(R.id.account_special_dialog_close);
        TextView entrustedTransfer = (TextView) specialDialog.findViewById(R.id.account_special_dialog_entrusted_transfer);
        TextView allTransfer = (TextView) specialDialog.findViewById(R.id.account_special_dialog_all_transfer);
        TextView bugDebt = (TextView) specialDialog.findViewById(R.id.account_special_dialog_buy_debt);
        TextView deliverDebt = (TextView) specialDialog.findViewById(R.id.account_special_dialog_deliver_debt);

        // With isCloseButton false, the back key cannot dismiss the dialog and the close icon is
        // hidden. The user must pick one of the actions.
        specialDialog.setCancelable(isCloseButton);
        if (isCloseButton) {
            imageButton.setVisibility(View.VISIBLE);
        }else {
            imageButton.setVisibility(View.GONE);
        }
        //关闭弹框
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                specialDialog.dismiss();
            }
        });
        //委托转让
        entrustedTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                specialDialog.dismiss();
                // Each action dismisses the dialog before navigating, so it is not left behind the
                // next screen.
                requestTransferPackageInfo(1);
            }
        });
        //全部转让
        allTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                specialDialog.dismiss();
                requestTransferPackageInfo(0);
            }
        });
        //购买债权
        bugDebt.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                specialDialog.dismiss();
                // This reads home, which is set once a response has been parsed; the first
                // argument matches the purchase path from onClick.
                AttornBuyHomeActivity.start(activity,false,home.isOpenAndHaveGoodsClass());

            }
        });
        deliverDebt.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                specialDialog.dismiss();
                SpecialActivity.start(activity);
            }
        });

        //显示弹框
        VdsAgent.showDialog(specialDialog);

    }


    private void addGoodsToCart(final BuyCartAdapter item) {

        final JSONObject json = new JSONObject();
        Map<String, String> params = new HashMap<>();

        {
            try {
                // Requires a logged-in user. The only caller, onItemClick, checks for one before
                // calling.
                json.put("token", UserInfoCache.getInstance().getUser().getToken());
                json.put("goodsId", item.getData().getGoodsId());
                params.clear();
                params.put("params", json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The one-element array acts as a flag the anonymous callback can change, since
            // captured locals must be final. onFinish reads it to tell success from failure.
            final boolean[] added = {false};
            RequestManager.addRequest(new ApiRequest(cacheDir + "addGoodsToShoppingCart", params, new ApiErrorCallback() {
                @Override
                public void onSuccess(String response) {
                    JSONObject rootObject = ApiRequest.parseJsonObject(response);
                    if (rootObject == null) {
                        return;
                    }

                    // Marked as a success before the views update, so onFinish keeps the item
                    // checked.
                    added[0] = true;
                    // The server returns the item's new quantity in data.num, and that value
                    // updates both the model and the row.
                    item.getData().setNum(rootObject.optJSONObject("data").optLong("num"));
                    // Physical goods live in the goods list filled by showGoods, and everything
                    // else lives in the class list. item.getPosition() is taken as the row index
                    // in that list.
                    if (TextUtils.equals(item.getData().getFirstClassify(),"PHYSICAL_GOODS")){
                        ((SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.cloud_warehouse_all_one_recycler))
                                .updateItem(item.getPosition(), Long.valueOf(rootObject.optJSONObject("data").optLong("num")));
                    }else {
                        ((SimpleRecyclerView) ViewFinder.findViewCached(getView(), R.id.recycler))
                                .updateItem(item.getPosition(), Long.valueOf(rootObject.optJSONObject("data").optLong("num")));
                    }

                    ((TextView) ViewFinder.findViewCached(getView(), R.id.cart_m_num)).setText(rootObject.optInt("shoppingCartGoodsTotalNum") + "");
                }

                @Override
                public void onStart() {
                    DialogUtils.showDefaultLoadingDialog(activity);
                }

                @Override
                public void onFinish() {
                    DialogUtils.dismissLoadingDialog();
                    // A failed or unparsable response clears checked again, so the next tap on the
                    // add control can retry.
                    if (!added[0]) {
                        item.getData().setChecked(false);
                    }
                }
            }), getPageName());
        }
    }
}
