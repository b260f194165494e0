/*
 * Wires EditCollectionActivity's views for ButterKnife. It looks up the save text view and the
 * recycler view in the given root and stores them in the activity's fields. It also routes taps on
 * the save view to clickSave.
 */
package org.sydetix.market.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class EditCollectionActivity_ViewBinding implements Unbinder {
    @UiThread
    public EditCollectionActivity_ViewBinding(final EditCollectionActivity target, View view) {
        // Throws if tv_header_save is absent; the description string names the field and the
        // method in the error message.
        View view2 = Utils.findRequiredView(view, R.id.tv_header_save, "field 'tvHeaderSave' and method 'clickSave'");
        target.tvHeaderSave = Utils.castView(view2, R.id.tv_header_save, "field 'tvHeaderSave'", TextView.class);
        // ButterKnife's debouncing listener drops repeat taps until the main thread re-enables it,
        // so clickSave is not run twice by a double tap.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickSave();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.marketRecyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Nothing is held to release.
    }
}
