/*
 * Binds FriendConfirmChooseFragment's three layout fields to views found by id in the view passed
 * to ButterKnife.bind in initView. Each lookup requires a view of the given type, and the quoted
 * description names the field in the error raised when it is missing.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FriendConfirmChooseFragment_ViewBinding implements Unbinder {

  /**
   * Runs on the UI thread during initView, before initData or onResume touch these fields.
   */
  @UiThread
  public FriendConfirmChooseFragment_ViewBinding(FriendConfirmChooseFragment target,
      View source) {
    target.rvEmptyView = Utils.findRequiredViewAsType(source, R.id.layout_choose_friendconfirm_empty, "field 'rvEmptyView'", RelativeLayout.class);
    target.lvFriendConfirm = Utils.findRequiredViewAsType(source, R.id.layout_choose_friendconfirm_content, "field 'lvFriendConfirm'", LinearLayout.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.lv_choose_friendconfirm_stickyList, "field 'mList'", StickyListHeadersListView.class);
  }

    @Override
    public void unbind() {
    }
}
