/*
 * Binds InputPsdWrongLockedFragment's icon and two text views to the layout, and sends debounced
 * clicks on btn_confirm to its onClick handler.
 */
package org.sydetix.dao.mall.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class InputPsdWrongLockedFragment_ViewBinding implements Unbinder {
    @UiThread
    public InputPsdWrongLockedFragment_ViewBinding(final InputPsdWrongLockedFragment target, View source) {
        View view;
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon_status, "field 'icon'", ImageView.class);
        target.tvRestSuccess = Utils.findRequiredViewAsType(source, R.id.tv_reset_success, "field 'tvRestSuccess'", TextView.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_top_des, "field 'tvDes'", TextView.class);
        // The confirm button is looked up only to attach the click listener; no field holds it.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
