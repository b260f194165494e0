/*
 * Assigns ErrorActivity's toolbar and error text view from the source view for ButterKnife.bind.
 * findRequiredViewAsType throws, quoting the field description, when an id is missing or the view
 * has another type.
 */
package org.sydetix.dao.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ErrorActivity_ViewBinding implements Unbinder {
    @UiThread
    public ErrorActivity_ViewBinding(ErrorActivity target, View source) {
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mTvErrorText = Utils.findRequiredViewAsType(source, R.id.tv_error_text, "field 'mTvErrorText'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
