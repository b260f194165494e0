/*
 * Binds the container and the date ViewStub of NotificationBaseCellImpl by id and type and throws
 * if either is missing; unbind releases nothing.
 */
package org.telegram.ui.Cells.chat;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.WidthLimitFrameLayout;

public class NotificationBaseCellImpl_ViewBinding implements Unbinder {
    @UiThread
    public NotificationBaseCellImpl_ViewBinding(NotificationBaseCellImpl target, View source) {
        // Runs against rootView during the first bindContent, so both ids must be in that layout.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'mContainer'", WidthLimitFrameLayout.class);
        target.dateStub = Utils.findRequiredViewAsType(source, R.id.stub_date, "field 'dateStub'", ViewStub.class);
    }

    @Override
    public void unbind() {
    }
}
