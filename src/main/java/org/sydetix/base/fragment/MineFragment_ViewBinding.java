/*
 * Wires MineFragment's view fields to their layout ids and gives the switch and every clickable
 * row a debouncing listener that forwards to MineFragment.onClick, where the view id picks the
 * action. Each lookup throws with a message naming the field or method when the id is missing or
 * the view has the wrong type. unbind only releases the target reference and guards against a
 * second call.
 */
package org.sydetix.base.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.Switch;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; the listeners capture the constructor's final
     * parameter, not this field, so clicks keep reaching the fragment after unbind.
     */
    private MineFragment target;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View view) {
        this.target = target;
        // These fields are assigned before ButterKnife.bind returns in initView, so code that runs
        // after initView can use them.
        target.icon =  Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'icon'", ImageView.class);
        target.nick = Utils.findRequiredViewAsType(view, R.id.tv_nick, "field 'nick'", TextView.class);
        target.ivSecurityNotify = Utils.findRequiredViewAsType(view, R.id.iv_security_notify, "field 'ivSecurityNotify'", ImageView.class);
        target.ivGeneralNotify =  Utils.findRequiredViewAsType(view, R.id.iv_general_notify, "field 'ivGeneralNotify'", ImageView.class);
        target.ivAboutNotify =  Utils.findRequiredViewAsType(view, R.id.iv_about_notify, "field 'ivAboutNotify'", ImageView.class);

        target.lvWeb3Pro =  Utils.findRequiredViewAsType(view, R.id.lv_web3Pro, "field 'lvWeb3Pro'", LinearLayout.class);

        // The switch is both a field and a click source, so it is found once and then cast; the
        // description names both for error messages.
        View view2 = Utils.findRequiredView(view, R.id.switch_web3,"field 'web3Pro' and method 'onClick'");
        target.web3Pro = Utils.castView(view2, R.id.switch_web3, "field 'web3Pro'", Switch.class);
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it,
        // filtering double taps on each of these views.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        // Rows with no field are looked up only to attach the forwarding listener; the view is not
        // kept.
        View view3 = Utils.findRequiredView(view, R.id.lv_personal_info,"method 'onClick'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        View view4 = Utils.findRequiredView(view, R.id.lv_my_cord,"method 'onClick'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        // lv_my_wallet also forwards, but onClick has no case for it and falls to default.
        View view5 = Utils.findRequiredView(view, R.id.lv_my_wallet,"method 'onClick'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        View view6 = Utils.findRequiredView(view, R.id.lv_notify,"method 'onClick'");
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        View view7 = Utils.findRequiredView(view, R.id.lv_security,"method 'onClick'");
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        View view8 = Utils.findRequiredView(view, R.id.lv_privacy,"method 'onClick'");
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        View view9 = Utils.findRequiredView(view, R.id.lv_common,"method 'onClick'");
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        View view10 = Utils.findRequiredView(view, R.id.lv_webpc,"method 'onClick'");
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        View view11 = Utils.findRequiredView(view, R.id.lv_collection,"method 'onClick'");
        view11.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        // layout_mine_macau forwards to the case that starts MallMainActivity.
        View view12 = Utils.findRequiredView(view, R.id.layout_mine_macau,"method 'onClick'");
        view12.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        View view13 = Utils.findRequiredView(view, R.id.lv_about,"method 'onClick'");
        view13.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });

        View view14 = Utils.findRequiredView(view, R.id.lv_share,"method 'onClick'");
        view14.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        // Only target is cleared: the fragment's fields and the click listeners stay as set, and a
        // second call throws.
        if (target == null)  throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
    }
}
