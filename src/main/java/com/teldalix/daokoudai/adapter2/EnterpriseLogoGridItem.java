/*
 * Shows up to fifteen enterprises in fixed layout slots, item through item15, each holding a logo
 * and a short name. bindView first hides every slot, then fills and shows one slot per list entry
 * in order. Slots past the end of the list therefore stay hidden but keep their space. Each logo
 * is tagged with its slot's id and gets this item as click listener plus the shared touch
 * listener. getEnterpriseById turns such a slot id back into the list entry at the same index.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.gain.image.NetworkImageView;
import com.daldafen.image.filter.ViewTouchListener;
import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.image.NetworkImageLoader;
import com.teldalix.daokoudai.model.bean.enterprise.DkdCoreEnterprise;

import java.util.ArrayList;

public class EnterpriseLogoGridItem extends ListItem<ArrayList<DkdCoreEnterprise>> {

    /**
     * Supplied by the creator and attached to every shown logo; one instance serves all slots.
     */
    private ViewTouchListener touchListener;

    public EnterpriseLogoGridItem(ArrayList<DkdCoreEnterprise> dkdCoreEnterprises,
                                  ViewTouchListener touchListener) {
        super(dkdCoreEnterprises);
        this.touchListener = touchListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_enterprise_logo_grid;
    }

    @Override
    public void bindView(ViewHolder h, int position, Context context, Object payload) {

        final View v = h.itemView;

        ArrayList<DkdCoreEnterprise> data = getData();

        // Hides all fifteen slots, so a reused row that showed a longer list keeps nothing extra.
        // INVISIBLE rather than GONE keeps the grid's layout fixed.
        for (int i = 0; i < 15; i++) {
            RelativeLayout item;
            // Maps index to slot id: 0 to item, 1 to item2, and so on, with the final else
            // covering 14 as item15.
            if (i == 0) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item);
            } else if (i == 1) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item2);
            } else if (i == 2) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item3);
            } else if (i == 3) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item4);
            } else if (i == 4) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item5);
            } else if (i == 5) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item6);
            } else if (i == 6) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item7);
            } else if (i == 7) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item8);
            } else if (i == 8) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item9);
            } else if (i == 9) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item10);
            } else if (i == 10) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item11);
            } else if (i == 11) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item12);
            } else if (i == 12) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item13);
            } else if (i == 13) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item14);
            } else {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item15);
            }
            item.setVisibility(View.INVISIBLE);
        }

        // Data must not be null. Only the first 15 entries are shown; index 14 maps to item15,
        // which matches getEnterpriseById.
        for (int i = 0; i < data.size() && i < 15; i++) {
            DkdCoreEnterprise enterprise = data.get(i);
            RelativeLayout item;
            NetworkImageView logo;

            // Each slot has its own imageView_logo, so the lookup is scoped to the slot, not the
            // row. The tag is the slot id, the same ids getEnterpriseById checks.
            if (i == 0) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item);
            } else if (i == 1) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item2);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item2);
            } else if (i == 2) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item3);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item3);
            } else if (i == 3) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item4);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item4);
            } else if (i == 4) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item5);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item5);
            } else if (i == 5) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item6);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item6);
            } else if (i == 6) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item7);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item7);
            } else if (i == 7) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item8);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item8);
            } else if (i == 8) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item9);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item9);
            } else if (i == 9) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item10);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item10);
            } else if (i == 10) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item11);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item11);
            } else if (i == 11) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item12);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item12);
            } else if (i == 12) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item13);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item13);
            } else if (i == 13) {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item14);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item14);
            } else {
                item = (RelativeLayout) ViewFinder.findViewCached(v, R.id.item15);
                logo = (NetworkImageView) ViewFinder.findViewCached(item, R.id.imageView_logo);

                logo.setTag(R.id.item15);
            }
            // Makes visible the slot the first loop hid, then wires the logo's click and touch
            // handling.
            item.setVisibility(View.VISIBLE);
            logo.setOnClickListener(this);
            logo.setOnTouchListener(touchListener);
            // Loads the large logo, with enterprise_default as the fallback image.
            NetworkImageLoader.loadImage(logo, enterprise.getLogoBig(), R.mipmap.enterprise_default);

            // Scoped to the slot for the same reason as the logo lookup.
            TextView name = (TextView) ViewFinder.findViewCached(item, R.id.textView_name);
            name.setText(enterprise.getShortName());

        }
    }

    /**
     * Maps a slot id to that slot's list index; for example, R.id.item3 gives getData().get(2). An
     * id that matches none falls through to index 14. ArrayList.get throws
     * IndexOutOfBoundsException when the index is past the end. Slots that bindView made visible
     * always have an entry.
     */
    public DkdCoreEnterprise getEnterpriseById(int id) {
        if (id==R.id.item) return getData().get(0);
        if (id==R.id.item2) return getData().get(1);
        if (id==R.id.item3) return getData().get(2);
        if (id==R.id.item4) return getData().get(3);
        if (id==R.id.item5) return getData().get(4);
        if (id==R.id.item6) return getData().get(5);
        if (id==R.id.item7) return getData().get(6);
        if (id==R.id.item8) return getData().get(7);
        if (id==R.id.item9) return getData().get(8);
        if (id==R.id.item10) return getData().get(9);
        if (id==R.id.item11) return getData().get(10);
        if (id==R.id.item12) return getData().get(11);
        if (id==R.id.item13) return getData().get(12);
        if (id==R.id.item14) return getData().get(13);
        return getData().get(14);
    }

}
