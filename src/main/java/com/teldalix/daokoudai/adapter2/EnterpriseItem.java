/*
 * Binds one enterprise row: the enterprise logo is loaded into a NetworkImageView with a
 * placeholder drawable, and the text label shows the row's rank rather than any field of the
 * enterprise.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.model.bean.enterprise.DkdCoreEnterprise;

public class EnterpriseItem extends ListItem<DkdCoreEnterprise> {

  public EnterpriseItem(DkdCoreEnterprise object) {
    super(object);
  }

  @Override
  public void bindView(ViewHolder holder, int position, Context context, Object object) {
    View view = holder.itemView;//获取ViewHolder中的view
    view.setOnClickListener(this);
    DkdCoreEnterprise obj = getData();

    TextView enterpriseIdTv = (TextView) ViewFinder.findViewCached(view, R.id.tv_project);
    NetworkImageView iconIv = (NetworkImageView) ViewFinder.findViewCached(view, R.id.iv_banner);

    // The placeholder drawable shows until the logo URL has loaded.
    NetworkImageLoader.loadImage(iconIv, obj.getLogoBig(), R.drawable.enterprise_logo_placeholder);
    // The label is the 1-based position: position 0 shows "1" and position 4 shows "5".
    // Concatenating with an empty string turns the int into text.
    enterpriseIdTv.setText(""+ (position + 1));
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_enterprise_2;
  }
}
