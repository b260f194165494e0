package org.telegram.ui.Components;

import android.content.Context;

import org.sydetix.lite.R;

/**
 * A LoadingDialog laid out wide, with the spinner beside a message of several lines.
 */
public class LongTextLoadingDialog extends LoadingDialog {

    public LongTextLoadingDialog(Context context, String message) {
        super(context, message, R.layout.widget_long_text_loading_dialog);
    }
}
