/*
 * Fills the four view fields of SimpleEditTextActivity by looking up each id under the source
 * view. Each lookup fails if the view is missing or has the wrong type. unbind does nothing, so
 * the fields keep their references.
 */
package org.sydetix.dao.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Cells.InputCell;

public class SimpleEditTextActivity_ViewBinding implements Unbinder {
    @UiThread
    public SimpleEditTextActivity_ViewBinding(SimpleEditTextActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_simple_edittext_tips, "field 'mTvTips'", TextView.class);
        target.mInputCell = Utils.findRequiredViewAsType(source, R.id.ic_simple_edittext, "field 'mInputCell'", InputCell.class);
        target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_simple_edittext_error, "field 'mTvError'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
