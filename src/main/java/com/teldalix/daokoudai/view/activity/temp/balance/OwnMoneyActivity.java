/*
 * Shows a fixed list of two balance transfer records under a header whose close text finishes the
 * page. onCreate installs the custom title, then loadRecords fills the records field, initHeader
 * adds the close text, and initRecordList hands records to a TransactionAdapter. loadRecords has
 * to run before initRecordList, because the adapter counts the list it is given and a null list
 * would fail there.
 */
package com.teldalix.daokoudai.view.activity.temp.balance;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.teldalix.daokoudai.view.activity.common.GestureLockBaseActivity;
import com.teldalix.daokoudai.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 转入转出流水查询页面
 */
public class OwnMoneyActivity extends GestureLockBaseActivity {
		
	private ListView recordList;// 显示流水记录
	/**
	 * Each row uses the keys "timeitem", "typeitem" and "valueitem", which TransactionAdapter
	 * reads by name. The first character of "valueitem" decides the colour of the amount.
	 */
	private List<Map<String, Object>> records;
	private TextView closeButton;//关闭按钮
	private RelativeLayout headerLayout;
	
	private void initRecordList() {
		recordList = findViewById(R.id.record_list);
		// Disabled so that the rows do not react to touch.
		recordList.setEnabled(false);
		TransactionAdapter adapter = new TransactionAdapter(this,records);// 适配器
		recordList.setAdapter(adapter);

	}

	/**
	 * 获取记录数据
	 * @return
	 */
	private List<? extends Map<String, ?>> loadRecords() {
		// Replaces the records field on every call. The same list is also returned, but onCreate
		// ignores the return value and uses the field.
		records = new ArrayList<Map<String, Object>>();
		Map<String, Object> dataRow1 = new HashMap<String, Object>();
	
		// 数据1 ：第一条记录
		dataRow1.put("timeitem", "2015" + "-" + "01" + "-" + "01");
		dataRow1.put("typeitem", "转出");
		// 转入转出金额数据
		dataRow1.put("valueitem", "-600");
		records.add(dataRow1);

		// 数据2 ：第二条记录
		Map<String, Object> dataRow2 = new HashMap<String, Object>();
		dataRow2.put("timeitem", "2015" + "-" + "01" + "-" + "01");
		dataRow2.put("typeitem", "转入");
		// 转入转出金额数据
		dataRow2.put("valueitem", "+" + "1200");
		records.add(dataRow2);

		return records;
	}

	/**
	 * 初始化头信息
	 */
	private void initHeader() {
		headerLayout = findViewById(R.id.header_layout);

		RelativeLayout headitem= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_balance_finacial_left_head_item, null);
		closeButton = headitem.findViewById(R.id.tv_left_button);
		closeButton.setText("关闭");
		closeButton.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// Right gravity together with 20 px of right padding places the close text near the
		// header's right edge.
		closeButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		closeButton.setPadding(0, 0, 20, 0);
		headerLayout.addView(headitem);
		//头标签监听事件
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				OwnMoneyActivity.this.finish();
			}
		});

	}

	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_own_money);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_balance_finacial);

		TextView userView = (TextView) findViewById(R.id.user_view);

		loadRecords();
		initHeader();
		initRecordList();
	}

}
