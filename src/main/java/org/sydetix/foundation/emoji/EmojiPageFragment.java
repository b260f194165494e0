/*
 * Shows one page's items in a RecyclerView grid whose span count is the page data's column count.
 * The inner adapter adds a trailing delete cell when the data enables it and tells the two cell
 * kinds apart by view type (0 for emoji, 1 for delete). On click it hands the emoji name to the
 * base class's listener and records the item in RecentEmojiStore.
 */
package org.sydetix.foundation.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.foundation.R;
import org.sydetix.foundation.emoji.ui.RecentEmojiStore;

/**
 * Shows one page of emoji in a grid. setPageData() must set dataSource before onCreateView, because
 * setupRecyclerView reads the column count from it.
 */
public class EmojiPageFragment<T extends EmojiItem> extends org.belrovo.libeasyemoji.ui.BaseEmojiPageFragment {
    private RecyclerView recyclerView;
    private EmojiPageFragment<T>.EmojiAdapter adapter;
    private EmojiPageData<T> dataSource;

    public EmojiPageFragment() {
    }

    private void setupRecyclerView() {
        // The span count comes from the data, so with 7 columns a page of 28 cells fills 4 rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), dataSource.getColumnCount()));
        adapter = new EmojiAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setPageData(org.belrovo.libeasyemoji.provider.PageData pageData) {
        // The unchecked cast means any PageData that is not an EmojiPageData throws
        // ClassCastException here.
        this.dataSource = (EmojiPageData<T>) pageData;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing container with false takes layout params from the parent while leaving the
        // attaching to the fragment machinery.
        View rootView = inflater.inflate(R.layout.fragment_people_emoji, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        // Must come after recyclerView is found, and needs dataSource already set by setPageData.
        setupRecyclerView();
        return rootView;
    }


    private class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // When deleting is enabled, one extra cell at the end holds the delete key
        @Override
        public int getItemCount() {
            // For example, 27 items with delete enabled give 28 cells, and index 27 is the delete
            // key.
            if (dataSource.isDeleteEnabled()) {
                return dataSource.getItems().size() + 1;
            }
            return dataSource.getItems().size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is used only for that last extra cell, and only when delete is enabled.
            if (dataSource.isDeleteEnabled() && position == getItemCount() - 1) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            EmojiViewHolder viewHolder = (EmojiViewHolder) holder;

            // Delete cells get no text and only the click listener below.
            if (viewHolder.viewType == 0) {
                EmojiItem emojiItem = dataSource.getItems().get(position);
                viewHolder.emojiIcon.setText(emojiItem.getName());
            }
            // A new listener is attached on each bind and captures the position from that bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing while listener is null.
                    if (listener != null) {
                        // The last position calls onBackspace(). Every other position passes the
                        // item's name to onEmojiPicked() and adds the item to the recent store.
                        if (position == getItemCount() - 1) {
                            listener.onBackspace();
                        } else {
                            listener.onEmojiPicked(dataSource.getItems().get(position).name);
                            RecentEmojiStore.getInstance(getActivity()).addRecent(getActivity(), dataSource.getItems().get(position));
                        }
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            EmojiViewHolder viewHolder = null;
            if (viewType == 0) {
                // Inflating with no parent means the item root's layout_ attributes are not
                // applied.
                View view = View.inflate(getContext(), R.layout.emojicon_item, null);
                viewHolder = new EmojiViewHolder(view);
                viewHolder.emojiIcon = (EmojiconTextView) view.findViewById(R.id.emojicon_icon);
            } else {
                View view = View.inflate(getContext(), R.layout.item_emoji_delete, null);
                viewHolder = new EmojiViewHolder(view);
            }

            // Storing the type on the holder lets onBindViewHolder tell the cells apart without
            // asking the adapter again.
            viewHolder.viewType = viewType;
            return viewHolder;
        }

        class EmojiViewHolder extends RecyclerView.ViewHolder {
            /**
             * Left null for delete cells, which only inflate the delete layout.
             */
            EmojiconTextView emojiIcon;
            public int viewType;

            public EmojiViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
