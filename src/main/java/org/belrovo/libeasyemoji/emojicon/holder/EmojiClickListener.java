/*
 * Click listener that keeps the view holder and position it was created with and passes those
 * stored values, not the clicked view, to the subclass's handleClick on every click.
 */
package org.belrovo.libeasyemoji.emojicon.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EmojiClickListener implements View.OnClickListener {
    RecyclerView.ViewHolder holder;
    int position;
    public EmojiClickListener(RecyclerView.ViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        handleClick(holder, position);
    }

    public abstract void handleClick(RecyclerView.ViewHolder holder, int position);
}
