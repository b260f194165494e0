/*
 * ButterKnife binding for MallMeFragment. It writes the balance text and the three password rows
 * into the fragment's fields. It routes clicks from those rows, the buy button and the trade row
 * to the fragment's single onClick, which tells them apart by view id. unbind clears nothing, so
 * the fields and listeners stay in place after it.
 */
package org.sydetix.dao.mall.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class MallMeFragment_ViewBinding implements Unbinder {
    @UiThread
    public MallMeFragment_ViewBinding(MallMeFragment target, View source) {
        target.mBalance = Utils.findRequiredViewAsType(source, R.id.tv_mine_balance, "field 'mBalance'", TextView.class);
        // The row is both a field and a click source, so one lookup serves both. castView throws
        // IllegalStateException, naming the field, if the view is not a LinearLayout.
        target.mLayoutSetPwd = Utils.castView(Utils.findRequiredView(source, R.id.layout_mine_set_pwd, "field 'mLayoutSetPwd' and method 'onClick'"), R.id.layout_mine_set_pwd, "field 'mLayoutSetPwd'", LinearLayout.class);
        View view;
        ((View) target.mLayoutSetPwd).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        target.mLayoutEditPwd = Utils.castView(Utils.findRequiredView(source, R.id.layout_mine_edit_pwd, "field 'mLayoutEditPwd' and method 'onClick'"), R.id.layout_mine_edit_pwd, "field 'mLayoutEditPwd'", LinearLayout.class);
        ((View) target.mLayoutEditPwd).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        target.mLayoutForgetPwd = Utils.castView(Utils.findRequiredView(source, R.id.layout_mine_forget_pwd, "field 'mLayoutForgetPwd' and method 'onClick'"), R.id.layout_mine_forget_pwd, "field 'mLayoutForgetPwd'", LinearLayout.class);
        ((View) target.mLayoutForgetPwd).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        // Buy and trade have no fields; the local view variable is reused only to attach their
        // listeners.
        view = Utils.findRequiredView(source, R.id.btn_mine_buy, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.layout_mine_trade, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    /**
     * Leaves the fragment's fields and all five listeners as the constructor set them.
     */
    @Override
    public void unbind() {
    }
}
