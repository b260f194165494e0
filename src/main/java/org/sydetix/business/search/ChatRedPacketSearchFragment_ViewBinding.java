/*
 * Butter Knife binding for ChatRedPacketSearchFragment: the constructor finds R.id.recycler in
 * source and assigns it to recyclerView, throwing if the view is absent or of another type; unbind
 * does nothing.
 */
package org.sydetix.business.search;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ChatRedPacketSearchFragment_ViewBinding implements Unbinder {
    @UiThread
    public ChatRedPacketSearchFragment_ViewBinding(ChatRedPacketSearchFragment chatRecortSearchFrament, View source) {
        chatRecortSearchFrament.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
