/*
 * Binds one investment project to a list row: title, subtitle badge, transferable tag, period,
 * yield and a status-specific lower area. bindView runs the title, badge and rate binders first.
 * It then cancels any countdown already stored for this project in the caller-owned timer map and
 * dispatches on the status string to one of five state binders. Those binders show or hide the
 * progress layout, progress bar, countdown, amount and status views. For upcoming projects a
 * CountDownTimer is stored in the shared map under the project id and removes itself on finish.
 * The countdown view's tag holds the project id, so a reused row only shows ticks for the project
 * it currently displays.
 */
package com.teldalix.daokoudai.adapter2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldafen.list.ListItem;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.model.InvestProject;
import com.teldalix.daokoudai.date.DateStrings;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.c.f.money.DecimalUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

public class SummaryProjectItemAdapter extends ListItem<InvestProject> {

	/**
	 * When true bindView hides the animator_action view; when false it shows it again, which a
	 * reused row needs.
	 */
	private boolean actionHidden;
	/**
	 * Caller-owned map from project id to running timer, shared by all items and possibly null.
	 * bindView cancels and removes entries, bindCountdown adds them, and onFinish removes its own.
	 */
	private HashMap<String, CountDownTimer> countdownTimers;

	public SummaryProjectItemAdapter(InvestProject t, HashMap<String, CountDownTimer> countdownTimers) {
		super(t);
		this.countdownTimers = countdownTimers;
	}

	/**
	 * Only delegates. A timer is not cancelled on recycle; it stays in countdownTimers until its
	 * project is bound again or it finishes.
	 */
	@Override
	protected void onViewRecycled(ListItem.ViewHolder holder) {
		super.onViewRecycled(holder);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_project_item_3;
	}

	@Override
	public void bindView(ListItem.ViewHolder holder, int position, Context context, Object item) {
		View view = holder.itemView;

		view.setOnClickListener(this);

		InvestProject project = getData();

		View actionTextView = ViewFinder.findViewCached(view, R.id.animator_action);
		if (actionHidden) {
			actionTextView.setVisibility(View.GONE);
		} else {
			actionTextView.setVisibility(View.VISIBLE);
		}

		bindStatusBadge(context, view, project);
		bindTransferTag(context, view, project);
		bindTitleAndRate(context, view, project);

		// Cancelling before rebinding stops a second timer for the same project from ticking
		// alongside the first one. Removing the entry lets bindCountdown register a fresh timer.
		if (countdownTimers != null && countdownTimers.get(project.getProjectId()) != null) {
			countdownTimers.get(project.getProjectId()).cancel();
			countdownTimers.remove(project.getProjectId());
		}

		// A status other than these five leaves the lower views as the row's previous binding left
		// them.
		if (TextUtils.equals(project.getStatus(), "UPCOMING")) { // 即将开标
			bindCountdown(context, view, project, position, countdownTimers);
		} else if (TextUtils.equals(project.getStatus(), "INVESTING")) { // 应募中
			bindInvestingState(context, view, project);
		} else if (TextUtils.equals(project.getStatus(), "FULLBID")) { // 已满标
			bindFullBidState(context, view, project);
		} else if (TextUtils.equals(project.getStatus(), "PAYBACK")) { // 还款中
			bindRepayingState(context, view, project);
		} else if (TextUtils.equals(project.getStatus(), "INVESTED")) { // 已还清
			bindRepaidState(context, view, project);
		}
	}

	/**
	 * The period string goes into the item_project_status_badge view: the month format when the
	 * unit is "MONTH", the day format for any other unit.
	 */
	private static void bindTitleAndRate(Context context, View view, InvestProject project) {
		TextView titleView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_status_badge);
		TextView rateView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_rate);

		if (project.getPeriodUnit().equals("MONTH")) {
			titleView.setText(context.getString(R.string.tag_project_line1_month, project.getPeriodValue()));
		} else {
			titleView.setText(context.getString(R.string.tag_project_line1_day, project.getPeriodValue()));
		}
		// An empty extra rate counts as 0. A non-numeric one makes the Double constructor throw
		// NumberFormatException. Any positive extra switches to the base-plus-extra display.
		double rate = TextUtils.isEmpty(project.getExtraRate()) ? 0 : new Double(project.getExtraRate());
		if (rate > 0) {
			rateView.setText(formatYieldDiff(project));
		} else {
			rateView.setText(formatYield(project));
		}

		// Blue accent for upcoming and investing projects; red for full, repaying and repaid ones.
		// The same split is used in the badge and transfer tag binders.
		int colorId = R.color.color_accent;
		if (project.getStatus().equals("FULLBID") || project.getStatus().equals("PAYBACK")
				|| project.getStatus().equals("INVESTED")) {
			colorId = R.color.color_common_red;
		}
		titleView.setTextColor(context.getResources().getColor(colorId));
		rateView.setTextColor(context.getResources().getColor(colorId));
	}

	/**
	 * The pattern always gives two decimals, so a yield of "8.5" becomes "8.50%". The size and
	 * bold spans cover everything except the trailing percent sign.
	 */
	private static SpannableString formatYield(InvestProject project) {
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("###.00"); // 格式化
		String yield = df.format(new Double(project.getExpectedYield()));
		SpannableString str = new SpannableString(yield + "%");
		str.setSpan(new RelativeSizeSpan(1.6f), 0, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new StyleSpan(Typeface.BOLD), 0, str.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
	}

	private static SpannableString formatYieldDiff(InvestProject project) {
		DecimalFormat df = new DecimalFormat();
		df.applyPattern("###.00"); // 格式化
		// The base is the expected yield minus the extra, so expected "10" and extra "2" give
		// "8.00%+2%". Only the "8.00" part is enlarged and bolded. The extra is shown exactly as
		// its string arrives.
		String yield = df.format(new Double(project.getExpectedYield()) - new Double(project.getExtraRate()));
		String percent = "%+" + project.getExtraRate() + "%";
		SpannableString str = new SpannableString(yield + percent);
		str.setSpan(new RelativeSizeSpan(1.6f), 0, yield.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new StyleSpan(Typeface.BOLD), 0, yield.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return str;
	}

	/**
	 * 标题区域状态标签
	 */
	private static void bindStatusBadge(Context context, View view, InvestProject project) {

		// The project title goes into item_project_title, not into the view named titleView in
		// bindTitleAndRate.
		TextView titleView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_title);
		TextView statusFrame = (TextView) ViewFinder.findViewCached(view, R.id.item_project_status_tag_frame);
		TextView statusBar = (TextView) ViewFinder.findViewCached(view, R.id.item_project_status_tag_bar);
		TextView statusText = (TextView) ViewFinder.findViewCached(view, R.id.item_project_status_tag_text);

		titleView.setText(project.getTitle());

		// The subtitle's bar and text are shown only for a non-empty subtitle and hidden
		// otherwise, so a reused row never keeps a stale subtitle.
		if (!TextUtils.isEmpty(project.getSubTitle())) {
			statusBar.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(project.getSubTitle());
		} else {
			statusBar.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
		}

		// The frame is hidden for every status; the branches below still set its background along
		// with the other colours.
		statusFrame.setVisibility(View.GONE);
		// Upcoming and investing use the blue set, and the three later statuses use the red set.
		// An unlisted status keeps the colours of the row's previous binding.
		if (project.getStatus().equals("UPCOMING")) {
			titleView.setTextColor(context.getResources().getColor(R.color.color_common_blue));
			statusFrame.setBackgroundResource(R.drawable.bg_badge_blue);
			statusBar.setBackgroundResource(R.color.color_tag_blue);
			statusText.setTextColor(context.getResources().getColor(R.color.color_tag_blue));
			statusText.setBackgroundResource(R.drawable.bg_badge_light_blue);
			ViewUtils.setLeftDrawable(context, titleView, 0, 10);
		} else if (project.getStatus().equals("INVESTING")) {
			titleView.setTextColor(context.getResources().getColor(R.color.color_common_blue));
			statusFrame.setBackgroundResource(R.drawable.bg_badge_blue);
			statusBar.setBackgroundResource(R.color.color_tag_blue);
			statusText.setTextColor(context.getResources().getColor(R.color.color_tag_blue));
			statusText.setBackgroundResource(R.drawable.bg_badge_light_blue);
			ViewUtils.setLeftDrawable(context, titleView, 0, 10);
		} else if (project.getStatus().equals("FULLBID")) {
			titleView.setTextColor(context.getResources().getColor(R.color.color_common_red));
			statusFrame.setBackgroundResource(R.drawable.bg_badge_red);
			statusBar.setBackgroundResource(R.color.color_common_red);
			statusText.setTextColor(context.getResources().getColor(R.color.color_common_red));
			statusText.setBackgroundResource(R.drawable.bg_badge_light_red);
			ViewUtils.setLeftDrawable(context, titleView, 0, 10);
		} else if (project.getStatus().equals("PAYBACK")) {
			titleView.setTextColor(context.getResources().getColor(R.color.color_common_red));
			statusFrame.setBackgroundResource(R.drawable.bg_badge_red);
			statusBar.setBackgroundResource(R.color.color_common_red);
			statusText.setTextColor(context.getResources().getColor(R.color.color_common_red));
			statusText.setBackgroundResource(R.drawable.bg_badge_light_red);
			ViewUtils.setLeftDrawable(context, titleView, 0, 10);
		} else if (project.getStatus().equals("INVESTED")) {
			titleView.setTextColor(context.getResources().getColor(R.color.color_common_red));
			statusFrame.setBackgroundResource(R.drawable.bg_badge_red);
			statusBar.setBackgroundResource(R.color.color_common_red);
			statusText.setTextColor(context.getResources().getColor(R.color.color_common_red));
			statusText.setBackgroundResource(R.drawable.bg_badge_light_red);
			ViewUtils.setLeftDrawable(context, titleView, 0, 10);
		}
	}

	private static void bindTransferTag(Context context, View view, InvestProject project) {
		LinearLayout transferWrapper = (LinearLayout) ViewFinder.findViewCached(view, R.id.item_project_transfer_wrapper);
		// Clearing first keeps a reused row from collecting extra tags. After this method the
		// wrapper holds at most one tag.
		transferWrapper.removeAllViews();
		int colorId = R.color.color_tag_blue;
		int bg = R.drawable.bg_badge_blue_light;
		if (project.getStatus().equals("FULLBID") || project.getStatus().equals("PAYBACK")
				|| project.getStatus().equals("INVESTED")) {
			colorId = R.color.color_common_red;
			bg = R.drawable.bg_badge_red_light;
		}
		if (project.isTransferable()) {
			TextView tagView = new TextView(context);
			tagView.setText("可转让");
			tagView.setTextColor(context.getResources().getColor(colorId));
			tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			tagView.setBackgroundResource(bg);
			// Padding and margins are given in dp and converted to pixels, so the tag keeps the
			// same size across screen densities.
			tagView.setPadding(ViewUtils.dpToPx(context, 6), ViewUtils.dpToPx(context, 1), ViewUtils.dpToPx(context, 6), ViewUtils.dpToPx(context, 1));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(ViewUtils.dpToPx(context, 3), ViewUtils.dpToPx(context, 2), 0, 0);
			tagView.setLayoutParams(lp);
			transferWrapper.addView(tagView);
		}
	}

	/**
	 * Hides the progress area and shows the fixed repaid label in red. The countdown and amount
	 * views are made visible but are not given text here.
	 */
	public static void bindRepaidState(Context context, View view, InvestProject project) {
		RelativeLayout progressLayout = (RelativeLayout) ViewFinder.findViewCached(view, R.id.item_project_progress_layout);
		TextView statusView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_status);
		ProgressBar progressBar = (ProgressBar) ViewFinder.findViewCached(view, R.id.item_project_progress);
		TextView countdownView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_countdown);
		TextView amountView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_amount);

		progressLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		countdownView.setVisibility(View.VISIBLE);
		amountView.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.VISIBLE);
		statusView.setText("还款完成");
		statusView.setTextColor(context.getResources().getColor(R.color.color_common_red));

	}

	/**
	 * Same layout as the repaid state, with the repaying label.
	 */
	public static void bindRepayingState(Context context, View view, InvestProject project) {
		RelativeLayout progressLayout = (RelativeLayout) ViewFinder.findViewCached(view, R.id.item_project_progress_layout);
		TextView statusView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_status);
		ProgressBar progressBar = (ProgressBar) ViewFinder.findViewCached(view, R.id.item_project_progress);
		TextView countdownView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_countdown);
		TextView amountView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_amount);

		progressLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		countdownView.setVisibility(View.VISIBLE);
		amountView.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.VISIBLE);
		statusView.setText("还款中");
		statusView.setTextColor(context.getResources().getColor(R.color.color_common_red));
	}

	/**
	 * Keeps the progress layout visible but hides the bar, countdown and amount, so only the
	 * full-bid label shows inside it.
	 */
	private static void bindFullBidState(Context context, View view, InvestProject project) {

		RelativeLayout progressLayout = (RelativeLayout) ViewFinder.findViewCached(view, R.id.item_project_progress_layout);
		TextView statusView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_status);
		ProgressBar progressBar = (ProgressBar) ViewFinder.findViewCached(view, R.id.item_project_progress);
		TextView countdownView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_countdown);
		TextView amountView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_amount);

		progressLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		countdownView.setVisibility(View.GONE);
		amountView.setVisibility(View.GONE);
		statusView.setVisibility(View.VISIBLE);
		statusView.setText("已满标");
		statusView.setTextColor(context.getResources().getColor(R.color.color_common_red));
	}

	/**
	 * Shows the progress bar filled to the raised percentage and the blue raised-amount text. The
	 * status label is hidden.
	 */
	private static void bindInvestingState(Context context, View view, InvestProject project) {
		RelativeLayout progressLayout = (RelativeLayout) ViewFinder.findViewCached(view, R.id.item_project_progress_layout);
		TextView statusView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_status);
		ProgressBar progressBar = (ProgressBar) ViewFinder.findViewCached(view, R.id.item_project_progress);
		TextView countdownView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_countdown);
		TextView amountView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_amount);

		progressLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		countdownView.setVisibility(View.GONE);
		amountView.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.GONE);
		amountView.setTextColor(context.getResources().getColor(R.color.color_common_blue));

		progressBar.setProgress(progressPercent(project));
		amountView.setText(context.getString(R.string.tag_project_raised_amount, formatText(project.getRaisedAmount())));
	}

	private static void bindCountdown(Context context, final View view, final InvestProject project, int position,
			final HashMap<String, CountDownTimer> countdownTimers) {
		RelativeLayout progressLayout = (RelativeLayout) ViewFinder.findViewCached(view, R.id.item_project_progress_layout);
		TextView statusView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_status);
		ProgressBar progressBar = (ProgressBar) ViewFinder.findViewCached(view, R.id.item_project_progress);
		TextView countdownView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_countdown);
		TextView amountView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_amount);

		progressLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		countdownView.setVisibility(View.VISIBLE);
		amountView.setVisibility(View.VISIBLE);
		statusView.setVisibility(View.GONE);
		countdownView.setTextColor(context.getResources().getColor(R.color.color_common_blue));
		amountView.setTextColor(context.getResources().getColor(R.color.color_common_blue));
		// The project id is put on the view's tag so the timer callbacks can tell whether this
		// view still shows their project.
		countdownView.setTag(project.getProjectId());

		// The "time" extra is parsed as milliseconds. Adding the project's server offset to the
		// GMT+8 clock compares the bid time against server time.
		String time = project.getExtraInfo().optString("time");
		long bidTime = Long.parseLong(time);
		long nowTime = DateUtils.getNowGmt8Millis() + project.getServerOffset();
		// A bid time that has already passed shows zeros. Within an hour a live timer runs.
		// Otherwise a static hint is chosen by the DateStrings checks, in order: the today format,
		// the tomorrow format, then a full date-time.
		if (bidTime <= nowTime) {
			countdownView.setText("00:00:00"); // 今天时间比开标时间晚
		} else if (DateStrings.isWithinHour(bidTime, nowTime)) {
			// 倒计时剩几小时
			try {
				// Counts down the remaining bidTime - nowTime milliseconds with one tick per
				// second.
				CountDownTimer countDownTimer = new CountDownTimer(bidTime - nowTime, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {

						StringBuilder sb = new StringBuilder();
						// Each field is split into tens and units to get two digits. For example
						// 3725000 ms is 3725 s, which gives 1 h, 2 min, 5 s, shown as "01:02:05".
						millisUntilFinished /= 1000;
						long hour = millisUntilFinished / 3600;
						sb.append(String.valueOf(hour / 10)).append(String.valueOf(hour % 10)).append(":");
						long min = millisUntilFinished % 3600 / 60;
						sb.append(String.valueOf(min / 10)).append(String.valueOf(min % 10)).append(":");
						long sec = millisUntilFinished % 60;
						sb.append(String.valueOf(sec / 10)).append(String.valueOf(sec % 10));
						// The view is looked up again on each tick and written only while its tag
						// still matches. A row reused for another project is therefore left alone.
						TextView countdownView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_countdown);
						if (TextUtils.equals((String) countdownView.getTag(), project.getProjectId())) {
							countdownView.setText(sb.toString());
						}
					}

					@Override
					public void onFinish() {
						TextView countdownView = (TextView) ViewFinder.findViewCached(view, R.id.item_project_countdown);
						if (TextUtils.equals((String) countdownView.getTag(), project.getProjectId())) {
							countdownView.setText("00:00:00");
						}
						// The timer removes its own entry so the map holds only running timers.
						if (countdownTimers != null && countdownTimers.get(project.getProjectId()) != null) {
							countdownTimers.remove(project.getProjectId());
						}
					}
				};
				// The timer is registered before it starts, so a later bind of the same project
				// can cancel it.
				if (countdownTimers != null) {
					countdownTimers.put(project.getProjectId(), countDownTimer);
				}
				countDownTimer.start();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else if (DateStrings.isBeforeNextDay(bidTime, nowTime)) {
			String hourMinute = DateStrings.formatHourMinute(bidTime);
			countdownView.setText(context.getString(R.string.bidding_time_hint, hourMinute));
		} else if (DateStrings.isOnOrBeforeDay(bidTime, nowTime)) {
			String hourMinute = DateStrings.formatHourMinute(bidTime);
			countdownView.setText(context.getString(R.string.bidding_time_hint_tomorrow, hourMinute));
		} else {
			String dateTimeString = DateStrings.formatDateMinute(bidTime);
			countdownView.setText(context.getString(R.string.bidding_time_hint_future, dateTimeString));
		}

		// maxAmount holds the project's minimum amount and is shown as the starting amount.
		// minAmount holds the maximum amount and is shown after the limit word.
		String maxAmount = project.getMinAmount();
		String minAmount = project.getMaxAmount();
		String max = "";
		String min = "";
		if (!TextUtils.isEmpty(maxAmount)) {
			// Values under 10000 get the plain yuan suffix and larger ones the ten-thousand-yuan
			// suffix. Both are formatted by DecimalUtils.formatWanShort.
			if (Double.compare(Double.parseDouble(maxAmount), 10000) < 0) {
				max = DecimalUtils.formatWanShort(maxAmount) + "元";
			} else {
				max = DecimalUtils.formatWanShort(maxAmount) + "万元";
			}
		}
		if (!TextUtils.isEmpty(minAmount)) {
			if (Double.compare(Double.parseDouble(minAmount), 10000) < 0) {
				min = DecimalUtils.formatWanShort(minAmount) + "元";

			} else {
				min = DecimalUtils.formatWanShort(minAmount) + "万元";
			}

		}

		// Both amounts give "start, limit". Only one gives just that part. Neither clears the text
		// so a reused row shows nothing.
		if (!TextUtils.isEmpty(maxAmount) && !TextUtils.isEmpty(minAmount)) {
			amountView.setText(max + "起，限额" + min);
		} else if (!TextUtils.isEmpty(maxAmount) && TextUtils.isEmpty(minAmount)) {
			amountView.setText(max + "起");
		} else if (TextUtils.isEmpty(maxAmount) && !TextUtils.isEmpty(minAmount)) {
			amountView.setText("限额" + min);
		} else {
			amountView.setText("");
		}

	}

	/**
	 * The percentage is truncated toward zero: a total of 200000 with 50000 raised gives 25. With
	 * a total of 0 the double division gives Infinity or NaN, which the int cast turns into
	 * Integer.MAX_VALUE or 0.
	 */
	private static int progressPercent(InvestProject project) {
		double totalAmount = Double.valueOf(project.getTotalAmount());
		double raisedAmount = Double.valueOf(project.getRaisedAmount());
		double remaining = totalAmount - raisedAmount;
		return (int) ((raisedAmount * 100) / totalAmount);
	}

	private static String formatText(String raiseAmount) {
		return StringUtils.formatNumberAuto(raiseAmount);
	}
}
