/*
 * Finds each injected view of TribeFragment inside the inflated source view and assigns it to the
 * matching fragment field. It also routes clicks on the text view and the banner to the fragment's
 * onClick. Every lookup is a required lookup, so a missing view or a view of the wrong type
 * throws, and the description string names the field in the error.
 */
package org.sydetix.base.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.lite.R;
import org.telegram.ui.Components.KGSlidingMenu;

public class TribeFragment_ViewBinding implements Unbinder {


  @UiThread
  public TribeFragment_ViewBinding(final TribeFragment target, View source) {
    // The sliding menu is cast to KGSlidingMenu here, so the layout must declare that type for
    // this id.
    target.ksSlidingMenu = Utils.findRequiredViewAsType(source, R.id.ksSlidingMenu, "field 'ksSlidingMenu'", KGSlidingMenu.class);
    View view;
    view = Utils.findRequiredView(source, R.id.shouyeTv, "field 'shouyeTv' and method 'onClick'");
    target.shouyeTv = Utils.castView(view, R.id.shouyeTv, "field 'shouyeTv'", TextView.class);
    // The debouncing listener drops rapid repeat clicks before forwarding the clicked view to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tribeBanner, "field 'tribeBanner' and method 'onClick'");
    target.tribeBanner = Utils.castView(view, R.id.tribeBanner, "field 'tribeBanner'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The second list is bound even though the fragment only sets up tribeRecyclerView.
    target.tribeRecyclerView = Utils.findRequiredViewAsType(source, R.id.tribeRecyclerView, "field 'tribeRecyclerView'", RecyclerView.class);
    target.tribeHotRecyclerView = Utils.findRequiredViewAsType(source, R.id.tribeHotRecyclerView, "field 'tribeHotRecyclerView'", RecyclerView.class);
  }

    /**
     * Does nothing, so fields and click listeners stay in place after unbinding.
     */
    @Override
    public void unbind() {
    }
}
