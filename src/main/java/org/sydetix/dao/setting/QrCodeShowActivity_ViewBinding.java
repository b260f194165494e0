/*
 * Assigns every view field of QrCodeShowActivity from the source view by its layout id, in the
 * constructor. Each lookup is required, so a missing id or a view of the wrong type fails at bind
 * time with the quoted field name in the error. mQrCodeRoot and mLayoutDisable are looked up as
 * plain views without a type check.
 */
package org.sydetix.dao.setting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class QrCodeShowActivity_ViewBinding implements Unbinder {

    @UiThread
    public QrCodeShowActivity_ViewBinding(QrCodeShowActivity target, View source) {
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_qrcode_info_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_info_name, "field 'tvName'", TextView.class);
        target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode_info_qrcode, "field 'ivQrcode'", ImageView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_info_tips, "field 'tvTips'", TextView.class);
        target.tvInvite = Utils.findRequiredViewAsType(source, R.id.btn_qrcode_info_invite, "field 'tvInvite'", Button.class);
        target.mQrCodeRoot = Utils.findRequiredView(source, R.id.root_qrcode_show, "field 'mQrCodeRoot'");
        target.tvDisableTips = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_info_disabletips, "field 'tvDisableTips'", TextView.class);
        target.mLayoutDisable = Utils.findRequiredView(source, R.id.layout_qrcode_info_disable, "field 'mLayoutDisable'");
        target.tvDisableTitle = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_info_disable_title, "field 'tvDisableTitle'", TextView.class);
        target.tvDisableContent = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_info_disable_tips, "field 'tvDisableContent'", TextView.class);
    }

    /**
     * Leaves every field assigned, so the activity keeps its view references after unbind.
     */
    @Override
    public void unbind() {
    }
}
