/*
 * Shows a financial page with a custom title bar, an entry form, a seven-point line chart and two
 * tappable panels. onCreate installs the title layout and the content layout, then builds the
 * header and wires the views. Every click comes back to the single onClick, which opens the guide
 * page or the own-money page for those two panels and finishes the activity for any other source.
 */
package com.teldalix.daokoudai.view.activity.temp.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalix.daokoudai.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.view.activity.common.GestureLockBaseActivity;

/**
 * 理财页面
 *
 */
public class BalanceFinacialActivity extends GestureLockBaseActivity implements View.OnClickListener {
	RelativeLayout guideLayout;
	Button button;
	/** 首页资金and图表容器对象 **/
	LinearLayout container;
	/** 折线图对象 **/
	MyView chartView;
	/** 折线图的资金值 **/
	float[] chartData = { 1.26F, 1.3F, 1.5F, 2.0F, 2.5F, 2.3F, 3.6F };
	
	/**
	 * 初始化布局
	 */
	private void initLayouts() {
		RelativeLayout leftHeadLayout = findViewById(R.id.left_head_layout);
		RelativeLayout rightHeadLayout = findViewById(R.id.right_head_layout);

		// The item that carries the page title goes into the right header container, and the back
		// item below goes into the left one. Because each item is inflated with no parent, its
		// root layout attributes are dropped and addView gives it default parameters.
		RelativeLayout leftHeadItem = (RelativeLayout) LayoutInflater
				.from(this).inflate(R.layout.layout_balance_finacial_left_head_item, null);
		TextView leftButton = leftHeadItem.findViewById(R.id.tv_left_button);
		leftButton.setText(R.string.title_balance_financial);
		rightHeadLayout.addView(leftHeadItem);

		RelativeLayout rightHeadItem = (RelativeLayout) LayoutInflater.from(
				this).inflate(R.layout.layout_balance_finacial_right_head_item, null);
		TextView textView = (TextView) rightHeadItem
				.findViewById(R.id.text);
			textView.setText(R.string.title_back);
		// The back text's id has no case in onClick, so a tap on it falls to the default branch
		// and finishes the activity.
		textView.setOnClickListener(this);
		leftHeadLayout.addView(rightHeadItem);
	}
	
	/**
	 * 初始化组件属性
	 */
	private void initViews() {
		// container is reassigned to three different parents in turn. Each lookup below searches
		// only inside the container that is current at that point, so a child moved to another
		// parent in the layout would come back null here.
		container = findViewById(R.id.container_balance_finacial);
		EditText moneyText = (EditText) container.findViewById(R.id.money_text);
		EditText yearPercent = (EditText) container.findViewById(R.id.year_percent);
		// This button's id also has no case in onClick, so a tap on it finishes the activity, the
		// same as the back text.
		button = (Button) container.findViewById(R.id.button_balance_finacial);
		button.setOnClickListener(this);

		guideLayout = findViewById(R.id.guide_layout);
		guideLayout.setClickable(true);
		guideLayout.setOnClickListener(this);

		container = findViewById(R.id.layout_container_balance_finacial_2);
		chartView = (MyView) container.findViewById(R.id.chart_view);
		// setaxisData reads the first seven values, and chartData holds exactly seven, one for
		// each day column of the chart.
		chartView.setaxisData(chartData);

		container = findViewById(R.id.layout_container_balance_finacial);
		RelativeLayout ownMoneyLayout = (RelativeLayout) container.findViewById(R.id.own_money_layout);
		ownMoneyLayout.setClickable(true);
		ownMoneyLayout.setOnClickListener(this);
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// intent stays null for any id not listed below, and that null is what sends control to
		// the finish branch.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.guide_layout:
			intent = new Intent(this, BuyingGuideActivity.class);
			break;
		case R.id.own_money_layout:
			intent = new Intent(this, OwnMoneyActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, and setFeatureInt after it,
		// for the custom title layout to apply. initLayouts and initViews run last because they
		// look up views from these layouts.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_balance_finacial);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_balance_finacial);
		initLayouts();
		initViews();
	}
}
