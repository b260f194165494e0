/*
 * Connects the reject and answer buttons of ReceiveCallFragment's layout to its handlers through
 * debounced click listeners. No view fields are stored, so unbind has nothing to clear.
 */
package org.sydetix.dao.videocall.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class ReceiveCallFragment_ViewBinding implements Unbinder {
  @UiThread
  public ReceiveCallFragment_ViewBinding(final ReceiveCallFragment target, View source) {
    // Throws if the layout has no view with this id, and the message names the method.
    View view = Utils.findRequiredView(source, R.id.img_reject, "method 'reject'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.reject();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_answer, "method 'answer'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.answer();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
