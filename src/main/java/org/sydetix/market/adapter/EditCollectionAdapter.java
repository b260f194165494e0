/*
 * Adapter for the reorderable list. It shows one row per bean, with its unit name and a sort
 * handle, or a single placeholder row when the list is empty. The list it holds is the caller's
 * own object, and moveItem rearranges it in place. Pressing a row's handle calls back through
 * OnStartDragListener so the host can start dragging that row.
 */
package org.sydetix.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.foundation.ui.widget.CircleImageView;
import org.sydetix.lite.R;
import org.sydetix.market.response.MarketWalletResponse;

public class EditCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays this empty list when the constructor gets null; otherwise it is replaced by the
     * caller's list reference.
     */
    List<MarketWalletResponse.DataBean> items = new ArrayList<>();
    private OnStartDragListener listener;

    public EditCollectionAdapter(Context context, OnStartDragListener listener, List<MarketWalletResponse.DataBean> data) {
        this.listener = listener;
        if (data == null) {
            return;
        }
        this.items = data;
    }

    /**
     * Removes at fromPosition, then inserts at toPosition in the shortened list. Example: [A, B,
     * C] moved from 0 to 2 becomes [B, C], then [B, C, A]. notifyItemMoved animates the same step.
     */
    public void moveItem(int fromPosition, int toPosition){
        final MarketWalletResponse.DataBean item = items.get(fromPosition);
        items.remove(fromPosition);
        items.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        if (items.size() == 0) {
            return 1;
        }
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.size() == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyViewHolder) {
            return;
        }
        MarketWalletResponse.DataBean data = items.get(position);
        MarketListViewHolder viewHolder = (MarketListViewHolder) holder;
        viewHolder.biNameTv.setText(data.getUnit());
        // The touch listener is set again on each bind because a recycled holder may now show
        // another bean. On ACTION_DOWN it asks the listener to start a drag. Returning false
        // leaves the event unconsumed.
        viewHolder.biSortIv.setOnTouchListener((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                if (listener != null) {
                    listener.onStartDrag(holder);
                }
            }
            return false;
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_list_item_empty, parent, false);
            return new EmptyViewHolder(emptyView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_collection_list_item, parent, false);
        return new MarketListViewHolder(view);
    }

    class MarketListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.biNameTv)
        public TextView biNameTv;

        @BindView(R.id.biIv)
        public CircleImageView biIv;

        @BindView(R.id.biSortIv)
        public ImageView biSortIv;

        public MarketListViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the host screen, which starts an ItemTouchHelper drag on the given holder.
     */
    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
