/*
 * Connects ForgetPwdPhoneFragment to its layout. It finds the four annotated views by id in the
 * root view and assigns them to the fragment's fields. It also routes clicks on the country label
 * and the Next button to clickCountry and clickBtnNext. unbind undoes all of this.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Cells.InputCell;

public class ForgetPwdPhoneFragment_ViewBinding implements Unbinder {
  /**
   * This is cleared in unbind, which makes a second unbind call return at once.
   */
  private ForgetPwdPhoneFragment target;

  private View viewCountry;

  private View viewNext;

  @UiThread
  public ForgetPwdPhoneFragment_ViewBinding(final ForgetPwdPhoneFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the message names the field and method that
    // needed it.
    view = Utils.findRequiredView(source, R.id.tv_forgetpwd_phone_country, "field 'mTvCountry' and method 'clickCountry'");
    target.mTvCountry = Utils.castView(view, R.id.tv_forgetpwd_phone_country, "field 'mTvCountry'", TextView.class);
    // The debouncing listener drops rapid repeat taps, so one burst opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCountry();
      }
    });
    // Kept so unbind can detach the click listener later.
    viewCountry = view;
    target.mIcPhone = Utils.findRequiredViewAsType(source, R.id.ic_forgetpwd_phone_phone, "field 'mIcPhone'", InputCell.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_forgetpwd_phone_error, "field 'mTvError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_forgetpwd_phone_next, "field 'mBtnNext' and method 'clickBtnNext'");
    target.mBtnNext = Utils.castView(view, R.id.btn_forgetpwd_phone_next, "field 'mBtnNext'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnNext();
      }
    });
    viewNext = view;
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPwdPhoneFragment target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;

    target.mTvCountry = null;
    target.mIcPhone = null;
    target.mTvError = null;
    target.mBtnNext = null;

    // Removing the listeners stops the views from holding references back to the fragment.
    viewCountry.setOnClickListener(null);
    viewCountry = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
