/*
 * Fills one list row from a user investment record: a title chosen by project type, the annual
 * rate with a smaller percent sign, the term with any deferral, an optional defer notice with a
 * tinted link and an arrow icon, profit, interest dates, repayment status, period progress and
 * held principal. Text colours are first reset to defaults and then overridden in turn by the
 * repayment-status branch, the completed-gathering mute and the transfer-project rules, so later
 * steps win. Both the row and the defer link use this item as their click listener.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.model.bean.account.UserInvestment;

import java.text.SimpleDateFormat;

/**
 * 出借项目列表项
 */
public class LoanItem extends ListItem<UserInvestment> {

    public LoanItem(UserInvestment investProject) {
        super(investProject);
    }

    /**
     * Rebinds every field from getData() on each call. The steps run in a fixed order because
     * later ones overwrite text, colour and visibility set by earlier ones; for example, the
     * transfer check near the end replaces the progress and status texts chosen by the status
     * branches.
     */
    @Override
    public void bindView(ListItem.ViewHolder viewHolder, int i, Context context, Object payload) {
        View itemView = viewHolder.itemView;
        // Passing this to setOnClickListener makes the item itself the listener for taps on the
        // whole row.
        itemView.setOnClickListener(this);

        UserInvestment item = getData();

        TextView titleView = (TextView) ViewFinder.findViewCached(itemView, R.id.text_first);
        TextView annualYieldView = (TextView) ViewFinder.findViewCached(itemView, R.id.text_second);
        TextView durationTextView = (TextView) ViewFinder.findViewCached(itemView, R.id.text_third);
        TextView statusView = (TextView) ViewFinder.findViewCached(itemView, R.id.status_view);
        TextView projNumView = (TextView) ViewFinder.findViewCached(itemView, R.id.proj_num_view);
        TextView prBalanceView = (TextView) ViewFinder.findViewCached(itemView, R.id.pr_balance_view);
        TextView proFitView = (TextView) ViewFinder.findViewCached(itemView, R.id.pro_fit_view);
        TextView interestTimeView = (TextView) ViewFinder.findViewCached(itemView, R.id.interest_time_view);
        TextView rateView = (TextView) ViewFinder.findViewCached(itemView, R.id.rate_view);
        TextView monthView = (TextView) ViewFinder.findViewCached(itemView, R.id.month_view);
        TextView extraView = (TextView) ViewFinder.findViewCached(itemView, R.id.text_fourth);
        TextView noteTextView = (TextView) ViewFinder.findViewCached(itemView, R.id.note_text_view);
        TextView linkTextView = (TextView) ViewFinder.findView(itemView, R.id.link_text_view);

        // The type is matched by substring, not equality, and a null type falls to the plain
        // branch. A type containing INDIVIDUAL_LEGAL with project number P01 shows 小微金融P01, while
        // a DKD_TYPE project shows the enterprise name, a space, then the number.
        if (item.getProjectType() != null && item.getProjectType().contains("INDIVIDUAL_LEGAL")) {
            titleView.setText("小微金融" + item.getProjectNo());
        } else if (item.getProjectType() != null && item.getProjectType().contains("DKD_TYPE")) {
            titleView.setText(item.getEntName() + " " + item.getProjectNo());
        } else {
            titleView.setText(item.getProjectNo());
        }

        // For a rate of 8.5 the text is "8.5%" with length 4, so the range 3 to 4 shrinks only the
        // trailing percent sign to 80 percent size.
        SpanUtils.beginSpannable(item.getRatePerYear() + "%");
        SpanUtils.setRelativeSize(0.8f, SpanUtils.getTextLength() - 1, SpanUtils.getTextLength());
        annualYieldView.setText(SpanUtils.finishSpannable());

        String timeUnitSuffix = "";
        // Any unit other than exactly DAY, including null, is shown in months.
        if (TextUtils.equals("DAY", item.getDueTimeUnit())) {
            timeUnitSuffix = "天";
        } else {
            timeUnitSuffix = "个月";
        }

        // A positive deferral is appended to the base term, so a term of 3 deferred by 1 reads
        // 3个月+1个月; zero or a negative deferral shows only the base term.
        if (item.getDeferDueTime() > 0) {
            durationTextView.setText(item.getDueTime() + timeUnitSuffix + "+" + item.getDeferDueTime() + timeUnitSuffix);
        } else {
            durationTextView.setText(item.getDueTime() + timeUnitSuffix);
        }

        if (TextUtils.isEmpty(item.getDeferReason())) {
            linkTextView.setVisibility(View.GONE);
        } else {
            linkTextView.setVisibility(View.VISIBLE);
            String extension = "查看详情  ";
            SpanUtils.beginSpannable(item.getDeferReason() + extension);
            linkTextView.setOnClickListener(this);
            // The suffix is four characters of link text plus two spaces, six characters in all.
            // For a reason of length 2 the full text has length 8: the colour span covers 2 to 6,
            // which is the link text, and the image span replaces the last space at 7 to 8,
            // leaving one space before the arrow.
            SpannableString spannableString = new SpannableString(item.getDeferReason() + extension);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.pumpkin)),
                    (item.getDeferReason() + extension).length() - 6, (item.getDeferReason() + extension).length() - 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // ImageSpan sizes and draws the drawable by its bounds, and a drawable's bounds start
            // empty, so they are set to its intrinsic size before the span is built.
            Drawable drawable = context.getResources().getDrawable(R.drawable.arrow_right);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, (item.getDeferReason() + extension).length() - 1,
                    (item.getDeferReason() + extension).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            linkTextView.setText(spannableString);
        }

        proFitView.setText(StringFormats.formatTwoDecimals(item.getExpectProfitAmt()) + "元");
        // Both dates use year-month-day format. This text is replaced by a placeholder in the
        // frozen-status branch below, which covers statuses other than PAYBACK and INVESTED.
        interestTimeView.setText(new SimpleDateFormat("yyyy-MM-dd").format(item.getRepayStartTime()) + "起息  " +
                new SimpleDateFormat("yyyy-MM-dd").format(item.getRepayEndTime()) + "到期");

        String overdueStatus = item.getProjectPaybackStatus();
        // These hold colour resource ids, not colour values; each is resolved through getColor
        // where it is applied.
        final int normal = R.color.black_light;
        final int error = R.color.warning_alert;
        final int mute = R.color.gray_light;
        final int brand = R.color.brand_main;
        // Sets the defaults for the status-coloured views: normal colour for all of them except
        // the held principal, which gets the brand colour. The branches below override only what
        // differs.
        statusView.setTextColor(itemView.getResources().getColor(normal));
        projNumView.setTextColor(itemView.getResources().getColor(normal));
        titleView.setTextColor(itemView.getResources().getColor(normal));
        annualYieldView.setTextColor(itemView.getResources().getColor(normal));
        durationTextView.setTextColor(itemView.getResources().getColor(normal));
        prBalanceView.setTextColor(itemView.getResources().getColor(brand));
        proFitView.setTextColor(itemView.getResources().getColor(normal));
        interestTimeView.setTextColor(itemView.getResources().getColor(normal));
        rateView.setTextColor(itemView.getResources().getColor(normal));
        monthView.setTextColor(itemView.getResources().getColor(normal));
        extraView.setTextColor(itemView.getResources().getColor(normal));

        //先处理利率提升
        if (TextUtils.isEmpty(item.getInterestRateHikeDesc())) {
            // Runs before the status branch because the INVESTED case later greys this note's text
            // and swaps its yellow border for a gray one.
            noteTextView.setVisibility(View.GONE);
        } else {
            noteTextView.setVisibility(View.VISIBLE);
            noteTextView.setText(item.getInterestRateHikeDesc());
            noteTextView.setTextColor(itemView.getResources().getColor(R.color.pumpkin));
            noteTextView.setBackground(itemView.getResources().getDrawable(R.drawable.textview_border_yellow));
        }

        // The overdue path needs PAYBACK status and a payback status that is not NOMORL and is not
        // empty once the literal text null is stripped; a value of "null" therefore falls to the
        // else branch. Inside this path, only OVERDUE and GRACEPERIOD set the status text, and
        // both turn the status and progress views red.
        if (TextUtils.equals("PAYBACK", item.getInvestProjectStatus()) &&
                !TextUtils.isEmpty(overdueStatus.replaceAll("null", "")) &&
                !TextUtils.equals("NOMORL", overdueStatus)) {
            if (TextUtils.equals("OVERDUE", overdueStatus)) {
                statusView.setText("逾期中");
                statusView.setTextColor(itemView.getResources().getColor(error));
                projNumView.setTextColor(itemView.getResources().getColor(error));
            } else if (TextUtils.equals("GRACEPERIOD", overdueStatus)) {
                statusView.setText("宽限期");
                statusView.setTextColor(itemView.getResources().getColor(error));
                projNumView.setTextColor(itemView.getResources().getColor(error));
            }
        } else {
            // PAYBACK keeps the default colours. INVESTED greys every view, including the note.
            // Any other status shows 冻结中 and replaces the interest dates with a placeholder.
            if (TextUtils.equals("PAYBACK", item.getInvestProjectStatus())) {
                statusView.setText("还款中");
            } else if (TextUtils.equals("INVESTED", item.getInvestProjectStatus())) {
                noteTextView.setTextColor(itemView.getResources().getColor(mute));
                noteTextView.setBackground(itemView.getResources().getDrawable(R.drawable.textview_border_gray));
                titleView.setTextColor(itemView.getResources().getColor(mute));
                annualYieldView.setTextColor(itemView.getResources().getColor(mute));
                durationTextView.setTextColor(itemView.getResources().getColor(mute));
                statusView.setTextColor(itemView.getResources().getColor(mute));
                projNumView.setTextColor(itemView.getResources().getColor(mute));
                prBalanceView.setTextColor(itemView.getResources().getColor(mute));
                proFitView.setTextColor(itemView.getResources().getColor(mute));
                interestTimeView.setTextColor(itemView.getResources().getColor(mute));
                rateView.setTextColor(itemView.getResources().getColor(mute));
                monthView.setTextColor(itemView.getResources().getColor(mute));
                extraView.setTextColor(itemView.getResources().getColor(mute));
                statusView.setText("还款完成");
            } else {
                interestTimeView.setText("起息日期、到期日期项目放款后显示");
                statusView.setText("冻结中");
            }
        }

        // Runs after the status branches, so a finished gathering mutes the row even if it was
        // just coloured red for overdue; the note view keeps its colour here.
        if (item.isCompleteGathering()) {
            titleView.setTextColor(itemView.getResources().getColor(mute));
            annualYieldView.setTextColor(itemView.getResources().getColor(mute));
            durationTextView.setTextColor(itemView.getResources().getColor(mute));
            statusView.setTextColor(itemView.getResources().getColor(mute));
            projNumView.setTextColor(itemView.getResources().getColor(mute));
            prBalanceView.setTextColor(itemView.getResources().getColor(mute));
            proFitView.setTextColor(itemView.getResources().getColor(mute));
            interestTimeView.setTextColor(itemView.getResources().getColor(mute));
            rateView.setTextColor(itemView.getResources().getColor(mute));
            monthView.setTextColor(itemView.getResources().getColor(mute));
            extraView.setTextColor(itemView.getResources().getColor(mute));
        }

        //项目进度
        if (TextUtils.equals("PAYBACK", item.getInvestProjectStatus()) ||
                TextUtils.equals("INVESTED", item.getInvestProjectStatus())) {
            // Shows the current period over the total, for example 3 / 12; other statuses show
            // dash placeholders.
            projNumView.setText(item.getNum() + " / " + item.getReturnTotalNum());
        } else {
            projNumView.setText("- / -");
        }

        //转让项目
        if (item.isTransferProject() && (item.getReturnTotalNum() == 0)) {
            projNumView.setText("- / -");
            statusView.setText("冻结中");
        }

        //转让项目去除个别布局
        if (item.isTransferProject()) {
            // Transfer rows hide the rate, term, date and profit details. The else branch shows
            // them again but leaves the note view with the visibility chosen earlier from the
            // rate-hike description.
            interestTimeView.setVisibility(View.GONE);
            noteTextView.setVisibility(View.GONE);
            durationTextView.setVisibility(View.GONE);
            annualYieldView.setVisibility(View.GONE);
            extraView.setVisibility(View.GONE);
            monthView.setVisibility(View.GONE);
            proFitView.setVisibility(View.GONE);
        } else {
            interestTimeView.setVisibility(View.VISIBLE);
            durationTextView.setVisibility(View.VISIBLE);
            annualYieldView.setVisibility(View.VISIBLE);
            extraView.setVisibility(View.VISIBLE);
            monthView.setVisibility(View.VISIBLE);
            proFitView.setVisibility(View.VISIBLE);
        }

        // Held principal is set last, with two decimals, and does not depend on status.
        prBalanceView.setText(StringFormats.formatTwoDecimals(item.getHoldingPrincipal()) + "元");
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_loan;
    }
}
