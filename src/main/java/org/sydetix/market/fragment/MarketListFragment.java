/*
 * Shows one market price list, either the favorites list or the full list, and lets the user sort
 * it by name, price or rate change. Each request is a JSON command map wrapped in a
 * Web3CommonRequestReq and sent through NettyEndpoint inside an RxJava Observable subscribed on
 * the io scheduler. Replies from loadData are parsed into DataBean lists and delivered on the main
 * thread into dataList, which the adapter also holds. Header clicks update the three sort icons
 * and sortType, and sortList reorders dataList in place, so later reloads keep the chosen order.
 * EventBus events trigger reloads after favorite changes and, for the favorites list, apply and
 * save a user-chosen order.
 */
package org.sydetix.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.endpoint.NettyEndpoint;
import app.net.endpoint.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.account.CurrentUserManager;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.fragment.MarketFragment;
import org.sydetix.event.market.MarketRefreshEvent;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.lite.R;
import org.sydetix.market.adapter.MarketListAdapter;
import org.sydetix.market.response.MarketWalletResponse;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.NetCallback;
import org.telegram.sgnet.SGWalletRpc;

public class MarketListFragment extends BaseFragment {
    private View rootView;
    @BindView(R.id.nameLl)
    LinearLayout nameLl;
    @BindView(R.id.priceLl)
    LinearLayout priceLl;
    @BindView(R.id.upDownLl)
    LinearLayout upDownLl;
    @BindView(R.id.nameIv)
    ImageView nameIv;
    @BindView(R.id.priceIv)
    ImageView priceIv;
    @BindView(R.id.upDownIv)
    ImageView upDownIv;
    @BindView(R.id.marketRecyclerView)
    RecyclerView marketRecyclerView;
    /**
     * True means this column is not the active sort. The first tap on it switches its icon to the
     * selector and sorts ascending. Later taps flip the icon's selected state, which sortList
     * reads as descending.
     */
    private boolean nameToggle = true;
    private boolean priceToggle = true;
    private boolean upDownToggle = true;
    private MarketListAdapter adapter;
    /**
     * Shared by reference with the adapter and with getDataList callers, so it is always cleared
     * and refilled in place rather than replaced.
     */
    private ArrayList<MarketWalletResponse.DataBean> dataList = new ArrayList<>();
    private int listType;//1:收藏列表 2：全部列表
    /**
     * 0 means no sort. Values 1, 2 and 3 match the cases in sortList and are kept across reloads.
     */
    private int sortType;
    /**
     * Set by the two-argument constructor or, after re-creation, looked up in the parent
     * fragment's view in initView. The loadData callback calls it on every reply.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Used by the system when it re-creates the page on restore: initView then takes the type from
     * the arguments and the refresh layout from the parent's view.
     */
    public MarketListFragment() {
    }

    /**
     * Also stores the type in the arguments so the no-argument path can recover it. The refresh
     * layout cannot go in a Bundle, so initView looks it up again in that case.
     */
    public MarketListFragment(int type, SwipeRefreshLayout swipeRefreshLayout) {
        listType = type;
        refreshLayout = swipeRefreshLayout;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    private void registerEventBus() {
        // Guard so repeated initData calls do not register twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Returns null for a null response or for data that cannot be parsed, so the result may be
     * null.
     */
    private List<MarketWalletResponse.DataBean> parseResponseData(SGWalletRpc.Web3CommonRequestResp resp) {
        if (resp == null) return null;
        try {
            MarketWalletResponse marketWalletResponse = JSON.parseObject(resp.getData(), MarketWalletResponse.class);
            return marketWalletResponse.getData();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts every column back to the unsorted icon with no direction, and sets sortType to 0 so a
     * later reload leaves the order unchanged.
     */
    private void resetSortIcons() {
        nameIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sort_default));
        priceIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sort_default));
        upDownIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sort_default));
        nameIv.setSelected(false);
        priceIv.setSelected(false);
        upDownIv.setSelected(false);
        sortType = 0;
    }

    /**
     * 排序 sortType: 1 名称排序  2 价格排序  3 涨幅排序
     */
    private void sortList(int sortType) {
        // Lists of zero or one item are neither sorted nor pushed to the adapter here. loadData
        // handles that case itself.
        if (dataList != null && dataList.size() > 1) {
            // The icon's selected state gives the direction: selected means descending. For any
            // other sortType, isDown stays false and the comparator returns 0 for every pair, so
            // the stable sort leaves the order as it was.
            boolean isDown = false;
            switch (sortType) {
                case 1:
                    isDown = nameIv.isSelected();
                    break;
                case 2:
                    isDown = priceIv.isSelected();
                    break;
                case 3:
                    isDown = upDownIv.isSelected();
                    break;
            }
            // Copied into an effectively final local so the anonymous comparator can read it.
            boolean finalIsDown = isDown;
            Collections.sort(dataList, new Comparator<MarketWalletResponse.DataBean>() {
                @Override
                public int compare(MarketWalletResponse.DataBean p1, MarketWalletResponse.DataBean p2) {
                    if (sortType == 1) {//按名称排序
                        if (finalIsDown)
                            return p2.getUnit().compareTo(p1.getUnit());
                        return p1.getUnit().compareTo(p2.getUnit());
                    } else if (sortType == 2) {//按价格排序
                        if (finalIsDown)
                            return Double.compare(p2.getPrice(), p1.getPrice());
                        return Double.compare(p1.getPrice(),p2.getPrice());
                    } else if (sortType == 3) {//涨幅排序
                        // Rates arrive as strings and are parsed on every comparison. For example,
                        // "2.5" and "-1.0" give 2.5 and -1.0, so ascending order puts the -1.0
                        // item first.
                        Double rate1 = Double.parseDouble(p1.getRate());
                        Double rate2 = Double.parseDouble(p2.getRate());
                        if (finalIsDown)
                            return Double.compare(rate2,rate1);
                        return Double.compare(rate1,rate2);
                    }
                    return 0;
                }
            });
            // adapter is null until initView runs. The sorted list is still the one the adapter is
            // later created with.
            if (adapter != null)
                adapter.setItems(dataList);
        }
    }

    @Override
    public void initData() {
        registerEventBus();
        loadData();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null refreshLayout means the no-argument constructor was used, so the type comes from
        // the arguments and the layout from the parent fragment. This needs the parent's view to
        // exist already and to contain swipeRefreshLayout.
        if (refreshLayout == null) {
            listType = getArguments().getInt("type");
            refreshLayout = getParentFragment().getView().findViewById(R.id.swipeRefreshLayout);
        }
        rootView = inflater.inflate(R.layout.fragment_market_list, container, false);
        // Binding fills the @BindView fields and wires the three header rows to onClick.
        // Everything below depends on those fields.
        ButterKnife.bind(this, rootView);
        setHideHeaderView(false);

        // The adapter gets the same dataList instance, so in-place changes followed by setItems
        // keep both in step.
        adapter = new MarketListAdapter(getActivity(), this, dataList);
        marketRecyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        marketRecyclerView.setLayoutManager(layoutManager);
        return rootView;
    }

    /**
     * For example, the first tap on price sets priceToggle to false, shows the selector icon
     * unselected and sorts ascending. A second tap selects the icon and sorts descending. Tapping
     * name then resets the price icon and priceToggle, so going back to price starts ascending
     * again.
     */
    @OnClick({R.id.nameLl, R.id.priceLl, R.id.upDownLl})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nameLl:
                if (nameToggle) {
                    nameToggle = false;
                    nameIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.market_list_item_sort_selector));
                    nameIv.setSelected(false);
                } else {
                    // The column is already active, so flipping the selected state reverses the
                    // direction.
                    nameIv.setSelected(!nameIv.isSelected());
                }
                // Resetting the other toggles makes the next tap on those columns start again from
                // ascending.
                priceToggle = true;
                upDownToggle = true;
                priceIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sort_default));
                upDownIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sort_default));
                sortType = 1;
                sortList(sortType);
                break;
            case R.id.priceLl:
                if (priceToggle) {
                    priceToggle = false;
                    priceIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.market_list_item_sort_selector));
                    priceIv.setSelected(false);
                } else {
                    priceIv.setSelected(!priceIv.isSelected());
                }
                upDownToggle = true;
                nameToggle = true;
                nameIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sort_default));
                upDownIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sort_default));
                sortType = 2;
                sortList(2);
                break;
            case R.id.upDownLl:
                if (upDownToggle) {
                    upDownToggle = false;
                    upDownIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.market_list_item_sort_selector));
                    upDownIv.setSelected(false);
                } else {
                    upDownIv.setSelected(!upDownIv.isSelected());
                }
                priceToggle = true;
                nameToggle = true;
                nameIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sort_default));
                priceIv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sort_default));
                sortType = 3;
                sortList(sortType);
                break;
        }
    }

    /**
     * Adds or removes favoriteId for the current user. Removal is marked by remove=1, and an add
     * sends no remove key. On success a MarketRefreshEvent makes every registered subscriber
     * reload; on failure a short toast is shown.
     */
    public void toggleFavorite(boolean isAdd, int favoriteId) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("command", "handlerFavorite");

        Map<String, Object> params = new HashMap<>();
        params.put("fromId", CurrentUserManager.getInstance().getUserConfig().getUin());
        params.put("refId", favoriteId);
        if (!isAdd) {
            params.put("remove", 1);
        }
        maps.put("params", params);

        final SGWalletRpc.Web3CommonRequestReq.Builder builder = SGWalletRpc.Web3CommonRequestReq.newBuilder();
        String jsonString = JSON.toJSONString(maps);
        builder.setData(jsonString);
        LogUtils.debug("MarketListFragment", "请求参数" + builder.toString());

        // The send runs when the Observable is subscribed, on the io scheduler, and the outcome is
        // handled inside the network callback.
        Observable.create(new ObservableOnSubscribe<List<MarketWalletResponse.DataBean>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<MarketWalletResponse.DataBean>> emitter) throws Exception {
                NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                    @Override
                    public void callback(Response response) {
                        LogUtils.debug("MarketListFragment", "CollectMarket" + response.toString());
                        if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                            EventBus.getDefault().post(new MarketRefreshEvent());//通知列表刷新
                        } else {
                            Toast.makeText(getActivity(),"操作失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Reloads this list after any successful favorite change, including changes made from another
     * instance of this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(MarketRefreshEvent event) {
        loadData();
    }

    /**
     * Returns the live list, not a copy. Changing it changes what the adapter shows on its next
     * refresh.
     */
    public ArrayList<MarketWalletResponse.DataBean> getDataList() {
        return dataList;
    }

    /**
     * Requests getFavoriteList when listType is 1 and getPriceList otherwise. Only type 2 adds
     * hit=1.
     */
    public void loadData() {
        try {
            Map<String, Object> maps = new HashMap<>();
            maps.put("command", listType == 1 ? "getFavoriteList" : "getPriceList");

            Map<String, Object> params = new HashMap<>();
            params.put("fromId", CurrentUserManager.getInstance().getUserConfig().getUin());
            if (listType == 2) {//全部列表 请求热门币种
                params.put("hit", 1);
            }
            maps.put("params", params);

            final SGWalletRpc.Web3CommonRequestReq.Builder builder = SGWalletRpc.Web3CommonRequestReq.newBuilder();
            String jsonString = JSON.toJSONString(maps);
            builder.setData(jsonString);
            Observable.create(new ObservableOnSubscribe<List<MarketWalletResponse.DataBean>>() {
                @Override
                public void subscribe(final ObservableEmitter<List<MarketWalletResponse.DataBean>> emitter) throws Exception {
                    NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                        @Override
                        public void callback(Response response) {
                            // The refresh spinner is stopped on every reply, whether or not it
                            // succeeded.
                            refreshLayout.setRefreshing(false);
                            LogUtils.debug("MarketListFragment", "requestData" + response.toString());
                            if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                                // On an error code nothing is emitted, so the list keeps its
                                // previous contents.
                                SGWalletRpc.Web3CommonRequestResp respData = (SGWalletRpc.Web3CommonRequestResp) response.resp;
                                List<MarketWalletResponse.DataBean> list = parseResponseData(respData);
                                emitter.onNext(list);
                            }
                        }
                    });
                }

            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<MarketWalletResponse.DataBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(List<MarketWalletResponse.DataBean> dataBeans) {
                            if (dataBeans != null) {
                                // Cleared and refilled in place so the adapter's reference stays
                                // valid.
                                dataList.clear();
                                dataList.addAll(dataBeans);
                                //更新MarketFragment
                                if (listType == 2) {
                                    // For the full list, the parent fragment also receives the
                                    // fresh items. getParentFragment can return null, hence the
                                    // check.
                                    MarketFragment fragment = ((MarketFragment) getParentFragment());
                                    if (fragment != null) fragment.updateMarketItems(dataBeans);
                                }
                                // With fewer than two items there is nothing to sort, so the
                                // adapter is updated directly. Otherwise sortList re-applies the
                                // current sortType and refreshes the adapter.
                                if (dataList.size() <= 1) {
                                    if (adapter != null)
                                        adapter.setItems(dataList);
                                } else {
                                    sortList(sortType);//保留排序类型
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the favorite ids in list order as sortIds, so index 0 is the top item. For example,
     * beans with ids 7, 3 and 9 send [7, 3, 9]. The reply is only logged.
     */
    public void saveSortOrder(List<MarketWalletResponse.DataBean> beans) {
        int[] sortIds = new int[beans.size()];
        for (int i = 0; i < beans.size(); i++) {
            sortIds[i] = beans.get(i).getFavoriteId();
        }
        try {
            Map<String, Object> maps = new HashMap<>();
            maps.put("command", "handlerFavorite");

            Map<String, Object> params = new HashMap<>();
            params.put("sortIds", sortIds);
            maps.put("params", params);

            final SGWalletRpc.Web3CommonRequestReq.Builder builder = SGWalletRpc.Web3CommonRequestReq.newBuilder();
            String jsonString = JSON.toJSONString(maps);
            builder.setData(jsonString);
            Observable.create(new ObservableOnSubscribe<List<MarketWalletResponse.DataBean>>() {
                @Override
                public void subscribe(final ObservableEmitter<List<MarketWalletResponse.DataBean>> emitter) throws Exception {
                    NettyEndpoint.getInstance().sendMessage(builder.build(), new NetCallback() {
                        @Override
                        public void callback(Response response) {
                            LogUtils.debug("MarketListFragment", "saveData" + response.toString());
                        }
                    });
                }

            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a reordered favorites list received over EventBus, but only in the favorites
     * instance (type 1) and only once its adapter exists. Sort icons are reset first so a later
     * reload's sortList keeps the manual order. The order is then shown and saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(List<MarketWalletResponse.DataBean> selectItems) {
        if (listType == 1 && selectItems != null) {
            if (adapter != null) {
                resetSortIcons();
                dataList.clear();
                dataList.addAll(selectItems);
                adapter.setItems(dataList);
                saveSortOrder(selectItems);//向服务器保存顺序
            }
        }
    }
}
