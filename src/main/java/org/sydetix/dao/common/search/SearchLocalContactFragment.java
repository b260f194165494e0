/*
 * Shows the contacts section of the search screen, laid out like the group section but with
 * contact title texts. reset hides the section and sets the toggle back to its starting text,
 * arrow and collapsed adapter. showResults reveals the section, passes items to a
 * SearchResultAdapter and shows the toggle row only for more than three items. setFilter hands a
 * click listener to that adapter.
 */
package org.sydetix.dao.common.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.setting.util.DividerItemDecoration2;
import org.sydetix.foundation.ui.widget.FullyLinearLayoutManager;
import org.sydetix.lite.R;

public class SearchLocalContactFragment extends BaseFragment implements SearchResultCallback {

    @BindView(R.id.layout_search_dialog_result_container)
    protected View mRootView;
    @BindView(R.id.tv_search_dialog_result_title)
    protected TextView mTvTitle;
    @BindView(R.id.rv_search_dialog_result_list)
    protected RecyclerView mRVList;
    @BindView(R.id.layout_search_dialog_result_more)
    protected View mLayoutMore;
    @BindView(R.id.tv_search_dialog_result_more)
    protected TextView mTvMoreText;
    @BindView(R.id.iv_search_dialog_result_more)
    protected ImageView mIvMoreArrow;

    private SearchResultAdapter adapter;
    /**
     * True matches the toggle row's starting state: MoreContact text, a down arrow and
     * setCollapsed(true) on the adapter.
     */
    private boolean expanded = true;

    @Override
    public void initData() {
        mTvTitle.setText(R.string.Contact);
        mTvMoreText.setText(R.string.MoreContact);

        adapter = new SearchResultAdapter(getActivity());

        // A vertical FullyLinearLayoutManager with nested scrolling off, so the list grows with
        // its items instead of scrolling inside the dialog.
        LinearLayoutManager verticalManager = new FullyLinearLayoutManager(getContext());
        verticalManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRVList.setLayoutManager(verticalManager);
        mRVList.setAdapter(adapter);
        mRVList.addItemDecoration(new DividerItemDecoration2(getContext(), R.drawable.list_divider_dp15));
        mRVList.setHasFixedSize(true);
        mRVList.setNestedScrollingEnabled(false);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View view = inflater.inflate(R.layout.fragment_search_dialog_result, rootView, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void reset() {
        collapse();
    }

    @Override
    public void showResults(ArrayList<SearchItem> items) {
        // An empty list leaves the section hidden after the activity's reset.
        if (items == null || items.isEmpty()) {
            return;
        }

        mRootView.setVisibility(View.VISIBLE);

        // With 5 items the toggle row appears; with 2 it keeps whatever state reset left, which is
        // hidden.
        if (items.size() > 3) {
            mLayoutMore.setVisibility(View.VISIBLE);
        }

        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    @OnClick({R.id.layout_search_dialog_result_more})
    protected void clickMoreOrHide() {
        // The same flag drives both the row's text and arrow and the adapter's collapsed state, so
        // the two stay matched.
        expanded = !expanded;
        setMoreState(expanded);
        adapter.setCollapsed(expanded);
    }

    protected void setMoreState(boolean open) {
        if (open) {
            mTvMoreText.setText(R.string.MoreContact);
            mIvMoreArrow.setImageResource(R.drawable.ic_search_arrow_down);
        } else {
            mTvMoreText.setText(R.string.Hide);
            mIvMoreArrow.setImageResource(R.drawable.ic_search_arrow_up);
        }
    }

    private void collapse() {
        expanded = true;
        setMoreState(expanded);
        // Hides the section and the toggle row until showResults receives a non-empty list.
        mRootView.setVisibility(View.GONE);
        adapter.setCollapsed(true);
        mLayoutMore.setVisibility(View.GONE);
    }

    @Override
    public void setFilter(OnResultClickListener listener) {
        // Does nothing while the adapter is null, that is, before initData has run.
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }
}
