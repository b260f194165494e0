/*
 * Searches GIFs by keyword and shows the results in a four-column grid that loads more pages as
 * the user scrolls. A new keyword from the search icon or the keyboard clears the shared results
 * list and requests page 0 with 30 items. The load-more listener requests the following pages, and
 * each response's pagination turns it on or off. Tapping a result posts its GifImgBean on the
 * EventBus and closes the screen. The binding class wires the views and click handlers when
 * onCreate calls ButterKnife.bind.
 */
package org.sydetix.dao.expression;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.expression.gifsearch.GifSearchRequest;
import org.sydetix.decoration.GridSpacingItemDecoration;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.event.LogUtils;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.net.http.bean.gifbean.BaseGifImgBean;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgBean;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgListBean;
import org.sydetix.foundation.net.http.bean.gifbean.PageNation;
import org.sydetix.foundation.net.interceptor.ObserverWrapper;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;
import org.sydetix.lite.R;

public class GifSearchActivity extends BaseActivity {
    @BindView(R.id.et_search_friend)
    EditText searchText;
    @BindView(R.id.search_list)
    LoadingRecyclerView recyclerView;
    @BindView(R.id.search_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_no_result)
    TextView tvNoResult;
    private ResultAdapter resultAdapter;
    /**
     * Backing list for the adapter: replaced on a refresh, appended to when paging, and emptied
     * before a new keyword is searched.
     */
    private List<GifImgBean> results = new ArrayList<>();
    /**
     * Last keyword searched; repeating it is ignored so an identical search does not reload.
     */
    private String lastKeyword;
    private LoadMoreListener loadMoreListener;
    /**
     * Page number from the last response that still had more pages; load() pre-increments it for
     * the next request.
     */
    private int currentPage = 0;

    private void searchKeyword(String keyword) {
        // Empty input, or the same keyword as last time, returns without a request.
        if (TextUtils.isEmpty(keyword) || keyword.equals(lastKeyword)) {
            return;
        }
        lastKeyword = keyword;
        loadImages(keyword, 0, 30, true);
    }

    private void initViews() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        resultAdapter = new ResultAdapter();
        recyclerView.setAdapter(resultAdapter);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(this, DensityUtil.dpToPx(this, 2.0F), DensityUtil.dpToPx(this, 2.0F)));
        loadMoreListener = new LoadMoreListener();
        // The listener fires as the list nears its end, with 8 passed as its threshold.
        loadMoreListener.setThreshold(8);
        recyclerView.setTailOnLoadingListener(loadMoreListener);
    }

    private void loadImages(String keyword, int pageNumber, int pageSize, final boolean refresh) {
        showLoading(true);
        GifSearchRequest.search(keyword, pageNumber, pageSize).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverWrapper<BaseGifImgBean<GifImgListBean>>() {
            @Override
            protected void handleError(Throwable e, boolean verifyNetConnection) throws Exception {
                LogUtils.error("rd96", "查询失败了！！！");
                // Only the spinner is hidden here; results and pagination state stay as they were.
                showLoading(false);
            }

            @Override
            protected void handleResult(BaseGifImgBean<GifImgListBean> baseGifImgListBean) throws Exception {
                LogUtils.error("rd96", "查询成功！！");
                GifImgListBean dataBean = baseGifImgListBean.data;
                List<GifImgBean> images = dataBean.images;
                PageNation pagination = dataBean.pagination;
                // An empty or missing images list keeps the current results, which then decide
                // whether the no-result text shows.
                if (images != null && images.size() > 0) {
                    if (refresh) {
                        // A refresh adopts the response's own list as the backing list instead of
                        // copying it.
                        results = images;
                    } else {
                        results.addAll(images);
                    }

                }
                resultAdapter.notifyDataSetChanged();
                LogUtils.error("rd96", "查询后的页码信息：：" + pagination.allCount + ":::" + pagination.pageCount + ":::" + pagination.pageNumber + ":::" + pagination.pageSize);
                // Example: pageNumber 2 with pageCount 5 keeps loading enabled and sets
                // currentPage to 2, so the next scroll asks for page 3; pageNumber 5 disables
                // further loads.
                if (pagination.pageNumber >= pagination.pageCount) {
                    loadMoreListener.setEnabled(false);
                } else {
                    loadMoreListener.setEnabled(true);
                    currentPage = pagination.pageNumber;
                }
                // Lets the listener fire again on the next scroll.
                loadMoreListener.finishLoading();
                showLoading(false);
            }
        });
    }

    private void showLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            // The no-result text shows only when loading ends with an empty list.
            tvNoResult.setVisibility(results.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @OnClick
    public void clickCancel() {
        // Hides the keyboard first if it is up, then closes.
        if (isKeyboardActive(searchText)) {
            hideKeyboard(searchText);
        }
        finish();
    }

    @OnClick
    public void clickSearchImg() {
        String keyWord = searchText.getText().toString();
        // Clears only for a non-empty new keyword, the same case in which searchKeyword goes on to
        // request, so repeating a search keeps the results on screen.
        if (!TextUtils.isEmpty(keyWord) && !keyWord.equals(lastKeyword)) results.clear();
        searchKeyword(keyWord);
    }

    @OnEditorAction
    public boolean editAction(TextView textView, int actionId, KeyEvent event) {
        LogUtils.error("rd96", "键盘搜索监听：：：" + textView.getText());
        String keyWord = textView.getText().toString();
        if (!TextUtils.isEmpty(keyWord) && !keyWord.equals(lastKeyword)) results.clear();
        searchKeyword(keyWord);
        // Returns true for any action id, so every editor action counts as handled.
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_search);
        ButterKnife.bind(this);
        initViews();
    }

    private class ResultAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return results == null ? 0 : results.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            final GifImgBean gifImg = results.get(position);
            // Loads fixedUrl into the cell, with the default icon as placeholder.
            ImageLoader2.getInstance().loadUrlPlain(GifSearchActivity.this, gifImg.fixedUrl, imageView, R.drawable.icon_default);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the chosen GIF to EventBus subscribers and closes the search screen.
                    EventBus.getDefault().post(gifImg);
                    finish();
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(GifSearchActivity.this).inflate(R.layout.item_gif_img, parent, false);
            return new ResultViewHolder(view);
        }

        class ResultViewHolder extends RecyclerView.ViewHolder {
            public ResultViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Load-more hook installed in initViews; each response's pagination turns it on or off.
     */
    private class LoadMoreListener extends LoadingRecyclerView.RecyclerLoadingListener {
        @Override
        public void load() {
            LogUtils.error("rd96", "--->>>beganLoading：：：" + searchText.getText());
            // Uses the text now in the field rather than lastKeyword, and skips when it is empty.
            if (TextUtils.isEmpty(searchText.getText())) {
                return;
            }
            // Pre-increment: with currentPage 2 this requests page 3, appending up to 30 more
            // items.
            loadImages(searchText.getText().toString(), ++currentPage, 30, false);
        }
    }
}
