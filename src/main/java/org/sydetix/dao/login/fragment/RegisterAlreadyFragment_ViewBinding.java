/*
 * Fills the four view fields of RegisterAlreadyFragment from the inflated layout, and the
 * constructor does all of this work. unbind does nothing, so the fields keep their references
 * after it is called.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class RegisterAlreadyFragment_ViewBinding implements Unbinder {
    @UiThread
    public RegisterAlreadyFragment_ViewBinding(RegisterAlreadyFragment target, View source) {
        // findRequiredViewAsType fails at once if the id is absent or the view has another type,
        // and the quoted field name appears in that error.
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_register_already_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_register_already_name, "field 'tvName'", TextView.class);
        target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_register_already_login, "field 'tvLogin'", TextView.class);
        target.tvForgetPwd = Utils.findRequiredViewAsType(source, R.id.tv_register_already_forgetPwd, "field 'tvForgetPwd'", TextView.class);
    }

    @Override
    public void unbind() {
        // Nothing to release.
    }
}
