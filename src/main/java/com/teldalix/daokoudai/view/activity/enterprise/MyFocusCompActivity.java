/*
 * Lists the enterprises the current user follows, ten per page, with a name search,
 * pull-to-refresh, load-more paging and a follow toggle on each row. The shared PageInfo pager and
 * the enterpriseName filter feed every loadFocusList call. Search submit and refresh reset the
 * pager first, while load-more asks for the next page with the loading flag set. Each response
 * either replaces or extends the list depending on the pager, and finishLoading tidies the refresh
 * and load-more indicators. Row clicks return through onItemClick, which either opens the
 * enterprise page or calls toggleConcern to change the follow state and redraw that row.
 */
package com.teldalix.daokoudai.view.activity.enterprise;

import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.ListItem;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.EnterpriseConcernInfo;
import com.teldalix.daokoudai.model.bean.account.EnterpriseConcernList;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.FollowUserItem;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我关注的企业
 */
public class MyFocusCompActivity extends AppBaseActivity implements View.OnClickListener,
        ListItem.OnItemClickListener {

    private SimpleRecyclerView recyclerView;
    private BaseLoadRefreshLayout refreshLayout;

    /**
     * Decides which page is requested next and whether a load-more is running; updated from every
     * successful response.
     */
    private PageInfo pager = new PageInfo();
    /**
     * Name filter sent with each list request; it starts empty and changes only when a search is
     * submitted.
     */
    private String enterpriseName = "";

    private void loadFocusList() {
        Map<String, String> param = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            // Without a cached user the list is still requested, with an empty token.
            if (null != UserInfoCache.getInstance().getValue()) {
                object.put("token", UserInfoCache.getInstance().getValue().getToken());
            } else {
                object.put("token", "");
            }
            object.put("enterpriseName", enterpriseName);
            // The page number comes from the pager, and the page size is sent as the string "10".
            object.put("page", pager.getNextPage());
            object.put("size", "10");
            param.put("params", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestManager.addRequest(new ApiRequest(cacheDir + "coreEnterpriseConcern", param, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                MyFocusCompActivity.this.finishLoading();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject back = ApiRequest.parseJsonObject(response);
                if (null == back) {
                    return;
                }
                EnterpriseConcernList concernList = EnterpriseConcernList.fromJson(back);
                List<ListItem> items = toItems(concernList);
                // updateFrom must run before the check below, which reads the pager state this
                // response leaves behind. When that state reports the second page, the rows
                // replace the list; otherwise they are appended to it.
                pager.updateFrom(back);
                if (pager.isSecondPage()) {
                    recyclerView.setItems(items);
                } else {
                    recyclerView.addItems(items);
                }
            }

            // There is no loading dialog for list loads; the refresh and load-more indicators are
            // used instead.
            @Override
            public void onStart() {
            }
        }), getPageName());
    }

    private void finishLoading() {
        // The refresh header is closed only for loads that are not load-more. The loading flag and
        // the footer spinner are then cleared in every case.
        if (!pager.isLoading()) {
            refreshLayout.finishLoading();
        }
        pager.setLoading(false);
        recyclerView.setLoadingMore(false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_02_ec_myfocuscomp);
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();

        refreshLayout = ViewFinder.findViewCached(getContentView(), R.id.load_refresh_02_main);
        refreshLayout.initHeader(activity);
        refreshLayout.setPushClose(true);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // The pager is reset before the reload, and the header is closed right after
                // loadFocusList returns rather than from its callbacks.
                pager.reset();
                loadFocusList();
                refreshLayout.finishLoading();
            }
        });

        SearchView search = ViewFinder.findViewCached(getContentView(), R.id.search_ec_query);
        // the query text field is nested inside the SearchView's own layouts
        AutoCompleteTextView edit = (AutoCompleteTextView) ((LinearLayout) ((LinearLayout) ((LinearLayout) search.getChildAt(0))
                .getChildAt(2)).getChildAt(1)).getChildAt(0);
        // Shrinks the query text to 12sp; the casts and child indexes above rely on the
        // SearchView's internal layout and throw at runtime if it differs.
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Surrounding spaces are trimmed, and the pager is reset before the reload for the
                // new name.
                enterpriseName = query.trim();
                pager.reset();
                loadFocusList();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the SearchView's default handling, so only a
                // submit triggers a load.
                return false;
            }
        });

        recyclerView = ViewFinder.findViewCached(getContentView(), R.id.recycler_02_main);
        recyclerView.setLoadEmptyView(R.layout.view_load_empty_company);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView listView) {
                // Setting the loading flag first makes finishLoading leave the refresh header
                // alone for this load.
                pager.setLoading(true);
                recyclerView.setLoadingMore(true);
                loadFocusList();
            }
        });

        // The first load is issued only after recyclerView is assigned, since the success callback
        // writes to it.
        loadFocusList();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        switch (id) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, Object data) {
        // When offline, every row click is dropped after a toast, including the ones that only
        // open a page.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(R.string.universal_text_network_off);
            return;
        }

        // The cast holds because toItems registers this listener only on FollowUserItem rows.
        FollowUserItem followUserItem = (FollowUserItem) data;
        EnterpriseConcernInfo item = followUserItem.getData();
        int id = view.getId();
        switch (id) {
            case R.id.cb_fans:
                // The toggle's state after the click is passed on; toggleConcern sends manner 0
                // when it is checked and manner 1 when it is not.
                boolean attention = ((ToggleButton)view).isChecked();
                this.toggleConcern(followUserItem,  attention);
                break;
            case R.id.company_concern:
            case R.id.iv_head_medium:
            case R.id.tv_hot:
                // These three views all open the enterprise page for the row, with the id turned
                // into a string by concatenation.
                EnterpriseActivity.start(activity, item.enterpriseId + "");
                break;
        }
    }

    private void toggleConcern(final FollowUserItem item, boolean isChecked) {
        final EnterpriseConcernInfo info = item.getData();
        // Without a cached user no request is sent, and the toggle keeps the state the click gave
        // it.
        if (null == UserInfoCache.getInstance().getValue()) {
            return;
        }

        Map<String, String> param = new HashMap<>();
        JSONObject object = new JSONObject();
        try {
            object.put("token", UserInfoCache.getInstance().getValue().getToken());
            object.put("enterpriseId", info.enterpriseId);
            object.put("manner", isChecked ? 0 : 1);
            param.put("params", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest((cacheDir + "userConcernCoreEnterprise"), param, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject back = ApiRequest.parseJsonObject(response);
                if (null == back) {
                    return;
                }
                // The toast reads "followed" or "unfollowed", depending on the concerned flag in
                // the response.
                boolean concerned = back.optBoolean("concerned");
                if (concerned) {
                    ToastUtils.updateEmptyToastText("关注成功");
                } else {
                    ToastUtils.updateEmptyToastText("已取消关注");
                }
                long concernNum = back.optLong("concernNum");

                // The row's model takes the server's count and flag rather than the toggle's
                // state, and updateItem then redraws that row at its position.
                info.concernNum = concernNum;
                info.concerned = back.optBoolean("concerned");
                recyclerView.updateItem(item.getPosition(), item);
            }

            @Override
            public void onStart() {
                // The user can dismiss this dialog while the request runs.
                DialogUtils.showCancelableLoadingDialog(activity);
            }
        }), getPageName());
    }

    /**
     * Wraps each concern entry in a FollowUserItem and keeps the response order.
     */
    private List<ListItem> toItems(EnterpriseConcernList concernList) {
        List<ListItem> items = new ArrayList<>();
        for (EnterpriseConcernInfo item : concernList.getItems()) {
            FollowUserItem followUserItem = new FollowUserItem(item);
            // Each row reports child clicks to this activity's onItemClick.
            followUserItem.setOnItemClickListener(this);
            items.add(followUserItem);
        }
        return items;
    }
}
