/*
 * Binds GroupNoticeEditFragment's mEtNotice to the EditText with id et_groupnotice_edit_notice; a
 * missing or differently typed view makes the lookup throw. unbind clears nothing.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class GroupNoticeEditFragment_ViewBinding implements Unbinder {
  @UiThread
  public GroupNoticeEditFragment_ViewBinding(GroupNoticeEditFragment target, View source) {
    target.mEtNotice = Utils.findRequiredViewAsType(source, R.id.et_groupnotice_edit_notice, "field 'mEtNotice'", EditText.class);
  }

  @Override
  public void unbind() {
  }
}
