/*
 * Looks up the six views ExpressFragment shows by id and assigns them to its fields, each checked
 * against the expected view type. No listeners are attached.
 */
package org.sydetix.dao.mall.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ExpressFragment_ViewBinding implements Unbinder {
    @UiThread
    public ExpressFragment_ViewBinding(ExpressFragment target, View source) {
        // Each lookup is required, so a layout missing one of these ids fails at bind time.
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.img_express_icon, "field 'mIcon'", ImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.tv_express_name, "field 'mName'", TextView.class);
        target.mNo = Utils.findRequiredViewAsType(source, R.id.tv_express_no, "field 'mNo'", TextView.class);
        target.mTimeUp = Utils.findRequiredViewAsType(source, R.id.tv_express_time_a, "field 'mTimeUp'", TextView.class);
        target.mInfo = Utils.findRequiredViewAsType(source, R.id.tv_express_info, "field 'mInfo'", TextView.class);
        target.mTimeDown = Utils.findRequiredViewAsType(source, R.id.tv_express_time_b, "field 'mTimeDown'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
