/*
 * Renders one investment project as a list row with a tag badge, title, rate, term, amount and
 * status badge, all styled from the project's status string. The instance bindView sets the item
 * as the row's click listener and hands off to a static bindView, which does all lookups and
 * styling. It passes the item along so the extra-period icon can report clicks to it too. UPCOMING
 * and INVESTING get a red title and badge; FULLBID, PAYBACK, INVESTED and BADBID get black text on
 * the finished background; any other status hides the badge.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.model.InvestProject;

import java.text.DecimalFormat;

/**
 * 投资项目item
 *
 */

public class InvestProjectItem extends ListItem<InvestProject> {

    public InvestProjectItem(InvestProject investProject) {
        super(investProject);
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object userEvent) {
        View convertView = holder.itemView;
        convertView.setOnClickListener(this);
        bindView(context, convertView, getData(), this);
    }

    @Override
    protected void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Precondition: status and period unit must be non-null, since equals is called on them
     * directly. A non-empty extra period must parse as an integer, or Integer.valueOf throws.
     */
    private static void bindView(Context context, View convertView, InvestProject investProject, InvestProjectItem investProjectItem) {
        TextView projectId = (TextView) ViewFinder.findViewCached(convertView, R.id.project_id);
        TextView projectTitle = (TextView) ViewFinder.findViewCached(convertView, R.id.invest_title);
        TextView interest = (TextView) ViewFinder.findViewCached(convertView, R.id.interest);
        TextView investAmount = (TextView) ViewFinder.findViewCached(convertView, R.id.invest_amount);
        TextView creditUpperLimit = (TextView) ViewFinder.findViewCached(convertView, R.id.credit_upper_limit);
        TextView creditDuration = (TextView) ViewFinder.findViewCached(convertView, R.id.credit_duration);
        ImageView chargeImg = (ImageView) ViewFinder.findViewCached(convertView, R.id.charge_img);

        // The charge icon shows only when an extra period is present and non-zero. Null, "" and
        // "0" all hide it, while "3" shows it and sends its taps to the item.
        if (!TextUtils.isEmpty(investProject.getExtraPeriod())
                && Integer.valueOf(investProject.getExtraPeriod()) != 0) {
            chargeImg.setVisibility(View.VISIBLE);
            chargeImg.setOnClickListener(investProjectItem);
        } else {
            chargeImg.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(investProject.getProjectTag())) {
            projectId.setVisibility(View.VISIBLE);
            projectId.setText(investProject.getProjectTag());
            // Tag colour and background follow the status: only INVESTING gets the red text and
            // item badge, and every other status uses black text with the invested background.
            if (investProject.getStatus().equals("INVESTING")) {
                projectId.setTextColor(context.getResources().getColor(R.color.color_red4));
                projectId.setBackgroundResource(R.drawable.icon_project_item);
            } else {
                projectId.setTextColor(context.getResources().getColor(R.color.color_black1));
                projectId.setBackgroundResource(R.drawable.model_my_project_state_invested_item_bg);
            }
        } else {
            projectId.setVisibility(View.GONE);
        }

        projectTitle.setText(investProject.getTitle());
        interest.setText(buildRateText(investProject));
        if (investProject.getStatus().equals("INVESTING")) {
            interest.setTextColor(context.getResources().getColor(R.color.color_red1));
        } else {
            interest.setTextColor(context.getResources().getColor(R.color.color_black1));
        }
        // Base colour for the term text. In the INVESTING branches a span paints part of it red on
        // top of this.
        investAmount.setTextColor(context.getResources().getColor(R.color.color_black1));
        // MONTH periods use invest_project_format and any other unit uses invest_project_format2.
        // Inside each, INVESTING is checked before the extra period, so an investing project never
        // shows the base+extra form.
        if (investProject.getPeriodUnit().equals("MONTH")) {
            if (investProject.getStatus().equals("INVESTING")) {
                // The span helper runs as a sequence: begin with the formatted text, colour a
                // range measured with getTextLength, then finishSpannable returns the styled text
                // for the view. The range 0..length-2 leaves the last two characters in the base
                // colour; for a 6-character string, characters 0 to 3 turn red.
                SpanUtils.beginSpannable(context.getString(R.string.invest_project_format, investProject.getPeriod()));
                SpanUtils.setForegroundColor(context.getResources().getColor(R.color.color_red3), 0, SpanUtils.getTextLength() - 2);
                investAmount.setText(SpanUtils.finishSpannable());
            } else if (!TextUtils.isEmpty(investProject.getExtraPeriod())
                    && Integer.valueOf(investProject.getExtraPeriod()) != 0) {
                String duration = context.getString(R.string.invest_project_format, investProject.getPeriod());
                String credit = context.getString(R.string.invest_project_format, investProject.getExtraPeriod());

                // Both parts use the same format, giving the base term, a plus sign, then the
                // extra term.
                investAmount.setText(duration + "+" + credit);
            }
            else {
                investAmount.setText(context.getString(R.string.invest_project_format, investProject.getPeriod()));
            }
        } else {
            if (investProject.getStatus().equals("INVESTING")) {
                SpanUtils.beginSpannable(context.getString(R.string.invest_project_format2, investProject.getPeriod()));
                // Same sequence as the MONTH branch, but only the final character is left
                // uncoloured.
                SpanUtils.setForegroundColor(context.getResources().getColor(R.color.color_red3), 0, SpanUtils.getTextLength() - 1);
                investAmount.setText(SpanUtils.finishSpannable());
            } else if (!TextUtils.isEmpty(investProject.getExtraPeriod())
                    && Integer.valueOf(investProject.getExtraPeriod()) != 0) {
                String duration = context.getString(R.string.invest_project_format2, investProject.getPeriod());
                String credit = context.getString(R.string.invest_project_format2, investProject.getExtraPeriod());

                investAmount.setText(duration + "+" + credit);
            }
            else {
                investAmount.setText(context.getString(R.string.invest_project_format2, investProject.getPeriod()));
            }
        }

        // While investing, the row shows the still-available amount; for every other status it
        // shows the project total, both passed through formatNumberAuto.
        if (investProject.getStatus().equals("INVESTING")) {
            creditUpperLimit.setText(context.getString(R.string.invest_project_format_8, StringUtils.formatNumberAuto(investProject.getAvailableAmount())));
        } else {
            creditUpperLimit.setText(context.getString(R.string.invest_project_format_3, StringUtils.formatNumberAuto(investProject.getTotalAmount())));
        }
        // Reset to black first because only UPCOMING and INVESTING recolour the title below;
        // without this, a reused row could keep its red title.
        projectTitle.setTextColor(context.getResources().getColor(R.color.color_black1));
        // Made visible again here because the fall-through status branch sets it INVISIBLE.
        creditDuration.setVisibility(View.VISIBLE);
        if (investProject.getStatus().equals("UPCOMING")) {
            projectTitle.setTextColor(context.getResources().getColor(R.color.color_red3));
            creditDuration.setText("即将开始");
            creditDuration.setTextColor(context.getResources().getColor(R.color.color_red1));
            creditDuration.setBackgroundResource(R.drawable.icon_project_item_2);
        } else if (investProject.getStatus().equals("INVESTING")) {
            projectTitle.setTextColor(context.getResources().getColor(R.color.color_red3));
            creditDuration.setText("出借");
            creditDuration.setTextColor(context.getResources().getColor(R.color.color_red1));
            creditDuration.setBackgroundResource(R.drawable.icon_project_item_2);
        } else if (investProject.getStatus().equals("FULLBID")) {
            creditDuration.setText("已投满");
            creditDuration.setTextColor(context.getResources().getColor(R.color.color_black1));
            creditDuration.setBackgroundResource(R.drawable.model_project_state_finished_bg);
        } else if (investProject.getStatus().equals("PAYBACK")) {
            creditDuration.setText("还款中");
            creditDuration.setTextColor(context.getResources().getColor(R.color.color_black1));
            creditDuration.setBackgroundResource(R.drawable.model_project_state_finished_bg);
        } else if (investProject.getStatus().equals("INVESTED")) {
            creditDuration.setText("还款完成");
            creditDuration.setTextColor(context.getResources().getColor(R.color.color_black1));
            creditDuration.setBackgroundResource(R.drawable.model_project_state_finished_bg);
        } else if (investProject.getStatus().equals("BADBID")) {

            creditDuration.setText("流标");
            creditDuration.setTextColor(context.getResources().getColor(R.color.color_black1));
            creditDuration.setBackgroundResource(R.drawable.model_project_state_finished_bg);
        } else {
            // Unknown statuses hide the badge with INVISIBLE, which keeps its layout space so the
            // row does not shift.
            creditDuration.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Formats the rate with two decimals and appends a percent sign, then enlarges and bolds every
     * character except the trailing %. For example, rate 12.5 becomes "12.50%", with "12.50" at
     * double size and bold.
     */
    private static SpannableString buildRateText(InvestProject investProject) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("###.00");
        String rate = decimalFormat.format(Double.valueOf(investProject.getRate()));
        SpannableString rateSpan = new SpannableString(rate + "%");
        rateSpan.setSpan(new RelativeSizeSpan(2.0f), 0 ,rateSpan.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        rateSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, rateSpan.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return rateSpan;
    }

    @Override
    public int getLayoutId() {
        return R.layout.model_invest_project_item;
    }
}
