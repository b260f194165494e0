/*
 * Looks up the recycler list and the empty-state container in a ChatMemberRecordSearchFragment's
 * inflated view and assigns them to its fields. unbind later nulls them, so the views are
 * reachable only between construction and unbind.
 */
package org.sydetix.business.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ChatMemberRecordSearchFragment_ViewBinding implements Unbinder {
    private ChatMemberRecordSearchFragment target;

    @UiThread
    public ChatMemberRecordSearchFragment_ViewBinding(ChatMemberRecordSearchFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        ChatMemberRecordSearchFragment target = this.target;
        // A second unbind call finds target already null and returns, so the release happens once.
        if (target == null) return;
        this.target = null;

        target.recyclerView = null;
        target.empty = null;
    }
}
