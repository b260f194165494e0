/*
 * Looks up the recycler list in a ChatRecordSearchFragment's inflated view and assigns it to the
 * fragment's field. The lookup throws if the layout lacks that id.
 */
package org.sydetix.business.search;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ChatRecordSearchFragment_ViewBinding implements Unbinder {
    @UiThread
    public ChatRecordSearchFragment_ViewBinding(ChatRecordSearchFragment target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
