/*
 * Shows the course cards of one purchase as a horizontally paged carousel. On setup it reads the
 * transaction id from the launching intent and posts it with the user token. It turns the reply's
 * list into courseCards, and only then builds the pager, with one CourseCardFragment per list
 * index. Each fragment reads its card from the public courseCards list by index. It also reads
 * pagerLeft and pagerTop, which onWindowFocusChanged fills with the pager's offset, to crop a
 * screenshot of its card. A page transformer shrinks pages as they move away from the centre.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.bean.account.ExchangeOrder;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.ConfirmCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseCardActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Null until the fetch succeeds; fragments are created only after it is filled and look up
     * their card in it by index.
     */
    public ArrayList<ExchangeOrder> courseCards;
    /**
     * The pager's left edge, and its top edge plus the status bar height, in pixels;
     * CourseCardFragment uses them as offsets into the window bitmap. Both stay 0 until the window
     * first gains focus.
     */
    public int pagerLeft;
    public int pagerTop;

    private void initPager() {
        ViewPager viewPager = (ViewPager) ViewFinder.findView(getContentView(), R.id.viewpager);
        // Fragments are created once, one per card, and the adapter hands back these same
        // instances by position.
        final ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < courseCards.size(); i++) {
            fragments.add(CourseCardFragment.newInstance(i));
        }

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            // Each page takes 98% of the pager width, so a sliver of the neighbouring page shows
            // beside the current one.
            @Override
            public float getPageWidth(int position) {
                return 0.98f;
            }
        };

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 14dp gap between pages, e.g. 42px at a density of 3.
        int pageMargin = ViewUtils.dpToPx(activity, 14);
        viewPager.setPageMargin(pageMargin);

        // false keeps the normal child drawing order; the transformer is built with scaleX false,
        // so only page height is scaled.
        viewPager.setPageTransformer(false, new ScalePageTransformer(false));
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.course_card_activity_view);
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();

        TextView useTipsButton = (TextView) ViewFinder.findView(getContentView(), R.id.tv_use_tips);
        useTipsButton.setTextColor(getResources().getColor(R.color.white));
        // The transaction id comes from the intent's transId extra; with no extra the value is
        // null and org.json's put leaves the key out of the request JSON.
        fetchCourseCards(getIntent().getStringExtra("transId"));


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Reports RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_use_tips:
                // The confirm callback is empty, so pressing the dialog button starts no further
                // action here.
                AccountDialogs.showActionConfirmDialog(activity, "使用须知",
                        "1、课程卡可供自己使用或者赠送给好友使用\n" +
                                "2、在课程卡中点击“使用/赠送好友”将课程卡图片分享给自己或者好友，微信扫码激活\n" +
                                "3、激活后即可在示例学堂学习相应课程\n" +
                                "4、同一张课程卡可同时分享给多个好友，但只有一个好友能激活成功，若好友一直未激活，可提醒好友激活\n" +
                                "5、激活后可在“已激活的课程卡”中查看课程卡的激活状态\n" +
                                "课程卡为虚拟商品，一经激活无法退款", "知道了",
                        new ConfirmCallback() {
                            @Override
                            public void onConfirm() {

                            }
                        }, true);
                break;
        }
    }

    /**
     * Scale falls linearly from 1.0 for the centred page to 0.8 for a page one full width away.
     * For example, position 0.5 gives tempScale 0.5 and a scale of 0.8 + 0.5 × 0.2 = 0.9, and
     * position -0.25 gives tempScale 0.75 and a scale of 0.95.
     */
    public class ScalePageTransformer implements ViewPager.PageTransformer {

        private final boolean scaleX;
        public ScalePageTransformer(boolean scaleX) {
            this.scaleX = scaleX;
        }

        @Override
        public void transformPage(View page, float position) {
            // Clamping keeps pages more than one width away from shrinking below 0.8.
            if (position < -1) {
                position = -1;
            } else if (position > 1) {
                position = 1;
            }

            float tempScale = position < 0 ? 1 + position : 1 - position;

            // The slope spreads the scale range (1 − 0.8) over one page width.
            float slope = (1 - 0.8f) / 1;
            float scaleValue = 0.8f + tempScale * slope;
            float scaleFactor = scaleValue;

            if (scaleX) {
                page.setScaleX(scaleFactor);
            }
            page.setScaleY(scaleFactor);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain, refreshing the offsets from the pager's current layout
        // position.
        if (hasFocus) {
            ViewPager viewPager = (ViewPager) ViewFinder.findView(getContentView(), R.id.viewpager);
            pagerLeft = viewPager.getLeft();
            int statusBarHeight = 0;
            // Looks up the platform status bar height dimen; if the resource is absent the height
            // stays 0 and pagerTop is the pager's top alone.
            int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            pagerTop = viewPager.getTop() + statusBarHeight;
        }
    }

    private void fetchCourseCards(String transactionId) {
        Map<String, String> params = new HashMap<>();
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            parameters.put("transId", transactionId);
            params.put("params", parameters.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest request = new ApiRequest(cacheDir + "listGoodsExchangeStudyCard", params, new ApiErrorCallback() {

            @Override
            public void onSuccess(String response) {

                JSONObject parsedResponse = ApiRequest.parseJsonObject(response);

                // An unparsable reply leaves courseCards as it was and builds no pager.
                if (parsedResponse == null) {
                    return;
                }

                // Cards keep the server's order, so page i shows list element i.
                JSONArray listJson = parsedResponse.optJSONArray("list");
                courseCards = new ArrayList<>();
                for (int i = 0; i < listJson.length(); i++) {
                    courseCards.add(ExchangeOrder.fromJson(listJson.optJSONObject(i)));
                }

                initPager();
            }

        });

        RequestManager.addRequest(request, getDestroyKey());
    }

}
