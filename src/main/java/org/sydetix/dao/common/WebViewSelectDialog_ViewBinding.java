/*
 * Connects five clickable views in a dialog's layout to the dialog's handlers: cancel, share, copy
 * link, open in browser and open collection. Each view is looked up with findRequiredView, which
 * throws if the id is absent from the source view, so the layout must contain all five. Each
 * listener is a DebouncingOnClickListener, which ignores repeat clicks that arrive before it
 * re-enables itself on the main thread.
 */
package org.sydetix.dao.common;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class WebViewSelectDialog_ViewBinding implements Unbinder {
    @UiThread
    public WebViewSelectDialog_ViewBinding(final WebViewSelectDialog target, View source) {
        // One local is reused for each lookup; the listeners capture the target dialog, not the
        // view.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'clickCancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_share, "method 'shareToSydetix'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareToSydetix();
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_copy_link, "method 'copyLink'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.copyLink();
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_open_browser, "method 'openInBrowser'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openInBrowser();
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_collect, "method 'openCollect'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openCollect();
            }
        });
    }

    /**
     * Nothing is released: no fields keep the target or the views, so the listeners stay attached
     * after unbind.
     */
    @Override
    public void unbind() {
    }
}
