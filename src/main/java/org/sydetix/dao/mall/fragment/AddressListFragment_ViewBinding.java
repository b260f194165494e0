/*
 * Generated ButterKnife binder that, given the fragment and its root view, stores the address
 * ListView and empty view in the fragment's fields and routes clicks on the add button to
 * clickBtn.
 */
package org.sydetix.dao.mall.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class AddressListFragment_ViewBinding implements Unbinder {
  @UiThread
  public AddressListFragment_ViewBinding(final AddressListFragment target, View source) {
    target.mAddressList = Utils.findRequiredViewAsType(source, R.id.address_list, "field 'mAddressList'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.layout_address_empty, "field 'mEmptyView'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_address_list_btn, "method 'clickBtn'");
    // Debouncing means a rapid double tap calls clickBtn once rather than opening two
    // AddressNewFragment screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickBtn();
      }
    });
  }

  @Override
  public void unbind() {
    // No references are kept, so there is nothing to release.
  }
}
