/*
 * Renders one core-enterprise project into a loan list row: enterprise label, project number, a
 * styled discount-rate line and a status block. bindItem picks one of two sets of status views by
 * status. "PAYBACK" and "OVERDUE" fill the three transfer lines, and any other status fills the
 * two on-shelf lines. The unused set is made INVISIBLE, so it keeps its layout space. Each styled
 * line runs SpannableBuilder's static setText, span calls and build in that order, with no other
 * text begun in between.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.daldafen.tool.util.SpannableBuilder;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.model.CoreEnterpriseProject;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;

public class LoanProjectAdapter extends ListItem<CoreEnterpriseProject> {

    public LoanProjectAdapter(CoreEnterpriseProject t) {
        super(t);
    }

    @Override
    public void bindView(ViewHolder viewHolder, int position, Context context, Object data) {
        View view = viewHolder.itemView;
        view.setOnClickListener(this);
        CoreEnterpriseProject bean = getData();
        // The item id is overwritten with the bound position on every bind.
        setItemId(position);
        bindItem(context, view, bean, this);
    }

    @Override
    protected void onViewRecycled(ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
    }

    /**
     * Static and stateless; everything it shows comes from the given project, so rebinding a
     * reused view fully resets visibility and text.
     */
    private static void bindItem(Context context, View view, CoreEnterpriseProject item, LoanProjectAdapter adapter) {
        TextView tvEnterpriseShortName = (TextView) ViewFinder.findViewCached(view, R.id.tv_enterprise_short_name);
        TextView tvProjectNo = (TextView) ViewFinder.findViewCached(view, R.id.tv_project_no);
        TextView tvDiscountRate = (TextView) ViewFinder.findViewCached(view, R.id.tv_discount_rate);
        TextView tvStatusTextFirst = (TextView) ViewFinder.findViewCached(view, R.id.tv_status_transfer_text_first);
        TextView tvStatusTextSecond = (TextView) ViewFinder.findViewCached(view, R.id.tv_status_transfer_text_second);
        TextView tvStatusTextThird = (TextView) ViewFinder.findViewCached(view, R.id.tv_status_transfer_text_third);
        TextView tvStatusOnShelfTextFirst = (TextView) ViewFinder.findViewCached(view, R.id.tv_status_on_shelf_text_first);
        TextView tvStatusOnShelfTextSecond = (TextView) ViewFinder.findViewCached(view, R.id.tv_status_on_shelf_text_second);
        // Label fallback: a non-empty short name is shown; otherwise an individual-legal project
        // shows a fixed label, and any other project hides the view.
        if (!TextUtils.isEmpty(item.getCoreEnterpriseShortName())) {
            tvEnterpriseShortName.setVisibility(View.VISIBLE);
            tvEnterpriseShortName.setText(item.getCoreEnterpriseShortName());
        } else {
            if (item.isIndividualLegal()) {
                tvEnterpriseShortName.setVisibility(View.VISIBLE);
                tvEnterpriseShortName.setText("小微金融");
            } else {
                tvEnterpriseShortName.setVisibility(View.GONE);
            }
        }

        tvProjectNo.setText(item.getProjectNo() + " 转让");
        // The fixed suffix "起  ￥100" is 7 characters and "￥100" is 4. For rate "5.5" the text
        // "￥5.5起  ￥100" has length 11: "5.5" (1..4) is bold, "￥" and "起  ￥100" (4..11) are half
        // size, and "￥100" (7..11) is grey and struck through.
        SpannableBuilder.setText("￥" + item.getMinDiscountRate() + "起  ￥100");
        SpannableBuilder.addStyleSpan(Typeface.BOLD, 1, SpannableBuilder.getTextLength()-7);
        SpannableBuilder.addRelativeSize(0.5f, 0, 1);
        SpannableBuilder.addRelativeSize(0.5f, SpannableBuilder.getTextLength() - 7, SpannableBuilder.getTextLength());
        SpannableBuilder.addColor(context.getResources().getColor(R.color.c_9DA4AC), SpannableBuilder.getTextLength() - 4, SpannableBuilder.getTextLength());
        SpannableBuilder.addSpan(new StrikethroughSpan(), SpannableBuilder.getTextLength() - 4, SpannableBuilder.getTextLength());
        tvDiscountRate.setText(SpannableBuilder.build());

        // Payback rows show status, remaining term and remaining balance in the three transfer
        // lines.
        if (TextUtils.equals(item.getStatus(), "PAYBACK")) {
            tvStatusTextFirst.setVisibility(View.VISIBLE);
            tvStatusTextSecond.setVisibility(View.VISIBLE);
            tvStatusTextThird.setVisibility(View.VISIBLE);
            tvStatusOnShelfTextFirst.setVisibility(View.INVISIBLE);
            tvStatusOnShelfTextSecond.setVisibility(View.INVISIBLE);
            SpannableBuilder.setText("项目状态：" + item.getStatusText());
            if (TextUtils.equals(item.getStatus(), "PAYBACK")) {
                // Offset 5 is the length of the five-character label before the value, so only the
                // value is coloured; every status line here uses a label of that length.
                SpannableBuilder.addColor(context.getResources().getColor(R.color.c_ff7d24), 5, SpannableBuilder.getTextLength());
            } else {
                SpannableBuilder.addColor(context.getResources().getColor(R.color.c_1EA2F7), 5, SpannableBuilder.getTextLength());
            }
            tvStatusTextFirst.setText(SpannableBuilder.build());

            SpannableBuilder.setText("剩余期限：" +item.getBaseProjectResidualTime());
            SpannableBuilder.addColor(context.getResources().getColor(R.color.c_ff7d24), 5, SpannableBuilder.getTextLength());
            tvStatusTextSecond.setText(SpannableBuilder.build());

            // The balance goes through formatNumberAuto before the yuan suffix is appended.
            SpannableBuilder.setText("剩余金额：" +  StringUtils.formatNumberAuto(item.getBalance()) + "元");
            SpannableBuilder.addColor(context.getResources().getColor(R.color.c_ff7d24), 5, SpannableBuilder.getTextLength());
            tvStatusTextThird.setText(SpannableBuilder.build());
        }else if (TextUtils.equals(item.getStatus(),"OVERDUE")){
            tvStatusTextFirst.setVisibility(View.VISIBLE);
            tvStatusTextSecond.setVisibility(View.VISIBLE);
            tvStatusTextThird.setVisibility(View.VISIBLE);
            tvStatusOnShelfTextFirst.setVisibility(View.INVISIBLE);
            tvStatusOnShelfTextSecond.setVisibility(View.INVISIBLE);
            SpannableBuilder.setText("项目状态：" + item.getStatusText());
            if (TextUtils.equals(item.getStatus(),"PAYBACK")){
                SpannableBuilder.addColor(context.getResources().getColor(R.color.c_ff7d24), 5, SpannableBuilder.getTextLength());
            }else {
                SpannableBuilder.addColor(context.getResources().getColor(R.color.c_1EA2F7), 5, SpannableBuilder.getTextLength());
            }
            tvStatusTextFirst.setText(SpannableBuilder.build());

            SpannableBuilder.setText("逾期天数：" + item.getBaseProjectResidualTime());
            SpannableBuilder.addColor(context.getResources().getColor(R.color.c_ff7d24), 5, SpannableBuilder.getTextLength());
            tvStatusTextSecond.setText(SpannableBuilder.build());

            SpannableBuilder.setText("剩余金额：" +  StringUtils.formatNumberAuto(item.getBalance()) + "元");
            SpannableBuilder.addColor(context.getResources().getColor(R.color.c_ff7d24), 5, SpannableBuilder.getTextLength());
            tvStatusTextThird.setText(SpannableBuilder.build());
        } else {
            // Any other status, including null, shows only the on-shelf status and balance lines.
            tvStatusTextFirst.setVisibility(View.INVISIBLE);
            tvStatusTextSecond.setVisibility(View.INVISIBLE);
            tvStatusTextThird.setVisibility(View.INVISIBLE);
            tvStatusOnShelfTextFirst.setVisibility(View.VISIBLE);
            tvStatusOnShelfTextSecond.setVisibility(View.VISIBLE);
            SpannableBuilder.setText("项目状态：" + item.getStatusText());
            if (TextUtils.equals(item.getStatus(), "PAYBACK")) {
                SpannableBuilder.addColor(context.getResources().getColor(R.color.c_ff7d24), 5, SpannableBuilder.getTextLength());
            } else {
                SpannableBuilder.addColor(context.getResources().getColor(R.color.c_1EA2F7), 5, SpannableBuilder.getTextLength());
            }
            tvStatusOnShelfTextFirst.setText(SpannableBuilder.build());

            SpannableBuilder.setText("剩余金额：" +  StringUtils.formatNumberAuto(item.getBalance()) + "元");
            SpannableBuilder.addColor(context.getResources().getColor(R.color.c_ff7d24), 5, SpannableBuilder.getTextLength());
            tvStatusOnShelfTextSecond.setText(SpannableBuilder.build());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_enterprises_loan;
    }
}
