/*
 * A Butter Knife view binding for SGSubscriptionDialogsActivity. Its constructor finds ten views
 * in source by id and assigns each one to the matching activity field, so the fields are usable as
 * soon as it returns. If any id is missing or the view has a different type, the lookup fails
 * there. unbind is empty, so the fields stay set after unbinding.
 */
package org.sydetix.dao.dialogs.subscription;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class SGSubscriptionDialogsActivity_ViewBinding implements Unbinder {
  @UiThread
  public SGSubscriptionDialogsActivity_ViewBinding(SGSubscriptionDialogsActivity activity,
      View source) {
    // The quoted field description goes into the exception Butter Knife throws when the id is
    // absent or the view cannot be cast to the given class.
    activity.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
    activity.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mHeaderView'", Toolbar.class);
    activity.mChatList = Utils.findRequiredViewAsType(source, R.id.chat_list, "field 'mChatList'", RecyclerView.class);
    activity.mTitleProgressBar = Utils.findRequiredViewAsType(source, R.id.title_loading_bar, "field 'mTitleProgressBar'", ProgressBar.class);
    activity.mMainTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'mMainTitle'", TextView.class);
    // These three are ViewStubs, so only the placeholders are bound here; their layouts stay
    // uninflated until the activity inflates them.
    activity.mUnreadMsgStub = Utils.findRequiredViewAsType(source, R.id.new_msg_stub, "field 'mUnreadMsgStub'", ViewStub.class);
    activity.mDownMsgStub = Utils.findRequiredViewAsType(source, R.id.down_msg_stub, "field 'mDownMsgStub'", ViewStub.class);
    activity.mMoreBarStub = Utils.findRequiredViewAsType(source, R.id.stub_more_bar, "field 'mMoreBarStub'", ViewStub.class);
    activity.chatTitleStub = Utils.findRequiredViewAsType(source, R.id.viewStub_chat_title, "field 'chatTitleStub'", ViewStub.class);
    activity.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
  }

  /**
   * The references are not cleared, so the activity keeps holding its views after unbind.
   */
  @Override
  public void unbind() {
  }
}
