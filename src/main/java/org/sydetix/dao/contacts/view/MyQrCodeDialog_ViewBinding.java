/*
 * Fills MyQrCodeDialog's four annotated view fields from the given source view, looking each one
 * up by id and casting to the field's type, with no click listeners. unbind does nothing, so the
 * fields keep their views.
 */
package org.sydetix.dao.contacts.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class MyQrCodeDialog_ViewBinding implements Unbinder {
    @UiThread
    public MyQrCodeDialog_ViewBinding(MyQrCodeDialog target, View source) {
        // A missing id fails at bind time; the quoted text names the field in that failure.
        target.imgIcon = Utils.findRequiredViewAsType(source, R.id.iv_qrcode_info_avatar, "field 'imgIcon'", ImageView.class);
        target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_info_name, "field 'tvNick'", TextView.class);
        target.imgQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode_info_qrcode, "field 'imgQrcode'", ImageView.class);
        target.mLayoutDisableTip = Utils.findRequiredView(source, R.id.layout_qrcode_info_disable, "field 'mLayoutDisableTip'");
    }


    /**
     * No fields are cleared.
     */
    @Override
    public void unbind() {
    }
}
