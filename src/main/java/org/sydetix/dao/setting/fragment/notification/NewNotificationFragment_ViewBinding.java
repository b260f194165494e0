/*
 * Connects NewNotificationFragment's annotated fields to the switches and rows in the inflated
 * layout and routes every tappable row to the fragment's shared onClick. Each view is looked up by
 * id, must be present, and is cast to the field's type. The onClick switch statement then tells
 * the rows apart by view id.
 */
package org.sydetix.dao.setting.fragment.notification;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Cells.TextItemCell;
import org.telegram.ui.Components.Switch;

public class NewNotificationFragment_ViewBinding implements Unbinder {
  @UiThread
  public NewNotificationFragment_ViewBinding(final NewNotificationFragment target, View source) {
    View view;
    // A missing view or one of the wrong type fails here, naming the field in the error.
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch_notify, "field 'switchNotification'", Switch.class);
    target.switchDisplaySenderName = Utils.findRequiredViewAsType(source, R.id.switch_sendername, "field 'switchDisplaySenderName'", Switch.class);
    // The sound row is both bound to a field and given a click listener, so it needs a plain
    // lookup followed by a separate cast.
    view = Utils.findRequiredView(source, R.id.tic_notification_sound, "field 'mTicSound' and method 'onClick'");
    target.mTicSound = Utils.castView(view, R.id.tic_notification_sound, "field 'mTicSound'", TextItemCell.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.switchSound = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'switchSound'", Switch.class);
    target.switchVibrate = Utils.findRequiredViewAsType(source, R.id.switch_vibrate, "field 'switchVibrate'", Switch.class);
    // Bound as a plain View with no cast, since the field's type is View.
    target.mLayoutSoundDetail = Utils.findRequiredView(source, R.id.layout_notification_sound_detail, "field 'mLayoutSoundDetail'");
    target.switchVoiceChat = Utils.findRequiredViewAsType(source, R.id.switch_voicechat, "field 'switchVoiceChat'", Switch.class);
    // These rows are click targets only; no field holds them, and each one forwards to the same
    // onClick with its own view.
    view = Utils.findRequiredView(source, R.id.lv_notify, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_sound, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_vibrate, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_sendername, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_voicechat, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Does nothing, so the listeners and field references stay in place after unbinding.
   */
  @Override
  public void unbind() {
  }
}
