/*
 * Renders keypad keys from a list of label maps and reports taps by position. Each key's label
 * comes from its "name" entry. Position 11 shows a delete icon instead of text, and position 9
 * uses the alternate background and is blanked and disabled when allowDot is false. Taps go to the
 * OnKeyClickListener, if one is set, along with the adapter position, so the caller decides what
 * each key means.
 */
package org.sydetix.dao.setting.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;

import org.sydetix.lite.R;

public class KeyboardAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Optional; while it is null, taps are ignored.
     */
    public OnKeyClickListener listener;
    private ArrayList<Map<String, String>> items;
    /**
     * When false, the key at position 9 shows no text and cannot be clicked.
     */
    private boolean allowDot;

    private class KeyViewHolder extends RecyclerView.ViewHolder {
        TextView keyText;
        ImageView deleteIcon;

        KeyViewHolder(View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.btn_key);
            deleteIcon = itemView.findViewById(R.id.img_delete);
        }
    }

    public KeyboardAdapter(Context context, ArrayList<Map<String, String>> items, boolean allowDot) {
        this.context = context;
        this.items = items;
        this.allowDot = allowDot;
    }

    public interface OnKeyClickListener {
        void onKeyClick(View view, int position);
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every branch below resets visibility, background and enabled state, so a recycled holder
        // carries nothing over from the key it showed before.
        KeyViewHolder keyViewHolder = (KeyViewHolder) holder;
        // delete is at last key position
        if (position == 11) {
            keyViewHolder.deleteIcon.setVisibility(View.VISIBLE);
            keyViewHolder.keyText.setVisibility(View.GONE);
            keyViewHolder.itemView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_key_board_two));
        } else {
            keyViewHolder.deleteIcon.setVisibility(View.GONE);
            keyViewHolder.keyText.setVisibility(View.VISIBLE);
            keyViewHolder.keyText.setText(items.get(position).get("name"));
            //if dot number, change the bg
            if (position == 9)
                keyViewHolder.itemView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_key_board_two));
            else
                keyViewHolder.itemView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.selector_key_board));
        }
        // This runs after the label is set, so the empty text overwrites the name from the map. A
        // disabled view does not deliver clicks, so the listener never receives position 9 in that
        // case.
        if (position == 9 && !allowDot) {
            keyViewHolder.itemView.setEnabled(false);
            keyViewHolder.keyText.setText("");
        } else {
            keyViewHolder.itemView.setEnabled(true);
        }
        // A new click listener is created on each bind and captures this position. The listener
        // field is read at click time, so a listener set after binding still receives taps.
        keyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onKeyClick(v, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_keyboard, parent, false);
        return new KeyViewHolder(view);
    }
}
