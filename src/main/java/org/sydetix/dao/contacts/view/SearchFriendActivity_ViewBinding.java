/*
 * Binds the search-friend screen's views onto a SearchFriendActivity and sends taps on three of
 * them to its click methods. All of this happens once, in the constructor. Each lookup throws if
 * the id is missing from the layout or the view is not the declared type, so the layout and the
 * field types must match.
 */
package org.sydetix.dao.contacts.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class SearchFriendActivity_ViewBinding implements Unbinder {
  @UiThread
  public SearchFriendActivity_ViewBinding(final SearchFriendActivity target, View source) {
    // The quoted text is used only in the exception message when the view is absent, for example
    // naming field 'mSearchEdit' if et_search_friend is missing.
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.et_search_friend, "field 'mSearchEdit'", EditText.class);
    View view;
    // One lookup serves both the field and the listener. findRequiredView returns the plain View,
    // castView checks that it is an ImageView, and the same object then gets the click handler.
    view = Utils.findRequiredView(source, R.id.img_search_del, "field 'mDelIcon' and method 'clickDelIcon'");
    target.mDelIcon = Utils.castView(view, R.id.img_search_del, "field 'mDelIcon'", ImageView.class);
    // DebouncingOnClickListener drops taps that arrive before the previous one has been handled,
    // so a quick burst calls clickDelIcon once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDelIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_cancel, "field 'mCancel' and method 'clickCancel'");
    target.mCancel = Utils.castView(view, R.id.tv_search_cancel, "field 'mCancel'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    target.mSearchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'mSearchList'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mNoResultText = Utils.findRequiredViewAsType(source, R.id.search_friend_no_result, "field 'mNoResultText'", TextView.class);
    // The menu layout is both a field and the tap target for clickPhoneView. The two phone-book
    // layouts below are bound without listeners.
    view = Utils.findRequiredView(source, R.id.layout_search_contact_search, "field 'mMenuLayout' and method 'clickPhoneView'");
    target.mMenuLayout = Utils.castView(view, R.id.layout_search_contact_search, "field 'mMenuLayout'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPhoneView();
      }
    });
    target.mSearchFromPhoneBook = Utils.findRequiredViewAsType(source, R.id.layout_search_fromphonebook, "field 'mSearchFromPhoneBook'", LinearLayout.class);
    target.mPhoneNumberPreview = Utils.findRequiredViewAsType(source, R.id.layout_search_phonepreview, "field 'mPhoneNumberPreview'", LinearLayout.class);
    target.mPhoneText = Utils.findRequiredViewAsType(source, R.id.tv_search_contact_text, "field 'mPhoneText'", TextView.class);
  }

    @Override
    public void unbind() {
    }
}
