/*
 * Shows the group-chat section of the search screen as a titled list with a toggle row for more
 * results. reset hides the whole section and puts the toggle back to its starting state.
 * showResults reveals the section and passes the items to a SearchResultAdapter, showing the
 * toggle only when there are more than three items. setFilter forwards a click listener to the
 * same adapter.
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

public class SearchGroupChatFragment extends BaseFragment implements SearchResultCallback {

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
     * While true, the toggle row shows the "more" text with a down arrow and the adapter is set
     * collapsed; clickMoreOrHide flips it.
     */
    private boolean expanded = true;

    @Override
    public void initData() {
        mTvTitle.setText(R.string.GroupChat);
        mTvMoreText.setText(R.string.MoreGroupContact);

        adapter = new SearchResultAdapter(getActivity());

        // A FullyLinearLayoutManager with nested scrolling off lets the list size to its items
        // inside the dialog's layout.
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
        // Null or empty input returns early, leaving the section hidden as reset left it.
        if (items == null || items.isEmpty()) {
            return;
        }

        mRootView.setVisibility(View.VISIBLE);

        // The toggle row is shown for more than three items, so 4 items show it and 3 do not. It
        // is never hidden here; only collapse hides it.
        if (items.size() > 3) {
            mLayoutMore.setVisibility(View.VISIBLE);
        }

        if (adapter != null) {
            adapter.setItems(items);
        }
    }

    @OnClick({R.id.layout_search_dialog_result_more})
    protected void clickMoreOrHide() {
        // Toggling from true gives false: the row then reads Hide with an up arrow, and
        // setCollapsed(false) is sent to the adapter.
        expanded = !expanded;
        setMoreState(expanded);
        adapter.setCollapsed(expanded);
    }

    protected void setMoreState(boolean open) {
        if (open) {
            mTvMoreText.setText(R.string.MoreGroupContact);
            mIvMoreArrow.setImageResource(R.drawable.ic_search_arrow_down);
        } else {
            mTvMoreText.setText(R.string.Hide);
            mIvMoreArrow.setImageResource(R.drawable.ic_search_arrow_up);
        }
    }

    private void collapse() {
        expanded = true;
        setMoreState(expanded);
        // Hides the whole section and the toggle row until showResults has items again.
        mRootView.setVisibility(View.GONE);
        adapter.setCollapsed(true);
        mLayoutMore.setVisibility(View.GONE);
    }

    @Override
    public void setFilter(OnResultClickListener listener) {
        // Called before initData has built the adapter, the listener is dropped.
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }
}
