/*
 * Shows GIF search results for one label as a grid of square cells that loads further pages while
 * scrolling. onCreateView reads the label, initData takes a cached first page from DialogCenter or
 * starts a request, and initViews wires the adapter and load-more listener. loadGifs appends each
 * page to gifImages and moves the page counter, which LoadMoreListener advances before each
 * further request. A tap posts the GIF on the default EventBus, and holding a cell shows a
 * full-screen preview that closes on release.
 */
package org.sydetix.dao.expression.label;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.belrovo.libeasyemoji.provider.PageData;
import org.sydetix.account.DialogCenter;
import org.sydetix.dao.expression.gifsearch.GifSearchRequest;
import org.sydetix.decoration.GridSpacingItemDecoration;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.net.interceptor.ObserverWrapper;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.net.http.bean.gifbean.BaseGifImgBean;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgBean;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgListBean;
import org.sydetix.foundation.net.http.bean.gifbean.PageNation;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;
import org.sydetix.lite.R;

/**
 * GIF表情
 */
public class GifLabelEmojiFragment extends org.belrovo.libeasyemoji.ui.BaseEmojiPageFragment {

    @BindView(R.id.recycler)
    LoadingRecyclerView mRecyclerView;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.tv_loading)
    TextView tvLoading;

    private GifAdapter adapter;
    private LoadMoreListener loadMoreListener;
    private LabelEmojiPage emojiPage;
    /**
     * Rows shown by the adapter. The field is null until the cache or the first response fills it,
     * and getItemCount counts null as zero rows.
     */
    private List<GifImgBean> gifImages;
    private String label = "";
    /**
     * The last page number accepted from the server. load() increments it before requesting, and a
     * failed request rolls it back.
     */
    private int page = 0;

    /**
     * emojiPage must already be set through setPageData(), because the column count comes from it.
     */
    private void initViews() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), emojiPage.getColumns()));
        adapter = new GifAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(getContext(), DensityUtil.dp2px(getContext(), 2.0F), DensityUtil.dp2px(getContext(), 2.0F)));
        loadMoreListener = new LoadMoreListener();
        loadMoreListener.setThreshold(8);
        mRecyclerView.setTailOnLoadingListener(loadMoreListener);
    }

    /**
     * Callbacks run on the main thread and use adapter and loadMoreListener, which initViews
     * creates only after initData has started the first request. This works because main-thread
     * delivery happens after onCreateView has returned.
     */
    private void loadGifs(String mory, int page, int limit) {

        GifSearchRequest.search(mory, page, limit).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverWrapper<BaseGifImgBean<GifImgListBean>>() {
                    @Override
                    protected void handleError(Throwable error, boolean bell) throws Exception {
                        LogUtils.error("rd96", "查询失败了！！！");
                        showLoading(false);
                        // Rolls back only if no other request has moved the counter since. For
                        // example, with page at 2, load() asks for 3 and fails, so page returns to
                        // 2 and the next scroll retries 3.
                        if (page == GifLabelEmojiFragment.this.page) {
                            GifLabelEmojiFragment.this.page--;
                        }
                        loadMoreListener.finishLoading();
                    }

                    @Override
                    protected void handleResult(BaseGifImgBean<GifImgListBean> gifImgBean) throws Exception {

                        LogUtils.error("rd96", "查询成功！！");
                        showLoading(false);

                        List<GifImgBean> gifImgList = gifImgBean.data.images;
                        // 页码信息
                        PageNation pageNation = gifImgBean.data.pagination;

                        if (gifImgList != null && gifImgList.size() > 0) {
                            if (gifImages == null) {
                                gifImages = new ArrayList<>();
                            }
                            gifImages.addAll(gifImgList);
                            adapter.notifyDataSetChanged();
                            // 将缓存的值只缓存第一页
                            if (pageNation.pageNumber == 1) {
                                DialogCenter.getInstance().getGifCache().put(label, gifImgList);
                            }
                        }

                        LogUtils.error("rd96", "查询后的页码信息：：" + pageNation.allCount + ":::" + pageNation.pageCount + ":::"
                                + pageNation.pageNumber + ":::" + pageNation.pageSize);

                        // Paging stops once the server's page number reaches its page count.
                        // Otherwise the counter follows the server: pageNumber 2 of 5 sets page to
                        // 2, so the next load asks for 3.
                        if (pageNation.pageNumber >= pageNation.pageCount) {
                            loadMoreListener.setEnabled(false);
                        } else {
                            loadMoreListener.setEnabled(true);
                            GifLabelEmojiFragment.this.page = pageNation.pageNumber;
                        }
                        loadMoreListener.finishLoading();
                    }
                });
    }

    private void showLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        tvLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        // Copies the cached list so that appending later pages does not grow the list stored in
        // the cache.
        gifImages = (List<GifImgBean>) DialogCenter.getInstance().getGifCache().get(label);
        if (gifImages != null) {
            gifImages = new ArrayList<>(gifImages);
        }
        page = 1;
        // When the cache already had this label's first page, no request is made here, and further
        // pages come only from the load-more listener.
        if (gifImages == null || gifImages.size() <= 0) {
            showLoading(true);
            // 加载第一页数据
            loadGifs(label, 0, 24);
        }
    }

    @Override
    public void setPageData(PageData iEmojiPage) {
        this.emojiPage = (LabelEmojiPage) iEmojiPage;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gif_category, container, false);
        ButterKnife.bind(this, rootView);
        // The label must be read before initData, since it is both the cache key and the search
        // text. initViews reads emojiPage, so setPageData must have run before this method.
        Bundle bundle = getArguments();
        if (null != bundle) {
            label = bundle.getString("label", "");
        }
        initData();
        initViews();
        return rootView;
    }


    /**
     * The preview dialog and long-press flag are shared by the listeners of every cell, so only
     * one preview is tracked at a time.
     */
    private ShowThirdImgDialog thirdImgDialog;
    private boolean longPressed;


    private class GifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Cells are square because SquareImageView takes its height from the column width, and
            // FIT_XY stretches the image to fill the cell.
            ImageView imageView = new SquareImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT));
            return new GifViewHolder(imageView);
        }

        @Override
        public int getItemCount() {
            return gifImages == null ? 0 : gifImages.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView iv = (SquareImageView) holder.itemView;
            final GifImgBean gifImg = gifImages.get(position);
            ImageLoader2.getInstance().loadUrlPlain(getContext(), gifImg.url, iv, R.drawable.icon_default);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(gifImg);
                }
            });
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no click fires when the finger is
                    // lifted.
                    longPressed = true;
                    thirdImgDialog = new ShowThirdImgDialog(getContext(), gifImg.url);
                    thirdImgDialog.show();

                    return true;
                }
            });

            iv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // The preview lasts only while the finger is down: lifting or
                            // cancelling after a long press closes it. Returning false leaves the
                            // event to the view's normal click and long-click handling.
                            if (longPressed) {
                                if (thirdImgDialog != null && thirdImgDialog.isShowing()) {
                                    thirdImgDialog.dismiss();
                                }
                                longPressed = false;
                            }
                            break;
                    }
                    return false;
                }
            });
        }

        class GifViewHolder extends RecyclerView.ViewHolder {

            public GifViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    class SquareImageView extends AppCompatImageView {

        public SquareImageView(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the width spec's size for both dimensions and ignores the height spec, whatever
            // its mode.
            int size = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(size, size);
        }
    }

    private class LoadMoreListener extends LoadingRecyclerView.RecyclerLoadingListener {
        @Override
        public void load() {
            LogUtils.error("rd96", "--->>>beganLoading：：：" + label);
            // Pre-increments page, so the request asks for the page after the last accepted one,
            // 24 items at a time like the first request.
            loadGifs(label, ++page, 24);
        }
    }
}
