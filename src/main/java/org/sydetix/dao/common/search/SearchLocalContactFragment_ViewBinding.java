/*
 * Binds SearchLocalContactFragment's result container, title, list, toggle row and its text and
 * arrow by id. Debounced clicks on the toggle row go to clickMoreOrHide.
 */
package org.sydetix.dao.common.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class SearchLocalContactFragment_ViewBinding implements Unbinder {
    @UiThread
    public SearchLocalContactFragment_ViewBinding(final SearchLocalContactFragment target, View source) {

        target.mRootView = Utils.findRequiredView(source, R.id.layout_search_dialog_result_container, "field 'mRootView'");
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_search_dialog_result_title, "field 'mTvTitle'", TextView.class);
        target.mRVList = Utils.findRequiredViewAsType(source, R.id.rv_search_dialog_result_list, "field 'mRVList'", RecyclerView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.layout_search_dialog_result_more, "field 'mLayoutMore' and method 'clickMoreOrHide'");
        // The toggle row is kept as a plain View, so no cast is needed.
        target.mLayoutMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMoreOrHide();
            }
        });

        target.mTvMoreText = Utils.findRequiredViewAsType(source, R.id.tv_search_dialog_result_more, "field 'mTvMoreText'", TextView.class);
        target.mIvMoreArrow = Utils.findRequiredViewAsType(source, R.id.iv_search_dialog_result_more, "field 'mIvMoreArrow'", ImageView.class);
    }

    /**
     * Empty: fields and the toggle row's listener are not released.
     */
    @Override
    public void unbind() {
    }
}
