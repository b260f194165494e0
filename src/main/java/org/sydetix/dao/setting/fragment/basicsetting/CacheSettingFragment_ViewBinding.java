/*
 * Binds the list, progress bar, description, select-all and delete views of CacheSettingFragment
 * from the inflated root, throwing if a view is missing or of the wrong type, and sends debounced
 * clicks on select-all and delete to the fragment's onClick. It keeps the target and both
 * clickable views so that unbind can null the fragment's fields and detach the listeners, and a
 * second unbind throws IllegalStateException.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.RecyclerListView;

public class CacheSettingFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as already cleared.
     */
    private CacheSettingFragment target;
    /**
     * Kept only so unbind can remove the click listener that points back to the fragment.
     */
    private View selectAllView;
    private View deleteView;

    @UiThread
    public CacheSettingFragment_ViewBinding(final CacheSettingFragment target, View source) {
        this.target = target;
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", RecyclerListView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
        // One view serves both the selectAll field and the click handler.
        View view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'selectAll' and method 'onClick'");
        target.selectAll = Utils.castView(view, R.id.tv_select_all, "field 'selectAll'", TextView.class);
        selectAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // The local variable is reused for the delete view, which is likewise both a field and a
        // click target.
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
        target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        CacheSettingFragment target = this.target;
        // Guards against a second unbind, where target would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mListView = null;
        target.mProgressBar = null;
        target.tvDes = null;
        target.selectAll = null;
        target.tvDelete = null;
        // Detaching the listeners stops the views from calling into a fragment whose fields are
        // now null.
        selectAllView.setOnClickListener(null);
        selectAllView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
