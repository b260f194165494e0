/*
 * Assigns MsgDetailPrivateFragment's four text views from the given root view; each lookup throws
 * if its id is missing or is not a TextView.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class MsgDetailPrivateFragment_ViewBinding implements Unbinder {
    @UiThread
    public MsgDetailPrivateFragment_ViewBinding(MsgDetailPrivateFragment target, View source) {
        target.mTvReadDate = Utils.findRequiredViewAsType(source, R.id.tv_msg_detail_private_read_date, "field 'mTvReadDate'", TextView.class);
        target.mTvReadTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_detail_private_read_time, "field 'mTvReadTime'", TextView.class);
        target.mTvArriveDate = Utils.findRequiredViewAsType(source, R.id.tv_msg_detail_private_arrive_date, "field 'mTvArriveDate'", TextView.class);
        target.mTvArriveTime = Utils.findRequiredViewAsType(source, R.id.tv_msg_detail_private_arrive_time, "field 'mTvArriveTime'", TextView.class);
    }

    /**
     * Clears nothing: the fragment's fields keep their views after unbind, and repeated calls do
     * not throw.
     */
    @Override
    public void unbind() {
    }
}
