package org.sydetix.foundation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks its tail listener for more items when the last item scrolls into view.
 */
public class LoadingRecyclerView extends RecyclerView {

    /**
     * Loads one page; the owner calls finishLoading when the page arrived, or setEnabled(false)
     * when there are no more pages.
     */
    public abstract static class RecyclerLoadingListener {
        private boolean enabled = true;
        private boolean loading;
        private int threshold;

        public abstract void load();

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Loading starts when the last visible item is within this many items of the end.
         */
        public void setThreshold(int threshold) {
            this.threshold = threshold;
        }

        public void finishLoading() {
            loading = false;
        }

        void startIfIdle() {
            if (enabled && !loading) {
                loading = true;
                load();
            }
        }
    }

    private RecyclerLoadingListener tailListener;

    public LoadingRecyclerView(Context context) {
        super(context);
    }

    public LoadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTailOnLoadingListener(RecyclerLoadingListener listener) {
        this.tailListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (tailListener == null || dy <= 0 || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1 - tailListener.threshold) {
            tailListener.startIfIdle();
        }
    }
}
