/*
 * Binds a TransferProject to an item_product_list row. The row shows the project number as its
 * title, a styled discount line, the remaining principal, and a progress bar showing how much of
 * the total has been taken. The whole row is clickable, with the item itself as listener.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.daldafen.tool.util.SpannableBuilder;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.TransferProject;

public class ProductItem extends ListItem<TransferProject> {
    public ProductItem(TransferProject transferProject) {
        super(transferProject);
    }

    /**
     * Returns the percent already taken, truncated by the int cast; total 1000 and balance 250
     * give (750 * 100 / 1000) = 75. Both amounts are parsed with Double.valueOf.
     */
    private static int calcProgress(TransferProject transferProject) {
        double total = Double.valueOf(transferProject.getTotalAmount());
        double balance = Double.valueOf(transferProject.getBalance());
        return (int) ((total - balance) * 100 / total);
    }

    @Override public void bindView(ViewHolder holder, int position, Context context, Object data) {

        View itemView = holder.itemView;
        itemView.setOnClickListener(this);

        TransferProject project = getData();

        TextView title = (TextView) ViewFinder.find(itemView, R.id.name);
        TextView profit = (TextView) ViewFinder.find(itemView, R.id.profit);
        TextView leftAmount = (TextView) ViewFinder.find(itemView, R.id.left_amount);

        title.setText(project.getProjectNo());

        // discount rate bold and enlarged, the trailing "￥100" gray and struck through
        SpannableBuilder.setText("￥" + project.getDiscountRate() + "起  ￥100");
        // The fixed tail after the rate is seven characters, so length - 7 ends the rate and the
        // last four characters cover the struck price. For rate 9.5 the text has length 11: bold
        // and size apply to 1..4, and gray and strikethrough apply to 7..11.
        SpannableBuilder.addStyleSpan(Typeface.BOLD, 1, SpannableBuilder.getTextLength() - 7);
        SpannableBuilder.addRelativeSize(2.4f, 1, SpannableBuilder.getTextLength() - 7);
        SpannableBuilder.addColor(context.getResources().getColor(R.color.font_gray), SpannableBuilder.getTextLength() - 4,
                SpannableBuilder.getTextLength());
        SpannableBuilder.addSpan(new StrikethroughSpan(), SpannableBuilder.getTextLength() - 4,
                SpannableBuilder.getTextLength());
        profit.setText(SpannableBuilder.build());

        leftAmount.setText("剩余本金" + StringUtils.formatNumberAuto(project.getBalance()) + "元");

        ProgressBar progressBar = (ProgressBar) ViewFinder.find(itemView, R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        int process = calcProgress(project);
        progressBar.setProgress(process);
    }

    @Override public int getLayoutId() {
        return R.layout.item_product_list;
    }
}
