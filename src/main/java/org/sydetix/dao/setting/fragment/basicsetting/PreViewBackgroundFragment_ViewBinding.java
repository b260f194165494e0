/*
 * Binds PreViewBackgroundFragment's preview ImageView to mPreView and routes the cancel and set
 * buttons, through debouncing listeners, to clickCancel and clickSet. The layout must contain all
 * three ids, since each is looked up as required.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class PreViewBackgroundFragment_ViewBinding implements Unbinder {
    @UiThread
    public PreViewBackgroundFragment_ViewBinding(final PreViewBackgroundFragment target, View source) {
        // initData writes the background image into this field, so the binding must be done before
        // initData runs.
        target.mPreView = Utils.findRequiredViewAsType(source, R.id.img_preview_bg, "field 'mPreView'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'clickCancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCancel();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.btn_set, "method 'clickSet'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSet();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
