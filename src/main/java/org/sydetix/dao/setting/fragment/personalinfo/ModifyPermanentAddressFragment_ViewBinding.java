/*
 * Connects ModifyPermanentAddressFragment's recyclerView field to the R.id.recycler_view view in
 * the inflated layout; the lookup fails with an error naming the field when the view is missing or
 * of another type.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ModifyPermanentAddressFragment_ViewBinding implements Unbinder {

    @UiThread
    public ModifyPermanentAddressFragment_ViewBinding(ModifyPermanentAddressFragment modifyPermanentAddressFragment, View view) {
        modifyPermanentAddressFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}
