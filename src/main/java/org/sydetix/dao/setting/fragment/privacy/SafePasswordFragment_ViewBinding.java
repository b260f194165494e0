/*
 * Connects SafePasswordFragment to its inflated view: four required views are looked up by id and
 * stored in the fragment's fields, then click listeners on four views call the fragment's
 * handlers. The three switch-related clicks land on row views (lv_safe_psd, lv_safe_protect,
 * lv_net_switch), not on the Switch widgets. That is why each handler reads the switch's state and
 * flips it itself. Every listener is a ButterKnife DebouncingOnClickListener, which suppresses
 * rapid repeated clicks.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.Switch;

public class SafePasswordFragment_ViewBinding implements Unbinder {
    @UiThread
    public SafePasswordFragment_ViewBinding(final SafePasswordFragment target, View source) {
        // findRequiredViewAsType fails when the id is missing or the view has a different type, so
        // the layout must keep these ids and widget types.
        target.lvProtect = Utils.findRequiredViewAsType(source, R.id.lv_protect, "field 'lvProtect'", LinearLayout.class);
        target.switchSafePsd = Utils.findRequiredViewAsType(source, R.id.switch_safe_psd, "field 'switchSafePsd'", Switch.class);
        target.switchSafeProtect = Utils.findRequiredViewAsType(source, R.id.switch_safe_protect, "field 'switchSafeProtect'", Switch.class);
        target.switchNetLock = Utils.findRequiredViewAsType(source, R.id.switch_net_lock, "field 'switchNetLock'", Switch.class);
        View view;
        // Tapping the row, not the Switch, reaches onClickSafePsdSwitch; the Switch's checked
        // state is only read there.
        view = Utils.findRequiredView(source, R.id.lv_safe_psd, "method 'onClickSafePsdSwitch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View unbinder0) {
                target.onClickSafePsdSwitch();
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_safe_protect, "method 'onClickSafeProtect'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View unbinder0) {
                target.onClickSafeProtect();
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_net_switch, "method 'onClickNetLock'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View unbinder0) {
                target.onClickNetLock();
            }
        });
        // The modify entry always leads to reset mode, through onClickSetSafePsd.
        view = Utils.findRequiredView(source, R.id.tv_modify_safe_psd, "method 'onClickSetSafePsd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View unbinder0) {
                target.onClickSetSafePsd();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
