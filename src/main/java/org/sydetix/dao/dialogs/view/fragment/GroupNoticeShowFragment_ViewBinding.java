/*
 * Connects GroupNoticeShowFragment's @BindView fields to views in the layout passed as source,
 * once, when ButterKnife.bind runs in initView.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

/**
 * Assigns all seven bound views by id. The two layouts use findRequiredView and the rest go
 * through Utils.findRequiredViewAsType with their view class. unbind leaves the fields set.
 */
public class GroupNoticeShowFragment_ViewBinding implements Unbinder {
  /**
   * Each lookup is required: a missing id, or a view of the wrong class for the typed lookups,
   * makes the call throw. The quoted field text is used in that error.
   */
  @UiThread
  public GroupNoticeShowFragment_ViewBinding(GroupNoticeShowFragment target, View source) {
    // The empty and content layouts stay plain View, since bindContent only switches their
    // visibility.
    target.mLayoutEmpty = Utils.findRequiredView(source, R.id.layout_groupnotice_show_empty, "field 'mLayoutEmpty'");
    target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_groupnotice_show_content, "field 'mLayoutContent'");
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_groupnotice_show_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_groupnotice_show_name, "field 'mTvName'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_groupnotice_show_time, "field 'mTvTime'", TextView.class);
    target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tv_groupnotice_show_notice, "field 'mTvNotice'", TextView.class);
    target.mTvAdminEditTips = Utils.findRequiredViewAsType(source, R.id.tv_groupnotice_show_adminedittips, "field 'mTvAdminEditTips'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
