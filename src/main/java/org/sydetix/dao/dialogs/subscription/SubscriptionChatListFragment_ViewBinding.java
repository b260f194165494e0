/*
 * A Butter Knife binding that assigns the dialogs_list_view RecyclerView from source to the
 * fragment's mLayoutDialogs. It fails if the id is missing or the view is not a RecyclerView, and
 * unbind leaves the field set.
 */
package org.sydetix.dao.dialogs.subscription;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class SubscriptionChatListFragment_ViewBinding implements Unbinder {
  @UiThread
  public SubscriptionChatListFragment_ViewBinding(SubscriptionChatListFragment fragment, View source) {
    fragment.mLayoutDialogs = Utils.findRequiredViewAsType(source, R.id.dialogs_list_view, "field 'mLayoutDialogs'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
