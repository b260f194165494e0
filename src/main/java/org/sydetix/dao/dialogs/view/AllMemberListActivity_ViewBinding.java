/*
 * Connects AllMemberListActivity's view fields to views in its layout by id and routes taps on the
 * clear icon to clickBtnClear. Each required lookup fails at bind time if the id is missing or
 * names a view of another type, so layout and fields must change together.
 */
package org.sydetix.dao.dialogs.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class AllMemberListActivity_ViewBinding implements Unbinder {
    @UiThread
    public AllMemberListActivity_ViewBinding(final AllMemberListActivity target, View source) {

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_allmember_search, "field 'mEtSearch'", EditText.class);

        View view;
        // One lookup serves both the field and the click handler, and its description names both
        // uses for the failure message.
        view = Utils.findRequiredView(source, R.id.iv_allmember_clear, "field 'mIvClear' and method 'clickBtnClear'");
        target.mIvClear = Utils.castView(view, R.id.iv_allmember_clear, "field 'mIvClear'", ImageView.class);
        // The debouncing listener drops taps arriving right after one it just handled, so a rapid
        // double tap clears the text once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBtnClear();
            }
        });

        target.mAvatarRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_allmember_list, "field 'mAvatarRecyclerView'", RecyclerView.class);
        target.mTvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_allmember_noresult, "field 'mTvNoResult'", TextView.class);
    }


    @Override
    public void unbind() {
    }
}
