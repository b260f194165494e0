/*
 * Abstract base for a password-entry dialog. It declares the password field and error label, and
 * leaves text-change, confirm and cancel handling to subclasses. InputPasswordDialog_ViewBinding
 * connects these annotations to views in the dialog's layout.
 */
package org.sydetix.dao.setting.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import org.sydetix.lite.R;

public abstract class InputPasswordDialog extends Dialog {

    @BindView(R.id.edt_psd)
    EditText estPsd;
    @BindView(R.id.tv_error)
    TextView tvError;

    @OnTextChanged(value = R.id.edt_psd,callback = OnTextChanged.Callback.TEXT_CHANGED)
    public abstract void onTextChanged();

    @OnClick(R.id.tv_ok)
    public abstract void clickConfirm();

    @OnClick(R.id.tv_cancel)
    public abstract void clickCancel();

    protected InputPasswordDialog(Context context) {
        super(context);
    }

}
