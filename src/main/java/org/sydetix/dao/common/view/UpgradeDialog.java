/*
 * Shows an update prompt whose body text is set once at construction, with an update button and a
 * cancel button that each call their listener and then dismiss the dialog. Force mode is off by
 * default, so the applyForceMode call inside setUp has no effect; it must be switched on with
 * setForceMode after construction. In force mode the dialog hides the cancel area and blocks
 * dismissal by the back key or an outside tap. show widens the window to 80% of the screen width.
 */
package org.sydetix.dao.common.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.lite.R;

/**
 * Upgrade (update) dialog
 */
public class UpgradeDialog extends Dialog {

    @BindView(R.id.tv_update_list)
    TextView updateListText;
    @BindView(R.id.btn_update)
    Button updateButton;
    @BindView(R.id.layout_force)
    LinearLayout forceLayout;
    @BindView(R.id.ib_cancel)
    ImageButton cancelButton;

    private CharSequence updateContent;

    private boolean forceMode = false;
    private Context context;
    private UpdateListener updateListener;
    private CancelListener cancelListener;

    public interface UpdateListener {
        void onUpdate();
    }

    public interface CancelListener {
        void onCancel();
    }

    public UpgradeDialog(@NonNull Context context, CharSequence updateContent, UpdateListener updateListener, CancelListener cancelListener) {
        super(context, R.style.TransparentUpdateDialog);
        this.updateContent = updateContent;
        this.updateListener = updateListener;
        this.cancelListener = cancelListener;
        setUp(context);
    }

    private void setUp(Context context) {
        this.context = context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_upgrade_dialog, null));
        // Binding has to come after setContentView so the bound views exist, and before the text
        // is set on updateListText.
        ButterKnife.bind(this);
        updateListText.setText(updateContent);
        applyForceMode();
    }

    private void applyForceMode(){
        if (forceMode) {
            forceLayout.setVisibility(View.GONE);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    public void setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
        // Applies at once, so it works whether it is called before or after show.
        applyForceMode();
    }


    /**
     * The generated binding routes taps on both the update and cancel buttons here.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_update:
                if (updateListener != null) {
                    updateListener.onUpdate();
                }
                break;
            case R.id.ib_cancel:
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                break;
            default:
                break;
        }
        // Runs after whichever listener fired, so even in force mode tapping update closes the
        // dialog.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        final Window window = getWindow();

        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Applied after super.show(); on a screen 1080 pixels wide this gives 864 pixels, and the
        // cast drops any fraction.
        double minWidth = displayMetrics.widthPixels * 0.8;
        layoutParams.width = (int) (minWidth);

        window.setAttributes(layoutParams);
    }
}
