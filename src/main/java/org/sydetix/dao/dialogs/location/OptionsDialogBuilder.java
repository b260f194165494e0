package org.sydetix.dao.dialogs.location;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sydetix.foundation.event.DensityUtil;

/**
 * Builds a dialog of up to three rows. Each row shows a string resource and carries that
 * resource id as its tag, so its click listener can tell which row was chosen.
 */
public class OptionsDialogBuilder {

    private final Context context;
    private final LinearLayout content;

    public OptionsDialogBuilder(Context context) {
        this.context = context;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
    }

    public OptionsDialogBuilder setItemOne(int textRes, View.OnClickListener listener) {
        return addItem(textRes, listener);
    }

    public OptionsDialogBuilder setItemTwo(int textRes, View.OnClickListener listener) {
        return addItem(textRes, listener);
    }

    public OptionsDialogBuilder setItemThree(int textRes, View.OnClickListener listener) {
        return addItem(textRes, listener);
    }

    private OptionsDialogBuilder addItem(int textRes, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(textRes);
        item.setTag(textRes);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(16);
        int padding = DensityUtil.dip2px(context, 16);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(listener);
        content.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public Dialog create() {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(content);
        return dialog;
    }
}
