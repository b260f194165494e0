/*
 * Builds the mall home screen from one shop-list request. On success the response fills a banner
 * carousel, four fixed category tiles and a paged product list; on failure the header and list are
 * hidden and an empty message and a back button are shown instead. initView binds the views with
 * ButterKnife, and initData sends the request whose callback calls every show method, so the bound
 * fields must exist before that callback runs. Later pages come from onLoadMore, which increments
 * pageIndex and appends each page to goodsItems, the same list the adapter was built on, while the
 * adapter's footer state records whether more can be loaded.
 */
package org.sydetix.dao.mall.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.WebViewActivity;
import org.sydetix.dao.mall.GoodsListActivity;
import org.sydetix.dao.mall.list.GoodsListAdapter;
import org.sydetix.dao.mall.list.LoadMoreScrollListener;
import org.sydetix.dao.mall.model.ListDividerDecoration;
import org.sydetix.dao.mall.net.request.MallRequest;
import org.sydetix.dao.mall.net.request.MallRequestSender;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.dao.mall.net.request.ResponseCallback;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.lite.R;
import org.telegram.sgnet.ErrorCode;

public class MallHomeFragment extends BaseFragment {

    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.img_mall_main_eat)
    ImageView mImgEat;
    @BindView(R.id.tv_mall_main_eat)
    TextView mTvEat;
    @BindView(R.id.img_mall_main_drink)
    ImageView mImgDrink;
    @BindView(R.id.tv_mall_main_drink)
    TextView mTvDrink;
    @BindView(R.id.img_mall_main_play)
    ImageView mImgPlay;
    @BindView(R.id.tv_mall_main_play)
    TextView mTvPlay;
    @BindView(R.id.img_mall_main_happy)
    ImageView mImgHappy;
    @BindView(R.id.tv_mall_main_happy)
    TextView mTvHappy;
    @BindView(R.id.rv_mall_main)
    RecyclerView mGoodsList;
    @BindView(R.id.tv_mall_main_empty)
    TextView mEmptyView;
    @BindView(R.id.appbar_layout)
    AppBarLayout mHeaderView;
    @BindView(R.id.img_mall_main_back_bak)
    ImageView mBack;

    /**
     * Created once in showGoodsList; the load-more listener reads and sets its footer state on
     * every scroll-triggered load.
     */
    private GoodsListAdapter goodsAdapter;

    /**
     * Page number of the last page requested. The first request in initData sets no page number,
     * and this starts at 1 so the first load-more asks for page 2. It is incremented before each
     * request and is not rolled back when that request fails.
     */
    private int pageIndex = 1;

    /**
     * Backing list handed to the adapter; later pages are appended to it in place rather than
     * replaced with a new list, so the adapter keeps seeing the same growing list.
     */
    private List<MallResponse.ProductBean> goodsItems = new ArrayList<>();

    /**
     * Called by the banner for each slide; path is an entry of the list given to setImages, turned
     * into text with String.valueOf, so a null url becomes the string "null".
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            ImageLoader2.getInstance().loadUrlPlain(MallHomeFragment.this.getActivity(), String.valueOf(path), imageView, 0);
        }
    }

    /**
     * Hides the banner when the list is null or empty. Otherwise it shows one slide per entry in
     * list order, so a click position indexes the same banners list. Images and the loader are set
     * before start, which begins the carousel.
     */
    private void showBanner(final List<MallResponse.ImageBean> banners) {
        if (banners == null || banners.size() == 0) {
            mBanner.setVisibility(View.GONE);
            return;
        }

        mBanner.setBannerStyle(1);
        mBanner.setIndicatorGravity(6);

        // Slides show each entry's url, while a click opens that entry's thumbnailUrl, so the two
        // fields of one ImageBean serve different purposes.
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            images.add(banners.get(i).url);
        }

        mBanner.setImages(images);

        mBanner.setImageLoader(new BannerImageLoader());

        //设置点击事件
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Opens the clicked slide's thumbnailUrl in the web view with an empty title and
                // the menu hidden; a click on the third slide reads banners.get(2).
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("key.url", banners.get(position).thumbnailUrl);
                intent.putExtra("showMenu", false);
                startActivity(intent);
            }
        });

        //轮播启动
        mBanner.start();
    }

    /**
     * Precondition: products is non-null, since ArrayList.addAll throws NullPointerException on
     * null. Sets the layout manager, divider and adapter, then attaches the load-more listener. A
     * second call would add another divider and another listener on top of these.
     */
    private void showGoodsList(List<MallResponse.ProductBean> products) {
        mGoodsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        ListDividerDecoration divider = new ListDividerDecoration(getActivity(), 1, false);
        divider.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.order_list_divider));
        mGoodsList.addItemDecoration(divider);

        goodsItems.addAll(products);
        goodsAdapter = new GoodsListAdapter(goodsItems, getActivity());
        mGoodsList.setAdapter(goodsAdapter);

        // Paging flow: stop if the footer already reads 3. Otherwise set state 1, request the next
        // page, and on the reply set state 3 on an error or an empty page, or append the page and
        // set state 2. Only state 3 blocks later requests.
        mGoodsList.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                // footer state 3: no more items
                if (goodsAdapter.getFooterState() == 3) {
                    return;
                }

                goodsAdapter.setFooterState(1);
                // Incremented before sending, so two load-mores request pages 2 and then 3.
                pageIndex++;

                MallRequest.ShopListRequest request = new MallRequest.ShopListRequest();
                request.pageIndex = pageIndex;

                MallRequestSender.send(request, new ResponseCallback() {
                    @Override
                    public void onResponse(MallResponse mallResponse) {
                        // Both an error and an empty page end paging: state 3 is never reset
                        // anywhere in this class.
                        if (mallResponse == null || mallResponse.errorCode != ErrorCode.SUCCESS.getErrorCode()) {
                            goodsAdapter.setFooterState(3);
                            return;
                        }

                        MallResponse.ShopListResponse response = (MallResponse.ShopListResponse) mallResponse;
                        List<MallResponse.ProductBean> products = response.products;
                        if (products == null || products.size() <= 0 ) {
                            goodsAdapter.setFooterState(3);
                            return;
                        }

                        // The new items go into the list the adapter already holds;
                        // setFooterState(2) is called after the append.
                        goodsItems.addAll(response.products);
                        goodsAdapter.setFooterState(2);
                    }
                });
            }
        });
    }

    /**
     * Fills the four tiles from positions 0 to 3, in the order eat, drink, play, happy. The list
     * must hold at least four entries, because get throws IndexOutOfBoundsException for fewer. A
     * null entry leaves its tile as laid out, with no click action. Each tile shows name as its
     * label and value as its image url, and a tap opens GoodsListActivity with that entry's type
     * and name.
     */
    private void showCategories(List<MallResponse.SkuBean> categories) {
        if (categories.get(0) != null) {
            mTvEat.setText(categories.get(0).name);
            ImageLoader2.getInstance().loadUrlPlain(MallHomeFragment.this.getActivity(), categories.get(0).value, mImgEat, 0);
            mImgEat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                    intent.putExtra("type", categories.get(0).type);
                    intent.putExtra("name", categories.get(0).name);
                    startActivity(intent);
                }
            });
        }

        if (categories.get(1) != null) {
            mTvDrink.setText(categories.get(1).name);
            ImageLoader2.getInstance().loadUrlPlain(MallHomeFragment.this.getActivity(), categories.get(1).value, mImgDrink, 0);
            mImgDrink.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                    intent.putExtra("type", categories.get(1).type);
                    intent.putExtra("name", categories.get(1).name);
                    startActivity(intent);
                }
            });
        }

        if (categories.get(2) != null) {
            mTvPlay.setText(categories.get(2).name);
            ImageLoader2.getInstance().loadUrlPlain(MallHomeFragment.this.getActivity(), categories.get(2).value, mImgPlay, 0);
            mImgPlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                    intent.putExtra("type", categories.get(2).type);
                    intent.putExtra("name", categories.get(2).name);
                    startActivity(intent);
                }
            });
        }

        if (categories.get(3) != null) {
            mTvHappy.setText(categories.get(3).name);
            ImageLoader2.getInstance().loadUrlPlain(MallHomeFragment.this.getActivity(), categories.get(3).value, mImgHappy, 0);
            mImgHappy.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                    intent.putExtra("type", categories.get(3).type);
                    intent.putExtra("name", categories.get(3).name);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Bound by ButterKnife to img_mall_main_back. This is a different view from mBack, the back
     * button shown only when the first request fails.
     */
    @OnClick(R.id.img_mall_main_back)
    public void clickBack() {
        getActivity().finish();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; ButterKnife.bind then fills every @BindView
        // field, and those fields stay null until this call.
        View rootView = inflater.inflate(R.layout.fragment_mall_home, container, false);
        setHideHeaderView(false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initData() {
        MallRequest.ShopListRequest request = new MallRequest.ShopListRequest();
        MallRequestSender.send(request, new ResponseCallback() {
            @Override
            public void onResponse(MallResponse mallResponse) {
                // A null reply, or any code other than success, replaces the whole screen with the
                // empty view and an extra back button that finishes the activity.
                if (mallResponse == null || mallResponse.errorCode != ErrorCode.SUCCESS.getErrorCode()) {
                    mHeaderView.setVisibility(View.GONE);
                    mGoodsList.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mBack.setVisibility(View.VISIBLE);
                    mBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    });
                    return;
                }

                MallResponse.ShopListResponse response = (MallResponse.ShopListResponse) mallResponse;
                // The slide delay is response.total narrowed to int by the cast. It is set here,
                // before showBanner calls start.
                mBanner.setDelayTime((int) response.total);
                // Order of filling: banner, then categories, then products. The category tiles are
                // read from the response's addresses field.
                showBanner(response.shops);
                showCategories(response.addresses);
                showGoodsList(response.products);
            }
        });
    }
}
