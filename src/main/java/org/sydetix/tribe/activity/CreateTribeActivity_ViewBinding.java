/*
 * Connects CreateTribeActivity's layout views to its fields: each id is looked up in the source
 * view as a required view and cast to the field's declared type. The add-manager row also gets a
 * debouncing click listener that calls the activity's onClick with the tapped view, so onClick's
 * switch on the view id sees that row. The activity binds right after setContentView, before any
 * of these fields are used.
 */
package org.sydetix.tribe.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.ClearableEditText;
import org.telegram.ui.Components.CustomEditText;

public class CreateTribeActivity_ViewBinding implements Unbinder {
    @UiThread
    public CreateTribeActivity_ViewBinding(final CreateTribeActivity target, View source) {
        View view;
        view = Utils.findRequiredView(source, R.id.addManageLl, "field 'addManageLl' and method 'onClick'");
        target.addManageLl = Utils.castView(view, R.id.addManageLl, "field 'addManageLl'", LinearLayout.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.addManageLl1 = Utils.findRequiredViewAsType(source, R.id.addManageLl1, "field 'addManageLl1'", LinearLayout.class);
        target.addManageImageLl = Utils.findRequiredViewAsType(source, R.id.addManageImageLl, "field 'addManageImageLl'", LinearLayout.class);
        target.addManageImageLl1 = Utils.findRequiredViewAsType(source, R.id.addManageImageLl1, "field 'addManageImageLl1'", LinearLayout.class);
        target.tribeNameEt = Utils.findRequiredViewAsType(source, R.id.tribeNameEt, "field 'tribeNameEt'", ClearableEditText.class);
        target.tribeIntroEt = Utils.findRequiredViewAsType(source, R.id.tribeIntroEt, "field 'tribeIntroEt'", CustomEditText.class);
    }

    /**
     * Does nothing; the bound fields and the click listener stay set after unbinding.
     */
    @Override
    public void unbind() {
    }
}
