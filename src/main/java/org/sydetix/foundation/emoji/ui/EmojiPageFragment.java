/*
 * Shows one page of emoji as a grid whose column count comes from the page data, with an optional
 * delete cell after the last emoji. setPageData() must run before onCreateView(), which inflates
 * the layout and then builds the grid's layout manager and adapter. The inner adapter reads the
 * items and the delete flag from pageData each time it is asked. It turns taps into calls on the
 * listener inherited from the base fragment: onEmojiPicked() with the item's name, or
 * onBackspace() for the delete cell.
 */
package org.sydetix.foundation.emoji.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.belrovo.libeasyemoji.ui.BaseEmojiPageFragment;
import org.belrovo.libeasyemoji.provider.PageData;
import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.foundation.R;
import org.sydetix.foundation.emoji.EmojiItem;
import org.sydetix.foundation.emoji.EmojiPageData;

/**
 * One page of the emoji grid. pageData must be set through setPageData() before onCreateView runs,
 * because setupRecyclerView reads its column count.
 */
public class EmojiPageFragment<T extends EmojiItem> extends BaseEmojiPageFragment {
    /**
     * Holds the page's items, column count and delete flag. It stays null until setPageData()
     * runs, and setupRecyclerView() dereferences it.
     */
    private EmojiPageData<T> pageData;

    private RecyclerView recyclerView;
    private EmojiAdapter adapter;

    private void setupRecyclerView() {
        // The column count comes from pageData, so a page with 7 columns lays out its cells 7 per
        // row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), pageData.getColumnCount()));
        adapter = new EmojiAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setPageData(PageData pageData) {
        // Unchecked cast: any PageData that is not an EmojiPageData fails here with a
        // ClassCastException.
        this.pageData = (EmojiPageData<T>) pageData;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, because the fragment machinery
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_people_emoji, container, false);

        recyclerView = view.findViewById(R.id.recycler);
        // This must come after findViewById(), since setupRecyclerView() sets the layout manager
        // and adapter on recyclerView.
        setupRecyclerView();
        return view;
    }

    private class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            // With delete enabled, one extra cell is counted for the delete button: 20 items give
            // 21 cells, and position 20 is the button.
            if (pageData.isDeleteEnabled()) {
                return pageData.getItems().size() + 1;
            } else {
                return pageData.getItems().size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // 最后一个是删除按钮
            if (pageData.isDeleteEnabled() && position == getItemCount() - 1) {
                // Type 1 marks the delete cell and type 0 an emoji cell. onCreateViewHolder() and
                // onBindViewHolder() branch on the same two values.
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
            EmojiViewHolder holder = (EmojiViewHolder) viewHolder;

            if (holder.viewType == 0) {
                // Only emoji cells read an item, because the delete cell's position is one past
                // the last index of getItems().
                EmojiItem item = pageData.getItems().get(position);
                holder.icon.setText(item.getName());
            }

            // Clicks do nothing while listener is null. The last cell calls onBackspace() when
            // delete is enabled, and any other cell passes its item's name to onEmojiPicked().
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // This is the same last-position test as getItemViewType(), evaluated at
                        // click time with the position captured when the cell was bound.
                        if (pageData.isDeleteEnabled() && position == getItemCount() - 1) {
                            listener.onBackspace();
                        } else {
                            listener.onEmojiPicked(pageData.getItems().get(position).name);
                        }
                    }
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            EmojiViewHolder viewHolder;
            if (viewType == 0) {
                // Emoji cells take icon from their layout, while delete cells leave icon null, so
                // onBindViewHolder() touches icon only for type 0.
                View view = View.inflate(getContext(), R.layout.emojicon_item, null);
                viewHolder = new EmojiViewHolder(view);
                viewHolder.icon = view.findViewById(R.id.emojicon_icon);
            } else {
                View view = View.inflate(getContext(), R.layout.item_emoji_delete, null);
                viewHolder = new EmojiViewHolder(view);
            }
            // The type is stored on the holder so onBindViewHolder() can tell the cell kind
            // without calling getItemViewType() again.
            viewHolder.viewType = viewType;

            return viewHolder;
        }

        class EmojiViewHolder extends RecyclerView.ViewHolder {
            EmojiconTextView icon;
            int viewType;

            public EmojiViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


}
