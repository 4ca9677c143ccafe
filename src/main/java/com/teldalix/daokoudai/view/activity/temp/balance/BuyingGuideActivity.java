/*
 * Presents a three-tab guide page whose content area is rebuilt from a freshly inflated layout
 * each time a tab is checked. onCreate installs the custom title, stores the display width in the
 * static screenWidth, hides the list view in favour of a plain container, and sets up the tabs
 * last. Checking the left tab at the end of that setup fires the tab listener, so the first
 * content appears without any user action. The left tab fills a list through InfoListHelper, the
 * right tab tints the first two characters of six text items, and the header's back text closes
 * the page.
 */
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
	/**
	 * Passed to InfoListHelper as the adapter's context each time the left tab's content is built.
	 */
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

			// Each branch clears contentContainer first, so only the checked tab's page is shown.
			// Each branch also inflates a new ScrollView every time, so nothing from an earlier
			// visit to the tab is kept. A checkedId that matches none of the three tabs leaves the
			// container unchanged.
			if (checkedId == R.id.left) {
				contentContainer.removeAllViews();
				scrollView = (ScrollView) LayoutInflater.from(
						BuyingGuideActivity.this).inflate(R.layout.layout_buying_guide_scroll_view_3,
						null);
				listContainer = (LinearLayout) scrollView
						.findViewById(R.id.list_container);
				// The helper does all of its work in its constructor, binding and resizing the
				// list inside listContainer, and the instance is not kept.
				new InfoListHelper(appContext, listContainer);
				contentContainer.addView(scrollView);
			} else if (checkedId == R.id.center) {
				contentContainer.removeAllViews();
				scrollView = (ScrollView) LayoutInflater.from(
						BuyingGuideActivity.this).inflate(R.layout.layout_buying_guide_scroll_view_2,
						null);
				contentContainer.addView(scrollView);
			} else if (checkedId == R.id.right) {
				contentContainer.removeAllViews();
				scrollView = (ScrollView) LayoutInflater.from(
						BuyingGuideActivity.this).inflate(R.layout.layout_buying_guide_scroll_view,
						null);
				TextView itemOne = (TextView) scrollView
						.findViewById(R.id.item_one);
				TextView itemTwo = (TextView) scrollView
						.findViewById(R.id.item_two);
				TextView itemThree = (TextView) scrollView
						.findViewById(R.id.item_three);
				TextView itemFour = (TextView) scrollView
						.findViewById(R.id.item_four);
				TextView itemFive = (TextView) scrollView
						.findViewById(R.id.item_five);
				TextView itemSix = (TextView) scrollView
						.findViewById(R.id.item_six);
				TextView[] items = new TextView[] { itemOne, itemTwo, itemThree,
						itemFour, itemFive, itemSix };
				// 将每一项的前两个字着色
				for (TextView item : items) {
					// The span covers only characters 0 and 1, so every item's text must be at
					// least two characters long or setSpan throws. For a six-character item, the
					// first two characters get the chart_line colour and the other four stay as
					// they were.
					SpannableStringBuilder builder = new SpannableStringBuilder(
							item.getText().toString());
					int color = BuyingGuideActivity.this.getResources()
							.getColor(R.color.chart_line);
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(
							color);
					builder.setSpan(colorSpan, 0, 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					item.setText(builder);
				}
				contentContainer.addView(scrollView);
			}
		}
	}; // .listener Radio组切换事件

	/**
	 * The switch has only a default case, so a click on any view this listener is attached to
	 * closes the page. It is attached to the header's back text.
	 */
	private View.OnClickListener finishListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View view) {
			VdsAgent.onClick(this, view);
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
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_buying_guide);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_balance_finacial);
		// screenWidth is read by InvestDirectItemview when it measures, so it is stored here,
		// before initTabs inflates any tab content.
		appContext = this.getApplicationContext();
		WindowManager wm = this.getWindowManager();
		// Gives the full width of the default display in pixels, not the width of this window.
		screenWidth = wm.getDefaultDisplay().getWidth();
		initHeader();
		// initListView must run before initTabs, because the listener fired inside initTabs adds
		// views to contentContainer, which would still be null otherwise.
		initListView();
		initTabs();
	}

	private void initListView() {
		listView = (ListView) this.findViewById(R.id.list_view_buying_guide);
		listView.setVisibility(View.GONE);
		contentContainer = (LinearLayout) this.findViewById(R.id.layout_container_buying_guide);
		contentContainer.setVisibility(View.VISIBLE);
	}

	private void initHeader() {
		RelativeLayout layoutleft = (RelativeLayout) this
				.findViewById(R.id.left_head_layout);
		RelativeLayout layoutright = (RelativeLayout) this
				.findViewById(R.id.right_head_layout);

		RelativeLayout layoutitem2 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_balance_finacial_left_head_item, null);
		TextView tvHomeTitle = (TextView) layoutitem2
				.findViewById(R.id.tv_left_button);
		tvHomeTitle.setText(R.string.title_buying_guide);
		// Same arrangement as the balance page: the title item goes into the right container and
		// the back item into the left.
		layoutright.addView(layoutitem2);

		RelativeLayout layoutitem = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_balance_finacial_right_head_item, null);
		TextView tvBack = (TextView) layoutitem.findViewById(R.id.text);
		tvBack.setText(R.string.title_back);
		tvBack.setOnClickListener(finishListener);
		layoutleft.addView(layoutitem);
	}

	private void initTabs() {
		tabGroup = (RadioGroup) findViewById(R.id.layout_tab_group);
		// The listener is registered before leftTab.setChecked(true), so that call triggers
		// onCheckedChanged for R.id.left and builds the first content. In the reverse order the
		// container would stay empty until the user taps a tab.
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
