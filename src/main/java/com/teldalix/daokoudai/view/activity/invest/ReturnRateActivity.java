/*
 * Shows the signed-in user's real rate of return, fetched once from the server, as a summary, a
 * set of amounts and a two-line chart. initViews builds the full-screen layout, sets up the chart
 * and the tabs. initAdapter then sends the request. A successful response is parsed into
 * returnInfo and passed to bindReturnInfo, which calls drawChart. The radio buttons redraw the
 * chart from the stored returnInfo, and the isCurrent flag picks both the data list and the date
 * format that drawChart, its axis formatter and its marker use.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.analytics.Urls;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.RateOfReturnStat;
import com.teldalix.daokoudai.model.bean.account.ReturnRatePoint;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.widget.chart.DateAxisFormatter;
import com.teldalix.daokoudai.view.widget.chart.MyMarkerView;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.ConfirmCallback;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnRateActivity extends AppBaseActivity implements OnChartValueSelectedListener, View.OnClickListener {

    /**
     * True means the daily list with day-level dates, false the monthly list with month-level
     * dates. drawChart's formatter and marker callback read it when they run, so it has to be set
     * before drawChart is called.
     */
    private boolean isCurrent = true;
    private ConstraintLayout noDataLayout;
    private TextView rateText, rateDescText;
    private TextView dateText;
    private RadioButton radioCurrent, radioForecast;
    private LineChart chart;

    /**
     * Last parsed response. It stays null until a request succeeds, and the chart switches in
     * onClick return early while it is null.
     */
    private RateOfReturnStat returnInfo;

    /**
     * Sends nothing when no login info is cached. The token is the only request parameter.
     */
    private void requestReturnRate() {
        UserInfoCache cache = UserInfoCache.getInstance();
        if (cache.getLoginInfo() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();

        // The token goes into a JSON object that is sent as text under the single "params" key. If
        // put throws, params stays empty and the request is still sent.
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("token", UserInfoCache.getInstance().getLoginInfo().getToken());
            params.put("params", paramObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is registered under getDestroyKey(). The loading dialog shown in onStart is
        // dismissed in both onFinish and onSuccess.
        RequestManager.addRequest(
            new ApiRequest(Urls.BIGDATA_V2_BASE + "investUser/getRealRateOfReturn",
                    params,
                    new ApiErrorCallback() {
                        @Override
                        public void onFinish() {
                            DialogUtils.dismissLoadingDialog();
                        }

                        @Override
                        public void onSuccess(String response) {
                            DialogUtils.dismissLoadingDialog();

                            JSONObject dataJson = ApiRequest.parseJsonObject(response);
                            // A response that does not parse leaves returnInfo and every view
                            // unchanged.
                            if (dataJson == null) return;
                            returnInfo = RateOfReturnStat.fromJson(dataJson);
                            bindReturnInfo(returnInfo);
                        }

                        @Override
                        public void onStart() {
                            DialogUtils.showCancelableLoadingDialog(activity);
                        }

                    }), getDestroyKey());
    }

    // keeps the back button below the status bar in full screen mode
    private void adjustTopMargin() {
        ImageButton btn = (ImageButton) ViewFinder.findView(getContentView(), R.id.ib_return);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) btn.getLayoutParams();
        // The platform dimension is looked up by name. An id of 0 means it was not found, and the
        // margin then stays 0.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int topPadding = 0;
        if (resourceId > 0) {
            topPadding = this.getResources().getDimensionPixelSize(resourceId);
        }
        lp.topMargin = topPadding;

    }

    private void initTabs() {
        // Builds the two tabs in code. Each tab swaps which of the two view groups is visible.
        TabLayout tabLayout = (TabLayout) ViewFinder.findView(this.getContentView(), R.id.tab_layout);
        TabLayout.Tab tab1 = tabLayout.newTab();
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab1.setText("当前净赚取");
        tab2.setText("预计净赚取");
        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
        // The first tab is selected before the listener is added, so no callback runs for it. Both
        // groups start with the visibility set in the layout.
        tabLayout.getTabAt(0).select();

        final Group currentGroup = (Group) ViewFinder.findView(this.getContentView(), R.id.currentGroup);
        final Group forecastGroup = (Group) ViewFinder.findView(this.getContentView(), R.id.forecastGroup);

        TextView tv = (TextView) ViewFinder.findView(getContentView(), R.id.tv_ovestion_guital);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                // The confirm callback is empty, so the dialog only gives information.
                AccountDialogs.showActionConfirmDialog(activity, "逾期本金","债权转让项目的逾期本金需以实际支付金额计算", "我知道了", new ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }

                }, false) ;
            }

        }) ;
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 shows currentGroup and hides forecastGroup. Any other position does
                // the reverse.
                if (tab.parent.getSelectedTabPosition() == 0) {
                    currentGroup.setVisibility(View.VISIBLE);
                    forecastGroup.setVisibility(View.GONE);
                } else {
                    currentGroup.setVisibility(View.GONE);
                    forecastGroup.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // requestWindowFeature has to come before setContentView, or Android throws. The
        // full-screen flag hides the status bar, which is why adjustTopMargin runs right after the
        // content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_return_rate);
        adjustTopMargin();

        dateText = (TextView) ViewFinder.findView(getContentView(), R.id.tv_date);
        rateText = (TextView) ViewFinder.findView(getContentView(), R.id.tv_rate_of_return);
        rateDescText = (TextView) ViewFinder.findView(getContentView(), R.id.tv_desc);
        noDataLayout = (ConstraintLayout) ViewFinder.findView(getContentView(), R.id.layout_no_data);

        radioCurrent = (RadioButton) ViewFinder.findView(getContentView(), R.id.btn_current);
        radioForecast = (RadioButton) ViewFinder.findView(getContentView(), R.id.btn_forecast);
        // Both radio buttons are handled by this activity's onClick.
        radioCurrent.setOnClickListener(this);
        radioForecast.setOnClickListener(this);

        chart = (LineChart) ViewFinder.findView(getContentView(), R.id.line_chart);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        // enable touch gestures
        chart.setTouchEnabled(true);
        // enable dragging, disable scaling
        chart.setDrawBorders(false);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        // Only the left axis is shown. drawChart sets its range for each data list.
        chart.getAxisRight().setEnabled(false);
        initTabs();
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        // The request is sent here, after initViews has looked up every view that bindReturnInfo
        // writes to.
        requestReturnRate();
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onValueSelected(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_current: {
                // isCurrent is set before the null check. A switch made before data arrives still
                // decides which list bindReturnInfo draws.
                isCurrent = true;
                if (returnInfo == null) {
                    return;
                }
                radioCurrent.setChecked(true);
                drawChart(returnInfo.dailyRateList);
                break;
            }
            case R.id.btn_forecast: {
                isCurrent = false;
                if (returnInfo == null) {
                    return;
                }
                radioForecast.setChecked(true);
                drawChart(returnInfo.monthlyRateList);
                break;
            }
            case R.id.ib_cal: {
                // The notice text comes from the stored returnInfo.
                AccountDialogs.showNoticeDialog(activity, "平均综合年化利率", returnInfo.rankDescription, "我知道了");
                break;
            }
            case R.id.ib_return: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    private void bindReturnInfo(RateOfReturnStat returnInfo) {
        // Fills every view from one response. The no-data layout only overlays the content, and
        // the views below are still filled.
        if (!returnInfo.dataPrepared) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }

        ArrayList<ReturnRatePoint> monthList = returnInfo.monthlyRateList;
        ArrayList<ReturnRatePoint> dayList = returnInfo.dailyRateList;

        long timestamp = returnInfo.statDay;
        // statDay is treated as epoch milliseconds and formatted in the device's default time
        // zone.
        String until = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp));
        dateText.setText("截止至" + until);

        // A positive rate gets a "+" prefix, so 5.2 shows "+5.2%". Zero or a negative rate hides
        // both views, and nothing in this class shows them again.
        if (returnInfo.realRateOfReturn > 0) {
            rateText.setText("+" + returnInfo.realRateOfReturn + "%");
            rateDescText.setText(returnInfo.realRateOfReturnDefinition);
        } else {
            rateText.setVisibility(View.GONE);
            rateDescText.setVisibility(View.GONE);
        }

        // The chart opens on whichever list the radio state selects.
        drawChart(isCurrent ? dayList : monthList);

        TextView tvCurrentInvest = (TextView) ViewFinder.findView(getContentView(), R.id.tv_current_invest);
        TextView tvForecastInvest = (TextView) ViewFinder.findView(getContentView(), R.id.tv_forecast_invest);
        TextView tvCumInterest = (TextView) ViewFinder.findView(getContentView(), R.id.tv_cum_interest);
        TextView tvForecastInterest = (TextView) ViewFinder.findView(getContentView(), R.id.tv_forecast_interest);
        TextView tvBonus = (TextView) ViewFinder.findView(getContentView(), R.id.tv_bonus);
        TextView tvNotReimbursedInvest = (TextView) ViewFinder.findView(getContentView(), R.id.tv_not_reimbursed_invest);

        // Amounts are joined with the currency suffix as they are, with no rounding or number
        // formatting.
        tvCurrentInvest.setText(returnInfo.currentInvestReturned + "元");
        tvForecastInvest.setText(returnInfo.expectedInvestReturned + "元");
        tvCumInterest.setText(returnInfo.cumInterestReturned + "元");
        tvBonus.setText(returnInfo.bonusReturned + "元");
        tvNotReimbursedInvest.setText(returnInfo.riskCapital + "元");
        tvForecastInterest.setText(returnInfo.expectedInterestReturned + "元");
    }

    /**
     * Rebuilds the axis formatter, the y range, the marker and both data sets each time it is
     * called. The x value of each entry is its index in points.
     */
    private void drawChart(final ArrayList<ReturnRatePoint> points) {
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new DateAxisFormatter(chart, points, isCurrent));

        chart.getLegend().setEnabled(false);

        // y-range covering both lines, negative values included
        double maxY = 0, minY = 0;
        // minY ends as the lowest value below zero across both series, and it stays 0 if none is
        // negative. maxY is the highest value of either series, with 0 as the floor.
        for (ReturnRatePoint point : points) {
            if ((point.secondValue < 0 || point.firstValue < 0) && point.secondValue < point.firstValue && point.secondValue < minY) {
                minY = point.secondValue;
            } else if ((point.secondValue < 0 || point.firstValue < 0) && point.secondValue >= point.firstValue && point.firstValue < minY) {
                minY = point.firstValue;
            }

            if (Math.max(point.secondValue, point.firstValue) > maxY) {
                maxY = Math.max(point.secondValue, point.firstValue);
            }
        }

        // The cast happens before the division, and the integer division truncates toward zero.
        // With maxY 23.5 and minY -12.3, upBound is 2, so the axis maximum is 30. lowBound is -1,
        // which the decrement below turns into -2, so the axis minimum is -20. With minY -5,
        // lowBound becomes 0 and then -1, so the minimum is -10.
        int lowBound = (int) minY / 10, upBound = (int) maxY / 10;

        YAxis leftAxis = chart.getAxisLeft();
        // maxY is at least 0, so the top of the axis is never below 10.
        leftAxis.setAxisMaximum((upBound + 1) * 10.f);
        if (minY < 0) {
            lowBound--;
            leftAxis.setAxisMinimum(lowBound * 10.f);
        } else {
            leftAxis.setAxisMinimum(0);
        }

        final MyMarkerView marker = new MyMarkerView(this, R.layout.custom_marker_view);
        marker.setCallBack(new MyMarkerView.Callback() {
            @Override
            public void onValueChanged(float value, String tag) {
                // The marker's value is the entry's x, which is the index in points. A negative
                // index is ignored.
                int pos = (int) value;
                if (pos < 0) return;
                String timeInfo;
                if (isCurrent) {
                    String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(points.get(pos).key));
                    timeInfo = date;
                } else {
                    String date = new SimpleDateFormat("yyyy-MM").format(new Date(points.get(pos).key));
                    timeInfo = date;
                }
                marker.getDate().setText(timeInfo);
                // Values below 0.01, negatives included, show fixed zero text instead of the
                // number.
                if(points.get(pos).firstValue < 0.01){
                    marker.getMyContent().setText("0.00% (0表示您当前有损失）");
                }else{
                    marker.getMyContent().setText(points.get(pos).firstValue + "%");
                }

                marker.getPerContent().setText(points.get(pos).secondValue + "%");

                marker.getTvYjjzq().setVisibility(View.GONE);
                marker.getTvDqjzq().setVisibility(View.GONE);
            }
        });
        marker.setChartView(chart);
        chart.setMarker(marker);
        chart.fitScreen();


        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        // Set 0 plots firstValue in the main color. Set 1 plots secondValue in the ash color.
        for (int i = 0; i < 2; i++) {
            ArrayList<Entry> entry = new ArrayList<Entry>();
            for (int j = 0; j < points.size(); j++) {
                if (i == 0) {
                    entry.add(new Entry(j, (float) points.get(j).firstValue));
                } else {
                    entry.add(new Entry(j, (float) points.get(j).secondValue));
                }
            }

            LineDataSet dataSet = new LineDataSet(entry, "");
            dataSet.setLineWidth(1.5f);
            dataSet.setCircleRadius(3f);
            dataSet.setDrawIcons(false);

            int color = i == 0 ? getResources().getColor(R.color.color_main) : getResources().getColor(R.color.color_ash);

            dataSet.setColor(color);
            dataSet.setCircleColor(color);

            dataSets.add(dataSet);
        }

        LineData data = new LineData(dataSets);
        chart.setData(data);
        chart.invalidate();

        // These are applied after setData so they act on the new entries. The view shows at most
        // 10 points and scrolls to the latest end of the list.
        chart.setVisibleXRangeMaximum(10);
        chart.moveViewToX(points.size());
    }
}
