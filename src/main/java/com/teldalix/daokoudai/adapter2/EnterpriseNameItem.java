/*
 * Binds one enterprise to a row that shows only its short name. The whole row uses this item as
 * its click listener, set again on each bind since the view may be reused.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.bean.enterprise.DkdCoreEnterprise;

public class EnterpriseNameItem extends ListItem<DkdCoreEnterprise> {

    public EnterpriseNameItem(DkdCoreEnterprise dkdCoreEnterprise) {
        super(dkdCoreEnterprise);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_enterprise_name;
    }

    @Override
    public void bindView(ViewHolder h, int position, Context context, Object payload) {
        View v = h.itemView;
        v.setOnClickListener(this);

        DkdCoreEnterprise enterprise = getData();

        TextView title = (TextView) ViewFinder.findViewCached(v, R.id.textView_name);

        title.setText(enterprise.getShortName());
    }

}
