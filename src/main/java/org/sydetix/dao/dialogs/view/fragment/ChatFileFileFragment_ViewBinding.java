/*
 * Butter Knife binding for ChatFileFileFragment: it sets mFileList and mEmptyView from the
 * inflated view and clears both on unbind. findRequired throws if either view id is missing from
 * the layout.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ChatFileFileFragment_ViewBinding implements Unbinder {
    private ChatFileFileFragment target;
    @UiThread
    public ChatFileFileFragment_ViewBinding(ChatFileFileFragment obj, View view) {
        this.target = obj;
        obj.mFileList = Utils.findRequiredViewAsType(view, R.id.rv_chat_files, "field 'mFileList'", RecyclerView.class);
        obj.mEmptyView = Utils.findRequiredView(view, R.id.tv_chat_files_empty, "field 'mEmptyView'");
    }

    @Override
    public void unbind() {
        ChatFileFileFragment target = this.target;
        // Nulling target makes unbind work only once; a second call throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFileList = null;
        target.mEmptyView = null;
    }
}
