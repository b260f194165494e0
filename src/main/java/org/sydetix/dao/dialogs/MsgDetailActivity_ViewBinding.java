/*
 * Finds the detail screen's NestedScrollView by id in the source view and stores it in the
 * activity; a missing or mistyped view throws, and unbind releases nothing.
 */
package org.sydetix.dao.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class MsgDetailActivity_ViewBinding implements Unbinder {

    @UiThread
    public MsgDetailActivity_ViewBinding(MsgDetailActivity target, View source) {
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.nsv_msg_detail, "field 'mScrollView'", NestedScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
    }

}
