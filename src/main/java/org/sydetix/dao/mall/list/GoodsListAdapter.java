/*
 * Feeds a RecyclerView with product rows followed by exactly one footer row, whose look follows
 * footerState. The adapter holds the items list by reference, so its owner changes that list and
 * then notifies; the count and the bindings read it live. getItemViewType marks only the last
 * position as footer, onCreateViewHolder inflates the matching layout, and onBindViewHolder either
 * fills a product row and its tap handler or sets the footer views for the current state. Each
 * setFooterState call redraws the whole list.
 */
package org.sydetix.dao.mall.list;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.sydetix.dao.mall.GoodsDetailActivity;
import org.sydetix.dao.mall.MallWebViewActivity;
import org.sydetix.dao.mall.net.request.MallResponse;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.helper.TimeUtils;
import org.sydetix.lite.R;

public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_COMMON = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * Footer states: 1 shows loading, 2 shows nothing but keeps space, 3 shows the end layout.
     * These constants are private, so callers pass the raw numbers.
     */
    private static final int STATE_LOAD_MORE = 1;
    private static final int STATE_INIT = 2;
    private static final int STATE_LOAD_END = 3;

    private Context context;

    private List<MallResponse.ProductBean> items;

    public int getFooterState() {
        return footerState;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyDataSetChanged();
    }

    /**
     * Starts at STATE_INIT, so the footer is blank until the owner sets another state.
     */
    private int footerState=STATE_INIT;

    public GoodsListAdapter(List<MallResponse.ProductBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The count always includes the footer; an empty list gives 1, and position 0 is the
        // footer.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 products the count is 4, and position 3 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_COMMON;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == TYPE_COMMON) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mall_goods, viewGroup, false);
            return new GoodsHolder(view);
        } else if (i == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_refresh_footer, viewGroup, false);
            return new FooterHolder(view);
        }
        // Not reached for the two types that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof GoodsHolder) {
            GoodsHolder holder = (GoodsHolder) viewHolder;
            MallResponse.ProductBean item = items.get(i);
            holder.goodsName.setText(item.name);
            ImageLoader2.getInstance().loadUrlPlain(context, item.coverUrl, holder.goodsIcon, 0);
            // The price view is filled from createTime through TimeUtils, and the count view from
            // stock.
            holder.goodsPrice.setText(TimeUtils.formatMillisToSeconds(item.createTime));
            holder.goodsNum.setText("已售" + item.stock + "件");
            holder.goodsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 0 opens the native detail screen; any other status opens the web
                    // view, with brand as the URL and shopName as the token extra.
                    if (item.status == 0) {
                        Intent intent = new Intent(context, GoodsDetailActivity.class);
                        // Passing item to putExtra needs ProductBean to be Serializable or
                        // Parcelable.
                        intent.putExtra("data", item);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, MallWebViewActivity.class);
                        // Stored as a byte extra, so the receiving side must read it as a byte.
                        intent.putExtra("key.page", (byte) 5);
                        intent.putExtra("key.url", item.brand);
                        intent.putExtra("goodsDetail", item);
                        intent.putExtra("goodsDetailToken", item.shopName);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (viewHolder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) viewHolder;
            // Any other value leaves the footer views as they were last bound.
            switch (footerState) {
                case STATE_LOAD_MORE:
                    footerHolder.progressBar.setVisibility(View.VISIBLE);
                    footerHolder.loadingText.setVisibility(View.VISIBLE);
                    footerHolder.endLayout.setVisibility(View.GONE);
                    break;
                case STATE_INIT:
                    // INVISIBLE hides the loading views but keeps their space, so the footer
                    // height does not change.
                    footerHolder.progressBar.setVisibility(View.INVISIBLE);
                    footerHolder.loadingText.setVisibility(View.INVISIBLE);
                    footerHolder.endLayout.setVisibility(View.GONE);
                    break;
                case STATE_LOAD_END:
                    // GONE removes the loading views from the layout, leaving only the end layout.
                    footerHolder.progressBar.setVisibility(View.GONE);
                    footerHolder.loadingText.setVisibility(View.GONE);
                    footerHolder.endLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private class GoodsHolder extends RecyclerView.ViewHolder {
        ImageView goodsIcon;
        TextView goodsName;
        TextView goodsPrice;
        TextView goodsNum;
        RelativeLayout goodsLayout;

        public GoodsHolder(@NonNull View itemView) {
            super(itemView);
            goodsIcon = itemView.findViewById(R.id.item_mall_goods_icon);
            goodsName = itemView.findViewById(R.id.item_mall_goods_name);
            goodsPrice = itemView.findViewById(R.id.item_mall_goods_price);
            goodsNum = itemView.findViewById(R.id.item_mall_goods_num);
            goodsLayout = itemView.findViewById(R.id.item_mall_goods_layout);
        }
    }

    private class FooterHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView loadingText;
        LinearLayout endLayout;

        FooterHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.pb_loading);
            loadingText = view.findViewById(R.id.tv_loading);
            endLayout = view.findViewById(R.id.ll_end);
        }
    }
}
