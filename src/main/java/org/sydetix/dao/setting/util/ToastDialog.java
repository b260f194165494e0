/*
 * Transparent, title-less dialog that shows one message and one icon, both passed as resource ids.
 * The resource ids are stored in the constructor and applied in onCreate, so the views exist and
 * show the content only once the dialog is first shown.
 */
package org.sydetix.dao.setting.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.lite.R;

/**
 * 返回结果提示弹出框
 */
public class ToastDialog extends Dialog {

    /**
     * Both views are null until inflateContent binds them in onCreate.
     */
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.iv_icon)
    ImageView imgIcon;

    private Context context;

    int messageRes;
    int iconRes;

    public ToastDialog(Context context,@StringRes int messageRes,@DrawableRes int iconRes) {
        // TransparentDialog is a style resource that sets the window's look.
        super(context, R.style.TransparentDialog);
        this.context=context;
        this.messageRes=messageRes;
        this.iconRes=iconRes;
    }

    private void inflateContent() {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_set_success, null);
        setContentView(root);
        // Binding must come after setContentView and before the fields are used just below.
        ButterKnife.bind(this, root);

        // messageRes must be a valid string resource, or getString throws.
        tvDes.setText(context.getString(messageRes));
        imgIcon.setImageResource(iconRes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call
        // must precede inflateContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflateContent();
    }
}
