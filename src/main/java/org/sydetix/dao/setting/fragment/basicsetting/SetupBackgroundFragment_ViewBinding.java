/*
 * Connects SetupBackgroundFragment's annotated fields and click method to views in the inflated
 * layout. Each view is looked up by id, checked to be present and cast to the field's type, and
 * the select row's click is routed to clickSelect.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class SetupBackgroundFragment_ViewBinding implements Unbinder {
  @UiThread
  public SetupBackgroundFragment_ViewBinding(final SetupBackgroundFragment target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.rl_select_sdcard, "field 'mLayoutSelect' and method 'clickSelect'");
    target.mLayoutSelect = Utils.castView(view, R.id.rl_select_sdcard, "field 'mLayoutSelect'", RelativeLayout.class);
    // A debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap opens the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelect();
      }
    });
    target.mListBg = Utils.findRequiredViewAsType(source, R.id.bg_list, "field 'mListBg'", RecyclerView.class);
  }

  /**
   * Does nothing, so the fragment's fields keep their view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
