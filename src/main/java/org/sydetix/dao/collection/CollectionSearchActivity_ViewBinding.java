/*
 * Wires the search activity's views and click handlers. Each view is looked up by id in source and
 * stored in the matching field of target, and click listeners forward taps to clickCancel or
 * clickSearchType. Utils lookups fail when a required id is missing from the layout, and the
 * description strings name the field or method for that error. source must already hold the
 * inflated layout.
 */
package org.sydetix.dao.collection;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class CollectionSearchActivity_ViewBinding implements Unbinder {
    @UiThread
    public CollectionSearchActivity_ViewBinding(final CollectionSearchActivity target, View source) {
        target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_search_input, "field 'mEtInput'", EditText.class);
        // One lookup serves both the mDelIcon field and its click handler.
        View view = Utils.findRequiredView(source, R.id.img_search_del, "field 'mDelIcon' and method 'clickSearchType'");
        target.mDelIcon = Utils.castView(view, R.id.img_search_del, "field 'mDelIcon'", ImageView.class);
        // DebouncingOnClickListener guards against rapid repeat clicks, so a fast double tap runs
        // the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                // The clicked view is passed on so that the switch in clickSearchType can tell the
                // buttons apart by id.
                target.clickSearchType(v);
            }
        });
        target.titleKeyText = Utils.findRequiredViewAsType(source, R.id.tv_title_key, "field 'titleKeyText'", TextView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
        target.navView = Utils.findRequiredView(source, R.id.search_nav, "field 'navView'");
        Utils.findRequiredView(source, R.id.tv_search_cancel, "method 'clickCancel'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickCancel();
            }
        });
        Utils.findRequiredView(source, R.id.search_image, "method 'clickSearchType'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickSearchType(v);
            }
        });
        Utils.findRequiredView(source, R.id.search_video, "method 'clickSearchType'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickSearchType(v);
            }
        });
        Utils.findRequiredView(source, R.id.search_file, "method 'clickSearchType'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickSearchType(v);
            }
        });
        Utils.findRequiredView(source, R.id.search_link, "method 'clickSearchType'").setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.clickSearchType(v);
            }
        });
    }

    /**
     * The binding keeps no references of its own, so there is nothing to release here.
     */
    @Override
    public void unbind() {
    }
}
