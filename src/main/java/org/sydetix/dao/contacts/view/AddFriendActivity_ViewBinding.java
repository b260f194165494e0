/*
 * Connects AddFriendActivity's annotated fields and click methods to its layout. For each id it
 * finds the view in source, casts it into the matching field where one exists, and attaches a
 * listener that calls the matching click method on the target. ButterKnife builds this class when
 * the activity calls ButterKnife.bind, so the layout must already be set at that point.
 */
package org.sydetix.dao.contacts.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class AddFriendActivity_ViewBinding implements Unbinder {

    @UiThread
    public AddFriendActivity_ViewBinding(final AddFriendActivity target, View source) {
        View view;
        // findRequiredView throws if the id is missing from the layout; the description string
        // names the field and method for that error message.
        view = Utils.findRequiredView(source, R.id.layout_search, "field 'mLayoutSearch' and method 'clickSearch'");
        target.mLayoutSearch = Utils.castView(view, R.id.layout_search, "field 'mLayoutSearch'", LinearLayout.class);
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
        // main-thread post, so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_invite, "field 'mLayoutInvite' and method 'clickInvite'");
        target.mLayoutInvite = Utils.castView(view, R.id.layout_invite, "field 'mLayoutInvite'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickInvite();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_invite_wx, "field 'mLayoutInviteWX' and method 'clickWx'");
        target.mLayoutInviteWX = Utils.castView(view, R.id.layout_invite_wx, "field 'mLayoutInviteWX'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickWx();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_scancode, "field 'mLayoutScan' and method 'clickCode'");
        target.mLayoutScan = Utils.castView(view, R.id.layout_scancode, "field 'mLayoutScan'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_invite_match, "field 'mLayoutContactMatch' and method 'clickMatch'");
        target.mLayoutContactMatch = Utils.castView(view, R.id.layout_invite_match, "field 'mLayoutContactMatch'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMatch();
            }
        });
        // tv_qrCode has a click method but no field, so only the listener is attached.
        view = Utils.findRequiredView(source, R.id.tv_qrCode, "method 'clickQrcode'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickQrcode();
            }
        });
    }

    @Override
    public void unbind() {

    }
}
