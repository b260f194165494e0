/*
 * Connects TextSizeFragment's four annotated fields to the seek bar, avatar and two sample text
 * views in the inflated layout. Each lookup is by id, fails if the view is missing, and is cast to
 * the field's type.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.ScaleSeekBar;

public class TextSizeFragment_ViewBinding implements Unbinder {
  @UiThread
  public TextSizeFragment_ViewBinding(TextSizeFragment target, View source) {
    target.tSizeBar = Utils.findRequiredViewAsType(source, R.id.tSize_seekBar, "field 'tSizeBar'", ScaleSeekBar.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
    target.tvOut = Utils.findRequiredViewAsType(source, R.id.tv_out, "field 'tvOut'", TextView.class);
    target.tvIn = Utils.findRequiredViewAsType(source, R.id.tv_in, "field 'tvIn'", TextView.class);
  }

  /**
   * Does nothing, so the bound fields stay set after unbinding.
   */
  @Override
  public void unbind() {
  }
}
