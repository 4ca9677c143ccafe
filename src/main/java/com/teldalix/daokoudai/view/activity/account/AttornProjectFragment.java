/*
 * Lists the user's investments that can be transferred. It loads them page by page from the
 * "getTransferableList" endpoint and shows each one as a CardItemBinder card. Pull-to-refresh and
 * every onResume reset the shared PageInfo and reload from the start, while scrolling to the end
 * sets its loading flag and asks for the next page. Each load path ends in finishLoading, so the
 * refresh header and the load-more footer are always closed. The presenter is created in
 * setupDefaults, so loadTransferList and finishLoading depend on that having run first.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.TransferableInvest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.CardItemBinder;
import com.teldalix.daokoudai.adapter2.SimpleTextItem;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttornProjectFragment extends FragBase implements ListItem.OnItemClickListener {

	/**
	 * Paging state shared by every load path: the next page number, a loading flag that marks a
	 * load-more request, and isSecondPage(), which chooses between replacing the list and
	 * appending to it.
	 */
	private PageInfo presenter;
	private SimpleRecyclerView recyclerView;
	private BaseLoadRefreshLayout refreshLayout;
	private SimpleTextItem emptyView;
	/**
	 * Holds only the most recently parsed page, because each successful response overwrites it.
	 */
	private ArrayList<TransferableInvest> transferProjects;


	/**
	 * The Bundle is empty, and nothing in this fragment reads its arguments.
	 */
	public static AttornProjectFragment newInstance(){
		AttornProjectFragment fragment = new AttornProjectFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	private void initRecyclerView() {
		recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.recycler_view);
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(SimpleRecyclerView view) {
				// The flag is raised before loading so that finishLoading treats this as a
				// load-more and leaves the pull-refresh header alone.
				presenter.setLoading(true);
				loadTransferList();
			}
		});
		// Inflated once here and reused by showList whenever a reset load comes back empty.
		emptyView = SimpleTextItem.inflate(activity, R.layout.bids_empty_container,recyclerView);
		recyclerView.setEmptyLayoutId(R.layout.bids_empty_container);
	}

	private void initRefreshLayout() {
		refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(getView(), R.id.refresh_layout);
		refreshLayout.initHeader(activity);
		refreshLayout.setPushClose(true);
		refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
			@Override
			public void onLoadLatest() {
				// Resetting before the request makes getNextPage start from the first page again.
				presenter.reset();
				loadTransferList();
			}
		});
	}


	/**
	 * 停 留加载
	 */
	private void finishLoading() {
		// The refresh header is closed only when the flag was not set, which means the load came
		// from pull-to-refresh or onResume. The flag is then cleared and the load-more footer is
		// completed in every case.
		if (!presenter.isLoading()){
			refreshLayout.finishLoading();
		}
		presenter.setLoading(false);
		recyclerView.loadMoreComplete();
	}

	@Override
	protected void setupDefaults() {
		super.setupDefaults();
		presenter = new PageInfo();
		initRefreshLayout();
		initRecyclerView();
		presenter.reset();
	}

	/**
	 * 加载 转让项目
	 */
	protected void loadTransferList() {
		// Each guard calls finishLoading before returning, so a blocked load never leaves a
		// spinner running.
		if (UserInfoCache.getInstance().getUser() == null) {
			ToastUtils.showToast("请先登录");
			finishLoading();
			return;
		}
		if (!NetworkUtils.isConnected(activity)) {
			ToastUtils.showToast("网络不给力啊！");
			finishLoading();
			return;
		}
		// When hasMore() reports true, no request is made and only the loading state is cleared.
		if (presenter.hasMore()) {
			finishLoading();
			return;
		}

		Map<String,String> params = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token",UserInfoCache.getInstance().getUser().getToken());
			jsonObject.put("page", presenter.getNextPage());
			// The page size goes out as the string "10", and the page number comes from the
			// presenter.
			jsonObject.put("size", "10");
			// The whole JSON object is sent as one form field named "params".
			params.put("params", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The URL is cacheDir joined to the endpoint name, and the request is tagged with
		// getPageName().
		RequestManager.addRequest(new ApiRequest(cacheDir + "getTransferableList", params, new ApiErrorCallback() {
			@Override
			public void onFailure() {
				DialogUtils.dismissLoadingDialog();
				finishLoading();
			}

			@Override
			public void onSuccess(String response) {
				DialogUtils.dismissLoadingDialog();
				finishLoading();
				Object result = ApiRequest.parseJsonOrString(response);
				// The presenter is updated before showList runs, so the replace-or-append choice
				// uses the state of this response.
				presenter.updateFrom(result);
				JSONObject jsonObject = (JSONObject) result;
				transferProjects = TransferableInvest.fromJsonArray(jsonObject.optJSONArray("list"));
				showList(transferProjects);
			}

			@Override
			public void onStart() {
				DialogUtils.showCancelableLoadingDialog(activity);
			}
		}), getPageName());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of -12 switches the host AttornProjectActivity to page 0 and -11 switches
		// it to page 1. The cast requires that this fragment be hosted by that activity.
		if (resultCode == -12) {
			((AttornProjectActivity)getActivity()).setCurrentPage(0);
		}else if(resultCode == -11){
			((AttornProjectActivity)getActivity()).setCurrentPage(1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflating with a null root means the layout parameters of the XML root are not resolved
		// against container.
		rootView = inflater.inflate(R.layout.fragment_attorn_project,null);
		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is reloaded from the first page every time the fragment resumes.
		presenter.reset();
		loadTransferList();
	}

	/**
	 * 展示 可转让项目  列表
	 */
	private void showList(List<TransferableInvest> transferProjects) {
		// An empty page shows the empty view only when isSecondPage() is true. Otherwise the
		// current list is left as it is.
		if (transferProjects == null || transferProjects.size() == 0) {
			if (presenter.isSecondPage()) {
				recyclerView.setLoadEmptyView(emptyView);
				recyclerView.showEmptyView(true);
			}
			return;
		}
		List<ListItem> items = new ArrayList<ListItem>();
		for (TransferableInvest transferProject : transferProjects) {
			CardItemBinder item = new CardItemBinder(transferProject);
			item.setOnItemClickListener(this);
			items.add(item);
		}
		// When isSecondPage() is true the list is replaced, for example after a refresh. Otherwise
		// the new cards are appended below the existing ones.
		if (presenter.isSecondPage()) {
			recyclerView.setItems(items);
		}else {
			recyclerView.addItems(items);
		}
	}

	/**
	 * 投项目的点机响应
	 * @param view
	 * @param listItem
	 */
	@Override
	public void onItemClick(View view, Object listItem) {
		switch (view.getId()){
			// The transfer button opens AttornBuildActivity with request code 1, passing the
			// project number, the id and the transferable amount turned into a String with +"".
			case R.id.btn_transfer:
				CardItemBinder transferItem = (CardItemBinder) listItem;
				Intent intent = new Intent(activity, AttornBuildActivity.class);
				intent.putExtra("param_pn", transferItem.getData().projectNo);
				intent.putExtra("param_id", transferItem.getData().investTransId);
				intent.putExtra("param_transfer",transferItem.getData().transferableAmt+"");
				startActivityForResult(intent, 1);
				break;
			// Any other click on a card opens the investment detail screen for its investTransId.
			default:
				// 开始转让页面-投资项目点击的响应
				String investTransId = ((CardItemBinder) listItem).getData().investTransId;
				Intent detailIntent = new Intent();
				detailIntent.setClass(activity, InvestDetailActivity.class);
				detailIntent.putExtra("transId",investTransId);
				startActivity(detailIntent);
				break;
		}
	}
}
