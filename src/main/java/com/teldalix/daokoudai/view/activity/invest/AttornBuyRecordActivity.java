/*
 * Lists the investment records of one project in a paged list with pull-to-refresh and load-more.
 * start() passes the project number under the extra "pn", and initViews reads it back. initEvents
 * wires the refresh layout and the recycler, resets the paging state and loads once. Each
 * loadRecords call asks getProjectInvestList for the next page at size 10. On success it parses an
 * InvestPage, updates pageState from the response and passes the records to showRecords. onFinish
 * always closes the dialog and the loading indicators. pageState's loading flag tells a load-more
 * apart from a refresh.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.StatusBarBaseActivity;
import com.teldalix.daokoudai.model.InvestPage;
import com.teldalix.daokoudai.model.InvestRecord;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.adapter2.RecordItem;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttornBuyRecordActivity extends StatusBarBaseActivity {
	public String projectNo;
	private BaseLoadRefreshLayout refreshLayout;
	private SimpleRecyclerView recyclerView;
	/**
	 * Shared by refresh, load-more and showRecords. It holds the page counters and the flag
	 * marking a load-more in progress.
	 */
	private PageInfo pageState = new PageInfo();
	private InvestPage investList;
	
	private void initRecyclerView() {
		recyclerView = ViewFinder
				.findView(getContentView(), R.id.recyclerView);
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			
			@Override
			public void onLoadMore(SimpleRecyclerView recyclerView) {
				// Marks this as a load-more, so finishLoading closes only the footer and leaves
				// the refresh header alone.
				pageState.setLoading(true);
				loadRecords();
			}
		});
		recyclerView.initEmptyView(R.layout.record_empty_view);
	}
	
	private void initRefreshLayout() {
		refreshLayout = (BaseLoadRefreshLayout) ViewFinder
				.findViewCached(getContentView(), R.id.swipeLayout);
		refreshLayout.initHeader(activity);
		refreshLayout.setPushClose(true);
		refreshLayout
				.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {

					@Override
					public void onLoadLatest() {
						// Refresh and load-more use the same loadRecords path; refresh first
						// resets the paging state.
						pageState.reset();
						loadRecords();
					}
				});
	}
	
	private void finishLoading() {
		// The flag must be read before it is cleared below. A refresh, where the flag is false,
		// stops the header; a load-more does not.
		if (!pageState.isLoading()) {
			refreshLayout.finishLoading();
		}
		pageState.setLoading(false);
		recyclerView.finishLoadMore();
	}

	@Override
	protected void initViews() {
		super.initViews();
		setContentView(R.layout.activity_attorn_buy_record);
		// An empty or missing "pn" makes every loadRecords call stop early with the network toast.
		projectNo = getIntent().getStringExtra("pn");
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		initRefreshLayout();
		initRecyclerView();
		pageState.reset();
		loadRecords();
	}

	protected void loadRecords() {
		// A missing network and an empty project number give the same toast; the indicators are
		// still closed.
		if (!NetworkUtils.isNetworkAvailable(activity)
				|| TextUtils.isEmpty(projectNo)) {
			ToastUtils.showToast("网络不给力啊！");
			finishLoading();
			return;
		}
		if (pageState.hasMore()) {
			finishLoading();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("projectNo", projectNo);
			// The page number comes from pageState; the size is sent as the string "10".
			jsObj.put("page", pageState.getNextPage());
			jsObj.put("size", "10");
			params.put("params", jsObj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestManager.addRequest(new ApiRequest(imageDir
				+ "getProjectInvestList", params, new ApiErrorCallback() {
			@Override
			public void onStart() {
				DialogUtils.showDefaultLoadingDialog(activity);
			}

			@Override
			public void onSuccess(String response) {
				JSONObject data = ApiRequest.parseJsonObject(response);
				if (data == null) {
					return;
				}
				investList = InvestPage.parse(data);
				// pageState is updated before showRecords, which reads it to choose between
				// replacing and appending.
				pageState.updateFrom(data);
				if (investList != null) {
					showRecords(investList.getInvestList());
				}
			}

			@Override
			public void onFinish() {
				DialogUtils.dismissLoadingDialog();
				finishLoading();
			};
		}), getPageName());
	}

	/**
	 * Only the close view is handled; it finishes the activity.
	 */
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.tv_close:
			finish();
			break;
		default:
			break;
		}
	}

	public static void start(Activity activity, String informationNo) {
		Intent intent = new Intent(activity, AttornBuyRecordActivity.class);
		intent.putExtra("pn", informationNo);
		activity.startActivity(intent);
	}

	private void showRecords(List<InvestRecord> investRecords) {
		// An empty or null page shows the empty view only in the isSecondPage state; otherwise the
		// current list is left as is.
		if (investRecords == null || investRecords.size() == 0) {
			if (pageState.isSecondPage()) {
				recyclerView.setLoadEmptyView(R.layout.record_empty_view);
				recyclerView.showEmpty(true);
			}
			return;
		}
		List<RecordItem> items = new ArrayList<>();
		for (InvestRecord record : investRecords) {
			items.add(new RecordItem(record));
		}
		// In the isSecondPage state the list is replaced; in any other state the items are
		// appended.
		if (pageState.isSecondPage()) {
			recyclerView.setLoadEmptyView(R.layout.record_empty_view);
			recyclerView.setItems(items);
		} else {
			recyclerView.addItems(items);
		}
	}
}
