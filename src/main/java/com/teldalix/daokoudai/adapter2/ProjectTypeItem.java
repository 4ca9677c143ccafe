/*
 * Renders one of two project categories in the item_project_type layout. The Boolean data picks
 * the title, value string and icon: true selects the first set, false the second. Two flags set
 * before binding adjust the row: setEmpty controls whether the release prompt and the info button
 * appear, and setBelowCard removes the top margin for a true row. The item is the click listener
 * for both the row and the info button.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;

public class ProjectTypeItem extends ListItem<Boolean> {
    /**
     * Shows the release prompt and the info button when true; set through setEmpty.
     */
    private boolean showAction;
    /**
     * Only affects a true row, where it removes the top margin; set through setBelowCard.
     */
    private boolean first;

    public ProjectTypeItem(Boolean item) {
        super(item);
    }

    public void setEmpty(boolean showAction) {
        this.showAction = showAction;
    }

    public void setBelowCard(boolean first) {
        this.first = first;
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object animator) {
        View view = holder.itemView;
        view.setOnClickListener(this);

        Boolean item = getData();
        TextView namePart1View = (TextView) ViewFinder.findViewCached(view, R.id.tv_title);
        TextView typeView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_type_tv_type_value);
        TextView actionView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_type_tv_action);
        ImageView iconView = (ImageView) ViewFinder.findViewCached(view, R.id.iv_image);
        Button btnInfo = (Button) ViewFinder.findViewCached(view, R.id.item_project_type_btn_info);

        // Unboxes the Boolean, so null data throws NullPointerException.
        namePart1View.setText(item ? "大中型核心企业项目" : "中小型核心企业项目");
        typeView.setText(context.getString(item ? R.string.project_type_value_1 : R.string.project_type_value_2));
        iconView.setImageResource(item ? R.drawable.ic_list_project_type_break : R.drawable.ic_list_project_type_enterprise);

        if (showAction) {
            actionView.setVisibility(View.VISIBLE);
            SpanUtils.beginSpannable(context.getString(R.string.my_projects_text_to_release));
            // Enlarges characters 0 to 11 of the prompt to 1.3 times, so the range assumes the
            // string resource has at least 11 characters.
            SpanUtils.setRelativeSize(1.3f, 0, 11);
            actionView.setText(SpanUtils.finishSpannable());

            btnInfo.setVisibility(View.VISIBLE);
            // The button uses the same listener as the row, so both clicks reach one onClick with
            // different source views.
            btnInfo.setOnClickListener(this);
        } else {
            actionView.setVisibility(View.GONE);
            btnInfo.setVisibility(View.GONE);
        }

        LinearLayout llPadding = (LinearLayout) ViewFinder.findViewCached(view, R.id.item_project_type_ll_padding);
        // A true row marked first sits flush with no top margin, and every other row gets 20 dp.
        // Both branches set the margin on each bind, so a recycled view never keeps the previous
        // row's spacing.
        if (item && first) {
            ViewUtils.setMargins(llPadding, 0, 0, 0, 0);
        } else {
            ViewUtils.setMargins(llPadding, 0, ViewUtils.dpToPx(context, 20.0f), 0, 0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_project_type;
    }

}
