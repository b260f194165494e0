/*
 * Binds FriendConfirmSendCodeFragment's four view fields by id and makes the send button call
 * onSendClick. Each lookup requires the view to exist with the given type, and the quoted text
 * names the field in the error raised otherwise.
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
import org.telegram.ui.Cells.InputCell;

public class FriendConfirmSendCodeFragment_ViewBinding implements Unbinder {

  @UiThread
  public FriendConfirmSendCodeFragment_ViewBinding(final FriendConfirmSendCodeFragment target,
                                                   View source) {
    View view;
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_friendconfirm_sendcode_tips, "field 'mTvTips'", TextView.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.ic_friendconfirm_sendcode_input, "field 'mEtCode'", InputCell.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_friendconfirm_sendcode_error, "field 'mTvError'", TextView.class);
    // The same view is used for the mBtnSend field and for the click listener, so the description
    // names both.
    view = Utils.findRequiredView(source, R.id.btn_friendconfirm_sendcode_send, "field 'mBtnSend' and method 'onSendClick'");
    target.mBtnSend = Utils.castView(view, R.id.btn_friendconfirm_sendcode_send, "field 'mBtnSend'", Button.class);
    // DebouncingOnClickListener turns rapid repeated taps into a single call, so a quick double
    // tap sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendClick();
      }
    });
  }

    @Override
    public void unbind() {
    }
}
