/*
 * Renders one course card page inside CourseCardActivity's pager and lets the user share an image
 * of it. The page index arrives through the arguments bundle, is read in onCreateView, and then
 * selects the card from the activity's courseCards list. Valid cards show description and name and
 * keep the share button active. Any other status shows who redeemed the card and when, and
 * disables sharing. Sharing crops the card's area out of a drawing-cache copy of the whole window,
 * using the pager offsets the activity records.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.device.ClientIdProvider;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.common.manager.ShareHelper;
import com.teldalix.daokoudai.model.bean.account.ExchangeOrder;

/**
 * 显示每个课程卡详情
 */
public class CourseCardFragment extends FragmentBase {
    /**
     * Index into CourseCardActivity.courseCards; stays 0 when no arguments were set.
     */
    private int position;

    public static CourseCardFragment newInstance(int position) {
        CourseCardFragment fragment = new CourseCardFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Requires the host to be CourseCardActivity with courseCards already filled; otherwise
        // the cast or the list lookup throws.
        ExchangeOrder courseCard = ((CourseCardActivity) getActivity()).courseCards.get(position);

        final ImageView cardView = (ImageView) ViewFinder.findView(getView(), R.id.iv_course_card);
        TextView exchangeCodeView = (TextView) ViewFinder.findView(getView(), R.id.tv_exchange_code);
        ImageView qrCodeView = (ImageView) ViewFinder.findView(getView(), R.id.iv_qr_code);
        TextView realNameView = (TextView) ViewFinder.findView(getView(), R.id.tv_real_name);
        TextView descView = (TextView) ViewFinder.findView(getView(), R.id.tv_desc);
        TextView exchangeUserMobileView = (TextView) ViewFinder.findView(getView(), R.id.tv_exchange_user_mobile);
        TextView exchangeTimeView = (TextView) ViewFinder.findView(getView(), R.id.tv_exchange_time);
        Group invalidViews = (Group) ViewFinder.findView(getView(), R.id.group_invalid);
        Group validViews = (Group) ViewFinder.findView(getView(), R.id.group_valid);

        //设置课程卡大小
        double minWidth = ClientIdProvider.getScreenWidth(activity);
        ClientIdProvider.getScreenHeight(activity);

        int merginWidth = ViewUtils.dpToPx(activity, 45);

        ViewGroup.LayoutParams viewLayoutParam = cardView.getLayoutParams();
        // Card width is the screen width minus a 45dp margin on each side, and height keeps a
        // 270:432 ratio. For example, a 1080px screen at density 3 gives a 135px margin, a width
        // of 810px and a height of 810 × 432 / 270 = 1296px.
        viewLayoutParam.width = (int) (minWidth - merginWidth * 2);
        viewLayoutParam.height = viewLayoutParam.width * 432 / 270;

        RequestBuilder<Drawable> qrcodeLoader = Glide.with(getView()).load(courseCard.qrCodeUrl);
        // The same drawable serves as placeholder while loading and as fallback on failure.
        qrcodeLoader.apply(new RequestOptions().placeholder(R.drawable.error_course_card).error(R.drawable.error_course_card)).into(qrCodeView);

        RequestBuilder<Drawable> courseCardIconLoader = Glide.with(getView()).load(courseCard.cardUrl);
        courseCardIconLoader.apply(new RequestOptions().
                placeholder(R.drawable.default_course_card_icon).error(R.drawable.default_course_card_icon)).into(cardView);
        exchangeCodeView.setText("No." + courseCard.exchangeCode);

        Button shareButton = (Button) ViewFinder.findView(getView(), R.id.btn_share);
        // Only the exact string VALID counts as usable; a null or any other status falls into the
        // used branch.
        if ("VALID".equals(courseCard.status)) {
            validViews.setVisibility(View.VISIBLE);
            invalidViews.setVisibility(View.GONE);
            descView.setText(courseCard.desc);
            realNameView.setText(courseCard.realName);
        } else {
            validViews.setVisibility(View.GONE);
            invalidViews.setVisibility(View.VISIBLE);
            exchangeUserMobileView.setText(courseCard.exchangeUserMobile);
            exchangeTimeView.setText("已于" + courseCard.exchangeTime + "兑换");
            // The click listener below is still attached, but a disabled button does not deliver
            // clicks.
            shareButton.setText("已使用");
            shareButton.setEnabled(false);
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Runnable is run directly, so capture and share happen on the main thread
                // within the click.
                Runnable r = new Runnable() {
                    public void run() {
                        CourseCardActivity activity = ((CourseCardActivity) getActivity());
                        // Offsets are those recorded on the last window focus gain, or 0 if none
                        // has happened yet.
                        int left = activity.pagerLeft;
                        int top = activity.pagerTop;
                        Bitmap bitmap = captureView(CourseCardFragment.this.activity, cardView, left, top);
                        ShareHelper.shareImage(getActivity(), bitmap);
                    }
                };
                //截屏并分享
                r.run();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.course_card_view, null);

        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }

        return rootView;

    }

    /**
     * The view must already be laid out on screen. Its width and height become exact measure
     * specs, and its left/top plus the given offsets select the crop rectangle in the window
     * bitmap. Returns null for a null view.
     */
    public static Bitmap captureView(Activity activity, View view, int left, int top) {
        if (view == null) {
            return null;
        }

        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache(true);

        // The decor view spans the whole window, so crop coordinates are measured from the
        // window's top-left corner.
        Bitmap root = decorView.getDrawingCache();

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        int widthSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY);
        // Measuring at the current size and laying out at the same x/y keeps the view in place, so
        // the measured width and height used for the crop equal its current size.
        view.measure(widthSpec, heightSpec);
        view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());

        // Bitmap.createBitmap throws IllegalArgumentException if the rectangle runs past the
        // window bitmap's edges.
        Bitmap cacheBmp = Bitmap.createBitmap(root, view.getLeft() + left, view.getTop() + top, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Caches are turned off and freed only after the crop has been made.
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        decorView.setDrawingCacheEnabled(false);
        decorView.destroyDrawingCache();

        return cacheBmp;
    }
}
