/*
 * Shows a bottom-sheet style dialog in which the user types a fixed-length payment password on a
 * numeric keyboard view. When the input reaches the view's password length, the dialog dismisses
 * itself and hands the text to the PasswordListener. The confirmed flag, shared between the text
 * watcher and the dismiss listener, tells a completed entry apart from any other close. Only those
 * other closes (close icon, keyboard dismiss, forget link) notify the DismissListener. Views exist
 * only after onCreate, so setDetails and showError must be called once the dialog has been shown.
 */
package org.sydetix.dao.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.chat.display.LocaleManager;
import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.sydetix.lite.R;
import org.telegram.ui.Components.PasswordInputView;

public class PayPasswordDialog extends Dialog {

    private Context context;
    private ImageView closeView;

    private TextView purposeView;
    private TextView errorView;
    private TextView priceView;
    private PasswordInputView passwordInput;
    private TextView forgetView;
    private TextView rmbView;

    private NumKeyBoardView keyboardView;

    private PasswordListener passwordCallback;
    private DismissListener dismissCallback;
    /**
     * True only between a completed password entry and the dismiss listener that follows it; that
     * listener resets it to false.
     */
    private boolean confirmed = false;


    /**
     * Receives the finished password, or the user's request to recover a forgotten one.
     */
    public interface PasswordListener {

        void onPasswordComplete(String password);

        void onForgetPassword();
    }

    /**
     * Called when the dialog closes without a completed password.
     */
    public interface DismissListener {

        void onDismiss();
    }

    public PayPasswordDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView; the layout supplies its own header.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_pay_password, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.DialogAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full-width window with a transparent background, so the inflated layout draws the
        // visible panel.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.transparent));

        bindViews(view);
    }


    /**
     * Looks up all views and wires input, clicks and dismissal; every later method relies on the
     * fields set here.
     */
    private void bindViews(View view) {
        closeView = (ImageView) view.findViewById(R.id.iv_dialog_input_pay_pwd_close);
        purposeView = (TextView) view.findViewById(R.id.tv_dialog_input_pay_pwd_purpose);
        errorView = (TextView) view.findViewById(R.id.tv_dialog_input_pay_pwd_error);
        priceView = (TextView) view.findViewById(R.id.tv_dialog_input_pay_pwd_price);
        forgetView = (TextView) view.findViewById(R.id.tv_dialog_input_pay_pwd_forget);
        rmbView = (TextView) view.findViewById(R.id.tv_rmb);
        keyboardView = (NumKeyBoardView) view.findViewById(R.id.keyboard);
        passwordInput = (PasswordInputView) view.findViewById(R.id.et_dialog_input_pay_pwd);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires as soon as the length reaches the limit, e.g. on the sixth digit when
                // getPasswordLength() is 6. clearPassword's empty text passes through here too,
                // but stays below the limit.
                if (s.length() >= passwordInput.getPasswordLength()) {
                    //确认支付
                    confirmed = true;
                    dismiss();
                    if (passwordCallback != null) {
                        passwordCallback.onPasswordComplete(s.toString());
                    }
                }
            }
        });

        View.OnClickListener clickLis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == closeView) {
                    if (PayPasswordDialog.this.isShowing()) {
                        dismiss();
                    }
                } else if (v == forgetView) {
                    if (passwordCallback != null) {
                        passwordCallback.onForgetPassword();
                    }
                    dismiss();
                }
            }
        };

        closeView.setOnClickListener(clickLis);
        forgetView.setOnClickListener(clickLis);

        // Digits typed on the custom keyboard go into passwordInput and so reach the text watcher
        // above.
        keyboardView.setEditText(passwordInput);
        keyboardView.getIvDismiss().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Runs for every close path. It wipes the input and notifies dismissCallback only for
        // closes without a completed password. It then resets confirmed so the same dialog can be
        // shown again.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearPassword();
                if (!confirmed && dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
                confirmed = false;
            }
        });
    }

    public void clearPassword() {
        // Guard for calls made before onCreate has inflated the views.
        if (passwordInput != null) {
            passwordInput.setText("");
        }
    }

    /**
     * The boolean parameter shadows the confirmed field, which is left unchanged here. When it is
     * false, at least one error code must be passed, because errCode[0] is read unconditionally.
     */
    public void showError(boolean confirmed, int... errCode) {
        if (confirmed) {
            dismiss();
        } else {
            errorView.setText(
                    String.format(LocaleManager.getLocalizedString("PayPwdErrorTips",R.string.PayPwdErrorTips), errCode[0]));
            errorView.setVisibility(View.VISIBLE);
            // Clearing the input lets the user type the password again.
            passwordInput.setText("");
        }
    }

    public void setDetails(String purpose, String price) {
        // Silently does nothing before onCreate, so details set before show() are lost.
        if (purposeView == null) {
            return;
        }
        purposeView.setText(purpose);
        priceView.setText(price);

        // TextUtils.isEmpty also treats null as empty; either one hides both the price and its
        // currency label.
        if (TextUtils.isEmpty(price)) {
            rmbView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        } else {
            rmbView.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(price);
        }

    }


    public void setDismissCallback(DismissListener dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public void setPasswordCallback(PasswordListener passwordCallback) {
        this.passwordCallback = passwordCallback;
    }

}
