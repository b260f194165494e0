/*
 * Binds the three scan views by id, and ButterKnife fails at once if a view is missing or has the
 * wrong type.
 */
package org.sydetix.dao.common;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.messenger.zxing.view.ViewfinderView;

public class ScanCodeActivity_ViewBinding implements Unbinder {

    @UiThread public ScanCodeActivity_ViewBinding(ScanCodeActivity target, View source) {
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.qrcode_preview, "field 'surfaceView'",
                SurfaceView.class);
        target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.qrcode_viewfinder, "field 'viewfinderView'",
                ViewfinderView.class);
        target.tvNotNetWork = Utils.findRequiredViewAsType(source, R.id.tv_not_network_tip, "field 'tvNotNetWork'",
                TextView.class);
    }

    /**
     * Does nothing, so the bound view fields stay set.
     */
    @Override public void unbind() {
    }
}
