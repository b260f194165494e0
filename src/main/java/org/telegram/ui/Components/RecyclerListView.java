package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports taps on its item views with the view and its adapter position.
 */
public class RecyclerListView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;
    private boolean instantClick;

    public RecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final int position = getChildAdapterPosition(v);
                        if (onItemClickListener == null || position == NO_POSITION) {
                            return;
                        }
                        if (instantClick) {
                            onItemClickListener.onItemClick(v, position);
                        } else {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    onItemClickListener.onItemClick(v, position);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * When true a tap is reported at once; otherwise it is posted, after the pressed state shows.
     */
    public void setInstantClick(boolean instantClick) {
        this.instantClick = instantClick;
    }
}
