/*
 * Connects AboutActivity's version label and upgrade dot to its layout and sends taps on five
 * clickable views to one onClick method, which tells them apart by view id. ButterKnife.bind in
 * onCreate runs this constructor with the activity's views.
 */
package org.sydetix.dao.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class AboutActivity_ViewBinding implements Unbinder {
  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    // Only these two views are kept as fields; the clickable views are looked up only so they can
    // receive listeners.
    target.nameVersionView = Utils.findRequiredViewAsType(source, R.id.tv_name_version, "field 'nameVersionView'", TextView.class);
    target.versionNotifyView = Utils.findRequiredViewAsType(source, R.id.iv_notify, "field 'versionNotifyView'", ImageView.class);
    // One local variable is reused for each clickable view. Each listener passes the tapped view
    // on as p0, so getId inside onClick matches the case for that row.
    View view;
    view = Utils.findRequiredView(source, R.id.layout_general_upgrade, "method 'onClick'");
    // Every listener here debounces rapid repeats, and onClick applies its own isFastClick check
    // on top of this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
      View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_general_help, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
      View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_general_feedback, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
      View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_register_sms_terms, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
      View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_register_sms_privacy, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
      View p0) {
        target.onClick(p0);
      }
    });
  }

    @UiThread
    @Override
    public void unbind() {
          }
}
