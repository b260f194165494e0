/*
 * Binds the chat list fragment's dialog RecyclerView from its layout when constructed; unbinding
 * does nothing.
 */
package org.sydetix.base.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ChatListFragment_ViewBinding implements Unbinder {
    @UiThread
    public ChatListFragment_ViewBinding(ChatListFragment chatListFragment, View view) {
        // Utils.findRequiredViewAsType fails if the id is missing or the view is not a
        // RecyclerView.
        chatListFragment.mLayoutDialogs = Utils.findRequiredViewAsType(view, R.id.dialogs_list_view, "field 'mLayoutDialogs'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
