/*
 * Finds FeedBackActivity's views in the inflated layout, assigns them to its fields, and attaches
 * its two click handlers. Each lookup is a required one, so a layout missing any of these ids
 * fails at bind time rather than leaving a null field.
 */
package org.sydetix.dao.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.ClearableEditText;
import org.telegram.ui.Components.CustomEditText;
import org.telegram.ui.Components.FlexBoxLayout;

/**
 * Created by ButterKnife.bind(this) in FeedBackActivity.onCreate; the constructor does all the
 * wiring.
 */
public class FeedBackActivity_ViewBinding implements Unbinder {
  @UiThread
  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    target.flexBoxLayout = Utils.findRequiredViewAsType(source, R.id.flexBoxLayout, "field 'flexBoxLayout'", FlexBoxLayout.class);
    target.feedBackContent = Utils.findRequiredViewAsType(source, R.id.feedBackContent, "field 'feedBackContent'", CustomEditText.class);
    target.feedBackEmailTv = Utils.findRequiredViewAsType(source, R.id.feedBackEmailTv, "field 'feedBackEmailTv'", TextView.class);
    target.feedBackEmailEt = Utils.findRequiredViewAsType(source, R.id.feedBackEmailEt, "field 'feedBackEmailEt'", ClearableEditText.class);
    target.feedBackRecycleView = Utils.findRequiredViewAsType(source, R.id.feedBackRecycleView, "field 'feedBackRecycleView'", RecyclerView.class);
    View view;
    // The submit view is both stored in its field and given the click listener. The debouncing
    // listener filters rapid repeat taps, so a double tap does not start two submissions.
    view = Utils.findRequiredView(source, R.id.feedBackSubmit, "field 'feedBackSubmit' and method 'feedBackSubmit'");
    target.feedBackSubmit = Utils.castView(view, R.id.feedBackSubmit, "field 'feedBackSubmit'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedBackSubmit();
      }
    });
    // This is where the id-less scrollViewClick handler gets its view: a tap on the root linear
    // layout hides the keyboard.
    view = Utils.findRequiredView(source, R.id.feedBackLl, "field 'feedBackLl' and method 'scrollViewClick'");
    target.feedBackLl = Utils.castView(view, R.id.feedBackLl, "field 'feedBackLl'", LinearLayout.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
