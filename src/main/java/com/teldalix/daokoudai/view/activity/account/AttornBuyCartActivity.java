/*
 * Shows the user's shopping cart grouped by enterprise, lets them change quantities, select rows
 * and place an order. On setup it loads the enterprise list, selects the first entry and loads
 * that entry's goods 10 per page; tapping another enterprise tab resets paging and reloads. Each
 * add or delete request returns the new quantity, which is written into the row, and the total is
 * then recomputed. goodsList holds every loaded GoodsInfo with its checked flag and drives
 * select-all, the total and the order. selectedGoodsPosition links a row whose quantity was typed
 * to the submission made when the keyboard closes.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.daldafen.gain.RequestManager;
import com.daldafen.list.SimpleRecyclerView;
import com.daldafen.list.ListItem;
import com.daldafen.list.listener.OnLoadMoreListener;
import com.teldalix.daokoudai.R;
import com.teldalix.daokoudai.adapter2.BuyCartAdapter;
import com.teldalix.daokoudai.adapter2.CheckedTextAdapter;
import com.teldalix.daokoudai.util.DialogUtils;
import com.teldalix.daokoudai.util.NetworkUtils;
import com.teldalix.daokoudai.util.SpanUtils;
import com.teldalix.daokoudai.util.StringUtils;
import com.teldalix.daokoudai.util.ToastUtils;
import com.teldalix.daokoudai.util.ViewFinder;
import com.teldalix.daokoudai.common.manager.AppBaseActivity;
import com.teldalix.daokoudai.model.EnterpriseItem;
import com.teldalix.daokoudai.model.GoodsInfo;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.view.activity.common.PicViewpagerActivity;
import com.teldalix.daokoudai.view.widget.dialog.AccountDialogs;
import com.teldalix.daokoudai.view.widget.dialog.DialogFactory;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttornBuyCartActivity extends AppBaseActivity implements ListItem.OnItemClickListener, ListItem.OnItemChildListener{

    /**
     * The first list holds the enterprise tabs and the second the goods rows; each goods row wraps
     * the same GoodsInfo object that goodsList holds.
     */
    private SimpleRecyclerView enterpriseRecycler, goodsRecycler;
    private BaseLoadRefreshLayout refreshLayout;
    /**
     * Paging state shared by load-more, pull-to-refresh, loadGoods and finishRefresh; anything
     * that restarts from the first page calls reset() before loadGoods.
     */
    private PageInfo pageState = new PageInfo();

    /**
     * Refresh or load-more that runs before the enterprise list arrives uses this default;
     * loadEnterprises then replaces it with the first enterprise's id.
     */
    String selectedEnterpriseId = "1";// 已选的渠道商ID
    /**
     * Null until getShoppingCartCoreEnterpriseList succeeds; onItemClick loops over it when a tab
     * is tapped, and tabs only exist once it is set.
     */
    List<EnterpriseItem> enterpriseList;
    /**
     * Collects every loaded page, so rows added by load-more count toward select-all, the total
     * and the order.
     */
    List<GoodsInfo> goodsList = new ArrayList<>();// 商品列表
    /**
     * -1 means no row is being edited; addToCart sets it back to -1 after a successful update, so
     * a later keyboard close sends nothing.
     */
    long selectedGoodsPosition = -1;
    /**
     * Filled by the first successful getExchangeRule call, so later taps on the rule title open
     * the dialog without a request.
     */
    String exchangeRule;
    /**
     *   从购物车删除商品的确认弹框
     */
    Dialog dialog;

    @Override
    protected void initViews() {
        // The base setup runs first, then the layout is inflated.
        super.initViews();
        setContentView(R.layout.activity_buy_car);
    }

    @Override
    protected void initAdapter() {
        // The views are looked up before loadEnterprises is called because its response callbacks
        // fill both recyclers and the operation bar.
        super.initAdapter();
        TextView edit = ViewFinder.findView(getContentView(), R.id.tv_goods_title_tip);
        edit.setTextColor(getResources().getColor(R.color.exchange_rule_text));
        initEnterpriseRecycler();
        initGoodsRecycler();
        initRefreshLayout();
        loadEnterprises();
        // 键盘收起时提交修改后的商品数量
        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean opened) {
                // Acts only when the keyboard closes while a goods row is marked as edited.
                if (!opened && selectedGoodsPosition>=0) {
                    BuyCartAdapter goodsAdapter = (BuyCartAdapter) goodsRecycler.getItem((int) selectedGoodsPosition);
                    // Quantity equal to stock is allowed here: with a typed 5 and stock 5 the new
                    // quantity is sent, while 6 only shows the over-stock toast and leaves the row
                    // marked.
                    if(goodsAdapter.getData().getNum()<=goodsAdapter.getData().getCurrentStock()){
                        // Passing false makes addToCart send the typed quantity of the marked row
                        // instead of 0.
                        addToCart(goodsAdapter, false);
                    }else {
                        ToastUtils.showToast("超出剩余库存！");
                    }
                }
            }
        });
    }

    private void initEnterpriseRecycler() {
        enterpriseRecycler = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.rv_enterprise);
        // The enterprise tabs are loaded in one request, so load-more is turned off.
        enterpriseRecycler.setOnLoadMoreListener(null);
    }

    private void initGoodsRecycler() {
        goodsRecycler = (SimpleRecyclerView) ViewFinder.findView(getContentView(), R.id.rv_goods);
        goodsRecycler.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView view) {
                // The loading flag tells finishRefresh that this load came from the load-more
                // footer and not from the pull-down header.
                pageState.setLoading(true);
                loadGoods(selectedEnterpriseId);
            }
        });
        // Shown while the goods list is empty.
        goodsRecycler.setEmptyLayout(R.layout.layout_buy_empty);
    }

    private void initRefreshLayout() {
        refreshLayout = ViewFinder.findViewCached(getContentView(), R.id.rl_refresh_layout);
        refreshLayout.initHeader(activity);
        // Push-to-load starts open; finishRefresh adjusts it after each load.
        refreshLayout.setPushClose(false);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // Pull-down restarts paging so the first page replaces the shown rows.
                pageState.reset();
                loadGoods(selectedEnterpriseId);
            }
        });
    }

    /**
     * Called after every goods load, including loads that stop early, so that neither the refresh
     * header nor the load-more footer is left spinning.
     */
    private void finishRefresh(){
        // The header is finished only for a pull-down refresh, since a load-more set the loading
        // flag.
        if (!pageState.isLoading()) {
            refreshLayout.finishLoading();
        }
        pageState.setLoading(false);
        goodsRecycler.loadMoreComplete();
        // hasMore() decides whether push-to-load stays open for the next page.
        if (pageState.hasMore()) {
            refreshLayout.setPushClose(false);
        } else {
            refreshLayout.setPushClose(true);
        }
    }

    /**
     * 合计
     */
    public void updateTotalPrice(){
        // Sums quantity times price over checked rows. Example: 3 at "12.5" plus 1 at "10" gives
        // 47.5. Double.valueOf throws NumberFormatException if a price string is not a number.
        TextView tv = ViewFinder.findViewCached(getContentView(), R.id.tv_total);
        double total = 0;
        for (GoodsInfo item:goodsList) {
            if (item.isChecked()) {
                total += item.getNum() * Double.valueOf(item.getPrice());
            }
        }
        SpanUtils.beginSpannable("合计："+ StringUtils.formatMoney(total));
        // Colouring starts at index 3, the length of "合计：", so only the formatted amount is red.
        SpanUtils.setForegroundColor(getResources().getColor(R.color.app_theme_red), 3, SpanUtils.getTextLength());
        tv.setText(SpanUtils.finishSpannable());
    }
    /**
     * 设置选中的商品的position
     * @param position
     */
    public void setSelectedPosition(long position){
        // Marks the row whose quantity is being typed, for the keyboard listener and addToCart.
        selectedGoodsPosition = position;

    }
    /**
     * 返回本页后刷新商品列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20 is the same code start() uses; any result code triggers a reload of the
        // selected enterprise's goods from the first page.
        if (requestCode == 20) {
            pageState.reset();
            loadGoods(selectedEnterpriseId);
        }
    }
    /**
     * 点击事件：全选、下单、兑换规则、返回
     * @param clickView
     */
    @Instrumented
    public void onClick(View clickView) {
        VdsAgent.onClick(this, clickView);
        switch (clickView.getId()) {
            case R.id.all_choose:
                // The view's own checked state tells which way the toggle goes.
                CheckedTextView select = (CheckedTextView) clickView;
                if (!select.isChecked()) {
                    select.setChecked(true);
                    for (GoodsInfo item : goodsList) {
                        // Off-shelf goods are never selected by select-all and are explicitly
                        // unchecked.
                        if (item.isOffShelf()) {
                            item.setChecked(false);
                        } else {
                            item.setChecked(true);
                        }
                    }
                } else {
                    select.setChecked(false);
                    for (GoodsInfo item : goodsList) {
                        item.setChecked(false);
                    }
                }
                // The row adapters read the changed checked flags on redraw.
                goodsRecycler.getAdapter().notifyDataSetChanged();
                Button btn_buy = ViewFinder.findView(getContentView(), R.id.btn_buy);
                // Ordering is possible only while select-all is checked.
                btn_buy.setEnabled(select.isChecked());
                updateTotalPrice();
                break;
            case R.id.btn_buy:

                /**
                 * 列表为空时下单无效
                 */
                if(goodsList.size() == 0 ){return ;}

                // Joins the cart ids of the checked rows, e.g. ids 7 and 9 give "7,9," and the
                // substring below strips the trailing comma to "7,9".
                StringBuilder currentStr = new StringBuilder();
                for (GoodsInfo item : goodsList) {
                    if (item.isChecked()) {
                        currentStr.append(item.getCartId());
                        currentStr.append(",");
                    }
                }
                // 没有选中的商品时不下单
                if (currentStr.length() == 0) {
                    return;
                }
                CaseConfirmActivity.start(activity, currentStr.substring(0, currentStr.length() - 1));
                break;
            case R.id.tv_goods_title_tip:
                // The rule is fetched only once and the cached text is reused after that.
                if (TextUtils.isEmpty(exchangeRule)) {
                    loadExchangeRule();
                } else {
                    AccountDialogs.showTextWithScrollDialog(activity, exchangeRule);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取兑换规则
     */
    private void loadExchangeRule() {
        // Without a logged-in user there is no token to send, so only the login prompt is shown.
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToastRes(R.string.please_login_first);
            return;
        }
        // Every request sends one form field "params" whose value is a JSON string containing at
        // least the user's token.
        JSONObject obj = new JSONObject();
        Map<String, String> map = new HashMap<>();
        try {
            obj.put("token", UserInfoCache.getInstance().getUser().getToken());
            map.clear();
            map.put("params", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.execute(new ApiRequest(cacheDir + "getExchangeRule", map, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                // Closes the loading dialog opened in onStart.
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsResult = ApiRequest.parseResult(result);
                // A null parse result leaves exchangeRule empty, so the next tap tries again.
                if (jsResult == null)return;
                // optString returns "" when "data" is missing, which counts as empty and causes
                // another fetch next time.
                exchangeRule = jsResult.optString("data");
                AccountDialogs.showTextWithScrollDialog(activity, exchangeRule);
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }
        }), getDestroyKey());
    }

    /**
     * 接口：获取购物车渠道商列表
     */
    private void loadEnterprises() {
        // Without a logged-in user nothing is loaded, the tabs stay empty and goods are never
        // requested.
        if (UserInfoCache.getInstance().getUser() == null) {
            Toast toast = Toast.makeText(this, R.string.please_login_first, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }
        Map<String, String> map = new HashMap<>();
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", UserInfoCache.getInstance().getUser().getToken());
            map.put("params", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.execute(new ApiRequest(cacheDir + "getShoppingCartCoreEnterpriseList", map, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsObj = ApiRequest.parseResult(result);
                if (jsObj == null)return ;
                // parseList's result may be null; showEnterprises then does nothing and the else
                // branch hides the bars.
                enterpriseList = EnterpriseItem.parseList(jsObj.optJSONArray("data"));
                showEnterprises(enterpriseList);
                if (enterpriseList != null && enterpriseList.size() > 0) {
                    enterpriseRecycler.setVisibility(View.VISIBLE);
                    // The first enterprise becomes the selected tab and its goods are loaded at
                    // once.
                    enterpriseList.get(0).setSelected(true);
                    selectedEnterpriseId = enterpriseList.get(0).getEnterpriseId();
                    loadGoods(selectedEnterpriseId);
                } else {
                    // With no enterprises the tab strip and the operation bar with select-all,
                    // total and order are hidden.
                    enterpriseRecycler.setVisibility(View.GONE);
                    ((ConstraintLayout)ViewFinder.findView(getContentView(), R.id.cl_operation_bar)).setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }
        }), getDestroyKey());
    }

    /**
     * 接口：添加到购物车
     * @param item 商品信息
     */
    private void addToCart(final BuyCartAdapter item, final boolean isOpera) {
        // No network ends the call with a warning, and finishRefresh is called as loadGoods does.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarningToast();
            finishRefresh();
            return;
        }
        JSONObject obj = new JSONObject();
        Map<String, String> map = new HashMap<>();
        try {
            // No login check is made here; the request relies on a user being present.
            obj.put("token", UserInfoCache.getInstance().getUser().getToken());
            obj.put("goodsId", item.getData().getGoodsId());
            // A typed quantity from the keyboard path is sent as num; the plus-button path sends
            // 0.
            if(!isOpera && selectedGoodsPosition>=0){
                obj.put("num", ((BuyCartAdapter)goodsRecycler.getItem((int)selectedGoodsPosition)).getData().getNum());
            }else {
                obj.put("num", 0);
            }
            map.clear();
            map.put("params", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.execute(new ApiRequest(cacheDir + "addGoodsToShoppingCart", map, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsResult = ApiRequest.parseResult(result);
                if (jsResult == null) return;
                // The server's quantity becomes the source of truth for the row's model.
                item.getData().setNum(jsResult.optJSONObject("data").optLong("num"));
                // Redraws the row with the new quantity.
                goodsRecycler.updateItem(item.getPosition(), jsResult.optJSONObject("data").optLong("num"));
                // Clears the edit mark so the next keyboard close does not resend this row.
                selectedGoodsPosition = -1;
                updateTotalPrice();
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }
        }), getDestroyKey());
    }

    @Override
    public void onItemLongClick(View v, Object data) {

        // Long-press is only wired to goods rows, so the data is a BuyCartAdapter.
        final BuyCartAdapter item = (BuyCartAdapter) data;
        // One confirmation dialog is created on first use and reused for later long-presses and
        // minus taps.
        if (dialog == null) {
            dialog = AccountDialogs.createDeleteCartItemDialog(activity);
        }
        /**
         * 长按删除
         */
        ((Button) ViewFinder.findView(dialog, R.id.ok_dialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                // true makes removeFromCart ask the server to remove the goods from the cart
                // entirely.
                removeFromCart(item, true);
            }
        });
        DialogFactory.show(dialog, activity);
    }

    @Override
    public void onItemClick(View v, Object data) {
        // Enterprise tabs use CheckedTextAdapter rows; anything else here is a goods row.
        if (data instanceof CheckedTextAdapter) {
            CheckedTextAdapter item = (CheckedTextAdapter) data;
            CheckedTextView up, down;
            up = ViewFinder.findViewCached(v, R.id.ctv_up);
            down = ViewFinder.findViewCached(v, R.id.ctv_down);
            // Tapping the tab that is already selected does nothing.
            if (!item.getData().isSelected()) {
                // Clears every other tab so only one stays selected.
                for (EnterpriseItem enterprise : enterpriseList) {
                    enterprise.setSelected(false);
                }
                enterpriseRecycler.getAdapter().notifyDataSetChanged();
                item.getData()
                        .setSelected(true);
                up.setChecked(true);
                down.setChecked(true);
                selectedEnterpriseId = item.getData().getEnterpriseId();
                // Switching enterprise restarts paging so the new goods replace the old ones.
                pageState.reset();
                loadGoods(selectedEnterpriseId);
            }
        } else {
            final BuyCartAdapter item = (BuyCartAdapter) data;
            if(v.getId() == R.id.iv_question){
                /* 区分上下架状态 */
                if(!item.getData().isOffShelf()){
                    // Strict comparison: with quantity 5 and stock 5 the tap only shows the
                    // over-stock toast, since another unit would exceed stock.
                    if(item.getData().getNum()<item.getData().getCurrentStock()){
                        // true sends num 0 and leaves the typed-quantity path alone.
                        addToCart(item, true);
                    }else {
                        ToastUtils.showToast("超出剩余库存！");
                    }

                }else {
                    removeFromCart(item, true);
                }
            }else if(v.getId() == R.id.iv_minus){
                // Above 1 the minus button decrements without asking; at 1 it asks before
                // deleting.
                if (item.getData().getNum() > 1) {
                    // With quantity above 1 and false, delShoppingCart is sent as false.
                    removeFromCart(item, false);
                } else {
                    /* 数量为1时确认后从购物车删除 */
                    if (dialog == null) {
                        dialog = AccountDialogs.createDeleteCartItemDialog(activity);
                    }
                    ((Button) ViewFinder.findView(dialog, R.id.ok_dialog)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            dialog.dismiss();
                            removeFromCart(item, true);
                        }
                    });
                    DialogFactory.show(dialog, activity);
                }
            }else if(v.getId() == R.id.checkbox){
                // Off-shelf rows cannot be checked or unchecked.
                if(item.getData().isOffShelf()){return ;}
                CheckBox cb = (CheckBox) v;
                if (!item.getData().isChecked()) {
                    item.getData().setChecked(true);
                    cb.setChecked(true);
                    CheckedTextView select = ViewFinder.findView(getContentView(), R.id.all_choose);
                    Button btn_buy = ViewFinder.findView(getContentView(), R.id.btn_buy);
                    btn_buy.setEnabled(true);
                    // Select-all is checked only if every loaded row is checked, so a row that
                    // stays unchecked, such as an off-shelf one, keeps it off.
                    for (GoodsInfo goodsItem : goodsList) {
                        if(!goodsItem.isChecked()) {
                            select.setChecked(false);
                            updateTotalPrice();
                            return ;
                        }
                    }
                    select.setChecked(true);
                    updateTotalPrice();
                } else {
                    item.getData().setChecked(false);
                    cb.setChecked(false);
                    CheckedTextView select = ViewFinder.findView(getContentView(), R.id.all_choose);
                    // Unchecking any row always clears select-all.
                    select.setChecked(false);
                    Button btn_buy = ViewFinder.findView(getContentView(), R.id.btn_buy);
                    // Order stays enabled while at least one other row is still checked.
                    for(GoodsInfo goodsItem : goodsList){
                        if(goodsItem.isChecked()){
                            btn_buy.setEnabled(true);
                            updateTotalPrice();
                            return ;
                        }
                    }
                    btn_buy.setEnabled(false);
                    updateTotalPrice();
                }
            }else if(v.getId() == R.id.iv_img){
                // Collects the picture strings of the goods in order for the pager.
                ArrayList<String> list=new ArrayList<>();
                for (int i =0; i < item.getData().getPictures().size();i++){
                    list.add(item.getData().getPictures().get(i).getPicture());
                }
                Intent intent=new Intent(activity, PicViewpagerActivity.class);
                intent.putStringArrayListExtra("imagList",list);
                // The pager always opens on the first picture.
                intent.putExtra("position",0);
                startActivity(intent);
            }

        }
    }
    private void showEnterprises(List<EnterpriseItem> enterpriseList) {
        // A null list leaves the current tabs in place.
        if (enterpriseList == null) return;
        List<ListItem> listItems = new ArrayList<>();
        for (EnterpriseItem enterpriseItem : enterpriseList) {
            // Each tab reports its taps back to onItemClick.
            ListItem<EnterpriseItem> item = new CheckedTextAdapter(enterpriseItem);
            item.setOnItemClickListener(this);
            listItems.add(item);
        }
        // Replaces any tabs shown before.
        enterpriseRecycler.setItems(listItems);
    }

    /**
     * Network, login and page-state checks each end the call early, but still call finishRefresh
     * so the header and footer are released.
     */
    private void loadGoods(String selectedEnterpriseId) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarningToast();
            finishRefresh();
            return;
        }
        if (UserInfoCache.getInstance().getUser() == null) {
            ToastUtils.showToastRes(R.string.please_login_first);
            finishRefresh();
            return;
        }
        // When hasMore() returns true, no request is sent and the "no more items" text is set.
        if (pageState.hasMore()) {
            ToastUtils.updateEmptyToastText("没有更多项目了");
            finishRefresh();
            return;
        }
        JSONObject obj = new JSONObject();
        Map<String, String> map = new HashMap<>();
        try {
            obj.put("token", UserInfoCache.getInstance().getUser().getToken());
            obj.put("coreEnterpriseId", selectedEnterpriseId);
            // Pages hold 10 goods; the page number comes from pageState.
            obj.put("size", 10);
            obj.put("page", pageState.getNextPage());
            map.clear();
            map.put("params", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.execute(new ApiRequest(cacheDir + "getGoodsShoppingCartList", map, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
                // Releases the refresh header and load-more footer once the request ends.
                finishRefresh();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsObj = ApiRequest.parseResult(result);
                if (jsObj == null) return;
                // Runs before the isSecondPage checks here and in showGoods, which read the state
                // as updated by this response.
                pageState.updateFrom(jsObj);
                List<GoodsInfo> pageGoods = GoodsInfo.parseList(jsObj.optJSONArray("data"));
                // The first page replaces the goods and later pages add to them, as showGoods does
                // with the rows, so select-all, the total and the order cover every row shown.
                if (pageState.isSecondPage()) {
                    goodsList.clear();
                }
                if (pageGoods != null) {
                    goodsList.addAll(pageGoods);
                }
                // The page's own list is passed, so showGoods adds only the new rows.
                showGoods(pageGoods);
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }
        }), getDestroyKey());
    }

    /**
     * The parameter holds one page and hides the goodsList field of the same name.
     */
    private void showGoods(List<GoodsInfo> goodsList) {
        if (goodsList == null || goodsList.size() == 0) {
            // Only an empty first page shows the empty layout and hides the operation bar; an
            // empty later page keeps the rows already shown.
            if (pageState.isSecondPage()) {
                goodsRecycler.setLoadEmptyView(R.layout.layout_buy_empty);
                goodsRecycler.showEmptyView(true);
                ((ConstraintLayout)ViewFinder.findView(getContentView(), R.id.cl_operation_bar)).setVisibility(View.GONE);
            }
            return;
        }
        ((ConstraintLayout)ViewFinder.findView(getContentView(), R.id.cl_operation_bar)).setVisibility(View.VISIBLE);
        List<ListItem> listItems = new ArrayList<>();
        for (GoodsInfo goodsInfo : goodsList) {
            BuyCartAdapter item = new BuyCartAdapter(goodsInfo);
            item.setOnItemClickListener(this);
            item.setOnItemChildListener(this);
            // Mode 1 is the display mode these cart rows are given.
            item.setMode(1);
            listItems.add(item);
        }
        // A first page replaces the rows and resets select-all, the total and the order button,
        // since no new row is yet checked by the user.
        if (pageState.isSecondPage()) {
            goodsRecycler.setItems(listItems);
            CheckedTextView select = ViewFinder.findView(getContentView(), R.id.all_choose);
            select.setChecked(false);
            updateTotalPrice();
            Button btn_buy = ViewFinder.findView(getContentView(), R.id.btn_buy);
            btn_buy.setEnabled(false);
        } else {
            // Later pages are appended after the rows already shown.
            goodsRecycler.addItems(listItems);
        }
    }
    /**
     * 从购物车删除
     * @param item 商品信息
     */
    private void removeFromCart(final BuyCartAdapter item, boolean isRefresh) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showWarningToast();
            finishRefresh();
            return;
        }
        JSONObject obj = new JSONObject();
        Map<String, String> map = new HashMap<>();
        try {
            obj.put("token", UserInfoCache.getInstance().getUser().getToken());
            obj.put("goodsId", item.getData().getGoodsId());
            // The whole entry is deleted when the quantity is 1 or less or when the caller asks
            // for it; with quantity 3 and false only the minus request is sent.
            obj.put("delShoppingCart", item.getData().getNum()<=1 || isRefresh);
            map.clear();
            map.put("params", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestManager.execute(new ApiRequest(cacheDir + "delGoodsFromShoppingCart", map, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject jsResult = ApiRequest.parseResult(result);
                if (jsResult == null) return;
                // The quantity the server returns after the change decides whether the row stays.
                long cartNum = jsResult.optJSONObject("data").optLong("num");
                item.getData().setNum(cartNum);
                if (cartNum == 0) {
                    // The row's GoodsInfo is the same object loadGoods put into goodsList, so this
                    // removes it from the totals and the order.
                    goodsList.remove(item.getData());
                    goodsRecycler.removeItem(item.getPosition());
                } else {
                    // A non-zero quantity only redraws the row.
                    goodsRecycler.updateItem(item.getPosition(), cartNum);
                }
                // Recomputed after either outcome, since the row's quantity or presence changed.
                updateTotalPrice();

            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }
        }), getDestroyKey());
    }

    public static void start(Activity activity) {
        // Request code 20 is what onActivityResult checks to reload the goods.
        activity.startActivityForResult(new Intent(activity, AttornBuyCartActivity.class),20);
    }


}
