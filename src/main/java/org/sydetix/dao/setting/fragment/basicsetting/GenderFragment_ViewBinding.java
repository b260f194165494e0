/*
 * Wires GenderFragment to its inflated layout. It assigns the notification ImageView to the
 * fragment's field and gives each of the nine setting rows a DebouncingOnClickListener. Every
 * listener forwards the clicked view to the fragment's single onClick, which switches on the id.
 * The constructor runs on the UI thread and must finish before any tap can reach the fragment.
 * unbind later reverses both steps.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class GenderFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which uses that to tell whether it has already run.
     */
    private GenderFragment target;
    /**
     * The nine clickable rows, in the order they are bound, kept only so unbind can remove their
     * listeners.
     */
    private View view, view2, view3, view4, view5, view6, view7, view8, view9;

    @UiThread
    public GenderFragment_ViewBinding(final GenderFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType fails when the id is absent or is not an ImageView, so the layout
        // must contain iv_notify.
        target.ivNotify = Utils.findRequiredViewAsType(source, R.id.iv_notify, "field 'ivNotify'", ImageView.class);
        // Every row follows the same pattern. The view id, not the listener, decides the action,
        // because all listeners call target.onClick with the clicked view.
        view = Utils.findRequiredView(source, R.id.tv_lan_setting, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view2 = Utils.findRequiredView(source, R.id.tv_font_setting, "method 'onClick'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view3 = Utils.findRequiredView(source, R.id.tv_bg_setting, "method 'onClick'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view4 = Utils.findRequiredView(source, R.id.tv_cache_setting, "method 'onClick'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view5 = Utils.findRequiredView(source, R.id.layout_general_upgrade, "method 'onClick'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view6 = Utils.findRequiredView(source, R.id.tv_general_about, "method 'onClick'");
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view7 = Utils.findRequiredView(source, R.id.tv_general_logout, "method 'onClick'");
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view8 = Utils.findRequiredView(source, R.id.tv_clear_history, "method 'onClick'");
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view9 = Utils.findRequiredView(source, R.id.tv_destroy, "method 'onClick'");
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears the bound field and detaches every row listener from the target.
     */
    @Override
    public void unbind() {
        // A second call to unbind returns here, so repeated calls do nothing.
        if (target == null) {
            return;
        }
        // The fragment's bound field is cleared before this binding drops its reference to the
        // fragment.
        target.ivNotify = null;
        target = null;
        view.setOnClickListener(null);
        view2.setOnClickListener(null);
        view3.setOnClickListener(null);
        view4.setOnClickListener(null);
        view5.setOnClickListener(null);
        view6.setOnClickListener(null);
        view7.setOnClickListener(null);
        view8.setOnClickListener(null);
        view9.setOnClickListener(null);
        view = view2 = view3 = view4 = view5 = view6 = view7 = view8 = view9 = null;
    }
}
