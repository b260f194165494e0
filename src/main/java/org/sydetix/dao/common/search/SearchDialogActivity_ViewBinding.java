/*
 * Binds SearchDialogActivity's input, delete icon, cancel text, both result containers and the
 * search overlay views by id. The delete icon and the cancel text both get debounced click
 * listeners that forward to the same onClickEvent, which tells them apart by view id.
 */
package org.sydetix.dao.common.search;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class SearchDialogActivity_ViewBinding implements Unbinder {
    @UiThread
    public SearchDialogActivity_ViewBinding(final SearchDialogActivity target, View source) {

        target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_search_input, "field 'mEtInput'", EditText.class);

        View view;
        // The delete icon and the cancel view share onClickEvent, which switches on the clicked
        // view's id.
        view = Utils.findRequiredView(source, R.id.img_search_del, "field 'mDelIcon' and method 'onClickEvent'");
        target.mDelIcon = Utils.castView(view, R.id.img_search_del, "field 'mDelIcon'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_search_cancel, "field 'mCancel' and method 'onClickEvent'");
        target.mCancel = Utils.castView(view, R.id.tv_search_cancel, "field 'mCancel'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        target.mLayoutContact = Utils.findRequiredViewAsType(source, R.id.layout_search_dialog_contact_container, "field 'mLayoutContact'", FrameLayout.class);
        target.mLayoutGroupChat = Utils.findRequiredViewAsType(source, R.id.layout_search_dialog_groupchat_container, "field 'mLayoutGroupChat'", FrameLayout.class);
        // Looked up without a type cast because the field is a plain View.
        target.mSearchingNoResult = Utils.findRequiredView(source, R.id.layout_search_dialog_searching_none, "field 'mSearchingNoResult'");
        target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_search_dialog_loading, "field 'mPbLoading'", ProgressBar.class);
        target.mTvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_search_dialog_no_result, "field 'mTvNoResult'", TextView.class);
    }

    /**
     * Empty: fields and click listeners stay set after unbind.
     */
    @Override
    public void unbind() {
    }
}
