/*
 * Binds a news entry into a list row. It loads the news image through NetworkImageLoader, with a
 * default drawable, then fills the title, a label prefixed according to the news type, and the
 * label time formatted as a date. The row itself is wired to this item's click handler.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.model.bean.home.CommonNews;
import com.teldalix.daokoudai.util.ViewFinder;

public class LabeledNewsItem extends ListItem<CommonNews> {
    public LabeledNewsItem(CommonNews news) {
        super(news);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_common_news_item;
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object obj) {
        View view = holder.itemView;

        view.setOnClickListener(this);

        CommonNews news = getData();
        // 显示图片
        NetworkImageView iv_news = ViewFinder.findViewCached(view, R.id.iv_news);
        NetworkImageLoader.loadImage(iv_news, news.getImageUrl(), R.drawable.conversation_load_image_default);

        TextView tv_title = ViewFinder.findViewCached(view, R.id.tv_content_title);
        TextView tv_type = ViewFinder.findViewCached(view, R.id.tv_type);
        TextView tv_time = ViewFinder.findViewCached(view, R.id.tv_time);
        tv_title.setText(news.getTitle());
        // 新闻类别：0 显示来源，其他显示核心企业
        if (news.getType() == 0) {
            tv_type.setText("[来源]" + news.getLableName());
        } else {
            // Any type other than 0, negative values included, gets the core-enterprise prefix;
            // for example type 2 with label name X shows [核心企业]X.
            tv_type.setText("[核心企业]" + news.getLableName());
        }
        tv_time.setText(DateStrings.formatDate(news.getLableTime()));
    }
}
