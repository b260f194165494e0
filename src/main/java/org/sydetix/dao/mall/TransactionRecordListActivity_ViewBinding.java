/*
 * Assigns the activity's toolbar, record list and empty-text fields from the views under source,
 * looked up by resource id; each lookup throws if the view is missing or of another type. unbind
 * does nothing, so the fields keep their views afterwards.
 */
package org.sydetix.dao.mall;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class TransactionRecordListActivity_ViewBinding implements Unbinder {
  @UiThread
  public TransactionRecordListActivity_ViewBinding(TransactionRecordListActivity target,
      View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.mLvRecord = Utils.findRequiredViewAsType(source, R.id.money_detail_list, "field 'mLvRecord'", StickyListHeadersListView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'empty'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
