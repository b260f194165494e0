/*
 * Assigns GroupListActivity's two bound views from the inflated layout. findRequiredViewAsType
 * throws if either id is missing or the view has a different type. No click listeners are
 * attached.
 */
package org.sydetix.dao.contacts.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class GroupListActivity_ViewBinding implements Unbinder {

    @UiThread
    public GroupListActivity_ViewBinding(GroupListActivity target, View source) {
        target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.group_list_tips, "field 'mEmptyText'", TextView.class);
        target.mGroupList = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'mGroupList'", RecyclerView.class);
    }

    @Override
    public void unbind() {

    }
}
