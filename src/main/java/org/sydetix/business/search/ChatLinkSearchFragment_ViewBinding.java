/*
 * Fills the recyclerView field of ChatLinkSearchFragment with the R.id.recycler view found in the
 * given root, and sets the field back to null in unbind.
 */
package org.sydetix.business.search;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ChatLinkSearchFragment_ViewBinding implements Unbinder {
    private ChatLinkSearchFragment target;

    @UiThread
    public ChatLinkSearchFragment_ViewBinding(ChatLinkSearchFragment target, View source) {
        this.target = target;
        // ButterKnife's findRequiredViewAsType fails at once if the view is missing or is not a
        // RecyclerView, rather than leaving the field null.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    }

    /**
     * Clears the target's view reference.
     */
    @Override
    public void unbind() {
        target.recyclerView = null;
    }
}
