/*
 * Wires the views of the recharge layout into RechargeMoneyFragment: each required view is looked
 * up by id and cast, the amount field gets a TextWatcher whose afterTextChanged calls
 * onAfterTextChanged, and the confirm button gets a debounced click listener that calls
 * confirmClick. The constructor runs on the UI thread when ButterKnife.bind is called from
 * initView.
 */
package org.sydetix.dao.mall.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.sydetix.lite.R;

public class RechargeMoneyFragment_ViewBinding implements Unbinder {
  private TextWatcher textWatcher;

  @UiThread
  public RechargeMoneyFragment_ViewBinding(final RechargeMoneyFragment target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.et_input, "field 'mEtInputPrice' and method 'onAfterTextChanged'");
    target.mEtInputPrice = Utils.castView(view, R.id.et_input, "field 'mEtInputPrice'", EditText.class);
    // Only afterTextChanged forwards, so validation runs once per edit, after the field's text has
    // been updated.
    textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onAfterTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    view = Utils.findRequiredView(source, R.id.btn_recharge_money_confirm, "field 'mBtnConfirm' and method 'confirmClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_recharge_money_confirm, "field 'mBtnConfirm'", Button.class);
    // DebouncingOnClickListener filters rapid repeat taps before calling confirmClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClick();
      }
    });
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type.
    target.keyBoardView = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'keyBoardView'", NumKeyBoardView.class);
    target.listRecharge = Utils.findRequiredViewAsType(source, R.id.list_recharge_item, "field 'listRecharge'", RecyclerView.class);
    target.listPackage = Utils.findRequiredViewAsType(source, R.id.list_package, "field 'listPackage'", RecyclerView.class);
  }

    @Override
    public void unbind() {
    }
}
