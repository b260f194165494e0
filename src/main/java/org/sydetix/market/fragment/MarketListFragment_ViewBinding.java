/*
 * Connects MarketListFragment's annotated fields and header click handler to views in an inflated
 * layout, and later disconnects them. The constructor looks up each required view by id and
 * assigns it to the fragment. For the three header rows it also installs a click listener that
 * forwards to the fragment's onClick. unbind clears those fields and listeners and may be called
 * only once.
 */
package org.sydetix.market.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;

public class MarketListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, after which a second unbind throws.
   */
  protected MarketListFragment target;

  /**
   * The header rows are kept so unbind can remove their click listeners.
   */
  private View nameLlView;

  private View priceLlView;

  private View upDownLlView;

  @UiThread
  public MarketListFragment_ViewBinding(final MarketListFragment target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the id is not in source. The description string names the
    // field and method in that message.
    view = Utils.findRequiredView(source, R.id.nameLl, "field 'nameLl' and method 'onClick'");
    target.nameLl = Utils.castView(view, R.id.nameLl, "field 'nameLl'", LinearLayout.class);
    nameLlView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run a posted
    // re-enable, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.priceLl, "field 'priceLl' and method 'onClick'");
    target.priceLl = Utils.castView(view, R.id.priceLl, "field 'priceLl'", LinearLayout.class);
    priceLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upDownLl, "field 'upDownLl' and method 'onClick'");
    target.upDownLl = Utils.castView(view, R.id.upDownLl, "field 'upDownLl'", LinearLayout.class);
    upDownLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The sort icons and the list have no click handlers and are only assigned.
    target.nameIv = Utils.findRequiredViewAsType(source, R.id.nameIv, "field 'nameIv'", ImageView.class);
    target.priceIv = Utils.findRequiredViewAsType(source, R.id.priceIv, "field 'priceIv'", ImageView.class);
    target.upDownIv = Utils.findRequiredViewAsType(source, R.id.upDownIv, "field 'upDownIv'", ImageView.class);
    target.marketRecyclerView = Utils.findRequiredViewAsType(source, R.id.marketRecyclerView, "field 'marketRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketListFragment target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nameLl = null;
    target.priceLl = null;
    target.upDownLl = null;
    target.nameIv = null;
    target.priceIv = null;
    target.upDownIv = null;
    target.marketRecyclerView = null;

    nameLlView.setOnClickListener(null);
    nameLlView = null;
    priceLlView.setOnClickListener(null);
    priceLlView = null;
    upDownLlView.setOnClickListener(null);
    upDownLlView = null;

    this.target = null;
  }
}
