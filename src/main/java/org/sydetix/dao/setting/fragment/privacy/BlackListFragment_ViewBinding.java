/*
 * Binds BlackListFragment's required empty-state TextView by id, and the lookup fails, naming the
 * field, if the view is missing or is not a TextView. unbind does nothing.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class BlackListFragment_ViewBinding implements Unbinder {

    @UiThread
    public BlackListFragment_ViewBinding(BlackListFragment target, View source) {
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'emptyView'", TextView.class);
    }

    @UiThread
    @Override
    public void unbind() {
    }
}
