/*
 * Calls onLoadMore when scrolling stops with the adapter's last item fully visible, but only if
 * the last scroll step moved downward. onScrolled records that direction, and onScrollStateChanged
 * checks it on idle. The RecyclerView's layout manager must be a LinearLayoutManager, because it
 * is cast to one.
 */
package org.sydetix.dao.mall.list;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

  private boolean scrolledDown = false;

  @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);

    LinearLayoutManager layoutManager =
        (LinearLayoutManager) recyclerView.getLayoutManager();

    // 当不滚动时
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      // 判断是否滚动到底部，并且是向下滚动
      if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount()
          - 1 && scrolledDown) {//加载更多
        onLoadMore();
      }
    }
  }

  @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    // Holds the last step's direction, so a stop after scrolling upward does not trigger loading.
    scrolledDown = (dy > 0);// 大于0表示，正在向下滚动
  }

  public abstract void onLoadMore();
}
