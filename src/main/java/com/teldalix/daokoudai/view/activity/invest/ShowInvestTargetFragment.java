/*
 * Loads a paged list of investment projects from the listAppProjectData endpoint and shows them in
 * a recycler view that supports pull-to-refresh and load-more. Each request sends the current
 * enterprise, rate and period filters. The shared PageInfo decides which page is asked for next,
 * whether new rows replace or extend the list, and how the refresh and load-more widgets finish.
 * EventBus ParamHolder messages apply a new filter or force a reload. Every load also computes a
 * server-clock offset and pushes it into each project. Tapping a row opens the enterprise page, a
 * description popup or the project detail screen.
 */
package com.teldalix.daokoudai.view.activity.invest;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.daldafen.tool.popup.PopupHelper;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.teldalix.daokoudai.model.InvestProject;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.model.ProjectPage;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.analytics.TrackingKeys;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.adapter2.PlaceholderItem;
import com.teldalix.daokoudai.adapter2.ProjectItemAdapter;
import com.teldalix.daokoudai.config.AppSettings;
import com.teldalix.daokoudai.date.DateUtils;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.view.activity.account.YiqingDetailActivity;
import com.teldalix.daokoudai.view.activity.enterprise.EnterpriseActivity;
import com.teldalix.daokoudai.view.activity.welcome.TabMainActivity;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowInvestTargetFragment extends FragmentBase
		implements View.OnClickListener, ListItem.OnItemClickListener {
	/**
	 * Paging state shared by loadProjects, showProjects and finishLoad; it is reset before every
	 * first-page load and updated from each response.
	 */
	private PageInfo pager = new PageInfo();
	private BaseLoadRefreshLayout refreshLayout;
	private SimpleRecyclerView recyclerView;
	/**
	 * Holds only the most recently received page, not the whole list; changeState checks it for
	 * null or empty to decide whether a forced reload is needed.
	 */
	private List<InvestProject> projects;
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Server time minus local GMT+8 time in milliseconds, copied into every project shown.
	 */
	public long serverTimeOffset;
	/**
	 * Filter values sent with every list request; they start at 0 and only applyFilter changes
	 * them.
	 */
	private int coreEnterpriseId = 0;

	private int rate = 0;

	private int period = 0;

	/**
	 * Builds the request from the token (when logged in), the next page number and the filters,
	 * then queues it. The callbacks parse the page, update the pager and render the rows. Without
	 * a network it only shows a warning and closes any running spinners.
	 */
	private void loadProjects() {
		// 没网
		if (!NetworkUtils.isConnected(activity)) {
			ToastUtils.showWarningToast();
			finishLoad();
			return;
		}

		// 没有更多数据
		if (pager.hasMore()) {
			if (pager.getTotalPages() == 10) {
				ToastUtils.updateEmptyToastText("显示最近100个项目");

			} else {
				ToastUtils.updateEmptyToastText("没有更多项目了");
			}
			finishLoad();
			return;
		}

		JSONObject params = new JSONObject();
		Map<String, String> paramsMap = new HashMap<>();
		try {
			if (UserInfoCache.getInstance().getUserInfo() != null) {
				params.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
			}
			params.put("page", pager.getNextPage());
			// Pages hold 10 items, which is why 10 total pages is treated as the 100-project limit
			// below.
			params.put("size", 10);
			params.put("projectStatus", "1;2;3;4;5");
			params.put("coreEnterpriseId", coreEnterpriseId);
			params.put("projectType", "DKD_TYPE;SHKX_VIP_TYPE");
			params.put("rate", rate);
			params.put("period", period);
			params.put("loanTypeId", 0);

			paramsMap.clear();
			paramsMap.put("params", params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiRequest request = new ApiRequest(cacheDir + "listAppProjectData", paramsMap,
				new ApiErrorCallback() {
					@Override
					public void onSuccess(String response) {
						JSONObject responseObj = ApiRequest.parseJsonObject(response);
						if (responseObj == null) {
							return;
						}

						// The offset is only replaced when serviceCurrentDate is present. Example:
						// a server time of 1,000,500 and a local time of 1,000,000 give an offset
						// of 500.
						if (responseObj.optJSONObject("serviceCurrentDate") != null) {
							serverTimeOffset = 
									responseObj.optJSONObject("serviceCurrentDate")
									.optLong("time") - DateUtils.getNowGmt8Millis();
						}

						projects = ProjectPage.parse(responseObj).getProjects();
						// The pager must be updated before showProjects, because that method reads
						// isSecondPage, hasMore and getTotalPages.
						pager.updateFrom(responseObj);
						showProjects(projects);
					}

					@Override
					public void onStart() {
						DialogUtils.showDefaultLoadingDialog(activity);
					}

					@Override
					public void onFinish() {
						DialogUtils.dismissLoadingDialog();
						// Runs whatever the outcome, so both refresh and load-more spinners stop
						// even when the body could not be parsed.
						finishLoad();
					}
				});
		// Tagged with the page name so queued requests are grouped under this fragment.
		RequestManager.addRequest(request, getPageName());
	}

	/**
	 * Fetches the remind count for a logged-in user and broadcasts it. It is skipped silently when
	 * nobody is logged in.
	 */
	private void loadRemindCount() {
		// 没网
		if (!NetworkUtils.isConnected(activity)) {
			ToastUtils.showWarningToast();
			return;
		}

		if (UserInfoCache.getInstance().getUserInfo() == null) {
			return;
		}

		JSONObject params = new JSONObject();
		Map<String, String> paramsMap = new HashMap<>();
		try {
			params.put("token", UserInfoCache.getInstance().getUserInfo().getToken());

			paramsMap.clear();
			paramsMap.put("params", params.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ApiRequest request =
				new ApiRequest(cacheDir + "getProjectRemind", paramsMap,
						new ApiErrorCallback() {
							@Override
							public void onSuccess(String response) {
								JSONObject responseObj = ApiRequest.parseJsonObject(response);
								if (responseObj == null) {
									return;
								}

								// optInt yields 0 when count is absent, so subscribers always
								// receive a numeric string.
								int count = responseObj.optInt("count");
								ParamHolder paramHolder = new ParamHolder("investUpdateCount");
								paramHolder.setSubtitle(count + "");
								EventBus.getDefault().post(paramHolder);
							}

							@Override
							public void onStart() {
								DialogUtils.showDefaultLoadingDialog(activity);
							}

							@Override
							public void onFinish() {
								DialogUtils.dismissLoadingDialog();
							}
						});
		RequestManager.addRequest(request, getPageName());
	}

	/**
	 * Runs on the main thread because it touches views and starts requests. The two checks are
	 * independent, so one message could match both.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void changeState(ParamHolder paramHolder) {
		// Code 4 is what TabInvestFragment posts after a filter result, with the filter JSON
		// carried in the label.
		if (paramHolder.getCode() == 4) {
			applyFilter(paramHolder.getLabel());
		}

		if (TextUtils.equals(paramHolder.getLabel(), "investUpdate")) {
			// A forced reload happens when nothing is loaded yet or the notification flag is set.
			// Clearing that flag makes later investUpdate messages keep the current list.
			if (projects == null || projects.size() == 0 || AppRoot.notificationsEnabled) {
				AppRoot.notificationsEnabled = false;
				pager.reset();
				loadProjects();
				loadRemindCount();
			} else if (AppSettings.isTimeChange()) {
				AppSettings.setTimeChange(false);
				AppRoot.privacyAccepted = true;
				ToastUtils.showToast("为您刷新当前页面！");
				pager.reset();
				loadProjects();
				loadRemindCount();
			}
		}
	}

	private void initRecyclerView() {
		recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.recyclerView);
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(SimpleRecyclerView paramSimpleRecyclerView) {
				// Marking the pager as loading makes finishLoad skip the pull-to-refresh header,
				// which is not active during load-more.
				pager.setLoading(true);
				loadProjects();
			}
		});
		recyclerView.setEmptyLayout(R.layout.list_empty_hint);
	}

	private void initRefreshLayout() {
		refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(),
				R.id.pull_to_load_refresh);
		refreshLayout.initHeader(activity);
		refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
			@Override
			public void onLoadLatest() {
				// Pull-to-refresh restarts from the first page and also refreshes the remind
				// count.
				pager.reset();
				loadProjects();
				loadRemindCount();
			}
		});
	}

	/**
	 * Needs both refreshLayout and recyclerView, so it must not run before initListeners has
	 * created them.
	 */
	private void finishLoad() {
		if (!pager.isLoading()) {
			refreshLayout.finishLoading();
		}
		pager.setLoading(false);
		recyclerView.finishLoadMore();
		// Push-to-load is turned on or off from pager.hasMore() after each load.
		if (pager.hasMore()) {
			refreshLayout.setPushClose(false);
		} else {
			refreshLayout.setPushClose(true);
		}
	}

	@Override
	protected void lazyLoad() {
        MobclickAgent.onEvent(activity, TrackingKeys.INVEST_ENTERPRISE_TAB);
        System.currentTimeMillis();
	}

	/**
	 * Android recreates fragments through a public no-argument constructor, so this must stay.
	 */
	public ShowInvestTargetFragment() {
	}

	public void initPopup() {
		// Uses the same 0.85 width ratio that showDetailPopup passes when positioning it.
		popupWindow = PopupHelper.createPopupWithWidthRatio(activity, 0.85f);
		popupView = getLayoutInflater().inflate(R.layout.pop_layout, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 22 is the request code used when opening InvestTargetActivity from onItemClick. Result
		// -12 switches the host tab to the account page, and -20 reloads the list from page one.
		if (requestCode == 22) {
			if (resultCode == -12) {
				((TabMainActivity) getActivity()).selectAccountPage();
			} else if (resultCode == -20) {
				pager.reset();
				loadProjects();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return this.inflateView(inflater, savedInstanceState, R.layout.fragment_invest_target);
	}

	@Override
	public void onDestroy() {
		// Cancels timers held by every ProjectItemAdapter, then unregisters to match the
		// registration in initViews.
		ProjectItemAdapter.cancelAllTimers();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Dismissing the popup here keeps it from staying attached while the fragment is stopped.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void initViews() {
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// Both widgets are built here, before any load that calls finishLoad can run.
		initRecyclerView();
		initRefreshLayout();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
	}


	@Override
	public void onItemClick(View v, Object data) {
		// The item click payload is cast directly, so every list item wired to this listener must
		// be a ProjectItemAdapter.
		final ProjectItemAdapter adapter = 
				(ProjectItemAdapter) data;

		if (!NetworkUtils.isConnected(activity)) {
			ToastUtils.showToastRes(R.string.no_network_error);
			return;
		}

		// The brand name opens the enterprise page, the target name opens the description popup,
		// and any other view opens the detail screen for a result.
		if (v.getId() == R.id.tv_target_brand_name) {
			MobclickAgent.onEvent(activity, TrackingKeys.INVEST_ENTERPRISE_NAME);
			EnterpriseActivity.start(activity, adapter.getData().getCoreEnterpriseId() + "");

		} else if (v.getId() == R.id.tv_target_name) {
			showDetailPopup(v, adapter.getData());

		} else {
			Intent intent = new Intent(activity, InvestTargetActivity.class);
			intent.putExtra("projectNo", adapter.getData().getProjectNo());
			intent.putExtra("from", "ShowInvestTargetFragment");
			startActivityForResult(intent, 22);
		}
	}

	/**
	 * Parses the filter JSON and reloads from the first page. If parsing fails, the previous
	 * filter values stay but the reload still happens.
	 */
	public void applyFilter(String mParams) {
		try {
			JSONObject filter = new JSONObject(mParams);

			 // optInt turns missing keys into 0. For example, {"rate":8} sets coreEnterpriseId 0,
			 // rate 8 and period 0.
			 coreEnterpriseId = filter.optInt("coreEnterpriseId");
			 rate = filter.optInt("rate");
			 period = filter.optInt("period");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		pager.reset();
		loadProjects();
	}

	/**
	 * Wraps each project in a ProjectItemAdapter with this fragment as click listener. When
	 * isSecondPage is true the list is replaced; otherwise the rows are appended with a trailing
	 * placeholder.
	 */
	private void showProjects(List<InvestProject> incomingProjects) {
		// A null page shows the empty view only in the isSecondPage case; in any other case the
		// list is left untouched.
		if (incomingProjects == null) {
			if (pager.isSecondPage()) {
				recyclerView.setLoadEmptyView(R.layout.list_empty_hint);
				recyclerView.showEmptyView(true);
			}
			return;
		}

		List<ListItem> listItems = new ArrayList<>();
		for (InvestProject project : incomingProjects) {
			project.setTimeOffset(serverTimeOffset);

			ListItem<InvestProject> item = new ProjectItemAdapter(project);
			item.setOnItemClickListener(this);
			listItems.add(item);
		}

		if (pager.isSecondPage()) {
			recyclerView.setLoadEmptyView(R.layout.list_empty_hint);
			// A load-more footer is added only when rows arrived and the pager still reports more.
			if (listItems.size() > 0 && pager.hasMore()) {
				ListItem placeholder =
						PlaceholderItem.inflate(activity, R.layout.invest_load_more, recyclerView);
				listItems.add(placeholder);
			}

			recyclerView.setItems(listItems);

		} else {
			if (pager.hasMore()) {
				// At 10 total pages (100 projects at 10 per page) the footer uses the
				// invest_no_more layout instead of load-more.
				if (pager.getTotalPages() == 10) {
					ListItem placeholder =
							PlaceholderItem.inflate(activity, R.layout.invest_no_more, recyclerView);
					listItems.add(placeholder);
				} else {
					ListItem placeholder =
							PlaceholderItem.inflate(activity, R.layout.invest_load_more, recyclerView);
					listItems.add(placeholder);
				}

				recyclerView.addItems(listItems);

			} else {
				recyclerView.addItems(listItems);
			}
		}
	}

	/**
	 * Fills the shared popup with the project description followed by a clickable image link. The
	 * link opens YiqingDetailActivity for this project and then closes the popup.
	 */
	public void showDetailPopup(View v, final InvestProject project) {
		// The popup and its view are created lazily on first use and then reused for every
		// project.
		if (popupWindow == null) {
			initPopup();
		}

		final TextView targetDetailTv = (TextView) popupView.findViewById(R.id.tv_pop_detail);
		String datail = project.getDescription();
		datail += "查看详情  ";
		int imgId = R.drawable.icon_detail;

		SpanUtils.appendImageLink(activity, targetDetailTv, datail, imgId,
				new SpanUtils.NoUnderlineClickableSpan() {
					@Override
					@Instrumented
					public void onClick(View widget) {
						VdsAgent.onClick(this, widget);
						YiqingDetailActivity.start(activity, project.getProjectNo());
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				});

		// Centered relative to the tapped view, with the same 0.85 width ratio used when it was
		// created.
		PopupHelper.showPopupCentered(activity, popupWindow, popupView, v, 0.85f);
	}
}
