/*
 * Fills the four view fields of RegisterInfoFragment (avatar, name field, error tip and Next
 * button) from the inflated layout. The constructor does all of this work, and unbind does
 * nothing, so the fields keep their references.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class RegisterInfoFragment_ViewBinding implements Unbinder {
    @UiThread
    public RegisterInfoFragment_ViewBinding(RegisterInfoFragment target, View source) {
        // Each lookup fails at once if its id is missing or the view has another type, and the
        // quoted field name appears in that error.
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_register_info_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_register_info_name, "field 'mEtUserName'", EditText.class);
        target.mTvErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_register_info_error, "field 'mTvErrorTips'", TextView.class);
        target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_register_info_next, "field 'mBtnNext'", Button.class);
    }

    @Override
    public void unbind() {
        // Nothing to release.
    }
}
