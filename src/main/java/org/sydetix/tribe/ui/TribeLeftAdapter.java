/*
 * RecyclerView adapter whose item count is the size of the string list given at construction; each
 * row is inflated from layout_tribe_left_item. onBindViewHolder writes nothing, so every row shows
 * the layout as inflated.
 */
package org.sydetix.tribe.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.base.fragment.TribeFragment;
import org.sydetix.lite.R;

public class TribeLeftAdapter extends RecyclerView.Adapter {
    List<String> items = new ArrayList<>();

    /**
     * A null list keeps the empty default. Otherwise the caller's list is kept by reference, so
     * later changes to it change getItemCount. context and fragment are not stored.
     */
    public TribeLeftAdapter(Context context, TribeFragment fragment, List<String> list) {
        if (list == null) {
            return;
        }
        items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tribe_left_item, parent, false);
        return new TribeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    class TribeViewHolder extends RecyclerView.ViewHolder {

        public TribeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
