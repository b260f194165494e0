package org.sydetix.foundation.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import org.sydetix.lite.R;

/**
 * A dialog with a title, a message and a confirm button, plus a cancel button when a cancel text
 * is given. Each button dismisses the dialog and then calls its callback.
 */
public class ConfirmDialog extends Dialog {

    public interface CancelListener {
        void onCancel();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    private final TextView cancelButton;

    public ConfirmDialog(Context context, String title, CharSequence message, String confirm, String cancel,
                         final CancelListener cancelListener, final ConfirmCallback confirmCallback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_confirm_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView messageView = findViewById(R.id.tv_message);
        messageView.setText(message);
        if (message instanceof Spanned) {
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextView confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setText(confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmCallback != null) {
                    confirmCallback.onConfirm();
                }
            }
        });
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setText(cancel);
        cancelButton.setVisibility(TextUtils.isEmpty(cancel) ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    public void showOnlyConfirm() {
        cancelButton.setVisibility(View.GONE);
        show();
    }

    public void showDialog() {
        show();
    }

    public void display() {
        show();
    }
}
