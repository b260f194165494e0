/*
 * Fills the three view fields of an AttachPanelFragment from its inflated layout. It throws if any
 * id is missing or its view is not the declared type.
 */
package org.sydetix.dao.dialogs;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class AttachPanelFragment_ViewBinding implements Unbinder {
  @UiThread
  public AttachPanelFragment_ViewBinding(AttachPanelFragment target, View source) {
    target.mLocalImgList = Utils.findRequiredViewAsType(source, R.id.local_img_list, "field 'mLocalImgList'", RecyclerView.class);
    target.mLayoutDots = Utils.findRequiredViewAsType(source, R.id.ll_dots, "field 'mLayoutDots'", LinearLayout.class);
    // The pager must be a ViewPager because the fragment sets its adapter and page listener.
    target.mPanelVP = Utils.findRequiredViewAsType(source, R.id.panel_viewpager, "field 'mPanelVP'", ViewPager.class);
  }

    @Override
    public void unbind() {
    }
}
