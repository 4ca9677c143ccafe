/*
 * Binds one followed company's data into a list row: the short name, the follower count, the
 * follow toggle's checked state and the logo. Glide loads the logo as a bitmap into the head
 * image. bindView reads the data given to the constructor through getData. It registers this item
 * as click listener on the row and on the logo, name, count and toggle, so a tap on any of them
 * reaches this item's one click handler.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.bean.account.EnterpriseConcernInfo;
import com.teldalix.daokoudai.util.ViewFinder;

/**
 * <pre>
 *     展示公司的载体实体
 * </pre>
 */
public class FollowUserItem extends ListItem<EnterpriseConcernInfo> {


    public FollowUserItem(EnterpriseConcernInfo concernInfo) {
        super(concernInfo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_company_info_small;
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object obj) {
        View view = holder.itemView;

        view.setOnClickListener(this);

        EnterpriseConcernInfo company = getData();
        ImageView iv_head = ViewFinder.findView(view, R.id.iv_head_medium);
        TextView comName = ViewFinder.findViewCached(view, R.id.company_concern);
        TextView tv_hot = ViewFinder.findViewCached(view, R.id.tv_hot);
        ToggleButton cb_icon = ViewFinder.findView(view, R.id.cb_fans);
        cb_icon.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        comName.setOnClickListener(this);
        tv_hot.setOnClickListener(this);

        comName.setText(company.enterpriseShortName);
        // The count is joined to a fixed suffix, so a concernNum of 12 shows as 12人关注.
        tv_hot.setText(company.concernNum + "人关注");
        cb_icon.setChecked(company.concerned);

        // 重点：Glide的设置
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(company.enterpriseLogo);
        builder.apply(imageOptions);
        builder.into(iv_head);
    }

    /**
     * This is an instance field, so it is already set when bindView first runs; a missing or
     * failed logo falls back to the default icon, and both the fetched data and the transformed
     * image are kept in Glide's disk cache.
     */
    RequestOptions imageOptions = new RequestOptions()
            .placeholder(R.drawable.common_default_icon)
            .error(R.drawable.common_default_icon)
            .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);

}
