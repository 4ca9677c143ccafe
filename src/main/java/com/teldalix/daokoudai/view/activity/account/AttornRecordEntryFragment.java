/*
 * Shows one tab of transfer records. The type argument (0, 1 or 2) picks the list endpoint and
 * becomes the state of every TransferStateItem, which in turn decides what a click does. The first
 * load happens lazily and only while nothing has been loaded yet. After that, pull-to-refresh,
 * load-more and refresh() page through a shared PageInfo. Clicking a state 0 item opens
 * AttornBuildActivity with request code 21, and its result makes the host activity switch tabs.
 * Clicking a state 1 item starts a two-step cancel: applyCancel fetches the cancel counts and
 * amounts and builds a confirm dialog, and the confirm button calls cancelTransfer.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.FragmentBase;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.text.format.StringFormats;
import com.teldalix.daokoudai.model.bean.account.InvestProject;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.HtmlDescriptionItem;
import com.teldalix.daokoudai.adapter2.TransferStateItem;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttornRecordEntryFragment extends FragmentBase implements ListItem.OnItemClickListener {

	private SimpleRecyclerView recyclerView;
	private HtmlDescriptionItem emptyView;
	private BaseLoadRefreshLayout refreshLayout;
	/**
	 * Stays null until the first successful response, and lazyLoad uses that to tell whether the
	 * tab has ever loaded.
	 */
	private ArrayList<InvestProject> items;
	/**
	 * Stays 0 unless onCreateView finds a "type" argument.
	 */
	private int type = 0;
	/**
	 * Created together with the fragment, so it exists before any callback uses it.
	 */
	private PageInfo presenter = new PageInfo();

	private void initRecyclerView() {
		recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.recycler_view);
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(SimpleRecyclerView view) {
				// The loading flag and the footer spinner are both raised, and finishLoading
				// lowers them again.
				presenter.setLoading(true);
				recyclerView.setLoadingMore(true);
				loadList();
			}
		});
		recyclerView.setEmptyLayoutId(R.layout.adt_normal_empty);
	}
	private void initRefreshLayout() {
		refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.refresh_layout);
		refreshLayout.initHeader(activity);
		refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
			@Override
			public void onLoadLatest() {
				// Pull-to-refresh runs the same reset-and-reload as the public refresh().
				refresh();
			}
		});
	}

	private void finishLoading() {
		// The refresh header is closed only when no load-more was in progress, and the loading
		// state is cleared either way.
		if (!presenter.isLoading()){
			refreshLayout.finishLoading();
		}
		presenter.setLoading(false);
		recyclerView.setLoadingMore(false);
	}

	@Override
	protected void lazyLoad() {
		// Loads only the first time. Later reloads come from pull-to-refresh, load-more, refresh()
		// or a successful cancel.
		if (items == null) {
			presenter.reset();
			loadList();
		}
	}

	/**
	 * 加载操作
	 */
	protected void loadList() {
		// Each guard calls finishLoading before returning, so a blocked load never leaves a
		// spinner running.
		if (UserInfoCache.getInstance().getUser() == null) {
			ToastUtils.showErrorToast();
			finishLoading();
			return;
		}
		if (!NetworkUtils.isConnected(activity)) {
			ToastUtils.showWarningToast();
			finishLoading();
			return;
		}
		// When hasMore() reports true, no request is made.
		if (presenter.hasMore()) {
			finishLoading();
			return;
		}

		Map<String,String> params = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token",UserInfoCache.getInstance().getUser().getToken());
			jsonObject.put("page", presenter.getNextPage());
			jsonObject.put("size", "10");
			params.put("params", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String address = "getTransferableList";
		// 将网络请求的地址提取出一个变量，在访问网络的时候使用。
		switch (type) {
			case 0:
				//可转让
				address = "getTransferableList";
				break;
			case 1:
				//转让中
				address = "getTransferringList";
				break;
			case 2:
				//转让记录
				address = "getTransferRecordList";
				break;
		}
		RequestManager.addRequest(new ApiRequest(cacheDir + address, params, new ApiErrorCallback() {
			@Override
			public void onFailure() {
				DialogUtils.dismissLoadingDialog();
				finishLoading();
			}

			@Override
			public void onSuccess(String response) {
				DialogUtils.dismissLoadingDialog();
				finishLoading();
				JSONObject json = ApiRequest.parseJsonObject(response);
				// A response that does not parse shows nothing, but the loading state has already
				// been cleared above.
				if (json == null){
					return;
				}
				// items is assigned before the presenter is updated, and showList then uses the
				// updated paging state to replace or append.
				items = InvestProject.fromJsonArray(json.optJSONArray("list"));
				presenter.updateFrom(json);
				showList(items);
			}

			@Override
			public void onStart() {
				DialogUtils.showLoadingDialog(activity, getString(R.string.request_state_fetching), true);
			}
		}), getPageName());
	}

	/**
	 * 最新的数据
	 */
	public void refresh() {
		presenter.reset();
		loadList();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			// Only request code 21, from AttornBuildActivity, is handled. A result of -11 selects
			// tab 1 and -12 selects tab 0, and the local variable activity hides the inherited
			// field of the same name.
			case 21:
				AttornRecordActivity activity = (AttornRecordActivity) getActivity();
				if(resultCode == -11){
					activity.selectTab(false);
				}else if (resultCode == -12){
					activity.selectTab(true);
				}
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null){
			// getInt returns 0 when the key is missing.
			type = bundle.getInt("type");
		}
		return inflateView(inflater, savedInstanceState, R.layout.fragment_attorn_record_entry);
	}

	/**
	 * The type is passed through the arguments, and onCreateView reads it back from there.
	 */
	public static AttornRecordEntryFragment newInstance(int type) {
		AttornRecordEntryFragment fragment = new AttornRecordEntryFragment();
		Bundle args = new Bundle();
		args.putInt("type",type);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	protected void setupDefaults() {
		super.setupDefaults();
		initRefreshLayout();
		initRecyclerView();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}


	@Override
	public void onItemClick(View view, Object listItem) {
		// The empty view also reports clicks to this listener, and the instanceof check ignores
		// them.
		if (!(listItem instanceof TransferStateItem)) {
			return;
		}
		TransferStateItem transferItem = (TransferStateItem) listItem;
		// The state equals the tab type. Type 0 opens the transfer setup screen, type 1 starts a
		// cancel, and type 2 does nothing.
		if(transferItem.getState() == 0){
			//可转让项目
			Intent intent = new Intent();
			intent.setClass(activity, AttornBuildActivity.class);
			intent.putExtra("param_id", transferItem.getData().getInvestTransId());
			intent.putExtra("param_transfer", transferItem.getData().getTransferableAmt());
			intent.putExtra("param_increase", transferItem.getData().getIncreaseAmt());
			// Request code 21 is the one onActivityResult checks for.
			startActivityForResult(intent, 21);
		}else if(transferItem.getState() == 1){
			// 撤销项目
			applyCancel(transferItem.getData().getProjectNo());
		}
	}

	/**
	 * 取消
	 * @param projectNo
	 */
	private void cancelTransfer(String projectNo) {
		// The second cancel step, which runs only from the confirm button in applyCancel. Unlike
		// loadList, it does not check the network first.
		if (UserInfoCache.getInstance().getUser() == null) {
			ToastUtils.showErrorToast();
			return;
		}
		Map<String,String> params = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("projectNo", projectNo);
			jsonObject.put("token",UserInfoCache.getInstance().getUser().getToken());
			params.put("params", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestManager.addRequest(new ApiRequest(cacheDir + "confirmCancelTransfer", params, new ApiErrorCallback() {
			@Override
			public void onFailure() {
				DialogUtils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(String response) {
				DialogUtils.dismissLoadingDialog();
				JSONObject json = ApiRequest.parseJsonObject(response);
				if (json == null){
					return;
				}
				// Only the "in transfer" tab reloads after a cancel, starting again from page one.
				if(type == 1){
					//转让中
					presenter.reset();
					loadList();
				}
			}

			@Override
			public void onStart() {
				DialogUtils.showLoadingDialog(activity, getString(R.string.request_state_fetching), true);
			}
		}), getPageName());
	}

	/**
	 * 展示数据
	 */
	private void showList(List<InvestProject> items) {
		if (items == null || items.size() == 0) {
			if (presenter.isSecondPage()) {
				// The empty view is created once, on the first empty reset load, and then reused.
				if (emptyView == null){
					emptyView = HtmlDescriptionItem.inflate(activity,R.layout.bids_empty,recyclerView);
					emptyView.setOnItemClickListener(this);
				}
				recyclerView.setLoadEmptyView(emptyView);
				recyclerView.showEmptyView(true);
			}
			return;
		}
		List<ListItem> adapterItems = new ArrayList<ListItem>();
		for (InvestProject item : items) {
			TransferStateItem transferItem = new TransferStateItem(item);
			// The state copied from type is what onItemClick branches on.
			transferItem.setState(type);
			transferItem.setOnItemClickListener(this);
			adapterItems.add(transferItem);
		}
		// When isSecondPage() is true the list is replaced. Otherwise the items are appended.
		if (presenter.isSecondPage()) {
			recyclerView.setItems(adapterItems);
		}else {
			recyclerView.addItems(adapterItems);
		}

	}

	/**
	 * 撤销操作
	 * @param projectNo
	 */
	private void applyCancel(final String projectNo) {
		// The first cancel step asks the server, with "detail" set to true, for the day's cancel
		// counts and the amounts involved.
		if (UserInfoCache.getInstance().getUser() == null) {
			ToastUtils.showErrorToast();
			return;
		}
		Map<String,String> params = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("projectNo", projectNo);
			jsonObject.put("detail",true);
			jsonObject.put("token",UserInfoCache.getInstance().getUser().getToken());
			params.put("params", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestManager.addRequest(new ApiRequest(cacheDir + "applyCancelTransfer", params, new ApiErrorCallback() {
			@Override
			public void onFailure() {
				DialogUtils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(String response) {
				DialogUtils.dismissLoadingDialog();
				JSONObject json = ApiRequest.parseJsonObject(response);
				if (json == null){
					return;
				}
				int cancelNum = json.optJSONObject("cancelTransfer").optInt("totalCancelNum");
				// When the cancels already used reach the daily total, only a toast is shown. For
				// example, cancelNum 3 with totalCancelNum 3 gives 3 >= 3, so there is no dialog,
				// while cancelNum 2 builds the confirm dialog.
				if (json.optJSONObject("cancelTransfer").optInt("cancelNum") >= cancelNum) {
					ToastUtils.showToast("已超过单日撤销次数");
				} else {
					final String transferAmt = json.optJSONObject("cancelTransfer").optString("transferAmt");
					final String dealAmt = json.optJSONObject("cancelTransfer").optString("dealAmt");
					final String arriveAmt = json.optJSONObject("cancelTransfer").optString("arriveAmt");
					// The three amounts are formatted and given the "元" suffix before they are
					// passed to the dialog.
					final Dialog dialog = AccountDialogs.createTripleInfoDialog(activity, StringFormats.formatAmount(transferAmt) + "元", StringFormats.formatAmount(dealAmt) + "元", StringFormats.formatAmount(arriveAmt) + "元");
					final Button btConfirm = (Button) ViewFinder.findView(dialog, R.id.bt_dialog_confirm);
					btConfirm.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							// The dialog is dismissed before the cancel request starts, so it
							// cannot be confirmed twice.
							dialog.dismiss();
							cancelTransfer(projectNo);

						}
					});
				}
			}


			@Override
			public void onStart() {
				DialogUtils.showLoadingDialog(activity, getString(R.string.request_state_fetching), true);
			}
		}), getPageName());

	}
}
