/*
 * Shows physical exchange goods grouped by enterprise tags. The upper list holds the tags and the
 * lower list holds that enterprise's goods, paged ten at a time. setupDefaults wires both lists
 * and the refresh layout, then loadCategories fetches the tags; when at least one tag arrives, the
 * first is selected and its goods are loaded. Refresh, load-more, the "updateAttornBuy" event and
 * tag taps all load goods for the shared enterpriseId field, and the resetting paths clear
 * pageInfo first. Adding to the cart marks an item checked before the request and clears the mark
 * again if the request does not succeed.
 */
package com.teldalix.daokoudai.view.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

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
import com.teldalix.daokoudai.model.EnterpriseItem;
import com.teldalix.daokoudai.model.GoodsInfo;
import com.teldalix.daokoudai.model.ParamHolder;
import com.teldalix.daokoudai.model.PictureInfo;
import com.teldalix.daokoudai.account.state.PageInfo;
import com.teldalix.daokoudai.network.ApiErrorCallback;
import com.teldalix.daokoudai.network.ApiRequest;
import com.teldalix.daokoudai.model.bean.account.UserInfoCache;
import com.teldalix.daokoudai.adapter2.BuyCartAdapter;
import com.teldalix.daokoudai.adapter2.CheckedTextAdapter;
import com.teldalix.daokoudai.view.activity.common.PicViewpagerActivity;
import com.teldalix.daokoudai.view.widget.refresh.BaseLoadRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AttornBuyGoodsFragment extends FragmentBase implements View.OnClickListener, ListItem.OnItemClickListener {

    /**
     * Paging state of the goods list only. The tag list is never paged, and a tag switch resets
     * this state.
     */
    private PageInfo pageInfo = new PageInfo();

    private BaseLoadRefreshLayout refreshLayout;
    private SimpleRecyclerView categoryRecyclerView;
    private SimpleRecyclerView goodsRecyclerView;

    /**
     * If no tags are loaded (no user, failed request or empty list), refresh and load-more keep
     * using this default.
     */
    String enterpriseId = "1";//默认企业 id，标签加载后被替换

    /**
     * Holds only the most recently parsed page of goods.
     */
    List<GoodsInfo> goodsList;
    /**
     * Null until the tag request succeeds; onItemClick iterates it, and tag rows exist only after
     * it has been set.
     */
    List<EnterpriseItem> categories;

    /**
     * Last cart total taken from a response and posted on EventBus.
     */
    int shoppingCartTotalNum;

    public static AttornBuyGoodsFragment newInstance() {
        AttornBuyGoodsFragment f = new AttornBuyGoodsFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initViews() {
        // Registration lets changeState receive events; onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setupDefaults() {
        super.setupDefaults();
        // The views must exist before any load, because the goods loader calls finishLoad, which
        // uses refreshLayout and goodsRecyclerView.
        initCategoryList();
        initGoodsList();
        initRefreshLayout();
        //获取实物兑换标签
        loadCategories();
    }

    @Override
    protected void lazyLoad() {

    }

    private void initCategoryList() {
        // The tag list has no load-more, because all tags come back in one request.
        categoryRecyclerView = (SimpleRecyclerView) ViewFinder.find(getView(), R.id.sv_category);
        categoryRecyclerView.setOnLoadMoreListener(null);
    }

    private void initGoodsList() {
        goodsRecyclerView = (SimpleRecyclerView) ViewFinder.find(getView(), R.id.rc_course);
        goodsRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(SimpleRecyclerView rv) {
                // The loading flag marks this as a load-more, so finishLoad leaves the refresh
                // header alone.
                pageInfo.setLoading(true);
                loadGoodsByEnterprise(enterpriseId);
            }
        });
        goodsRecyclerView.setEmptyLayout(R.layout.not_data_common2);
    }


    private void initRefreshLayout() {
        refreshLayout = (BaseLoadRefreshLayout) ViewFinder.findView(getView(), R.id.pull_to_refresh_layout);
        refreshLayout.initHeader(activity);
        refreshLayout.setPushClose(false);
        refreshLayout.setBaseLoadLatestListener(new BaseLoadRefreshLayout.LoadLatestListener() {
            @Override
            public void onLoadLatest() {
                // Resets paging and reloads the goods of the tag currently selected.
                pageInfo.reset();
                loadGoodsByEnterprise(enterpriseId);
            }
        });
    }


    /**
     * Ends the active indicator: the header when the loading flag is false, and the footer always.
     * It then sets push-close to the opposite of hasMore().
     */
    private void finishLoad() {
        if (!pageInfo.isLoading()) {
            refreshLayout.finishLoading();
        }
        pageInfo.setLoading(false);
        goodsRecyclerView.finishLoadMore();
        if (pageInfo.hasMore()) {
            refreshLayout.setPushClose(false);
        } else {
            refreshLayout.setPushClose(true);
        }
    }

    /**
     * Runs on the main thread. The label filter also drops this fragment's own
     * "shoppingCartGoodsTotalNum" posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeState(ParamHolder holder) {
        if (!TextUtils.equals(holder.getLabel(), "updateAttornBuy")) {
            return;
        }
        pageInfo.reset();
        loadGoodsByEnterprise(enterpriseId);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates the layout of the goods screen, which holds both lists.
        return inflateView(inflater, savedInstanceState, R.layout.list_goods_attornbuy_goods);
    }


    @Override
    public void onDestroy() {
        // Unregisters before the base teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to the GrowingIO instrumentation agent only.
        VdsAgent.onClick(this, v);
    }


    @Override
    public void onItemClick(View v, Object obj) {

        /**
         *点击类型标签，加载对应类型标签下的商品；
         */
        if (obj instanceof CheckedTextAdapter) {
            CheckedTextAdapter tag = (CheckedTextAdapter) obj;
            // Looks up the two checked views inside the tapped tag row.
            CheckedTextView tv_category = (CheckedTextView) ViewFinder.findView(v, R.id.edit_tv);
            CheckedTextView tv_bg = (CheckedTextView) ViewFinder.findView(v, R.id.edit_tv_bg);
            // Tapping the tag that is already selected does nothing, so no reload is sent.
            if (!tag.getData().isSelected()) {
                // Clears every tag's flag and redraws the tag list, so only the tapped tag is left
                // marked.
                for (EnterpriseItem category : categories) {
                    category.setSelected(false);
                }
                categoryRecyclerView.getAdapter().notifyDataSetChanged();
                tag.getData().setSelected(true);
                // Checks the tapped row's views directly so the selection shows right away.
                tv_category.setChecked(true);
                tv_bg.setChecked(true);
                enterpriseId = tag.getData().getEnterpriseId();
                pageInfo.reset();//重新刷新对应数据标签的信息；
                loadGoodsByEnterprise(enterpriseId);
            }
        } else {
            // Every row that is not a tag is a goods row built by showPhysicalGoods.
            final BuyCartAdapter item = (BuyCartAdapter) obj;
            if (v.getId() == R.id.iv_question) {
                // Example: num 5 and stock 5 gives 6 > 5, so the stock toast shows and no request
                // is sent.
                if (item.getData().getNum() + 1 > item.getData().getCurrentStock()) {
                    ToastUtils.show("超出剩余库存！");
                } else {
                    if (!item.getData().isChecked()) {
                        // The item is marked before the request, so a second tap while the request
                        // is running shows the already-added toast instead of sending again;
                        // addToCart's onFinish clears the mark if the add did not succeed.
                        item.getData().setChecked(true);
                        addToCart(item);
                    } else
                        ToastUtils.show("已添加到购物车！");
                }
            } else if (v.getId() == R.id.iv_img) {
                // Opens the picture viewer with every picture URL of the item, starting at index
                // 0.
                ArrayList<String> picArray = new ArrayList<>();
                for(int i=0;i<item.getData().getPictures().size();i++){
                    picArray.add(item.getData().getPictures().get(i).getPicture());
                }
                Intent intent = new Intent(activity, PicViewpagerActivity.class);
                intent.putStringArrayListExtra("imagList", picArray);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        }
    }

    /**
     * A null list is ignored; an empty list replaces the tag rows with no rows. Each tag row
     * routes its taps to onItemClick.
     */
    private void showCategories(List<EnterpriseItem> listData) {
        if (listData == null) {
            return;
        }
        List<ListItem> items = new ArrayList<>();
        for (EnterpriseItem data : listData) {
            ListItem item = new CheckedTextAdapter(data);
            item.setOnItemClickListener(this);
            items.add(item);
        }
        categoryRecyclerView.setItems(items);
    }


    /**
     * Sends the token and goodsId. On success it stores the returned quantity, refreshes the row
     * and posts the cart total. It calls getUser() without a null check.
     */
    private void addToCart(final BuyCartAdapter item) {
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<String, String>();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            jsonObject.put("goodsId", item.getData().getGoodsId());
            params.clear();
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "addGoodsToShoppingCart", params, new ApiErrorCallback() {
            // A fresh flag for each request, set only after a parsable success response.
            private boolean added;

            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
                // If added is still false when onFinish runs, the checked mark set in onItemClick
                // is cleared, so the item can be added again.
                if (!added) {
                    item.getData().setChecked(false);
                }
            }

            @Override
            public void onSuccess(String string) {
                JSONObject jsonData = ApiRequest.parseResponse(string);
                if (jsonData == null) {
                    return;
                }
                added = true;
                // The quantity comes from the nested data object and also updates the row at the
                // item's position.
                item.getData().setNum(jsonData.optJSONObject("data").optLong("num"));
                goodsRecyclerView.updateItem(item.getPosition(), jsonData.optJSONObject("data").optLong("num"));
                // optInt gives 0 when the top-level total is missing.
                shoppingCartTotalNum = jsonData.optInt("shoppingCartGoodsTotalNum");
                ParamHolder holder = new ParamHolder("shoppingCartGoodsTotalNum");
                holder.setSubtitle(shoppingCartTotalNum + "");
                EventBus.getDefault().post(holder);
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }
        });
        RequestManager.add(request, getPageName());
    }

    /**
     * 展示对应的商品信息
     * @param listData data 数组中的返回数据；
     */
    private void showPhysicalGoods(List<GoodsInfo> listData) {
        // An empty page shows the empty view only when isSecondPage() is true; otherwise the rows
        // already shown are kept.
        if (listData == null || listData.size() == 0) {
            if (pageInfo.isSecondPage()) {
                goodsRecyclerView.setLoadEmptyView(R.layout.not_data_common2);
                goodsRecyclerView.showEmptyView(true);
            }
            return;
        }
        List<ListItem> items = new ArrayList<>();
        for (GoodsInfo data : listData) {
            ListItem item = new BuyCartAdapter(data);
            item.setOnItemClickListener(this);
            items.add(item);
        }
        // When isSecondPage() is true the page replaces every row; otherwise it is appended below
        // them.
        if (pageInfo.isSecondPage()) {
            goodsRecyclerView.setItems(items);
        } else {
            goodsRecyclerView.addItems(items);
        }
    }

    /**
     * 获取实物兑换标签；
     */
    private void loadCategories() {

        // Without a logged-in user it returns with no toast, so the tag list stays empty and goods
        // keep the default enterpriseId.
        if(UserInfoCache.getInstance().getUser() == null)
        {
            return;
        }
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            // Asks for the enterprise tags of physical goods.
            jsonObject.put("goodsExchangeFunctionType", "GOODS_PHYSICAL");
            params.put("params", jsonObject.toString());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        final ApiRequest request = new ApiRequest(cacheDir + "getGoodsExchangeCoreEnterpriseList", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(String string) {
                JSONObject jsonData = ApiRequest.parseResponse(string);
                if (jsonData == null) {
                    return;
                }
                // A missing data array goes to showCategories as whatever parseList returns; null
                // is then ignored there.
                categories = EnterpriseItem.parseList(jsonData.optJSONArray("data"));
                showCategories(categories);
                // Only this path starts the first goods load: the first tag is marked selected,
                // its id becomes enterpriseId, and its goods are requested without a paging reset.
                if (categories != null && categories.size() > 0) {
                    categoryRecyclerView.setVisibility(View.VISIBLE);
                    categories.get(0).setSelected(true);
                    enterpriseId = categories.get(0).getEnterpriseId();
                    loadGoodsByEnterprise(enterpriseId);
                } else
                    categoryRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }
        });
        RequestManager.add(request, getPageName());
    }


    /**
     * 获取商品列表，每次增加10条信息
     * @param enterpriseId 企业 id
     */
    private void loadGoodsByEnterprise(String enterpriseId) {
        if (!NetworkUtils.isConnected(activity)) {
            ToastUtils.showNetworkError();
            // finishLoad stops any pending refresh or load-more indicator before the method
            // returns.
            finishLoad();
            return;
        }
        // An empty enterprise id sends no request.
        if (TextUtils.isEmpty(enterpriseId)) return;
        // When hasMore() reports true, the no-more-items toast is shown and nothing is sent.
        if (pageInfo.hasMore()) {
            ToastUtils.showShort("没有更多项目了");
            finishLoad();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        Map<String, String> params = new HashMap<>();
        // The login check comes after the network, id and paging checks.
        if(UserInfoCache.getInstance().getUser() == null)
        {
            ToastUtils.showShort("请先登录！");
            finishLoad();
            return;
        }
        try {
            jsonObject.put("token", UserInfoCache.getInstance().getUser().getToken());
            jsonObject.put("goodsExchangeFunctionType", "GOODS_PHYSICAL");
            jsonObject.put("enterpriseId", enterpriseId);//企业 id,0表转赠
            jsonObject.put("size", 10);
            // Requests ten rows of the page that pageInfo.getNextPage() returns.
            jsonObject.put("page", pageInfo.getNextPage());
            params.clear();
            params.put("params", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest request = new ApiRequest(cacheDir + "getGoodsExchangeList", params, new ApiErrorCallback() {
            @Override
            public void onFinish() {
                DialogUtils.dismissLoading();
                // finishLoad stops the indicators after both success and failure.
                finishLoad();
            }

            @Override
            public void onSuccess(String string) {
                JSONObject jsonData = ApiRequest.parseResponse(string);
                if (jsonData == null) {
                    return;
                }
                // pageInfo is updated first, so the check below and showPhysicalGoods both see
                // this response's paging state.
                pageInfo.updateFrom(jsonData);
                // The cart total is posted only when isSecondPage() is true after the update.
                if (pageInfo.isSecondPage()) {
                    shoppingCartTotalNum = jsonData.optInt("shoppingCartGoodsTotalNum");
                    ParamHolder holder = new ParamHolder("shoppingCartGoodsTotalNum");
                    holder.setSubtitle(shoppingCartTotalNum + "");
                    EventBus.getDefault().post(holder);
                }
                // The parsed page is passed on; null or an empty list is handled by
                // showPhysicalGoods.
                goodsList = GoodsInfo.parseList(jsonData.optJSONArray("data"));
                showPhysicalGoods(goodsList);
            }

            @Override
            public void onStart() {
                DialogUtils.showLoading(activity);
            }
        });
        RequestManager.add(request, getPageName());
    }
}
