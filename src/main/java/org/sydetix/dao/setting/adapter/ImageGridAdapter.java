package org.sydetix.dao.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.media.model.MediaItem;
import org.sydetix.lite.R;

/**
 * Grid of picked pictures, each with a delete badge, followed by an add tile while fewer than
 * maxCount are shown. The list handed to setPhotos is edited in place.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.PicViewHolder> {

    public interface OnAddClickListener {
        void onAddClick();
    }

    private final Context context;
    private final OnAddClickListener addListener;
    private List<MediaItem> photos = new ArrayList<>();
    private int maxCount = 3;

    static class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView delete;

        PicViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.image_delete);
        }
    }

    public ImageGridAdapter(Context context, OnAddClickListener addListener) {
        this.context = context;
        this.addListener = addListener;
    }

    public void setPhotos(List<MediaItem> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        notifyDataSetChanged();
    }

    private boolean isAddTile(int position) {
        return position == photos.size();
    }

    @Override
    public int getItemCount() {
        return photos.size() < maxCount ? photos.size() + 1 : maxCount;
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(final PicViewHolder holder, int position) {
        if (isAddTile(position)) {
            holder.delete.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.image_grid_add);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addListener != null) {
                        addListener.onAddClick();
                    }
                }
            });
            return;
        }
        holder.delete.setVisibility(View.VISIBLE);
        holder.image.setOnClickListener(null);
        ImageLoader2.getInstance().loadUrlPlain(context, photos.get(position).path, holder.image, R.drawable.image_grid_add);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index >= 0 && index < photos.size()) {
                    photos.remove(index);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
