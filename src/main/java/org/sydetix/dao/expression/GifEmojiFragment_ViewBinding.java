/*
 * Injects GifEmojiFragment's RecyclerView from the inflated view by id, throwing if it is absent
 * or not a RecyclerView; unbind clears nothing, so the field keeps its reference.
 */
package org.sydetix.dao.expression;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class GifEmojiFragment_ViewBinding implements Unbinder {
    @UiThread
    public GifEmojiFragment_ViewBinding(GifEmojiFragment target, View source) {
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
