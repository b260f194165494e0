/*
 * Binds ResetPsdLockedFragment's icon, success label and description views by id and routes
 * debounced clicks on btn_confirm to onClick, which finishes the activity. Each lookup throws if
 * its view is missing from the layout.
 */
package org.sydetix.dao.mall.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ResetPsdLockedFragment_ViewBinding implements Unbinder {
  @UiThread
  public ResetPsdLockedFragment_ViewBinding(final ResetPsdLockedFragment target, View source) {
    View view;
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon_status, "field 'icon'", ImageView.class);
    target.tvRestSuccess = Utils.findRequiredViewAsType(source, R.id.tv_reset_success, "field 'tvRestSuccess'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_top_des, "field 'tvDes'", TextView.class);
    // btn_confirm is not kept in a field; only its click listener is attached.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

    @Override
    public void unbind() {
    }
}
