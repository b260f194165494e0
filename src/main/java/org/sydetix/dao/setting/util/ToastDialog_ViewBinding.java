/*
 * Assigns ToastDialog's two views from the inflated root, throwing with the field name if either
 * is missing or of the wrong type. unbind leaves both references in place.
 */
package org.sydetix.dao.setting.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ToastDialog_ViewBinding implements Unbinder {
  @UiThread
  public ToastDialog_ViewBinding(ToastDialog target, View source) {
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'imgIcon'", ImageView.class);
  }
  @Override
  public void unbind() {
  }
}
