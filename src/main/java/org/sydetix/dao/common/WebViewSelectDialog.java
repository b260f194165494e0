/*
 * Shows a bottom-anchored, full-width dialog offering four actions on the current page. Each
 * action handler dismisses the dialog first and then, if a listener is set, passes a fixed code:
 * share 1, copy 2, open in browser 3, collect 4; clickCancel only dismisses. The layout is
 * inflated and bound in onCreate, when the dialog is first shown.
 */
package org.sydetix.dao.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.lite.R;

public class WebViewSelectDialog extends Dialog {
    private ActionListener listener;
    /**
     * Kept for inflating the layout and loading the background drawable in onCreate.
     */
    private Context context;

    public WebViewSelectDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    private void initContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_webview_select, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    @OnClick
    public void clickCancel() {
        dismiss();

    }

    @OnClick
    public void copyLink() {
        dismiss();
        if (listener != null) {
            listener.onItemSelected(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before initContentView sets the content, because
        // the platform rejects it afterward.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initContentView();
        Window window = getWindow();
        window.setWindowAnimations(R.style.DialogAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Bottom gravity with match-parent width and a transparent background places the layout as
        // a sheet along the screen's bottom edge.
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.transparent));

    }

    @OnClick
    public void openCollect() {
        dismiss();
        if (listener != null) {
            listener.onItemSelected(4);
        }
    }

    @OnClick
    public void openInBrowser() {
        dismiss();
        if (listener != null) {
            listener.onItemSelected(3);
        }
    }

    @OnClick
    public void shareToSydetix() {
        dismiss();
        if (listener != null) {
            listener.onItemSelected(1);
        }
    }

    public interface ActionListener {
        void onItemSelected(int type);
    }
}
