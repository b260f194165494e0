/*
 * Finds ModifyPasswordActivity's three password fields, its error text and its confirm button in
 * the layout, and stores them in the activity's fields. Each password field sends its focus
 * changes to OnFocusChange and its text edits to OnTextChanged. This is how those two id-less
 * annotated methods receive events from all three fields. Each field gets its own TextWatcher, in
 * which only onTextChanged does anything.
 */
package org.sydetix.dao.setting;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

/**
 * Created by ButterKnife.bind(this) in ModifyPasswordActivity.onCreate; it keeps one watcher per
 * field.
 */
public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private TextWatcher oldPwdWatcher;
  private TextWatcher newPwdWatcher;
  private TextWatcher confirmPwdWatcher;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.et_modify_password_oldpwd, "field 'etOldPwd', method 'OnFocusChange', and method 'OnTextChanged'");
    target.etOldPwd = Utils.castView(view, R.id.et_modify_password_oldpwd, "field 'etOldPwd'", EditText.class);
    // The view itself is passed along, so OnFocusChange can tell from its id which field was left.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.OnFocusChange(p0,p1);
      }
    });
    oldPwdWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Fires on every change, including deletions, so the error line clears as soon as the user
        // edits the field.
        target.OnTextChanged();
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(oldPwdWatcher);
    view = Utils.findRequiredView(source, R.id.et_modify_password_newpwd, "field 'etNewPwd', method 'OnFocusChange', and method 'OnTextChanged'");
    target.etNewPwd = Utils.castView(view, R.id.et_modify_password_newpwd, "field 'etNewPwd'", EditText.class);
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.OnFocusChange(p0,p1);
      }
    });
    newPwdWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.OnTextChanged();
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(newPwdWatcher);
    view = Utils.findRequiredView(source, R.id.et_modify_password_newpwd2, "field 'etNewPwdConfirm', method 'OnFocusChange', and method 'OnTextChanged'");
    target.etNewPwdConfirm = Utils.castView(view, R.id.et_modify_password_newpwd2, "field 'etNewPwdConfirm'", EditText.class);
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.OnFocusChange(p0,p1);
      }
    });
    confirmPwdWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.OnTextChanged();
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(confirmPwdWatcher);
    // The error text and the button are plain lookups with no listeners; the button's click is set
    // in the activity's bindClickListener.
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_modify_password_error, "field 'tvError'", TextView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.btn_modify_password_confirm, "field 'tvNext'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
