package com.teldalix.daokoudai.view.activity.temp.balance;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.teldalix.daokoudai.R;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.view.activity.common.GestureLockBaseActivity;

/**
 * 购买导览页面
 *
 */
public class BuyingGuideActivity extends GestureLockBaseActivity {
	private Context appContext;
	private ListView listView;
	private LinearLayout listContainer;// 列表容器对象
	private ScrollView scrollView;

	/** Radio切换按钮 */
	private RadioButton leftTab, centerTab, rightTab;

	private RadioGroup tabGroup;
	private LinearLayout contentContainer;

	/** Radio组切换事件 */
	private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		@Instrumented
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			VdsAgent.onCheckedChanged(this, group, checkedId);

			if (checkedId == R.id.left) {
				contentContainer.removeAllViews();
				scrollView = (ScrollView) LayoutInflater.from(
						BuyingGuideActivity.this).inflate(2131492968,
						null);
				listContainer = (LinearLayout) scrollView
						.findViewById(2131296762);
				// InfoListHelper does all its work in its constructor, so the instance need not be
				// kept.
				new InfoListHelper(appContext, listContainer);
				contentContainer.addView(scrollView);
			} else if (checkedId == R.id.center) {
				contentContainer.removeAllViews();
				scrollView = (ScrollView) LayoutInflater.from(
						BuyingGuideActivity.this).inflate(2131492949,
						null);
				contentContainer.addView(scrollView);
			} else if (checkedId == R.id.right) {
				contentContainer.removeAllViews();
				scrollView = (ScrollView) LayoutInflater.from(
						BuyingGuideActivity.this).inflate(2131492947,
						null);
				TextView itemOne = (TextView) scrollView
						.findViewById(2131297138);
				TextView itemTwo = (TextView) scrollView
						.findViewById(2131297139);
				TextView itemThree = (TextView) scrollView
						.findViewById(2131297140);
				TextView itemFour = (TextView) scrollView
						.findViewById(2131296333);
				TextView itemFive = (TextView) scrollView
						.findViewById(2131296334);
				TextView itemSix = (TextView) scrollView
						.findViewById(2131296335);
				// All six views must exist in this layout. A missing id gives null and fails when
				// its text is read below.
				TextView[] items = new TextView[] { itemOne, itemTwo, itemThree,
						itemFour, itemFive, itemSix };
				// 将每一项的前两个字着色
				for (TextView item : items) {
					SpannableStringBuilder builder = new SpannableStringBuilder(
							item.getText().toString());
					int color = BuyingGuideActivity.this.getResources()
							.getColor(2131099730);
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(
							color);
					// The span covers characters 0 to 2. SpannableStringBuilder throws
					// IndexOutOfBoundsException if an item's text is shorter than two characters.
					builder.setSpan(colorSpan, 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					item.setText(builder);
				}
				contentContainer.addView(scrollView);
			}
		}
	}; // .listener Radio组切换事件

	private View.OnClickListener finishListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View view) {
			VdsAgent.onClick(this, view);
			// Every id falls to default, so any view given this listener finishes the activity.
			switch (view.getId()) {
			default:
				finish();
				break;
			}
		}
	}; // .listener 标题栏返回按钮事件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(2131492995);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				2131493109);
		appContext = this.getApplicationContext();
		WindowManager wm = this.getWindowManager();
		// The width in pixels is kept in a static field because InvestDirectItemview reads it to
		// wrap text. It must be set before any such view is measured, so it comes before initTabs.
		screenWidth = wm.getDefaultDisplay().getWidth();
		initHeader();
		initListView();
		initTabs();
	}

	private void initListView() {
		listView = (ListView) this.findViewById(2131296894);
		listView.setVisibility(View.GONE);
		contentContainer.setVisibility(View.VISIBLE);
	}

	private void initHeader() {
		RelativeLayout layoutleft = (RelativeLayout) this
				.findViewById(2131296363);
		RelativeLayout layoutright = (RelativeLayout) this
				.findViewById(2131296365);

		RelativeLayout layoutitem2 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(2131493113, null);
		TextView tvHomeTitle = (TextView) layoutitem2
				.findViewById(2131297467);
		tvHomeTitle.setText(2131755261);
		layoutright.addView(layoutitem2);

		RelativeLayout layoutitem = (RelativeLayout) LayoutInflater.from(this)
				.inflate(2131493112, null);
		TextView tvBack = (TextView) layoutitem.findViewById(R.id.text);
		tvBack.setText(2131755228);
		tvBack.setOnClickListener(finishListener);
		layoutleft.addView(layoutitem);
	}

	private void initTabs() {
		tabGroup = (RadioGroup) findViewById(2131296694);
		// The listener is attached before setChecked(true) below. Checking the left tab therefore
		// fires it and builds the first page.
		tabGroup.setOnCheckedChangeListener(tabCheckListener);
		leftTab = (RadioButton) findViewById(R.id.left);
		centerTab = (RadioButton) findViewById(R.id.center);
		rightTab = (RadioButton) findViewById(R.id.right);
		leftTab.setText("基金简介");
		centerTab.setText("转账说明");
		rightTab.setText("收益说明");
		leftTab.setChecked(true);
	}

	/** 屏幕宽度 */
	public static float screenWidth = 0;
}
