/*
 * Binds the layout's rv_list view to the activity's mRvList field as a LoadingRecyclerView, and
 * Butter Knife throws if that view is missing or of another type.
 */
package org.sydetix.dao.dialogs.view;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.foundation.ui.widget.LoadingRecyclerView;
import org.sydetix.lite.R;

public class GroupMemberAuthRecordActivity_ViewBinding implements Unbinder {
    @UiThread
    public GroupMemberAuthRecordActivity_ViewBinding(GroupMemberAuthRecordActivity obj, View view) {
        obj.mRvList = Utils.findRequiredViewAsType(view, R.id.rv_list, "field 'mRvList'", LoadingRecyclerView.class);
    }

    /**
     * Clears nothing, so mRvList keeps its view reference after unbinding.
     */
    @Override
    public void unbind() {
    }
}
