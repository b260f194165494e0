/*
 * Connects an InputPasswordDialog to its inflated layout. It assigns the password field and error
 * label, forwards every text change in the field to the target's abstract onTextChanged, and
 * routes taps on the OK and cancel views to clickConfirm and clickCancel.
 */
package org.sydetix.dao.setting.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class InputPasswordDialog_ViewBinding implements Unbinder {
  private TextWatcher edtPsdTextWatcher;

  @UiThread
  public InputPasswordDialog_ViewBinding(final InputPasswordDialog target, View source) {
    View view;
    // Butter Knife's findRequiredView throws, quoting this description, if the layout has no view
    // with this id, so the layout must contain all four ids.
    view = Utils.findRequiredView(source, R.id.edt_psd, "field 'estPsd' and method 'onTextChanged'");
    target.estPsd = Utils.castView(view, R.id.edt_psd, "field 'estPsd'", EditText.class);
    // Only onTextChanged is forwarded; the target gets no arguments, so it must read the field
    // itself to see the new text.
    edtPsdTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(edtPsdTextWatcher);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'clickConfirm'");
    // Butter Knife's debouncing listener drops a repeated tap that arrives before the previous
    // click has been processed, so a double tap calls clickConfirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'clickCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
  }

  /**
   * Nothing is detached here: the text watcher and click listeners stay attached and the target's
   * fields keep their views after unbind.
   */
  @Override
  public void unbind() {
  }
}
