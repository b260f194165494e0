/*
 * Binds FriendConfirmSendCodeResultFragment's tip text and OK button by id and routes OK taps to
 * clickOk. The quoted text names the field or method in the error raised when a view is missing.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class FriendConfirmSendCodeResultFragment_ViewBinding implements Unbinder {

  @UiThread
  public FriendConfirmSendCodeResultFragment_ViewBinding(
      final FriendConfirmSendCodeResultFragment target, View source) {
    View view;
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_friendconfirm_sendcode_result_tips, "field 'mTvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_friendconfirm_sendcode_result_ok, "field 'mBtnOk' and method 'clickOk'");
    target.mBtnOk = Utils.castView(view, R.id.btn_friendconfirm_sendcode_result_ok, "field 'mBtnOk'", Button.class);
    // The debouncing listener turns rapid repeated taps into one clickOk call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOk();
      }
    });
  }

    @Override
    public void unbind() {
    }
}
