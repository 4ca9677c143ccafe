/*
 * Binds one enterprise issue to a list row: logo, title, time, like and dislike counts with icons
 * that reflect the user's vote, a foldable body text, and a nine-grid of images or a single video.
 * The logo, title, vote counts and fold toggle all use this item as their click listener. The fold
 * state lives in expandState on the item, not on the reused view. bindView stores the current
 * content and toggle views in fields and passes them to applyExpandState, which either restores a
 * known state or measures the text before the next draw. toggleExpand works on those stored views,
 * so it must run after bindView.
 */
package com.teldalix.daokoudai.adapter2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldafen.image.model.ImageItem;
import com.daldafen.image.browse.planb.ImageGalleryV2Activity;
import com.daldafen.image.grid.plana.NineGridImageAdapter;
import com.daldafen.image.grid.plana.NineGridImageLayout;
import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseIssure;
import com.teldalix.daokoudai.task.image.ImageLoader;
import com.teldalix.daokoudai.view.activity.common.VideoActivity;

import java.util.Arrays;
import java.util.List;

public class EnterpriseIssueItem extends ListItem<EnterpriseIssure> {

    /**
     * Glide options for grid images: one drawable serves as both placeholder and error image,
     * results are center-cropped, and DiskCacheStrategy.ALL keeps every cache level.
     */
    com.bumptech.glide.request.RequestOptions imageOptions
            = new com.bumptech.glide.request.RequestOptions()
            .placeholder(R.mipmap.default_image)
            .error(R.mipmap.default_image)
            .centerCrop()
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

    /**
     * Same settings as imageOptions, but with the enterprise icon as the fallback; used for the
     * row's logo.
     */
    com.bumptech.glide.request.RequestOptions logoOptions
            = new com.bumptech.glide.request.RequestOptions()
            .placeholder(R.mipmap.default_enterprise_icon)
            .error(R.mipmap.default_enterprise_icon)
            .centerCrop()
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);



    /**
     * Views from the most recent bindView; toggleExpand changes these, so they always point at the
     * views the item was last bound to.
     */
    public TextView issueContent;
    public TextView expandToggle;

    /**
     *  -1:  待处理
     *  1:   全文显示
     *  2:   折叠状态
     *  3:   全部展开
     */
    private int expandState = -1;


    /**
     * Renders the grid cells. Each cell asks its parent NineGridImageLayout whether it is in video
     * mode, so every ImageView must be a direct child of that layout.
     */
    private NineGridImageAdapter<String> imageAdapter = new NineGridImageAdapter<String>() {

        @Override
        protected ImageView createImageView(Context context) {
            return super.createImageView(context);
        }

        @Override
        protected void displayImage(Context context, ImageView imageView, String url) {
            // Image mode loads a bitmap with imageOptions; video mode hands the url to ImageLoader
            // with the default image as fallback.
            if (!((NineGridImageLayout) imageView.getParent()).isVideoMode()) {
                Glide.with(context).asBitmap().load(url).apply(imageOptions).into(imageView);
            } else {
                ImageLoader.displayImage(context, imageView, url, R.mipmap.default_image);
            }
        }

        @Override
        protected boolean onImageLongClick(Context context, ImageView imageView, int position, List<String> urls) {
            // Returning true consumes the long press, so it triggers nothing else.
            return true;
        }

        @Override
        protected void onImageClick(Context context, ImageView imageView, int position, List<String> urls) {
            // The context is cast to Activity, so the grid must sit in an Activity. Image mode
            // opens the gallery over all urls at the tapped position; video mode plays the single
            // url that bindView put in the grid.
            if (!((NineGridImageLayout) imageView.getParent()).isVideoMode()) {
                ImageGalleryV2Activity.start((Activity) context, ImageItem.fromPaths(urls), position, true, true);
            } else {
                VideoActivity.startVideo((Activity) context, urls.get(0));
            }
        }

    };


    public EnterpriseIssueItem(EnterpriseIssure issure) {
        super(issure);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_enterprise_issue;
    }

    /**
     * Every call sets all views from the current data, because the row's views may still hold
     * values from the item they showed before.
     */
    @Override
    public void bindView(ViewHolder h, int position, Context context, Object payload) {
        View v = h.itemView;
        final EnterpriseIssure issure = getData();
        ImageView logoView = (ImageView) ViewFinder.findViewCached(v, R.id.imageView_logo);
        logoView.setOnClickListener(this);

        Glide.with(context).asBitmap().load(issure.getLogo()).apply(logoOptions).into(logoView);

        TextView title = (TextView) ViewFinder.findViewCached(v, R.id.textView_title);
        final TextView timeView = (TextView) ViewFinder.findViewCached(v, R.id.textView_time);

        final TextView like = (TextView) ViewFinder.findViewCached(v, R.id.textView_like);
        final TextView dislike = (TextView) ViewFinder.findViewCached(v, R.id.textView_dislike);

        final TextView issueContent = (TextView) ViewFinder.findViewCached(v, R.id.textView_content);
        final TextView expandToggle = (TextView) ViewFinder.findViewCached(v, R.id.textView_toggle);

        // Set basic information
        title.setText(issure.getTitle());
        title.setOnClickListener(this);
        timeView.setText(DateStrings.formatDate(issure.getTime()));
        like.setText(issure.getLike());
        dislike.setText(issure.getUnLike());
        like.setOnClickListener(this);
        dislike.setOnClickListener(this);

        // TextUtils.equals accepts null, so a missing status falls to the last branch and both
        // icons show as disabled; at most one side is highlighted.
        if (TextUtils.equals(issure.getLikeStatus(), "LIKE")) {
            ViewUtils.setLeftDrawable(context, like, R.mipmap.icon_like_light, 4);
            ViewUtils.setLeftDrawable(context, dislike, R.mipmap.icon_dislike_disabled, 4);
        } else if (TextUtils.equals(issure.getLikeStatus(), "DISLIKE")) {
            ViewUtils.setLeftDrawable(context, like, R.mipmap.icon_like_disabled, 4);
            ViewUtils.setLeftDrawable(context, dislike, R.mipmap.icon_dislike_light, 4);
        } else {
            ViewUtils.setLeftDrawable(context, like, R.mipmap.icon_like_disabled, 4);
            ViewUtils.setLeftDrawable(context, dislike, R.mipmap.icon_dislike_disabled, 4);
        }

        // Handle the issue content
        this.issueContent = issueContent;
        this.expandToggle = expandToggle;
        issueContent.setText(issure.getContent());
        // Reusing the stored expandState keeps the row's fold state across rebinds, and the fields
        // set just before let toggleExpand act on these same views.
        applyExpandState(this, expandState, issueContent, expandToggle);

        NineGridImageLayout imageGrid = (NineGridImageLayout) ViewFinder.findViewCached(v, R.id.gridLayout_images);
        imageGrid.setAdapter(imageAdapter);
        // A non-empty video url takes priority: the grid gets a one-element list in video mode,
        // which is why onImageClick plays urls.get(0). Otherwise the image urls are shown in image
        // mode.
        if (!TextUtils.isEmpty(issure.getVideoUrl())) {
            imageGrid.setUrls(Arrays.asList(issure.getVideoUrl()), true);
        } else {
            imageGrid.setUrls(issure.getImgUrls(), false);
        }
    }

    /**
     * Switches the content between the collapsed and the fully expanded state.
     */
    public void toggleExpand() {
        // Only states 2 and 3 switch into each other. For -1 (not yet measured) and 1 (text fits)
        // a tap does nothing. Five lines is the same limit applyExpandState uses.
        if (expandState == 2) {
            issueContent.setMaxLines(Integer.MAX_VALUE);
            expandToggle.setText("收起");
            expandState = 3;
        } else if (expandState == 3) {
            issueContent.setMaxLines(5);
            expandToggle.setText("全文");
            expandState = 2;
        }
    }

    /**
     * Applies the given expand state; for -1 the line count is measured before drawing.
     */
    public static void applyExpandState(final EnterpriseIssueItem item, int expandState, final TextView issueContent, final TextView expandToggle) {
        // State -1 lifts the line limit, so the count read in onPreDraw covers the whole text
        // rather than a limit left from an earlier bind. Example: text laid out in 8 lines gives 8
        // > 5, so it is cut to 5 lines, the toggle appears and item.expandState becomes 2. Text of
        // 3 lines gives state 1 and a hidden toggle.
        if (expandState == -1) {
            // 待处理
            issueContent.setMaxLines(Integer.MAX_VALUE);
            issueContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself, so the measurement runs once per bind;
                    // returning true lets this draw go ahead.
                    issueContent.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (issueContent.getLineCount() > 5) {
                        issueContent.setMaxLines(5);
                        expandToggle.setVisibility(View.VISIBLE);
                        expandToggle.setText("全文");
                        // The result is written back to the item, so later binds use the switch
                        // below instead of measuring again.
                        item.expandState = 2;
                    } else {
                        expandToggle.setVisibility(View.GONE);
                        item.expandState = 1;
                    }
                    return true;
                }
            });
        } else {
            // A known state is applied directly; any value other than 1, 2 or 3 leaves the views
            // as they are.
            switch (expandState) {
                case 1:
                    expandToggle.setVisibility(View.GONE);
                    break;
                case 2:
                    issueContent.setMaxLines(5);
                    expandToggle.setVisibility(View.VISIBLE);
                    expandToggle.setText("全文");
                    break;
                case 3:
                    issueContent.setMaxLines(Integer.MAX_VALUE);
                    expandToggle.setVisibility(View.VISIBLE);
                    expandToggle.setText("收起");
                    break;
            }
        }

        // Set in every state, so taps on the toggle reach this item.
        expandToggle.setOnClickListener(item);
    }
}
