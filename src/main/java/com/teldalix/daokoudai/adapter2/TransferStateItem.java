/*
 * Binds one invested project into a transfer row using one of three layouts picked by the state
 * field. The layouts are: transferable, with a transfer button; transferring, with a deal progress
 * bar and a withdraw button; and finished, with a transferred or withdrawn tag and the final
 * amounts. The caller sets the state through setState, and bindView only reads it. The three
 * static binders look up the same view ids and each sets the visibility and colours of most shared
 * views, so a row bound in one state displays correctly when later bound in another. Each binder
 * gives the action button the row position as its tag and this item as its listener.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.model.bean.account.InvestProject;

/**
 * 转让明细列表项
 */
public class TransferStateItem extends ListItem<InvestProject> {

    // 0: 可转让, 1: 转让中, 其他: 已转让
    private int state = 0;

    public TransferStateItem(InvestProject entity) {
        super(entity);
    }

    /**
     * The values 0 and 1 pick the transferable and transferring layouts; any other value, such as
     * 2 or -1, falls to the finished layout.
     */
    @Override
    public void bindView(ListItem.ViewHolder viewHolder, int i, Context context, Object payload) {
        View itemView = viewHolder.itemView;
        itemView.setOnClickListener(this);
        InvestProject c = getData();

        switch (state) {
            case 0:
                bindTransferable(context, itemView, c, i, this);
                break;
            case 1:
                bindTransferring(context, itemView, c, i, this);
                break;
            default:
                bindTransferred(context, itemView, c, i, this);
                break;
        }
    }

    /**
     * The binders are static, so the item is passed in explicitly to serve as the button's click
     * listener.
     */
    private static void bindTransferable(Context context,
                                         View itemView,
                                         InvestProject c,
                                         int position,
                                         TransferStateItem item) {
        TextView titleView = (TextView) ViewFinder.findViewCached(itemView, R.id.title_view);
        TextView subtitleView = (TextView) ViewFinder.findViewCached(itemView, R.id.subtitle_view);
        TextView tagView = (TextView) ViewFinder.findViewCached(itemView, R.id.tag_view);
        TextView principalTextView = (TextView) ViewFinder.findViewCached(itemView, R.id.text_first);
        TextView principalView = (TextView) ViewFinder.findViewCached(itemView, R.id.principal_view);
        TextView termTextView = (TextView) ViewFinder.findViewCached(itemView, R.id.text_second);
        TextView termView = (TextView) ViewFinder.findViewCached(itemView, R.id.term_view);
        RelativeLayout progressLayout = (RelativeLayout) ViewFinder.findViewCached(itemView, R.id.progress_layout);
        ProgressBar progressBar = (ProgressBar) ViewFinder.findViewCached(itemView, R.id.progress_bar);
        TextView progressView = (TextView) ViewFinder.findViewCached(itemView, R.id.progress_view);
        TextView descTextView = (TextView) ViewFinder.findViewCached(itemView, R.id.text_third);
        TextView descView = (TextView) ViewFinder.findViewCached(itemView, R.id.desc_view);
        Button actionButton = (Button) ViewFinder.findViewCached(itemView, R.id.action_button);
        View spaceView = ViewFinder.findViewCached(itemView, R.id.space_view);
        TextView dateView = (TextView) ViewFinder.findViewCached(itemView, R.id.date_view);

        titleView.setText(c.getCoreEnterpriseShortName() + " " + c.getProjectNo());
        actionButton.setOnClickListener(item);
        // Stores the row position on the button, where whoever handles its click can read it
        // through getTag.
        actionButton.setTag(position);
        subtitleView.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
        principalTextView.setText("可转让本金(元)");
        // The colour is set on every bind because the finished layout may have greyed this same
        // view.
        principalView.setTextColor(context.getResources().getColor(R.color.brown_dark));
        principalView.setText(StringFormats.formatAmount(c.getTransferableAmt()));
        termTextView.setText("剩余期限");
        termView.setTextColor(context.getResources().getColor(R.color.black_light));
        termView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        int monthLeftPeriod = c.getLeftPeriodMonth();
        int dateLeftPeriod = c.getLeftPeriodDay();
        // Both months and days show when both are positive: 2 and 5 give 2月5天, while 3 and 0 give
        // 3月. With no positive months only days show, so 0 and 12 give 12天, and 0 and 0 give 0天.
        if (monthLeftPeriod > 0) {
            if (dateLeftPeriod > 0) {
                termView.setText(monthLeftPeriod + "月" + dateLeftPeriod + "天");
            } else {
                termView.setText(monthLeftPeriod + "月");
            }
        } else {
            termView.setText(dateLeftPeriod + "天");
        }
        descTextView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText("我要转让");
        spaceView.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);
    }

    private static void bindTransferring(Context context,
                                         View itemView,
                                         InvestProject c,
                                         int position,
                                         TransferStateItem item) {
        TextView titleView = (TextView) ViewFinder.findViewCached(itemView, R.id.title_view);
        TextView subtitleView = (TextView) ViewFinder.findViewCached(itemView, R.id.subtitle_view);
        TextView tagView = (TextView) ViewFinder.findViewCached(itemView, R.id.tag_view);
        TextView principalTextView = (TextView) ViewFinder.findViewCached(itemView, R.id.text_first);
        TextView principalView = (TextView) ViewFinder.findViewCached(itemView, R.id.principal_view);
        TextView termTextView = (TextView) ViewFinder.findViewCached(itemView, R.id.text_second);
        TextView termView = (TextView) ViewFinder.findViewCached(itemView, R.id.term_view);
        RelativeLayout progressLayout = (RelativeLayout) ViewFinder.findViewCached(itemView, R.id.progress_layout);
        ProgressBar progressBar = (ProgressBar) ViewFinder.findViewCached(itemView, R.id.progress_bar);
        TextView progressView = (TextView) ViewFinder.findViewCached(itemView, R.id.progress_view);
        TextView descTextView = (TextView) ViewFinder.findViewCached(itemView, R.id.text_third);
        TextView descView = (TextView) ViewFinder.findViewCached(itemView, R.id.desc_view);
        Button actionButton = (Button) ViewFinder.findViewCached(itemView, R.id.action_button);
        View spaceView = ViewFinder.findViewCached(itemView, R.id.space_view);
        TextView dateView = (TextView) ViewFinder.findViewCached(itemView, R.id.date_view);

        titleView.setText(c.getCoreEnterpriseShortName() + " " + c.getProjectNo());
        actionButton.setOnClickListener(item);
        actionButton.setTag(position);
        subtitleView.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
        principalTextView.setText("转让本金(元)");
        principalView.setTextColor(context.getResources().getColor(R.color.brown_dark));
        principalView.setText(StringFormats.formatAmount(c.getTotalAmount()));
        termTextView.setText("成交进度");
        // In this state the term value is hidden and the progress layout takes its place.
        termView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        // Both amounts arrive as strings, and a null or non-numeric value makes parseDouble throw.
        // Progress is the dealt share of the total: a total of 10000 with a balance of 2500 gives
        // 75.0, and the bar gets 75. A total of zero or less keeps progress at 0 and avoids
        // dividing by zero.
        double donateAmount = Double.parseDouble(c.getTotalAmount());
        double balance = Double.parseDouble(c.getBalance());
        double progress = 0;
        if (!(donateAmount <= 0)) {
            progress = (donateAmount - balance) * 100 / donateAmount;
        }
        progressBar.setProgress((int)progress);
        progressView.setText(StringFormats.formatTwoDecimals(progress) + "%");
        descTextView.setVisibility(View.GONE);
        descView.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText("撤销转让");
        spaceView.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);
    }

    /**
     * In the finished layout, withdrawn and completed transfers show the same amounts and differ
     * only in tag text, tag background and value colours.
     */
    private static void bindTransferred(Context context,
                                        View itemView,
                                        InvestProject c,
                                        int position,
                                        TransferStateItem item) {
        TextView titleView = (TextView) ViewFinder.findViewCached(itemView, R.id.title_view);
        TextView subtitleView = (TextView) ViewFinder.findViewCached(itemView, R.id.subtitle_view);
        TextView tagView = (TextView) ViewFinder.findViewCached(itemView, R.id.tag_view);
        TextView principalTextView = (TextView) ViewFinder.findViewCached(itemView, R.id.text_first);
        TextView principalView = (TextView) ViewFinder.findViewCached(itemView, R.id.principal_view);
        TextView termTextView = (TextView) ViewFinder.findViewCached(itemView, R.id.text_second);
        TextView termView = (TextView) ViewFinder.findViewCached(itemView, R.id.term_view);
        RelativeLayout progressLayout = (RelativeLayout) ViewFinder.findViewCached(itemView, R.id.progress_layout);
        ProgressBar progressBar = (ProgressBar) ViewFinder.findViewCached(itemView, R.id.progress_bar);
        TextView progressView = (TextView) ViewFinder.findViewCached(itemView, R.id.progress_view);
        TextView descTextView = (TextView) ViewFinder.findViewCached(itemView, R.id.text_third);
        TextView descView = (TextView) ViewFinder.findViewCached(itemView, R.id.desc_view);
        Button actionButton = (Button) ViewFinder.findViewCached(itemView, R.id.action_button);
        TextView dateView = (TextView) ViewFinder.findViewCached(itemView, R.id.date_view);

        // This flag decides every branch below: true shows the withdrawn look and false shows the
        // transferred look.
        final boolean isCancel = c.isNoDealAmt();

        titleView.setText(c.getCoreEnterpriseShortName() + " " + c.getProjectNo());
        actionButton.setOnClickListener(item);
        actionButton.setTag(position);
        subtitleView.setVisibility(View.GONE);
        tagView.setVisibility(View.VISIBLE);
        if (!isCancel) {
            // The tag background is a colour resource, brand colour for transferred and light gray
            // for withdrawn, with white text in both cases.
            tagView.setBackgroundResource(R.color.brand_main);
            tagView.setText("已转让");
            tagView.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            tagView.setBackgroundResource(R.color.light_gray_normal);
            tagView.setText("已撤销");
            tagView.setTextColor(context.getResources().getColor(R.color.white));
        }

        principalTextView.setText("转让本金(元)");
        if (!isCancel) {
            principalView.setTextColor(context.getResources().getColor(R.color.black_light));
            principalView.setText(StringFormats.formatAmount(c.getTransferAmt()));
        } else {
            principalView.setTextColor(context.getResources().getColor(R.color.light_gray_normal));
            principalView.setText(StringFormats.formatAmount(c.getTransferAmt()));
        }

        // The term slot is reused for the dealt principal in this layout.
        termTextView.setText("成交本金(元)");
        termView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        if (!isCancel) {
            termView.setTextColor(context.getResources().getColor(R.color.brown_dark));
            termView.setText(StringFormats.formatAmount(c.getDealAmt()));
        } else {
            termView.setTextColor(context.getResources().getColor(R.color.light_gray_normal));
            termView.setText(StringFormats.formatAmount(c.getDealAmt()));
        }

        // These description views are hidden by the other two binders and shown only here. The
        // action button is hidden even though its tag and listener were set above.
        descTextView.setVisibility(View.VISIBLE);
        descView.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);
        descTextView.setText("实际到账金额(元)");
        if (!isCancel) {
            descView.setTextColor(context.getResources().getColor(R.color.brown_dark));
            descView.setText(StringFormats.formatAmount(c.getArriveAmt()));
        } else {
            descView.setTextColor(context.getResources().getColor(R.color.light_gray_normal));
            descView.setText(StringFormats.formatAmount(c.getArriveAmt()));
        }
        dateView.setVisibility(View.VISIBLE);
        // The date line shows when the transfer was applied for, and only in this layout.
        dateView.setText("申请转让时间：" + DateStrings.formatDateTime(c.getTransferTime()));
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_transfer_continuous;
    }

    /**
     * Only stores the value. It takes effect at the next bindView, so the row must be bound again
     * to show a new state.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
