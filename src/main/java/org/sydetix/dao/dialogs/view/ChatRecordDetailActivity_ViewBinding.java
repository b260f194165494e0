/*
 * Assigns ChatRecordDetailActivity's time label, record list and loading spinner from its layout
 * by id; each lookup fails at bind time if the id is missing or the view has another type, and no
 * click handlers are attached.
 */
package org.sydetix.dao.dialogs.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ChatRecordDetailActivity_ViewBinding implements Unbinder {
    @UiThread
    public ChatRecordDetailActivity_ViewBinding(ChatRecordDetailActivity target, View source) {

        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_chatrecord_detail_time, "field 'mTvTime'", TextView.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_chatrecord_detail_list, "field 'mRvList'", RecyclerView.class);
        target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    }

    @Override
    public void unbind() {
    }

}
