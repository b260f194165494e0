/*
 * Shows market entries with name, price, rate change and a favorite toggle, or one placeholder row
 * when the list is empty. The list comes from the constructor or from setItems, and both ignore
 * null. Each favorite tap reaches the fragment through toggleFavorite with the bean's id, while
 * the icon's selected state is flipped locally.
 */
package org.sydetix.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.foundation.ui.widget.CircleImageView;
import org.sydetix.lite.R;
import org.sydetix.market.fragment.MarketListFragment;
import org.sydetix.market.response.MarketWalletResponse;

public class MarketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays this empty list until non-null data is given.
     */
    List<MarketWalletResponse.DataBean> items = new ArrayList<>();

    MarketListFragment fragment;

    /**
     * Used in this class only to load the rate backgrounds.
     */
    Context context;

    public MarketListAdapter(Context context, MarketListFragment fragment, List<MarketWalletResponse.DataBean> data) {
        this.context = context;
        this.fragment = fragment;
        if (data == null) {
            return;
        }
        this.items = data;
    }

    /**
     * Null is ignored and keeps the current rows. Otherwise the reference is swapped and every row
     * rebinds through notifyDataSetChanged.
     */
    public void setItems(List<MarketWalletResponse.DataBean> data) {
        if (data == null) {
            return;
        }
        this.items = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list reports one item, shown with the placeholder view type 0.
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
        viewHolder.biPriceTv.setText("$" + data.getPrice());
        // getRate must parse as a double. Zero or a positive value gets a "+" prefix and one
        // background, so "2.5" shows "+2.5%". A negative value keeps its own minus sign and gets
        // the other background, so "-1.2" shows "-1.2%".
        if (Double.parseDouble(data.getRate()) >= 0) {
            viewHolder.biUpDownTv.setText("+" + data.getRate() + "%");
            viewHolder.biUpDownTv.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_market_list_item_edfdf9));
        } else {
            viewHolder.biUpDownTv.setText(data.getRate() + "%");
            viewHolder.biUpDownTv.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_market_list_item_fff5f6));
        }
        // Only a favorite value of 1 marks the icon selected. Any other value clears it, which
        // also resets a recycled holder.
        if (data.getFavorite() == 1) {
            viewHolder.biCollectIv.setSelected(true);
        } else {
            viewHolder.biCollectIv.setSelected(false);
        }
        viewHolder.biCollectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment gets the new state, the inverse of the current selection, before
                // the icon flips. Example: a selected icon sends false with the bean's id, then
                // becomes unselected.
                fragment.toggleFavorite(!viewHolder.biCollectIv.isSelected(), data.getId());
                viewHolder.biCollectIv.setSelected(!viewHolder.biCollectIv.isSelected());
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_list_item_empty, parent, false);
            return new EmptyViewHolder(emptyView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_market_list_item, parent, false);
        return new MarketListViewHolder(view);
    }

    class MarketListViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.biNameTv)
        public TextView biNameTv;

        @BindView(R.id.biIv)
        public CircleImageView biIv;

        @BindView(R.id.biPriceTv)
        public TextView biPriceTv;

        @BindView(R.id.biUpDownTv)
        public TextView biUpDownTv;

        @BindView(R.id.biCollectIv)
        public ImageView biCollectIv;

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
}
