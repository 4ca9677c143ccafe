/*
 * Lists the user's own messages in pages of 10, with pull-to-refresh and load-more, and opens
 * MessageDetailsActivity when a row is tapped. setupDefaults wires the refresh layout and the
 * recycler view, resets the shared PageInfo and calls loadMessages. The refresh listener resets
 * the pager before loading, while the load-more listener marks it as loading. Each listMsgDetail
 * reply updates PageInfo from the JSON and hands the parsed list to showMessages. finishLoading
 * then closes whichever spinner the loading flag points to, and because it touches both views, the
 * two init methods must run before any load.
 */
package com.teldalix.daokoudai.view.activity.home;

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
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.bean.MessageItem;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.SummaryItem;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageMyFragment extends FragBase implements ListItem.OnItemClickListener {
    private BaseLoadRefreshLayout refreshLayout;
    private SimpleRecyclerView recyclerView;
    /**
     * Shared by refresh, load-more and the reply handler. It supplies the next page number,
     * records whether a load-more is running, and decides whether new rows replace or extend the
     * list.
     */
    private PageInfo pageHelper = new PageInfo();

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        initRefreshLayout();
        initRecyclerView();
        pageHelper.reset();
        loadMessages();
    }

    protected void loadMessages() {
        // When the device is offline, a toast is shown and both spinners are closed without
        // sending a request.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToast("网络不给力啊！");
            finishLoading();
            return;
        }

        // When PageInfo reports hasMore() as true, no request is sent; only the spinners are
        // closed.
        if (pageHelper.hasMore()) {
            finishLoading();
            return;
        }

        Map<String, String> map = new HashMap<>();
        JSONObject params = new JSONObject();
        try {
            // Requires a cached login state, because getState() is used directly to read the
            // token.
            params.put("token", UserInfoCache.getInstance().getState().getToken());
            params.put("page", pageHelper.getNextPage());
            // size is sent here as the string "10", while the other message lists send the number
            // 10.
            params.put("size", "10");

            map.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        ApiRequest request = new ApiRequest(
                cacheDir + "listMsgDetail", map,
                new ApiErrorCallback() {
                    @Override
                    public void onFailure() {
                        DialogUtils.dismissLoadingDialog();
                        finishLoading();
                    }

                    @Override
                    public void onSuccess(String result) {
                        DialogUtils.dismissLoadingDialog();
                        finishLoading();
                        JSONObject jsonObject = ApiRequest.parseJsonObject(result);
                        if (jsonObject == null) {
                            return;
                        }

                        // PageInfo is updated before showMessages runs, so the isSecondPage()
                        // checks inside it reflect this reply.
                        pageHelper.updateFrom(jsonObject);
                        showMessages(MessageItem.listFromJson(
                                jsonObject.optJSONArray("list")));
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showDefaultLoadingDialog(activity);
                    }
                });

        RequestManager.addRequest(request, this.getPageName());

    }

    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(this.getView(), R.id.refresh_layout_discovery);
        refreshLayout.initHeader(activity);
        refreshLayout.setPushClose(true);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // Pull-to-refresh resets the pager first, so the request takes its page number
                // from PageInfo's reset state.
                pageHelper.reset();
                loadMessages();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (SimpleRecyclerView) ViewFinder.findView(getView(), R.id.summary_recycler_view);

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView recyclerView) {
                // Setting loading to true means finishLoading will end only the load-more state
                // and leave the pull-to-refresh header alone.
                pageHelper.setLoading(true);
                loadMessages();
            }
        });
        recyclerView.setEmptyLayout(R.layout.recyclerview_load_empty_view_item_promotion);

    }

    public static MessageMyFragment newInstance() {
        return new MessageMyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, null);
    }

    @Override
    public void onItemClick(View view, Object data) {
        // Every row is a SummaryItem built in showMessages, so this cast holds. The msgId is
        // passed as the "id" extra, and "MessageCenterActivity" is passed as the referrer that the
        // detail page logs.
        SummaryItem item = (SummaryItem) data;
        MessageItem messageItem = item.getData();

        Intent intent = new Intent(activity, MessageDetailsActivity.class);
        intent.putExtra("id", messageItem.msgId);
        intent.putExtra("from", "MessageCenterActivity");
        startActivity(intent);

    }

    private void showMessages(List<MessageItem> data) {
        // A null or empty page adds no rows. In that case, only when isSecondPage() holds does it
        // switch the load-empty view and show the footer.
        if(data!=null && data.size()!=0){
            List<ListItem> items = new ArrayList<>();

            for (MessageItem activityEntity : data) {

                // 创建一个ListItem
                ListItem listItem = new SummaryItem(activityEntity);
                // 添加到List列表中，用于显示
                listItem.setOnItemClickListener(this);
                items.add(listItem);
            }
            // When isSecondPage() is true, the new rows replace everything shown; otherwise they
            // are appended after the rows already in the list.
            if (pageHelper.isSecondPage()) {
                recyclerView.setLoadEmptyView(R.layout.recyclerview_load_empty_view_item_promotion);
                recyclerView.replaceItems(items);
            } else {
                recyclerView.appendItems(items);
            }
        }else{
            if (pageHelper.isSecondPage()) {
                recyclerView.setLoadEmptyView(R.layout.recyclerview_load_empty_view_item_promotion);
                recyclerView.setShowFooter(true);

            }
        }

    }

    private void finishLoading() {
        // A load-more sets loading to true before calling loadMessages, so the refresh header is
        // closed only after initial or refresh loads. The flag is then cleared, and the load-more
        // state is ended in every case.
        if (!pageHelper.isLoading()) {
            refreshLayout.finishLoading();
        }
        pageHelper.setLoading(false);
        recyclerView.finishLoadMore();
    }
}
