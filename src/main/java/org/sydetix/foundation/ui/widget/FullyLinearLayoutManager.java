package org.sydetix.foundation.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A LinearLayoutManager whose list wraps the full height of its items (RecyclerView's
 * auto-measure), so a list inside a scrolling parent shows every row.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
