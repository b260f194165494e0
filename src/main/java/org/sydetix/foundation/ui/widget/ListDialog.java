package org.sydetix.foundation.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.lite.R;

/**
 * A bottom sheet listing text items. A tap dismisses it and reports the item's position and text.
 */
public class ListDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int position, String text);
    }

    private final List<String> items = new ArrayList<>();
    private final LinearLayout itemContainer;
    private OnItemClickListener onItemClickListener;

    public ListDialog(Context context, List<String> items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        itemContainer.setBackgroundColor(Color.WHITE);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(itemContainer);
        setContentView(scrollView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
        setItems(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setItems(List<String> newItems) {
        items.clear();
        itemContainer.removeAllViews();
        if (newItems != null) {
            for (String item : newItems) {
                addItem(item);
            }
        }
    }

    public void addItem(String text) {
        final int position = items.size();
        items.add(text);
        if (position > 0) {
            View divider = new View(getContext());
            divider.setBackgroundResource(R.color.widget_divider);
            itemContainer.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView itemView = new TextView(getContext());
        itemView.setText(text);
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextSize(16);
        itemView.setTextColor(getContext().getResources().getColor(R.color.widget_text_primary));
        itemView.setBackgroundResource(R.drawable.widget_button_bg);
        itemView.setMinHeight((int) (52 * getContext().getResources().getDisplayMetrics().density));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, items.get(position));
                }
            }
        });
        itemContainer.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
