/*
 * Wires the contacts fragment's header rows: it finds the add-friend, group-chat and subscription
 * views in the given view, stores the first two in the fragment's fields, and routes clicks on all
 * three to the fragment's click methods. The views are kept in fields so unbind can clear their
 * listeners and the fragment references.
 */
package org.sydetix.base.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ContactsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which makes a second unbind call return at once.
     */
    private ContactsFragment target;
    private View addFriendView;
    private View groupChatView;
    private View subscripeView;

    @UiThread
    public ContactsFragment_ViewBinding(final ContactsFragment contactsFragment, View view) {
        this.target = contactsFragment;
        addFriendView = Utils.findRequiredView(view, R.id.layout_add_friend, "field 'mLayoutAdd' and method 'layoutAddClick'");
        contactsFragment.mLayoutAdd = Utils.castView(addFriendView, R.id.layout_add_friend, "field 'mLayoutAdd'", RelativeLayout.class);
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not start
        // the activity twice.
        addFriendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                contactsFragment.layoutAddClick();
            }
        });

        groupChatView = Utils.findRequiredView(view, R.id.layout_group_chat, "field 'mLayoutGroup' and method 'layoutGroupClick'");
        contactsFragment.mLayoutGroup = Utils.castView(groupChatView, R.id.layout_group_chat, "field 'mLayoutGroup'", RelativeLayout.class);
        groupChatView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                contactsFragment.layoutGroupClick();
            }
        });

        // This row has no field, only a click handler, so it is looked up but not cast.
        subscripeView = Utils.findRequiredView(view, R.id.layout_subscripe, "method 'layoutMessageOnClick'");
        subscripeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                contactsFragment.layoutMessageOnClick();
            }
        });
    }

    @Override
    public void unbind() {
        ContactsFragment target = this.target;
        // Returns early if already unbound, since the view fields are then null.
        if (target == null) {
            return;
        }
        this.target = null;
        target.mLayoutAdd = null;
        target.mLayoutGroup = null;
        addFriendView.setOnClickListener(null);
        addFriendView = null;
        groupChatView.setOnClickListener(null);
        groupChatView = null;
        subscripeView.setOnClickListener(null);
        subscripeView = null;
    }
}
