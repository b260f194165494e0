package org.sydetix.foundation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A pager that asks its header listener for earlier pages when the first page is selected, and
 * its tail listener for later pages when the last page is selected.
 */
public class LoadingViewPager extends NoScrollViewPager {

    /**
     * Loads one batch; the owner calls finishLoading when it arrived, or setEnabled(false) when
     * there is nothing more to load.
     */
    public abstract static class PagerLoadingListener {
        private boolean enabled = true;
        private boolean loading;

        public abstract void load();

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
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

    private PagerLoadingListener headerListener;
    private PagerLoadingListener tailListener;

    public LoadingViewPager(Context context) {
        super(context);
        init();
    }

    public LoadingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkEdges(position);
            }
        });
    }

    public void setHeaderOnLoadingListener(PagerLoadingListener listener) {
        this.headerListener = listener;
        checkEdges(getCurrentItem());
    }

    public void setTailOnLoadingListener(PagerLoadingListener listener) {
        this.tailListener = listener;
        checkEdges(getCurrentItem());
    }

    private void checkEdges(int position) {
        PagerAdapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        if (position == 0 && headerListener != null) {
            headerListener.startIfIdle();
        }
        if (position == adapter.getCount() - 1 && tailListener != null) {
            tailListener.startIfIdle();
        }
    }
}
