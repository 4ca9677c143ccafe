/*
 * Shows a core enterprise's disclosure statistics: one request fetches the data, which fills a
 * block of counts and amounts, a stacked bar chart of repaid and pending amounts per month, and a
 * popup list of years. Chart appearance and tap markers are set up in initListeners, before any
 * data arrives. lazyLoad calls loadEnterpriseInfo while no data is held, and its success callback
 * runs updateEmptyState, bindCoreCompanyStats, refreshMoneyInChart and showLabelPopup in that
 * order. The fields honor, financeLabels and currentYear are shared state: tapping a year label
 * opens the popup, picking an entry replaces currentYear and redraws the chart, and the marker
 * callbacks read both fields at tap time. getShareBitmap captures whichever of the content or
 * empty view updateEmptyState chose to show.
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.PopupWindowCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldalix.daokoudai.R;

import chart.lib.base.core.formatter.SuffixValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.image.compress.ScreenshotHelper;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.util.ViewUtils;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.c.f.money.AmountFormatter;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseFinanceLable;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseHonor;
import com.teldalix.daokoudai.model.bean.enterprise.EnterpriseHonorMonth;
import com.teldalix.daokoudai.adapter2.FinanceLabelItem;
import com.teldalix.daokoudai.view.widget.chart.EnterpriseMarkerV2View;
import com.teldalix.daokoudai.view.widget.chart.EnterpriseMarkerView;
import com.teldalix.daokoudai.view.widget.chart.MonthAxisFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 核心企业
 */
public class EnterpriseHonorFragment extends FragmentBase implements View.OnClickListener, ListItem.OnItemClickListener {

  // 企业id
  private String enterpriseId;

  /**
   * Parsed response; it stays null until a load succeeds with a non-null disclosure object, and
   * lazyLoad treats null as not yet loaded. currentYear below is the key passed to its getMoneyIn
   * and getMoneyOut lookups.
   */
  private EnterpriseHonor honor;
  // 日期标签
  private ArrayList<EnterpriseFinanceLable> financeLabels;
  // 当前日期
  private String currentYear;

  /**
   * Year picker, created only by showLabelPopup after data with at least one label arrives, so
   * showPopupAt does nothing before then; each successful load replaces it with a new instance.
   */
  private PopupWindow labelPopup;
  /**
   * Popup content inflated in showLabelList; showPopupAt sets it as the popup's content each time
   * the popup opens.
   */
  private View labelPopupView;

  /**
   * 加载企业信息
   */
  private void loadEnterpriseInfo() {
    // The request body is a single form field named params whose value is the JSON text of
    // {"enterpriseId": id}; if building the JSON throws, the map stays empty and the request is
    // still sent.
    Map<String, String> params = new HashMap<>();
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("enterpriseId", enterpriseId);
      params.put("params", jsonObject.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Registered with RequestManager under this page's name; the loading dialog is shown when the
    // request starts and dismissed when it finishes, whatever the outcome.
    RequestManager.addRequest(new ApiRequest(Urls.BIGDATA_V1_BASE + "getCoreEnterpriseInfo", params, new ApiErrorCallback() {
      @Override
      public void onStart() {
        DialogUtils.showDefaultLoadingDialog(activity);
      }

      @Override
      public void onFinish() {
        DialogUtils.dismissLoadingDialog();
      }

      @Override
      public void onSuccess(String response) {
        // An unparsable response returns here, leaving honor and the UI as they were, so the next
        // lazyLoad requests again.
        JSONObject jsonObject = ApiRequest.parseJsonObject(response);
        if (jsonObject == null)
          return;

        // If the disclosure object is missing or fails to parse, honor and currentYear become
        // null, but financeLabels keeps any earlier value because it is only assigned when honor
        // is non-null.
        honor = EnterpriseHonor.fromJson(jsonObject.optJSONObject("coreEnterpriseDisclosureData"));
        if (honor != null)
          financeLabels = honor.getYears();
        currentYear = honor != null ? honor.getCurrentYear() : null;
        // Order matters: the empty state is chosen first, the stats and chart are then filled from
        // honor and currentYear, and the popup is built last because it reads the financeLabels
        // just set.
        updateEmptyState();
        bindCoreCompanyStats();
        refreshMoneyInChart();
        showLabelPopup();
      }
    }), getPageName());
  }

  /**
   * 初始化贷款金额
   */
  private void setupMoneyInChart() {
    // Needs the inflated fragment view, so it runs from initListeners; both charts share the child
    // id lcv_chart, so each is found inside its own stats layout.
    ConstraintLayout canvasView = ViewFinder.findViewCached(getView(), R.id.money_in_stats_layout);
    BarChart chart = ViewFinder.findViewCached(canvasView, R.id.lcv_chart);
    TextView tvYear = ViewFinder.findViewCached(getView(), R.id.tv_money_in_year);
    tvYear.setOnClickListener(this);
    // 条形图设置
    chart.setBackgroundColor(Color.TRANSPARENT);
    chart.setDrawGridBackground(false);
    chart.setDrawBarShadow(false);
    // With full-bar highlighting, a tap on either segment of a stacked bar highlights the whole
    // bar.
    chart.setHighlightFullBarEnabled(true);
    chart.setDrawBorders(false);
    // Caps how many visible entries may still get value labels drawn; beyond that count the
    // library omits them.
    chart.setMaxVisibleValueCount(12);
    chart.setDrawBorders(false);

    chart.setTouchEnabled(true);
    chart.setDrawValueAboveBar(true);

    // x轴
    XAxis xAxis = chart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 绘制Bottom轴
    xAxis.setDrawAxisLine(true);
    // Granularity 1 keeps label steps at least one x unit apart, so MonthAxisFormatter is asked
    // for whole positions such as 1, 2, 3.
    xAxis.setGranularity(1f);
    xAxis.setGridDashedLine(new DashPathEffect(new float[]{10f, 5f}, 0));
    xAxis.setValueFormatter(new MonthAxisFormatter()); // 刻度描述值
    xAxis.setAxisMinimum(0f);

    xAxis.setLabelCount(12, false);

    // y 轴
    YAxis leftAxis = chart.getAxisLeft();
    leftAxis.setEnabled(true); // 从Y轴发出横向直线
    leftAxis.setDrawAxisLine(true);
    leftAxis.setGridDashedLine(new DashPathEffect(new float[]{10f, 5f}, 0));
    leftAxis.setValueFormatter(new SuffixValueFormatter("万元")); // 格式化 数字描述值

    // The y axis starts at 0, and setSpaceTop(15f) adds 15 percent headroom above the tallest bar.
    leftAxis.setAxisMinimum(0f);
    leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); // 值显示位置
    leftAxis.setSpaceTop(15f);

    leftAxis.setLabelCount(6, false);


    //y轴右边(只显示左边的)
    YAxis rightAxis = chart.getAxisRight();
    rightAxis.setEnabled(false);

    //隐藏顶部的按照类别进行显示的信息
    chart.getLegend().setEnabled(false);

    //隐藏左下角描述信息
    chart.getDescription().setEnabled(false);
    // marker
    EnterpriseMarkerV2View marker = new EnterpriseMarkerV2View(activity, R.layout.custom_marker_view_v2);
    marker.setCallBack(new EnterpriseMarkerV2View.Callback() {
      @Override
      public void onValueChanged(float x, Highlight h) {
        // Maps the highlighted x value to list element x - 1, so it relies on bar positions
        // starting at 1 in list order: a tap on the bar at x = 3 shows element 2. The title is the
        // year followed by that element's month; the two lines show its repaid and pending values
        // in 万元.
        int index = (int) x;
        if (index < 0)
          return;

        // Both fields are read at tap time, so after a year is picked the marker shows that year's
        // months.
        if (honor == null || honor.getMoneyIn(currentYear) == null)
          return;
        TextView tvTitle = marker.getTvTitle();
        tvTitle.setText(currentYear + honor.getMoneyIn(currentYear).get(index - 1).getMonth());
        TextView tvValueOne = marker.getTvValueOne();
        tvValueOne.setText("已还：" + honor.getMoneyIn(currentYear).get(index - 1).getValueYes() + "万元");
        TextView tvValueTwo = marker.getTvValueTwo();
        tvValueTwo.setText("待还：" + honor.getMoneyIn(currentYear).get(index - 1).getValueNo() + "万元");
      }
    });
    marker.setChartView(chart);
    chart.setMarker(marker);

    // Resets any zoom or pan so the chart starts unscaled.
    chart.fitScreen();
  }

  /**
   * 初始化放款金额
   */
  private void setupMoneyOutChart() {
    ConstraintLayout canvasView = ViewFinder.findViewCached(getView(), R.id.money_out_stats_layout);
    BarChart chart = ViewFinder.findViewCached(canvasView, R.id.lcv_chart);
    TextView tvYear = ViewFinder.findViewCached(getView(), R.id.tv_money_out_year);
    tvYear.setOnClickListener(this);
    // 条形图设置
    chart.setBackgroundColor(Color.TRANSPARENT);
    chart.setDrawGridBackground(false);
    chart.setDrawBarShadow(false);
    // Unlike the money-in chart, highlighting here stays on the tapped segment.
    chart.setHighlightFullBarEnabled(false);
    chart.setDrawBorders(false);
    chart.setMaxVisibleValueCount(12);
    chart.setDrawBorders(false);
    chart.setTouchEnabled(true);
    chart.setDrawValueAboveBar(true);
    // Only this chart allows dragging and pinch zoom, with at most 12 x units visible at once.
    chart.setDragEnabled(true);
    chart.setScaleEnabled(true);
    chart.setPinchZoom(true);
    chart.setVisibleXRangeMaximum(12f);

    // x轴
    XAxis xAxis = chart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 绘制Bottom轴
    xAxis.setDrawAxisLine(true);
    xAxis.setGranularity(1f);
    xAxis.setGridDashedLine(new DashPathEffect(new float[]{10f, 5f}, 0));
    xAxis.setValueFormatter(new MonthAxisFormatter()); // 刻度描述值
    xAxis.setAxisMinimum(0f);

    xAxis.setLabelCount(12, false);

    // y 轴
    YAxis leftAxis = chart.getAxisLeft();
    leftAxis.setEnabled(true); // 从Y轴发出横向直线
    leftAxis.setDrawAxisLine(true);
    leftAxis.setGridDashedLine(new DashPathEffect(new float[]{10f, 5f}, 0));
    leftAxis.setValueFormatter(new SuffixValueFormatter("万元")); // 格式化 数字描述值

    leftAxis.setAxisMinimum(0f);
    leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); // 值显示位置
    leftAxis.setSpaceTop(15f);

    leftAxis.setLabelCount(6, false);


    //y轴右边(只显示左边的)
    YAxis rightAxis = chart.getAxisRight();
    rightAxis.setEnabled(false);

    //隐藏顶部的按照类别进行显示的信息
    chart.getLegend().setEnabled(false);

    //隐藏左下角描述信息
    chart.getDescription().setEnabled(false);
    // marker
    EnterpriseMarkerView marker = new EnterpriseMarkerView(activity, R.layout.custom_marker_view);
    marker.setCallBack(new EnterpriseMarkerView.Callback() {
      @Override
      public void onValueChanged(float x, Highlight h) {
        // Same x - 1 mapping as the money-in marker, reading getMoneyOut instead: a tap at x = 1
        // reads element 0, and one line shows its value.
        int index = (int) x;
        if (index < 0)
          return;

        if (honor == null || honor.getMoneyIn(currentYear) == null)
          return;

        TextView tvContent = marker.getMyContent();
        tvContent.setText(currentYear + honor.getMoneyOut(currentYear).get(index - 1).getMonth());
        TextView tvPerContent = marker.getPerContent();
        tvPerContent.setText("已还：" + honor.getMoneyOut(currentYear).get(index - 1).getValue() + "万元");

      }
    });
    marker.setChartView(chart);
    chart.setMarker(marker);

    chart.fitScreen();
  }

  /**
   * 金额图更新
   */
  private void refreshMoneyInChart() {
    // Returns without touching the chart when there is no data or no year selected, so the
    // previously drawn bars stay.
    if (honor == null || honor.getMoneyIns() == null || honor.getMoneyIns().size() == 0)
      return;

    if (TextUtils.isEmpty(currentYear))
      return;

    TextView tvYear = ViewFinder.findViewCached(getView(), R.id.tv_money_in_year);
    tvYear.setText(currentYear);
    ConstraintLayout canvasView = ViewFinder.findViewCached(getView(), R.id.money_in_stats_layout);
    BarChart chart = ViewFinder.findViewCached(canvasView, R.id.lcv_chart);

    ArrayList<BarEntry> values = new ArrayList<>();
    // Each month becomes one stacked entry at its index; the library stacks array values
    // bottom-up, so repaid forms the lower segment and pending the upper, e.g. 30 and 20 draw a
    // bar 50 high split 30/20.
    for (EnterpriseHonorMonth ehs : honor.getMoneyIn(currentYear))
      values.add(new BarEntry(ehs.getIndex(), new float[]{ehs.getValueYes(), ehs.getValueNo()}));

    // Once the chart holds a data set it is reused: only its values are swapped, then the data
    // object and the chart recompute their ranges before the redraw, so colours and bar width from
    // the first call carry over.
    if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
      BarDataSet set = (BarDataSet) chart.getData().getDataSetByIndex(0);
      set.setValues(values);

      chart.getData().notifyDataChanged();

      chart.notifyDataSetChanged();
      chart.invalidate();
    } else {
      // The first load builds the set; its label never shows because the legend is disabled in
      // setupMoneyInChart. The two colours apply to the two stack segments in order.
      BarDataSet set = new BarDataSet(values, "2018年");

      set.setColors(new int[]{activity.getResources().getColor(R.color.stats_third_color),
        activity.getResources().getColor(R.color.stats_forth_color)});

      set.setDrawIcons(false);
      set.setDrawValues(true);
      BarData data = new BarData(set);
      data.setValueTextSize(10f);
      // Bar width is in x units, so each bar fills 0.6 of its 1-unit slot.
      data.setBarWidth(0.6f);
      chart.setData(data);
      chart.invalidate();
    }
  }

  /**
   * 绑定数据
   */
  private void bindCoreCompanyStats() {
    // Without data nothing is bound, and the views keep their layout text.
    if (honor == null)
      return;

    TextView tvUpdateDate = ViewFinder.findViewCached(getView(), R.id.tv_date);
    tvUpdateDate.setText("数据更新至" + honor.getStat_day());

    TextView tvRate = ViewFinder.findViewCached(getView(), R.id.tv_stats_rate);
    // Empty text and the placeholder -- both display --. Any other value gets 1.2 times size over
    // the range 0 to length minus 1, e.g. 0 to 4 for a five-character value; SpanUtils is driven
    // by begin, set and finish calls in that order.
    if (!TextUtils.isEmpty(honor.getRate_of_repayment_on_time()) && !TextUtils.equals(honor.getRate_of_repayment_on_time(), "--")) {
      SpanUtils.beginSpannable(honor.getRate_of_repayment_on_time());
      SpanUtils.setRelativeSize(1.2f, 0, SpanUtils.getTextLength()-1);
      tvRate.setText(SpanUtils.finishSpannable());
    } else {
      tvRate.setText("--");
    }

    // The views below are looked up inside core_company_stats_layout, except the two overdue
    // containers, which come from the fragment root.
    ConstraintLayout coreCompany = ViewFinder.findViewCached(getView(), R.id.core_company_stats_layout);
    TextView tvTotalDebtors = ViewFinder.findViewCached(coreCompany, R.id.tv_cum_debtor_num);
    TextView tvAccumulatedProjectNumber = ViewFinder.findViewCached(coreCompany, R.id.tv_cum_project_num);
    TextView tvAccumulatedInvestmentNumber = ViewFinder.findViewCached(coreCompany, R.id.tv_cum_project_capital);
    TextView tvAccumulatedInvestmentNumberSum = ViewFinder.findViewCached(coreCompany, R.id.tv_cum_project_capital_sum);
    TextView tvDebtorNum = ViewFinder.findViewCached(coreCompany, R.id.tv_reimbursement_debtor_num);
    TextView tvProjectNum = ViewFinder.findViewCached(coreCompany, R.id.tv_reimbursement_project_num);
    TextView tvReimbursementProjectSum = ViewFinder.findViewCached(coreCompany, R.id.tv_reimbursement_project_sum);
    TextView tvReimbursementProjectSumTotal = ViewFinder.findViewCached(coreCompany, R.id.tv_reimbursement_project_sum_total);
    TextView tvRepaymentsNumberOfDebtors = ViewFinder.findViewCached(coreCompany, R.id.tv_repayments_debtor_num);
    TextView tvRepaymentsProjectNumber = ViewFinder.findViewCached(coreCompany, R.id.tv_repayments_project_num);
    TextView tvRepaymentsProjectSum = ViewFinder.findViewCached(coreCompany, R.id.tv_repayments_project_sum);
    TextView tvRepaymentsProjectSumTotal = ViewFinder.findViewCached(coreCompany, R.id.tv_repayments_project_sum_total);
    TextView tvMaxRepayments = ViewFinder.findViewCached(coreCompany, R.id.tv_max_repayments_debtor_sum);
    TextView tvMaxRepaymentsTotalAmount = ViewFinder.findViewCached(coreCompany, R.id.tv_max_repayments_debtor_sum_total);
    TextView tvMinRepayments = ViewFinder.findViewCached(coreCompany, R.id.tv_min_repayments_debtor_sum);
    TextView tvMinRepaymentsTotalAmount = ViewFinder.findViewCached(coreCompany, R.id.tv_min_repayments_debtor_sum_total);
    TextView tvAvgRepayments = ViewFinder.findViewCached(coreCompany, R.id.tv_avg_repayments_debtor_sum);
    TextView tvAvgRepaymentsTotalAmount = ViewFinder.findViewCached(coreCompany, R.id.tv_avg_repayments_debtor_sum_total);

    TextView tvInvesters = ViewFinder.findViewCached(coreCompany, R.id.tv_investing_user_num);

    TextView tvFiveTotalDebtorNum = ViewFinder.findViewCached(coreCompany, R.id.tv_overdue_debtor_total_num);
    TextView tvFiveTotalProNumber = ViewFinder.findViewCached(coreCompany, R.id.tv_overdue_project_total_num);
    TextView tvFiveTotalProSum = ViewFinder.findViewCached(coreCompany, R.id.tv_overdue_project_total_sum);
    TextView tvFiveTotalProSumTotal = ViewFinder.findViewCached(coreCompany, R.id.tv_overdue_project_total_sum_total);

    TextView tvSixOverdueDebtorNumber = ViewFinder.findViewCached(coreCompany, R.id.tv_overdue_debtor_num);
    TextView tvSixOverdueProNumber = ViewFinder.findViewCached(coreCompany, R.id.tv_overdue_project_num);
    TextView tvSixOverdueProSum = ViewFinder.findViewCached(coreCompany, R.id.tv_overdue_project_sum);
    TextView tvSixOverdueProSumTotal = ViewFinder.findViewCached(coreCompany, R.id.tv_overdue_project_sum_total);

    ConstraintLayout layoutFiveOverdue = ViewFinder.findViewCached(getView(), R.id.layout_five_overdue);
    ConstraintLayout layoutSixOverdue = ViewFinder.findViewCached(getView(), R.id.layout_six_overdue);

    // Counts are shown as received; each amount fills two views, its *_Str text and the unit text
    // that AmountFormatter.unitOf derives from the numeric value.
    tvTotalDebtors.setText(honor.getCore_company_cum_debtor_num());
    tvAccumulatedProjectNumber.setText(honor.getCore_company_cum_pro_num());
    tvAccumulatedInvestmentNumber.setText(honor.getCore_company_cum_pro_capital_num_Str());
    tvAccumulatedInvestmentNumberSum.setText(AmountFormatter.unitOf(honor.getCore_company_cum_pro_capital_num()));

    tvDebtorNum.setText(honor.getCore_company_reimbursement_debtor_num());
    tvProjectNum.setText(honor.getCore_company_reimbursement_project_num());
    tvReimbursementProjectSum.setText(honor.getCore_company_reimbursement_project_sum_Str());
    tvReimbursementProjectSumTotal.setText(AmountFormatter.unitOf(honor.getCore_company_reimbursement_project_sum()));

    tvRepaymentsNumberOfDebtors.setText(honor.getCore_company_repayments_debtor_num());
    tvRepaymentsProjectNumber.setText(honor.getCore_company_repayments_project_num());
    tvRepaymentsProjectSum.setText(honor.getCore_company_repayments_project_sum_Str());
    tvRepaymentsProjectSumTotal.setText(AmountFormatter.unitOf(honor.getCore_company_repayments_project_sum()));

    tvMaxRepayments.setText(honor.getCore_company_max_repayments_debtor_sum_Str());
    tvMaxRepaymentsTotalAmount.setText(AmountFormatter.unitOf(honor.getCore_company_max_repayments_debtor_sum()));
    tvMinRepayments.setText(honor.getCore_company_min_repayments_debtor_sum_Str());
    tvMinRepaymentsTotalAmount.setText(AmountFormatter.unitOf(honor.getCore_company_min_repayments_debtor_sum()));
    tvAvgRepayments.setText(honor.getCore_company_avg_repayments_debtor_sum_Str());
    tvAvgRepaymentsTotalAmount.setText(AmountFormatter.unitOf(honor.getCore_company_avg_repayments_debtor_sum()));


    tvInvesters.setText(honor.getCore_company_investing_user_num());

    // Each overdue block gets its texts only when its isFiveEmpty or isSixEmpty check is false.
    if (honor.isFiveEmpty())
      layoutFiveOverdue.setVisibility(View.GONE);
    else {
      layoutFiveOverdue.setVisibility(View.VISIBLE);

      tvFiveTotalDebtorNum.setText(honor.getCore_company_overdue_debtor_total_num());
      tvFiveTotalProNumber.setText(honor.getCore_company_overdue_project_total_num());
      tvFiveTotalProSum.setText(honor.getCore_company_overdue_project_total_sum_Str());
      tvFiveTotalProSumTotal.setText(AmountFormatter.unitOf(honor.getCore_company_overdue_project_total_sum()));
    }

    if (honor.isSixEmpty())
      layoutSixOverdue.setVisibility(View.GONE);
    else {
      layoutSixOverdue.setVisibility(View.VISIBLE);

      tvSixOverdueDebtorNumber.setText(honor.getCore_company_overdue_debtor_num());
      tvSixOverdueProNumber.setText(honor.getCore_company_overdue_project_num());
      tvSixOverdueProSum.setText(honor.getCore_company_overdue_project_sum_Str());
      tvSixOverdueProSumTotal.setText(AmountFormatter.unitOf(honor.getCore_company_overdue_project_sum()));
    }

    // 两个逾期区块最终都隐藏
    layoutFiveOverdue.setVisibility(View.GONE);
    layoutSixOverdue.setVisibility(View.GONE);
  }

  /**
   * Chooses between the content layout and the empty text: the empty text shows when honor is null
   * or reports isEmpty, the same test getShareBitmap uses to pick what to capture.
   */
  private void updateEmptyState() {
    LinearLayout content = ViewFinder.findViewCached(getView(), R.id.ll_content);
    TextView emptyView = ViewFinder.findViewCached(getView(), R.id.tv_empty);

    if (honor == null || honor.isEmpty()) {
      content.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      content.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }

  }

  @Override
  protected void initListeners() {
    // Charts are configured here, before any data loads, so refreshMoneyInChart only has to supply
    // values.
    super.initListeners();

    setupMoneyInChart();
    setupMoneyOutChart();
  }

  @Override
  protected void lazyLoad() {
    // honor doubles as the loaded flag: once a load succeeds, later calls do nothing, while a
    // failed or empty response leaves it null and the next call requests again.
    if (honor == null)
      loadEnterpriseInfo();
  }

  @Override
  @Instrumented
  public void onClick(View v) {
    // The click goes to the analytics agent first. Both year labels open the same popup anchored
    // to the tapped label and stay selected until the popup's dismiss listener clears them.
    VdsAgent.onClick(this, v);
    switch (v.getId()) {
      case R.id.tv_money_in_year:
        TextView tvMoneyIn = ViewFinder.findViewCached(getView(), R.id.tv_money_in_year);
        tvMoneyIn.setSelected(true);
        showPopupAt(v);
        break;
      case R.id.tv_money_out_year:
        TextView tvMoneyOut = ViewFinder.findViewCached(getView(), R.id.tv_money_out_year);
        tvMoneyOut.setSelected(true);
        showPopupAt(v);
        break;
    }
  }

  public static EnterpriseHonorFragment newInstance(String enterpriseId) {
    EnterpriseHonorFragment f = new EnterpriseHonorFragment();
    Bundle bundle = new Bundle();
    // The id travels under PARAM_ID, the key onCreateView reads back.
    bundle.putString("PARAM_ID", enterpriseId);
    f.setArguments(bundle);
    return f;
  }

  public void showLabelList() {
    // The view is inflated even when there are no labels, but then no list items are set on it.
    labelPopupView = getLayoutInflater().inflate(R.layout.layout_enterprise_label_list, null);
    if(financeLabels==null || financeLabels.size()==0){
      return;
    }
    // Each label becomes a FinanceLabelItem with this fragment as its click listener, which leads
    // to onItemClick.
    List<ListItem> items = new ArrayList<>();
    for (EnterpriseFinanceLable flb : financeLabels) {
      ListItem<EnterpriseFinanceLable> item = new FinanceLabelItem(flb);
      item.setOnItemClickListener(this);
      items.add(item);
    }
    ((SimpleRecyclerView) ViewFinder.findView(labelPopupView, R.id.srv_label_list)).setItems(items);
  }

  public void showLabelPopup() {
    if(financeLabels==null || financeLabels.size()==0){
      return;
    }
    // Height in dp is 10 plus 40 per label, e.g. 3 labels give 130; more than 6 labels are capped
    // at 250, the same height 6 labels give. Width is fixed at 80 dp.
    int popupHeight = 10 +40 * financeLabels.size();
    if (financeLabels.size() > 6)
      popupHeight =250;
    labelPopup = new PopupWindow(ViewUtils.dpToPx(activity, 80), ViewUtils.dpToPx(activity, popupHeight));
    // Taps outside may dismiss the popup, with a transparent background drawable set.
    labelPopup.setOutsideTouchable(true);
    labelPopup.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.transparent)));
    // Any dismissal, from an outside tap or from onItemClick, clears the selected state of both
    // year labels.
    labelPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        ((TextView) ViewFinder.findViewCached(getView(), R.id.tv_money_in_year)).setSelected(false);
        ((TextView) ViewFinder.findViewCached(getView(), R.id.tv_money_out_year)).setSelected(false);
      }
    });

    showLabelList();
  }

  public Bitmap getShareBitmap() {
    // Uses the same empty test as updateEmptyState, so the capture is of the view meant to be
    // visible.
    LinearLayout content = ViewFinder.findView(getView(), R.id.ll_content);
    TextView emptyView = ViewFinder.findViewCached(getView(), R.id.tv_empty);

    if (honor == null || honor.isEmpty())
      return ScreenshotHelper.capture(emptyView);

    return ScreenshotHelper.capture(content);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Without arguments enterpriseId stays null and is sent that way.
    if (getArguments() != null) {
      enterpriseId = getArguments().getString("PARAM_ID");
    }

    return inflateView(inflater, savedInstanceState, R.layout.fragment_enterprise_honor);
  }

  @Override
  public void onItemClick(View view, Object o) {
    // Click objects of other types are ignored.
    if (o instanceof FinanceLabelItem) {
      FinanceLabelItem item = (FinanceLabelItem) o;

      // Dismissing first also runs the dismiss listener, which deselects both year labels.
      if (labelPopup != null)
        labelPopup.dismiss();

      // The picked label's name becomes the lookup key; only the money-in chart is redrawn, and
      // the marker callbacks read the new year at their next tap.
      currentYear = item.getData().getLabelName();

      refreshMoneyInChart();
    }
  }

  public void showPopupAt(View view) {
    // Before data with labels has loaded the popup is null and the tap is ignored. The content
    // view is set on every show; Gravity.END aligns the popup with the anchor's end edge at zero
    // offsets.
    if (labelPopup != null) {
      labelPopup.setContentView(labelPopupView);
      PopupWindowCompat.showAsDropDown(labelPopup, view, 0, 0, Gravity.END);
    }
  }
}
