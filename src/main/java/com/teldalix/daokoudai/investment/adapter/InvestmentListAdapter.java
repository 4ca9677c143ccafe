/*
 * Renders investment projects as ListView rows whose lower part changes with the project's status.
 * getView reuses or builds the row shell, cancels any countdown left on it and clears its
 * container. It then fills title, period and rate, and dispatches on status to one of the add*View
 * methods. Each of those inflates its own detail layout into the container and sets the status
 * icon and info-line visibility. The context field is refreshed on every getView call and is read
 * by buildBlockColors and computeBlockWidth, so those helpers depend on getView having run first.
 */
package com.teldalix.daokoudai.investment.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.ListDataAdapter;
import com.teldalix.daokoudai.model.InvestProject;
import com.teldalix.daokoudai.view.widget.ProgressBolckView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;

/**
 * 理财项目 的Adapter
 */
public class InvestmentListAdapter extends ListDataAdapter<InvestProject> {

    /**
     * Last parent context seen by getView; the block helpers read colors and density from it.
     */
    private Context context;

    /**
     * 添加开标中Item的view
     */
    public void addProgressView(View v, ViewGroup parent, final InvestmentViewHolder holder, InvestProject project) {
        // Appends to the container, so getView must clear it first or detail views from earlier
        // binds would stack up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_invest_wdz, null);
        holder.container.addView(view);
        holder.leftInfo.setVisibility(View.VISIBLE);
        holder.rightInfo.setVisibility(View.VISIBLE);
        holder.icon.setImageResource(R.drawable.wdz_tz_kbz);

        ProgressBar prgMonth = (ProgressBar) view.findViewById(R.id.pbJindu);
        int progress = computeProgress(project);
        prgMonth.setProgress(progress);
    }

    /**
     * 添加等待开标Item的view
     */
    public void addCountdownView(View v, ViewGroup parent, final InvestmentViewHolder holder, final InvestProject project, int pos) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_invest_wkb, null);
        holder.container.addView(view);
        holder.leftInfo.setVisibility(View.VISIBLE);
        // The right line is hidden while waiting, although getView still fills its text.
        holder.rightInfo.setVisibility(View.INVISIBLE);
        holder.icon.setImageResource(R.drawable.wdz_tz_dkb);

        final TextView hourc1 = (TextView) view.findViewById(R.id.hourc1);
        final TextView hourc2 = (TextView) view.findViewById(R.id.hourc2);
        final TextView minuc1 = (TextView) view.findViewById(R.id.minuc1);
        final TextView minuc2 = (TextView) view.findViewById(R.id.minuc2);
        final TextView secondc1 = (TextView) view.findViewById(R.id.secondc1);
        final TextView secondc2 = (TextView) view.findViewById(R.id.secondc2);

        try {
            // Runs from now until the epoch-millisecond time in the project's time info, ticking
            // once a second. The timer is kept on the holder so a later getView on this row can
            // cancel it. If the time is missing or not a number, the exception is only printed, no
            // timer starts and the digits keep their layout text.
            holder.timer = new CountDownTimer(Long.parseLong(project.getTimeInfo().getString("time")) - System.currentTimeMillis(), 1 * 1000) {
                @Override
                public void onFinish() {
                    hourc1.setText("0");
                    hourc2.setText("0");
                    minuc1.setText("0");
                    minuc2.setText("0");
                    secondc1.setText("0");
                    secondc2.setText("0");
                }

                @Override
                public void onTick(long time) {
                    // Splits the remaining seconds into two-digit hours, minutes and seconds, e.g.
                    // 3725000 ms gives 3725 s, shown as 01:02:05.
                    long temp = time / 1000;
                    hourc1.setText(String.valueOf(temp / (60 * 60) / 10));
                    hourc2.setText(String.valueOf(temp / (60 * 60) % 10));
                    minuc1.setText(String.valueOf((temp % (60 * 60) / 60) / 10));
                    minuc2.setText(String.valueOf((temp % (60 * 60) / 60) % 10));
                    secondc1.setText(String.valueOf((temp % 60) / 10));
                    secondc2.setText(String.valueOf((temp % 60) % 10));
                }
            }.start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加已满标Item的view
     */
    public void addFullBidView(View v, ViewGroup parent, final InvestmentViewHolder holder, InvestProject project) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_invest_wdz, null);
        holder.container.addView(view);
        holder.rightInfo.setVisibility(View.INVISIBLE);
        holder.leftInfo.setVisibility(View.VISIBLE);
        holder.icon.setImageResource(R.drawable.wdz_tz_ymb);

        ProgressBar prgMonth = (ProgressBar) view.findViewById(R.id.pbJindu);
        // A full project always shows a full bar, without computing progress.
        prgMonth.setProgress(100);
        int investLoopNum = project.getInvestCount();
        String totalAmount = project.getTotalAmount();
        BigDecimal amount = new BigDecimal(totalAmount);
        DecimalFormat df = new DecimalFormat();
        df.applyPattern("###,###,##0.00");
        String avgAmount = "";
        // Average per investment, rounded half-even to cents; with no investors the whole total is
        // shown. E.g. total 10000 over 3 investments gives 3,333.33.
        if (investLoopNum > 0) {
            avgAmount = df.format(amount.divide(BigDecimal.valueOf(investLoopNum), 2, BigDecimal.ROUND_HALF_EVEN));
        } else {
            avgAmount = df.format(amount);
        }
        // Only the left line is set here, since getView adds no text of its own for this status.
        holder.leftInfo.setText(investLoopNum + "人次平均" + avgAmount + "元");
    }

    /**
     * 添加还款中Item的view
     */
    public void addPaybackView(View v, ViewGroup parent, final InvestmentViewHolder holder, InvestProject project) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_invest_hkz, null);
        holder.container.addView(view);
        holder.rightInfo.setVisibility(View.INVISIBLE);
        holder.icon.setImageResource(R.drawable.wdz_tz_hkz);

        ProgressBolckView progressBolckView = (ProgressBolckView) view.findViewById(R.id.pbvHistory);
        // Block count is the total period count, falling back to 12 when that is 0; the string
        // must parse as an integer or valueOf throws.
        int max = 12;
        if (Integer.valueOf(project.getTotalPeriods()) != 0) {
            max = Integer.valueOf(project.getTotalPeriods());
        }
        // Width, colors and max are all derived from the same count so the blocks fill the bar,
        // and progress marks the paid periods.
        progressBolckView.setBlockWidth(computeBlockWidth(max));
        progressBolckView.setBlockBackColors(buildBlockColors(max));
        progressBolckView.setBlockMax(max);
        progressBolckView.setBlockProgress(Integer.valueOf(project.getPaidPeriods()));
        progressBolckView.postInvalidate();

        TextView label = (TextView) view.findViewById(R.id.historyLabelText);
        label.setVisibility(View.VISIBLE);
        // The label shows the paid period count through the formatted string resource.
        label.setText(parent.getResources().getString(R.string.wdz_history_label, project.getPaidPeriods()));
    }

    /**
     * 添加已还清Item的view
     */
    public void addBlockView(View v, ViewGroup parent, final InvestmentViewHolder holder, InvestProject project) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_invest_hkz, null);
        holder.container.addView(view);
        holder.rightInfo.setVisibility(View.INVISIBLE);
        holder.icon.setImageResource(R.drawable.wdz_tz_ychs);

        ProgressBolckView progressBolckView = (ProgressBolckView) view.findViewById(R.id.pbvHistory);

        // Same bar as payback, but with a fallback of 3 blocks and every block filled, since the
        // project is repaid.
        int max = 3;
        if (Integer.valueOf(project.getTotalPeriods()) != 0) {
            max = Integer.valueOf(project.getTotalPeriods());
        }

        progressBolckView.setBlockWidth(computeBlockWidth(max));
        progressBolckView.setBlockBackColors(buildBlockColors(max));
        progressBolckView.setBlockMax(max);
        progressBolckView.setBlockProgress(max);
        progressBolckView.postInvalidate();

        TextView label = (TextView) view.findViewById(R.id.historyLabelText);
        // No history label for a repaid project; GONE also removes its space.
        label.setVisibility(View.GONE);
    }

    @Override
    public View getView(final int pos, View convertView, final ViewGroup parent) {
        View view;
        final InvestmentViewHolder holder;
        // New rows get a holder caching their views in the tag, and recycled rows reuse it.
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_investment, null);
            holder = new InvestmentViewHolder();
            holder.container = (LinearLayout) view.findViewById(R.id.listItemInvestContainer);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
            holder.periodText = (TextView) view.findViewById(R.id.period_text);
            holder.rateText = (TextView) view.findViewById(R.id.rate_text);
            holder.leftInfo = (TextView) view.findViewById(R.id.leftInfo);
            holder.rightInfo = (TextView) view.findViewById(R.id.rightInfo);
            LinearLayout container = (LinearLayout) view.findViewById(R.id.listItemContainer);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (InvestmentViewHolder) view.getTag();
        }

        // Refreshed before any add*View call so the block helpers have a context.
        context = parent.getContext();

        // A recycled row may still run a countdown from its previous project that would keep
        // writing into the old digit views, so it is cancelled before rebinding.
        if (holder.timer != null) {
            holder.timer.cancel();
            holder.timer = null;
        }
        // Every add*View appends its layout, so the container is emptied first.
        holder.container.removeAllViews();

        final InvestProject data = items.get(pos);
        holder.title.setText(data.getTitle());
        if (!TextUtils.isEmpty(data.getSubtitle())) {
            holder.subtitle.setText(context.getString(R.string.mortgage_subtitle, data.getSubtitle()));
        } else {
            holder.subtitle.setText("");
        }
        // Any unit other than MONTH is shown as days.
        if (data.getPeriodUnit().equals("MONTH")) {
            holder.periodText.setText(context.getString(R.string.invest_month, data.getPeriod()));
        } else {
            holder.periodText.setText(context.getString(R.string.invest_day, data.getPeriod()));
        }
        // A missing extra rate counts as 0, and a positive one switches to the split rate text.
        double rateDiff = TextUtils.isEmpty(data.getExtraRate()) ? 0f : new Double(data.getExtraRate());
        if (rateDiff > 0f) {
            holder.rateText.setText(buildRateDiffText(data));
        } else {
            holder.rateText.setText(buildRateText(data));
        }
        //add status
        //"status": "UPCOMING/INVESTING/FULLBID/INVESTED/PAYBACK",
        if (data.getStatus().equals("UPCOMING")) {
            // Waiting project: countdown detail, total amount on the left, and remaining amount on
            // the right, which addCountdownView hides.
            addCountdownView(null, parent, holder, data, pos);
            //init left info
            holder.leftInfo.setText(parent.getResources().getString(
                    R.string.wdz_init_amount_with_colon, formatAmount(data.getTotalAmount())));
            //init right info
            holder.rightInfo.setText(parent.getResources().getString(
                    R.string.wdz_current_amount_with_colon,
                    formatAmount(data.getRemainingAmount())));
        } else if (data.getStatus().equals("INVESTING")) {
            // Investing project: the two info lines are swapped relative to UPCOMING, with the
            // remaining amount first.
            addProgressView(null, parent, holder, data);
            //init left info
            holder.leftInfo.setText(parent.getResources().getString(
                    R.string.wdz_current_amount_with_colon,
                    formatAmount(data.getRemainingAmount())));
            //init right info
            holder.rightInfo.setText(parent.getResources().getString(
                    R.string.wdz_init_amount_with_colon, formatAmount(data.getTotalAmount())));
        } else if (data.getStatus().equals("FULLBID")) {
            addFullBidView(null, parent, holder, data);
        } else if (data.getStatus().equals("PAYBACK")) {
            addPaybackView(null, parent, holder, data);
            //init left info
            holder.leftInfo.setText(parent.getResources().getString(
                    R.string.wdz_init_amount_with_colon, formatAmount(data.getTotalAmount())));
            // The total is still written, but the line is hidden for repayment rows.
            holder.leftInfo.setVisibility(View.INVISIBLE);
            //init right info
            holder.rightInfo.setText(parent.getResources().getString(
                    R.string.wdz_current_amount_with_colon,
                    formatAmount(data.getRemainingAmount())));
        } else if (data.getStatus().equals("INVESTED")) {
            // Repaid project; a status matching none of these branches leaves the container empty.
            addBlockView(null, parent, holder, data);
            holder.leftInfo.setVisibility(View.INVISIBLE);
            //init left info
            holder.leftInfo.setText(parent.getResources().getString(
                    R.string.wdz_init_amount_with_colon, formatAmount(data.getTotalAmount())));
            //init right info
            holder.rightInfo.setText(parent.getResources().getString(
                    R.string.wdz_current_amount_with_colon,
                    formatAmount(data.getRemainingAmount())));
        }

        return view;
    }

    /**
     * Formats the yearly rate to two decimals, then enlarges and bolds the number but not the
     * percent sign, e.g. 12.5 becomes 12.50% with only 12.50 styled.
     */
    private SpannableString buildRateText(InvestProject data) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("###.00");
        String yearRate = decimalFormat.format(Double.valueOf(data.getYearRate()));
        String suffixStr = "%";
        SpannableString ss = new SpannableString(yearRate + suffixStr);
        ss.setSpan(new RelativeSizeSpan(1.6f), 0,
                ss.length() - suffixStr.length(),
                ss.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0,     //加粗
                ss.length() - suffixStr.length(),
                ss.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Picks one color per block from a fixed 12-color palette. 3 blocks take colors 0, 5 and 10, 6
     * blocks take every second color, and any other count takes them in order. Blocks past the
     * twelfth reuse the last color, and a count of 0 or less still yields one color.
     */
    private int[] buildBlockColors(int max) {

        if (max <= 0) {
            max = 1;
        }

        // Palette order matters, because the index choices below rely on exactly 12 entries.
        final int[] colors = {context.getResources()
                .getColor(R.color.orange), context.getResources().getColor(R.color.orange_yellow),
                context.getResources().getColor(R.color.red), context.getResources().getColor(R.color.red_yellow),
                context.getResources().getColor(R.color.yellow), context.getResources().getColor(R.color.yellow_green),
                context.getResources().getColor(R.color.green), context.getResources().getColor(R.color.cyan),
                context.getResources().getColor(R.color.blue_green), context.getResources().getColor(R.color.sky),
                context.getResources().getColor(R.color.blue), context.getResources().getColor(R.color.blue_violet_red)};
        int[] result = new int[max];
        for (int i = 0; i < max; i++) {
            if (i < colors.length) {
                result[i] = colors[i];

                if (max == 3) {
                    result[i] = colors[i * 5];
                } else if (max == 6) {
                    result[i] = colors[i * 2];
                } else if (max == 9) {
                    result[i] = colors[i];
                } else if (max == 12) {
                    result[i] = colors[i];
                } else {
                    result[i] = colors[i];
                }

            } else {
                result[i] = colors[11];
            }

        }

        return result;
    }

    /**
     * Splits 195 dp among the blocks after 1 dp gaps between neighbours, then converts to pixels;
     * e.g. 12 blocks give (195 - 11) / 12 ≈ 15.33 dp each.
     */
    private int computeBlockWidth(int max) {
        int divide = max - 1;
        int interval = 1;
        float viewWidth = 195f;
        return ViewUtils.dpToPx(context, (viewWidth - divide * interval) / max);
    }


    /**
     * Share of the total already taken, truncated by the int cast, e.g. total 3000 with 1000
     * remaining gives 66.
     */
    private int computeProgress(InvestProject data) {
        double TotalAmount = Double.valueOf(data.getTotalAmount());
        int progress = (int) ((TotalAmount - Double.valueOf(data.getRemainingAmount())) * 100 / TotalAmount);
        return progress;
    }

    /**
     * Shows the base rate (year rate minus extra) large and bold, followed by the extra rate as
     * given, e.g. year rate 12 with extra 2 gives 10.00%+2% with only 10.00 styled.
     */
    private SpannableString buildRateDiffText(InvestProject data) {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("###.00");

        String totalRate = decimalFormat.format(Double.valueOf(data.getYearRate()) - Double.valueOf(data.getExtraRate()));
        String diffRate = "%+" + data.getExtraRate() + "%";

        String totalRateWithDiffRate = totalRate + diffRate;

        SpannableString ss = new SpannableString(totalRateWithDiffRate);
        ss.setSpan(new RelativeSizeSpan(1.6f), 0,
                totalRate.length(),
                ss.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0,     //加粗
                totalRate.length(),
                ss.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    private String formatAmount(String amount) {
        return StringUtils.formatNumberAuto(amount);
    }

    /**
     * Per-row cache of views plus the running countdown, stored in the row's tag.
     */
    static final class InvestmentViewHolder {
        LinearLayout container;
        ImageView icon;
        TextView title;
        TextView subtitle;
        TextView periodText;
        TextView rateText;
        TextView leftInfo;
        TextView rightInfo;
        /**
         * Set only for UPCOMING rows; getView cancels and clears it on every rebind.
         */
        CountDownTimer timer;
    }
}
