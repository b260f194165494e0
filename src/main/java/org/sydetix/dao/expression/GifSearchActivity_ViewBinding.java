/*
 * Connects GifSearchActivity's annotated fields and handlers to views in the inflated layout. The
 * search field is stored and also given an editor-action listener that forwards to editAction. The
 * cancel and search-icon views get click listeners that call clickCancel and clickSearchImg. Each
 * lookup throws if its id is missing, and unbind does nothing.
 */
package org.sydetix.dao.expression;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.foundation.ui.widget.LoadingRecyclerView;
import org.sydetix.lite.R;

public class GifSearchActivity_ViewBinding implements Unbinder {
    @UiThread
    public GifSearchActivity_ViewBinding(final GifSearchActivity target, View source) {
        View view;
        // One lookup serves both the field and its editor listener, and the description names both
        // for the error message.
        view = Utils.findRequiredView(source, R.id.et_search_friend, "field 'searchText' and method 'editAction'");
        target.searchText = Utils.castView(view, R.id.et_search_friend, "field 'searchText'", EditText.class);
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                return target.editAction(textView, actionId, event);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'recyclerView'", LoadingRecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'progressBar'", ProgressBar.class);
        target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_no_result, "field 'tvNoResult'", TextView.class);
        // The cancel and search views are not stored, only given listeners.
        // DebouncingOnClickListener collapses rapid repeat taps into one call.
        view = Utils.findRequiredView(source, R.id.tv_search_cancel, "method 'clickCancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_search_icon, "method 'clickSearchImg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSearchImg();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
