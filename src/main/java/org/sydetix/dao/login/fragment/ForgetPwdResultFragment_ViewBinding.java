/*
 * Assigns ForgetPwdResultFragment.mBtnResetPwd from the bound root view, throwing if the ID is
 * absent or not a Button; unbind leaves the field set.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ForgetPwdResultFragment_ViewBinding implements Unbinder {

    @UiThread
    public ForgetPwdResultFragment_ViewBinding(ForgetPwdResultFragment target, View source) {
        target.mBtnResetPwd = Utils.findRequiredViewAsType(source, R.id.btn_forgetpwd_result_reset, "field 'mBtnResetPwd'", Button.class);
    }

    @Override
    public void unbind() {

    }
}
