/*
 * Wires UpgradeDialog's fields and clicks when ButterKnife.bind runs. It looks up the text view,
 * update button, force layout and cancel button in the dialog's view, and routes taps on both
 * buttons to the dialog's onClick through a debouncing listener that ignores rapid repeat taps.
 * Every lookup is required, so a layout missing any of these ids fails at bind time instead of
 * leaving a null field.
 */
package org.sydetix.dao.common.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class UpgradeDialog_ViewBinding implements Unbinder {
  @UiThread
  public UpgradeDialog_ViewBinding(final UpgradeDialog target, View source) {
    target.updateListText = Utils.findRequiredViewAsType(source, R.id.tv_update_list, "field 'updateListText'", TextView.class);
    View view;
    // The same view serves both as the field value and as the click source, which is why it is
    // found once and then cast.
    view = Utils.findRequiredView(source, R.id.btn_update, "field 'updateButton' and method 'onClick'");
    target.updateButton = Utils.castView(view, R.id.btn_update, "field 'updateButton'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.forceLayout = Utils.findRequiredViewAsType(source, R.id.layout_force, "field 'forceLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_cancel, "field 'cancelButton' and method 'onClick'");
    target.cancelButton = Utils.castView(view, R.id.ib_cancel, "field 'cancelButton'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

    /**
     * Unbinding does nothing here, so the fields and click listeners stay set.
     */
    @Override
    public void unbind() {
    }
}
