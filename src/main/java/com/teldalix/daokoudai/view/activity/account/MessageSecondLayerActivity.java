/*
 * Shows one category of the user's messages, chosen by the "msgType" extra: "act" turns the
 * activities from getActivityList into UserMessage rows, and any other value loads paged system or
 * reply messages from getMsgList. The lifecycle hooks read msgType from the intent or saved state,
 * inflate the layout, wire the list and its adapter, then set the title and start the first load.
 * The messages list and the adapter are shared by every network callback. Tapping a row marks it
 * read on the server (activities excepted) and opens MessageDetailsActivity, and scrolling to the
 * bottom fetches the next page.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.bean.ActivityItem;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserMessage;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.ui.adapter.MessageAdapter;
import com.teldalix.daokoudai.view.widget.ActionBar;
import com.teldalix.daokoudai.view.activity.home.MessageDetailsActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for this screen: the right action-bar button marks the category
 * read, and any other view routed here closes the screen.
 */
public class MessageSecondLayerActivity extends AppBaseActivity implements View.OnClickListener{

    private ActionBar actionBar;
    private TextView emptyView;
    private ListView listView;
    private MessageAdapter adapter;
    private List<UserMessage> messages;
    private String msgType;
    /**
     * Fixed code passed to setResult whenever onClick closes the screen.
     */
    private int resultCode = 5;
    
    /**
     * Next page to request, counted from 1; it advances only in a successful response, so after a
     * failed request the next bottom scroll asks for the same page again.
     */
    private int currentPage = 1;
    /**
     * Starts at 1 so the first call can fetch page 1 before the server has reported a real total;
     * each response then replaces it with its page info.
     */
    private int totalPages = 1;

    /**
     * Builds UserMessage rows from activities. Unfinished ones come first, then finished ones, and
     * the list is replaced rather than appended.
     */
    private void loadActivityList() {
        // No token or filter is put in, so the params entry is just an empty JSON object.
        Map<String, String> kvs = new HashMap<>();
        JSONObject params = new JSONObject();
        kvs.put("params", params.toString());
        RequestManager.addRequest(new ApiRequest(imageDir + "getActivityList", kvs, new ApiErrorCallback() {

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject obj = (JSONObject) ApiRequest.parseJsonOrString(response);
                List<ActivityItem> activities = ActivityItem.listFromJson(obj.optJSONArray("notFinishList"));
                activities.addAll(ActivityItem.listFromJson(obj.optJSONArray("finishList")));
                messages = new ArrayList<>();
                for(int i = 0; i < activities.size(); i++) {
                    UserMessage msg = new UserMessage();
                    ActivityItem activity = activities.get(i);
                    msg.setMessageId(Long.valueOf(activity.getId()));
                    msg.setContent(activity.getDescription());
                    msg.setTitle(activity.getTitle());
                    // The end time is stored as the row's creation time, so each row's date is
                    // when the activity ends or ended.
                    msg.setCreatedOn(activity.getEndTime());
                    
                    // The end time is compared with System.currentTimeMillis, so it is in epoch
                    // milliseconds; an activity whose end is already past shows as read, and one
                    // still running shows as unread.
                    if(activity.getEndTime() < System.currentTimeMillis()) {
                        // 活动已经结束
                        msg.setRead(true);
                    } else {
                        msg.setRead(false);
                    }
                    
                    msg.setType("ACTIVITY");
                    messages.add(msg);
                }
                // The whole list goes to the adapter in one step because activity mode has no
                // paging.
                adapter.updateItems(messages);
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        }), getPageName());
    }

    private void loadMessageList() {
        // Stops paging once the last page is loaded; with totalPages 3, pages 1, 2 and 3 are
        // fetched, currentPage becomes 4, and later bottom scrolls return here without a request.
        if (currentPage > totalPages) {
            return;
        }
        Map<String, String> kvs = new HashMap<>();
        JSONObject params = new JSONObject();
        try {
            params.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            params.put("page", currentPage);
            params.put("size", 10);
            // "sys" asks for SYSTEM messages; every other msgType, "reply" included, asks for
            // REPLY ("act" never reaches this method from the shown callers).
            if (msgType.equals("sys")) {
                params.put("type", "SYSTEM");
            } else {
                params.put("type", "REPLY");
            }
            kvs.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(imageDir + "getMsgList", kvs, new ApiErrorCallback() {

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject obj = (JSONObject) ApiRequest.parseJsonOrString(response);
                List<UserMessage> newList = UserMessage.fromJsonArray(obj.optJSONArray("list"));
                // Page 1 replaces the list, so a fresh load drops old rows; later pages append to
                // the same list object the adapter was last given.
                if (currentPage == 1) {
                    messages = newList;
                } else {
                    messages.addAll(newList);
                }
                // Refreshes the adapter and the empty view before the counters move, so the data
                // is shown even if the page info is then read.
                refreshListVisibility();
                currentPage ++;
                // totalPages comes from the "page" object of each response, so the stop condition
                // tracks the server's latest count.
                totalPages = PageInfo.fromJson(obj.optJSONObject("page")).getTotalPages();
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        }), getPageName());
    }

    private void initActionBar() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.getBtnRight().setTextColor(getResources().getColor(R.color.actionBarText));
        // Titles read "system messages", "activity messages" and "question replies"; any msgType
        // other than "sys" or "act" gets the reply title.
        if (msgType.equals("sys")) {
            actionBar.getTvTitle().setText("系统消息");
        } else if (msgType.equals("act")) {
            actionBar.getTvTitle().setText("活动消息");
            // In activity mode the right button is hidden, so the mark-all action is not offered
            // there.
            actionBar.getBtnRight().setVisibility(View.INVISIBLE);
        } else {
            actionBar.getTvTitle().setText("问题回复");
        }
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.lv_messages);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Only unread non-activity rows call the server; an activity's read flag comes
                // only from its end time.
                if (!messages.get(position).isRead() && !msgType.equals("act")) {
                    markMessageRead(messages.get(position));
                }
                Intent intent = new Intent();
                intent.setClass(MessageSecondLayerActivity.this, MessageDetailsActivity.class);
                Bundle bdl = new Bundle();
                // MessageDetailsActivity loads the message by its "id" extra.
                bdl.putString("id", String.valueOf(messages.get(position).getMessageId()));
                intent.putExtras(bdl);
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs once scrolling settles with the last adapter row on screen; with 10 rows
                // loaded the check is getLastVisiblePosition() == 9.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if(view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 当前可以显示最后一个
                        if (!msgType.equals("act")) {
                            loadMessageList();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void markAllRead() {
        Map<String, String> kvs = new HashMap<>();
        JSONObject params = new JSONObject();
        try {
            params.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            // Here "reply" maps to REPLY explicitly, and any value other than "sys" or "reply"
            // falls to the last branch.
            if (msgType.equals("sys")) {
                params.put("type", "SYSTEM");
            } else if(msgType.equals("reply")){
                params.put("type", "REPLY");
            } else {
                params.put("type", "");
            }
            kvs.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(imageDir + "setAllRead", kvs, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                ApiRequest.parseJsonOrString(response);
                // After the server accepts, each row held by the adapter is flagged read locally,
                // and one notify redraws them all.
                for (int i = 0, total = adapter.getCount(); i < total; i++) {
                    UserMessage msg = adapter.getItem(i);
                    msg.setRead(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        }), getPageName());
    }

    /**
     * Pushes messages into the adapter, then shows the list when it has rows and tv_empty when it
     * has none.
     */
    private void refreshListVisibility() {
        adapter.updateItems(messages);
        if (messages.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // btn_right marks the category read; any other view that reaches this listener closes the
        // screen with resultCode.
        if (id == R.id.btn_right) {
            markAllRead();
        } else {
            setResult(resultCode);
            finish();
        }
    }
    
	@Override
	protected void saveState(Bundle outState) {
		super.saveState(outState);
		// Only msgType is saved, so after recreation the page counters and loaded rows start over.
		outState.putString("msgType", msgType);
	}
	
	@Override
	protected void setupDefaults() {
		super.setupDefaults();
		// msgType must be non-null before initActionBar and the load methods run, because they
		// call msgType.equals on it.
		msgType = getIntent().getStringExtra("msgType");
	}

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_message);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();
        initActionBar();
        // Activities load once without paging; every other type starts at currentPage, which is 1
        // on a fresh screen.
        if (msgType.equals("act")) {
            loadActivityList();
        } else {
        	loadMessageList();
        }
    }

    @Override
    protected void initPreferences() {
        super.initPreferences();
        emptyView = (TextView) findViewById(R.id.tv_empty);
        // initListView creates the adapter that every load callback writes into.
        initListView();
    }

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		super.restoreState(savedInstanceState);
		msgType = savedInstanceState.getString("msgType");
	}

    /**
     * Sends the message id to updateMsgRead and sets the read flag only on success; the same
     * object sits in messages and the adapter, so the notify redraws that row.
     */
    private void markMessageRead(final UserMessage msg) {
        Map<String, String> kvs = new HashMap<>();
        JSONObject params = new JSONObject();
        try {
            params.put("token", UserInfoCache.getInstance().getUserInfo().getToken());
            params.put("messageId", msg.getMessageId());
            kvs.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.addRequest(new ApiRequest(imageDir + "updateMsgRead", kvs, new ApiErrorCallback() {

            @Override
            public void onFinish() {
                DialogUtils.dismissLoadingDialog();
            }

            @Override
            public void onSuccess(String response) {
                ApiRequest.parseJsonOrString(response);
                msg.setRead(true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {
                DialogUtils.showDefaultLoadingDialog(activity);
            }
        }), getPageName());
    }

}
