/*
 * Shows monthly bills in a list that grows in two directions. Scrolling to the last row appends
 * the next getMonthBillList page at the bottom. A pull-to-refresh prepends getFutureMonthBillList
 * records at the top. Each direction keeps its own page and page-count pair; both pairs are reset
 * to 1 by resetPaging, which also requests the first bottom page. Tapping a bill opens
 * RestreamDetailActivity for that bill's month.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.control.receiver.BaseRecyclerView;
import com.teldalix.daokoudai.model.bean.account.InvestRecord;
import com.teldalix.daokoudai.model.bean.account.InvestRecordPage;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.ui.adapter.BillAdapter;
import com.teldalix.daokoudai.view.widget.refresh.SwipeRefreshStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RestreamMonthActivity extends AppBaseActivity implements View.OnClickListener {

	/**
	 * page and pageCount track the bottom list; futurePage and futurePageCount track the prepended
	 * future bills.
	 */
	private int page;
	private int futurePage;
	private int futurePageCount;
	private int pageCount;
	/**
	 * True while either loader has a request in flight; it blocks scroll-triggered loads only.
	 */
	private boolean loading = false;
	private BaseRecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private BillAdapter monthAdapter;

	/**
	 * Started only by pull-to-refresh, so every exit must stop the refresh spinner as well as
	 * clear loading.
	 */
	private void loadFutureMonthBills() {
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.showToast("网络不好");
			refreshLayout.setRefreshing(false);
			loading = false;
			return;
		}
		if ((UserInfoCache.getInstance().getUser()) == null) {
			refreshLayout.setRefreshing(false);
			ToastUtils.showToast("请先登录");
			ApiRequest.navigateToLogin();
			return;
		}
		// Both future counters start at 1, so the first pull always sends a request. After the
		// last page, pulls only stop the spinner and set the toast text.
		if (futurePage > futurePageCount) {
			refreshLayout.setRefreshing(false);
			ToastUtils.updateEmptyToastText("未来没有更多数据了！");
			loading = false;
			return;
		}
		loading = true;
		Map<String, String> params = new HashMap<>();
		JSONObject paramsJson = new JSONObject();
		try {
			paramsJson.put("token", UserInfoCache.getInstance().getUser().getToken());
			paramsJson.put("page", futurePage);
			// Future bills are fetched 100 per page, against 10 for the bottom list.
			paramsJson.put("size", "100");
			params.put("params", paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestManager.addRequest(new ApiRequest(cacheDir + "getFutureMonthBillList", params, new ApiErrorCallback() {

			@Override
			public void onSuccess(String response) {
				DialogUtils.dismissLoadingDialog();
				refreshLayout.setRefreshing(false);
				loading = false;
				JSONObject jsonObject = (JSONObject) ApiRequest.parseJsonOrString(response);
				List<InvestRecord> records = InvestRecordPage.fromJson(jsonObject).getRecords();
				if (records != null) {
					monthAdapter.prependBills(records);
					// After n rows are inserted at the top, the former first row sits at index n;
					// with 3 new bills, the list scrolls to position 3 and keeps that row in view.
					recyclerView.scrollToPosition(records.size());
				}
				PageInfo pageInfo = PageInfo.fromJson(jsonObject.optJSONObject("page"));
				futurePage = pageInfo.getCurrentPage();
				futurePage++;
				futurePageCount = pageInfo.getTotalPages();
			}

			@Override
			public void onFailure() {
				DialogUtils.dismissLoadingDialog();
				refreshLayout.setRefreshing(false);
				loading = false;
			}

			@Override
			public void onStart() {
				DialogUtils.showDefaultLoadingDialog(activity);
			}
		}), getPageName());
	}

	/**
	 * The footer starts hidden. resetPaging at the end issues the first load before initRefresh
	 * runs, which is fine because loadMonthBills never touches refreshLayout.
	 */
	private void initRecyclerView() {
		recyclerView = (BaseRecyclerView) ViewFinder.findView(getContentView(), R.id.month_recycler_view);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setHasFixedSize(true);

		ArrayList<InvestRecord> records = new ArrayList<>();
		monthAdapter = new BillAdapter(records);
		View view = ViewFinder.findView(getContentView(), R.id.empty);
		recyclerView.setEmptyView(view);
		recyclerView.setAdapter(monthAdapter);
		monthAdapter.setShowFooter(false);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			private int lastVisible;
			private int firstVisible;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE && loading == false) {
					// lastVisible holds the item count and firstVisible the last visible position,
					// so this holds when the final row is on screen.
					if (lastVisible - 1 == firstVisible) {

						// Checked here as well because loadMonthBills shows the footer before its
						// own checks. Returning first keeps the footer hidden once every page has
						// loaded.
						if (page > pageCount) {
							return;
						}
						loadMonthBills();
					}
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				lastVisible = layoutManager.getItemCount();
				firstVisible = layoutManager.findLastVisibleItemPosition();
			}

		});

		monthAdapter.setOnBillClickListener(new BillAdapter.OnBillClickListener() {
			@Override
			public void onBillClick(View view) {
				InvestRecord record = (InvestRecord) view.getTag();
				Intent intent = new Intent(activity, RestreamDetailActivity.class);
				intent.putExtra("is_month", true);
				// The year flag is set when the record's type string contains "YEAR".
				intent.putExtra("is_year", record.getType().contains("YEAR"));
				intent.putExtra("mdate", record.getTime());
				startActivity(intent);
			}
		});
		resetPaging();
	}

	private void initRefresh() {
		refreshLayout = (SwipeRefreshLayout) ViewFinder.findView(getContentView(), R.id.refresh_layout);
		SwipeRefreshStyle.applyStyle(refreshLayout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadFutureMonthBills();
			}
		});
	}

	/**
	 * Shows the footer, then repeats the network, login and page checks. On success it appends the
	 * records and advances page to the server's current page plus one.
	 */
	protected void loadMonthBills() {
		monthAdapter.setShowFooter(true);
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			ToastUtils.showToast("网络不好");
			loading = false;
			return;
		}
		if ((UserInfoCache.getInstance().getUser()) == null) {
			ToastUtils.showToast("请先登录");
			ApiRequest.navigateToLogin();
			return;
		}
		if (page > pageCount) {
			loading = false;
			monthAdapter.setShowFooter(false);
			return;
		}
		loading = true;
		Map<String, String> params = new HashMap<>();
		JSONObject paramsJson = new JSONObject();
		try {
			paramsJson.put("token", UserInfoCache.getInstance().getUser().getToken());
			paramsJson.put("page", page);
			paramsJson.put("size", "10");
			params.put("params", paramsJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestManager.addRequest(new ApiRequest(cacheDir + "getMonthBillList", params, new ApiErrorCallback() {

			@Override
			public void onSuccess(String response) {
				DialogUtils.dismissLoadingDialog();
				loading = false;
				JSONObject jsonObject = (JSONObject) ApiRequest.parseJsonOrString(response);
				List<InvestRecord> records = InvestRecordPage.fromJson(jsonObject).getRecords();
				// Paging and footer hiding happen only with a non-null list; otherwise page is
				// unchanged and the footer stays shown.
				if (records != null) {
					monthAdapter.appendBills(records);
					PageInfo pageInfo = PageInfo.fromJson(jsonObject.optJSONObject("page"));
					page = pageInfo.getCurrentPage();
					page++;
					pageCount = pageInfo.getTotalPages();
					monthAdapter.setShowFooter(false);
				}
			}

			@Override
			public void onFailure() {
				DialogUtils.dismissLoadingDialog();
				loading = false;
				monthAdapter.setShowFooter(false);
				// page is 1 until the first success and 2 after it. Only in those states does a
				// failure scroll the list down 200 pixels.
				if (page <= 2) {
					recyclerView.smoothScrollBy(0, 200);
				}
			}

			@Override
			public void onStart() {
				DialogUtils.showDefaultLoadingDialog(activity);
			}
		}), getPageName());
	}

	/**
	 * Setting each counter to 1 lets the first request pass its page > pageCount check.
	 */
	public void resetPaging() {
		page = 1;
		pageCount = 1;
		futurePage = 1;
		futurePageCount = 1;
		loadMonthBills();
	}

	@Override
	protected void initViews() {
		super.initViews();
        setContentView(R.layout.activity_restream_month);
	}

	/**
	 * initRefresh runs after initRecyclerView, so refreshLayout is set only after the first bottom
	 * load has been issued.
	 */
	@Override
	protected void initPreferences() {
		super.initPreferences();
		initRecyclerView();
		initRefresh();
    }

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Only the back button is handled; it finishes the activity.
		switch (v.getId()) {
			case R.id.backImageButton:
				finish();
				break;
		}
	}
}
