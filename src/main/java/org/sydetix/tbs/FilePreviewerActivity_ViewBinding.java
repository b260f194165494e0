/*
 * Looks up the tbs_view container in the inflated view and stores it in the activity's
 * mRelativeLayout field. If the id is missing or has another type, it throws an exception naming
 * that field. unbind leaves the field set.
 */
package org.sydetix.tbs;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class FilePreviewerActivity_ViewBinding implements Unbinder {

    @UiThread
    public FilePreviewerActivity_ViewBinding(FilePreviewerActivity target, View source) {
        target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.tbs_view, "field 'mRelativeLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
    }
}
