/*
 * Assigns ForgetPwdResetPwdFragment's six view fields by looking up each ID in the root view
 * passed to ButterKnife.bind. findRequiredViewAsType throws if a view is missing or has the wrong
 * type, naming the quoted field in the message.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Cells.InputCell;

public class ForgetPwdResetPwdFragment_ViewBinding implements Unbinder {

    @UiThread
    public ForgetPwdResetPwdFragment_ViewBinding(ForgetPwdResetPwdFragment target, View source) {
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_forgetpwd_resetpwd_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_forgetpwd_resetpwd_phone, "field 'mTvPhone'", TextView.class);
        target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.ic_forgetpwd_resetpwd_newpwd, "field 'mEtPwd'", InputCell.class);
        target.mEtPwdTwo = Utils.findRequiredViewAsType(source, R.id.ic_forgetpwd_resetpwd_confirmpwd, "field 'mEtPwdTwo'", InputCell.class);
        target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_forgetpwd_resetpwd_error, "field 'mTvError'", TextView.class);
        target.mBtnReset = Utils.findRequiredViewAsType(source, R.id.btn_forgetpwd_resetpwd_next, "field 'mBtnReset'", Button.class);
    }

    /**
     * Does nothing, so the fragment's fields keep referring to their views after unbind.
     */
    @Override
    public void unbind() {

    }
}
