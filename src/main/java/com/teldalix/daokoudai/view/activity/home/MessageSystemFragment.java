/*
 * Lists system messages in pages of 10. A tapped item either opens in WebBrowserActivity as a
 * notice or is fetched as a report file, and the app asks for storage permission first where
 * needed. setupDefaults builds a fresh PageInfo, the refresh layout and the recycler view with its
 * NoticeLogAdapter, then calls loadMessages, which posts getSysMsgList with the user's token. The
 * reply updates PageInfo, and showMessages replaces or appends rows. The tap handler stores the
 * report URL and file suffix in fields, because onActivityResult resumes the download with the
 * stored URL after the permission screen, and downloadReport reads the stored suffix.
 */
package com.teldalix.daokoudai.view.activity.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldafen.gain.RequestManager;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.FragBase;
import com.teldalix.daokoudai.control.app.AppRoot;
import com.daldafen.tool.control.permission.PermissionActivity;
import com.daldafen.tool.control.permission.PermissionUtils;
import com.teldalix.daokoudai.control.receiver.BaseRecyclerView;
import com.teldalix.daokoudai.control.service.DownloadExcelService;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserMessage;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter.NoticeLogAdapter;
import com.teldalix.daokoudai.view.activity.common.PdfViewActivity;
import com.teldalix.daokoudai.view.activity.common.WebBrowserActivity;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSystemFragment extends FragBase {
    private BaseLoadRefreshLayout refreshLayout;
    private BaseRecyclerView recyclerView;
    private PageInfo pageHelper;
    private NoticeLogAdapter adapter;

    /**
     * Written on every tap and read again by onActivityResult, so the download can continue once
     * the permission screen returns.
     */
    private String reportUrl;
    /**
     * Suffix of the tapped file. downloadReport reads it to choose between the Excel download
     * service and the PDF viewer.
     */
    private String fileType;

    private void loadMessages() {
        // When PageInfo reports hasMore() as true, the footer is hidden, the "no more data" toast
        // text is set, and no request is sent.
        if (pageHelper.hasMore()) {
            adapter.setShowFooter(false);
            ToastUtils.updateEmptyToastText("没有更多数据了！");
            return;
        }

        Map<String, String> map = new HashMap<>();
        JSONObject params = new JSONObject();
        try {
            // Requires a cached login state, because getState() is used directly to read the
            // token.
            params.put("token", UserInfoCache.getInstance().getState().getToken());
            params.put("page", pageHelper.getNextPage());
            params.put("size", 10);
            map.put("params", params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(
                cacheDir + "getSysMsgList", map,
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

                        JSONArray jsonArray = jsonObject.optJSONArray("list");
                        ArrayList<UserMessage> list = UserMessage.fromJsonArray(jsonArray);
                        // PageInfo is updated before showMessages, so its replace-or-append choice
                        // follows this reply.
                        pageHelper.updateFrom(jsonObject);
                        showMessages(list);
                    }

                    @Override
                    public void onStart() {
                        DialogUtils.showCancelableLoadingDialog(activity);
                    }
                });

        RequestManager.addRequest(request, this.getPageName());

    }

    private void initRecyclerView() {
        recyclerView = (BaseRecyclerView) ViewFinder.findView(getView(), R.id.summary_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        View emptyView = ViewFinder.findView(getView(), R.id.ll_title_loading);
        // The ll_title_loading view is registered as the empty view for the list while the adapter
        // holds no rows.
        recyclerView.setEmptyView(emptyView);
        ArrayList<UserMessage> data = new ArrayList<>();
        adapter = new NoticeLogAdapter(data);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Filled in by onScrolled, because the scroll-state callback has no positions of its
            // own. For example, with 20 rows loaded, stopping with index 19 visible starts the
            // next page.
            private int lastVisibleItem;
            private int totalItemCount;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads only when scrolling settles on the last item and no footer is already
                // showing, so repeated idle events cannot start overlapping requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && totalItemCount - 1 == lastVisibleItem
                        && !adapter.isShowFooter()) {
                    adapter.setShowFooter(true);
                    // Brings the new footer into view and flags a bottom load, so finishLoading
                    // skips the refresh header.
                    MessageSystemFragment.this.recyclerView.scrollToPosition(totalItemCount);
                    pageHelper.setLoading(true);
                    loadMessages();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
            }
        });

        adapter.setOnItemClickListener(new NoticeLogAdapter.OnNoticeClickListener() {
            @Override
            public void onItemClick(View v) {
                UserMessage message = (UserMessage) v.getTag();
                // Both fields are written before the empty-URL check, so even a tap on an item
                // with no URL overwrites the stored suffix.
                reportUrl = message.getUrl();
                fileType = message.getSuffix();
                String type = message.getType();

                if (TextUtils.isEmpty(reportUrl)) {
                    return;
                }
                // Any type containing "NOTICE", such as "SYS_NOTICE", opens as a web page; every
                // other type is handled as a downloadable report.
                if (type.contains("NOTICE")) {
                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                    intent.putExtra("url", reportUrl);
                    intent.putExtra("title", "公告");
                    startActivity(intent);
                } else {
                    // Without runtime permissions the report starts directly. If storage
                    // permission is denied, PermissionActivity is started from this fragment with
                    // request code 101, so the answer comes to its onActivityResult.
                    if (PermissionUtils.isRuntimePermissionSupported()) {
                        if (PermissionUtils.isPermissionDenied(
                                AppRoot.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            startActivityForResult(new Intent(activity, PermissionActivity.class).putExtra(PermissionUtils.EXTRA_PERMISSIONS,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}), 101);
                        } else {
                            downloadReport(reportUrl);
                        }
                    } else {
                        downloadReport(reportUrl);
                    }
                }
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findViewCached(this.getView(), R.id.refresh_layout_discovery);
        refreshLayout.initHeader(activity);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // Refresh resets PageInfo before loading, so the request takes its page number
                // from the reset state.
                pageHelper.reset();
                loadMessages();
            }
        });
    }

    public static MessageSystemFragment newInstance() {
        return new MessageSystemFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notice_fragment, null);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // A new pager is made on each setup, before the listeners and the first load that depend
        // on it.
        pageHelper = new PageInfo();
        initRefreshLayout();
        initRecyclerView();
        loadMessages();
    }

    private void showMessages(ArrayList<UserMessage> notices) {
        // When isSecondPage() is true, the reply replaces all rows; otherwise it is appended to
        // the rows already shown.
        if (pageHelper.isSecondPage()) {
            adapter.replaceItems(notices);
        } else {
            adapter.appendItems(notices);
        }
    }

    private void finishLoading() {
        // The refresh header is closed only when no bottom load was flagged. Hiding the footer
        // afterwards lets the scroll listener trigger again.
        if (!pageHelper.isLoading()) {
            refreshLayout.finishLoading();
        }
        pageHelper.setLoading(false);
        adapter.setShowFooter(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101: storage permission request; 30: permission granted
        if (requestCode == 101) {
            if (resultCode == 30) {
                downloadReport(this.reportUrl);
            } else {
                // Any other result for the permission request, including leaving the permission
                // screen, ends here without downloading.
                ToastUtils.showToast("当前应用缺少读写权限，请去设置中打开权限！");
            }
        }
    }

    /**
     * The URL comes from the parameter, while the file type is always read from the fileType field
     * set by the last tap.
     */
    private void downloadReport(String reportUrl){
        ToastUtils.updateEmptyToastText("财报年报文件正在下载请稍后...");
        // The suffix is compared in upper case, so "xls" or "Xlsx" goes to DownloadExcelService
        // and "pdf" opens in PdfViewActivity. An empty suffix or another one, such as "doc",
        // starts nothing, although the toast text above is set in every case.
        if (!TextUtils.isEmpty(fileType) && (fileType.toUpperCase().contains("XLS")
                || fileType.toUpperCase().contains("XLSX"))) {
            DownloadExcelService.startDownload(activity, reportUrl);
        } else if (!TextUtils.isEmpty(fileType) && fileType.toUpperCase().contains("PDF")) {
            PdfViewActivity.startWithTitle(activity, reportUrl, "企业财报年报");
        }
    }
}
