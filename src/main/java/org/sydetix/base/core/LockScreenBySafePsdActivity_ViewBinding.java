/*
 * Connects the lock activity's annotated fields to the views in the inflated layout. It also sends
 * every after-change callback of the password input to passwordFinish. Each lookup is required, so
 * a missing view id fails when binding rather than later.
 */
package org.sydetix.base.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.sydetix.lite.R;
import org.telegram.ui.Components.PasswordInputView;

public class LockScreenBySafePsdActivity_ViewBinding implements Unbinder {
  private TextWatcher passwordWatcher;

  @UiThread
  public LockScreenBySafePsdActivity_ViewBinding(final LockScreenBySafePsdActivity target,
      View source) {
    View view;
    // The password view is assigned to view as well as the field, so the same instance receives
    // the text watcher added below.
    target.etPsd = Utils.castView(view = Utils.findRequiredView(source, R.id.edit_safe_psd, "field 'etPsd' and method 'passwordFinish'"), R.id.edit_safe_psd, "field 'etPsd'", PasswordInputView.class);
    // Only afterTextChanged forwards, which matches the AFTER_TEXT_CHANGED callback declared on
    // passwordFinish; the other two callbacks are empty.
    passwordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
      }

      @Override
      public void afterTextChanged(Editable p1) {
        target.passwordFinish(p1);
      }
    };
    ((TextView) view).addTextChangedListener(passwordWatcher);
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", NumKeyBoardView.class);
    target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    target.layoutInput = Utils.findRequiredViewAsType(source, R.id.lv_input, "field 'layoutInput'", LinearLayout.class);
    target.tvNetwork = Utils.findRequiredViewAsType(source, R.id.tv_not_net, "field 'tvNetwork'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
