/*
 * Binds one InvestProject into a reused list row, filling a shared header, a badge strip and a
 * summary line, then one of five status-specific layouts picked by the project's status string.
 * bindView is the single entry point and calls the static helpers in a fixed order; each helper
 * finds its views through ViewFinder.findViewCached and sets visibility, text and color from
 * scratch, because the row may still show a previous project. Upcoming projects that start soon
 * get a live CountDownTimer stored in a static map keyed by project id and shared by every
 * instance. cancelAllTimers stops and discards that map; the next countdown recreates it.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.model.InvestProject;
import com.teldalix.daokoudai.model.ProjectLabel;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.c.f.money.DecimalUtils;
import com.teldalix.daokoudai.text.format.StringFormats;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * One list entry wrapping a single InvestProject; the row layout comes from getLayoutId and all
 * drawing happens in bindView.
 */
public class ProjectItemAdapter extends ListItem<InvestProject> {

    /**
     * Shared by every instance and keyed by project id, so at most one countdown runs per project;
     * it may be null after cancelAllTimers and is lazily recreated in bindUpcomingState.
     */
    private static HashMap<String, CountDownTimer> timers = new HashMap<>();

    public ProjectItemAdapter(InvestProject item) {
        super(item);
    }

    @Override
    public void bindView(ViewHolder holder, int position, Context context, Object payload) {
        View view = holder.itemView;
        // The item itself handles row clicks; bindHeader and bindSummary also hand it to the tag
        // text and calendar icon as their click listener.
        view.setOnClickListener(this);

        InvestProject project = getData();

        // Header, badges and summary are bound for every status; the status-specific part follows,
        // so any view both touch ends with the later setting.
        bindHeader(context, view, project, this);
        bindBadges(context, view, project);
        bindSummary(context, view, project, this);

        // Stops a countdown left from an earlier bind of this same project before
        // bindUpcomingState may register a new one, keeping two timers from writing to the same
        // row. A timer started for a different project on this recycled row is not stopped here;
        // its tick is ignored through the tag check instead.
        if (timers != null && timers.get(project.getId()) != null) {
            timers.get(project.getId()).cancel();
            timers.remove(project.getId());
        }

        // Status strings are compared exactly; any other value binds only the header, badges and
        // summary and leaves the lower area as the reused view had it. getStatus must not be null,
        // as equals is called on it.
        if (project.getStatus().equals("UPCOMING")) {
            bindUpcomingState(context, view, project, position);
        } else if (project.getStatus().equals("INVESTING")) {
            bindInvestingState(context, view, project);
        } else if (project.getStatus().equals("FULLBID")) {
            bindFullBidState(context, view, project);
        } else if (project.getStatus().equals("PAYBACK")) {
            showRepaying(context, view, project);
        } else if (project.getStatus().equals("INVESTED")) {
            showRepaid(context, view, project);
        }
    }

    @Override
    protected void onViewRecycled(ViewHolder holder) {
        // Only defers to ListItem; timers are not cancelled on recycling, and stale ticks are
        // filtered by the timer view's tag.
        super.onViewRecycled(holder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_invest_legacy;
    }

    /**
     * Builds text showing the base rate and the extra rate separately. Example: rate "12.5" and
     * extra "2" give 12.5 - 2 = 10.5, formatted "10.50", and the full text "10.50%+2%". Only the
     * "10.50" part is enlarged 1.6x and bolded; the extra rate is appended as the raw string, not
     * reformatted. Both fields must parse as doubles.
     */
    private static SpannableString buildProfitText(InvestProject project) {
        DecimalFormat df = new DecimalFormat();
        // The pattern forces two decimals, so "12" becomes "12.00".
        df.applyPattern("###.00");

        Double examRate = Double.valueOf(project.getRate());
        Double increaseRate = Double.valueOf(project.getExtraRate());
        String str1 = df.format(examRate - increaseRate);
        String str2 = "%+" + project.getExtraRate() + "%";
        SpannableString styledString = new SpannableString(str1 + str2);

        styledString.setSpan(new RelativeSizeSpan(1.6f), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledString.setSpan(new StyleSpan(Typeface.BOLD), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledString;
    }

    /**
     * Formats the plain rate with two decimals and a trailing percent sign, e.g. "8" gives
     * "8.00%".
     */
    private static SpannableString buildRateText(InvestProject project) {
        DecimalFormat df = new DecimalFormat();
        df.applyPattern("###.00");

        Double rate = Double.valueOf(project.getRate());
        String str = df.format(rate);

        SpannableString styledString = new SpannableString(str + "%");
        // Length minus one leaves the final "%" at normal size and weight while the number is
        // enlarged and bolded.
        styledString.setSpan(new RelativeSizeSpan(1.6f), 0, styledString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledString.setSpan(new StyleSpan(Typeface.BOLD), 0, styledString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledString;
    }

    /**
     * Sets the title, the optional tag text beside it, status colors and the rating stars.
     */
    private static void bindHeader(Context context, View view, InvestProject project, ProjectItemAdapter adapter) {
        TextView title = (TextView) ViewFinder.findViewCached(view, R.id.title);
        TextView focus = (TextView) ViewFinder.findViewCached(view, R.id.focus);
        TextView yield = (TextView) ViewFinder.findViewCached(view, R.id.yield);

        title.setText(project.getTitle());
        // With no tag text both the focus marker and the tag view are hidden; otherwise both are
        // shown and the tag gets the text.
        if (TextUtils.isEmpty(project.getTagText())) {
            focus.setVisibility(View.GONE);
            yield.setVisibility(View.GONE);
        } else {
            focus.setVisibility(View.VISIBLE);
            yield.setVisibility(View.VISIBLE);

            yield.setText(project.getTagText());
            // Longer tag text gets a smaller size so it fits: up to five counted Chinese
            // characters use 14, exactly six use 13, anything more uses 11 (scaled pixels, the
            // single-argument setTextSize unit).
            if (StringFormats.countChineseChars(project.getTagText()) <= 5) {
                yield.setTextSize(14);
            } else if (StringFormats.countChineseChars(project.getTagText()) == 6) {
                yield.setTextSize(13);
            } else {
                yield.setTextSize(11);
            }
            yield.setOnClickListener(adapter);
        }

        // UPCOMING and INVESTING share red title, marker and stroke; FULLBID, PAYBACK and INVESTED
        // share the gray text_can_click look.
        if (project.getStatus().equals("UPCOMING")) {
            title.setTextColor(context.getResources().getColor(R.color.brick_red));
            focus.setBackgroundResource(R.color.important_red);
            yield.setTextColor(context.getResources().getColor(R.color.important_red));
            yield.setBackgroundResource(R.drawable.bg_transparent_stroke_red);
        } else if (project.getStatus().equals("INVESTING")) {
            title.setTextColor(context.getResources().getColor(R.color.brick_red));
            focus.setBackgroundResource(R.color.important_red);
            yield.setTextColor(context.getResources().getColor(R.color.important_red));
            yield.setBackgroundResource(R.drawable.bg_transparent_stroke_red);
        } else if (project.getStatus().equals("FULLBID")) {
            title.setTextColor(context.getResources().getColor(R.color.text_can_click));
            focus.setBackgroundResource(R.color.text_can_click);
            yield.setTextColor(context.getResources().getColor(R.color.text_can_click));
            yield.setBackgroundResource(R.drawable.bg_transparent_stroke_gray);
        } else if (project.getStatus().equals("PAYBACK")) {
            title.setTextColor(context.getResources().getColor(R.color.text_can_click));
            focus.setBackgroundResource(R.color.text_can_click);
            yield.setTextColor(context.getResources().getColor(R.color.text_can_click));
            yield.setBackgroundResource(R.drawable.bg_transparent_stroke_gray);
        } else if (project.getStatus().equals("INVESTED")) {
            title.setTextColor(context.getResources().getColor(R.color.text_can_click));
            focus.setBackgroundResource(R.color.text_can_click);
            yield.setTextColor(context.getResources().getColor(R.color.text_can_click));
            yield.setBackgroundResource(R.drawable.bg_transparent_stroke_gray);
        }

        RatingBar ratingBar = (RatingBar) ViewFinder.findViewCached(view, R.id.ratingBar);
        // Half-star steps let a rating such as 3.5 show a half-filled star.
        ratingBar.setStepSize(0.5f);
        ratingBar.setRating(project.getRating());
    }

    /**
     * Fills the period text and the rate text and colors both by status.
     */
    private static void bindSummary(Context context, View view, InvestProject project, ProjectItemAdapter adapter) {
        TextView typeAndAge = (TextView) ViewFinder.findViewCached(view, R.id.type_and_age);
        TextView jiaxi = (TextView) ViewFinder.findViewCached(view, R.id.jiaxi);
        ImageView calendar = (ImageView) ViewFinder.findViewCached(view, R.id.calendar);

        // An empty or zero extra period hides the calendar icon; a non-empty value must be integer
        // text, since Integer.valueOf is applied to it.
        if (TextUtils.isEmpty(project.getExtraPeriod()) || (Integer.valueOf(project.getExtraPeriod()) == 0)) {
            calendar.setVisibility(View.GONE);
        } else {
            calendar.setVisibility(View.VISIBLE);
            calendar.setOnClickListener(adapter);
        }

        // MONTH uses the month template, every other unit the day template. With an extra period
        // the same template is applied twice and joined with "+", so period 3 and extra 1 give the
        // formatted 3 followed by "+" and the formatted 1.
        if (project.getPeriodUnit().equals("MONTH")) {
            if (TextUtils.isEmpty(project.getExtraPeriod()) || (Integer.valueOf(project.getExtraPeriod()) == 0)) {
                typeAndAge.setText(context.getString(R.string.age_month_colon, project.getPeriod()));
            } else {
                typeAndAge.setText(context.getString(R.string.age_month_colon, project.getPeriod())
                        + "+" + context.getString(R.string.age_month_colon, project.getExtraPeriod()));
            }
        } else {
            if (TextUtils.isEmpty(project.getExtraPeriod()) || (Integer.valueOf(project.getExtraPeriod()) == 0)) {
                typeAndAge.setText(context.getString(R.string.age_day_colon, project.getPeriod()));
            } else {
                typeAndAge.setText(context.getString(R.string.age_day_colon, project.getPeriod())
                        + "+" + context.getString(R.string.age_day_colon, project.getExtraPeriod()));
            }
        }

        // An empty extra rate counts as 0; only a value strictly above 0 selects the split
        // base-plus-extra text, otherwise the plain total rate is shown.
        Double jiaxiValue = TextUtils.isEmpty(project.getExtraRate()) ? 0 : Double.valueOf(project.getExtraRate());
        if (jiaxiValue > 0) {
            jiaxi.setText(buildProfitText(project));
        } else {
            jiaxi.setText(buildRateText(project));
        }

        // Finished projects (full, repaying, repaid) get muted value colors, all others
        // text_normal.
        boolean isFinishState = project.getStatus().equals("FULLBID")
                                        || project.getStatus().equals("PAYBACK")
                                        || project.getStatus().equals("INVESTED");
        int valuesColor = isFinishState ? R.color.text_can_click : R.color.text_normal;
        typeAndAge.setTextColor(context.getResources().getColor(valuesColor));
        jiaxi.setTextColor(context.getResources().getColor(valuesColor));
    }

    /**
     * Rebuilds the badge strip under the title from the project's labels and transfer flag.
     */
    private static void bindBadges(Context context, View view, InvestProject project) {
        LinearLayout labels = (LinearLayout) ViewFinder.findViewCached(view, R.id.labels);
        // The row is reused, so badges from a previous bind are removed before any are added.
        labels.removeAllViews();

        // Finished projects show no badges at all; TextUtils.equals also tolerates a null status
        // here.
        if (TextUtils.equals(project.getStatus(), "FULLBID")
                || TextUtils.equals(project.getStatus(), "PAYBACK")
                || TextUtils.equals(project.getStatus(), "INVESTED")) {
            return;
        }

        // A new-user label wins over everything: only that one fixed badge is shown and the other
        // labels, the transfer badge and the guaranty icon are skipped. The high net worth label
        // is handled the same way when no new-user label exists.
        if (ProjectLabel.hasNew(project.getLabels())) {
            TextView newLabel = new TextView(context);
            newLabel.setText("新手专享");
            newLabel.setTextColor(context.getResources().getColor(R.color.text_normal));
            newLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
            newLabel.setBackgroundResource(R.drawable.bg_transparent_stroke_light_red);
            // Padding and margins are given in dp and converted to pixels, so badges keep the same
            // size across screen densities; every text badge uses the same 4dp/1dp padding and 3dp
            // left margin.
            newLabel.setPadding(ViewUtils.dpToPx(context, 4.0f),
                    ViewUtils.dpToPx(context, 1.0f),
                    ViewUtils.dpToPx(context, 4.0f),
                    ViewUtils.dpToPx(context, 1.0f));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(ViewUtils.dpToPx(context, 3f), 0, 0, 0);
            lp.gravity = Gravity.CENTER;
            newLabel.setLayoutParams(lp);

            labels.addView(newLabel);
        } else if (ProjectLabel.hasHighNetWorth(project.getLabels())) {
            TextView highNetWorthLabel = new TextView(context);
            highNetWorthLabel.setText("高净值专享");
            highNetWorthLabel.setTextColor(context.getResources().getColor(R.color.text_normal));
            highNetWorthLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
            highNetWorthLabel.setBackgroundResource(R.drawable.bg_transparent_stroke_light_red);
            highNetWorthLabel.setPadding(ViewUtils.dpToPx(context, 4.0f),
                    ViewUtils.dpToPx(context, 1.0f),
                    ViewUtils.dpToPx(context, 4.0f),
                    ViewUtils.dpToPx(context, 1.0f));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(ViewUtils.dpToPx(context, 3f), 0, 0, 0);
            lp.gravity = Gravity.CENTER;
            highNetWorthLabel.setLayoutParams(lp);

            labels.addView(highNetWorthLabel);
        } else {
            // The transfer badge is appended first; later inserts go to index 0, so it ends up at
            // the far right.
            if (project.isTransferable()) {
                TextView transferringLabel = new TextView(context);
                transferringLabel.setText("可转让");
                transferringLabel.setTextColor(context.getResources().getColor(R.color.important_red));
                transferringLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
                transferringLabel.setBackgroundResource(R.drawable.bg_transparent_stroke_red);
                transferringLabel.setPadding(ViewUtils.dpToPx(context, 4.0f),
                                        ViewUtils.dpToPx(context, 1.0f),
                                        ViewUtils.dpToPx(context, 4.0f),
                                        ViewUtils.dpToPx(context, 1.0f));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(ViewUtils.dpToPx(context, 3f), 0, 0, 0);
                lp.gravity = Gravity.CENTER;
                transferringLabel.setLayoutParams(lp);

                labels.addView(transferringLabel);
            }

            //倒序遍历并以addView(, 0)插入到最前，保持后台返回的标签顺序
            List<ProjectLabel> labelList = project.getLabels();
            // Labels are read last to first and each inserted at index 0. Example: labels [A, B]
            // with the transfer badge T present give B then A inserted, so the strip reads A, B,
            // T, and a guaranty icon then makes it G, A, B, T.
            if (labelList != null && labelList.size() > 0) {
                for (int i = 0; i < labelList.size(); i++) {
                    final ProjectLabel label;
                    if (labelList.size() == 1) {
                        label = labelList.get(0);
                    } else {
                        label = labelList.get(labelList.size() - 1 - i);
                    }

                    // New-user, high net worth and guaranty labels have their own dedicated
                    // handling, so they are not drawn as generic text badges.
                    if (label.isNew() || label.isHighNetWorth() || label.isGuaranty()) {
                        continue;
                    }

                    TextView tv = new TextView(context);
                    tv.setText(label.getLabelName());
                    tv.setTextColor(context.getResources().getColor(R.color.important_red));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
                    tv.setBackgroundResource(R.drawable.bg_transparent_stroke_red);
                    tv.setPadding(ViewUtils.dpToPx(context, 4.0f),
                            ViewUtils.dpToPx(context, 1.0f),
                            ViewUtils.dpToPx(context, 4.0f),
                            ViewUtils.dpToPx(context, 1.0f));

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(ViewUtils.dpToPx(context, 3f), 0, 0, 0);
                    lp.gravity = Gravity.CENTER;
                    tv.setLayoutParams(lp);

                    labels.addView(tv, 0);
                }
            }

            // The guaranty icon is inserted at index 0 after the loop, which places it leftmost,
            // ahead of all text badges.
            if (ProjectLabel.hasGuaranty(project.getLabels())) {
                ImageView guaranty = new ImageView(context);
                guaranty.setImageResource(R.drawable.icon_bad_credit_guaranty_small);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(ViewUtils.dpToPx(context, 3f), 0, 0, 0);
                lp.gravity = Gravity.CENTER;
                guaranty.setLayoutParams(lp);

                labels.addView(guaranty, 0);
            }
        }
    }

    /**
     * Shows the start time (a live countdown when it is close) and the investment amount range for
     * a project not yet open.
     */
    private static void bindUpcomingState(Context context, View view, final InvestProject project, int position) {
        RelativeLayout countdown = (RelativeLayout) ViewFinder.findViewCached(view, R.id.countdown);
        TextView progressText = (TextView) ViewFinder.findViewCached(view, R.id.progress_text);
        ProgressBar progress = (ProgressBar) ViewFinder.findViewCached(view, R.id.progress);
        TextView timer = (TextView) ViewFinder.findViewCached(view, R.id.timer);
        TextView amount = (TextView) ViewFinder.findViewCached(view, R.id.amount);

        countdown.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        timer.setVisibility(View.VISIBLE);
        amount.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);
        timer.setTextColor(context.getResources().getColor(R.color.brick_red));
        amount.setTextColor(context.getResources().getColor(R.color.brick_red));
        // Tagging the timer view with the project id lets a running countdown check that the row
        // still shows its project before writing.
        timer.setTag(project.getId());
        // The start time is read as millisecond text from the "time" key of the start-time object;
        // non-numeric text throws NumberFormatException from parseLong.
        long expectedStartTime = Long.parseLong(project.getStartTime().optString("time"));
        // Current time is taken from DateUtils.getNowGmt8Millis plus the project's time offset,
        // and howLong is the remaining milliseconds until start.
        long utcNow = DateUtils.getNowGmt8Millis() + project.getTimeOffset();
        long howLong = expectedStartTime - utcNow;

        // Once the start time has passed the timer shows zeros and no countdown is created.
        if (expectedStartTime <= utcNow) {
            timer.setText("00:00:00");
        } else {
            // Only when DateStrings.isWithinHour holds does a ticking CountDownTimer run; later
            // starts show a static time through the timer_hour, timer_tomorrow or
            // timer_more_than_one_day string, checked in that order.
            if (DateStrings.isWithinHour(expectedStartTime, utcNow)) {
                try {
                    // Ticks every 1000 ms for the remaining howLong milliseconds; registration in
                    // timers lets bindView and cancelAllTimers stop it.
                    CountDownTimer countDownTimer = new CountDownTimer(howLong, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Builds HH:MM:SS by writing tens and units digits separately, giving
                            // zero padding. Example: 3725 seconds gives hours 3725/3600 = 1 as
                            // "01", minutes 3725%3600/60 = 2 as "02", seconds 3725%60 = 5 as "05",
                            // so "01:02:05".
                            long total_seconds = millisUntilFinished / 1000;
                            StringBuilder mFormatBuilder = new StringBuilder();
                            StringBuilder countdown = mFormatBuilder.append(String.valueOf(total_seconds / 3600 / 10)) // 小时
                                    .append(String.valueOf(total_seconds / 3600 % 10))
                                    .append(":")
                                    .append(String.valueOf(total_seconds % 3600 / 60 / 10)) // 分钟
                                    .append(String.valueOf(total_seconds % 3600 / 60 % 10))
                                    .append(":")
                                    .append(String.valueOf(total_seconds % 60 / 10))          // 秒
                                    .append(String.valueOf(total_seconds % 60 % 10));
                            // The view is looked up again on each tick, and the text is written
                            // only if its tag still equals this project's id, so a row rebound to
                            // another project is not overwritten.
                            TextView timeTextView = (TextView) ViewFinder.findViewCached(view, R.id.timer);
                            if (TextUtils.equals((String) timeTextView.getTag(), project.getId())) {
                                timeTextView.setText(countdown.toString());
                            }
                        }

                        @Override
                        public void onFinish() {
                            TextView timeTextView = (TextView) ViewFinder.findViewCached(view, R.id.timer);
                            if (TextUtils.equals((String) timeTextView.getTag(), project.getId())) {
                                timeTextView.setText("00:00:00");
                            }
                            // The finished timer removes its own entry so the map does not keep
                            // spent timers.
                            if (timers != null && timers.get(project.getId()) != null) {
                                timers.remove(project.getId());
                            }
                        }
                    };
                    // cancelAllTimers may have set the map to null, so it is recreated before the
                    // new timer is stored.
                    if (timers == null) {
                        timers = new HashMap<>();
                    }
                    // Stored before start so that a rebind of the same project can find and cancel
                    // it.
                    timers.put(project.getId(), countDownTimer);
                    countDownTimer.start();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (DateStrings.isBeforeNextDay(expectedStartTime, utcNow)) {
                timer.setText(context.getString(R.string.timer_hour, DateStrings.formatHourMinute(expectedStartTime)));
            } else if (DateStrings.isOnOrBeforeDay(expectedStartTime, utcNow)) {
                timer.setText(context.getString(R.string.timer_tomorrow, DateStrings.formatHourMinute(expectedStartTime)));
            } else {
                timer.setText(context.getString(R.string.timer_more_than_one_day, DateStrings.formatDateMinute(expectedStartTime)));
            }
        }

        String totalAmount;
        String totalAmountTtile;
        String perPersonHigh;
        String perPersonHighTitle;

        // totalAmount holds the minimum investment and perPersonHigh the maximum; each may be
        // empty.
        totalAmount = project.getMinInvestAmount();
        perPersonHigh = project.getMaxInvestAmount();

        if(!TextUtils.isEmpty(totalAmount)){
            // Amounts below 10000 get the plain currency suffix, larger ones the ten-thousands
            // suffix; both go through DecimalUtils.formatWanShort first. A non-empty amount must
            // parse as a double.
            if(Double.compare(Double.parseDouble(totalAmount), 10000.0) < 0){
                totalAmountTtile = DecimalUtils.formatWanShort(totalAmount) + "元";
            }else {
                totalAmountTtile = DecimalUtils.formatWanShort(totalAmount) + "万元";
            }
        }else{
            totalAmountTtile = "";
        }

        if(!TextUtils.isEmpty(perPersonHigh)){
            if(Double.compare(Double.parseDouble(perPersonHigh), 10000.0) < 0){
                perPersonHighTitle = DecimalUtils.formatWanShort(perPersonHigh) + "元/人";
            }else {
                perPersonHighTitle = DecimalUtils.formatWanShort(perPersonHigh) + "万元/人";
            }
        }else{
            perPersonHighTitle = "";
        }

        String amount_range;
        // Four cases: both bounds give "min起，最多max", only a minimum gives "min起", only a maximum
        // gives "最多max", and neither clears the text; each set branch returns immediately.
        if (!TextUtils.isEmpty(totalAmount) && !TextUtils.isEmpty(perPersonHigh)) {
            amount_range = totalAmountTtile + "起，最多" + perPersonHighTitle;
            amount.setText(amount_range);
            return;
        }

        if (!TextUtils.isEmpty(totalAmount) && TextUtils.isEmpty(perPersonHigh)) {
            amount_range = totalAmountTtile + "起";
            amount.setText(amount_range);
            return;
        }

        if (TextUtils.isEmpty(totalAmount) && !TextUtils.isEmpty(perPersonHigh)) {
            amount_range = "最多" + perPersonHighTitle;
            amount.setText(amount_range);
            return;
        }

        amount.setText("");
    }

    /**
     * Shows the progress bar with the amount still open for investment for a project currently
     * taking funds.
     */
    private static void bindInvestingState(Context context, View view, InvestProject project) {
        RelativeLayout countdown = (RelativeLayout) ViewFinder.findViewCached(view, R.id.countdown);
        TextView progressText = (TextView) ViewFinder.findViewCached(view, R.id.progress_text);
        ProgressBar progress = (ProgressBar) ViewFinder.findViewCached(view, R.id.progress);
        TextView timer = (TextView) ViewFinder.findViewCached(view, R.id.timer);
        TextView amount = (TextView) ViewFinder.findViewCached(view, R.id.amount);

        countdown.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        timer.setVisibility(View.GONE);
        amount.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.GONE);
        amount.setTextColor(context.getResources().getColor(R.color.brick_red));

        // The bar's default range of 0 to 100 matches the percent computed below.
        int progressPercent = computeProgressPercent(project);
        progress.setProgress(progressPercent);

        // The available amount is passed through cleanText before being placed into the
        // available_money_colon template.
        String availableAmount = cleanText(project.getAvailableAmount());
        String amountString = context.getString(R.string.available_money_colon, availableAmount);
        amount.setText(amountString);
    }

    /**
     * Replaces the progress area with fixed "fully invested" text in the muted color.
     */
    private static void bindFullBidState(Context context, View view, InvestProject project) {
        RelativeLayout countdown = (RelativeLayout) ViewFinder.findViewCached(view, R.id.countdown);
        TextView progressText = (TextView) ViewFinder.findViewCached(view, R.id.progress_text);
        ProgressBar progress = (ProgressBar) ViewFinder.findViewCached(view, R.id.progress);
        TextView timer = (TextView) ViewFinder.findViewCached(view, R.id.timer);
        TextView amount = (TextView) ViewFinder.findViewCached(view, R.id.amount);

        countdown.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        timer.setVisibility(View.GONE);
        amount.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("已投满");
        progressText.setTextColor(context.getResources().getColor(R.color.text_can_click));
    }

    /**
     * Hides the countdown container and shows fixed repaying text in the muted color; it is public
     * and needs only a context and a row view.
     */
    public static void showRepaying(Context context, View view, InvestProject project) {
        RelativeLayout countdown = (RelativeLayout) ViewFinder.findViewCached(view, R.id.countdown);
        TextView progressText = (TextView) ViewFinder.findViewCached(view, R.id.progress_text);
        ProgressBar progress = (ProgressBar) ViewFinder.findViewCached(view, R.id.progress);
        TextView timer = (TextView) ViewFinder.findViewCached(view, R.id.timer);
        TextView amount = (TextView) ViewFinder.findViewCached(view, R.id.amount);

        countdown.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        timer.setVisibility(View.VISIBLE);
        amount.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("还款中");
        progressText.setTextColor(context.getResources().getColor(R.color.text_can_click));
    }

    /**
     * Same layout as showRepaying but with the repayment-finished text.
     */
    public static void showRepaid(Context context, View view, InvestProject project) {
        RelativeLayout countdown = (RelativeLayout) ViewFinder.findViewCached(view, R.id.countdown);
        TextView progressText = (TextView) ViewFinder.findViewCached(view, R.id.progress_text);
        ProgressBar progress = (ProgressBar) ViewFinder.findViewCached(view, R.id.progress);
        TextView timer = (TextView) ViewFinder.findViewCached(view, R.id.timer);
        TextView amount = (TextView) ViewFinder.findViewCached(view, R.id.amount);

        countdown.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        timer.setVisibility(View.VISIBLE);
        amount.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("还款完成");
        progressText.setTextColor(context.getResources().getColor(R.color.text_can_click));
    }

    /**
     * Sold share in whole percent, truncated toward zero. Example: total "100000" and available
     * "25000" give (100000 - 25000) * 100 / 100000 = 75; a raw 33.9 becomes 33. Both strings must
     * parse as doubles.
     */
    private static int computeProgressPercent(InvestProject project) {
        Double total = Double.valueOf(project.getTotalAmount());
        Double available = Double.valueOf(project.getAvailableAmount());
        return (int) ((total - available) * 100 / total);
    }

    /**
     * Delegates formatting of the amount string to StringUtils.formatNumberAuto.
     */
    private static String cleanText(String amountString) {
        return StringUtils.formatNumberAuto(amountString);
    }

    /**
     * Stops every tracked countdown and then drops the map. After this call the null checks above
     * skip cancelling, and the next registration creates a new map.
     */
    public static void cancelAllTimers() {
        // A null or empty map returns at once; an empty map is kept rather than set to null.
        if (timers == null || timers.isEmpty()) {
            return;
        }

        // Every stored timer is cancelled before the map is cleared, since clearing alone would
        // leave them ticking.
        Collection<CountDownTimer> timerCollection = timers.values();
        for (CountDownTimer timer : timerCollection) {
            timer.cancel();
        }
        timers.clear();
        timers = null;
    }
}
