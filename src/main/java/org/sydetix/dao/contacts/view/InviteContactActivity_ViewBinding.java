/*
 * Connects InviteContactActivity's annotated fields to views in the given source view. Each
 * required view is looked up by id and cast to its field type. The bottom bar and the go-setting
 * button get debounced click listeners that call clickBottom and goSettting. unbind does nothing,
 * so fields and listeners stay set after it is called.
 */
package org.sydetix.dao.contacts.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.foundation.ui.widget.SideBar;
import org.sydetix.lite.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class InviteContactActivity_ViewBinding implements Unbinder {
    @UiThread
    public InviteContactActivity_ViewBinding(final InviteContactActivity target, View source) {
        // Each findRequired call fails when the id is missing from the layout; the quoted text
        // names the field in that failure.
        target.mRootLayout = Utils.findRequiredView(source, R.id.rootLayout, "field 'mRootLayout'");
        target.mListView = Utils.findRequiredViewAsType(source, R.id.invite_contact_stickyList, "field 'mListView'", StickyListHeadersListView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.invite_bar, "field 'mProgressBar'", ProgressBar.class);
        View view;
        // The bottom bar view is looked up once and used both for the field and for the click
        // listener.
        view = Utils.findRequiredView(source, R.id.layout_invite_bottom, "field 'mLayoutBottom' and method 'clickBottom'");
        target.mLayoutBottom = Utils.castView(view, R.id.layout_invite_bottom, "field 'mLayoutBottom'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBottom();
            }
        });
        target.mInviteNums = Utils.findRequiredViewAsType(source, R.id.tv_invite_nums, "field 'mInviteNums'", TextView.class);
        target.mSetPermissionLayout = Utils.findRequiredView(source, R.id.layout_permission_contacts, "field 'mSetPermissionLayout'");
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SideBar.class);
        target.mSideText = Utils.findRequiredViewAsType(source, R.id.side_dialog, "field 'mSideText'", TextView.class);
        target.mTvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_invite_contact_noresult, "field 'mTvNoResult'", TextView.class);
        // The go-setting button gets only a click listener, with no field stored for it.
        view = Utils.findRequiredView(source, R.id.go_setting, "method 'goSettting'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goSettting();
            }
        });
    }


    /**
     * Clears no fields and removes no listeners.
     */
    @Override
    public void unbind() {
    }
}
