/*
 * Fills OnCallFragment's view fields from the inflated layout and connects the three image buttons
 * to its click handlers. Each required view is looked up by id and cast to the field's type. If
 * the layout lacks the view or it has the wrong type, the lookup throws, and the message quotes
 * the field description. Clicks pass through ButterKnife's DebouncingOnClickListener, which
 * filters repeat clicks before the fragment's own isFastDoubleClick check runs.
 */
package org.sydetix.dao.videocall.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class OnCallFragment_ViewBinding implements Unbinder {
  @UiThread
  public OnCallFragment_ViewBinding(final OnCallFragment target, View source) {
    target.muteLayout = Utils.findRequiredViewAsType(source, R.id.layout_mute, "field 'muteLayout'", RelativeLayout.class);
    target.handsFreeLayout = Utils.findRequiredViewAsType(source, R.id.layout_handsfree, "field 'handsFreeLayout'", RelativeLayout.class);
    // The same view object is stored in the field and given the listener, so each button id is
    // looked up once.
    View view = Utils.findRequiredView(source, R.id.img_shutdown, "field 'mShutDown' and method 'clickReject'");
    target.mShutDown = Utils.castView(view, R.id.img_shutdown, "field 'mShutDown'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickReject();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mute, "field 'imgVoiceMute' and method 'clickVoiceMute'");
    target.imgVoiceMute = Utils.castView(view, R.id.img_mute, "field 'imgVoiceMute'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickVoiceMute();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_handsfree, "field 'imgHandFree' and method 'clickHandFree'");
    target.imgHandFree = Utils.castView(view, R.id.img_handsfree, "field 'imgHandFree'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickHandFree();
      }
    });
  }

  /**
   * Nothing is released here, so the fields and listeners stay set after unbind.
   */
  @Override
  @CallSuper
  public void unbind() {
  }
}
